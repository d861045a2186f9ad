package com.solvato.midi.midi_learn.messages;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

/**
 * The root name must match the XmlElementRef names used by ConditionalOutputMessage and
 * MessageState, or nested entries of this type will not be unmarshalled as this class.
 */
@XmlRootElement(name = "conditionchangeoutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionChangeOutputMessage extends SimpleOutputMessage {


  /**
   * Read from the required "stateCount" attribute and stored as is; it is not checked against the
   * size of messageStateList.
   */
  @XmlAttribute(name="stateCount", required = true)
  private int statecount;

  @XmlElement(name="state", required = true, type=MessageState.class)
  public ArrayList<MessageState> messageStateList = new ArrayList<MessageState>();

  /**
   * Children are told apart by tag name, so the list can mix ConditionalOutputMessage and plain
   * SimpleOutputMessage entries.
   */
  @XmlElementRefs({
    @XmlElementRef(name="conditionaloutputmessage", type=ConditionalOutputMessage.class),
    @XmlElementRef(name="simpleoutputmessage", type=SimpleOutputMessage.class),
  })
  public ArrayList<SimpleOutputMessage> conditionalOutputMessageList = new ArrayList<SimpleOutputMessage>();


  public ConditionChangeOutputMessage() { }

  public ConditionChangeOutputMessage(final String simpleMessageId) {
    super(simpleMessageId);
  }

  public void setStatecount(int statecount)
  {
    this.statecount = statecount;
  }

  public int getStatecount()
  {
    return statecount;
  }

  public ArrayList<MessageState> getMessageStateList() { return messageStateList; }

  public void setMessageStateList(ArrayList<MessageState> messageStateList) { this.messageStateList = messageStateList; }

  public ArrayList<SimpleOutputMessage> getConditionalOutputMessageList() { return conditionalOutputMessageList; }

  public void setConditionalOutputMessageList(ArrayList<SimpleOutputMessage> conditionalOutputMessageList) { this.conditionalOutputMessageList = conditionalOutputMessageList; }


  /**
   * Tests this message's own messageID first; if it does not match,
   * tests every message of the conditionalOutputMessageList.
   *
   * @param messageID The messageID that is to be tested
   * @param playerID the player id the message belongs to
   * @return true if this message or one of the listed messages matches the given messageID
   */
  @Override
  public boolean isMessageIDEqual(String messageID, int playerID) {
    boolean resulat = false;
    resulat = super.isMessageIDEqual(messageID, playerID);
    if (!resulat) {
      // Children that are themselves conditional messages search their own children, so the whole
      // nested tree is searched depth-first and the first match ends the search.
      for (SimpleOutputMessage simpleOutputMessage : conditionalOutputMessageList) {
        resulat = simpleOutputMessage.isMessageIDEqual(messageID, playerID);
        if (resulat) {
          break;
        }
      }
    }
    return resulat;
  }

}
