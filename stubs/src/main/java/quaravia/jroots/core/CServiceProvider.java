// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Global registry of shared services, keyed by service name.
 */
public class CServiceProvider
{
	private static Map moServices = new HashMap();

	public static synchronized void addService(Object aoService, CServiceName aoName)
	{
		moServices.put(aoName, aoService);
	}

	public static synchronized Object getService(CServiceName aoName) throws CServiceLookupException
	{
		if (!moServices.containsKey(aoName))
			throw new CServiceLookupException("no service registered as " + aoName);
		return moServices.get(aoName);
	}

	public static synchronized boolean hasService(CServiceName aoName)
	{
		return moServices.containsKey(aoName);
	}

	public static synchronized void removeAllServices()
	{
		moServices.clear();
	}
}
