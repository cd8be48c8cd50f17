/*
 * Builds a login form with user ID, password and project inputs plus Login and Cancel buttons, and
 * hands it to the CGuiComposite base as its root component. The constructor runs jbInit to create
 * and place the widgets, then setup to flag the default button and pass each input and button to
 * setWidgetName under its field name, then setRootComponent. An Exception in any of these steps is
 * printed and swallowed, so the object is still returned, possibly without a root component.
 */
package com.quaravia.traks.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import quaravia.jroots.gui.CGuiComposite;

// =============================================================================
public class GuiLogin extends CGuiComposite
{
	/**
	 * Outer panel that becomes the root component; it holds only jPanel2, which carries the etched
	 * border and the actual form grid.
	 */
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JComboBox jcbProject = new JComboBox<>();
	JButton jbLogin = new JButton();
	JButton jbCancel = new JButton();
	JLabel jLabel1 = new JLabel();
	JPasswordField jpfPassword = new JPasswordField();
	JLabel jLabel2 = new JLabel();
	JTextField jtfUserID = new JTextField();
	JLabel jLabel3 = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	public GuiLogin()
	{
		super("GuiLogin");
		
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

	protected void setup()
	{
		// Login may become the root pane's default button, fired by Enter, while Cancel is
		// explicitly kept out of that role.
		jbLogin.setDefaultCapable(true);
		jbCancel.setDefaultCapable(false);
		setWidgetName(jbLogin, "jbLogin");
		setWidgetName(jbCancel, "jbCancel");
		setWidgetName(jcbProject, "jcbProject");
		setWidgetName(jpfPassword, "jpfPassword");
		setWidgetName(jtfUserID, "jtfUserID");
	}

	//--------------------------------------------------------------------------
	private void jbInit() throws Exception
	{
		jPanel1.setLayout(gridBagLayout2);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(gridBagLayout1);
		jbLogin.setMnemonic('L');
		jbLogin.setText("Login");
		jbCancel.setText("Cancel");
		jbCancel.setMnemonic('C');
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText("Project:");
		jpfPassword.setText("jPasswordField1");
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText("Password:");
		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel3.setText("User ID:");
		jPanel1.setPreferredSize(new Dimension(500, 200));
		// Weights of 1.0 and BOTH fill make the bordered form stretch with the window while
		// keeping margins of 11 to 15 pixels.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 12, 15, 11), 0, -1));
		// The form grid has three columns: labels in column 0 with no horizontal weight, and
		// inputs spanning columns 1 and 2 with weightx 1.0, so only the inputs widen on resize.
		// The rows are user ID (0), password (1), project (2) and buttons (3).
		jPanel2.add(jcbProject, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(11, 6, 0, 78), 82, 0));
		// Cancel goes under the second input column and Login under the first, so the two buttons
		// share row 3 side by side.
		jPanel2.add(jbCancel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 17, 15, 78), 21, 0));
		jPanel2.add(jbLogin, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 7, 15, 0), 29, 0));
		jPanel2.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 20, 0, 0), 21, 1));
		jPanel2.add(jpfPassword, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 6, 0, 78), 95, 0));
		jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 7, 0, 0), 13, 3));
		jPanel2.add(jtfUserID, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 6, 0, 78), 200, 0));
		jPanel2.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 17, 0, 0), 19, 5));
	}
}
