package com.quaravia.traks;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.h2.tools.RunScript;
import org.junit.Assert;

import quaravia.jroots.core.CPropertyService;
import quaravia.jroots.core.CServiceName;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CDialogManager;

/**
 * Starts the program once, as TraksApp does, in the tests' working folder (a fresh copy of app/)
 * over a database newly made from schema.sql, and drives its dialogs as a user would.
 */
public class TraksTestSupport
{
	private static boolean mbDatabaseMade;

	/**
	 * Runs the start unless the program is already up (a test of end() takes it down).
	 */
	public static synchronized void start() throws Exception
	{
		if (!mbDatabaseMade)
		{
			for (File loFile : new File(".").listFiles())
				if (loFile.getName().startsWith("traksdb") || loFile.getName().matches("report\\.(xml|html)")
						|| loFile.getName().equals("traks.log"))
					loFile.delete();
			RunScript.execute(url(), "traks", "", "schema.sql", StandardCharsets.UTF_8, false);
			mbDatabaseMade = true;
		}
		if (!CServiceProvider.hasService(ServiceNames.FRAME_WINDOW))
			new TraksApp().begin();
	}

	public static String url() throws Exception
	{
		java.util.Properties loIni = new java.util.Properties();
		try (java.io.FileInputStream loIn = new java.io.FileInputStream("traks.ini"))
		{
			loIni.load(loIn);
		}
		return loIni.getProperty("jdbc.url");
	}

