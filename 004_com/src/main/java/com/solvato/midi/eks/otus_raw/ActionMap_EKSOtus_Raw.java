/*
 * Maps the MIDI messages of one DJ controller onto player, mixer, playlist and file archive
 * controls. The constructor sets the inherited tuning values that the shared jogwheel and fader
 * helpers read. createDefaultActions then registers one MidiAction per action key through put, on
 * top of the base defaults. Most handlers treat data2 in one of two ways: as a press value
 * compared with data2CenterValue (64), or as a relative encoder step measured from 64. Each
 * handler receives the player ID so that it can pick the left or right deck, mixer channel or
 * playlist.
 */
package com.solvato.midi.eks.otus_raw;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.eksotus.EksOtusMidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;

import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

public class ActionMap_EKSOtus_Raw extends AbstractMidiMapping implements PreferenceChangeListener {

    private double[] originalPitchValues;

    public ActionMap_EKSOtus_Raw(Receiver receiver, int playerID) {

        // The receiver and player ID go to the base mapping, which these actions rely on through
        // getSoundPlayerPanel and put.
        super(receiver, playerID);

        setJogwheelTouchable(true);
        setScratchSensitivityValue(1);

        // Inherited tuning used by the shared jogwheel helpers: data2 is centred at 64 with a
        // maximum of 127, and pitching uses an offset that is calculated from time.
        jogwheelPitchingOffset = 5;
        data2CenterValue = 64;
        data2MaxValue = 127;
        rotaryMaxValue = 175;
        normDuration = 1018;

        joghweelBlockPitchingDelay = 150;

        jogwheelScrollSensitivity = 2;

        calcJogwheelPitchingSpeedOffsetByTime = true;

        // Two slots, one value each.
        originalPitchValues = new double[2];

    }

    @Override
    protected void createDefaultActions() {

        // The base default actions are registered first, and the controller-specific actions below
        // are added after them.
        super.createDefaultActions();

	scrollFA();
        
        scrollFA_Tree();

        loadSelectedTrack_FA();
        
        expandOrCollapseFATree();
        
        scrollPlaylist();
        
        loadSelectedFileFromPlaylist();
        
        _monitorOnOff();
        
        _syncBPM();
        
    }

