/*
 * A Swing dialog that shows one Task record at a time and lets the user create, edit, delete, step
 * through tasks, record workflow state changes and manage file attachments. opened() runs once to
 * wire the business factory, access manager, combo boxes and listeners. show() then loads the task
 * named by moPKey, which setDialogKey or setIterator must have set first, and enables widgets
 * according to mbUpdatable. The handlers, validating() and updating() work on the shared moTask
 * and moConn, holding the connection only around each database step. cleaningUp() undoes the
 * listener and factory bookkeeping. setConnection must be called before opened() because
 * msConnection names the connection it opens.
 */
package com.quaravia.traks.dialog;

import com.quaravia.traks.ServiceNames;
import com.quaravia.traks.TraksApp;
import com.quaravia.traks.business.Task;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.io.FileInputStream;
import java.sql.Blob;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import quaravia.jroots.application.CDefaultAccessContext;
import quaravia.jroots.application.CDefaultAccessManager;
import quaravia.jroots.application.IAccessContext;
import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CUpdateFailedException;
import quaravia.jroots.business.IEntitySet;
import quaravia.jroots.business.IPrimaryKey;
import quaravia.jroots.core.CPropertyService;
import quaravia.jroots.core.CServiceLookupException;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.core.gui.CGuiTools;
import quaravia.jroots.core.gui.CItemListener;
import quaravia.jroots.core.gui.CRowSelectionListener;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.dialog.CDefaultDialog;
import quaravia.jroots.dialog.CDefaultGuiAdapter;
import quaravia.jroots.dialog.CDialogTools;
import quaravia.jroots.dialog.CEntitySetTableModel;
import quaravia.jroots.dialog.COpenFailedException;
import quaravia.jroots.dialog.CShowFailedException;
import quaravia.jroots.dialog.CWidgetMap;
import quaravia.jroots.dialog.IDialogIterator;
import quaravia.jroots.dialog.IDialogKey;
import quaravia.jroots.exception.CException;

public class TaskDialog extends CDefaultDialog {
	private CDefaultGuiAdapter moGA;
	/**
	 * Supplies the keys for Previous/Next. When it is null, show() disables both buttons, and
	 * setDialogKey(null) clears it.
	 */
	private IDialogIterator moIterator;
	/**
	 * Key of the task that show() loads next. Its new-entity flag decides whether show() fetches a
	 * stored task or prepares an insert.
	 */
	private IPrimaryKey moPKey;
	private Integer miOpenFlowID;
	private Task moTask;
	/**
	 * Pairs table column names with widget names. It is filled in the constructor, typed from the
	 * task in show(), and read back in validating().
	 */
	private CWidgetMap moTaskMap = new CWidgetMap();
	/**
	 * Shared by every handler. Each database step wraps its work in
	 * holdConnection/releaseConnection instead of keeping the connection held.
	 */
	private CConnection moConn;
	private String msConnection;
	private CBusinessFactory moFactory;
	/**
	 * Directory last chosen in showFileDialog, so the next file dialog opens there.
	 */
	private String msLastDir;
	/**
	 * Decided in show(). It gates setDirty, so a read-only task can never enable the Update
	 * button.
	 */
	private boolean mbUpdatable;

	/**
	 * Only the column-to-widget pairs are registered here. Widgets are resolved by these names, so
	 * a renamed widget must be renamed in the map too.
	 */
	public TaskDialog() {
		super();

		//	mapping widgets to table columns
		moTaskMap.addMapping("ProjectID","jcbProject");
		moTaskMap.addMapping("TaskID","jtfTaskID");
		moTaskMap.addMapping("ModuleID","jcbModule");
		moTaskMap.addMapping("CategoryID","jcbCategory");
		moTaskMap.addMapping("Priority","jtfPriority");
		moTaskMap.addMapping("ReportedBy","jtfReported");
		moTaskMap.addMapping("AssignedTo","jtfAssigned");
		moTaskMap.addMapping("DoneSinceVersion","jcbDoneSince");
		moTaskMap.addMapping("Workaround","jtaWorkaround");
	}

