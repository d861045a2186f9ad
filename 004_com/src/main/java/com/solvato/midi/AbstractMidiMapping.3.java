package com.solvato.midi;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;

/**
 * Base for controller mappings. Each protected registration method binds one or more MidiActions
 * keys to a MidiAction through put. Handlers index per-player arrays with playerID-1, so playerID
 * must be 1 or 2. In the mixer handlers any playerID other than 1 selects the right channel.
 */
public abstract class AbstractMidiMapping implements PlayerListener,
		PreferenceChangeListener {

	// 0 = normal, 1 = frame accurate, 2 = playlist
	protected static int consoleMode = 0;	
	// 0 = smooth EQ, 1 = kill/effect buttons
	protected static int threeButtonMode = 0;	
	protected static int currentJogwheelDirection = 0;
	/**
	 * A message counts as a press only when data2 is at or above this value. With 127, only
	 * full-velocity messages count as presses, and everything lower counts as a release.
	 */
	protected int data2PressedValue = 127;
	/**
	 * The center of relative encoders and the threshold for one-shot triggers. Below it is one
	 * direction, and at or above it is the other.
	 */
	protected int data2CenterValue = 64;
	protected int jogwheelDirectionValue = 1;
	/**
	 * Distance in frame-accurate mode, reset to 0 whenever the wheel direction flips.
	 */
	protected int jogwheelFAModeDistance = 0;
	/**
	 * The direction seen on the previous jogwheel message, in the same encoding as
	 * currentJogwheelDirection.
	 */
	protected int jogwheelLastDirection = 0;
	/**
	 * A per-player latch shared by pitch up and pitch down. While it is set, repeated press
	 * messages do not restart the pitch ramp, and a press in the other direction also does not
	 * start. Any release message clears it.
	 */
	protected boolean[] pitchValueLocked = new boolean[2];
	protected HashMap<Integer, Boolean> jogwheelPressed;
	protected boolean jogwheelEnable = true;



	//---------------------------------------

	protected void _pitchValueFineUp() {
		put(MidiActions.ACTION_SP_PITCH_VALUE_UP, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					if(!pitchValueLocked[playerID-1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchUpButton().startPitchUp(false);
							}
						});
						// The latch is set on the calling thread right away, while the button
						// change runs later on the UI thread. A second press that arrives before
						// that runs is still ignored.
						pitchValueLocked[playerID-1] = true;
					}
				} else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton().stopPitchUp();
						}
					});
					pitchValueLocked[playerID-1] = false;
				}
			}
		});

	}
	
	protected void _pitchValueFineUpOn() {
		put(MidiActions.ACTION_SP_PITCH_VALUE_UP_ON, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Starts only if neither pitch direction currently holds the latch for this
				// player.
				if(!pitchValueLocked[playerID-1]) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton().startPitchUp(false);
						}
					});
					pitchValueLocked[playerID-1] = true;
				}
			}
		});

	}
	
	protected void _pitchValueFineUpOff() {
		put(MidiActions.ACTION_SP_PITCH_VALUE_UP_OFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
					// This always clears the latch and stops the ramp, whatever data2 is.
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton().stopPitchUp();
						}
					});
					pitchValueLocked[playerID-1] = false;
			}
		});

	}

	protected void _pitchValueFineDown() {
		put(MidiActions.ACTION_SP_PITCH_VALUE_DOWN, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					if(!pitchValueLocked[playerID-1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchDownButton().startPitchDown(false);
							}
						});
						pitchValueLocked[playerID-1] = true;
					}
				}else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton().stopPitchDown();
						}
					});
					pitchValueLocked[playerID-1] = false;
				}
			}
		});
	}
	
	protected void _pitchValueFineDownOn() {
		put(MidiActions.ACTION_SP_PITCH_VALUE_DOWN_ON, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(!pitchValueLocked[playerID-1]) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton().startPitchDown(false);
						}
					});
					pitchValueLocked[playerID-1] = true;
				}
			}
		});
	}
	
	protected void _pitchValueFineDownOff() {
		put(MidiActions.ACTION_SP_PITCH_VALUE_DOWN_OFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton().stopPitchDown();
						}
					});
					pitchValueLocked[playerID-1] = false;
			}
		});
	}

	protected void _pitch() {
		put(MidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Passing the center value makes the fader position relative to 64 rather
						// than to 0.
						getSoundPlayerPanel(playerID).getPitchFader().setMidiPosition(ms.getData2(), data2CenterValue);
					}
				});
			}
		});
	}

	protected void actionPitchFaderReset() {
		put(MidiActions.ACTION_SP_PITCH_RESET, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// The comparison is strict, so a value of exactly 64 does not reset the fader.
				if(ms.getData2() > data2CenterValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchFader().setValueCenter();
						}
					});
				}
			}
		});
	}
	
	protected void _pitchFine() {
		put(MidiActions.ACTION_SP_PITCH_INCREMENTAL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Below center raises the value and at or above center lowers it. For example, 63
				// gives one tick up, while 64 or 65 gives one tick down.
				if(ms.getData2() < data2CenterValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchFader().increaseValueByMinorTickSpacing();
						}
					});
				}else { 
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchFader().decreaseValueByMinorTickSpacing();
						}
					});
				}
				
				
			}
		});
	}	

	protected void _fade() {
		put(MidiActions.ACTION_MIXER_NEXT, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The threshold is tested inside the deferred task. Any value at or above
					// center triggers one fade, and lower values are ignored.
					if(ms.getData2() >= data2CenterValue) {
						MixerPanel.getInstance().getMidChannel().fadeToNext();
					}
				}
			});
			}
		});
		
		put(MidiActions.ACTION_MIXER_AUTODJ, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if(ms.getData2() >= data2CenterValue) {
						MixerPanel.getInstance().getMidChannel().toggleAutoDJ();
					}
				}
			});
			}
		});
	}

	protected void _frameSearching() {
		// Every message runs one search step, whatever its data2 value.
		put(MidiActions.ACTION_SP_FRAMESEARCH_FORWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).getFrameSearchForwardButton().searchFrame();
					}
				});
			}
		});

		put(MidiActions.ACTION_SP_FRAMESEARCH_BACKWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).getFrameSearchBackwardButton().searchFrame();
					}
				});
			}
		});
	}		

	protected void _eq() {
		put(MidiActions.ACTION_MIXER_EQ_HIGH, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// The target poti is chosen on the calling thread from threeButtonMode as it is
				// when the message arrives. Only setting the value is deferred, so a later mode
				// switch does not redirect a queued value.
				final PotiAbstract poti;
				if(playerID == 1) {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getLeftChannel().getEqHighPoti();
					}else { 
						poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
					}
				} else {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getRightChannel().getEqHighPoti();
					} else { 
						poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
					}
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});
		
		put(MidiActions.ACTION_MIXER_EQ_MID, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				final PotiAbstract poti;
				if(playerID == 1) {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getLeftChannel().getEqMidPoti();
					} else { 
						poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
					}
				} else {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getRightChannel().getEqMidPoti();
					} else { 
						poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
					}
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});
		
		put(MidiActions.ACTION_MIXER_EQ_LOW, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				final PotiAbstract poti;
				if(playerID == 1) {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getLeftChannel().getEqLowPoti();
					}else { 
						poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
					}
				} else {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getRightChannel().getEqLowPoti();
					} else { 
						poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
					}
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});

	}	
	
	protected void _panning() {
		put(MidiActions.ACTION_MIXER_PAN, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract panpoti;
				if(1 == playerID) {
					panpoti = MixerPanel.getInstance().getLeftChannel().getPanPoti();
				} else {
					panpoti = MixerPanel.getInstance().getRightChannel().getPanPoti();
				}
				panpoti.setMidiValue(ms.getData2());
			}
		});
	}	
	
	protected void _flanger() {
		put(MidiActions.ACTION_MIXER_EFFECTS_FLANGER, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// The effect poti may be absent on a channel, so a null is skipped silently.
				PotiAbstract poti = null;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
				}
				if(poti != null) {
					poti.setMidiValue(ms.getData2());
				}
			}
		});

	}
	
	protected void _cutoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract poti = null;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
				}
				if(poti != null) {
					poti.setMidiValue(ms.getData2());
				}
			}
		});

	}
	
	protected void _resonance() {
		put(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract poti = null;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
				}
				if(poti != null) {
					poti.setMidiValue(ms.getData2());
				}
			}
		});

	}
	
	protected void _flanger_onoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Toggles on press only. Releases leave the button state unchanged.
				if(ms.getData2() >= data2PressedValue) {
					SoundPlayerToggleButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
					} else {
						b = MixerPanel.getInstance().getRightChannel().getFlangerButton();
					}
					if(b != null) {
						b.setSelected(!b.isSelected());
					}
				}
			}
		});
	}
	
	protected void _resonance_onoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					SoundPlayerToggleButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
					} else {
						b = MixerPanel.getInstance().getRightChannel().getResonanceButton();
					}
					if(b != null) {
						b.setSelected(!b.isSelected());
					}
				}
			}
		});
	}
	
	protected void _cutoff_onoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					SoundPlayerToggleButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
					} else {
						b = MixerPanel.getInstance().getRightChannel().getCutoffButton();
					}
					if(b != null) {
						b.setSelected(!b.isSelected());
					}
				}
			}
		});
	}
	
	protected void _threeButtons() {
		put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
					if(playerID == 1) {
						// In mode 0 the kill button follows the key state: 127 selects it and
						// anything else deselects it. In mode 1 only 127 toggles the effect button
						// and releases are ignored. Other modes do nothing.
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqHighKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}else {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqHighKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getFlangerButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
			}
		});
		
		put(MidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
					if(playerID == 1) {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqMidKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}else {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqMidKillButton();
							poti.setSelected(data2 == 127);
						}else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getCutoffButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
			}
		});
		
		put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
					if(playerID == 1) {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqLowKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}else {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqLowKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getResonanceButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
			}
		});
	}	

	protected void actionVolume() {
		put(MidiActions.ACTION_MIXER_VOLUME, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				final FaderVolume volume;
				if(playerID == 1) {
					volume = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
				} else {
					volume = MixerPanel.getInstance().getRightChannel().getVolumeFader();
				}
				// Maps 0..127 onto the fader scale with a divisor of 128, so the top is never
				// reached. For example, 64 gives 5000 and 127 gives 9921.875.
				final double v = ms.getData2() * 10000d / 128d;
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						volume.setValue(v);
					}
				});
			}	
		});
	}
	
	protected void _crossfader() {
		put(MidiActions.ACTION_MIXER_CROSSFADER, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				// The raw 0..127 value is passed through unchanged.
				MixerPanel.getInstance().getMidChannel().getCrossfader().moveTo(ms.getData2(), false);
			}
		});
	}	
	
	protected void _monitorSwitch() {
		put(MidiActions.ACTION_MIXER_MONITOR_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Toggles on press only. The new state is computed when the deferred task runs,
				// not when the message arrives.
				if(ms.getData2() >= data2PressedValue) {
					final MonitorMuteButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorMuteButton();
					} else {
						b = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorMuteButton();
					}
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							b.setSelected(!b.isSelected());
						}
					});
				}
			}
		});
	}
	
	protected void _monitor() {
		put(MidiActions.ACTION_MIXER_MONITOR, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				final PotiAbstract poti;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getMonitorPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getMonitorPoti();
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});
	}
	
	protected void _gain() {
		put(MidiActions.ACTION_MIXER_GAIN, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract poti;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getGainPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getGainPoti();
				}
				poti.setMidiValue(ms.getData2());
			}
		});
	}	
	
	protected void _jogwheel() {
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// When the wheel is disabled the message is dropped entirely, including direction
				// tracking.
				if(!jogwheelEnable) {
					return;
				}
				calcJogwheelDirection(ms.getData2());
				if(consoleMode == 0) {
					// The panel can be null, in which case b_play stays null and the checks below
					// fall back to scratching or pitching.
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay b_play = null;
					if(sp != null) {
						b_play = sp.getPlayButton();
					}
					if(SystemPreferences.getInstance().isVinylMode()) {
						if(isJogwheelTouchable()) {
							// Pitch bend only applies when the wheel is not held down and the play
							// button state is neither 0 nor 2. Any other case scratches.
							// jogwheelPressed must hold an entry for playerID here, because
							// unboxing a missing Boolean throws.
							if(!jogwheelPressed.get(playerID) && b_play != null && b_play.getState()!=2 && b_play.getState()!=0) {
								jogwheelForPitching(playerID, ms);	
							} else {
								jogwheelForScratching(ms, playerID);
							}
						} else {
							jogwheelForScratching(ms, playerID);
						}
					} else {
						// CDJ mode: frame searching while not playing (or paused), pitch bend otherwise
						if(sp != null && (!sp.isPlaying() || sp.getPlayer().isPaused())) {
							jogwheelForFrameSearching(playerID, ms);
						}else {
							jogwheelForPitching(playerID, ms);
						}
					}
				}
				else if(consoleMode == 1) {
					jogwheelForFAMode(playerID, ms);
				}
				else if(consoleMode == 2) {
					jogwheelForPlaylistMode(playerID, ms);
				}
				// This is updated after dispatch, so handlers can still compare the current
				// direction with the previous one. It also runs for consoleMode values outside 0
				// to 2, which otherwise do nothing.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});

	}	
	
	/**
	 * Direction 1 means below center, 2 means at or above center, and 0 means no message has
	 * arrived yet. The field is static, so all mapping instances and both players share it.
	 */
	protected void calcJogwheelDirection(int data2) {
		// a change of direction resets the frame-accurate distance
		if(data2 < data2CenterValue) {
			if(currentJogwheelDirection == 2) {
				jogwheelFAModeDistance = 0;
			}			
			currentJogwheelDirection = 1;
		} else {
			if(currentJogwheelDirection == 1) {
				jogwheelFAModeDistance = 0;
			}	
			currentJogwheelDirection = 2;
		}		
	}

	@Deprecated
	protected void jogwheelForScratching(MidiStroke ms, int playerID) {
		// Signed delta around center, scaled by the direction setting. For example, 60 gives -4
		// times jogwheelDirectionValue.
		jogwheelForScratching(playerID, (ms.getData2() - data2CenterValue)*jogwheelDirectionValue);
	}

	@Deprecated
	protected void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
		// Relative encoder decoding. Values above center wrap to negatives: 127 becomes -1 and 65
		// becomes -63. Values up to and including 64 pass unchanged, so 64 stays 64 and 1 stays 1.
		// The result is then scaled by jogwheelDirectionValue.
		jogwheelForFrameSearching(playerID, ((ms.getData2() > data2CenterValue) ? ms.getData2()-128 : ms.getData2()) * jogwheelDirectionValue);
	}

	@Deprecated
	protected synchronized void jogwheelForPitching(int playerID, MidiStroke ms) {
		jogwheelForPitching(playerID, (ms.getData2() - data2CenterValue)*jogwheelDirectionValue);
	}

	@Deprecated
	protected void jogwheelForFAMode(int playerID, MidiStroke ms) {
		// Unlike the scratching and pitching conversions, jogwheelDirectionValue is not applied
		// here.
		jogwheelForFAMode(playerID, ms.getData2() - data2CenterValue );
	}

	@Deprecated
	protected void jogwheelForPlaylistMode(int playerID, MidiStroke ms) {
		// As in frame-accurate mode, the delta is not scaled by jogwheelDirectionValue.
		jogwheelForPlaylistMode(playerID, ms.getData2() - data2CenterValue );
	}
	
	protected void _jogwheelForScratching() {
		put(MidiActions.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				jogwheelForScratching(ms, playerID);				
			}
		});
		
	}
	
	protected synchronized void _jogwheelForPitching() {
		put(MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				jogwheelForPitching(playerID, ms);				
			}
		});
		
	}	
	
	public void _jogwheelTouched() {
		put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// The release handler runs before the touch handler. A repeated touch-on without a
				// touch-off therefore still passes through release first.
				jogwheelDetouched(playerID);
				jogwheelTouched(playerID);
			}
		});
		
		
	}


}
