package com.solvato.main.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvato.target.Action2;
import com.solvato.util.UMXStream;

/** The keyboard shortcuts: the default key map, saved to the key map file and read back as the start reads it. */
class KeyMappingTest {

	@Test
	void theDefaultKeyMapIsSavedAndReadBackWithEachDeckOnItsOwnModifier(@TempDir Path dir) throws Exception {
		UMInputMap inputMap = UMInputMap.getInstance();
		KeyMappingDAO defaults = inputMap.createDefaultKeyMapping();
		File file = dir.resolve("current_key_map.ukm").toFile();
		assertTrue(inputMap.saveCurrentKeyMapping(file));

		KeyMappingDAO read = (KeyMappingDAO) UMXStream.getInstance().loadFromFile2(file);
		assertEquals(1, read.getVersion()); // the only version loadKeyMapping accepts
		assertEquals(defaults, read);
		// deck 1 takes control, deck 2 shift
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.CTRL_DOWN_MASK, false),
				read.get(Action2.ACTION_P1_FX_FLANGER_ON.id));
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, InputEvent.SHIFT_DOWN_MASK, true),
				read.get(Action2.ACTION_P2_FX_FLANGER_OFF.id));
	}
}
