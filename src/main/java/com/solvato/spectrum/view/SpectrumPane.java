/*
 * Lays out BAR_COUNT level bars side by side with no insets and a half-unit gap, keeps them in
 * levels in index order, mirrors the whole pane vertically for UP, and finally passes itself to a
 * new SpectrumAnalyzer.
 */
package com.solvato.spectrum.view;

import java.util.ArrayList;

import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.tbee.javafx.scene.layout.MigPane;

import com.solvato.app.view.SpectrumAnalyzer;
import com.solvato.spectrum.view.LevelBar.Orientation;

/**
 * Implements the spectrum visualization using parallel bars.
 */
public class SpectrumPane extends StackPane
{

    public static int BAR_COUNT = 63;
    public final Orientation orientation;
    public final MigPane layout;
    public ArrayList<LevelBar> levels = new ArrayList<>(BAR_COUNT);

    public SpectrumPane(Orientation mode)
    {

        layout = new MigPane("flowx, ins 0, gap 0.5", "[fill,grow]", "[grow,fill]");
        getStyleClass().addAll("spectrum-view", mode.cssClass);

        orientation = mode;
        if (mode.equals(Orientation.UP))
        {
            setStyle("-fx-scale-y: -1.0"); // invert vertical
        }
        // Bar i sits at levels.get(i) and carries the style class level followed by i, so its
        // index, list position and CSS class agree.
        for (int i = 0; i < BAR_COUNT; i++)
        {
            LevelBar levelChannel = new LevelBar(i, mode);
            levels.add(levelChannel);
            layout.add(levelChannel, "grow");
        }

        Region overlay = new Region();
        overlay.getStyleClass().add("overlay");

        getChildren().addAll(layout);

        new SpectrumAnalyzer(this);
    }
}
