/*
 * Switches the audio engine's cutoff filter on or off for one player, passing along the current
 * value of its cutoff poti. Buttons for the same player ID share one ButtonModel through a static
 * cache, so their selection stays in step. A right press selects the button and a right release
 * unselects it, which makes it momentary. Each change is broadcast to observable listeners, and
 * the selection is saved and restored per player through prefs.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

public class CutoffOnOffButton extends SoundPlayerToggleButton {

	/**
	 * Maps player ID to a model; the first button for a player registers its own model, and later
	 * buttons adopt it.
	 */
	private static HashMap<Integer, ButtonModel> modelCache = new HashMap<Integer, ButtonModel>();

	private PotiCutOff potiCutOff;

	public CutoffOnOffButton(PlayerFmod4 player, PotiCutOff potiCutOff) {
		super(player, "mixer,b_cutoff_on_off", "");
		this.potiCutOff = potiCutOff;

		ButtonModel model;
		// Null means no model is cached yet; for two buttons of player 2, the first caches its
		// model and the second calls setModel with it.
		if ((model = CutoffOnOffButton.modelCache.get(player.getPlayerID())) == null) {
			CutoffOnOffButton.modelCache.put(player.getPlayerID(), this.getModel());
		} else {
			this.setModel(model);
		}
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				// Holding the right button keeps the cutoff enabled only while it is held, since
				// release unselects.
				if (SwingUtilities.isRightMouseButton(me))
					CutoffOnOffButton.this.setSelected(false);
			}

			@Override
			public void mousePressed(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me))
					CutoffOnOffButton.this.setSelected(true);
			}
		});
		// For example, player ID 1 gives "p1_cutoff_on".
		actionName = "p" + player.getPlayerID() + "_cutoff_on";
		skinItNew("mixer/fxpanel/togglebutton[@id='cutoff_on_off']");
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The poti value is read at the moment of change; potiCutOff must be a PotiAbstract at
		// runtime, or the cast throws ClassCastException.
		player.setCutOffOnOff(e.getStateChange() == java.awt.event.ItemEvent.SELECTED,
				((PotiAbstract) potiCutOff).getValueForAudioEngine());
		// Notification follows the engine call and uses isSelected rather than the event.
		if (this.isSelected()) {
			notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
		} else {
			notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
		}
	}

	/**
	 * Turns the engine off with the current poti value, then unselects; if the button was
	 * selected, the resulting DESELECTED event calls setCutOffOnOff(false, ...) once more.
	 */
	public final void setupListeners() {
		player.setCutOffOnOff(false, ((PotiAbstract) potiCutOff).getValueForAudioEngine());
		this.setSelected(false);
	}

	@Override
	public void readState() {
		// setSelected fires an item event only on a real change, and that event also updates the
		// engine.
		this.setSelected(prefs.getCutOnOff(player.getPlayerID()));
	}

	@Override
	public void saveState() {
		prefs.setCutOnOff(player.getPlayerID(), this.isSelected());
	}

	@Override
	public String getObservableUIComponentID() {
		// For example, player ID 2 yields the enum type followed by "_2".
		return UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER.getType() + "_" + player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
		return getObservableButtonState().getId();
	}
}
