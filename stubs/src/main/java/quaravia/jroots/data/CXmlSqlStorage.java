// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads named SQL statements from an XML file of the form
 * &lt;sql&gt;&lt;statement name="..."&gt;SELECT ...&lt;/statement&gt;...&lt;/sql&gt;.
 */
public class CXmlSqlStorage
{
	private String msFile;

	public CXmlSqlStorage(String asFile)
	{
		msFile = asFile;
	}

	/**
	 * Name to statement text.
	 */
	public Map readStatements() throws Exception
	{
		Map loStatements = new HashMap();
		NodeList loNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(msFile))
				.getDocumentElement().getElementsByTagName("statement");

		for (int i = 0; i < loNodes.getLength(); i++)
		{
			Element loElement = (Element) loNodes.item(i);
			loStatements.put(loElement.getAttribute("name"), loElement.getTextContent().trim());
		}
		return loStatements;
	}
}
