/*
 * Describes a named output message for XML: its id, an optional player id, an on flag and the MIDI
 * message to send. Instances are created empty for unmarshalling, from an id string, or from the
 * id of an LED component entry. isMessageIDEqual lets callers find a message by id and player
 * together.
 */
package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.LEDComponentsEnum;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "simpleoutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class SimpleOutputMessage {
	
	@XmlAttribute(name = "playerID", required = false)
	protected int playerID = -1;

	/**
	 * Starts as an empty string, so getId returns null only if null is passed to the String
	 * constructor or set through XML.
	 */
	@XmlAttribute(name = "messageID", required = true)
	private String simpleMessageId = "";
	@XmlAttribute(name = "on", required = false)
	private boolean on = false;
	/**
	 * Bound to the base MidiMessageObject type, so the element is unmarshalled as that class.
	 */
	@XmlElement(name = "message", required = true, type = MidiMessageObject.class)
	private MidiMessageObject midiMessage;


	public SimpleOutputMessage() {

	}

	public SimpleOutputMessage(LEDComponentsEnum entry) {
		this(entry.getId());
	}

	public SimpleOutputMessage(String simpleMessageId) {
		this.simpleMessageId = simpleMessageId;
	}

	public String getId() {
		return simpleMessageId;
	}

	@Override
	public String toString() {
		return getId();
	}

	public MidiMessageObject getMidiMessage() {
		return midiMessage;
	}

	public void setMidiMessage(MidiMessageObject midiMessage) {
		this.midiMessage = midiMessage;
	}

	public int getPlayerID() {
		return playerID;
	}

	public void setPlayerID(int playerID) {
		this.playerID = playerID;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
	/**
	 * Check if the player ID and ID is equal
	 */
	public boolean isMessageIDEqual(String messageID, int _playerID) {
		// Both the id and the player must match, so a message with playerID -1 matches only a
		// lookup for -1.
		if ((getId().equals(messageID)) && (playerID == _playerID)) {
			return true;
		}
		return false;
	}
}
