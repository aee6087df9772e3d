/*
 * Checks PlatformUtil against fixed answers and install4j's UserDirs, which hold only on Linux.
 */
package com.welneria.framework.util;

import com.install4j.runtime.util.UserDirs;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs on Linux, x86_64 or aarch64. */
class PlatformUtilTest {

	@Test
	void answersForThisLinuxMachine() {
		assertEquals("linux", PlatformUtil.getOsDescriptor());
		assertNull(PlatformUtil.getJDKRoot());
		assertTrue(PlatformUtil.isOnFixedDrive(new File("relative")));
		// A single command string stays one argument after -e, while an array is spread into
		// separate arguments.
		assertArrayEquals(new String[] { "xterm", "-hold", "-e", "ls -l" }, PlatformUtil.getTerminalExecution("ls -l"));
		assertArrayEquals(new String[] { "xterm", "-hold", "-e", "java", "-version" }, PlatformUtil.getTerminalExecution(new String[] { "java", "-version" }));
		assertFalse(PlatformUtil.isX86());
		// isX64 must match an os.arch of "amd64", so it is false on aarch64.
		assertEquals(System.getProperty("os.arch").equals("amd64"), PlatformUtil.isX64());
	}

	@Test
	void placesPlainNamesInUserDirsAndHiddenOnesInHome() throws IOException {
		File home = new File(System.getProperty("user.home"));
		// A name without a leading dot goes under UserDirs, and one with a dot goes under
		// user.home for both the config and the data directory. Canonical files are compared, so
		// path spellings do not matter.
		assertEquals(new File(UserDirs.getConfigDir(), "x").getCanonicalFile(), PlatformUtil.getConfigDir("x"));
		assertEquals(new File(UserDirs.getDataDir(), "x").getCanonicalFile(), PlatformUtil.getDataDir("x"));
		assertEquals(new File(home, ".x").getCanonicalFile(), PlatformUtil.getConfigDir(".x"));
		assertEquals(new File(home, ".x").getCanonicalFile(), PlatformUtil.getDataDir(".x"));
	}
}
