// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

/**
 * A store whose changed rows can be written back to one table.
 */
public interface IDataStore
{
	public void setUpdateTable(String asTable);

	public void setUpdatableColumns(String[] asColumns);
}
