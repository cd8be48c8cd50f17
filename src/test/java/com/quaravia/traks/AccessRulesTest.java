package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import org.junit.Before;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;

import quaravia.jroots.dialog.CDefaultGuiAdapter;
import quaravia.jroots.dialog.CDialog;

/**
 * The access rules Setup gives the task dialog: the user traks may use every widget, any other
 * user only the pages, tables, Close and the navigation; a forbidden widget stays disabled when
 * the dialog enables it.
 */
public class AccessRulesTest
{
	@Before
	public void setUp() throws Exception
	{
		start();
	}

	private static boolean enabled(final CDialog aoDialog, final String asWidget) throws Exception
	{
		return onEdt(() -> ((Component) widget(aoDialog, asWidget)).isEnabled());
	}

	@Test
	public void taskDialogWidgetsFollowTheRulesOfTheUser() throws Exception
	{
		String lsUser = properties().getProperty("UserIni", "jdbc.user");
		final CDialog loDialog = dialog(DialogNames.TASK_DIALOG);
		try
		{
			for (String lsNext : new String[] { "traks", "guest" })
			{
				properties().setProperty("UserIni", "jdbc.user", lsNext);
				clickMenu(DialogNames.TASK_DIALOG.toString());
				boolean lbAll = lsNext.equals("traks");
				assertEquals(lbAll, enabled(loDialog, "jbNew"));
				assertEquals(lbAll, enabled(loDialog, "jtfPriority"));
				assertEquals(lbAll, enabled(loDialog, "jbAttach"));
				assertTrue(enabled(loDialog, "jbCancel") && enabled(loDialog, "jtpTaskPane"));
				onEdt(() -> {
					((CDefaultGuiAdapter) loDialog.getGuiAdapter()).setEnabled("jbNew", true);
					return null;
				});
				assertEquals(lbAll, enabled(loDialog, "jbNew"));
				close(loDialog);
			}
		}
		finally
		{
			properties().setProperty("UserIni", "jdbc.user", lsUser);
		}
	}
}
