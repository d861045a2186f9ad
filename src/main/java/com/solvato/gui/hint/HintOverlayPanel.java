/*
 * Wraps itself in a JXLayer and shows one card at a time as that layer's glass pane. With show
 * true, showCard hides the current card, locks the layer, then records, installs and shows the new
 * card, fading unless animated is false. With show false it unlocks the layer and hides the given
 * card. The shorter overloads default to animated with no delay, and a positive delay moves the
 * whole step into a one-shot Swing timer.
 */
package com.solvato.gui.hint;

import com.solvato.gui.animation.AlphaAnimator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;
import org.jdesktop.jxlayer.plaf.effect.LayerEffect;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;
import org.jdesktop.swingx.JXPanel;

/**
 * Panel wrapped in a lockable layer; card panels are shown as the layer's glass pane
 * while the panel underneath is locked.
 */

public class HintOverlayPanel extends JXPanel {

    protected LockableUI lockUI;
    /**
     * The card last shown; it is never cleared, so hideCard after showCard(false, ...) acts on
     * that card again.
     */
    protected AnimatedCardPanel cardPanel;
    protected JXLayer layer;

    private float overlayAlpha = 0.8f;
    private Color overlayBackground = new Color(0xffffff);
    private boolean overlayEnabled = false;

    private LayerEffect[] lockedEffects;

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setOverlayEnabled(boolean showHintBackgroundOverlay) {
        this.overlayEnabled = showHintBackgroundOverlay;
    }

    public HintOverlayPanel() {
        super();
        lockUI = new LockableUI();
        // The layer takes this panel as its view, so the layer from getLayer is what goes into a
        // container for locking and cards to work.
        layer = new JXLayer(this, (LayerUI) lockUI);
    }

    public void setLockedEffects(LayerEffect... lockedEffects) {
        this.lockedEffects = lockedEffects;
        lockUI.setLockedEffects(lockedEffects);
    }

    public JXLayer getLayer() {
        return layer;
    }

    public float getOverlayAlpha() {
        return overlayAlpha;
    }

    public Color getOverlayBackground() {
        return overlayBackground;
    }

    public void hideCard() {
        hideCard(true);
    }

    public void hideCard(boolean animated) {
        if (cardPanel != null) {
            if (!animated) {
                cardPanel.setVisible(false);
            } else AlphaAnimator.fadeOut(cardPanel, 400, true);
        }
        // The layer is unlocked even when no card was ever shown.
        lockUI.setLocked(false);
    }

    public void setOverlayAlpha(float overlayAlpha) {
        this.overlayAlpha = overlayAlpha;
    }


    public void setOverlayBackground(Color overlayBackground) {
        this.overlayBackground = overlayBackground;
    }

    public void showCard(final boolean show, final AnimatedCardPanel cardPanel, int delay) {
        showCard(show, true, cardPanel, delay);
    }

    public void showCard(final boolean show, final AnimatedCardPanel cardPanel) {
        showCard(show, true, cardPanel);
    }

    public void showCard(final boolean show, final boolean animated, final AnimatedCardPanel cardPanel) {
        showCard(show, animated, cardPanel, 0);
    }

    public void showCard(final boolean show, final boolean animated, final AnimatedCardPanel cardPanel, int delay) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (HintOverlayPanel.this.cardPanel != null) {
                        HintOverlayPanel.this.cardPanel.setVisible(false);
                    }
                    // Locking before the glass pane is set stops input to the panel underneath
                    // before the card appears.
                    lockUI.setLocked(true);
                    HintOverlayPanel.this.cardPanel = cardPanel;

                    layer.setGlassPane(cardPanel);
                    if (animated) {
                        cardPanel.animateVisibility(true);
                    } else cardPanel.setVisible(true);
                } else {
                    lockUI.setLocked(false);

                    // Hides the card passed in, not the recorded one, so a caller closing a card
                    // must pass the card it showed.
                    if (cardPanel != null)
                        if (animated) {
                            cardPanel.animateVisibility(false);
                        } else cardPanel.setVisible(false);
                }
            }
        };
        // With no delay the step runs at once on the caller's thread; otherwise it runs once on
        // the event dispatch thread after delay milliseconds, so 300 shows the card about 300 ms
        // later.
        if (delay <= 0) {
            task.run();
        } else {
            Timer t = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    task.run();
                }
            });
            t.setRepeats(false);
            t.setInitialDelay(delay);
            t.start();
        }
    }
}
