package com.solvato.license;

import com.bley.java.io.FileOperations_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.PNGDKeys;
import com.solvato.util.UMS;
import com.solvato.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

/**
 * Handles activation and validation of license files.
 */
public class LicenseManager {

    private static final Logger logger = Logger.getLogger(LicenseManager.class.getName());
    /**
     * purchaseId and licenseFile are set by activateLicense and read by validateLicense, so
     * activation must come first.
     */
    private static long purchaseId;
    private static File licenseFile;

    private LicenseManager() {
    }

    /**
     * Attempts to parse a purchase ID from its string representation.
     *
     * @param purchaseID String containing a number.
     * @return true if parsing succeeded, otherwise false.
     */
    private static boolean parsePurchaseId(String purchaseID) {
        if (purchaseID == null) {
            return false;
        }
        try {
            // trim to remove accidental spaces/newlines
            purchaseId = Long.parseLong(purchaseID.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Activates a license by saving it temporarily and preparing it for validation.
     *
     * @param keyData    Base64 encoded license data.
     * @param purchaseID Purchase ID/buyer number.
     * @return true on success, otherwise false.
     */
    public static boolean activateLicense(String keyData, String purchaseID) {
        if (!parsePurchaseId(purchaseID)) {
            // purchaseID is not a number
            logger.severe(() -> "Activation rejected: purchase ID is not a number: \"" + purchaseID + "\"");
            return false;
        }
        // The name uses the purchase ID string as given, not the trimmed number. For example, "42"
        // gives solvato_42.um6key.
        String umKeyFilenameWithoutExtension = String.format("solvato_%s", purchaseID);
        try {
            // createTempFile picks a unique name. Moving it to the fixed name replaces any earlier
            // key file for the same purchase ID.
            Path tempSourceFile = Files.createTempFile(umKeyFilenameWithoutExtension, ".um6key");

            // new file in the same directory as in temp file and with a better name
            Path tempDestinationFile = tempSourceFile.toFile()
                    .getParentFile()
                    .toPath()
                    .resolve(umKeyFilenameWithoutExtension + ".um6key");

            // move in new temporary destination with new filename
            Files.move(tempSourceFile, tempDestinationFile, StandardCopyOption.REPLACE_EXISTING);
            licenseFile = tempDestinationFile.toFile();
            logger.info("Temporary license file created: " + licenseFile.getAbsolutePath());
        } catch (IOException e) {
            logger.severe("Failed to create or move temporary file: " + e.getMessage());
            return false;
        }


        // write the decoded Base64 data to the temporary file
        if (!Base64Files.writeBase64ToFile(keyData, licenseFile.getAbsolutePath())) {
            logger.severe("Failed to save new license file in temporary location.");
            licenseFile.delete();
            return false;
        }
        return true;
    }

    /**
     * Validates a previously activated license and copies it into the final directory if valid.
     *
     * @return true if the license is valid, otherwise false.
     */
    public static boolean validateLicense() {

        // All four checks must pass. Only a skfu result of 1 sets any of them; -11 and every other
        // code leave them false.
        boolean validPUID = false;
        boolean validOS = false;
        boolean validVersion = false;
        boolean validMaxVersion = false;

        if (licenseFile != null && licenseFile.exists()) {
            int msgcode = PlayerFmod4.skfu(licenseFile.getAbsolutePath(), purchaseId);
            if (msgcode == 1) {
                validPUID = true;
                validVersion = true;
                try {
                    // A missing property is caught here and leaves validOS false, so the check
                    // below compares the same property with the current OS string.
                    validOS = PlayerFmod4.gd()
                            .getProperty(UMS.getInstance().decrypt("BRwxoDWB6io="))
                            .equals(UMS.getInstance().decrypt("bhVPicrpKTp2K/SQvmSqgQ=="));

                } catch (NullPointerException npe) {
                    logger.warning("UM key is invalid.");
                }

                if (!validOS) {
                    validOS = PlayerFmod4.gd()
                            .getProperty(UMS.getInstance().decrypt("BRwxoDWB6io="))
                            .equals(Utils.getCurrentOSString());
                }

                // Compares the maximum version in the key with the running app version.
                validMaxVersion = Utils.isMaxVersionValid(
                        PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt("f3bw/EFJAp3m3BV1dDkgSA==")),
                        SystemPreferences.getInstance().getAppVersion()
                );
            } else if (msgcode == -11) {
                validPUID = false;
            }

        }

        if (validPUID && validOS && validVersion && validMaxVersion) {
            File oldLicenceFile = UMS.getInstance().getLicenceKeyFile();
            // The candidate replaces the installed key file. Purchase ID and user email are stored
            // only after the copy succeeded. A failed copy shows a dialog with $dir replaced by
            // the quoted key directory and returns false.
            boolean success = FileOperations_HC.copyFile(licenseFile, oldLicenceFile);
            if (success) {
                SystemPreferences.getInstance().setPurchaseID(purchaseId);
                SystemPreferences.getInstance().setUserEmail(PlayerFmod4.gd().getProperty(UMS.getInstance().decrypt(PNGDKeys.USER_EMAIL.encrytedKey)));
                logger.info("new License valid successfully.");
                return true;
            } else {
                String title = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/title");
                String message = SwingFactory_HC.getInstance().createMessageNew("errors/jdialog[@id='no_write_rights2']/message");
                String directory = SystemPreferences.getInstance().getLicenceKeyDirectory();
                message = message.replace("$dir", "\"" + directory + "\"");
                MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),
                        message,
                        title
                );
            }
        } else {
            // Calls skfu again with the installed key path and the stored purchase ID instead of
            // the candidate file.
            PlayerFmod4.skfu(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
        }
        logger.severe("new License invalid failed.");
        return false;
    }

}
