package com.quaravia.traks;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Paints a whole table row in one colour when the model's value in the given column is one of the
 * added values. Selected rows keep the selection colours.
 */
public class ColoredTableCellRenderer extends DefaultTableCellRenderer
{
	private Color moColor;
	private int miColumn;
	private Vector moValues = new Vector();

	/**
	 * The column is a model column; a negative one colours nothing.
	 */
	public ColoredTableCellRenderer(Color aoColor, int aiColumn)
	{
		moColor = aoColor;
		miColumn = aiColumn;
	}

	public void addValue(String asValue)
	{
		moValues.add(asValue);
	}

	public Component getTableCellRendererComponent(JTable aoTable, Object aoValue, boolean abSelected, boolean abFocus,
			int aiRow, int aiColumn)
	{
		super.getTableCellRendererComponent(aoTable, aoValue, abSelected, abFocus, aiRow, aiColumn);

		// Set after the super call, which reuses the last background of an unselected row.
		if (!abSelected)
		{
			setBackground(isColored(aoTable, aiRow) ? moColor : aoTable.getBackground());
		}
		return this;
	}

	private boolean isColored(JTable aoTable, int aiRow)
	{
		TableModel loModel = aoTable.getModel();

		if (miColumn < 0 || miColumn >= loModel.getColumnCount())
		{
			return false;
		}
		Object loValue = loModel.getValueAt(aoTable.convertRowIndexToModel(aiRow), miColumn);

		return loValue != null && moValues.contains(loValue.toString().trim());
	}
}
