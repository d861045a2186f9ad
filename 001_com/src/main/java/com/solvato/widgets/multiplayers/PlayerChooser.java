/*
 * Shows four toggle buttons, one per player, stacked in a 50-pixel-wide column and joined in a
 * ButtonGroup so at most one is selected at a time. Selecting a button makes the manager set that
 * player's multi sound player as the active one for the player group of the parent
 * SoundPlayerPanel's player. The parent passed to the constructor is kept and read again on each
 * activation.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdom.Element;

public class PlayerChooser extends JPanel {

	private PlayerChooserButton player1Button;
	private PlayerChooserButton player2Button;
	private PlayerChooserButton player3Button;
	private PlayerChooserButton player4Button;
    
    protected UMSkin skin;
	
    private static PlayerChooser instance;
    private static PlayerChooser altInstance;
    
    private PlayerGroup model;
    
    private ButtonGroup buttonGroup;
    
    private SoundPlayerPanel soundPlayerPanel;

	public PlayerChooser(SoundPlayerPanel parent) {
		super();
	
		this.soundPlayerPanel = parent;
		
		
		this.skin = UMSkin.getInstance();
		
		initComponents();
	}

	/**
	 * Selects the button for a player number from 1 to 4; any other number is ignored.
	 */
	public void selectPlayer(int playerID) {
		switch (playerID) {
		case 1:
			player1Button.setSelected(true, true);
			break;
		case 2:
			player2Button.setSelected(true, true);
			break;
		case 3:
			player3Button.setSelected(true, true);
			break;
		case 4:
			player4Button.setSelected(true, true);
			break;
		}
	}
	
	private void initComponents() {	
        UMJLabel l = new UMJLabel("Player");
        l.setForeground(new Color(0xCCCCCC));
        l.setFont(l.getFont().deriveFont(7f));
        
		player1Button = new PlayerChooserButton("1", "button.activate.player1");
		// Acts only on SELECTED changes, so the DESELECTED event that the group sends to the
		// previously selected button triggers no activation.
		player1Button.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (player1Button.isSelected()) {
					activatePlayer(1);
				}
			}
		});
		
		player2Button = new PlayerChooserButton("2", "button.activate.player2");
		player2Button.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (player2Button.isSelected()) {
					activatePlayer(2);
				}
			}
		});		
		
		player3Button = new PlayerChooserButton("3", "button.activate.player3");
		player3Button.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (player3Button.isSelected()) {
					activatePlayer(3);
				}
			}
		});
		
		player4Button = new PlayerChooserButton("4", "button.activate.player4");
		player4Button.addItemListener(e -> {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (player4Button.isSelected()) {
						activatePlayer(4);
					}
				}
			});
		
        // flowy stacks the buttons top to bottom, w 50! fixes the width at 50 pixels, and all four
        // rows fill and grow to share the height.
        setLayout(new MigLayout("ins 0,flowy, gap 0, w 50!", "[fill,grow]", "[fill,grow][fill,grow][fill,grow][fill,grow]"));
        setOpaque(false);
        
        add(player1Button, "");
        add(player2Button, "");
        add(player3Button, "");
        add(player4Button, "");
        
        // The group starts with no button selected until a click or selectPlayer picks one.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(player1Button);
        buttonGroup.add(player2Button);
        buttonGroup.add(player3Button);
        buttonGroup.add(player4Button);
	}
	
	private void activatePlayer(int playerID) {
		// Requires the parent's player to be set, since its player group is read on every
		// activation; the panel for the chosen number comes from the manager's lookup by player
		// id.
		MultiSoundPlayerManager.getInstance().setActiveMultiSoundPlayer(soundPlayerPanel.player.getPlayerGroup(), MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID));
	}

	@Override
	public void updateUI() {
		super.updateUI();
		
		if (skin != null) {
		}
	}
	
	class PlayerChooserButton extends UMToggleButton {
		
		/**
		 * Identifier string handed back unchanged by getObservableUIComponentID.
		 */
		private String observableIds;
		
		public PlayerChooserButton(String txt, String observableUIComponentIDs) {
			super(txt);
			observableIds = observableUIComponentIDs;
		}
		
		@Override
		public String getObservableUIComponentType() {
			return null;
		}
		
		@Override
		public String getObservableUIComponentID() {
			return observableIds;
		}
		
		@Override
		public void updateUI() {
	    	// Every button takes its look from the same skin element at this path, so all four are
	    	// styled alike.
	    	Element e1 = UMSkin.getInstance().getElementNew("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint1']");
	        HC_Skinning.applySkin(e1, this);
		}
		
		@Override
		public int getPlayerID() {
			return -1;
		}		
	}
	
}
