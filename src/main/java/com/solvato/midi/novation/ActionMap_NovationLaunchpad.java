/*
 * Maps sixteen sample slot MIDI inputs of a pad grid controller to the application's sample player
 * actions, and lights the matching pads to show each slot's state. Every incoming stroke picks the
 * slot's ON or OFF component action by comparing data2 with the pressed value, so one mapping
 * serves both. Slot button changes in the first sample player widget go back out as NOTE_ON
 * messages, with the pad key as note and red and green levels packed into the velocity.
 */
package com.solvato.midi.novation;

import com.solvato.target.Action2;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.ui.UMToggleButton;

import javax.sound.midi.Receiver;

public class ActionMap_NovationLaunchpad extends AbstractMidiController implements PlayerListener {

	/**
	 * cleanupDisplay runs right after the base constructor, so controller 0 with value 0 is sent
	 * once for every new instance.
	 */
	public ActionMap_NovationLaunchpad(Receiver midiInputDeviceThread,int playerID) {
		super(midiInputDeviceThread,playerID);
		cleanupDisplay();
	}


	@Override
	public void createDefaultActions() {
		// Only the sample slot mappings are registered here.
		_sampler();
	}


	@Override
	public void _sampler() {

		// Sample Slot 1
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				// data2 equal to data2PressedValue fires SLOT1_ON, and any other data2 value fires
				// SLOT1_OFF. The action gets a null event, and the playerID argument is not used.
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 2
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				// No _OFF key is put for any slot; the OFF action is reached only through this
				// data2 test.
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 3
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 4
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 5
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				// Slot 5 onward repeat the slot 1 pattern with only the IDs changed. A new slot
				// takes its _ON MidiActionIds entry plus Action2 ON and OFF IDs.
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 6
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 7
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 8
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 9
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 10
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 11
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 12
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 13
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 14
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 15
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id)
						.actionPerformed(null);
			}
		});

		// Sample Slot 16
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID) {
				UMInputMap.getInstance().getComponentActionMap()
						.get((midiStroke.getData2() == data2PressedValue) ? Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id : Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id)
						.actionPerformed(null);
			}
		});
	}

	@Override
	public void initListeners() {
		// LED feedback is set up only for the sample slot buttons.
		initSamplePlayerButtonListener();
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF event) {



	}

	private void initSamplePlayerButtonListener() {

		WidgetManager widgetManager = WidgetManager.getInstance();		
		// Only the first sample player widget is watched; its panel's slotButtons array sets how
		// many pads get listeners.
		SamplePlayerWidget samplePlayerWidget = widgetManager.samplePlayerWidget1;
		SamplePlayerPanel samplePlayerPanel = samplePlayerWidget.samplePlayerPanel;
		UMToggleButton[] slots = samplePlayerPanel.slotButtons;

		for (int i = 0; i < slots.length; i++) {
			int row = i/4;
			int column = i%4;
			// Four slots per row on a grid of 16 notes per row. Index 5 gives row 1, column 1, key
			// 17, and index 15 gives key 51, so sixteen slots fill the first four columns of the
			// first four rows.
			int key = 16*row + column;
			// key is a fresh local on each pass, so each listener keeps its own pad.
			slots[i].addObservableButtonListener(new ObservableButtonListener() {

				private ActionMap_NovationLaunchpad owner;
				
				{ owner = ActionMap_NovationLaunchpad.this; }

				@Override
				public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
					// ON lights green at level 3 and any other state green at level 1. Red stays
					// 0, so the velocities sent are 48 and 16.
					owner.setLED(key, 0, buttonState.equals(ObservableButtonStates.STATE_ON) ? 3 : 1);
				}
			});
		}
	}


	// red: 0-3, green: 0-3
	void setLED(int key, int red, int green)
	{
		// Red sits in bits 0-1 and green in bits 4-5, and masking keeps only the low two bits. So
		// red 2 with green 3 gives 2 | 48 = 50, and a level of 5 acts as 1.
		int velocity = (red & 0x3) | ((green & 0x3) <<4);
		MidiStroke midiStroke = new MidiStroke(0, 0, MidiCommand.NOTE_ON.type, key, velocity);
		sendMidiOut(midiStroke);
	}

	public void cleanupDisplay() {
		// A single control change on controller 0 with value 0, the same message the constructor
		// sends.
		MidiStroke midiStroke = new MidiStroke(0, 0, MidiCommand.CONTROL_CHANGE.type, 0, 0);
		sendMidiOut(midiStroke);
	}

}
