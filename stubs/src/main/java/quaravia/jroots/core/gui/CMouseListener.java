// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Calls handler.method(MouseEvent, int id) when the mouse is pressed, released or clicked on the
 * component; the id is the event's id, e.g. MouseEvent.MOUSE_CLICKED.
 */
public class CMouseListener extends CEventListener implements MouseListener
{
	public CMouseListener(Component aoComponent, Object aoHandler, String asMethod)
	{
		super(aoComponent, aoHandler, asMethod);
		aoComponent.addMouseListener(this);
	}

	public void mousePressed(MouseEvent e)
	{
		handle(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		handle(e);
	}

	public void mouseClicked(MouseEvent e)
	{
		handle(e);
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	private void handle(MouseEvent e)
	{
		dispatch(new Class[] { MouseEvent.class, int.class }, new Object[] { e, Integer.valueOf(e.getID()) });
	}

	protected void detach()
	{
		((Component) moComponent).removeMouseListener(this);
	}
}
