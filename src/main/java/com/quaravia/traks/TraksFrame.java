package com.quaravia.traks;

import com.quaravia.traks.dialog.DialogNames;
import com.quaravia.traks.dialog.SimpleTableDialog;
import com.quaravia.traks.dialog.TaskDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

import quaravia.jroots.application.CApplication;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.gui.CActionListener;
import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CDialogManager;
import quaravia.jroots.exception.CException;
import quaravia.jroots.gui.CGuiManager;
import quaravia.jroots.gui.IGuiComposite;

/**
 * Main window. It holds the menu bar of the "FrameMenu" composite; each named menu item of that
 * composite and of "PopupMenu" opens the dialog registered under the item's name, and "Exit" or
 * closing the window ends the application.
 */
public class TraksFrame extends JFrame
{

	/**
	 * The menu items are wired here, but the dialog manager is looked up only when an item is
	 * chosen, because the dialogs are set up after the frame.
	 */
	public TraksFrame(String asTitle, CGuiManager aoGuiMan) throws Exception
	{
		super(asTitle);

		IGuiComposite loMenu = aoGuiMan.getGuiComposite("FrameMenu");
		setJMenuBar((JMenuBar) loMenu.getRootComponent());
		addMenuListeners(loMenu);
		addMenuListeners(aoGuiMan.getGuiComposite("PopupMenu"));

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});
		setSize(800, 600);
		setLocationRelativeTo(null);
	}

	/**
	 * The listeners call this frame, so CEventListener.removeListener(frame) detaches them.
	 */
	private void addMenuListeners(IGuiComposite aoMenu)
	{
		for (Iterator it = aoMenu.getWidgetNames().iterator(); it.hasNext();)
		{
			String lsName = (String) it.next();
			Component loWidget = aoMenu.getWidget(lsName);

			if (loWidget instanceof JMenuItem && !(loWidget instanceof JMenu))
			{
				// handleMenuItem tells the items apart by their component name.
				loWidget.setName(lsName);
				new CActionListener(loWidget, this, "handleMenuItem");
			}
		}
	}

	/**
	 * Opens the dialog named like the chosen item. The task dialog opens a new task; the modules
	 * and versions dialogs show the rows of the working project.
	 */
	public void handleMenuItem(ActionEvent e)
	{
		String lsName = ((Component) e.getSource()).getName();

		try
		{
			if ("Exit".equals(lsName))
			{
				exit();
				return;
			}

			CDialogManager loDialogMan = (CDialogManager) CServiceProvider.getService(ServiceNames.DIALOG_MANAGER);
			CDialog loDialog = loDialogMan.getDialog(lsName);

			if (DialogNames.TASK_DIALOG.toString().equals(lsName))
			{
				((TaskDialog) loDialog).setDialogKey(null);
			}
			else if (DialogNames.MODULE_DIALOG.toString().equals(lsName) || DialogNames.VERSION_DIALOG.toString().equals(lsName))
			{
				((SimpleTableDialog) loDialog).getKey().setAttribute("ProjectID", TraksApp.getWorkingProject());
			}
			loDialog.open();
		}
		catch (Exception ex)
		{
			CException.record(ex, this, true);
		}
	}

	private void exit()
	{
		try
		{
			CApplication.getApp().end();
		}
		finally
		{
			System.exit(0);
		}
	}
}
