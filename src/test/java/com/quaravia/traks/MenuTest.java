/*
 * Opens each dialog through its menu item and checks that it shows, then closes it again. For
 * Modules and Versions it inserts one row of the working project and one of project 90300, then
 * reads the table's column. The shown values must include the first row and exclude the second.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.*;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;

import quaravia.jroots.core.CServiceName;
import quaravia.jroots.dialog.CDialog;

/**
 * Each item of the main frame's menu opens its dialog; Modules and Versions show the rows
 * of the working project.
 */
public class MenuTest
{
	@Before
	public void setUp() throws Exception
	{
		start();
	}

	/**
	 * Clicks the menu item named like the dialog, checks that the dialog shows and gives it.
	 */
	private CDialog openByMenu(CServiceName aoName) throws Exception
	{
		clickMenu(aoName.toString());
		final CDialog loDialog = dialog(aoName);
		assertTrue(aoName.toString(), onEdt(() -> loDialog.getCoreDialog().isShowing()));
		return loDialog;
	}

	@Test
	public void menuItemsOpenTheirDialogs() throws Exception
	{
		// Each dialog is opened and closed in turn, so only one shows at a time.
		for (CServiceName loName : new CServiceName[] { DialogNames.TASK_ASSISTENT, DialogNames.SEARCH_TASK,
				DialogNames.TASK_DIALOG, DialogNames.PROJECT_DIALOG, DialogNames.PROPERTY_DIALOG })
			close(openByMenu(loName));

		Integer liProject = TraksApp.getWorkingProject();
		// Both inserts use ID 90301 for the working project's row and 90302 for project 90300's
		// row; only the first may appear.
		execute("INSERT INTO dbo.Modules (ModuleID, ProjectID, Description) VALUES (?, ?, ?), (?, ?, ?)",
				90301, liProject, "menu module", 90302, 90300, "menu foreign module");
		execute("INSERT INTO dbo.Versions (VersionID, ProjectID, Version) VALUES (?, ?, ?), (?, ?, ?)",
				90301, liProject, "menu version", 90302, 90300, "menu foreign version");
		CDialog loDialog = openByMenu(DialogNames.MODULE_DIALOG);
		List<Object> loShown = columnValues((JTable) widget(loDialog, "jtData"), "Description");
		// Closed before the assertion so a failing check does not leave the dialog open.
		close(loDialog);
		assertTrue(loShown.contains("menu module") && !loShown.contains("menu foreign module"));

		loDialog = openByMenu(DialogNames.VERSION_DIALOG);
		loShown = columnValues((JTable) widget(loDialog, "jtData"), "Version");
		close(loDialog);
		assertTrue(loShown.contains("menu version") && !loShown.contains("menu foreign version"));
	}
}
