/*
 * Represents one row of dbo.Tasks together with three child sets, for attachments, workflow steps
 * and bug data. activate obtains these sets from the business factory and passivate releases them.
 * retrieve and addWorkflowStep set the cached state in miStateID. On insert, beforeInsert draws
 * TaskID from the "Task" sequence, and afterInsert copies it into the child rows. update writes
 * the task first and then its children. delete empties the children before deleting the task.
 * activate must run before any method that touches a child set.
 */
package com.quaravia.traks.business;

import com.quaravia.traks.ServiceNames;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import quaravia.jroots.business.CActivateFailedException;
import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultEntity;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CPassivateFailedException;
import quaravia.jroots.business.CRetrieveFailedException;
import quaravia.jroots.business.CUpdateFailedException;
import quaravia.jroots.business.IEntitySet;
import quaravia.jroots.business.IPrimaryKey;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CSQLEngine;
import quaravia.jroots.data.ISequence;
import quaravia.jroots.exception.CException;

/**
 * A TRAKS task.
 *
 */
public class Task extends CDefaultEntity {
  /**
   * These are compared with the StateID and CategoryID values. CATEGORY_BUG decides whether a bug
   * data row is kept.
   */
  public static final Integer STATE_DONE = new Integer(4);
  public static final Integer STATE_DONE_VERIFIED = new Integer(5);
  public static final Integer STATE_RECORDED = new Integer(2);
  public static final Integer STATE_NONE = new Integer(0);
  public static final Integer CATEGORY_BUG = new Integer(1);
  public static final Integer CATEGORY_PROBLEM = new Integer(8);

  /**
   * Loaded in the constructor and used in activate to build the data store on the caller's
   * connection.
   */
  private String msSQL;
  /**
   * Null until retrieve or addWorkflowStep assigns it.
   */
  private Integer miStateID;
  private CBusinessFactory moBizFactory;
  private CEntitySet moWorkflow;
  private CEntitySet moAttachments;
  private CEntitySet moBugData;

  public Task() {
    try {
      CSQLEngine loSQLEngine = (CSQLEngine)CServiceProvider.getService(ServiceNames.SQL_ENGINE);
      msSQL = loSQLEngine.getSQL("Task", 0);

      setPersistName("dbo.Tasks");

      // StateID is read-only because no setter is bound. It is served from miStateID, not from the
      // task row.
      bindProperty("StateID", Integer.class, "getState", null);

      // Workaround is not a task column. It lives in row 1 of the bug data set.
      bindProperty("Workaround", String.class, "getWorkaround", "setWorkaround");
    }
    catch (Exception ex) {
      CException.record(ex, this);
    }
  }

  public void activate(CConnection aoConn) throws CActivateFailedException {
    try {
      moBizFactory = (CBusinessFactory)CServiceProvider.getService(ServiceNames.BIZ_FACTORY);

      createDataStore(msSQL, aoConn);

      super.activate(aoConn);

      // The new-task flag is copied into each child key so that a new task gets new, empty child
      // sets. Their TaskID is the value before beforeInsert, which afterInsert later overwrites.
      boolean lbNewTask = getKey().isNewEntityKey();

      // Create attachments subset.
      IPrimaryKey loKey = new CDefaultPKey("TaskAttachments");
      loKey.setAttribute("TaskID", getProperty("TaskID"));
      loKey.setNewEntityKey(lbNewTask);

      moAttachments = (CEntitySet)moBizFactory.getObject(loKey, aoConn);

      // Create workflow subset.
      loKey = new CDefaultPKey("WorkflowSet");
      loKey.setAttribute("TaskID", getProperty("TaskID"));
      loKey.setNewEntityKey(lbNewTask);

      moWorkflow = (CEntitySet)moBizFactory.getObject(loKey, aoConn);

      // Create bug subset.
      loKey = new CDefaultPKey("BugSet");
      loKey.setAttribute("TaskID", getProperty("TaskID"));
      loKey.setNewEntityKey(lbNewTask);

      moBugData = (CEntitySet)moBizFactory.getObject(loKey, aoConn);

      // A new task starts with a first workflow step STATE_RECORDED by the connection's user, so
      // getState returns 2 right away.
      if (getKey().isNewEntityKey()) {
        addWorkflowStep(STATE_RECORDED, aoConn.getUserName());
      }
    }
    catch (Exception ex) {
      throw new CActivateFailedException(ex);
    }
  }

