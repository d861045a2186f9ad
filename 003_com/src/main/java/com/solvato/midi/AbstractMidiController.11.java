package com.solvato.midi;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.model.pn.VirtualVelocityException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.waitlist.WaitListWidget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.tree.TreePath;

/**
 * Base for MIDI controllers. Per-player arrays are indexed by player ID minus 1, so IDs start at
 * 1, and the per-player maps must hold an entry for each ID before the jogwheel methods unbox
 * them.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener {
    /**
     * 1 means forward, 2 means backward, 0 means no movement yet. It is static, so all controllers
     * and players share it.
     */
    public static int currentJogwheelDirection = 0;
    protected static boolean jogwheelTouchable = false;
    private static long timestamp = 0L;

    // settings
    public MidiStroke mo_p1_isVinyl = null;
    public MidiStroke mo_p2_isVinyl = null;
    public ActionMap am;

    protected Receiver receiver;
    /**
     * Middle of the 0..127 data2 range. Relative jogwheel messages are read as offsets from this
     * value.
     */
    public int data2CenterValue = 64;
    public Map<Integer, Boolean> jogwheelPressed;
    protected javax.swing.Timer[] pitchTimer;
    protected int joghwheelTouchDelay = 200;
    protected int jogwheelDirectionValue = 1;
    protected int jogwheelDistance = 0;
    protected int jogwheelFAModeDistance = 0;
    protected int jogwheelScrollSensitivity = 5;
    protected double rotaryMaxValue = 400.0;
    protected double scratchSensitivityValue = 1;
    protected Logger logger = Logger.getLogger(this.getClass().getName());

    SoundPlayerPanel soundPlayerPanel1;

    protected synchronized void jogwheelForPitchingOld(int umPlayerID, MidiStroke ms) {
        int data2 = ms.getShortMessage().getData2();
        if (pitchTimer[umPlayerID - 1].isRunning()) {
            pitchTimer[umPlayerID - 1].stop();
        }
        SoundPlayerPanel soundPlayer = getSoundPlayerPanel(umPlayerID);
        FaderPitch pitchFader = soundPlayer.f_pitch;
        // The fader value is an offset from 100, so a fader at -2.5 gives a pitch of 97.5.
        double currentPitch = pitchFader.getValueDouble() + 100.0;
        double newPitch;
        // Values up to 64 raise the pitch by jogwheelPitchingOffset and higher values lower it.
        if (data2 < 65) {
            newPitch = currentPitch + jogwheelPitchingOffset;
        } else {
            newPitch = currentPitch - jogwheelPitchingOffset;
        }
        pitchTimer[umPlayerID - 1].start();
        SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
        sp.player.pitch(newPitch);
    }

    public void jogwheelForPlaylistMode(int umPlayerID, int value) {
        // A change of direction restarts the count, so a turn never carries ticks over from the
        // opposite way.
        if (value < 0) {
            if (currentJogwheelDirection == 1) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 2;
        } else {
            if (currentJogwheelDirection == 2) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 1;
        }

        // With a sensitivity of 5 the counter climbs to 5 over five ticks, and the sixth tick
        // moves one row. That gives one row per six ticks.
        if (jogwheelFAModeDistance < jogwheelScrollSensitivity) {
            jogwheelFAModeDistance++;
        } else {
            jogwheelFAModeDistance = 0;

            // file archive mode
            if (umPlayerID < 0) {
                if (currentJogwheelDirection == 1) {
                    selectNextRow();
                } else {
                    selectPreviousRow();
                }
            }
            // playlist mode
            else {
                PlayListTable_AC playListTable;
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    WidgetManager wm = WidgetManager.getInstance();
                    WaitListWidget widget = wm.waitListWidget;
                    WaitListPanel waitListPanel = widget.waitListPanel;
                    playListTable = waitListPanel.waitListTable;

                } else {
                    SoundPlayerPanel soundPlayer = getSoundPlayerPanel(umPlayerID);
                    PlayListPanel playListPanel = soundPlayer.playListPanel;
                    playListTable = playListPanel.playListTable;
                }

                if (!playListTable.hasFocus()) {
                    playListTable.requestFocus();
                }

                if (currentJogwheelDirection == 1) {
                    ((UMJTable) playListTable).selectNextRow();
                } else {
                    ((UMJTable) playListTable).selectPreviousRow();
                }
            }
        }
    }

    protected Map<Integer, Integer> offsetcounterMap;
    protected Map<Integer, Boolean> jogwheelDraggingMap;
    protected Map<Integer, Long> lastTime;
    protected Map<Integer, Long> vinylpositionMS;


    private javax.swing.Timer[] blockingPitchTimer;

    public void jogwheelForScratching(int umPlayerID, int value) {

        // A controller without touch sensing counts the first scratch event after a pause as a
        // touch. Each event restarts the one-shot timer, which reports a release after
        // joghwheelTouchDelay ms with no events.
        if (!jogwheelTouchable) {
            if (umPlayerID == 1) {
                if (scratchTimer1 == null) {
                    scratchTimer1 = createJogwheelVirtualTouchTimer(umPlayerID);
                }
                if (!scratchTimer1.isRunning()) {
                    jogwheelTouched(umPlayerID);
                }
                scratchTimer1.restart();
            } else {
                if (scratchTimer2 == null) {
                    scratchTimer2 = createJogwheelVirtualTouchTimer(umPlayerID);
                }
                if (!scratchTimer2.isRunning()) {
                    jogwheelTouched(umPlayerID);
                }
                scratchTimer2.restart();
            }
        }

        if (jogwheelDraggingMap.get(umPlayerID)) {
            long currentTime = System.nanoTime();
            Long lastTime = this.lastTime.get(umPlayerID);
            // Milliseconds since the previous event. A stored -1 marks a fresh touch or release,
            // so that event only records the time.
            double timeDiff = (double) (currentTime - lastTime) / 1000000.0;
            if (lastTime < 0) {
                timeDiff = 0;
            }
            if (timeDiff > 0) {
                int offsetcounter = offsetcounterMap.get(umPlayerID) + value;
                offsetcounterMap.put(umPlayerID, offsetcounter);

                // This converts ticks to microseconds of audio at 33 rpm, where one revolution
                // lasts 60/33 s. For example, 10 ticks out of 400 at sensitivity 1 gives 0.025 rev
                // × 1.818 s = 45454 µs.
                int approxpos = (int) ((double) value / rotaryMaxValue * 60.0 / 33.0 * 1000000.0 / scratchSensitivityValue);

                if (timeDiff > 0) {
                    if (jogwheelPressed.get(umPlayerID)) {
                        try {
                            SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
                            sp.player.setVirtualVelocity_relativeMicroSeconds(approxpos, timeDiff);
                        } catch (VirtualVelocityException e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                    blockingPitchTimer[umPlayerID - 1].restart();
                }
            }
            this.lastTime.put(umPlayerID, currentTime);
        }
    }

    protected javax.swing.Timer scratchTimer1;
    protected javax.swing.Timer scratchTimer2;

    /**
     * The delay is read when the timer is created. Because the timers are cached, later changes to
     * joghwheelTouchDelay do not affect them.
     */
    private javax.swing.Timer createJogwheelVirtualTouchTimer(final int umPlayerID) {
        // Timer for jogwheel virtual touch
        javax.swing.Timer timer = new javax.swing.Timer(0, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                // Swing timers fire on the event dispatch thread, so the release is handled there.
                owner.jogwheelDetouched(umPlayerID);

            }
        });
        timer.setDelay(0);
        timer.setInitialDelay(joghwheelTouchDelay);
        timer.setRepeats(false);
        return timer;
    }

    protected double jogwheelPitchingOffset = 0.0;

    public void jogwheelDetouched(int umPlayerID) {
        if (jogwheelDraggingMap.get(umPlayerID)) {
            if (SystemPreferences.getInstance().isVinylMode()) {
                SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
                sp.releaseVinyl();
                // This makes the next scratch event after a release start a new time base instead
                // of measuring across the pause.
                lastTime.put(umPlayerID, -1L);
                blockingPitchTimer[umPlayerID - 1].restart();
            }
            jogwheelDraggingMap.put(umPlayerID, false);
        }
        jogwheelPressed.put(umPlayerID, false);
    }

    public void jogwheelTouched(final int umPlayerID) {
        // The vinyl is stopped and its position captured only on the transition into dragging.
        // Repeated touches just keep jogwheelPressed set.
        if (!jogwheelDraggingMap.get(umPlayerID)) {
            if (SystemPreferences.getInstance().isVinylMode()) {
                SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
                sp.setVinylSpeed(0.0);
                try {
                    UMSwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public final void run() {
                        }
                    });
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (InvocationTargetException e) {
                    logger.log(Level.WARNING, "", e);
                }
                this.offsetcounterMap.put(umPlayerID, 0);
                long vinylpositionMSnew = sp.player.getTime();
                vinylpositionMS.put(umPlayerID, vinylpositionMSnew);
            }
            jogwheelDraggingMap.put(umPlayerID, true);
        }
        jogwheelPressed.put(umPlayerID, true);
    }




    @Deprecated
    public synchronized void jogwheelForSearching(int umPlayerID, MidiStroke ms) {
        // The raw data2 is converted to a signed offset from the center and then flipped by
        // jogwheelDirectionValue.
        jogwheelForSearching(umPlayerID, (ms.getData2() - data2CenterValue) * jogwheelDirectionValue);
    }

    protected synchronized void jogwheelForSearching(int umPlayerID, int direction) {
        // Only every tenth call starts a search step. The counter is shared by all players.
        jogwheelDistance++;
        if (jogwheelDistance < 10) {
            return;
        }
        jogwheelDistance = 0;

        double speedOffset;
        // A zero direction counts as backward.
        speedOffset = (direction > 0)
                ? 0.2
                : -0.2;

        JogwheelSearchWorker worker = new JogwheelSearchWorker(this, umPlayerID, speedOffset);
        worker.execute();
    }

    public void loadActionMap(JComponent comp) {
        comp.setActionMap(am);
    }

    public void openOrCloseSelectedFileArchiveGroup() {
        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        // This does nothing when there is no groups tree or no selected group.
        if (tree == null) {
            return;
        }

        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) {
            return;
        }

        if (tree.isExpanded(selectionPath)) {
            closeSelectedFileArchiveGroup();
        } else {
            openSelectedFileArchiveGroup();
        }
    }

    public void refreshVinylLED() {
        boolean isVinyl = SystemPreferences.getInstance().isVinylMode();
        sendMidiOut(mo_p1_isVinyl, isVinyl);
        sendMidiOut(mo_p2_isVinyl, isVinyl);
    }


    public synchronized void sendMidiOut(final MidiStroke midiStroke) {
        // Nothing is sent before a receiver exists or after cleanup. Send failures are logged and
        // not thrown.
        if (receiver == null || MidiControllerOldWay.isCleanUped())
            return;
        if (midiStroke != null) {
            try {
                receiver.send(midiStroke.getShortMessage(), AbstractMidiController.getNextTimeStamp());
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    public static synchronized long getNextTimeStamp() {
        timestamp++;
        return System.currentTimeMillis();
    }

    public void turnOffAllLED() {
        // This sends "off" for every data1 value from 0 to 127, for each command type and for the
        // first constructor argument 0 to 2.
        for (MidiCommand cType : MidiCommand.values()) {
            for (int j = 0; j < 3; j++) {
                MidiStroke ms = new MidiStroke(j, cType.type);
                for (int k = 0; k <= 127; k++) {
                    ms.setData1(k);
                    sendMidiOut(ms, false);
                }
            }
        }
    }
}
