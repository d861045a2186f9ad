/*
 * Four tests cover MIDI maps and console panels. The first two create maps through the
 * MidiMappingManager singleton and inspect the files written. The third calls the editor's static
 * section parser. The fourth builds console panels on the Swing thread and reads the shared static
 * mixer mode. All Swing work goes through invokeAndWait, so every assertion runs after
 * construction or saving has finished.
 */
package com.solvato.midi;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.midi.behringer.bcd2000.MidiInfoPanel_BCD2000;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.midi.midi_learn.MidiMap;
import com.solvato.midi.reloop.MidiInfoPanel_Reloop;
import com.solvato.midi.reloop.MidiPreferences_Reloop;
import com.solvato.options.control.MidiInputAndOutputMapValues;
import com.solvato.options.control.MidiMapping;
import com.solvato.options.control.UMMidiMapEditor;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A new MIDI map made as the MIDI options make it, opened in the map editor, saved and loaded back. */
class MidiMappingManagerTest {

    @Test
    void newMapIsListedAndSavesFromTheEditor() throws Exception {
        MidiMappingManager manager = MidiMappingManager.getInstance();
        MidiMapping created = manager.createMidiMapping();
        // The new map is found by its URL at once, and its file loads with an empty input list.
        assertNotNull(manager.findMapping(created.getURL()));
        assertTrue(MidiMap.load(created.getFile()).getMidiInputList().isEmpty());

        // invokeAndWait blocks until save and dispose have run on the event thread, so the file
        // read afterwards holds the saved content.
        SwingUtilities.invokeAndWait(() -> {
            UMMidiMapEditor editor = new UMMidiMapEditor();
            editor.loadMidiMap(created);
            editor.save();
            editor.dispose();
        });
        assertNotNull(MidiMap.load(created.getFile()).getInfo().getDate());
        assertTrue(Files.readString(created.getFile().toPath()).contains("<midiinputmap>"));
    }

    @Test
    void aSecondNewMapLeavesTheFirstOneAlone() throws Exception {
        MidiMappingManager manager = MidiMappingManager.getInstance();
        MidiMapping first = manager.createMidiMapping();
        // Writing a marker into the first map's file shows whether creating the second map
        // overwrites it.
        Files.writeString(first.getFile().toPath(), "edited");
        MidiMapping second = manager.createMidiMapping();
        try {
            assertEquals("edited", Files.readString(first.getFile().toPath()));
        } finally {
            // The finally block removes both files even when the assertion fails. deleteIfExists
            // covers a second file that was never written.
            Files.delete(first.getFile().toPath());
            Files.deleteIfExists(second.getFile().toPath());
        }
    }

    @Test
    void editorParseGivesTheContentOfEachMapSection() {
        // The content between each opening and closing tag comes back unchanged, newlines
        // included. The input section gives "\n<in/>\n" and the output section gives "<out/>".
        MidiInputAndOutputMapValues values = UMMidiMapEditor.parseMidiInputAndOutputMapValue(
                "<midiinputmap>\n<in/>\n</midiinputmap>\n<midioutputmap><out/></midioutputmap>");
        assertEquals("\n<in/>\n", values.midiInputMapValue);
        assertEquals("<out/>", values.midiOutputMapValue);
    }

    /** The Reloop console panel and the BCD2000 mode switch, built while FX mode is stored, put the mixer buttons in FX mode. */
    @Test
    void consolePanelsBuiltInFxModeSetTheMixerToFx() throws Exception {
        MidiPreferences_Reloop prefs = MidiPreferences_Reloop.getInstance();
        MidiPreferences_HerculesConsole bcdPrefs = MidiPreferences_HerculesConsole.getInstance();
        // The stored modes are saved first and restored in finally because both preference objects
        // are shared singletons.
        boolean eqMode = prefs.isEqMode();
        boolean bcdEqMode = bcdPrefs.isEqMode();
        try {
            prefs.setEqMode(false);
            // The static mode is forced to EQ before each build, so reading effects afterwards
            // shows the panel changed it.
            AbstractMidiController.threeButtonMode = AbstractMidiController.MIXER_BUTTON_MODE_EQ;
            SwingUtilities.invokeAndWait(MidiInfoPanel_Reloop::new);
            assertEquals(AbstractMidiController.MIXER_BUTTON_MODE_EFFECTS, AbstractMidiController.threeButtonMode);

            bcdPrefs.setEqMode(false);
            AbstractMidiController.threeButtonMode = AbstractMidiController.MIXER_BUTTON_MODE_EQ;
            // For the BCD2000, the mode switch panel is built explicitly after the constructor,
            // and the mode is checked after both have run.
            SwingUtilities.invokeAndWait(() -> new MidiInfoPanel_BCD2000().createFXEqSwitchPanel());
            assertEquals(AbstractMidiController.MIXER_BUTTON_MODE_EFFECTS, AbstractMidiController.threeButtonMode);
        } finally {
            prefs.setEqMode(eqMode);
            bcdPrefs.setEqMode(bcdEqMode);
        }
    }
}
