/*
 * Seeds one project with three tasks and four workflow steps, then checks the search dialog
 * against them. The checks cover search results, row colours, reset, the criteria, a bad date,
 * cancel, double-click, the report and column widths. The search runs in the background, so each
 * search helper clicks Search and waits until the status field shows an end text. Results are
 * compared as sets of FlowIDs, built by the flows helpers, so row order does not matter.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.answerNextMessage;
import static com.quaravia.traks.TraksTestSupport.checkColumnWidths;
import static com.quaravia.traks.TraksTestSupport.click;
import static com.quaravia.traks.TraksTestSupport.close;
import static com.quaravia.traks.TraksTestSupport.dialog;
import static com.quaravia.traks.TraksTestSupport.onEdt;
import static com.quaravia.traks.TraksTestSupport.open;
import static com.quaravia.traks.TraksTestSupport.select;
import static com.quaravia.traks.TraksTestSupport.type;
import static com.quaravia.traks.TraksTestSupport.waitFor;
import static com.quaravia.traks.TraksTestSupport.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;

import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CViewSetTableModel;

/**
 * The search dialog finds the workflow steps of its criteria in the background,
 * colours finished steps, resets, opens tasks, keeps its column widths and reports the result;
 * the criteria rules of the search engine as the dialog sets them up.
 */
public class SearchTest
{
	/**
	 * The project name the tests pick in jcbProject and expect in the report XML.
	 */
	private static final String PROJECT = "Search Project 82";

	private CDialog moDialog;

	/**
	 * A project of its own with three tasks (ids from 820000001) and four steps (FlowIDs from
	 * 820000001): task 1 recorded then done, task 2 recorded, task 3 in progress.
	 */
	@BeforeClass
	public static void setUpData() throws Exception
	{
		// Runs once for the class; every test then reads the same seeded rows.
		TraksTestSupport.start();
		TraksTestSupport.execute("INSERT INTO dbo.Projects VALUES (820000001, ?)", PROJECT);
		TraksTestSupport.execute("INSERT INTO dbo.Tasks (TaskID, ProjectID, CategoryID, Priority) VALUES "
				+ "(820000001, 820000001, 2, 1), (820000002, 820000001, 1, 2), (820000003, 820000001, 2, 3)");
		// Each entry holds the step number, task number, StateID, date and comments; step and task
		// numbers are offset by 820000000 on insert.
		Object[][] laSteps = { { 1, 1, 2, "2020-03-01", "kiwi mango s82" }, { 2, 1, 4, "2020-03-05", "kiwi done s82" },
				{ 3, 2, 2, "2020-04-10", "mango only s82" }, { 4, 3, 3, "2020-05-20", "kiwi papaya mango s82" } };
		// Every step is stored at 10:00 on its date.
		for (Object[] laStep : laSteps)
			TraksTestSupport.execute("INSERT INTO dbo.Workflow (FlowID, TaskID, StateID, FlowDate, Developer, Comments) "
					+ "VALUES (?, ?, ?, ?, 'sa82', ?)", 820000000 + (Integer) laStep[0], 820000000 + (Integer) laStep[1],
					laStep[2], Timestamp.valueOf(laStep[3] + " 10:00:00"), laStep[4]);
	}

	@Before
	public void setUp() throws Exception
	{
		TraksTestSupport.start();
		moDialog = dialog(DialogNames.SEARCH_TASK);
	}

	@Test
	public void searchListsTheStepsFoundAndColoursFinishedOnesUntilReset() throws Exception
	{
		open(moDialog);
		try
		{
			select(moDialog, "jcbProject", PROJECT);
			assertEquals("4 rows found", search());
			assertEquals(flows(1, 2, 3, 4), flows());
			final JTable loTable = (JTable) widget(moDialog, "jtResultSet");
			// Model row 1 has State "done", so the renderer paints it in the finished green while
			// row 2 keeps the table's background.
			assertEquals("done", onEdt(() -> model().getValueAt(1, "State")));
			assertEquals(new Color(205, 255, 202), onEdt(() -> background(loTable, 1)));
			assertEquals(loTable.getBackground(), onEdt(() -> background(loTable, 2)));
			assertTrue(widget(moDialog, "jbOpenTask").isEnabled());
			assertTrue(widget(moDialog, "jbReport").isEnabled());

			// A keyword is typed first so the reset has something to clear.
			type(moDialog, "jtfKeyword", "kiwi");
			click(moDialog, "jbReset");
			assertNull(onEdt(() -> ((JComboBox) widget(moDialog, "jcbProject")).getSelectedItem()));
			assertEquals("", onEdt(() -> ((JTextComponent) widget(moDialog, "jtfKeyword")).getText()));
			assertFalse(widget(moDialog, "jbReport").isEnabled());
		}
		finally
		{
			close(moDialog);
		}
	}

