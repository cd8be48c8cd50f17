// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

import java.awt.Component;
import java.awt.MediaTracker;
import java.awt.Window;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Small static helpers for Swing: look and feel, icons, window placement and tables.
 */
public class CGuiTools
{
	private static Logger moLogger = Logger.getLogger(CGuiTools.class);

	/**
	 * Sets the look and feel by its class name; null, empty or unusable names are ignored.
	 */
	public static void setLookAndFeel(String asClassName)
	{
		if (asClassName == null || asClassName.trim().length() == 0)
			return;
		try
		{
			UIManager.setLookAndFeel(asClassName.trim());
		}
		catch (Exception ex)
		{
			moLogger.warn("look and feel " + asClassName + " not set: " + ex);
		}
	}

	/**
	 * The image of that file, or null when it is missing or not an image.
	 */
	public static ImageIcon loadIcon(String asPath)
	{
		if (asPath == null || !new File(asPath).isFile())
			return null;
		ImageIcon loIcon = new ImageIcon(asPath);
		return loIcon.getImageLoadStatus() == MediaTracker.COMPLETE ? loIcon : null;
	}

	/**
	 * Places the window in the middle of the screen.
	 */
	public static void center(Window aoWindow)
	{
		aoWindow.setLocationRelativeTo(null);
	}

	/**
	 * Selects the row (and column, unless it is -1) and scrolls it into view; the flag is not used
	 * (the program passes true). Rows outside the table are ignored.
	 */
	public static void scrollToRow(JTable aoTable, int aiRow, int aiColumn, boolean abSelect)
	{
		if (aiRow < 0 || aiRow >= aoTable.getRowCount())
			return;
		if (aiColumn >= 0 && aiColumn < aoTable.getColumnCount())
			aoTable.changeSelection(aiRow, aiColumn, false, false);
		else
			aoTable.setRowSelectionInterval(aiRow, aiRow);
		aoTable.scrollRectToVisible(aoTable.getCellRect(aiRow, Math.max(aiColumn, 0), true));
	}

	/**
	 * Sets the preferred width of each column to the widest of its header and cells.
	 */
	public static void sizeColumns(JTable aoTable)
	{
		for (int liCol = 0; liCol < aoTable.getColumnCount(); liCol++)
		{
			TableColumn loColumn = aoTable.getColumnModel().getColumn(liCol);
			TableCellRenderer loRenderer = loColumn.getHeaderRenderer();
			if (loRenderer == null && aoTable.getTableHeader() != null)
				loRenderer = aoTable.getTableHeader().getDefaultRenderer();
			int liWidth = 0;
			if (loRenderer != null)
			{
				Component loHeader = loRenderer.getTableCellRendererComponent(aoTable, loColumn.getHeaderValue(), false,
						false, -1, liCol);
				liWidth = loHeader.getPreferredSize().width;
			}
			for (int liRow = 0; liRow < aoTable.getRowCount(); liRow++)
			{
				Component loCell = aoTable.prepareRenderer(aoTable.getCellRenderer(liRow, liCol), liRow, liCol);
				liWidth = Math.max(liWidth, loCell.getPreferredSize().width);
			}
			loColumn.setPreferredWidth(liWidth + aoTable.getIntercellSpacing().width + 6);
		}
	}
}
