/*
 * Lists the screens a visualization can target, each with an id equal to its position and a
 * display name that toString returns.
 */
package com.solvato.widgets.video.visualization;

public enum VisualizationTarget {
    TargetMainScreen(0, "Target Main Screen"), TargetAdditionalScreen(1, "Target Additional Screen"), TargetBothScreens(
            2, "Target Both Screens");

    private final int id;
    private final String displayName;

    private VisualizationTarget(int id_, String name_) {
        displayName = name_;
        id = id_;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * values() returns a new copy of the array on each call.
     */
    public static VisualizationTarget[] getAll() {
        return values();
    }

    /**
     * Out-of-range indexes fall back to the main screen: 1 gives TargetAdditionalScreen, while -1
     * or 3 give TargetMainScreen.
     */
    public static VisualizationTarget fromIndex(int selectedIndex_) {
        if (selectedIndex_ < 0 || selectedIndex_ >= values().length) {
            return TargetMainScreen;
        }
        return values()[selectedIndex_];
    }
}
