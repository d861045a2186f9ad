/*
 * Installer step run in a fixed order. main first copies the key from the working directory with
 * copyFile, then stores the same preference values as Iz plus a fixed g.puid, and finally shows a
 * dialog if the copy failed. The path helpers and the ISO 639-2 lookup behave like those in Iz.
 */
package com.solvato.util;

import com.solvato.main.FilenameExtensionFilterEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Copies the licence key into the user's data directory and writes default preferences.
 */
public class IzSE {
      
    
    /**
     * Copies in to out through FileChannel.transferTo, creating or truncating out. Any IOException
     * is printed and gives false. Both channels are closed in finally whether or not the copy
     * worked, and a failure to close is printed without changing the result.
     */
    public static boolean copyFile(File in, File out) {
        boolean succ = true;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(in).getChannel();
            outChannel = new FileOutputStream(out).getChannel();
            // Transfers from position 0 for the source's full size as read when this line runs.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
            succ = false;
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return succ;
    }

    public static File getUMDataDir() {
        String userHome = System.getProperty("user.home", "/");
        return new File(userHome.concat(File.separator).concat(".solvato"));       
    }
  

    public static void main(String[] args) {
        boolean succ = true;
        try {
           // copy key
           File keyFile = new File("solvato_ct.um5key");
           // This is the target file path, <home>/.solvato/solvato.<key extension>, the same path
           // getLicenceKeyFile builds.
           File dataDir = new File(getUMDataDir().getAbsolutePath() + File.separator + "solvato." + FilenameExtensionFilterEnum.UMKEY.getPrimaryExtension());
           boolean copySucc = copyFile(keyFile, dataDir);
           // The source key is deleted after the attempt whether or not the copy succeeded.
           keyFile.delete();
           // succ becomes false when copyFile reports failure, and it alone decides whether the
           // closing dialog appears.
           succ = succ & copySucc;
          
        } catch (Exception e) {
            e.printStackTrace();          
        }
        
        	try{
			Preferences prefs = Preferences.userRoot().node("com/solvato/preferences");		
			
			prefs.put("ik", "lDJ8txE6G58AHCbZ89iljw==");
                        
                        prefs.put("g.puid", "123457");
			
			String locale = "en";
			
			// As in Iz, with any other argument count the locale stays "en" and no install path is
			// stored.
			if(args.length == 2){
				// 1. paramater (ISO language code);		
				Locale loc = getLocaleForISO3(args[0]);
				if(loc == null){
					loc = new Locale(args[0]);
				}				
				if(loc != null)
					locale = loc.getLanguage();
				
				// 2. paramater (Installpfad)
				String installPath = args[1];
				prefs.put("g.installpath", installPath);
			}			
            if(locale == null)
                locale = "en";
			prefs.put("g.locale", locale);
		}
		catch(Exception areEx){
			areEx.printStackTrace();			
			String javaVersion = System.getProperty("java.version");
			
            if (javaVersion.startsWith("1.5") || javaVersion.startsWith("1.4") ||
            		javaVersion.startsWith("1.6")) {
				showErrorMessage();	
				System.exit(0);
			}
			
			
		}		
        // Reached after the preferences step whether or not it failed, unless that step exited on
        // an old runtime.
        if(!succ) {
            String msg = "<html><div style=\"width: 300px;\">";
    	    msg += "SolvaTo couldn't be installed successfully. Maybe the CT-Edition " +
                       "doesn't work correctly. Please inform the support of SolvaTo " +
                        "at http://www.audio-app.example";
            msg += "</div></html>";
	    JOptionPane.showMessageDialog(new JFrame("SolvaTo"), msg);
        }
    }

    private static Locale getLocaleForISO2(String arg){
        return new Locale(arg);
    }
    
    /**
     * Shows an error dialog when the preferences couldn't be written.
     */
    private static void showErrorMessage(){
	    JOptionPane.showMessageDialog(new JFrame("SolvaTo"), 
	    		"Sorry, SolvaTo couldn't be installed corretly. " +
	    		"Please note: SolvaTo needs write permissions in the following directory: " +
	    		"<home>/.solvato and <home>/.java/.userPrefs/com/solvato");
	}
	
	 /** Maps ISO 639-2 language codes to ISO 639-1 codes. */
	 private static final String[][] ISO_CODES = { 
		 {"cat", "ca"}, 
		 {"deu", "de"},
		 {"eng", "en"},
		 {"fin", "fi"},
		 {"fra", "fr"},
		 {"hun", "hu"},
		 {"ita", "it"},		
		 {"jpn", "ja"},
		 {"ned", "nl"},
		 {"pol", "pl"},
		 {"por", "pt"},	
		 {"rom", "ro"},
		 {"rus", "ru"},
		 {"spa", "es"},
		 {"svk", "sk"},
		 {"swe", "sv"},
		 {"ukr", "uk"}
	 };
     
    public static String getLicenceKeyFile() {
        return getUMUserDirectory().concat(File.separator).concat("solvato." + FilenameExtensionFilterEnum.UMKEY.getPrimaryExtension());
    }
 
    /**
     * Returns the path of the ".solvato" directory in the user's home.
     */
    public static String getUMUserDirectory() {        
        String userHome = System.getProperty("user.home", "/");
        return userHome.concat(File.separator).concat(".solvato");
    }
	 
	public static Locale getLocaleForISO3(String iso3){
		 int i = ISO_CODES.length;
		 
		 // Scans from the last row down, matching case-insensitively; "spa" gives Locale "es", and
		 // codes missing from the table give null.
		 while (i-- > 0) {
			 if (ISO_CODES[i][0].equalsIgnoreCase(iso3)){
				 return new Locale(ISO_CODES[i][1]);
			 }
		 }
		 return null;

	}
	    
}
