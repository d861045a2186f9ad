package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.main.view.ValuePainterManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.mixer.elements.FaderVolume;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

/**
 * Volume slider of the preview player
 */
public class PreviewPlayerVolumeFader extends FaderVolume {

	private SystemPreferences	prefs;

	public PreviewPlayerVolumeFader(PlayerFmod4 player) {
		super(player, "filearchive/previewplayer");

		this.player = player;

		// set slider orientation
		this.setOrientation(JSlider.HORIZONTAL);

		// set the XML path of the element to read this slider's skin data
		// from
		skinID = "filearchive/previewplayer/slider[@id='volume']";


		// umSkin must be set before the updateUI call below, because the override skips skinning
		// while it is null.
		umSkin = UMSkin.getInstance();

		// get preference instance
		prefs = SystemPreferences.getInstance();

		// unregister this component from the ValuePainterManager
		ValuePainterManager.getInstance().unregisterComponent(this);

		// load the GUI and the skin
		updateUI();
	}


	/**
	 * Sets the monitor volume of the player
	 */
	public void stateChanged(ChangeEvent ce) {
		int value = this.getValue();

		//set the monitor volume 10 times less than the volume level
		player.setMonitorVolume(value / 10);
	}

	/**
	 * super.updateUI is not called, so applySkin alone defines the look.
	 */
	public void updateUI() {
		if (umSkin != null) {
			// apply the skin for this slider
			applySkin();
		}
	}

	public void readState() {
		setValue(prefs.getPreviewPlayerVolume());
	}

	public void saveState() {
		prefs.setPreviewPlayerVolume( getValueDouble());
	}

}
