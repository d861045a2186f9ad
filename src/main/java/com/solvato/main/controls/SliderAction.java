/*
 * Action that moves a slider one minor tick up or down, depending on the up flag given to the
 * constructor.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.JSliderX;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SliderAction extends AbstractAction {

	private JSliderX slider;
	private boolean up = true;

	public SliderAction() {
	}

	public SliderAction(JSliderX slider, boolean up) {
		this.slider = slider;
		this.up = up;
	}

	public void actionPerformed(ActionEvent e) {

		if (up) {
			slider.increaseValueByMinorTickSpacing();
		} else {
			slider.decreaseValueByMinorTickSpacing();
		}
	}
}
