package com.solvato.midi;


import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;
import com.solvato.widgets.ui.UMButton;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

/**
 * This class implements algorithms commonly used for all MidiMapping
 * implementations.
 */
public abstract class AbstractMidiMapping implements PlayerListener,
        PreferenceChangeListener {

    protected ButtonPitchSwitch b_pitchSwitch1;
    protected ButtonPitchSwitch b_pitchSwitch2;
    protected ActionMap am;
    protected ButtonCue b_cue1;
    protected ButtonCue b_cue2;
    protected ButtonCueStart b_cue_start1;
    protected ButtonCueStart b_cue_start2;
    protected ButtonSync b_sync1;
    protected ButtonSync b_sync2;
    protected ButtonAutoDJ b_autoDJ;
    protected ButtonNext b_next;
    protected CutoffOnOffButton b_cutoffOnOff1;
    protected CutoffOnOffButton b_cutoffOnOff2;
    protected EQKillButton b_eq_high_kill1;
    protected EQKillButton b_eq_high_kill2;
    protected EQKillButton b_eq_low_kill1;
    protected EQKillButton b_eq_low_kill2;
    protected EQKillButton b_eq_mid_kill1;
    protected EQKillButton b_eq_mid_kill2;
    protected FlangerOnOffButton b_flangerOnOff1;
    protected FlangerOnOffButton b_flangerOnOff2;
    protected MonitorMuteButton b_mon1;
    protected MonitorMuteButton b_mon2;
    protected ButtonPlay b_play1;
    protected ButtonPlay b_play2;
    protected ResonanceOnOffButton b_resonanceOnOff1;
    protected ResonanceOnOffButton b_resonanceOnOff2;
    /**
     * Pressed means data2 has reached 127, the top MIDI data value. Center is 64, the middle of
     * 0..127. Callers test ">= pressed" and "> center".
     */
    protected int data2PressedValue = 127;
    protected int data2CenterValue = 64;
    protected Logger logger = Logger.getLogger(this.getClass().getName());
    protected Receiver receiver;
    /**
     * Index 0 belongs to player 1 and index 1 to player 2. Both arrays stay null until the
     * matching create method runs.
     */
    protected Timer[] vinylSearchForwardTimer;
    private Timer[] vinylSearchForwardResetTimer;
    protected HashMap<Object, Object> observableComponents;

    /**
     * When data2 is above the center value the player searches by +v, and at or below it by -v.
     * For example, with v = 0.5, a value of 65 searches +0.5 and 64 searches -0.5. The search
     * itself runs later through UMSwingUtilities.invokeLater.
     */
    protected void _search(final double v) {
        put(MidiActions.ACTION_SP_SEARCH, new MidiAction() {
            @Override
            public void execute(final MidiStroke ms, final int playerID) {
                // turn around
                if (ms.getData2() > data2CenterValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getSoundPlayerPanel(playerID).getPlayer().
                                    search(v);
                        }
                    });
                } else {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getSoundPlayerPanel(playerID).getPlayer().
                                    search(-v);
                        }
                    });
                }
            }
        });
    }

    /**
     * Acts only when data2 reaches the pressed value, so a release stroke does nothing. The toggle
     * is deferred through UMSwingUtilities.invokeLater.
     */
    protected void _setLoopOut(final boolean enableLoopOnLoopOut) {
        put(MidiActions.ACTION_SP_SET_LOOP_OUT, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                            if (enableLoopOnLoopOut) {
                            }
                            sp.getButtonLoopOut().toggle();
                        }
                    });
                }
            }
        });
    }

    /**
     * Every stroke acts, whatever its data2 value. If a beat loop with another range is running,
     * it is toggled off, the range is set to 16, and it is toggled on again. If a 16 loop is
     * already running, only the last toggle runs, so the same stroke turns it off. If no loop is
     * running, the last toggle turns one on.
     */
    protected void _setLoopRange16() {
        put(MidiActions.ACTION_SP_SET_LOOP_RANGE_16, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                ButtonLoopBeat b = getSoundPlayerPanel(playerID).getButtonLoopBeat();
                if (b.isSelected()) {
                    if (b.getLoopRange() != LoopRange.LOOP_RANGE_16) {
                        // Toggle button to turn off the Beat Loop (if running)
                        b.toggle();
                    }
                }
                b.setLoopRange(LoopRange.LOOP_RANGE_16);
                // Toggle button
                b.toggle();
            }
        });
    }

    /**
     * Flips the menu checkbox on a press only, so a release leaves it as it is.
     */
    protected void _showMenu() {
        put(MidiActions.ACTION_GUI_SHOW_MENU, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    UMJCheckBox b = ToolswitchPanel.getInstance().getMenuCheckBox();
                    // toggle show/hide Menu
                    b.setSelected(!b.isSelected());
                }
            }
        });
    }

    /**
     * Whether a dialog is open is asked of the shared FaderPitchConfig, but visibility is set on
     * the panel of playerID.
     */
    protected void _showPitchConfigDialog() {
        put(MidiActions.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    if (FaderPitchConfig.getInstance().isDialogOpen()) {
                        getSoundPlayerPanel(playerID).setPitchConfigDialogVisible(false);
                    } else {
                        getSoundPlayerPanel(playerID).setPitchConfigDialogVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Any stroke, press or release, clicks the button with zero press time. The crossfader
     * therefore moves through the button's own handler.
     */
    protected void actionMoveCrossfaderToCenter() {
        // action		MOVE CROSSFADER TO CENTER
        put(MidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                MixerPanel.getInstance().getCrossfaderPanel().getCenterButton().doClick(0);
            }
        });
    }

    /**
     * Like the center action, this fires on every stroke.
     */
    protected void actionMoveCrossfaderToLeft() {
        // action		MOVE CROSSFADER TO LEFT
        put(MidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                MixerPanel.getInstance().getCrossfaderPanel().getLeftButton().doClick(0);
            }
        });
    }

    protected void actionMoveCrossfaderToRight() {
        // action		MOVE CROSSFADER TO RIGHT
        put(MidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                MixerPanel.getInstance().getCrossfaderPanel().getRightButton().doClick(0);
            }
        });
    }

    /**
     * Moves the selected file from the playlist of playerID to the other player's playlist. It
     * acts only on a NOTE_ON command, and does nothing when no file is selected.
     */
    protected void actionMoveSelectedFileToOtherPlaylist() {
        put(MidiActions.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                // on button press
                if (ms.getComand() == MidiCommands.MIDI_NOTE_ON) {
                    SoundPlayerPanel soundPlayerPanelFrom = getSoundPlayerPanel(playerID);
                    PlayListTable_AC playListTableFrom = soundPlayerPanelFrom.getPlayListPanel().getPlayListTable();
                    PlayListTable_AC playListTableTo = DualSoundPlayer.getInstance().
                            getOtherPlayer((SoundPlayerPanel_AC) soundPlayerPanelFrom).getPlayListPanel().getPlayListTable();
                    PlayListFile pf = playListTableFrom.getSelectedFile2(); // find out which file is selected
                    if (pf != null) {
                        // The row count is taken before insertion so the code can tell whether the
                        // target list was empty. Only then is the moved file also loaded into the
                        // target player.
                        int rowsBeforeInsertion = playListTableTo.getRowCount();

                        // Selected row indices are remembered before either table changes and
                        // restored afterwards. So the selection stays at the same row numbers
                        // rather than following the moved file.
                        int rowFrom = playListTableFrom.getSelectedRow();
                        int rowTo = playListTableTo.getSelectedRow();

                        playListTableFrom.setFileState(pf, false); // REMOVE file from its Playlist

                        // The file goes in one past the target's selected count. For example, with
                        // 2 rows selected it is inserted at row 3.
                        int row = playListTableTo.getSelectedCount() + 1;
                        playListTableTo.insertFile(pf, row); // INSERT file into the other Playlist

                        if (rowsBeforeInsertion == 0) {

                            // With this preference set, a target player that is playing keeps its
                            // track. Otherwise the file is loaded regardless.
                            if (SystemPreferences.getInstance().
                                    sp_isLoadTracksOnlyIfPlayerIsStopped()) {
                                if (!playListTableTo.getSoundPlayerPanel3().isPlaying()) {
                                    playListTableTo.getSoundPlayerPanel3().
                                            loadFileWithState(pf, true, new Runnable[0]);
                                }
                            } else {
                                playListTableTo.getSoundPlayerPanel3().
                                        loadFileWithState(pf, true, new Runnable[0]);
                            }
                        }

                        playListTableFrom.refreshTable();
                        playListTableTo.refreshTable();

                        playListTableFrom.selectRow(rowFrom);
                        playListTableTo.selectRow(rowTo);
                    }
                }
            }
        });
    }

    /**
     * The raw data2 value, 0..127 in MIDI, is passed to the fader on every stroke. The call is
     * deferred through UMSwingUtilities.invokeLater.
     */
    protected void actionPitchFader() {
        // action		PITCH FADER
        put(MidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {
            @Override
            public void execute(final MidiStroke ms, final int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getSoundPlayerPanel(playerID).getFaderPitch().
                                setMidiValue(ms.getData2(), true);
                    }
                });
            }
        });
    }

    /**
     * Each stroke, press or release, steps to the next fading preset.
     */
    protected void actionSwitchFadingModes() {
        put(MidiActions.ACTION_MIXER_SWITCH_FADINGMODES, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                FadingPanel.getInstance().cyclePresets();
            }
        });
    }

    /**
     * The map is created on first use. Each component maps to one listener, so registering the
     * same component again replaces the earlier listener. After that, only the newest listener can
     * be detached.
     */
    private void putObservableComponent(Object comp, Object listener) {
        if (observableComponents == null) {
            observableComponents = new HashMap(); // Instantiation at runtime

        }
        observableComponents.put(comp, listener);
    }

    /**
     * Returns null until at least one component has been registered.
     */
    public HashMap<Object, Object> getObservableComponents() {
        return observableComponents;
    }

    /**
     * Does nothing when nothing was registered. Only ObservableButton, ButtonLoopIn and
     * JProgressBar keys are handled. Other keys, and listeners of a non-matching type, are
     * skipped. Map entries are kept after detaching.
     */
    public void removeListenersFromAllObservableComponents() {
        if (observableComponents == null) {
            return;
        }

        Object comp, listener;

        // iterate over all updatable objects
        Iterator it = observableComponents.keySet().iterator();
        while (it.hasNext()) {
            comp = it.next();
            listener = observableComponents.get(comp);

            // detach the listener from the LED/Progress Bar
            if (comp instanceof ObservableButton) {
                if (listener instanceof ObservableButtonListener) {
                    ((ObservableButton) comp).removeObservableButtonListener(((ObservableButtonListener) listener));
                }
            } else if (comp instanceof ButtonLoopIn) {
                if (listener instanceof ChangeListener) {
                    ((UMButton) comp).removeChangeListener(((ChangeListener) listener));
                }
            } else if (comp instanceof JProgressBar) {
                if (listener instanceof ChangeListener) {
                    ((JProgressBar) comp).removeChangeListener(((ChangeListener) listener));
                }
            }

        }
    }

    /**
     * Removes the listeners from all observable components and turns off all LEDs.
     */
    public void close() {
        removeListenersFromAllObservableComponents();
        turnOffAllLED();
    }

    public void resetLEDs() {
    }

    /**
     * Returns an action that is not registered in the map. It acts on a press only.
     */
    public Action createActionGUIShowFileArchive() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    ToolswitchPanel.getInstance().
                            showFileArchive();
                }
            }
        };
    }

    public Action createActionGUIShowMixer() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    ToolswitchPanel.getInstance().
                            showMixer();
                }
            }
        };
    }

    /**
     * Holds cue start while the control is pressed. A full value selects the button, and any lower
     * value, such as the release, deselects it.
     */
    public Action createDirectPlay2Action() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                ButtonCueStart b = getSoundPlayerPanel(playerID).
                        getButtonCueStart();
                if (ms.getData2() >= data2PressedValue) {
                    b.setSelected(true);
                } else {
                    b.setSelected(false);
                }
            }
        };
    }

    /**
     * A single tap: a press selects and at once deselects the button, and a release does nothing.
     */
    public Action createDirectPlayAction() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    ButtonCueStart b = getSoundPlayerPanel(playerID).
                            getButtonCueStart();
                    b.setSelected(true);
                    b.setSelected(false);
                }
            }
        };
    }

    /**
     * Builds one reset timer per deck: index 0 serves player 1 and index 1 serves player 2. Both
     * start with no initial delay, and coalescing merges ticks that queue up while the event
     * thread is busy.
     */
    protected void createVinylSearchForwardResetTimers() {
        vinylSearchForwardResetTimer =
                new Timer[2];

        // Repeating ramp for player 1. Outside pitch mode 1 each tick lowers the pitch level by
        // 10. The timer stops itself once the new level drops below 0, and that last level is
        // still applied. For example, 25 goes to 15, then 5, then -5, and stops there. In mode 1
        // the tick changes nothing.
        vinylSearchForwardResetTimer[0] = new Timer(0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SoundPlayerPanel sp = getSoundPlayerPanel(1);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        if (pitchMode != 1) {

                            double resetLevel = sp.getPitchEngine().getPitchLevel() - 10.0;
                            if (resetLevel < resetValue) {
                                vinylSearchForwardResetTimer[0].stop();
                            }
                            sp.getPitchEngine().setPitchLevel(resetLevel);
                        }
                    }
                });
        vinylSearchForwardResetTimer[0].setInitialDelay(0);
        vinylSearchForwardResetTimer[0].setCoalesce(true);
        vinylSearchForwardResetTimer[0].setRepeats(true);

        // One-shot for player 2. In pitch mode 1 it sets the tempo to 0. Otherwise it lowers the
        // pitch level by 1, once.
        vinylSearchForwardResetTimer[1] = new Timer(1,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SoundPlayerPanel sp = getSoundPlayerPanel(2);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        if (pitchMode == 1) {
                            sp.getPitchEngine().setTempo(resetValue);
                        } else {
                            double resetLevel = sp.getPitchEngine().getPitchLevel() - 1.0;
                            sp.getPitchEngine().setPitchLevel(resetLevel);
                        }
                    }
                });
        vinylSearchForwardResetTimer[1].setInitialDelay(0);
        vinylSearchForwardResetTimer[1].setCoalesce(true);
        vinylSearchForwardResetTimer[1].setRepeats(false);
    }

    /**
     * Needs createVinylSearchForwardResetTimers to have run first, because timer 0 stops and
     * starts vinylSearchForwardResetTimer[0].
     */
    protected void createVinylSearchForwardTimers() {
        vinylSearchForwardTimer =
                new Timer[2];

        vinylSearchForwardTimer[0] = new Timer(20,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Stopping first ends any ramp already in progress. Outside mode 1 the
                        // ramp is then started again from the current level. In mode 1 the tempo
                        // is set to 0 instead and no ramp is started.
                        vinylSearchForwardResetTimer[0].stop();
                        SoundPlayerPanel sp = getSoundPlayerPanel(1);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        if (pitchMode == 1) {
                            sp.getPitchEngine().setTempo(resetValue);
                        } else {
                            vinylSearchForwardResetTimer[0].start();
                        }
                    }
                });

        vinylSearchForwardTimer[0].setInitialDelay(0);
        vinylSearchForwardTimer[0].setCoalesce(true);
        vinylSearchForwardTimer[0].setRepeats(false);

        // Player 2 does not ramp: its tempo or pitch level goes straight to 0 in a single step.
        vinylSearchForwardTimer[1] = new Timer(200,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // try to reset the pitch
                        SoundPlayerPanel sp = getSoundPlayerPanel(2);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        if (pitchMode == 1) {
                            sp.getPitchEngine().setTempo(resetValue);
                        } else {
                            sp.getPitchEngine().setPitchLevel(resetValue);
                        }
                    }
                });
        vinylSearchForwardTimer[1].setInitialDelay(0);
        vinylSearchForwardTimer[1].setCoalesce(true);
        vinylSearchForwardTimer[1].setRepeats(false);
    }

    public ActionMap getActionMap() {
        return am;
    }

    /**
     * This method returns the SoundPlayerPanel which has the focus right now. The focus is determined by
     * determining if the playlist table of SoundPlayer2 has the focus. If it does not have the focus,
     * then SoundPlayer1 is returned.
     * @return the SoundPlayerPanel which is focused
     */
    public SoundPlayerPanel getFocusedSoundPlayerPanel() {
        // Only player 2's table is checked for focus. So player 1 is returned even when neither
        // table owns the focus.
        SoundPlayerPanel sp2 = getSoundPlayerPanel2();
        PlayListTable_AC plt2 = sp2.getPlayListPanel().getPlayListTable();
        if (plt2.isFocusOwner()) {
            return sp2;
        }
        SoundPlayerPanel sp1 = getSoundPlayerPanel1();
        sp1.getPlayListPanel().getPlayListTable();
        // if plt2 does not have the focus, plt1 must have it...
        return sp1;
    }

    /**
     * The message is sent with timestamp -1, which javax.sound.midi takes as no timestamp.
     * receiver must be set before this is called. Invalid data is logged as a warning, not thrown.
     */
    public String getVendorID() {
        // f0 7e 7f 06 01 f7
        byte[] data = new byte[]{(byte) 0xf0, (byte) 0x7e, (byte) 0x7f, (byte) 0x06, (byte) 0x01, (byte) 0xf7};
        SysexMessage sysexMessage = new SysexMessage();
        try {
            sysexMessage.setMessage(data, data.length);
            receiver.send(sysexMessage, -1);

        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        return "";
    }

    /**
     * Makes each button present notify its listeners again so attached lights match the current
     * state. Null fields are skipped, so a mapping may leave any of them unset.
     */
    public void initConsoleButtons() {
        logger.info("initMidiChoice Console Button Lights");

        if (b_mon1 != null) {
            b_mon1.notifyObservableButtonListeners();
        }
        if (b_mon2 != null) {
            b_mon2.notifyObservableButtonListeners();
        }
        if (b_play1 != null) {
            b_play1.notifyObservableButtonListeners();
        }
        if (b_play2 != null) {
            b_play2.notifyObservableButtonListeners();
        }
        if (b_cue1 != null) {
            b_cue1.notifyObservableButtonListeners();
        }
        if (b_cue2 != null) {
            b_cue2.notifyObservableButtonListeners();
        }
        if (b_eq_high_kill1 != null) {
            b_eq_high_kill1.notifyObservableButtonListeners();
        }
        if (b_eq_high_kill2 != null) {
            b_eq_high_kill2.notifyObservableButtonListeners();
        }
        if (b_eq_mid_kill1 != null) {
            b_eq_mid_kill1.notifyObservableButtonListeners();
        }
        if (b_eq_mid_kill2 != null) {
            b_eq_mid_kill2.notifyObservableButtonListeners();
        }
        if (b_eq_low_kill1 != null) {
            b_eq_low_kill1.notifyObservableButtonListeners();
        }
        if (b_eq_low_kill2 != null) {
            b_eq_low_kill2.notifyObservableButtonListeners();
        }
        if (b_cutoffOnOff1 != null) {
            b_cutoffOnOff1.notifyObservableButtonListeners();
        }
        if (b_cutoffOnOff2 != null) {
            b_cutoffOnOff2.notifyObservableButtonListeners();
        }
        if (b_resonanceOnOff1 != null) {
            b_resonanceOnOff1.notifyObservableButtonListeners();
        }
        if (b_resonanceOnOff2 != null) {
            b_resonanceOnOff2.notifyObservableButtonListeners();
        }
        if (b_flangerOnOff1 != null) {
            b_flangerOnOff1.notifyObservableButtonListeners();
        }
        if (b_flangerOnOff2 != null) {
            b_flangerOnOff2.notifyObservableButtonListeners();
        }
        if (b_pitchSwitch1 != null) {
            b_pitchSwitch1.notifyObservableButtonListeners();
        }
        if (b_pitchSwitch2 != null) {
            b_pitchSwitch2.notifyObservableButtonListeners();
        }
        if (b_sync1 != null) {
            b_sync1.notifyObservableButtonListeners();
        }
        if (b_sync2 != null) {
            b_sync2.notifyObservableButtonListeners();
        }
        if (b_autoDJ != null) {
            b_autoDJ.notifyObservableButtonListeners();
        }
        if (b_next != null) {
            b_next.notifyObservableButtonListeners();
        }
        if (b_cue_start1 != null) {
            b_cue_start1.notifyObservableButtonListeners();
        }
        if (b_cue_start2 != null) {
            b_cue_start2.notifyObservableButtonListeners();
        }

    }
    }
