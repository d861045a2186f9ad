/*
 * Lists the three screens a visual can be shown on, each with a numeric id equal to its position
 * and a display label that toString returns.
 */
package com.solvato.widgets.video.visualization;

/**
 * 3 Optionen wo das Visual dargestellt wird
 */
public enum VisualizationTarget {

    TargetMainScreen(0, "Target Main Screen"),
    TargetAdditionalScreen(1, "Target Additional Screen"),
    TargetBothScreens(2, "Target Both Screens");

    public final int id;
    private final String name;

    private VisualizationTarget(int id, String name) {
        this.name = name;
        this.id = id;
    }

    @Override
    public final String toString() {
        return name;
    }


    /**
     * Treats the index as a position in values(). Anything outside 0..2, for example -1 or 3,
     * falls back to TargetMainScreen.
     */
    public static VisualizationTarget fromIndex(int selectedIndex) {
        if (selectedIndex < 0 || selectedIndex >= VisualizationTarget.values().length) {
            return VisualizationTarget.TargetMainScreen;
        }
        return VisualizationTarget.values()[selectedIndex];
    }
}
