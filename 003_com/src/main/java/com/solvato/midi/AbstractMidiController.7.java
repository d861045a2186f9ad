package com.solvato.midi;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.denon.hc4500.LcdDisplayController;
import com.solvato.preferences.SystemPreferences;
import com.solvato.target.Action2;
import com.solvato.waveformcontrol.core.LoopRange;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.Action;

/**
 * Base for MIDI controller mappings. Subclasses call the underscore methods to register
 * MidiStrokeActions via put. It also reacts to player state and preference changes to keep
 * controller outputs in step.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {
	
	/**
	 * Static, so it is shared by every controller instance. While it is null, a vinyl-mode
	 * preference change leaves jogwheel modes untouched.
	 */
	public static Map<Integer, Integer> jogwheelMode;

	/**
	 * MIDI out strokes that mirror vinyl mode on each deck; they are sent whenever the vinyl
	 * preference changes.
	 */
	public MidiStroke mo_p1_isVinyl = null;
	public MidiStroke mo_p2_isVinyl = null;
	
	// Scaling
	public int data2PressedValue = 127;
	/**
	 * Full-scale controller value; continuous controls divide by it to map data2 onto a fader's
	 * range.
	 */
	public int data2MaxValue = 127;

	SoundPlayerPanel soundPlayerPanel2;

	/**
	 * Returns the second sound player panel, fetched lazily from the DualSoundPlayer.
	 */
	public SoundPlayerPanel getSoundPlayerPanel2() {
		// Cached after the first non-null result. If the DualSoundPlayer has no second panel yet,
		// the lookup is simply repeated on the next call.
		if (soundPlayerPanel2 == null) {
			DualSoundPlayer dsp;
			soundPlayerPanel2 = (dsp = DualSoundPlayer.getInstance()).soundPlayerPanel2;
		}
		return soundPlayerPanel2;
	}

	@Override
	public void playerStateChanged(SolvaToEvent event) {
		SoundPlayerPanel spp;
		// Events not tied to a sound player panel carry no player id and are dropped.
		if ((spp = event.soundPlayerPanel) == null) {
			return;
		}
		int player = spp.player.getPlayerID();

		// Only event types 18 and 19 switch the player's LCD indicator, on and off respectively.
		// All other types are ignored.
		switch (event.type) {
		case 18: {
			LcdDisplayController LDC = LcdDisplayController.getInstance();
			LDC.setIndicator(player, true);
			break;
		}
		case 19: {
			LcdDisplayController LDC = LcdDisplayController.getInstance();
			LDC.setIndicator(player, false);
			break;
		}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF event) {}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Any key containing this prefix, for either player, triggers a pitch mode refresh.
		if (evt.getKey().contains("soundplayerpitchslider_mode.")) {
			updatePitchMode();
		} else if (evt.getKey().equals("sp.change_vinyl_mode")) {
			
			// Jogwheel modes are only switched once the static map exists. The vinyl-indicator
			// MIDI out below is sent either way.
			if (jogwheelMode != null) {
				if (SystemPreferences.getInstance().isVinylMode()) {
					AbstractMidiController.setJogwheelMode(2, 1);
					AbstractMidiController.setJogwheelMode(2, 2);
				} else {
					// Leaving vinyl mode puts both decks in mode 0. Each deck's jogwheel is then
					// released before its player is reset, deck 1 first, then deck 2.
					AbstractMidiController.setJogwheelMode(0, 1);
					AbstractMidiController.setJogwheelMode(0, 2);
					jogwheelDetouched(1);
					{
						DualSoundPlayer dsp;
						dsp = DualSoundPlayer.getInstance();
						dsp.soundPlayerPanel1.resetPlayer();
					}
					jogwheelDetouched(2);
					{ 
						DualSoundPlayer dsp;
						dsp = DualSoundPlayer.getInstance();
						dsp.soundPlayerPanel2.resetPlayer(); 
					}
				}
			}
			
			// Sent in both branches and even when jogwheelMode is null, so the controller's vinyl
			// indicators follow the preference.
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}

	protected void _mouse() {
		MidiAction action;
		Action downAction;

		// Mouse module
		action = MidiActionIds.ACTION_GUI_MOUSE_X;
		// data2 is added directly as a pixel offset to the current pointer position. For example,
		// data2 5 moves the pointer 5 px right. Only the x axis changes here, and only y in the
		// next handler.
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				Point p;
				p = MouseInfo.getPointerInfo().getLocation();
				getRobot().mouseMove(p.x + midiStroke.getData2(), p.y);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_GUI_MOUSE_Y;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				Point p;
				p = MouseInfo.getPointerInfo().getLocation();
				getRobot().mouseMove(p.x, p.y + midiStroke.getData2());
			}
		};
		put(action, downAction);
	}

	protected void _next() {
		MidiAction action;
		Action downAction;

		// Mixer module
		action = MidiActionIds.ACTION_MIXER_NEXT;
		// Advances the mixer's fading panel once per press; lower data2 values are ignored.
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				MixerPanel mpa;
				ChannelMixerMid cmm;
				(cmm = (mpa = MixerPanel.getInstance()).channelMixerMid).fadingPanel.next();
			}
		};
		put(action, downAction);
	}

	protected void _pause() {
		MidiAction action;
		Action downAction;
		
		//
		// Player 1 and 2 modules
		//
		
		// Play modules
		action = MidiActionIds.ACTION_SP_PAUSE;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				SoundPlayerPanel spp;
				ButtonPlay bp;
				// Acts as a toggle: a playing deck is paused, and any other state is handled by
				// clicking the play button. doClick(0) fires the click without a visible press
				// delay.
				if ((bp = (spp = getSoundPlayerPanel(player)).b_play).getPlayer().player.isPlaying()) {
					bp.setPaused(true);
				} else {
					bp.doClick(0);
				}
			}
		};
		put(action, downAction);
	}

	protected void _pitchBendDownOff() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PITCH_BEND_DOWN;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
			}
		};
		put(action, downAction);
	}

	protected void _pitchBendDownOn() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PITCH_BEND_DOWN;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
			}
		};
		put(action, downAction);
	}

	protected void _play2() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PLAY;
		// Ignores the player argument: it always presses play on player 2.
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int meta) {
				double playProgress;
				SoundPlayerPanel spp;
				playProgress = (spp = getSoundPlayerPanel(SOUND_PLAYER1)).player.getProgress();
				getSoundPlayerPanel(SOUND_PLAYER1).player.setProgress(playProgress);
				spp = getSoundPlayerPanel(SOUND_PLAYER2);
				spp.b_play.doClick();
			}
		};
		put(action, downAction);
	}

	public void _sampler() {
		MidiAction action;
		Action downAction;

		// Each slot stroke is forwarded to the application action registered in UMInputMap under
		// the matching Action2 id, with a null ActionEvent. Neither data2 nor the slot argument is
		// checked, so every incoming stroke fires its action.
		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id)).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap uMInputMap;
				Action a1;
				(a1 = (uMInputMap = UMInputMap.getInstance()).getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id)).actionPerformed(null);
			}
		};
		put(action, downAction);
		
		action = MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				WidgetManager wm; SamplePlayerWidget sp; SamplePlayerPanel spp; double fader2Value;
				// Scales the controller value to the fader's own range. For example, data2 64 with
				// a fader maximum of 100 and data2MaxValue 127 gives 50.39, which is truncated to
				// 50. The arithmetic is double, so a data2MaxValue of 0 yields Infinity or NaN
				// before the int cast rather than throwing. Only samplePlayerWidget1 is driven,
				// whatever player number arrives.
				fader2Value = (double) midiStroke.getData2() * (spp = (sp = (wm = WidgetManager.getInstance()).samplePlayerWidget1).samplePlayerPanel).samplePlayerVolumeFader.getMaximum() / data2MaxValue;
				WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.samplePlayerVolumeFader.setValue((int) fader2Value, false);
			}
		};
		put(action, downAction);
	}

	protected void _search(double position) {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_SEARCH;
		// The search position is fixed when the action is registered, not taken from the stroke.
		downAction = new SearchBarAction(this, position);
		put(action, downAction);
	}

	protected void _setLoopOut(boolean enableLoopOnLoopOut) {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_SET_LOOP_OUT;
		// Whether setting loop-out also enables the loop is fixed at registration time.
		downAction = new LoopOutAction(this, enableLoopOnLoopOut);
		put(action, downAction);
	}

	protected void _setLoopRange16() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_SET_LOOP_RANGE_16;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				SoundPlayerPanel spp;
				ButtonLoopBeat blb;
				// The outcome depends on the loop's state before the stroke. If it is on with
				// another range (say 8), it is toggled off, set to 16 and toggled back on. If it
				// is already on at 16, it is only toggled, so it turns off. If it is off, it turns
				// on at 16. There is no data2 check here, so a release stroke toggles too.
				if ((blb = (spp = getSoundPlayerPanel(player)).b_loopBeat).isSelected()) {
					if (blb.getLoopRange() != LoopRange.LOOP_RANGE_16) {
						blb.toggle();
					}
				}
				blb.setLoopRange(LoopRange.LOOP_RANGE_16);
				blb.toggle();
			}
		};
		put(action, downAction);
	}

	protected void _showMenu() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_GUI_SHOW_MENU;
		// Only full presses count.
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				ToolswitchPanel tp;
				UMJCheckBox jcb;
				(jcb = (tp = ToolswitchPanel.getInstance()).b_menu).setSelected(!jcb.isSelected());
			}
		};
		put(action, downAction);
	}

	protected void _showPitchConfigDialog() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG;
		// Only full presses count; each press toggles the dialog.
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				FaderPitchConfig fiv;
				// Visibility is read from the single shared FaderPitchConfig frame but applied
				// through the given player's panel. A press therefore closes the dialog if it is
				// open for either deck.
				if ((fiv = FaderPitchConfig.getInstance()).frame.isVisible()) {
					getSoundPlayerPanel(player).setPitchConfigVisible(false);
				} else {
					getSoundPlayerPanel(player).setPitchConfigVisible(true);
				}
			}
		};
		put(action, downAction);
	}
}
