/*
 * Button whose text names another player, 1 to 4, for the owning player to sync with. The starting
 * text depends on the multi-player preference and on the four-player feature. Each click steps
 * through the other players. Painting reapplies the starting text whenever the multi-player
 * preference has changed.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.model.FeatureGate;
import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import model.playernative.gotcha.GFeature;

import org.jdom2.Element;

public class ButtonConfigSync extends SoundPlayerButton{
	private List<String> textlist = new ArrayList();
	private SoundPlayerPanel sp;
	private boolean multichange;


	public ButtonConfigSync(SoundPlayerPanel soundPlayerPanel) {
		super(soundPlayerPanel);
		sp= soundPlayerPanel;
		// possible button texts
		textlist.add("1");
		textlist.add("2");
		textlist.add("3");
		textlist.add("4");
		
		// Remembering the mode lets paintComponent notice a preference switch and call
		// configureSync again.
		multichange = SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled();
		
		configureSync(sp);
		
		
	}

	private void configureSync(SoundPlayerPanel soundPlayerPanel) {
		if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
		updateTextFourPlayers(soundPlayerPanel);
		}else {
		updateTextTwoPlayers(soundPlayerPanel);
		}
		
		// Without the four-player feature, the two-player text wins even when multi-player mode is
		// on.
		if (!FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())) {
			updateTextTwoPlayers(soundPlayerPanel);
		}
		
	}

	
	@Override
	public void updateUI() {
		super.updateUI();
		if (umSkin == null || sp == null) return;

		// Skin the sync config button
		final Element skinElement_SyncPlayerConfig = getFirstElementNew("dualsoundplayer/soundplayer/syncpanel/button[@id='syncconfigbutton']");
		_skinIt(skinElement_SyncPlayerConfig);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Example for player 1 in multi-player mode: 2 goes to 3, 3 to 4, and 4 back to 2, so the
		// player's own number never shows. Any other text leaves the button unchanged.
		if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()==true) {
			String Text = this.getText();
			if (sp.player.getPlayerID()==1 ) {
			if (Text.equalsIgnoreCase("2")) {
				this.setText("3");
				return;
			}
			if (Text.equalsIgnoreCase("3")) {
				this.setText("4");
				return;
			}
			if (Text.equalsIgnoreCase("4")) {
				this.setText("2");
				return;
			}
			
		}
			else {
			// Player 2 cycles 1, 3, 4; player 3 cycles 1, 2, 4; player 4 cycles 1, 2, 3. Each one
			// wraps back to its first entry.
			if (sp.player.getPlayerID()==2) {
				if (Text.equalsIgnoreCase("1")) {
					this.setText("3");
					return;
				}
				if (Text.equalsIgnoreCase("3")) {
					this.setText("4");
					return;
				}
				if (Text.equalsIgnoreCase("4")) {
					this.setText("1");
					return;
				}
				
			}
		else {
				if (sp.player.getPlayerID()==3) {
					if (Text.equalsIgnoreCase("1")) {
						this.setText("2");
					return;
				}
				if (Text.equalsIgnoreCase("2")) {
					this.setText("4");
					return;
				}
				if (Text.equalsIgnoreCase("4")) {
					this.setText("1");
					return;
				}
				
				}
				else {
				if (sp.player.getPlayerID()==4) {
				if (Text.equalsIgnoreCase("1")) {
					this.setText("2");
					return;
				}
				if (Text.equalsIgnoreCase("2")) {
					this.setText("3");
					return;
				}
				if (Text.equalsIgnoreCase("3")) {
					this.setText("1");
		
				}
			}
		}
		}
	}
}
		else {
			if (sp.player.getPlayerID() == 1) {
				this.setText("2");
				return;
			}
			this.setText("1");						
		
	}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
	}
	@Override
	public String getObservableUIComponentType(){
		return null;
	}
	@Override
	public String getObservableUIComponentID(){
		return null;
	}
	
	private void updateTextTwoPlayers(SoundPlayerPanel soundPlayerPanel) {
		if (soundPlayerPanel == null)return;
		// Players other than 1 and 2 keep their current text.
		if (soundPlayerPanel.player.getPlayerID()==1) {
			this.setText("2");
			return;
		}
		if (soundPlayerPanel.player.getPlayerID()==2) {
			this.setText("1");
			return;
		}
		
	}
	private void updateTextFourPlayers(SoundPlayerPanel soundPlayerPanel) {
		if (soundPlayerPanel ==null)return;
			// Points each player at the next one, wrapping 4 back to 1.
			if (soundPlayerPanel.player.getPlayerID()==1 ) {
			this.setText("2");
			return;
		}
			if (soundPlayerPanel.player.getPlayerID()==2) {
				this.setText("3");
				return;
			}
			if (soundPlayerPanel.player.getPlayerID()==3) {
				this.setText("4");
				return;
			}
			if (soundPlayerPanel.player.getPlayerID()==4) {
				this.setText("1");
				return;
			}
			
		
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Checked on every paint, so a changed preference reaches the button at its next repaint.
		if (multichange!=SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() ) {
			configureSync(sp);
			multichange=SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled();	  
			}	
	}
	
	@Override
	public int getPlayerID() {
		// Returns -1 when there is no sound player panel.
		return sp!=null? sp.player.getPlayerID() : -1;
		}
	}
