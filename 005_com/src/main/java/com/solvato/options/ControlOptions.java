/*
 * Options page with two sub-navigation entries, MIDI device and remote control. Each entry is
 * backed by a card that is built on first need and then kept in a field. createSubnavi wires the
 * two buttons. setupUI builds both cards and clicks the MIDI button, so that card shows first.
 * readState and saveState forward to whichever cards exist, and saving is skipped entirely when
 * PlayerFmod4.isfa(4) returns false.
 */
package com.solvato.options;

import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.control.MidiCard;
import com.solvato.options.control.RemoteCard;
import com.solvato.preferences.midi.MidiPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ControlOptions extends AbstractOptions {

    private java.util.logging.Logger logger = java.util.logging.Logger.getLogger(getClass().getName());

    private MidiPreferences prefs;

    private UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();

    public ControlOptions() {
        super();
        prefs = MidiPreferences.getInstance();
    }

    @Override
    public boolean applyChanges() {
        // Delegates to saveState and returns false whatever was saved, including when saving was
        // skipped.
        this.saveState();
        return false;
    }

    public void saveState() {
        // When PlayerFmod4.isfa(4) is false, neither card writes its state.
        if (!PlayerFmod4.isfa(4))
            return;

        // Each card stays null until it is first shown or until setupUI runs, so these checks let
        // saving run before then without failing.
        if (cardRemoteControl != null) {
            cardRemoteControl.saveState();
        }
        if (cardMidiDevice != null) {
        	cardMidiDevice.saveState();
        }
    }

    @Override
    public void cancelChanges() {

    }

    @Override
    public void readState() {
        // Only cards already built are asked to read their state; the order here is MIDI first,
        // then remote control.
        if (cardMidiDevice != null) {
            cardMidiDevice.readState();
        }
        if (cardRemoteControl != null) {
        	cardRemoteControl.readState();
        }
    }

    public ControlOptions getMySelf() {
        return this;
    }

    private MidiCard cardMidiDevice;
    /**
     * Builds the MIDI card once; later calls return early, so repeated clicks reuse the same card
     * and whatever it holds.
     */
    public void createTPMidiDevices() {
        if (cardMidiDevice != null) {
            return;
        }
        cardMidiDevice = new MidiCard(this);
    }
    public static final String SUBNAVI_ITEM_MIDI = "mididevice";
    private SubnaviButton b_midiDevice;

    /**
     * Called from the MIDI button's listener, and makes sure the card exists before it is handed
     * to setCardPanel.
     */
    void showMidiDeviceCard() {
        createTPMidiDevices();
        setCardPanel(cardMidiDevice);
    }

    @Override
    public UMSubNavi createSubnavi() {
        b_midiDevice = new SubnaviButton(SUBNAVI_ITEM_MIDI, sf.createMessageNew("setup/control/midi/jlabel[@id='midi_device']/label"));
        PlayerFmod4.isfa(4);
        // The listener captures the enclosing instance in owner through an instance initializer
        // and routes every click to showMidiDeviceCard.
        b_midiDevice.addActionListener(new ActionListener() {

            private ControlOptions owner;
            {
                owner = ControlOptions.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                owner.showMidiDeviceCard();
            }
        });

        b_remoteControl = new SubnaviButton(SUBNAVI_ITEM_REMOTE_CONTROL, sf.createMessageNew("setup/control/remote_control/jlabel[@id='remote_control']/text"));
        PlayerFmod4.isfa(4);
        b_remoteControl.addActionListener(new ActionListener() {

            private ControlOptions owner;
            {
                owner = ControlOptions.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                owner.createTPRemoteControl();
                // createTPRemoteControl must run first, because cardRemoteControl is null until
                // then.
                owner.setCardPanel(owner.cardRemoteControl);
            }
        });

        // The base subnavi is fetched after both buttons exist, and the buttons are added MIDI
        // first, then remote control.
        UMSubNavi p = super.createSubnavi();
        p.addButton(b_midiDevice);
        p.addButton(b_remoteControl);

        return p;
    }

    public static final String SUBNAVI_ITEM_REMOTE_CONTROL = "remote_control";
    private SubnaviButton b_remoteControl;

    RemoteCard cardRemoteControl;
    void createTPRemoteControl() {
        if (cardRemoteControl != null) {
            return;
        }
        cardRemoteControl = new RemoteCard(this);

    }

    @Override
    public void setupUI() {
        super.setupUI();
        createTPMidiDevices();
        createTPRemoteControl();
        // doClick fires the MIDI listener immediately, making the MIDI card the initial one.
        // b_midiDevice must already have been set by createSubnavi.
        b_midiDevice.doClick();
    }

    @Override
    public void showIt() {
        // Only the remote control button's visibility is forced here.
        b_remoteControl.setVisible(true);
    }

}
