/*
 * Installer entry point that stores the entries "ik", "g.locale" and, with two arguments,
 * "g.installpath" under the user preferences node com/solvato/preferences. The language argument
 * is first looked up in a table that maps three-letter codes to two-letter codes; otherwise it is
 * used directly as a locale language. The class also builds the path of the per-user .solvato
 * directory and of the licence key file inside it.
 */
package com.solvato.util;

import com.solvato.main.FilenameExtensionFilterEnum;

import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Diese Klasse schreibt ein paar Eintragungen (Locale, Installationspfad) in
 * die Preferences von SolvaTo.
 *
 */
public class Iz {

    /**
     * Expects exactly two arguments, the language code and then the installation path. With any
     * other count only "ik" and the locale "en" are written.
     */
    public static void main(String[] args) {
        try {
            String locale = "en";
            Preferences root = Preferences.userRoot();
            Preferences dev = root.node("com/solvato/preferences");
            dev.put("ik", "lDJ8txE6G58AHCbZ89iljw==");
            if (args.length == 2) {
                String lang = args[0];
                Locale l;
                // Three-letter codes from ISO_CODES take precedence, so "deu" becomes "de". A code
                // that is not in the table, such as "DE", goes through new Locale, which
                // lowercases it.
                l = getLocaleForISO3(lang);
                if (l == null) {
                    l = new Locale(lang);
                }
                locale = l.getLanguage();
                String installationPath = args[1];
                dev.put("g.installpath", installationPath);
            }
            if (locale == null) {
                locale = "en";
            }
            dev.put("g.locale", locale);
        } catch (Exception e) {
            e.printStackTrace();
            String java_version = System.getProperty("java.version");
            // After a failed write, the dialog and the exit with status 0 happen only on Java
            // versions starting with 1.4, 1.5 or 1.6. On any other version the printed stack trace
            // is the only trace.
            if (java_version.startsWith("1.5") || java_version.startsWith("1.4") || java_version.startsWith("1.6")) {
                showErrorMessage();
                System.exit(0);
            }
        }
    }

    private static Locale getLocaleForISO2(String s) {
        return new Locale(s);
    }

    private static void showErrorMessage() {
        JOptionPane.showMessageDialog(new JFrame("SolvaTo"), "Sorry, SolvaTo couldn't be installed corretly. Please note: SolvaTo needs write permissions in the following directory: <home>/.solvato and <home>/.java/.userPrefs/com/solvato");
    }
    /**
     * Pairs of a three-letter code and its two-letter code, searched only by getLocaleForISO3.
     */
    private static final String[][] ISO_CODES = {
        // three-letter code, ISO-639-1, Name
        // -----------------------------------------------
        {"cat", "ca"},	  // Catalan
        {"deu", "de"}, 	  // German
        {"eng", "en"},	  // English
        {"fin", "fi"},    // Finnish
        {"fra", "fr"},	  // French
        {"hun", "hu"},    // Hungarian
        {"ita", "it"},	  // Italian
        {"jpn", "ja"},    // Japanese
        {"ned", "nl"},	  // Dutch
        {"pol", "pl"},	  // Polish
        {"por", "pt"},    // Portuguese
        {"rom", "ro"},	  // Romanian
        {"rus", "ru"}, 	  // Russian
        {"spa", "es"},    // Spanish
        {"svk", "sk"},    // Slovak
        {"swe", "sv"},	  // Swedish
        {"ukr", "uk"}     // Ukrainian
    };

    /**
     * Gives <home>/.solvato/solvato.<ext>, where ext is the first UMKEY extension.
     */
    public static String getLicenceKeyFile() {
        // The path is built on getUMUserDirectory, so an unset user.home changes this result as
        // well.
        return getUMUserDirectory().concat(File.separator)
                .concat("solvato." + FilenameExtensionFilterEnum.UMKEY.getFirstExtension());
    }

    public static String getUMUserDirectory() {
        // With user.home unset this falls back to "/". On a "/" separator that gives
        // "//.solvato".
        String userDir = System.getProperty("user.home", "/");
        return userDir.concat(File.separator).concat(".solvato");
    }

    public static Locale getLocaleForISO3(String iso3Language) {
        Locale locale = null;
        int i = ISO_CODES.length;
        // Scans from the last entry down and compares without regard to case, so "DEU" matches
        // too. With no match, including a null argument, the result is null.
        while (i-- > 0) {
            if (ISO_CODES[i][0].equalsIgnoreCase(iso3Language)) {
                locale = new Locale(ISO_CODES[i][1]);
                break;
            }
        }
        return locale;
    }
}
