// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.util.HashSet;
import java.util.Set;

import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.IRowListener;
import quaravia.jroots.exception.CException;

/**
 * A table model over an entity set. An editable model lets the cells of all but the locked
 * columns be edited and writes the edits into the set. Registered as the set's row listener, it
 * passes inserted, deleted and changed rows on to the table.
 */
public class CEntitySetTableModel extends CAbstractTableModel implements IRowListener
{
	private CEntitySet moSet;
	private boolean mbEditable;
	private Set moLocked = new HashSet();
	private int miRowCount;

	/**
	 * A read-only model.
	 */
	public CEntitySetTableModel(CEntitySet aoSet)
	{
		this(aoSet, false);
	}

	public CEntitySetTableModel(CEntitySet aoSet, boolean abEditable)
	{
		moSet = aoSet;
		mbEditable = abEditable;
		miRowCount = aoSet.getRowCount();
		buildColumns();
	}

	/**
	 * These columns cannot be edited.
	 */
	public void lockColumns(String[] asColumns)
	{
		for (int i = 0; i < asColumns.length; i++)
			moLocked.add(asColumns[i].toUpperCase());
	}

	protected int getSetRowCount()
	{
		return moSet.getRowCount();
	}

	protected int getSetColumnCount()
	{
		return moSet.getColumnCount();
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

	public boolean isCellEditable(int aiRow, int aiColumn)
	{
		return mbEditable && !moLocked.contains(getSetColumnName(getSetColumn(aiColumn)).toUpperCase());
	}

	public void setValueAt(Object aoValue, int aiRow, int aiColumn)
	{
		try
		{
			setValueAt(aoValue, aiRow, getSetColumnName(getSetColumn(aiColumn)));
		}
		catch (Exception ex)
		{
			CException.record(ex, this);
		}
	}

	/**
	 * Writes the value into any column, shown or hidden, of table row aiRow.
	 */
	public void setValueAt(Object aoValue, int aiRow, String asColumn) throws Exception
	{
		moSet.setColumn(aiRow + 1, getSetName(asColumn), aoValue);
		fireTableRowsUpdated(aiRow, aiRow);
	}

	/**
	 * The set's rows changed. Rows added at the end are reported as inserted and an unchanged
	 * count as updated rows, so that the table keeps its selection; anything else reloads the
	 * table.
	 */
	public void rowsChanged()
	{
		int liOld = miRowCount;
		miRowCount = moSet.getRowCount();
		if (miRowCount > liOld)
			fireTableRowsInserted(liOld, miRowCount - 1);
		else if (miRowCount == liOld && miRowCount > 0)
			fireTableRowsUpdated(0, miRowCount - 1);
		else
			fireTableDataChanged();
	}
}
