/*
 * Builds a task search screen with a criteria form at the top, a results table and status line
 * below it, and a column of action buttons on the right, installed as the CGuiComposite root
 * component. The constructor runs jbInit to create and place every widget, then setup to pass the
 * interactive widgets to setWidgetName and limit the results table to single-row selection, then
 * setRootComponent. The criteria form and the button column place children at absolute pixel
 * positions through setBounds, while the outer panel and the results area use GridBagLayout. An
 * Exception during construction is printed and swallowed.
 */
package com.quaravia.traks.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import quaravia.jroots.gui.CGuiComposite;

public class GuiSearchTask extends CGuiComposite
{
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JTextField jtfTaskID = new JTextField();
	JTextField jtfPriority = new JTextField();
	JComboBox jcbCategory = new JComboBox<>();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JButton jbSearch = new JButton();
	JPanel jPanel4 = new JPanel();
	JButton jbClose = new JButton();
	JComboBox jcbModule = new JComboBox<>();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JTextField jtfKeyword = new JTextField();
	JButton jbOpenTask = new JButton();
	JTable jtResultSet = new JTable();
	JTextField jtfFlowFrom = new JTextField();
	JTextField jtfFlowTo = new JTextField();
	JScrollPane jScrollPane1 = new JScrollPane();
	JLabel jLabel8 = new JLabel();
	JTextField jtfDeveloper = new JTextField();
	JLabel jLabel9 = new JLabel();
	JComboBox jcbProject = new JComboBox<>();
	JLabel jLabel10 = new JLabel();
	JButton jbReset = new JButton();
	JButton jbNewTask = new JButton();
	JButton jbReport = new JButton();
	JCheckBox jcbOpenTasks = new JCheckBox();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTextField jtfAssigned = new JTextField();
	JLabel jLabel11 = new JLabel();
	JList jlbStateList = new JList<>();
	JScrollPane jScrollPane2 = new JScrollPane();
	JButton jbCancel = new JButton();
	JComboBox jcbDoneSince = new JComboBox<>();
	JTextField jtfStatus = new JTextField();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	// ------------------------------------------------------------------------
	public GuiSearchTask()
	{
		super("GuiSearchTaskDialog");

		try
		{
			jbInit();
			setup();
			setRootComponent(jPanel1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------
	private void jbInit() throws Exception
	{
		jPanel1.setLayout(gridBagLayout1);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		// A minimum height of 80 keeps part of the results area visible in a short window, because
		// GridBagLayout falls back to minimum sizes when preferred sizes do not fit.
		jPanel2.setMinimumSize(new Dimension(0, 80));
		jPanel2.setLayout(gridBagLayout2);
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		// With a null layout, every child of the criteria form needs explicit bounds or it stays 0
		// by 0 and invisible. Rows sit at y = 13, 44, 76, 107, 138, 169 and 200, with labels
		// mostly at x = 27 and 230 and inputs at x = 119 and 317.
		jPanel3.setLayout(null);
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText("Task ID:");
		jLabel1.setBounds(new Rectangle(27, 15, 82, 17));
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Category:");
		jLabel2.setBounds(new Rectangle(230, 45, 82, 17));
		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText("Workflow State:");
		jLabel3.setBounds(new Rectangle(211, 73, 96, 22));
		jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel4.setText("Priority:");
		jLabel4.setBounds(new Rectangle(27, 108, 82, 17));
		jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel5.setText("Workflow date:");
		jLabel5.setBounds(new Rectangle(27, 198, 82, 17));
		jbSearch.setMnemonic('S');
		jbSearch.setText("Search");
		// The button column is also absolutely positioned: Search, Cancel and Reset at y = 11, 40
		// and 69, Open, New and Report at y = 245, 274 and 304, and Close at y = 450.
		jbSearch.setBounds(new Rectangle(20, 11, 83, 25));
		jPanel4.setBorder(BorderFactory.createEtchedBorder());
		jPanel4.setLayout(null);
		jbClose.setMnemonic('C');
		jbClose.setText("Close");
		jbClose.setBounds(new Rectangle(19, 450, 83, 25));
		jLabel6.setToolTipText("");
		jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel6.setText("Module:");
		jLabel6.setBounds(new Rectangle(27, 45, 82, 17));
		jPanel1.setPreferredSize(new Dimension(800, 500));
		jtfPriority.setBounds(new Rectangle(119, 107, 81, 21));
		jcbCategory.setBounds(new Rectangle(317, 44, 150, 21));
		jcbModule.setBounds(new Rectangle(119, 44, 81, 21));
		jtfTaskID.setBounds(new Rectangle(119, 13, 81, 21));
		jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel7.setText("Keywords:");
		jLabel7.setBounds(new Rectangle(27, 170, 82, 17));
		// The Keywords field spans 347 pixels, from x = 119 to 466, lining up with the right edge
		// of the 150 pixel combo boxes at x = 317.
		jtfKeyword.setBounds(new Rectangle(119, 169, 347, 21));
		jbOpenTask.setMnemonic('O');
		jbOpenTask.setText("Open");
		jbOpenTask.setBounds(new Rectangle(21, 245, 81, 25));
		jtfFlowFrom.setBounds(new Rectangle(119, 200, 81, 20));
		jtfFlowTo.setBounds(new Rectangle(219, 200, 81, 20));
		// The date range is two 81 pixel fields, "from" at x = 119 to 200 and "to" from x = 219,
		// with this dash label in the gap at x = 203.
		jLabel8.setText(" - ");
		jLabel8.setBounds(new Rectangle(203, 198, 16, 18));
		jtfDeveloper.setBounds(new Rectangle(119, 138, 81, 21));
		jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel9.setText("Developer:");
		jLabel9.setBounds(new Rectangle(27, 135, 82, 22));
		jcbProject.setBounds(new Rectangle(317, 13, 150, 21));
		jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel10.setText("Project:");
		jLabel10.setBounds(new Rectangle(230, 14, 82, 17));
		jbReset.setMnemonic('R');
		jbReset.setText("Reset");
		jbReset.setBounds(new Rectangle(20, 69, 83, 25));
		jbNewTask.setBounds(new Rectangle(21, 274, 81, 25));
		jbNewTask.setText("New");
		jbNewTask.setMnemonic('N');
		jbReport.setMnemonic('R');
		jbReport.setText("Report");
		jbReport.setBounds(new Rectangle(22, 304, 81, 25));
		// When the user drags a column border, only the neighbouring column gives or takes the
		// width, so the table's total width stays fixed.
		jtResultSet.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		jtResultSet.setShowHorizontalLines(false);
		jcbOpenTasks.setHorizontalTextPosition(SwingConstants.LEFT);
		jcbOpenTasks.setMnemonic('O');
		jcbOpenTasks.setText("Open Tasks");
		jcbOpenTasks.setBounds(new Rectangle(221, 108, 96, 20));
		jtfAssigned.setBounds(new Rectangle(119, 76, 81, 21));
		jLabel11.setBounds(new Rectangle(27, 73, 82, 22));
		jLabel11.setText("Assigned:");
		jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
		jScrollPane2.setBorder(BorderFactory.createLoweredBevelBorder());
		jScrollPane2.setBounds(new Rectangle(317, 79, 150, 78));
		jbCancel.setBounds(new Rectangle(20, 40, 83, 25));
		jbCancel.setText("Cancel");
		jbCancel.setMnemonic('C');
		// This combo sits to the right of the project combo on the top row (x = 474 to 565) and
		// has no label of its own.
		jcbDoneSince.setBounds(new Rectangle(474, 13, 91, 21));
		// Disabled, so the user cannot edit or focus the status line under the results.
		jtfStatus.setEnabled(false);
		// The results area at grid (0,1) has both weights at 1.0, so it absorbs all extra height;
		// the criteria form above has weighty 0 and keeps its height.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 10, 11, 0), 52, -72));
		jPanel2.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 13, 0, 14), 87, -254));
		jPanel2.add(jtfStatus, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 13, 6, 14), 534, 0));
		jScrollPane1.getViewport().add(jtResultSet, null);
		// The button column spans both grid rows and fills vertically. A null-layout panel does
		// not derive its preferred size from its children, so ipadx 119 and ipady 447 supply its
		// size. Close, at y = 450 with height 25, ends at 475 and relies on the vertical fill: a
		// preferred height of 500 minus insets of 10 and 11 leaves 479.
		jPanel1.add(jPanel4, new GridBagConstraints(1, 0, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(10, 10, 11, 15), 119, 447));
		jPanel4.add(jbSearch, null);
		jPanel4.add(jbClose, null);
		jPanel4.add(jbOpenTask, null);
		jPanel4.add(jbNewTask, null);
		jPanel4.add(jbReport, null);
		jPanel4.add(jbCancel, null);
		jPanel4.add(jbReset, null);
		// The criteria form at grid (0,0) stretches only horizontally; its height comes from ipady
		// 234, which covers the lowest row ending at y = 220.
		jPanel1.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 488, 234));
		jPanel3.add(jtfTaskID, null);
		jPanel3.add(jcbModule, null);
		jPanel3.add(jcbCategory, null);
		jPanel3.add(jtfKeyword, null);
		jPanel3.add(jtfDeveloper, null);
		jPanel3.add(jLabel2, null);
		jPanel3.add(jcbProject, null);
		jPanel3.add(jLabel10, null);
		jPanel3.add(jtfFlowFrom, null);
		jPanel3.add(jtfFlowTo, null);
		jPanel3.add(jLabel8, null);
		jPanel3.add(jtfPriority, null);
		jPanel3.add(jLabel4, null);
		jPanel3.add(jLabel6, null);
		jPanel3.add(jLabel9, null);
		jPanel3.add(jLabel1, null);
		jPanel3.add(jLabel5, null);
		jPanel3.add(jLabel7, null);
		jPanel3.add(jtfAssigned, null);
		jPanel3.add(jLabel11, null);
		jPanel3.add(jLabel3, null);
		jPanel3.add(jcbOpenTasks, null);
		jPanel3.add(jScrollPane2, null);
		jPanel3.add(jcbDoneSince, null);
		// The state list sits in jScrollPane2, so a long list scrolls inside its fixed 150 by 78
		// box.
		jScrollPane2.getViewport().add(jlbStateList, null);
	}

	protected void setup()
	{
		// Each interactive widget is passed to setWidgetName under its own field name; labels and
		// panels are not.
		setWidgetName(jcbCategory, "jcbCategory");
		setWidgetName(jcbModule, "jcbModule");
		setWidgetName(jcbProject, "jcbProject");
		setWidgetName(jlbStateList, "jlbStateList");
		setWidgetName(jcbOpenTasks, "jcbOpenTasks");
		setWidgetName(jbClose, "jbClose");
		setWidgetName(jbOpenTask, "jbOpenTask");
		setWidgetName(jbReport, "jbReport");
		setWidgetName(jbNewTask, "jbNewTask");
		setWidgetName(jbReset, "jbReset");
		setWidgetName(jbSearch, "jbSearch");
		setWidgetName(jbCancel, "jbCancel");
		setWidgetName(jtResultSet, "jtResultSet");
		setWidgetName(jtfPriority, "jtfPriority");
		setWidgetName(jtfTaskID, "jtfTaskID");
		setWidgetName(jtfKeyword, "jtfKeyword");
		setWidgetName(jtfDeveloper, "jtfDeveloper");
		setWidgetName(jtfAssigned, "jtfAssigned");
		setWidgetName(jtfFlowFrom, "jtfFlowFrom");
		setWidgetName(jtfFlowTo, "jtfFlowTo");
		setWidgetName(jcbDoneSince, "jcbDoneSince");
		setWidgetName(jtfStatus, "jtfStatus");

		// Allows at most one selected result row at a time.
		jtResultSet.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
