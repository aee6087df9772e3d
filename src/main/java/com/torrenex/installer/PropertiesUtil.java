/*
 * Reads simple UTF-8 key=value files into install4j context variables and merges context variables
 * or given properties back into such a file. The hand-written reader skips # lines, splits at the
 * first '=' and turns a literal backslash-n into a line break; both the variable import and the
 * merge build on it. The merge splits incoming entries into keys the file already has, rewritten
 * in place by PropertiesReplaceAction, and new keys, appended only when addMissing is set.
 * Appended values get their line breaks encoded so the reader restores them.
 */
package com.torrenex.installer;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.text.WriteTextFileAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtil {

	public static String[] utf8PropertiesFileToInstallerVariables(File file, Context context) throws IOException {
		Properties properties = readUtf8PropertiesFile(file);
		List<String> propertyNames = new ArrayList<String>();
		for (Map.Entry<Object, Object> propertyEntry: properties.entrySet()) {
			String propertyName = (String)propertyEntry.getKey();
			propertyNames.add(propertyName);
			String propertyValue = (String)propertyEntry.getValue();
			// Matching ignores case, so "TRUE" or "False" become Boolean variables; anything else,
			// such as "yes" or "1", stays a String.
			if ("true".equalsIgnoreCase(propertyValue) || "false".equalsIgnoreCase(propertyValue)) {
				context.setVariable(propertyName, Boolean.valueOf(propertyValue));
			} else {
				context.setVariable(propertyName, propertyValue);
			}
		}
		return propertyNames.toArray(new String[0]);
	}

	public static Properties readUtf8PropertiesFile(File file) throws IOException {
		Properties properties = new Properties();
		try (FileInputStream fis = new FileInputStream(file)) {
			BufferedReader br = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8));
			String line;
			while ((line = br.readLine()) != null) {
				// The check trims first, so indented # lines are skipped too; lines without '='
				// are silently dropped.
				if (line.trim().startsWith("#")) {
					continue;
				}
				int index = line.indexOf('=');
				if (index != -1) {
					// Only the key is trimmed: "a = b" yields key "a" and value " b"; a repeated
					// key keeps its last value.
					String key = line.substring(0, index).trim();
					String value = line.substring(index+1);
					value = decodeLineBreaks(value);
					properties.put(key, value);
				}
			}
		}
		return properties;
	}

	public static void mergeUtf8PropertiesFile(File file, boolean addMissing, Context context, String... propertyNames) throws IOException, UserCanceledException {
		Properties properties = new Properties();
		for (String propertyName : propertyNames) {
			Object value = context.getVariable(propertyName);
			// Unset variables are skipped, so they neither replace nor append anything in the
			// file.
			if (value != null) {
				properties.put(propertyName, value.toString());
			}
		}
		mergeUtf8PropertiesFile(file, addMissing, context, properties);
	}

	/**
	 * @param addMissing
	 *            whether to add missing properties to the end of the file
	 */
	public static void mergeUtf8PropertiesFile(File file, boolean addMissing, Context context, Properties properties) throws IOException, UserCanceledException {
		Properties oldProperties = readUtf8PropertiesFile(file);
		Properties missingProperties = new Properties();
		Properties replacedProperties = new Properties();
		// determine changed and missing properties
		for (Map.Entry<Object, Object> propertyEntry: properties.entrySet()) {
			String propertyName = (String)propertyEntry.getKey();
			String propertyValue = (String)propertyEntry.getValue();
			// Presence is judged by the file's current keys, not by their values, so an unchanged
			// value still counts as replaced.
			if (!oldProperties.containsKey(propertyName)) {
				missingProperties.setProperty(propertyName, propertyValue);
			} else {
				replacedProperties.setProperty(propertyName, propertyValue);
			}
		}
		Util.logInfo(null, "replaced properties: " + replacedProperties);
		Util.logInfo(null, "missing properties: " + missingProperties);
		// replace changed properties
		PropertiesReplaceAction replaceAction = new PropertiesReplaceAction(replacedProperties);
		replaceAction.setFiles(new File[] { file });
		replaceAction.setEscapeForPropertyFile(true);
		replaceAction.setEncoding("UTF-8");
		replaceAction.execute(context);
		// add any missing properties to the end of the file
		if (!missingProperties.isEmpty() && addMissing) {
			WriteTextFileAction appendAction = new WriteTextFileAction();
			appendAction.setFile(file);
			appendAction.setAppend(true);
			appendAction.setEscaped(false);
			appendAction.setText(createPropertiesText(missingProperties));
			appendAction.setEncoding("UTF-8");
			appendAction.execute(context);
		}
	}

	private static String createPropertiesText(Properties missingProperties) {
		StringBuilder buffer = new StringBuilder();
		for (Map.Entry<Object, Object> propertyEntry : missingProperties.entrySet()) {
			// Each entry is prefixed rather than suffixed with a newline, so the first one starts
			// on its own line even if the file lacks a trailing newline; {a=x} appends "\na=x".
			buffer.append("\n");
			String propertyName = (String)propertyEntry.getKey();
			String propertyValue = (String)propertyEntry.getValue();
			buffer.append(propertyName).append("=").append(encodeLineBreaks(propertyValue));
		}
		return buffer.toString();
	}

	private static String decodeLineBreaks(String string) {
		// The regex matches a backslash followed by n, so a stored "one\ntwo" comes back as two
		// lines.
		return string.replaceAll("\\\\n", "\n");
	}

	private static String encodeLineBreaks(String string) {
		return string.replaceAll("\\n", "\\\\n"); // the backslash is escaped for the regex replacement, producing a literal \n in the properties file
	}
}
