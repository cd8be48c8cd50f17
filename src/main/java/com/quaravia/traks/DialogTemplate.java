package com.quaravia.traks;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JOptionPane;

import quaravia.jroots.application.CDefaultAccessContext;
import quaravia.jroots.application.CDefaultAccessManager;
import quaravia.jroots.application.IAccessContext;
import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.core.CObject;
import quaravia.jroots.core.CPropertyService;
import quaravia.jroots.core.CServiceLookupException;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.dialog.CDefaultDialog;
import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CDialogTools;
import quaravia.jroots.dialog.COpenFailedException;
import quaravia.jroots.dialog.CShowFailedException;
import quaravia.jroots.dialog.CWidgetMap;
import quaravia.jroots.dialog.IDialogIterator;
import quaravia.jroots.dialog.IDialogKey;
import quaravia.jroots.dialog.IGuiAdapter;
import quaravia.jroots.exception.CException;

/**
 * Dialog base that steps through records via an optional iterator and holds the named connection
 * only for the span of each open, show, update or delete, releasing it afterwards.
 */
public class DialogTemplate extends CDefaultDialog
{

	private IGuiAdapter moGA;

	private IDialogIterator moIterator;

	private CWidgetMap moWidgetMap = new CWidgetMap();

	/**
	* Connection object used to hold a connection for the life time of
	* the control.
	*/
	private CConnection moConn;

	private String msConnection;

	private CBusinessFactory moFactory;

	/**
	 * setConnection must be called before opening, since the connection is looked up by that name
	 * here. The access manager gets the GUI adapter before it is installed on the dialog.
	 */
	protected void opened() throws COpenFailedException
	{
		try
		{
			moFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
			moGA = getGuiAdapter();

			if (moIterator != null)
			{
				// With an iterator set, the dialog starts on its current key; without one it keeps
				// whatever key it was given.
				setDialogKey(moIterator.current());
			}

			CDefaultAccessManager loAccMan = (CDefaultAccessManager) CServiceProvider.getService(ServiceNames.ACCESS_MANAGER);
			loAccMan.setGuiAdapter(moGA);
			setAccessManager(loAccMan);

			moConn = CConnection.getConnection(msConnection);
			moConn.holdConnection();

			CDialogTools.createButtonListener(this, "jbUpdate", "handleUpdateButton");
			CDialogTools.createButtonListener(this, "jbCancel", "handleCancelButton");
			CDialogTools.createButtonListener(this, "jbNew", "handleNewButton");
			CDialogTools.createButtonListener(this, "jbNext", "handleNextButton");
			CDialogTools.createButtonListener(this, "jbPrevious", "handlePreviousButton");
			CDialogTools.createButtonListener(this, "jbDelete", "handleDeleteButton");
		}
		catch (Exception ex)
		{
			throw new COpenFailedException(ex);
		}
		finally
		{
			// Releases only the hold taken above, even when opening fails; moConn stays referenced
			// for the hold/release pairs in later calls.
			if (moConn != null)
			{
				moConn.releaseConnection();
			}
		}
	}

	/**
	 * Requires a successful open, because moConn and moGA are used without null checks. Next and
	 * Previous are enabled only as far as the iterator can move.
	 */
	public void show() throws CShowFailedException
	{
		try
		{
			moConn.holdConnection();
			if (moIterator != null)
			{
				moGA.setEnabled("jbPrevious", moIterator.hasPrevious());
				moGA.setEnabled("jbNext", moIterator.hasNext());
			}
			else
			{
				moGA.setEnabled("jbPrevious", false);
				moGA.setEnabled("jbNext", false);
			}

			moGA.setEnabled("jbUpdate", false);

			setTitle();

			// Change handlers fired during this call would mark the dialog dirty, so the reset
			// below has to come after it.
			super.show();

			// now disable dirty state
			setDirty(false);
		}
		catch (Exception ex)
		{
			throw new CShowFailedException(ex);
		}
		finally
		{
			moConn.releaseConnection();
		}
	}

	public void handleCancelButton(ActionEvent e)
	{
		close();
	}

	public void handlePropertyChanged(ActionEvent aoEvent)
	{
		setDirty(true);
	}

	public void handlePropertyChanged(PropertyChangeEvent aoEvent)
	{
		setDirty(true);
	}

	public void handleNextButton(ActionEvent e)
	{
		// Navigation goes ahead only if optionalUpdate allows it. The Next and Previous buttons
		// are disabled in show when no iterator is set.
		boolean lbGoOn = optionalUpdate();

		if (lbGoOn)
		{
			IDialogKey loKey = moIterator.next();

			// A null key means there is no record in that direction, and the current record stays
			// shown.
			if (loKey != null)
			{
				setDialogKey(loKey);

				try
				{
					// Listeners are blocked while the next record is loaded, and the finally block
					// unblocks them even when show fails.
					CEventListener.setBlocked(true);
					show();
				}
				catch (Exception ex)
				{
					CException.record(ex, this);
				}
				finally
				{
					CEventListener.setBlocked(false);
				}
			}
		}
	}

