// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.exception;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import quaravia.jroots.debug.CDebugger;

/**
 * Base of the framework's exceptions, and the place where exceptions are recorded: logged, written
 * to the debugger and, on request, shown to the user.
 */
public class CException extends Exception
{
	private static CDebugger moDebugger;
	private static Logger moLogger = Logger.getLogger(CException.class);

	public CException(String asMessage)
	{
		super(asMessage);
	}

	public CException(Exception aoCause)
	{
		super(aoCause);
	}

	public static void setDebugger(CDebugger aoDebugger)
	{
		moDebugger = aoDebugger;
	}

	/**
	 * Records the exception without showing it to the user.
	 */
	public static void record(Throwable aoEx, Object aoSource)
	{
		record(aoEx, aoSource, false);
	}

	/**
	 * Records the exception; with abShow it is also shown to the user in a message box.
	 */
	public static void record(Throwable aoEx, Object aoSource, boolean abShow)
	{
		String lsSource = aoSource == null ? "" : aoSource.getClass().getName();
		moLogger.error(lsSource, aoEx);
		if (moDebugger != null)
			moDebugger.record(aoEx, lsSource);
		if (abShow && !GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(null, String.valueOf(aoEx), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
