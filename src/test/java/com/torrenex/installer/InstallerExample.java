/*
 * Runs the library's jobs from the command line against a real file. It loads the properties file
 * into variables of a proxy Context, sets further variables from the remaining name=value
 * arguments, and merges every one of those names back into the file. It then prints the file and
 * the answers of the PlatformUtil queries. One Context is shared by the load and the merge, so the
 * merge sees both the loaded values and the argument values.
 */
package com.torrenex.installer;

import com.install4j.api.context.Context;
import com.welneria.framework.util.PlatformUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls every job of the library as an installer script would. Usage: a properties file, then any
 * number of name=value pairs, which are set as variables and merged into the file.
 */
public class InstallerExample {

	/**
	 * The installer's part: a Context that keeps variables and answers getDestinationFile with the
	 * file as given. No other method is called.
	 */
	public static Context newContext() {
		Map<String, Object> variables = new HashMap<String, Object>();
		// The proxy dispatches on the method name alone, so any other Context method the library
		// calls throws UnsupportedOperationException.
		return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "setVariable": return variables.put((String)args[0], args[1]);
				case "getVariable": return variables.get((String)args[0]);
				// The file comes back unchanged, so a relative path stays relative to the working
				// directory.
				case "getDestinationFile": return args[0];
				default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: InstallerExample <properties file> [name=value ...]");
			// Exiting here keeps args[0] from being read when there are no arguments.
			System.exit(1);
		}
		File file = new File(args[0]);
		Context context = newContext();
		List<String> names = new ArrayList<String>();
		for (String name : PropertiesUtil.utf8PropertiesFileToInstallerVariables(file, context)) {
			Object value = context.getVariable(name);
			// The loader turns TRUE or false into a Boolean and other values, such as "true ",
			// into a String (see the test), so the printed class shows which happened.
			System.out.println("loaded " + name + " = " + value + " (" + value.getClass().getSimpleName() + ")");
			names.add(name);
		}
		for (String pair : Arrays.copyOfRange(args, 1, args.length)) {
			// The split is at the first '=', so "a=b=c" sets a to "b=c"; a pair without '=' gives
			// -1, and substring then throws StringIndexOutOfBoundsException.
			int index = pair.indexOf('=');
			context.setVariable(pair.substring(0, index), pair.substring(index+1));
			names.add(pair.substring(0, index));
		}
		// The loaded names are passed too, so they are written back with their current values;
		// true lets names that are not yet in the file be appended.
		PropertiesUtil.mergeUtf8PropertiesFile(file, true, context, names.toArray(new String[0]));
		System.out.println("--- " + file + " after the merge:");
		System.out.println(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		System.out.println("---");
		System.out.println("getOsDescriptor: " + PlatformUtil.getOsDescriptor());
		System.out.println("getJDKRoot: " + PlatformUtil.getJDKRoot());
		System.out.println("isOnFixedDrive: " + PlatformUtil.isOnFixedDrive(file));
		System.out.println("getTerminalExecution: " + Arrays.toString(PlatformUtil.getTerminalExecution("java -version")));
		System.out.println("isX86: " + PlatformUtil.isX86() + ", isX64: " + PlatformUtil.isX64());
		System.out.println("getConfigDir: " + PlatformUtil.getConfigDir("example") + ", " + PlatformUtil.getConfigDir(".example"));
		System.out.println("getDataDir: " + PlatformUtil.getDataDir("example") + ", " + PlatformUtil.getDataDir(".example"));
	}
}
