/*
 * Task search dialog that turns the entered criteria into a SQL search, runs it asynchronously and
 * shows the rows in the jtResultSet table. The constructor maps table columns to widgets and sets
 * how each criterion is rendered. opened() fills the choice widgets and wires the buttons, and
 * search() reads the widgets into moSearchCriteria and starts the engine. The engine calls back
 * asyncFinished or asyncFailed, and each of them restores the buttons. Every holdConnection on
 * moConn is paired with a releaseConnection on all paths, including across the async search.
 * closing() saves the table column widths under the key "SearchTask", which restoreColumnWidths()
 * reads back after the first result.
 */
package com.quaravia.traks.dialog;

import com.quaravia.traks.ReportEngine;
import com.quaravia.traks.ServiceNames;
import com.quaravia.traks.TablePropertySerializer;
import com.quaravia.traks.TraksApp;
import com.quaravia.traks.WorkflowTableCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CViewSet;
import quaravia.jroots.business.IPrimaryKey;
import quaravia.jroots.business.IViewSet;
import quaravia.jroots.core.CFormatTransformer;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.CTransformException;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.core.gui.CGuiTools;
import quaravia.jroots.core.gui.CMouseListener;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CSQLEngine;
import quaravia.jroots.data.CSearchEngine;
import quaravia.jroots.data.CViewStore;
import quaravia.jroots.data.CViewStoreFactory;
import quaravia.jroots.data.IAsyncCallback;
import quaravia.jroots.dialog.CAbstractTableModel;
import quaravia.jroots.dialog.CDefaultDialog;
import quaravia.jroots.dialog.CDefaultGuiAdapter;
import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CDialogManager;
import quaravia.jroots.dialog.CDialogTools;
import quaravia.jroots.dialog.COpenFailedException;
import quaravia.jroots.dialog.CTableModelDialogIterator;
import quaravia.jroots.dialog.CTableSortHandler;
import quaravia.jroots.dialog.CViewSetTableModel;
import quaravia.jroots.dialog.CWidgetMap;
import quaravia.jroots.dialog.CWidgetSearchCriteria;
import quaravia.jroots.exception.CException;

/**
 * Description: Task search dialog with resultset handling
 */
public class SearchTask extends CDefaultDialog implements IAsyncCallback {
	private CDefaultGuiAdapter moGA;

	private CConnection moConn;

	private String msConnection;

	private CSearchEngine moSearchEngine;

	/**
	 * Links each database column or pseudo-criterion name to the widget that supplies its value.
	 * The same map drives showMap, acceptMap and clearMap.
	 */
	private CWidgetMap moCriteriaMap = new CWidgetMap();

	private CWidgetSearchCriteria moSearchCriteria;

	private CTableSortHandler moSortHandler;

	private CBusinessFactory moFactory;

	/**
	 * True until search() has built the search engine and the initial table model. opened() sets
	 * it back to true, so every open builds a new engine.
	 */
	private boolean mbFirstSearch;

	/**
	 * True until the first result has been installed, which is when column widths are restored
	 * from the saved properties.
	 */
	private boolean mbFirstResult;

