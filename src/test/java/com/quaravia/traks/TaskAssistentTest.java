/*
 * Checks the task assistant dialog against a project of its own holding 130 tasks, created once
 * for the class. The tree's project node has one child per category; selecting a category fills
 * the table in pages of 100 tasks with Next and Previous, and paints row backgrounds by task
 * state. Open shows the selected task in the task dialog, whose own Next and Previous step through
 * the same list. The helpers find tree nodes by label, the popup composite, the table model and
 * the background a row is rendered with; Swing state is read through onEdt.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.checkColumnWidths;
import static com.quaravia.traks.TraksTestSupport.click;
import static com.quaravia.traks.TraksTestSupport.close;
import static com.quaravia.traks.TraksTestSupport.dialog;
import static com.quaravia.traks.TraksTestSupport.onEdt;
import static com.quaravia.traks.TraksTestSupport.open;
import static com.quaravia.traks.TraksTestSupport.query;
import static com.quaravia.traks.TraksTestSupport.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;

import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CViewSetTableModel;

/**
 * The Task Assistent's tree, its task lists in chunks of 100, the green rows of finished
 * tasks, Open into the task dialog, the tree's popup menu and the saved column widths.
 */
public class TaskAssistentTest
{
	/**
	 * node() finds the project in the tree by this label.
	 */
	private static final String PROJECT = "Assistent Project 81";

	/**
	 * A project of its own with 130 documentation tasks (ids from 810000001), the first one done.
	 */
	@BeforeClass
	public static void setUp() throws Exception
	{
		TraksTestSupport.start();
		// The values follow the table's column order, ProjectID then Name.
		TraksTestSupport.execute("INSERT INTO dbo.Projects VALUES (810000001, ?)", PROJECT);
		// SYSTEM_RANGE(1, 130) yields X from 1 to 130, so the tasks get ids 810000001 to
		// 810000130, all with CategoryID 4; the test below finds them under "documentation".
		TraksTestSupport.execute("INSERT INTO dbo.Tasks (TaskID, ProjectID, CategoryID, Priority, AssignedTo) "
				+ "SELECT 810000000 + X, 810000001, 4, 3, 'ta81' FROM SYSTEM_RANGE(1, 130)");
		// Each task gets one workflow step with the same id. Only X = 1, task 810000001, gets
		// StateID 4, so only table row 0 is expected to get the special background.
		TraksTestSupport.execute("INSERT INTO dbo.Workflow (FlowID, TaskID, FlowDate, Developer, StateID) "
				+ "SELECT 810000000 + X, 810000000 + X, CURRENT_TIMESTAMP, 'ta81', CASE WHEN X = 1 THEN 4 ELSE 2 END "
				+ "FROM SYSTEM_RANGE(1, 130)");
	}

	@Test
	public void categoryListsItsTasksInChunksAndOpensTheSelectedOne() throws Exception
	{
		final CDialog loAssistent = dialog(DialogNames.TASK_ASSISTENT);
		final CDialog loTaskDialog = dialog(DialogNames.TASK_DIALOG);
		open(loAssistent);
		try
		{
			final JTree loTree = (JTree) widget(loAssistent, "tree");
			final JTable loTable = (JTable) widget(loAssistent, "table");
			DefaultMutableTreeNode loProject = onEdt(() -> node(loTree, "Projects", PROJECT));
			// The project shows one child for every row in dbo.Categories, including categories
			// that have no tasks.
			assertEquals(((Number) query("SELECT COUNT(*) FROM dbo.Categories")).intValue(), loProject.getChildCount());

			onEdt(() -> {
				loTree.setSelectionPath(new TreePath(node(loTree, "Projects", PROJECT, "documentation").getPath()));
				return null;
			});
			// The counter shows the size of the current page, not the total: 130 tasks give 100 on
			// the first page and 30 after Next.
			assertEquals("100 tasks found", onEdt(() -> ((JTextField) widget(loAssistent, "counter")).getText()));
			assertEquals(810000001, onEdt(() -> model(loTable).getValueAt(0, "TaskID")));
			// Row 0 holds task 810000001, painted in this green; row 1 keeps the table's normal
			// background.
			assertEquals(new Color(205, 255, 202), onEdt(() -> background(loTable, 0)));
			assertEquals(loTable.getBackground(), onEdt(() -> background(loTable, 1)));
			assertTrue(widget(loAssistent, "jbNext").isEnabled());
			assertFalse(widget(loAssistent, "jbPrevious").isEnabled());

			click(loAssistent, "jbNext");
			assertEquals("30 tasks found", onEdt(() -> ((JTextField) widget(loAssistent, "counter")).getText()));
			assertEquals(810000101, onEdt(() -> model(loTable).getValueAt(0, "TaskID")));
			assertFalse(widget(loAssistent, "jbNext").isEnabled());
			click(loAssistent, "jbPrevious");
			// Previous brings back the full first page of 100 rows and disables itself again.
			assertEquals(100, (int) onEdt(() -> loTable.getRowCount()));
			assertFalse(widget(loAssistent, "jbPrevious").isEnabled());

			// Open stays disabled until a row is selected; row 1 is task 810000002.
			assertFalse(widget(loAssistent, "open").isEnabled());
			onEdt(() -> { loTable.setRowSelectionInterval(1, 1); return null; });
			click(loAssistent, "open");
			assertEquals("Task 810000002", loTaskDialog.getCoreDialog().getTitle());
			assertTrue(loTaskDialog.getCoreDialog().isShowing());
			// The task dialog walks the assistant's list: 810000002, then 810000003, then back
			// twice to 810000001, where Previous is disabled.
			click(loTaskDialog, "jbNext");
			assertEquals("Task 810000003", loTaskDialog.getCoreDialog().getTitle());
			click(loTaskDialog, "jbPrevious");
			click(loTaskDialog, "jbPrevious");
			assertEquals("Task 810000001", loTaskDialog.getCoreDialog().getTitle());
			assertFalse(widget(loTaskDialog, "jbPrevious").isEnabled());
		}
		finally
		{
			// The task dialog is closed before the assistant that opened it.
			close(loTaskDialog);
			close(loAssistent);
		}
	}

