/*
 * A per-player flanger on/off toggle. The first button made for a player number stores its model
 * in a static cache, and later buttons for that player adopt it, so all of them show one state. A
 * right-button press selects and the release deselects, which gives momentary use. Each selection
 * change turns the player's flanger on or off with the cursor value from the linked PotiFlanger,
 * and notifies listeners with ON or OFF. readState and saveState copy the selection to and from
 * the per-player preferences.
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

/**
 * Flanger On/Off Button
 */
public class FlangerOnOffButton extends SoundPlayerToggleButton 
{
	private PotiFlanger potiFlanger;

	/**
	 * The cache is keyed by player number and lives for the whole process. Nothing in this class
	 * removes entries.
	 */
	private static HashMap<Integer, ButtonModel> modelCache = new HashMap<Integer, ButtonModel>();
	
	public FlangerOnOffButton(Player player, PotiFlanger potiFlanger)
	{	
		super(player, "mixer,b_flanger_on_off", "");

		this.potiFlanger = potiFlanger;
		
		ButtonModel model = modelCache.get(player.getPlayerNumber());
		
		if(model == null)
		{
			modelCache.put(player.getPlayerNumber(), getModel());
		}
		else
		{
			setModel(model);
		}
		
		addMouseListener(new MouseAdapter() 
		{
			@Override
            public void mouseReleased(MouseEvent me) {
		        // The right button acts as hold-to-engage: pressed sets selected, released clears
		        // it, each firing itemStateChanged.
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
		
		
		actionName = "p" + player.getPlayerNumber() + "_flanger_on";
		
		
		skinItNew("mixer/fxpanel/togglebutton[@id='flanger_on_off']");
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		
			// The on/off flag comes from the event and not from isSelected, and the cursor value
			// is read fresh from the knob on every change.
			player.setFlanger(event.getStateChange() == ItemEvent.SELECTED, potiFlanger.updateCursor());

			// Flanger ist aktiviert	
		    if (isSelected()) {
		    	
		    	notifyObservableButtonListeners(ButtonMode.STATE_ON);
			          		
			} else {
				
				notifyObservableButtonListeners(ButtonMode.STATE_OFF);
				
			}          	
	}
	
	public void refreshColors()
	{
		// The flanger is switched off directly first. setSelected(false) fires another
		// itemStateChanged only if the button was selected.
		player.setFlanger(false, potiFlanger.updateCursor());
		
		setSelected(false);
	}
	
	@Override
	public void readState() {
		setSelected(prefs.getFlangerOnOff(player.getPlayerNumber()));
	}

	@Override
	public void saveState() {
		prefs.setFlangerOnOff(player.getPlayerNumber(), isSelected());
	}
	
	@Override
	public String getObservableUIComponentID() {
		// Example: for player 2 the ID is the enum's type string followed by "_2".
		return UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER.getType() + "_" + player.getPlayerNumber();
	}
	
	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_FX_FLANGER_PLAYER.getObservableUIComponentType();
	}
	
	@Override
	public String getComponentState() {
		return getObservableButtonState().getStateName();
	}
}
