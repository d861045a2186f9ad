/*
 * Hosts a single waveform mixer panel for the four sound players with IDs 1 to 4 and keeps it in
 * step with player events, the active A and B players and preference changes. getInstance builds
 * the panel once. When Player_IF.MODEL_OFF is set, waveformComponent stays null and the methods
 * that touch it check for that first. Player events set the range, markers and action triggers of
 * one player's waveform controller. Colour and BPM-method preference changes update the views of
 * groups A and B. The static getPlayerPosition prefers the waveform's synchronized position and
 * falls back to the player's own time.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.BPMCalculationMethod;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.core.WaveformSetting;
import com.solvato.waveformcontrol.swing.TimedActivity;
import com.solvato.waveformcontrol.swing.WaveformMixerPanel;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.waveform.WaveformDropTarget;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;

public class UMWaveformPanel
        extends JPanel
        implements PlayerListener, PreferenceChangeListener {

    /**
     * Created lazily by getInstance; getPlayerPosition reads it without locking and treats null as
     * no waveform available.
     */
    private static UMWaveformPanel instance;
    /**
     * Stays null when the model is off, so every use below checks it first.
     */
    public WaveformMixerPanel waveformComponent;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Assigned only after the JPanel constructor has run, which matters for updateUI below.
     */
    private UMSkin umSkin = UMSkin.getInstance();

    private UMWaveformPanel() {
        setOpaque(true);
        setBackground(Color.black);
        // The cache directory comes from the system preferences and is set before the mixer panel
        // is created below.
        WaveformCache.setCacheDir(SystemPreferences.getInstance().sp_getWaveformCacheDirectory());
        setLayout(new MyMigLayout("insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));

        if (!Player_IF.MODEL_OFF) {
            // The players with IDs 1 to 4 are passed to the mixer panel in that order.
            PlayerFmod4 playerA1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().player;
            PlayerFmod4 playerB2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().player;
            PlayerFmod4 playerA3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().player;
            PlayerFmod4 playerB4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().player;

            waveformComponent = new WaveformMixerPanel(playerA1, playerB2, playerA3, playerB4);
            // The listener is built on the inner waveformPanel but is registered on this outer
            // panel further down.
            WaveformPanel_ML ml = new WaveformPanel_ML(waveformComponent.waveformPanel);

            // When the active A or B panel changes, the waveform is switched to that panel's
            // player.
            MultiSoundPlayerManager.getInstance().activeMultiSoundPlayerAProperty().addListener(
                    (observableValue, oldValue, newValue) -> {
                        PlayerFmod4 playerA = newValue.getSoundPlayerPanel().player;
                        waveformComponent.setPlayerA(playerA);
                        playerA = newValue.getSoundPlayerPanel().player;
                    });
            MultiSoundPlayerManager.getInstance().activeMultiSoundPlayerBProperty().addListener(
                    (observableValue, oldValue, newValue) -> {
                        PlayerFmod4 playerB = newValue.getSoundPlayerPanel().player;
                        waveformComponent.setPlayerB(playerB);
                        playerB = newValue.getSoundPlayerPanel().player;
                    });

            // The same listener receives wheel, motion and button events.
            addMouseWheelListener(ml);
            addMouseMotionListener(ml);
            addMouseListener(ml);

            add(waveformComponent, "grow");
        }

        try {
            // Registers for player events with priority 0; a PrioException is only logged, and
            // construction continues without events.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        // Files dropped on this panel are handled by WaveformDropTarget.
        setDropTarget(new WaveformDropTarget(this));

        // Preference changes arrive in preferenceChange.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Synchronized so that concurrent first calls still build only one panel.
     */
    public static synchronized UMWaveformPanel getInstance() {
        if (instance == null) {
            instance = new UMWaveformPanel();
        }

        return instance;
    }

    /*
     * Gets the player time.
     * If the waveform is available the time is taken from there.
     * If the waveform is not running this gets the time directly via the player.
     */
    public static long getPlayerPosition(PlayerFmod4 player) {
        // A null player yields position 0.
        if (player == null) {
            return 0;
        }

        if (instance != null && instance.isWaveformAvailable()) {
            try {
                // Any exception from the sync lookup falls through to the player's own time.
                return instance.waveformComponent.waveformPanel.getSyncPosition(player.getPlayerGroups());
            } catch (Exception e) {
            }
        }

        return player.getTime();
    }

    /**
     * Returns true only when waveforms are enabled in the preferences, the component exists and
     * its waveformPanel is enabled; any exception counts as not available.
     */
    private boolean isWaveformAvailable() {
        // no active waveform if not enabled.
        if (!SystemPreferences.getInstance().gui_isWaveformEnabled()) {
            return false;
        }

        try {
            if (waveformComponent == null || !waveformComponent.waveformPanel.isEnabled()) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void updateWaveformColors() {
        if (waveformComponent == null) {
            return;
        }
        // Only groups A and B are recoloured; each group's colours are read fresh from the
        // preferences.
        for (PlayerGroups playerGroup : new PlayerGroups[]{PlayerGroups.PLAYER_GROUP_A, PlayerGroups.PLAYER_GROUP_B}) {
            Color mainColor = SystemPreferences.getInstance().sp_getWaveformColor(playerGroup);
            Color beatColor = SystemPreferences.getInstance().sp_getWaveformBeatColor(playerGroup);
            WaveformView fileA = (WaveformView) waveformComponent.waveformPanel.getWaveformControllerByGroup(playerGroup);
            WaveformSetting settings = fileA.settings;
            // A group whose colours already match is skipped, so its view is not invalidated.
            if (mainColor.equals(settings.getDisplayColor())
                    && beatColor.equals(settings.beatColor)) {
                continue;
            }

            settings.mainColor = mainColor;
            settings.beatColor = beatColor;
            // The view is invalidated only after both colours have been written.
            fileA.invalidate();
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // The JPanel constructor calls updateUI before this class's field initializers run, so
        // umSkin is still null on that first call and recolouring is skipped.
        if (umSkin == null) {
            return;
        }

        updateWaveformColors();
    }

    @Override
    public void playerStateChanged(SolvaToEvent event) {
        // Events are ignored when the model is off or the event has no sound player panel.
        if (waveformComponent == null) {
            return;
        }

        if (event.soundPlayerPanel == null) {
            return;
        }

        final UMFileArchiveFile file = event.file;
        final int playerID = event.soundPlayerPanel.player.getPlayerID();
        final PlayerFmod4 player = event.soundPlayerPanel.player;

        // The value -1 for both bounds is what setRange receives when silence detection does not
        // apply.
        long start = -1;
        long end = -1;

        switch (event.type) {
            case 0:
            case 14:
                // Silence bounds are used only with a file, the silence-detection preference and
                // PlayerFmod4.isfa(20); otherwise setRange(-1, -1) is called.
                if (file != null && SystemPreferences.getInstance().audio_isUseSilenceDetection() && PlayerFmod4.isfa(20)) {
                    start = file.getSilenceBeginning();
                    end = file.getSilenceEnd();
                }
                try {
                    waveformComponent.waveformPanel.getWaveformControllerById(player.getPlayerID()).setRange(start, end);
                } catch (Exception e) {
                }

                // Unlike its neighbours, this call is not wrapped, so an exception here leaves the
                // handler before markers and triggers are set.
                waveformComponent.waveformPanel.getWaveformControllerById(player.getPlayerID()).stop();

                try {
                    // The file's cue points, keyed by Integer with Long values, become this
                    // player's markers; failures are swallowed.
                    final Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(file);
                    waveformComponent.waveformPanel.getWaveformControllerById(player.getPlayerID()).setMarkers(cuePoints);
                } catch (Exception e) {
                }

                try {
                    // Each entry of the player's actionTriggerMap becomes a TimedActivity from its
                    // Long key and active flag; for example, an entry 5000 → active true gives
                    // TimedActivity(5000, true).
                    Map<Long, ActionTriggerValue> actionTriggerMap = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(player.getPlayerID()).getSoundPlayerPanel().actionTriggerMap;
                    WaveformView controller = (WaveformView) waveformComponent.waveformPanel.getWaveformControllerById(player.getPlayerID());
                    List<TimedActivity> actionTriggers = new ArrayList<>();
                    for (Map.Entry<Long, ActionTriggerValue> entry : actionTriggerMap.entrySet()) {
                        actionTriggers.add(new TimedActivity(entry.getKey(), entry.getValue().active));
                    }
                    controller.setActionTriggers(actionTriggers);
                } catch (Exception ex) {
                }
                break;

            case 11:
                // Cue points are read on the calling thread, then captured by the Swing task.
                final Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(file);

                Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            waveformComponent.waveformPanel.getWaveformControllerById(player.getPlayerID()).setMarkers(cuePoints);
                        } catch (Exception e) {
                        }
                    }
                };

                try {
                    // Blocks until the markers are set on the event thread; interruption or a
                    // failure in the task is logged.
                    UMSwingUtilities.invokeAndWait(task);
                } catch (InterruptedException ex) {
                    logger.log(Level.WARNING, "", ex);
                } catch (InvocationTargetException ex) {
                    logger.log(Level.WARNING, "", ex);
                }

                // Add the same cues to the other deck if it has the same file loaded.
                int otherPlayerID = (playerID == 1 ? 2 : 1);
                // ID 1 maps to 2 and any other ID maps to 1, so player 3 compares against player
                // 1; that player's markers are set only if it has the same file loaded.
                if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                        otherPlayerID).getSoundPlayerPanel().isLoaded(file)) {
                    try {
                        waveformComponent.waveformPanel.getWaveformControllerById(otherPlayerID).setMarkers(cuePoints);
                    } catch (Exception e) {
                    }
                }

                break;

            case 12:
                // Same range rule as above, but the controller is neither stopped nor given new
                // markers.
                if (file != null && SystemPreferences.getInstance().audio_isUseSilenceDetection() && PlayerFmod4.isfa(20)) {
                    start = file.getSilenceBeginning();
                    end = file.getSilenceEnd();
                }

                try {
                    waveformComponent.waveformPanel.getWaveformControllerById(player.getPlayerID()).setRange(start, end);
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
        // Nothing to do
    }

    /**
     * Returns null when the model is off; callers such as VinylScratchMouseListener must allow for
     * that.
     */
    public final WaveformPanel getWaveformPanel() {
        if (waveformComponent != null) {
            return waveformComponent.waveformPanel;
        }
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A failure while enabling the mixer is printed and not rethrown, so this panel's own
        // state has already changed.
        try {
            if (waveformComponent != null) {
                waveformComponent.setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
        // Only this colour key triggers recolouring, and only audio.bpm_method triggers the BPM
        // update; all other keys are ignored.
        if (event.getKey().equals("soundplayer.wf.color.2")) {
            updateWaveformColors();
        } else if (event.getKey().equals("audio.bpm_method")) {
            updateBpmMethod();
        }
    }

    public void updateBpmMethod() {
        if (waveformComponent == null) {
            return;
        }
        for (PlayerGroups playerGroup : new PlayerGroups[]{PlayerGroups.PLAYER_GROUP_A, PlayerGroups.PLAYER_GROUP_B}) {
            BPMCalculationMethod method = SystemPreferences.getInstance().getBPMCalculationMethod();
            WaveformView fileA = (WaveformView) waveformComponent.waveformPanel.getWaveformControllerByGroup(playerGroup);
            WaveformSetting settings = fileA.settings;
            // The view's settings are enabled only for BPM_STRAIGHT; any other method disables
            // them, and the view is invalidated either way.
            settings.enabled = method == BPMCalculationMethod.BPM_STRAIGHT;
            fileA.invalidate();
        }
    }
}
