/*
 * Callback that receives the ImageChoice a chooser has just produced.
 */
package com.solvato.gui.components;

public interface ImageChoiceListener {
	void imageChoosen(ImageChoice imageChoice);
}
