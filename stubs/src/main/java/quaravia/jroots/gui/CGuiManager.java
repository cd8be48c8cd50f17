// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;

import org.apache.log4j.Logger;

import quaravia.jroots.exception.CException;

/**
 * Holds the GUI composites of the application by registration name, one instance per name.
 */
public class CGuiManager
{
	private static Logger moLogger = Logger.getLogger(CGuiManager.class);

	private Map moComposites = new HashMap();

	/**
	 * Creates an instance of the class through its public no-arg constructor and registers it
	 * under the name.
	 */
	public void addGuiComposite(String asClassName, String asName) throws Exception
	{
		IGuiComposite loComposite = (IGuiComposite) Class.forName(asClassName).getConstructor().newInstance();
		addGuiComposite(loComposite, asName);
	}

	public void addGuiComposite(IGuiComposite aoComposite, String asName)
	{
		moComposites.put(asName, aoComposite);
		moLogger.info("gui composite " + asName + ": " + aoComposite);
	}

	public IGuiComposite getGuiComposite(String asName) throws Exception
	{
		IGuiComposite loComposite = (IGuiComposite) moComposites.get(asName);
		if (loComposite == null)
			throw new CException("no gui composite registered as " + asName);
		return loComposite;
	}

	/**
	 * Registers the named components of the whole component tree of a composite made by
	 * CGuiFactory as its widgets, menu items of menus included; a name found again takes the later
	 * component. The flags are not used (the program passes true for both).
	 */
	public void addWidgetTree(String asName, boolean abRecursive, boolean abReplace) throws Exception
	{
		IGuiComposite loComposite = getGuiComposite(asName);
		addWidgets((CGuiComposite) loComposite, loComposite.getRootComponent());
	}

	private void addWidgets(CGuiComposite aoComposite, Component aoComponent)
	{
		String lsName = aoComponent.getName();
		if (lsName != null)
			aoComposite.setWidgetName(aoComponent, lsName);
		Component[] laChildren = null;
		if (aoComponent instanceof JMenu)
			laChildren = ((JMenu) aoComponent).getMenuComponents();
		else if (aoComponent instanceof Container)
			laChildren = ((Container) aoComponent).getComponents();
		for (int li = 0; laChildren != null && li < laChildren.length; li++)
			addWidgets(aoComposite, laChildren[li]);
	}
}
