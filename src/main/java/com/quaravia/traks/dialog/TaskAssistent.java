/*
 * Lists tasks by project and category: a tree holds every project, each with one child node per
 * category, and selecting a node loads the matching tasks into a table. Tree selection writes
 * ProjectID and CategoryID into the task key, showTasks fetches the task view set on a locked
 * connection, and finishFetch decides whether the lock can go and sets the paging buttons. Next
 * and Previous fetch further chunks of the same set over that still-locked connection. Opening a
 * task hands the task dialog an iterator over the table rows. Table properties are loaded when the
 * model is first built and saved in closing() under the user name of the connection.
 */
package com.quaravia.traks.dialog;

import com.quaravia.traks.ColoredTableCellRenderer;
import com.quaravia.traks.ServiceNames;
import com.quaravia.traks.TablePropertySerializer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CInvalidAttributeException;
import quaravia.jroots.business.IEntitySet;
import quaravia.jroots.business.IPrimaryKey;
import quaravia.jroots.business.IViewSet;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.CTools;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.core.gui.CMouseListener;
import quaravia.jroots.core.gui.IEventHandler;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CDialogManager;
import quaravia.jroots.dialog.CDialogTools;
import quaravia.jroots.dialog.COpenFailedException;
import quaravia.jroots.dialog.CShowFailedException;
import quaravia.jroots.dialog.CTableModelDialogIterator;
import quaravia.jroots.dialog.CTableSortHandler;
import quaravia.jroots.dialog.CViewSetTableModel;
import quaravia.jroots.dialog.IGuiAdapter;
import quaravia.jroots.dialog.component.CTreeLister;
import quaravia.jroots.exception.CException;
import quaravia.jroots.gui.IGuiComposite;

public class TaskAssistent extends CTreeLister implements IEventHandler
{
  private String msConnection;
  private CConnection moConn;
  /**
   * Handle of the lock taken in showTasks; null until the first fetch and released by finishFetch,
   * the next showTasks or closing().
   */
  private boolean mbPendingRows;
  private Integer miConHandle;
  private IGuiAdapter moGA;
  private CBusinessFactory moFactory;
  /**
   * One key object reused for every fetch; valueChanged rewrites its ProjectID and CategoryID.
   */
  private IPrimaryKey moTaskKey;
  private IViewSet moTaskSet;
  private CTableSortHandler moSortHandler;
  private CViewSetTableModel moModel;

  /**
   * Handlers and the sort handler are set up before super.opened() runs.
   */
  protected void opened() throws COpenFailedException
  {
    try
    {
      moGA = getGuiAdapter();
      moFactory = (CBusinessFactory)CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
      moTaskKey = new CDefaultPKey("ProjectTaskSet");

      // dialog buttons
      // ----------------------------------------------------
      CDialogTools.createButtonListener(this, "close", "handleCloseButton");
      CDialogTools.createButtonListener(this, "open", "handleOpenButton");
      CDialogTools.createButtonListener(this, "jbNext", "handleNextButton");
      CDialogTools.createButtonListener(this, "jbPrevious", "handlePreviousButton");

      // handlers for Trees
      // ----------------------------------------------------
      JTree loTree = (JTree)getGuiComposite().getWidget("tree");
      new CMouseListener(loTree, this, "handleTreeMouse");

      // handlers for Tables
      // ----------------------------------------------------
      JTable loTable = (JTable)getGuiComposite().getWidget("table");
      moSortHandler = new CTableSortHandler(loTable);

      super.opened();
    }
    catch (Exception ex)
    {
      throw new COpenFailedException(ex);
    }
  }

  /**
   * The new project tree replaces all children of the tree model's existing root, and
   * nodeStructureChanged makes the tree redraw that subtree.
   */
  protected void show() throws CShowFailedException
  {
    try
    {
      moGA.setEnabled("counter", false);

      JTree loTree = (JTree)getGuiComposite().getWidget("tree");
      DefaultMutableTreeNode loNode = buildTree();
      if (loNode != null)
      {
        DefaultTreeModel loTreeModel = (DefaultTreeModel)loTree.getModel();
        DefaultMutableTreeNode loRootNode = (DefaultMutableTreeNode)loTreeModel.getRoot();
        loRootNode.removeAllChildren();
        loRootNode.add(loNode);
        loTreeModel.nodeStructureChanged(loRootNode);
      }
      // Expands and selects the first visible row so the tree opens on its top node.
      loTree.expandRow(0);
      loTree.setSelectionRow(0);
    }
    catch (Exception ex)
    {
      throw new CShowFailedException(ex);
    }
  }

