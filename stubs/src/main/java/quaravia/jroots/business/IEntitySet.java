// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

/**
 * A set of rows, numbered from 1, with named columns.
 */
public interface IEntitySet
{
	public int getRowCount();

	public Object getColumn(int aiRow, String asColumn) throws Exception;
}
