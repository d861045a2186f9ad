/*
 * Base for MIDI input handlers. send turns each incoming short message into a stroke, records it
 * if recording is on, looks up a matching mapped stroke in midiInputMap, and runs the action that
 * subclasses bind to it in getActionMap. initMidi opens the matching output device so that
 * sendMidiOut can push feedback messages, and close releases both. midiInputMap must be assigned
 * before messages arrive, because send dereferences it unconditionally.
 */
package com.solvato.midi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.ActionMap;

public abstract class AbstractMidiReceiver implements Receiver {

    protected ActionMap actionMap;
    protected MidiInputMap midiInputMap;
    protected String deviceName = "No Device";
    protected String deviceUMID = "no_device";
    protected Logger logger = Logger.getLogger(getClass().getName());
    protected Receiver receiver;
    protected MidiDevice midiOut;
    protected HashMap<String, Long> doubleActions;
    /**
     * Recording buffer that startRecording clears and reuses; getRecordedMidiStrokes returns this
     * same live list.
     */
    private ArrayList<MidiStroke> midiStrokes = new ArrayList<MidiStroke>(10000);
    private boolean record = false;

    public static final String NO_DEVICE_UMID = "no_device";

	public MidiDevice getMidiOut() {
		return midiOut;
	}
    
    protected void initActionMap() {
        getActionMap();
    }

    public AbstractMidiReceiver() {
        logger = Logger.getLogger(this.getClass().getName());
    }

    /**
     * An output device set beforehand is kept; otherwise it is looked up by UMID. Without one,
     * initMidi returns before initActionMap, so the action map is not built here.
     */
    public void initMidi() {
        logger.info(String.format("initMidi: deviceUMID:%s", getDeviceUMID()));
        if (midiOut == null) {
        	midiOut = MidiControllerOldWay.getInstance().getMidiOutDeviceByDeviceUMID(getDeviceUMID());
        }
		if (midiOut == null) {
			logger.info("No midiOut found!");
			return;
		}
		try {
			logger.info(String.format("Opening MidiOut %s", midiOut));
			midiOut.open();
			try {
				receiver = midiOut.getReceiver();
			} catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
				logger.log(Level.INFO, "Failed opening midiOut device", arrayIndexOutOfBoundsException);
			}
			logger.info(String.format("MidiOut-Receiver: %s", receiver));
			initActionMap();
		} catch (MidiUnavailableException e) {
			logger.log(Level.INFO, "Failed opening midiOut device", e);
		}
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceUMID(String deviceUMID) {
    	this.deviceUMID = deviceUMID;
    }

    public void startRecording() {
        this.midiStrokes.clear();
        record = true;
    }

    public ArrayList<MidiStroke> getRecordedMidiStrokes() {
        return midiStrokes;
    }

    public void stopRecording() {
        record = false;
    }

    public void setRecordedMidiStrokes(ArrayList<MidiStroke> midiStrokes) {
        this.midiStrokes = midiStrokes;
    }

    @Override
	public void send(MidiMessage message, long timeStamp) {
    	if (!(message instanceof ShortMessage)){
    		return;
    	}

        ShortMessage sm = (ShortMessage)message;
        if (sm.getData1() > 127)
        	{}

        // don't react on midi clock
        if ((sm.getCommand() == 240) && (sm.getChannel() == 8) && (sm.getData2() == 0) && (sm.getData1() == 0)) {
            return;
        }

        MidiStroke ms = new MidiStroke(sm);
        ms.setTime(timeStamp);

        if (record) {
            // Recorded copies carry wall-clock milliseconds instead of the device timestamp given
            // to ms.
            MidiStroke _ms = new MidiStroke(sm);
            _ms.setTime(System.currentTimeMillis());
            _ms.setMidiValues(sm.getChannel(), sm.getCommand(), sm.getData1(), sm.getData2());
            midiStrokes.add(_ms);
        }

        // look up the stroke from the most to the least specific match
        MidiAction actionKey2 = null;
        MidiStroke midiStroke = midiInputMap.getMidiStroke(ms);
        if (midiStroke != null) {
        	actionKey2 = midiStroke.getAction();
        }
        // Each fallback key uses fewer message fields: first all four values without a timestamp,
        // then channel, command and data1, then channel and command only. The first lookup that
        // yields an action wins, and midiStroke keeps that match for its player ID.
        if (actionKey2 == null) {
            MidiStroke ms2 = new MidiStroke();
            ms2.setMidiValues(sm.getChannel(), sm.getCommand(), sm.getData1(), sm.getData2());
            midiStroke = midiInputMap.getMidiStroke(ms2);
            if (midiStroke != null) {
            	actionKey2 = midiStroke.getAction();
            }
        }
        if (actionKey2 == null) {
            MidiStroke ms2 = new MidiStroke(sm.getChannel(), sm.getCommand(), sm.getData1());
            midiStroke = midiInputMap.getMidiStroke(ms2);
            if (midiStroke != null) {
            	actionKey2 = midiStroke.getAction();
            }
        }
        if (actionKey2 == null) {
            MidiStroke ms2 = new MidiStroke(sm.getChannel(), sm.getCommand());
            midiStroke = midiInputMap.getMidiStroke(ms2);
            if (midiStroke != null) {
            	actionKey2 = midiStroke.getAction();
            }
        }
        if (actionKey2 != null) {
            Action action = getActionMap().get(actionKey2);
            try {
                if (action != null) {
                	if (action instanceof MidiStrokeAction) {
                		((MidiStrokeAction)action).actOnStroke(ms, midiStroke.getPlayerID());
                	} else {
                		action.actionPerformed(null);
                	}
                }
            } catch (Exception e1) {
                logger.log(Level.WARNING, "", e1);
            }
        }
	}


    @Override
    public void close() {
        logger.info("Close " + getDeviceName() + "receiver");
        if (receiver != null) receiver.close();
        if (midiOut != null) midiOut.close();
    }

    public abstract ActionMap getActionMap();

    public abstract String getDeviceName();

	public abstract String getDeviceUMID();

    /**
     * Synchronized so feedback sends from several threads reach the receiver one at a time; the -1
     * timestamp is Java Sound's value for an unstamped message.
     */
    synchronized protected void sendMidiOut(MidiStroke midiStroke) {
        if ((receiver == null) || MidiControllerOldWay.isCleanUped() || (midiStroke == null)) {
            return;
        }
        try {
            receiver.send(midiStroke.getShortMessage(), -1);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Replaces the lookup map used by send; the call is ignored when no input map exists yet or
     * when map is null.
     */
    public void setMidiStrokeMap(HashMap<MidiStroke, MidiStroke> map) {
        if (midiInputMap != null && map != null) {
            midiInputMap.setMap(map);
        }
    }

    public MidiInputMap getMidiInputMap() {
        return midiInputMap;
    }
}
