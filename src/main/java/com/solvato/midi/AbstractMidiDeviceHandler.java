/*
 * Acts as a MIDI Receiver for one device: it turns each incoming short message into a MidiStroke,
 * finds a mapped action in midiInputMap and runs that action from the subclass's action map.
 * initMidi opens an output device for the same device UMID, obtained from the old controller, so
 * that sendMidiOut can send strokes back to the hardware. Incoming strokes can also be recorded
 * into a list between startRecording and stopRecording. Subclasses supply the action map and the
 * device identity, and must set midiInputMap before any messages arrive.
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

public abstract class AbstractMidiDeviceHandler implements Receiver {

    /**
     * Holds the strokes recorded while recording is on, with room for 10000 entries before the
     * list grows.
     */
    private ArrayList<MidiStroke> midiStrokes = new ArrayList<MidiStroke>(10000);

    protected ActionMap actionMap;
    protected MidiKeymap midiInputMap;
    
    protected String deviceName = "No Device";
    protected String deviceUMID = "no_device";

    protected Logger logger = Logger.getLogger(getClass().getName());
    
    public static final String NO_DEVICE_UMID = "no_device";
    
    protected Receiver receiver;
    protected MidiDevice midiOut;
    
    protected HashMap<String,Long> doubleActions;
    
    public MidiDevice getMidiOut() {
    	return midiOut;
    }
    
    protected void initActionMap() {
    	getActionMap();
    }
    
    public AbstractMidiDeviceHandler() {
        this.logger = Logger.getLogger(getClass().getName());
    }

    public void initMidi() {

        logger.info(String.format("initMidi: deviceUMID:%s", getDeviceUMID()));

        // An output device that is already set is kept; only a missing one is looked up by the
        // device UMID.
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
            // If getReceiver fails with an index error, the receiver keeps its earlier value and
            // the action map is still set up; if opening the device fails, the action map is not
            // set up here.
            try {
                    receiver = midiOut.getReceiver();
            } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                logger.log(Level.INFO, "Failed opening midiOut device", arrayIndexOutOfBoundsException);
            }
            logger.info(String.format("MidiOut-Receiver: %s",receiver));
            initActionMap();
        } catch (MidiUnavailableException e) {
            logger.log(Level.INFO, "Failed opening midiOut device", e);
        }
    }

    public abstract ActionMap getActionMap();

    public abstract String getDeviceName();

    public abstract String getDeviceUMID();
    
    public void setDeviceName(String deviceName) {
    	this.deviceName = deviceName;
    }

    public void setDeviceUMID(String deviceUMID) {
    	this.deviceUMID = deviceUMID;
    }
    
    private boolean record = false;
    
    public void startRecording() {
       // The list is cleared in place, so a list returned earlier by getRecordedMidiStrokes is
       // emptied too.
       midiStrokes.clear();
       record = true;
    }
    public ArrayList<MidiStroke> getRecordedMidiStrokes() {
       // Returns the same list that recording appends to, not a copy.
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
        // Only short messages (channel, command and two data bytes) are handled; any other MIDI
        // message is dropped.
        if (!(message instanceof ShortMessage)) {
            return;
        }
        ShortMessage sm = (ShortMessage) message;

       if(sm.getData1() > 127) {


       }
        MidiStroke ms = new MidiStroke(sm);
        // The stroke used for matching carries the device timestamp, while the recorded copy below
        // is stamped with wall-clock milliseconds.
        ms.setTime(timeStamp);

        if(record) {

            MidiStroke _ms = new MidiStroke(sm);
            _ms.setTime(System.currentTimeMillis());
            _ms.setMidiValues(sm.getChannel(),sm.getCommand(),sm.getData1(), sm.getData2());

            midiStrokes.add(_ms);
        }
        MidiAction actionKey = null;
        // The lookup tries four times, from the most specific key to the least specific. It first
        // uses the full stroke, then channel, command, data1 and data2, then channel, command and
        // data1, and finally only channel and command. For example, a note on channel 0 with data1
        // 36 and data2 100 that is mapped only by (0, NOTE_ON, 36) is matched at the third step.
        MidiStroke midiStroke = midiInputMap.getMidiStroke(ms);
        if (midiStroke != null) {
            actionKey = midiStroke.getAction();
        }
        /**
         * find action by a midistroke built from
         * channel, command, data1 and data2 only
         */

        if (actionKey == null) {
            MidiStroke ms2 = new MidiStroke();
            ms2.setMidiValues(sm.getChannel(), sm.getCommand(), sm.getData1(), sm.getData2());
            midiStroke = midiInputMap.getMidiStroke(ms2);
            if (midiStroke != null) {
                actionKey = midiStroke.getAction();
            }
        }
        /**
         * find action by channel, command and data1 only
         */

        if (actionKey == null) {

            MidiStroke ms2 = new MidiStroke(sm.getChannel(), sm.getCommand(), sm.getData1());
            midiStroke = midiInputMap.getMidiStroke(ms2);
            if (midiStroke != null) {
                actionKey = midiStroke.getAction();
            }
        }
        /**
         * find action only by channel and command 
         */
        if (actionKey == null) {
            MidiStroke ms2 = new MidiStroke(sm.getChannel(), sm.getCommand());
            midiStroke = midiInputMap.getMidiStroke(ms2);
            if (midiStroke != null) {
                actionKey = midiStroke.getAction();
            }
        }
        
        
         
        
        /**
         * now: do the action!
         */        
        if (actionKey != null) {
            Action action = getActionMap().get(actionKey);
            try {

                if (action != null) {
                    
                	// A MidiStrokeAction receives the incoming stroke and the player ID of the
                	// mapping that matched; any other Action is fired with a null event.
                	if(action instanceof MidiStrokeAction) {
                		((MidiStrokeAction) action).actOnStroke(ms, midiStroke.getPlayerID());
                	} else {
                        action.actionPerformed(null);
                	}
                    
                }
                
            } catch (Exception e1) {
                // Exceptions from actions are logged here and do not leave send.
                logger.log(Level.WARNING, "", e1);
            }
        }
    }

    @Override
    public void close() {
        logger.info("Close "+getDeviceName()+"receiver");
        // The output receiver is closed before the output device itself.
        if(receiver!=null) {
            receiver.close();
        }
        if(midiOut!=null) {
        	midiOut.close();
        }
    }

    protected synchronized void sendMidiOut(final MidiStroke midiStroke) {
        // Sends nothing when there is no output receiver, when the old controller has been cleaned
        // up or when the stroke is null; a timestamp of -1 means no timestamp in Java Sound, and
        // send errors are only logged.
        if (receiver != null && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {
        	try {
        		receiver.send(midiStroke.getShortMessage(),-1);
        	} catch(Exception e) {
        		logger.log(Level.WARNING,"",e);
        	}
        }
    }

    public void setMidiStrokeMap(HashMap<MidiStroke,MidiStroke> map) {
        // Ignored if either the input map or the new map is null.
        if(midiInputMap!=null&&map!=null) {
            midiInputMap.setMap(map);
        }
    }

    public MidiKeymap getMidiInputMap() {
        return midiInputMap;
    }
    
}
