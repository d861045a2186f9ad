/*
 * Binds a state XML element: a state number, the output messages listed for that state, and the
 * MIDI messages configured for it. ConditionChangeOutputMessage holds these as its state list, and
 * getMidiMessage gives the first configured MIDI message.
 */
package com.solvato.midi.midi_learn.messages;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlElementRefs;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "state")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageState {


  /**
   * -1 marks a state whose number was never set by the XML or the setter.
   */
  @XmlAttribute(name="stateNumber", required = true)
  private int stateNumber = -1;

  /**
   * The element name decides whether each child is read as a ConditionChangeOutputMessage or a
   * SimpleOutputMessage.
   */
  @XmlElementRefs({
    @XmlElementRef(name="conditionchangeoutputmessage", type=ConditionChangeOutputMessage.class),
    @XmlElementRef(name="simpleoutputmessage", type=SimpleOutputMessage.class),
  })
  private ArrayList<SimpleOutputMessage> conditionalOutputMessageList = new ArrayList<SimpleOutputMessage>();


  /**
   * Each message child element is read as a MidiMessageObject.
   */
  @XmlElement(name="message", required = true, type=MidiMessageObject.class)
  private List<MidiMessageObject> messageList = new ArrayList<MidiMessageObject>();


  public MessageState() { }


  public int getStateNumber()
  {
    return stateNumber;
  }

  public void setStateNumber(int stateNumber)
  {
    this.stateNumber = stateNumber;
  }


  public MidiMessageObject getMidiMessage() {
    MidiMessageObject msg = null;
    try {

      // An empty list makes get(0) throw, which is caught so null is returned; with several
      // messages only the first one is returned.
      msg = messageList.get(0);
    }
    catch (IndexOutOfBoundsException e) { // no message configured
    }
    return msg;
  }




  public ArrayList<SimpleOutputMessage> getConditionalOutputMessageList() { return conditionalOutputMessageList; }

  public void setConditionalOutputMessageList(ArrayList<SimpleOutputMessage> conditionalOutputMessageList) { this.conditionalOutputMessageList = conditionalOutputMessageList; }


  public List<MidiMessageObject> getMessageList() { return messageList; }

  public void setMessageList(List<MidiMessageObject> messageList) { this.messageList = messageList; }


}
