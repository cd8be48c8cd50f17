/*
 * Drives the login dialog through a wrong password, a successful login with a chosen project, and
 * a cancel, all on one dialog instance. Because open blocks while the modal dialog shows, it runs
 * on a separate thread, and the test acts on the widgets from outside that thread. Success is
 * judged by the thread ending, by couldConnect and getProject, and by the "TaskDB" connection
 * being replaced with one that can query.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;
import com.quaravia.traks.dialog.LoginDialog;

import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.data.CConnection;

/**
 * The login dialog, opened as TraksApp opens it when user.ini holds no password.
 */
public class LoginTest
{
	/**
	 * The registered dialog instance, shared by setUp, the helpers and tearDown.
	 */
	private LoginDialog moLogin;

	@Before
	public void setUp() throws Exception
	{
		start();
		moLogin = (LoginDialog) CServiceProvider.getService(DialogNames.LOGIN_DIALOG);
	}

	@After
	public void tearDown() throws Exception
	{
		// Closing here keeps a test that fails midway from leaving the dialog showing for the next
		// test.
		close(moLogin);
		// TraksApp unblocks the events once the frame shows; the dialog blocks them on closing.
		CEventListener.setBlocked(false);
	}

	/**
	 * Opens the modal dialog from a thread of its own, as the start does, and waits until it shows.
	 */
	private Thread openLogin() throws Exception
	{
		// Exceptions are only printed, since a thread cannot throw them to the test; the waits and
		// joins below notice a failure instead.
		Thread loThread = new Thread(() -> {
			try
			{
				moLogin.open();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		});
		loThread.start();
		// The null check comes first because the core dialog need not exist yet when the thread
		// has just started.
		waitFor(() -> moLogin.getCoreDialog() != null && moLogin.getCoreDialog().isShowing());
		return loThread;
	}

	/**
	 * Sets the field's text directly; the login handler reads the password from this field's
	 * characters.
	 */
	private void type(final String asPassword) throws Exception
	{
		onEdt(() -> {
			((JPasswordField) widget(moLogin, "jpfPassword")).setText(asPassword);
			return null;
		});
	}

	@Test
	public void loginRefusesWrongPasswordOpensChosenProjectOrCancels() throws Exception
	{
		// A known ProjectID, so that getProject can be compared with 90201 after choosing this
		// project by name.
		execute("INSERT INTO dbo.Projects (ProjectID, Name) VALUES (?, ?)", 90201, "zz login project");
		// Kept so the test can show that a login replaces the registered connection.
		CConnection loOld = CConnection.getConnection("TaskDB");
		Thread loThread = openLogin();
		assertEquals("traks", onEdt(() -> ((JTextField) widget(moLogin, "jtfUserID")).getText()));

		type("wrong");
		// Armed before the click, because the click brings up the message; get then gives its
		// text.
		FutureTask<String> loMessage = answerNextMessage(JOptionPane.OK_OPTION);
		click(moLogin, "jbLogin");
		assertTrue(loMessage.get(), loMessage.get().startsWith("Login failed"));
		// A failed connect returns before close, so the dialog must still show.
		assertTrue(onEdt(() -> moLogin.getCoreDialog().isShowing()));

		type("");
		onEdt(() -> {
			((JComboBox) widget(moLogin, "jcbProject")).setSelectedItem("zz login project");
			return null;
		});
		click(moLogin, "jbLogin");
		// The join is bounded at 20 seconds; a dead thread means open returned, so the dialog
		// closed.
		loThread.join(20000);
		assertFalse(loThread.isAlive());
		assertTrue(moLogin.couldConnect());
		assertEquals(Integer.valueOf(90201), moLogin.getProject());
		CConnection loNew = CConnection.getConnection("TaskDB");
		assertNotSame(loOld, loNew);
		assertTrue(loNew.getConnection().createStatement().executeQuery("SELECT Name FROM dbo.Projects").next());

		// Reopening resets couldConnect to false in opened, so Cancel must leave it false even
		// after the earlier successful login.
		loThread = openLogin();
		click(moLogin, "jbCancel");
		loThread.join(20000);
		assertFalse(loThread.isAlive());
		assertFalse(moLogin.couldConnect());
	}
}
