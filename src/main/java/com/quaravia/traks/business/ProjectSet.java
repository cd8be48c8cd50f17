/*
 * Holds all project rows, loaded from the SQL text registered as "ProjectSet" and written back to
 * dbo.Projects. Before the inherited update writes, setPKey walks the rows, gives qualifying rows
 * a fresh value from the "Project" sequence and deletes the others. Construction errors are
 * recorded, not thrown.
 */
package com.quaravia.traks.business;

import com.quaravia.traks.ServiceNames;

import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CUpdateFailedException;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CDataStore;
import quaravia.jroots.data.CDataStoreFactory;
import quaravia.jroots.data.CSQLEngine;
import quaravia.jroots.data.IDataStore;
import quaravia.jroots.data.ISequence;
import quaravia.jroots.exception.CException;

/**
 * A set of <code>Project</code> entities.
 *
 */
public class ProjectSet extends CEntitySet {
  public ProjectSet() {
    try {
      CSQLEngine loSQLEngine = (CSQLEngine)CServiceProvider.getService(ServiceNames.SQL_ENGINE);
      CDataStoreFactory loDSFactory = (CDataStoreFactory)CServiceProvider.getService(ServiceNames.DATASTORE_FACTORY);

      String lsSQL = loSQLEngine.getSQL("ProjectSet", 0);
      IDataStore loData = (CDataStore)loDSFactory.createObject(lsSQL, false);
      loData.setUpdateTable("dbo.Projects");

      setDataStore(loData);
    }
    catch (Exception ex) {
      CException.record(ex, this);
    }
  }

  /**
   * Assigns new primary keys to inserted rows and deletes the other flagged rows.
   */
  private void setPKey(String asKeyColumn) throws Exception {
    ISequence loSeq = (ISequence)CServiceProvider.getService(ServiceNames.SEQUENCES);
    CDataStore loData = (CDataStore)getDataStore();

    // Shows hidden rows so that the loop reaches every row, as in the module set.
    loData.setHideDeletedRows(false);

    for (int i = 1; i <= loData.getRowCount(); i++) {
      if (loData.checkRowState(i, 4)) {
        if (loData.checkRowState(i, 2)) {
          Object liID = loSeq.nextObject("Project");

          loData.setColumn(i, asKeyColumn, liID);
        }
        else {
          loData.deleteRow(i);
        }
      }
    }

    loData.setHideDeletedRows(true);
  }

  public void update(CConnection aoConn) throws CUpdateFailedException {
    try {
      // Key assignment runs before super.update so that new project rows reach the table with an
      // ID. Any exception from the sequence or the store becomes a CUpdateFailedException.
      setPKey("ProjectID");
    }
    catch (Exception ex) {
      throw new CUpdateFailedException(ex);
    }

    super.update(aoConn);
  }
}
