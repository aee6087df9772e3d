/*
 * Tests PropertiesUtil on files in a temporary directory: reading by the file rules, loading into
 * Context variables, replacing in place, appending and failing on a missing file. Each test writes
 * its own text through write, and the Context comes from InstallerExample.newContext.
 */
package com.torrenex.installer;

import com.install4j.api.context.Context;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PropertiesUtilTest {

	/**
	 * JUnit injects a fresh directory for each test, so every test starts from a new
	 * test.properties.
	 */
	@TempDir
	File dir;

	private File write(String text) throws IOException {
		File file = new File(dir, "test.properties");
		// The text is written as UTF-8 so that "Grüße" checks the non-ASCII reading.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void readsEntriesByTheFileRules() throws IOException {
		// " # comment=x" is skipped because its trimmed form starts with '#', and "no separator"
		// has no '='. "a=b=c" splits at the first '='. The key is trimmed but " spaced " is not,
		// the escape in "one\ntwo" becomes a newline, and the later dup wins.
		Properties properties = PropertiesUtil.readUtf8PropertiesFile(write(
				" # comment=x\nno separator\na=b=c\n  key  = spaced \nlines=one\\ntwo\ngreeting=Grüße\ndup=first\ndup=second\n"));
		Properties expected = new Properties();
		expected.put("a", "b=c");
		expected.put("key", " spaced ");
		expected.put("lines", "one\ntwo");
		expected.put("greeting", "Grüße");
		expected.put("dup", "second");
		assertEquals(expected, properties);
	}

	@Test
	void loadsBooleansAndStringsIntoVariables() throws IOException {
		Context context = InstallerExample.newContext();
		// "TRUE" matches regardless of case, but "true " keeps its trailing space and so stays a
		// String.
		String[] names = PropertiesUtil.utf8PropertiesFileToInstallerVariables(write("on=TRUE\noff=false\ntext=true \n"), context);
		// The names are compared as sets, so their order is not relied on.
		assertEquals(new HashSet<String>(Arrays.asList("on", "off", "text")), new HashSet<String>(Arrays.asList(names)));
		assertEquals(Boolean.TRUE, context.getVariable("on"));
		assertEquals(Boolean.FALSE, context.getVariable("off"));
		assertEquals("true ", context.getVariable("text"));
	}

	@Test
	void replacesExistingValuesInPlaceWithoutAppending() throws Exception {
		// The comment line holding "a=" and the CRLF endings stay. "a = 1" keeps "a =" and loses
		// the space after '=', and with false "missing" is not appended.
		File file = write("# a=comment\r\na = 1\r\nb=2\r\n");
		Properties properties = new Properties();
		properties.put("a", "new");
		properties.put("missing", "3");
		PropertiesUtil.mergeUtf8PropertiesFile(file, false, InstallerExample.newContext(), properties);
		assertEquals("# a=comment\r\na =new\r\nb=2\r\n", read(file));
	}

	@Test
	void appendsMissingVariablesSoTheyReadBack() throws Exception {
		File file = write("a=1");
		Context context = InstallerExample.newContext();
		// These values check escaping: the expected lines show the backslashes written as they are
		// and the newline as the two characters \n, yet both read back equal.
		context.setVariable("path", "C:\\Program Files\\App");
		context.setVariable("text", "first\nsecond");
		PropertiesUtil.mergeUtf8PropertiesFile(file, true, context, "path", "text", "unset");
		Properties properties = PropertiesUtil.readUtf8PropertiesFile(file);
		assertEquals("1", properties.get("a"));
		assertEquals("C:\\Program Files\\App", properties.get("path"));
		assertEquals("first\nsecond", properties.get("text"));
		assertFalse(properties.containsKey("unset"));
		// Splitting on "\n" and comparing sets ignores the order of the appended lines and shows
		// that a separator was added after "a=1", which had no line ending.
		Set<String> lines = new HashSet<String>(Arrays.asList(read(file).split("\n")));
		assertEquals(new HashSet<String>(Arrays.asList("a=1", "path=C:\\Program Files\\App", "text=first\\nsecond")), lines);
	}

	@Test
	void failsOnAMissingFile() {
		// Even with nothing to merge, a missing file throws rather than being created.
		assertThrows(FileNotFoundException.class, () -> PropertiesUtil.mergeUtf8PropertiesFile(
				new File(dir, "missing.properties"), true, InstallerExample.newContext(), new Properties()));
	}
}
