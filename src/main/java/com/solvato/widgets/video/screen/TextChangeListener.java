package com.solvato.widgets.video.screen;

/**
 * Callback that setVariable fires after each variable change.
 */
public interface TextChangeListener {
    void onVariablesChanged();
}
