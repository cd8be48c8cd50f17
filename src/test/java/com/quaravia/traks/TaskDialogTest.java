/*
 * Exercises TaskDialog: validation order, the workflow step added on a state change, a bug's
 * workaround, attachments, deleting, and recovering after failures. setUp starts the application
 * and fetches the dialog; each test opens it on a new task with openNewTask and, in finally,
 * closes it with closeDialog, which drops unsaved changes. Input goes through type, select and
 * click; message boxes are answered by a task from answerNextMessage created before the click;
 * stored values are read back with number or query. attach handles the AWT file dialog from a
 * watcher thread, and the last test calls the Task business object directly.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.answerNextMessage;
import static com.quaravia.traks.TraksTestSupport.click;
import static com.quaravia.traks.TraksTestSupport.dialog;
import static com.quaravia.traks.TraksTestSupport.execute;
import static com.quaravia.traks.TraksTestSupport.onEdt;
import static com.quaravia.traks.TraksTestSupport.query;
import static com.quaravia.traks.TraksTestSupport.select;
import static com.quaravia.traks.TraksTestSupport.type;
import static com.quaravia.traks.TraksTestSupport.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import com.quaravia.traks.business.Task;
import com.quaravia.traks.dialog.DialogNames;
import com.quaravia.traks.dialog.TaskDialog;

import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.IPrimaryKey;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;

/**
 * The task dialog saves a new task with its first step, checks category then priority,
 * adds a step per state change with its own comments, keeps a bug's workaround and the
 * attachments, and deletes a task with all its rows.
 */
public class TaskDialogTest
{
	/**
	 * Fetched again in setUp before every test and used by all the helpers.
	 */
	private TaskDialog moDialog;

	@Before
	public void setUp() throws Exception
	{
		TraksTestSupport.start();
		moDialog = (TaskDialog) dialog(DialogNames.TASK_DIALOG);
	}

	@Test
	public void newTaskNeedsCategoryThenPriorityAndIsSavedAsRecorded() throws Exception
	{
		openNewTask();
		try
		{
			assertEquals("Task <new>", moDialog.getCoreDialog().getTitle());
			// Priority alone is refused with the category message; once a category is chosen, an
			// empty priority gets its own message, so category is checked first.
			type(moDialog, "jtfPriority", "2");
			assertEquals("Category must be specified !", updateWithMessage());
			select(moDialog, "jcbCategory", "feature");
			type(moDialog, "jtfPriority", "");
			assertEquals("Priority must be specified !", updateWithMessage());
			type(moDialog, "jtfPriority", "2");
			type(moDialog, "jtfReported", "td91");
			click(moDialog, "jbUpdate");

			// After the save the TaskID field holds the generated id, the title uses it, and
			// Update is disabled because nothing is left unsaved.
			Integer liTask = Integer.valueOf(text("jtfTaskID"));
			assertEquals("Task " + liTask, moDialog.getCoreDialog().getTitle());
			assertFalse(widget(moDialog, "jbUpdate").isEnabled());
			// The row must hold the category behind "feature", project 1 (the working project),
			// priority 2 and reporter td91.
			assertEquals(2, number("SELECT CategoryID FROM dbo.Tasks WHERE TaskID = ? AND ProjectID = 1 AND Priority = 2 "
					+ "AND ReportedBy = 'td91'", liTask));
			// The task's first workflow step is written with StateID 2 under the developer traks.
			assertEquals(2, number("SELECT StateID FROM dbo.Workflow WHERE TaskID = ? AND Developer = 'traks'", liTask));
		}
		finally
		{
			closeDialog();
		}
	}

