// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import quaravia.jroots.application.IAccessContext;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.exception.CException;
import quaravia.jroots.gui.CGuiManager;
import quaravia.jroots.gui.IGuiComposite;

/**
 * A dialog around a GUI composite: opens and closes a JDialog and runs the template methods of
 * its life cycle (opened, show, closing, cleaningUp, validating, updating) in their order.
 */
public abstract class CDialog
{
	private static Logger moLogger = Logger.getLogger(CDialog.class);

	private JFrame moOwner;
	private String msGuiName;
	private String msTitle;
	private String msName;
	private boolean mbModal;
	private CGuiManager moGuiManager;
	private IGuiComposite moComposite;
	private CDefaultGuiAdapter moGuiAdapter;
	private JDialog moCoreDialog;
	private boolean mbOpen;
	private boolean mbDirty;

	/**
	 * Creates the dialog through the class's public no-arg constructor. Nothing is built yet,
	 * because the GUI manager is set afterwards.
	 */
	public static CDialog createDialog(Class aoClass, JFrame aoOwner, String asGuiName, String asTitle, Object aoName,
			boolean abModal) throws Exception
	{
		CDialog loDialog = (CDialog) aoClass.getDeclaredConstructor().newInstance();
		loDialog.moOwner = aoOwner;
		loDialog.msGuiName = asGuiName;
		loDialog.msTitle = asTitle;
		loDialog.msName = aoName == null ? null : aoName.toString();
		loDialog.mbModal = abModal;
		return loDialog;
	}

	/**
	 * Prepares the dialog (opened), fills it (show) and makes it visible; a modal dialog blocks
	 * here until it is closed. On an open dialog, only shows again and brings it to the front.
	 */
	public void open() throws COpenFailedException, CShowFailedException
	{
		if (mbOpen)
		{
			show();
			moCoreDialog.toFront();
			return;
		}
		try
		{
			if (moCoreDialog == null)
				buildCoreDialog();
		}
		catch (Exception ex)
		{
			throw new COpenFailedException(ex);
		}
		moGuiAdapter = new CDefaultGuiAdapter(this);
		mbDirty = false;
		mbOpen = true;
		new CDialogListener(this, "handleDialogKeys");
		new CDialogListener(this, "handlePropertyChanged");
		boolean lbReady = false;
		try
		{
			opened();
			show();
			lbReady = true;
		}
		finally
		{
			if (!lbReady)
				abandon();
		}
		moLogger.debug("open " + msName);
		// Runs once the window is up (inside the modal loop for a modal dialog).
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (moGuiAdapter != null)
					moGuiAdapter.applyFocus();
			}
		});
		moCoreDialog.setVisible(true);
	}

	private void buildCoreDialog() throws Exception
	{
		IGuiComposite loComposite = moGuiManager.getGuiComposite(msGuiName);
		JDialog loDialog = new JDialog(moOwner, msTitle, mbModal);
		loDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		loDialog.getContentPane().add(loComposite.getRootComponent(), BorderLayout.CENTER);
		loDialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
		loDialog.pack();
		loDialog.setLocationRelativeTo(moOwner);
		moComposite = loComposite;
		moCoreDialog = loDialog;
	}

	/**
	 * Undoes a failed open.
	 */
	private void abandon()
	{
		try
		{
			cleaningUp();
		}
		catch (Exception ex)
		{
			CException.record(ex, this);
		}
		CEventListener.removeListener(this);
		mbOpen = false;
		moCoreDialog.dispose();
	}

	/**
	 * Closes the dialog if closing() agrees: cleans up, removes the listeners that call this
	 * dialog and disposes the window.
	 */
	public void close()
	{
		if (!mbOpen || !closing())
			return;
		cleaningUp();
		CEventListener.removeListener(this);
		mbOpen = false;
		moCoreDialog.dispose();
		moLogger.debug("closed " + msName);
	}

	protected boolean isOpen()
	{
		return mbOpen;
	}

	/**
	 * Validates and writes the changes; a failed validation shows its message.
	 */
	public boolean update()
	{
		StringBuffer loMsg = new StringBuffer();
		if (!validating(loMsg))
		{
			if (loMsg.length() > 0)
				JOptionPane.showMessageDialog(moCoreDialog, loMsg.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (!updating())
			return false;
		setDirty(false);
		return true;
	}

	/**
	 * With unsaved changes, asks whether to save them: Yes updates, No drops them, Cancel gives
	 * false so that the caller stops.
	 */
	protected boolean optionalUpdate()
	{
		if (!mbDirty)
			return true;
		int liChoice = JOptionPane.showConfirmDialog(moCoreDialog, "Save changes ?", getTitle(),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (liChoice == JOptionPane.YES_OPTION)
			return update();
		if (liChoice == JOptionPane.NO_OPTION)
		{
			setDirty(false);
			return true;
		}
		return false;
	}

	public void setDirty(boolean abDirty)
	{
		mbDirty = abDirty;
	}

	/**
	 * Called for the keys pressed in the dialog; Escape closes it.
	 */
	public void handleDialogKeys(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			close();
	}

	protected abstract void opened() throws COpenFailedException;

	protected abstract void show() throws CShowFailedException;

	protected abstract boolean closing();

	protected abstract void cleaningUp();

	protected abstract boolean validating(StringBuffer asMsg);

	protected abstract boolean updating();

	public abstract IAccessContext getAccessContext();

	public String getName()
	{
		return msName;
	}

	public String getTitle()
	{
		return msTitle;
	}

	public void setTitle(String asTitle)
	{
		msTitle = asTitle;
		if (moCoreDialog != null)
			moCoreDialog.setTitle(asTitle);
	}

	/**
	 * The Swing window, or null before the first open.
	 */
	public JDialog getCoreDialog()
	{
		return moCoreDialog;
	}

	public CGuiManager getGuiManager()
	{
		return moGuiManager;
	}

	public void setGuiManager(CGuiManager aoGuiManager)
	{
		moGuiManager = aoGuiManager;
	}

	/**
	 * The composite named by the GUI name, or null before the first open.
	 */
	public IGuiComposite getGuiComposite()
	{
		return moComposite;
	}

	/**
	 * The adapter of the current opening (a CDefaultGuiAdapter), or null before the first open.
	 */
	public IGuiAdapter getGuiAdapter()
	{
		return moGuiAdapter;
	}
}
