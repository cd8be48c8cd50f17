// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import quaravia.jroots.dialog.IGuiAdapter;

/**
 * Decides by its rules which widgets of a dialog a user may use. Rules are read in the order
 * added and the last one that applies to a widget wins; a widget no rule covers is permitted.
 * Applying the rules disables the forbidden widgets and leaves the permitted ones as they are.
 */
public class CDefaultAccessManager
{
	private static Logger moLogger = Logger.getLogger(CDefaultAccessManager.class);

	private List moRules = new ArrayList();
	private IGuiAdapter moGuiAdapter;

	/**
	 * @param aoGuiAdapter
	 *            the adapter the rules are applied through; setGuiAdapter replaces it
	 */
	public CDefaultAccessManager(IGuiAdapter aoGuiAdapter)
	{
		moGuiAdapter = aoGuiAdapter;
	}

	public void addRule(CGuiRule aoRule)
	{
		moRules.add(aoRule);
	}

	public void setGuiAdapter(IGuiAdapter aoGuiAdapter)
	{
		moGuiAdapter = aoGuiAdapter;
	}

	/**
	 * Disables every registered widget of the adapter's composite that the context may not use.
	 */
	public void apply(IAccessContext aoContext)
	{
		for (Iterator it = moGuiAdapter.getGuiComposite().getWidgetNames().iterator(); it.hasNext();)
		{
			String lsWidget = (String) it.next();
			if (!isPermitted(aoContext, lsWidget))
			{
				moLogger.debug(aoContext.getDialogName() + "/" + aoContext.getUser() + ": " + lsWidget + " disabled");
				moGuiAdapter.setEnabled(lsWidget, false);
			}
		}
	}

	/**
	 * True unless the last rule that applies to the context and covers the widget forbids it.
	 */
	public boolean isPermitted(IAccessContext aoContext, String asWidget)
	{
		boolean lbPermitted = true;
		for (Iterator it = moRules.iterator(); it.hasNext();)
		{
			CGuiRule loRule = (CGuiRule) it.next();
			if (loRule.appliesTo(aoContext) && loRule.covers(asWidget))
				lbPermitted = loRule.isPermit();
		}
		return lbPermitted;
	}
}
