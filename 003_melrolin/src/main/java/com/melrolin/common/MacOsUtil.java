/*
 * Provides static helpers for Mac-specific behavior. Mac OS is detected by the mrj.version
 * property, which resolvePath and macOsVersion check before any Mac-only work. Other helpers
 * convert a path to POSIX form through osascript, set the screen menu bar properties, test a
 * file's Mac creator and type, and map the Java version to a cached code.
 */
package com.melrolin.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import net.roydesign.io.DocumentFile;

public class MacOsUtil {
	/**
	 * -1 means not yet computed; javaVersionCode fills it on first call and returns it afterward.
	 */
	private static int cachedVersion = -1;
	
	// On Mac OS, asks AppleScript for the POSIX path of the given path.
	// Elsewhere the path is returned unchanged.
	public static final String resolvePath(String inPath) {
		String outPath = null;
		if (MacOsUtil.isMacOs()) {
			// escape backslashes and quotes for the AppleScript string literal
			String quoted = inPath != null ? inPath.replace("\\", "\\\\").replace("\"", "\\\"") : inPath;
			String command = "POSIX path of \"" + quoted + "\"";
			// save the shell the trouble of having to deal with the quoting rules
			String[] cmdarray = { "osascript", "-e", command };
			// If exec or reading throws IOException, outPath stays null and null is returned.
			try {
				final Process p = Runtime.getRuntime().exec(cmdarray);
				final Reader in = new InputStreamReader(p.getInputStream(), "UTF-8");
				StringBuffer o = new StringBuffer();
	
				// Reads the script output to end of stream; the trailing newline is removed by the
				// trim below.
				int c = in.read();
				while (c > -1) {
					// skip DEL (127)
					if (c != 127) {o.append(((char) c));}
					c = in.read();
				}
				outPath = o.toString();
				p.destroy();
			} catch (IOException e) {
			}
		} else {
			outPath = inPath;
		}
		// Both branches are trimmed, so a non-Mac path with surrounding spaces also comes back
		// trimmed.
		if (outPath != null) {outPath = outPath.trim();}
		return outPath;
	}

	public static final int macOsVersion() {
		final String realVersion = System.getProperty("os.version");
		int intVersion = -1;
		if (MacOsUtil.isMacOs()) {
			// Maps the version prefix to a code, e.g. "10.3.9" gives 103; any other version, or a
			// non-Mac system, gives -1.
			if (realVersion.startsWith("10.0")) {
				intVersion = 100;
			} else if (realVersion.startsWith("10.1")) {
				intVersion = 101;
			} else if (realVersion.startsWith("10.2")) {
				intVersion = 102;
			} else if (realVersion.startsWith("10.3")) {
				intVersion = 103;
			}
		}
		return intVersion;
	}
	
	/**
	 * Any value of mrj.version counts; only its presence is tested.
	 */
	public static final boolean isMacOs() {
		return null != System.getProperty("mrj.version");
	}
	
	public static final void setScreenMenuBar(boolean v) {
		System.setProperty("apple.laf.useScreenMenuBar", String.valueOf(v));
		System.setProperty("com.apple.macos.useScreenMenuBar", String.valueOf(v));
	}
	
	public static final boolean isPowerPointSlide(File inFile) {
		boolean answer = false;
		final DocumentFile docFile = new DocumentFile(inFile);
		String creator = "";
		String type = "";
		// If the metadata cannot be read, both fall back to empty strings and the answer is false.
		try {
			creator = docFile.getMacCreator();
			type = docFile.getMacType();
		} catch (IOException e) {
			creator = "";
			type = "";
		}
		// Case-insensitive prefix test, e.g. creator "PPT3" with type "SLD8" gives true.
		if (creator.toLowerCase().startsWith("ppt") && type.toLowerCase().startsWith("sld")) {
			answer = true;
		}
		return answer;
	}

	public static final int javaVersionCode() {
		if (cachedVersion == -1) {
			final String version = System.getProperty("java.version");
			// A version string starting with 1.4 gives 29; every other version gives 25.
			if (version.startsWith("1.4")) {
				cachedVersion = 29;
			} else {
				cachedVersion = 25;
			}
		}
		return cachedVersion;
	}
}
