/*
 * Feeds the level channels of a SpectrumView from a native player's spectrum. The spectrum is
 * sampled on a background thread and the values are applied on the JavaFX thread through
 * Platform.runLater. Construction calls initialize, which allocates a 64-bin buffer, fetches the
 * shared GSystem and registers this controller with SpectrumView2PlayerController by the view's
 * level mode. addCurrentPlayer binds a player and replaces any running sampling thread, and clean
 * stops that thread. The flag levelThreadStop, guarded by levelThreadLock, is how the caller tells
 * the thread to end.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.jukebox.util.BaseController;
import com.solvato.jukebox.waitlist.view.SpectrumView;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.UMBufferUtils2;

import java.io.File;
import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.util.Duration;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

public class SpectrumViewController extends BaseController {

    /**
     * About 16.67 ms, one tick per frame at 60 frames per second; the canvas controller uses the
     * same value.
     */
    public final static double REFRESH_RATE = 1000d / 60d;
    private SpectrumView spectrumView;

    private GPlayer player;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private FloatBuffer spectrumBuffer;
    /**
     * Replaced on each addCurrentPlayer call, after the earlier thread has been signalled and
     * joined.
     */
    private Thread levelThread;
    /**
     * Read and written only inside levelThreadLock. A separate final lock object is needed because
     * this boxed field is reassigned.
     */
    private Boolean levelThreadStop = false;
    private final Object levelThreadLock = new Object();
    /**
     * Static, so all instances share one GSystem, and each initialize call reassigns it.
     */
    private static GSystem system;

    public SpectrumViewController(SpectrumView spectrumView) {
        this.spectrumView = spectrumView;
        // Runs while the constructor is still executing, so the view must already have its
        // levelmode set for registration to pick a side.
        initialize(null, null);

    }


    public void addCurrentPlayer(int playerID) {
        try {
            // If the lookup throws, the method returns before touching the thread, so the old
            // thread keeps sampling the old player.
            player = system.retrievePlayerByID(playerID);
        } catch (GException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        // stop the running level thread before starting a new one
        if ((levelThread != null) && (levelThread.isAlive())) {
            synchronized (levelThreadLock) {
                levelThreadStop = true;
            }
            try {
                // join blocks the calling thread until the loop sees the flag, which usually takes
                // about one sampling pass plus the 16 ms sleep.
                levelThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cleared before start so the stop flag set for the previous thread does not end this
        // one.
        synchronized (levelThreadLock) {
            levelThreadStop = false;
        }

        levelThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    synchronized (levelThreadLock) {
                        if (levelThreadStop) {
                            return;
                        }
                    }
                    try {

                        // The player field is read on every pass rather than captured once.
                        if (player != null && player.isPlaying()) {
                            int counter = 0;
                            // UP mode asks for channel 0; any other mode asks for channel 1.
                            int leftOrRight = spectrumView.levelmode.equals(com.solvato.jukebox.waitlist.view.Level.MODE.UP) ? 0 : 1;
                            GResult result = player.getSpectrum(spectrumBuffer, 64, leftOrRight);
                            // number of spectrum bins averaged into one level channel
                            int oversamplingFactor = 64 / SpectrumView.spectrumSize;
                            // A spectrumSize of 16 gives a factor of 4, so channel 0 averages bins
                            // 0 to 3 and channel 1 averages bins 4 to 7. Sizes above 64 divide to
                            // 0 and are clamped to 1.
                            if (oversamplingFactor == 0) {
                                oversamplingFactor = 1;
                            }

                            if (result.equals(GResult.OK)) {
                                // counter keeps advancing across channels, so the number of
                                // channels times oversamplingFactor must stay within the 64 buffer
                                // entries, or get throws IndexOutOfBoundsException.
                                for (com.solvato.jukebox.waitlist.view.Level levelChannel : spectrumView.levelChannels) {
                                    float curValue = 0;
                                    for (int i = 0; i < oversamplingFactor; i++) {
                                        curValue += spectrumBuffer.get(counter++);
                                    }
                                    // Copied into new locals because a lambda may only capture
                                    // effectively final variables, and both curValue and
                                    // oversamplingFactor are reassigned.
                                    float finalCurValue = curValue;
                                    int finalOversamplingFactor = oversamplingFactor;
                                    // Levels are set on the FX thread because the view belongs to
                                    // the scene graph. If the FX thread falls behind, these
                                    // runLater calls queue up.
                                    Platform.runLater(() -> {
                                        levelChannel.setValue(finalCurValue / finalOversamplingFactor);
                                    });
                                }
                            }
                        } else {
                            // While nothing is playing, every channel is zeroed on each pass,
                            // about every 16 ms.
                            for (com.solvato.jukebox.waitlist.view.Level level : spectrumView.levelChannels) {
                                Platform.runLater(() -> {
                                    level.setValue(0);
                                });
                            }
                        }
                    } catch (GException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                    try {
                        // The 16 ms sleep is close to REFRESH_RATE, giving roughly one sample per
                        // frame.
                        Thread.sleep(16);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        levelThread.start();
    }

    public void clean() {
        // Does nothing if no thread was started or it has already ended. The flag stays set until
        // the next addCurrentPlayer clears it.
        if ((levelThread != null) && (levelThread.isAlive())) {
            try {
                synchronized (levelThreadLock) {
                    levelThreadStop = true;
                }
                levelThread.join();
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    private void demoPNPlayback() {
        GPlayer player1 = null;

        File fileJ = new File("../_stuff/test2.mp3");
        System.out.println("file.getAbsolutePath() = " + fileJ.getAbsolutePath());

        PlayerFmod4 player = new PlayerFmod4(0);
        player.setMainSoundcard(0);
        player.setMonitorSoundcard(0);
        player.initPlayer();
        player.setMainVolume(10000);
        player.setMonitorVolume(10000);
        player.loadFile(fileJ.getAbsoluteFile());
        player.play();
        player.setLoopOn(true, true);
        try {
            player1 = system.retrievePlayerByID(0);
        } catch (GException e) {
            e.printStackTrace();
        }
        try {
            addCurrentPlayer(player1.getId());
        } catch (GException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {

    }

    public void initialize(URL location, ResourceBundle resources) {
        spectrumBuffer = UMBufferUtils2.newFloatBuffer(64);
        try {
            system = Gotcha.GetGotchaSystemInstance();
        } catch (GException e) {
            logger.log(Level.WARNING, "", e);
        }

        // A second controller whose view has the same mode replaces the earlier registration for
        // that side.
        if (spectrumView.levelmode.equals(com.solvato.jukebox.waitlist.view.Level.MODE.UP)) {
            SpectrumView2PlayerController.getInstance().setSpectrumLeft(this);
        } else {
            SpectrumView2PlayerController.getInstance().setSpectrumRight(this);
        }
    }

    public void reset() {
    }

    private static void resetLevelChannel(com.solvato.jukebox.waitlist.view.Level levelChannel) {
        levelChannel.setValue(0);
    }

    // Builds a timeline that fills the level channels with random values.
    private void fakeLevels() {
        Timeline fakeTimeline = new Timeline();
        fakeTimeline.getKeyFrames().add(
                new KeyFrame(Duration.millis(REFRESH_RATE), new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (spectrumView == null) {
                            return;
                        }
                        int leftOrRight = spectrumView.levelmode.equals(com.solvato.jukebox.waitlist.view.Level.MODE.UP) ? 0 : 1;
                        int oversamplingFactor = 64 / SpectrumView.spectrumSize;
                        if (oversamplingFactor == 0) {
                            oversamplingFactor = 1;
                        }
                        for (com.solvato.jukebox.waitlist.view.Level levelChannel : spectrumView.levelChannels) {
                            float curValue = 0;
                            for (int i = 0; i < oversamplingFactor; i++) {
                                curValue += Math.random();
                            }
                            levelChannel.setValue((curValue / oversamplingFactor));
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }));
        fakeTimeline.setCycleCount(Timeline.INDEFINITE);
    }
}
