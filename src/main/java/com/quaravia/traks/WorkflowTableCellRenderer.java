package com.quaravia.traks;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import quaravia.jroots.data.CViewStore;

/**
 * Paints the rows of finished tasks (State "done", "done & verified" or "closed") in the same
 * green as the Task Assistent. The State of a row is read from the store the renderer is bound
 * to, whose row numbers match the table's rows.
 */
public class WorkflowTableCellRenderer extends DefaultTableCellRenderer
{
	private final static Color FINISHED_COLOR = new Color(205, 255, 202);

	private CViewStore moStore;

	public WorkflowTableCellRenderer(CViewStore aoStore)
	{
		moStore = aoStore;
	}

	public Component getTableCellRendererComponent(JTable aoTable, Object aoValue, boolean abSelected, boolean abFocus,
			int aiRow, int aiColumn)
	{
		super.getTableCellRendererComponent(aoTable, aoValue, abSelected, abFocus, aiRow, aiColumn);

		// Set after the super call, which reuses the last background of an unselected row.
		if (!abSelected)
		{
			setBackground(isFinished(aoTable.convertRowIndexToModel(aiRow)) ? FINISHED_COLOR : aoTable.getBackground());
		}
		return this;
	}

	/**
	 * Table rows count from 0 while the store counts from 1.
	 */
	private boolean isFinished(int aiRow)
	{
		if (aiRow >= moStore.getRowCount())
		{
			return false;
		}
		Object loState = moStore.getColumn(aiRow + 1, "State");

		return "done".equals(loState) || "done & verified".equals(loState) || "closed".equals(loState);
	}
}
