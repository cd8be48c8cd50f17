// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

import quaravia.jroots.exception.CException;

/**
 * Thrown when changes cannot be written. wereRecordsFound() is false when an UPDATE or DELETE
 * matched no row, i.e. the row was changed or removed by someone else meanwhile.
 */
public class CUpdateFailedException extends CException
{
	private boolean mbRecordsFound = true;

	public CUpdateFailedException(Exception aoCause)
	{
		super(aoCause);
	}

	public CUpdateFailedException(String asMessage, boolean abRecordsFound)
	{
		super(asMessage);
		mbRecordsFound = abRecordsFound;
	}

	public boolean wereRecordsFound()
	{
		return mbRecordsFound;
	}
}
