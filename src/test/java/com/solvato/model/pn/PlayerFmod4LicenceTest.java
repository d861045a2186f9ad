/*
 * Writes a text file at the licence key path and runs the player's key check with the stored
 * purchase id; the check must not pass together with the version check. FeatureGate must then
 * grant ASIO but none of the jukebox, four player, rights management or private cloud server
 * features. The key file is deleted in the finally block, so it is not left for later runs.
 */
package com.solvato.model.pn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.Test;

import com.solvato.model.FeatureGate;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;

import model.playernative.gotcha.GFeature;

/**
 * The licence check as StartSolvato.checkLicenceAndContinue meets it: the key file at the path the
 * start reads, with the stored purchase id, is refused, so the start takes its invalid-key way;
 * what FeatureGate then grants follows the program's own answers (ASIO for every edition), and
 * nothing a key grants.
 */
class PlayerFmod4LicenceTest {

    /**
     * Passes each feature's swig value lazily, through a supplier, to
     * FeatureGate.isFeatureEnabled.
     */
    private static boolean granted(IntSupplier feature) {
        return FeatureGate.isFeatureEnabled(feature);
    }

    @Test
    void aKeyFileIsRefusedAndOnlyWhatTheProgramGivesEveryEditionIsGranted() throws Exception {
        File key = UMS.getInstance().getLicenceKeyFile();
        // Creates the key file's folder if needed, so the write does not fail on a fresh machine.
        key.getParentFile().mkdirs();
        Files.writeString(key.toPath(), "not a licence key");
        try {
            int msgcode = PlayerFmod4.tkfu(UMS.getInstance().getLicenceKeyPath(), SystemPreferences.getInstance().getPurchaseID());
            // Fails only if the check returned 1 and the version check passed as well.
            assertFalse(msgcode == 1 && PlayerFmod4.checkForCorrectVersion());

            assertFalse(granted(() -> GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()));
            assertFalse(granted(() -> GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue()));
            assertFalse(granted(() -> GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue()));
            assertFalse(granted(() -> GFeature.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER.swigValue()));
            assertTrue(granted(() -> GFeature.FEATUREAVAILABLE_ASIO.swigValue()));
        } finally {
            Files.delete(key.toPath());
        }
    }
}
