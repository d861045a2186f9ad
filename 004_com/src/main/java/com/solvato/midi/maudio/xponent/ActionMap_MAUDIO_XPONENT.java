/*
 * Binds MIDI messages from a two-deck DJ controller to player, mixer, playlist and file archive
 * actions, and drives the controller's lights. The constructor sets the jogwheel tuning values and
 * then calls initListeners. initListeners defines the note-on strokes for each deck's buttons,
 * starts two Swing timers that send level and position values as control-change messages, and
 * mirrors the mixer mute buttons to the controller. createDefaultActions fills the action map with
 * MidiAction objects keyed by MidiActions constants, and each action finds its deck through
 * getSoundPlayerPanel. The actions share per-deck lock flags and jogwheel counters, and close
 * stops the timers and zeroes the position lights.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiStroke;
import com.solvato.model.Player;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.sound.midi.Receiver;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class ActionMap_MAUDIO_XPONENT extends AbstractMidiMapping {

	
	/**
	 * The tuning fields are assigned before initListeners and initConsoleButtons run, so those
	 * calls and the later jogwheel handlers see this controller's values. For example, frame
	 * searching steps once the summed jogwheel offsets reach 50. The scratch sensitivity is
	 * written into the shared MidiPreferences singleton, not into this object.
	 */
	public ActionMap_MAUDIO_XPONENT(Receiver receiver, int playerID) {
		
		super(receiver, playerID);

		this.jogwheelSensityFrameSearching = 50;	
		this.jogwheelPitchingSpeedOffset = 5;
		this.jogwheelDirectionValue = 1;
		this.data2PressedValue = 64;
		this.rotaryMaxValue = 700;
		MidiPreferences.getInstance().setScratchSensitivityValue(0.65D);
		
		setJogwheelTouchable(true);
		
		initListeners();
		initConsoleButtons();
		
	}

	@Override
	protected void initListeners() {		 
		// Status 144 is the MIDI note-on byte. The first argument is 0 for deck 1 strokes and 1
		// for deck 2 strokes, and the third is the note number. Most buttons use the same note on
		// both decks, so only the first argument tells them apart.
		mo_p1_play = new MidiStroke(0, 144, 36);
		mo_p2_play = new MidiStroke(1, 144, 36);

		mo_p1_cue = new MidiStroke(0, 144, 35);
		mo_p2_cue = new MidiStroke(1, 144, 35);

		mo_p1_sync = new MidiStroke(0, 144, 2);
		mo_p2_sync = new MidiStroke(1, 144, 2);

		mo_p1_mon = new MidiStroke(0, 144, 20);
		mo_p2_mon = new MidiStroke(1, 144, 20);

		mo_p1_mute = new MidiStroke(0, 144, 7);
		mo_p2_mute = new MidiStroke(1, 144, 7);

		mo_p1_gain_on = new MidiStroke(0, 144, 11);
		mo_p2_gain_on = new MidiStroke(1, 144, 11);

		mo_p1_isVinyl = new MidiStroke(0, 144, 21);
		mo_p2_isVinyl = new MidiStroke(1, 144, 21);

		mo_p1_key = new MidiStroke(0, 144, 8);
		mo_p2_key = new MidiStroke(1, 144, 21);

		// There are five sampler pads per deck on notes 23 to 27. Pads 1 to 5 use first argument 0
		// and pads 6 to 10 use 1.
		mo_samplePlayerButton_1 = new MidiStroke(0, 144, 23);
		mo_samplePlayerButton_2 = new MidiStroke(0, 144, 24);
		mo_samplePlayerButton_3 = new MidiStroke(0, 144, 25);
		mo_samplePlayerButton_4 = new MidiStroke(0, 144, 26);
		mo_samplePlayerButton_5 = new MidiStroke(0, 144, 27);

		mo_samplePlayerButton_6 = new MidiStroke(1, 144, 23);
		mo_samplePlayerButton_7 = new MidiStroke(1, 144, 24);
		mo_samplePlayerButton_8 = new MidiStroke(1, 144, 25);
		mo_samplePlayerButton_9 = new MidiStroke(1, 144, 26);
		mo_samplePlayerButton_10 = new MidiStroke(1, 144, 27);

		mo_p1_loop_in = new MidiStroke(0, 144, 41);
		mo_p1_loop_out = new MidiStroke(0, 144, 43);
		mo_p1_loop_beat = new MidiStroke(0, 144, 42);
		
		mo_p2_loop_in = new MidiStroke(1, 144, 41);
		mo_p2_loop_out = new MidiStroke(1, 144, 43);
		mo_p2_loop_beat = new MidiStroke(1, 144, 42);		
		
		mo_killEQHigh1 = new MidiStroke(0, 144, 10);
		mo_killEQHigh2 = new MidiStroke(1, 144, 10);

		mo_killEQMid1 = new MidiStroke(0, 144, 9);
		mo_killEQMid2 = new MidiStroke(1, 144, 9);

		mo_killEQLow1 = new MidiStroke(0, 144, 8);
		mo_killEQLow2 = new MidiStroke(1, 144, 8);

		mo_p1_flanger_onoff = new MidiStroke(0, 144, 12);
		mo_p2_flanger_onoff = new MidiStroke(1, 144, 12);

		mo_p1_cutoff_onoff = new MidiStroke(0, 144, 13);
		mo_p2_cutoff_onoff = new MidiStroke(1, 144, 13);

		mo_p1_resonance_onoff = new MidiStroke(0, 144, 14);
		mo_p2_resonance_onoff = new MidiStroke(1, 144, 14);

		mo_p1_pitchbend_up = new MidiStroke(0, 144, 18);
		mo_p1_pitchbend_down = new MidiStroke(0, 144, 19);

		mo_p2_pitchbend_up = new MidiStroke(1, 144, 18);
		mo_p2_pitchbend_down = new MidiStroke(1, 144, 19);

		mo_p1_pitchvalue_up = new MidiStroke(0, 144, 17);
		mo_p1_pitchvalue_down = new MidiStroke(0, 144, 16);

		mo_p2_pitchvalue_up = new MidiStroke(1, 144, 17);
		mo_p2_pitchvalue_down = new MidiStroke(1, 144, 16);

		// The players are looked up once here, and both timer listeners keep these references for
		// as long as the timers run.
		Player player1 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayer();
		Player player2 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayer();
		
		// sends the output levels of both players to the controller's LED meters
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				// The last-sent values start at -1, outside 0..127, so the first tick always sends
				// both levels.
				int lastLevel1 = -1, lastLevel2 = -1;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					IntBuffer levels1 = player1.getLevels();
					IntBuffer levels2 = player2.getLevels();
					// Integer arithmetic maps the first buffer entry onto 0..127. For example,
					// 1000 gives 0, 14125 gives 127, and 7562 gives 6562*127/13125 = 63. Inputs
					// below 1000 go negative and are clamped to 0, and inputs above 14125 are
					// clamped to 127.
					int level1 = (levels1.get(0) - 1000) * 127 / 13125;
					int level2 = (levels2.get(0) - 1000) * 127 / 13125;
					level1 = Math.min(127, Math.max(0, level1));
					level2 = Math.min(127, Math.max(0, level2));

					// This parses as (level1 == lastLevel1) == false, so a value is sent only when
					// it changed since the last tick. Deck 1 uses CC 18 and deck 2 uses CC 19,
					// both with first argument 3.
					if(level1 == lastLevel1 == false){
						MidiStroke ms_1 = new MidiStroke();
						ms_1.setMidiValues(3, MidiConstants2.MIDI_CC, 18, level1);
						sendMidiOut(ms_1);
					}
					if(level2 == lastLevel2 == false){
						MidiStroke ms_2 = new MidiStroke();
						ms_2.setMidiValues(3, MidiConstants2.MIDI_CC, 19, level2);
						sendMidiOut(ms_2);
					}
					
					// Both values are remembered after every tick, whether or not they were sent.
					lastLevel1 = level1;
					lastLevel2 = level2;
				}
			});
		}
		levelTimer.start();

		// sends the playback positions of both players to the controller's LEDs
		if (positionTimer == null) {
			// Every 500 ms the getLatency value of each player is scaled against its length and
			// sent on CC 20 for deck 1 and CC 21 for deck 2.
			positionTimer = new Timer(500, new ActionListener() {
				int lastPosition1 = -1, lastPosition2 = -1;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					float pos1 = player1.getLatency();
					float pos2 = player2.getLatency();
					long length1 = player1.getLength();
					long length2 = player2.getLength();
					// The product is cast to int before the division. The length is raised to at
					// least 1, so a player with length 0 does not divide by zero. For example, a
					// value of 30 with length 120 gives 3810 / 120 = 31.
					int p1 = (int)((int)(pos1 * 127) / Math.max(1, length1));
					int p2 = (int)((int)(pos2 * 127) / Math.max(1, length2));
					
					p1 = Math.min(127, Math.max(0, p1));
					p2 = Math.min(127, Math.max(0, p2));
					
					// As with the levels, a position is sent only when it differs from the
					// previous tick's value.
					if(p1 == lastPosition1 == false){
						MidiStroke ms_1 = new MidiStroke();
						ms_1.setMidiValues(3, MidiConstants2.MIDI_CC, 20, p1);
						sendMidiOut(ms_1);
					}
					if(p2 == lastPosition2 == false){
						MidiStroke ms_2 = new MidiStroke();
						ms_2.setMidiValues(3, MidiConstants2.MIDI_CC, 21, p2);
						sendMidiOut(ms_2);
					}
					
					lastPosition1 = p1;
					lastPosition2 = p2;
				}
			});
		}
		positionTimer.start();		
		
		refreshVinylLED();

		// The mo_ stroke fields are all assigned above, before the inherited initListeners runs.
		super.initListeners();

		 // Whenever deck 1's mixer mute button changes mode, the mo_p1_gain_on stroke (note 11) is
		 // sent as on for STATE_ON and off otherwise. This keeps that controller light in step
		 // with the on-screen button.
		 b_mute1 = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
		if (mo_p1_gain_on != null) {
			b_mute1.addObservableButtonListener(new ObservableButtonListener() {

				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					sendMidiOut(mo_p1_gain_on, buttonState.equals(ButtonState.STATE_ON));
				}


			});
		}
		 // This is the same mirroring for deck 2, using mo_p2_gain_on.
		 b_mute2 = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
		if (mo_p2_gain_on != null) {
			b_mute2.addObservableButtonListener(new ObservableButtonListener() {

				@Override
				public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
					sendMidiOut(mo_p2_gain_on, buttonState.equals(ButtonState.STATE_ON));
				}

			});
		}

	}

	@Override
	protected void _cue() {
		// The press clicks deck 1's Play button and the release clicks its Cue button, whatever
		// player ID arrives. The cue and play lights are swapped to match each step.
		Action p1_cue_pressed = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// locked stays true from the first press until the release, so repeated press
				// messages do not click Play again.
				if (locked == false) {
					getSoundPlayerPanel(1).getPlayButton().doClick(0);
					sendMidiOut(ActionMap_MAUDIO_XPONENT.bcd_out_p1_cue, false);
					sendMidiOut(ActionMap_MAUDIO_XPONENT.bcd_out_p1_play, true);

					locked = true;
				}
			}

		};
		this.put(MidiActions.ACTION_SP_CUE_PRESSED, p1_cue_pressed);

		// The release clicks Cue, turns the cue light on and the play light off, and clears locked
		// so the next press works.
		Action p1_cue_released = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				getSoundPlayerPanel(1).getCueButton().doClick(0);
				sendMidiOut(ActionMap_MAUDIO_XPONENT.bcd_out_p1_cue, true);
				sendMidiOut(ActionMap_MAUDIO_XPONENT.bcd_out_p1_play, false);

				locked = false;
			}

		};
		this.put(MidiActions.ACTION_SP_CUE_RELEASED, p1_cue_released);
	}

	/**
	 * This always loads into the focused deck, ignoring playerID, and passes no follow-up
	 * runnables.
	 */
	private void _loadSelectedFileFromFocusedPlaylist() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				SoundPlayerPanel sp = getFocusedSoundPlayerPanel();

				sp.loadSelectedPlaylistFile(new Runnable[] {});
			}

		};
		am.put(MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, action);
	}

	private void _manualTalkOver() {
		// Nothing is registered when the action map already has a parent.
		if (this.getActionMap().getParent() != null)
			return;

		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// A data2 above 64 selects the talkover button, and 64 or below deselects it. The
				// onAir light is switched off on every message.
				int value = ms.getData2();

				MixerPanel.getInstance().getMidChannel().getMicrophonePanel().getTalkoverButton()
						.setSelected(value > 64 ? true : false);

				sendMidiOut(ActionMap_MAUDIO_XPONENT.bcd_out_onAir, false);
			}

		};
		this.put(MidiActions.ACTION_MIXER_MANUAL_TALKOVER, action);
	}

	private void _selectNextRowInFocusedPlayList() {
		this.put(MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT,
				new MidiAction() {

					@Override
					public void perform(MidiStroke ms, int playerID) {
						// A playerID of -1 means the focused deck; any other ID picks that deck
						// through getSoundPlayerPanel.
						SoundPlayerPanel soundPlayerPanel = null;

						if (playerID == -1) {
							soundPlayerPanel = getFocusedSoundPlayerPanel();
						} else {
							soundPlayerPanel = getSoundPlayerPanel(playerID);
						}

						// Only data2 above 64 moves the selection, so a release message carrying a
						// low value does nothing.
						if (ms.getData2() > 64)
							soundPlayerPanel.getPlaylistPanel().getPlaylistTable().selectNextRow();
					}

				});
	}

	private void _selectPreviousRowInFocusedPlayList() {
		this.put(MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT,
				new MidiAction() {

					@Override
					public void perform(MidiStroke ms, int playerID) {
						SoundPlayerPanel soundPlayerPanel = null;

						if (playerID == -1) {
							soundPlayerPanel = getFocusedSoundPlayerPanel();
						} else {
							soundPlayerPanel = getSoundPlayerPanel(playerID);
						}

						if (ms.getData2() > 64)
							soundPlayerPanel.getPlaylistPanel().getPlaylistTable().selectNextRow();
					}

				});
	}

	private void _setFocusToPlayer1() {
		this.put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1,
				new MidiAction() {

					@Override
					public void perform(MidiStroke ms, int playerID) {
						// Only a press value above 64 requests focus; deck 1's playlist table is
						// always used, whatever playerID says.
						if (ms.getData2() > 64)
							getSoundPlayerPanel1().getPlaylistPanel().getPlaylistTable().requestPlayerFocus();
					}

				});
	}

	private void _setFocusToPlayer2() {
		this.put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2,
				new MidiAction() {

					@Override
					public void perform(MidiStroke ms, int playerID) {
						if (ms.getData2() > 64)
							getSoundPlayerPanel2().getPlaylistPanel().getPlaylistTable().requestPlayerFocus();
					}

				});
	}

	


	/**
	 * Each helper builds one or more actions and stores them under MidiActions keys. The three GUI
	 * actions come straight from factory methods.
	 */
	@Override
	protected void createDefaultActions() {
		_play();
		_stop();
		_eq();
		_cutoff();
		_flanger();
		_resonance();
		_pitch();
		_flanger_onoff();
		_cutoff_onoff();
		_resonance_onoff();
		actionVolume();
		_crossfader();
		_gain();
		_eqKill();
		_mute();
		_jogwheel();
		_jogwheelTouched();
		_jogwheelDeTouched();
		_searchForward();
		_searchBackward();
		_setLoopIn();
		_setLoopOut();
		_setLoop();
		_setLoopRange1_16();
		_setLoopRange1_8();
		_setLoopRange1_4();
		_setLoopRange1_2();
		_setLoopRange1();
		_setLoopRange2();
		_setLoopRange4();
		_setLoopRange8();
		_setLoopRange16();
		_monitorSwitch();
		_pflMix();
		_pitchValueFineUp();
		_pitchValueFineUpOn();
		_pitchValueFineUpOff();
		_pitchValueFineDown();
		_pitchValueFineDownOn();
		_pitchValueFineDownOff();
		_pitchBendUp();
		_pitchBendUpOn();
		_pitchBendUpOff();
		_pitchBendDown();
		_pitchBendDownOn();
		_pitchBendDownOff();
		_sampler();
		_syncBPM();
		_switchVinylCDMode();
		put(MidiActions.ACTION_GUI_SHOW_MIXER, createActionGUIShowMixer());
		put(MidiActions.ACTION_GUI_SHOW_FILEARCHIVE,
				createActionGUIShowFileArchive());
		put(MidiActions.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());
		_changeToolSwitchPanel();
		_changeConsoleMode();
	}

	
	@Override
	protected void _play() {
		final Action p_play = new MidiAction() {
	
			@Override
			public void perform(MidiStroke ms, int playerID) {
				// doClick(0) fires the button with no visible press delay, so the click runs at
				// once inside the MIDI handler.
				getSoundPlayerPanel(playerID).getPlayButton().doClick(0);
			}
			
		};
		this.put(MidiActions.ACTION_SP_PLAY, p_play);
	}
	
	
	@Override
	protected void _stop() {
		final Action p1_stop = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				getSoundPlayerPanel(playerID).getCueButton().doClick(0);
			}
			
		};
		this.put(MidiActions.ACTION_SP_CUE, p1_stop);
	}
	
	
	@Override
	protected void _eq() {
		Action highAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// The raw data2 value, 0 to 127, goes straight to the knob. playerID 1 selects the
				// left channel and any other ID selects the right channel.
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1) {
					poti = MixerPanel.getInstance()
							.getLeftChannel().getEqHigh();
				} else {
					poti = MixerPanel.getInstance()
							.getRightChannel().getEqHigh();
				}
				poti.setMidiValue(value);
			}

		};
		am.put(MidiActions.ACTION_MIXER_EQ_HIGH, highAction);

		
		
		Action midAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1) {
					poti = MixerPanel.getInstance()
							.getLeftChannel().getEqMid();
				} else {
					poti = MixerPanel.getInstance()
							.getRightChannel().getEqMid();
				}
				poti.setMidiValue(value);	
			}

		};
		am.put(MidiActions.ACTION_MIXER_EQ_MID, midAction);

		
		
		Action lowAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1) {
					poti = MixerPanel.getInstance()
							.getLeftChannel().getEqLow();
				} else {
					poti = MixerPanel.getInstance()
							.getRightChannel().getEqLow();
				}
				poti.setMidiValue(value);
			}

		};
		am.put(MidiActions.ACTION_MIXER_EQ_LOW, lowAction);
	}
	

	@Override
	protected void _pitch() {
		Action up = new MidiAction() {

			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				int value = ms.getData2();
				// The fader receives the raw data2 value of the incoming message.
				getSoundPlayerPanel(playerID).getPitchFader().setMidiValue(value, true);
			}

		};
		this.put(MidiActions.ACTION_SP_PITCH_FADER, up);
	}
	
	
	@Override
	protected void _flanger_onoff() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// The data2 value is read but not used, so every message routed here flips the
				// button. Player IDs other than 1 and 2 leave toggle null, and nothing happens.
				ms.getData2();

				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel
							.getInstance().getLeftChannel().getFlangerButton();
				} else if (playerID == 2) {
					toggle = MixerPanel
							.getInstance().getRightChannel().getFlangerButton();
				}

				if (toggle != null)
					toggle.setSelected(!toggle.isSelected());
			}

		};
		this.put(MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, action);
	}
	
	
	@Override
	protected void _cutoff_onoff() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				ms.getData2();

				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel
							.getInstance().getLeftChannel().getCutoffButton();
				} else if (playerID == 2) {
					toggle = MixerPanel
							.getInstance().getRightChannel().getCutoffButton();
				}

				if (toggle != null)
					toggle.setSelected(!toggle.isSelected());
			}

		};
		this.put(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, action);
	}
	
	
	@Override
	protected void _resonance_onoff() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				ms.getData2();

				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel
							.getInstance().getLeftChannel().getResonanceButton();
				} else if (playerID == 2) {
					toggle = MixerPanel
							.getInstance().getRightChannel().getResonanceButton();
				}

				if (toggle != null)
					toggle.setSelected(!toggle.isSelected());
			}

		};
		this.put(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, action);
	}
	

	
	@Override
	protected void actionVolume() {
		Action volumeAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// playerID 1 drives the left channel fader and any other ID drives the right one.
				int value = ms.getData2();

				FaderVolume volume;
				if (playerID == 1) {
					volume = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
				} else {
					volume = MixerPanel.getInstance().getRightChannel().getVolumeFader();
				}

				// Dividing by 128 instead of 127 keeps full travel just below 10000. For example,
				// 0 gives 0.0, 64 gives 5000.0 and 127 gives 9921.875.
				double volumeValue = (value * 10000.0) / 128;
				volume.setValue(volumeValue);
			}

		};
		am.put(MidiActions.ACTION_MIXER_VOLUME, volumeAction);
	}
	
	
	@Override
	protected void _gain() {
		Action gainAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// As with the EQ knobs, data2 goes unchanged to the channel's gain knob, with ID 1
				// on the left and any other ID on the right.
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1) {
					poti = MixerPanel.getInstance()
							.getLeftChannel().getGain();
				} else {
					poti = MixerPanel.getInstance()
							.getRightChannel().getGain();
				}
				poti.setMidiValue(value);
			}

		};
		am.put(MidiActions.ACTION_MIXER_GAIN, gainAction);
	}
	
	
	private void _eqKill() {
		// Each of the three kill buttons follows the flanger pattern: every message flips the
		// toggle, and IDs other than 1 or 2 are ignored.
		Action highKillAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				ms.getData2();

				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel
							.getInstance().getLeftChannel().getEqHighKillButton();
				} else if (playerID == 2) {
					toggle = MixerPanel
							.getInstance().getRightChannel().getEqHighKillButton();
				}

				if (toggle != null)
					toggle.setSelected(!toggle.isSelected());
			}

		};
		this.put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);

		Action midKillAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				ms.getData2();

				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel
							.getInstance().getLeftChannel().getEqMidKillButton();
				} else if (playerID == 2) {
					toggle = MixerPanel
							.getInstance().getRightChannel().getEqMidKillButton();
				}

				if (toggle != null)
					toggle.setSelected(!toggle.isSelected());
			}

		};
		this.put(MidiActions.ACTION_MIXER_EQ_MID_KILL, midKillAction);

		Action lowKillAction = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				ms.getData2();

				SoundPlayerToggleButton toggle = null;
				if (playerID == 1) {
					toggle = MixerPanel
							.getInstance().getLeftChannel().getEqLowKillButton();
				} else if (playerID == 2) {
					toggle = MixerPanel
							.getInstance().getRightChannel().getEqLowKillButton();
				}

				if (toggle != null)
					toggle.setSelected(!toggle.isSelected());
			}

		};
		this.put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
	}
	
	
	@Override
	protected void _mute() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				MuteButton muteButton = null;
				if (playerID == 1) {
					muteButton = MixerPanel.getInstance()
							.getChannelByPlayer(1).getMuteButton();
				} else if (playerID == 2) {
					muteButton = MixerPanel.getInstance()
							.getChannelByPlayer(2).getMuteButton();
				}

				// A note-on command selects mute, and any other command, such as note-off, clears
				// it. The button therefore follows the key exactly while it is held.
				muteButton.setSelected(ms.getShortMessage().getCommand() == MidiConstants2.MIDI_NOTE_ON
						? true : false);
			}

		};
		this.put(MidiActions.ACTION_MIXER_MUTE, action);
	}
	
	
	@Override
	protected void _searchForward() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				// The search is ignored while the deck is stopped or its player reports busy.
				if (sp.isPlaying() == false
						|| sp.getPlayer().isBusy() == true)
					return;
				
				// Note-on starts the deck's forward-search timer at index playerID - 1, and any
				// other command stops it. The timer therefore keeps searching only while the key
				// is held.
				if (ms.getShortMessage().getCommand() == MidiConstants2.MIDI_NOTE_ON) {
					if (searchForwardTimer[playerID - 1].isRunning() == false) {
						searchForwardTimer[playerID - 1].start();
					}
				} else {
					if (searchForwardTimer[playerID - 1] != null
							&& searchForwardTimer[playerID - 1].isRunning()) {
						searchForwardTimer[playerID - 1].stop();
					}
				}
			}

		};
		am.put(MidiActions.ACTION_SP_SEARCH_FORWARD, action);
	}
	
	
	/**
	 * Remembers the panel most recently resolved by getSoundPlayerPanel; it is returned for a
	 * playerID of -1.
	 */
	private SoundPlayerPanel actualSoundPlayerPanel;

	/**
	 * ID 1 gives deck 1 and any other explicit ID gives deck 2. Each such call also overwrites the
	 * cached panel. A -1 returns the cached panel, or deck 1 if nothing has been resolved yet, so
	 * -1 lookups follow the deck used most recently.
	 */
	@Override
	public SoundPlayerPanel getSoundPlayerPanel(int playerID) {

		if (playerID != -1) {
			if (playerID == 1) {
				actualSoundPlayerPanel = SolvaTo_GUI.getInstance().getDualSoundPlayer().getSoundPlayer1();
			} else {
				actualSoundPlayerPanel = SolvaTo_GUI.getInstance().getDualSoundPlayer().getSoundPlayer2();
			}
		} else if(actualSoundPlayerPanel == null) {
			actualSoundPlayerPanel = SolvaTo_GUI.getInstance().getDualSoundPlayer().getSoundPlayer1();
		}
			
		return actualSoundPlayerPanel;
	}
	
	
	@Override
	protected void _searchBackward() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// The result is discarded, but the call updates actualSoundPlayerPanel, so later
				// -1 lookups follow this deck.
				getSoundPlayerPanel(playerID);
				
				// Unlike forward search, this starts or stops the backward timer without checking
				// whether the deck is playing or busy.
				if (ms.getShortMessage().getCommand() == MidiConstants2.MIDI_NOTE_ON) {
					if (searchBackwardTimer[playerID - 1].isRunning() == false) {
						searchBackwardTimer[playerID - 1].start();
					}
				} else {
					if (searchBackwardTimer[playerID - 1] != null
							&& searchBackwardTimer[playerID - 1].isRunning()) {
						searchBackwardTimer[playerID - 1].stop();
					}
				}
			}

		};
		am.put(MidiActions.ACTION_SP_SEARCH_BACKWARD, action);
	}
	


	/**
	 * Each message flips the loop-in button's selection, whatever its data2 or command.
	 */
	public void _setLoopIn_() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				
				sp.getLoopInButton().setSelected(!sp.getLoopInButton().isSelected());
			}

		};
		this.put(MidiActions.ACTION_SP_SET_LOOP_IN, action);
	}
	
	
	@Override
	public void _setLoopOut() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

				sp.getLoopOutButton().setSelected(!sp.getLoopOutButton().isSelected());
			}

		};
		this.put(MidiActions.ACTION_SP_SET_LOOP_OUT, action);
	}

	/**
	 * Each message toggles the loop button once.
	 */
	private void _setLoop() {
		Action action = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.getLoopButton().toggle();
			}

		};
		this.put(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE, action);
	}
	
	
	protected void _pitchBendUpOn() {
		Action pressed = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// The per-deck lock stops repeated note-on messages from pressing the button again
				// until _pitchBendUpOff clears it.
				if (pitchBendLocked[playerID - 1] == false) {
					getSoundPlayerPanel(playerID).getPitchBendUpButton().press();
					pitchBendLocked[playerID - 1] = true;
				}
			}

		};
		this.put(MidiActions.ACTION_SP_PITCH_BEND_UP_ON, pressed);

	} 
	
	
	protected void _pitchBendUpOff() {
		Action pressed = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				getSoundPlayerPanel(playerID).getPitchBendUpButton().release();
				pitchBendLocked[playerID - 1] = false;
			}

		};
		this.put(MidiActions.ACTION_SP_PITCH_BEND_UP_OFF, pressed);
	}
	
	
	protected void _pitchValueUpOff() {
		Action pressed = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// This releases the deck's pitch-value-up button and clears its lock so the next
				// press can act.
				getSoundPlayerPanel(playerID).getPitchValueUpButton().releaseButton();
				pitchValueLocked[playerID - 1] = false;
			}

		};
		this.put(MidiActions.ACTION_SP_PITCH_VALUE_UP_OFF, pressed);
	}	
	
	protected void _pitchValueDownOff() {
		Action pressed = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// This stops the repeating pitch-value-down button and clears the deck's pitch
				// value lock.
				getSoundPlayerPanel(playerID).getPitchValueDownButton().stopRepeating();
				pitchValueLocked[playerID - 1] = false;
			}

		};
		this.put(MidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF, pressed);
	}


	@Override
	protected void _pitchBendDown() {
		Action pressed = new MidiAction() {

			@Override
			public void perform(MidiStroke ms, int playerID) {
				// One action handles both edges: note-on presses the bend-down button once per
				// hold, and any other command releases it. Each lock write first checks that
				// playerID is within the lock array.
				if (ms.getShortMessage().getCommand() == MidiConstants2.MIDI_NOTE_ON) {
					if (pitchBendLocked[playerID - 1] == false) {
						getSoundPlayerPanel(playerID).getPitchBendDownButton().press();
						if (playerID <= pitchBendLocked.length)
							pitchBendLocked[playerID - 1] = true;
					}
				} else {
					getSoundPlayerPanel(playerID).getPitchBendDownButton().release();
					if (playerID <= pitchBendLocked.length)
						pitchBendLocked[playerID - 1] = false;
				}
			}

		};
		this.put(MidiActions.ACTION_SP_PITCH_BEND_DOWN, pressed);
	}
	
	
	@Override
	public ActionMap getActionMap() {
		return am;
	}
	
	
	@Override
	protected void jogwheelForFAMode(int playerID, int value) {
		// A data2 above 64 counts as direction 1 and anything else as direction 2. A change of
		// direction resets the step counter.
		if (value > 64) {
			
			if(currentJogwheelDirection == 2)
				jogwheelFAModeDistance = 0;
			
			currentJogwheelDirection = 1;

		} else {
			
			if(currentJogwheelDirection == 1)
				jogwheelFAModeDistance = 0;
			
			currentJogwheelDirection = 2;
		}

		// The counter climbs from 0 to 5 over five messages, and the sixth message in one
		// direction resets it and moves the selection once.
		if (jogwheelFAModeDistance < 5) {
			jogwheelFAModeDistance += 1;
			return;
		}

		jogwheelFAModeDistance = 0;

		// Deck 1's wheel steps through the archive group tree and deck 2's wheel steps through the
		// file table rows; other IDs only consume the counter.
		if (playerID == 1) {

			FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
			if (currentJogwheelDirection == 1) {
				tree.selectNextGroup();
			} else {
				tree.selectPreviousGroup();
			}

		} else if (playerID == 2) {

			FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
			if (currentJogwheelDirection == 1) {

				faTable.selectNextRow();
			} else {
				faTable.selectPreviousRow();
			}

		}
	}
	
	
	@Override
	protected void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
		int value = ms.getData2();

		boolean forward = true;
		
		// Both directions add the distance from the centre value 64. For example, 70 adds 6, so
		// with the constructor's threshold of 50 nine such messages (54) trigger one frame step.
		if (value > 64) {
			jogwheelDistance += (value - 64);

		} else {
			jogwheelDistance += (64 - value);
			forward = false;
		}

		// The direction of the message that crosses the threshold picks the step. The sum is not
		// reset when the direction changes.
		if (jogwheelDistance >= jogwheelSensityFrameSearching) {
			jogwheelDistance = 0;

			if (forward) {
				getSoundPlayerPanel(playerID).getFrameForwardButton().step();
			} else {
				getSoundPlayerPanel(playerID).getFrameBackwardButton().step();
			}

			return;
		}
	}
	
	
	@Override
	protected synchronized void jogwheelForPitching(int playerID, MidiStroke ms) {
		int value = ms.getShortMessage().getData2();
		
		Timer timer = pitchTimer[playerID - 1];

		// Each message stops and restarts the deck's pitchTimer, so the timer fires only after the
		// wheel has been quiet for its full delay.
		if (timer.isRunning()) {
			timer.stop();
		}

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		int speedOffset = 0;

		// The base is the current pitch value plus 100. For example, data2 80 gives (15*50)/62 =
		// 12, so v = base + jogwheelPitchingOffset + 12. Data2 40 gives (24*50)/64 = 18, so v =
		// base - jogwheelPitchingOffset - 18. Data2 64 subtracts only the offset.
		double basePitch = sp.getPitchValue() + 100;
		double v = basePitch;
		if (value >= 65) {
			speedOffset = ((value - 65) * 50) / (64 - 2);
			v = basePitch + jogwheelPitchingOffset + speedOffset;
		} else {
			speedOffset = ((64 - value) * 50) / (64 - 0);
			v =  basePitch - jogwheelPitchingOffset - speedOffset;
		}

		timer.start();

		// If the preference forces pitch mode, setPitch is always used. Otherwise pitch mode 1 on
		// the deck's selector uses setSpeed and any other mode uses setPitch.
		if (MidiPreferences_xponent.getInstance()
				.isUseAlwaysPitchModeForJogwheels()) {
			sp.getPlayer().setPitch(v);
		} else {
			int pitchMode = sp.getPitchModeSelector().getPitchMode();
			if (pitchMode == 1) {
				sp.getPlayer().setSpeed(v);
			} else {
				sp.getPlayer().setPitch(v);
			}
		}
	}
	
	
	@Override
	protected void jogwheelForPlaylistMode(int playerID, int value) {
		// This uses the same counter and six-message rule as jogwheelForFAMode and shares its
		// fields, so a partial count carries over between the two modes.
		if (value > 64) {
			
			if(currentJogwheelDirection == 2)
				jogwheelFAModeDistance = 0;
			
			currentJogwheelDirection = 1;

		} else {
			
			if(currentJogwheelDirection == 1)
				jogwheelFAModeDistance = 0;
			
			currentJogwheelDirection = 2;
		}

		if (jogwheelFAModeDistance < 5) {
			jogwheelFAModeDistance += 1;
			return;
		}

		jogwheelFAModeDistance = 0;

		// Direction 1 selects the next playlist row of the resolved deck and direction 2 selects
		// the previous row.
		if (currentJogwheelDirection == 1) {
			getSoundPlayerPanel(playerID).getPlaylistPanel().getPlaylistTable().selectNextRow();
		} else {
			getSoundPlayerPanel(playerID).getPlaylistPanel().getPlaylistTable().selectPreviousRow();
		}
	}
	
	
	
	private long lastTime;
	private boolean oldJogwheelDirectionForward;
	
	private SwingWorker breakingThread;	
	public boolean isBreaking;
	private SwingWorker pushingThread;
	
	private Timer pitchTimer2;

	/**
	 * Created once in initListeners, started there, and stopped in close.
	 */
	private Timer levelTimer;
	private Timer positionTimer;

	/**
	 * These are outgoing strokes for controller lights. _cue drives the play and cue notes 22 and
	 * 21 on first argument 0, and talkover switches bcd_out_onAir off.
	 */
	public static final MidiStroke bcd_out_p1_play = new MidiStroke(0,MidiConstants2.MIDI_NOTE_ON,22);
	public static final MidiStroke bcd_out_p1_cue = new MidiStroke(0,MidiConstants2.MIDI_NOTE_ON,21);
	public static final MidiStroke bcd_out_scratch_p1 = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_onAir = new MidiStroke(0,MidiConstants2.MIDI_CC,97);
	public static final MidiStroke bcd_out_talkover = new MidiStroke(0,MidiConstants2.MIDI_CC,98);
	public static final MidiStroke bcd_out_loop_out_p1 = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_high_cut_p1 = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_mid_cut_p1 = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_low_cut_p1 = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_efx_a = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_efx_b = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_efx_c = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_efx_d = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_analogInputA = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	public static final MidiStroke bcd_out_analogInputB = new MidiStroke(0,MidiConstants2.MIDI_CC,99);
	
	@Override
	public void close() {
		// The timers are stopped after super.close and before resetLEDs, so no later tick can
		// resend a position over the zeroed values.
		super.close();

		this.positionTimer.stop();
		this.levelTimer.stop();
		resetLEDs();
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
	
	@Override
	public void resetLEDs() {
		// Only the position lights, CC 20 and 21 on first argument 3, are set to 0. The level CCs
		// 18 and 19 are not sent.
		MidiStroke ms_1 = new MidiStroke();
		ms_1.setMidiValues(3, MidiConstants2.MIDI_CC, 20, 0);
		sendMidiOut(ms_1);

		MidiStroke ms_2 = new MidiStroke();
		ms_2.setMidiValues(3, MidiConstants2.MIDI_CC, 21, 0);
		sendMidiOut(ms_2);
	}
}
