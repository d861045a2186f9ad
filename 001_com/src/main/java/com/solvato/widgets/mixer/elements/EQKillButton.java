/*
 * Provides a per-player EQ kill toggle for one band (0 low, 1 mid, 2 high). It forwards its
 * selected state to the player's matching kill setter and reports ON/OFF to observers. The band
 * index chooses the action name, the skin element under the given path, the observable ID and
 * type, and the setter that is called. A right-button press kills the band only while held, and a
 * left click toggles it.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class EQKillButton extends SoundPlayerToggleButton
{
	private int eqBand;
	private String skinElementPath;
		
	public EQKillButton(int EQ_BAND, Player player, String skinElementPath)
	{
		super(player,"mixer,b_eqkill","");	
		eqBand = EQ_BAND;
		this.skinElementPath = skinElementPath;		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				if(SwingUtilities.isRightMouseButton(me)) {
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
		
		// A band outside 0 to 2 sets no action name here and skins nothing.
		switch(EQ_BAND)
		{		
		case 0:
			actionName = "p"+player.getPlayerId()+"_eq_low_kill_on";
			skinItNew(skinElementPath + "/togglebutton[@id='eq_low_kill']");	
			break;

		case 1:
			actionName = "p"+player.getPlayerId()+"_eq_mid_kill_on";
			skinItNew(skinElementPath + "/togglebutton[@id='eq_mid_kill']");	
			break;
			
		case 2:
			actionName = "p"+player.getPlayerId()+"_eq_high_kill_on";
			skinItNew(skinElementPath + "/togglebutton[@id='eq_high_kill']");	
			break;
		}
		
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Other band values change nothing on the player but still notify observers.
		switch(eqBand)
		{
			case 0:
				player.setEqLowKill((e.getStateChange() == ItemEvent.SELECTED));
				break;
			
			case 1:
				player.setEqMidKill((e.getStateChange() == ItemEvent.SELECTED));
				break;
				
			case 2:
				player.setEqHighKill((e.getStateChange() == ItemEvent.SELECTED));
				break;
		}
		
		if(isSelected())
		{
			notifyObservableButtonListeners(ButtonMode.STATE_ON);
		}
		else
		{
			notifyObservableButtonListeners(ButtonMode.STATE_OFF);
		}
	}
	
	/**
	 * Tells the player directly, since setSelected(false) on a button that is already deselected
	 * fires no item event.
	 */
	public void turnOff()
	{
		switch(eqBand)
		{
			case 0:
				player.setEqLowKill(false);
				break;
			
			case 1:
				player.setEqMidKill(false);
				break;
				
			case 2:
				player.setEqHighKill(false);
				break;
		}
		
		setSelected(false);
	}

	@Override
	public String getObservableUIComponentID() {
		
		// Each ID carries the player id. For example, band 1 on player 2 gives
		// MIXER_BUTTON_EQ_MID_PLAYER_KILL's type plus "_2". Unknown bands get a literal low-kill
		// ID.
		switch(this.eqBand)
		{
			case 0:
				return UMComponentTypeEnum.MIXER_BUTTON_EQ_LOW_PLAYER_KILL.getType()+"_" + this.player.getPlayerId();	
			case 1:
				return UMComponentTypeEnum.MIXER_BUTTON_EQ_MID_PLAYER_KILL.getType()+"_" + this.player.getPlayerId();	
			case 2:
				return UMComponentTypeEnum.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL.getType()+"_" + this.player.getPlayerId();	
			default:
				return "eq_low_player_kill_" + this.player.getPlayerId();
		}
	}

	@Override
	public String getObservableUIComponentType() {
		// Unknown bands report the high-kill type.
		switch(eqBand)
		{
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
		return this.getObservableButtonState().getId();
	}
}
