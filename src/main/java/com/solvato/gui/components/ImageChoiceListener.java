/*
 * Callback that ImageChooserPanel notifies whenever the user picks or edits an image.
 */
package com.solvato.gui.components;

public interface ImageChoiceListener {

    public void imageChoiceChanged(ImageChoice imageChoice);
}
