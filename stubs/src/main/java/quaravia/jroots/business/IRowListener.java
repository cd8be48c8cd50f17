// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

/**
 * Told by a CEntitySet when its rows were inserted, deleted, changed or written.
 */
public interface IRowListener
{
	public void rowsChanged();
}