	/**
	 * Any failure is wrapped in COpenFailedException. The finally block releases both lookup sets
	 * after setupComboBox has used them, and it drops the connection hold taken for loading them.
	 */
	protected void opened() throws COpenFailedException {
		IEntitySet loCatSet = null;
		IEntitySet loProjectSet = null;
		JComboBox loCombo = null;

		try {
			//	get business factory and connection
			moFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
			// The adapter is needed before the access manager is wired, because the manager and
			// the adapter are each given a reference to the other below.
			moGA = (CDefaultGuiAdapter) getGuiAdapter();

			//	set up access manager for this dialog
			CDefaultAccessManager loAccMan = (CDefaultAccessManager) CServiceProvider.getService(ServiceNames.ACCESS_MANAGER);
			loAccMan.setGuiAdapter(moGA);
			moGA.setAccessManager(loAccMan);
			setAccessManager(loAccMan);

			// msConnection comes from setConnection. The hold covers loading the category and
			// project sets only.
			moConn = CConnection.getConnection(msConnection);
			moConn.holdConnection();

			//	create entity sets and show them into combo boxes
			loCatSet = (CEntitySet) moFactory.getObject("CategorySet", moConn);
			CDialogTools.setupComboBox(this,loCatSet,"jcbCategory","CategoryID","Description","handleCategoryChanged",true);

			loProjectSet = (CEntitySet) moFactory.getObject("ProjectSet", moConn);
			CDialogTools.setupComboBox(this,loProjectSet,"jcbProject","ProjectID","Name",null,true);

			// The project combo gets no handler through setupComboBox. It gets a listener here
			// filtered to ItemEvent.SELECTED, so only a new selection, not the matching
			// deselection, reloads the modules.
			loCombo = (JComboBox) getGuiComposite().getWidget("jcbProject");
			new CItemListener(loCombo,this,"handleProjectChanged", ItemEvent.SELECTED);
			loCombo = (JComboBox) getGuiComposite().getWidget("jcbState");
			new CItemListener(loCombo,this,"handleStateChanged", ItemEvent.SELECTED);

			//	create button listeners
			CDialogTools.createButtonListener(this, "jbUpdate", "handleUpdateButton");
			CDialogTools.createButtonListener(this, "jbCancel", "handleCancelButton");
			CDialogTools.createButtonListener(this, "jbNew", "handleNewButton");
			CDialogTools.createButtonListener(this, "jbNext", "handleNextButton");
			CDialogTools.createButtonListener(this, "jbPrevious", "handlePreviousButton");
			CDialogTools.createButtonListener(this, "jbDelete", "handleDeleteButton");
			CDialogTools.createButtonListener(this, "jbAttach", "handleAttachButton");
			CDialogTools.createButtonListener(this, "jbRemove", "handleRemoveButton");

			JTable loTable = (JTable) getGuiComposite().getWidget("jtWorkflow");
			new CRowSelectionListener(loTable,this,"handleWorkflowSelection", false);
			loTable = (JTable) getGuiComposite().getWidget("jtAttachments");
			new CRowSelectionListener(loTable,this,"handleAttachmentSelection", false);

			//	set initial focus
			moGA.requestFocus("jbCancel");
		} catch (Exception ex) {
			throw new COpenFailedException(ex);
		} finally {
			moFactory.releaseObject(loCatSet);
			moFactory.releaseObject(loProjectSet);

			if (moConn != null) {
				moConn.releaseConnection();
			}
		}
	}