  public void passivate() throws CPassivateFailedException {
    // Each child is handed back and its reference cleared. Until the next activate, any child-set
    // method fails.
    moBizFactory.releaseObject(moWorkflow);
    moBizFactory.releaseObject(moAttachments);
    moBizFactory.releaseObject(moBugData);

    moBizFactory = null;
    moWorkflow = null;
    moAttachments = null;
    moBugData = null;

    super.passivate();
  }

  public void retrieve(CConnection aoConn) throws CRetrieveFailedException {

    IEntitySet loState = null;

    // The inherited retrieve runs first. The task's key is then used to load a TaskState set that
    // is held only for this call.
    super.retrieve(aoConn);

    try {
      // Also retrieve the current workflow state.
      CDefaultPKey loKey = new CDefaultPKey("TaskState");
      loKey.setAttribute("TaskID", getKey().getAttribute("TaskID"));

      loState = (IEntitySet)moBizFactory.getObject(loKey, aoConn);

      // Row 1 is taken as the current state. An empty result gives STATE_NONE, which is 0.
      if (loState.getRowCount() > 0) {
        miStateID = (Integer)loState.getColumn(1, "StateID");
      }
      else {
        // No workflow state recorded.
        miStateID = STATE_NONE;
      }
    }
    catch (Exception ex) {
      throw new CRetrieveFailedException(ex);
    }
    finally {
      moBizFactory.releaseObject(loState);
    }
  }

  public CEntitySet getWorkflow() {
    return moWorkflow;
  }

  public CEntitySet getAttachmentSet() {
    return moAttachments;
  }

  /**
   * Scans by AttachmentID and deletes only the first match. An ID that is not found changes
   * nothing. The deletion is written on the next update.
   */
  public void removeAttachment(Integer aiID) throws Exception {
    for (int i = 1; i <= moAttachments.getRowCount(); i++) {
      if (moAttachments.getColumn(i, "AttachmentID").equals(aiID)) {
        moAttachments.deleteRow(i);
        break;
      }
    }
  }

  /**
   * Reads Data straight through JDBC because the attachments set does not carry the binary column.
   */
  public Blob getAttachment(Integer aiID, CConnection aoConn) throws Exception {
    PreparedStatement loPS = aoConn.getConnection().prepareStatement("SELECT Data FROM dbo.Attachments WHERE AttachmentID = ?");

    try {
      loPS.setObject(1, aiID);
      ResultSet loRS = loPS.executeQuery();
      loRS.next();

      return loRS.getBlob(1);
    }
    finally {
      // Closing the statement closes its result set too.
      loPS.close();
    }
  }

  public void addAttachment(String asDescription, InputStream aoData, CConnection aoConn) throws Exception {
    Object liID = null;

    ISequence loSeq = (ISequence)CServiceProvider.getService(ServiceNames.SEQUENCES);
    liID = loSeq.nextObject("Attachment");

    int liRow = moAttachments.insertRow();

    moAttachments.setColumn(liRow, "AttachmentID", liID);
    moAttachments.setColumn(liRow, "InsertDate", new Date());
    moAttachments.setColumn(liRow, "TaskID", getProperty("TaskID"));
    moAttachments.setColumn(liRow, "Description", asDescription);

    // The whole attachments set is written here, including any other pending changes, so that the
    // new row exists in dbo.Attachments before the UPDATE below stores its Data.
    updateAttachments(aoConn);

    // Now update Attachments Data.
    PreparedStatement loPS = aoConn.getConnection().prepareStatement("UPDATE dbo.Attachments SET Data = ? WHERE AttachmentID = ?");

    try {
      // The stream is read to its end; available() may count only a part of it.
      loPS.setBinaryStream(1, aoData);
      loPS.setObject(2, liID);
      loPS.executeUpdate();
    }
    finally {
      loPS.close();
    }
  }

  /**
   * The step is added only in memory and is written when the task is updated. miStateID follows
   * the new state at once.
   */
  public void addWorkflowStep(Integer aiState, String asDeveloper) throws Exception {
    Object liID = null;

    ISequence loSeq = (ISequence)CServiceProvider.getService(ServiceNames.SEQUENCES);
    liID = loSeq.nextObject("Workflow", true);

    int liRow = moWorkflow.insertRow();
    moWorkflow.setColumn(liRow, "Developer", asDeveloper);
    moWorkflow.setColumn(liRow, "FlowDate", new Date());
    moWorkflow.setColumn(liRow, "StateID", aiState);
    moWorkflow.setColumn(liRow, "TaskID", getProperty("TaskID"));
    moWorkflow.setColumn(liRow, "FlowID", liID);

    miStateID = aiState;
  }

