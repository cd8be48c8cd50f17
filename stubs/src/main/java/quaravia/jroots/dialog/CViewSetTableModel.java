// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import quaravia.jroots.business.CViewSet;
import quaravia.jroots.business.IViewSet;

/**
 * A read-only table model over a view set. Its labels and hidden columns are kept by name, so
 * they also apply to the sets given later.
 */
public class CViewSetTableModel extends CAbstractTableModel
{
	private IViewSet moSet;

	public CViewSetTableModel(IViewSet aoSet)
	{
		moSet = aoSet;
		buildColumns();
	}

	/**
	 * Shows another set. With abNewColumns the table builds its columns anew; without, only the
	 * rows change and columns, widths and renderers stay.
	 */
	public void setEntitySet(IViewSet aoSet, boolean abNewColumns)
	{
		moSet = aoSet;
		buildColumns();
		if (abNewColumns)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public IViewSet getEntitySet()
	{
		return moSet;
	}

	/**
	 * Shows the rows again, e.g. after the set fetched another chunk.
	 */
	public void redraw()
	{
		fireTableDataChanged();
	}

	/**
	 * Drops the set; the model is empty afterwards.
	 */
	public void cleanUp()
	{
		moSet = null;
		buildColumns();
		fireTableStructureChanged();
	}

	/**
	 * Reorders the rows of the set in place by a shown column.
	 */
	public void sortRows(int aiColumn, boolean abAscending) throws Exception
	{
		((CViewSet) moSet).sortRows(getSetColumnName(getSetColumn(aiColumn)), abAscending);
		fireTableDataChanged();
	}

	protected int getSetRowCount()
	{
		return moSet == null ? 0 : moSet.getRowCount();
	}

	protected int getSetColumnCount()
	{
		return moSet == null ? 0 : moSet.getColumnCount();
	}

	protected String getSetColumnName(int aiColumn)
	{
		return moSet.getColumnName(aiColumn);
	}

	protected Class getSetColumnClass(int aiColumn)
	{
		return moSet.getColumnClass(aiColumn);
	}

	protected Object getSetValue(int aiRow, String asColumn) throws Exception
	{
		return moSet.getColumn(aiRow, asColumn);
	}
}
