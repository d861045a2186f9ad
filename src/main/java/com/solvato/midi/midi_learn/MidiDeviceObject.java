/*
 * Pairs an optional MIDI input device and an optional MIDI output device with one MidiMap, and
 * turns application state into controller LED messages. Loading a map hands it to both devices and
 * runs the map's script with cmd "start"; closing runs it with "stop", then switches LEDs off and
 * closes the devices on a helper thread. Requests to light a control arrive through
 * sendMessageOut. They are matched by id and player against the output list of the output device's
 * map. Depending on their type, they are then sent directly, resolved through the user condition
 * state, or compared with the current UI or LED map state. Every path ends in sendShortMessage,
 * which writes to the output device's receiver.
 */
package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.MidiScriptBridge;
import com.solvato.midi.midi_learn.messages.ConditionChangeOutputMessage;
import com.solvato.midi.midi_learn.messages.ConditionalOutputMessage;
import com.solvato.midi.midi_learn.messages.MessageState;
import com.solvato.midi.midi_learn.messages.MidiMessageObject;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.options.control.MidiMapping;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

/**
 * Registered with LEDComponentsListenersManager in useMidiDevice and removed again in
 * closeMidiDevice, so sendMessageOut calls only reach this object between those two calls.
 */
public class MidiDeviceObject implements UserConditionsListeners_AC {
    /**
     * Either device may be null, for an input-only or output-only controller; every method here
     * checks before use.
     */
    MidiInputDevice midiInputDevice;
    MidiOutputDevice midiOutputDevice;

    private URL midiMapFile;
    /**
     * Holds the map whose script is run; output lookups read the output device's own map instead,
     * which setMidiMap keeps the same as this one.
     */
    private MidiMap midiMap;
    private MidiMapping midiMapping;
    private SystemPreferences prefs = SystemPreferences.getInstance();
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Only the input device gets a back-reference, which its send method hands to ScriptAction
     * instances so scripts can reach this object.
     */
    public MidiDeviceObject(MidiInputDevice midiInputDevice,MidiOutputDevice midiOutputDevice) {
        this.midiInputDevice =midiInputDevice;
        this.midiOutputDevice = midiOutputDevice;

        if(midiInputDevice!=null) {
            midiInputDevice.setMidiDeviceObject(this);//set this object reference into midiInputDevice

        }

    }
    
