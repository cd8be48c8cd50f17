// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

/**
 * A read-only set of rows, numbered from 1 within the current chunk, with named columns numbered
 * from 1.
 */
public interface IViewSet
{
	public int getRowCount();

	public Object getColumn(int aiRow, String asColumn) throws Exception;

	public int getColumnCount();

	public String getColumnName(int aiColumn);

	public Class getColumnClass(int aiColumn);

	public boolean hasPreviousChunk();

	public boolean hasNextChunk();

	public void fetchNextChunk() throws Exception;

	public void fetchPreviousChunk() throws Exception;
}
