// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.exception.CException;

/**
 * Thrown when a business object cannot be passivated (released).
 */
public class CPassivateFailedException extends CException
{
	public CPassivateFailedException(Exception aoCause)
	{
		super(aoCause);
	}
}