    /**
     * The listener is registered before the devices are opened. The result reflects only the input
     * device: with no input device it is false even when an output device was put to use.
     */
    public boolean useMidiDevice(){
        LEDComponentsListenersManager.getInstance().addUMActionMessageOutListener(this);
        if(SolvaTo_GUI.instance != null) {
           // The returned manager is discarded; the call only obtains the singleton, and only when
           // a GUI instance exists.
           LEDComponentsManager.getInstance();
        }

        boolean succ = false;
        if (midiOutputDevice != null) {
            midiOutputDevice.useInputDevice();
            // Runs after the output device is in use, so the startup LED messages have a receiver
            // to go to. If no map is set yet, nothing is sent.
            setLEDStateOnStartup();
            // Fires event 40 once per deck, first for the active player A and then for B, with
            // that player's ID as the payload.
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(40, Integer.valueOf(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID())));
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(40, Integer.valueOf(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID())));
        }

        if (midiInputDevice != null) {
            // The input device opens on its own thread and this call waits up to 10 seconds for
            // it.
            succ = midiInputDevice.useOutputDevice();
        }
        return succ;

    }

    /**
     * Sets the LED state on startup.
     */
    private void setLEDStateOnStartup() {
        //get the Midi OUT List from the midi map.
        if (this.midiOutputDevice==null)
            return;
        List<SimpleOutputMessage> midiOutputList=null;
        try{
            // A missing map makes this chain throw; that case is only logged at FINE and treated
            // like an empty list.
            midiOutputList=midiOutputDevice.getMidiMap().getMidiOutputList();
        }catch(Exception e){
            logger.log(Level.FINE,"MidiOutputArraylist is Null");

        }
        if(midiOutputList==null)
            return;

        // Condition-change entries are resolved by id, so the message matching the current user
        // condition is chosen. Every other entry is sent only if it agrees with the current
        // component or LED state.
        for (SimpleOutputMessage message : midiOutputList) {

            //check if condition states
            if (message instanceof ConditionChangeOutputMessage) {
                sendMidiMessage(message.getId(),message.getPlayerID());


            } else {
                updateComponentState(message,message.getPlayerID());
            }
        }
    }

    /**
     * Close midi device.
     */
    public void closeMidiDevice() {

        // The "stop" script runs on the calling thread, before the listener is removed and before
        // any device is closed.
        if (midiMap != null)
            if (midiMap.getScript() != null)
                executeMidiScript("stop");

        LEDComponentsListenersManager.getInstance().removeUMActionMessageOutListener(this);

        // need threaded closing of devices to work around problems with
        // non-responsive device
        Thread t = new Thread() {
            @Override
            public void run() {
                if (midiOutputDevice != null) {
                    // LEDs are switched off only while the output device is still open, and always
                    // before it is closed.
                    if (midiOutputDevice.getDevice() != null)
                        if (midiOutputDevice.getDevice().isOpen())
                            turnAllLEDsOff();
                    midiOutputDevice.close();
                }
                if (midiInputDevice != null)
                    midiInputDevice.close();
            }
        };
        // Waits at most 4 seconds. If a device hangs, this method returns anyway while the closing
        // thread keeps running, so the devices may still be open afterwards.
        t.start();
        try {
            t.join(4000);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }

    }

    /**
     * Sends every output message whose isOn flag is false, that is, the off variant of each mapped
     * LED.
     */
    void turnAllLEDsOff() {
        if (midiOutputDevice == null || midiOutputDevice.getMidiMap() == null || midiOutputDevice.getMidiMap().getMidiOutputList() == null)
            return;
        List<SimpleOutputMessage> midiOutputList;
        // Also needs a receiver, because the messages are sent straight to the output device.
        if ((midiOutputList = midiOutputDevice.getMidiMap().getMidiOutputList()) == null || midiOutputDevice == null || midiOutputDevice.getReceiver() == null)
            return;

        for (SimpleOutputMessage message : midiOutputList) {
            if (!message.isOn()) {
                // send mess out
                sendMidiMessage(message.getMidiMessage());
            }
        }
    }

    public MidiInputDevice getMidiInputDevice() {
        return midiInputDevice;
    }

    public MidiOutputDevice getMidiOutputDevice() {
        return midiOutputDevice;
    }

    /**
     * @return the midiMapping
     */
    public MidiMapping getMidiMapping() {
        return midiMapping;
    }


    /**
     * The mapping and URL are stored before the load, so they stay set even if it fails. On
     * failure both devices get a null map and the exception is rethrown; on success the result is
     * always true.
     */
    public boolean loadMidiMapFile(MidiMapping midiMapping) throws MidiMapException {
        this.midiMapping = midiMapping;
        this.midiMapFile = midiMapping.getURL();
        try {
            MidiMap midiMap = MidiMap.load(this.midiMapFile);
            logger.info("Loading MidiMap " + midiMapFile);
            setMidiMap(midiMap);
        } catch (MidiMapException e) {
            setMidiMap(null);
            throw e;
        }
        return true;
    }

    /**
     * Replacing a map runs the new map's "start" script but does not run "stop" for the previous
     * one.
     */
    public void setMidiMap(MidiMap midiMap) {
        this.midiMap = midiMap;
        if (midiInputDevice != null)
            midiInputDevice.setMidiMap(midiMap);
        if (midiOutputDevice != null)
            midiOutputDevice.setMidiMap(midiMap);
        // execute specific midi script
        if (midiMap != null)
            if (midiMap.getScript() != null)
                executeMidiScript("start");
    }

    /**
     * A new engine is built for every call, so nothing defined by the "start" run is still there
     * in the "stop" run. The script sees three bindings: midiAPI, this object as midiDeviceObject,
     * and cmd. A ScriptException is logged and the method returns null.
     */
    private Object executeMidiScript(String cmd) {
        Object result = null;
        ScriptEngineManager factory = new ScriptEngineManager();
        // create JavaScript engine
        ScriptEngine engine = factory.getEngineByName("javascript");
        Bindings bindings = null;
        bindings = engine.getBindings(ScriptContext.ENGINE_SCOPE);
        bindings.put("midiAPI", new MidiScriptBridge());
        bindings.put("midiDeviceObject", this);
        bindings.put("cmd", cmd);
        try {
            // Callers have already checked that midiMap and its script are non-null.
            result = engine.eval(midiMap.getScript(), bindings);
            logger.info("MidiScript executed: " + result);
        } catch (ScriptException e) {
            logger.log(Level.WARNING, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Update component state.
     *
     * @param simpleOutputMessage the midi message
     * @param playerID            the player id
     */
    private void updateComponentState(SimpleOutputMessage simpleOutputMessage, int playerID) {
        // The UI component is looked up by the message id in the LED component map of the given
        // player.
        LEDComponentMap ledComponentMap = LEDComponentsManager.getInstance().getLedComponentMap(playerID);
        ObservableUIComponent_IF uiComponent = ledComponentMap.getLedComponentMap().get(simpleOutputMessage.getId());
        boolean on = false;
        // Each prefix check only counts when the id starts with that prefix, because && skips the
        // lookup otherwise. For example, id "sp_beattick_…" with the beat currently on gives on =
        // true; cue point availability is checked for every id.
        if (uiComponent == null) {					// no UI component: derive the state from the LED component map
            ledComponentMap = LEDComponentsManager.getInstance().getLedComponentMap(playerID);
            on = ledComponentMap.isCuePointAvailable(simpleOutputMessage.getId());
            on |= (simpleOutputMessage.getId().startsWith("sp_beattick_") &&
                    ledComponentMap.getBeatOnOff(simpleOutputMessage.getId()));
            on |= (simpleOutputMessage.getId().startsWith("sp_songend_") &&
                    ledComponentMap.getLEDRing_Song_end_OnOff(simpleOutputMessage.getId()));
            on |= (simpleOutputMessage.getId().startsWith("sp_jogwheel_ledring_") &&
                    ledComponentMap.getPlatternLEDRingBeatOnOff(simpleOutputMessage.getId()));
            on |= (simpleOutputMessage.getId().startsWith("sp_display_") &&
                    ledComponentMap.getDisplay_OutputMessages(simpleOutputMessage));
            on |= (simpleOutputMessage.getId().startsWith("sp_cueplay_flasching_") &&
                    ledComponentMap.getCueplay_Blink(simpleOutputMessage));
            //Looprange
            on |= (simpleOutputMessage.getId().startsWith("sp_looprange_") &&
                    ledComponentMap.getLoopRangeOnOff(simpleOutputMessage.getId(), playerID));

            // Only a message whose isOn flag equals the derived state is sent. Of an id mapped as
            // both an on and an off message, exactly the one matching the state goes out.
            if (on == simpleOutputMessage.isOn()) {  // send the message matching the current state
                sendMidiMessage(simpleOutputMessage.getMidiMessage());
            }
            return;
        }
        // Component types other than these two leave on false, so only their off messages can
        // match.
        if (uiComponent instanceof UMToggleButton) {
            on = ((UMToggleButton) uiComponent).isSelected();
        } else if (uiComponent instanceof UMButton) {

            on = ((UMButton) uiComponent).isSelected();
        }

        if (on == simpleOutputMessage.isOn()) {
            executeSimpleOutputMessage(simpleOutputMessage); 
        }

    }


    // look if messageOutId is connected to a conditionChangeOutputMessage contained in midiMap
    // execute the appropriate actions then
    @Override
    public void sendMessageOut(String messageOutId, int playerID) {
        // Entry point for the LED listener manager; the id and player are resolved against the
        // output map below.
        sendMidiMessage(messageOutId, playerID);
    }

    /**
     * Send midi message via Device.
     *
     * @param messageOutId the message id
     * @param playerID     the Player ID
     */
    private void sendMidiMessage(String messageOutId, int playerID) {
        logger.log(Level.FINE, "messageOutId: " + messageOutId);
        // Candidates are chosen by isMessageIDEqual. Condition-change candidates are always
        // executed, while plain messages also need an exact id match before they are sent.
        List<SimpleOutputMessage> possibleOutputMessagesByID = getPossibleOutputMessagesByID(messageOutId, playerID);
        for (SimpleOutputMessage message : possibleOutputMessagesByID) {
            if (message instanceof ConditionChangeOutputMessage) {

                executeConditionChangeOutputMessage(messageOutId, (ConditionChangeOutputMessage) message, playerID);

            } else if (message.getId().equals(messageOutId)) {
                executeSimpleOutputMessage(message);
                logger.log(Level.FINE, "DATA 1: " + String.valueOf(message.getMidiMessage().getData1()));
                logger.log(Level.FINE, "DATA 2: " + String.valueOf(message.getMidiMessage().getData2()));
            }
        }
    }


    /**
     * Gets the possible output messages by id.
     *
     * @param messageOutId the message id
     * @param playerID     the player id
     * @return the possible output messages by id
     */
    private List<SimpleOutputMessage> getPossibleOutputMessagesByID(String messageOutId, int playerID) {
        // Returns an empty list, never null, when there is no output device, map or output list,
        // so callers can iterate without checks.
        List<SimpleOutputMessage> list = new ArrayList<SimpleOutputMessage>();
        if (midiOutputDevice == null || midiOutputDevice.getMidiMap() == null || midiOutputDevice.getMidiMap().getMidiOutputList() == null)
            return list;
        List<SimpleOutputMessage> midiOutputList = midiOutputDevice.getMidiMap().getMidiOutputList();
        for (SimpleOutputMessage message : midiOutputList) {

            if ((message.isMessageIDEqual(messageOutId, playerID))) {
                list.add(message);
            }
        }
        return list;
    }


    /**
     * Execute UM action message out.
     *
     * @param messageOutId
     * @param conditionChangeOutputMessage
     * @param playerID
     */
    private void executeConditionChangeOutputMessage(String messageOutId, ConditionChangeOutputMessage conditionChangeOutputMessage, int playerID) {
        // The active condition is read from SystemPreferences for this message id and player. Only
        // the first MessageState with that state number is used. For example, with states 1, 2 and
        // 3 and an active condition of 2, only state 2's messages go out.
        int activeCondition = prefs.getUserConditionState(conditionChangeOutputMessage.getId(), playerID);
        List<MessageState> messageStateList;
        if ((messageStateList = conditionChangeOutputMessage.getMessageStateList()) != null) {
            for (MessageState messageState : messageStateList) {
                if (messageState.getStateNumber() == activeCondition) {
                    // controller must be send depending on the active message state
                    if (messageState.getConditionalOutputMessageList().size() > 0) {
                        List<SimpleOutputMessage> simpleOutputMessages = messageState.getConditionalOutputMessageList();
                        for (SimpleOutputMessage conditionalOutputMessage : simpleOutputMessages) {
                            if (conditionalOutputMessage instanceof ConditionChangeOutputMessage) {
                                executeConditionChangeOutputMessage(conditionalOutputMessage.getId(), (ConditionChangeOutputMessage) conditionalOutputMessage, playerID);
                            } else if (conditionalOutputMessage instanceof SimpleOutputMessage) {
                                // Plain conditional messages of the active state are sent
                                // directly, without comparing them to the component state.
                                sendMidiMessage(conditionalOutputMessage.getMidiMessage());
                            } else {
                                updateComponentState(conditionalOutputMessage, playerID);
                            }
                        }

                    }
                    //midi controller stack from midimap
                    List<MidiMessageObject> messages = messageState.getMessageList();
                    // The state's raw MIDI messages are sent after its conditional output
                    // messages.
                    for (MidiMessageObject message : messages) {
                        sendMidiMessage(message);
                    }
                    break;
                }
            }
        }
        List<SimpleOutputMessage> outputMessageList;
        // Runs whether or not a state matched: each nested message in every
        // ConditionalOutputMessage is re-checked against the current component state.
        if ((outputMessageList = conditionChangeOutputMessage.getConditionalOutputMessageList()) != null) {
            for (SimpleOutputMessage message : outputMessageList) {
                if (message instanceof ConditionalOutputMessage) {
                    ConditionalOutputMessage conditionalOutputMessage = (ConditionalOutputMessage) message;
                    if (conditionalOutputMessage.getSimpleOutputMessageList() != null) {
                        for (SimpleOutputMessage simpleOutputMessageInCondition : conditionalOutputMessage.getSimpleOutputMessageList()) {
                            if (simpleOutputMessageInCondition instanceof ConditionChangeOutputMessage) {
                                // Nested condition messages are handed the original messageOutId,
                                // not their own id as in the state branch above.
                                executeConditionChangeOutputMessage(messageOutId, (ConditionChangeOutputMessage) simpleOutputMessageInCondition, playerID);
                            } else {
                                updateComponentState(simpleOutputMessageInCondition, playerID);

                            }
                        }
                    }
                }
            }
        }


    }


    /**
     * Send a MIDI message if it is a simple output message
     *
     * @param simpleOutputMessage the simple output message
     */
    private void executeSimpleOutputMessage(SimpleOutputMessage simpleOutputMessage) {
        // A null message is ignored, so lookups that find nothing need no check.
        if (simpleOutputMessage != null) {
            sendMidiMessage(simpleOutputMessage.getMidiMessage());
        }
    }

    private void sendMidiMessage(MidiMessageObject midiMessageObject) {
        if (midiMessageObject == null)
            return;
        ShortMessage sm = new ShortMessage();
        try {
            // ShortMessage.setMessage expects a command status byte, a channel from 0 to 15 and
            // data bytes from 0 to 127, and throws InvalidMidiDataException for values out of
            // range.
            sm.setMessage(midiMessageObject.getCommand(), midiMessageObject.getChannel(), midiMessageObject.getData1(), midiMessageObject.getData2());
        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        sendShortMessage(sm);
    }


    /**
     * Sends raw Midi message to initialized midi device.
     *
     * @param sm        the short Midi message
     * @param timestamp the timestamp
     */
    public void sendShortMessage(ShortMessage sm, long timestamp) {
        // Without an output device or receiver the message is only logged and dropped.
        if (midiOutputDevice == null || midiOutputDevice.getReceiver() == null) {
            logger.info("No midiOutputDevice available...");
            return;
        }
        try {
            logger.log(Level.FINE, "sm = " + sm.getChannel() + " " +
                    sm.getCommand() + " " + sm.getData1() + " " + sm.getData2());
            midiOutputDevice.getReceiver().send(sm, timestamp);
        } catch (Exception e) {
            // Send failures are printed and not rethrown, so one failing message does not stop a
            // loop that sends many.
            e.printStackTrace();
        }
    }

    /**
     * Sends raw Midi message to initialized midi device.
     *
     * @param sm The short Midi message
     */
    public void sendShortMessage(ShortMessage sm) {
        try {
            // A timestamp of -1 tells the javax.sound.midi Receiver that no timestamp is given.
            sendShortMessage(sm, -1);
        } catch (Exception e) {
            logger.warning(e.getMessage());
        }
    }

    /**
     * Public raw send, also callable from the map script through the midiDeviceObject binding.
     */
    public void sendMessage(int command, int channel, int data1, int data2) {
        ShortMessage sm = new ShortMessage();
        try {
            sm.setMessage(command, channel, data1, data2);
        } catch (InvalidMidiDataException e) {
            logger.warning(e.getMessage());
        }
        sendShortMessage(sm);
    }

    @Override
    public String toString() {
        // With no output device or no name, two spaces are returned, so an input-only device shows
        // as blank.
        String vendor = "  ";
        if (getMidiOutputDevice() != null)
            if (getMidiOutputDevice().getName() != null) {
                vendor = getMidiOutputDevice().getName();
            }
        return vendor;

    }

}
