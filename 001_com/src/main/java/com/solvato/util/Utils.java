/*
 * Collects static helpers used across the application: ending a process by PID, resolving a
 * leftover running instance at start-up, switching the display mode, comparing dotted version
 * strings, URL encoding and decoding, and probing whether the file system distinguishes letter
 * case. The start-up check ties several of these together. It reads the last recorded PID from
 * SystemPreferences, asks the user, kills that process and then waits for the database lock file
 * to go. Failures are mostly logged and turned into false, 0 or null; only
 * isFileSystemCaseSensitive throws.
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

/**
 * The utils class. Delivers some functions that don't belong to any other class :-)
 * 
 */
public class Utils {
	
	///////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////
	public static final String				OS_CROSSPLATFORM				= "bhVPicrpKTp2K/SQvmSqgQ==";
	/**
	 * OS names kept encrypted; getCurrentOSString returns the UMS-decrypted form for the running
	 * system.
	 */
	public static final String				OS_WINDOWS						= "6hErzQzXlj8=";
	public static final String				OS_LINUX						= "wDbWf/aVaf4=";
	public static final String				OS_MAC							= "ib9LKcK32AU=";
	
	/////////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////////
	private static Logger					logger							= Logger.getLogger( Utils.class.getName() );
	
	
	/**
	 * Kills a process by its ID.
	 * 
	 * @param		pid
	 * 
	 * @return
	 */
	public static boolean killProcess(final int pid)
	{
		// Delegates to native code; the result is whatever JNative reports.
		return JNative.killProcess(pid);
	}
	
	
	
