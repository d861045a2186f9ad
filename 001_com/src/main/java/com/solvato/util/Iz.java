/*
 * Installer entry point that writes first-run values into the user preferences node
 * com/solvato/preferences. main stores a fixed value under "ik". Given exactly two arguments, it
 * turns the first into a language code through getLocaleForISO3 and stores the second as the
 * install path; the locale defaults to "en". The other static helpers build paths under the
 * .solvato directory in the user's home.
 */
package com.solvato.util;

import com.solvato.main.FilenameExtensionFilterEnum;

import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Iz {

	public static void main(String[] args) {
		try{
			Preferences prefs = Preferences.userRoot().node("com/solvato/preferences");		
			
			prefs.put("ik", "lDJ8txE6G58AHCbZ89iljw==");
			
			String locale = "en";
			
			// With any other argument count neither argument is read, and only "ik" and g.locale
			// "en" are stored.
			if(args.length == 2){
				// 1. paramater (ISO language code);		
				Locale loc = getLocaleForISO3(args[0]);
				if(loc == null){
					// An unmapped argument is used directly as a language: "de" stays "de", and an
					// unknown three-letter "xyz" is stored as "xyz".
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
			
            // On these runtimes a failure shows a dialog and exits; on later ones it is only
            // printed.
            if (javaVersion.startsWith("1.5") || javaVersion.startsWith("1.4") ||
            		javaVersion.startsWith("1.6")) {
				showErrorMessage();	
				System.exit(0);
			}
			
			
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
        // The key file is "solvato." plus the key extension, placed inside the user directory.
        return getUMUserDirectory().concat(File.separator).concat("solvato." + FilenameExtensionFilterEnum.UMKEY.getPrimaryExtension());
    }
 
    /**
     * Returns the path of the ".solvato" directory in the user's home.
     */
    public static String getUMUserDirectory() {        
        // Falls back to "/" when user.home is unset.
        String userHome = System.getProperty("user.home", "/");
        return userHome.concat(File.separator).concat(".solvato");
    }
	 
	public static Locale getLocaleForISO3(String iso3){
		 int i = ISO_CODES.length;
		 
		 // Scans the table from the last row down and matches case-insensitively, so "DEU" gives
		 // Locale "de"; codes missing from the table give null.
		 while (i-- > 0) {
			 if (ISO_CODES[i][0].equalsIgnoreCase(iso3)){
				 return new Locale(ISO_CODES[i][1]);
			 }
		 }
		 return null;

	}
	    
}
