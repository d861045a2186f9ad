package com.solvato.midi;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.model.playback.PlaybackException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MathAverage_HC;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.ui.UMToggleButton;
import java.util.HashMap;
import javax.swing.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

/**
 * Abstract MIDI mapping adapter. <br>
 * Every MIDI mapping (Controller-Type) must extend from this.
 * 
 */
public abstract class AbstractMidiMapping implements PlayerListener, PreferenceChangeListener {

    /** The logger. */
    protected Logger logger = Logger.getLogger(getClass().getName());

    /** The registered observable components and their listeners. */
    protected HashMap<Object, Object> observableComponents;

    /** The MIDI out stroke of the sample player button_1. */
    protected MidiStroke mo_samplePlayerButton_1 = null;

    /** The MIDI out stroke of the sample player button_2. */
    protected MidiStroke mo_samplePlayerButton_2 = null;

    /** The MIDI out stroke of the sample player button_3. */
    protected MidiStroke mo_samplePlayerButton_3 = null;

    /** The MIDI out stroke of the sample player button_4. */
    protected MidiStroke mo_samplePlayerButton_4 = null;

    /** The MIDI out stroke of the sample player button_5. */
    protected MidiStroke mo_samplePlayerButton_5 = null;

    /** The MIDI out stroke of the sample player button_6. */
    protected MidiStroke mo_samplePlayerButton_6 = null;

    /** The MIDI out stroke of the sample player button_7. */
    protected MidiStroke mo_samplePlayerButton_7 = null;

    /** The MIDI out stroke of the sample player button_8. */
    protected MidiStroke mo_samplePlayerButton_8 = null;

    /** The MIDI out stroke of the sample player button_9. */
    protected MidiStroke mo_samplePlayerButton_9 = null;

    /** The MIDI out stroke of the sample player button_10. */
    protected MidiStroke mo_samplePlayerButton_10 = null;

    /** The MIDI out stroke of the sample player button_11. */
    protected MidiStroke mo_samplePlayerButton_11 = null;

    /** The MIDI out stroke of the sample player button_12. */
    protected MidiStroke mo_samplePlayerButton_12 = null;

    /** The MIDI out stroke of the sample player button_13. */
    protected MidiStroke mo_samplePlayerButton_13 = null;

    /** The MIDI out stroke of the sample player button_14. */
    protected MidiStroke mo_samplePlayerButton_14 = null;

    /** The MIDI out stroke of the sample player button_15. */
    protected MidiStroke mo_samplePlayerButton_15 = null;

    /** The MIDI out stroke of the sample player button_16. */
    protected MidiStroke mo_samplePlayerButton_16 = null;

    /** The sample player button_1. */
    protected UMToggleButton samplePlayerButton_1;
    
    /** The sample player button_2. */
    protected UMToggleButton samplePlayerButton_2;
    
    /** The sample player button_3. */
    protected UMToggleButton samplePlayerButton_3;
    
    /** The sample player button_4. */
    protected UMToggleButton samplePlayerButton_4;
    
    /** The sample player button_5. */
    protected UMToggleButton samplePlayerButton_5;
    
    /** The sample player button_6. */
    protected UMToggleButton samplePlayerButton_6;
    
    /** The sample player button_7. */
    protected UMToggleButton samplePlayerButton_7;
    
    /** The sample player button_8. */
    protected UMToggleButton samplePlayerButton_8;
    
    /** The sample player button_9. */
    protected UMToggleButton samplePlayerButton_9;
    
    /** The sample player button_10. */
    protected UMToggleButton samplePlayerButton_10;
    
    /** The sample player button_11. */
    protected UMToggleButton samplePlayerButton_11;
    
    /** The sample player button_12. */
    protected UMToggleButton samplePlayerButton_12;
    
    /** The sample player button_13. */
    protected UMToggleButton samplePlayerButton_13;
    
    /** The sample player button_14. */
    protected UMToggleButton samplePlayerButton_14;
    
    /** The sample player button_15. */
    protected UMToggleButton samplePlayerButton_15;
    
    /** The sample player button_16. */
    protected UMToggleButton samplePlayerButton_16;
    
