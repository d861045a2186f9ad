/*
 * Toggle button for mode switches: it paints no focus ring and re-applies the small
 * segmented-textured style on every look-and-feel update.
 */
package com.solvato.midi;

import com.solvato.main.view.swingcomponents.UMJToggleButton;

@SuppressWarnings("serial")
public class ModeToggleButton extends UMJToggleButton {
    public ModeToggleButton(String text) {
        super(text);
        setFocusPainted(false);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        putClientProperty("JButton.buttonType", "segmentedTextured");
        putClientProperty("JComponent.sizeVariant", "small");
    }
}
