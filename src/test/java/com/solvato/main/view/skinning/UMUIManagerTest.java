package com.solvato.main.view.skinning;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** Skin colours read under their aliases, as screens read them. */
class UMUIManagerTest {

	@Test
	void theOtherNamesHoldTheColoursTheManagerSet() {
		UMUIManager.getInstance();
		assertNotNull(UMUIManager.panelBackground);
		assertSame(UMUIManager.panelBackground, UMUIManager.backgroundColor);
		assertSame(UMUIManager.labelForeground, UMUIManager.FOREGROUND_COLOR);
		assertSame(UMUIManager.tableForeground, UMUIManager.LCd_FOREGROUND);
	}
}
