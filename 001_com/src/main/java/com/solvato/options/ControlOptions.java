/*
 * Drives the control page of the setup dialog, with one sub-navigation button each for MIDI
 * devices and remote control, and each button opens its own card. Cards are built lazily and at
 * most once per instance; setupUI builds both and opens the MIDI card. Saving reaches the cards
 * only when player feature 4 is available, while reading state always reaches whichever cards
 * exist.
 */
package com.solvato.options;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.options.control.MidiCard;
import com.solvato.options.control.RemoteCard;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

public class ControlOptions extends AbstractOptions {
	public ControlOptions getMySelf() {
		return this;
	}

	private Logger		logger	= Logger.getLogger(getClass().getName());
	private MidiPreferences	prefs;
	private UMSwingFactory_HC	swingFactory	= UMSwingFactory_HC.getUMInstance();
	private MidiCard	cardMidiDevice;
	private RemoteCard	cardRemoteControl;
	
    // Subnavis Items:
    public static final String	SUBNAVI_ITEM_MIDI = "mididevice";
    public static final String	SUBNAVI_ITEM_REMOTE_CONTROL = "remote_control";
	private SubnaviButton	b_midiDevice;
	private SubnaviButton	b_remoteControl;

	public ControlOptions() {
		prefs = MidiPreferences.getInstance();
	}

	@Override
	public boolean applyChanges() {
		saveState();
		// The cards are saved first, and the page then always reports false to its caller.
		return false;
	}

	public void saveState() {
        if (!Player.isFeatureAvailable(4)) return;
		if (cardRemoteControl != null) cardRemoteControl.saveState();
		if (cardMidiDevice != null) cardMidiDevice.saveState();
	}
	
	@Override
	public void cancelChanges() {
		
	}

	@Override
	public void readState() {
		if (cardMidiDevice != null) cardMidiDevice.readState();
		if (cardRemoteControl != null) cardRemoteControl.readState();
	}

	public void createTPMidiDevices() {
		// This guard keeps a single MidiCard per instance, and later calls reuse it.
		if (cardMidiDevice != null) return;
		cardMidiDevice = new MidiCard(this);
	}
	
	private void showMidiDeviceCard() {
		createTPMidiDevices();
		setCardPanel(cardMidiDevice);
	}
	
	@Override
	protected UMSubNavi createSubnavi() {
		b_midiDevice = new SubnaviButton("mididevice", swingFactory.createMessageNew("setup/control/midi/jlabel[@id='midi_device']/label"));
        if (!Player.isFeatureAvailable(4)) {
        }
		b_midiDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showMidiDeviceCard();
			}
		});

		b_remoteControl = new SubnaviButton("remote_control", swingFactory.createMessageNew("setup/control/remote_control/jlabel[@id='remote_control']/text"));
        if (!Player.isFeatureAvailable(4)) {
        }
		b_remoteControl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Builds the remote card on first use, then shows it.
				createTPRemoteControl();
				setCardPanel(cardRemoteControl);
			}
		});

		// The buttons are added after the superclass subnavi is built, MIDI first and then remote
		// control.
		UMSubNavi subnavi = super.createSubnavi();
		subnavi.addButton(b_midiDevice);
		subnavi.addButton(b_remoteControl);
		return subnavi;
	}

	private void createTPRemoteControl() {
		if (cardRemoteControl != null) return;
		cardRemoteControl = new RemoteCard(this);
	}
	
	@Override
	protected void setupUI() {
		super.setupUI();
		createTPMidiDevices();
		createTPRemoteControl();
		// The click runs the MIDI listener, so the MIDI card is the first one shown.
		b_midiDevice.doClick();
	}
	
	@Override
	public void showIt() {
		// Makes the remote-control button visible each time the page is shown.
		b_remoteControl.setVisible(true);
	}
}
