// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

/**
 * The key of the row a dialog shows, as named attributes.
 */
public interface IDialogKey
{
	public Object getAttribute(String asName);
}