  /**
   * The lock is kept after the fetch because Next and Previous read further chunks from the same
   * set over this connection.
   */
  private void showTasks()
  {
    // release the previous task set and its locked connection, then fetch anew
    try
    {
      moFactory.releaseObject(moTaskSet);

      if (miConHandle != null)
      {
        moConn.releaseConnection(miConHandle);
      }
      moConn = CConnection.getConnection(msConnection);
      miConHandle = moConn.lockConnection();
      moTaskSet = (IViewSet)moFactory.getObject(moTaskKey, moConn);

      // The model is built only once; later fetches swap the set into it, so renderers and
      // restored table properties stay in place.
      if (moModel == null)
      {
        moModel = createTableModel(moTaskSet);
        restoreColumnWidths();
      }
      else
      {
        moModel.setEntitySet(moTaskSet, false);
      }
      finishFetch();
    }
    catch (Exception ex)
    {
      // Only the set is handed back on failure; the lock taken just before stays held.
      moFactory.releaseObject(moTaskSet);
      CException.record(ex, this);
    }
  }

  private void finishFetch() throws Exception
  {
    // With neither a previous nor a next chunk the whole result is loaded, so the lock is released
    // at once; otherwise it stays for paging.
    if (!moTaskSet.hasPreviousChunk() && !moTaskSet.hasNextChunk())
    {
      moConn.releaseConnection(miConHandle);
    }
    // A fetch leaves no row chosen, so Open waits for the next table selection, which re-enables
    // it.
    moGA.setEnabled("open", false);
    moGA.setEnabled("jbPrevious", moTaskSet.hasPreviousChunk());
    moGA.setEnabled("jbNext", moTaskSet.hasNextChunk());
    // Shows the rows now in the model, for example "25 tasks found".
    moGA.setData("counter", moModel.getRowCount() + " tasks found");
  }

  /**
   * Every category goes under every project, so 2 projects and 3 categories give 6 category nodes.
   * On an exception the nodes built so far are returned, and the sets and connection are released
   * in finally either way.
   */
  private DefaultMutableTreeNode buildTree()
  {
    CTreeListerNode loRootNode = null;
    IEntitySet loProjects = null;
    IEntitySet loCategories = null;
    CConnection loConn = null;

    loRootNode = new CTreeListerNode("Projects");

    try
    {
      loConn = CConnection.getConnection(msConnection);
      loCategories = (IEntitySet)moFactory.getObject("CategorySet", loConn);
      loProjects = (IEntitySet)moFactory.getObject("ProjectSet", loConn);

      // Entity set rows are numbered from 1 up to getRowCount inclusive.
      for (int i = 1; i <= loProjects.getRowCount(); i++)
      {
        // Processing a single project
        // ------------------------------------------------  

        // Get project ID and name of the project
        // ------------------------------------------------
        Object loPID = loProjects.getColumn(i, "ProjectID");
        Object loPName = loProjects.getColumn(i, "Name");

        // Create Children of the root
        // Each child is a project
        // ------------------------------------------------
        CTreeListerNode loProjectNode = new CTreeListerNode(loPName.toString());
        loRootNode.add(loProjectNode);

        for (int j = 1; j <= loCategories.getRowCount(); j++)
        {
          // Processing a single category
          // ------------------------------------------------

          // Get category ID and description
          // ------------------------------------------------
          Object loCID = loCategories.getColumn(j, "CategoryID");
          Object loDescription = loCategories.getColumn(j, "Description");

          // Create Children of a single project
          // Each child is a category of that project
          // ------------------------------------------------
          CTreeListerNode loCatNode = new CTreeListerNode(loDescription.toString());
          // Only category nodes carry keys; root and project nodes have none, which valueChanged
          // relies on.
          loCatNode.addNodeKey("ProjectID", loPID.toString());
          loCatNode.addNodeKey("CategoryID", loCID.toString());
          loProjectNode.add(loCatNode);
        }
      }
    }
    catch (Exception ex)
    {
      CException.record(ex, this);
    }
    finally
    {
      moFactory.releaseObject(loCategories);
      moFactory.releaseObject(loProjects);
      if (loConn != null)
        loConn.releaseConnection();
    }

    return loRootNode;
  }

