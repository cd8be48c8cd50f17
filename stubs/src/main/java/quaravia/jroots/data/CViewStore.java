// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only rows of one query, numbered from 1, with named columns numbered from 1 (names match
 * ignoring case). With a chunk size the rows are shown one chunk at a time and the cursor stays
 * open until the last row was read.
 */
public class CViewStore
{
	protected String msSQL;
	protected boolean mbPrepared;
	// Type mappings of the factory: Object[] { int[] { sqlType, precision, scale }, Class }
	protected List moMappings;
	protected int miChunkSize;
	protected int miCapacityIncrement;

	protected String[] msColumns = new String[0];
	protected Class[] moClasses = new Class[0];
	protected int[] miTypes = new int[0];
	private boolean[] mbMapped = new boolean[0];
	private Map moColumnIndex = new HashMap();

	protected ArrayList moRows = new ArrayList();
	private List moVisible;
	private int miOffset;
	private volatile Statement moStatement;
	private ResultSet moResult;

	/**
	 * One row: its values, the values as read (kept from the first change on) and its state bits.
	 */
	protected static class CRow
	{
		protected Object[] moValues;
		protected Object[] moOriginal;
		protected int miState;

		protected CRow(Object[] aoValues, int aiState)
		{
			moValues = aoValues;
			miState = aiState;
		}
	}

	/**
	 * An empty store: no rows, no columns.
	 */
	public CViewStore()
	{
	}

	CViewStore(String asSQL, boolean abPrepared, List aoMappings, int aiChunkSize, int aiCapacityIncrement)
	{
		msSQL = asSQL;
		mbPrepared = abPrepared;
		moMappings = aoMappings;
		miChunkSize = aiChunkSize;
		miCapacityIncrement = aiCapacityIncrement;
	}

	public void retrieve(CConnection aoConn) throws SQLException
	{
		retrieve(aoConn, null);
	}

	/**
	 * Runs the query, binding the values to its parameters in order (missing ones as NULL), and
	 * replaces the rows.
	 */
	public void retrieve(CConnection aoConn, Object[] aoParams) throws SQLException
	{
		close();
		moRows = new ArrayList();
		miOffset = 0;
		invalidate();

		Connection loConn = aoConn.getConnection();
		ResultSet loResult;

		try
		{
			if (mbPrepared)
			{
				PreparedStatement loPS = loConn.prepareStatement(msSQL);
				moStatement = loPS;
				int liCount = loPS.getParameterMetaData().getParameterCount();
				for (int i = 1; i <= liCount; i++)
				{
					Object loValue = (aoParams != null && i <= aoParams.length) ? aoParams[i - 1] : null;
					setParameter(loPS, i, loValue, Types.NULL);
				}
				loResult = loPS.executeQuery();
			}
			else
			{
				moStatement = loConn.createStatement();
				loResult = moStatement.executeQuery(msSQL);
			}
			readColumns(loResult.getMetaData());
			moResult = loResult;
			fetchRows();
		}
		catch (SQLException ex)
		{
			close();
			throw ex;
		}
	}

	/**
	 * Reads only the column layout of the query; the store is left without rows.
	 */
	public void describe(CConnection aoConn) throws SQLException
	{
		close();
		moRows = new ArrayList();
		miOffset = 0;
		invalidate();

		PreparedStatement loPS = aoConn.getConnection().prepareStatement(msSQL);
		try
		{
			readColumns(loPS.getMetaData());
		}
		finally
		{
			loPS.close();
		}
	}

	/**
	 * Binds a value; a java.util.Date goes in as Timestamp, null as NULL of the given type.
	 */
	protected static void setParameter(PreparedStatement aoPS, int aiIndex, Object aoValue, int aiType) throws SQLException
	{
		if (aoValue == null)
			aoPS.setNull(aiIndex, aiType);
		else if (aoValue.getClass() == java.util.Date.class)
			aoPS.setTimestamp(aiIndex, new Timestamp(((java.util.Date) aoValue).getTime()));
		else
			aoPS.setObject(aiIndex, aoValue);
	}

	private void readColumns(ResultSetMetaData aoMeta) throws SQLException
	{
		int liCount = aoMeta.getColumnCount();

		msColumns = new String[liCount];
		moClasses = new Class[liCount];
		miTypes = new int[liCount];
		mbMapped = new boolean[liCount];
		moColumnIndex.clear();
		for (int i = 0; i < liCount; i++)
		{
			msColumns[i] = aoMeta.getColumnLabel(i + 1);
			miTypes[i] = aoMeta.getColumnType(i + 1);
			moClasses[i] = mappedClass(miTypes[i], aoMeta.getPrecision(i + 1), aoMeta.getScale(i + 1));
			mbMapped[i] = moClasses[i] != null;
			if (!mbMapped[i])
			{
				try
				{
					moClasses[i] = Class.forName(aoMeta.getColumnClassName(i + 1));
				}
				catch (ClassNotFoundException ex)
				{
					moClasses[i] = Object.class;
				}
			}
			moColumnIndex.put(msColumns[i].toLowerCase(), Integer.valueOf(i));
		}
	}

	/**
	 * The class a type mapping names for this column type, or null; precision and scale 0 match
	 * any.
	 */
	private Class mappedClass(int aiType, int aiPrecision, int aiScale)
	{
		for (int i = 0; i < moMappings.size(); i++)
		{
			Object[] loMapping = (Object[]) moMappings.get(i);
			int[] liKey = (int[]) loMapping[0];

			if (liKey[0] == aiType
					&& ((liKey[1] == 0 && liKey[2] == 0) || (liKey[1] == aiPrecision && liKey[2] == aiScale)))
				return (Class) loMapping[1];
		}
		return null;
	}

