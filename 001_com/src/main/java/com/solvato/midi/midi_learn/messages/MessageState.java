/*
 * Maps, through JAXB field access, one "state" element holding a state number, the output messages
 * tied to that state and the midi messages that belong to it. ConditionChangeOutputMessage reads
 * these as its list of state elements.
 */
package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Message state with its state number, output messages and midi messages.
 */
@XmlRootElement(name = "state")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageState {
    /**
     * Stays -1 until a setter or unmarshalling supplies the required stateNumber attribute.
     */
    @XmlAttribute(name = "stateNumber", required = true)
    private int stateNumber = -1;
    /**
     * Element names decide the stored type: conditionchangeoutputmessage becomes
     * ConditionChangeOutputMessage and simpleoutputmessage becomes SimpleOutputMessage.
     */
    @XmlElementRefs({
            @XmlElementRef(name = "conditionchangeoutputmessage", type = ConditionChangeOutputMessage.class),
            @XmlElementRef(name = "simpleoutputmessage", type = SimpleOutputMessage.class)
    })
    private ArrayList<SimpleOutputMessage> conditionalOutputMessageList = new ArrayList<SimpleOutputMessage>();

    /**
     * Every "message" child is unmarshalled as a MidiMessageObject, which carries the channel,
     * command, data1 and data2 attributes.
     */
    @XmlElement(name = "message", required = true, type = MidiMessageObject.class)
    private List<MidiMessageObject> messageList = new ArrayList<MidiMessageObject>();

    public int getStateNumber() {
        return stateNumber;
    }

    public void setStateNumber(int stateNumber) {
        this.stateNumber = stateNumber;
    }

    /**
     * Get first midi message/signal
     *
     * @return the first midi message or null if there is none
     */
    public MidiMessageObject getMidiMessage() {
        // Reading index 0 and catching IndexOutOfBoundsException turns an empty list into a null
        // result instead of an exception; later entries are never returned here.
        MidiMessageObject msg = null;
        try {
            msg = messageList.get(0);
            return msg;
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    public ArrayList<SimpleOutputMessage> getConditionalOutputMessageList() {
        return conditionalOutputMessageList;
    }

    public void setConditionalOutputMessageList(ArrayList<SimpleOutputMessage> conditionalOutputMessageList) {
        this.conditionalOutputMessageList = conditionalOutputMessageList;
    }

    public List<MidiMessageObject> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MidiMessageObject> messageList) {
        this.messageList = messageList;
    }
}
