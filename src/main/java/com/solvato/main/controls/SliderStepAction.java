package com.solvato.main.controls;

import com.bley.javax.swing.JSliderX;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Provides an action for increasing or decreasing a slider depending on the
 * increase parameter by the accompanying minor tick spacing.
 *
 */
public final class SliderStepAction extends AbstractAction {

    private JSliderX slider;

    private boolean increase = true;


    /**
     * Creates a new SliderStepAction object.
     */
    public SliderStepAction() {
        // This leaves slider null with no way to set it, so actionPerformed on such an action
        // throws NullPointerException.
        super();
    }


    /**
     * Creates a new SliderStepAction object.
     *
     * @param aSlider The slider to change.
     * @param bIncrease <code>true</code> to increase, <code>false</code> to
     *        decrease the slider value.
     */
    public SliderStepAction(JSliderX aSlider, boolean bIncrease) {
        super();
        slider = aSlider;
        increase = bIncrease;
    }


    /**
     * Decreases or increases the slider value.
     *
     * @param e ignored.
     */
    public final void actionPerformed(ActionEvent e) {
        // Each call moves the slider by one minor tick spacing, up or down per the constructor
        // flag.
        if (increase) {
            slider.increaseValueByMinorTickSpacing();
        }
        else {
            slider.decreaseValueByMinorTickSpacing();
        }
    }
}
