// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.data.CConnection;

/**
 * Hands out activated business objects for keys and takes them back.
 */
public interface IBusinessFactory
{
	public Object getObject(IPrimaryKey aoKey, CConnection aoConn) throws Exception;

	public void releaseObject(Object aoObject);

	public void releaseAll(boolean abPassivate);
}
