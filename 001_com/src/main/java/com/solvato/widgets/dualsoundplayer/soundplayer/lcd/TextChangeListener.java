/*
 * Callback that receives the new text whenever the watched text changes.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

public interface TextChangeListener {
    public void onTextChanged(String newText);
}
