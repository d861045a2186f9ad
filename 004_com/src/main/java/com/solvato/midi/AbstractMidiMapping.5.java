package com.solvato.midi;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.mixer.MixerPanel;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Timer;

/**
 * Base for MIDI controller mappings: each helper registers a MidiAction in the action map under a
 * MidiActions key. Work that touches Swing components is usually deferred with
 * UMSwingUtilities.invokeLater.
 */
public abstract class AbstractMidiMapping implements PlayerListener, PreferenceChangeListener {
	/** jogwheelmode per player */
	protected static HashMap<Integer, Integer> jogwheelMode; // the jogwheelmode

	/**
	 * Output strokes for controller feedback. A null stroke makes sendMidiOut send nothing.
	 */
	protected MidiStroke mo_p1_isVinyl = null;
	protected MidiStroke mo_p2_isVinyl = null;
	protected MidiStroke mo_p1_jogwheelEnable = null;
	protected MidiStroke mo_p2_jogwheelEnable = null;

	protected ActionMap am;

	/** used for midiStrokes with values from 0 to 127 */
	protected int data2PressedValue = 127;
	/**
	 * Threshold for buttons that send a value on release as well. Values at or above it count as
	 * pressed.
	 */
	protected int data2CenterValue = 64;

	private Timer[] selectNextRowTimer;
	private Timer[] selectPreviousRowTimer;

	protected Logger logger = Logger.getLogger(getClass().getName());

	protected Receiver receiver;

	/**
	 * One flag shared by both players, not kept per player.
	 */
	protected boolean jogwheelEnable = true;

	/**
	 * Press time of the auto-fade control, read on release. It is shared by all players.
	 */
	private long startTimeADJ_Next = 0;

