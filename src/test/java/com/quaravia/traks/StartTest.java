package com.quaravia.traks;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;

import org.junit.Test;

import quaravia.jroots.core.CServiceProvider;

/**
 * Job 1: the start opens the last project in the titled main frame with its menu.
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
}
