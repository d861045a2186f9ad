/*
 * Builds the on/off toggle for one input channel and skins it from the XML node chosen by the
 * owning panel's ID. The right mouse button works as a momentary switch: pressing selects the
 * button and releasing deselects it. The owning InputPanel reads isSelected(), so this class does
 * nothing of its own on item events.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class InputInOnOffButton extends SoundPlayerToggleButton {

	private InputPanel inputPanel;
	private LineInPlayer lineInPlayer;
	
	
	public InputInOnOffButton(InputPanel inputPanel, LineInPlayer lineInPlayer) {
		super("master_effects,equalizer,b_onoff", "meq_onoff_on");
		
		this.lineInPlayer = lineInPlayer;
		this.inputPanel = inputPanel;
		 
		
		// Left clicks keep the normal toggle behaviour, while holding the right button keeps the
		// input on only for as long as it is held.
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseReleased(MouseEvent me) {
				// rightclick
				if (SwingUtilities.isRightMouseButton(me) ) {
					setSelected(false);
				}
			}

			@Override
			public void mousePressed(MouseEvent me) {
				// rightclick
				if (SwingUtilities.isRightMouseButton(me) ) {
					setSelected(true);
				}
			}
		});		
		
		// For example, panel ID 2 gives "inputs/input[@id='input2']/togglebutton[@id='onoff']".
		skinItNew("inputs/input[@id='input"+inputPanel.inputPanelID+"']/togglebutton[@id='onoff']");
	}

	/**
	 * Left empty, so toggling has no direct effect here. The fader and the monitor-button listener
	 * in InputPanel read the state when they run.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
	}
	
	
	

	/**
	 * Nothing is persisted, so this button's part of saveState and readState does nothing.
	 */
	@Override
	public void saveState() {
		
		
	}

	@Override
	public void readState() {
	}



	@Override
	public String getObservableUIComponentID() {
		// The ID is the enum type string joined by "_" to the inherited player's ID.
		return UMComponentTypeEnum.INPUTS_BUTTON_ONOFF.getType()+"_"+player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.INPUTS_BUTTON_ONOFF.getObservableUIComponentType();
	}
}
