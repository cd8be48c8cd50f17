package com.quaravia.traks.dialog;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import quaravia.jroots.core.gui.CGuiTools;
import quaravia.jroots.dialog.CDefaultDialog;
import quaravia.jroots.dialog.CDialogTools;
import quaravia.jroots.dialog.COpenFailedException;
import quaravia.jroots.dialog.CShowFailedException;

/**
 * Lists the added property sets in one read-only table of set, key and value. The sets are kept
 * by reference and read on every show, so later changes to them are shown.
 */
public class PropertyTableDialog extends CDefaultDialog
{
	private Vector moSets = new Vector();
	private Vector moSetNames = new Vector();
	private Vector moSetMasks = new Vector();
	private HashMap moMasks = new HashMap();

	protected void opened() throws COpenFailedException
	{
		try
		{
			CDialogTools.createButtonListener(this, "jbCancel", "handleCancelButton");
		}
		catch (Exception ex)
		{
			throw new COpenFailedException(ex);
		}
	}

	protected void show() throws CShowFailedException
	{
		try
		{
			DefaultTableModel loModel = new DefaultTableModel(new Object[] { "Set", "Key", "Value" }, 0)
			{
				public boolean isCellEditable(int aiRow, int aiColumn)
				{
					return false;
				}
			};

			for (int i = 0; i < moSets.size(); i++)
			{
				Properties loProps = (Properties) moSets.get(i);
				HashMap loMasks = (HashMap) moSetMasks.get(i);
				for (Iterator it = new TreeSet(loProps.stringPropertyNames()).iterator(); it.hasNext();)
				{
					String lsKey = (String) it.next();
					String lsValue = loProps.getProperty(lsKey);

					if (loMasks.containsKey(lsKey))
					{
						lsValue = (String) loMasks.get(lsKey);
					}
					loModel.addRow(new Object[] { moSetNames.get(i), lsKey, lsValue });
				}
			}

			JTable loTable = (JTable) getGuiComposite().getWidget("jtData");
			loTable.setModel(loModel);
			CGuiTools.sizeColumns(loTable);
			super.show();
		}
		catch (Exception ex)
		{
			throw new CShowFailedException(ex);
		}
	}

	public void handleCancelButton(ActionEvent e)
	{
		close();
	}

	/**
	 * Shows the mask instead of the key's value in the sets added after this call.
	 */
	public void hidePropertyValue(String asKey, String asMask)
	{
		moMasks.put(asKey, asMask);
	}

	public void addPropertySet(Properties aoProps, String asSetName)
	{
		moSets.add(aoProps);
		moSetNames.add(asSetName);
		moSetMasks.add(new HashMap(moMasks));
	}
}
