// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

import quaravia.jroots.exception.CException;

/**
 * Thrown when no service is registered under the requested name.
 */
public class CServiceLookupException extends CException
{
	public CServiceLookupException(String asMessage)
	{
		super(asMessage);
	}
}