	/**
	 * Returns without reloading when optionalUpdate reports that the current task may not be left.
	 * Otherwise the previous task is released and the new one is fetched on a held connection.
	 */
	public void show() throws CShowFailedException {
		boolean lbGoOn = false;
		boolean lbShowBugPage = false;

		try {
			lbGoOn = optionalUpdate();

			if (lbGoOn) {
				moFactory.releaseObject(moTask);
				moConn.holdConnection();

				Integer liProjectID;

				// An existing task is updatable only when it belongs to the working project. For
				// example, with working project 3, a task of project 5 opens with the criteria
				// panel, state combo and Delete disabled.
				if (!moPKey.isNewEntityKey()) {
					moTask = (Task) moFactory.getObject(moPKey, moConn);

					liProjectID = (Integer) moTask.getProperty("ProjectID");

					if (liProjectID.equals(TraksApp.getWorkingProject())) {
						//	NOTE: only tasks of the working project can be updated
						mbUpdatable = true;
					} else {
						mbUpdatable = false;
					}

					moGA.setEnabled("jpCriteria", mbUpdatable, true);

					Integer liStateID = moTask.getState();

					// Done Since only makes sense for a finished task, so the version list for the
					// task's project is loaded only in the two done states.
					if (liStateID.equals(Task.STATE_DONE) || liStateID.equals(Task.STATE_DONE_VERIFIED)) {
						showVersions(liProjectID);
						moGA.setEnabled("jcbDoneSince", true);
					} else {
						moGA.setEnabled("jcbDoneSince", false);
					}

					Integer liCatID = (Integer) moTask.getProperty("CategoryID");

					//	category 1 is a bug
					if (liCatID.intValue() == Task.CATEGORY_BUG.intValue()) {
						lbShowBugPage = true;
					}

					moGA.setEnabled("jcbCategory", false);
					moGA.setEnabled("jcbProject", false); //	always disable Project (can't be changed anyway)
					moGA.setEnabled("jcbState", mbUpdatable); //	only enabled if task is updatable
					moGA.setEnabled("jbDelete", mbUpdatable); //	only enabled if task is updatable
				} else {
					mbUpdatable = true; //	whilst inserting you can do anything ...
					moTask = (Task) moFactory.getObject(moPKey, moConn);
					moGA.setEnabled("jpCriteria", mbUpdatable, true);
					moGA.setEnabled("jcbCategory", true);
					moGA.setEnabled("jbDelete", false);
					moGA.setEnabled("jcbState", false);
					moGA.setEnabled("jcbDoneSince", false);

					// A new task is always placed in the working project, which is why the project
					// combo stays disabled for inserts as well.
					liProjectID = TraksApp.getWorkingProject();
					moTask.setProperty("ProjectID",liProjectID);
					moGA.setEnabled("jcbProject", false);

					//	bug page is hidden for a new task
					lbShowBugPage = false;
				}

				//	modules are only shown if the task is updatable
				if (mbUpdatable) {
					// Read-only tasks keep whatever module list the combo already has, because
					// they cannot be edited.
					showModules(liProjectID);
				}

				// The state combo is filled from a rule set keyed on the current state, so the
				// states offered depend on where the task is now.
				showStates(moTask.getState());
				// The mapping types are taken from the task before setupWidgets and showMap use
				// the map.
				moTaskMap.setMappingTypes(moTask);
				moGA.setupWidgets(moTask, moTaskMap);
				moGA.showMap(moTask, moTaskMap);

				showWorkflow();
				showAttachments();
				// Passing null clears the preview, because no attachment row is selected after a
				// reload.
				showAttachmentImage(null);

				if (moIterator != null) {
					moGA.setEnabled("jbPrevious", moIterator.hasPrevious());
					moGA.setEnabled("jbNext", moIterator.hasNext());
				} else {
					//	no iterator, no navigation
					moGA.setEnabled("jbPrevious", false);
					moGA.setEnabled("jbNext", false);
				}

				//	always allow to create a new task regardless of data base / dialog state
				moGA.setEnabled("jbNew", true);

				//	workflow step comments and attachments can only be edited if the task is updatable
				moGA.setEnabled("jtaComments", mbUpdatable);
				moGA.setEnabled("jtaWorkaround", mbUpdatable);
				moGA.setEnabled("jbAttach", mbUpdatable);
				// This overrides the count-only choice made in showAttachments. Remove also
				// requires an updatable task.
				moGA.setEnabled("jbRemove", mbUpdatable && moTask.getAttachmentSet().getRowCount() > 0);

				// Loading the widgets can raise change events. Update is switched off here, and
				// setDirty(false) after super.show() makes the freshly loaded task start clean.
				moGA.setEnabled("jbUpdate", false);
				moGA.setEnabled("jtfTaskID", false);
				moGA.setEnabled("jpBugPanel", lbShowBugPage);

				setTitle();
				super.show();
				setDirty(false);
			}
		} catch (Exception ex) {
			throw new CShowFailedException(ex);
		} finally {
			// The connection is only held when the task was loaded.
			if (lbGoOn) {
				moConn.releaseConnection();
			}
		}
	}

