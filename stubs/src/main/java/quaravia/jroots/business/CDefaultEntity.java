// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import java.util.HashMap;
import java.util.Map;

import quaravia.jroots.core.IPropertyBag;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CDataStore;
import quaravia.jroots.data.IDataStore;
import quaravia.jroots.data.IDataStoreFactory;
import quaravia.jroots.exception.CException;

/**
 * An entity: row 1 of a data store, read for the entity's key. Its properties are the row's
 * columns and bound properties served by getter and setter methods of the entity.
 */
public class CDefaultEntity implements IEntity, IPropertyBag
{
	private static IDataStoreFactory moFactory;

	private CDataStore moData;
	private IPrimaryKey moKey;
	private String msPersistName;
	// name to Object[] { Class type, String getter, String setter }
	private Map moBindings = new HashMap();
	private boolean mbDeleted;

	public CDefaultEntity()
	{
	}

	/**
	 * The factory of the stores made by createDataStore.
	 */
	public static void setDataStoreFactory(IDataStoreFactory aoFactory)
	{
		moFactory = aoFactory;
	}

	public void setDataStore(IDataStore aoData)
	{
		moData = (CDataStore) aoData;
		if (msPersistName != null)
			moData.setUpdateTable(msPersistName);
	}

	/**
	 * The table update and delete write to; setDataStore passes it to the store.
	 */
	protected void setPersistName(String asTable)
	{
		msPersistName = asTable;
	}

	/**
	 * A property served by the public methods asGetter and asSetter (null: read-only) of this
	 * entity.
	 */
	protected void bindProperty(String asName, Class aoType, String asGetter, String asSetter)
	{
		moBindings.put(asName, new Object[] { aoType, asGetter, asSetter });
	}

	/**
	 * Makes this entity's store for the query (with ? for the key); activate reads its column
	 * layout, so the connection is not used here.
	 */
	protected void createDataStore(String asSQL, CConnection aoConn) throws Exception
	{
		setDataStore((IDataStore) moFactory.createObject(asSQL, true));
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
	 * An entity over a copy of this entity's store, for another user of the same business object.
	 */
	CDefaultEntity createCopy()
	{
		CDefaultEntity loCopy = new CDefaultEntity();

		loCopy.msPersistName = msPersistName;
		loCopy.setDataStore(moData.copyStore());
		return loCopy;
	}

	public boolean isDeleted()
	{
		return mbDeleted;
	}

	/**
	 * The bound property's value, else the column's value in row 1 (null without a row).
	 */
	public Object getProperty(String asName) throws Exception
	{
		Object[] loBinding = (Object[]) moBindings.get(asName);

		if (loBinding != null)
			return getClass().getMethod((String) loBinding[1]).invoke(this);
		if (moData.getRowCount() == 0)
			return null;
		return moData.getColumn(1, asName);
	}

	public void setProperty(String asName, Object aoValue) throws Exception
	{
		Object[] loBinding = (Object[]) moBindings.get(asName);

		if (loBinding == null)
			moData.setColumn(1, asName, aoValue);
		else if (loBinding[2] == null)
			throw new CException("property " + asName + " is read-only");
		else
			getClass().getMethod((String) loBinding[2], (Class) loBinding[0]).invoke(this, aoValue);
	}

	/**
	 * The bound property's type, else the column's class, else null.
	 */
	public Class getPropertyType(String asName)
	{
		Object[] loBinding = (Object[]) moBindings.get(asName);

		if (loBinding != null)
			return (Class) loBinding[0];
		int liColumn = moData == null ? 0 : moData.getColumnNumber(asName);
		return liColumn == 0 ? null : moData.getColumnClass(liColumn);
	}

	/**
	 * True when the value is null or blank.
	 */
	public boolean isEmpty(String asName) throws Exception
	{
		Object loValue = getProperty(asName);

		return loValue == null || loValue.toString().trim().length() == 0;
	}

	/**
	 * Reads the row for the key; for a new entity key the entity gets one empty new row.
	 */
	public void activate(CConnection aoConn) throws CActivateFailedException
	{
		try
		{
			if (moKey != null && moKey.isNewEntityKey())
			{
				if (moData.getColumnCount() == 0)
					moData.describe(aoConn);
				moData.insertRow();
			}
			else
				retrieve(aoConn);
		}
		catch (Exception ex)
		{
			throw new CActivateFailedException(ex);
		}
	}

	public void passivate() throws CPassivateFailedException
	{
		mbDeleted = false;
	}

	public void retrieve(CConnection aoConn) throws CRetrieveFailedException
	{
		try
		{
			moData.retrieve(aoConn, moKey == null ? null : moKey.getAttributeValues());
			mbDeleted = false;
		}
		catch (Exception ex)
		{
			throw new CRetrieveFailedException(ex);
		}
	}

	/**
	 * Writes the entity: a deleted one is deleted (after beforeDelete), a new one inserted
	 * (between beforeInsert and afterInsert), a changed one updated.
	 */
	public void update(CConnection aoConn) throws CUpdateFailedException
	{
		try
		{
			if (mbDeleted)
			{
				beforeDelete(aoConn);
				if (moData.getRowCount() > 0)
					moData.deleteRow(1);
				moData.update(aoConn);
			}
			else if (moData.getRowCount() > 0 && moData.checkRowState(1, 4))
			{
				beforeInsert(aoConn);
				moData.update(aoConn);
				afterInsert(aoConn);
			}
			else
				moData.update(aoConn);
		}
		catch (CUpdateFailedException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new CUpdateFailedException(ex);
		}
	}

	/**
	 * Marks the entity deleted; the next update deletes it.
	 */
	public void delete(CConnection aoConn) throws CUpdateFailedException
	{
		mbDeleted = true;
	}

	protected void beforeInsert(CConnection aoConn) throws Exception
	{
	}

	protected void afterInsert(CConnection aoConn) throws Exception
	{
	}

	protected void beforeDelete(CConnection aoConn) throws Exception
	{
	}
}
