// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

import java.io.InputStream;
import java.util.Properties;

/**
 * The framework's own properties, read from jroots.properties on the class path.
 */
public class CJRootsProperties
{
	private static Properties moProps;

	public static synchronized Properties getProperties()
	{
		if (moProps == null)
		{
			moProps = new Properties();
			try (InputStream loIn = CJRootsProperties.class.getResourceAsStream("/jroots.properties"))
			{
				if (loIn != null)
					moProps.load(loIn);
			}
			catch (Exception ex)
			{
				// An unreadable file leaves the set empty, so the version check refuses.
			}
		}
		return moProps;
	}
}
