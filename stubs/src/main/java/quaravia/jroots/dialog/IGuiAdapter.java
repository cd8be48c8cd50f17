// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import quaravia.jroots.application.CDefaultAccessManager;
import quaravia.jroots.core.IPropertyBag;
import quaravia.jroots.gui.IGuiComposite;

/**
 * Reads and writes the widgets of one dialog by name.
 */
public interface IGuiAdapter
{
	public IGuiComposite getGuiComposite();

	public void setEnabled(String asWidget, boolean abEnabled);

	public void setEnabled(String asWidget, boolean abEnabled, boolean abRecursive);

	public void setData(String asWidget, Object aoValue);

	public Object getInput(String asWidget);

	public String getText(String asWidget);

	public void requestFocus(String asWidget);

	public void showMap(IPropertyBag aoBag, CWidgetMap aoMap) throws Exception;

	public void acceptMap(CWidgetMap aoMap, IPropertyBag aoBag) throws Exception;

	public void clearMap(CWidgetMap aoMap);

	public void setupWidgets(IPropertyBag aoBag, CWidgetMap aoMap);

	public void setAccessManager(CDefaultAccessManager aoManager);
}
