// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import quaravia.jroots.gui.IGuiComposite;

/**
 * Reads and writes the widgets of one dialog by name.
 */
public interface IGuiAdapter
{
	public IGuiComposite getGuiComposite();

	public void setEnabled(String asWidget, boolean abEnabled);

	public void setData(String asWidget, Object aoValue);

	public String getText(String asWidget);

	public void requestFocus(String asWidget);
}