    @Override
    protected void _pitch() {
        // The fader value is inverted before it is handed on: data2 0 gives 127, data2 127 gives 0
        // and data2 64 gives 63, all clamped to 0..127.
        put(MidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {

            @Override
            public void midiActionPerformed(final MidiStroke ms, final int playerID) {

                // The fader is updated inside a Runnable passed to UMSwingUtilities.invokeLater
                // rather than on the MIDI callback thread.
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        int value = Math.abs(Math.min(127, Math.max(0, (127 - ms.getData2()))));
                        getSoundPlayerPanel(playerID).getPitchFader().setMidiValue(value,data2CenterValue);
                    }
                });
            }
        });
    }

    @Override
    protected void _threeButtons() {
        put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
                // In mode 0 the kill button toggles on every stroke; in mode 1 the alternate kill
                // button toggles only when data2 is exactly 127, so a release (for example 0)
                // changes nothing.
                int data2 = ms.getData2();
            	// Player 1 drives the left mixer channel, and any other player ID drives the right
            	// channel.
            	if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getHighKillButton();
                        poti.setSelected(!poti.isSelected());
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getHighKillAltButton();
                        if(data2==127) {
                        	poti.setSelected(!poti.isSelected());
                        }
                    }
               } else {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getHighKillButton();
                        poti.setSelected(!poti.isSelected());
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getHighKillAltButton();
                        if(data2==127) {
                        	poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        });

        /*
        * Mid-Button
        */
        put(MidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
            	  // Same mode logic as the high kill, applied to the mid kill buttons.
            	  int data2 = ms.getData2();
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getMidKillButton();
                        poti.setSelected(!poti.isSelected());
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getMidKillAltButton();
                        if(data2==127) {
                        	poti.setSelected(!poti.isSelected());
                    	}
                    }
                } else {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getMidKillButton();
                        poti.setSelected(!poti.isSelected());
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getMidKillAltButton();
                        if(data2==127) {
                        	poti.setSelected(!poti.isSelected());
                    	}
                    }
                }
            }
        });

        /*
         * Low-Button
         */
        put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
            	  // Same mode logic as the high kill, applied to the low kill buttons.
            	  int data2 = ms.getData2();
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getLowKillButton();
                        poti.setSelected(!poti.isSelected());
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getLowKillAltButton();
                        if(data2==127) {
                        	poti.setSelected(!poti.isSelected());
                    	}
                    }
                } else {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getLowKillButton();
                        poti.setSelected(!poti.isSelected());
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getLowKillAltButton();
                        if(data2==127) {
                        	poti.setSelected(!poti.isSelected());
                    	}
                    }
                }
            }
        });

    	
    }

    /**
     * Playlist
     */
   
    private PlayListTable_AC getPlaylistTable(int playerID) {
    	// In wait-list mode every player shares the single wait-list table; otherwise each player
    	// uses the playlist table of its own sound player panel.
    	if(SystemPreferences.getInstance().isWaitlistMode()) {
    		return WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getPlayListTable();
    	} else {
    		return MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPlayListPanel().getTable();
    	}
    }
    
    private void loadSelectedFileFromPlaylist() {
        put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
            	
            	PlayListTable_AC table = getPlaylistTable(playerID);
            	if(table==null) {
            		return;
            	}

            	// Only a press at or above the centre value (64) loads a file; lower values, such
            	// as a button release, are ignored.
            	if (ms.getData2() >= data2CenterValue) {
                    // The table is given focus before the selected file is read and loaded with
                    // state true.
                    if (table.hasFocus() == false) {
                    	table.requestFocus();
                    }
                    PlayListFile plf  = table.getSelectedFile2();
                    if(plf!=null) {
                    	table.loadFileWithState(plf,true);
                    }
                }

            }
        });
    }

    /**
     * scroll the playlist
     */
    private void scrollPlaylist() {
        put(EksOtusMidiActions.ACTION_MIDI_SCROLL_PLAYLIST, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
            	
            	// Relative encoder: data2 65 gives +1 and selects the next row, 63 gives -1 and
            	// selects the previous row, and 64 gives 0 and returns before the table is looked
            	// up.
            	int value = ms.getData2() - 64;
            	if (value == 0) {
                    return;
                }
                
            	PlayListTable_AC table = getPlaylistTable(playerID);
            	if(table==null) {
            		return;
            	}
            	
            	if (table.hasFocus() == false) {
            		table.requestFocus();
            	}
            	
            	if (value < 0) {
            		table.selectPreviousRow(true);
            		return;
            	} else if (value > 0) {
            		table.selectNextRow(true);
            	}

            }
        });
    }

    /**
     * load the selected track from FA-table
     */
    private void loadSelectedTrack_FA() {
        put(EksOtusMidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
                
            	// Loading from the file archive happens only on a press at or above the centre
            	// value, and only while the archive table exists and is showing.
            	if (ms.getData2() >= data2CenterValue) {
                FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
                if (faTable == null) {
                    return;
                }

                if (!faTable.isShowing()) {
                    return;
                } else {
                    if (!faTable.hasFocus()) {
                    	faTable.requestFocus();
                    }
                    ((MidiAction) getActionMap().get(MidiActions.ACTION_SP_LOAD_SELECTED_FILE)).midiActionPerformed(ms, playerID);
                }

            }

            }
        });
    }

    /**
     * expand or collapse the selected file archive group
     */
    private void expandOrCollapseFATree() {
        put(EksOtusMidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {

                // A press at or above the centre value opens or closes the file archive group that
                // is currently selected.
                if (ms.getData2() >= data2CenterValue) {
                	openOrCloseSelectedFileArchiveGroup();
                }
            }

        });
    }

    /**
     * scrolls within the file archive panel
     */
    private void scrollFA() {
        put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {

                // The signed offset from 64 is passed to jogwheelForFAMode with mode 2; a centred
                // value of 64 does nothing.
                int value = ms.getData2() - 64;
                if (value != 0) {
                    jogwheelForFAMode(2,value);
                }

            }
        });
    }

    /**
     * scrolls within the file archive tree column
     */
    private void scrollFA_Tree() {
        put(EksOtusMidiActions.ACTION_MIDI_SCROLL_FA_TREE, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
            	// Same as the file archive scroll, but it passes mode 1 to jogwheelForFAMode.
            	int value = ms.getData2()-64;
            	if(value!=0) {
                jogwheelForFAMode(1,value);
            	}
            }
        });
    }

    /**
     * toggles the monitor mute button of the player's channel
     */
    @Override
    protected void _monitorSwitch() {
        put(MidiActions.ACTION_MIXER_MONITOR_ONOFF, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
              // Any data2 above 0 toggles the monitor mute of the player's channel; player 1 uses
              // channel 1 and every other ID uses channel 2.
              int data2= ms.getData2();
              if (data2 > 0) {
        	MonitorMuteButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorMuteButton();
                    } else {
                        b = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorMuteButton();
                    }
                    b.setSelected(!b.isSelected());
            }
        }


    });
    }
    
    @Override
	public void _syncBPM() {
		 put(MidiActions.ACTION_SP_SYNC_BPM, new MidiAction() {

	            @Override
	            public void midiActionPerformed(MidiStroke ms, int playerID) {
	            	// When the condition holds, the player's sync BPM button is clicked
	            	// programmatically with a press time of 0.
	            	if(ms.getData2()>=0) {
	            		getSoundPlayerPanel(playerID).getSyncBPMButton().doClick(0);
	            	}
	            }
	        });
	}

	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		// Converts a relative jogwheel value into a signed step around 64: 66 gives +2, 60 gives
		// -4 and 64 gives 0.
		int value = 0;

		int data2 = ms.getData2();

		if (data2 != 64) {
			value = data2 - 64;
		}
		
		return value;
	
	}
    
    @Override
    protected void _jogwheel() {

        put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

            @Override
			public void midiActionPerformed(MidiStroke ms, int playerID) {

				final int value = getValueFromMidiStrokeForJogwheel(ms);

                // The play button is looked up only when the player panel exists, so b_play stays
                // null otherwise.
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;
                if(sp!=null) {
                   b_play = sp.getPlayButton();
                }


				// scratching
				if (SystemPreferences.getInstance().isVinylMode()) {

					// check if jogwheel is touch sensitive
					if (isJogwheelTouchable()) {

						// playing
						if (jogwheelPressed.get(playerID) == false && b_play!=null
								&& b_play.getState() != 2 && b_play.getState() != 0){
							jogwheelForPitching(playerID,value);
						} else {
							// pausing
							jogwheelForScratching(playerID,value);
						}

						// jogwheel is always scratching
					} else {
						// A wheel that is not touch-sensitive always scratches in vinyl mode.
						jogwheelForScratching(playerID,value);
					}
					
				} else {
					// Outside vinyl mode, a panel that is stopped or paused searches frame by
					// frame; a playing panel, or a missing panel, pitches.
					if(sp!=null&&(!sp.isPlaying()||sp.getPlayer().isPaused())) {
                        jogwheelForFrameSearching(playerID,value);
					} else {
						jogwheelForPitching(playerID,value);
					}
				}

                // The direction is stored after the helper has run, so during this stroke the
                // helpers still see the previous stroke's direction in jogwheelLastDirection.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });

    }

    @Override
    protected synchronized void _jogwheelForPitching() {

        put(MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {

            @Override
			public void midiActionPerformed(MidiStroke ms, int playerID) {

				// A centred wheel value (64 gives 0) sends no pitch bend.
				final int value = getValueFromMidiStrokeForJogwheel(ms);
				if (value != 0) {
					jogwheelForPitching(playerID, value);
				}
            }
        });
    }
    
     protected void _monitorOnOff() {
        // Registers under the same key as _monitorSwitch, using the same toggle logic.
        put(MidiActions.ACTION_MIXER_MONITOR_ONOFF, new MidiAction() {

            @Override
            public void midiActionPerformed(MidiStroke ms, int playerID) {
            	
              if (ms.getData2() > 0) {
            	MonitorMuteButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorMuteButton();
                    } else {
                        b = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorMuteButton();
                    }
                    b.setSelected(!b.isSelected());
            }
        }


    });
    }
     
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
     
    
}
