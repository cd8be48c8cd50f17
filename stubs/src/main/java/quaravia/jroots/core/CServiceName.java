// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

/**
 * Name of a service in the CServiceProvider registry; compares, hashes and prints by its name.
 */
public class CServiceName
{
	private String msName;

	public CServiceName(String asName)
	{
		msName = asName;
	}

	public boolean equals(Object aoOther)
	{
		return aoOther instanceof CServiceName && msName.equals(((CServiceName) aoOther).msName);
	}

	public int hashCode()
	{
		return msName.hashCode();
	}

	public String toString()
	{
		return msName;
	}
}
