/*
 * Plain holder of six public path strings, one per button image state, with no behavior of its
 * own.
 */
package com.solvato.widgets.ui;

public class UMButtonStretchableUIPaths {
	public String normalPath;
	public String pressedPath;
	public String disabledSelectedPath;
	public String selectedPath;
	public String focusPath;
	public String disabledPath;
}
