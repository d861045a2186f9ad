/*
 * Checks the default keyboard shortcuts of UMInputMap. One test saves the default map to a file
 * and loads it back. The loaded map binds key strokes to action ids, with deck 1 on Control and
 * deck 2 on Shift. The other test reads the defaults directly, where the mapping runs the other
 * way, from action id to key stroke.
 */
package com.solvato.main.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.ComponentInputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.target.Action2;

/** The keyboard shortcuts: the default key map, saved to the key map file and loaded back as the start loads it. */
class KeyMappingTest {

	@Test
	void theDefaultKeyMapIsSavedAndLoadedBackWithEachDeckOnItsOwnModifier(@TempDir Path dir) throws Exception {
		UMInputMap inputMap = UMInputMap.getInstance();
		// installActionMaps would build the decks' action maps, and they the decks and the library
		// database: the map gets the component that call stores, alone
		Field component = UMInputMap.class.getDeclaredField("component");
		// The field is private, so reflection sets it. A bare JPanel is enough for saving and
		// loading.
		component.setAccessible(true);
		component.set(inputMap, new JPanel());
		inputMap.createDefaultKeyMapping();
		File file = dir.resolve("current_key_map.ukm").toFile();
		// saveCurrentKeyMapping reports success as true.
		assertTrue(inputMap.saveCurrentKeyMapping(file));

		// The loaded ComponentInputMap maps a KeyStroke to an action id.
		ComponentInputMap loaded = inputMap.loadKeyMapping(file);
		// deck 1 takes control, deck 2 shift
		assertEquals(Action2.ACTION_P1_FX_FLANGER_ON.id,
				loaded.get(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.CTRL_DOWN_MASK, false)));
		// The third argument of getKeyStroke is onKeyRelease. Flanger on fires when NUMPAD7 is
		// pressed with Control, and deck 2's flanger off fires when NUMPAD7 is released with
		// Shift.
		assertEquals(Action2.ACTION_P2_FX_FLANGER_OFF.id,
				loaded.get(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.SHIFT_DOWN_MASK, true)));
	}

	@Test
	void theDefaultKeyMapResetsEachDecksPitchWithMinus() {
		// The returned KeyMappingDAO maps action id to KeyStroke, the reverse of the loaded input
		// map. This test never sets the component field.
		KeyMappingDAO defaults = UMInputMap.getInstance().createDefaultKeyMapping();
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_DOWN_MASK),
				defaults.get(Action2.ACTION_P1_PITCH_RESET.id));
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.SHIFT_DOWN_MASK),
				defaults.get(Action2.ACTION_P2_PITCH_RESET.id));
	}
}
