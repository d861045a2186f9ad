/*
 * Covers three parts of the master section. AGC presets must survive a save to a file and a load
 * back. The mix recording preferences dialog must store the engine's output format and an output
 * name that carries that format's extension. The recording gain knob must label its centre as no
 * gain and halve its drag movement when Shift is held. All checks read and write the shared
 * SystemPreferences singleton, so values set in one test are seen by later ones.
 */
package com.solvato.widgets.master.mixrecording;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.master.agc.AGCSetting;
import com.solvato.widgets.ui.KnobUI2;

/** The master section's settings: AGC presets saved to a file and loaded, and the mix recording settings. */
class MasterSettingsTest {

    private final SystemPreferences prefs = SystemPreferences.getInstance();

    @Test
    void agcSettingsComeBackFromAFile(@TempDir Path dir) {
        File file = dir.resolve("lounge.umagc").toFile();
        // The LOUNGE preset is written and read back through loadFromFile2, and the two are
        // compared with AGCSetting's equals.
        AGCSetting.saveToFile(file, AGCSetting.LOUNGE);
        assertEquals(AGCSetting.LOUNGE, AGCSetting.loadFromFile2(file));
    }

    @Test
    void theRecordingDialogStoresTheEnginesFormatAndTheNameWithoutItsExtension() throws Exception {
        // The formats come from the FMOD engine; the first one is what the preferences are
        // expected to fall back to.
        List<MixdownFormat> formats = PlayerFmod4.MixDown_queryFormats().getMixdownFormats();
        MixdownFormat format = formats.get(0);
        // Format id 99 named "none" is not one the engine offers, so the getter is expected to
        // replace it with the engine's first format rather than return it.
        prefs.master_setMixRecordingOutputFormat(new MixdownFormat(99, "none", null, -1));
        assertEquals(format, prefs.master_getMixRecordingOutputFormat());

        // The dialog is a Swing singleton, so it is built and driven on the event thread.
        // readState loads the preferences into its controls and apply writes them back, which must
        // keep the format.
        SwingUtilities.invokeAndWait(() -> {
            MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.getInstance();
            dialog.readState();
            dialog.apply();
        });
        assertEquals(format, prefs.master_getMixRecordingOutputFormat());
        String name = prefs.master_getMixRecordingUserOutputName();
        assertEquals(name, prefs.master_getMixRecordingOutputName());
        // The output name must end in "." plus the format name. For example, "mix.wav" with format
        // "wav" gives indexOf 3 and 7 - 3 - 1 = 3. indexOf finds the first match, so the extension
        // must also not appear earlier in the name.
        assertEquals(name.indexOf("." + format.getName()), name.length() - format.getName().length() - 1);

        // A user name with the extension in upper case, such as "party.WAV", must give an output
        // name whose extension is the format's own name, such as "party.wav".
        prefs.master_setMixRecordingUserOutputName("party." + format.getName().toUpperCase());
        assertEquals("party." + format.getName(), prefs.master_getMixRecordingOutputName());
    }

    @Test
    void theRecordingGainKnobShowsItsGainFactorInDecibels() {
        // The centre is a gain factor of 1.0, so the label reads no gain.
        assertEquals("\u00B10.0 dB", new PotiRecordingGain(null).getValueString());
    }

    @Test
    void theRecordingGainKnobDraggedWithShiftMovesHalfAsFar() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PotiRecordingGain knob = new PotiRecordingGain(null);
            // An anonymous KnobUI2 subclass reaches the protected createTrackListener, giving the
            // same mouse handler the knob's UI installs, so events can be fed to it directly.
            MouseInputListener drag = new KnobUI2(knob) {
                final MouseInputListener listener = createTrackListener(knob);
            }.listener;
            // moved[0] holds the movement without Shift and moved[1] the movement with Shift, each
            // measured from the centre value 100.
            int[] moved = new int[2];
            for (int shift = 0; shift < 2; shift++) {
                // The held button's bit is set in every drag event.
                int mods = MouseEvent.BUTTON1_DOWN_MASK | (shift == 1 ? MouseEvent.SHIFT_DOWN_MASK : 0);
                // Resetting to the centre before each drag makes the two runs start from the same
                // value.
                knob.setValueCenter();
                drag.mousePressed(new MouseEvent(knob, MouseEvent.MOUSE_PRESSED, 0, mods, 0, 0, 1, false, MouseEvent.BUTTON1));
                // Both drags go from (0,0) to (20,20). The same pixel distance must move the knob
                // 28 steps plain and 14 with Shift, exactly half.
                drag.mouseDragged(new MouseEvent(knob, MouseEvent.MOUSE_DRAGGED, 0, mods, 20, 20, 1, false, MouseEvent.BUTTON1));
                moved[shift] = Math.abs(knob.getValue() - 100);
            }
            assertEquals(28, moved[0]);
            assertEquals(14, moved[1]);
        });
    }
}
