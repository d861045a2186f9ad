/*
 * Lazily created singleton that registers itself as a state listener on every sound player panel
 * and on the FadingPanel, and as a player listener with priority 0. start() submits two polling
 * loops to a fixed pool. The first calls checkGUI every timerResolution ms. The second runs
 * checkPlayers on the event thread every playerCheckerResolution ms. stop() sets both loop flags,
 * and each loop exits at its next flag check.
 */
package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class GUIStateChecker implements UMStateListener, PlayerListener {

    public static GUIStateChecker instance;
    /**
     * Sleep intervals in milliseconds. Because the fields are public static, changes take effect
     * on the next loop cycle.
     */
    public static long timerResolution = 1000;
    public static long playerCheckerResolution = 55;
    private Thread thread;
    private boolean stop = false;
    private Logger logger = Logger.getLogger(GUIStateChecker.class.getName());
    private SoundPlayerPanel spp1;
    private SoundPlayerPanel spp2;
    private Thread playerCheckerThread;
    private boolean stopPlayerCheckerThread = false;
    private SystemPreferences prefs;
    private ExecutorService threadPool = null;

    private GUIStateChecker() {
        prefs = SystemPreferences.getInstance();
        // The constructor expects MultiSoundPlayerManager to already hold panels under keys 1 and
        // 2. A missing key yields null and a NullPointerException here.
        spp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(1).getSoundPlayerPanel();
        spp2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(2).getSoundPlayerPanel();
        // Each loop submitted by start() occupies one of the eight pool threads until it is
        // stopped.
        threadPool = Executors.newFixedThreadPool(8);

        // add as statelistener for ALL players
        for (MultiSoundPlayerPanel msp : MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().values()) {
            msp.getSoundPlayerPanel().getStateSource().addStateListener(this);
        }

        // add as statelistener to FadingPanel
        FadingPanel.getInstance().getState().addStateListener(this);
        try {
            SolvaToEventManager.getInstance().addPlayerListener(this, 0);
        } catch (PrioException e) {
            e.printStackTrace();
        }
    }

    public static GUIStateChecker getInstance() {
        if (instance == null) {
            instance = new GUIStateChecker();
        }
        return instance;
    }

    private void checkNextButton() {
    }

    public void start() {

        // A Thread object submitted to an executor is run as a plain Runnable on a pool worker, so
        // the name given here is not applied to the worker thread.
        thread = new Thread("GUIStateChecker") {
            public void run() {
                while (!stop) {
                    checkGUI();

                    try {
                        // An interrupt is logged and the loop continues. Only the stop flag ends
                        // it, up to one timerResolution later.
                        Thread.sleep(timerResolution);
                    } catch (InterruptedException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        };
        threadPool.submit(thread);

        playerCheckerThread = new Thread("PlayerChecker") {
            Runnable runnableCheckPlayers = new Runnable() {
                public void run() {
                    checkPlayers();
                }
            };

            public void run() {
                while (!stopPlayerCheckerThread) {
                    try {
                        // invokeAndWait blocks this loop until checkPlayers finishes on the event
                        // thread, so checks never overlap. Each cycle lasts the check time plus 55
                        // ms.
                        UMSwingUtilities.invokeAndWait(runnableCheckPlayers);
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                    }

                    try {
                        Thread.sleep(playerCheckerResolution);
                    } catch (InterruptedException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        };
        threadPool.submit(playerCheckerThread);
    }

    public void stop() {
        stop = true;
        // Both flags are set before the join, so each loop can see its flag at its next check.
        stopPlayerCheckerThread = true;
        if (playerCheckerThread != null)
            try {
                playerCheckerThread.join();
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "", e);
            }
    }

    @Override
    public void stateChanged(JComponent sourceComponent, HashMap<Integer, Boolean> state) {

    }

    public void checkGUI() {
        checkNextButton();
    }

    private void checkPlayers() {
        for (MultiSoundPlayerPanel msp : MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().values()) {
            // Only panels visible as a full or mini player are checked. The mini panel may be
            // null, so it is tested before isShowing.
            if (msp.getSoundPlayerPanel().isShowing() || (msp.getMiniSoundPlayerPanel() != null && msp.getMiniSoundPlayerPanel().isShowing())) {
                checkPlayer(msp.getSoundPlayerPanel());
            }
        }
    }

    private void checkPlayer(SoundPlayerPanel soundPlayerPanel) {
        // Panels without a playlist file, or that are inactive, are skipped. Every other checked
        // panel gets setPlaying(false) on each cycle.
        if (soundPlayerPanel.getPlayListFile() == null || !soundPlayerPanel.isActive()) {
            return;
        } else {
            soundPlayerPanel.setPlaying(false);
        }
    }


    // PlayerListener


    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
    }


    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }
}
