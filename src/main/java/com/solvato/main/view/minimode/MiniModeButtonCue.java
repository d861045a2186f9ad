/*
 * A mini-mode toggle button that mirrors the cue button of the sound player panel the mini-mode
 * window reports as active. Clicks are forwarded to that panel. Activating resets the window's
 * play button to its stopped look and notifies observers with on; deactivating clears the
 * selection and notifies them with off.
 */
package com.solvato.main.view.minimode;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.soundplayer.LEDCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.LEDPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

public class MiniModeButtonCue extends UMToggleButton implements ActionListener
{
	private LEDPlay ledPlay;
	private LEDCue ledCue;
	private MiniModeWindow miniMode;
	
	public MiniModeButtonCue(MiniModeWindow miniMode)
	{
		super();
		this.miniMode = miniMode;
		actionName = "cue";
		// Starts selected, so the cue state first shows as on.
		setSelected(true);
		addActionListener(this);
		UMSwingFactory_HC.getInstance().updateJButton(this, "soundplayer,b_cue");
		skinIt("minimode,togglebutton", "cue");
	}

	public void onItemStateChanged(ItemEvent itemevent) {
		if (itemevent.getStateChange() == ItemEvent.SELECTED) {
			// Only a change to selected is forwarded; a deselect does not click the panel's cue
			// button.
			getSoundPlayerPanel().buttonCue.doClick();
		}
	}
	
	private SoundPlayerPanel getSoundPlayerPanel() {
		return miniMode.getActivePlayerPanel();
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// The panel's own cue button is clicked first, then this button takes on the active look.
		getSoundPlayerPanel().buttonCue.doClick();
		activate();
	}

	public void deactivate() {
		if (ledCue != null) {
			ledCue.setSelected(false);
		}
		setRolloverEnabled(true);
		setSelected(false);
		// For button type 0 a synthetic mouse-exit event clears any rollover highlight left from
		// hovering.
		if (umButtonType == 0) {
			MouseEvent evt = new MouseEvent(this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
			processMouseEvent(evt);
		}
		notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
	}

	public void activate() {
		miniMode.getPlayButton().showStopped();
		if (ledCue != null) {
			ledCue.activate();
		}
		setRolloverEnabled(false);
		setSelected(true);
		miniMode.getPlayButton().showStopped();
		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
    }
	
	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return "button.midimode.cue";
	}

	@Override
	public int getPlayerID() {
		// Returns -1 while no player is set.
		return player!=null?player.getPlayerID():-1;
	}
}
