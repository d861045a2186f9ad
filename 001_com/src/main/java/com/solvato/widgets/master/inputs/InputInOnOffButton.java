/*
 * Provides the on/off toggle of one line-in input strip and skins it from that input's own skin
 * node. Holding the right mouse button turns it on only while held. The owning InputPanel reads
 * isSelected() to decide whether fader moves reach the line-in volume.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class InputInOnOffButton  extends SoundPlayerToggleButton{


	private InputPanel inputPanel;
	private LineInPlayer lineInPlayer;



	public InputInOnOffButton(final InputPanel inputPanel,LineInPlayer lineInPlayer) {
		super("master_effects,equalizer,b_onoff", "meq_onoff_on");
		this.lineInPlayer = lineInPlayer;
		this.inputPanel = inputPanel;

		// Right button is momentary: pressing selects the toggle and releasing deselects it.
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
		// The path embeds the panel id, so panel 2 resolves
		// inputs/input[@id='input2']/togglebutton[@id='onoff'].
		skinItNew("inputs/input[@id='input"+inputPanel.getPanelId()+"']/togglebutton[@id='onoff']");

	}



	@Override
	public void itemStateChanged(ItemEvent e) {


	}

	@Override
	public void saveState() {

	}

	@Override
	public void readState() {

	}

	@Override
	public String getObservableUIComponentID() {
		// ID is the component type joined by an underscore to the id of the inherited player.
		return UMComponentTypeEnum.INPUTS_BUTTON_ONOFF.getType() +"_"+ player.getPlayerId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.INPUTS_BUTTON_ONOFF.getObservableUIComponentType();
	}


}