    /**
     * Notifies the listeners of all registered observable buttons.
     */
    private void setConsoleButtonsState() {
        // A null map means nothing is registered, so there is nothing to notify.
        if (observableComponents == null) {
            return;
        }
        for (Object key : observableComponents.keySet()) {
            // Keys that are not ObservableButton are skipped, since the map holds plain Object
            // keys.
            if (key instanceof ObservableButton) {
                ((ObservableButton) key).notifyObservableButtonListeners();
            }
        }

    }

    /**
     * Registers listeners on the sample player buttons, which send the button state<br>
     * as MIDI out, if a MIDI out stroke is set for the button.
     */
    private void initSamplePlayerButtonListener() {
        // The sample widget must return at least 16 buttons. slots[0]..slots[15] map to buttons
        // 1..16, and a shorter array throws ArrayIndexOutOfBoundsException.
        UMToggleButton[] slots = WidgetManager.getInstance().getSamplePlayerWidget().getVideosPreviewWidget().getSampleButtons();
        samplePlayerButton_1 = slots[0];
        // A listener is attached only if the button's MIDI out stroke is set before this runs. The
        // listener reads the field when the event fires, so replacing a non-null stroke later
        // takes effect.
        if (mo_samplePlayerButton_1 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    // Only STATE_ON sends true; any other state sends false.
                    sendMidiOut(mo_samplePlayerButton_1, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_1.addObservableButtonListener(listener);
            // The button and listener are recorded so setConsoleButtonsState can reach this button
            // later.
            putObservableComponent(samplePlayerButton_1, listener);
        }
        // Buttons 2 to 16 follow the same rules as button 1.
        samplePlayerButton_2 = slots[1];
        if (mo_samplePlayerButton_2 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_2, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_2.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_2, listener);
        }
        samplePlayerButton_3 = slots[2];
        if (mo_samplePlayerButton_3 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_3, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_3.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_3, listener);
        }
        samplePlayerButton_4 = slots[3];
        if (mo_samplePlayerButton_4 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_4, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_4.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_4, listener);
        }
        samplePlayerButton_5 = slots[4];
        if (mo_samplePlayerButton_5 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_5, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_5.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_5, listener);
        }
        samplePlayerButton_6 = slots[5];
        if (mo_samplePlayerButton_6 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_6, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_6.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_6, listener);
        }
        samplePlayerButton_7 = slots[6];
        if (mo_samplePlayerButton_7 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_7, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_7.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_7, listener);
        }
        samplePlayerButton_8 = slots[7];
        if (mo_samplePlayerButton_8 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_8, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_8.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_8, listener);
        }
        samplePlayerButton_9 = slots[8];
        if (mo_samplePlayerButton_9 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_9, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_9.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_9, listener);
        }
        samplePlayerButton_10 = slots[9];
        if (mo_samplePlayerButton_10 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_10, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_10.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_10, listener);
        }
        samplePlayerButton_11 = slots[10];
        if (mo_samplePlayerButton_11 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_11, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_11.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_11, listener);
        }
        samplePlayerButton_12 = slots[11];
        if (mo_samplePlayerButton_12 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_12, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_12.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_12, listener);
        }
        samplePlayerButton_13 = slots[12];
        if (mo_samplePlayerButton_13 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_13, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_13.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_13, listener);
        }
        samplePlayerButton_14 = slots[13];
        if (mo_samplePlayerButton_14 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_14, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_14.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_14, listener);
        }
        samplePlayerButton_15 = slots[14];
        if (mo_samplePlayerButton_15 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_15, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_15.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_15, listener);
        }
        samplePlayerButton_16 = slots[15];
        if (mo_samplePlayerButton_16 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
                    sendMidiOut(mo_samplePlayerButton_16, buttonState.equals(ButtonState.STATE_ON));
                }

            };
            samplePlayerButton_16.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_16, listener);
        }

    }

    // ************************************************************************
    // FA - methods
    // ************************************************************************

    /** The selected jogwheel direction from the last event. */
    protected static int currentJogwheelDirection = 0;

    /** The jogwheel distance in FA-mode. */
    protected int jogwheelFAModeDistance = 0;

    /** The DOWN direction. */
    private static final int DOWN = 2;

    /** The UP direction. */
    private static final int UP = 1;

    /**
     * Use the jogwheel for FA mode. <br>
     * Move the selection within the FA groups tree or the FA-Table.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected void jogwheelForFAMode(int playerID, int value) {
        // reset the mode offset-counter, if the direction was changed:
        if (value < 0) {
            // currentJogwheelDirection is static, so the last direction is shared by all mappings.
            // The distance counter belongs to the instance and is also used by
            // jogwheelForPlaylistMode.
            if (currentJogwheelDirection == UP) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = DOWN;
        } else {
            // A value of 0 counts as UP.
            if (currentJogwheelDirection == DOWN) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = UP;
        }

        // wait until the scroll sensitivity is reached:
        if (jogwheelFAModeDistance < jogwheelScrollSensitivity) {
            // With sensitivity 5, five events raise the counter from 0 to 5 and the sixth moves
            // one row. So a row moves every sensitivity + 1 events in one direction, and reversing
            // starts the count again.
            jogwheelFAModeDistance++;
            return;
        }
        jogwheelFAModeDistance = 0;

        // otherwise, move to the next or previous row:
        if (playerID < 0) {
            // A negative playerID moves the selection through this mapping's own selectNextRow and
            // selectPreviousRow instead of a widget.
            if (currentJogwheelDirection == UP) {
                selectNextRow();
            } else {
                selectPreviousRow();
            }
        } 
        // FA groups tree
        else if (playerID == 1) {
            // playerID 1 targets the groups tree and 2 the table. Any other non-negative ID uses
            // up the counted step without moving anything.
            FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
            // The counter was already reset, so a step that finds no tree or table is lost.
            if (tree == null) {
                return;
            }
            // Focus is requested only when missing, before the selection changes.
            if (!tree.hasFocus()) {
                tree.requestFocus();
            }
            if (currentJogwheelDirection == UP) {
                tree.selectNextRow();
            } else {
                tree.selectPreviousRow();
            }
        } 
        // FA Table
        else if (playerID == 2) {
            FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
            if (faTable == null) {
                return;
            }
            if (!faTable.hasFocus()) {
                faTable.requestFocus();
            }
            if (currentJogwheelDirection == UP) {
                faTable.selectNextRow();
            } else {
                faTable.selectPreviousRow();
            }
        }
    }

    /**
     * Use the jogwheel for playlist mode. <br>
     * Move the selection within the playlist or the waitlist.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected void jogwheelForPlaylistMode(int playerID, int value) {
        // reset the mode offset-counter, if the direction was changed:
        if (value < 0) {
            // Same direction and counter rules as jogwheelForFAMode, on the same
            // jogwheelFAModeDistance, so a count carries over when switching modes mid-turn.
            if (currentJogwheelDirection == UP) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = DOWN;
        } else {
            if (currentJogwheelDirection == DOWN) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = UP;
        }

        // wait until the scroll sensitivity is reached:
        if (jogwheelFAModeDistance < jogwheelScrollSensitivity) {
            jogwheelFAModeDistance++;
            return;
        }
        jogwheelFAModeDistance = 0;

        // otherwise, move to the next or previous row:
        if (playerID < 0) {
            if (currentJogwheelDirection == UP) {
                selectNextRow();
            } else {
                selectPreviousRow();
            }
        } 
        // playlist or waitlist
        else {
            // In waitlist mode the one waitlist table serves every player; otherwise the player's
            // own playlist is used. The table is used without a null check.
            PlayListTable_AC table = SystemPreferences.getInstance().isWaitlistMode()
                    ? WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable()
                    : getSoundPlayerPanel(playerID).getPlayListPanel().getPlayListTable();
            if (!table.hasFocus()) {
                table.requestFocus();
            }
            if (currentJogwheelDirection == UP) {
                table.selectNextRow();
            } else {
                table.selectPreviousRow();
            }
        }
    }

    // ************************************************************************
    // frame searching
    // ************************************************************************

    /** Bounds for frame searching. */
    public static int jogwheelSensityFrameSearching = 30;

    /** The jogwheel distance in frame searching mode. */
    protected int jogwheelDistance = 0;

    /**
     * Moves backward or forward in frame.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected void jogwheelForFrameSearching(int playerID, int value) {
        // Movement accumulates in jogwheelDistance. One frame step fires each time the sum reaches
        // plus or minus jogwheelSensityFrameSearching (30 by default), for example after three
        // events of +10.
        jogwheelDistance += value;

        if (jogwheelDistance <= -jogwheelSensityFrameSearching || jogwheelDistance >= jogwheelSensityFrameSearching) {
            // Resetting to 0 drops any overshoot. A sum of 25 followed by +8 reaches 33, steps
            // once, and starts again from 0, not 3.
            jogwheelDistance = 0;

            // The step direction follows the sign of the event that crossed the bound, not of the
            // sum. A value of 0 steps backward.
            if (value > 0) {
                getSoundPlayerPanel(playerID).getFrameForwardControl().trigger();
            } else {
                getSoundPlayerPanel(playerID).getFrameBackwardControl().trigger();
            }
        }

    }

    // ************************************************************************
    // pitching
    // ************************************************************************

    /** The timers for jogwheel pitching (one per Deck). */
    protected Timer[] pitchTimer;

    /** Use the jogwheel speed offset for pitching or not. */
    protected boolean useJogwheelPitchingSpeedOffset = true;

    /**
     * Pitch the audio playback. <br>
     * Check if the "blockingPitchTimer" is running, before pitch the audio playback.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected synchronized void jogwheelForPitching(int playerID, int value) {

        // While this deck's blockingPitchTimer runs, pitch events are dropped. Each scratch
        // movement restarts that timer. playerID is 1-based and indexes both timer arrays, so both
        // must hold an entry for it.
        if (blockingPitchTimer[playerID - 1].isRunning()) {
            return;
        }

        // The pitch timer is stopped here and restarted further down. Restarting resets its delay,
        // so it only fires after the wheel has been idle for the full delay.
        if (pitchTimer[playerID - 1].isRunning()) {
            pitchTimer[playerID - 1].stop();
        }
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // The panel's pitch is shifted by +100 so the working value runs 0..200. For example, a
        // pitch of -8 becomes 92.
        double pitch = sp.getPitch() + 100;

        // add offset
        int speedOffset = 0;
        if (useJogwheelPitchingSpeedOffset) {
            if (calcJogwheelPitchingSpeedOffsetByTime) {
                speedOffset = calcSpeedsetByTime(value);
            } else {
                speedOffset = Math.abs(value);
            }
        }

        // A value of 0 falls into the else branch and lowers the pitch by the offsets.
        if (value > 0) {
            // Example: pitch 92, value +3, speed offset taken as the absolute value (3), and
            // jogwheelPitchingOffset 0 give 95.
            pitch += speedOffset + jogwheelPitchingOffset;
        } else {
            pitch -= speedOffset + jogwheelPitchingOffset;
        }

        // set the timer for detecting, when the jogwheel is no longer
        // moved
        pitchTimer[playerID - 1].restart();
        // Clamped to 0..200 before it reaches the player, so a fast turn cannot push past the
        // range.
        pitch = Math.min(200, Math.max(0, pitch));

        // Slider mode 1 uses the scaled setter. Every other mode passes the same 0..200 value to
        // setPitch.
        if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {
            sp.getPlayer().setPitchScaled(pitch);
        } else {
            sp.getPlayer().setPitch(pitch);

        }
    }

    /** Calculate speed offset by time. */
    protected boolean calcJogwheelPitchingSpeedOffsetByTime = true;

    /** The pitching speed offset - used to optimize pitching speed by time. */
    protected int jogwheelPitchingSpeedOffset = 10;

    /**
     * Returns a pitch speed offset from the time since the previous call, from 1 up to
     * jogwheelPitchingSpeedOffset. Shorter gaps (faster turning) give a larger offset. The first
     * call, while jogwheelPitchingSpeedOffsetLastTime is 0, only records the time and returns 0.
     */
    private int calcSpeedsetByTime(int value) {
        int speedOffset = 0;
        long time = System.nanoTime();
        long diff = time - jogwheelPitchingSpeedOffsetLastTime;
        if (jogwheelPitchingSpeedOffsetLastTime != 0) {
            // Clamping keeps diff inside the window, so the offset never goes below 0 before the
            // floor check. All long pauses count as the slowest speed.
            if (diff > jogwheelPitchingSpeedOffsetMaxDuration) {
                diff = jogwheelPitchingSpeedOffsetMaxDuration;
            }
            // Linear falloff over the time window. With an offset of 10 and a window of 20,000,000
            // ns, a 5 ms gap gives 10 - 5e6 * 10 / 2e7 = 8. A gap of 20 ms or more gives 0, which
            // is then raised to 1. The product is computed in long before the division.
            speedOffset = (jogwheelPitchingSpeedOffset - (int) (diff * jogwheelPitchingSpeedOffset / jogwheelPitchingSpeedOffsetMaxDuration));
            if (speedOffset <= 0) {
                speedOffset = 1;
            }

            // The running average starts over when the current direction differs from
            // jogwheelLastDirection, so samples from the opposite turn are not mixed in.
            if (currentJogwheelDirection != jogwheelLastDirection) {
                jogwheelPitchingSpeedOffsetAvg.restart();
            }
            jogwheelPitchingSpeedOffsetAvg.addNumber(speedOffset);
            speedOffset = (int) jogwheelPitchingSpeedOffsetAvg.getWindorsAverage();
            // The averaged result is capped at jogwheelPitchingSpeedOffset.
            if (speedOffset > jogwheelPitchingSpeedOffset) {
                speedOffset = jogwheelPitchingSpeedOffset;
            }
        }
        // The timestamp is stored on every call, including the first, so the next call measures
        // its gap from this one.
        jogwheelPitchingSpeedOffsetLastTime = time;
        return speedOffset;
    }

    /** The jogwheel pitching speed offset last time. */
    protected long jogwheelPitchingSpeedOffsetLastTime = 0;

    /** The jogwheel pitching speed offset max duration in nano seconds. */
    protected long jogwheelPitchingSpeedOffsetMaxDuration = 20000000;

    /** The jogwheel last direction. */
    protected int jogwheelLastDirection = 0;

    /** The pitching offset. */
    protected double jogwheelPitchingOffset = 0;

    /** The jogwheel pitching speed offset avg. */
    protected MathAverage_HC jogwheelPitchingSpeedOffsetAvg;

    /**
     * Pitch the audio playback by data2-absolute-value of a MIDI signal. <br>
     * No check, if the "blockingPitchTimer" is running is done.
     * 
     * @param playerID
     *            the player id
     * @param ms
     *            the MIDI stroke
     */
    protected synchronized void jogwheelForPitchingOld(int playerID, MidiStroke ms) {

        // data2 is a MIDI data byte, 0..127. Values below 65 raise the pitch by
        // jogwheelPitchingOffset and 65 and above lower it. Turn speed is ignored and the result
        // is not clamped.
        int data2 = ms.getShortMessage().getData2();

        if (pitchTimer[playerID - 1].isRunning()) {
            pitchTimer[playerID - 1].stop();
        }
        double pitch = getSoundPlayerPanel(playerID).getPitch() + 100;
        if (data2 < 65) {
            pitch += jogwheelPitchingOffset;
        } else {
            pitch -= jogwheelPitchingOffset;
        }

        // set the timer for detecting when the jogwheel is no longer moved
        pitchTimer[playerID - 1].start();

        // Always uses setPitch, whatever the pitch slider mode.
        getSoundPlayerPanel(playerID).getPlayer().setPitch(pitch);

    }

    // ************************************************************************
    // - scratching
    // ************************************************************************

    /** Whether the jogwheel has a touch sensor. */
    protected static boolean jogwheelTouchable = false;

    /** The timers that block jogwheel pitching while scratching (one per Deck). */
    private Timer[] blockingPitchTimer;

    /** The scratch timer1. */
    protected Timer scratchTimer1;
    
    /** The scratch timer2. */
    protected Timer scratchTimer2;

    /**
     * The maximum value of the rotary component
     */
    protected double rotaryMaxValue = 400.0;

    /**
     * The jogwheel sensitivity for scrolling in lists
     */
    protected int jogwheelScrollSensitivity = 5;

    /**
     * The accumulated jogwheel offset per player.
     */
    protected HashMap<Integer, Integer> offsetcounterMap;
    
    /**
     * Remembers which jogweels are turned.
     */
    protected HashMap<Integer, Boolean> jogwheelDraggingMap;
    
    /**
     * Remembers which jogwheels are pressed.
     */
    protected HashMap<Integer, Boolean> jogwheelPressed;

    /**
     * The divisor of the scratch movement, >1 makes it slower; <1 makes it faster;
     */
    protected double scratchSensitivityValue = 1.0;

    /**
     * The time of the last dragged event
     */
    protected HashMap<Integer, Long> lastTime;

    /**
     * Scratch.
     * 
     * @param playerID the player id
     * @param value the value
     */
    protected void jogwheelForScratching(int playerID, int value) {
        // if is not touchable set the jogwheel to virtual touch to enable
        // scratching and set the timer
        if (!jogwheelTouchable) {
            // Without a touch sensor, movement itself acts as touch. The first movement while the
            // deck's timer is idle calls jogwheelTouched, and each movement restarts the timer to
            // keep the virtual touch alive. Player 1 uses scratchTimer1; every other ID uses
            // scratchTimer2.
            if (playerID == 1) {
                // The timer is created on first use only.
                if (scratchTimer1 == null) {
                    scratchTimer1 = createJogwheelVirtualTouchTimer(playerID);
                }

                if (!scratchTimer1.isRunning()) {
                    jogwheelTouched(playerID);
                }
                scratchTimer1.restart();
            } else {
                if (scratchTimer2 == null) {
                    scratchTimer2 = createJogwheelVirtualTouchTimer(playerID);
                }

                if (!scratchTimer2.isRunning()) {
                    jogwheelTouched(playerID);
                }
                scratchTimer2.restart();
            }
        }

        // The maps are read with auto-unboxing. jogwheelDraggingMap, lastTime, offsetcounterMap
        // and jogwheelPressed must already hold an entry for playerID, or a NullPointerException
        // is thrown.
        if (jogwheelDraggingMap.get(playerID)) {
            long currentTime = System.nanoTime();
            long lastTime = this.lastTime.get(playerID);
            // Gap since the previous drag event in milliseconds (nanoseconds / 1e6).
            double timeDiff = (currentTime - lastTime) / 1e6;
            // A negative stored time means there is no previous event. The gap is forced to 0, so
            // this event only records its time and scratches nothing.
            if (lastTime < 0) {
                timeDiff = 0;
            }
            if (timeDiff > 0) {
                // offsetcounterMap accumulates every value while dragging, pressed or not.
                int offsetcounter = offsetcounterMap.get(playerID) + value;
                offsetcounterMap.put(playerID, offsetcounter);
                // Movement is scaled to a position offset: value / rotaryMaxValue * 60 / 33 * 1e6
                // / scratchSensitivityValue, truncated to int. Example: value 4, max 400 and
                // sensitivity 1 give 0.01 * 60 / 33 * 1e6, which is about 18181. A larger
                // scratchSensitivityValue gives a smaller offset.
                int approxpos = (int) (value / rotaryMaxValue * 60.0 / 33.0 * 1e6 / scratchSensitivityValue);
                if (timeDiff > 0) {
                    // Only a pressed wheel scratches. The blocking timer below is still restarted
                    // for any timed drag, so pitching also stays off while the wheel turns
                    // unpressed.
                    if (jogwheelPressed.get(playerID)) {
                        try {
                            // A PlaybackException is logged and does not end the method, and the
                            // blocking timer is still restarted.
                            getSoundPlayerPanel(playerID).getPlayer().scratch(approxpos, timeDiff);
                        } catch (PlaybackException exception) {
                            logger.log(Level.WARNING, "", exception);
                        }
                    }
                    blockingPitchTimer[playerID - 1].restart();
                }
            }
            // The time is stored even when the gap was 0, so the next event measures from here.
            this.lastTime.put(playerID, currentTime);
        }
    }

}
