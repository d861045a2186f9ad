package com.solvato.midi;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

/**
 * A MidiStroke is an entity which was produced via MIDI triggered by a
 * controller which is bound to any action.
 */
public class MidiStroke {

    /** The shortMessage. */
    private ShortMessage shortMessage;

    /** The id. */
    private String id = null;

    /** The logger. */
    private transient Logger logger = Logger.getLogger(getClass()
            .getName());

    /** The player id to which the controller is mapped to. */
    private int playerID = -1;

    /** The midi action. */
    private MidiAction action = null;

    /** The time. */
    private transient long time;

    /**
     * Instantiates a new midi stroke.
     */
    public MidiStroke() {
    }

    /**
     * Set the MIDI values. (creates the ShortMessage and the ID )
     *
     * @param channel the channel
     * @param command the command
     * @param data1 the data1
     * @param data2 the data2
     */
    public void setMidiValues(int channel, int command, int data1, int data2) {
        // Replaces any previous message. data1 is masked to 7 bits, e.g. 200 & 0x7F = 72; data2 is
        // not masked, so a value outside 0 to 127 is rejected, logged, and the new message keeps
        // its default content.
        shortMessage = new ShortMessage();
        try {
            shortMessage.setMessage(command, channel, data1 & 0x7F, data2);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        // The ID uses all four values, e.g. channel 0, command 176, data1 7, data2 100 gives
        // "0|176|7|100".
        createID1();
    }

    /**
     * Gets the action.
     *
     * @return the action
     */
    public MidiAction getAction() {
        return action;
    }

    /**
     * Sets the action.
     *
     * @param action the new action
     */
    public void setAction(MidiAction action) {
        this.action = action;
    }

    /**
     * Returns the time. INFO: the time is a transient variable and therefore
     * will only exists while the object exist.
     *
     * @return long
     */
    public long getTime() {
        return time;
    }

    /**
     * Sets the time. (for deltas)
     *
     * @param time the new time
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * creates a MidiStroke for the given ShortMessage
     *
     * @param shortMidiMessage the short midi message
     */
    public MidiStroke(ShortMessage shortMidiMessage) {
        // The ID leaves out data2, so strokes that differ only in data2 share one ID.
        shortMessage = shortMidiMessage;
        createID2();
    }

    /**
     * Creates a MidiStroke with playerID, channel, command and data1
     *
     * @param playerID the player id
     * @param channel the channel
     * @param command the command
     * @param data1 the data1
     */
    public MidiStroke(int playerID, int channel, int command, int data1) {
        this.playerID = playerID;
        shortMessage = new ShortMessage();
        try {
            // data2 is always 0 here and is left out of the ID, e.g. "0|144|60".
            shortMessage.setMessage(command, channel, data1 & 0x7F, 0);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        createID2();
    }

    /**
     * creates a MidiStroke with channel, command and data1
     *
     * @param channel the channel
     * @param command the command
     * @param data1 the data1
     */
    public MidiStroke(int channel, int command, int data1) {
        this(-1, channel, command, data1);
    }

    /**
     * Gets the player id.
     *
     * @return the player id
     */
    public int getPlayerID() {
        return playerID;
    }

    /**
     * Sets the player id.
     *
     * @param playerID the new player id
     */
    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    /**
     * creates a MidiStroke with channel and command
     *
     * @param channel the channel
     * @param command the command
     */
    public MidiStroke(int channel, int command) {
        shortMessage = new ShortMessage();
        try {
            shortMessage.setMessage(command, channel, 0, 0);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        // Only channel and command form the ID, e.g. "0|192"; the player ID stays -1.
        createID3();
    }

    /**
     * transforms a data access object (MidiStrokeDAO) into a MidiStroke.
     *
     * @param midiStrokeDAO the midi stroke dao
     * @return the midi stroke from midi stroke dao
     */
    public static MidiStroke getMidiStrokeFromMidiStrokeDAO(
            MidiInputEntry midiStrokeDAO) {
        if (midiStrokeDAO == null) {
            return null;
        }
        MidiStroke ms;
        // A negative data value selects a shorter ID: data2 < 0 drops data2, and data1 < 0 as well
        // drops data1 too, leaving only channel and command.
        if (midiStrokeDAO.data2 < 0) {
            if (midiStrokeDAO.data1 < 0) {
                ms = new MidiStroke(midiStrokeDAO.channel,
                        midiStrokeDAO.command);
                ms.setPlayerID(midiStrokeDAO.playerID);
            } else {
                ms = new MidiStroke(midiStrokeDAO.playerID,
                        midiStrokeDAO.channel, midiStrokeDAO.command,
                        midiStrokeDAO.data1);
            }
        } else {
            ms = new MidiStroke(midiStrokeDAO.playerID, midiStrokeDAO.channel,
                    midiStrokeDAO.command, midiStrokeDAO.data1, midiStrokeDAO.data2);
        }
        // Set for every branch, since the channel-and-command constructor leaves the player ID at
        // -1.
        ms.setPlayerID(midiStrokeDAO.playerID);
        ms.setAction(midiStrokeDAO.action);
        return ms;

    }

    /**
     * set the [data1] value (will only change the data 1 value and keep the
     * other unchanged)
     *
     * @param data1 the data1
     * @return true in case of success
     */
    public boolean setData1(int data1) {
        boolean succ = false;
        try {
            // Unlike setMidiValues, data1 is not masked; a value outside 0 to 127 makes this
            // return false. The ID is not rebuilt, so it keeps the data1 the stroke was created
            // with.
            shortMessage.setMessage(shortMessage.getCommand(),
                    shortMessage.getChannel(), data1, shortMessage.getData2());
            succ = true;
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }

        return succ;
    }

    /**
     * set the [data2] value (will only change the data 2 value and keep the
     * other unchanged)
     *
     * @param data2 the data2
     * @return true in case of success
     */
    public boolean setData2(int data2) {
        boolean succ = false;
        try {
            // The ID is not rebuilt here either, so it keeps its original values.
            shortMessage.setMessage(shortMessage.getCommand(),
                    shortMessage.getChannel(), shortMessage.getData1(), data2);
            succ = true;
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }

        return succ;
    }

    /**
     * creates a MidiStroke with the given playerID, command, channel, data1 and
     * data2
     *
     * @param playerID the player id
     * @param channel the channel
     * @param command the command
     * @param data1 the data1
     * @param data2 the data2
     */
    public MidiStroke(int playerID, int channel, int command, int data1,
            int data2) {
        this.playerID = playerID;
        shortMessage = new ShortMessage();
        try {
            // Neither data value is masked; an invalid value is logged, the message keeps its
            // default content, and the ID is then built from that.
            shortMessage.setMessage(command, channel, data1, data2);
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        createID1();
    }

    /**
     * Creates [channel|command|data1|data2]
     */
    private void createID1() {
        StringBuffer builder = new StringBuffer();
        builder.append(shortMessage.getChannel());
        builder.append("|");
        builder.append(shortMessage.getCommand());
        builder.append("|");
        builder.append(shortMessage.getData1());
        builder.append("|");
        builder.append(shortMessage.getData2());
        id = builder.toString();
    }

    /**
     * Creates [channel|command|data1]
     */
    private void createID2() {
        StringBuffer builder = new StringBuffer();
        builder.append(shortMessage.getChannel());
        builder.append("|");
        builder.append(shortMessage.getCommand());
        builder.append("|");
        builder.append(shortMessage.getData1());
        id = builder.toString();
    }

    /**
     * Creates [Channel|command]
     */
    private void createID3() {
        StringBuffer builder = new StringBuffer();
        builder.append(shortMessage.getChannel());
        builder.append("|");
        builder.append(shortMessage.getCommand());
        id = builder.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // True only for the same ID, as for the hash code: "0|176" does not equal "0|176|7|100",
        // nor "1|176|7" "11|176|7". Key maps look up the longer and the shorter IDs one by one.
        if (obj instanceof MidiStroke) {
            String otherID = ((MidiStroke) obj).getID();
            if (id == null || otherID == null) {
                return obj == this;
            }
            return otherID.equals(id);
        } else {
            return false;
        }
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public String getID() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // shortMessage is null only for a stroke made with the no-argument constructor before
        // setMidiValues is called.
        if(shortMessage == null){
            return "shortmessage NULL !!! ";
        }
        sb.append("Channel: " + shortMessage.getChannel());
        sb.append(" | ");
        sb.append("Command: " + shortMessage.getCommand());
        sb.append(" | ");
        sb.append("Data1: " + shortMessage.getData1());
        sb.append(" | ");
        sb.append("Data2: " + shortMessage.getData2());
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        try {
            if (id != null) {
                return id.hashCode();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return super.hashCode();
    }

    /**
     * Gets the short message.
     *
     * @return the short message
     */
    public ShortMessage getShortMessage() {
        return shortMessage;
    }

    /**
     * In case of pitchbend it will return the MSB.
     *
     * @return the data2, or -1 if there is no message
     */
    public int getData2() {
        // -1 marks a stroke without a message, since a valid data byte is 0 to 127.
        if (shortMessage != null) {
            return shortMessage.getData2();
        }
        return -1;
    }

    /**
     * In case of pitchbend it will return the LSB.
     *
     * @return the data1, or -1 if there is no message
     */
    public int getData1() {
        if (shortMessage != null) {
            return shortMessage.getData1();
        }
        return -1;
    }

    /**
     * Gets the comand.
     *
     * @return the comand, or -1 if there is no message
     */
    public int getComand() {
        // getCommand drops the channel bits, e.g. status 0xB3 gives 176, matching the MidiCommand
        // types.
        if (shortMessage != null) {
            return shortMessage.getCommand();
        }
        return -1;
    }

}
