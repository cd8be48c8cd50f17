// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tree of Swing components with a root and widgets registered by name. Subclasses build their
 * components and register them; the constructor does not call any setup of the subclass.
 */
public class CGuiComposite implements IGuiComposite
{
	private String msName;
	private Component moRoot;
	private Map moWidgets = new LinkedHashMap();

	public CGuiComposite(String asName)
	{
		msName = asName;
	}

	/**
	 * The name given by the subclass; lookups use the registration name of the CGuiManager.
	 */
	public String toString()
	{
		return msName;
	}

	/**
	 * Registers the component under that name and gives it the name.
	 */
	protected void setWidgetName(Component aoWidget, String asName)
	{
		aoWidget.setName(asName);
		moWidgets.put(asName, aoWidget);
	}

	protected void setRootComponent(Component aoRoot)
	{
		moRoot = aoRoot;
	}

	public Component getWidget(String asName)
	{
		return (Component) moWidgets.get(asName);
	}

	public Component getRootComponent()
	{
		return moRoot;
	}

	public Collection getWidgetNames()
	{
		return new ArrayList(moWidgets.keySet());
	}
}
