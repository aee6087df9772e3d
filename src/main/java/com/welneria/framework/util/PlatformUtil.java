package com.welneria.framework.util;

import com.welneria.framework.io.FileUtil;
import com.install4j.api.Util;
import com.install4j.api.windows.WinFileSystem;
import com.install4j.runtime.installer.platform.win32.FolderInfo;
import com.install4j.runtime.util.UserDirs;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PlatformUtil {

    /** {@link System#getProperty(String) System.getProperty("os.arch")}.<p> Deutsch: {@link System#getProperty(String) System.getProperty("os.arch")}. */
    public static final String OS_ARCH = System.getProperty("os.arch");

    /** "windows", "linux", "macos", "solaris", "hpux", "aix" or "unknown". */
    public static String getOsDescriptor() {
        if (Util.isWindows()) {
            return "windows";
        } else if (Util.isLinux()) {
            return "linux";
        } else if (Util.isMacOS()) {
            return "macos";
        } else if (Util.isSolaris()) {
            return "solaris";
        } else if (Util.isHpux()) {
            return "hpux";
        } else if (Util.isAix()) {
            return "aix";
        } else {
            return "unknown";
        }
    }

    /** The root directory in which JDK installations are typically placed.
     *  @return the root directory in which JDK installations are typically placed, possibly {@code null} */
    public static File getJDKRoot() {
    	// only known for Windows and macOS
        if (Util.isWindows()) {
            // On platforms other than Windows and macOS the method returns null, so callers must
            // handle a missing root.
            return new File(WinFileSystem.getProgramFilesDirectory(),"Java");
        } else if (Util.isMacOS()) {
            return new File("/Library/Java/JavaVirtualMachines");
        }
        return null;
    }

    /** Whether a file is on a fixed drive (currently only checked on Windows, otherwise always returns true). */
    public static boolean isOnFixedDrive(File file) {
		// Without the native install4j library the drive type cannot be queried, so every file
		// counts as fixed, as it does on other platforms.
		if (Util.isWindows() && UserDirs.isI4jLibraryAvailable()) {
			String absolutePath = file.getAbsolutePath();
			if (absolutePath.length() < 3 || absolutePath.startsWith("\\")) { // relative paths or UNC paths
				return false;
			}
			// The first three characters name the drive root, e.g. "C:\data\app" gives "C:\".
			return FolderInfo.getDriveType(absolutePath.substring(0, 3)) == FolderInfo.DRIVE_FIXED;
		} else {
			return true;
		}
	}

	/**
	 * Subject and body are percent-encoded. A URI syntax error, e.g. from the address, is only
	 * printed, so the caller gets no signal that no mail client was opened.
	 */
	public static void sendMail(String emailAddress, String subject, String body) {
		String mailtoUriStr = "mailto:"+emailAddress;
		if (subject != null)
			mailtoUriStr += "?subject="+URLEncoder.encode(subject, StandardCharsets.UTF_8).replace("+", "%20");
		if (body != null)
			mailtoUriStr += (subject == null ? "?" : "&")+"body="+URLEncoder.encode(body, StandardCharsets.UTF_8).replace("+", "%20");
		try {
			Util.showUrl(new URI(CommonStringUtil.encodeUrlSpaces(mailtoUriStr)).toURL());
		} catch (MalformedURLException | URISyntaxException e) {
			e.printStackTrace();
		}
	}

    /** Get a terminal execution command line for the current platform.<p>
     *  Deutsch: Liefert eine Konsolenausführungs-Kommandozeile für die aktuelle Plattform.
     *  @param executable Programm und Argumente, die in einem Terminal ausgeführt werden sollen.
     *  @return Eine Kommandozeile zur Ausführung des angegebenen Programms in einem Terminal für die aktuelle Plattform. */
    public static String[] getTerminalExecution(final String executable) {
        return getTerminalExecution(new String[] { executable });
    }

    /** Get a terminal execution command line for the current platform.<p>
     *  Deutsch: Liefert eine Konsolenausführungs-Kommandozeile für die aktuelle Plattform.
     *  @param argv Programm und Argumente, die in einem Terminal ausgeführt werden sollen.
     *  @return Eine Kommandozeile zur Ausführung des angegebenen Programms in einem Terminal für die aktuelle Plattform. */
    public static String[] getTerminalExecution(final String[] argv) {
        final String[] prefix;
        if (Util.isWindows()) {
            // The outer cmd runs "start /WAIT" to open a new console window and waits for it. The
            // inner "/K" keeps that window open after the program ends, as "-hold" does for xterm.
            prefix = new String[] { "cmd", "/C", "start", "/WAIT", "cmd", "/K" };
        } else {
            prefix = new String[] { "xterm", "-hold", "-e" };
        }
        // The prefix always comes first, e.g. {"java","-version"} on Windows gives 8 elements.
        final String[] rc = new String[ prefix.length+argv.length ];
        System.arraycopy(prefix, 0, rc, 0, prefix.length);
        System.arraycopy(argv,   0, rc, prefix.length, argv.length);
        return rc;
    }

    /** Return <code>true</code> if this is a 32-bit x86 architecture.<p>
     *  Deutsch: Liefert <code>true</code> bei einer 32 Bit x86 Architektur.
     *  @return Gibt zurück, ob es sich um eine x86-System mit 32 Bit handelt. */
    public static boolean isX86() {
        // Matches "x86", "i386" and "i686" but not "x86_64". "amd64" has no "86" in it.
        return OS_ARCH.contains("86") && !OS_ARCH.contains("64");
    }

    /** Whether this is an x64/AMD64 architecture.<p>
     *  Deutsch: Liefert <code>true</code>, wenn dies ein x64/AMD64-System ist.
     *  @return Gibt zurück, ob es sich um eine x86_64/amd64-System mit 64 Bit handelt. */
    public static boolean isX64() {
        // Only these two exact names count, so "aarch64" is neither x86 nor x64.
        return OS_ARCH.equals("amd64") || OS_ARCH.equals("x86_64");
    }

	private static File getNewOrPreviousUserDir(File baseDir, String name) {
		if (name.startsWith(".")) { // hidden directory
			// hidden directories are placed directly in the user home instead of baseDir
			return FileUtil.getCanonicalFile(new File(System.getProperty("user.home"), name));
		} else {
			return FileUtil.getCanonicalFile(new File(baseDir, name));
		}
	}

	/**
	 * The name must not be null, since startsWith is called on it.
	 */
	public static File getConfigDir(String name) {
		return getNewOrPreviousUserDir(UserDirs.getConfigDir(), name);
	}

	public static File getDataDir(String name) {
		return getNewOrPreviousUserDir(UserDirs.getDataDir(), name);
	}

}
