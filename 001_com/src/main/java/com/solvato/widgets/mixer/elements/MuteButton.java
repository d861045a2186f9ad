/*
 * Mute toggle for the player of a SoundPlayerPanel: selected means muted, the opposite polarity of
 * the monitor button, and each item state change is passed to the player and reported to
 * observable button listeners. Holding the right mouse button selects it, releasing deselects it.
 * The selection is persisted per player number, but readState restores it only for an
 * unrestricted, unlimited licence; otherwise the button starts deselected.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * This toggle button mutes the player's output.
 */
@SuppressWarnings("serial")
public class MuteButton extends SoundPlayerToggleButton {
    /**
     * Being false, it never forces the deselected state in readState; only the licence checks do.
     */
    public static final boolean DISABLED_FLAG = false;
    
    private String mutePanelPath = "mixer/mutepanel";    //$NON-NLS-1$

    /**
     * Sets up the 'mute' toggle button with its label, right click handling and skin.
     * 
     * @param soundPlayerPanel
     *            The player panel the 'mute' is located on
     */
    public MuteButton(final SoundPlayerPanel soundPlayerPanel) {
	super(soundPlayerPanel.getPlayer(), "mixer,b_mute", "mute_on"); // $NON-NLS-1$
        setText("MUTE");

        /* Right mouse button selects the button while pressed. */
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    setSelected(false);
                }
            }

            @Override
            public void mousePressed(MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me)) {
                    setSelected(true);
                }
            }
        });          
        
        // Skin query under the fixed mutepanel path rather than a path passed in.
        String s = String.format("%s/togglebutton[@id='UMmute']", mutePanelPath);
        skinItNew(s);       
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
	// Muted exactly when the new state is SELECTED.
	player.setMuted((event.getStateChange() == ItemEvent.SELECTED));
	if (isSelected()) {
	    notifyObservableButtonListeners(ButtonMode.STATE_ON);
	} else {
	    notifyObservableButtonListeners(ButtonMode.STATE_OFF);
	}
    }

    @Override
    public void saveState() {
	prefs.setMixerMuteOn(player.getPlayerNumber(), isSelected());

    }

    @Override
    public void readState() {
	// Restricted or limited licences always come up unmuted, whatever was saved.
	if (Player.isRestricted() || Player.isLimited() || DISABLED_FLAG) {
	    setSelected(false);
	} else {
	    setSelected(prefs.getMixerMuteOn(player.getPlayerNumber()));
	}
    }

    /**
     * Switches mute off and deselects the button.
     */
    public void refreshColors() {
	// Unmutes directly first, since deselecting an already deselected button fires no item event.
	player.setMuted(false);
	setSelected(false);
    }

    @Override
    public String getObservableUIComponentID() {
	return UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER.getType() + "_" + player.getPlayerNumber(); // $NON-NLS-1$
    }

    @Override
    public String getObservableUIComponentType() {
	return UMComponentTypeEnum.MIXER_BUTTON_MUTEBUTTON_PLAYER.getObservableUIComponentType();
    }

}
