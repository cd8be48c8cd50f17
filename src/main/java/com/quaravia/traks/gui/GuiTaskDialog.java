/*
 * Lays out a task editing panel: a criteria area of task fields placed by absolute bounds, a
 * workflow-step row with a state combo box, a column of action buttons on the right, and a tabbed
 * area with workflow and comments, attachments, and workaround tabs. The constructor calls jbInit
 * to create and place every widget, then setup to name the widgets through the inherited
 * setWidgetName and retitle the tabs, then passes jPanel1 to setRootComponent. setup relies on
 * jbInit having already added the three tabs in a fixed order.
 */
package com.quaravia.traks.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import quaravia.jroots.gui.CGuiComposite;


public class GuiTaskDialog extends CGuiComposite
{
    JPanel jPanel1 = new JPanel ();
    JPanel jPanel2 = new JPanel ();
    JPanel jpCriteria = new JPanel ();
    JScrollPane jScrollPane1 = new JScrollPane ();
    JTable jtWorkflow = new JTable ();
    JTextField jtfTaskID = new JTextField ();
    JTextField jtfPriority = new JTextField ();
    JComboBox jcbCategory = new JComboBox ();
    JComboBox jcbState = new JComboBox ();
    JLabel jLabel1 = new JLabel ();
    JLabel jLabel2 = new JLabel ();
    JLabel jLabel3 = new JLabel ();
    JLabel jLabel4 = new JLabel ();
    JButton jbNew = new JButton ();
    JButton jbUpdate = new JButton ();
    JPanel jPanel4 = new JPanel ();
    JButton jbCancel = new JButton ();
    JButton jbNext = new JButton ();
    JButton jbPrevious = new JButton ();
    JComboBox jcbModule = new JComboBox ();
    JLabel jLabel6 = new JLabel ();
    JTextArea jtaComments = new JTextArea ();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JComboBox jcbProject = new JComboBox ();
    JLabel jLabel7 = new JLabel ();
    JButton jbDelete = new JButton ();
    JPanel jPanel5 = new JPanel ();
    GridBagLayout gridBagLayout1 = new GridBagLayout ();
    JTextField jtfReported = new JTextField ();
    JLabel jLabel5 = new JLabel ();
    JScrollPane jScrollPane2 = new JScrollPane ();
    JTabbedPane jtpTaskPane = new JTabbedPane ();
    JPanel jPanel6 = new JPanel ();
    JPanel jPanel7 = new JPanel ();
    GridBagLayout gridBagLayout2 = new GridBagLayout ();
    GridBagLayout gridBagLayout3 = new GridBagLayout ();
    JScrollPane jScrollPane3 = new JScrollPane ();
    JTable jtAttachments = new JTable ();
    JButton jbAttach = new JButton ();
    JButton jbRemove = new JButton ();
    JLabel jlAttachment = new JLabel ();
    JScrollPane jScrollPane4 = new JScrollPane ();
    GridBagLayout gridBagLayout4 = new GridBagLayout ();
    JTextField jtfAssigned = new JTextField ();
    JLabel jLabel8 = new JLabel ();
    JLabel jLabel9 = new JLabel ();
    JPanel jpBugPanel = new JPanel ();
    JScrollPane jScrollPane5 = new JScrollPane ();
    JTextArea jtaWorkaround = new JTextArea ();
    BorderLayout borderLayout1 = new BorderLayout ();
    JComboBox jcbDoneSince = new JComboBox ();

