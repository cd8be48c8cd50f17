/*
 * Drives the Projects, Modules and Versions table dialogs through Swing and checks what reaches
 * the database. Before each test start() is called; each test then opens a dialog, changes cells
 * with the edit helper and clicks buttons while answerMessages answers the message boxes in turn.
 * Results are compared with SQL read through query. Keys of new rows are expected to match the
 * current value in dbo.Sequences. The last test also uses the entity set directly, below the
 * dialog, to check that a DELETE of a vanished row raises CUpdateFailedException.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;

import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CUpdateFailedException;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.dialog.CDialog;

/**
 * The Projects, Modules and Versions dialogs list, add, edit, delete and save
 * rows; a change to rows that another user removed meanwhile is refused.
 */
public class SimpleTableDialogTest
{
	@Before
	public void setUp() throws Exception
	{
		start();
	}

	private static JTable table(CDialog aoDialog)
	{
		// Each of the three dialogs keeps its grid under the widget name jtData, so one lookup
		// serves every test.
		return (JTable) widget(aoDialog, "jtData");
	}

	/**
	 * Writes the value into the cell as the table's cell editor does.
	 */
	private static void edit(final JTable aoTable, final int aiRow, final String asColumn, final Object aoValue)
			throws Exception
	{
		// The write runs through onEdt so the table model is touched only on the event thread. The
		// column is found by its identifier rather than its position; an unknown name makes
		// getColumnIndex throw IllegalArgumentException.
		onEdt(() -> {
			aoTable.setValueAt(aoValue, aiRow, aoTable.getColumnModel().getColumnIndex(asColumn));
			return null;
		});
	}

	private static int rows(final JTable aoTable) throws Exception
	{
		return onEdt(() -> aoTable.getRowCount());
	}

	/**
	 * Clicks the button and gives the messages of the boxes that it opens, answered in turn.
	 */
	private static String clickAnswering(CDialog aoDialog, String asButton, Object... aaOptions) throws Exception
	{
		// The answering task is created before the click so that it is ready when the first box
		// appears. get() waits until every answer has been given, and the messages are joined with
		// " | ", for example "Save changes ? | Changes have been saved.".
		FutureTask<List<String>> loMessages = answerMessages(aaOptions);
		click(aoDialog, asButton);
		return String.join(" | ", loMessages.get());
	}

	@Test
	public void projectsGetNewKeysAndBlankRowsAreDropped() throws Exception
	{
		CDialog loDialog = dialog(DialogNames.PROJECT_DIALOG);
		open(loDialog);
		JTable loTable = table(loDialog);
		click(loDialog, "jbNew");
		click(loDialog, "jbNew");
		// typed into the cell editor, which is still editing when Update is clicked
		final int liRow = rows(loTable) - 2;
		onEdt(() -> {
			loTable.editCellAt(liRow, loTable.getColumnModel().getColumnIndex("Name"));
			((JTextField) loTable.getEditorComponent()).setText("tables project");
			return null;
		});
		assertEquals("Changes have been saved.", clickAnswering(loDialog, "jbUpdate", JOptionPane.OK_OPTION));

		Object loID = query("SELECT ProjectID FROM dbo.Projects WHERE Name = ?", "tables project");
		// The saved key must equal the Project sequence's current value, which is the last key
		// handed out.
		assertEquals(query("SELECT SeqValue FROM dbo.Sequences WHERE SeqName = ?", "Project"), loID);
		// query returns the id in the database's own type, so it is converted through its string
		// to an Integer to compare with the table's values.
		assertTrue(columnValues(loTable, "ProjectID").contains(Integer.valueOf(loID.toString())));
		// The table must end up with exactly as many rows as dbo.Projects holds.
		assertEquals(query("SELECT COUNT(*) FROM dbo.Projects"), Long.valueOf(rows(loTable)));
		close(loDialog);
	}

	@Test
	public void modulesAreAddedToTheWorkingProjectAndDeleted() throws Exception
	{
		// The dialog is opened through the frame's menu item named after it, not with open().
		clickMenu(DialogNames.MODULE_DIALOG.toString());
		CDialog loDialog = dialog(DialogNames.MODULE_DIALOG);
		JTable loTable = table(loDialog);
		click(loDialog, "jbNew");
		edit(loTable, rows(loTable) - 1, "Description", "tables module");
		assertEquals("Changes have been saved.", clickAnswering(loDialog, "jbUpdate", JOptionPane.OK_OPTION));
		// The module is expected under the working project even though the test never chose a
		// project, and its key must come from the Module sequence.
		assertEquals(query("SELECT SeqValue FROM dbo.Sequences WHERE SeqName = ?", "Module"),
				query("SELECT ModuleID FROM dbo.Modules WHERE Description = ? AND ProjectID = ?", "tables module",
						TraksApp.getWorkingProject()));

		// indexOf gives -1 if the row is missing, and setRowSelectionInterval then throws, which
		// fails the test at once.
		final int liRow = columnValues(loTable, "Description").indexOf("tables module");
		onEdt(() -> {
			loTable.setRowSelectionInterval(liRow, liRow);
			return null;
		});
		assertEquals("Delete record ?", clickAnswering(loDialog, "jbDelete", JOptionPane.YES_OPTION));
		// Delete removes the row from the table immediately; the database row goes only with the
		// following Update.
		assertFalse(columnValues(loTable, "Description").contains("tables module"));
		clickAnswering(loDialog, "jbUpdate", JOptionPane.OK_OPTION);
		assertNull(query("SELECT ModuleID FROM dbo.Modules WHERE Description = ?", "tables module"));
		close(loDialog);
	}

