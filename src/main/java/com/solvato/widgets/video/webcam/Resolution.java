/*
 * Holds a named width and height pair and formats it for display, treating any non-positive
 * dimension as invalid.
 */
package com.solvato.widgets.video.webcam;

public class Resolution {
    public String name;
    public int width;
    public int height;

    public Resolution(String name) {
        this(name, 0, 0);
    }

    public Resolution(int width, int height) {
        this(null, width, height);
    }

    public Resolution(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        // Trimmed on read as well, since the constructors store the name untrimmed.
        return (this.name != null ? this.name.trim() : null);
    }

    public void setName(String name) {
        this.name = (name != null ? name.trim() : null);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isInvalid() {
        return (this.width <= 0 || this.height <= 0);
    }

    public String toDimensionString() {
        return (isInvalid() ? "" : String.format("%d \u00D7 %dp", this.width, this.height));
    }

    public Ratio toRatio() {
        // Returns null for an invalid size, a case toString never reaches.
        return (isInvalid() ? null : new Ratio(this.width, this.height));
    }

    @Override
    public String toString() {
        // Invalid sizes show only the name; otherwise the name "HD" with 1920 by 1080 gives "HD
        // 1920 × 1080p (16:9)".
        return (isInvalid()
            ? (this.name != null ? getName() : "")
            : String.format("%s%s (%s)", (this.name != null ? getName() + " " : ""), toDimensionString(), toRatio()));
    }
}