	/**
	 * Kills a process by its PID using external commands:
	 * 	For Windows we use an external executable utils/process.exe 
	 * 	For Linux and Mac OS X we use the kill command
	 * 
	 * @return
	 */
	public static boolean killProcessOld(final int pid) 		{
		
		try {
			
			Process p = null;
			// Each branch runs an external command; the relative utils path on Windows depends on
			// the working directory.
			if ( HC_OS.isWindows() ) {																// kill process on Windows
				
				p = Runtime.getRuntime().exec( new String[] { "utils/process.exe", "-k", String.valueOf( pid )  }  );
				
			} else if ( HC_OS.isLinux() || HC_OS.isMacOSX() ) {										// kill process on Linux & Mac
				
				p = Runtime.getRuntime().exec( new String[] { "kill", "-9", String.valueOf( pid )  }  );
				
			}

			if ( p == null ) {
				// unknown operationg system
				return false;
			}

			try {
				// Blocks until the command exits; any exit code other than 0 gives false.
				int result = p.waitFor();
				
				// exit code 0 means the process was killed
				return ( result  == 0 );
				
			} catch ( InterruptedException e ) {
				// An interrupt while waiting falls through to the final false.
				logger.log(Level.WARNING, "Error while executing process killing", e);
			}
			
		} catch ( IOException e ) {
			logger.log(Level.WARNING, "Error while executing process killing", e);
		}
		
		return false;
	}
	
	
	
	
	/**
	 * Checks if there is another UM with same db running. If another instance is running
	 * a MessageDialog is shown for deciding if kill the other process or not. If the user
	 * doesn't kill the other process false will be returned, else true
	 * 
	 * @return boolean
	 */
	public static boolean checkForAnotherUMInstance() {
		
		// The PID stored by an earlier run; -1 means none was recorded.
		int lastPID = SystemPreferences.getInstance().getPID();
		if (lastPID == -1) {
			// no other instance was runnning, everything is fine
			return true;
		}
		
		SwingFactory_HC	sf = SwingFactory_HC.getInstance();
		String msg = sf.createMessageNew( "model/db/connection_error" );
		String title = sf.createMessageNew( "general/msg_error" );
			
		int ret = MyUMJOptionPane.showConfirmDialog(
							Swing_HC.getTopFrame(), 
							msg,
							title,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE 
						);
			
		// Only YES leads to killing. NO or closing the dialog returns true, and start-up continues
		// with the other instance left running.
		if ( ret == JOptionPane.YES_OPTION ) {
			
			// kill previous running instance
			boolean killed = killProcess( lastPID );
			logger.info("kill instance with pid = " + lastPID + " -> " + killed );
			if ( !killed ) {
				return false;
			}
			else {
				// we killed the process, so it is very likely, that
				// a default.lck file is existing. this file must be deleted:
				String defaultDBFile = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath();
				// The lock file sits in the current file archive directory, as
				// <archive>/default.lck.
				defaultDBFile += File.separator + "default.lck" ;
				File f = new File(defaultDBFile );
				
				if ( f.exists() ) {
					// wait for deletion of lock file
					boolean unlocked = false;
					
					try {
						// First delete attempt; a false result falls into the retry loop below.
						unlocked = f.delete();
					}
					catch (Exception e) {
						logger.info("Couldn't delete default.lck");
					}
					
					
					long duration = 0;
					long startingTime = System.currentTimeMillis();
					// Retries about every 10 ms for up to 3000 ms, since the killed process may
					// still hold the file. The loop ends as soon as the file is gone or deleted.
					while (!unlocked && duration < 3000) {
						unlocked = !f.exists() || f.delete();
						duration = System.currentTimeMillis() - startingTime;
						try {
							Thread.sleep( 10 );
						}
						catch (InterruptedException e) {
							logger.log( Level.WARNING, "", e );
						}
					}
					// If the lock file outlives the 3 s window, the method reports failure even
					// though the process was killed.
					killed = killed && unlocked;
				}
				if (killed) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	
	/**
	 * Change display mode.
	 * 
	 * 
	 * Call reschangecon.exe with following line:
	 * [...]\reschangecon.exe -width=120 -height=240 -refresh=76 -depth=1782 -quit
	 * 
	 * 
	 * @param  displayMode
	 * @param  max		use the maximum refresh rate and depth
	 * 
	 */
	public static boolean changeDisplayModeOld( DisplayMode displayMode, boolean max )
	{
		try {
			
			String[] cmd = null;
			if ( HC_OS.isWindows() ) {																// modify display on Windows
				
				// With max set, a 1024x768 mode becomes -width=1024 -height=768 -refresh=max
				// -depth=max -quit. Otherwise the mode's own refresh rate and bit depth are
				// passed.
				cmd =
					new String[]{"utils/reschangecon.exe",
							"-width="+displayMode.getWidth(),
							"-height="+displayMode.getHeight(),
							max ? "-refresh=max" : "-refresh="+displayMode.getRefreshRate(),
							max ? "-depth=max" : "-depth="+displayMode.getBitDepth(),
							"-quit"
							};
				
			} else if ( HC_OS.isLinux() ||
					    HC_OS.isMacOSX() ) {														// TODO modify display on Linux & Mac
				
				logger.info("not yet implemeted");
			}

			if ( cmd == null ) {																	// no command for this operating system
				
				return false;
			}

			Process p = Runtime.getRuntime().exec( cmd );

			if ( p == null ) {																		// unknown operationg system
				
				return false;
				
			}

			try {

				// The tool's exit code is ignored; any completed run counts as success.
				p.waitFor();

				return true;
				
			} catch ( InterruptedException e ) {
				
				logger.log(Level.WARNING, "Error while executing process killing", e);
			}
			
			
		} catch ( IOException e ) {
			
			logger.log(Level.WARNING, "Error while executing process killing", e);
		}
		
		return false;
	}

	
    /**
     * Returns the best refresh rate
     * 
     * @param screen The graphicsDevice
     * @param width The screen's width
     * @param height The screen's height
     * @param bitDepth The screen's bit depth
     * @return the best refresh rate or zero
     * */
    public static int getBestPossibleRefreshRate(GraphicsDevice screen, int width, int height, int bitDepth) {
        // Scans every mode the device reports and keeps the highest refresh rate among those
        // matching width, height and depth exactly. For example, 1920x1080x32 modes at 60 and 75
        // Hz give 75, and no match gives 0.
        DisplayMode modes[] = screen.getDisplayModes();
        int refreshRateMax = 0;
        for (DisplayMode m : modes) {
            if (m.getWidth() == width && m.getHeight() == height && m.getBitDepth() == bitDepth) {
	            // if the new refresh rate is larger, select it
	            if (m.getRefreshRate() > refreshRateMax) {
	            	refreshRateMax = m.getRefreshRate();
	            }
            }
        }
        return refreshRateMax;
    }
    
    
    /**
     * Returns our operating system string, if it is supported.
     * If an unknown operationg system is used, null will be returned.
     * 
     * @return our operating system string, if it is supported
     */
    public static String getCurrentOSString() {
    	if ( HC_OS.isWindows() ) {
    		return UMS.getInstance().decrypt( OS_WINDOWS );
    	
    	} else if ( HC_OS.isLinux() ) {
    		return UMS.getInstance().decrypt( OS_LINUX );

    	} else if ( HC_OS.isMacOSX() ) {
    		return UMS.getInstance().decrypt( OS_MAC );
    	}
    	
    	return null;
    }
    

    /**
     * Compares two version numbers (and ignores any alpha or beta specifications)
     * 
     * @param	version1
     * @param	version2
     * 
     * @return	Returns 	< 0    : version1 is less than version2
     * 						0      : version1 equals version2
     * 						> 0    : version1 is greater than version2
     */
    public static int compareVersionNumbersOld(	String version1, 
											String version2)  
    {
    	try {

    			// Drops everything from the first space on, so "2.1 beta" becomes "2.1"; a null
    			// argument throws here and the method returns 0.
    			if ( version1.indexOf(" ")!=-1 ) version1 = version1.substring(0, version1.indexOf(" ") );
    			if ( version2.indexOf(" ") != -1) version2 = version2.substring(0, version2.indexOf(" "));
    			
        		// Lexicographic, so "1.10" sorts before "1.9". The result is the character
        		// difference at the first mismatch ('1' minus '9' gives -8), not just -1, 0 or 1.
        		return version1.compareTo( version2 );												// plain string comparison of the version numbers
    		
    	} catch ( Exception e ) {
    		
    		logger.log( Level.WARNING, "", e );
    	}
    	
    	return 0;
    }
    
    
    /**
     * this compares two version strings
     * you can use arbitrary much . to separate the subversions
     * Example 1.9.2 and 1.9.1
     * 
     * @param version1
     * @param version2
     * 
     * @return -1, 0, or 1 depending if version1 is smaller, equal or greater than version2
     */
    public static int compareVersionNumbers(String version1, String version2)  {
    	
        int result = 0;

        try {

        	// cut away non version number string(s) before comparison (alpha, beta, etc.)
			if ( version1.indexOf(" ")!=-1 ) {
				// For example, "3.2.1 alpha" becomes "3.2.1".
				version1 = version1.substring(0, version1.indexOf(" ") );
			}
			
			if ( version2.indexOf(" ") != -1 ) { 
				version2 = version2.substring(0, version2.indexOf(" "));
			}
        	
        	// split takes a regex, hence the escaped dot; "1.9.2" yields [1, 9, 2].
        	String[] v1Split = version1.split("\\.");		// split into two arrays containing version information
        	String[] v2Split = version2.split("\\.");
        	
        	// Both int arrays are sized to the longer input so parts can be compared position by
        	// position.
        	int maxLength = v1Split.length;					// get the max version information parts
        	
        	if ( v2Split.length > maxLength ) {
        		maxLength = v2Split.length;
        	}
        	
        	int[] v1Split2 = new int[maxLength];			// create new version arrays
        	int[] v2Split2 = new int[maxLength];
        	
        	for ( int i = 0; i < maxLength; i++ ) {			// copy values of existing part to new arrays
        		
        		// Missing trailing parts count as 0, so "1.9" and "1.9.0" compare equal.
        		if ( i < v1Split.length ) {
        			// A non-numeric part such as "2b" throws NumberFormatException. It is caught
        			// below and the method returns 0, as if the versions were equal.
        			v1Split2[i] = Integer.valueOf( v1Split[i] );
        		
        		} else {
        			v1Split2[i] = 0;
        		}
        		
        		if ( i < v2Split.length ) {
        			v2Split2[i] = Integer.valueOf( v2Split[i] );
        		
        		} else {
        			v2Split2[i] = 0;
        		}
        	}
        	
        	// The first position that differs decides: "1.10" vs "1.9" compares 10 with 9 and
        	// gives 1. If every position matches, the result stays 0.
        	for (int i=0; i < v1Split2.length; i++) {
        		if (v1Split2[i] > v2Split2[i]) {
        			result = 1;			// 1: version1 is greater than version2
        			break;
        			
        		} else if ( v1Split2[i] < v2Split2[i] ) {
        			result = -1;		// -1: version1 is less than version2
        			break;
        		}
        	}
        	
    	} catch ( Exception e ) {
    		logger.log(Level.WARNING, "", e);
    	}

    	return result;
    }
	
	
    /**
     * checks if a version is smaller than the maximum required version
     * 
     * @param maxV
     * @param currentV
     * 
     * @return
     */
    public static boolean isMaxVersionValid( String maxV, String currentV ) {
    	
    	// True only when currentV is strictly lower. A currentV equal to maxV gives false, and so
    	// does an unparsable input, which compares as 0.
    	return (compareVersionNumbers( currentV, maxV ) < 0);
    }
    
	public static Dimension getScreenSize()	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
    
    
	/**
	 * URLEncodes a String
	 * 
	 * @param content
	 * @return
	 */
	public static String urlEncode( String content )
	{
		return URLUTF8Encoder.encode( content );
	}
	
	
	/**
	 * URLEncodes a query String
	 * 
	 * @param query
	 * @return		the query string unchanged (not yet implemented)
	 */
	public static String urlQueryEncode( String query )
	{
		logger.info("not yet implemented");
		return query;
	}
	
	
	
	/**
	 * URLDecodes a String
	 * 
	 * @param content
	 * @return
	 */
	public static String urlDecode( String content )
	{
		return unescape(content);
	}

	/**
	 * Turns "+" into a space and each "%hh" into one byte, then assembles those bytes as UTF-8
	 * into chars. Any other character is taken as a byte of its own.
	 */
	private static String unescape( String s ) 
	{
		
	    StringBuffer			sbuf	= new StringBuffer();
	    int l = s.length();
	    int ch = -1;
	    int b, sumb = 0;
	    for (int i = 0, more = -1 ; i < l ; i++) {
	      /* Get next byte b from URL segment s */
	      switch (ch = s.charAt(i)) {
	        case '%':	
	        	// Expects exactly two characters after "%"; a "%" or "%4" at the very end throws
	        	// StringIndexOutOfBoundsException.
	        	ch = s.charAt(++i);
	        	// Hex digit to value: '7' gives 7, and 'A' or 'a' gives 10; the & 0xF keeps the
	        	// result within 0 to 15.
	        	int hb = (Character.isDigit( (char) ch ) ? ch - '0' : 10+Character.toLowerCase( (char) ch )-'a') & 0xF;
	        	ch = s.charAt(++i);
	        	int lb = (Character.isDigit( (char) ch ) ? ch - '0' : 10+Character.toLowerCase( (char) ch )-'a') & 0xF;
	        	// For example, "%C3" gives 0xC3.
	        	b = (hb << 4) | lb;
	        	break;
	        case '+':	b = ' ';
	        	break;
	        default:	b = ch;
	      }
	      /* Decode byte b as UTF-8, sumb collects incomplete chars */
	      if ((b & 0xc0) == 0x80) {			// 10xxxxxx (continuation byte)
	        sumb = (sumb << 6) | (b & 0x3f);	// Add 6 bits to sumb
	        // For "%C3%A9", 0xC3 sets sumb=3 and more=1. Then 0xA9 makes sumb=(3<<6)|0x29=0xE9,
	        // which is appended as 'é'.
	        if (--more == 0) sbuf.append((char) sumb); // Add char to sbuf
	      }
	      else if ((b & 0x80) == 0x00) {		// 0xxxxxxx (yields 7 bits)
	        sbuf.append((char) b);			// Store in sbuf
	      }
	      else if ((b & 0xe0) == 0xc0) {		// 110xxxxx (yields 5 bits)
	        sumb = b & 0x1f;
	        more = 1;				// Expect 1 more byte
	      }
	      else if ((b & 0xf0) == 0xe0) {		// 1110xxxx (yields 4 bits)
	        sumb = b & 0x0f;
	        more = 2;				// Expect 2 more bytes
	      }
	      else if ((b & 0xf8) == 0xf0) {		// 11110xxx (yields 3 bits)
	        sumb = b & 0x07;
	        more = 3;				// Expect 3 more bytes
	      }
	      else if ((b & 0xfc) == 0xf8) {		// 111110xx (yields 2 bits)
	        sumb = b & 0x03;
	        more = 4;				// Expect 4 more bytes
	      }
	      else {					// 1111110x (yields 1 bit)
	        sumb = b & 0x01;
	        more = 5;				// Expect 5 more bytes
	      }
	      /* We don't test if the UTF-8 encoding is well-formed */
	    }
	    
	    return sbuf.toString();
	  }
	
	
	public static boolean isFileSystemCaseSensitive() throws Exception 
	{
		
		File							f1							= null;
		File							f2							= null;
		
		boolean							caseSensitive				= false;
		
		try {
			
			// If this directory can't be written, createNewFile throws IOException, which is
			// logged, and the method returns false.
			File tmpDir = new File( System.getProperty( "java.io.tmpdir" ) );
			// The current time in ms gives both names a suffix that is unlikely to exist already.
			long id = System.currentTimeMillis();
			
			f1 = new File( tmpDir, "solvato" + id );
			f2 = new File( tmpDir, "Solvato" + id );			
			
			boolean succ = f1.createNewFile();
			// An existing file of that name makes createNewFile return false. The resulting
			// Exception is not an IOException, so it reaches the caller after the finally block
			// runs.
			if ( !succ ) {
				throw new Exception( "Couldn't check if filesystem is case sensitive. Error: Couldn't create temp file" );
			}
			
			// On a case-insensitive file system "Solvato…" names the file just created, so
			// createNewFile returns false. On a case-sensitive one it creates a second file and
			// returns true.
			caseSensitive = f2.createNewFile();
			
		} catch ( IOException e ) {
			
			logger.log( Level.WARNING, "", e );
			
		} finally {
			
			// Both probe files are removed whatever the outcome; deleting a name that doesn't
			// exist just returns false.
			if ( f1 != null ) {
				f1.delete();
			}
			if ( f2 != null ) {
				f2.delete();
			}
		}
		
		return caseSensitive;
	}


}
