/*
 * Builds a panel with a table in a scroll pane on the left and a single Close button on the right,
 * and sets it as the CGuiComposite root component. The constructor runs jbInit for layout, then
 * setRootComponent, then setup, which passes the table and button to setWidgetName; an Exception
 * is printed and not rethrown.
 */
package com.quaravia.traks.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import quaravia.jroots.gui.CGuiComposite;

public class GuiPropertyDialog extends CGuiComposite
{
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JTable jtData = new JTable();
	JButton jbCancel = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	public GuiPropertyDialog()
	{
		super("GuiPropertyDialog");

		try
		{
			jbInit();

			setRootComponent(jPanel1);
			setup();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//--------------------------------------------------------------------------
	private void jbInit() throws Exception
	{
		jPanel1.setLayout(gridBagLayout1);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(gridBagLayout2);
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jPanel3.setLayout(gridBagLayout3);
		jtData.setBorder(BorderFactory.createLoweredBevelBorder());
		jtData.setRowHeight(20);
		jbCancel.setMnemonic('C');
		jbCancel.setText("Close");
		jPanel1.setPreferredSize(new Dimension(600, 400));
		// Column 0 takes all extra space (weights 1.0, BOTH fill), while column 1 only stretches
		// vertically, so widening the window widens just the table area.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 11, 14, 0), 342, 249));
		// Negative ipadx and ipady subtract 130 and 175 pixels from the scroll pane's requested
		// size, so the surrounding panel's padding of 342 by 249 dominates the table area's size.
		jPanel2.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 10, 7), -130, -175));
		jScrollPane1.getViewport().add(jtData, null);
		jPanel1.add(jPanel3, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(13, 9, 14, 14), -12, 250));
		// The SOUTH anchor plus a 231 pixel top inset push Close to the bottom of the button
		// column.
		jPanel3.add(jbCancel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(231, 11, 13, 12), 16, -2));
	}

	protected void setup()
	{
		setWidgetName(jtData, "jtData");
		setWidgetName(jbCancel, "jbCancel");
	}
}
