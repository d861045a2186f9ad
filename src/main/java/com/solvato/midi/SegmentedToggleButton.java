package com.solvato.midi;

import com.solvato.main.view.swingcomponents.UMJToggleButton;

/**
 * A small segmented toggle button.
 */
public class SegmentedToggleButton extends UMJToggleButton {
    /**
     * Instantiates a new segmented toggle button.
     *
     * @param text the text
     */
    public SegmentedToggleButton(String text){
        super(text);
        this.setFocusPainted(false);
    }

    @Override
    public void updateUI() {
        // Set here rather than in the constructor, so the client properties are applied again
        // after every look-and-feel update.
        super.updateUI();
        putClientProperty("JButton.buttonType", "segmentedTextured");
        putClientProperty("JComponent.sizeVariant", "small");
    }
}