	public void handlePreviousButton(ActionEvent e)
	{
		boolean lbGoOn = optionalUpdate();

		if (lbGoOn)
		{
			IDialogKey loKey = moIterator.previous();

			if (loKey != null)
			{
				setDialogKey(loKey);

				try
				{
					CEventListener.setBlocked(true);
					show();
				}
				catch (Exception ex)
				{
					CException.record(ex, this);
				}
				finally
				{
					CEventListener.setBlocked(false);
				}
			}
		}
	}

	public void handleDeleteButton(ActionEvent e)
	{
		try
		{
			CEventListener.setBlocked(true);

			moConn.holdConnection();
			moConn.commit();
		}
		catch (Exception ex)
		{
			CException.record(ex, this);
		}
		finally
		{
			moConn.releaseConnection();
			CEventListener.setBlocked(false);
		}
	}

	public void handleNewButton(ActionEvent e)
	{
		// The result of optionalUpdate is ignored here.
		optionalUpdate();
	}

	public void handleUpdateButton(ActionEvent e)
	{
		update();
	}

	public IAccessContext getAccessContext()
	{
		CDefaultAccessContext loCxt;

		try
		{
			CPropertyService loPropSet = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
			loCxt =
				new CDefaultAccessContext(
					getName(),
					loPropSet.getProperty("UserIni", "jdbc.user"));
		}
		catch (CServiceLookupException ex)
		{
			// Without a properties service the context carries only the dialog name, with no user.
			loCxt = new CDefaultAccessContext(getName());
		}

		return loCxt;
	}

	/**
	*	Template method that reimplements the validation of modified
	*	GUI data.
	*
	*	@param	asMsg	Contains additional information on the validation
	*					failures that occurred.
	*	@return	True if all validity checks were passed. False if at least
	*			one validity check was not passed.
	*/
	protected boolean validating(StringBuffer asMsg)
	{
		// Always passes. Subclasses override this to add checks.
		return true;
	}

	/**
	*	Template method for updating changes made via dialog.
	*/
	protected boolean updating()
	{
		boolean lbSuccess = false;

		try
		{
			moConn.holdConnection();
			moConn.commit();
			// After a successful commit there is nothing left to save, and the record can be
			// deleted.
			moGA.setEnabled("jbUpdate", false);
			moGA.setEnabled("jbDelete", true);

			setTitle();

			lbSuccess = true;
		}
		catch (Exception ex)
		{
			moConn.rollback();
			CException.record(ex, this);
			JOptionPane.showMessageDialog(
				getCoreDialog(),
				"Update failed due to internal error !",
				getTitle(),
				JOptionPane.ERROR_MESSAGE);

		}
		finally
		{
			moConn.releaseConnection();
		}
		return lbSuccess;
	}

	/**
	* Enables and disables update button. Status of this button indicates
	* if changes were made in GUI but not yet propagated to the business
	* object.
	*
	* @param	abIsDirty	New dirty state of dialog.
	*/
	public void setDirty(boolean abIsDirty)
	{
		try
		{
			// Exceptions are swallowed so this can be called before opening or after clean-up,
			// while moGA is null.
			moGA.setEnabled("jbUpdate", abIsDirty);
		}
		catch (Exception e)
		{
		}
	}

	/**
	*	This method is called on close of the dialog (by clicking into the
	*	close button or programmatically).
	*	It runs an optional update and returns a result code.
	*
	*	@return	Result code. True tells the framework to destroy the dialog.
	*			False refuses closing and leaves the control undestroyed.
	*/
	protected boolean closing()
	{
		return optionalUpdate();
	}

	/**
	*	Called from the framework to clean up the control before it is
	*	destroyed.
	*/
	protected void cleaningUp()
	{
		if (moConn != null)
		{
			moConn.releaseConnection();
			// Nulled so the released connection is not used again after clean-up.
			moConn = null;
		}

		moGA = null;
		moFactory = null;
		moIterator = null;
	}

	/**
	*	Sets a iterator object to this control.
	*
	*	@param	aoIterator	The new iterator to set.
	*/
	public void setIterator(IDialogIterator aoIterator)
	{
		moIterator = aoIterator;
	}

	public void setConnection(String asConnection)
	{
		msConnection = asConnection;
	}

	/**
	 * Empty hook. Subclasses load the record for the given key here.
	 */
	public void setDialogKey(IDialogKey aoKey)
	{
	}

	/**
	*	Template method for updating the control title.
	*/
	public void setTitle() throws Exception
	{
	}

}
