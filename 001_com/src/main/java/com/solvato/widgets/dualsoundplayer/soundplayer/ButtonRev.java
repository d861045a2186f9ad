/*
 * Toggle button that starts unselected and copies its selection into the player's reverse setting
 * on every item event, selecting and deselecting alike; it reports a null observable type and an
 * ID ending in the player's ID.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import java.awt.event.ItemEvent;

/**
 the reverse button
 */
public class ButtonRev extends SoundPlayerToggleButton{

    public String getObservableUIComponentType() {
		return null;
	}

	public String getObservableUIComponentID() {
		return "button.reverse."+player.getId();
	}
	
    public ButtonRev(SoundPlayerPanel p) {
        super(p, "soundplayer,b_rev", "rev");
        setSelected(false);
        skinIt("dualsoundplayer,soundplayer,togglebutton","rev");
    }

    public void itemStateChanged(ItemEvent e) {
        player.setReverse(this.isSelected());
    }

    public void refreshColors(){
        skinIt("dualsoundplayer,soundplayer,togglebutton","rev");
    }

}
