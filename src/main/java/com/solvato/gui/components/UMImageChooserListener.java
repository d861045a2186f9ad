/*
 * Callback with one method that receives the chosen image and its settings.
 */
package com.solvato.gui.components;

/**
 * Told when the user has chosen an image in a UMImageChooser.
 */
public interface UMImageChooserListener {

	void imageChoosen(UMImageChooserChoice imageChoice);
}
