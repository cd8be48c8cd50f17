/*
 * Stores and restores per-user column widths of a Swing table in the TableColumns table, keyed by
 * user ID and table name. load applies each stored width as a column's preferred width and deletes
 * rows it cannot apply. save updates stored rows and inserts rows for new columns.
 */
package com.quaravia.traks;

import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CDataStore;
import quaravia.jroots.data.IDataStoreFactory;
import quaravia.jroots.data.ISequence;
import quaravia.jroots.exception.CException;

/**
 * Saves and reads column widths of JTable instances to/from the database.
 */
public class TablePropertySerializer
{

	public void load(String asUserID, JTable aoTable, String asTableID, CConnection aoConn) throws Exception
	{
		String lsColName;
		Integer loValue;
		TableColumn loColumn;
		boolean lbUpdate = false;

		IDataStoreFactory loDSFactory = (IDataStoreFactory) CServiceProvider
				.getService(ServiceNames.DATASTORE_FACTORY);

		CDataStore loDS = (CDataStore) loDSFactory
				.createObject("SELECT * FROM dbo.TableColumns WHERE UserID = '" + quote(asUserID)
						+ "' AND TableName = '" + quote(asTableID) + "'", false);
		loDS.setHideDeletedRows(false);
		loDS.retrieve(aoConn);

		// DataStore rows are numbered from 1, so the loop runs from 1 through getRowCount
		// inclusive.
		for (int i = 1; i <= loDS.getRowCount(); i++)
		{
			lsColName = (String) loDS.getColumn(i, "ColumnName");
			loValue = (Integer) loDS.getColumn(i, "ColumnWidth");

			// JTable.getColumn throws IllegalArgumentException for an unknown name, and a null
			// ColumnWidth throws NullPointerException at intValue; either one marks the row for
			// deletion.
			try
			{
				// validate column name, delete from DataStore if corrupt
				loColumn = aoTable.getColumn(lsColName);
				loColumn.setPreferredWidth(loValue.intValue());
			}
			catch (Exception ex)
			{
				loDS.deleteRow(i);
				lbUpdate = true;
			}
		}

		// Writes back only when a row was deleted; a failed write is recorded rather than thrown,
		// so the widths already applied stay.
		if (lbUpdate)
		{
			try
			{
				// flush in case of corrupt columns
				loDS.setUpdateTable("dbo.TableColumns");
				loDS.update(aoConn);
				aoConn.commit();
			}
			catch (Exception ex)
			{
				CException.record(ex, this, false);
			}
		}
	}

	public void save(String asUserID, JTable aoTable, String asTableID, CConnection aoConn) throws Exception
	{
		String lsColName;
		int liRow;
		Object liID = null;
		TableColumn loColumn;
		Integer loRow;
		Integer loValue;
		ISequence loSeq = (ISequence) CServiceProvider.getService(ServiceNames.SEQUENCES);
		IDataStoreFactory loDSFactory = (IDataStoreFactory) CServiceProvider
				.getService(ServiceNames.DATASTORE_FACTORY);

		CDataStore loDS = (CDataStore) loDSFactory
				.createObject("SELECT * FROM dbo.TableColumns WHERE UserID = '" + quote(asUserID)
						+ "' AND TableName = '" + quote(asTableID) + "'", false);
		loDS.setUpdateTable("dbo.TableColumns");
		loDS.retrieve(aoConn);

		// check for existent columns
		HashMap loColMap = new HashMap();
		for (int i = 1; i <= loDS.getRowCount(); i++)
			loColMap.put(loDS.getColumn(i, "ColumnName"), new Integer(i));

		for (int i = 0; i < aoTable.getColumnCount(); i++)
		{
			lsColName = aoTable.getColumnName(i);
			loColumn = aoTable.getColumn(lsColName);
			loRow = (Integer) loColMap.get(lsColName);

			if (loRow == null)
			{
				liID = loSeq.nextObject("UserSetting");
				liRow = loDS.insertRow();
				loDS.setColumn(liRow, "UserSetting", liID);
				loDS.setColumn(liRow, "UserID", asUserID);
				loDS.setColumn(liRow, "TableName", asTableID);
				loDS.setColumn(liRow, "ColumnName", lsColName);
			}
			else
				liRow = loRow.intValue();

			// getWidth is the current width, which load later applies as the preferred width.
			loValue = new Integer(loColumn.getWidth());

			loDS.setColumn(liRow, "ColumnWidth", loValue);
		}

		loDS.update(aoConn);
	}

	// escapes single quotes for use inside an SQL string literal
	private static String quote(String asValue)
	{
		return String.valueOf(asValue).replace("'", "''");
	}
}
