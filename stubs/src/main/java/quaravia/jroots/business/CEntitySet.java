// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CDataStore;
import quaravia.jroots.data.IDataStore;
import quaravia.jroots.data.IDataStoreFactory;

/**
 * A set of entities: the rows of one data store, numbered from 1, read for the set's key. One
 * row listener is told of every change of the rows.
 */
public class CEntitySet implements IEntitySet
{
	private CDataStore moData;
	private IPrimaryKey moKey;
	private IRowListener moListener;

	public CEntitySet()
	{
	}

	public CEntitySet(IDataStore aoData)
	{
		setDataStore(aoData);
	}

	/**
	 * Sets get their stores from the application or copy them, so the factory is not kept.
	 */
	public static void setDataStoreFactory(IDataStoreFactory aoFactory)
	{
	}

	protected void setDataStore(IDataStore aoData)
	{
		moData = (CDataStore) aoData;
	}

	protected IDataStore getDataStore()
	{
		return moData;
	}

	public IPrimaryKey getKey()
	{
		return moKey;
	}

	void setKey(IPrimaryKey aoKey)
	{
		moKey = aoKey;
	}

	/**
	 * A set over a copy of this set's store, for another user of the same business object.
	 */
	CEntitySet createCopy()
	{
		return new CEntitySet(moData.copyStore());
	}

	/**
	 * Reads the rows for the key; a new entity key reads only the column layout.
	 */
	public void activate(CConnection aoConn) throws CActivateFailedException
	{
		try
		{
			if (moKey != null && moKey.isNewEntityKey())
				moData.describe(aoConn);
			else
				retrieve(aoConn);
		}
		catch (Exception ex)
		{
			throw new CActivateFailedException(ex);
		}
	}

	public void retrieve(CConnection aoConn) throws CRetrieveFailedException
	{
		try
		{
			moData.retrieve(aoConn, moKey == null ? null : moKey.getAttributeValues());
		}
		catch (Exception ex)
		{
			throw new CRetrieveFailedException(ex);
		}
	}

	/**
	 * Writes the changed rows to the store's update table.
	 */
	public void update(CConnection aoConn) throws CUpdateFailedException
	{
		moData.update(aoConn);
		changed();
	}

	/**
	 * Releases the set: its row listener is dropped.
	 */
	public void passivate() throws CPassivateFailedException
	{
		moListener = null;
	}

	public int getRowCount()
	{
		return moData.getRowCount();
	}

	public Object getColumn(int aiRow, String asColumn) throws Exception
	{
		return moData.getColumn(aiRow, asColumn);
	}

	public int getColumnCount()
	{
		return moData.getColumnCount();
	}

	public String getColumnName(int aiColumn)
	{
		return moData.getColumnName(aiColumn);
	}

	public Class getColumnClass(int aiColumn)
	{
		return moData.getColumnClass(aiColumn);
	}

	public void setColumn(int aiRow, String asColumn, Object aoValue) throws Exception
	{
		moData.setColumn(aiRow, asColumn, aoValue);
		changed();
	}

	public int insertRow()
	{
		int liRow = moData.insertRow();

		changed();
		return liRow;
	}

	public void deleteRow(int aiRow) throws Exception
	{
		moData.deleteRow(aiRow);
		changed();
	}

	public void addRowListener(IRowListener aoListener)
	{
		moListener = aoListener;
	}

	public void removeRowListener()
	{
		moListener = null;
	}

	private void changed()
	{
		if (moListener != null)
			moListener.rowsChanged();
	}
}
