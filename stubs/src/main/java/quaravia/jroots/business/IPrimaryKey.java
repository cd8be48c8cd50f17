// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

/**
 * The key of a business object: the name it is registered under in the business factory and
 * named attributes, bound in insertion order to the ? parameters of the object's SQL.
 */
public interface IPrimaryKey
{
	public String getClassName();

	public void setAttribute(String asName, Object aoValue) throws CInvalidAttributeException;

	/**
	 * The attribute's value, or null when it is not set.
	 */
	public Object getAttribute(String asName);

	/**
	 * The attribute values in insertion order.
	 */
	public Object[] getAttributeValues();

	/**
	 * A new entity key: the object is not read from the database.
	 */
	public void setNewEntityKey(boolean abNew);

	public boolean isNewEntityKey();
}
