/*
 * Toggles the master equalizer on and off. Each selection change switches the UMEqualizer, tells
 * observable button listeners STATE_ON or STATE_OFF, and writes the selection to prefs. readState
 * sets the selection back from prefs.
 */
package com.solvato.widgets.master;

import com.solvato.effects.UMEqualizer;
import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class MEQOnOffButton extends SoundPlayerToggleButton {

	private UMEqualizer equalizer;

	public MEQOnOffButton(UMEqualizer umEqualizer	) {
		super("master_effects,equalizer,b_onoff", "meq_onoff_on");

		equalizer = umEqualizer;

		// With the right mouse button, the button is selected only while it is held down: pressing
		// selects it and releasing deselects it.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me))
					setSelected(false);

			};

			@Override
			public void mousePressed(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me))
					setSelected(true);
			};
		});
		skinIt("master_effects,equalizer,togglebutton", "onoff");
	}

	public void moveTo(Point p) {
		setLocation(p);
	}

	public MEQOnOffButton refreshColors() {
		return this;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// The same SELECTED test drives both the equalizer and the notified mode, so the two
		// always agree. saveState runs last, so the stored flag matches the new selection.
		equalizer.setEqualizerOn(event.getStateChange() == ItemEvent.SELECTED);
		notifyObservableButtonListeners(event.getStateChange() == ItemEvent.SELECTED ? ButtonMode.STATE_ON
				: ButtonMode.STATE_OFF);
		saveState();
	}

	@Override
	public void saveState() {
		prefs.setMasterEQOnOff(isSelected());
	}

	public void readState() {
		setSelected(prefs.isMasterEQOnOff());
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MASTER_BUTTON_EQ.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MASTER_BUTTON_EQ.getObservableUIComponentType();
	}

}