	public SearchTask() {
		// init gui <-> table mapping
		moCriteriaMap.addMapping("dbo.Tasks.ProjectID", "jcbProject");
		moCriteriaMap.addMapping("dbo.Tasks.TaskID", "jtfTaskID");
		moCriteriaMap.addMapping("dbo.Workflow.Comments", "jtfKeyword");
		moCriteriaMap.addMapping("dbo.Tasks.Priority", "jtfPriority");
		moCriteriaMap.addMapping("dbo.Tasks.CategoryID", "jcbCategory");
		moCriteriaMap.addMapping("dbo.Tasks.ModuleID", "jcbModule");
		moCriteriaMap.addMapping("dbo.Workflow.Developer", "jtfDeveloper");
		moCriteriaMap.addMapping("dbo.Tasks.AssignedTo", "jtfAssigned");
		moCriteriaMap.addMapping("dbo.Workflow.StateID", "jlbStateList");
		// The two date fields go through the DefaultDialogDate transformer, so badly formatted
		// text makes acceptMap throw the CTransformException handled in search().
		moCriteriaMap.addMapping("flowFrom", "jtfFlowFrom", CFormatTransformer.getTransformer("DefaultDialogDate"));
		moCriteriaMap.addMapping("flowTo", "jtfFlowTo", CFormatTransformer.getTransformer("DefaultDialogDate"));
		moCriteriaMap.addMapping("searchOpenTasks", "jcbOpenTasks");
		moCriteriaMap.addMapping("dbo.Tasks.DoneSinceVersion", "jcbDoneSince");

		// init criteria container
		moSearchCriteria = new CWidgetSearchCriteria(moCriteriaMap);

		// flowFrom and flowTo are not columns, so they get explicit expressions that bound
		// Workflow.FlowDate from either side.
		moSearchCriteria.setCriterionExpression("flowFrom", "(dbo.Workflow.FlowDate >= '@')");
		moSearchCriteria.setCriterionExpression("flowTo", "(dbo.Workflow.FlowDate <= '@')");
		// Several selected states are joined with OR, while several keywords must all match (AND)
		// and may contain wildcards.
		moSearchCriteria.setEnumeratedCriterion("dbo.Workflow.StateID", " OR ");
		moSearchCriteria.setEnumeratedCriterion("dbo.Workflow.Comments", " AND ");
		moSearchCriteria.setWildcardUsage("dbo.Workflow.Comments", true);
		// searchOpenTasks adds no WHERE expression. Instead it adds an inner join to OpenTasks,
		// which limits the rows to open tasks, and Boolean.FALSE is registered as its disabled
		// value.
		moSearchCriteria.setCriterionExpression("searchOpenTasks", "");
		moSearchCriteria.setFROMClause("searchOpenTasks", "INNER JOIN dbo.OpenTasks ON dbo.OpenTasks.TaskID = dbo.Tasks.TaskID");
		moSearchCriteria.setDisabledValue("searchOpenTasks", Boolean.FALSE);
	}

	/**
	 * Runs on each open and needs setConnection() to have been called first, because msConnection
	 * selects the connection. Any failure is wrapped in COpenFailedException.
	 */
	protected void opened() throws COpenFailedException {
		try {
			mbFirstSearch = true;
			mbFirstResult = true;

			// retrieve gui adapter, biz factory , open connection
			moGA = (CDefaultGuiAdapter) getGuiAdapter();
			moFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
			moConn = CConnection.getConnection(msConnection);

			// Held only while the choice data is loaded. The finally block below gives it back.
			moConn.holdConnection();

			// setup table sort stuff
			JTable loTable = (JTable) getGuiComposite().getWidget("jtResultSet");
			moSortHandler = new CTableSortHandler(loTable);
			// Double clicks on the result table are routed by name to handleResultMouse.
			new CMouseListener(loTable, this, "handleResultMouse");

			// init category choice
			CEntitySet loSet = (CEntitySet) moFactory.getObject("CategorySet", moConn);
			CDialogTools.setupComboBox(this, loSet, "jcbCategory", "CategoryID", "Description", null, true);
			moFactory.releaseObject(loSet);

			// init project choice
			loSet = (CEntitySet) moFactory.getObject("ProjectSet", moConn);
			// Only the project combo gets a change handler, so picking a project reloads the
			// module and version choices.
			CDialogTools.setupComboBox(this, loSet, "jcbProject", "ProjectID", "Name", "handleProjectChanged", true);
			moFactory.releaseObject(loSet);

			// init state list
			loSet = (CEntitySet) moFactory.getObject("StateSet", moConn);
			CDialogTools.setupList(this, loSet, "jlbStateList", "StateID", "Description");
			moFactory.releaseObject(loSet);

			// init the buttons
			CDialogTools.createButtonListener(this, "jbSearch", "handleSearchButton");
			CDialogTools.createButtonListener(this, "jbCancel", "handleCancelButton");
			CDialogTools.createButtonListener(this, "jbOpenTask", "handleOpenTaskButton");
			CDialogTools.createButtonListener(this, "jbReport", "handleReportButton");
			CDialogTools.createButtonListener(this, "jbNewTask", "handleNewTaskButton");
			CDialogTools.createButtonListener(this, "jbClose", "handleCloseButton");
			CDialogTools.createButtonListener(this, "jbReset", "handleResetButton");
			CDialogTools.createButtonListener(this, "jcbOpenTasks", "handleOpenTasksButton");

			// select working project
			moSearchCriteria.setProperty("dbo.Tasks.ProjectID", TraksApp.getWorkingProject());
			moSearchCriteria.setProperty("searchOpenTasks", Boolean.FALSE);

			// enforce update of criteria
			moGA.showMap(moSearchCriteria, moCriteriaMap);
			// Modules and versions for the working project are loaded here explicitly rather than
			// through handleProjectChanged.
			showModules(TraksApp.getWorkingProject());
			showVersions(TraksApp.getWorkingProject());
			// initial focus goes to the search button
			moGA.requestFocus("jbSearch");
			// Open, report and cancel stay disabled until a search runs or returns rows.
			moGA.setEnabled("jbOpenTask", false);
			moGA.setEnabled("jbReport", false);
			moGA.setEnabled("jbCancel", false);
		} catch (Exception ex) {
			throw new COpenFailedException(ex);
		} finally {
			moConn.releaseConnection();
		}
	}