	@Test
	public void stateChangeAddsAStepWithItsOwnCommentsAndDoneSinceVersion() throws Exception
	{
		openNewTask();
		try
		{
			Integer liTask = saveNewTask("change", "4");
			assertEquals(Arrays.asList("assigned", "in progress", "done", "closed"), onEdt(() -> items("jcbState")));
			assertFalse(widget(moDialog, "jcbDoneSince").isEnabled());

			// Choosing "done" appends a second workflow row at once, locks the state combo and
			// enables jcbDoneSince.
			select(moDialog, "jcbState", "done");
			final JTable loFlow = (JTable) widget(moDialog, "jtWorkflow");
			assertEquals(2, (int) onEdt(() -> loFlow.getRowCount()));
			assertFalse(widget(moDialog, "jcbState").isEnabled());
			assertTrue(widget(moDialog, "jcbDoneSince").isEnabled());
			select(moDialog, "jcbDoneSince", "1.0");
			type(moDialog, "jtaComments", "td92 done");
			// The comments field follows the selected workflow row: row 0 shows its own empty
			// comments, and text typed there belongs to that first step.
			onEdt(() -> { loFlow.setRowSelectionInterval(0, 0); return null; });
			assertEquals("", text("jtaComments"));
			type(moDialog, "jtaComments", "td92 recorded");
			click(moDialog, "jbUpdate");

			// The CAST turns Comments into a string, so the values compare with Java strings.
			String lsComments = "SELECT CAST(Comments AS VARCHAR) FROM dbo.Workflow WHERE TaskID = ? AND StateID = ?";
			assertEquals("td92 recorded", query(lsComments, liTask, 2));
			assertEquals("td92 done", query(lsComments, liTask, 4));
			// Choosing "1.0" is stored as DoneSinceVersion 1.
			assertEquals(1, number("SELECT DoneSinceVersion FROM dbo.Tasks WHERE TaskID = ?", liTask));
			onEdt(() -> { loFlow.setRowSelectionInterval(1, 1); return null; });
			assertEquals("td92 done", text("jtaComments"));
		}
		finally
		{
			closeDialog();
		}
	}

	@Test
	public void bugKeepsWorkaroundAndAttachmentsUntilDeleted() throws Exception
	{
		// A 7 by 5 PNG; its width, 7, is checked later on the preview icon.
		File loImage = File.createTempFile("td93", ".png");
		loImage.deleteOnExit();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", loImage);
		openNewTask();
		try
		{
			// The bug panel is enabled only while the category is bug.
			assertFalse(widget(moDialog, "jpBugPanel").isEnabled());
			select(moDialog, "jcbCategory", "bug");
			assertTrue(widget(moDialog, "jpBugPanel").isEnabled());
			type(moDialog, "jtaWorkaround", "td93 restart it");
			// No category is passed because bug is already selected.
			Integer liTask = saveNewTask(null, "1");
			assertEquals("td93 restart it", query("SELECT CAST(Workaround AS VARCHAR) FROM dbo.Bugs WHERE TaskID = ?",
					liTask));

			// Attach stores at once; Update then clears the change the new row made to the table.
			attach(loImage);
			click(moDialog, "jbUpdate");
			// The stored data must be as long as the file, and the description holds the file's
			// path.
			assertEquals(loImage.length(), number("SELECT LENGTH(Data) FROM dbo.Attachments WHERE TaskID = ? "
					+ "AND Description = ?", liTask, loImage.getPath()));
			final JTable loAttachments = (JTable) widget(moDialog, "jtAttachments");
			final JLabel loLabel = (JLabel) widget(moDialog, "jlAttachment");
			onEdt(() -> { loAttachments.setRowSelectionInterval(0, 0); return null; });
			assertEquals(7, (int) onEdt(() -> loLabel.getIcon().getIconWidth()));
			// Remove empties the table and clears the preview at once; the stored row goes only
			// with the next Update.
			click(moDialog, "jbRemove");
			assertEquals(0, (int) onEdt(() -> loAttachments.getRowCount()));
			assertNull(onEdt(() -> loLabel.getIcon()));
			click(moDialog, "jbUpdate");
			assertEquals(0, number("SELECT COUNT(*) FROM dbo.Attachments WHERE TaskID = ?", liTask));

			// The attachment is added again so that the delete must clear rows in all four tables.
			attach(loImage);
			click(moDialog, "jbUpdate");
			FutureTask<String> loMessage = answerNextMessage(JOptionPane.YES_OPTION);
			click(moDialog, "jbDelete");
			assertEquals("Delete task ?", loMessage.get());
			for (String lsTable : new String[] { "Tasks", "Workflow", "Bugs", "Attachments" })
				assertEquals(lsTable, 0, number("SELECT COUNT(*) FROM dbo." + lsTable + " WHERE TaskID = ?", liTask));
			// After the delete the dialog shows a new, unsaved task.
			assertEquals("Task <new>", moDialog.getCoreDialog().getTitle());
		}
		finally
		{
			closeDialog();
		}
	}

