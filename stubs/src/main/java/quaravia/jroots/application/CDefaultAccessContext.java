// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.application;

/**
 * A dialog name and a user; the user "*" in a rule's context stands for any user.
 */
public class CDefaultAccessContext implements IAccessContext
{
	private String msDialogName;
	private String msUser;

	/**
	 * A context without a user: only rules for the user "*" apply to it.
	 */
	public CDefaultAccessContext(String asDialogName)
	{
		this(asDialogName, null);
	}

	public CDefaultAccessContext(String asDialogName, String asUser)
	{
		msDialogName = asDialogName;
		msUser = asUser;
	}

	public String getDialogName()
	{
		return msDialogName;
	}

	public String getUser()
	{
		return msUser;
	}
}
