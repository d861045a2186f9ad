/*
 * One bar of the spectrum display. A clip rectangle reveals the bar from the top down: its width
 * follows the bar's width, and its height is the level times the bar's height, recomputed whenever
 * the level changes.
 */
package com.solvato.spectrum.view;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

/**
 * Implements one of the parallel bars that draw the spectrum visualization.
 */
public class LevelBar extends Region {

  private static double smoothing = 0.3;
  private static double curve = 4f;

  public static enum Orientation {
    UP("up"), DOWN("down");
    public String cssClass;

    private Orientation(String cssClass) {
      this.cssClass = cssClass;
    }
  }

  private final Orientation orientation;
  private int index;
  private SimpleDoubleProperty level = new SimpleDoubleProperty();
  private Rectangle clip;

  public LevelBar(int i, Orientation mode) {
    index = i;
    orientation = mode;
    getStyleClass().addAll(new String[]{"level", "level" + i});

    clip = new Rectangle();
    clip.widthProperty().bind(widthProperty());

    level.addListener(new ChangeListener<Number>() {
      public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        clip.setHeight(newValue.doubleValue() * getHeight());
      }
    });

    setClip(clip);
    setCache(false);
    clip.setCache(false);
  }

  public double getLevel() {
    return level.get();
  }

  public void setLevel(double value) {
    // Each input is compressed by a fourth root and blended with 30% of the old level. From 0, an
    // input of 0.0625 gives 0.7 x 0.5 = 0.35; repeating it gives 0.105 + 0.35 = 0.455, approaching
    // 0.5. Inputs above 1 push the level past 1.
    value = level.get() * smoothing + Math.pow(value, 1F/curve) * (1-smoothing);
    level.set(value);
  }

  public SimpleDoubleProperty levelProperty() {
    return level;
  }

  public int getIndex() {
    return index;
  }
}
