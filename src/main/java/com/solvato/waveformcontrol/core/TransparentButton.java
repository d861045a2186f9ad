/*
 * A Swing button that paints no background, border or filled content area, so only its text or
 * icon shows over what lies behind it.
 */
package com.solvato.waveformcontrol.core;

import javax.swing.JButton;

public class TransparentButton extends JButton {

    public TransparentButton() {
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
