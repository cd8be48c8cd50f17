// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;

import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.exception.CException;

/**
 * Sorts a table by the column whose header is clicked, ascending first and descending on the
 * next click of the same column. The rows of the set under the table's current model are
 * reordered in place, so row numbers mean the same in the table, the model and the set.
 */
public class CTableSortHandler extends CEventListener implements MouseListener
{
	private int miLastColumn = -1;
	private boolean mbAscending;

	public CTableSortHandler(JTable aoTable)
	{
		super(aoTable, null, "mouseClicked");
		moHandler = this;
		aoTable.getTableHeader().addMouseListener(this);
	}

	public void mouseClicked(MouseEvent e)
	{
		JTable loTable = (JTable) moComponent;
		int liColumn = loTable.convertColumnIndexToModel(loTable.getTableHeader().columnAtPoint(e.getPoint()));
		if (isBlocked() || liColumn < 0 || !(loTable.getModel() instanceof CViewSetTableModel))
			return;
		mbAscending = liColumn != miLastColumn || !mbAscending;
		miLastColumn = liColumn;
		try
		{
			// A new order is no change of the data, so the dialog's change tracking is kept out.
			setBlocked(true);
			((CViewSetTableModel) loTable.getModel()).sortRows(liColumn, mbAscending);
		}
		catch (Exception ex)
		{
			CException.record(ex, this);
		}
		finally
		{
			setBlocked(false);
		}
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	protected void detach()
	{
		((JTable) moComponent).getTableHeader().removeMouseListener(this);
	}
}
