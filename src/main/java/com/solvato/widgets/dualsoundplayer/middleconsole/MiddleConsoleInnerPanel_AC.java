/*
 * Base for the middle console's inner panels. It reads two sets of skin settings from the skin's
 * XML, one for playlist mode and one for waitlist mode, and applies whichever set matches the
 * current waitlist preference. On updateUI both sets are reset and reloaded, and the chosen set is
 * applied to the panel and to its optional content and navigation panels. The subclass then picks
 * its card, and the chosen offsets become rows 0 and 2 of the table layout. Nothing here assigns
 * umSkin, prefs, logger or the two settings sets, so they must be set before updateUI does any
 * work.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import info.clearthought.layout.TableLayout;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * Abstract base class for the inner panels of the
 * {@link MiddleConsolePanel}.<br>
 * <br>
 */
public abstract class MiddleConsoleInnerPanel_AC extends JPanel {
	protected DualSoundPlayer dualSoundPlayer;

	/**
	 * May stay null, in which case updateUI skips the row offsets.
	 */
	protected TableLayout layout;

	protected UMSkin umSkin;
	protected String skinElementId;
	protected Logger logger;
	protected JPanel contentPanel, naviPanel;		
	protected ImageIcon bgImage;

	protected MiddleConsolePanelSkinSettings skinSettingsPlaylistMode,skinSettingsWaitlistMode;
	protected SystemPreferences prefs ;


	
	/**
	 * Hides the whole panel when the current mode's skin element was missing. Otherwise it skins
	 * the panel, then the content and navigation panels if a subclass created them.
	 */
	protected void applySkin() {

		MiddleConsolePanelSkinSettings tempSkinSettings ;
		tempSkinSettings = getSkinSettings();

		//--- Set main Panel skin settings ------------------------------------------------------
		//---------------------------------------------------------------------------------------
		setVisible(tempSkinSettings.visible);
		if (tempSkinSettings.visible) {

			//--- Main Panel
			HC_Skinning.applySkinToComponent(this, tempSkinSettings);

			//--- Content Panel

			if (contentPanel != null) {
				HC_Skinning.applySkinToComponent(contentPanel, tempSkinSettings.contentSkinSettings);
			}


			//--- Navigation Panel
			if (naviPanel != null) {
				HC_Skinning.applySkinToComponent(naviPanel, tempSkinSettings.naviSkinSettings);
			}


		}

	}


	@Override
	public void updateUI() {
		super.updateUI();
		
		// Returns early while no skin is set, which also covers the call JPanel's constructor
		// makes before any subclass field is assigned.
		if (umSkin == null) return;
		
		// Both sets are reloaded, not just the active one, because getSkinSettings may return
		// either of them later.
		skinSettingsPlaylistMode.reset();
		skinSettingsWaitlistMode.reset();
		
		loadSkinSettings(skinSettingsPlaylistMode);
		loadSkinSettings(skinSettingsWaitlistMode);
		
		applySkin();
		
		selectCard();

		if (layout != null) {
			if (prefs.isWaitlistMode()) {
				// The offsets become the sizes of rows 0 and 2. With TableLayout a value such as
				// 20 makes that row 20 pixels tall.
				layout.setRow(0, skinSettingsWaitlistMode.navigationPanelOffsetY);
				layout.setRow(2, skinSettingsWaitlistMode.contentPanelOffsetY);
			} else {
				layout.setRow(0, skinSettingsPlaylistMode.navigationPanelOffsetY);
				layout.setRow(2, skinSettingsPlaylistMode.contentPanelOffsetY);
			}
		}
		

	}

	/**
	 * Chosen on each call from the waitlist preference, so callers see a mode change without a
	 * reload.
	 */
	protected final MiddleConsolePanelSkinSettings getSkinSettings() {

		if (prefs.isWaitlistMode()) {
			return skinSettingsWaitlistMode;			
		}
		return skinSettingsPlaylistMode;
	}
		
	
	protected abstract void selectCard() ;		

	
	
	/**
	 * Reads the settings of the skin element named by the given skin settings into them.<br>
	 */
	public final void loadSkinSettings(MiddleConsolePanelSkinSettings skinSettings ){

		logger.info("Skinning " + skinSettings.skinTags);

		if (umSkin==null) {
			logger.warning("No skin loaded!");
			return ;		
		}

		try {
			Element elemSoundPlayer, elContentPanel, elemSettings;
			Element elNavi,elNaviSettings;
			String	layoutMode; 
			// A missing element marks the settings invisible, and applySkin turns that into
			// setVisible(false).
			if ((elemSoundPlayer=umSkin.getElementNew(skinSettings.skinTags)) == null) {
				skinSettings.visible=false;
				return ;
			}

			skinSettings.visible=true;
			HC_Skinning.applySkinSettings(elemSoundPlayer, skinSettings);
			HC_Skinning.applyBackground(elemSoundPlayer, skinSettings);

			// A missing settings child or attribute, or a non-integer value, throws inside the
			// inner catches below. The offset then keeps its previous value, which is 0 after
			// reset.
			elemSettings = elemSoundPlayer.getChild("settings");
			try {
				skinSettings.navigationPanelOffsetY = elemSettings.getAttribute("navigation_panel_offset_y").getIntValue();
			} catch (Exception e) {
			}
			
			try {
				skinSettings.contentPanelOffsetY  = elemSettings.getAttribute("content_panel_offset_y").getIntValue();
			} catch (Exception e) {
			}			


			//--- Navigation Panel
			if ((elNavi=elemSoundPlayer.getChild("navi")) != null) {
				HC_Skinning.applySkinSettings(elNavi, skinSettings.naviSkinSettings);
				HC_Skinning.applyBackground(elNavi, skinSettings.naviSkinSettings);

				if ((elNaviSettings = elNavi.getChild("settings"))!= null) {
					// 1 = vertical, 0 = horizontal
					if ((layoutMode = elNaviSettings.getAttributeValue("orientation")) != null && layoutMode.equals("vertical")) {
						skinSettings.naviOrientation = 1 ;
					} else {
						skinSettings.naviOrientation = 0 ;
					}
				}
			}


			//--- Content Panel
			if ((elContentPanel=elemSoundPlayer.getChild("cards")) != null) {
				HC_Skinning.applySkinSettings(elContentPanel, skinSettings.contentSkinSettings);
				HC_Skinning.applyBackground(elContentPanel, skinSettings.contentSkinSettings);

			}



		} catch (Exception e) {
			// Anything that fails outside the inner catches ends loading here, leaving the
			// settings partly filled.
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't load panel settings.",e);

		}

	}	
}
