/*
 * Connects a MIDI input device and a MIDI output device to one shared MidiMap and sends the map's
 * output messages to the controller, for example to drive its LEDs. loadMidiMapFile loads the map,
 * and setMidiMap passes it to both devices and runs the map's script with "start". useMidiDevice
 * registers this object as an output listener, opens the output side, sends the startup states and
 * then connects the input side. After that, sendMessageOut resolves an output id into
 * MidiMessageObjects, turns them into ShortMessages and sends them to the output receiver.
 * closeMidiDevice runs the script with "stop", unregisters the listener, switches the LEDs off and
 * closes both devices.
 */
package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableUIComponent;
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
import java.util.Iterator;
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
 *
 * A MidiDeviceObject is a container for MIDI devices holding references to a
 * MidiMap, MidiInputDevice and MidiOutputDevice.
 *
 */
public class MidiDeviceObject implements UserConditionsListeners_AC {

	/**
	 * Either device may be null; every method that uses one checks it first.
	 */
	private MidiInputDevice midiInputDevice;
	private MidiOutputDevice midiOutputDevice;
	/**
	 * Set only by loadMidiMapFile, from the URL of the mapping passed in.
	 */
	private URL midiMapFile;
	/**
	 * Gives the active condition number per output id and player, which selects the MessageState
	 * in executeConditionChangeOutputMessage.
	 */
	private SystemPreferences prefs = SystemPreferences.getInstance();

	private Logger logger = Logger.getLogger(this.getClass().getName());

	// Holds the MidiMap.
	private MidiMap midiMap;

	// Holds a midiMapping that has been used to load the MidiMap.
	private MidiMapping midiMapping;

	/**
	 * The input device gets a reference back to this object, which it later hands to ScriptAction
	 * instances.
	 */
	public MidiDeviceObject(MidiInputDevice midiInputDevice, MidiOutputDevice midiOutputDevice) {
		this.midiInputDevice = midiInputDevice;
		this.midiOutputDevice = midiOutputDevice;
		/*
		 * A MidiDeviceObject holds a MidiInputDevice object and the
		 * MidiInputDevice object of the MidiDeviceObject is set.
		 */
		if (midiInputDevice != null) {
			this.midiInputDevice.setMidiDeviceObject(this);
		}
	}

