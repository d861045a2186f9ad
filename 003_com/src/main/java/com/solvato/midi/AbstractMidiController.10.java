package com.solvato.midi;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MathAverage_HC;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.ui.UMToggleButton;
import java.util.Collection;
import java.util.Map;
import java.util.prefs.PreferenceChangeListener;

/**
 * MIDI Configuration, abstract class
 *
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {

	/**
	 * This is static, so one threshold applies to every deck and controller.
	 */
	public static int jogwheelSensityFrameSearching = 30;
	public static int currentJogwheelDirection = 0;

	protected MidiStroke mo_samplePlayerButton_1 = null;
	protected MidiStroke mo_samplePlayerButton_2 = null;
	protected MidiStroke mo_samplePlayerButton_3 = null;
	protected MidiStroke mo_samplePlayerButton_4 = null;
	protected MidiStroke mo_samplePlayerButton_5 = null;
	protected MidiStroke mo_samplePlayerButton_6 = null;
	protected MidiStroke mo_samplePlayerButton_7 = null;
	protected MidiStroke mo_samplePlayerButton_8 = null;
	protected MidiStroke mo_samplePlayerButton_9 = null;
	protected MidiStroke mo_samplePlayerButton_10 = null;
	protected MidiStroke mo_samplePlayerButton_11 = null;
	protected MidiStroke mo_samplePlayerButton_12 = null;
	protected MidiStroke mo_samplePlayerButton_13 = null;
	protected MidiStroke mo_samplePlayerButton_14 = null;
	protected MidiStroke mo_samplePlayerButton_15 = null;
	protected MidiStroke mo_samplePlayerButton_16 = null;

	protected UMToggleButton samplePlayerButton_1;
	protected UMToggleButton samplePlayerButton_2;
	protected UMToggleButton samplePlayerButton_3;
	protected UMToggleButton samplePlayerButton_4;
	protected UMToggleButton samplePlayerButton_5;
	protected UMToggleButton samplePlayerButton_6;
	protected UMToggleButton samplePlayerButton_7;
	protected UMToggleButton samplePlayerButton_8;
	protected UMToggleButton samplePlayerButton_9;
	protected UMToggleButton samplePlayerButton_10;
	protected UMToggleButton samplePlayerButton_11;
	protected UMToggleButton samplePlayerButton_12;
	protected UMToggleButton samplePlayerButton_13;
	protected UMToggleButton samplePlayerButton_14;
	protected UMToggleButton samplePlayerButton_15;
	protected UMToggleButton samplePlayerButton_16;
	
	/**
	 * Calculate the offset for the pitching with jogwheel by the time between two values
	 * if function is on, the offset will depend on the time between two events, the shorter
	 * the time between two events are, the higher the offset is. This is to make the pitching
	 * more sensible to the speed of turning the jogwheel.
	 * If function is off, then offset will be calcluated by the absolute value of the event.
	 */
	protected boolean calcJogwheelPitchingSpeedOffsetByTime = true;
	
	/**
	 * Accumulated jogwheel value for frame searching.
	 */
	protected int jogwheelDistance = 0;
	/**
	 * This counts jogwheel events in the file archive mode, not accumulated jogwheel values.
	 */
	protected int jogwheelFAModeDistance = 0;
	
	public int jogwheelLastDirection = 0;

	protected double jogwheelPitchingOffset = 0.0;
	/**
	 * This is the largest speed offset added per pitching event, and also the cap on the averaged
	 * result.
	 */
	protected int jogwheelPitchingSpeedOffset = 10;
	protected MathAverage_HC jogwheelPitchingSpeedOffsetAvg;
	protected long jogwheelPitchingSpeedOffsetLastTime = 0;
	/**
	 * The limit is in nanoseconds because it is compared against differences of System.nanoTime.
	 */
	protected long jogwheelPitchingSpeedOffsetMaxDuration = 20*1000*1000; // Max 20ms
	protected javax.swing.Timer pitchTimer[];
	protected boolean useJogwheelPitchingSpeedOffset = true;
	protected int jogwheelScrollSensitivity = 5;
	private javax.swing.Timer blockingPitchTimer[];

	protected Map<Object, Object> observableComponents;

	/**
	 * Notify the listeners of all observable buttons so that
	 * all buttons send their current state.
	 */
	private void setConsoleButtonsState() {
		// Without a component map there are no buttons to notify.
		if(observableComponents == null) {
			return;
		}

		Collection<Object> components = observableComponents.keySet();
		for(Object o : components) {
			// Only keys that are ObservableButton are notified. Other keys in the map are skipped.
			if(o instanceof ObservableButton) {
				ObservableButton b = (ObservableButton)o;
				b.notifyObservableButtonListeners();
			}
		}
	}

    private void initSamplePlayerButtonListener() {

          WidgetManager wm = WidgetManager.getInstance();
          SamplePlayerWidget sampleplayer = wm.samplePlayerWidget1;
          SamplePlayerPanel widget = sampleplayer.samplePlayerPanel;
          // slotButtons[0] through [15] map to samplePlayerButton_1 through _16, so the array must
          // hold at least 16 entries. The button fields are assigned even when no MIDI stroke is
          // set.
          samplePlayerButton_1 = widget.slotButtons[0];
          
      	// A listener is added only when this slot has a MIDI stroke. Slots without one send no
      	// MIDI output.
      	if(mo_samplePlayerButton_1 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton,
    												ObservableButtonStates buttonState) {
    				// Only STATE_ON sends true. Every other state sends false.
    				owner.sendMidiOut(owner.mo_samplePlayerButton_1, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_1.addObservableButtonListener(l);
    		// The listener is recorded against its button, so the buttons can later be found among
    		// observableComponents and notified.
    		putObservableComponent(samplePlayerButton_1, l);
    	}
    	
    	samplePlayerButton_2 = widget.slotButtons[1];
        if(mo_samplePlayerButton_2 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_2, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_2.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_2, l);
        }
    	 
    	samplePlayerButton_3 = widget.slotButtons[2];
        if(mo_samplePlayerButton_3 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_3, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_3.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_3, l);
        }
    	 
    	samplePlayerButton_4 = widget.slotButtons[3];
        if(mo_samplePlayerButton_4 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_4, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_4.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_4, l);
        }
        samplePlayerButton_5 = widget.slotButtons[4];
        if(mo_samplePlayerButton_5 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_5, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_5.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_5, l);
        }
        samplePlayerButton_6 = widget.slotButtons[5];
        if(mo_samplePlayerButton_6 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_6, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_6.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_6, l);
        }
        samplePlayerButton_7 = widget.slotButtons[6];
        if(mo_samplePlayerButton_7 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_7, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_7.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_7, l);
        }
        samplePlayerButton_8 = widget.slotButtons[7];
        if(mo_samplePlayerButton_8 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_8, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_8.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_8, l);
        }
        samplePlayerButton_9 = widget.slotButtons[8];
        if(mo_samplePlayerButton_9 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_9, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_9.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_9, l);
        }
        samplePlayerButton_10 = widget.slotButtons[9];
        if(mo_samplePlayerButton_10 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_10, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_10.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_10, l);
        }
        samplePlayerButton_11 = widget.slotButtons[10];
        if(mo_samplePlayerButton_11 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_11, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_11.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_11, l);
        }
        samplePlayerButton_12 = widget.slotButtons[11];
        if(mo_samplePlayerButton_12 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_12, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_12.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_12, l);
        }
        samplePlayerButton_13 = widget.slotButtons[12];
        if(mo_samplePlayerButton_13 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_13, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_13.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_13, l);
        }
        samplePlayerButton_14 = widget.slotButtons[13];
        if(mo_samplePlayerButton_14 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_14, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_14.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_14, l);
        }
        samplePlayerButton_15 = widget.slotButtons[14];
        if(mo_samplePlayerButton_15 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_15, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_15.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_15, l);
        }
        samplePlayerButton_16 = widget.slotButtons[15];
        if(mo_samplePlayerButton_16 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_16, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_16.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_16, l);
        }	
    }

	/**
	 * Scroll through the file archive with the jogwheel
	 *
	 * @param deckId			1 = groups tree, 2 = file archive table, negative value selects the next/previous row
	 * @param value				Jogwheel value, negative means backward
	 */
	public void jogwheelForFAMode(int deckId, int value) {
		// currentJogwheelDirection is static and shared by every controller. 1 means forward, 2
		// means backward, and a value of 0 counts as forward.
		if(value < 0) {
			// Scrolling Backward!
			if(currentJogwheelDirection == 1) {
				this.jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 2; // 2 = backward
		} else {
			// Scrolling Forward!
			if(currentJogwheelDirection == 2) {
				this.jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 1; // 1 = forward
		}

		// This counts events, not their size. With a sensitivity of 5, the first five events in
		// one direction are absorbed and the sixth moves one row. Reversing direction starts the
		// count again.
		if(this.jogwheelFAModeDistance < jogwheelScrollSensitivity) {
			this.jogwheelFAModeDistance++;
			return;
		} else {
			this.jogwheelFAModeDistance = 0; // Reset the status
		}
		
		// Any deckId other than a negative value, 1 or 2 still uses up the count but selects
		// nothing.
		if(deckId < 0) {
			if(currentJogwheelDirection == 1) {
				selectNextRow();
			} else {
				selectPreviousRow();
			}			
		} else if(deckId == 1) {

			FileArchivePanel fap = FileArchivePanel.getInstance();
			FileArchiveGroupsTree groupsTree = fap.getGroupsTree();
			if(groupsTree == null) {
				return;
			}
			
			// Focus is requested before the selection moves.
			if(!groupsTree.hasFocus()) {
				groupsTree.requestFocus();
			}

			if(currentJogwheelDirection != 1) {
				groupsTree.selectPreviousRow(true);
			} else {
				groupsTree.selectNextRow(true);
			}
		} else if(deckId == 2) {
			FileArchivePanel fap = FileArchivePanel.getInstance();
			FileArchiveTablePanel flippedComplexDeckPanel = fap.fileArchiveTablePanel;
			FileArchiveTable faTable = flippedComplexDeckPanel.fileArchiveTable;

			if(faTable == null) {
				return;
			}

			if(!faTable.hasFocus()) {
				faTable.requestFocus();
			}

			if(currentJogwheelDirection == 1) {
				faTable.selectNextRow();
			} else {
				faTable.selectPreviousRow();
			}
		}
	}

	/**
	 * Make a jog for frame searching with the jogwheel
	 *
	 * @param deckId			Player ID
	 * @param value				Value
	 */
	public void jogwheelForFrameSearching(int deckId, int value) {

		jogwheelDistance += value;

		// Events build up until the total reaches the threshold in either direction. With the
		// threshold at 30, three events of +10 trigger one step.
		if(jogwheelDistance > -jogwheelSensityFrameSearching && jogwheelDistance < jogwheelSensityFrameSearching) {
			return;
		}

		// The total resets after each step, so one large value triggers at most one frame search.
		jogwheelDistance = 0;

		SoundPlayerPanel soundPlayerPanel;
		// The direction comes from the last value, not from the sign of the total.
		if(value > 0) {
			// jog forward
			soundPlayerPanel = getSoundPlayerPanel(deckId);
			soundPlayerPanel.b_frameSearchForward.activate();
		} else {
			// jog backward
			soundPlayerPanel = getSoundPlayerPanel(deckId);
			soundPlayerPanel.b_frameSearchBackward.activate();
		}
	}


	/**
	 * Make a jog for pitching with the jogwheel
	 *
	 * @param deckId    		Player ID
	 * @param value	    		Value
	 */
	synchronized public void jogwheelForPitching(int deckId, int value) {
		// deckId is 1-based and indexes both timer arrays at deckId-1. While the blocking timer
		// for a deck runs, its jogwheel events are dropped without touching the pitch.
		if(blockingPitchTimer[deckId-1].isRunning()) {
			return;
		}

		if(pitchTimer[deckId-1].isRunning()) {
			pitchTimer[deckId-1].stop();
		}

		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(deckId);
		FaderPitch f_pitch = soundPlayerPanel.f_pitch;
		// 100 + -100 --> 0, 0, 100 --> 100, 200 --> 200
		double currentPitch = 100 + f_pitch.getValueDouble();
		
		int speedOffset=0;
		if(useJogwheelPitchingSpeedOffset){
			if(calcJogwheelPitchingSpeedOffsetByTime){
				speedOffset = calcSpeedsetByTime(value);
			}else{
				speedOffset = Math.abs(value);
			}
		}
		
		

		// A value of 0 takes the decreasing branch. For example, a fader at -20 gives a pitch of
		// 80, and a speed offset of 8 turning forward raises it to 88.
		if(value > 0) {
			currentPitch += (speedOffset + jogwheelPitchingOffset);
		} else {
			currentPitch -= (speedOffset + jogwheelPitchingOffset);
		}
		
		// Each event restarts the deck's pitch timer, so the timer only fires after the jogwheel
		// has been idle for its delay.
		pitchTimer[deckId-1].restart();

		// Now currentPitch should be somewhere between 0 and 200
		currentPitch = Math.min(200, Math.max(0, currentPitch));

		// Pitch slider mode 1 applies the value as time stretching. Every other mode changes the
		// pitch directly.
		if(SystemPreferences.getInstance().sp_getPitchSliderMode(deckId) == 1) {
			soundPlayerPanel.soundPlayer.setTimeStretching(currentPitch);
		} else {
			soundPlayerPanel.soundPlayer.pitch(currentPitch);
		}
	}
	
	/**
	 * Calculate the pitching speed offset from the time since the last jogwheel event,
	 * averaged over the recent events.
	 *
	 * @param value	Jogwheel value
	 * @return		Speed offset
	 */
	private int calcSpeedsetByTime(int value) {	
		long currentJogwheelPitchingSpeedOffsetTime = System.nanoTime();
		long elapsedTime = currentJogwheelPitchingSpeedOffsetTime - jogwheelPitchingSpeedOffsetLastTime;
		int offset = 0;

		// The very first event has no previous time to measure from and returns 0, so it moves the
		// pitch only by jogwheelPitchingOffset.
		if(jogwheelPitchingSpeedOffsetLastTime != 0) {
			if (elapsedTime > jogwheelPitchingSpeedOffsetMaxDuration) {
				elapsedTime = jogwheelPitchingSpeedOffsetMaxDuration;
			}
			// The offset falls linearly from jogwheelPitchingSpeedOffset at 0 ns to 0 at the 20 ms
			// cap. For example, 5 ms gives 10 - 5,000,000*10/20,000,000 = 8. Because elapsedTime
			// is capped first, the product stays at most 2e8 and cannot overflow a long.
			offset = jogwheelPitchingSpeedOffset-(int)(elapsedTime*jogwheelPitchingSpeedOffset/jogwheelPitchingSpeedOffsetMaxDuration);

			// A gap of 20 ms or more computes to 0, which is raised to 1 so that a slow turn still
			// moves the pitch.
			if (offset <= 0) {
				offset = 1;
			}

			// A change of direction drops the old samples so that speeds from the previous
			// direction do not carry into the average.
			if(currentJogwheelDirection != jogwheelLastDirection) {
				this.jogwheelPitchingSpeedOffsetAvg.restart();
			}
			this.jogwheelPitchingSpeedOffsetAvg.addNumber(offset);
			offset = (int) jogwheelPitchingSpeedOffsetAvg.getWindorsAverage();

			// The average is capped so the result never exceeds jogwheelPitchingSpeedOffset.
			if(offset > jogwheelPitchingSpeedOffset) {
				offset = jogwheelPitchingSpeedOffset;
			}
		}

		// The time is stored on every call, including the first one, so the next event measures
		// from this one.
		jogwheelPitchingSpeedOffsetLastTime = currentJogwheelPitchingSpeedOffsetTime;
		
		return offset;
	}
	
}
