/*
 * A Swing button that paints no background, border or content area, so only its text or icon
 * shows.
 */
package com.solvato.waveformcontrol.beat;

import javax.swing.JButton;

public class TransparentButton extends JButton {
	public TransparentButton() {
		super();
		makeTransparent();
	}

	public TransparentButton(String text) {
		super(text);
		makeTransparent();
	}

	private void makeTransparent() {
		setOpaque(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
	}
}
