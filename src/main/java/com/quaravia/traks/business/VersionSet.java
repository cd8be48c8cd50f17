package com.quaravia.traks.business;

import com.quaravia.traks.ServiceNames;

import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CUpdateFailedException;
import quaravia.jroots.business.IPrimaryKey;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CDataStore;
import quaravia.jroots.data.CDataStoreFactory;
import quaravia.jroots.data.CSQLEngine;
import quaravia.jroots.data.IDataStore;
import quaravia.jroots.data.ISequence;
import quaravia.jroots.exception.CException;

/**
 * A set of <code>Version</code> entities that belong to a <code>Project</code>.
 *
 */
public class VersionSet extends CEntitySet {
  public VersionSet() {
    try {
      CSQLEngine loSQLEngine = (CSQLEngine)CServiceProvider.getService(ServiceNames.SQL_ENGINE);
      CDataStoreFactory loDSFactory = (CDataStoreFactory)CServiceProvider.getService(ServiceNames.DATASTORE_FACTORY);

      String lsSQL = loSQLEngine.getSQL("ProjectVersionSet", 0);
      IDataStore loData = (CDataStore)loDSFactory.createObject(lsSQL, true);
      loData.setUpdateTable("dbo.Versions");

      setDataStore(loData);
    }
    catch (Exception ex) {
      // Failures are only recorded, not thrown, so construction always completes, possibly without
      // a data store set.
      CException.record(ex, this);
    }
  }

  /**
   * Assigns new primary keys to inserted rows and deletes the other flagged rows.
   */
  private void setPKey(Object aoProjectID) throws Exception {
    ISequence loSeq = (ISequence)CServiceProvider.getService(ServiceNames.SEQUENCES);
    CDataStore loData = (CDataStore)getDataStore();

    // Hidden rows are made visible so the loop also reaches them; hiding is switched back on once
    // the loop ends, also when it fails.
    loData.setHideDeletedRows(false);

    try {
      for (int i = 1; i <= loData.getRowCount(); i++) {
        // Rows that pass both state checks get this set's ProjectID and a new "Version" sequence ID.
        // Rows that pass only the first check are deleted.
        if (loData.checkRowState(i, 4)) {
          if (loData.checkRowState(i, 2)) {
            Object liID = loSeq.nextObject("Version");

            loData.setColumn(i, "ProjectID", aoProjectID);
            loData.setColumn(i, "VersionID", liID);
          }
          else {
            loData.deleteRow(i);
          }
        }
      }
    }
    finally {
      loData.setHideDeletedRows(true);
    }
  }

  public void update(CConnection aoConn) throws CUpdateFailedException {
    try {
      IPrimaryKey loKey = getKey();
      Object loProjectID = loKey.getAttribute("ProjectID");

      // The ProjectID comes from this set's own key. Keys must be assigned before super.update
      // writes the rows, and failures here become CUpdateFailedException.
      setPKey(loProjectID);
    }
    catch (Exception ex) {
      throw new CUpdateFailedException(ex);
    }

    super.update(aoConn);
  }
}
