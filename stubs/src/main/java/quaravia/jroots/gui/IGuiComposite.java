// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.gui;

import java.awt.Component;
import java.util.Collection;

/**
 * A tree of Swing components with a root and named widgets.
 */
public interface IGuiComposite
{
	/**
	 * The widget registered under that name, or null.
	 */
	public Component getWidget(String asName);

	public Component getRootComponent();

	/**
	 * The names of all registered widgets, in the order registered.
	 */
	public Collection getWidgetNames();
}
