/*
 * A toggle that switches a player's flanger on and off. Each selection change calls the player's
 * setLoopFlags with the new state and the current setting of the linked PotiFlanger, then notifies
 * observable-button listeners with ON or OFF. Buttons created for the same player id share one
 * ButtonModel, so they show the same state. The on/off state is saved to and read from preferences
 * per player id.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

/**
 * The on/off button for the flanger.
 */
public class FlangerOnOffButton extends SoundPlayerToggleButton  {	
	
	/**
	 * Static map from player id to the model of the first button created for that id; entries are
	 * never removed.
	 */
	private static HashMap<Integer, ButtonModel> buttonModels = new HashMap<Integer, ButtonModel>();
	private PotiFlanger poti;
	
	public FlangerOnOffButton(NativeAudioPlayer player, PotiFlanger potiFlanger) {
		super(player, "mixer,b_flanger_on_off", "");
		
		poti = potiFlanger;
		
		// share for each player the same ButtonModel
		ButtonModel model = buttonModels.get(player.getPlayerId());
		// The first button for a player registers its own model; later buttons for the same id
		// adopt it.
		if (model == null) {
			buttonModels.put(player.getPlayerId(), getModel());
		}
		else {
			setModel(model);
		}
		
		// A right-button press turns the flanger on and the release turns it off, so holding the
		// right button engages it only while held.
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me)) {
					FlangerOnOffButton.this.setSelected(false);
				}
			}

			@Override
			public void mousePressed(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me)) {
					FlangerOnOffButton.this.setSelected(true);
				}
			}
		});

		// For example, player id 2 gives the action name p2_flanger_on.
		actionName = "p" + player.getPlayerId() + "_flanger_on";
		skinItNew("mixer/fxpanel/togglebutton[@id='flanger_on_off']");
	}

	@Override
	public void itemStateChanged(ItemEvent e1) {
		// a null event re-applies the current selection
		player.setLoopFlags((e1!=null)?e1.getStateChange() == ItemEvent.SELECTED:isSelected(), poti.getFlangerSetting());
		
		if (isSelected()) {
			notifyObservableButtonListeners(ButtonState.STATE_ON);
		}
		else {
			notifyObservableButtonListeners(ButtonState.STATE_OFF);
		}
	}
	
	/**
	 * Pushes the off state to the player before deselecting, because setSelected(false) on an
	 * already unselected model fires no item event.
	 */
	public void switchOff() {
		player.setLoopFlags(false, poti.getFlangerSetting());
		setSelected(false);
	}
	
	@Override
	public void readState() {
		setSelected(prefs.getFlangerOnOff(player.getPlayerId()));
	}
	
	@Override
	public void saveState() {
		prefs.setFlangerOnOff(player.getPlayerId(), isSelected());
	}
	
	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER.getType()+"_"+player.getPlayerId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
		return getObservableButtonState().getStateString();
	}
	
	/**
	 * Re-sends the current selection and the poti's current flanger setting to the player, and
	 * notifies listeners again.
	 */
	public void refreshState(){
		this.itemStateChanged(null);
	}
}