	/**
	 * The model is registered as a row listener of the attachment set, so attachments added or
	 * removed later appear in the table. cleaningUp removes this listener.
	 */
	private void showAttachments() throws Exception {
		final String[] lsExclude = {"TaskID" };

		JTable loTable = (JTable) getGuiComposite().getWidget("jtAttachments");

		CEntitySet loAttachments = moTask.getAttachmentSet();
		CEntitySetTableModel loModel = new CEntitySetTableModel(loAttachments);
		loModel.excludeColumns(lsExclude);
		loTable.setModel(loModel);
		loAttachments.addRowListener(loModel);

		if (loAttachments.getRowCount() > 0) {
			moGA.setEnabled("jbRemove", true);
		} else {
			moGA.setEnabled("jbRemove", false);
		}
	}

	/**
	 * Comments are hidden from the table because the selected step's comments are edited in
	 * jtaComments. The label map renames headings, for example FlowDate appears as "Date".
	 */
	private void showWorkflow() throws Exception {
		final String[] lsExclude = {"TaskID", "StateID", "Comments" };

		CEntitySet loWorkflow = moTask.getWorkflow();
		HashMap loLabelMap = new HashMap();
		loLabelMap.put("FlowDate","Date");
		loLabelMap.put("FlowID","ID");
		loLabelMap.put("Developer","Author");

		CEntitySetTableModel loModel = new CEntitySetTableModel(loWorkflow);
		loModel.excludeColumns(lsExclude);
		loModel.setColumnLabels(loLabelMap);

		JTable loTable = (JTable) getGuiComposite().getWidget("jtWorkflow");
		loTable.setModel(loModel);
		loWorkflow.addRowListener(loModel);

		//	select first workflow step and show its comments
		if (loModel.getRowCount() > 0) {
			// When the workflow has at least one step, row 0 is selected and scrolled to, and its
			// comments are shown. An empty workflow leaves the comment area as it was.
			CGuiTools.scrollToRow(loTable, 0, loTable.getSelectedColumn(), true);
			CGuiTools.sizeColumns(loTable);
			showComments(loModel, 0);
		}

		setDirty(false);
	}

	/**
	 * The key carries the current state, so the state rule set returns only the states reachable
	 * from it. The set is released once the combo is filled.
	 */
	private void showStates(Integer aiCurrentStateID) throws Exception {
		IEntitySet loStateSet = null;

		try {
			IPrimaryKey loKey = moFactory.createPrimaryKey("StateRuleSet");
			loKey.setAttribute("StateID", aiCurrentStateID);

			loStateSet = (CEntitySet) moFactory.getObject(loKey, moConn);
			CDialogTools.setupComboBox(this,loStateSet,"jcbState","StateID","Description",null,true);
		} finally {
			moFactory.releaseObject(loStateSet);
		}
	}

	/**
	 * Used both by show() and by handleProjectChanged, so the module list always follows the
	 * project shown in jcbProject.
	 */
	private void showModules(Integer aiProjectID) throws Exception {
		CEntitySet loModules = null;

		try {
			IPrimaryKey loKey = new CDefaultPKey("ProjectModuleSet");
			loKey.setAttribute("ProjectID", aiProjectID);

			loModules = (CEntitySet) moFactory.getObject(loKey, moConn);
			CDialogTools.setupComboBox(this,loModules,"jcbModule","ModuleID","Description",null,true);
		} finally {
			moFactory.releaseObject(loModules);
		}
	}

	private void showVersions(Integer aiProjectID) throws Exception {
		CEntitySet loVerSet = null;

		try {
			IPrimaryKey loKey = new CDefaultPKey("ProjectVersionSet");
			loKey.setAttribute("ProjectID", aiProjectID);

			loVerSet = (CEntitySet) moFactory.getObject(loKey, moConn);
			CDialogTools.setupComboBox(this,loVerSet,"jcbDoneSince","VersionID","Version",null,true);
		} finally {
			moFactory.releaseObject(loVerSet);
		}
	}

