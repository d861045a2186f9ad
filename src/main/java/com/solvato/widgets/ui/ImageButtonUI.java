/*
 * Button UI that turns image URLs passed to its setters into icons when the UI is installed on a
 * button. It fixes the button's size to the unpressed image and turns off the border and the focus
 * indicator. The setters must be called before the UI is installed, because installDefaults reads
 * the URLs only at that moment.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Button UI that paints the button with images loaded from URLs.
 */
public final class ImageButtonUI extends MetalButtonUI {

    private Logger logger = Logger.getLogger(getClass().getName());

    private URL nonpressedUrl, pressedUrl, disabledSelectedUrl, selectedUrl;

    private ImageIcon nonpressedIcon, pressedIcon, disabledSelectedIcon, selectedIcon;

    @Override
    public final void installDefaults(AbstractButton b) {
        super.installDefaults(b);

        logger.finer("Loading Images...");

        // Each image is optional. Without an unpressed URL the button keeps its current size, and
        // setIcon below gets whatever nonpressedIcon already holds, which is null on a first
        // install.
        if (nonpressedUrl != null) {
            logger.finer("Loading Button Image nonpressed from "
                    + nonpressedUrl);
            nonpressedIcon = new ImageIcon(nonpressedUrl);
            // The button's size comes from the unpressed image, so the other state images are
            // expected to have the same dimensions.
            b.setSize(nonpressedIcon.getIconWidth(), nonpressedIcon
                    .getIconHeight());
        }

        if (pressedUrl != null) {
            logger.finer("Loading Button Image pressed from " + pressedUrl);
            pressedIcon = new ImageIcon(pressedUrl);
        }

        if (selectedUrl != null) {
            logger.finer("loading Button Image selected from " + selectedUrl);
            selectedIcon = new ImageIcon(selectedUrl);
            b.setSelectedIcon(selectedIcon);
        }

        if (disabledSelectedUrl != null) {
            logger.finer("loading Button Image disabled selected from "
                    + disabledSelectedUrl);
            disabledSelectedIcon = new ImageIcon(disabledSelectedUrl);
            b.setDisabledSelectedIcon(disabledSelectedIcon);
        }

        // Minimum, maximum and preferred sizes are all pinned to the current size, so a layout
        // cannot stretch or shrink the button. For example, a 40x20 image gives a fixed 40x20
        // button.
        b.setMinimumSize(b.getSize());
        b.setMaximumSize(b.getSize());
        b.setPreferredSize(b.getSize());

        // The normal and pressed icons are set on every install, even when their URLs were absent.
        // The selected icons are set only inside their null checks above.
        b.setIcon(nonpressedIcon);
        b.setPressedIcon(pressedIcon);

        b.setBorderPainted(false);
    }

    @Override
    protected final void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        // no focus indicator is painted
    }

    public final void setNonpressedUrl(URL nonpressedUrl) {
        this.nonpressedUrl = nonpressedUrl;
    }

    public final void setPressedUrl(URL pressedUrl) {
        this.pressedUrl = pressedUrl;
    }

    public final void setDisabledSelectedUrl(URL disabledSelectedUrl) {
        this.disabledSelectedUrl = disabledSelectedUrl;
    }

    public final void setSelectedUrl(URL selectedUrl) {
        this.selectedUrl = selectedUrl;
    }
}