	/**
	 * Using a Midi device means that in and out should be registered
	 */
	public boolean useMidiDevice() {
		// Registration is undone only in closeMidiDevice, so each successful use should be paired
		// with a close.
		LEDComponentsListenersManager.getInstance().addUMActionMessageOutListener(this);
		// The result is ignored; the call only makes sure the LED component manager exists while a
		// GUI instance is present.
		if (SolvaTo_GUI.instance != null) {
			LEDComponentsManager.getInstance();
		}

		boolean succ = false;

		// The output side is prepared first, so startup states and the two player events go out
		// before input messages can arrive.
		if (midiOutputDevice != null) {
			midiOutputDevice.useInputDevice();

			setLEDStateOnStartup();
			// One event is fired for the active player A and then one for player B, each carrying
			// that player's ID.
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(40, MultiSoundPlayerManager
					.getInstance().getActiveMultiSoundPlayerA().getPlayerID()));

			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(40, MultiSoundPlayerManager
					.getInstance().getActiveMultiSoundPlayerB().getPlayerID()));
		}

		if (midiInputDevice != null) {
			// The return value reflects only the input side, so without an input device this
			// returns false even if output was set up.
			succ = midiInputDevice.useOutputDevice();
		}

		return succ;
	}

	/**
	 * Sends the initial state of all output messages of the map.
	 */
	private void setLEDStateOnStartup() {
		if (midiOutputDevice == null) {
			return;
		}
		ArrayList<SimpleOutputMessage> midiOutputList = null;
		try {
			// Any exception here, such as a missing map, is logged at FINE and treated like an
			// empty list.
			midiOutputList = midiOutputDevice.getMidiMap().getMidiOutputList();
		} catch (Exception e) {
			logger.log(Level.FINE, "MidiOutputArraylist is Null");
		}

		if (midiOutputList == null) {
			return;
		}

		for (SimpleOutputMessage mmo_out : midiOutputList) {

			// Condition-change messages are resolved by id through the stored user condition.
			// Every other message is compared with the current UI or LED state.
			if (mmo_out instanceof ConditionChangeOutputMessage) {
				sendMidiMessage(mmo_out.getId(), mmo_out.getPlayerID());
			} else
				updateComponentState(mmo_out, mmo_out.getPlayerID());
		}
	}

	/**
	 * This closes the Device only.
	 */
	public void closeMidiDevice() {
		/*
		 * If the MidiMap has a script, it is run with the "stop" command.
		 */
		if (midiMap != null && midiMap.getScript() != null) {
			executeMidiScript("stop");
		}

		LEDComponentsListenersManager.getInstance().removeUMActionMessageOutListener(this);

		// Closing runs on its own thread and the join below waits at most 4000 ms. If a device
		// hangs, this method returns while that thread keeps running.
		Thread t = new Thread() {
			@Override
			public void run() {
				if (midiOutputDevice != null) {
					if (midiOutputDevice.getDevice() != null && midiOutputDevice.getDevice().isOpen()) {

						// LEDs are switched off only while the device is still open, and before it
						// is closed.
						turnAllLEDsOff();
					}

					midiOutputDevice.close();
				}
				if (midiInputDevice != null) {
					midiInputDevice.close();
				}
			}
		};

		t.start();
		try {
			/*
			 * Wait at most 4 seconds for the devices to close.
			 */
			t.join(4000);
		} catch (InterruptedException e) {
			// If interrupted, the method stops waiting and returns; the closing thread continues
			// on its own.
			logger.log(Level.WARNING, "", e);
		}
	}

	// turn all LEDs off
	private void turnAllLEDsOff() {

		if (midiOutputDevice == null || midiOutputDevice.getMidiMap() == null
				|| midiOutputDevice.getMidiMap().getMidiOutputList() == null) {
			return;
		}

		ArrayList<SimpleOutputMessage> midiOutputList = midiOutputDevice.getMidiMap().getMidiOutputList();

		if (midiOutputList == null || midiOutputDevice == null || midiOutputDevice.getReceiver() == null) {
			return;
		}

		for (SimpleOutputMessage mmo_out : midiOutputList) {
			// Messages flagged as not "on" are the off variants, so sending each one switches its
			// LED off.
			if (mmo_out.isOn() == false) {
				sendMidiMessage(mmo_out.getMidiMessage());
			}
		}
	}

	public MidiInputDevice getMidiInputDevice() {
		return midiInputDevice;
	}

	public MidiOutputDevice getMidiOutputDevice() {
		return midiOutputDevice;
	}

	public MidiMapping getMidiMapping() {
		return midiMapping;
	}

	/**
	 * This will load the current mapping file.
	 * 
	 * @return true if loading the mapping was successful.
	 * @throws MidiMapException if the mapping could not be loaded
	 */
	public boolean loadMidiMapFile(MidiMapping midiMapping) throws MidiMapException {
		// The mapping is stored even if loading fails, so getMidiMapping still returns it
		// afterwards.
		this.midiMapping = midiMapping;
		midiMapFile = midiMapping.getURL();

		MidiMap midiMap = null;
		try {
			midiMap = MidiMap.load(midiMapFile);
			logger.info("Loading MidiMap " + midiMapFile);
			setMidiMap(midiMap);
			return true;
		} catch (MidiMapException e) {
			// On failure, the previously loaded map is cleared from this object and from both
			// devices before the exception is passed on.
			setMidiMap(null);
			throw e;
		}
	}

	/**
	 * This holds the MidiMap object that can be loaded using the loadMidiMapFile
	 * method.
	 * 
	 * @param midiMap
	 */
	public void setMidiMap(MidiMap midiMap) {
		// Null is accepted: it clears the map from both devices and skips the script.
		this.midiMap = midiMap;

		if (midiInputDevice != null) {
			midiInputDevice.setMidiMap(midiMap);
		}
		if (midiOutputDevice != null) {
			midiOutputDevice.setMidiMap(midiMap);
		}

		/*
		 * If the MidiMap has a script, it is run with the "start" command.
		 */
		if (midiMap != null && midiMap.getScript() != null) {
			// "start" runs on every call with a scripted map, including when the same map is set
			// again.
			executeMidiScript("start");
		}
	}

	private Object executeMidiScript(String cmd) {
		Object result = null;

		// Evaluate the map's script with the MIDI API, this object and the command bound
		ScriptEngine js = new ScriptEngineManager().getEngineByName("javascript");
		// Each call creates a fresh engine, so variables from the "start" run are gone by "stop".
		// The script tells the two runs apart through the bound cmd.
		Bindings b = js.getBindings(ScriptContext.ENGINE_SCOPE);
		b.put("midiAPI", new MidiScriptBridge());
		b.put("midiDeviceObject", this);
		b.put("cmd", cmd);

		try {
			// The result is the value of the script's last evaluated expression. A ScriptException
			// is logged and null is returned.
			result = js.eval(midiMap.getScript(), b);
			logger.info("MidiScript executed: " + result);
		} catch (ScriptException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		}
		return result;
	}

	private void updateComponentState(SimpleOutputMessage simpleOutputMessage, int playerID) {

		LEDComponentMap ledComponentMap = LEDComponentsManager.getInstance().getLedComponentMap(playerID);
		ObservableUIComponent observableUIComponent = ledComponentMap.getLedComponentMap()
				.get(simpleOutputMessage.getId());
		// Without a UI component, "on" is built from cue-point availability OR'd with the check
		// picked by the id prefix. For example, "sp_beattick_3" with its beat on yields true, so
		// only the message whose isOn is true is sent.
		if (observableUIComponent == null) {
			// No UI component for this id: derive the state from the player's LED states
			ledComponentMap = LEDComponentsManager.getInstance().getLedComponentMap(playerID);
			boolean on = ledComponentMap.isCuePointAvailable(simpleOutputMessage.getId());
			boolean isBeatTicked = (simpleOutputMessage.getId().startsWith("sp_beattick_")
					&& ledComponentMap.getBeatOnOff(simpleOutputMessage.getId()));
			on |= isBeatTicked;

			boolean isLedRing_songend = (simpleOutputMessage.getId().startsWith("sp_songend_")
					&& ledComponentMap.getLEDRing_Song_end_OnOff(simpleOutputMessage.getId()));
			on |= isLedRing_songend;

			boolean isBeatLedRingTicked = (simpleOutputMessage.getId().startsWith("sp_jogwheel_ledring_")
					&& ledComponentMap.getPlatternLEDRingBeatOnOff(simpleOutputMessage.getId()));
			on |= isBeatLedRingTicked;

			boolean isDisplayBPM = (simpleOutputMessage.getId().startsWith("sp_display_")
					&& ledComponentMap.getDisplay_OutputMessages(simpleOutputMessage));
			on |= isDisplayBPM;

			boolean isCueBlink = (simpleOutputMessage.getId().startsWith("sp_cueplay_flasching_")
					&& ledComponentMap.getCueplay_Blink(simpleOutputMessage));
			on |= isCueBlink;

			boolean isLoopRangeActivated = (simpleOutputMessage.getId().startsWith("sp_looprange_")
					&& ledComponentMap.getLoopRangeOnOff(simpleOutputMessage.getId(), playerID));
			on |= isLoopRangeActivated;
			// An id can have both an on and an off variant in the map. Only the variant whose flag
			// matches the computed state is sent.
			if (on == simpleOutputMessage.isOn()) {
				sendMidiMessage(simpleOutputMessage.getMidiMessage());
			}

		} else {
			// default value
			boolean selected = false;
			// Any other component type counts as not selected, so only its off variant is sent.
			if (observableUIComponent instanceof UMToggleButton) {
				selected = ((UMToggleButton) observableUIComponent).isSelected();
			} else if (observableUIComponent instanceof UMButton) {
				selected = ((UMButton) observableUIComponent).isSelected();
			}
			if (selected == simpleOutputMessage.isOn()) {
				this.executeSimpleOutputMessage(simpleOutputMessage);
			}
		}

	}

	/**
	 * Called through LEDComponentsListenersManager, where useMidiDevice registers this object.
	 */
	@Override
	public void sendMessageOut(String messageOutId, int playerID) {
		sendMidiMessage(messageOutId, playerID);
	}

	private void sendMidiMessage(String messageOutId, int playerID) {
		logger.log(Level.FINE, "messageOutId: " + messageOutId);
		// An empty list, for example when there is no output map, makes the loop do nothing.
		ArrayList<SimpleOutputMessage> list = getPossibleOutputMessagesByID(messageOutId, playerID);

		for (SimpleOutputMessage simpleOutputMessage : list) {
			// Condition-change messages always receive the requested id. Simple messages are sent
			// only if their own id equals it exactly, on top of the isMessageIDEqual match.
			if (simpleOutputMessage instanceof ConditionChangeOutputMessage) {
				this.executeConditionChangeOutputMessage(messageOutId,
						(ConditionChangeOutputMessage) simpleOutputMessage, playerID);
			} else if (simpleOutputMessage.getId().equals(messageOutId)) {
				this.executeSimpleOutputMessage(simpleOutputMessage);
				logger.log(Level.FINE, "DATA 1: " + String.valueOf(simpleOutputMessage.getMidiMessage().getData1()));
				logger.log(Level.FINE, "DATA 2: " + String.valueOf(simpleOutputMessage.getMidiMessage().getData2()));
			}
		}
	}

	private ArrayList<SimpleOutputMessage> getPossibleOutputMessagesByID(String messageOutId, int playerID) {
		ArrayList<SimpleOutputMessage> list = new ArrayList<>();
		// An empty list is returned instead of null, so callers can loop over it directly.
		if (midiOutputDevice == null || midiOutputDevice.getMidiMap() == null
				|| midiOutputDevice.getMidiMap().getMidiOutputList() == null) {
			return list;
		}
		ArrayList<SimpleOutputMessage> outputMessageList = midiOutputDevice.getMidiMap().getMidiOutputList();
		for (SimpleOutputMessage simpleOutputMessage : outputMessageList) {
			if (simpleOutputMessage.isMessageIDEqual(messageOutId, playerID))
				list.add(simpleOutputMessage);
		}
		return list;
	}

	private void executeConditionChangeOutputMessage(String messageOutId,
			ConditionChangeOutputMessage conditionChangeOutputMessage, int playerID) {

		// The active condition number is read for this message's own id and player; with several
		// states, only the first one with that number is used.
		int activeCondition = prefs.getUserConditionState(conditionChangeOutputMessage.getId(), playerID);

		ArrayList<MessageState> messageStateList = conditionChangeOutputMessage.getMessageStateList();
		if (messageStateList != null) {
			for (MessageState messageState : messageStateList) {
				if (messageState.getStateNumber() == activeCondition) {
					// In this case we have a state when this output is defined as output message
					if (messageState.getConditionalOutputMessageList().size() > 0) {

						for (SimpleOutputMessage simpleOutputMessage : messageState.getConditionalOutputMessageList()) {
							if (simpleOutputMessage instanceof ConditionChangeOutputMessage)
								executeConditionChangeOutputMessage(simpleOutputMessage.getId(),
										(ConditionChangeOutputMessage) simpleOutputMessage, playerID);
							else if (simpleOutputMessage instanceof SimpleOutputMessage)
								sendMidiMessage(simpleOutputMessage.getMidiMessage());

							else
								updateComponentState(simpleOutputMessage, playerID);
						}
					}
					// After the state's nested messages, its plain messages are sent in list
					// order.
					for (MidiMessageObject message : messageState.getMessageList()) {

						sendMidiMessage(message);
					}
					// Later states with the same number are never processed.
					break;
				}
			}
		}
		/*
		 * Then process the output messages of the conditional output messages.
		 */
		ArrayList<SimpleOutputMessage> outputMessageList = conditionChangeOutputMessage
				.getConditionalOutputMessageList();
		// This runs whatever state was chosen, and even when no state matched. Inner
		// condition-change messages recurse with the outer messageOutId.
		if (outputMessageList != null) {
			for (SimpleOutputMessage simpleOutputMessage : outputMessageList) {
				if (simpleOutputMessage instanceof ConditionalOutputMessage) {
					ConditionalOutputMessage conditionalOutputMessage = (ConditionalOutputMessage) simpleOutputMessage;
					if (conditionalOutputMessage.getSimpleOutputMessageList() != null) {
						for (SimpleOutputMessage simpleOutputMessage2 : conditionalOutputMessage
								.getSimpleOutputMessageList()) {
							if (simpleOutputMessage2 instanceof ConditionChangeOutputMessage)
								executeConditionChangeOutputMessage(messageOutId,
										(ConditionChangeOutputMessage) simpleOutputMessage2, playerID);
							else
								updateComponentState(simpleOutputMessage2, playerID);
						}
					}
				}
			}
		}
	}

	private void executeSimpleOutputMessage(SimpleOutputMessage simpleOutputMessage) {
		if (simpleOutputMessage != null) {
			sendMidiMessage(simpleOutputMessage.getMidiMessage());
		}
	}

	private void sendMidiMessage(MidiMessageObject midiMessageObject) {
		if (midiMessageObject == null)
			return;
		ShortMessage sm = new ShortMessage();
		try {
			// If setMessage rejects the values, for example a data byte above 127, a warning is
			// logged and the ShortMessage is still passed on.
			sm.setMessage(midiMessageObject.getCommand(), midiMessageObject.getChannel(), midiMessageObject.getData1(),
					midiMessageObject.getData2());
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, "", e);
		}
		sendShortMessage(sm);
	}

	/**
	 * A timestamp of -1 means the receiver gets the message without time-stamping, per
	 * javax.sound.midi.Receiver.
	 */
	public void sendShortMessage(ShortMessage sm, long timestamp) {
		if (midiOutputDevice != null && midiOutputDevice.getReceiver() != null) {

			try {
				logger.log(Level.FINE, ("sm = " + sm.getChannel() + " " + sm.getCommand() + " " + sm.getData1() + " "
						+ sm.getData2()));
				// Failures from the receiver are printed and not rethrown, so callers never see
				// them.
				midiOutputDevice.getReceiver().send(sm, timestamp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Without an output receiver, nothing is sent, and this is logged once for every
			// message.
			logger.info("No midiOutputDevice available...");
		}
	}

	public void sendShortMessage(ShortMessage sm) {
		try {
			// Uses -1 so the message is sent without a timestamp.
			sendShortMessage(sm, -1);
		} catch (Exception e) {
			logger.warning(e.getMessage());
		}
	}

	/**
	 * Public, and this object is bound to scripts as midiDeviceObject, so script code can send raw
	 * messages through it.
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

	/**
	 * For convenience we overwrite the original method.So, we are able to use a
	 * MidiDeviceObject directly in our GUI.
	 */
	@Override
	public String toString() {
		String vendor = "  ";
		String product = "  ";

		// Shows the output device's name, or two spaces when there is no output device or it has
		// no name.
		if (getMidiOutputDevice() != null && getMidiOutputDevice().getName() != null) {
			vendor = getMidiOutputDevice().getName();
		}

		return vendor;
	}
}
