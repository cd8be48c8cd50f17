// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.util.HashMap;
import java.util.List;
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
	 * The statement's variant (0 is the first one of that name).
	 */
	public String getSQL(String asName, int aiVariant) throws CException
	{
		List loVariants = (List) moStatements.get(asName);

		if (loVariants == null || aiVariant < 0 || aiVariant >= loVariants.size())
			throw new CException("no SQL statement " + asName + " variant " + aiVariant);
		return (String) loVariants.get(aiVariant);
	}
}
