package com.solvato.midi;

import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.LoopRange;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.ActionMap;

/*******************************************************************************
 * CLASS DECLARATION
 *******************************************************************************/

public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {

    /*******************************************************************************
     * VARIABLES
     *******************************************************************************/
    protected Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Static, so every controller instance shares one step size. Forward search moves by +3 and
     * backward by -3 per timer tick.
     */
    public static float searchDistance = 3f;
    public ActionMap am;

    /*JOGWHEEL*/
    public MidiStroke mo_p1_jogwheelEnable= null;
    public MidiStroke mo_p2_jogwheelEnable= null;

    /**
     * These stay null until the matching create method runs, so they must not be started before
     * that.
     */
    public javax.swing.Timer[] searchForwardTimer;
    public javax.swing.Timer[] searchBackwardTimer;
    public javax.swing.Timer[] frameSearchForwardTimer;
    public javax.swing.Timer[] frameSearchBackwardTimer;

    javax.swing.Timer[] selectNextRowTimer;
    javax.swing.Timer[] selectPreviousRowTimer;

    /**
     * MIDI data bytes run 0 to 127. Buttons treat 127 as pressed and use 64 as the dividing line
     * for on or off.
     */
    public int data2PressedValue = 127;
    public int data2CenterValue = 64;

    protected Robot robot;
    protected boolean isPitchMode1;
    protected boolean isPitchMode2;
    protected Receiver receiver;
    protected double scratchSensitivityValue = 1;
    /**
     * Starts enabled and is flipped by the jogwheel enable action.
     */
    public boolean jogwheelEnable = true;

    /*******************************************************************************
     * METHODS
     *******************************************************************************/
    // actions
    public void _togglePitchRange() {
        this.put(Constants.ACTION_SP_TOGGLE_PITCHRANGE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {

                // Only a stroke reaching the pressed value, 127, steps the range, so a release
                // stroke with a lower data2 causes no second step.
                if (i_midiStroke.getData2() >= data2PressedValue) {
                    FaderPitchConfig.getInstanceFor(i_playerId).stepRangeUp(true, false);
                }
            }
        });
    }

    public void _autoFading() {
        this.put(Constants.ACTION_MIXER_AUTODJ_AND_NEXT, new AutoFadingAction(this));
    }

    protected void _setLoopIn() {
        this.put(Constants.ACTION_SP_SET_LOOP_IN, new SetLoopInAction(this));
    }

    protected void _setLoopOut() {
        _setLoopOut(true);
    }

    protected void _setLoopActive() {
        this.put(Constants.ACTION_SP_SET_LOOP_ACTIVATE, new LoopBeatAction(this));
    }

    protected void _setLoopRangeIncrease() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_INCREASE, new LoopRangeIncreaseAction(this));
    }

    protected void _setLoopRangeDecrease() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_DECREASE, new LoopRangeDecreaseAction(this));
    }

    protected void _setLoopRangeLED() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_LED, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                if (i_midiStroke.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // the loop range LED is not updated here
                        }
                    });
                }
            }
        });
    }

    protected void _setLoopRange1() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_1, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);

                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    // If a different range is active it is switched off first, so the single
                    // toggle below switches the new range on. If this same range is already
                    // active, the toggle below switches it off. So pressing the button of the
                    // active range ends the loop, and pressing another range moves the loop to
                    // that range. Nothing checks data2, so every stroke sent to this action
                    // toggles, whatever its value.
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1);
                b_loopBeat.toggle();
            }
        });
    }

    protected void _setLoopRange2() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_2, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_2) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_2);
                b_loopBeat.toggle();
            }
        });
    }

    protected void _setLoopRange4() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_4, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_4) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_4);
                b_loopBeat.toggle();
            }
        });
    }

    protected void _setLoopRange8() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_8, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_8) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_8);
                b_loopBeat.toggle();
            }
        });
    }

    protected void _setLoopRange1_16() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_1_16, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_16) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_16);
                b_loopBeat.toggle();
            }
        });
    }

    protected void _setLoopRange1_2() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_1_2, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_2) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_2);
                b_loopBeat.toggle();
            }
        });
    }

    protected void _setLoopRange1_4() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_1_4, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_4) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_4);
                b_loopBeat.toggle();
            }
        });
    }

    protected void _setLoopRange1_8() {
        this.put(Constants.ACTION_SP_SET_LOOP_RANGE_1_8, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.b_loopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_8) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_8);
                b_loopBeat.toggle();
            }
        });
    }

    private void _manualTalkOver() {
        // Registration is skipped when the action map already has a parent, so the talk-over
        // action is only added to a map without one.
        if (getActionMap().getParent() != null) {
            return;
        }

        Action action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                // Unlike the other buttons, this needs exactly the pressed value, so a stroke with
                // data2 of 126 does not toggle talk-over.
                if (i_midiStroke.getData2() == data2PressedValue) {
                    MixerPanel mixerPanel = MixerPanel.getInstance();
                    ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
                    channelMixerMid.fadingPanel.getTalkOverButton().toggle();
                }
            }
        };
        
        this.put(Constants.ACTION_MIXER_MANUAL_TALKOVER, action);
    }

    protected void _enableJogwheel() {
        this.put(Constants.ACTION_MIDI_JOGWHEEL_ENABLE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                // Any value above the center, 65 to 127, flips the state, so a release at 0 does
                // nothing. Both players' stroke LEDs are then sent the same new state, since one
                // flag covers both jogwheels.
                if (i_midiStroke.getData2() > data2CenterValue) {
                    jogwheelEnable = !jogwheelEnable;
                    sendMidiOut(mo_p1_jogwheelEnable, jogwheelEnable);
                    sendMidiOut(mo_p2_jogwheelEnable, jogwheelEnable);
                }
            }
        });
    }

    /**
     * The action is registered under its MidiAction key in am, so am must be set before any of the
     * underscore methods run.
     */
    protected void put(MidiAction i_midiAction, Action i_action) {
        am.put(i_midiAction, i_action);
    }

    /**
     * Does nothing when there is no receiver, no MIDI output, the output is closed, or the stroke
     * is null. On send, data2 of the passed stroke object itself is overwritten with 127 or 0, so
     * callers sharing that stroke see the new value afterwards. A timestamp of -1 asks the
     * receiver to send without timing, and send failures are only logged.
     */
    public void sendMidiOut(MidiStroke i_midiStroke, boolean i_on) {
        if (receiver == null) return;
        if (MidiControllerOldWay.getInstance().getMidiReceiverAC() == null) return;
        if (MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut == null) return;
        if (!MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut.isOpen()) return;
        if (i_midiStroke == null) return;
        
        if (i_on) {
            i_midiStroke.setData2(127);
        } else {
            i_midiStroke.setData2(0);
        }

        try {
            receiver.send(i_midiStroke.getShortMessage(), -1);
        } catch (Exception i_e) {
            this.logger.log(Level.WARNING, "", i_e);
        }
    }

    protected void createSelectNextRowInFocusedComponentTimers() {
        // A single timer, since row selection follows focus and not a player.
        this.selectNextRowTimer = new javax.swing.Timer[1];

        // Fires once at once (initial delay 0), then every 200 ms while running, so holding the
        // control keeps stepping rows about five times a second.
        this.selectNextRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                // owner is the enclosing controller, so the row step goes to whichever component
                // holds focus at each tick.
                owner.selectNextRow();
            }
        });
        this.selectNextRowTimer[0].setInitialDelay(0);
    }

    protected void createSelectPreviousRowInFocusedComponentTimers() {
        this.selectPreviousRowTimer = new javax.swing.Timer[1];

        this.selectPreviousRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                owner.selectPreviousRow();
            }
        });
        this.selectPreviousRowTimer[0].setInitialDelay(0);
    }

    void moveSelectedFileInPlaylist(final boolean moveUp) {
        // The focused component is read right away, but the move runs later on the event queue
        // against that same captured component. Focus on anything but a playlist table is ignored.
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        
        if (focusedComponent instanceof PlayListTable_AC) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (moveUp) {
                        ((PlayListTable_AC)focusedComponent).moveSelectedUp();
                    } else {
                        ((PlayListTable_AC)focusedComponent).moveSelectedDown();
                    }
                }
            });
        }
    }

    void selectNextRow() {
        // Only playlist tables, file archive tables and the groups tree respond; any other focused
        // component, or none, makes this a no-op.
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        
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
                    ((FileArchiveGroupsTree)focusedComponent).selectNextRow(true);
                }
            });
        }
    }

    void selectPreviousRow() {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        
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
                    ((FileArchiveGroupsTree) focusedComponent).selectPreviousRow(true);
                }
            });
        }
    }

    protected void createSearchForwardTimers() {
        // Index 0 drives player 1 and index 1 drives player 2. Each timer moves its search bar by
        // searchDistance every 200 ms, starting at once.
        this.searchForwardTimer = new javax.swing.Timer[2];
        this.searchForwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                soundPlayerPanel.bar_search.moveBy(AbstractMidiController.searchDistance);
            }
        });
        this.searchForwardTimer[0].setInitialDelay(0);
        this.searchForwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.bar_search.moveBy(AbstractMidiController.searchDistance);
            }
        });
        this.searchForwardTimer[1].setInitialDelay(0);
    }

    protected void createSearchBackwardTimers() {
        this.searchBackwardTimer = new javax.swing.Timer[2];
        this.searchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                // Negated distance, so backward search uses the same step size as forward.
                soundPlayerPanel.bar_search.moveBy(-searchDistance);
            }
        });
        this.searchBackwardTimer[0].setInitialDelay(0);
        this.searchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.bar_search.moveBy(-searchDistance);
            }
        });
        this.searchBackwardTimer[1].setInitialDelay(0);
    }

    protected void createFrameSearchBackwardTimers() {
        // Same layout as the search timers: index 0 for player 1, index 1 for player 2, repeating
        // every 200 ms with no initial delay.
        this.frameSearchBackwardTimer = new javax.swing.Timer[2];
        this.frameSearchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                soundPlayerPanel.b_frameSearchBackward.performSearch();
            }
        });
        this.frameSearchBackwardTimer[0].setInitialDelay(0);
        this.frameSearchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.b_frameSearchBackward.performSearch();
            }
        });
        this.frameSearchBackwardTimer[1].setInitialDelay(0);
    }

    protected void createFrameSearchForwardTimers() {
        this.frameSearchForwardTimer = new javax.swing.Timer[2];
        this.frameSearchForwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                soundPlayerPanel.b_frameSearchForward.performSearch();
            }
        });
        this.frameSearchForwardTimer[0].setInitialDelay(0);
        this.frameSearchForwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.b_frameSearchForward.performSearch();
            }
        });
        this.frameSearchForwardTimer[1].setInitialDelay(0);
    }

    private void updatePitchMode() {
        // A player is in pitch mode when its slider mode preference is 0. Any other value clears
        // the flag.
        this.isPitchMode1 = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 0;
        this.isPitchMode2 = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 0;
    }

    protected Robot getRobot() {
        // Created on first use. If creation throws AWTException, null is returned and the next
        // call tries again, so callers must handle null.
        if (this.robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException i_e) {
                this.logger.log(Level.WARNING, "", i_e);
            }
        }
        return robot;
    }

    public double getScratchSensitivityValue() {
        return scratchSensitivityValue;
    }

    public void setScratchSensitivityValue(final double i_sensitivityValue) {
        // Any value is stored as given. There is no range check here.
        scratchSensitivityValue = i_sensitivityValue;
    }

    SoundPlayerPanel soundPlayerPanel1;

    public SoundPlayerPanel getSoundPlayerPanel1() {
        // Fetched once from DualSoundPlayer and cached. A later replacement of that panel is not
        // seen here, though a null result is fetched again on the next call.
        if(soundPlayerPanel1 == null) {
            DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
            soundPlayerPanel1 = dualSoundPlayer.soundPlayerPanel1;
        }
        return soundPlayerPanel1;
    }

}
