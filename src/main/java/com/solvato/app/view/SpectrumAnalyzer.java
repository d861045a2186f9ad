/*
 * Drives the level bars of one SpectrumPane from a native player's spectrum. Construction runs
 * initialize, which allocates a 64-float buffer, fetches the shared GSystem and registers the
 * analyzer with SpectrumPanel as its left (orientation UP) or right side. setPlayer looks up the
 * player, stops and joins any running worker and starts a background thread that about every 16 ms
 * reads 64 spectrum values for one channel, averages them into the bars and posts each level to
 * the FX thread. stop raises a flag under stopLock and waits for the worker to end.
 */
package com.solvato.app.view;

import com.solvato.app.base.BaseController;
import com.solvato.spectrum.view.LevelBar;
import com.solvato.spectrum.view.SpectrumPane;
import com.solvato.model.playback.NativeAudioPlayer;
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

public class SpectrumAnalyzer extends BaseController {

    /**
     * 1000 / 60 is about 16.67 ms; the cast in the worker's sleep truncates it to 16 ms, and the
     * time spent reading the spectrum is added on top of that.
     */
    public static final double FRAME_MILLIS = 1000d / 60;

    private SpectrumPane view;
    private GPlayer player;
    private Logger logger = Logger.getLogger(getClass().getName());
    private FloatBuffer buffer;
    private Thread worker;
    /**
     * Read and written only while holding stopLock, so a flag set by setPlayer or stop is seen by
     * the worker on its next iteration.
     */
    private Boolean stopRequested = false;
    private final Object stopLock = new Object();
    /**
     * Static, so every analyzer shares one system reference and each initialize reassigns it.
     */
    private static GSystem system;

    public SpectrumAnalyzer(SpectrumPane spectrumView) {
        this.view = spectrumView;
        // initialize reads view.orientation, so view has to be assigned before this call.
        initialize(null, null);
    }

    public void setPlayer(int playerID) {
        try {
            // If the lookup fails the method returns before touching the worker, so a running
            // worker keeps going with the previous player.
            this.player = system.retrievePlayerByID(playerID);
        } catch (GException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        // The old worker is stopped and joined before a new one starts; the join can wait up to
        // one sleep period for it to notice the flag.
        if (worker != null && worker.isAlive()) {
            synchronized (stopLock) {
                stopRequested = true;
            }

            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cleared only after the join, otherwise the new worker would see the old request and exit
        // at once.
        synchronized (stopLock) {
            stopRequested = false;
        }

        worker = new Thread() {
            @Override
            public void run() {
                while (true) {
                    synchronized (stopLock) {
                        if (stopRequested) break;
                    }

                    try {
                        if (player != null && player.isPlaying()) {

                            int counter = 0;
                            // UP bars read channel 0, all others channel 1.
                            int leftOrRight = view.orientation.equals(LevelBar.Orientation.UP) ? 0 : 1;
                            GResult result = player.getSpectrum(buffer, 64, leftOrRight);

                            // Each bar averages a run of consecutive bins: with 16 bars the factor
                            // is 4 and bar k gets the mean of bins 4k to 4k+3; more than 64 bars
                            // would give 0, which is clamped to 1. view.levels must not hold more
                            // bars than 64 divided by the factor, or the reads go past the
                            // 64-float buffer.
                            int oversamplingFactor = 64 / SpectrumPane.BAR_COUNT;
                            if (oversamplingFactor == 0) oversamplingFactor = 1;

                            if (result.equals(GResult.OK)) {
                                for (LevelBar levelChannel : view.levels) {
                                    float curValue = 0;
                                    for (int i = 0; i < oversamplingFactor; i++) curValue += buffer.get(counter++);

                                    // Effectively final copies are needed because the lambda
                                    // cannot capture the changing locals.
                                    float finalCurValue = curValue;
                                    int finalOversamplingFactor = oversamplingFactor;
                                    // Level changes are posted with runLater because this loop is
                                    // not on the FX thread.
                                    Platform.runLater(() -> levelChannel.setLevel(finalCurValue / finalOversamplingFactor));
                                }
                            }
                        } else {
                            // With no player or nothing playing, every bar is set back to 0 on
                            // each pass.
                            for (LevelBar levelChannel : view.levels) {
                                Platform.runLater(() -> levelChannel.setLevel(0));
                            }
                        }
                    } catch (GException e) {
                        // A native error only skips this frame; the loop sleeps and tries again.
                        logger.log(Level.WARNING, "", e);
                    }

                    try {
                        Thread.sleep((long) FRAME_MILLIS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        worker.start();
    }

    public void stop() {
        // Does nothing when no worker is alive; otherwise the caller blocks until the worker has
        // left its loop. A new worker is started only by setPlayer.
        if (worker != null && worker.isAlive()) {
            try {
                synchronized (stopLock) {
                    stopRequested = true;
                }
                worker.join();
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    //region RUN_DEMO
    private void runDemo() {
        GPlayer gplayer = null;
        File demoFile = new File("../_stuff/test2.mp3");
        System.out.println("file.getAbsolutePath() = " + demoFile.getAbsolutePath());
        NativeAudioPlayer demoPlayer = new NativeAudioPlayer(0);
        demoPlayer.clampDb(0);
        demoPlayer.setVirtualInertia(0);
        demoPlayer.reset();
        demoPlayer.setNormalizerGain(10000);
        demoPlayer.setMonitorVolume(10000);
        demoPlayer.loadTrack(demoFile.getAbsoluteFile());
        demoPlayer.play();
        demoPlayer.setLoopFlags(true, true);

        try {
            gplayer = system.retrievePlayerByID(0);
        } catch (GException e) {
            e.printStackTrace();
        }

        try {
            setPlayer(gplayer.getId());
        } catch (GException e) {
            e.printStackTrace();
        }
    }
    //endregion


    @Override
    public void onActivate() {

    }

    /**
     * Initializes the controller class.
     */

    public void initialize(URL location, ResourceBundle resources) {
        // 64 floats, matching the bin count each getSpectrum call asks for.
        this.buffer = UMBufferUtils2.newFloatBuffer(64);

        try {
            system = Gotcha.GetGotchaSystemInstance();
        } catch (GException e) {
            // A failure is only logged and the static system keeps its previous value.
            logger.log(Level.WARNING, "", e);
        }

        // The analyzer is stored in SpectrumPanel by orientation, so a later analyzer of the same
        // orientation replaces the earlier one there.
        if (view.orientation.equals(LevelBar.Orientation.UP)) {
            SpectrumPanel.getInstance().setLeftAnalyzer(this);
        } else {
            SpectrumPanel.getInstance().setRightAnalyzer(this);
        }
    }

    private void startTimeline() {
        Timeline timeline = new Timeline();

        timeline.getKeyFrames().add(new KeyFrame(Duration.millis(FRAME_MILLIS), new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                if (view == null) return;

                int counter = 0;
                int leftOrRight = view.orientation.equals(LevelBar.Orientation.UP) ? 0 : 1;

                int oversamplingFactor = 64 / SpectrumPane.BAR_COUNT;
                if (oversamplingFactor == 0) oversamplingFactor = 1;

                // fills the level bars with random values
                for (LevelBar levelChannel : view.levels) {
                    float curValue = 0;
                    for (int i = 0; i < oversamplingFactor; i++) curValue += Math.random();
                    levelChannel.setLevel(curValue / oversamplingFactor);
                }

                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }));

        timeline.setCycleCount(Timeline.INDEFINITE);
    }

    public void resume() {
    }

    private static void resetChannel(LevelBar levelChannel) {
        levelChannel.setLevel(0);
    }
}
