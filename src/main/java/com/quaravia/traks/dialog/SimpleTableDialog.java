/*
 * Shows one entity set, fetched through the business factory with the key from setKey, in an
 * editable table and writes edits back over the named connection. opened() resolves the factory
 * and connection and wires the four buttons. show() refetches the set, builds the table model and
 * resets the dirty flag. updating() pushes the set's changes, commits and re-shows. The key,
 * connection name and column lists must be set before the dialog is opened and shown, since
 * opened() and show() read them.
 */
package com.quaravia.traks.dialog;

import com.quaravia.traks.ServiceNames;

import java.awt.event.ActionEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CUpdateFailedException;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.gui.CGuiTools;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.dialog.CDefaultDialog;
import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CDialogTools;
import quaravia.jroots.dialog.CEntitySetTableModel;
import quaravia.jroots.dialog.COpenFailedException;
import quaravia.jroots.dialog.CShowFailedException;
import quaravia.jroots.dialog.IGuiAdapter;
import quaravia.jroots.exception.CException;

public class SimpleTableDialog extends CDefaultDialog
{
  private IGuiAdapter moGA;
  private CConnection moConn;
  private String msConnection;
  private CBusinessFactory moFactory;
  private CDefaultPKey moPKey;
  /**
   * Name of the table widget looked up in show(), updating() and handleDeleteButton().
   */
  private String msTableWidget = "jtData";
  /**
   * Replaced on every show(); the previous set is handed back to the factory first.
   */
  private CEntitySet moData;
  private CEntitySetTableModel moTableModel;
  private String[] msLockedColumns;
  private String[] msExcludedColumns;

  /**
   * Runs before show(), so msConnection must already be set through setConnection.
   */
  protected void opened() throws COpenFailedException
  {
    try
    {
      // Get business object factory
      // ----------------------------------------------------
      moFactory = (CBusinessFactory)CServiceProvider.getService(ServiceNames.BIZ_FACTORY); 
      moGA = getGuiAdapter();
      moConn = CConnection.getConnection(msConnection);

      // register handlers for all buttons of this dialog
      // ----------------------------------------------------
      CDialogTools.createButtonListener(this, "jbUpdate", "handleUpdateButton");
      CDialogTools.createButtonListener(this, "jbCancel", "handleCancelButton");
      CDialogTools.createButtonListener(this, "jbNew", "handleNewButton");
      CDialogTools.createButtonListener(this, "jbDelete", "handleDeleteButton");

      // set dlg focus
      // ----------------------------------------------------      
      moGA.requestFocus("jbCancel");
    }
    catch (Exception ex)
    {
      throw new COpenFailedException(ex);
    }
  }

  /**
   * The previous set is released before the new fetch, so each refresh holds only one set from the
   * factory.
   */
  public void show() throws CShowFailedException
  {
    try
    {
      // Fetch data
      // ----------------------------------------------------  
      moFactory.releaseObject(moData);
      moData = (CEntitySet)moFactory.getObject(moPKey, moConn);

      // Establish model
      // ----------------------------------------------------
      moTableModel = new CEntitySetTableModel(moData, true);
      // A null array means no columns are locked or excluded.
      if (msLockedColumns != null)
      {
        moTableModel.lockColumns(msLockedColumns);
      }
      if (msExcludedColumns != null)
      {
        moTableModel.excludeColumns(msExcludedColumns);
      }
      // Registering the model as row listener lets inserts and deletes made through moData reach
      // the table.
      moData.addRowListener(moTableModel);

      // Look up the table widget by its name
      // ----------------------------------------------------
      JTable loTable = (JTable)getGuiComposite().getWidget(msTableWidget);
      loTable.setModel(moTableModel);
      
      // Size columns to their content
      // ----------------------------------------------------
      CGuiTools.sizeColumns(loTable);
      
      // control buttons
      // ----------------------------------------------------
      if (moData.getRowCount() == 0)
      {
        moGA.setEnabled("jbDelete", false);
      }
      else
      {
        moGA.setEnabled("jbDelete", true);
      }
      super.show();

      // freshly loaded data is not dirty
      // ----------------------------------------------------      
      setDirty(false);
    }
    catch (Exception ex)
    {
      throw new CShowFailedException(ex);
    }
  }

