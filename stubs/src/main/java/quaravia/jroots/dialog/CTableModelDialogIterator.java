// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Walks the rows of a table model from a start row; the key of a row holds the values of the key
 * columns as the model has them when the key is asked for.
 */
public class CTableModelDialogIterator implements IDialogIterator
{
	private CAbstractTableModel moModel;
	private String[] msKeyColumns;
	private int miRow;

	public CTableModelDialogIterator(CAbstractTableModel aoModel, String[] asKeyColumns, int aiRow)
	{
		moModel = aoModel;
		msKeyColumns = asKeyColumns;
		miRow = aiRow;
	}

	/**
	 * The key of the current row, or null when the row is outside the model (no row selected).
	 */
	public IDialogKey current()
	{
		if (miRow < 0 || miRow >= moModel.getRowCount())
			return null;
		final Map loValues = new HashMap();
		for (int i = 0; i < msKeyColumns.length; i++)
			loValues.put(msKeyColumns[i], moModel.getValueAt(miRow, msKeyColumns[i]));
		return new IDialogKey()
		{
			public Object getAttribute(String asName)
			{
				return loValues.get(asName);
			}
		};
	}

	public IDialogKey next()
	{
		if (!hasNext())
			return null;
		miRow++;
		return current();
	}

	public IDialogKey previous()
	{
		if (!hasPrevious())
			return null;
		miRow--;
		return current();
	}

	public boolean hasNext()
	{
		return miRow < moModel.getRowCount() - 1;
	}

	public boolean hasPrevious()
	{
		return miRow > 0;
	}
}
