/*
 * Single-method interface declaring setValueCenter, which takes no arguments.
 */
package com.solvato.widgets.ui;

public interface UMSlider_IF {

	void setValueCenter();

}
