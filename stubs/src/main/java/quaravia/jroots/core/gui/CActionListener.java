// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Calls handler.method(ActionEvent) for the actions of a button or menu item.
 */
public class CActionListener extends CEventListener implements ActionListener
{
	public CActionListener(Component aoComponent, Object aoHandler, String asMethod)
	{
		super(aoComponent, aoHandler, asMethod);
		((AbstractButton) aoComponent).addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		dispatch(new Class[] { ActionEvent.class }, new Object[] { e });
	}

	protected void detach()
	{
		((AbstractButton) moComponent).removeActionListener(this);
	}
}