	// list the versions for aiProjectID
	private void showVersions(Integer aiProjectID) throws Exception {
		CEntitySet loVerSet = null;
		try {
			// Loads the versions of one project into jcbDoneSince through a keyed set lookup. The
			// set is released even when setup fails.
			IPrimaryKey loKey = new CDefaultPKey("ProjectVersionSet");
			loKey.setAttribute("ProjectID", aiProjectID);
			loVerSet = (CEntitySet) moFactory.getObject(loKey, moConn);
			CDialogTools.setupComboBox(this, loVerSet, "jcbDoneSince", "VersionID", "Version", null, true);
		} finally {
			moFactory.releaseObject(loVerSet);
		}
	}

	// list the modules for aiProjectID
	private void showModules(Integer aiProjectID) throws Exception {
		CEntitySet loModules = null;

		try {
			IPrimaryKey loKey = new CDefaultPKey("ProjectModuleSet");
			loKey.setAttribute("ProjectID", aiProjectID);
			// With no project selected, the key is flagged as a new-entity key instead of being
			// used as a lookup by ProjectID.
			if (aiProjectID == null) {
				loKey.setNewEntityKey(true);
			}
			loModules = (CEntitySet) moFactory.getObject(loKey, moConn);
			CDialogTools.setupComboBox(this, loModules, "jcbModule", "ModuleID", "Description", null, true);
		} finally {
			moFactory.releaseObject(loModules);
		}
	}

	// cancel a running search
	private void cancelSearch() {
		// Reached only through jbCancel, which search() enables after it has created
		// moSearchEngine.
		moSearchEngine.cancelAsyncSearch();
	}

