/*
 * Controller for a SpectrumCanvas. initialize allocates a 64-float buffer, fetches the GSystem,
 * builds a polling timeline at about 60 frames per second that reads the player's spectrum for one
 * channel, and starts a separate animation that repaints the canvas every frame. The polling
 * timeline is not started until setPlayer has found a player; setPlayer then restarts it.
 */
package com.solvato.app.view;

import com.solvato.app.base.BaseController;
import com.solvato.spectrum.view.LevelBar;
import com.solvato.spectrum.view.SpectrumCanvas;
import com.solvato.spectrum.view.SpectrumPane;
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

public class SpectrumViewController extends BaseController {

    public SpectrumCanvas spectrumView;
    private GPlayer player;
    private FloatBuffer buffer;
    private Logger logger = Logger.getLogger(getClass().getName());
    private GSystem system;
    private Timeline timeline;

    /**
     * Initializes the controller class.
     */

    public SpectrumViewController(SpectrumCanvas spectrumView) {
        this.spectrumView = spectrumView;
        // Both timelines read spectrumView, so it has to be assigned before initialize runs.
        initialize(null, null);
    }

    @Override
    public void onActivate() {

    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        buffer = UMBufferUtils2.newFloatBuffer(64);
        try {
            system = Gotcha.GetGotchaSystemInstance();
        } catch (GException e) {
            logger.log(Level.WARNING, "", e);
        }

        timeline = new Timeline();
        // A frame of 1000 / 60, about 16.67 ms, repeated without end once setPlayer plays it.
        timeline.getKeyFrames().add(new KeyFrame(Duration.millis(1000d / 60), new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // Frames are skipped while there is no canvas or player, and while the player is
                // not playing.
                if (spectrumView == null || player == null) return;

                try {
                    if (!player.isPlaying()) return;

                    int counter = 0;
                    // UP canvases read channel 0, all others channel 1.
                    int leftOrRight = spectrumView.orientation.equals(LevelBar.Orientation.UP) ? 0 : 1;
                    GResult result = player.getSpectrum(buffer, 64, leftOrRight);

                    int oversamplingFactor = 64 / SpectrumCanvas.BAR_COUNT;
                    if (oversamplingFactor == 0) oversamplingFactor = 1;

                    if (result.equals(GResult.OK)) {
                        float curValue = 0;
                        for (int i = 0; i < oversamplingFactor; i++) curValue += buffer.get(counter++);
                    }
                } catch (GException e) {
                    logger.log(Level.WARNING, "", e);
                }

            }
        }));

        timeline.setCycleCount(Timeline.INDEFINITE);

        startAnimation();
    }

    public void setPlayer(int playerID) {
        try {
            this.player = system.retrievePlayerByID(playerID);
        } catch (GException e) {
            // On a failed lookup the previous player stays and the timeline is left as it was.
            logger.log(Level.WARNING, "", e);
            return;
        }

        // Stopping before playing restarts the cycle from its beginning when the player changes.
        if (timeline != null) timeline.stop();
        timeline.play();
    }

    private void startAnimation() {

        // The animation is a local and no reference to it is kept, so it repeats indefinitely with
        // no way to stop it from this class.
        Timeline animation = new Timeline();

        animation.getKeyFrames().add(new KeyFrame(Duration.millis(1000d / 60), new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                if (spectrumView == null) return;

                int counter = 0;
                int leftOrRight = spectrumView.orientation.equals(LevelBar.Orientation.UP) ? 0 : 1;

                int oversamplingFactor = 64 / SpectrumPane.BAR_COUNT;
                if (oversamplingFactor == 0) oversamplingFactor = 1;

                GraphicsContext g2d = spectrumView.getGraphicsContext2D();

                // The whole canvas is cleared every frame before the bars are redrawn.
                g2d.clearRect(0, 0, spectrumView.getWidth(), spectrumView.getHeight());
                g2d.setFill(Color.BLACK);

                // Bar x starts at x times (levelWidth + 1): on a 320 px canvas with 32 bars each
                // bar is 10 px wide and bar 3 starts at 33.
                double levelWidth = spectrumView.getWidth() / SpectrumPane.BAR_COUNT;
                double levelHeight = 0;
                double levelSpace = 1;
                float v;

                // draws random bar heights
                for (int x = 0; x < SpectrumPane.BAR_COUNT; x++) {
                    float curValue = 0;
                    for (int i = 0; i < oversamplingFactor; i++) curValue += Math.random();

                    v = curValue / oversamplingFactor;
                    // v is a mean of Math.random values, so it lies in [0, 1) and the bar height
                    // spans from 0 up to the canvas height, drawn down from the top edge.
                    levelHeight = v * spectrumView.getHeight();
                    g2d.fillRect(x * levelWidth + x * levelSpace, 0, levelWidth, levelHeight);
                }
            }
        }));

        animation.setCycleCount(Timeline.INDEFINITE);
        animation.play();
    }
}
