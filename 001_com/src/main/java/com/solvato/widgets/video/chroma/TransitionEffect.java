/*
 * Lists the selectable transition effects. Each has a numeric id equal to its declaration position
 * and a display name that toString returns.
 */
package com.solvato.widgets.video.chroma;

public enum TransitionEffect {
    NORMAL(0, "Normal"),
    PIXELATE(1, "Pixelate"),
    DROPFADE(2, "Dropfade"),
    WARPSPEED(3, "Warpspeed"),
    CIRCLEPIXELATE(4, "CirclePixelate"),
    STEPSMASK(5, "StepsMask"),
    ZOOMBLUR(6, "ZoomBlur"),
    WATERGLASS(7, "WaterGlass");

    private final int id;
    private final String name;

    TransitionEffect(int id, String name) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static TransitionEffect[] getBlendModes() {
        return TransitionEffect.values();
    }

    /**
     * Maps a list index to an effect by position, falling back to NORMAL when the index is out of
     * range: 3 gives WARPSPEED, while -1 or 8 give NORMAL.
     */
    public static TransitionEffect getFromIndex(int selectedIndex) {
        if (selectedIndex < 0 || selectedIndex >= TransitionEffect.values().length) {
            return TransitionEffect.NORMAL;
        } else {
            return TransitionEffect.values()[selectedIndex];
        }
    }
}
