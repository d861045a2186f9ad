package com.solvato.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import com.solvato.widgets.master.agc.AGCConfigMenu;
import com.solvato.widgets.master.agc.AGCSetting;

/** The UI's menu texts, read from res/locales/i18n.xml by their keys, as a menu of the program builds them. */
class LanguageMenuTest {

	@Test
	void aMenuGetsItsItemsAndTextsFromTheLanguageFile() {
		AGCConfigMenu menu = new AGCConfigMenu(null); // reads "master/agc/popupmenu"
		Map<String, String> items = new LinkedHashMap<>();
		for (Component c : menu.getComponents()) {
			AbstractButton item = (AbstractButton) c;
			if (!item.getName().startsWith("reset.")) {
				items.put(item.getActionCommand(), item.getText());
			}
		}
		assertEquals(Map.of("load", "Load", "save", "Save", "advanced", "Advanced"), items);
		assertEquals(AGCSetting.PRESETS.length + 3, menu.getComponentCount());
	}
}
