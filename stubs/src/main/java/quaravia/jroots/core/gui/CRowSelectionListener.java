// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Calls handler.method(int lastRow, int currentRow) when the selected row of a table changes.
 * currentRow is the selected row or -1 when nothing is selected; lastRow is the row selected
 * before, or -1. The last row is kept up to date while events are blocked, and it is forgotten
 * when the table gets another model, so that it never names a row of a different model.
 */
public class CRowSelectionListener extends CEventListener implements ListSelectionListener
{
	private int miLastRow = -1;
	private TableModel moModel;
	private ListSelectionModel moSelection;

	/**
	 * Events while the selection is still adjusting are ignored; the flag is not used (the program
	 * passes false).
	 */
	public CRowSelectionListener(JTable aoTable, Object aoHandler, String asMethod, boolean abAdjusting)
	{
		super(aoTable, aoHandler, asMethod);
		moModel = aoTable.getModel();
		miLastRow = aoTable.getSelectedRow();
		moSelection = aoTable.getSelectionModel();
		moSelection.addListSelectionListener(this);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
			return;
		JTable loTable = (JTable) moComponent;
		if (loTable.getModel() != moModel)
		{
			moModel = loTable.getModel();
			miLastRow = -1;
		}
		int liLastRow = miLastRow;
		int liRow = moSelection.getLeadSelectionIndex();
		if (liRow < 0 || !moSelection.isSelectedIndex(liRow))
			liRow = loTable.getSelectedRow();
		if (liRow == liLastRow)
			return;
		miLastRow = liRow;
		dispatch(new Class[] { int.class, int.class }, new Object[] { Integer.valueOf(liLastRow), Integer.valueOf(liRow) });
	}

	protected void detach()
	{
		moSelection.removeListSelectionListener(this);
	}
}
