package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Output message bound to a state number, holding a list of child output messages.
 *
 * @see MessageState
 */
@XmlRootElement(name = "conditionaloutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionalOutputMessage extends SimpleOutputMessage {
    /**
     * Required when read from XML. A message built in code keeps -1 until setStateNumber is
     * called.
     */
    @XmlAttribute(name = "stateNumber", required = true)
    private int stateNumber = -1;
    /**
     * The element name decides the subclass. A nested ConditionChangeOutputMessage may hold
     * further ConditionalOutputMessages, so the two classes can nest to any depth.
     */
    @XmlElementRefs({
            @XmlElementRef(name = "conditionchangeoutputmessage", type = ConditionChangeOutputMessage.class),
            @XmlElementRef(name = "simpleoutputmessage", type = SimpleOutputMessage.class)
    })
    public ArrayList<SimpleOutputMessage> simpleOutputMessageList = new ArrayList<SimpleOutputMessage>();

    public ConditionalOutputMessage() {
    }

    public ConditionalOutputMessage(String simpleMessageId) {
        super(simpleMessageId);
    }

    public int getStateNumber() {
        return stateNumber;
    }

    public void setStateNumber(int stateNumber) {
        this.stateNumber = stateNumber;
    }

    public ArrayList<SimpleOutputMessage> getSimpleOutputMessageList() {
        return simpleOutputMessageList;
    }

    public void setSimpleOutputMessageList(ArrayList<SimpleOutputMessage> simpleOutputMessageList) {
        this.simpleOutputMessageList = simpleOutputMessageList;
    }

    /**
     * Check if this message or one of its child messages equals the given id.
     *
     * @param messageID the message id to compare
     * @param playerID the player id
     * @return true if this message or a child message matches
     */
    @Override
    public boolean isMessageIDEqual(String messageID, int playerID) {
        // Same order as in ConditionChangeOutputMessage: the own id is checked first, then each
        // child in list order until one matches. An empty child list only returns the own result.
        boolean equal = super.isMessageIDEqual(messageID, playerID);
        if (!equal) {
            for (SimpleOutputMessage simpleOutputMessage : simpleOutputMessageList) {
                equal = simpleOutputMessage.isMessageIDEqual(messageID, playerID);
                if (equal) {
                    break;
                }
            }
        }
        return equal;
    }
}
