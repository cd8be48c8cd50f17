// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

/**
 * Walks the keys of a list of rows; next and previous return null without moving at either end.
 */
public interface IDialogIterator
{
	public IDialogKey current();

	public IDialogKey next();

	public IDialogKey previous();

	public boolean hasNext();

	public boolean hasPrevious();
}
