package com.torrenex.installer;

import com.install4j.runtime.beans.actions.text.AbstractModifyTextFileInMemoryAction;

import java.io.File;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the values of the given properties in the entries that the files already have. Lines
 * are matched as {@link PropertiesUtil#readUtf8PropertiesFile(File)} reads them; every other line,
 * the text before the first '=' and the line endings stay as they are.
 */
public class PropertiesReplaceAction extends AbstractModifyTextFileInMemoryAction {

	private static final Pattern LINE = Pattern.compile("[^\r\n]+");

	private final Properties properties;

	public PropertiesReplaceAction(Properties properties) {
		this.properties = properties;
	}

	@Override
	protected String modifyText(String text, File file) {
		StringBuilder result = new StringBuilder();
		Matcher line = LINE.matcher(text);
		while (line.find()) {
			String entry = line.group();
			int index = entry.indexOf('=');
			if (index != -1 && !entry.trim().startsWith("#")) {
				String value = properties.getProperty(entry.substring(0, index).trim());
				if (value != null) {
					line.appendReplacement(result, Matcher.quoteReplacement(entry.substring(0, index+1) + maybeEscape(value, false)));
				}
			}
		}
		line.appendTail(result);
		return result.toString();
	}
}
