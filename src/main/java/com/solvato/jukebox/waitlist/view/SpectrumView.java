/*
 * Lays out 63 Level bars side by side in a horizontally flowing MigPane and tags the view with the
 * mode's CSS class. For UP mode the whole view is flipped vertically, so bars clipped from the top
 * edge appear to rise from the bottom. A SpectrumViewController is created with this view, and the
 * instance is not kept here.
 */
package com.solvato.jukebox.waitlist.view;

import com.solvato.jukebox.waitlist.controller.SpectrumViewController;

import java.util.ArrayList;

import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.tbee.javafx.scene.layout.MigPane;

public class SpectrumView extends StackPane {

    /**
     * Number of bars built by each view.
     */
    public static int spectrumSize = 63;

    public final Level.MODE levelmode;
    public final MigPane levels;
    public ArrayList<Level> levelChannels = new ArrayList<>(spectrumSize);

    public SpectrumView(Level.MODE mode) {
        levels = new MigPane("flowx, ins 0, gap 0.5", "[fill,grow]", "[grow,fill]");
        getStyleClass().addAll("spectrum-view", mode.cssClass);
        levelmode = mode;

        if(mode.equals(Level.MODE.UP))setStyle("-fx-scale-y: -1.0");

        for(int i = 0; i < spectrumSize; i++) {
            Level levelChannel = new Level(i, mode);
            levelChannels.add(levelChannel);
            levels.add(levelChannel, "grow");
        }
        Region overlay = new Region();
        overlay.getStyleClass().add("overlay");
        getChildren().addAll(levels);
        new SpectrumViewController(this);
    }
}
