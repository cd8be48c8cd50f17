// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads named SQL statements from an XML file of the form
 * &lt;sql&gt;&lt;statement name="..."&gt;SELECT ...&lt;/statement&gt;...&lt;/sql&gt;. Statements
 * that share a name are the variants 0, 1, ... of that name, in file order.
 */
public class CXmlSqlStorage
{
	private String msFile;

	public CXmlSqlStorage(String asFile)
	{
		msFile = asFile;
	}

	/**
	 * Name to the List of its statement texts.
	 */
	public Map readStatements() throws Exception
	{
		Map loStatements = new HashMap();
		NodeList loNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(msFile))
				.getDocumentElement().getElementsByTagName("statement");

		for (int i = 0; i < loNodes.getLength(); i++)
		{
			Element loElement = (Element) loNodes.item(i);
			List loVariants = (List) loStatements.get(loElement.getAttribute("name"));

			if (loVariants == null)
			{
				loVariants = new ArrayList();
				loStatements.put(loElement.getAttribute("name"), loVariants);
			}
			loVariants.add(loElement.getTextContent().trim());
		}
		return loStatements;
	}
}