	@Test
	public void versionsCloseAsksToSaveChanges() throws Exception
	{
		// The row is inserted with a fixed id, 90401, so that each round can find it again by key.
		execute("INSERT INTO dbo.Versions (VersionID, ProjectID, Version) VALUES (?, ?, ?)", 90401,
				TraksApp.getWorkingProject(), "tables version");
		clickMenu(DialogNames.VERSION_DIALOG.toString());
		CDialog loDialog = dialog(DialogNames.VERSION_DIALOG);
		JTable loTable = table(loDialog);
		// Cancel keeps the dialog open, No closes it without saving, Yes saves and closes it.
		for (Object loAnswer : new Object[] { JOptionPane.CANCEL_OPTION, JOptionPane.NO_OPTION, JOptionPane.YES_OPTION })
		{
			boolean lbYes = loAnswer.equals(JOptionPane.YES_OPTION);
			// After No or Yes the dialog has closed, so it is reopened from the menu; after Cancel
			// it is still showing.
			if (!onEdt(() -> loDialog.getCoreDialog().isShowing()))
				clickMenu(DialogNames.VERSION_DIALOG.toString());
			edit(loTable, columnValues(loTable, "VersionID").indexOf(90401), "Version", "tables version 2");
			// Only the Yes round adds a new row, so the sequence check after the loop refers to a
			// row that Yes saved.
			if (lbYes)
			{
				click(loDialog, "jbNew");
				edit(loTable, rows(loTable) - 1, "Version", "tables version 3");
			}
			// Yes saves before closing, which shows a second box that needs its own OK.
			Object[] laAnswers = lbYes ? new Object[] { loAnswer, JOptionPane.OK_OPTION } : new Object[] { loAnswer };
			assertEquals(lbYes ? "Save changes ? | Changes have been saved." : "Save changes ?",
					clickAnswering(loDialog, "jbCancel", laAnswers));
			assertEquals(loAnswer.equals(JOptionPane.CANCEL_OPTION), onEdt(() -> loDialog.getCoreDialog().isShowing()));
			// Cancel and No leave the stored value as inserted; only Yes writes the edit.
			assertEquals(lbYes ? "tables version 2" : "tables version",
					query("SELECT Version FROM dbo.Versions WHERE VersionID = ?", 90401));
		}
		assertEquals(query("SELECT SeqValue FROM dbo.Sequences WHERE SeqName = ?", "Version"),
				query("SELECT VersionID FROM dbo.Versions WHERE Version = ? AND ProjectID = ?", "tables version 3",
						TraksApp.getWorkingProject()));
	}

	/**
	 * An UPDATE (from the dialog) or a DELETE (of the set) that finds its row gone is refused.
	 */
	@Test
	public void changeOfAnotherUserIsRefused() throws Exception
	{
		// Two rows are inserted, one for the dialog path and one for the entity set path.
		execute("INSERT INTO dbo.Projects (ProjectID, Name) VALUES (?, ?), (?, ?)", 90501, "tables gone 1", 90502,
				"tables gone 2");
		CDialog loDialog = dialog(DialogNames.PROJECT_DIALOG);
		open(loDialog);
		JTable loTable = table(loDialog);
		edit(loTable, columnValues(loTable, "ProjectID").indexOf(90501), "Name", "tables gone 3");
		// The row is deleted behind the dialog's back after it has been edited there, so the
		// dialog's UPDATE finds nothing.
		execute("DELETE FROM dbo.Projects WHERE ProjectID = ?", 90501);
		assertEquals("Update failed probably because another user has modified data of this dialog before !",
				clickAnswering(loDialog, "jbUpdate", JOptionPane.OK_OPTION));
		// The failed update leaves the dialog with unsaved changes, so Cancel asks to save, and No
		// closes it without saving.
		assertEquals("Save changes ?", clickAnswering(loDialog, "jbCancel", JOptionPane.NO_OPTION));

		CBusinessFactory loFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
		CConnection loConn = CConnection.getConnection("TaskDB");
		CEntitySet loSet = (CEntitySet) loFactory.getObject(new CDefaultPKey("ProjectSet"), loConn);
		try
		{
			// Rows of the set are numbered from 1 to getRowCount inclusive.
			for (int i = 1; i <= loSet.getRowCount(); i++)
				if (Integer.valueOf(90502).equals(loSet.getColumn(i, "ProjectID")))
					loSet.deleteRow(i);
			// The row disappears after the set has marked it deleted but before update sends the
			// DELETE.
			execute("DELETE FROM dbo.Projects WHERE ProjectID = ?", 90502);
			loSet.update(loConn);
			fail("a DELETE of a row that is gone was taken");
		}
		catch (CUpdateFailedException ex)
		{
			// The exception must report that no matching records were found.
			assertFalse(ex.wereRecordsFound());
		}
		finally
		{
			// Whether or not update throws, the connection's work is rolled back and the set goes
			// back to the factory.
			loConn.rollback();
			loFactory.releaseObject(loSet);
		}
	}
}
