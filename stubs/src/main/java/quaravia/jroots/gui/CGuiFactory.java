// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.gui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import quaravia.jroots.exception.CException;

/**
 * Builds GUI composites from XML: each element names a class of the widget package, the root
 * element becomes the root component and child elements are added to their parent. Attributes
 * are set through the bound setter methods.
 */
public class CGuiFactory
{
	private String msPackage;
	private Map moBindings = new HashMap();

	public CGuiFactory(String asWidgetPackage)
	{
		msPackage = asWidgetPackage;
	}

	/**
	 * Binds the attributes name, text and mnemonic (a single character).
	 */
	public void addDefaultBindings()
	{
		moBindings.put("name", "setName");
		moBindings.put("text", "setText");
		moBindings.put("mnemonic", "setMnemonic");
	}

	/**
	 * Reads the XML file and returns a composite whose root is the component of the root element.
	 * The flag changes nothing here.
	 */
	public IGuiComposite createGuiFromXML(String asPath, boolean abFlag) throws Exception
	{
		if (asPath == null)
			throw new CException("no XML file given for the gui");
		Element loRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(asPath))
				.getDocumentElement();
		CGuiComposite loComposite = new CGuiComposite(asPath);
		loComposite.setRootComponent(createComponent(loRoot));
		return loComposite;
	}

	private Component createComponent(Element aoElement) throws Exception
	{
		Class loClass = Class.forName(msPackage + "." + aoElement.getTagName());
		Component loComponent = (Component) loClass.getConstructor().newInstance();

		NamedNodeMap loAttributes = aoElement.getAttributes();
		for (int li = 0; li < loAttributes.getLength(); li++)
		{
			Node loAttribute = loAttributes.item(li);
			String lsSetter = (String) moBindings.get(loAttribute.getNodeName());
			if (lsSetter != null)
				setAttribute(loComponent, lsSetter, loAttribute.getNodeValue());
		}

		NodeList loChildren = aoElement.getChildNodes();
		for (int li = 0; li < loChildren.getLength(); li++)
		{
			if (loChildren.item(li) instanceof Element)
				((Container) loComponent).add(createComponent((Element) loChildren.item(li)));
		}
		return loComponent;
	}

	/**
	 * Calls the setter with the text, or with its first character when the setter takes a char.
	 */
	private void setAttribute(Component aoComponent, String asSetter, String asValue) throws Exception
	{
		Method loMethod;
		Object loValue = asValue;
		try
		{
			loMethod = aoComponent.getClass().getMethod(asSetter, String.class);
		}
		catch (NoSuchMethodException ex)
		{
			loMethod = aoComponent.getClass().getMethod(asSetter, char.class);
			loValue = Character.valueOf(asValue.charAt(0));
		}
		loMethod.invoke(aoComponent, loValue);
	}
}
