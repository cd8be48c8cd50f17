// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Named property sets, loaded from property files in the working directory and written back on
 * request.
 */
public class CPropertyService
{
	private Map moSets = new HashMap();
	private Map moFiles = new HashMap();

	public void cacheProperties(String asFileName, String asSetName) throws Exception
	{
		Properties loProps = new Properties();
		InputStream loIn = new FileInputStream(asFileName);
		try
		{
			loProps.load(loIn);
		}
		finally
		{
			loIn.close();
		}
		moSets.put(asSetName, loProps);
		moFiles.put(asSetName, asFileName);
	}

	public void cacheProperties(Properties aoProps, String asSetName)
	{
		moSets.put(asSetName, aoProps);
	}

	/**
	 * The value, or null when the set or the key is missing.
	 */
	public String getProperty(String asSetName, String asKey)
	{
		Properties loProps = (Properties) moSets.get(asSetName);
		return loProps == null ? null : loProps.getProperty(asKey);
	}

	/**
	 * The cached set itself, not a copy.
	 */
	public Properties getProperties(String asSetName)
	{
		return (Properties) moSets.get(asSetName);
	}

	public void setProperty(String asSetName, String asKey, String asValue)
	{
		getProperties(asSetName).setProperty(asKey, asValue);
	}

	public void saveProperties(String asSetName) throws Exception
	{
		String lsFile = (String) moFiles.get(asSetName);
		if (lsFile == null)
			throw new Exception("property set " + asSetName + " has no file");
		OutputStream loOut = new FileOutputStream(lsFile);
		try
		{
			getProperties(asSetName).store(loOut, null);
		}
		finally
		{
			loOut.close();
		}
	}
}
