/*
 * Opens the Properties dialog and copies its table into a map keyed "set/key", for example
 * "jdbc/jdbc.url". It closes the dialog with Cancel and then checks one value from each of the
 * five sets.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;

import quaravia.jroots.dialog.CDialog;

/**
 * The Properties dialog lists the system, jdbc, jroots, user and traks sets in one table
 * and hides the password.
 */
public class PropertiesTest
{
	@Before
	public void setUp() throws Exception
	{
		start();
	}

	@Test
	public void propertiesListTheSetsAndHideThePassword() throws Exception
	{
		final CDialog loDialog = dialog(DialogNames.PROPERTY_DIALOG);
		open(loDialog);
		Map<String, Object> loShown = onEdt(() -> {
			JTable loTable = (JTable) widget(loDialog, "jtData");
			Map<String, Object> loRows = new HashMap<String, Object>();
			for (int i = 0; i < loTable.getRowCount(); i++)
				loRows.put(loTable.getValueAt(i, 0) + "/" + loTable.getValueAt(i, 1), loTable.getValueAt(i, 2));
			return loRows;
		});
		click(loDialog, "jbCancel");
		assertTrue(onEdt(() -> !loDialog.getCoreDialog().isShowing()));

		assertEquals(System.getProperty("java.version"), loShown.get("system/java.version"));
		assertEquals(url(), loShown.get("jdbc/jdbc.url"));
		// The masked text is shown instead of the password itself.
		assertEquals("*", loShown.get("jdbc/jdbc.password"));
		assertTrue(loShown.containsKey("jroots/jroots.version"));
		assertEquals("traks", loShown.get("user/jdbc.user"));
		assertEquals("MainMenu.xml", loShown.get("traks/menu.explorer"));
	}
}
