// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import quaravia.jroots.business.CUpdateFailedException;
import quaravia.jroots.exception.CException;

/**
 * Editable rows of one query. Row states are bits: 2 modified, 4 new, 8 deleted. update writes
 * the changes to the update table by its primary key, read from the database's metadata.
 */
public class CDataStore extends CViewStore implements IDataStore
{
	private static final int ROW_MODIFIED = 2;
	private static final int ROW_NEW = 4;
	private static final int ROW_DELETED = 8;
	private static Logger moLogger = Logger.getLogger(CDataStore.class);

	private String msUpdateTable;
	private String[] msUpdatableColumns;
	private boolean mbHideDeletedRows;

	CDataStore(String asSQL, boolean abPrepared, List aoMappings, boolean abHideDeletedRows)
	{
		super(asSQL, abPrepared, aoMappings, 0, 0);
		mbHideDeletedRows = abHideDeletedRows;
	}

	/**
	 * A store for the same query and table, without rows.
	 */
	public CDataStore copyStore()
	{
		CDataStore loCopy = new CDataStore(msSQL, mbPrepared, moMappings, mbHideDeletedRows);

		loCopy.msUpdateTable = msUpdateTable;
		loCopy.msUpdatableColumns = msUpdatableColumns;
		return loCopy;
	}

	public void setUpdateTable(String asTable)
	{
		msUpdateTable = asTable;
	}

	public void setUpdatableColumns(String[] asColumns)
	{
		msUpdatableColumns = asColumns;
	}

	/**
	 * With true (the default) deleted rows leave the numbering; with false they keep their number.
	 */
	public void setHideDeletedRows(boolean abHide)
	{
		mbHideDeletedRows = abHide;
		invalidate();
	}

	protected List visibleRows()
	{
		if (!mbHideDeletedRows)
			return moRows;

		List loRows = new ArrayList();
		for (int i = 0; i < moRows.size(); i++)
		{
			if ((((CRow) moRows.get(i)).miState & ROW_DELETED) == 0)
				loRows.add(moRows.get(i));
		}
		return loRows;
	}

	public void setColumn(int aiRow, String asColumn, Object aoValue)
	{
		CRow loRow = getRow(aiRow);
		int liColumn = columnIndex(asColumn);

		// The values as read are kept for the WHERE clause of the update.
		if (loRow.moOriginal == null && (loRow.miState & ROW_NEW) == 0)
			loRow.moOriginal = loRow.moValues.clone();
		loRow.moValues[liColumn] = aoValue;
		loRow.miState |= ROW_MODIFIED;
	}

	/**
	 * Appends an empty new row and returns its number.
	 */
	public int insertRow()
	{
		moRows.add(new CRow(new Object[msColumns.length], ROW_NEW));
		invalidate();
		return getRowCount();
	}

	/**
	 * Marks the row deleted; update removes it.
	 */
	public void deleteRow(int aiRow)
	{
		getRow(aiRow).miState |= ROW_DELETED;
		invalidate();
	}

	public boolean checkRowState(int aiRow, int aiFlags)
	{
		return (getRow(aiRow).miState & aiFlags) != 0;
	}

	/**
	 * Writes new rows as INSERT, changed rows as UPDATE and deleted rows as DELETE, then takes the
	 * rows as stored. An UPDATE or DELETE that matches no row throws with wereRecordsFound()
	 * false.
	 */
	public void update(CConnection aoConn) throws CUpdateFailedException
	{
		try
		{
			Connection loConn = aoConn.getConnection();
			int[] liKeys = null;
			int[] liWritten = writtenColumns();

			for (int i = 0; i < moRows.size(); i++)
			{
				CRow loRow = (CRow) moRows.get(i);
				boolean lbNew = (loRow.miState & ROW_NEW) != 0;

				if (loRow.miState == 0 || (lbNew && (loRow.miState & ROW_DELETED) != 0))
					continue;
				if (liKeys == null && !lbNew)
					liKeys = keyColumns(loConn);

				Object[] loWhere = loRow.moOriginal != null ? loRow.moOriginal : loRow.moValues;
				if ((loRow.miState & ROW_DELETED) != 0)
					execute(loConn, "DELETE FROM " + msUpdateTable + " WHERE " + list(liKeys, " = ?", " AND "),
							null, null, liKeys, loWhere);
				else if (lbNew)
					execute(loConn, "INSERT INTO " + msUpdateTable + " (" + list(liWritten, "", ", ") + ") VALUES ("
							+ marks(liWritten.length) + ")", liWritten, loRow.moValues, null, null);
				else
					execute(loConn, "UPDATE " + msUpdateTable + " SET " + list(liWritten, " = ?", ", ") + " WHERE "
							+ list(liKeys, " = ?", " AND "), liWritten, loRow.moValues, liKeys, loWhere);
			}
		}
		catch (CUpdateFailedException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new CUpdateFailedException(ex);
		}

		// Everything is written: deleted rows go, the others are unchanged rows now.
		for (int i = moRows.size() - 1; i >= 0; i--)
		{
			CRow loRow = (CRow) moRows.get(i);

			if ((loRow.miState & ROW_DELETED) != 0)
				moRows.remove(i);
			loRow.miState = 0;
			loRow.moOriginal = null;
		}
		invalidate();
	}

