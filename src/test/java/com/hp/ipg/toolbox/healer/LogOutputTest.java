/*
 * Checks that LogOutput.createNew moves the shared log to a new file and writes a warning into the
 * old file, naming the old file by name and the new one by path. Writes through instance() then
 * land in the new file, and writes after close are dropped.
 */
package com.hp.ipg.toolbox.healer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class LogOutputTest
{
	@Test
	public void createNewWritesThereWarnsOldAndCloses() throws Exception
	{
		File first = Fixtures.log();
		File second = File.createTempFile("healer_test", ".log");

		LogOutput log = LogOutput.createNew(second.getPath());
		log.write("one");
		LogOutput.instance().write("two");

		assertTrue(Fixtures.read(first).contains("WARNING: file being rewritten from "
				+ first.getName() + " to " + second.getPath()));
		assertEquals("one\ntwo\n", Fixtures.read(second));

		log.close();
		log.write("after close");
		assertEquals("one\ntwo\n", Fixtures.read(second));
	}
}
