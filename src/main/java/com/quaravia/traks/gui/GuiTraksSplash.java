/*
 * Shows an undecorated startup window with a splash image above a read-only, scrolling log area.
 * The constructor builds the layout in jbInit, loads splash.gif into jlSplash, packs the window to
 * its preferred size and centres it; addLog then appends progress lines to the log.
 */
package com.quaravia.traks.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

import quaravia.jroots.core.gui.CGuiTools;


public class GuiTraksSplash extends JWindow
{
    JPanel jPanel1 = new JPanel ();
    JLabel jlSplash = new JLabel ();
    JTextArea jtaLog = new JTextArea ();
    JScrollPane jScrollPane1 = new JScrollPane ();
    GridBagLayout gridBagLayout2 = new GridBagLayout ();
    GridBagLayout gridBagLayout1 = new GridBagLayout ();

    /**
     * center runs after pack, once the window has its final size; if any step throws, the
     * remaining steps are skipped and only the stack trace is printed.
     */
    public GuiTraksSplash()
    {
        try
        {
            jbInit ();

            ImageIcon loIcon = CGuiTools.loadIcon ("./splash.gif");
            jlSplash.setOpaque (false);
            jlSplash.setIcon (loIcon);

            pack ();
            CGuiTools.center (this);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }
    private void jbInit() throws Exception
    {
        getContentPane ().setLayout (gridBagLayout2);
        jPanel1.setBorder (BorderFactory.createEtchedBorder ());
        jPanel1.setMinimumSize (new Dimension (400, 200));
        jPanel1.setPreferredSize (new Dimension (400, 350));
        jPanel1.setLayout (gridBagLayout1);
        jtaLog.setBorder (null);
        jtaLog.setEditable (false);
        jtaLog.setText ("Starting ...");
        jlSplash.setHorizontalAlignment (SwingConstants.CENTER);
        jScrollPane1.setAutoscrolls (true);
        // The log row and the image row both have weights of 1.0, so extra height is shared
        // between them.
        jPanel1.add (jScrollPane1, new GridBagConstraints (0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (10, 7, 11, 11), 275, 200));
        jPanel1.add (jlSplash, new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets (8, 7, 0, 0), 300, 200));
        jScrollPane1.getViewport ().add (jtaLog, null);
        getContentPane ().add (jPanel1, new GridBagConstraints (0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets (9, 9, 6, 7), 0, 0));
    }

    /**
     * A newline goes before each message, so after addLog("A") the text reads Starting ... then A
     * on the next line; moving the caret to the document end makes the scroll pane follow the
     * newest line.
     */
    public void addLog (String asLog)
    {
        jtaLog.append ("\n");
        jtaLog.append (asLog);
        jtaLog.setCaretPosition (jtaLog.getDocument ().getLength ());
    }
}
