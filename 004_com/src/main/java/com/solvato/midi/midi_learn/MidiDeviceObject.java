/*
 * Ties an optional MIDI input device and an optional MIDI output device to one MidiMap, and
 * mirrors application state onto the controller's LEDs. setMidiMap passes the map to both devices
 * and runs the map's script with cmd "start". useMidiDevice registers this object as a listener,
 * sends the startup LED states, fires event 40 for both active players and activates the input
 * side. Outgoing requests arrive as message IDs through sendMessageOut. They are matched against
 * the map's output list, resolved through user condition states or live UI components, and sent as
 * ShortMessages to the output receiver. closeMidiDevice runs the script with "stop", unregisters
 * the listener, switches the LEDs off and closes both devices.
 */
package com.solvato.midi.midi_learn;

import com.solvato.gui.components.LEDComponent;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.MidiScriptApi;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public class MidiDeviceObject implements UserConditionsListeners_AC {

	private MidiInputDevice midiInputDevice;
	private MidiOutputDevice midiOutputDevice;
	/**
	 * URL of the map file, taken from the MidiMapping most recently passed to loadMidiMapFile.
	 */
	private URL midiMapFile;

	private SystemPreferences prefs = SystemPreferences.getInstance();
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Kept here so the start and stop scripts can be read; both devices get their own reference
	 * through setMidiMap.
	 */
	private MidiMap midiMap;
	private MidiMapping midiMapping;

	public MidiDeviceObject(MidiInputDevice midiInputDevice,
			MidiOutputDevice midiOutputDevice) {

		this.midiInputDevice = midiInputDevice;
		this.midiOutputDevice = midiOutputDevice;

		// Either device may be null. Only a present input device gets a back reference to this
		// object.
		if (midiInputDevice != null) {
			this.midiInputDevice.setMidiDeviceObject(this);
		}
	}

	public boolean useMidiDevice() {

		// Registers for outgoing message IDs, which are then delivered to sendMessageOut.
		LEDComponentsListenersManager.getInstance()
				.addUMActionMessageOutListener(this);

		if (SolvaTo_GUI.instance != null) {
			LEDComponentsManager.getInstance();
		}

		boolean succ = false;
		// The output side is prepared, and its LEDs are set, before the input side is activated.
		if (midiOutputDevice != null) {
			midiOutputDevice.useInputDevice();

			setLEDStateOnStartup();

			SolvaToEventManager
					.getInstance()
					.fireEvent(
							new SolvaToEvent(
									40,
									Integer.valueOf(MultiSoundPlayerManager.getInstance()
											.getActiveMultiSoundPlayerA()
											.getPlayerID())));

			SolvaToEventManager
					.getInstance()
					.fireEvent(
							new SolvaToEvent(
									40,
									Integer.valueOf(MultiSoundPlayerManager.getInstance()
											.getActiveMultiSoundPlayerB()
											.getPlayerID())));

		}
		if (midiInputDevice != null) {

			// The result depends only on the input device. With no input device, false is returned
			// even when the output side was set up.
			succ = midiInputDevice.useOutputDevice();
		}
		return succ;
	}

	/**
	 * Condition-change entries are resolved by ID against the current user condition. All other
	 * entries are checked against the live UI component or LED state.
	 */
	private void setLEDStateOnStartup() {
		if (midiOutputDevice == null)
			return;
		ArrayList<SimpleOutputMessage> midiOutputList = midiOutputDevice
				.getMidiMap().getMidiOutputList();

		if (midiOutputList == null)
			return;

		for (SimpleOutputMessage mmo_out : midiOutputList) {
			if (mmo_out instanceof ConditionChangeOutputMessage) {
				sendMidiMessage(mmo_out.getId(), mmo_out.getPlayerID());
			} else {
				updateComponentState(mmo_out, mmo_out.getPlayerID());
			}
		}
	}

	public void closeMidiDevice() {

		if (midiMap != null && midiMap.getScript() != null) {
			executeMidiScript("stop");
		}

		LEDComponentsListenersManager.getInstance()
				.removeUMActionMessageOutListener(this);

		// Closing runs on a separate thread, and the caller waits at most 4000 ms for it. LEDs are
		// switched off before the output device is closed, because sending needs an open receiver.
		Thread t = new Thread() {

			@Override
			public void run() {
				if (midiOutputDevice != null) {
					if (midiOutputDevice.getDevice() != null
							&& midiOutputDevice.getDevice().isOpen()) {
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
			t.join(4000);
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	private void turnAllLEDsOff() {

		if (midiOutputDevice == null)
			return;
		if (midiOutputDevice.getMidiMap() == null)
			return;
		if (midiOutputDevice.getMidiMap().getMidiOutputList() == null)
			return;

		// schalte alle LEDs aus
		ArrayList<SimpleOutputMessage> midiOutputList = midiOutputDevice
				.getMidiMap().getMidiOutputList();

		if (midiOutputList == null)
			return;

		if (midiOutputDevice == null || midiOutputDevice.getReceiver() == null)
			return;

		for (SimpleOutputMessage mmo_out : midiOutputList) {

			// Only entries whose isOn is false are sent, which are the messages that switch an LED
			// off.
			if (!mmo_out.isOn()) {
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
		return this.midiMapping;
	}

	/**
	 * The mapping and URL are stored before loading, so they remain set even when loading fails.
	 * On failure, both devices are given a null map and the exception is rethrown.
	 */
	public boolean loadMidiMapFile(MidiMapping midiMapping)
			throws MidiMapException {

		this.midiMapping = midiMapping;
		this.midiMapFile = midiMapping.getURL();
		MidiMap midiMap = null;

		try {
			midiMap = MidiMap.load(midiMapFile);
			logger.info("Loading MidiMap " + midiMapFile);
			setMidiMap(midiMap);
			return true;
		} catch (MidiMapException e) {
			setMidiMap(null);
			throw e;
		}
	}

	public void setMidiMap(MidiMap midiMap) {
		this.midiMap = midiMap;

		if (this.midiInputDevice != null) {
			this.midiInputDevice.setMidiMap(midiMap);
		}
		if (this.midiOutputDevice != null) {
			this.midiOutputDevice.setMidiMap(midiMap);
		}

		// The "start" script runs every time a map with a script is set, including each reload.
		if (midiMap != null && midiMap.getScript() != null) {

			executeMidiScript("start");
		}

	}

	/**
	 * A new engine is created on every call, so nothing carries over between the "start" and
	 * "stop" runs. The script sees midiAPI, midiDeviceObject and cmd. Script errors are logged and
	 * leave the result null.
	 */
	private Object executeMidiScript(String cmd) {
		Object result = null;
		ScriptEngine js = new ScriptEngineManager()
				.getEngineByName("javascript");
		Bindings bindings = js
				.getBindings(ScriptContext.ENGINE_SCOPE);
		bindings.put("midiAPI", new MidiScriptApi());
		bindings.put("midiDeviceObject", this);

		bindings.put("cmd", cmd);

		try {
			result = js.eval(midiMap.getScript(), bindings);
			logger.info("MidiScript executed: " + result);
		} catch (ScriptException e) {
			logger.log(Level.WARNING, "", e);
		}

		return result;
	}

	/**
	 * Decides whether this entry's message should be sent. Each output entry carries an isOn flag,
	 * and the message goes out only when the current state equals that flag. For example, if a cue
	 * point is available, only the entry with isOn true is sent.
	 */
	private void updateComponentState(
			final SimpleOutputMessage simpleOutputMessage, int playerID) {
		LEDComponentMap ledComponentMap = LEDComponentsManager.getInstance()
				.getLedComponentMap(playerID);
		LEDComponent observableUIComponent = (LEDComponent) ledComponentMap
				.getLedComponentMap().get(simpleOutputMessage.getId());

		// With no UI component registered under the ID, the state is on if the LED map reports a
		// cue point, or, for IDs with the matching prefix, a beat tick, a platter LED-ring beat or
		// an active loop range.
		if (observableUIComponent == null) {
			ledComponentMap = LEDComponentsManager.getInstance()
					.getLedComponentMap(playerID);
			boolean on = ledComponentMap.isCuePointAvailable(simpleOutputMessage
					.getId());

			boolean isBeatTicked = simpleOutputMessage
					.getId().startsWith("sp_beattick_")
					&& ledComponentMap.getBeatOnOff(simpleOutputMessage
							.getId());
			on = on || isBeatTicked;

			boolean isBeatLedRingTicked = simpleOutputMessage
					.getId().startsWith("sp_platter_led_ring_")
					&& ledComponentMap.getPlatternLEDRingBeatOnOff(simpleOutputMessage
							.getId());
			on = on || isBeatLedRingTicked;

			boolean isLoopRangeActivated = simpleOutputMessage
					.getId().startsWith("sp_looprange_")
					&& ledComponentMap.getLoopRangeOnOff(simpleOutputMessage
							.getId(), playerID);
			on = on || isLoopRangeActivated;

			if (on == simpleOutputMessage.isOn()) {
				sendMidiMessage(simpleOutputMessage.getMidiMessage());
			}
			return;
		}

		// Only UMToggleButton and UMButton expose a selection. Any other component type counts as
		// not selected.
		boolean selected = false;
		if (observableUIComponent instanceof UMToggleButton) {
			selected = ((UMToggleButton) observableUIComponent).isSelected();
		} else if (observableUIComponent instanceof UMButton) {
			selected = ((UMButton) observableUIComponent).isSelected();
		}

		if (selected == simpleOutputMessage.isOn()) {
			executeSimpleOutputMessage(simpleOutputMessage);
		}
	}

	@Override
	public void sendMessageOut(String messageOutId, int playerID) {
		sendMidiMessage(messageOutId, playerID);
	}

	/**
	 * Condition-change entries accepted by isMessageIDEqual are always resolved. Plain entries are
	 * sent only if their ID also equals messageOutId exactly.
	 */
	private void sendMidiMessage(String messageOutId, int playerID) {

		ArrayList<SimpleOutputMessage> list = getPossibleOutputMessagesByID(
				messageOutId, playerID);

		for (SimpleOutputMessage simpleOutputMessage : list) {
			if (simpleOutputMessage instanceof ConditionChangeOutputMessage) {
				executeConditionChangeOutputMessage(messageOutId,
						(ConditionChangeOutputMessage) simpleOutputMessage,
						playerID);
			} else {
				if (simpleOutputMessage.getId().equals(messageOutId)) {
					executeSimpleOutputMessage(simpleOutputMessage);
				}
			}
		}

	}

	/**
	 * Returns an empty list, never null, when the device, its map or the output list is missing.
	 */
	private ArrayList<SimpleOutputMessage> getPossibleOutputMessagesByID(
			String messageOutId, int playerID) {
		ArrayList<SimpleOutputMessage> list = new ArrayList<SimpleOutputMessage>();

		if (midiOutputDevice == null)
			return list;
		if (midiOutputDevice.getMidiMap() == null)
			return list;
		if (midiOutputDevice.getMidiMap().getMidiOutputList() == null)
			return list;

		ArrayList<SimpleOutputMessage> outputMessageList = midiOutputDevice
				.getMidiMap().getMidiOutputList();

		for (SimpleOutputMessage simpleOutputMessage : outputMessageList) {
			if (simpleOutputMessage.isMessageIDEqual(messageOutId,  playerID)) {
				list.add(simpleOutputMessage);
			}
		}
		return list;
	}

	/**
	 * With an active condition of 2, the first MessageState numbered 2 is sent and the loop stops.
	 * Then every ConditionalOutputMessage numbered 2 has its nested entries processed:
	 * condition-change entries recursively, the rest through updateComponentState.
	 */
	private void executeConditionChangeOutputMessage(String messageOutId,
			ConditionChangeOutputMessage conditionChangeOutputMessage,
			int playerID) {
		int activeCondition = prefs.getUserConditionState(
				conditionChangeOutputMessage.getId(), playerID);

		ArrayList<MessageState> messageStateList = conditionChangeOutputMessage
				.getMessageStateList();

		if (messageStateList != null) {
			for (MessageState messageState : messageStateList) {
				if (messageState.getStateNumber() == activeCondition) {
					sendMidiMessage(messageState.getMidiMessage());
					break;
				}
			}
		}

		ArrayList<ConditionalOutputMessage> conditionalOutputMessageList = conditionChangeOutputMessage
				.getConditionalOutputMessageList();

		if (conditionalOutputMessageList != null) {
			for (ConditionalOutputMessage conditionalOutputMessage : conditionalOutputMessageList) {
				if (conditionalOutputMessage.getStateNumber() == activeCondition) {
					if (conditionalOutputMessage.getSimpleOutputMessageList() != null) {
						for (SimpleOutputMessage simpleOutputMessage : conditionalOutputMessage
								.getSimpleOutputMessageList()) {
							if (simpleOutputMessage instanceof ConditionChangeOutputMessage) {
								executeConditionChangeOutputMessage(messageOutId,
										(ConditionChangeOutputMessage) simpleOutputMessage, playerID);
							} else {

								updateComponentState(simpleOutputMessage, playerID);
							}
						}
					}
				}
			}
		}
	}

	private void executeSimpleOutputMessage(
			SimpleOutputMessage simpleOutputMessage) {
		if (simpleOutputMessage != null) {
			sendMidiMessage(simpleOutputMessage.getMidiMessage());
		}
	}

	private void sendMidiMessage(MidiMessageObject midiMessageObject) {
		if (midiMessageObject == null)
			return;

		// Invalid command, channel or data values are logged as a warning; no exception reaches
		// the caller.
		ShortMessage sm = new ShortMessage();

		try {
			sm.setMessage(midiMessageObject.getCommand(), midiMessageObject
					.getChannel(), midiMessageObject.getData1(),
					midiMessageObject.getData2());
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, "", e);
		}

		sendShortMessage(sm);

	}

	public void sendShortMessage(ShortMessage sm, long timestamp) {

		// Without an output device or receiver, the message is logged and dropped.
		if (midiOutputDevice == null || midiOutputDevice.getReceiver() == null) {
			logger.info("No midiOutputDevice available...");
			return;
		}

		midiOutputDevice.getReceiver().send(sm, timestamp);
	}

	public void sendShortMessage(ShortMessage sm) {
		// A timestamp of -1 tells the javax.sound.midi Receiver that the message carries no time
		// stamp.
		sendShortMessage(sm, -1);
	}
	public void sendMessage(int command, int channel, int data1, int data2) {
		ShortMessage sm = new ShortMessage();

		try {
			sm.setMessage(command, channel, data1, data2);
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, "", e);
		}
		sendShortMessage(sm);
	}

	@Override
	public String toString() {
		// Returns the output device name when one is available, otherwise two spaces.
		String vendor = "  ";
		String product = "  ";

		if (getMidiOutputDevice() != null
				&& getMidiOutputDevice().getName() != null) {
			vendor = getMidiOutputDevice().getName();
		}

		return vendor;
	}

}
