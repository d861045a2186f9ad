/*
 * Passes each incoming MIDI message to the options panel's event log as a MidiMessageId, without
 * mapping it to any action.
 */
package com.solvato.midi.universalcontroller;

import com.solvato.midi.MidiInputManager;
import com.solvato.midi.MidiMessageId;
import com.solvato.midi.MidiReceiver;
import com.solvato.options.MidiOptionsPanel;

import java.util.logging.Logger;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;

public final class UniversalPreferencesReceiver extends MidiReceiver {

	private MidiOptionsPanel options;

	public UniversalPreferencesReceiver(MidiOptionsPanel options, MidiInputManager midiInputManager) {
		this.options = options;
		
		Logger log = Logger.getLogger(this.getClass().getName());

		UniversalKeyMap keymap = new UniversalKeyMap("universal");
	}
	
	public final void send(MidiMessage message, long timeStamp) {
		// A MidiMessage that is not a ShortMessage makes this cast throw ClassCastException, so
		// only short messages reach the log.
		ShortMessage shortMsg = (ShortMessage) message;
		
		MidiMessageId msgId = new MidiMessageId(shortMsg);

		MidiOptionsPanel.logMidiEvent(msgId);
	}

	public final void close() {
		System.out.println("close");
	}
}
