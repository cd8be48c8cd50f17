// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import quaravia.jroots.application.CDefaultAccessContext;
import quaravia.jroots.application.CDefaultAccessManager;
import quaravia.jroots.application.IAccessContext;

/**
 * A dialog with the default template methods: nothing to prepare, access rules applied on show,
 * closing always allowed, nothing to validate or write. Any change of an input widget makes it
 * dirty.
 */
public class CDefaultDialog extends CDialog
{
	private CDefaultAccessManager moAccessManager;

	protected void opened() throws COpenFailedException
	{
	}

	/**
	 * Disables the widgets the access rules forbid; subclasses fill their widgets before calling
	 * this.
	 */
	protected void show() throws CShowFailedException
	{
		try
		{
			if (moAccessManager != null)
				moAccessManager.apply(getAccessContext());
		}
		catch (Exception ex)
		{
			throw new CShowFailedException(ex);
		}
	}

	protected boolean closing()
	{
		return true;
	}

	protected void cleaningUp()
	{
	}

	protected boolean validating(StringBuffer asMsg)
	{
		return true;
	}

	protected boolean updating()
	{
		return true;
	}

	public void handlePropertyChanged(ActionEvent aoEvent)
	{
		setDirty(true);
	}

	public void handlePropertyChanged(PropertyChangeEvent aoEvent)
	{
		setDirty(true);
	}

	/**
	 * The dialog's name without a user.
	 */
	public IAccessContext getAccessContext()
	{
		return new CDefaultAccessContext(getName());
	}

	/**
	 * Sets the rules for this dialog (null for none); show applies them.
	 */
	public void setAccessManager(CDefaultAccessManager aoManager)
	{
		moAccessManager = aoManager;
	}
}