	@Test
	public void criteriaJoinOpenTasksOrStatesAndRequireEveryKeywordAndTheDateRange() throws Exception
	{
		open(moDialog);
		try
		{
			select(moDialog, "jcbProject", PROJECT);
			// The checkbox is clicked twice, on then off. With it on, only steps 3 and 4 remain,
			// the steps of tasks 2 and 3; both steps of task 1, which is done, are left out.
			click(moDialog, "jcbOpenTasks");
			search();
			assertEquals(flows(3, 4), flows());
			click(moDialog, "jcbOpenTasks");
			search();
			assertEquals(flows(1, 2, 3, 4), flows());

			// States are joined by OR: recorded or in progress gives steps 1, 3 and 4, leaving out
			// the done step 2.
			selectStates("recorded", "in progress");
			search();
			assertEquals(flows(1, 3, 4), flows());
			// With no arguments the selection is cleared, so the later searches do not filter by
			// state.
			selectStates();

			// Every keyword must occur, in any order. Steps 1 and 4 contain both words; step 2 has
			// only kiwi and step 3 only mango.
			type(moDialog, "jtfKeyword", "mango kiwi");
			search();
			assertEquals(flows(1, 4), flows());
			type(moDialog, "jtfKeyword", "");

			DateFormat loFormat = DateFormat.getDateInstance();
			// GregorianCalendar months count from 0, so 3 is April. The range from 1 to 30 April
			// holds only step 3, dated 2020-04-10.
			type(moDialog, "jtfFlowFrom", loFormat.format(new GregorianCalendar(2020, 3, 1).getTime()));
			type(moDialog, "jtfFlowTo", loFormat.format(new GregorianCalendar(2020, 3, 30).getTime()));
			search();
			assertEquals(flows(3), flows());
		}
		finally
		{
			close(moDialog);
		}
	}

	@Test
	public void badDateSaysInvalidFormatAndCancelEndsTheSearch() throws Exception
	{
		open(moDialog);
		try
		{
			type(moDialog, "jtfFlowFrom", "no date");
			FutureTask<String> loMessage = answerNextMessage(JOptionPane.OK_OPTION);
			click(moDialog, "jbSearch");
			// Search stays enabled after the format message, so the user can correct the date and
			// search again.
			assertEquals("Invalid format", loMessage.get());
			assertTrue(widget(moDialog, "jbSearch").isEnabled());

			type(moDialog, "jtfFlowFrom", "");
			// Both clicks are made in one lambda, so Cancel follows Search with no wait between
			// them.
			onEdt(() -> {
				((AbstractButton) widget(moDialog, "jbSearch")).doClick();
				((AbstractButton) widget(moDialog, "jbCancel")).doClick();
				return null;
			});
			// After the cancel, Search is enabled again and Cancel disabled.
			waitFor(() -> "search canceled".equals(status()));
			assertTrue(widget(moDialog, "jbSearch").isEnabled());
			assertFalse(widget(moDialog, "jbCancel").isEnabled());
		}
		finally
		{
			close(moDialog);
		}
	}

	@Test
	public void doubleClickOpensTheTaskOfTheRow() throws Exception
	{
		CDialog loTaskDialog = dialog(DialogNames.TASK_DIALOG);
		open(moDialog);
		try
		{
			select(moDialog, "jcbProject", PROJECT);
			search();
			final JTable loTable = (JTable) widget(moDialog, "jtResultSet");
			onEdt(() -> {
				loTable.setRowSelectionInterval(2, 2);
				// A click count of 2 at x 5, just inside row 2, makes a double-click. Row 2 holds
				// step 3, whose task is 820000002.
				loTable.dispatchEvent(new MouseEvent(loTable, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						5, loTable.getCellRect(2, 0, true).y + 2, 2, false, MouseEvent.BUTTON1));
				return null;
			});
			assertEquals("Task 820000002", loTaskDialog.getCoreDialog().getTitle());
			assertTrue(loTaskDialog.getCoreDialog().isShowing());
		}
		finally
		{
			// The task dialog is closed before the search dialog it was opened from.
			close(loTaskDialog);
			close(moDialog);
		}
	}

