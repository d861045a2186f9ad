/*
 * Hosts the waveform deck in a black panel that is built once, through the lazily created
 * singleton. The constructor wires the native players with IDs 1 to 4 into a DeckPanel and shares
 * one mouse listener across them. It also follows changes of the active A and B players, registers
 * for player events and listens for preference changes. Player events then refresh the viewport,
 * cache and beat positions of the matching waveform, and preference changes re-apply colors or the
 * BPM mode to the group A and B waveforms. Zoom and visibility move to and from system preferences
 * through saveZoomLevel and loadWaveformSettings.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.playback.BpmMode;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.WaveformCache;
import com.solvato.waveformcontrol.beat.WaveformColors;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.waveformcontrol.swing.DeckPanel;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.waveform.WaveformDropTarget;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;

public class UMWaveformPanel extends JPanel implements PlayerListener, PreferenceChangeListener {
    /**
     * Stays null until getInstance first runs; getInstance then fills it with the one panel.
     */
    public static UMWaveformPanel instance;

    private DeckPanel waveformControl;
    private Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin skin = UMSkin.getInstance();

    private UMWaveformPanel() {
        this.setOpaque(true);
        this.setBackground(Color.black);
        // The cache directory comes from preferences and is set before any waveform is created
        // below.
        WaveformCache.setCacheDir(SystemPreferences.getInstance().sp_getWaveformCacheDirectory());
        // Each lookup dereferences the manager's panel for that ID, so panels 1 to 4 must exist
        // before the first getInstance call.
        NativeAudioPlayer playerA1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayer();
        NativeAudioPlayer playerB2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayer();
        NativeAudioPlayer playerA3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayer();
        NativeAudioPlayer playerB4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayer();

        waveformControl = new DeckPanel(playerA1, playerB2, playerA3, playerB4);

        // One listener serves all waveforms: it gets the DeckPanel's waveform view and is later
        // pointed at whichever player becomes active.
        WaveformPanel_ML mouseListener = new WaveformPanel_ML(waveformControl.getPlayers());

        // When the active A player changes, the deck and the mouse listener both switch to the new
        // player, so they keep acting on the same player.
        MultiSoundPlayerManager.getInstance().activeMultiSoundPlayerAProperty().addListener((observable, oldValue, newValue) -> {
            waveformControl.setPlayerA(newValue.getSoundPlayerPanel().getPlayer());
            mouseListener.setPlayer(newValue.getSoundPlayerPanel().getPlayer());
        });
        // Same switch for the B side; the listener is shared, so it follows whichever side changed
        // last.
        MultiSoundPlayerManager.getInstance().activeMultiSoundPlayerBProperty().addListener((observable, oldValue, newValue) -> {
            waveformControl.setPlayerB(newValue.getSoundPlayerPanel().getPlayer());
            mouseListener.setPlayer(newValue.getSoundPlayerPanel().getPlayer());
        });
        this.addMouseWheelListener(mouseListener);
        this.addMouseMotionListener(mouseListener);
        this.addMouseListener(mouseListener);
        // Zero insets and a single growing fill cell let the deck take the whole panel.
        setLayout(new MyMigLayout("insets 0 0 0 0","[fill,grow]", "[fill,grow]"));
        add(waveformControl,"grow");

        try {
            // A registration failure is only logged: the panel is still built but then gets no
            // calls to playerStateChanged.
            SolvaToEventManager.getInstance().register(this,0);
        } catch (PrioException e) {
            logger.log(Level.WARNING,"",e);
        }

        setupDropTarget();
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Synchronized so that concurrent first calls through this method build only one panel and
     * register its listeners once.
     */
    public synchronized static UMWaveformPanel getInstance() {
        if( instance == null ) instance = new UMWaveformPanel();
        return instance;
    }

    private void setupDropTarget(){
        WaveformDropTarget wdt = new WaveformDropTarget(this);

        setDropTarget(wdt);
    }


    /**
     * Casts each group's waveform to BeatGridWaveform and its style holder to WaveformColors, so a
     * waveform of another type fails here.
     */
    private void updateColors() {
        for (PlayerGroup playerGroup : new PlayerGroup[] { PlayerGroup.PLAYER_GROUP_A,
                PlayerGroup.PLAYER_GROUP_B }) {
            // to speed up repaint, only reset the waveform controller, if
            // we really have a color change
            Color mainColor = SystemPreferences.getInstance().sp_getWaveformColor(
                    playerGroup);
            Color beatColor = SystemPreferences.getInstance().sp_getWaveformBeatColor(
                    playerGroup);
            BeatGridWaveform controller = (BeatGridWaveform) waveformControl.getPlayers().get(playerGroup);
            WaveformColors settings = (WaveformColors) controller.getStyleHolder();
            // Example: only group B's beat color changed, so for B the condition is true, both
            // colors are written and only B's controller resets, while A is left alone.
            if (!mainColor.equals(settings.getMainColor()) || !beatColor.equals(settings.getBeatColor())) {
                settings.setMainColor(mainColor);
                settings.setBeatColor(beatColor);
                controller.reset();
            }
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The JPanel constructor calls updateUI before this class's field initializers run, so
        // skin and waveformControl are still null then; this check skips the color update in that
        // first call.
        if (skin == null) return;
        updateColors();
    }

    @Override
    public void playerStateChanged(final SolvaToEvent solvaToEvent) {
        // Events without a sound player panel name no player to update and are ignored.
        if (solvaToEvent.getSoundPlayerPanel() == null) return;
        final UMFileArchiveFile file = solvaToEvent.getFile();
        final int playerID = solvaToEvent.getSoundPlayerPanel().getPlayerId();
        final NativeAudioPlayer player = solvaToEvent.getSoundPlayerPanel().getPlayer();
        player.getPlayerGroup();
        // Both bounds stay -1 for updateViewport unless the silence checks below succeed.
        long beginning = -1;
        long end = -1;
        switch (solvaToEvent.getType()) {
            // Event types 0 and 14 share one path: viewport bounds, then a cache clear, then beat
            // positions taken from the archive's cue points for the file.
            case 0:
            case 14:

                // Silence bounds are used only when there is a file, silence detection is on in
                // preferences and the native feature is available.
                if (file != null && SystemPreferences.getInstance().audio_isUseSilenceDetection()
                        && NativeAudioPlayer.isFeatureAvailable(20)) {
                    beginning = file.getSilenceStartMs();
                    end = file.getSilenceEndMs();
                }


                solvaToEvent.getSoundPlayerPanel().getDeck().isActive();
                try {
                    // An exception from the viewport update is swallowed, so the cache clear and
                    // beat positions below still run.
                    waveformControl.getPlayers().get(player.getPlayerId()).updateViewport(beginning,end);
                } catch (Exception e1) {
                }
                waveformControl.getPlayers().get(player.getPlayerId()).clearCache();

                try {
                    waveformControl.getPlayers().get(player.getPlayerId()).setBeatPositions(FileArchive.getInstance().getCuePoints(file));
                } catch (Exception e1) {
                }
                break;

            case 11:
                // Cue points are read on the calling thread and then applied on the Swing thread
                // by invokeAndWait, so this handler blocks until the waveform has them.
                final HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(file);
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waveformControl.getPlayers().get(player.getPlayerId()).setBeatPositions(cuePoints);
                        } catch (Exception e) {
                        }
                    }
                };
                try {
                    UMSwingUtilities.invokeAndWait(task);
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING,"",e);
                } catch (InvocationTargetException e) {
                    logger.log(Level.WARNING,"",e);
                    }
                // Player 1's other deck is 2, and any other ID maps to 1; for example, playerID 3
                // gives 1.
                int otherplayer = 0;
                if (playerID == 1) {
                    otherplayer = 2;
                } else {
                    otherplayer = 1;
                }
                // When the other deck can load the file, the same cue points are set again on this
                // player's waveform, this time on the calling thread.
                if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(otherplayer).getSoundPlayerPanel().canLoadFile(file)) {
                    try {
                        waveformControl.getPlayers().get(player.getPlayerId()).setBeatPositions(cuePoints);
                    } catch (Exception e) {
                    }
                }
                break;
            case 12:
                // Event type 12 only recomputes the viewport under the same silence rules; the
                // cache and beat positions are left as they are.
                if (file != null && SystemPreferences.getInstance().audio_isUseSilenceDetection()
                        && NativeAudioPlayer.isFeatureAvailable(20)) {
                    beginning = file.getSilenceStartMs();
                    end = file.getSilenceEndMs();
                }

                try {
                    waveformControl.getPlayers().get(player.getPlayerId()).updateViewport(beginning,end);
                } catch (Exception e1) {
                }
                break;

        }
    }



    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }


    public DeckPanel getWaveformControl(){
        return waveformControl;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Passes the flag on so that the deck's enabled state matches the panel's.
        super.setEnabled(enabled);
        waveformControl.setEnabled(enabled);
    }

    public void saveZoomLevel() {
        // Stores the waveform view's current zoom; loadWaveformSettings reads it back.
        SystemPreferences.getInstance().gui_setWaveformZoomLevel(waveformControl.getPlayers().getZoom());
    }

    /**
     * Restores zoom, shows and enables the panel only when waveforms are enabled in preferences,
     * and re-applies the BPM mode.
     */
    public void loadWaveformSettings() {
        waveformControl.getPlayers().setZoom(SystemPreferences.getInstance().gui_getWaveformZoomLevel());
        final boolean show = SystemPreferences.getInstance().gui_isWaveformEnabled();
        setVisible(show);
        setEnabled(show);
        updateBpmMethod();
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
        // Only the two keys shown trigger an update; any other preference key is ignored.
        if (event.getKey().equals("soundplayer.wf.color.2")) {
            updateColors();
        } else if (event.getKey().equals("audio.bpm_method")) {
            updateBpmMethod();
        }
    }

    /**
     * Unlike updateColors, this resets both group waveforms every time; the style's dirty flag is
     * true only for BPM_STRAIGHT, so switching to it marks both styles dirty and resets both
     * controllers.
     */
    private void updateBpmMethod() {
        for (PlayerGroup playerGroup : new PlayerGroup[] { PlayerGroup.PLAYER_GROUP_A,
                PlayerGroup.PLAYER_GROUP_B }) {

            BpmMode method = SystemPreferences.getInstance().getBPMCalculationMethod();

            BeatGridWaveform controller = (BeatGridWaveform) waveformControl.getPlayers().get(playerGroup);
            WaveformColors settings = (WaveformColors) controller.getStyleHolder();
            settings.setDirty(method == BpmMode.BPM_STRAIGHT);
            controller.reset();
        }
    }

    /**
     * Lets other components feed motion events into this panel's registered motion listeners,
     * which include the shared waveform listener.
     */
    public void dispatchMouseMotion(MouseEvent mouseEvent) {
        processMouseMotionEvent(mouseEvent);
    }

}
