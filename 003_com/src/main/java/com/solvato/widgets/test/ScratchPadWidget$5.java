/*
 * Toggle button that reports itself to observers as reverse button 2 and gives the ID of its bound
 * player.
 */
package com.solvato.widgets.test;

import com.solvato.widgets.ui.UMToggleButtonSimple;

class ScratchPadWidget$5 extends UMToggleButtonSimple {

	ScratchPadWidget$5(final ScratchPadWidget widget, String text) {
		super(text);
		owner = widget;
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return "button.scratchpadwidget.reverse.2";
	}

	@Override
	public int getPlayerID() {
		// Returns -1 while no player is bound.
		return (player != null) ? player.getPlayerID() : -1;
	}

	final ScratchPadWidget owner;
}
