// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

/**
 * A handler that wants to know when one of its listeners is removed.
 */
public interface IEventHandler
{
	public void handlerRemoved(CEventListener aoListener);
}
