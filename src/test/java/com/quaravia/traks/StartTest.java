package com.quaravia.traks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.h2.tools.RunScript;
import org.junit.Test;

import quaravia.jroots.core.CServiceProvider;

/**
 * Job 1: the start opens the last project in the titled main frame with its menu; a start that
 * fails is recorded in traks.log and ends with exit code -1.
 */
public class StartTest
{
	/**
	 * Run in a process of its own by the test of the failed start: answers the error box the
	 * program shows, then starts it as a user does.
	 */
	public static void main(String[] aaArgs) throws Throwable
	{
		TraksTestSupport.answerNextMessage(JOptionPane.OK_OPTION);
		TraksApp.main(aaArgs);
	}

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
		TraksTestSupport.start();
		Path loDir = Files.createTempDirectory("traks-start");
		Process loRun = null;
		try
		{
			for (File loFile : new File(".").listFiles())
				if (loFile.getName().matches(".*\\.(ini|xml|xsl|sql|gif)") && !loFile.getName().equals("report.xml"))
					Files.copy(loFile.toPath(), loDir.resolve(loFile.getName()));
			// The last project is one the database does not hold.
			Path loUserIni = loDir.resolve("user.ini");
			try (Stream<String> loLines = Files.lines(loUserIni))
			{
				Files.write(loUserIni, (loLines.filter(asLine -> !asLine.startsWith("LastProject")).collect(Collectors.joining("\n"))
						+ "\nLastProject=999\n").getBytes(StandardCharsets.UTF_8));
			}
			RunScript.execute(TraksTestSupport.url().replace("./", loDir.toAbsolutePath() + "/"), "traks", "",
					loDir.resolve("schema.sql").toString(), StandardCharsets.UTF_8, false);

			loRun = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), StartTest.class.getName()).directory(loDir.toFile())
							.redirectErrorStream(true).redirectOutput(loDir.resolve("out.txt").toFile()).start();
			assertTrue("the failed start did not end", loRun.waitFor(60, TimeUnit.SECONDS));
			// -1 as the platform reports it (255 on Unix)
			assertEquals(-1, (byte) loRun.exitValue());
			String lsLog = TraksTestSupport.log(loDir.toFile());
			assertTrue(lsLog, lsLog.contains("com.quaravia.traks.TraksApp") && lsLog.contains("setWorkingProject"));
		}
		finally
		{
			if (loRun != null)
				loRun.destroyForcibly();
			try (Stream<Path> loFiles = Files.walk(loDir))
			{
				loFiles.sorted(Comparator.reverseOrder()).forEach(aoPath -> aoPath.toFile().delete());
			}
		}
	}
}
