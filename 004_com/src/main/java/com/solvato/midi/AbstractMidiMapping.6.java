package com.solvato.midi;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.denon.hc4500.Hc4500Controller;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.Action;

/**
 * Base for MIDI controller mappings. It reacts to player state and preference changes and
 * registers per-action handlers via put. Per-deck arrays use index 0 for deck 1 and index 1 for
 * deck 2.
 */
public abstract class AbstractMidiMapping implements PlayerListener, PreferenceChangeListener {

    /**
     * Static, so the step size is shared by every mapping instance. Forward timers search by
     * +searchDistance and backward timers by -searchDistance.
     */
    protected static float searchDistance = 3.0f;
    /**
     * Static and null until assigned elsewhere; preferenceChange checks for null before changing
     * jog modes.
     */
    protected static HashMap<Integer, Integer> jogwheelMode;
    /**
     * Outgoing strokes that report vinyl mode for deck 1 and deck 2. They stay null until
     * assigned.
     */
    protected MidiStroke mo_p1_isVinyl = null;
    protected MidiStroke mo_p2_isVinyl = null;
    /**
     * data2 at or above this counts as a pressed button in the handlers below.
     */
    protected int data2PressedValue = 127;
    /**
     * Full-scale data2, used as the divisor for the sampler volume.
     */
    protected int data2MaxValue = 127;
    protected javax.swing.Timer[] frameSearchBackwardTimer;
    protected javax.swing.Timer[] frameSearchForwardTimer;
    protected boolean isPitchMode1;
    protected boolean isPitchMode2;
    /**
     * Named after the concrete subclass, so log output shows which mapping wrote it.
     */
    protected Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Indexed by playerID - 1, so pitch-bend handlers expect playerID 1 or 2. Any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    protected boolean[] pitchBendLocked = new boolean[2];
    protected Robot robot;
    protected javax.swing.Timer[] searchBackwardTimer;
    protected javax.swing.Timer[] searchForwardTimer;
    /**
     * Defaults to 1.0 and is exposed through the getter and setter; this class itself never reads
     * it.
     */
    protected double scratchSensitivityValue = 1.0;
    private SoundPlayerPanel soundPlayerPanel1;
    private SoundPlayerPanel soundPlayerPanel2;

