// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.debug;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Appends each recorded exception (time, source class, stack trace) to a log file and, when
 * asked, lists them in a plain text window that opens at the first one.
 */
public class CDebugger
{
	private FileWriter moLogFile;
	private boolean mbShowWindow;
	private JFrame moWindow;
	private JTextArea moText;

	public CDebugger(String asLogFile)
	{
		try
		{
			moLogFile = new FileWriter(asLogFile, true);
		}
		catch (Exception ex)
		{
			System.err.println("log file " + asLogFile + " not opened: " + ex);
		}
	}

	public void setShowWindow(boolean abShow)
	{
		mbShowWindow = abShow;
	}

	public synchronized void record(Throwable aoEx, String asSource)
	{
		StringWriter loText = new StringWriter();
		PrintWriter loOut = new PrintWriter(loText);
		loOut.println(new Date() + " " + asSource);
		aoEx.printStackTrace(loOut);
		loOut.flush();
		final String lsEntry = loText.toString();

		try
		{
			moLogFile.write(lsEntry);
			moLogFile.flush();
		}
		catch (Exception ex)
		{
			System.err.println(lsEntry);
		}

		if (mbShowWindow && !java.awt.GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (moWindow == null)
					{
						moText = new JTextArea(20, 80);
						moText.setEditable(false);
						moWindow = new JFrame("Debugger");
						moWindow.getContentPane().add(new JScrollPane(moText));
						moWindow.pack();
					}
					moText.append(lsEntry);
					moWindow.setVisible(true);
				}
			});
	}

	public synchronized void stopDebugger()
	{
		mbShowWindow = false;
		try
		{
			if (moLogFile != null)
				moLogFile.close();
		}
		catch (Exception ex)
		{
			// nothing more can be written
		}
		moLogFile = null;
		if (moWindow != null)
			moWindow.dispose();
		moWindow = null;
	}
}
