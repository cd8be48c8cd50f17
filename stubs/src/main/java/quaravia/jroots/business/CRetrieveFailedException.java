// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.exception.CException;

/**
 * Thrown when the rows of a business object cannot be read.
 */
public class CRetrieveFailedException extends CException
{
	public CRetrieveFailedException(Exception aoCause)
	{
		super(aoCause);
	}
}
