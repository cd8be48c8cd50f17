// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

/**
 * Calls handler.method(ActionEvent) for the actions of a button, menu item or combo box.
 */
public class CActionListener extends CEventListener implements ActionListener
{
	public CActionListener(Component aoComponent, Object aoHandler, String asMethod)
	{
		super(aoComponent, aoHandler, asMethod);
		if (aoComponent instanceof JComboBox)
			((JComboBox) aoComponent).addActionListener(this);
		else
			((AbstractButton) aoComponent).addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		dispatch(new Class[] { ActionEvent.class }, new Object[] { e });
	}

	protected void detach()
	{
		if (moComponent instanceof JComboBox)
			((JComboBox) moComponent).removeActionListener(this);
		else
			((AbstractButton) moComponent).removeActionListener(this);
	}
}
