// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

/**
 * Hands out the next value of named sequences.
 */
public interface ISequence
{
	public Object nextObject(String asName) throws Exception;

	public Object nextObject(String asName, boolean abFlag) throws Exception;
}
