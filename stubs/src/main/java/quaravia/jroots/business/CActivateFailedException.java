// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.exception.CException;

/**
 * Thrown when a business object cannot be activated (loaded for its key).
 */
public class CActivateFailedException extends CException
{
	public CActivateFailedException(Exception aoCause)
	{
		super(aoCause);
	}
}
