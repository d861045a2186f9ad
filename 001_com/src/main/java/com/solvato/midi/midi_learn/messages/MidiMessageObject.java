package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;

import javax.sound.midi.ShortMessage;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class copies channel, command, data1 and data2 of a ShortMessage.
 *
 * Important: This class is not immutable. Data1 and Data2 can change.
 *
 * The unique id built from these values can be used as key in hashmaps.
 */
@XmlRootElement(name = "midimessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMessageObject {
    /**
     * ShortMessage constants which mapped from javax sound midi
     */
    public final static transient int SYSEX_START = 240; // start of a SysEx (identical to status byte)
    /**
     * These are status bytes with the channel bits at zero, so they can be compared with
     * ShortMessage.getCommand().
     */
    public final static transient int SYSEX_END = 247; // end of a SysEx (identical to status byte)
    public final static transient int NOTE_OFF = 128; // note off
    public final static transient int NOTE_ON = 144; // note on
    public final static transient int CONTROL_CHANGE = 176; // controller (mode) change
    public final static transient int PROGRAM_CHANGE = 192; // progr. change
    public final static transient int PITCH_BEND = 224; // pitch wheel change

    /**
     * Transient fields are skipped by Java serialization and, with FIELD access, by JAXB as well.
     */
    private transient ShortMessage shortMessage = null; // this object must not be dumped

    /**
     * Attributes of the midimessage.
     *
     * Who creates a MidiMessageObject without giving a shortMessage must be aware of the importance
     * of setting the message data afterwards correctly.
     */

    @XmlAttribute(name = "data2", required = false)
    protected int data2 = -1;
    /**
     * -1 means unknown. The ID keys in getPossibleUniqueIDs rely on it.
     */
    @XmlAttribute(name = "data1", required = false)
    protected int data1 = -1;
    // These are bitshifted into the unique id
    @XmlAttribute(name = "command", required = false)
    protected int command = -1;
    @XmlAttribute(name = "channel", required = false)
    protected int channel = -1;

    public MidiMessageObject() {
    }

    /**
     * Constructor with shortmessage
     *
     * @param shortMessage
     */
    public MidiMessageObject(ShortMessage shortMessage) {
        // With null, all four values stay -1 and no short message is held.
        if (shortMessage == null) return;
        this.setShortMessage(shortMessage);
        this.setMessageData(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), shortMessage.getData2());
    }
    // GET


    public int getCommand() {
        return command;
    }

    public int getChannel() {
        return channel;
    }

    public int getData1() {
        return data1;
    }

    public int getData2() {
        return data2;
    }

    /**
     * Field getter.
     *
     * @return the short message or null
     */
    public ShortMessage getShortMessage() {
        return shortMessage;
    }


    // SET

    public void setData2(int data2) {
        // Changes the result of getUniqueID; a key computed earlier no longer matches this object.
        this.data2 = data2;
    }

    /**
     * Setter for channel and command.
     *
     * @param channel
     * @param command
     */
    public void setMessageData(int channel, int command) {
        this.channel = channel;
        this.command = command;
    }

    /**
     * Setter for three message data.
     *
     * @param channel
     * @param command
     * @param data1
     */
    public void setMessageData(int channel, int command, int data1) {
        this.channel = channel;
        this.command = command;
        this.data1 = data1;
    }

    /**
     * Setter for all four attributes.
     *
     * @param channel
     * @param command
     * @param data1
     * @param data2
     */
    public void setMessageData(int channel, int command, int data1, int data2) {
        this.channel = channel;
        this.command = command;
        this.data1 = data1;
        this.data2 = data2;
    }


    /**
     * Constructs the message unique ID by bitshifting the message data.
     *
     * @return the unique ID
     */
    public int getUniqueID() {
        return getUniqueID(channel, command, data1, data2);
    }

    /**
     * Returns the bitshifted unique ID.
     *
     * @param channel stored in the lowest byte
     * @param command shifted by 8 bits
     * @param data1 shifted by 16 bits
     * @param data2 shifted by 24 bits
     * @return the unique ID
     */
    public static int getUniqueID(int channel, int command,int data1, int data2) {
        // Shifts bind tighter than |. Channel 1, command 176, data1 7 and data2 100 give
        // 0x6407B001. A -1 field sets every bit above its position, so getUniqueID(c, -1, 5, 5)
        // equals getUniqueID(c, -1, -1, -1). Such keys are negative, while an exact ID with data2
        // up to 127 is not.
        return channel | command << 8 | data1 << 16 | data2 << 24;

    }

    /**
     * Stateless.
     * Returns a list of possible uniqueIDs for the short message, starting with only the channel
     * known and ending with the exact ID. Unknown values are -1.
     *
     * @return list of ID keys
     */
    public static ArrayList<Integer> getPossibleUniqueIDs(ShortMessage shortMessage) {
        // The four keys go from least to most specific, with the exact ID last. shortMessage must
        // not be null.
        ArrayList<Integer> possibleUniqueIDs = new ArrayList<Integer>();
        // first with all unknown except channel
        possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), -1, -1, -1));
        possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), shortMessage.getCommand(), -1, -1));
        possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), -1));
        // exact ID as the last of the list
        possibleUniqueIDs.add(getUniqueID(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), shortMessage.getData2()));

        return possibleUniqueIDs;
    }

    /**
     * Setter shortMessage. mutable!!!
     *
     * @param shortMessage
     */
    public void setShortMessage(ShortMessage shortMessage) {
        // A null message is ignored and the previous data stays. Otherwise all four values are
        // overwritten.
        if (shortMessage == null) return;
        this.shortMessage = shortMessage;
        this.setMessageData(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), shortMessage.getData2());
    }
}
