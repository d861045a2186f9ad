/*
 * Routes MIDI strokes from the controller to actions on the sound player panels. Each underscore
 * method builds a MidiStrokeAction and stores it in the action map under a MidiActionIds key, and
 * createDefaultActions registers the whole set. Most button actions fire only on a press, when
 * data2 is above 64 or reaches data2PressedValue. The jogwheel action branches on consoleMode: it
 * bends pitch while playing, steps frame search otherwise, or moves row selection in the file
 * archive or a playlist. Shared state is the focused panel, the jogwheel counters and direction,
 * and the pitch offset, which preference changes refresh.
 */
package com.solvato.midi.eksxp10;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class ActionMap_EKSXP10 extends AbstractMidiController implements PreferenceChangeListener {

    /**
     * Fires once, 150 ms after each start, because repeats are off and the initial delay is set.
     * When it fires it clears isBreaking and cancels whichever of the two workers exists.
     */
    private Timer pitchTimer2; //cancels the breaking and pushing workers
    /**
     * Panel that most actions act on. It stays null until getSoundPlayerPanel picks panel 1, and
     * the focus action later swaps it between the two panels.
     */
    SoundPlayerPanel actualSoundPlayerPanel;
    private MidiPreferences_EKS_XP10 prefs;
    private int playerID;
    SwingWorker breakingThread;
    SwingWorker pushingThread;
    public boolean isBreaking;

    public ActionMap_EKSXP10(Receiver receiver, int playerID) {
        super(receiver, playerID);
        this.playerID = playerID;
        // 63 is the middle of the 0..127 data2 range. 50 is the number of jogwheel messages needed
        // for one frame-search step in jogwheelForFrameSearching.
        data2CenterValue = 63;
        jogwheelSensityFrameSearching = 50;
        prefs = MidiPreferences_EKS_XP10.getInstance();
        pitchTimer2 = new Timer(0, new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                isBreaking = false;
                if (breakingThread != null) {
                    breakingThread.cancel(true);
                }
                if (pushingThread != null) {
                    pushingThread.cancel(true);
                }
            }
        });
        pitchTimer2.setCoalesce(true);
        pitchTimer2.setInitialDelay(150);
        pitchTimer2.setRepeats(false);

        // init reads from prefs, so it must run after prefs is assigned above.
        init();
    }
    
    @Override
    public void _jogwheel() {
        Action a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                // A player id of zero or below means none was given, so the focused panel's id is
                // used instead.
                if (playerID <= 0) {
                    playerID = getSoundPlayerPanel().player.getPlayerID();
                }

                // Mode 0: while playing and not frame searching, the wheel bends pitch; otherwise
                // each message counts toward a frame-search step. Mode 1 drives the file archive,
                // mode 2 the playlist, and any other mode does nothing.
                if (consoleMode == 0) {
                    if (getSoundPlayerPanel().player.isPlaying() && !getSoundPlayerPanel().player.isFrameSearching()) {
                        jogwheelForPitching(playerID, ms);
                        return;
                    }
                    jogwheelForFrameSearching(ms.getShortMessage().getData2());
                } else if (consoleMode == 1) {
                    jogwheelForFAMode(playerID, ms);
                } else if (consoleMode == 2) {
                    jogwheelForPlaylistMode(playerID, ms);
                }
            }

        };
        put(MidiActionIds.ACTION_SP_JOGWHEEL, a);
    }
    
    @Override
    public void _pitch() {
        Action up = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                ShortMessage sm = ms.getShortMessage();
                double PITCH_FACTOR = 10000.0;

                // data1 adds a fraction of at most 0.127 to data2. The result is scaled to
                // 0..10000 and inverted, so data2 127 with data1 0 gives 0, and data2 0 gives
                // 10000. Data2 63 with data1 500 gives 63.5, which scales to 5000 and stays 5000
                // after inversion.
                double midiPitch = sm.getData2() + sm.getData1() / 1000.0;
                midiPitch = midiPitch * PITCH_FACTOR / 127.0;
                midiPitch = PITCH_FACTOR - midiPitch;
                getSoundPlayerPanel().faderPitch.setValueFromScaled((int) midiPitch);
            }

        };
        put(MidiActionIds.ACTION_SP_PITCH_FADER, up);
    }
    
    /**
     * Each call puts one action into the map under its key.
     */
    @Override
    public void createDefaultActions() {
        _play();
        _stop();
        _cue();
        _showMenu();
        _jogwheel();
        _changePlayerFocus();
        _changePitchMode();
        _pitch();
        _showPitchConfigDialog();
        _pitchValueFineUp();
        _pitchValueFineDown();
        _searchForward();
        _searchBackward();
        _setLoopIn();
        _setLoopOut();
        _setLoopActivate();
        _brake_and_spin_up();
        _changeToolSwitchPanel();
        _pflMix();
    }

    private void init() {
        jogwheelPitchingOffset = prefs.getJogwheelPitchOffset();
    }

    private void _manualTalkOver() {
        // Returns without registering when the action map has a parent.
        if (getActionMap().getParent() != null) {
            return;
        }

        Action a = new MidiStrokeAction() {
        };
        put(MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL, a);
    }
    
    @Override
    public void jogwheelForFAMode(final int playerID, MidiStroke ms) {
        // Data2 above 64 is direction 1 and anything else is direction 2. A change of direction
        // resets the step counter. This counter and direction are shared with
        // jogwheelForPlaylistMode.
        int data2 = ms.getShortMessage().getData2();
        /* 1 = KLick nach rechts/down --> + , 2= Klick nach links/up --> - */
        if (data2 > 64) {
            if (currentJogwheelDirection == 2) {
                /* Richtungswechsel, Counter für verbrauchte "Touches" auf 0 */
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 1;
        } else {
            if (currentJogwheelDirection == 1) {
                /* Richtungswechsel, Counter für verbrauchte "Touches" auf 0 */
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 2;
        }

        // The counter goes from 0 to 5 on the first five messages, and the sixth moves one row and
        // resets it. That gives one row per six messages in the same direction.
        if (jogwheelFAModeDistance < 5) {
            jogwheelFAModeDistance++;
            return;
        } else {
            jogwheelFAModeDistance = 0;

            // Player 1 steps through the groups tree and player 2 through the file table. For any
            // other id the counter still runs, but nothing is selected.
            if (playerID == 1) {
                FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                if (currentJogwheelDirection == 1) {
                    tree.selectNextRow(true);
                } else {
                    tree.selectPreviousRow(true);
                }
            } else if (playerID == 2) {
                FileArchivePanel panel = FileArchivePanel.getInstance();
                FileArchiveTable faTable = panel.getTablePanel().getTable();
                if (currentJogwheelDirection == 1) {
                    faTable.selectNextRow();
                } else {
                    faTable.selectPreviousRow();
                }
            }
        }
    }
    
    protected void jogwheelForFrameSearching(int value) {
        // Messages 1 to 49 only count. The 50th resets the counter and does one step: forward when
        // value is above 64, backward otherwise, including 64.
        jogwheelDistance += 1;

        if (jogwheelDistance >= jogwheelSensityFrameSearching) {
            jogwheelDistance = 0;
        } else {
            return;
        }

        if (value > 64) {
            getSoundPlayerPanel().buttonFrameSearchForward.searchForward();
            return;
        }
        getSoundPlayerPanel().buttonFrameSearchBackward.searchBackward();
    }
    
    @Override
    public synchronized void jogwheelForPitching(int i, MidiStroke ms) {
        // The parameter i is not used. The timer is picked by the focused panel's id, so ids 1 and
        // 2 map to pitchTimer[0] and pitchTimer[1].
        int playerID = getSoundPlayerPanel().player.getPlayerID();
        Timer t = pitchTimer[playerID - 1];

        // The timer is stopped and then started again below, so it keeps running from the most
        // recent jogwheel message.
        if (t.isRunning()) {
            t.stop();
        }
        int data2 = ms.getData2();
        // The base pitch is the fader value plus 100.0, and the offset is added to it or taken
        // from it.
        double pitchPlayer = getSoundPlayerPanel().faderPitch.getValueDouble() + 100.0d;
        double pitchValue;
        if (data2 > 64) {
            // speedOffset reaches 80 at the ends of the range. Data2 127 gives 80*62/62 = 80,
            // data2 65 gives 0, data2 0 gives 80*63/63 = 80, and data2 63 gives 0.
            int speedOffset = 80 * (data2 - 65) / 62;
            pitchValue = pitchPlayer + jogwheelPitchingOffset + (double) speedOffset;
        } else {
            int speedOffset = 80 * (63 - data2) / 63;
            pitchValue = pitchPlayer - jogwheelPitchingOffset - (double) speedOffset;
        }

        t.start();
        getSoundPlayerPanel().player.pitch(pitchValue);
    }

    @Override
    public void _play() {
        Action p_play = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                // Acts only on a press. doClick(0) clicks the button with no press delay.
                if (data2 > 64) {
                    getSoundPlayerPanel().buttonPlay.doClick(0);
                }
            }

        };
        put(MidiActionIds.ACTION_SP_PLAY, p_play);
    }

    @Override
    public void _stop() {
        // Clicks the cue button and is stored under the ACTION_SP_CUE key.
        Action p1_stop = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 > 64) {
                    getSoundPlayerPanel().buttonCue.doClick(0);
                }
            }

        };
        put(MidiActionIds.ACTION_SP_CUE, p1_stop);
    }

    @Override
    public void _changePitchMode() {
        final MidiStrokeAction a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                // only act when button is pressed
                if (ms.getData2() >= data2PressedValue) {
                    getSoundPlayerPanel().buttonPitchSwitch.doClick(0);
                }
            }
        };
        put(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME, a);

    }

    @Override
    public void _setLoopIn() {
        final MidiStrokeAction a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                // only act when button is pressed
                if (ms.getData2() >= data2PressedValue) {
                    // The toggle is passed to invokeLater rather than run inside actOnStroke.
                    UMSwingUtilities.invokeLater(new Runnable() {

                        public final void run() {
                            getSoundPlayerPanel().buttonLoopIn.toggle();
                        }
                    });
                }
            }

        };
        put(MidiActionIds.ACTION_SP_SET_LOOP_IN, a);
    }

    @Override
    public void _setLoopOut(final boolean enableLoopOnLoopOut) {
        final MidiStrokeAction a = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                // only act when button is pressed
                if (ms.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        public final void run() {
                            getSoundPlayerPanel().buttonLoopOut.toggle();
                        }
                    });
                }
            }
        };
        put(MidiActionIds.ACTION_SP_SET_LOOP_OUT, a);
    }

    @Override
    public ActionMap getActionMap() {
        // The inherited map that put fills and that the underscore methods register into.
        return am;
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    @Override
    public void jogwheelForPlaylistMode(final int playerID, MidiStroke ms) {
        // Uses the same six-message stepping as jogwheelForFAMode. The playlist comes from the
        // panel for the given playerID, not from the focused panel.
        int data2 = ms.getShortMessage().getData2();
        /* 1 = KLick nach rechts/down --> + , 2= Klick nach links/up --> - */
        if (data2 > 64) {
            if (currentJogwheelDirection == 2) {
                /* Richtungswechsel, Counter für verbrauchte "Touches" auf 0 */
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 1;
        } else {
            if (currentJogwheelDirection == 1) {
                /* Richtungswechsel, Counter für verbrauchte "Touches" auf 0 */
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 2;
        }

        if (jogwheelFAModeDistance < 5) {
            jogwheelFAModeDistance++;
            return;
        } else {
            jogwheelFAModeDistance = 0;

            if (currentJogwheelDirection == 1) {
                PlayListPanel pList = getSoundPlayerPanel(playerID).playListPanel;
                pList.getPlayListTable().selectNextRow();
            } else {
                PlayListPanel pList = getSoundPlayerPanel(playerID).playListPanel;
                pList.getPlayListTable().selectPreviousRow();
            }
        }
    }

    protected void _changePlayerFocus() {
        Action a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                // On a press, focus switches to panel 2 only when the current panel equals panel
                // 1. When it is null or anything else, focus goes to panel 1. The info panel must
                // be a MidiInfoPanel_EKSXP10 or the cast throws ClassCastException.
                if (data2 > 64) {
                    SoundPlayerPanel pPanel1 =
                            DualSoundPlayer.getInstance().soundPlayerPanel1;
                    SoundPlayerPanel pPanel2 =
                            DualSoundPlayer.getInstance().soundPlayerPanel2;
                    if (actualSoundPlayerPanel != null && actualSoundPlayerPanel.equals(pPanel1)) {
                        actualSoundPlayerPanel = pPanel2;
                        ((MidiInfoPanel_EKSXP10) MidiControllerOldWay.getInstance().getMidiInfoPanel()).setPlayListFocus(2);
                    } else {
                        actualSoundPlayerPanel = pPanel1;
                        ((MidiInfoPanel_EKSXP10) MidiControllerOldWay.getInstance().getMidiInfoPanel()).setPlayListFocus(1);
                    }
                }
            }

        };
        put(MidiActionIds.ACTION_GUI_CHANGE_PLAYER_FOCUS, a);
    }

    public SoundPlayerPanel getSoundPlayerPanel() {
        // Defaults lazily to panel 1 of the GUI's dual player on first use.
        if (actualSoundPlayerPanel == null) {
            actualSoundPlayerPanel = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
        }
        return actualSoundPlayerPanel;
    }

    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only the pitch-offset key triggers a reload, and the value is read back from prefs
        // rather than taken from the event.
        if (evt.getKey().equals("jogwheel.pitchoffset")) {
            this.jogwheelPitchingOffset = prefs.getJogwheelPitchOffset();
        }
    }

    private void _brake_and_spin_up() {
        Action a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int v = ms.getData2();
                // On a press, a pausing player gets rampPitchDown on its play button; otherwise
                // playback is braked asynchronously.
                if (v > 64) {
                    SoundPlayerPanel p = getSoundPlayerPanel();
                    if (p.player.isPausing()) {
                        p.buttonPlay.rampPitchDown();
                    } else {
                        p.buttonPlay.breakPlaybackAsync();
                    }
                }
            }
        };
        put(MidiActionIds.ACTION_SP_BREAK_AND_SPIN_UP, a);
    }

    private void _setLoopActivate() {
        Action a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int v = ms.getData2();
                if (v > 64) {
                    getSoundPlayerPanel();
                }
            }
        };
        put(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE, a);
    }

    @Override
    public void _searchForward() {
        Action a = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                // The panel comes from the id-based overload. An id of -1 is then replaced with
                // that panel's id so it can index the per-player timer arrays at playerID - 1.
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                if (playerID == -1) {
                    playerID = sp.player.getPlayerID();
                }
                // In normal playback, press starts the search timer and release stops it.
                // Otherwise the frame-search timer is used the same way. Start assumes the timer
                // exists, while stop checks for null.
                if (sp.player.isPlaying() && !sp.player.isFrameSearching()) {
                    if (value > 64) {
                        // Forces the search distance to be positive before the forward timer runs.
                        searchDistance = Math.abs(searchDistance);
                        if (!searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (searchForwardTimer[playerID - 1] != null && searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].stop();
                        }
                    }
                } else {
                    if (value > 64) {
                        if (!frameSearchForwardTimer[playerID - 1].isRunning()) {
                            frameSearchForwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (frameSearchForwardTimer[playerID - 1] != null && frameSearchForwardTimer[playerID - 1].isRunning()) {
                            frameSearchForwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, a);
    }

    @Override
    public void _searchBackward() {
        Action a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                // Same flow as the forward search, except that searchDistance is left with
                // whatever sign it already has.
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

                if (playerID == -1) {
                    playerID = sp.player.getPlayerID();
                }
                if (sp.player.isPlaying() && !sp.player.isFrameSearching()) {
                    if (value > 64) {
                        if (!searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (searchBackwardTimer[playerID - 1] != null && searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].stop();
                        }
                    }
                } else {
                    if (value > 64) {
                        if (!frameSearchBackwardTimer[playerID - 1].isRunning()) {
                            frameSearchBackwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (frameSearchBackwardTimer[playerID - 1] != null && frameSearchBackwardTimer[playerID - 1].isRunning()) {
                            frameSearchBackwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, a);
    }
}
