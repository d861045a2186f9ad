package com.solvato.widgets.video.blurb;

/**
 * Notification with no arguments; the receiver must fetch the blurb state itself.
 */
public interface VideoBlurbChangeListener {
    public void onBlurbChanged();
}