    /**
     * Each deck gets a 200 ms repeating timer. An initial delay of 0 makes the first step fire as
     * soon as the timer starts instead of 200 ms later. Swing timers fire on the event thread, so
     * the listeners may touch the panels directly. The timers are only built here, not started.
     */
    protected void createSearchForwardTimers() {
        searchForwardTimer = new javax.swing.Timer[2];
        searchForwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(1).getBarSearch().search(searchDistance);
                    }
                });
        searchForwardTimer[0].setInitialDelay(0);

        searchForwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getBarSearch().search(searchDistance);
                    }
                });
        searchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * Same layout as the forward timers, but with a negated distance so the search moves backward.
     */
    protected void createSearchBackwardTimers() {
        searchBackwardTimer = new javax.swing.Timer[2];
        searchBackwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(1).getBarSearch().search(-1.0f * searchDistance);
                    }
                });
        searchBackwardTimer[0].setInitialDelay(0);

        searchBackwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getBarSearch().search(-1.0f * searchDistance);
                    }
                });
        searchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Steps frame by frame instead of by searchDistance, at the same 200 ms rate and with no
     * initial delay.
     */
    protected void createFrameSearchBackwardTimers() {
        frameSearchBackwardTimer = new javax.swing.Timer[2];
        frameSearchBackwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(1).getFrameSearchBackward().step();
                    }
                });
        frameSearchBackwardTimer[0].setInitialDelay(0);

        frameSearchBackwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getFrameSearchBackward().step();
                    }
                });
        frameSearchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Forward counterpart of the frame-search timers, with index 0 driving deck 1.
     */
    protected void createFrameSearchForwardTimers() {
        frameSearchForwardTimer = new javax.swing.Timer[2];
        frameSearchForwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(1).getFrameSearchForward().step();
                    }
                });
        frameSearchForwardTimer[0].setInitialDelay(0);

        frameSearchForwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getFrameSearchForward().step();
                    }
                });
        frameSearchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * Private and only called from preferenceChange, so both flags keep their default false until
     * a pitch-slider key changes. A mode value of 0 sets the flag.
     */
    private void updatePitchMode() {
        isPitchMode1 = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 0;
        isPitchMode2 = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 0;
    }

    protected Robot getRobot() {
        // The Robot is created on first use. If creation throws AWTException, the warning is
        // logged, null is returned, and creation is tried again on the next call.
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return robot;
    }

    public double getScratchSensitivityValue() {
        return scratchSensitivityValue;
    }

    public void setScratchSensitivityValue(double value) {
        scratchSensitivityValue = value;
    }

    protected SoundPlayerPanel getSoundPlayerPanel1() {
        // Fetched once and cached. While DualSoundPlayer returns null, every call asks again.
        if (soundPlayerPanel1 == null) {
            soundPlayerPanel1 = DualSoundPlayer.getInstance().getSoundPlayer1();
        }
        return soundPlayerPanel1;
    }

    protected SoundPlayerPanel getSoundPlayerPanel2() {
        if (soundPlayerPanel2 == null) {
            soundPlayerPanel2 = DualSoundPlayer.getInstance().getSoundPlayer2();
        }

        return soundPlayerPanel2;
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        // Events without a sound player panel carry no deck, so they are dropped.
        SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
        if (sp == null) {
            return;
        }
        final int playerID = sp.getDeckIndex();
        int type = solvaToEvent.getEventType();
        switch (type) {
            // Event type 18 marks the deck as playing on the controller and 19 as stopped. All
            // other types are ignored.
            case 18:
                Hc4500Controller.getInstance().setPlaying(playerID, true);
                break;
            case 19:
                Hc4500Controller.getInstance().setPlaying(playerID, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Matches any key containing this prefix, so a change to either deck's slider mode
        // re-reads both flags.
        if (evt.getKey().contains("soundplayerpitchslider_mode.")) {
            updatePitchMode();
        } else if (evt.getKey().equals("sp.change_vinyl_mode")) {
            // Jog modes are only switched once the shared jogwheelMode map exists. The MIDI-out
            // feedback below is still sent when it is null.
            if (jogwheelMode != null) {
                if (SystemPreferences.getInstance().isVinylMode()) {
                    // Vinyl mode on puts both decks in jog mode 2; off puts them in mode 0. The
                    // second argument is the deck number.
                    setJogwheelMode(2, 1);
                    setJogwheelMode(2, 2);
                } else {
                    setJogwheelMode(0, 1);
                    setJogwheelMode(0, 2);
                    // Each deck's jog touch is released before that deck's vinyl mode is disabled.
                    jogwheelDetouched(1);
                    DualSoundPlayer.getInstance().getSoundPlayer1().disableVinylMode();
                    jogwheelDetouched(2);
                    DualSoundPlayer.getInstance().getSoundPlayer2().disableVinylMode();
                }
            }
            // Both decks get the current vinyl state as feedback, whichever branch ran above.
            sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
            sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
        }
    }

    /**
     * Mouse actions // ACTION_GUI_MOUSE_X // ACTION_GUI_MOUSE_Y
     */
    protected void _mouse() {
        put(MidiActions.ACTION_GUI_MOUSE_X, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {
                // data2 is added as a pixel offset to the current pointer position. With the
                // pointer at (100, 50) and data2 = 5, it moves to (105, 50). X and Y are moved by
                // separate actions.
                Point point = MouseInfo.getPointerInfo().getLocation();
                getRobot().mouseMove(point.x + ms.getData2(), point.y);
            }
        });
        put(MidiActions.ACTION_GUI_MOUSE_Y, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {
                Point point = MouseInfo.getPointerInfo().getLocation();
                getRobot().mouseMove(point.x, point.y + ms.getData2());
            }
        });
    }

    /**
     * Next // ACTION_MIXER_NEXT
     */
    protected void _next() {
        put(MidiActions.ACTION_MIXER_NEXT, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {
                // Only values at or above data2PressedValue count as a press, so the matching
                // release message does nothing.
                if (ms.getData2() >= data2PressedValue) {
                    MixerPanel.getInstance().getMidChannel().next();
                }
            }
        });
    }

    /**
     * Pause // ACTION_SP_PAUSE
     */
    protected void _pause() {
        put(MidiActions.ACTION_SP_PAUSE,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, int playerID) {
                        if (ms.getData2() >= data2PressedValue) {
                            // Acts only on press. If the deck is active it resets, otherwise it
                            // clicks play, so one control toggles between the two.
                            ButtonPlay playButton = getSoundPlayerPanel(playerID).getPlayButton();
                            if (playButton.getPanel().isActive()) {
                                playButton.reset(true);
                            } else {
                                playButton.doClick(0);
                            }
                        }
                    }
                });
    }

    /**
     * Pitch // ACTION_SP_PITCH_BEND_DOWN
     */
    protected void _pitchBendDownOff() {
        put(MidiActions.ACTION_SP_PITCH_BEND_DOWN,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, final int playerID) {

                        // The panel is touched only on the event thread. This handler itself may
                        // run on the MIDI thread.
                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                getSoundPlayerPanel(playerID).getPitchBend().release();
                            }
                        });
                        // Clears the lock right away so the next press can engage again, even
                        // before the queued release has run.
                        pitchBendLocked[playerID - 1] = false;
                    }
                });
    }

    /**
     * Pitch // ACTION_SP_PITCH_BEND_DOWN
     */
    protected void _pitchBendDownOn() {
        // Registers under the same action id as _pitchBendDownOff; the two form the press and
        // release halves of one control.
        put(MidiActions.ACTION_SP_PITCH_BEND_DOWN,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, final int playerID) {
                        // The lock keeps a held control from queueing a new engage for every
                        // repeated message. It is set at once on the calling thread, while the
                        // engage itself runs later on the event thread.
                        if (!pitchBendLocked[playerID - 1]) {
                            UMSwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    getSoundPlayerPanel(playerID).getPitchBend().engage();
                                }
                            });
                            pitchBendLocked[playerID - 1] = true;
                        }
                    }
                });
    }

    /**
     * Play // ACTION_SP_PLAY
     */
    protected void _play2() {
        put(MidiActions.ACTION_SP_PLAY,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, final int playerID) {

                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                SoundPlayerButton button;
                                // data2 is read when the runnable runs on the event thread. A
                                // value at or above data2PressedValue clicks the main play button;
                                // a lower one clicks the secondary play button.
                                if (ms.getData2() >= data2PressedValue) {
                                    button = getSoundPlayerPanel(playerID).getPlayButton();
                                } else {
                                    button = getSoundPlayerPanel(playerID).getSecondaryPlayButton();
                                }
                                button.doClick(0);
                            }
                        });
                    }
                });
    }

    /**
     * Sample player slot and volume mappings.
     */
    public void _sampler() {
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                // Each slot forwards to the action registered under the same id in the UMInputMap
                // action map, with a null event. The MIDI value and playerID are ignored, so every
                // message triggers it.
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
                action.actionPerformed(null);
            }
        });

        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
                action.actionPerformed(null);
            }
        });
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
                action.actionPerformed(null);
            }
        });             
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT13_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT14_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId);
                action.actionPerformed(null);
            }
        });          
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT15_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId);
                action.actionPerformed(null);
            }
        });   
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT16_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId);
                action.actionPerformed(null);
            }
        });           
        put(MidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {           
                // Scales relative to the current sampler volume, not to an absolute level: new =
                // data2 * current / data2MaxValue. With current 0.8 and data2 64: 64 * 0.8 / 127 ≈
                // 0.403. A data2 equal to data2MaxValue leaves the volume unchanged, and 0 sets it
                // to 0. The int times double product keeps this out of integer division.
                double value = (ms.getData2() * WidgetManager.getInstance().getSamplePlayerWidget().getVolume()) / data2MaxValue;
                WidgetManager.getInstance().getSamplePlayerWidget().setVolume(value, false);
            }
        });

        
    }
}
