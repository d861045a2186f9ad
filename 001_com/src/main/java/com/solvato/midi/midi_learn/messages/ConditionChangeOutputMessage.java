/*
 * Maps, through JAXB field access, an output message that carries a state count, a list of
 * MessageState entries and a list of child output messages, on top of what SimpleOutputMessage
 * already holds. Each child element is read as either a ConditionalOutputMessage or a plain
 * SimpleOutputMessage, depending on its element name. The id check first asks the inherited test
 * and only then the children. A ConditionalOutputMessage child runs its own override, so the
 * search descends through nested messages.
 */
package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Output message holding a number of states and a list of child output messages.
 *
 * @see MessageState
 */
@XmlRootElement(name = "conditionchangeoutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionChangeOutputMessage extends SimpleOutputMessage {
    /**
     * Written as the required attribute stateCount; nothing in this class keeps it equal to the
     * size of messageStateList.
     */
    @XmlAttribute(name = "stateCount", required = true)
    private int statecount;
    /**
     * Each "state" element becomes one MessageState, kept in document order.
     */
    @XmlElement(name = "state", required = true, type = MessageState.class)
    public ArrayList<MessageState> messageStateList = new ArrayList<MessageState>();
    /**
     * The element name picks the class to instantiate, and both kinds share one list typed as the
     * base class.
     */
    @XmlElementRefs({
            @XmlElementRef(name = "conditionaloutputmessage", type = ConditionalOutputMessage.class),
            @XmlElementRef(name = "simpleoutputmessage", type = SimpleOutputMessage.class)
    })
    public ArrayList<SimpleOutputMessage> conditionalOutputMessageList = new ArrayList<SimpleOutputMessage>();

    public ConditionChangeOutputMessage() {
    }

    public ConditionChangeOutputMessage(String simpleMessageId) {
        super(simpleMessageId);
    }

    public void setStatecount(int statecount) {
        this.statecount = statecount;
    }

    public int getStatecount() {
        return statecount;
    }

    public ArrayList<MessageState> getMessageStateList() {
        return messageStateList;
    }

    public void setMessageStateList(ArrayList<MessageState> messageStateList) {
        this.messageStateList = messageStateList;
    }

    public ArrayList<SimpleOutputMessage> getConditionalOutputMessageList() {
        return conditionalOutputMessageList;
    }

    public void setConditionalOutputMessageList(ArrayList<SimpleOutputMessage> conditionalOutputMessageList) {
        this.conditionalOutputMessageList = conditionalOutputMessageList;
    }

    /**
     * Checks whether this message or one of its child messages matches the given id.
     *
     * @param messageID
     * @param playerID
     * @return true if this message or a child message matches
     */
    @Override
    public boolean isMessageIDEqual(String messageID, int playerID) {
        // This message's own id wins. Children are asked in list order and the loop stops at the
        // first match, so an empty list returns the inherited result unchanged.
        boolean equal = super.isMessageIDEqual(messageID, playerID);
        if (!equal) {
            for (SimpleOutputMessage simpleOutputMessage : conditionalOutputMessageList) {
                equal = simpleOutputMessage.isMessageIDEqual(messageID, playerID);
                if (equal) {
                    break;
                }
            }
        }
        return equal;
    }
}
