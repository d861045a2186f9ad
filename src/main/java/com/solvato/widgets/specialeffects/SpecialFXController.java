package com.solvato.widgets.specialeffects;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.FeatureUsage;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.animation.timing.Animator;

public class SpecialFXController {

    private static SpecialFXController instance = null;
    Logger logger = Logger.getLogger(getClass().getName());
    boolean rampActive = true;
    private boolean enabled = true;
    PitchRampThread pitchRamp;

    public static SpecialFXController getInstance() {
        if (instance == null) {
            instance = new SpecialFXController();
        }
        return instance;
    }
    // state
    public Animator brakeTimer;
    public Animator spinTimer;
    private HashMap<Integer, long[]> beatRanges = new HashMap<Integer, long[]>();
    private HashMap<Integer, Boolean> playingFlags = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> loopStates = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Thread> threadsByPlayer = new HashMap<Integer, Thread>();
    HashMap<Integer, Boolean> activeByPlayer = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Thread> fxThreads = new HashMap<Integer, Thread>();
    private HashMap<Integer, Boolean> loopFlags = new HashMap<Integer, Boolean>();
    private BrakeAnimation brakeAnimation;
    private int brakePlayerID;
    public SpinUpAnimation spinUpAnimation;
    private ArrayList<SpecialFXListener> listeners;

    /**
     * Instantiates a new SpecialFXController object.
     */
    private SpecialFXController() {
    }

    /**
     * Returns the beat delay for special effects, e.g. brake or spin up.
     * @param soundPlayerPanel the panel whose loaded track's BPM and pitch are used
     * @param nobeat the number of beats
     * @return the delay in milliseconds, 0 if no track is loaded
     */
    public static double computeBeatDelay(SoundPlayerPanel soundPlayerPanel, int nobeat) {

        PlayerFmod4 player = soundPlayerPanel.player;

        if (soundPlayerPanel.loadedSoundFile == null) {
            return 0;
        }
        double tagBPM = 0;
        tagBPM = soundPlayerPanel.loadedSoundFile.getBPM();
        if (tagBPM <= 0) {
            tagBPM = 120;
        }
        double dblPerct = soundPlayerPanel.getPitch() + 100;

        double dblCalc = dblPerct / 100 * tagBPM;
        // BPM MATHS
        // 120BPM = 1 beat per 500ms (2 beats per sec so its half a sec in between)
        return 60000 / dblCalc * nobeat;

    }

    /**
     * Stops running effects of the player and starts the brake effect.
     * @param playerID the player
     * @param brakeButton the brake button, may be null
     * @param continuePlaying whether the player keeps playing after the effect
     * @param noBeats the number of beats the brake lasts
     */
    public final void startBrakeEffect(int playerID, SpecialFXPanel.SpecialFXToggleButton brakeButton, boolean continuePlaying, int noBeats) {
        FeatureUsage.record(FeatureUsage.Feature.EFFECTS);
        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

        PlayerFmod4 player = soundPlayerPanel.player;
        stopEffect(player.getPlayerID());
        runBrake(brakeButton, soundPlayerPanel, continuePlaying, noBeats);

    }

    /**
     * Stops the effect thread of the player, its running brake and any running spin up animation.
     * @param playerID the player
     */
    public final void stopEffect(int playerID) {
        activeByPlayer.put(playerID, false);
        try {
            if (fxThreads.get(playerID) != null) {
                fxThreads.get(playerID).join();
            }
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);

        }
        playingFlags.put(playerID, Boolean.FALSE);

