// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import quaravia.jroots.exception.CException;

/**
 * Thrown when show() could not fill the dialog.
 */
public class CShowFailedException extends CException
{
	public CShowFailedException(Exception aoCause)
	{
		super(aoCause);
	}
}
