// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

/**
 * Compares dotted version numbers.
 */
public class CVersionChecker
{
	/**
	 * 1 when the actual version is missing or lower than the required one, 0 when equal, -1 when
	 * higher.
	 */
	public static int compareVersions(String asActual, String asRequired)
	{
		if (asActual == null)
			return 1;
		String[] laActual = asActual.trim().split("\\.");
		String[] laRequired = asRequired.trim().split("\\.");
		for (int i = 0; i < Math.max(laActual.length, laRequired.length); i++)
		{
			int liActual = i < laActual.length ? Integer.parseInt(laActual[i]) : 0;
			int liRequired = i < laRequired.length ? Integer.parseInt(laRequired[i]) : 0;
			if (liActual != liRequired)
				return liActual < liRequired ? 1 : -1;
		}
		return 0;
	}
}