	/**
	 * A row of -1 means no selection, which passes null and clears the comment area.
	 */
	private void showComments(CEntitySetTableModel aoModel, int aiRow) throws Exception {
		Object loComments = null;

		if (aiRow > -1) {
			loComments = aoModel.getValueAt(aiRow, "Comments");
		}

		moGA.setData("jtaComments", loComments);
	}

	private void showAttachmentImage(Blob aoData) throws Exception {
		ImageIcon loImage = null;
		JLabel loLabel = (JLabel) getGuiComposite().getWidget("jlAttachment");

		if (aoData != null) {
			// Blob.getBytes counts from 1, so a 2048-byte attachment is read as positions 1 to
			// 2048. The length is narrowed to int before reading.
			loImage = new ImageIcon(aoData.getBytes(1L, (int) aoData.length()));
		}

		loLabel.setIcon(loImage);
	}

	/**
	 * A null key marks moPKey as new and drops the iterator, so the following show() prepares an
	 * insert with navigation disabled.
	 */
	private void newTask() throws Exception {
		setDialogKey(null);
		CEventListener.setBlocked(true);

		try {
			show();
		} finally {
			CEventListener.setBlocked(false);
		}
	}

	public void handleAttachmentSelection(int aiLastRow, int aiCurrentRow) {
		Blob loData;

		try {
			// A negative row means the selection was cleared, and then nothing is loaded.
			if (aiCurrentRow >= 0) {
				CEventListener.setBlocked(true);

				JTable loTable = (JTable) getGuiComposite().getWidget("jtAttachments");
				CEntitySetTableModel loModel = (CEntitySetTableModel) loTable.getModel();

				Integer liID = (Integer) loModel.getValueAt(aiCurrentRow, "AttachmentID");

				// The attachment bytes are read on a held connection. The commit ends that read,
				// and finally releases the hold even when loading fails.
				moConn.holdConnection();

				try {
					loData = moTask.getAttachment(liID,moConn);
					showAttachmentImage(loData);

					moConn.commit();
				} finally {
					moConn.releaseConnection();
				}
			}
		} catch (Exception ex) {
			CException.record(ex,this);
		} finally {
			CEventListener.setBlocked(false);
		}
	}

	public void handleWorkflowSelection(int aiLastRow, int aiCurrentRow) {
		try {
			CEventListener.setBlocked(true);

			JTable loTable = (JTable) getGuiComposite().getWidget("jtWorkflow");
			CEntitySetTableModel loModel = (CEntitySetTableModel) loTable.getModel();

			// Before switching rows, the text in jtaComments is written into the row being left.
			// For example, moving from row 2 to row 0 saves row 2's comments, then shows row 0's.
			if (aiLastRow > -1) {
				String lsComments = (String) moGA.getInput("jtaComments");
				loModel.setValueAt(lsComments, aiLastRow, "Comments");
			}

			showComments(loModel, aiCurrentRow);
		} catch (Exception ex) {
			CException.record(ex,this);
		} finally {
			CEventListener.setBlocked(false);
		}
	}

	public void handleCancelButton(ActionEvent e) {
		close();
	}

	/**
	 * Either kind of event only marks the dialog dirty. setDirty then decides whether Update may
	 * be enabled.
	 */
	public void handlePropertyChanged(ActionEvent aoEvent) {
		setDirty(true);
	}

	public void handlePropertyChanged(PropertyChangeEvent aoEvent) {
		setDirty(true);
	}

	public void handleNextButton(ActionEvent e) {
		boolean lbGoOn = optionalUpdate();

		if (lbGoOn) {
			IDialogKey loKey = moIterator.next();

			// A null key from the iterator means there is no further task, and the dialog stays as
			// it is.
			if (loKey != null) {
				try {
					setDialogKey(loKey);
					CEventListener.setBlocked(true);
					show();
				} catch (Exception ex) {
					CException.record(ex,this);
				} finally {
					CEventListener.setBlocked(false);
				}
			}
		}
	}