  protected void beforeInsert(CConnection aoConn) throws Exception {
    Object liTaskID = null;
    ISequence loSeq = (ISequence)CServiceProvider.getService(ServiceNames.SEQUENCES);
    // The ID is set before the row is inserted, so the task row carries it.
    liTaskID = loSeq.nextObject("Task");
    setProperty("TaskID", liTaskID);
  }

  /**
   * The child rows were keyed during activate with the task's earlier TaskID. Each workflow and
   * attachment row, and bug row 1, now receive the inserted ID.
   */
  protected void afterInsert(CConnection aoConn) throws Exception {
    Integer liTaskID = (Integer)getProperty("TaskID");

    for (int i = 1; i <= moWorkflow.getRowCount(); i++) {
      moWorkflow.setColumn(i, "TaskID", liTaskID);
    }

    for (int i = 1; i <= moAttachments.getRowCount(); i++) {
      moAttachments.setColumn(i, "TaskID", liTaskID);
    }

    if (moBugData.getRowCount() > 0) {
      moBugData.setColumn(1, "TaskID", liTaskID);
    }
  }

  /**
   * Writes the three child sets, which carries out the row deletions made in delete.
   */
  protected void beforeDelete(CConnection aoConn) throws Exception {
    moWorkflow.update(aoConn);
    moBugData.update(aoConn);
    updateAttachments(aoConn);
  }

  public void delete(CConnection aoConn) throws CUpdateFailedException {
    try {
      // Row 1 is removed each time, and the loop stops when getRowCount reaches 0.
      while (moWorkflow.getRowCount() > 0) {
        moWorkflow.deleteRow(1);
      }

      while (moAttachments.getRowCount() > 0) {
        moAttachments.deleteRow(1);
      }

      if (moBugData.getRowCount() > 0) {
        moBugData.deleteRow(1);
      }

      super.delete(aoConn);
    }
    catch (Exception ex) {
      throw new CUpdateFailedException(ex);
    }
  }

  private void updateAttachments(CConnection aoConn) throws CUpdateFailedException {
    moAttachments.update(aoConn);
  }

  public void update(CConnection aoConn) throws CUpdateFailedException {
    try {
      // The task row is written first. For a new task this is where TaskID is assigned.
      super.update(aoConn);

      // If task type is no longer bug, delete the row in the BugData entity set.
      if (moBugData.getRowCount() > 0) {
        Integer liCatID = (Integer)getProperty("CategoryID");

        // For example, a task moved from category 1 to 8 loses its bug row. The deletion is
        // written by the moBugData.update below.
        if (liCatID.intValue() != CATEGORY_BUG.intValue()) {
          moBugData.deleteRow(1);
        }
      }

      // A deleted task skips this step because its children were handled along the delete path.
      if (!isDeleted()) {
        moWorkflow.update(aoConn);
        moBugData.update(aoConn);
        updateAttachments(aoConn);
      }
    }
    catch (CUpdateFailedException ex) {
      // Rethrown as it is so that it is not wrapped a second time.
      throw ex;
    }
    catch (Exception ex) {
      throw new CUpdateFailedException(ex);
    }
  }

  public Integer getState() {
    return miStateID;
  }

  public void setWorkaround(String asWorkaround) {
    try {
      // The single bug row is created on demand. TaskID is refreshed on each call, and errors are
      // recorded rather than thrown.
      if (moBugData.getRowCount() == 0) {
        moBugData.insertRow();
      }

      moBugData.setColumn(1, "Workaround", asWorkaround);
      moBugData.setColumn(1, "TaskID", getProperty("TaskID"));
    }
    catch (Exception ex) {
      CException.record(ex, this);
    }
  }

  public String getWorkaround() {
    String lsWorkaround = null;

    try {
      // Returns null when the task has no bug row or when reading the row fails.
      if (moBugData.getRowCount() > 0) {
        lsWorkaround = (String)moBugData.getColumn(1, "Workaround");
      }
    }
    catch (Exception ex) {
      CException.record(ex, this);
    }

    return lsWorkaround;
  }
}
