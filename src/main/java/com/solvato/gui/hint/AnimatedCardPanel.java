/*
 * Panel whose visibility can be faded: showing fades from alpha 0 to 0.85 over 200, and hiding
 * fades out over 400, passing on the given tasks.
 */
package com.solvato.gui.hint;

import com.solvato.gui.animation.AlphaAnimator;

import org.jdesktop.swingx.JXPanel;

public class AnimatedCardPanel extends JXPanel {
    protected HintOverlayPanel hintPanel;


    public AnimatedCardPanel(HintOverlayPanel hintPanel) {
        this.hintPanel = hintPanel;
    }


    public void animateVisibility(boolean visible, Runnable... postTask) {
        if (visible) {
            // Alpha is zeroed before the panel becomes visible, so it does not appear at its
            // earlier opacity before the fade starts.
            setAlpha(0f);
            super.setVisible(visible);
            AlphaAnimator.fadeTo(this, 200, 0.85f);
        } else {
            AlphaAnimator.fadeOut(this, 400, true, postTask);
        }
    }

    public void dismiss() {
        dismiss(true);
    }

    public void dismiss(boolean animated) {
        if (animated) {
            animateVisibility(false);
        } else setVisible(false);
    }
}