	// perform the search
	private void search() {
		// excluded columns from displaying in table
		String[] lsExclude = { "ProjectID", "FlowID", "FlowDate" };

		try {
			JTable loWorkflowTable = (JTable) getGuiComposite().getWidget("jtResultSet");

			// On the first search only, this builds the engine and installs an empty
			// CViewSetTableModel, because asyncFinished casts the table model to that type.
			if (mbFirstSearch) {
				// map for column labels
				HashMap loLabels = new HashMap();
				loLabels.put("ProjectName", "Project");
				loLabels.put("TaskID", "Task");

				// create search engine whenever its first needed
				CSQLEngine loSE = (CSQLEngine) CServiceProvider.getService(ServiceNames.SQL_ENGINE);
				CViewStoreFactory loFactory = new CViewStoreFactory();
				loFactory.setCapacityIncrement(10000);
				loFactory.setChunkSize(0);
				loFactory.setUpperCaseNaming(moConn);
				moSearchEngine = new CSearchEngine(loSE, loFactory);
				// With async mode and this dialog as callback, results arrive in asyncFinished or
				// asyncFailed, not as a return value.
				moSearchEngine.setAsync(true);
				moSearchEngine.setAsyncCallback(this);

				CViewSetTableModel loResultModel = new CViewSetTableModel(new CViewSet(new CViewStore()));
				loResultModel.setColumnLabels(loLabels);
				loResultModel.excludeColumns(lsExclude);
				loWorkflowTable.setModel(loResultModel);
				mbFirstSearch = false;
			}

			// Copies the widget values into the criteria. A bad date throws CTransformException
			// here, before the connection is held, so that path needs no release.
			moGA.acceptMap(moCriteriaMap, moSearchCriteria);
			// Only Cancel stays usable while the search runs. Both async callbacks re-enable
			// Search and New Task.
			moGA.setEnabled("jbCancel", true);
			moGA.setEnabled("jbSearch", false);
			moGA.setEnabled("jbOpenTask", false);
			moGA.setEnabled("jbReport", false);
			moGA.setEnabled("jbNewTask", false);
			moGA.setData("jtfStatus", "searching ...");

			// The connection stays held for the whole async search and is given back in
			// asyncFinished or asyncFailed; a search that fails to start is given back at once.
			moConn.holdConnection();
			moSearchEngine.setAsync(true);

			try {
				moSearchEngine.startSearch(moSearchCriteria, "SearchWorkflow", moConn);
			} catch (Exception ex) {
				// A search that fails to start goes through the same path as an async failure,
				// which releases the held connection and restores the buttons.
				asyncFailed(ex);
			}
		} catch (CTransformException fe) {
			JOptionPane.showMessageDialog(getCoreDialog(), "Invalid format", getTitle(), JOptionPane.ERROR_MESSAGE);
			CException.record(fe, this, false);

			try {
				// Moves focus to the widget whose text failed to convert. A failure here is
				// ignored so the format error is still the only message shown.
				moGA.requestFocus(fe.getSource());
			} catch (Exception ex) {
			} // just be carefull
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	// called by search engine on asynchronous failure
	public void asyncFailed(Exception aoReason) {
		// Releases the hold taken in search(). Open and report stay disabled because no new result
		// exists.
		CException.record(aoReason, this);
		moConn.releaseConnection();

		try {
			moGA.setData("jtfStatus", "search failed");
			moGA.setEnabled("jbCancel", false);
			moGA.setEnabled("jbSearch", true);
			moGA.setEnabled("jbNewTask", true);
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	// apply color renderer
	private void colorSearchResult(CViewStore aoDS, CViewSetTableModel aoResultModel, JTable aoWorkflowTable)
		throws Exception {
		// Every column gets the same renderer, which is built on one result store. A new store
		// therefore needs a new renderer, so this runs on every result. JTable.getColumn throws
		// IllegalArgumentException if a model column name is not in the table.
		if (aoDS == null)
			return;
		WorkflowTableCellRenderer loR = new WorkflowTableCellRenderer(aoDS);

		for (int i = 0; i < aoResultModel.getColumnCount(); i++) {
			String lsColumn = aoResultModel.getColumnName(i);
			TableColumn loColumn = aoWorkflowTable.getColumn(lsColumn);

			loColumn.setCellRenderer(loR);
		}
	}

	// called by search engine on asynchronous success
	public void asyncFinished(Object aoResult, boolean abCanceled) {
		try {
			JTable loWorkflowTable = (JTable) getGuiComposite().getWidget("jtResultSet");
			CViewStore loDS = (CViewStore) aoResult;

			// A canceled search returns at once, but the finally block still releases the
			// connection and re-enables the buttons.
			if (abCanceled) {
				moGA.setData("jtfStatus", "search canceled");
				return; // their is no useful resultset here
			}

			// display result details
			moGA.setData("jtfStatus", loDS.getRowCount() + " rows found");

			CViewSet loResultSet = new CViewSet(loDS);
			CViewSetTableModel loResultModel = (CViewSetTableModel) loWorkflowTable.getModel();

			// The first result installs the set with true, then restores the saved widths and
			// colours the columns. Later results attach the new renderer first and pass false.
			if (mbFirstResult) {
				// init model on first use
				loResultModel.setEntitySet(loResultSet, true);
				restoreColumnWidths(); // restore on first search
				colorSearchResult(loDS, loResultModel, loWorkflowTable);
				mbFirstResult = false;
			} else {
				colorSearchResult(loDS, loResultModel, loWorkflowTable);
				loResultModel.setEntitySet(loResultSet, false);
			}

			// With rows present, the table scrolls to the first row and open and report become
			// usable. With an empty result both are disabled again.
			if (loResultModel.getRowCount() > 0) {
				// jump to first task
				CGuiTools.scrollToRow(loWorkflowTable, 0, 1, true);
				// enable details and report
				moGA.setEnabled("jbOpenTask", true);
				moGA.setEnabled("jbReport", true);
			} else {
				moGA.setEnabled("jbOpenTask", false);
				moGA.setEnabled("jbReport", false);
			}
		} catch (Exception ex) {
			CException.record(ex, this);
		} finally {
			// game is over. clean up things
			moConn.releaseConnection();

			try {
				moGA.setEnabled("jbCancel", false);
				moGA.setEnabled("jbSearch", true);
				moGA.setEnabled("jbNewTask", true);
			} catch (Exception ex) {
				CException.record(ex, this);
			}
		}
	}

	// generate report from the search result
	public void handleReportButton(ActionEvent e) {
		try {
			ReportEngine loRE = new ReportEngine();
			JTable loWorkflowTable = (JTable) getGuiComposite().getWidget("jtResultSet");
			CViewSetTableModel loResultModel = (CViewSetTableModel) loWorkflowTable.getModel();
			IViewSet loResultSet = loResultModel.getEntitySet();

			// copy the widget texts into the criteria
			Vector loWidgets = moSearchCriteria.getWidgets();

			for (int i = 0; i < loWidgets.size(); i++) {
				String lsWidget = (String) loWidgets.get(i);
				String lsValue = moGA.getText(lsWidget);

				moSearchCriteria.setTextValue(moSearchCriteria.getCritName(lsWidget), lsValue);
			}

			// finally generate report
			loRE.createReport(moSearchCriteria, loResultSet, "report.xsl", "report.xml", "report.html");
			JOptionPane.showMessageDialog(getGuiComposite().getRootComponent(), "Report saved as 'report.html'", "Report", JOptionPane.PLAIN_MESSAGE);
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	// reset the gui adapter
	public void handleResetButton(ActionEvent e) {
		try {
			moGA.clearMap(moCriteriaMap);
			// Calls the override below, so a reset also disables the report.
			setDirty(false);
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	public void handleCloseButton(ActionEvent e) {
		close();
	}

	// reacting to user, who double clicked result list
	// signature matches CMouseListener needs
	public void handleResultMouse(MouseEvent e, int aiType) {
		// Only a double click that arrives as MOUSE_CLICKED opens a task. Single clicks just
		// select.
		if (e.getClickCount() == 2 && aiType == MouseEvent.MOUSE_CLICKED) {
			openTask();
		}
	}

	// open details window for selected (clicked) task
	private void openTask() {
		String[] lsTaskKeys = { "ProjectID", "TaskID", "FlowID" };
		try {
			// Opening is refused while a search is running.
			if (moSearchEngine != null && moSearchEngine.isSearching())
				return;
			JTable loTable = (JTable) getGuiComposite().getWidget("jtResultSet");
			CAbstractTableModel loModel = (CAbstractTableModel) loTable.getModel();
			CDialogManager loDialogMan = (CDialogManager) CServiceProvider.getService(ServiceNames.DIALOG_MANAGER);
			TaskDialog loDetails = (TaskDialog) loDialogMan.getDialog(DialogNames.TASK_DIALOG);
			// Starts the task dialog's iterator at the selected row and identifies tasks by
			// ProjectID, TaskID and FlowID. JTable.getSelectedRow returns -1 when nothing is
			// selected.
			CTableModelDialogIterator loTaskIterator =
				new CTableModelDialogIterator(loModel, lsTaskKeys, loTable.getSelectedRow());

			loDetails.setIterator(loTaskIterator);
			loDetails.open();
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	public void handleOpenTaskButton(ActionEvent e) {
		openTask();
	}

	public void handleNewTaskButton(ActionEvent e) {
		try {
			CDialogManager loDialogMan = (CDialogManager) CServiceProvider.getService(ServiceNames.DIALOG_MANAGER);
			TaskDialog loDetails = (TaskDialog) loDialogMan.getDialog(DialogNames.TASK_DIALOG);
			// A null key makes the shared task dialog open for a new task rather than an existing
			// one.
			loDetails.setDialogKey(null);
			loDetails.open();
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	// the (working) project was changed
	public void handleProjectChanged(ItemEvent e) {
		try {
			// A selection change fires both a DESELECTED and a SELECTED event, and only the second
			// reloads the choices. A null project is handled by showModules.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				Integer liPID = (Integer) moGA.getInput("jcbProject");
				showModules(liPID);
				showVersions(liPID);
			}
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	public void handleSearchButton(ActionEvent e) {
		search();
	}

	public void handleCancelButton(ActionEvent e) {
		cancelSearch();
	}

	// toggle open / all tasks
	public void handleOpenTasksButton(ActionEvent e) {
		try {
			// With open tasks only, the state list is cleared and disabled, leaving state
			// filtering to the OpenTasks join. Unchecking just enables the list again.
			if (((AbstractButton) e.getSource()).isSelected()) { // search open tasks only
				moGA.setData("jlbStateList", null);
				moGA.setEnabled("jlbStateList", false);
			} else {
				moGA.setEnabled("jlbStateList", true);
			}
		} catch (Exception ex) {
			CException.record(ex, this);
		}
	}

	// disable report while doing any changes
	public void setDirty(boolean abIsDirty) {
		// Any change to the criteria disables the report, because the shown result may no longer
		// match them. moGA is null before opened() and after cleaningUp(), so failures here are
		// ignored.
		super.setDirty(abIsDirty);

		try {
			moGA.setEnabled("jbReport", false);
		} catch (Exception ex) {
		}
	}

	/**
	 * Must be called before opened(), which passes this name to CConnection.getConnection.
	 */
	public void setConnection(String asConnection) {
		msConnection = asConnection;
	}

	protected boolean optionalUpdate() {
		return true;
	}

	// restore results table column widths
	private void restoreColumnWidths() {
		try {
			// Called from asyncFinished while search()'s hold is still active, so this hold and
			// release nest inside it. Widths are loaded per user under the same "SearchTask" key
			// that closing() saves with.
			JTable loTable = (JTable) getGuiComposite().getWidget("jtResultSet");
			TablePropertySerializer loSer = new TablePropertySerializer();

			moConn.holdConnection();
			loSer.load(moConn.getUserName(), loTable, "SearchTask", moConn);
		} catch (Exception ex) {
			CException.record(ex, this, false);
		} finally {
			if (moConn != null)
				moConn.releaseConnection();
		}
	}

	// perform backup of table properties
	protected boolean closing() {
		// If a search is running, the user chooses: No keeps the dialog open, Yes cancels the
		// search and goes on closing.
		if (moSearchEngine != null && moSearchEngine.isSearching()) {
			int liChoice = JOptionPane.showConfirmDialog(getCoreDialog(), "Search is running. Cancel ?", "Closing", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (liChoice == JOptionPane.NO_OPTION) {
				return false;
			}

			if (moSearchEngine != null) {
				moSearchEngine.cancelAsyncSearch();
			}
		}

		try {
			JTable loTable = (JTable) getGuiComposite().getWidget("jtResultSet");

			// Saves the column widths per user, commits them on the held connection and clears the
			// criteria values. A failure is recorded but does not stop the close, because true is
			// always returned.
			moConn.holdConnection();

			TablePropertySerializer loSer = new TablePropertySerializer();

			loSer.save(moConn.getUserName(), loTable, "SearchTask", moConn);

			// commit saved properties, connection is released below
			moConn.commit();
			moSearchCriteria.clearCriteriaValues();
		} catch (Exception ex) {
			CException.record(ex, this, false);
		} finally {
			if (moConn != null)
				moConn.releaseConnection();
		}

		return true;
	}

	/**
	 * Replaces the table model so the dialog no longer references the result store. It then
	 * releases and drops the connection, removes the sort handler listener and cleans up the
	 * engine.
	 */
	protected void cleaningUp() {
		try {
			// remove model with dataset
			JTable loWorkflowTable = (JTable) getGuiComposite().getWidget("jtResultSet");
			loWorkflowTable.setModel(new DefaultTableModel());
		} catch (Exception ex) {
			CException.record(ex, this);
		}

		moFactory = null;

		if (moConn != null) {
			moConn.releaseConnection();
			moConn = null;
		}

		CEventListener.removeListener(moSortHandler);
		moGA = null;

		if (moSearchEngine != null) {
			moSearchEngine.cleanUp();
			moSearchEngine = null;
		}
	}
}
