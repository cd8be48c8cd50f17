package com.quaravia.traks.dialog;

import com.quaravia.traks.ServiceNames;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import quaravia.jroots.core.CPropertyService;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.dialog.CDefaultDialog;
import quaravia.jroots.dialog.CDialogTools;
import quaravia.jroots.dialog.COpenFailedException;
import quaravia.jroots.dialog.IGuiAdapter;
import quaravia.jroots.exception.CException;

/**
 * Asks at startup for user ID, password and project when user.ini holds no password. A login
 * replaces the named connection and the "Sequences" connection by new ones made with the typed
 * user and password; a wrong password leaves the dialog open.
 */
public class LoginDialog extends CDefaultDialog
{
	private IGuiAdapter moGA;
	private String msConnection;
	private boolean mbConnected;
	private Integer miProject;
	private Vector moProjectIDs = new Vector();

	/**
	 * Startup blocks all events, so they are unblocked while this modal dialog is open; cleaningUp
	 * blocks them again.
	 */
	protected void opened() throws COpenFailedException
	{
		CConnection loConn = null;
		Statement loStmt = null;

		try
		{
			CEventListener.setBlocked(false);
			mbConnected = false;
			miProject = null;
			moGA = getGuiAdapter();

			CDialogTools.createButtonListener(this, "jbLogin", "handleLoginButton");
			CDialogTools.createButtonListener(this, "jbCancel", "handleCancelButton");

			CPropertyService loProps = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
			moGA.setData("jtfUserID", loProps.getProperty("UserIni", "jdbc.user"));
			moGA.setData("jpfPassword", "");

			// The business objects do not exist yet, so the projects are read by plain JDBC. Adding
			// the first item selects it.
			JComboBox loCombo = (JComboBox) getGuiComposite().getWidget("jcbProject");
			loCombo.removeAllItems();
			moProjectIDs.clear();
			loConn = CConnection.getConnection(msConnection);
			loConn.holdConnection();
			loStmt = loConn.getConnection().createStatement();
			ResultSet loRS = loStmt.executeQuery("SELECT ProjectID, Name FROM dbo.Projects ORDER BY Name");
			while (loRS.next())
			{
				moProjectIDs.add(Integer.valueOf(loRS.getInt("ProjectID")));
				loCombo.addItem(loRS.getString("Name"));
			}

			moGA.requestFocus("jpfPassword");
		}
		catch (Exception ex)
		{
			throw new COpenFailedException(ex);
		}
		finally
		{
			try
			{
				if (loStmt != null)
				{
					loStmt.close();
				}
			}
			catch (Exception ex)
			{
				CException.record(ex, this);
			}
			if (loConn != null)
			{
				loConn.releaseConnection();
			}
		}
	}

	/**
	 * The new connection is opened before it replaces the old one, so a failed login leaves the
	 * registered connections as they were.
	 */
	public void handleLoginButton(ActionEvent e)
	{
		try
		{
			CPropertyService loProps = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
			String lsUser = moGA.getText("jtfUserID");
			String lsPassword = new String(((JPasswordField) getGuiComposite().getWidget("jpfPassword")).getPassword());
			int liProject = ((JComboBox) getGuiComposite().getWidget("jcbProject")).getSelectedIndex();

			String lsURL = loProps.getProperty("ini", "jdbc.url");
			String lsCatalog = loProps.getProperty("ini", "jdbc.catalog");
			Boolean lbHoldLine = Boolean.valueOf(loProps.getProperty("ini", "jdbc.holdline"));
			CConnection loConn = new CConnection(lsURL, lsCatalog, lsUser, lsPassword, lbHoldLine);

			try
			{
				loConn.connect();
			}
			catch (Exception ex)
			{
				// A wrong password is the user's mistake, not an error to record.
				JOptionPane.showMessageDialog(getCoreDialog(), "Login failed: wrong user ID or password.\n" + ex.getMessage(),
						getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}

			CConnection.getConnection(msConnection).close();
			CConnection.addConnection(loConn, msConnection);
			CConnection.addConnection(new CConnection(lsURL, lsCatalog, lsUser, lsPassword, lbHoldLine), "Sequences");
			// The "jdbc" set shown by the property dialog follows the new connection.
			loConn.getProperties(loProps.getProperties("jdbc"));
			loProps.setProperty("UserIni", "jdbc.user", lsUser);

			miProject = (Integer) moProjectIDs.get(liProject);
			mbConnected = true;
			close();
		}
		catch (Exception ex)
		{
			CException.record(ex, this, true);
		}
	}

	public void handleCancelButton(ActionEvent e)
	{
		close();
	}

	protected void cleaningUp()
	{
		CEventListener.setBlocked(true);
		moGA = null;
	}

	public void setConnection(String asConnection)
	{
		msConnection = asConnection;
	}

	public boolean couldConnect()
	{
		return mbConnected;
	}

	/**
	 * The ProjectID chosen at the last successful login, else null.
	 */
	public Integer getProject()
	{
		return miProject;
	}
}
