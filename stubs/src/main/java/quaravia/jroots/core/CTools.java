// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

/**
 * Small static helpers.
 */
public class CTools
{
	public static boolean isEmpty(String asText)
	{
		return asText == null || asText.trim().length() == 0;
	}
}
