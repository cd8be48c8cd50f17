// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.util.HashMap;
import java.util.Map;

import quaravia.jroots.exception.CException;

/**
 * The named SQL statements of the application, loaded from a storage.
 */
public class CSQLEngine
{
	private CXmlSqlStorage moStorage;
	private Map moStatements = new HashMap();

	public CSQLEngine(CXmlSqlStorage aoStorage)
	{
		moStorage = aoStorage;
	}

	public void load() throws Exception
	{
		moStatements = moStorage.readStatements();
	}

	/**
	 * The named statement; the variant is not used (the program passes 0).
	 */
	public String getSQL(String asName, int aiVariant) throws CException
	{
		String lsSQL = (String) moStatements.get(asName);

		if (lsSQL == null)
			throw new CException("no SQL statement " + asName);
		return lsSQL;
	}
}
