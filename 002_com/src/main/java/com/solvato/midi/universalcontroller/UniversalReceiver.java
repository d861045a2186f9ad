/*
 * Maps MIDI short messages from a generic controller to Swing actions through the "universal" key
 * map. Lookups use the string id of a MidiMessageId, first for the whole message and then for
 * channel, command and data1 only. The command found is resolved through the same two-level DJ
 * console bindings and then run.
 */
package com.solvato.midi.universalcontroller;

import com.solvato.midi.MidiInputManager;
import com.solvato.midi.MidiMessageId;
import com.solvato.midi.MidiReceiver;
import com.solvato.midi.MidiValueAction;
import com.solvato.midi.herculesdjconsole.HerculesDjConsoleBindings;

import java.util.logging.Logger;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.ActionMap;

public final class UniversalReceiver extends MidiReceiver {

	private Logger log = Logger.getLogger("um");

	private ActionMap actionMap;

	private UniversalKeyMap keymap;

	public UniversalReceiver(MidiInputManager midiInputManager) {
		this.keymap = new UniversalKeyMap("universal");
	}
	
	private ActionMap getActionMap() {
		if (this.actionMap == null) {
			// Both binding sets get a null receiver here; loop 2's map is consulted first and loop
			// 1's serves as its parent for missing commands.
			HerculesDjConsoleBindings loop1 = new HerculesDjConsoleBindings(null, 1);
			
			HerculesDjConsoleBindings loop2 = new HerculesDjConsoleBindings(null, 2);
			loop2.getActionMap().setParent(loop1.getActionMap());
			
			this.actionMap = loop2.getActionMap();
		}
		return this.actionMap;
	}
	
	
	public final void send(MidiMessage message, long timeStamp) {
		ShortMessage shortMsg = (ShortMessage) message;
		
		MidiMessageId msgId = new MidiMessageId(shortMsg);

		// check if msgId is a complex MidiMessageId
		String command = this.keymap.lookup(msgId.getId());
		
		// if msgId is not complex, maybe it is a simple messge
		if (command == null) {
			MidiMessageId msgId2 = new MidiMessageId(shortMsg.getChannel(), shortMsg.getCommand(), shortMsg.getData1());
			command = this.keymap.lookup(msgId2.getId());
		}

		// Logs at info level for every message, including null when neither lookup matched.
		this.log.info(command);

		
		// check if we had success retrieving a command for this message
		if (command != null) {
			// lookup action for command
			Action action = this.getActionMap().get(command);
		
			// execute this action
			if (action != null) {
				// Same dispatch as the DJ console receiver: value actions get data2, and others
				// get actionPerformed with a null event.
				if (action instanceof MidiValueAction) {
					((MidiValueAction)action).onValue(shortMsg.getData2());
				} else {
			    	action.actionPerformed(null);
				}
			}
		}
		    	
	}

	public final void close() {
		System.out.println("close");
	}
}
