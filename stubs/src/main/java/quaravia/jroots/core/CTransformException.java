// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

import quaravia.jroots.exception.CException;

/**
 * Thrown when a widget's text cannot be turned into a value; the source is the widget's name.
 */
public class CTransformException extends CException
{
	private String msSource;

	public CTransformException(String asSource, Exception aoCause)
	{
		super(aoCause);
		msSource = asSource;
	}

	public String getSource()
	{
		return msSource;
	}
}
