/*
 * Turns incoming MIDI short messages from the DJ console into Swing actions. send first looks up
 * an id built from the whole message in the "dj_console" key map. If that fails, it tries an id
 * built from channel, command and data1 only, then resolves the command name through an action map
 * built on first use.
 */
package com.solvato.midi.herculesdjconsole;

import com.solvato.midi.MidiInputManager;
import com.solvato.midi.MidiMessageId;
import com.solvato.midi.MidiReceiver;
import com.solvato.midi.MidiValueAction;

import java.util.logging.Logger;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.ActionMap;

public final class HerculesDjConsoleReceiver extends MidiReceiver {

	private Logger log = Logger.getLogger(getClass().getName());

	private Receiver receiver;

	private ActionMap actionMap;

	private HerculesKeyMap keymap;

	public HerculesDjConsoleReceiver(MidiInputManager midiInputManager) {
		this.keymap = new HerculesKeyMap("dj_console");
	}
	
	private ActionMap getActionMap() {
		if (this.actionMap == null) {
			// Chains two binding sets: ActionMap.get checks loop 2's map first and falls back to
			// its parent, loop 1's, for commands loop 2 lacks; the chain is built once and reused.
			HerculesDjConsoleBindings loop1 = new HerculesDjConsoleBindings(this.receiver, 1);
			
			HerculesDjConsoleBindings loop2 = new HerculesDjConsoleBindings(this.receiver, 2);
			loop2.getActionMap().setParent(loop1.getActionMap());
			
			this.actionMap = loop2.getActionMap();
		}
		return this.actionMap;
	}
	
	
	public final void send(MidiMessage message, long timeStamp) {
		// Any MidiMessage that is not a ShortMessage makes this cast throw ClassCastException.
		ShortMessage shortMsg = (ShortMessage) message;
		
		MidiMessageId msgId = new MidiMessageId(shortMsg);

		this.log.finest(msgId.toString());

		// check if msgId is a complex MidiMessageId
		String command = this.keymap.lookup(msgId);
		
		// if msgId is not complex, maybe it is a simple messge
		if (command == null) {
			MidiMessageId msgId2 = new MidiMessageId(shortMsg.getChannel(), shortMsg.getCommand(), shortMsg.getData1());
			command = this.keymap.lookup(msgId2);
		}

		this.log.finest(command);

		
		// check if we had success retrieving a command for this message
		if (command != null) {
			// lookup action for command
			Action action = this.getActionMap().get(command);
		
			// execute this action
			if (action != null) {
				// Value actions receive data2, such as a fader position; other actions run with a
				// null event.
				if (action instanceof MidiValueAction) {
					((MidiValueAction)action).onValue(shortMsg.getData2());
				} else {
			    	action.actionPerformed(null);
				}
			}
		}
		    	
	}

	public final void close() {
		this.log.info("Close HerculesDJControlleReceiver");
	}
}
