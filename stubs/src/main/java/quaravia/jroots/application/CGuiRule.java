// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.application;

import java.util.HashSet;
import java.util.Set;

/**
 * One access rule: for a dialog and a user ("*" = anyone) the action "enable" permits and
 * "disable" forbids the listed widgets. The widget list is comma separated or "*" for every
 * widget; the widgets of the except list (null or "" = none) are left out.
 */
public class CGuiRule
{
	private IAccessContext moContext;
	private boolean mbPermit;
	private boolean mbAllWidgets;
	private Set moWidgets;
	private Set moExcept;

	public CGuiRule(IAccessContext aoContext, String asAction, String asWidgets, String asExceptWidgets)
	{
		moContext = aoContext;
		mbPermit = "enable".equalsIgnoreCase(asAction.trim());
		mbAllWidgets = asWidgets != null && asWidgets.trim().equals("*");
		moWidgets = split(asWidgets);
		moExcept = split(asExceptWidgets);
	}

	/**
	 * True for "enable", false for "disable".
	 */
	boolean isPermit()
	{
		return mbPermit;
	}

	/**
	 * True when the rule is for the context's dialog and for its user or any user.
	 */
	boolean appliesTo(IAccessContext aoContext)
	{
		String lsDialog = moContext.getDialogName();
		String lsUser = moContext.getUser();
		boolean lbDialog = lsDialog == null ? aoContext.getDialogName() == null : lsDialog.equals(aoContext.getDialogName());
		return lbDialog && ("*".equals(lsUser) || (lsUser != null && lsUser.equals(aoContext.getUser())));
	}

	/**
	 * True when the widget is in the rule's list ("*" covers every name) and not excepted.
	 */
	boolean covers(String asWidget)
	{
		return (mbAllWidgets || moWidgets.contains(asWidget)) && !moExcept.contains(asWidget);
	}

	private static Set split(String asList)
	{
		Set loNames = new HashSet();
		if (asList != null)
		{
			String[] laNames = asList.split(",");
			for (int li = 0; li < laNames.length; li++)
			{
				if (laNames[li].trim().length() > 0)
					loNames.add(laNames[li].trim());
			}
		}
		return loNames;
	}
}
