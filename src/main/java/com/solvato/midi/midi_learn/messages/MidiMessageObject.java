package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.CommaIntAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;

import javax.sound.midi.ShortMessage;

/**
 * Class for midi events with the fields channel, command, data1 and data2.
 */
@XmlRootElement(name = "midimessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMessageObject {

  /**
   * MIDI status bytes with the channel bits at zero, e.g. NOTE_ON 144 = 0x90, the form
   * ShortMessage.getCommand() returns.
   */
  public static final transient int SYSEX_START = 240;
  public static final transient int SYSEX_END = 247;
  public static final transient int NOTE_OFF = 128;
  public static final transient int NOTE_ON = 144;
  public static final transient int CONTROL_CHANGE = 176;
  public static final transient int PROGRAM_CHANGE = 192;
  public static final transient int PITCH_BEND = 224;
  private transient ShortMessage shortMessage = null;

  /**
   * -1 marks a field that is not set; the getters also map a null field to -1.
   */
  @XmlAttribute(name = "data2", required = false)
  protected Integer data2 = -1;
  @XmlAttribute(name = "data1", required = false)
  @XmlJavaTypeAdapter(CommaIntAdapter.class)
  protected Integer data1 = -1;
  @XmlAttribute(name = "command", required = false)
  protected Integer command = -1;
  @XmlAttribute(name = "channel", required = false)
  @XmlJavaTypeAdapter(CommaIntAdapter.class)
  protected Integer channel = -1;


  public MidiMessageObject() {

  }

  /**
   * With a null message every field stays -1.
   */
  public MidiMessageObject(ShortMessage shortMessage) {

    if (shortMessage == null) return;
    setShortMessage(shortMessage);
    setMessageData(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), shortMessage.getData2());

  }

  public int getCommand() {
    return command != null ? command : -1;
  }

  public int getChannel() {
    return channel != null ? channel : -1;
  }


  public int getData1() {
    return data1 != null ? data1 : -1;
  }

  public int getData2() {
    return data2 != null ? data2 : -1;
  }


  public ShortMessage getShortMessage() {
    return shortMessage;
  }


  /**
   * sets the data byte 2 (velocity/ value)
   * @param data2
   */
  public void setData2(int data2) {
    this.data2 = data2;
  }

/**
 * sets channel and command, e.g. for program change or channel pressure
 * @param channel
 * @param command
 */
  public void setMessageData(int channel, int command) {
    this.channel = channel;
    this.command = command;
  }


  /**
   * sets channel, command and data byte 1
   * @param channel
   * @param command
   * @param data1 note number, or cc #
   */
  public void setMessageData(int channel, int command, int data1) {
    this.channel = channel;
    this.command = command;
    this.data1 = data1;
  }

  /**
   * sets channel, command and both data bytes
   * @param channel
   * @param command
   * @param data1 note number, or cc #
   * @param data2 velocity / value
   */
  public void setMessageData(int channel, int command, int data1, int data2) {
    this.channel = channel;
    this.command = command;
    this.data1 = data1;
    this.data2 = data2;
  }

  /**
   * @return an integer by combining the channel, command, data1 and data2 numbers of the message into a single integer
   */
  public int getUniqueID() {
    // This uses the Integer fields directly, not the getters, so a null field is unboxed and
    // throws NullPointerException instead of becoming -1.
    return getUniqueID(channel, command, data1, data2);
  }


  /**
   * Turns the midi message into a uniqueID: channel in the lowest byte, then command, then data1, then data2.
   *
   * @return
   */
  public static int getUniqueID(int channel, int command, int data1, int data2) {
    // Example: channel 0, command 176, data1 7, data2 100 gives 0x6407B000. A -1 argument is all
    // one bits, so it fills its own byte and every higher byte: channel 0 with the rest -1 gives
    // 0xFFFFFF00.
    return channel | command << 8 | data1 << 16 | data2 << 24;
  }

  /**
   * gets a ShortMessage and returns the 4 unique ids it can match,
   * from the most general (channel only) to the most specific (all data).
   * @see MidiMessageObject#getUniqueID
   * @param shortMessage
   * @return the possible unique ids
   */
  public static ArrayList<Integer> getPossibleUniqueIDs(ShortMessage shortMessage) {
    // The order matters: index 0 matches on channel only, and index 3 matches the exact message.
    // Unused fields are passed as -1.
    ArrayList<Integer> possibleUniqueIDs = new ArrayList<Integer>();
    //channel only (general)
    possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), -1, -1, -1));

    //(getChannel on command) like cc, note, programchange ...
    possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), shortMessage.getCommand(), -1, -1));

    //(getChannel on command and data1) like cc #, note number
    possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), -1));

    //(getChannel on command, data1 and data2) like cc # with value
    possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), shortMessage.getData2()));

    return possibleUniqueIDs;
  }

  public void setShortMessage(ShortMessage shortMessage) {
    // A null message is ignored, keeping the previous message and field values.
    if (shortMessage == null) {
      return;
    }
    this.shortMessage = shortMessage;
    setMessageData(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), shortMessage.getData2());
  }
}
