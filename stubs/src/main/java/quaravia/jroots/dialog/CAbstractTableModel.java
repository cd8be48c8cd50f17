// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import quaravia.jroots.exception.CException;

/**
 * A table model over a set of rows numbered from 1 (table row r is set row r + 1). Columns can be
 * hidden from display and given labels; hidden columns stay readable by name. Column names are
 * matched without regard to case.
 */
public abstract class CAbstractTableModel extends AbstractTableModel
{
	private Set moExcluded = new HashSet();
	private Map moLabels;
	// shown columns -> column numbers of the set
	private List moColumns = new ArrayList();

	protected abstract int getSetRowCount();

	protected abstract int getSetColumnCount();

	protected abstract String getSetColumnName(int aiColumn);

	protected abstract Class getSetColumnClass(int aiColumn);

	protected abstract Object getSetValue(int aiRow, String asColumn) throws Exception;

	/**
	 * Hides these columns from display.
	 */
	public void excludeColumns(String[] asColumns)
	{
		for (int i = 0; i < asColumns.length; i++)
			moExcluded.add(asColumns[i].toUpperCase());
		buildColumns();
		fireTableStructureChanged();
	}

	/**
	 * Header texts by column name.
	 */
	public void setColumnLabels(Map aoLabels)
	{
		moLabels = aoLabels;
		fireTableStructureChanged();
	}

	/**
	 * Finds the shown columns again, after the set or the exclusions changed.
	 */
	protected void buildColumns()
	{
		moColumns.clear();
		for (int i = 1; i <= getSetColumnCount(); i++)
			if (!moExcluded.contains(getSetColumnName(i).toUpperCase()))
				moColumns.add(Integer.valueOf(i));
	}

	/**
	 * The set's column number of a shown column.
	 */
	protected int getSetColumn(int aiColumn)
	{
		return ((Integer) moColumns.get(aiColumn)).intValue();
	}

	/**
	 * The set's name of the column, or the name itself when the set has no such column.
	 */
	protected String getSetName(String asColumn)
	{
		for (int i = 1; i <= getSetColumnCount(); i++)
			if (getSetColumnName(i).equalsIgnoreCase(asColumn))
				return getSetColumnName(i);
		return asColumn;
	}

	public int getRowCount()
	{
		return getSetRowCount();
	}

	public int getColumnCount()
	{
		return moColumns.size();
	}

	/**
	 * The label of the column, else its name.
	 */
	public String getColumnName(int aiColumn)
	{
		String lsName = getSetColumnName(getSetColumn(aiColumn));
		if (moLabels != null)
			for (Iterator it = moLabels.keySet().iterator(); it.hasNext();)
			{
				String lsKey = (String) it.next();
				if (lsKey.equalsIgnoreCase(lsName))
					return (String) moLabels.get(lsKey);
			}
		return lsName;
	}

	public Class getColumnClass(int aiColumn)
	{
		return getSetColumnClass(getSetColumn(aiColumn));
	}

	/**
	 * The index of the shown column with that name, or -1.
	 */
	public int getColumnNumber(String asColumn)
	{
		for (int i = 0; i < moColumns.size(); i++)
			if (getSetColumnName(getSetColumn(i)).equalsIgnoreCase(asColumn))
				return i;
		return -1;
	}

	public Object getValueAt(int aiRow, int aiColumn)
	{
		return readValue(aiRow, getSetColumnName(getSetColumn(aiColumn)));
	}

	/**
	 * The value of any column, shown or hidden, in table row aiRow; null when it cannot be read.
	 */
	public Object getValueAt(int aiRow, String asColumn)
	{
		return readValue(aiRow, getSetName(asColumn));
	}

	private Object readValue(int aiRow, String asSetColumn)
	{
		try
		{
			return getSetValue(aiRow + 1, asSetColumn);
		}
		catch (Exception ex)
		{
			CException.record(ex, this);
			return null;
		}
	}
}
