/*
 * Provides a per-player cutoff on/off toggle that forwards its state, together with the current
 * cutoff knob value, to the player. Buttons for the same player id share one button model through
 * a static map, so they stay in the same selected state. A right-button press turns the cutoff on
 * only while held, and a left click toggles it. The selection is saved to and restored from prefs
 * keyed by player id.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

public class CutoffOnOffButton extends SoundPlayerToggleButton {
	
/**
 * Maps each player id to the model of the first button built for that player; later buttons for
 * that player adopt it.
 */
private static HashMap<Integer,ButtonModel> modelsByPlayer = new HashMap<Integer, ButtonModel>();
	
	private PotiCutOff cutoffPoti;
		
	public CutoffOnOffButton(Player player, PotiCutOff poti) {
		super(player, "mixer,b_cutoff_on_off", "");
		cutoffPoti = poti;
				
		ButtonModel model = modelsByPlayer.get(player.getPlayerId());
		
		if(model==null) {
			modelsByPlayer.put(player.getPlayerId(), getModel());
		} else {
			setModel(model);
		}
				
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				if(SwingUtilities.isRightMouseButton(me))
				{
					setSelected(false);
				}
			}
			
			@Override
			public void mousePressed(MouseEvent me) {
				if(SwingUtilities.isRightMouseButton(me)) {
					setSelected(true);
				}
			}
		});
		
		actionName = "p"+player.getPlayerId()+"_cutoff_on";
		skinItNew("mixer/fxpanel/togglebutton[@id='cutoff_on_off']");
	
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The knob value is read only here, at the moment the on/off state changes.
		player.setCutoff((e.getStateChange() == ItemEvent.SELECTED),cutoffPoti.getValue());
		if(isSelected()) {
			notifyObservableButtonListeners(ButtonMode.STATE_ON);
		} else {
			notifyObservableButtonListeners(ButtonMode.STATE_OFF);
		}
	}
	
	/**
	 * Calls setCutoff directly because setSelected(false) fires no item event when the button is
	 * already off, so the player is told even then.
	 */
	public void turnOff() {
		player.setCutoff(false,cutoffPoti.getValue());
		setSelected(false);
	}

	@Override
	public void readState() {
		// Restoring a value that differs from the current state fires an item change, which
		// applies the cutoff to the player.
		setSelected(this.prefs.getCutOnOff(player.getPlayerId()));
	}
	
	@Override
	public void saveState() {
		this.prefs.setCutOnOff(player.getPlayerId(), isSelected());
		
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER.getType() + "_" + player.getPlayerId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_FX_CUTOFF_PLAYER.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
		return this.getObservableButtonState().getId();
	}
}