	@Test
	public void failedDeleteLeavesTheTaskAndTheButtonsWorking() throws Exception
	{
		openNewTask();
		try
		{
			select(moDialog, "jcbCategory", "bug");
			type(moDialog, "jtaWorkaround", "td94");
			Integer liTask = saveNewTask(null, "3");
			// Another user removes the workaround, so the delete fails after the workflow rows.
			execute("DELETE FROM dbo.Bugs WHERE TaskID = ?", liTask);
			FutureTask<String> loMessage = answerNextMessage(JOptionPane.YES_OPTION);
			click(moDialog, "jbDelete");
			assertEquals("Delete task ?", loMessage.get());

			// New must still work after the failed delete, and the task's single workflow step
			// must still be there.
			click(moDialog, "jbNew");
			assertEquals("Task <new>", moDialog.getCoreDialog().getTitle());
			saveNewTask("feature", "3");
			assertEquals(1, number("SELECT COUNT(*) FROM dbo.Workflow WHERE TaskID = ?", liTask));
		}
		finally
		{
			closeDialog();
		}
	}

	@Test
	public void newTaskThatFailsToShowLeavesTheButtonsWorking() throws Exception
	{
		openNewTask();
		try
		{
			// The dialog first holds a saved task, so the New clicked during the lock has a task
			// to leave.
			saveNewTask("feature", "3");
			// Another user holds the workflow sequence, so the new task's first step gets no id.
			try (Connection loOther = DriverManager.getConnection(TraksTestSupport.url(), "traks", ""))
			{
				// With autocommit off, the UPDATE that changes nothing still locks the Workflow
				// sequence row until rollback, so the New clicked meanwhile cannot get an id for
				// its first step.
				loOther.setAutoCommit(false);
				loOther.createStatement().executeUpdate("UPDATE dbo.Sequences SET SeqValue = SeqValue WHERE SeqName = 'Workflow'");
				click(moDialog, "jbNew");
				// Rollback releases the lock, and the second New must then succeed.
				loOther.rollback();
			}
			click(moDialog, "jbNew");
			assertEquals("Task <new>", moDialog.getCoreDialog().getTitle());
		}
		finally
		{
			closeDialog();
		}
	}

	@Test
	public void attachmentIsStoredWholeFromAStreamThatArrivesInParts() throws Exception
	{
		openNewTask();
		Integer liTask;
		try
		{
			liTask = saveNewTask("feature", "3");
		}
		finally
		{
			closeDialog();
		}
		CBusinessFactory loFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
		CConnection loConn = CConnection.getConnection("TaskDB");
		IPrimaryKey loKey = loFactory.createPrimaryKey("Task");
		loKey.setAttribute("TaskID", liTask);
		// The key is marked as not new so that the factory loads the existing task.
		loKey.setNewEntityKey(false);
		Task loTask = (Task) loFactory.getObject(loKey, loConn);
		try
		{
			// A SequenceInputStream delivers the 3 bytes of the first stream before the 4 of the
			// second, so a single read can return only part of the data; a stored length of 7
			// shows that every part was read.
			loTask.addAttachment("td95", new SequenceInputStream(new ByteArrayInputStream(new byte[3]),
					new ByteArrayInputStream(new byte[4])), loConn);
			loConn.commit();
		}
		finally
		{
			loFactory.releaseObject(loTask);
		}
		assertEquals(7, number("SELECT LENGTH(Data) FROM dbo.Attachments WHERE TaskID = ?", liTask));
	}

	/**
	 * Opens the dialog on a new task, as the frame's menu does.
	 */
	private void openNewTask() throws Exception
	{
		// A null key makes open show a new task.
		onEdt(() -> { moDialog.setDialogKey(null); moDialog.open(); return null; });
	}