	/**
	 * Mirrors handleNextButton in the other direction. Pending changes are handled first, and a
	 * null key leaves the dialog unchanged.
	 */
	public void handlePreviousButton(ActionEvent e) {
		boolean lbGoOn = optionalUpdate();

		if (lbGoOn) {
			IDialogKey loKey = moIterator.previous();

			if (loKey != null) {
				try {
					setDialogKey(loKey);
					CEventListener.setBlocked(true);
					show();
				} catch (Exception ex) {
					CException.record(ex,this);
				} finally {
					CEventListener.setBlocked(false);
				}
			}
		}
	}

	public void handleDeleteButton(ActionEvent e) {
		try {
			if (moTask != null) {
				int liChoice = JOptionPane.showConfirmDialog(this.getCoreDialog(), "Delete task ?", getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (liChoice == JOptionPane.YES_OPTION) {
					CEventListener.setBlocked(true);

					moConn.holdConnection();

					try {
						// The delete and the update run on the same held connection and are
						// committed together.
						moTask.delete(moConn);
						moTask.update(moConn);
						moConn.commit();
					} finally {
						moConn.releaseConnection();
						CEventListener.setBlocked(false);
					}

					// After a successful delete, the dialog switches to a blank new task.
					newTask();
				}
			}
		} catch (Exception ex) {
			// A failed delete is rolled back, so no part of it is committed later.
			moConn.rollback();
			CException.record(ex,this);
		}
	}

	public void handleNewButton(ActionEvent e) {
		boolean lbGoOn = optionalUpdate();

		if (lbGoOn) {
			try {
				newTask();
			} catch (Exception ex) {
				CException.record(ex,this);
			}
		}
	}

	public void handleProjectChanged(ItemEvent e) {
		try {
			Integer liPID = (Integer) moGA.getInput("jcbProject");
			showModules(liPID);
		} catch (Exception ex) {
			CException.record(ex,this);
		}
	}

	/**
	 * The bug panel follows the category choice and is enabled only for the bug category.
	 */
	public void handleCategoryChanged(ItemEvent e) {
		try {
			Integer liCatID = (Integer) moGA.getInput("jcbCategory");

			//	category 1 is a bug
			if (liCatID.intValue() == Task.CATEGORY_BUG.intValue()) {
				moGA.setEnabled("jpBugPanel", true);
			} else {
				moGA.setEnabled("jpBugPanel", false);
			}
		} catch (Exception ex) {
			CException.record(ex,this);
		}
	}

	public void handleStateChanged(ItemEvent e) {
		try {
			JTable loTable = (JTable) getGuiComposite().getWidget("jtWorkflow");

			Integer liStateID = (Integer) moGA.getInput("jcbState");
			Integer liProjectID = (Integer) moGA.getInput("jcbProject");

			// Each state selection appends a workflow step signed with the connection's user name.
			// The combo is disabled afterwards, so only one step is added until updating()
			// re-enables it.
			moTask.addWorkflowStep(liStateID, moConn.getUserName());

			//	scroll to last inserted row
			CGuiTools.scrollToRow(loTable,loTable.getRowCount() - 1, loTable.getSelectedColumn(), true);
			// After the step is added, the table scrolls to its last row. With 4 rows that is row
			// index 3.
			moGA.setEnabled("jcbState", false);

			// Finished states enable Done Since and load the project's versions. Any other state
			// clears and disables it.
			if (liStateID.equals(Task.STATE_DONE) || liStateID.equals(Task.STATE_DONE_VERIFIED)) {
				moGA.setEnabled("jcbDoneSince", true);
				showVersions(liProjectID);
			} else {
				moGA.setData("jcbDoneSince","");
				moGA.setEnabled("jcbDoneSince", false);
			}

			moGA.requestFocus("jtaComments");
		} catch (Exception ex) {
			CException.record(ex,this);
		}
	}

	/**
	 * Returns the chosen file as a full path, or null when no file was picked. For example,
	 * directory "/data/" and file "a.png" give "/data/a.png".
	 */
	private String showFileDialog(int aiMode) throws Exception {
		String lsFile = null;

		JFrame loFrame = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);
		FileDialog loDialog = new FileDialog(loFrame, "Select Attachment");
		loDialog.setMode(aiMode);

		//	remember last directory
		if (msLastDir != null) {
			loDialog.setDirectory(msLastDir);
		}

		loDialog.show();
		msLastDir = loDialog.getDirectory();
		lsFile = loDialog.getFile();

		if (lsFile != null) {
			lsFile = new java.io.File(msLastDir, lsFile).getPath();
		}

		return lsFile;
	}

