// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

/**
 * Common base class of framework-style objects.
 */
public class CObject
{
}