	public static CPropertyService properties() throws Exception
	{
		return (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
	}

	public static CDialog dialog(CServiceName aoName) throws Exception
	{
		return ((CDialogManager) CServiceProvider.getService(ServiceNames.DIALOG_MANAGER)).getDialog(aoName);
	}

	public static Component widget(CDialog aoDialog, String asName)
	{
		return aoDialog.getGuiComposite().getWidget(asName);
	}

	/**
	 * Runs the code on the Swing event thread and waits for it.
	 */
	public static <T> T onEdt(Callable<T> aoCode) throws Exception
	{
		FutureTask<T> loTask = new FutureTask<T>(aoCode);
		SwingUtilities.invokeLater(loTask);
		return loTask.get();
	}

	public static void open(final CDialog aoDialog) throws Exception
	{
		onEdt(() -> { aoDialog.open(); return null; });
	}

	public static void close(final CDialog aoDialog) throws Exception
	{
		onEdt(() -> { aoDialog.close(); return null; });
	}

	public static void click(final CDialog aoDialog, final String asButton) throws Exception
	{
		onEdt(() -> { ((AbstractButton) widget(aoDialog, asButton)).doClick(); return null; });
	}

	public static void type(final CDialog aoDialog, final String asWidget, final String asText) throws Exception
	{
		onEdt(() -> { ((JTextComponent) widget(aoDialog, asWidget)).setText(asText); return null; });
	}

	/**
	 * Selects the combo box item shown with that text.
	 */
	public static void select(final CDialog aoDialog, final String asWidget, final String asItem) throws Exception
	{
		onEdt(() -> {
			JComboBox loCombo = (JComboBox) widget(aoDialog, asWidget);
			for (int i = 0; i < loCombo.getItemCount(); i++)
				if (asItem.equals(String.valueOf(loCombo.getItemAt(i))))
				{
					loCombo.setSelectedIndex(i);
					return null;
				}
			throw new AssertionError("no item " + asItem + " in " + asWidget);
		});
	}

	/**
	 * Opens the dialog, lets aoFill show rows, gives the table's columns new widths and closes it;
	 * checks the widths stored for user traks, then that the next open with its rows shows them.
	 */
	public static void checkColumnWidths(final CDialog aoDialog, String asTable, String asTableName,
			Callable<Void> aoFill) throws Exception
	{
		final JTable loTable = (JTable) widget(aoDialog, asTable);
		final List<String> loNames = new ArrayList<String>();
		final List<Integer> loWidths = new ArrayList<Integer>();
		open(aoDialog);
		try
		{
			aoFill.call();
			onEdt(() -> {
				for (int i = 0; i < loTable.getColumnCount(); i++)
					loTable.getColumnModel().getColumn(i).setPreferredWidth(40 + 20 * i);
				loTable.doLayout();
				for (int i = 0; i < loTable.getColumnCount(); i++)
				{
					loNames.add(loTable.getColumnName(i));
					loWidths.add(loTable.getColumnModel().getColumn(i).getWidth());
				}
				return null;
			});
		}
		finally
		{
			close(aoDialog);
		}
		Assert.assertFalse(loNames.isEmpty());
		for (int i = 0; i < loNames.size(); i++)
			Assert.assertEquals(loNames.get(i), loWidths.get(i), Integer.valueOf(((Number) query("SELECT ColumnWidth FROM "
					+ "dbo.TableColumns WHERE UserID = ? AND TableName = ? AND ColumnName = ?", "traks", asTableName,
					loNames.get(i))).intValue()));

		open(aoDialog);
		try
		{
			aoFill.call();
			for (int i = 0; i < loNames.size(); i++)
			{
				final String lsName = loNames.get(i);
				Assert.assertEquals(lsName, loWidths.get(i), onEdt(() -> loTable.getColumn(lsName).getPreferredWidth()));
			}
		}
		finally
		{
			close(aoDialog);
		}
	}

	/**
	 * Waits until the condition holds, letting the event thread run in between.
	 */
	public static void waitFor(Callable<Boolean> aoCondition) throws Exception
	{
		long llEnd = System.currentTimeMillis() + 20000;
		while (!onEdt(aoCondition))
		{
			if (System.currentTimeMillis() > llEnd)
				throw new AssertionError("condition not reached in time");
			Thread.sleep(50);
		}
	}

	/**
	 * Answers the next message box with the given option and returns its message; the box is
	 * expected to open while the returned task's caller performs the action.
	 */
	public static FutureTask<String> answerNextMessage(final Object aoOption)
	{
		FutureTask<String> loTask = new FutureTask<String>(() -> answerBox(aoOption));
		new Thread(loTask).start();
		return loTask;
	}

	/**
	 * Answers the next message boxes, one after the other, with the given options and returns
	 * their messages.
	 */
	public static FutureTask<List<String>> answerMessages(final Object... aaOptions)
	{
		FutureTask<List<String>> loTask = new FutureTask<List<String>>(() -> {
			List<String> loMessages = new ArrayList<String>();
			for (Object loOption : aaOptions)
				loMessages.add(answerBox(loOption));
			return loMessages;
		});
		new Thread(loTask).start();
		return loTask;
	}

	/**
	 * Waits for a message box, answers it and waits until it is gone; null when none came.
	 */
	private static String answerBox(final Object aoOption) throws Exception
	{
		long llEnd = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < llEnd)
		{
			for (Window loWindow : Window.getWindows())
				if (loWindow.isShowing() && loWindow instanceof JDialog
						&& ((JDialog) loWindow).getContentPane().getComponentCount() > 0
						&& ((JDialog) loWindow).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					final JOptionPane loPane = (JOptionPane) ((JDialog) loWindow).getContentPane().getComponent(0);
					String lsMessage = String.valueOf(loPane.getMessage());
					SwingUtilities.invokeLater(() -> loPane.setValue(aoOption));
					while (loWindow.isShowing() && System.currentTimeMillis() < llEnd)
						Thread.sleep(20);
					return lsMessage;
				}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Clicks the item of the main frame's menu bar that has this name.
	 */
	public static void clickMenu(final String asItem) throws Exception
	{
		onEdt(() -> {
			JMenuBar loBar = ((JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW)).getJMenuBar();
			for (int i = 0; i < loBar.getMenuCount(); i++)
				for (Component loItem : loBar.getMenu(i).getMenuComponents())
					if (asItem.equals(loItem.getName()))
					{
						((JMenuItem) loItem).doClick();
						return null;
					}
			throw new AssertionError("no menu item " + asItem);
		});
	}

	/**
	 * The values a table shows in the column of that name.
	 */
	public static List<Object> columnValues(final JTable aoTable, final String asColumn) throws Exception
	{
		return onEdt(() -> {
			List<Object> loValues = new ArrayList<Object>();
			int liColumn = aoTable.getColumnModel().getColumnIndex(asColumn);
			for (int i = 0; i < aoTable.getRowCount(); i++)
				loValues.add(aoTable.getValueAt(i, liColumn));
			return loValues;
		});
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE on a connection of its own and gives the count of rows.
	 */
	public static int execute(String asSQL, Object... aaParams) throws Exception
	{
		try (Connection loConn = DriverManager.getConnection(url(), "traks", "");
				PreparedStatement loStmt = loConn.prepareStatement(asSQL))
		{
			for (int i = 0; i < aaParams.length; i++)
				loStmt.setObject(i + 1, aaParams[i]);
			return loStmt.executeUpdate();
		}
	}

	/**
	 * The text of the traks.log the program records its exceptions in, or "" when it has none.
	 */
	public static String log(File aoDir) throws Exception
	{
		File loLog = new File(aoDir, "traks.log");
		return loLog.exists() ? new String(Files.readAllBytes(loLog.toPath()), StandardCharsets.UTF_8) : "";
	}

	/**
	 * The first column of the first row the query gives, or null, read on a connection of its
	 * own.
	 */
	public static Object query(String asSQL, Object... aaParams) throws Exception
	{
		try (Connection loConn = DriverManager.getConnection(url(), "traks", "");
				PreparedStatement loStmt = loConn.prepareStatement(asSQL))
		{
			for (int i = 0; i < aaParams.length; i++)
				loStmt.setObject(i + 1, aaParams[i]);
			try (ResultSet loRows = loStmt.executeQuery())
			{
				return loRows.next() ? loRows.getObject(1) : null;
			}
		}
	}
}