	public void handleAttachButton(ActionEvent e) {
		String lsFile;
		FileInputStream loFileData = null;

		try {
			JTabbedPane loPane = (JTabbedPane) getGuiComposite().getWidget("jtpTaskPane");
			// Switches the tabbed pane to index 1 before the file dialog opens.
			loPane.setSelectedIndex(1);

			lsFile = showFileDialog(FileDialog.LOAD);

			if (lsFile != null) {
				loFileData = new FileInputStream(lsFile);
				moTask.addAttachment(lsFile,loFileData, moConn);
				moGA.setEnabled("jbRemove", true);
				// The attachment is committed immediately, unlike removal. The stream is closed in
				// finally, and errors during close are ignored.
				moConn.commit();
			}
		} catch (Exception ex) {
			moConn.rollback();
			CException.record(ex,this);
		} finally {
			try {
				if (loFileData != null) {
					loFileData.close();
				}
			} catch (Exception loIgnore) {
			}
		}
	}

	public void handleRemoveButton(ActionEvent e) {
		try {
			CEntitySet loAttachments = moTask.getAttachmentSet();
			JTable loTable = (JTable) getGuiComposite().getWidget("jtAttachments");
			CEntitySetTableModel loModel = (CEntitySetTableModel) loTable.getModel();

			int liRow = loTable.getSelectedRow();
			Integer liID = (Integer) loModel.getValueAt(liRow, "AttachmentID");

			// Removal changes only the task's attachment set and is not committed here.
			// setDirty(true) lets it be saved through Update.
			moTask.removeAttachment(liID);
			showAttachmentImage(null);

			if (loAttachments.getRowCount() <= 0) {
				moGA.setEnabled("jbRemove", false);
			}

			setDirty(true);
		} catch (Exception ex) {
			CException.record(ex,this);
		}
	}

	public void handleUpdateButton(ActionEvent e) {
		update();
	}

	public IAccessContext getAccessContext() {
		CDefaultAccessContext loCxt;

		try {
			CPropertyService loPropSet = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
			// The access context pairs the dialog name with the jdbc.user entry of the UserIni
			// properties.
			loCxt = new CDefaultAccessContext(getName(),loPropSet.getProperty("UserIni", "jdbc.user"));
		} catch (CServiceLookupException ex) {
			// If the property service cannot be found, the context carries the dialog name alone.
			loCxt = new CDefaultAccessContext(getName());
		}

		return loCxt;
	}

	/**
	 * Copies the widget values and the selected step's comments into the task before checking
	 * them. Category is checked before Priority, so only the first missing field is reported and
	 * focused.
	 */
	protected boolean validating(StringBuffer asMsg) {
		boolean lbSuccess = true;

		try {
			moGA.acceptMap(moTaskMap, moTask);

			JTable loTable = (JTable) getGuiComposite().getWidget("jtWorkflow");
			String lsComments = (String) moGA.getInput("jtaComments");
			moTask.getWorkflow().setColumn((loTable.getSelectedRow() + 1), "Comments", lsComments);

			if (moTask.isEmpty("CategoryID")) {
				moGA.requestFocus("jcbCategory");
				asMsg.append("Category must be specified !");
				lbSuccess = false;
			} else if (moTask.isEmpty("Priority")) {
				moGA.requestFocus("jtfPriority");
				asMsg.append("Priority must be specified !");
				lbSuccess = false;
			}
		} catch (Exception ex) {
			lbSuccess = false;
			CException.record(ex,this);
		}

		return lbSuccess;
	}

