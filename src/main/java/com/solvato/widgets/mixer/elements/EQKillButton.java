/*
 * Toggles the kill of one EQ band (0 low, 1 mid, 2 high) of a player. The band number chosen at
 * construction selects the action name, skin element, engine kill call and observable ID and type,
 * so all of them must stay in step when bands change. A right press selects and a right release
 * unselects, making the kill momentary, and setupListeners forces the band back on.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class EQKillButton extends SoundPlayerToggleButton {

    /**
     * Only 0, 1 and 2 are recognised; any other value leaves actionName unchanged, applies no skin
     * and makes itemStateChanged leave the engine untouched.
     */
    private int eqBand;
    private String skinElementPath;

   /**
    * 
    * @param EQ_BAND EQBand which gets killed
    */
    public EQKillButton(int EQ_BAND, PlayerFmod4 player, String skinElementPath) {
		super(player, "mixer,b_eqkill", "");
        eqBand = EQ_BAND;
        this.skinElementPath = skinElementPath;
		// A right press kills the band and the release restores it, so a right-button hold is a
		// momentary kill.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me))
					EQKillButton.this.setSelected(false);
			}

			@Override
			public void mousePressed(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me))
					EQKillButton.this.setSelected(true);
			}
		});

		// For example, band 1 with player 2 gives "p2_eq_mid_kill_on" and the skin path
		// skinElementPath + "/togglebutton[@id='eq_mid_kill']".
		switch (EQ_BAND) {
		case 0:
			actionName = "p" + player.getPlayerID() + "_eq_low_kill_on";
			skinItNew(skinElementPath + "/togglebutton[@id='eq_low_kill']");
			break;
		case 1:
			actionName = "p" + player.getPlayerID() + "_eq_mid_kill_on";
			skinItNew(skinElementPath + "/togglebutton[@id='eq_mid_kill']");
			break;
		case 2:
			actionName = "p" + player.getPlayerID() + "_eq_high_kill_on";
			skinItNew(skinElementPath + "/togglebutton[@id='eq_high_kill']");
			break;
		}
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
   	// SELECTED kills the band and DESELECTED restores it.
   	switch(eqBand) {
   	case 0:
		player.killEqLow(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
   		break;
   	case 1:
		player.killEqMid(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
   		break;
   	case 2:
		player.killEqHigh(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
   		break;
   	}
   	// Listeners are notified even for an unrecognised band.
   	if(this.isSelected()){
   		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
   	}else{
   		notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
   	}
    }
        
    
    /**
     * Restores the band in the engine, then unselects; if the button was selected, the DESELECTED
     * event calls the same kill method with false again.
     */
    public final void setupListeners() {
    	switch(eqBand) {
    	case 0:
    		player.killEqLow(false);
    		break;
    	case 1:
    		player.killEqMid(false);
    		break;
    	case 2:
    		player.killEqHigh(false);
    		break;
    	}
    	this.setSelected(false);
    }
    



	@Override
	public String getObservableUIComponentID() {
		// For example, band 2 with player 3 gives the high-kill type plus "_3"; any other band
		// returns a literal low-kill style string instead of an enum type.
		switch (eqBand) {
		case 0:
			return UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL.getType() + "_" + player.getPlayerID();
		case 1:
			return UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL.getType() + "_" + player.getPlayerID();
		case 2:
			return UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL.getType() + "_" + player.getPlayerID();
		default:
			return "eq_low_player_kill_"+player.getPlayerID();
		}
	}

	@Override
	public String getObservableUIComponentType() {
		// Any other band falls back to the high-kill type.
		switch (eqBand) {
		case 0:
			return UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL.getObservableUIComponentType();
		case 1:
			return UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL.getObservableUIComponentType();
		case 2:
			return UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL.getObservableUIComponentType();
		default:
			return UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL.getObservableUIComponentType();
		}
	}


	@Override
	public String getComponentState() {
		return getObservableButtonState().getId();
	}
}
