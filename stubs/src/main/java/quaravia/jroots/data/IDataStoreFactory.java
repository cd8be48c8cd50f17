// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

/**
 * Creates data stores for SQL queries.
 */
public interface IDataStoreFactory
{
	/**
	 * A new CDataStore for the query; with abPrepared its ? parameters are bound on retrieve.
	 */
	public Object createObject(String asSQL, boolean abPrepared);
}
