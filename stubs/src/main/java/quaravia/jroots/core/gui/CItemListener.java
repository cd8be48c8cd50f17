// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Calls handler.method(ItemEvent) for the item events of a combo box that have the given state
 * change (ItemEvent.SELECTED or ItemEvent.DESELECTED).
 */
public class CItemListener extends CEventListener implements ItemListener
{
	private int miStateChange;

	public CItemListener(JComboBox aoCombo, Object aoHandler, String asMethod, int aiStateChange)
	{
		super(aoCombo, aoHandler, asMethod);
		miStateChange = aiStateChange;
		aoCombo.addItemListener(this);
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == miStateChange)
			dispatch(new Class[] { ItemEvent.class }, new Object[] { e });
	}

	protected void detach()
	{
		((JComboBox) moComponent).removeItemListener(this);
	}
}
