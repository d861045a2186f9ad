/*
 * Binds a conditionaloutputmessage XML element to an output message that carries a state number
 * and its own list of child messages. Children may be ConditionChangeOutputMessage or
 * SimpleOutputMessage, and ConditionChangeOutputMessage in turn lists ConditionalOutputMessage
 * children, so the XML can nest to any depth. Message-ID matching walks that whole tree.
 */
package com.solvato.midi.midi_learn.messages;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

@XmlRootElement(name = "conditionaloutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionalOutputMessage extends SimpleOutputMessage {

  /**
   * -1 marks a message whose stateNumber was never set by the XML or the setter.
   */
  @XmlAttribute(name="stateNumber", required = true)
  private int stateNumber = -1;

  /**
   * The element name decides the Java type, so a conditionchangeoutputmessage child becomes a
   * ConditionChangeOutputMessage and keeps its own nested lists.
   */
  @XmlElementRefs({
    @XmlElementRef(name="conditionchangeoutputmessage", type=ConditionChangeOutputMessage.class),
    @XmlElementRef(name="simpleoutputmessage", type=SimpleOutputMessage.class),
  })
  public ArrayList<SimpleOutputMessage> simpleOutputMessageList = new ArrayList<SimpleOutputMessage>();

  public ConditionalOutputMessage() { }

  public ConditionalOutputMessage(final String simpleMessageId) {
    super(simpleMessageId);
  }

  public int getStateNumber()
  {
    return stateNumber;
  }

  public void setStateNumber(int stateNumber)
  {
    this.stateNumber = stateNumber;
  }

  public ArrayList<SimpleOutputMessage> getSimpleOutputMessageList() { return simpleOutputMessageList; }

  public void setSimpleOutputMessageList(ArrayList<SimpleOutputMessage> simpleOutputMessageList) { this.simpleOutputMessageList = simpleOutputMessageList; }

  /**
   * Tests this message's own messageID first; if it does not match,
   * tests every message of the simpleOutputMessageList.
   */
  @Override
  public boolean isMessageIDEqual(String messageID, int playerID) {
    boolean resulat = false;
    // The own ID is tested first; a match returns true without looking at the children.
    resulat = super.isMessageIDEqual(messageID, playerID);
    if (!resulat) {
      // Children that override isMessageIDEqual search their own lists too, so the search is
      // depth-first and stops at the first match; an empty list leaves the result false.
      for (SimpleOutputMessage simpleOutputMessage : simpleOutputMessageList) {
        resulat = simpleOutputMessage.isMessageIDEqual(messageID, playerID);
        if (resulat) {
          break;
        }
      }
    }
    return resulat;
  }

}