	/**
	 * Writes the task on a held connection and commits. On success only TaskID is shown again,
	 * because an insert is the only thing that changes it.
	 */
	protected boolean updating() {
		boolean lbSuccess = false;

		try {
			moConn.holdConnection();
			moTask.update(moConn);
			moConn.commit();

			//	apart from TaskID no data has changed
			moGA.setData("jtfTaskID", moTask.getProperty("TaskID"));
			moGA.setEnabled("jbUpdate", false);
			moGA.setEnabled("jbDelete", true);
			moGA.setEnabled("jcbCategory", false);
			moGA.setEnabled("jcbProject", false);
			// The state combo is emptied, re-enabled and reloaded from the saved state, so the
			// next workflow step is chosen from the rules for that state.
			moGA.setData("jcbState","");
			moGA.setEnabled("jcbState", true);

			showStates(moTask.getState());
			setTitle();

			lbSuccess = true;
		} catch (CUpdateFailedException ex) {
			moConn.rollback();

			// The explanatory message is shown only when the failed update found no records. The
			// exception is recorded in both cases.
			if (!ex.wereRecordsFound()) {
				String lsMsg = "Update failed probably because another user has modified data of this dialog before !";
				JOptionPane.showMessageDialog(this.getCoreDialog(), lsMsg, getTitle(), JOptionPane.ERROR_MESSAGE);
			}

			CException.record(ex,this);
		} catch (Exception ex) {
			moConn.rollback();
			CException.record(ex,this,true);
		} finally {
			moConn.releaseConnection();
		}

		return lbSuccess;
	}

	public void setDirty(boolean abIsDirty) {
		try {
			// For a read-only task the dirty flag is never passed to the base dialog, and Update
			// stays disabled.
			if (mbUpdatable) {
				super.setDirty(abIsDirty);
				moGA.setEnabled("jbUpdate", abIsDirty);
			} else {
				moGA.setEnabled("jbUpdate", false);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Closing proceeds only when optionalUpdate allows leaving the current task.
	 */
	protected boolean closing() {
		return optionalUpdate();
	}

	protected void cleaningUp() {
		if (moTask != null) {
			// Removes the row listeners added by showWorkflow and showAttachments before the task
			// is released, then clears every shared reference.
			if (moTask.getWorkflow() != null) {
				moTask.getWorkflow().removeRowListener();
			}

			if (moTask.getAttachmentSet() != null) {
				moTask.getAttachmentSet().removeRowListener();
			}

			if (moFactory != null) {
				moFactory.releaseObject(moTask);
			}
		}

		if (moConn != null) {
			//	disconnect irrespective of any done updates
			moConn.releaseConnection();
			moConn = null;
		}

		if (moGA != null) {
			moGA.setAccessManager(null);
		}

		setAccessManager(null);
		moGA = null;
		moFactory = null;
		moTask = null;
		moIterator = null;
	}

	/**
	 * The dialog starts at the iterator's current position. show() uses the iterator afterwards
	 * for Previous/Next.
	 */
	public void setIterator(IDialogIterator aoIterator) throws Exception {
		moIterator = aoIterator;
		setDialogKey(moIterator.current());
	}

	public void setConnection(String asConnection) {
		msConnection = asConnection;
	}

	public void setDialogKey(IDialogKey aoKey) throws Exception {
		CBusinessFactory loFactory;

		// This can run before opened() has set moFactory, so the factory is then looked up
		// directly.
		if (moFactory == null) {
			loFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
		} else {
			loFactory = moFactory;
		}

		moPKey = loFactory.createPrimaryKey("Task");

		if (aoKey == null) {
			//	new task without iterator
			moPKey.setNewEntityKey(true);
			moIterator = null;
		} else {
			// Only TaskID is copied from the dialog key into the task's primary key.
			moPKey.setAttribute("TaskID", aoKey.getAttribute("TaskID"));
			moPKey.setNewEntityKey(false);
		}
	}

	public void setTitle() throws Exception {
		Object liTaskID = moTask.getProperty("TaskID");

		// A saved task is titled with its ID, for example "Task 42". A task not yet inserted has
		// no ID and shows "Task <new>".
		if (liTaskID != null) {
			super.setTitle("Task " + liTaskID.toString());
		} else {
			super.setTitle("Task <new>");
		}
	}
}
