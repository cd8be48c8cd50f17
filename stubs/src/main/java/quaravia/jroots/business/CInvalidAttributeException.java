// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.exception.CException;

/**
 * Thrown for an attribute a primary key cannot take.
 */
public class CInvalidAttributeException extends CException
{
	public CInvalidAttributeException(String asMessage)
	{
		super(asMessage);
	}
}