	/**
	 * Closes the dialog, dropping unsaved changes.
	 */
	private void closeDialog() throws Exception
	{
		// Clearing the dirty flag first keeps close from asking whether to save.
		onEdt(() -> { moDialog.setDirty(false); moDialog.close(); return null; });
	}

	/**
	 * Fills category (unless null) and priority and saves; returns the new TaskID.
	 */
	private Integer saveNewTask(String asCategory, String asPriority) throws Exception
	{
		if (asCategory != null)
			select(moDialog, "jcbCategory", asCategory);
		type(moDialog, "jtfPriority", asPriority);
		click(moDialog, "jbUpdate");
		// The id is read from the TaskID field, which the save fills in.
		return Integer.valueOf(text("jtfTaskID"));
	}

	/**
	 * Clicks Update and returns the message it shows.
	 */
	private String updateWithMessage() throws Exception
	{
		// The answering task is created before the click so that it is ready when the box appears.
		FutureTask<String> loMessage = answerNextMessage(JOptionPane.OK_OPTION);
		click(moDialog, "jbUpdate");
		return loMessage.get();
	}

	/**
	 * Clicks Attach and, in the file dialog it opens, chooses the file and presses OK.
	 */
	private void attach(final File aoFile) throws Exception
	{
		// Java components (XFileDialogPeer), not GTK's file dialog, whose thread would race the answer.
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		// Polls every 50 ms for up to 20 s for a visible FileDialog. On the event thread it sets
		// the directory and file name and presses OK by dispatching an ActionEvent; if no OK
		// button is found, the dialog is only hidden. The thread ends after the first dialog it
		// handles, on timeout or on interruption.
		Thread loChooser = new Thread(() -> {
			long llEnd = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < llEnd)
			{
				for (Window loWindow : Window.getWindows())
					if (loWindow instanceof FileDialog && loWindow.isVisible())
					{
						final FileDialog loFiles = (FileDialog) loWindow;
						SwingUtilities.invokeLater(() -> {
							loFiles.setDirectory(aoFile.getParent());
							loFiles.setFile(aoFile.getName());
							Button loOK = button(loFiles, "OK");
							if (loOK == null)
								loFiles.setVisible(false);
							else
								loOK.dispatchEvent(new ActionEvent(loOK, ActionEvent.ACTION_PERFORMED, loOK.getActionCommand()));
						});
						return;
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException ex)
				{
					return;
				}
			}
		});
		loChooser.start();
		click(moDialog, "jbAttach");
		// join makes attach return only after the file dialog has been handled or the watcher has
		// timed out.
		loChooser.join();
	}

	/**
	 * The AWT button with that label inside the container.
	 */
	private static Button button(Container aoParent, String asLabel)
	{
		// Depth first: nested containers are searched recursively, and a button is returned only
		// if its label matches; otherwise the result is null.
		for (Component loChild : aoParent.getComponents())
		{
			Button loButton = loChild instanceof Button ? (Button) loChild
					: loChild instanceof Container ? button((Container) loChild, asLabel) : null;
			if (loButton != null && asLabel.equals(loButton.getLabel()))
				return loButton;
		}
		return null;
	}


	private String text(String asWidget) throws Exception
	{
		return onEdt(() -> ((JTextComponent) widget(moDialog, asWidget)).getText());
	}

	private List<String> items(String asWidget)
	{
		// This does not switch to the event thread itself, so callers wrap it in onEdt;
		// String.valueOf turns a null item into "null".
		JComboBox loCombo = (JComboBox) widget(moDialog, asWidget);
		List<String> loItems = new ArrayList<String>();
		for (int i = 0; i < loCombo.getItemCount(); i++)
			loItems.add(String.valueOf(loCombo.getItemAt(i)));
		return loItems;
	}

	private static long number(String asSQL, Object... aaParams) throws Exception
	{
		// Converting to long makes assertEquals compare int literals and counts as longs, whatever
		// numeric type the database returns.
		return ((Number) query(asSQL, aaParams)).longValue();
	}
}
