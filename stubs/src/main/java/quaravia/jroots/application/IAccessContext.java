// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.application;

/**
 * The dialog and the user that access rules are matched against.
 */
public interface IAccessContext
{
	public String getDialogName();

	public String getUser();
}
