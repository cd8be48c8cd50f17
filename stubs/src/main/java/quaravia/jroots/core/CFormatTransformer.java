// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

import java.text.Format;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Named transformers between values and the text shown in widgets, each backed by a Format.
 */
public class CFormatTransformer
{
	private static Map moTransformers = new HashMap();
	private Format moFormat;

	private CFormatTransformer(Format aoFormat)
	{
		moFormat = aoFormat;
	}

	public static synchronized void registerTransformer(String asName, Format aoFormat)
	{
		moTransformers.put(asName, new CFormatTransformer(aoFormat));
	}

	/**
	 * The transformer registered under that name, or null.
	 */
	public static synchronized CFormatTransformer getTransformer(String asName)
	{
		return (CFormatTransformer) moTransformers.get(asName);
	}

	public String format(Object aoValue)
	{
		return aoValue == null ? "" : moFormat.format(aoValue);
	}

	/**
	 * Empty text gives null; text the format cannot read throws with the widget name as source.
	 */
	public Object parse(String asText, String asWidget) throws CTransformException
	{
		if (CTools.isEmpty(asText))
			return null;
		try
		{
			return moFormat.parseObject(asText.trim());
		}
		catch (ParseException ex)
		{
			throw new CTransformException(asWidget, ex);
		}
	}
}