	private void actionSwitchSingleTracks() {

		Action actionNextTrack = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				SoundPlayerToggleButton toggleButton = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getControls().getTrackSwitchButton();
				toggleButton.toggle();
			}
		};
		am.put(MidiActions.ACTION_SP_SWITCH_SINGLE_TRACK, actionNextTrack);
	}

	/**
	 * Cue point actions 1 to 6 map to zero-based cue numbers 0 to 5.
	 */
	protected void _loadCuePoint() {
		Action action = null;

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 0);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_1, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 1);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_2, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 2);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_3, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 3);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_4, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 4);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_5, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 5);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_6, action);
	}
	
	/**
	 * Loop range actions 1 and 2 map to slots 0 and 1.
	 */
	protected void _loadLoopRange() {
		Action action = null;

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				loadOrSaveLoopRange(playerID, 0);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				loadOrSaveLoopRange(playerID, 1);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2, action);
	}

	/**
	 * This only loads. Nothing happens when no file is loaded or the slot has no stored range.
	 */
	private void loadOrSaveLoopRange(int playerID, int loopNumber) {
		SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		if(soundPlayerPanel == null) return;
		UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getLoadedFile();
		if (fileArchiveFile != null ){
			HashMap<Integer, long[]> loopPoints = FileArchive.getInstance().getLoopRanges(soundPlayerPanel.getLoadedFile());
			long lPoint [] = loopPoints.get(loopNumber);
			if( lPoint != null  ){
				soundPlayerPanel.setLoopRange(lPoint);
			}
		}
    }

	private void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile) {
		long loopIn = -1;
		long loopOut = -1;
		loopIn = soundPlayerPanel.getLoopPoints().getLoopIn();
		loopOut = soundPlayerPanel.getLoopPoints().getLoopOut();

		if ( number < 0 ){
			if(soundPlayerPanel.getLoopActivateButton().isSelected()){
		 		soundPlayerPanel.getLoopActivateButton().setSelected(false);
			} else if(soundPlayerPanel.getSetLoopOutButton().isSelected()){
		 		soundPlayerPanel.getSetLoopOutButton().setSelected(false);
			}
		}else FileArchive.getInstance().setLoopRange(fileArchiveFile, number, loopIn, loopOut);
		
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, number, fileArchiveFile));
    }
	
	/**
	 * Save mode is one-shot. After one save it is turned off, so the next press of any cue button
	 * loads again.
	 */
	private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
			// save the cue point
			sp.saveCuePoint(cuePointNo);
			SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
		} else {
			// load the cue point
			sp.loadCuePoint(cuePointNo);
		}
	}

	private void actionSwitchJogMode() {
		final MidiAction action = new MidiAction() {
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
                    int jogMode = getJogwheelMode(playerID);

                    switch (jogMode) {
                        case 0: jogMode = 2; // change to vinyl
                            break;
                        case 2: jogMode = 0;
                            break;
                        default: jogMode = 0;
                    }

                    setJogwheelMode(jogMode, playerID);

					if ( playerID == 1 ) {
						sendMidiOut(mo_p1_isVinyl, getJogwheelMode(playerID) == 2);
					} else {
						sendMidiOut(mo_p2_isVinyl, getJogwheelMode(playerID) == 2);
					}
				}
			}
		};
		put(MidiActions.ACTION_MIDI_JOG_MODE, action);
	}

	/**
	 * Creates the shared map on first use. A later call for the same player replaces its mode.
	 */
	public static void setJogwheelMode(int jwMode, int playerID) {
		if ( jogwheelMode == null ) {
			jogwheelMode = new HashMap<>();
		}
		jogwheelMode.put(playerID, jwMode);
	}

	/**
	 * Precondition: setJogwheelMode must already have run for this player (for player 1 when
	 * playerID is -1). The stored Integer is unboxed, so a missing entry or a null map throws
	 * NullPointerException.
	 */
	public static int getJogwheelMode(int playerID) {
        // -1 stands for "no player" and reads player 1's mode.
        if (playerID == -1) {
            return jogwheelMode.get(1);
        }
		return jogwheelMode.get(playerID);
	}

	/**
	 * The crossfader value 0..127 is split so the two faders always sum to 127. For example, data2
	 * = 32 sets the left fader to 95 and the right to 32.
	 */
	protected void _pflMix() {
		final MidiAction action = new MidiAction() {
			public void perform(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				MixerPanel.getInstance().getLeftChannel().getFader().setValue(127 - data2);
				MixerPanel.getInstance().getRightChannel().getFader().setValue(data2);
			}
		};
		put(MidiActions.ACTION_MIXER_PFL_MIX, action);
	}

	 public void _useNextPitchRange() {
		 final MidiAction action = new MidiAction() {
		   @Override
		   public void perform(MidiStroke ms, int playerID) {
			   // Only the full press value 127 reacts, so the release message and lower values are
			   // ignored.
			   if (ms.getData2() >= data2PressedValue) {
		          FaderPitchConfig.getForPlayer(playerID).useNextRange(true, true);
			   }
		   }
		 };
		 put(MidiActions.ACTION_SP_USE_NEXT_PITCHRANGE, action);
    }

	 public void _usePreviousPitchRange() {
		 final MidiAction action = new MidiAction() {
			   @Override
			   public void perform(MidiStroke ms, int playerID) {
				   if (ms.getData2() >= data2PressedValue) {
					   FaderPitchConfig.getForPlayer(playerID).usePreviousRange(true, true);
				   }
			   }
		 };
		 put(MidiActions.ACTION_SP_USE_PREVIOUS_PITCHRANGE, action);
	    }

	 public void _togglePitchRange() {
		final MidiAction action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					FaderPitchConfig.getForPlayer(playerID).useNextRange(true, false);
				}
			}
		};
		put(MidiActions.ACTION_SP_TOGGLE_PITCHRANGE, action);
	}

	 /**
	  * One control does two jobs. A press stores the time. The release fades to start if it comes
	  * more than 500 ms after the press, otherwise to the next track. For example, a release 700
	  * ms after the press calls fadeToStart. Press and release run through the same invokeLater
	  * queue, so their order is kept.
	  */
	 public void _autoFading() {
		 
		 final MidiAction action = new MidiAction() {
	    	
	    	@Override
	    	public void perform(final MidiStroke ms, final int playerID) {
	    		
	    		UMSwingUtilities.invokeLater(new Runnable() {
	    			
					@Override 
					public void run() {
			    	
						// pressing stores the time, releasing fades to start after a long press, otherwise to next
						if(ms.getData2() >= data2CenterValue){
							
							startTimeADJ_Next = System.currentTimeMillis();
						
						}else {
							
							long systemTime = System.currentTimeMillis();
							long defaultStart = 500;
							long diff = systemTime-startTimeADJ_Next;
							if(diff > defaultStart )
								MixerPanel.getInstance().getMidChannel().fadeToStart();
							else MixerPanel.getInstance().getMidChannel().fadeToNext();
						}
					}
				});

		}
		 
	};
	put(MidiActions.ACTION_MIXER_AUTODJ_AND_NEXT, action);
	}

	 protected void _setLoopIn() {
		    final MidiAction action = new MidiAction() {
				@Override
			    	public void perform(MidiStroke ms, final int playerID) {
		    		final int data2 = ms.getData2();
		    		// The toggle is deferred to the Swing thread. It reacts only to the full press
		    		// value.
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
					        	getSoundPlayerPanel(playerID).getSetLoopInButton().toggle();
							}
						});
				    }
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_IN, action);
	    }

	 protected void _setLoopOut() {
		_setLoopOut(true);
	}

	protected void _setLoopActive() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, final int playerID) {
		    		final int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
								getSoundPlayerPanel(playerID).getLoopActivateButton().toggle();
							}
						});
				    }
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE, action);
		    
	}

	protected void _setLoopRangeIncrease() {
		    final MidiAction action = new MidiAction() {
		    	@Override
		    	public void perform(final MidiStroke ms, final int playerID) {
		    		int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
								getSoundPlayerPanel(playerID).getLoopRangeIncreaseButton().doClick();
								//  for update sp the led of the range
								final MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_LED);
								if ( action != null ) {
									action.perform(ms, playerID);
								}
							}
						});
				    }
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE, action);
	}

	protected void _setLoopRangeDecrease() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(final MidiStroke ms, final int playerID) {
		    		int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
								getSoundPlayerPanel(playerID).getLoopRangeDecreaseButton().doClick();
								//  for update sp the led of the range
								final MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_LED);
								if ( action != null ) {
									action.perform(ms, playerID);
								}
							}
						});
				    }
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE, action);
	}

	protected void _setLoopRangeLED() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(final MidiStroke ms, final int playerID) {
		    		int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
							}
						});
				    }
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_LED, action);
	}

	/**
	 * Pattern shared by all _setLoopRange* methods. If a loop is active with a different range, it
	 * is switched off first, then the range is set and the button toggled. The result: inactive
	 * starts a loop with this range, active with another range switches to this one, and active
	 * with this range switches off. These actions do not check data2, so a release message toggles
	 * as well.
	 */
	protected void _setLoopRange1() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_1, action);

	}
	protected void _setLoopRange2() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_2) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_2);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_2, action);

	}

	protected void _setLoopRange4() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_4) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_4);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_4, action);

	}
	protected void _setLoopRange8() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_8) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_8);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_8, action);
	}

	protected void _setLoopRange1_16() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_16) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_16);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_1_16, action);

	}

	protected void _setLoopRange1_2() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_2) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_2);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_1_2, action);

	}

	protected void _setLoopRange1_4() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_4) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_4);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_1_4, action);

	}

	protected void _setLoopRange1_8() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_8) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_8);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActions.ACTION_SP_SET_LOOP_RANGE_1_8, action);
	}

	private void _manualTalkOver() {
		if(getActionMap().getParent() != null) return;
	    final MidiAction action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
	    		if (ms.getData2() == data2PressedValue) {
		        	MixerPanel.getInstance().getMidChannel().getTalkOverSection().getTalkOverButton().toggle();
	    		}
			}
	    };
	    put(MidiActions.ACTION_MIXER_MANUAL_TALKOVER, action);
	}

	protected void _enableJogwheel() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					// Strictly above center, so a value of exactly 64 does nothing. Each press
					// flips the flag for both players and mirrors it to both players' feedback
					// strokes.
					if (ms.getData2() > data2CenterValue) {
				    	jogwheelEnable = !jogwheelEnable;
						sendMidiOut(mo_p1_jogwheelEnable, jogwheelEnable);
						sendMidiOut(mo_p2_jogwheelEnable, jogwheelEnable);
					}
				}
		    };
		    put(MidiActions.ACTION_MIDI_JOGWHEEL_ENABLE, action);
	}

	protected void put(MidiActionKey midiAction, Action action) {
		am.put(midiAction, action);
	}

	/**
	 * Sends only when the receiver exists, the controller's MIDI out port is open and the stroke
	 * is non-null. Otherwise the call does nothing. This changes the stroke's data2 to 127 or 0
	 * before sending. A timestamp of -1 means no time stamp. Send failures are logged and not
	 * passed to the caller.
	 */
	protected void sendMidiOut(MidiStroke midiStroke, boolean on) {
		if (receiver != null && MidiControllerOldWay.getInstance().getMidiReceiverAC() != null 
				&& MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut != null 
				&& MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut.isOpen() && midiStroke != null) {
			if (on) {
				midiStroke.setData2(127);
		    } else {
		    	midiStroke.setData2(0);
		    }
		    try {
		    	receiver.send(midiStroke.getShortMessage(), -1);
		    } catch (Exception e) {
		    	logger.log(Level.WARNING, "", e);
		    }
		}
	}
	
	/**
	 * A Swing timer that repeats every 200 ms while running. An initial delay of 0 makes the first
	 * row step happen as soon as it starts.
	 */
	protected void createSelectNextRowInFocusedComponentTimers() {
		selectNextRowTimer = new Timer[1];
		selectNextRowTimer[0] = new Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectNextRow();
			}
		});
		selectNextRowTimer[0].setInitialDelay(0);
	}

	protected void createSelectPreviousRowInFocusedComponentTimers() {
		selectPreviousRowTimer = new Timer[1];
		selectPreviousRowTimer[0] = new Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectPreviousRow();
			}
		});
		selectPreviousRowTimer[0].setInitialDelay(0);
	}

	private void moveSelectedFileInPlaylist(final boolean moveUp) {
		final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (moveUp) {
						((PlayListTable_AC)focusedComponent).moveSelectedUp();
					} else {
						((PlayListTable_AC)focusedComponent).restoreState();
					}
				}
			});
		}
	}

	/**
	 * Works on whatever component has focus at each tick: playlist, file archive table or group
	 * tree. Any other focused component is ignored. The move runs later on the Swing thread.
	 */
	private void selectNextRow() {
		final Component  focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		
		if (focusedComponent instanceof PlayListTable_AC) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((PlayListTable_AC)focusedComponent).selectNextRow(true);
				}
			});
		} else if (focusedComponent instanceof FileArchiveTable) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((FileArchiveTable)focusedComponent).selectNextRow(true);
				}
			});
		} else if (focusedComponent instanceof FileArchiveGroupsTree) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((FileArchiveGroupsTree)focusedComponent).moveSelectionDown(true);
				}
			});
		}
	}

	private void selectPreviousRow() {
		final Component  focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		
		if (focusedComponent instanceof PlayListTable_AC) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((PlayListTable_AC)focusedComponent).selectPreviousRow(true);
				}
			});
		} else if (focusedComponent instanceof FileArchiveTable) {
			UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						((FileArchiveTable)focusedComponent).selectPreviousRow(true);
				}
			});
		} else if (focusedComponent instanceof FileArchiveGroupsTree) {
			UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						((FileArchiveGroupsTree)focusedComponent).moveSelectionUp(true);
					}
				});
		}
		
	}

}