	private void execute(Connection aoConn, String asSQL, int[] aiColumns, Object[] aoValues, int[] aiKeys,
			Object[] aoKeyValues) throws Exception
	{
		PreparedStatement loPS = aoConn.prepareStatement(asSQL);
		int liParam = 1;

		try
		{
			for (int i = 0; aiColumns != null && i < aiColumns.length; i++)
				setParameter(loPS, liParam++, aoValues[aiColumns[i]], miTypes[aiColumns[i]]);
			for (int i = 0; aiKeys != null && i < aiKeys.length; i++)
				setParameter(loPS, liParam++, aoKeyValues[aiKeys[i]], miTypes[aiKeys[i]]);
			moLogger.debug(asSQL);
			if (loPS.executeUpdate() == 0 && aiKeys != null)
				throw new CUpdateFailedException("no row of " + msUpdateTable + " matched: " + asSQL, false);
		}
		finally
		{
			loPS.close();
		}
	}

	/**
	 * The columns written by INSERT and UPDATE: the updatable ones if set, else all.
	 */
	private int[] writtenColumns()
	{
		int[] liColumns;

		if (msUpdatableColumns == null)
		{
			liColumns = new int[msColumns.length];
			for (int i = 0; i < liColumns.length; i++)
				liColumns[i] = i;
		}
		else
		{
			liColumns = new int[msUpdatableColumns.length];
			for (int i = 0; i < liColumns.length; i++)
				liColumns[i] = columnIndex(msUpdatableColumns[i].trim());
		}
		return liColumns;
	}

	/**
	 * The store's columns that form the primary key of the update table.
	 */
	private int[] keyColumns(Connection aoConn) throws Exception
	{
		DatabaseMetaData loMeta = aoConn.getMetaData();
		int liDot = msUpdateTable.lastIndexOf('.');
		String lsSchema = liDot < 0 ? null : msUpdateTable.substring(0, liDot);
		String lsTable = msUpdateTable.substring(liDot + 1);
		TreeMap loKeys = new TreeMap();

		if (loMeta.storesUpperCaseIdentifiers())
		{
			lsSchema = lsSchema == null ? null : lsSchema.toUpperCase();
			lsTable = lsTable.toUpperCase();
		}
		ResultSet loResult = loMeta.getPrimaryKeys(null, lsSchema, lsTable);
		try
		{
			while (loResult.next())
				loKeys.put(Integer.valueOf(loResult.getShort("KEY_SEQ")), loResult.getString("COLUMN_NAME"));
		}
		finally
		{
			loResult.close();
		}
		if (loKeys.isEmpty())
			throw new CException("no primary key known for " + msUpdateTable);

		int[] liKeys = new int[loKeys.size()];
		List loNames = new ArrayList(loKeys.values());
		for (int i = 0; i < liKeys.length; i++)
			liKeys[i] = columnIndex((String) loNames.get(i));
		return liKeys;
	}

	private String list(int[] aiColumns, String asSuffix, String asSeparator)
	{
		StringBuffer loText = new StringBuffer();

		for (int i = 0; i < aiColumns.length; i++)
		{
			if (i > 0)
				loText.append(asSeparator);
			loText.append(msColumns[aiColumns[i]]).append(asSuffix);
		}
		return loText.toString();
	}

	private static String marks(int aiCount)
	{
		StringBuffer loText = new StringBuffer();

		for (int i = 0; i < aiCount; i++)
			loText.append(i == 0 ? "?" : ", ?");
		return loText.toString();
	}
}
