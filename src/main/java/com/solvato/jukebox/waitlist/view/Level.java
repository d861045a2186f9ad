/*
 * Draws one bar of a spectrum display: a Region clipped to a rectangle that spans its full width
 * and whose height is the current value times the region's height. New readings are smoothed in
 * setValue before being stored, and the stored value drives the clip through a listener.
 */
package com.solvato.jukebox.waitlist.view;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

public class Level extends Region {

    /**
     * ABSORPTION is the weight kept from the previous value; BOOSTER is the root applied to each
     * new reading.
     */
    private static double ABSORPTION = 0.3;
    private static double BOOSTER = 4;
    private final MODE mode;
    private int id;
    private SimpleDoubleProperty value = new SimpleDoubleProperty();
    private Rectangle rectangle;

    public Level(int id, MODE mode) {
        this.id = id;
        this.mode = mode;
        getStyleClass().addAll("level", "level"+id);
        rectangle = new Rectangle();
        rectangle.widthProperty().bind(widthProperty());
        value.addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // The clip height is recomputed only when the value changes, so a resize alone
                // leaves it unchanged until the next reading.
                rectangle.setHeight(newValue.doubleValue() * getHeight());
            }
        });
        setClip(rectangle);
        setCache(false);
        rectangle.setCache(false);
    }

    public double getValue() {
        return value.get();
    }

    public void setValue(double value) {
        double v = this.value.get();
        // The fourth root lifts small readings, and the result is blended with the old value.
        // Example: old 0.5 and input 0.0625 give 0.5*0.3 + 0.5*0.7 = 0.5. Old 0 and input 1 give
        // 0.7.
        value = v * ABSORPTION + Math.pow(value, 1/BOOSTER) * (1-ABSORPTION);
        this.value.set(value);
    }

    public SimpleDoubleProperty valueProperty() {
        return value;
    }

    public int getLevelId() {
        return id;
    }

    public enum MODE {
        UP("up"), DOWN("down");

        public String cssClass;

        MODE(String cssClass) {
            this.cssClass = cssClass;
        }
    }
}
