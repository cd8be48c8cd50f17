/*
 * Records a marker exception and checks that it reaches the log and that the debugger frame shows.
 * It then puts a row listener on a project set, adds a root-logger appender, and ends the
 * application. After the end, an insert into the set must not reach the listener, a CEventListener
 * logger event must have been seen, and the frame service and debugger must be gone. A second
 * start must build a new, showing frame whose menu still opens dialogs.
 */
package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

import com.quaravia.traks.dialog.DialogNames;

import quaravia.jroots.application.CApplication;
import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.exception.CException;

/**
 * Recorded exceptions go to traks.log; ending the program releases its business
 * objects, prints the event log, removes the services and stops the debugger. The program then
 * starts again for the other tests.
 */
public class ExitTest
{
	@Before
	public void setUp() throws Exception
	{
		start();
	}

	/**
	 * Matches frames by title alone, so any showing frame titled "Debugger" counts.
	 */
	private static boolean debuggerShows()
	{
		return Arrays.stream(Frame.getFrames()).anyMatch(aoFrame -> "Debugger".equals(aoFrame.getTitle()) && aoFrame.isShowing());
	}

	@Test
	public void endReleasesAndRemovesEverythingAndTheProgramStartsAgain() throws Exception
	{
		// The marker text lets the log check find this record among the others.
		CException.record(new Exception("exit test marker"), this);
		assertTrue(log(new File(".")).contains("exit test marker"));
		waitFor(() -> debuggerShows());

		// A one-element array serves as a mutable counter, because the lambda can only capture
		// effectively final locals.
		final int[] liChanges = { 0 };
		CEntitySet loSet = (CEntitySet) ((CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY))
				.getObject(new CDefaultPKey("ProjectSet"), CConnection.getConnection("TaskDB"));
		loSet.addRowListener(() -> liChanges[0]++);
		final List<String> loLog = Collections.synchronizedList(new ArrayList<String>());
		// Only logger names are kept. No layout is needed because nothing is formatted, and close
		// has nothing to free.
		AppenderSkeleton loAppender = new AppenderSkeleton()
		{
			protected void append(LoggingEvent aoEvent)
			{
				loLog.add(aoEvent.getLoggerName());
			}

			public void close()
			{
			}

			public boolean requiresLayout()
			{
				return false;
			}
		};
		// Fetched before the end, which removes the FRAME_WINDOW service, so the old frame can
		// still be disposed and compared with the new one.
		final JFrame loFrame = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);
		Logger.getRootLogger().addAppender(loAppender);
		try
		{
			onEdt(() -> {
				CApplication.getApp().end();
				return null;
			});
		}
		finally
		{
			// Removed in finally so that a failing end does not leave the appender on the root
			// logger for later tests.
			Logger.getRootLogger().removeAppender(loAppender);
			// as the exit of the process would
			onEdt(() -> {
				loFrame.dispose();
				return null;
			});
		}
		// The set has been released by the end, so this insert must leave the counter at 0.
		loSet.insertRow();
		assertEquals("the set was not released", 0, liChanges[0]);
		// A record from the CEventListener logger shows that the event log was printed while
		// ending.
		assertTrue(loLog.contains(CEventListener.class.getName()));
		assertFalse(CServiceProvider.hasService(ServiceNames.FRAME_WINDOW));
		assertFalse(onEdt(() -> debuggerShows()));

		// Starting again must build a fresh frame; assertNotSame tells it apart from the disposed
		// one.
		start();
		final JFrame loNew = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);
		assertNotSame(loFrame, loNew);
		assertTrue(onEdt(() -> loNew.isShowing()));
		clickMenu(DialogNames.PROJECT_DIALOG.toString());
		assertTrue(onEdt(() -> dialog(DialogNames.PROJECT_DIALOG).getCoreDialog().isShowing()));
		close(dialog(DialogNames.PROJECT_DIALOG));
	}
}
