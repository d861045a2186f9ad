package com.solvato.util;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers for display modes, version comparison, URL decoding and probing the file system.
 */
public class Utils {

	// these values are encrypted and decrypted through UMS
	public static final String OS_CROSSPLATFORM = "bhVPicrpKTp2K/SQvmSqgQ==";
	public static final String OS_WINDOWS = "6hErzQzXlj8=";
	public static final String OS_LINUX = "wDbWf/aVaf4=";
	public static final String OS_MAC = "ib9LKcK32AU=";
	
	private static Logger logger = Logger.getLogger(Utils.class.getName());
	
	/**
	 * Works only on Windows, where it runs the external tool and blocks until it exits; returns
	 * false on every other platform. True means the tool ran to the end, whatever its exit status.
	 */
	public static boolean changeDisplayModeOld(DisplayMode displayMode, boolean max) {

		//reschangecon.exe -width=1280 -height=800 -refresh=60 -depth=32 -monitor=0 -quit
		String[] cmd = null;
		if(HC_OS.isWindows()) {
			// With max set, refresh rate and bit depth are passed as "max" instead of the values
			// from displayMode.
			cmd = new String[] { "utils/reschangecon.exe", "-width="+displayMode.getWidth(), "-height="+displayMode.getHeight(), (max ? "-refresh=max" : "-refresh="+displayMode.getRefreshRate()), (max ? "-depth=max" : "-depth="+displayMode.getBitDepth()), "-quit" };
		}
		else if (HC_OS.isLinux() || HC_OS.isMacOSX()) {
			logger.info("not yet implemeted");
		}

		// no command available for this platform
		if (cmd == null) {
			return false;
		}

		try {
			// start process and wait for termination
			Process p;
			if ((p=Runtime.getRuntime().exec(cmd)) != null)
			{
				try {
					p.waitFor();
					return true;
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "Error while executing process killing", e);
				}
			}
		}
		catch (IOException e) {
			logger.log(Level.WARNING, "Error while executing process killing", e);
		}
		return false;
	}

	/**
	 * Returns the highest refresh rate among modes that match width, height and bitDepth exactly,
	 * or 0 when none match. For example, 1280x800x32 modes at 60 and 75 Hz give 75.
	 */
	public static int getBestPossibleRefreshRate(GraphicsDevice screen, int width, int height, int bitDepth) {
		int refreshRateMax = 0;
		DisplayMode[] modes = screen.getDisplayModes();
		for (DisplayMode m : modes){ 
			if(m.getWidth() == width && m.getHeight() == height && m.getBitDepth() == bitDepth) {
				if(m.getRefreshRate() > refreshRateMax)
					refreshRateMax = m.getRefreshRate();
			}
		}
		return refreshRateMax;
	}

	/**
	 * Returns null on any platform other than Windows, Linux or Mac OS X.
	 */
	public static String getCurrentOSString() {
		if(HC_OS.isWindows()) {
			return UMS.getInstance().decrypt(OS_WINDOWS);
		}
		else if(HC_OS.isLinux()) {
			return UMS.getInstance().decrypt(OS_LINUX);
		}
		else if(HC_OS.isMacOSX()) {
			return UMS.getInstance().decrypt(OS_MAC);
		}
		return null;
	}
	
	/**
	 * Compare version1 with version2 as plain strings
	 * @param version1
	 * @param version2
	 * @return 0 if versions are the same, a positive value if version1 is bigger than version2, a negative value if version2 is bigger than version1
	 * Use compareVersionNumbers instead.
	 */
	public static int compareVersionNumbersOld(String version1, String version2) {
		// Compares by character, so "1.10" sorts below "1.9". Text after the first space is
		// dropped. A null argument is caught and gives 0.
		try {
			if(version1.indexOf(" ") != -1)
				version1 = version1.substring(0, version1.indexOf(" "));
			if(version2.indexOf(" ") != -1)
				version2 = version2.substring(0, version2.indexOf(" "));
			return version1.compareTo(version2);
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		return 0;
	}

	/**
	 * Compare version1 with version2
	 * @param version1
	 * @param version2
	 * @return 0 if versions are the same, 1 if version1 is bigger then version2, -1 if version2 is bigger than version1
	 */
	public static int compareVersionNumbers(String version1, String version2) {
		// Compares each part as a number: "1.10 beta" against "1.9" gives 1, since 10 > 9. Missing
		// parts count as 0, so "1" equals "1.0". A part that is not a number is caught and the
		// result is 0, as if the versions were equal.
		int result = 0;
		try {

			if(version1.indexOf(" ") != -1)
				version1 = version1.substring(0, version1.indexOf(" "));
			if(version2.indexOf(" ") != -1)
				version2 = version2.substring(0, version2.indexOf(" "));


			// The dot is escaped because split takes a regular expression.
			String[] v1Split = version1.split("\\.");
			String[] v2Split = version2.split("\\.");

			int maxLength = v1Split.length;
			if(v2Split.length > maxLength)
				maxLength = v2Split.length;

			int[] v1Split2 = new int[maxLength];
			int[] v2Split2 = new int[maxLength];

			for (int i = 0; i < maxLength; i++) {
				if(i < v1Split.length){
					v1Split2[i] = Integer.valueOf(v1Split[i]);
				}
				else
					v1Split2[i] = 0;

				if(i < v2Split.length)
					v2Split2[i] = Integer.valueOf(v2Split[i]);
				else
					v2Split2[i] = 0;
			}

			for (int i = 0; i < v1Split2.length; i++) {
				if(v1Split2[i] > v2Split2[i]){
					result = 1;
					break;
				}
				else if(v1Split2[i] < v2Split2[i]) {
					result = -1;
					break;
				}
			}
			return result;
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		return 0;
	}

	/**
	 * True only when currentV is strictly below maxV. Equal versions, or versions that cannot be
	 * parsed, give false.
	 */
	/**
	 * Ends other running instances of this program (Java processes started with the same main
	 * class), which may hold the database. True when there was one and it has ended.
	 */
	public static boolean checkForAnotherUMInstance() {
		final ProcessHandle self = ProcessHandle.current();
		final String mainClass = System.getProperty("sun.java.command", "").split(" ")[0];
		if (mainClass.isEmpty()) {
			return false;
		}
		java.util.List<ProcessHandle> others = new java.util.ArrayList<ProcessHandle>();
		ProcessHandle.allProcesses().forEach(p -> {
			if (p.pid() != self.pid() && p.info().commandLine().map(c -> c.contains(mainClass)).orElse(false)) {
				others.add(p);
			}
		});
		if (others.isEmpty()) {
			return false;
		}
		boolean ended = true;
		for (ProcessHandle p : others) {
			p.destroy();
			try {
				p.onExit().get(5, java.util.concurrent.TimeUnit.SECONDS);
			} catch (Exception e) {
				ended = false;
			}
		}
		return ended;
	}

	public static boolean isMaxVersionValid(String maxV, String currentV) {
		if(Utils.compareVersionNumbers(currentV, maxV) < 0)//currentV is smaller than maxV
			return true;
		return false;
	}

	public static Dimension getScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	/**
	 * Encodes the given URL to UTF-8 format
	 * @param content
	 * @return UTF-8 escaped URL
	 */
	public static String urlEncode(String content){
		return URLUTF8Encoder.encode(content);
	}

	/**
	 * Not implemented yet; returns the given query unchanged
	 * @param query
	 * @return the unchanged query
	 */
	public static String urlQueryEncode(String query){
		logger.info("not yet implemented");
		return query;
	}

	public static String urlDecode(String content){
		return unescape(content);
	}

	/*
		* Returns string with all %XY sequences replaced by characters
		* and '+' replaced by a space.
		* The decoding of multibyte sequences is not very reliable.
		*/
	   private static String unescape(String s) {
	       // Every '%' must be followed by two characters. Each hex digit is masked with 0xF, so a
	       // non-hex character gives a value without raising an error.
	       StringBuffer sbuf = new StringBuffer ();
	       int l = s.length();
	       int ch;
	       int b, sumb = 0;
	       for (int i = 0, more = -1 ; i < l ; i++) {
	           /* Get next byte b from URL segment s */
	           switch (ch = s.charAt(i)) {
	           case '%':
	               ch = s.charAt (++i);
	               int hb = (Character.isDigit ((char) ch)
	                         ? ch - '0'
	                         : 10 + Character.toLowerCase ((char) ch) - 'a') & 0xF;
	               ch = s.charAt (++i);
	               int lb = (Character.isDigit ((char) ch)
	                         ? ch - '0'
	                         : 10 + Character.toLowerCase ((char) ch) - 'a') & 0xF;
	               b = (hb << 4) | lb;
	               break;
	           case '+':
	               b = ' ';
	               break;
	           default:
	               b = ch;
	           }
	           /* Decode byte b as UTF-8, sumb collects incomplete chars */
	           if ((b & 0xc0) == 0x80) {	// 10xxxxxx (continuation byte)
	               // Example: "%C3%A9" first sets sumb = 0x03 with more = 1. Then (0x03 << 6) |
	               // 0x29 = 0xE9, which is appended as 'é'.
	               sumb = (sumb << 6) | (b & 0x3f);	// Add 6 bits to sumb
	               // The cast keeps only the low 16 bits, so four-byte sequences above U+FFFF do
	               // not become surrogate pairs.
	               if (--more == 0) sbuf.append((char) sumb); // Add char to sbuf
	           } else if ((b & 0x80) == 0x00) {	// 0xxxxxxx (yields 7 bits)
	               sbuf.append((char) b);	// Store in sbuf
	           } else if ((b & 0xe0) == 0xc0) {	// 110xxxxx (yields 5 bits)
	               sumb = b & 0x1f;
	               more = 1;	// Expect 1 more byte
	           } else if ((b & 0xf0) == 0xe0) {	// 1110xxxx (yields 4 bits)
	               sumb = b & 0x0f;
	               more = 2;	// Expect 2 more bytes
	           } else if ((b & 0xf8) == 0xf0) {	// 11110xxx (yields 3 bits)
	               sumb = b & 0x07;
	               more = 3;	// Expect 3 more bytes
	           } else if ((b & 0xfc) == 0xf8) {	// 111110xx (yields 2 bits)
	               sumb = b & 0x03;
	               more = 4;	// Expect 4 more bytes
	           } else {	// 1111110x (yields 1 bit)
	               sumb = b & 0x01;
	               more = 5;	// Expect 5 more bytes
	           }
	           /* We don't test if the UTF-8 encoding is well-formed */
	       }
	       return sbuf.toString();
	   }

	/**
	 * Creates two temp files whose names differ only in case. If the second can also be created,
	 * the names are distinct and the file system is case sensitive. An IOException is logged and
	 * gives false.
	 */
	public static boolean isFileSystemCaseSensitive() throws Exception
	{
		File f1 = null;
		File f2 = null;
		boolean caseSensitive = false;

		try
		{
			File tmpDir = new File(System.getProperty("java.io.tmpdir"));
			// The timestamp suffix keeps the names apart from files left by earlier calls.
			long id = System.currentTimeMillis();
			f1 = new File(tmpDir, "solvato" + id);
			f2 = new File(tmpDir, "Solvato" + id);

			if (!f1.createNewFile()) {
				throw new Exception("Couldn't check if filesystem is case sensitive. Error: Couldn't create temp file");
			}

			caseSensitive = f2.createNewFile();
		}
		catch (IOException e) { logger.log(Level.WARNING, "", e); }		
		finally
		{
			if (f1 != null) {
				f1.delete();
			} if (f2 != null) {
				f2.delete();
			}
		}
		return caseSensitive;
	}
}
