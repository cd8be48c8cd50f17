// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import quaravia.jroots.exception.CException;

/**
 * Thrown when opened() could not prepare the dialog.
 */
public class COpenFailedException extends CException
{
	public COpenFailedException(Exception aoCause)
	{
		super(aoCause);
	}
}
