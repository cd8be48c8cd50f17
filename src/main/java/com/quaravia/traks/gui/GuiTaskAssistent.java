/*
 * Builds a Swing panel with a project tree on the left and a task table on the right inside a
 * split pane, above a bottom row holding Open, a counter field, Previous, Next and Cancel. The
 * constructor runs jbInit to create and place the widgets, then setup to set tree, table and
 * divider behaviour and give each widget a name through the inherited setWidgetName, and finally
 * hands jpExplorer to setRootComponent. No listeners are attached in this class; it only builds
 * and configures the layout.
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
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import quaravia.jroots.gui.CGuiComposite;


public class GuiTaskAssistent extends CGuiComposite
{
    JPanel              		jpExplorer  = new JPanel ();
    JButton              		jbClose     = new JButton ();
    JButton              		jbOpen      = new JButton ();
    JScrollPane          		jScrollPane1 = new JScrollPane ();
    JScrollPane          		jScrollPane2 = new JScrollPane ();
    JTree                		jtrProjects = new JTree ();
    JTable               		jtTasks     = new JTable ();
    JSplitPane           		jspSplitter = new JSplitPane ();
    JTextField					jtfCount    = new JTextField ();
    JButton						jbNext      = new JButton ();
    JButton						jbPrevious  = new JButton ();
    GridBagLayout 				gridBagLayout1 = new GridBagLayout ();

    /**
     * If jbInit or setup throws, the stack trace is printed and setRootComponent is never reached
     * for jpExplorer.
     */
    public GuiTaskAssistent ()
    {
        super ("GuiTaskAssistent");
        try
        {
            jbInit ();
            setup ();
            setRootComponent (jpExplorer);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }
    private void jbInit () throws Exception
    {
        jpExplorer.setLayout (gridBagLayout1);
        jbClose.setHorizontalTextPosition (SwingConstants.CENTER);
        jbClose.setMnemonic ('C');
        jbClose.setText ("Cancel");
        // Pressing Tab on Open moves focus straight to the Cancel button, skipping the counter and
        // navigation buttons placed between them.
        jbOpen.setNextFocusableComponent (jbClose);
        jbOpen.setHorizontalTextPosition (SwingConstants.CENTER);
        jbOpen.setMnemonic ('O');
        jbOpen.setText ("Open");
        // Dragging a column edge only resizes its right-hand neighbour.
        jtTasks.setAutoResizeMode (JTable.AUTO_RESIZE_NEXT_COLUMN);
        jtTasks.setShowHorizontalLines (false);
        jpExplorer.setPreferredSize (new Dimension (900, 600));
        jtrProjects.setBorder (BorderFactory.createLoweredBevelBorder ());
        // This sets only the remembered last divider position; the divider's starting position is
        // set to 250 in setup.
        jspSplitter.setLastDividerLocation (400);
        jtfCount.setToolTipText ("");
        jbNext.setText ("Next");
        jbNext.setMnemonic ('N');
        jbNext.setHorizontalTextPosition (SwingConstants.CENTER);
        jbPrevious.setHorizontalTextPosition (SwingConstants.CENTER);
        jbPrevious.setMnemonic ('P');
        jbPrevious.setText ("Previous");
        // Bottom row (gridy 1), left to right: Open in column 0, counter in 1, Previous in 2, Next
        // in 3, Cancel in 4; the gridx values fix the order, not the order of these add calls.
        jpExplorer.add (jbClose, new GridBagConstraints (4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (10, 7, 10, 10), 16, 0));
        jpExplorer.add (jbOpen, new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (10, 10, 10, 0), 24, 0));
        // The splitter spans all five columns of row 0 and, with both weights 1.0, takes the extra
        // width and height; the negative ipadx and ipady lower its requested size below what its
        // contents ask for.
        jpExplorer.add (jspSplitter, new GridBagConstraints (0, 0, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (10, 10, 0, 10), -39, -163));
        // The string constraints choose the side: the task table's scroll pane goes right, the
        // tree's scroll pane left.
        jspSplitter.add (jScrollPane2, "right");
        jScrollPane2.getViewport ().add (jtTasks, null);
        jspSplitter.add (jScrollPane1, "left");
        jpExplorer.add (jbNext, new GridBagConstraints (3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (10, 8, 10, 0), 30, 0));
        jpExplorer.add (jbPrevious, new GridBagConstraints (2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets (10, 6, 10, 0), 6, 0));
        // Of the bottom-row cells only the counter has a non-zero weightx, so extra width in that
        // row goes to it while the buttons keep their natural widths.
        jpExplorer.add (jtfCount, new GridBagConstraints (1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (10, 7, 10, 0), 120, 5));
        jScrollPane1.getViewport ().add (jtrProjects, null);
    }

    protected void setup ()
    {
        // With the root hidden, the root's children appear as the top-level entries of the tree.
        jtrProjects.setRootVisible (false);
        jtTasks.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        // Resize weight 0 gives all extra width to the right side, so the tree keeps its width
        // when the panel grows.
        jspSplitter.setResizeWeight (0);
        jspSplitter.setDividerLocation (250);
        setWidgetName (jtrProjects, "tree");
        setWidgetName (jtTasks, "table");
        setWidgetName (jbOpen, "open");
        // The button labelled Cancel is given the name close.
        setWidgetName (jbClose, "close");
        setWidgetName (jspSplitter, "splitter");
        setWidgetName (jtfCount, "counter");
        setWidgetName (jbNext, "jbNext");
        setWidgetName (jbPrevious, "jbPrevious");
    }
}
