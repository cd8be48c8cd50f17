/*
 * Builds a panel with a table in a scroll pane and a column of Update, New, Delete and Close
 * buttons, installed as the CGuiComposite root component. The constructor runs jbInit for layout,
 * then setRootComponent, then setup, which passes the table and the four buttons to setWidgetName
 * under their field names. An Exception is printed and swallowed.
 */
package com.quaravia.traks.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import quaravia.jroots.gui.CGuiComposite;

// =============================================================================
public class GuiSimpleTableDialog extends CGuiComposite
{
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JTable jtData = new JTable();
	JButton jbDelete = new JButton();
	JButton jbUpdate = new JButton();
	JButton jbNew = new JButton();
	JButton jbCancel = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	public GuiSimpleTableDialog()
	{
		super("GuiSimpleTableDialog");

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
		// With a null layout, the buttons keep the fixed setBounds positions below. All sit at x =
		// 14 and are 83 pixels wide, with Update, New and Delete stacked at y = 11, 40 and 69 and
		// Close apart at y = 218.
		jPanel3.setLayout(null);
		jtData.setBorder(BorderFactory.createLoweredBevelBorder());
		jtData.setRowHeight(20);
		jbDelete.setBounds(new Rectangle(14, 69, 83, 25));
		jbDelete.setMnemonic('D');
		jbDelete.setText("Delete");
		jbUpdate.setBounds(new Rectangle(14, 11, 83, 25));
		jbUpdate.setMnemonic('U');
		jbUpdate.setText("Update");
		jbNew.setBounds(new Rectangle(14, 40, 83, 25));
		jbNew.setMnemonic('E');
		jbNew.setText("New");
		jbCancel.setBounds(new Rectangle(14, 218, 83, 25));
		jbCancel.setMnemonic('C');
		jbCancel.setText("Close");
		jPanel1.setPreferredSize(new Dimension(600, 400));
		jPanel3.add(jbUpdate, null);
		jPanel3.add(jbNew, null);
		jPanel3.add(jbDelete, null);
		jPanel3.add(jbCancel, null);
		jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 11, 14, 0), 342, 249));
		jPanel2.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 10, 7), -130, -175));
		jScrollPane1.getViewport().add(jtData, null);
		// This null-layout panel does not derive a preferred size from its buttons, so ipadx 109
		// and ipady 250 set the column's size; a width of 109 leaves room for buttons ending at x
		// = 97. The column fills vertically but has no horizontal weight, so all extra width goes
		// to the table.
		jPanel1.add(jPanel3, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(13, 9, 14, 14), 109, 250));
	}

	protected void setup()
	{
		setWidgetName(jtData, "jtData");
		setWidgetName(jbCancel, "jbCancel");
		setWidgetName(jbNew, "jbNew");
		setWidgetName(jbUpdate, "jbUpdate");
		setWidgetName(jbDelete, "jbDelete");
	}
}
