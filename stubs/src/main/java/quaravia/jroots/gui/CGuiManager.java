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
	 * Registers the named components of the composite's component tree as its widgets, menu
	 * items of menus included. Without abRecursive only the root and its direct children are
	 * taken; without abReplace a name that is already registered keeps its widget.
	 */
	public void addWidgetTree(String asName, boolean abRecursive, boolean abReplace) throws Exception
	{
		IGuiComposite loComposite = getGuiComposite(asName);
		if (!(loComposite instanceof CGuiComposite))
			throw new CException("gui composite " + asName + " cannot take widgets");
		addWidgets((CGuiComposite) loComposite, loComposite.getRootComponent(), abRecursive, abReplace, true);
	}

	private void addWidgets(CGuiComposite aoComposite, Component aoComponent, boolean abRecursive, boolean abReplace,
			boolean abRoot)
	{
		if (aoComponent == null)
			return;
		String lsName = aoComponent.getName();
		if (lsName != null && (abReplace || aoComposite.getWidget(lsName) == null))
			aoComposite.setWidgetName(aoComponent, lsName);
		if (!abRecursive && !abRoot)
			return;
		Component[] laChildren = null;
		if (aoComponent instanceof JMenu)
			laChildren = ((JMenu) aoComponent).getMenuComponents();
		else if (aoComponent instanceof Container)
			laChildren = ((Container) aoComponent).getComponents();
		for (int li = 0; laChildren != null && li < laChildren.length; li++)
			addWidgets(aoComposite, laChildren[li], abRecursive, abReplace, false);
	}
}