        if (isBrakeRunning() && brakePlayerID == playerID) {
            brakeTimer.stop();
        }
        if (isSpinUpRunning()) {
            spinTimer.stop();
        }
    }

    private boolean isSpinUpRunning() {
        if (spinTimer != null && spinTimer.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * @return whether the brake animation is running
     */
    public final boolean isBrakeRunning() {
        if (brakeTimer != null && brakeTimer.isRunning()) {
            return true;
        }
        return false;
    }

    private void runBrake(UMJToggleButton brakeButton, SoundPlayerPanel soundPlayerPanel, boolean continuePlaying, int noBeats) {

        final Player_IF player = soundPlayerPanel.player;
        final double currentPitch = player.getPitchLevel();

        double BPMDelay = computeBeatDelay(soundPlayerPanel, noBeats);
        long presStartTime = player.getTime();
        if (isSpinUpRunning()) {
            spinTimer.cancel();
        }
        if (brakeTimer == null) {
            brakeAnimation = new BrakeAnimation();
            brakeTimer = new Animator((int) BPMDelay, brakeAnimation);
        }
        if (brakeTimer.isRunning()) {
            brakeTimer.stop();
        }
        playingFlags.put(soundPlayerPanel.player.getPlayerID(), Boolean.TRUE);
        if (brakeButton == null || brakeButton.isSelected()) {
            brakeAnimation.startPitch = currentPitch;
            brakeAnimation.brakeButton = brakeButton;
            brakeAnimation.beatDuration = (long) BPMDelay;
            brakeAnimation.startTime = presStartTime;
            brakeAnimation.setSoundPlayerPanel(soundPlayerPanel);
            brakeAnimation.continuePlaying = continuePlaying;
            brakePlayerID = soundPlayerPanel.player.getPlayerID();

            brakeTimer.setDuration((int) BPMDelay);
            brakeTimer.start();
        }
    }

    /**
     * Spins the virtual vinyl of the player forward or backward in a separate thread.
     */
    public final void startVinylSpin(int playerID, final boolean forward) {
        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (soundPlayerPanel == null) {
            return;
        }
        final PlayerFmod4 player = soundPlayerPanel.player;
        final int fplayerID = playerID;
        if (soundPlayerPanel.buttonLoopBeat != null && soundPlayerPanel.buttonLoopBeat.isSelected()) {
            soundPlayerPanel.buttonLoopBeat.toggle();
        }
        stopEffect(playerID);
        long recentTime = System.currentTimeMillis();
        Thread t = new Thread() {
            @Override
            public void run() {
               fireModeChanged(forward ? 1 : 3, playerID);
                
                player.enableVirtualVinyl(true);
                player.setVirtualVTMode(0);
                long position = player.getTime();
                for (int pitchw = 100; pitchw > 0 && activeByPlayer.get(fplayerID); pitchw--) {
                    double add = pitchw;
                    if (forward) {
                        position += add;
                    } else {
                        position -= add;
                    }
                    player.setVirtualVelocity(position, 10);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
                player.enableVirtualVinyl(false);
                player.setVirtualVTMode(player.isReverse() ? -1 : 1);
                fireModeChanged(forward ? 2 : 4, playerID);

            }
        };
        activeByPlayer.put(playerID, true);
        t.start();
        fxThreads.put(playerID, t);
    }

    

    /**
     * While on, raises the player's pitch step by step up to 200%; off restores the pitch fader's
     * value.
     */
    public final void pitchUp(int playerID, boolean on) {
        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        PlayerFmod4 player = soundPlayerPanel.player;
        if (on) {
            rampActive = true;
            pitchRamp = new PitchRampThread(this, playerID, soundPlayerPanel, player);
            pitchRamp.start();
        } else {
            rampActive = false;
            try {
                pitchRamp.join();
            } catch (InterruptedException ex) {
                logger.log(Level.WARNING, "", ex);
            }
            player.pitch(soundPlayerPanel.faderPitch.getValueDouble() + 100);
            fireModeChanged(12, playerID);
        }
    }

    public final void setReverse(int playerID, boolean reverse) {
        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        stopEffect(playerID);
        soundPlayerPanel.player.setReverse(reverse);
        fireModeChanged(reverse ? 7 : 8, playerID);
    }

    /**
     * Repeats slices of the coming beats: the first quarter beat four times, the next beat as a
     * half and two quarters, the beat after as two halves and the fourth beat whole. Playback then
     * goes on after the fourth beat.
     */
    public final void beatRepeat(int playerID) {
        SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        final PlayerFmod4 player = soundPlayerPanel.player;
        final int fplayerID = playerID;
        stopEffect(playerID);
        final long beat = getBeatRange(playerID);
        final long start = player.getTime();
        // {beat the slice starts at, slice length in quarter beats}
        final int[][] slices = {{0, 1}, {0, 1}, {0, 1}, {0, 1}, {1, 2}, {1, 1}, {1, 1}, {2, 2}, {2, 2}, {3, 4}};
        Thread t = new Thread() {
            @Override
            public void run() {
                fireModeChanged(9, fplayerID);
                if (!player.isPlaying()) {
                    player.play();
                }
                for (int[] slice : slices) {
                    if (!activeByPlayer.get(fplayerID)) {
                        break;
                    }
                    player.setTime(start + slice[0] * beat);
                    try {
                        Thread.sleep(slice[1] * beat / 4);
                    } catch (InterruptedException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
                fireModeChanged(10, fplayerID);
            }
        };
        activeByPlayer.put(playerID, true);
        t.start();
        fxThreads.put(playerID, t);
    }

    /**
     * Returns the beat range of the player.
     * @param player the player
     * @return the beat range
     */
    static long getBeatRange(int player) {
        return UMActionMap_New_V2.getBeatRange(player);
    }

    /**
     * Registers a listener for special effect mode changes.
     * @param listener the listener
     */
    public final void addListener(SpecialFXListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<SpecialFXListener>(2);
        }
        listeners.add(listener);
    }

    // NOTIFY ---------------------
    /**
     * Notifies all listeners of a mode change.
     * @param newMode the new mode
     * @param playerID the player
     */
    public final void fireModeChanged(int newMode, int playerID) {
        if (listeners == null) {
            return;
        }
        for (SpecialFXListener l : listeners) {
            l.specialFXModeChanged(newMode, playerID);
        }
    }
}
