/*
 * Drives a canvas-based spectrum view from a native player's spectrum data with a JavaFX Timeline
 * that ticks every REFRESH_RATE milliseconds on the FX thread. Construction calls initialize,
 * which allocates a 64-float buffer, looks up the native GSystem and builds the sampling timeline
 * without starting it. initialize also starts a second timeline at once, which paints random bars.
 * addCurrentPlayer binds a player by ID and restarts the sampling timeline. The random-bar
 * timeline is held only in a local variable, so nothing here stops it.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.jukebox.util.BaseController;
import com.solvato.jukebox.waitlist.view.SpectrumView;
import com.solvato.jukebox.waitlist.view.SpectrumViewCanvas;
import com.solvato.util.UMBufferUtils2;

import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

public class SpectrumViewCanvasController extends BaseController {
    /**
     * Public so other code can reach the canvas; both tick handlers check it for null on every
     * frame.
     */
    public SpectrumViewCanvas spectrumView;
    private GPlayer player;
    /**
     * Holds 64 spectrum bins, the same count passed to getSpectrum.
     */
    private FloatBuffer spectrumBuffer;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Stays null if the lookup in initialize throws, since that exception is only logged.
     */
    private GSystem system;
    private Timeline timeline;

    public SpectrumViewCanvasController(SpectrumViewCanvas spectrumView) {
        this.spectrumView = spectrumView;
        initialize(null, null);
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

        // Built here but started only from addCurrentPlayer, once a player has been bound.
        timeline = new Timeline();
        timeline.getKeyFrames().add(
                new KeyFrame(Duration.millis(SpectrumViewController.REFRESH_RATE), new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (spectrumView == null) {
                            return;
                        }
                        if (player != null) {
                            try {
                                // Skips the tick while the player is paused or stopped, leaving
                                // the canvas as it was.
                                if (!player.isPlaying()) {
                                    return;
                                }

                                int counter = 0;
                                // UP mode reads channel 0; any other mode reads channel 1.
                                int leftOrRight = spectrumView.levelmode.equals(com.solvato.jukebox.waitlist.view.Level.MODE.UP) ? 0 : 1;
                                GResult result = player.getSpectrum(spectrumBuffer, 64, leftOrRight);
                                // number of spectrum bins combined into one displayed level
                                int oversamplingFactor = 64 / SpectrumViewCanvas.spectrumSize;
                                // Integer division gives 0 when spectrumSize exceeds 64, so the
                                // factor is clamped to 1. For example, spectrumSize 16 gives 4
                                // bins per level, and 100 gives 0, which becomes 1.
                                if (oversamplingFactor == 0) {
                                    oversamplingFactor = 1;
                                }

                                // The buffer is read only when the native call reports OK.
                                if (result.equals(GResult.OK)) {
                                    for (int i = 0; i < oversamplingFactor; i++) {
                                        spectrumBuffer.get(counter++);
                                    }
                                }
                            } catch (GException e) {
                                logger.log(Level.WARNING, "", e);
                            }

                        }
                    }
                }));
        timeline.setCycleCount(Timeline.INDEFINITE);

        fakeLevels();
    }

    public void addCurrentPlayer(int playerID) {
        try {
            // If the lookup throws, the previous player stays bound and the timeline is left in
            // its current state.
            player = system.retrievePlayerByID(playerID);
        } catch (GException e) {
            logger.log(Level.WARNING, "", e);
            return;
        }

        // Stopping before play makes the cycle restart from its first frame instead of resuming.
        if (timeline != null) {
            timeline.stop();
        }

        timeline.play();
    }

    // Draws random level bars on the canvas.
    private void fakeLevels() {
        Timeline fakeTimeline = new Timeline();
        fakeTimeline.getKeyFrames().add(
                new KeyFrame(Duration.millis(SpectrumViewController.REFRESH_RATE), new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (spectrumView == null) {
                            return;
                        }
                        int leftOrRight = spectrumView.levelmode.equals(com.solvato.jukebox.waitlist.view.Level.MODE.UP) ? 0 : 1;
                        int oversamplingFactor;
                        oversamplingFactor = 64 / SpectrumView.spectrumSize;
                        if (oversamplingFactor == 0) {
                            oversamplingFactor = 1;
                        }

                        // Clears the whole canvas on each tick so the bars from the previous frame
                        // do not remain.
                        GraphicsContext g2d = spectrumView.getGraphicsContext2D();
                        g2d.clearRect(0, 0, spectrumView.getWidth(), spectrumView.getHeight());
                        g2d.setFill(Color.BLACK);
                        // Each bar is the canvas width divided by spectrumSize; for a 320-pixel
                        // canvas and a spectrumSize of 32, each bar is 10 pixels wide.
                        double levelWidth = spectrumView.getWidth() / SpectrumView.spectrumSize;
                        for (int x = 0; x < SpectrumView.spectrumSize; x++) {
                            float curValue = 0;
                            for (int i = 0; i < oversamplingFactor; i++) {
                                curValue += Math.random();
                            }
                            // Mean of oversamplingFactor values from Math.random, each in [0, 1),
                            // so a bar never reaches the full canvas height.
                            float average = (curValue / oversamplingFactor);
                            double levelHeight = average * spectrumView.getHeight();
                            // Adding x leaves a one-pixel gap per bar, so with 10-pixel bars, bar
                            // 3 starts at 33. Because y is 0, bars hang down from the top edge.
                            g2d.fillRect(x * levelWidth + x, 0, levelWidth, levelHeight);
                        }
                    }
                }));
        fakeTimeline.setCycleCount(Timeline.INDEFINITE);
        fakeTimeline.play();
    }
}
