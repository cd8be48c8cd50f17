// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A primary key with attributes kept in insertion order.
 */
public class CDefaultPKey implements IPrimaryKey
{
	private String msClassName;
	private Map moAttributes = new LinkedHashMap();
	private boolean mbNewEntityKey;

	public CDefaultPKey(String asClassName)
	{
		msClassName = asClassName;
	}

	public String getClassName()
	{
		return msClassName;
	}

	/**
	 * Sets the attribute; a value for an existing name keeps its place in the order.
	 */
	public void setAttribute(String asName, Object aoValue) throws CInvalidAttributeException
	{
		if (asName == null || asName.length() == 0)
			throw new CInvalidAttributeException("a key attribute needs a name");
		moAttributes.put(asName, aoValue);
	}

	public Object getAttribute(String asName)
	{
		return moAttributes.get(asName);
	}

	public Object[] getAttributeValues()
	{
		return moAttributes.values().toArray();
	}

	public void setNewEntityKey(boolean abNew)
	{
		mbNewEntityKey = abNew;
	}

	public boolean isNewEntityKey()
	{
		return mbNewEntityKey;
	}
}