	@Test
	public void rightClickOnTheTreeShowsThePopupMenu() throws Exception
	{
		final CDialog loAssistent = dialog(DialogNames.TASK_ASSISTENT);
		open(loAssistent);
		try
		{
			final JTree loTree = (JTree) widget(loAssistent, "tree");
			// A synthetic right-button press at (10, 10) with popupTrigger set is dispatched
			// straight to the tree, so no real mouse is needed.
			onEdt(() -> { loTree.dispatchEvent(new MouseEvent(loTree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3)); return null; });
			assertTrue(onEdt(() -> popup(loAssistent).isShowing()));
		}
		finally
		{
			// The popup is hidden in finally so it cannot stay visible after a failed assertion.
			onEdt(() -> { popup(loAssistent).setVisible(false); return null; });
			close(loAssistent);
		}
	}

	@Test
	public void columnWidthsAreSavedOnCloseAndRestoredOnOpen() throws Exception
	{
		// checkColumnWidths runs the close and reopen cycle on the "table" widget under the name
		// "TaskAssistent"; the callback given here returns null and does nothing else.
		checkColumnWidths(dialog(DialogNames.TASK_ASSISTENT), "table", "TaskAssistent", () -> null);
	}

	/**
	 * The node reached from the tree's root through the children with these labels.
	 */
	private static DefaultMutableTreeNode node(JTree aoTree, String... asLabels)
	{
		// Each label selects the first child whose toString matches, one level per label. With no
		// labels the root is returned; a missing label raises an AssertionError naming it.
		DefaultMutableTreeNode loNode = (DefaultMutableTreeNode) aoTree.getModel().getRoot();
		for (String lsLabel : asLabels)
		{
			DefaultMutableTreeNode loParent = loNode;
			loNode = null;
			for (int i = 0; i < loParent.getChildCount() && loNode == null; i++)
				if (lsLabel.equals(loParent.getChildAt(i).toString()))
					loNode = (DefaultMutableTreeNode) loParent.getChildAt(i);
			if (loNode == null)
				throw new AssertionError("no tree node " + lsLabel);
		}
		return loNode;
	}

	private static Component popup(CDialog aoAssistent) throws Exception
	{
		// The popup menu is the root component of the GUI composite "PopupMenu".
		return aoAssistent.getGuiManager().getGuiComposite("PopupMenu").getRootComponent();
	}

	private static CViewSetTableModel model(JTable aoTable)
	{
		return (CViewSetTableModel) aoTable.getModel();
	}

	/**
	 * The background the table's renderer paints the unselected row with.
	 */
	private static Color background(JTable aoTable, int aiRow)
	{
		// prepareRenderer configures the renderer for column 1 of the row, so its background is
		// what that row is painted with; the callers check rows before any row has been selected.
		return aoTable.prepareRenderer(aoTable.getCellRenderer(aiRow, 1), aiRow, 1).getBackground();
	}
}
