package com.solvato.model.pn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence key path as StartSolvato.checkLicenceAndContinue takes it: PlayerFmod4 asks the
 * native engine (model.PlayerNative, here its stand-in) to test the key file. The stand-in
 * refuses every key, so the start goes the invalid-key way and no edition or demo is granted.
 */
class PlayerFmod4LicenceTest {

    @Test
    void aKeyFileIsRefusedAndNoEditionIsGranted(@TempDir Path dir) throws Exception {
        Path keyFile = Files.writeString(dir.resolve("solvato_1.um6key"), "not a licence key");

        // with the engine model off these answer 1 and every key would pass
        assertNotEquals(1, PlayerFmod4.tkfu(keyFile.toString(), 1L));
        assertNotEquals(1, PlayerFmod4.skfu(keyFile.toString(), 1L));
        // StartSolvato goes on with a valid licence only when the engine names an edition
        assertFalse(PlayerFmod4.checkForCorrectVersion());
        assertFalse(PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMBasicDemo() || PlayerFmod4.isUMHomeDemo());
        assertEquals("?", PlayerFmod4.getVersionString());
        assertFalse(PlayerFmod4.isfa(11));
        assertEquals(0, PlayerFmod4.gd().size());
    }
}
