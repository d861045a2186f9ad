/*
 * Wraps an outgoing MIDI message and adds two things, both mapped to XML through its fields: the
 * output message definition it belongs to and a player id. toString builds a readable line from
 * the definition's id, the channel, command and data bytes, and the player id.
 */
package com.solvato.midi.midi_learn.messages;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlRootElement;

import javax.sound.midi.ShortMessage;

@XmlRootElement(name = "midioutput")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMessageObject_OUT extends MidiMessageObject {

	/**
	 * When unmarshalling, the concrete class is chosen from the XML element name, so this field
	 * may hold any of the three listed types.
	 */
	@XmlElementRefs({
			@XmlElementRef(type = ConditionChangeOutputMessage.class),
			@XmlElementRef(type = ConditionalOutputMessage.class),
			@XmlElementRef(type = SimpleOutputMessage.class)

	})
	private SimpleOutputMessage outmessage;

	/**
	 * Stays -1 when the attribute is missing from the XML.
	 */
	@XmlAttribute(name = "playerID", required = false)
	protected int playerID = -1;

	public MidiMessageObject_OUT() {
	
	}
		
	public MidiMessageObject_OUT(ShortMessage shortMessage) {
		super(shortMessage);
	}
	
	/**
	 * Requires outmessage to be set; toString checks this first.
	 */
	public String getSimpleMessage_id() {
		// Throws NullPointerException when no output message has been set.
		return outmessage.getId();
	}

	public void setSimpleOutMessage(SimpleOutputMessage outmessage) {
		this.outmessage = outmessage;
	}

	public SimpleOutputMessage getOutmessage() {
		return outmessage;
	}
	
	@Override
	public String toString() {
		String s = "";
		if (outmessage != null && getSimpleMessage_id() != null) {
			s += getSimpleMessage_id() + "   ";
		}
		// Each part is added only when it is not negative, so channel 0, command 144, data1 60 and
		// data2 100 give "0|144|60|100   ".
		if(getChannel() >=0) s+=getChannel() + "|";
		if(getCommand() >=0) s+=getCommand() + "|";
		if(getData1() >=0) s+=getData1() + "|";
		if(getData2() >=0) s+=getData2() + "" +"   ";
		s += " Player " + getPlayerID() + "   ";
		return s;
	}

	public int getPlayerID() {
		return playerID;
	}

	public void setPlayerID(int playerID) {
		this.playerID = playerID;
	}

}