	/**
	 * Reads from the open cursor until the current chunk and one row beyond it are there (all
	 * rows without chunks); the cursor is closed at its end.
	 */
	private void fetchRows() throws SQLException
	{
		int liNeeded = miChunkSize > 0 ? miOffset + miChunkSize + 1 : Integer.MAX_VALUE;

		while (moResult != null && moRows.size() < liNeeded)
		{
			if (!moResult.next())
			{
				close();
				break;
			}
			if (miCapacityIncrement > 0 && moRows.size() % miCapacityIncrement == 0)
				moRows.ensureCapacity(moRows.size() + miCapacityIncrement);

			Object[] loValues = new Object[msColumns.length];
			for (int i = 0; i < loValues.length; i++)
			{
				// A mapped column is read as the class its mapping names.
				if (mbMapped[i])
					loValues[i] = moResult.getObject(i + 1, moClasses[i]);
				else
					loValues[i] = moResult.getObject(i + 1);
			}
			moRows.add(new CRow(loValues, 0));
		}
		invalidate();
	}

	/**
	 * Closes the open cursor and its statement, if any.
	 */
	public void close()
	{
		Statement loStatement = moStatement;

		moStatement = null;
		moResult = null;
		try
		{
			if (loStatement != null)
				loStatement.close();
		}
		catch (SQLException ex)
		{
			// nothing left to do with a statement that cannot be closed
		}
	}

	/**
	 * Cancels the statement that is running, if any.
	 */
	void cancel() throws SQLException
	{
		Statement loStatement = moStatement;

		if (loStatement != null)
			loStatement.cancel();
	}

	protected void invalidate()
	{
		moVisible = null;
	}

	/**
	 * The rows numbered by this store, in order.
	 */
	protected List rows()
	{
		if (moVisible == null)
			moVisible = visibleRows();
		return moVisible;
	}

	/**
	 * All rows, or the rows of the current chunk.
	 */
	protected List visibleRows()
	{
		if (miChunkSize <= 0)
			return moRows;
		return new ArrayList(moRows.subList(miOffset, Math.min(miOffset + miChunkSize, moRows.size())));
	}

	protected CRow getRow(int aiRow)
	{
		return (CRow) rows().get(aiRow - 1);
	}

	/**
	 * Index of the column from 0; an unknown name throws IllegalArgumentException.
	 */
	protected int columnIndex(String asColumn)
	{
		int liColumn = getColumnNumber(asColumn);

		if (liColumn == 0)
			throw new IllegalArgumentException("no column " + asColumn);
		return liColumn - 1;
	}

	/**
	 * Number of the column from 1, or 0 when there is no such column.
	 */
	public int getColumnNumber(String asColumn)
	{
		Integer liIndex = asColumn == null ? null : (Integer) moColumnIndex.get(asColumn.toLowerCase());

		return liIndex == null ? 0 : liIndex.intValue() + 1;
	}

	public int getRowCount()
	{
		return rows().size();
	}

	public Object getColumn(int aiRow, String asColumn)
	{
		return getRow(aiRow).moValues[columnIndex(asColumn)];
	}

	public int getColumnCount()
	{
		return msColumns.length;
	}

	public String getColumnName(int aiColumn)
	{
		return msColumns[aiColumn - 1];
	}

	public Class getColumnClass(int aiColumn)
	{
		return moClasses[aiColumn - 1];
	}

	/**
	 * Reorders the rows (of the current chunk) in place by the column's values; null comes first.
	 */
	public void sortRows(String asColumn, boolean abAscending)
	{
		final int liColumn = columnIndex(asColumn);
		final int liSign = abAscending ? 1 : -1;
		List loRange = miChunkSize > 0 ? moRows.subList(miOffset, Math.min(miOffset + miChunkSize, moRows.size())) : moRows;

		Collections.sort(loRange, new Comparator()
		{
			public int compare(Object aoFirst, Object aoSecond)
			{
				return liSign * compareValues(((CRow) aoFirst).moValues[liColumn], ((CRow) aoSecond).moValues[liColumn]);
			}
		});
		invalidate();
	}

	private static int compareValues(Object aoFirst, Object aoSecond)
	{
		if (aoFirst == null || aoSecond == null)
			return aoFirst == null ? (aoSecond == null ? 0 : -1) : 1;
		if (aoFirst instanceof Comparable && aoFirst.getClass() == aoSecond.getClass())
			return ((Comparable) aoFirst).compareTo(aoSecond);
		return aoFirst.toString().compareTo(aoSecond.toString());
	}

	public boolean hasPreviousChunk()
	{
		return miChunkSize > 0 && miOffset > 0;
	}

	public boolean hasNextChunk()
	{
		return miChunkSize > 0 && moRows.size() > miOffset + miChunkSize;
	}

	public void fetchNextChunk() throws SQLException
	{
		if (hasNextChunk())
		{
			miOffset += miChunkSize;
			fetchRows();
		}
	}

	public void fetchPreviousChunk()
	{
		if (hasPreviousChunk())
		{
			miOffset = Math.max(0, miOffset - miChunkSize);
			invalidate();
		}
	}
}
