// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

/**
 * A set of rows, numbered from 1, with named columns numbered from 1.
 */
public interface IEntitySet
{
	public int getRowCount();

	public Object getColumn(int aiRow, String asColumn) throws Exception;

	public int getColumnCount();

	public String getColumnName(int aiColumn);

	public Class getColumnClass(int aiColumn);
}