  public void handleCloseButton(ActionEvent e)
  {
    close();
  }

  public void handleOpenButton(ActionEvent e)
  {
    openTask();
  }

  /**
   * Fetches the next chunk into the same set, then redraws and updates the buttons and counter
   * through finishFetch.
   */
  public void handleNextButton(ActionEvent e)
  {
    try
    {
      moTaskSet.fetchNextChunk();
      moModel.redraw();
      finishFetch();
    }
    catch (Exception ex)
    {
      CException.record(ex, this);
    }
  }

  public void handlePreviousButton(ActionEvent e)
  {
    try
    {
      moTaskSet.fetchPreviousChunk();
      moModel.redraw();
      finishFetch();
    }
    catch (Exception ex)
    {
      CException.record(ex, this);
    }
  }

  public void handleDialogKeys(KeyEvent e)
  {
    // Enter is consumed so the base key handling does not also act on it.
    if (e.getKeyChar() == '\n')
    {
      e.consume();
      openTask();
    }
    else
    {
      super.handleDialogKeys(e);
    }
  }

  public void handleRowMouse(MouseEvent e, int aiType)
  {
    // Only the MOUSE_CLICKED event of a double click opens the task, so one double click opens it
    // once and not also on press or release.
    if (e.getClickCount() == 2 && aiType == MouseEvent.MOUSE_CLICKED)
    {
      openTask();
    }
  }

  /**
   * On the platform's popup trigger the PopupMenu composite is shown at the mouse position within
   * the tree.
   */
  public void handleTreeMouse(MouseEvent e, int aiType)
  {
    if (e.isPopupTrigger())
    {
      try
      {
        JTree loTree = (JTree)getGuiComposite().getWidget("tree");
        IGuiComposite loPopupGui = getGuiManager().getGuiComposite("PopupMenu");
        ((JPopupMenu)loPopupGui.getRootComponent()).show(loTree, e.getX(), e.getY());
      }
      catch (Exception ex)
      {
        CException.record(ex, this, false);
      }
    }
  }

  /**
   * Any change in the table selection enables Open.
   */
  public synchronized void valueChanged(ListSelectionEvent e) throws Exception
  {
    moGA.setEnabled("open", true);
  }

  public synchronized void valueChanged(TreeSelectionEvent e)
  {
    try
    {
      CTreeListerNode loSelectedNode = (CTreeListerNode)e.getPath().getLastPathComponent();
      String lsProjectID = (String)loSelectedNode.getNodeKey("ProjectID");
      String lsCategoryID = (String)loSelectedNode.getNodeKey("CategoryID");
      // A node without both keys (the root or a project) turns the key into a new entity key with
      // both IDs set to -1; a category node sets its own IDs.
      if (CTools.isEmpty(lsProjectID) || CTools.isEmpty(lsCategoryID))
      {
        moTaskKey.setNewEntityKey(true);
        moTaskKey.setAttribute("ProjectID", "-1");
        moTaskKey.setAttribute("CategoryID", "-1");
      }
      else
      {
        moTaskKey.setNewEntityKey(false);
        moTaskKey.setAttribute("ProjectID", lsProjectID);
        moTaskKey.setAttribute("CategoryID", lsCategoryID);
      }
      showTasks();
    }
    catch (CInvalidAttributeException ex)
    {
      CException.record(ex, this);
    }
  }

  private void openTask()
  {
    String[] lsTaskKeys = { "TaskID" };

    try
    {
      JTable loTable = (JTable)getGuiComposite().getWidget("table");
      // Without a selected row there is no task to open.
      if (loTable.getSelectedRow() < 0)
      {
        return;
      }
      CViewSetTableModel loModel = (CViewSetTableModel)loTable.getModel();
      CDialogManager loDialogMan = (CDialogManager)CServiceProvider.getService(ServiceNames.DIALOG_MANAGER);
      TaskDialog loDetails = (TaskDialog)loDialogMan.getDialog(DialogNames.TASK_DIALOG);
      // The iterator starts at the selected row and identifies rows by TaskID, so the task dialog
      // can step through the table from there.
      CTableModelDialogIterator loTaskIterator = new CTableModelDialogIterator(loModel, lsTaskKeys, loTable.getSelectedRow());
      loDetails.setIterator(loTaskIterator);
      loDetails.open();
    }
    catch (Exception ex)
    {
      CException.record(ex, this);
    }
  }

