// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates view stores that share its type mappings, chunk size and capacity increment.
 */
public class CViewStoreFactory
{
	protected List moMappings = new ArrayList();
	private boolean mbUpperCaseNaming;
	private int miChunkSize;
	private int miCapacityIncrement;

	public CViewStoreFactory()
	{
	}

	/**
	 * Rows are added to a store's buffer in steps of this many.
	 */
	public void setCapacityIncrement(int aiIncrement)
	{
		miCapacityIncrement = aiIncrement;
	}

	/**
	 * Rows shown per chunk; 0 shows all rows at once.
	 */
	public void setChunkSize(int aiSize)
	{
		miChunkSize = aiSize;
	}

	/**
	 * Reads from the database whether it stores names in upper case. Column names match ignoring
	 * case either way.
	 */
	public void setUpperCaseNaming(CConnection aoConn) throws SQLException
	{
		mbUpperCaseNaming = aoConn.getConnection().getMetaData().storesUpperCaseIdentifiers();
	}

	public boolean hasUpperCaseNaming()
	{
		return mbUpperCaseNaming;
	}

	/**
	 * Values of columns of this JDBC type, precision and scale are read as aoClass; precision and
	 * scale 0 match any.
	 */
	public void addTypeMapping(int aiSQLType, int aiPrecision, int aiScale, Class aoClass)
	{
		moMappings.add(new Object[] { new int[] { aiSQLType, aiPrecision, aiScale }, aoClass });
	}

	public CViewStore createViewStore(String asSQL, boolean abPrepared)
	{
		return new CViewStore(asSQL, abPrepared, moMappings, miChunkSize, miCapacityIncrement);
	}
}
