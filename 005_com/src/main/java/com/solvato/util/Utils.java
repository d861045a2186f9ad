/*
 * Static helpers for the desktop application. They kill processes natively or through external
 * commands, and clear an earlier instance and its lock file on request. They also change display
 * modes and look up refresh rates, name the current operating system through encrypted constants,
 * compare version strings, encode and decode URLs, and test whether the filesystem is case
 * sensitive.
 */
package com.solvato.util;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.jnative.JNative;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Utils {

	/**
	 * Kept encrypted; getCurrentOSString decrypts the matching constant with UMS.
	 */
	public static final String OS_CROSSPLATFORM = "bhVPicrpKTp2K/SQvmSqgQ==";
	public static final String OS_WINDOWS = "6hErzQzXlj8=";
	public static final String OS_LINUX = "wDbWf/aVaf4=";
	public static final String OS_MAC = "ib9LKcK32AU=";

    private static Logger logger = Logger.getLogger(Utils.class.getName());

    public static boolean killProcess(int pid) {

        return JNative.killProcess(pid);
    }

    /**
     * Windows runs utils/process.exe relative to the working directory, and Linux and macOS run
     * kill -9. Success means exit code 0, and any other system returns false.
     */
    public static boolean killProcessOld(int pid) {
        try {
            Process p = null;
            if (HC_OS.isWindows()) {
                p = Runtime.getRuntime().exec(new String[]{"utils/process.exe", "-k", String.valueOf(pid)});
            } else if (HC_OS.isLinux() || HC_OS.isMacOSX()) {
                p = Runtime.getRuntime().exec(new String[]{"kill", "-9", String.valueOf(pid)});
            }
            if (p == null) {
                return false;
            }

            try {
                int waitFor = p.waitFor();
                if (waitFor == 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "Error while executing process killing", e);
                return false;
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "Error while executing process killing", e);
            return false;
        }
    }

    /**
     * Asks whether a previously running instance should be killed and, if so, kills it and removes its default.lck.
     *
     * @return false if killing the instance or removing default.lck failed, otherwise true
     */
    public static boolean checkForAnotherUMInstance() {
        int lastPID;
        // A stored PID of -1 means no earlier instance is recorded, so nothing is asked and the
        // result is true.
        if ((lastPID = SystemPreferences.getInstance().getPID()) != -1) {
            SwingFactory_HC sf = SwingFactory_HC.getInstance();
            String msg = sf.createMessageNew("model/db/connection_error");
            String title = sf.createMessageNew("general/msg_error");

            int showConfirmDialog;
            // Answering no also returns true.
            if ((showConfirmDialog = MyUMJOptionPane.showConfirmDialog(Swing_HC.getTopFrame(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) == JOptionPane.YES_OPTION) {
                boolean killed = Utils.killProcess(lastPID);
                logger.info("kill instance with pid = " + lastPID + " -> " + killed);

                if (killed) {
                    // The lock file lies in the current file archive directory.
                    String defaultDBFile = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath().concat(File.separator).concat("default.lck");
                    File f = new File(defaultDBFile);
                    if (f.exists()) {
                        boolean unlocked = false;
                        try {
                            // The killed process may still hold the file, so deletion is retried
                            // every 10 ms for up to about 3000 ms.
                            unlocked = f.delete();
                        } catch (Exception e) {
                            logger.info("Couldn't delete default.lck");
                        }
                        long duration = 0;
                        long startingTime = System.currentTimeMillis();
                        while ((!unlocked) && (duration < 3000)) {
                            f.exists();
                            unlocked = f.delete();
                            duration = System.currentTimeMillis() - startingTime;
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                logger.log(Level.WARNING, "", e);
                            }
                        }
                        // A lock file that can't be removed turns the result false; a missing lock
                        // file leaves it unchanged.
                        killed &= unlocked;
                    }
                }

                if (killed) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    
	public static boolean changeDisplayModeOld(DisplayMode displayMode, boolean max) {
		try {
			String[] cmd = null;
			if (HC_OS.isWindows()) {
				// For example, 1920x1080 with max set gives -width=1920 -height=1080 -refresh=max
				// -depth=max -quit; without max, the mode's own refresh rate and bit depth are
				// passed.
				cmd = new String[] { "utils/reschangecon.exe", "-width="+displayMode.getWidth(), "-height="+displayMode.getHeight(), max?"-refresh=max":"-refresh="+displayMode.getRefreshRate(), max?"-depth=max":"-depth="+displayMode.getBitDepth(),"-quit" };
			} else if (HC_OS.isLinux() || HC_OS.isMacOSX()) {
				logger.info("not yet implemeted");
			}
			Process p = null;
			// On Linux and macOS cmd stays null and the method returns false.
			if (cmd == null || (p = Runtime.getRuntime().exec(cmd)) == null) {
				return false;
			}
			try {
				// The exit code is not checked; once the process ends the result is true.
				p.waitFor();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "Error while executing process killing", e);
				return false;
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error while executing process killing", e);
			return false;
		}

		return true;
	}

	/**
	 * Returns the highest refresh rate among modes matching width, height and bit depth exactly.
	 * For example, 1920x1080x32 at 60 and 144 Hz gives 144, and no match gives 0.
	 */
	public static int getBestPossibleRefreshRate(GraphicsDevice screen, int width, int height, int bitDepth) {
		int refreshRateMax = 0;
		DisplayMode m[] = screen.getDisplayModes();
		for (DisplayMode displayMode : m) {
			if (displayMode.getWidth()!=width) continue;
			if (displayMode.getHeight()!=height) continue;
			if (displayMode.getBitDepth()!=bitDepth) continue;
			if (displayMode.getRefreshRate()>refreshRateMax) refreshRateMax=displayMode.getRefreshRate();
		}
		return refreshRateMax;
	}
	
        
        
    /**
     * Determines the current OS (via HC_OS class) and returns the decrypted matching OS constant of this class.
     * @return null if the current OS could not be identified
     */
    public static String getCurrentOSString() {
        if (HC_OS.isWindows()) {
            return UMS.getInstance().decrypt(Utils.OS_WINDOWS);
        } else if (HC_OS.isLinux()) {
            return UMS.getInstance().decrypt(Utils.OS_LINUX);
        } else if (HC_OS.isMacOSX()) {
            return UMS.getInstance().decrypt(Utils.OS_MAC);
        } else {
            return null;
        }
    }
    
    /**
     * Cuts each string at its first space and compares the rest as plain text, so "1.10" against
     * "1.9" is negative since '1' sorts before '9'; an exception gives 0.
     */
    public static int compareVersionNumbersOld(String version1, String version2) {
    
    	try {
        
	    	if (version1.indexOf(" ")!=-1) {
	    		version1 = version1.substring(0, version1.indexOf(" "));
	    	}
	    	
	    	if (version2.indexOf(" ")!=-1) {
	    		version2 = version2.substring(0, version2.indexOf(" "));
	    	}
	    	return version1.compareTo(version2);
    	}
    	catch (Exception e) {
            logger.log(Level.WARNING, "", e);
    	}
    	
    	return 0;
    }
    
    
    /**
     * Splits on dots, pads the shorter list with zeros and compares part by part. So "1.2" equals
     * "1.2.0", and "1.10 beta" against "1.9" gives 1 since 10 > 9.
     */
    public static int compareVersionNumbers(String version1, String version2) {
    	int result = 0;
    	try {
	    	if (version1.indexOf(" ")!=-1) {
	    		version1 = version1.substring(0, version1.indexOf(" "));
	    	}
	    	
	    	if (version2.indexOf(" ")!=-1) {
	    		version2 = version2.substring(0, version2.indexOf(" "));
	    	}
	    	
	    	String[] v1Split = version1.split("\\.");
	    	String[] v2Split = version2.split("\\.");
	    	
	    	int maxLength = v1Split.length;
	    	if (v2Split.length>maxLength) maxLength = v2Split.length;		
			int[] v1Split2 = new int[maxLength];
			int[] v2Split2 = new int[maxLength];
			
			for (int i = 0; i < maxLength; i++) {
				if (i< v1Split.length) { 
					// A part that is not a whole number throws NumberFormatException; it is caught
					// below and the result stays 0.
					v1Split2[i] = Integer.valueOf(v1Split[i]);
				}
				else {
					v1Split2[i] = 0;
				}
				
				if (i< v2Split.length) { 
					v2Split2[i] = Integer.valueOf(v2Split[i]);
				}
				else {
					v2Split2[i] = 0;
				}
				
			}
			
			for (int i = 0; i < v1Split2.length; i++) {
				if (v1Split2[i]>v2Split2[i]) {
					result=1;
					break;
				}
				else if (v1Split2[i]<v2Split2[i]) {
					result=-1;
					break;
				}
			}
			
	    }
		catch (Exception e) {
            logger.log(Level.WARNING, "", e);
    	}
	    return result;
    	
    }
    
    public static boolean isMaxVersionValid(String maxV, String currentV) {
       	// True only when currentV is strictly below maxV: with max 2.0, current 1.9 is valid but
       	// current 2.0 is not.
       	if (compareVersionNumbers(currentV, maxV)<0) {
       		return true;
       	}
       	else {
       		return false;
       	}
    }
    
    public static Dimension getScreenSize() {
    	return Toolkit.getDefaultToolkit().getScreenSize();
    }
    
    public static String urlEncode(String content) {
    	return URLUTF8Encoder.encode(content);
    }
    
    public static String urlQueryEncode(String query) {
    	logger.info("not yet implemented");
    	// The query is returned unchanged.
    	return query;
    }
    
    public static String urlDecode(String content) {
    	
			return unescape(content);
    	
    }
    
	/**
	 * Decodes %XX escapes and + as a space, then assembles UTF-8 byte sequences into chars. For
	 * %C3%A4, 0xC3 starts a two-byte sequence with sumb 3 and more 1. Then 0xA4 adds its low six
	 * bits 0x24: (3 << 6) | 36 = 228, which is 'ä'.
	 */
	private static String unescape(String s) {
		StringBuffer sbuf = new StringBuffer();
		int l = s.length();
		int ch = -1;
		int b, sumb = 0;
		for (int i = 0, more = -1; i < l; i++) {
			/* Get next byte b from URL segment s */
			switch (ch = s.charAt(i)) {
			case '%':
				// A '%' needs two following characters; at the end of the string charAt throws
				// StringIndexOutOfBoundsException.
				ch = s.charAt(++i);
				// Letters map to 10 plus their offset from 'a' in either case; the & 0xF keeps
				// four bits without checking that the character is really hex.
				int hb = (Character.isDigit((char) ch) ? ch - '0'
						: 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
				ch = s.charAt(++i);
				int lb = (Character.isDigit((char) ch) ? ch - '0'
						: 10 + Character.toLowerCase((char) ch) - 'a') & 0xF;
				b = (hb << 4) | lb;
				break;
			case '+':
				b = ' ';
				break;
			default:
				b = ch;
			}
			/* Decode byte b as UTF-8, sumb collects incomplete chars */
			if ((b & 0xc0) == 0x80) { // 10xxxxxx (continuation byte)
				sumb = (sumb << 6) | (b & 0x3f); // Add 6 bits to sumb
				if (--more == 0)
					sbuf.append((char) sumb); // Add char to sbuf
			} else if ((b & 0x80) == 0x00) { // 0xxxxxxx (yields 7 bits)
				sbuf.append((char) b); // Store in sbuf
			} else if ((b & 0xe0) == 0xc0) { // 110xxxxx (yields 5 bits)
				sumb = b & 0x1f;
				more = 1; // Expect 1 more byte
			} else if ((b & 0xf0) == 0xe0) { // 1110xxxx (yields 4 bits)
				sumb = b & 0x0f;
				more = 2; // Expect 2 more bytes
			} else if ((b & 0xf8) == 0xf0) { // 11110xxx (yields 3 bits)
				sumb = b & 0x07;
				more = 3; // Expect 3 more bytes
			} else if ((b & 0xfc) == 0xf8) { // 111110xx (yields 2 bits)
				sumb = b & 0x03;
				more = 4; // Expect 4 more bytes
			} else { // 1111110x (yields 1 bit)
				sumb = b & 0x01;
				more = 5; // Expect 5 more bytes
			}
		}
		return sbuf.toString();
	}

	/**
	 * Determines if the filesystem is case sensitive or not.
	 * The method creates two temp files to check if the filesystem is 
	 * case sensitive or not. 
	 * @return boolean Returns true if the filesystem is case sensitive, false otherwise.
	 */
	public static boolean isFileSystemCaseSensitive() throws Exception
	{
		File f1 = null;
		File f2 = null;
		boolean caseSensitive = false;

		try
		{
			File tmpDir = new File(System.getProperty("java.io.tmpdir"));

			long id = System.currentTimeMillis();

			// The two names differ only in the case of the first letter; the timestamp makes a
			// clash with existing files unlikely.
			f1 = new File(tmpDir,"solvato"+id);
			f2 = new File(tmpDir,"Solvato"+id);

			if(!f1.createNewFile())
			{
				throw new Exception( "Couldn't check if filesystem is case sensitive. Error: Couldn't create temp file");
			}
			
			// If the filesystem ignores case, f2 names the file just created and createNewFile
			// returns false.
			caseSensitive = f2.createNewFile();
			
		}
		catch (IOException e)
		{
			// An IOException is logged and the result stays false.
			logger.log(Level.WARNING, "", e);
		}
		finally
		{
			// Both files are deleted whether or not the check succeeded.
			if(f1 != null)
				f1.delete();
			
			if(f2 != null)
				f2.delete();
		}

		return caseSensitive;
	}
}
