// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CViewStore;
import quaravia.jroots.data.CViewStoreFactory;

/**
 * A read-only set of rows, shown in chunks: either the rows of a query read for the set's key,
 * or the rows of a given view store.
 */
public class CViewSet implements IViewSet
{
	private String msSQL;
	private boolean mbPrepared;
	private int miChunkSize;
	private CViewStore moStore;
	private IPrimaryKey moKey;

	/**
	 * A set over the query, aiChunkSize rows at a time (0: all). Column names match ignoring case,
	 * so the upper-case naming flag is not used.
	 */
	public CViewSet(String asSQL, boolean abPrepared, int aiChunkSize, boolean abUpperCaseNaming)
	{
		CViewStoreFactory loFactory = new CViewStoreFactory();

		msSQL = asSQL;
		mbPrepared = abPrepared;
		miChunkSize = aiChunkSize;
		loFactory.setChunkSize(aiChunkSize);
		moStore = loFactory.createViewStore(asSQL, abPrepared);
	}

	/**
	 * A set over the rows of the store.
	 */
	public CViewSet(CViewStore aoStore)
	{
		moStore = aoStore;
	}

	void setKey(IPrimaryKey aoKey)
	{
		moKey = aoKey;
	}

	/**
	 * A set over the same query, for another user of the same business object.
	 */
	CViewSet createCopy()
	{
		return new CViewSet(msSQL, mbPrepared, miChunkSize, false);
	}

	/**
	 * Reads the first chunk for the key; a new entity key reads only the column layout.
	 */
	public void activate(CConnection aoConn) throws CActivateFailedException
	{
		try
		{
			if (moKey != null && moKey.isNewEntityKey())
				moStore.describe(aoConn);
			else
				moStore.retrieve(aoConn, moKey == null ? null : moKey.getAttributeValues());
		}
		catch (Exception ex)
		{
			throw new CActivateFailedException(ex);
		}
	}

	/**
	 * Releases the set: the open cursor is closed.
	 */
	public void passivate() throws CPassivateFailedException
	{
		moStore.close();
	}

	public int getRowCount()
	{
		return moStore.getRowCount();
	}

	public Object getColumn(int aiRow, String asColumn) throws Exception
	{
		return moStore.getColumn(aiRow, asColumn);
	}

	public int getColumnCount()
	{
		return moStore.getColumnCount();
	}

	public String getColumnName(int aiColumn)
	{
		return moStore.getColumnName(aiColumn);
	}

	public Class getColumnClass(int aiColumn)
	{
		return moStore.getColumnClass(aiColumn);
	}

	public void sortRows(String asColumn, boolean abAscending)
	{
		moStore.sortRows(asColumn, abAscending);
	}

	public boolean hasPreviousChunk()
	{
		return moStore.hasPreviousChunk();
	}

	public boolean hasNextChunk()
	{
		return moStore.hasNextChunk();
	}

	public void fetchNextChunk() throws Exception
	{
		moStore.fetchNextChunk();
	}

	public void fetchPreviousChunk() throws Exception
	{
		moStore.fetchPreviousChunk();
	}
}