  /**
   * Returns true once the commit has succeeded; the flag is set before show(), so a failure while
   * refreshing still returns true.
   */
  protected boolean updating()
  {
    boolean lbSuccess = false;
    Integer liConHandle = null;

    try
    {

      // flush entered values, in case a cell edit is active
      // ----------------------------------------------------
      JTable loTable = (JTable)getGuiComposite().getWidget(msTableWidget);
      DefaultCellEditor loEditor = (DefaultCellEditor)loTable.getCellEditor();
      if (loEditor != null)
      {
        loEditor.stopCellEditing();
      }

      // perform update to connection, commit and requery
      // ----------------------------------------------------
      liConHandle = moConn.lockConnection();
      moData.update(moConn);
      moConn.commit();
      lbSuccess = true;

      // Refetching makes the table show the committed state and clears the dirty flag.
      show();
      JOptionPane.showMessageDialog(getCoreDialog(), "Changes have been saved.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    // concrete handling of update failures
    // ----------------------------------------------------
    catch (CUpdateFailedException ex)
    {
      moConn.rollback();
      // When the update found its records, the failure is only recorded and no message is shown.
      if (!ex.wereRecordsFound())
      {
        String lsMsg = "Update failed probably because another user has modified data of this dialog before !"; 
        JOptionPane.showMessageDialog(getCoreDialog(), lsMsg, getTitle(), JOptionPane.ERROR_MESSAGE);
      }
      CException.record(ex, this);
    }

    // generic handling of update failures
    // ----------------------------------------------------    
    catch (Exception ex)
    {
      moConn.rollback();
      CException.record(ex, this);
      JOptionPane.showMessageDialog(getCoreDialog(), "Update failed due to internal error !", getTitle(), JOptionPane.ERROR_MESSAGE);
    }
    finally
    {
      moConn.releaseConnection(liConHandle);
    }
    return lbSuccess;
  }

  public void handleUpdateButton(ActionEvent e)
  {
    update();
  }

  public void handleDeleteButton(ActionEvent e)
  {
    try
    {
      int liChoice = JOptionPane.showConfirmDialog(getCoreDialog(), "Delete record ?", getTitle(), JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE);

      // delete record
      // ----------------------------------------------------        
      if (liChoice == JOptionPane.YES_OPTION)
      {
        // Table rows count from 0 while deleteRow receives row + 1; for example, the first
        // selected table row 0 deletes set row 1.
        JTable loTable = (JTable)getGuiComposite().getWidget(msTableWidget);
        int liRow = loTable.getSelectedRow();
        moData.deleteRow(liRow + 1);
        if (moData.getRowCount() == 0)
        {
          moGA.setEnabled("jbDelete", false);
        }
      }
    }
    catch (Exception ex)
    {
      CException.record(ex, this);
    }
  }

  public void handleNewButton(ActionEvent e)
  {
    try
    {
      moData.insertRow();
      // The new row can be deleted, even when Delete was disabled for an empty set.
      moGA.setEnabled("jbDelete", true);
    }
    catch (Exception ex)
    {
      CException.record(ex, this);
    }
  }

  public void handleCancelButton(ActionEvent e)
  {
    close();
  }

  /**
   * Closing is allowed or refused by the result of optionalUpdate().
   */
  protected boolean closing()
  {
    return optionalUpdate();
  }

  protected void cleaningUp()
  {
    // The set goes back to the factory only if opened() got the factory.
    if (moFactory != null)
    {
      moFactory.releaseObject(moData);
      moFactory = null;
    }
    moGA = null;
    moConn = null;
    moData = null;
    moTableModel = null;
  }

  public CDefaultPKey getKey()
  {
    return moPKey;
  }

  public void setLockedColumns(String[] asColumnNames)
  {
    msLockedColumns = asColumnNames;
  }

  public void setExcludedColumns(String[] asColumnNames)
  {
    msExcludedColumns = asColumnNames;
  }

  public void setKey(CDefaultPKey aoKey)
  {
    moPKey = aoKey;
  }

  public void setConnection(String asConnection)
  {
    msConnection = asConnection;
  }

  /**
   * Widened to public so callers outside the hierarchy can set the dirty flag.
   */
  public void setDirty(boolean abIsDirty)
  {
    super.setDirty(abIsDirty);
  }
}
