/*
 * Installer entry point that first copies a key file named solvato_ct.um5key from the working
 * directory into the per-user .solvato directory. It then writes preference entries under the user
 * node com/solvato/preferences. A failed copy is kept in success and reported with a dialog at the
 * end, after the preferences step has run. copyFile, the directory helpers and the three-letter
 * language table support these two steps.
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
 * Diese Klasse kopiert den mitgelieferten Key in das User-Data-Dir und
 * schreibt ein paar Eintragungen (Locale, Installationspfad) in die
 * Preferences von SolvaTo.
 *
 */
public class IzSE {

    /**
     * Copies the file with a single FileChannel.transferTo call. It returns false when any
     * IOException occurs, including a missing source or a destination that cannot be written.
     * Opening the output stream creates or truncates destFile.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        boolean success;
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Each channel is closed in its own try, so a failure while closing the source still
            // lets the destination close. A channel left null by a failed open is skipped.
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * With user.home unset this resolves under "/". The directory itself is not created here, so
     * the copy needs it to exist already.
     */
    public static File getUMDataDir() {
        String userDir = System.getProperty("user.home", "/");
        return new File(userDir.concat(File.separator).concat(".solvato"));
    }

    public static void main(String[] args) {
        boolean success = true;
        try {
            // kopiere Key
            File keySourceFile = new File("solvato_ct.um5key");
            // The relative source name resolves against the working directory. The destination
            // name uses the first UMKEY extension, which gives the same path as getLicenceKeyFile.
            File keyDestFile = new File(getUMDataDir().getAbsolutePath() + File.separator + "solvato." + FilenameExtensionFilterEnum.UMKEY.getFirstExtension());
            boolean copySuccess = copyFile(keySourceFile, keyDestFile);
            // The source key is deleted whether or not the copy worked, and a failed delete is
            // ignored.
            keySourceFile.delete();
            // Only copyFile returning false lowers success; an exception caught below leaves it
            // true.
            success = success & copySuccess;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String locale = "en";
            Preferences root = Preferences.userRoot();
            Preferences dev = root.node("com/solvato/preferences");
            dev.put("ik", "lDJ8txE6G58AHCbZ89iljw==");
            // Both fixed entries are written on every run, before the arguments are checked.
            dev.put("g.puid", "123457");
            // Two arguments are the language code and the installation path. With any other count
            // the locale stays "en" and no path is stored.
            if (args.length == 2) {
                String lang = args[0];
                Locale l;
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
            // On Java versions starting with 1.4, 1.5 or 1.6, a failed preferences write shows a
            // dialog and exits with status 0. In that case the copy-failure dialog below is never
            // reached.
            if (java_version.startsWith("1.5") || java_version.startsWith("1.4") || java_version.startsWith("1.6")) {
                showErrorMessage();
                System.exit(0);
            }
        }

        // Only a failed key copy leads here; preference errors do not change success.
        if (!success) {
            String html = "<html><div style=\"width: 300px;\">";
            html += "SolvaTo couldn't be installed successfully. Maybe the CT-Edition doesn't work correctly. Please inform the support of SolvaTo at http://www.vendor.example";
            html += "</div></html>";

            JOptionPane.showMessageDialog(new JFrame("SolvaTo"), html);
        }

    }

    private static Locale getLocaleForISO2(String s) {
        return new Locale(s);
    }

    private static void showErrorMessage() {
        JOptionPane.showMessageDialog(new JFrame("SolvaTo"), "Sorry, SolvaTo couldn't be installed corretly. Please note: SolvaTo needs write permissions in the following directory: <home>/.solvato and <home>/.java/.userPrefs/com/solvato");
    }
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

    public static String getLicenceKeyFile() {
        return getUMUserDirectory().concat(File.separator)
                .concat("solvato." + FilenameExtensionFilterEnum.UMKEY.getFirstExtension());
    }

    public static String getUMUserDirectory() {
        String userDir = System.getProperty("user.home", "/");
        return userDir.concat(File.separator).concat(".solvato");
    }

    /**
     * Scans from the last entry down without regard to case. No match, including null, gives null,
     * and main then falls back to new Locale on the raw argument.
     */
    public static Locale getLocaleForISO3(String iso3Language) {
        Locale locale = null;
        int i = ISO_CODES.length;
        while (i-- > 0) {
            if (ISO_CODES[i][0].equalsIgnoreCase(iso3Language)) {
                locale = new Locale(ISO_CODES[i][1]);
                break;
            }
        }
        return locale;
    }
}
