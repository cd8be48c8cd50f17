// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

/**
 * Creates data stores that share its type mappings.
 */
public class CDataStoreFactory extends CViewStoreFactory implements IDataStoreFactory
{
	private boolean mbHideDeletedRows;

	/**
	 * abHideDeletedRows is the hiding default of the stores it creates; the second flag is not
	 * used.
	 */
	public CDataStoreFactory(boolean abHideDeletedRows, boolean abUnused)
	{
		mbHideDeletedRows = abHideDeletedRows;
	}

	public Object createObject(String asSQL, boolean abPrepared)
	{
		return new CDataStore(asSQL, abPrepared, moMappings, mbHideDeletedRows);
	}
}
