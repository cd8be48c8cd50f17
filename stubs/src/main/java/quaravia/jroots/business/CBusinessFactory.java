// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import quaravia.jroots.data.CConnection;
import quaravia.jroots.exception.CException;

/**
 * Hands out business objects by name: a new instance of a registered class, or a fresh copy of an
 * object put under the name. Each is given its key and activated; releaseObject passivates it.
 */
public class CBusinessFactory implements IBusinessFactory
{
	private static Logger moLogger = Logger.getLogger(CBusinessFactory.class);

	private Map moClasses = new HashMap();
	private Map moObjects = new HashMap();
	// "schema.table" in lower case to its primary key column names in key order
	private Map moKeyColumns = new HashMap();
	private Map moKeyTables = new HashMap();
	private Set moHandedOut = Collections.newSetFromMap(new IdentityHashMap());

	public CBusinessFactory()
	{
	}

	/**
	 * Reads the primary key columns of every table of the schema (the flag is not used).
	 */
	public void readPKeyColumns(Connection aoConn, String asSchema, boolean abUnused) throws Exception
	{
		DatabaseMetaData loMeta = aoConn.getMetaData();
		List loTables = new ArrayList();
		ResultSet loResult = loMeta.getTables(null, asSchema, "%", new String[] { "TABLE" });

		while (loResult.next())
			loTables.add(loResult.getString("TABLE_NAME"));
		loResult.close();

		for (int i = 0; i < loTables.size(); i++)
		{
			TreeMap loColumns = new TreeMap();

			loResult = loMeta.getPrimaryKeys(null, asSchema, (String) loTables.get(i));
			while (loResult.next())
				loColumns.put(Integer.valueOf(loResult.getShort("KEY_SEQ")), loResult.getString("COLUMN_NAME"));
			loResult.close();
			moKeyColumns.put((asSchema + "." + loTables.get(i)).toLowerCase(), new ArrayList(loColumns.values()));
		}
	}

	/**
	 * A name whose object is supplied by putObject, which is all getObject needs.
	 */
	public void registerServiceClass(String asName)
	{
	}

	/**
	 * A name served by new instances of the class (the count is not used).
	 */
	public void registerServiceClass(String asName, Class aoClass, int aiUnused)
	{
		moClasses.put(asName, aoClass);
	}

	/**
	 * The table whose primary key columns createPrimaryKey gives the name's keys.
	 */
	public void registerPrimaryKey(String asName, String asTable)
	{
		moKeyTables.put(asName, asTable);
	}

	/**
	 * The object copied for each getObject of the name.
	 */
	public void putObject(Object aoObject, String asName)
	{
		moObjects.put(asName, aoObject);
	}

	/**
	 * A key for the name with the primary key columns of its registered table as attributes.
	 */
	public IPrimaryKey createPrimaryKey(String asName) throws CInvalidAttributeException
	{
		IPrimaryKey loKey = new CDefaultPKey(asName);
		String lsTable = (String) moKeyTables.get(asName);
		List loColumns = lsTable == null ? null : (List) moKeyColumns.get(lsTable.toLowerCase());

		for (int i = 0; loColumns != null && i < loColumns.size(); i++)
			loKey.setAttribute((String) loColumns.get(i), null);
		return loKey;
	}

	public Object getObject(String asName, CConnection aoConn) throws Exception
	{
		return getObject(new CDefaultPKey(asName), aoConn);
	}

	/**
	 * The object for the key's name, given the key and activated on the connection.
	 */
	public Object getObject(IPrimaryKey aoKey, CConnection aoConn) throws Exception
	{
		String lsName = aoKey.getClassName();
		Class loClass = (Class) moClasses.get(lsName);
		Object loPut = moObjects.get(lsName);
		Object loObject;

		if (loClass != null)
			loObject = loClass.getDeclaredConstructor().newInstance();
		else if (loPut instanceof CDefaultEntity)
			loObject = ((CDefaultEntity) loPut).createCopy();
		else if (loPut instanceof CEntitySet)
			loObject = ((CEntitySet) loPut).createCopy();
		else if (loPut instanceof CViewSet)
			loObject = ((CViewSet) loPut).createCopy();
		else
			throw new CException("no business object registered as " + lsName);

		if (loObject instanceof CDefaultEntity)
		{
			((CDefaultEntity) loObject).setKey(aoKey);
			((CDefaultEntity) loObject).activate(aoConn);
		}
		else if (loObject instanceof CEntitySet)
		{
			((CEntitySet) loObject).setKey(aoKey);
			((CEntitySet) loObject).activate(aoConn);
		}
		else
		{
			((CViewSet) loObject).setKey(aoKey);
			((CViewSet) loObject).activate(aoConn);
		}
		moHandedOut.add(loObject);
		return loObject;
	}

	/**
	 * Passivates an object handed out by this factory; anything else (null included) is ignored.
	 */
	public void releaseObject(Object aoObject)
	{
		if (aoObject == null || !moHandedOut.remove(aoObject))
			return;
		try
		{
			if (aoObject instanceof CDefaultEntity)
				((CDefaultEntity) aoObject).passivate();
			else if (aoObject instanceof CEntitySet)
				((CEntitySet) aoObject).passivate();
			else
				((CViewSet) aoObject).passivate();
		}
		catch (CPassivateFailedException ex)
		{
			CException.record(ex, this);
		}
	}

	/**
	 * Releases every object still handed out; the flag is not used (the program passes true).
	 */
	public void releaseAll(boolean abPassivate)
	{
		List loObjects = new ArrayList(moHandedOut);

		moLogger.info(loObjects.size() + " business objects still handed out");
		for (int i = 0; i < loObjects.size(); i++)
			releaseObject(loObjects.get(i));
	}
}
