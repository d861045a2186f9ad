/*
 * A matte border that swaps between two colors as the window holding the tracked component gains
 * or loses focus. The constructor starts with the focused color and then registers a window focus
 * listener. That listener's callbacks set the inherited color field and repaint the component.
 */
package com.explodingpixels.border;

import com.explodingpixels.widgets.WindowUtils;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.border.MatteBorder;

public class FocusTrackingBorder extends MatteBorder {

    private final Color focusedColor;
    private final Color unfocusedColor;
    private final JComponent trackedComponent;

    public FocusTrackingBorder(int top, int left, int bottom, int right, Color focusedColor,
            Color unfocusedColor, JComponent componentToTrackFocusOf) {
        super(top, left, bottom, right, focusedColor);

        this.focusedColor = focusedColor;
        this.unfocusedColor = unfocusedColor;
        trackedComponent = componentToTrackFocusOf;

        // Set the color assuming that the component is focused.
        updateColor(true);

        // Update the border when the window focus changes.
        WindowUtils.installWindowFocusListener(createFocusListener(), trackedComponent);
    }

    private void updateColor(boolean isFocused) {
        // color is the protected field inherited from MatteBorder, which its painting reads, so
        // setting it changes what the next paint draws.
        color = isFocused ? focusedColor : unfocusedColor;
        // The border does not redraw itself, so without this repaint the new color would not
        // appear.
        trackedComponent.repaint();
    }

    private WindowFocusListener createFocusListener() {
        return new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                updateColor(true);
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                updateColor(false);
            }
        };
    }
}