    /**
     * If jbInit or setup throws, the stack trace is printed and the rest of the steps, including
     * setRootComponent, are skipped.
     */
    public GuiTaskDialog()
    {
        super("GuiTaskDialog");
        try
        {
            jbInit ();
            setup ();
            setRootComponent (jPanel1);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }
    private void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Workflow");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Task");
        jPanel1.setLayout (gridBagLayout1);
        jPanel2.setBorder (BorderFactory.createEtchedBorder ());
        // The 80 pixel minimum height is what GridBagLayout falls back to for the tab area when
        // the panel is too short for preferred sizes.
        jPanel2.setMinimumSize (new Dimension (0, 80));
        jPanel2.setLayout (gridBagLayout3);
        jpCriteria.setBorder (BorderFactory.createEtchedBorder ());
        // With a null layout each child of jpCriteria is placed only by its own setBounds call, so
        // moving a field means editing its Rectangle.
        jpCriteria.setLayout (null);
        // Left column: labels at x 7, 67 wide and right-aligned, with fields from x 81; the rows
        // at about y 11, 44, 77, 109 and 142 hold TaskID, Project, Category, Module and Priority.
        jLabel1.setHorizontalAlignment (SwingConstants.RIGHT);
        jLabel1.setText ("TaskID:");
        jLabel1.setBounds (new Rectangle (7, 13, 67, 17));
        jLabel2.setHorizontalAlignment (SwingConstants.RIGHT);
        jLabel2.setText ("Category:");
        jLabel2.setBounds (new Rectangle (7, 78, 67, 17));
        jLabel3.setText ("Add workflow step:");
        jLabel3.setBounds (new Rectangle (14, 11, 103, 17));
        jLabel4.setHorizontalAlignment (SwingConstants.RIGHT);
        jLabel4.setText ("Priority:");
        jLabel4.setBounds (new Rectangle (7, 144, 67, 17));
        jbNew.setMnemonic ('E');
        jbNew.setText ("New");
        jbNew.setBounds (new Rectangle (22, 99, 83, 25));
        // Update starts disabled and nothing in this class enables it.
        jbUpdate.setEnabled (false);
        jbUpdate.setMnemonic ('U');
        jbUpdate.setText ("Update");
        jbUpdate.setBounds (new Rectangle (22, 71, 83, 25));
        jPanel4.setBorder (BorderFactory.createEtchedBorder ());
        // jPanel4 also has a null layout, so the buttons stack by their y bounds rather than add
        // order: Previous 16, Next 44, Update 71, New 99, Delete 126, Attach 242, Remove 269,
        // Close 482.
        jPanel4.setLayout (null);
        jbCancel.setMnemonic ('C');
        // The button held in jbCancel shows the text Close but is named jbCancel in setup.
        jbCancel.setText ("Close");
        jbCancel.setBounds (new Rectangle (24, 482, 83, 25));
        jScrollPane1.setBorder (null);
        jScrollPane1.setMinimumSize(new Dimension(0, 80));
        jbNext.setText ("Next");
        jbNext.setBounds (new Rectangle (22, 44, 83, 25));
        jbNext.setMnemonic ('N');
        jbPrevious.setText ("Previous");
        jbPrevious.setBounds (new Rectangle (22, 16, 83, 25));
        jbPrevious.setToolTipText ("");
        jbPrevious.setMnemonic ('P');
        jLabel6.setToolTipText ("");
        jLabel6.setHorizontalAlignment (SwingConstants.RIGHT);
        jLabel6.setText ("Module:");
        jLabel6.setBounds (new Rectangle (7, 111, 67, 17));
        jPanel1.setPreferredSize (new Dimension (633, 500));
        jtfPriority.setBounds (new Rectangle (81, 142, 52, 21));
        jcbState.setBounds (new Rectangle (120, 10, 125, 21));
        jcbCategory.setBounds (new Rectangle (81, 77, 125, 21));
        jcbModule.setBounds (new Rectangle (82, 109, 125, 21));
        jtfTaskID.setBounds (new Rectangle (81, 11, 52, 21));
        // With word wrap on, long comments break between words at the scroll pane's width instead
        // of scrolling sideways.
        jtaComments.setWrapStyleWord (true);
        jtaComments.setBorder (null);
        jtaComments.setLineWrap (true);
        jcbProject.setBounds (new Rectangle (82, 44, 125, 21));
        jLabel7.setHorizontalAlignment (SwingConstants.RIGHT);
        jLabel7.setText ("Project:");
        jLabel7.setBounds (new Rectangle (7, 46, 67, 15));
        jbDelete.setMnemonic ('D');
        jbDelete.setText ("Delete");
        jbDelete.setBounds (new Rectangle (22, 126, 83, 25));
        jPanel5.setBorder (BorderFactory.createEtchedBorder ());
        jPanel5.setLayout (null);
        // Right-column labels all end at x 310 (243+67, 255+55, 219+91) with fields starting at
        // 316 or 317, so Reported, Assigned and Done Since line up at y 44, 77 and 109 beside
        // Project, Category and Module.
        jtfReported.setBounds (new Rectangle (316, 44, 125, 21));
        jLabel5.setHorizontalAlignment (SwingConstants.RIGHT);
        jLabel5.setText ("Reported:");
        jLabel5.setBounds (new Rectangle (243, 46, 67, 17));
        jScrollPane2.setBorder (BorderFactory.createLoweredBevelBorder ());
        jPanel6.setLayout (gridBagLayout2);
        jPanel7.setLayout (gridBagLayout4);
        jbAttach.setMnemonic ('A');
        jbAttach.setText ("Attach...");
        jbAttach.setBounds (new Rectangle (23, 242, 83, 25));
        jbRemove.setMnemonic ('R');
        jbRemove.setText ("Remove");
        jbRemove.setBounds (new Rectangle (23, 269, 83, 25));
        jScrollPane4.setBorder(BorderFactory.createLoweredBevelBorder());
        jtfAssigned.setBounds (new Rectangle (317, 77, 125, 21));
        jLabel8.setText ("Assigned:");
        jLabel8.setBounds (new Rectangle (255, 79, 55, 17));
        jLabel9.setHorizontalAlignment (SwingConstants.RIGHT);
        jLabel9.setText ("Done Since V.:");
        jLabel9.setBounds (new Rectangle (219, 111, 91, 17));
        jpBugPanel.setLayout (borderLayout1);
        jScrollPane5.setBorder (null);
        jtaWorkaround.setBorder (BorderFactory.createLoweredBevelBorder ());
        jcbDoneSince.setBounds (new Rectangle (317, 109, 125, 21));
        // jpCriteria has no layout manager to size it from its children, so its cell size comes
        // mainly from ipadx 466 and ipady 172; it fills horizontally but gets no extra height
        // because weighty is 0.
        jPanel1.add (jpCriteria, new GridBagConstraints (0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (10, 10, 0, 0), 466, 172));
        jpCriteria.add (jcbProject, null);
        jpCriteria.add (jtfPriority, null);
        jpCriteria.add (jcbModule, null);
        jpCriteria.add (jcbCategory, null);
        jpCriteria.add (jtfTaskID, null);
        jpCriteria.add (jLabel1, null);
        jpCriteria.add (jLabel7, null);
        jpCriteria.add (jLabel2, null);
        jpCriteria.add (jLabel6, null);
        jpCriteria.add (jLabel4, null);
        jpCriteria.add (jtfAssigned, null);
        jpCriteria.add (jtfReported, null);
        jpCriteria.add (jLabel5, null);
        jpCriteria.add (jLabel8, null);
        jpCriteria.add (jLabel9, null);
        // The workflow-step row works the same way: a null-layout panel whose height comes from
        // ipady 36.
        jPanel1.add (jPanel5, new GridBagConstraints (0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets (0, 10, 0, 0), 466, 36));
        jPanel5.add (jLabel3, null);
        jPanel5.add (jcbState, null);
        // The button column sits in grid column 1, spans all three rows and stretches only
        // vertically; ipady 483 leaves room for Close at y 482.
        jPanel1.add (jPanel4, new GridBagConstraints (1, 0, 1, 3, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets (10, 9, 10, 12), 125, 483));
        jPanel4.add (jbPrevious, null);
        jPanel4.add (jbUpdate, null);
        jPanel4.add (jbNew, null);
        jPanel4.add (jbDelete, null);
        jPanel4.add (jbNext, null);
        jPanel4.add (jbCancel, null);
        jPanel4.add (jbAttach, null);
        jPanel4.add (jbRemove, null);
        // jPanel2 is the only left-column cell with weighty 1.0, so all extra height goes to the
        // tabbed area.
        jPanel1.add (jPanel2, new GridBagConstraints (0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (0, 10, 10, 0), 466, 264));
        jPanel2.add (jtpTaskPane, new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (8, 5, 5, 6), -34, -288));
        // Tabs are added as jPanel6, jPanel7 and jPanel3 in this order; setup retitles them by
        // index 0, 1 and 2, so reordering these adds swaps the titles, and having fewer than three
        // tabs makes setTitleAt throw.
        jtpTaskPane.add(jPanel6, "jPanel6");
        // In the workflow tab the comments pane (row 1, weighty 0.5) gets twice the extra height
        // of the workflow table above it (row 0, weighty 0.25).
        jPanel6.add (jScrollPane2, new GridBagConstraints (0, 1, 1, 1, 1.0, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (6, 8, 9, 8), 416, 107));
        jPanel6.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.25
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 8, 0, 8), 0, 0));
        jtpTaskPane.add(jPanel7, "jPanel7");
        jPanel7.add (jScrollPane3, new GridBagConstraints (0, 0, 1, 1, 1.0, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (14, 15, 0, 20), 0, 0));
        // The attachment label sits in its own scroll pane below the attachments table, and the
        // two split extra height equally.
        jPanel7.add(jScrollPane4, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 15, 13, 20), 377, 50));
        jtpTaskPane.add(jpBugPanel, "jPanel3");
        // BorderLayout.CENTER lets the workaround text area fill the whole tab.
        jpBugPanel.add (jScrollPane5, BorderLayout.CENTER);
        jScrollPane5.getViewport ().add (jtaWorkaround, null);
        jScrollPane4.getViewport ().add (jlAttachment, null);
        jScrollPane3.getViewport ().add (jtAttachments, null);
        jScrollPane1.getViewport ().add (jtWorkflow, null);
        jScrollPane2.getViewport ().add (jtaComments, null);
        // Although added last, jcbDoneSince is still placed by its bounds at x 317, y 109 in the
        // right column.
        jpCriteria.add (jcbDoneSince, null);
    }

    protected void setup()
    {
        // Every name given here equals the field name of its widget.
        setWidgetName (jpCriteria, "jpCriteria");
        setWidgetName (jtfTaskID, "jtfTaskID");
        setWidgetName (jcbState, "jcbState");
        setWidgetName (jcbCategory, "jcbCategory");
        setWidgetName (jcbModule, "jcbModule");
        setWidgetName (jtfPriority, "jtfPriority");
        setWidgetName (jtfReported, "jtfReported");
        setWidgetName (jtfAssigned, "jtfAssigned");
        setWidgetName (jcbDoneSince, "jcbDoneSince");
        setWidgetName (jtaComments, "jtaComments");
        setWidgetName (jtWorkflow, "jtWorkflow");
        setWidgetName (jtAttachments, "jtAttachments");
        setWidgetName (jbCancel, "jbCancel");
        setWidgetName (jbNew, "jbNew");
        setWidgetName (jbUpdate, "jbUpdate");
        setWidgetName (jbNext, "jbNext");
        setWidgetName (jbPrevious, "jbPrevious");
        setWidgetName (jcbProject, "jcbProject");
        setWidgetName (jbDelete, "jbDelete");
        setWidgetName (jbAttach, "jbAttach");
        setWidgetName (jbRemove, "jbRemove");
        setWidgetName(jtpTaskPane, "jtpTaskPane");
        // Indices follow the add order in jbInit: 0 is the workflow and comments panel, 1 the
        // attachments panel, 2 the workaround panel.
        jtpTaskPane.setTitleAt (0, "Workflow");
        jtpTaskPane.setTitleAt (1, "Attachments");
        jtpTaskPane.setTitleAt (2, "Workaround");
        setWidgetName(jlAttachment, "jlAttachment");
        setWidgetName(jtaWorkaround, "jtaWorkaround");
        setWidgetName(jpBugPanel, "jpBugPanel");
    }
}
