/*
 * LCD display for the mini sound player that rebuilds its look from the
 * "dualsoundplayer/minisoundplayer/lcd" skin element whenever Swing refreshes its UI, but only
 * once a skin is present.
 */
package com.solvato.main.controls;

import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_AC;

import java.util.logging.Level;

import org.jdom.Element;

public class MiniLCDScreen extends LCDScreen_AC {

			@Override
			public void updateUI() {
				if(skin != null){
					loadSkin();
				}
			}
			
			
			public void loadSkin() {

				if (skin == null) {
					logger.warning("No skin loaded!");
					return;
				}

				logger.info("Create LCD Skin...");

				SkinSettings skinSettings = new SkinSettings();
				try {
					Element elemLCD = skin.getElementNew("dualsoundplayer/minisoundplayer/lcd");
					HC_Skinning.applySkin(elemLCD, this);
					String bla = "1";
				} catch (Exception e) {
					// A missing or broken skin element is logged here rather than thrown, so it
					// does not abort the UI update.
					logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.",	e);
				}

			}

	
	
}
