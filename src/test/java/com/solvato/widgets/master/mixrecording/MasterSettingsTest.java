package com.solvato.widgets.master.mixrecording;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.master.agc.AGCSetting;

/** The master section's settings: AGC presets saved to a file and loaded, and the mix recording settings. */
class MasterSettingsTest {

    private final SystemPreferences prefs = SystemPreferences.getInstance();

    @Test
    void agcSettingsComeBackFromAFile(@TempDir Path dir) {
        File file = dir.resolve("lounge.umagc").toFile();
        AGCSetting.saveToFile(file, AGCSetting.LOUNGE);
        assertEquals(AGCSetting.LOUNGE, AGCSetting.loadFromFile2(file));
    }

    @Test
    void theRecordingDialogStoresTheEnginesFormatAndTheNameWithoutItsExtension() throws Exception {
        List<MixdownFormat> formats = PlayerFmod4.MixDown_queryFormats().getMixdownFormats();
        MixdownFormat format = formats.get(0);
        prefs.master_setMixRecordingOutputFormat(new MixdownFormat(99, "none", null, -1));
        assertEquals(format, prefs.master_getMixRecordingOutputFormat());

        SwingUtilities.invokeAndWait(() -> {
            MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.getInstance();
            dialog.readState();
            dialog.apply();
        });
        assertEquals(format, prefs.master_getMixRecordingOutputFormat());
        String name = prefs.master_getMixRecordingUserOutputName();
        assertEquals(name, prefs.master_getMixRecordingOutputName());
        assertEquals(name.indexOf("." + format.getName()), name.length() - format.getName().length() - 1);

        prefs.master_setMixRecordingUserOutputName("party." + format.getName().toUpperCase());
        assertEquals("party." + format.getName(), prefs.master_getMixRecordingOutputName());
    }

    @Test
    void theRecordingGainKnobShowsItsGainFactorInDecibels() {
        // The centre is a gain factor of 1.0, so the label reads no gain.
        assertEquals("\u00B10.0 dB", new PotiRecordingGain(null).getValueString());
    }
}