  private CViewSetTableModel createTableModel(IViewSet aoDS) throws Exception
  {
    String[] lsExclude = { "ProjectID", "CategoryID" };
    CViewSetTableModel loModel = new CViewSetTableModel(aoDS);
    loModel.excludeColumns(lsExclude);

    // Looked up after the exclusion, so the index matches the columns the model still shows.
    int liStateColumn = loModel.getColumnNumber("State");

    JTable loTable = (JTable)getGuiComposite().getWidget("table");

    loTable.setModel(loModel);
    int liColumnCount = loModel.getColumnCount();
    // Each column gets its own renderer pointed at the State column, so a whole row turns green
    // when its State is one of the finished values.
    for (int i = 0; i < liColumnCount; i++)
    {
      String lsColumn = loModel.getColumnName(i);
      TableColumn loColumn = loTable.getColumn(lsColumn);

      // on every column, set a renderer which colors the row
      // if the State column holds one of the values below
      // ------------------------------------------------
      ColoredTableCellRenderer loR = new ColoredTableCellRenderer(new Color(205, 255, 202), liStateColumn);

      // Add the finished states to the renderer.
      // ------------------------------------------------
      loR.addValue("done");
      loR.addValue("done & verified");
      loR.addValue("closed");

      // set the renderer for the actual column
      // ------------------------------------------------
      loColumn.setCellRenderer(loR);
    }

    return loModel;
  }

  /**
   * Reads the table properties stored for the connection's user under the name "TaskAssistent" on
   * a separate connection, released in finally.
   */
  private void restoreColumnWidths()
  {
    CConnection loConn = null;
    try
    {
      JTable loTable = (JTable)getGuiComposite().getWidget("table");

      loConn = CConnection.getConnection(msConnection);
      TablePropertySerializer loSer = new TablePropertySerializer();
      loSer.load(loConn.getUserName(), loTable, "TaskAssistent", loConn);
    }
    catch (Exception ex)
    {
      CException.record(ex, this, false);
    }
    finally
    {
      if (loConn != null)
      {
        loConn.releaseConnection();
      }
    }
  }

  /**
   * Releases the paging lock and saves the table properties under the same name
   * restoreColumnWidths reads; any failure is only recorded and true is always returned.
   */
  protected boolean closing()
  {
    CConnection loConn = null;
    try
    {
      moConn.releaseConnection(miConHandle);

      JTable loTable = (JTable)getGuiComposite().getWidget("table");
      loConn = CConnection.getConnection(msConnection);
      TablePropertySerializer loSer = new TablePropertySerializer();
      loSer.save(loConn.getUserName(), loTable, "TaskAssistent", loConn);
      loConn.commit();
    }
    catch (Exception ex)
    {
      CException.record(ex, this, false);
    }
    finally
    {
      if (loConn != null)
      {
        loConn.releaseConnection();
      }
    }
    return true;
  }

  /**
   * Fields are cleared in finally even when releasing the set or removing the sort handler fails.
   */
  protected void cleaningUp()
  {
    try
    {
      JTree loTree = (JTree)getGuiComposite().getWidget("tree");
      loTree.clearSelection();
      if (moFactory != null)
        moFactory.releaseObject(moTaskSet);
      CEventListener.removeListener(moSortHandler);
    }
    catch (Exception ex)
    {
      CException.record(ex, this);
    }
    finally
    {
      moTaskSet = null;
      moGA = null;
      moFactory = null;
      moModel = null;
      moTaskKey = null;
    }
  }

  /**
   * The model passed in must be a CViewSetTableModel, as the cast requires.
   */
  protected void cleanUpModel(AbstractTableModel aoModel)
  {
    ((CViewSetTableModel)aoModel).cleanUp();
  }

  public void setConnection(String asConnection)
  {
    msConnection = asConnection;
  }

  public void handlerRemoved(CEventListener aoHandler)
  {
  }

}