	@Test
	public void reportWritesXmlAndHtmlOfTheTasksFound() throws Exception
	{
		// Old reports are deleted so the files read below must come from this run.
		new File("report.xml").delete();
		new File("report.html").delete();
		open(moDialog);
		try
		{
			select(moDialog, "jcbProject", PROJECT);
			// The keyword s82 matches all four steps, which belong to three tasks, so the XML must
			// hold three Task elements.
			type(moDialog, "jtfKeyword", "s82");
			search();
			FutureTask<String> loMessage = answerNextMessage(JOptionPane.OK_OPTION);
			click(moDialog, "jbReport");
			assertEquals("Report saved as 'report.html'", loMessage.get());
		}
		finally
		{
			close(moDialog);
		}
		String lsXML = new String(Files.readAllBytes(new File("report.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(lsXML, lsXML.contains("ProjectName=\"" + PROJECT + "\"") && lsXML.contains("Keywords=\"s82\""));
		// Splitting on "<Task " yields one more piece than there are elements, hence the minus 1.
		assertEquals(3, lsXML.split("<Task ").length - 1);
		String lsHTML = new String(Files.readAllBytes(new File("report.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(lsHTML, lsHTML.contains("Task 820000003") && lsHTML.contains("kiwi papaya mango s82"));
	}

	@Test
	public void columnWidthsAreSavedOnCloseAndRestoredByTheFirstSearch() throws Exception
	{
		// The lambda fills the table by a search, which restores the saved widths on the first
		// search.
		checkColumnWidths(moDialog, "jtResultSet", "SearchTask", () -> {
			select(moDialog, "jcbProject", PROJECT);
			search();
			return null;
		});
	}

	/**
	 * Clicks Search and waits for the search's end; returns the status it shows.
	 */
	private String search() throws Exception
	{
		click(moDialog, "jbSearch");
		// The search ends either with a "... rows found" status or with one starting "search ",
		// such as "search canceled".
		waitFor(() -> status().endsWith("rows found") || status().startsWith("search "));
		return status();
	}

	private String status() throws Exception
	{
		return ((JTextComponent) widget(moDialog, "jtfStatus")).getText();
	}

	private CViewSetTableModel model()
	{
		// The CViewSetTableModel cast allows values to be read by column name, such as "State" or
		// "FlowID".
		return (CViewSetTableModel) ((JTable) widget(moDialog, "jtResultSet")).getModel();
	}

	/**
	 * The FlowIDs of the rows shown.
	 */
	private Set<Integer> flows() throws Exception
	{
		return onEdt(() -> {
			Set<Integer> loFlows = new TreeSet<Integer>();
			for (int i = 0; i < model().getRowCount(); i++)
				loFlows.add((Integer) model().getValueAt(i, "FlowID"));
			return loFlows;
		});
	}

	/**
	 * The FlowIDs of the steps with these numbers.
	 */
	private static Set<Integer> flows(int... aiSteps)
	{
		Set<Integer> loFlows = new TreeSet<Integer>();
		for (int liStep : aiSteps)
			loFlows.add(820000000 + liStep);
		return loFlows;
	}



	/**
	 * Selects the states shown with these texts, only them.
	 */
	private void selectStates(String... asStates) throws Exception
	{
		onEdt(() -> {
			// Items are matched by String.valueOf of each element. The count check makes a
			// misspelled state fail instead of silently selecting fewer items.
			JList loList = (JList) widget(moDialog, "jlbStateList");
			loList.clearSelection();
			for (int i = 0; i < loList.getModel().getSize(); i++)
				if (Arrays.asList(asStates).contains(String.valueOf(loList.getModel().getElementAt(i))))
					loList.addSelectionInterval(i, i);
			assertEquals(asStates.length, loList.getSelectedIndices().length);
			return null;
		});
	}

	private static Color background(JTable aoTable, int aiRow)
	{
		// Runs the column-0 renderer for the row and takes its background, the colour the row
		// would be painted with.
		return aoTable.prepareRenderer(aoTable.getCellRenderer(aiRow, 0), aiRow, 0).getBackground();
	}
}
