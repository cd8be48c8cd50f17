package com.quaravia.traks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.junit.Test;

import quaravia.jroots.core.CServiceProvider;

/**
 * The start opens the last project in the titled main frame with its menu; a start that
 * fails is recorded in traks.log and ends with exit code -1.
 */
public class StartTest
{
	@Test
	public void startOpensLastProjectInTitledFrame() throws Exception
	{
		TraksTestSupport.start();
		JFrame loFrame = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);
		assertEquals("traks - " + TraksTestSupport.url() + " - traks - Traks", loFrame.getTitle());
		assertEquals(3, loFrame.getJMenuBar().getMenuCount());
		assertEquals(Integer.valueOf(1), TraksApp.getWorkingProject());
	}

	@Test
	public void failedStartIsRecordedAndExitsWithMinusOne() throws Exception
	{
		// Started in an empty folder, the start misses traks.ini. It runs headless, so no message
		// box waits for an answer.
		Path loDir = Files.createTempDirectory("traks-start");
		Process loRun = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), TraksApp.class.getName())
						.directory(loDir.toFile()).redirectErrorStream(true).redirectOutput(loDir.resolve("out.txt").toFile())
						.start();
		try
		{
			assertTrue("the failed start did not end", loRun.waitFor(60, TimeUnit.SECONDS));
			// -1 as the platform reports it (255 on Unix)
			assertEquals(-1, (byte) loRun.exitValue());
			String lsLog = TraksTestSupport.log(loDir.toFile());
			assertTrue(lsLog, lsLog.contains("com.quaravia.traks.TraksApp") && lsLog.contains("traks.ini"));
		}
		finally
		{
			loRun.destroyForcibly();
			for (File loFile : loDir.toFile().listFiles())
				loFile.delete();
			loDir.toFile().delete();
		}
	}
}
