/*
 * A Metal toggle button that reloads its state icons through ImageLoader whenever the painted size
 * changes, so the icons follow the button's size. Paths are set through the setters. update paints
 * normally, then compares the size with lastSize and calls reloadIcons, which assigns all five
 * state icons and applies the reference location. installDefaults loads no icons, so they first
 * appear after an update that sees a size different from 0x0.
 */
package com.solvato.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class UMToggleButtonDynamicSizeSVGUI extends MetalToggleButtonUI {
    private Logger logger;
    private URL normalPath;
    private URL pressedPath;
    private URL disabledSelectedPath;
    private URL selectedPath;
    private URL focusPath;
    private ImageIcon normalIcon;
    private ImageIcon pressedIcon;
    private ImageIcon disabledSelectedIcon;
    private ImageIcon selectedIcon;
    private ImageIcon focusIcon;
    private AbstractButton button;
    /**
     * Starts at 0x0, so the first update on a non-empty button triggers a load.
     */
    private Dimension lastSize = new Dimension(0, 0); //to monitor size changes
    /**
     * When set, it is passed to ImageLoader after every reload.
     */
    private Point referenceLocation;

    public Point getReferenceLocation() {
        return referenceLocation;
    }

    public void setReferenceLocation(final Point referenceLocation) {
        this.referenceLocation = referenceLocation;
    }

    public UMToggleButtonDynamicSizeSVGUI() {
        logger = Logger.getLogger(getClass().getName());
    }

    @Override
    public void installDefaults(final AbstractButton button) {
        // Stored before super runs, because reloadIcons later relies on this field.
        this.button = button;
        super.installDefaults(button);
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setBorderPainted(false);
    }

    @Override
    public void update(final Graphics graphics, final JComponent component) {
        // The superclass paints with the current icons first, so icons loaded during this call are
        // used only by later paints.
        super.update(graphics, component);
        final Dimension newDim = component.getSize();
        if (!newDim.equals(lastSize)) {
            //reload the icons for the new size
            reloadIcons();
        }
        lastSize = newDim;
    }

    public void setNormalPath(final URL normalPath) {

        this.normalPath = normalPath;
    }

    public void setPressedPath(final URL pressedPath) {
        this.pressedPath = pressedPath;
    }

    public void setDisabledSelectedPath(final URL disabledSelectedPath) {
        this.disabledSelectedPath = disabledSelectedPath;
    }

    public void setSelectedPath(final URL selectedPath) {
        this.selectedPath = selectedPath;
    }

    public void setFocusPath(final URL focusPath) {
        this.focusPath = focusPath;
    }

    public void reloadIcons() {
        logger.finer("Loading button Images...");
        // A null normal or pressed path keeps whichever icon was loaded before. The selected,
        // disabled-selected and rollover icons are cleared on the button when their path is null.
        if (normalPath != null) {
            logger.finer("Loading Button Image nonpressed from " + normalPath);
            normalIcon = ImageLoader.loadIcon(button, normalPath);
        }

        if (pressedPath != null) {
            logger.finer("Loading Button Image pressed from " + pressedPath);
            pressedIcon = ImageLoader.loadIcon(button, pressedPath);
        }

        if (selectedPath != null) {
            logger.finer("loading Button Image selected from " + selectedPath);
            selectedIcon = ImageLoader.loadIcon(button, selectedPath);
            button.setSelectedIcon(selectedIcon);
        } else {
            button.setSelectedIcon(null);
        }

        if (disabledSelectedPath != null) {
            logger.finer("loading Button Image disabled selected from " + disabledSelectedPath);
            disabledSelectedIcon = ImageLoader.loadIcon(button, disabledSelectedPath);
            button.setDisabledSelectedIcon(disabledSelectedIcon);
        } else {
            button.setDisabledSelectedIcon(null);
        }

        if (focusPath != null) {
            logger.finer("loading Button Image focus from " + focusPath);
            focusIcon = ImageLoader.loadIcon(button, focusPath);
            button.setRolloverIcon(focusIcon);
        } else {
            button.setRolloverIcon(null);
        }

        // Applied last, so it also clears the button icon when no normal icon was ever loaded.
        button.setIcon(normalIcon);
        button.setPressedIcon(pressedIcon);

        if (referenceLocation != null) {
            ImageLoader.applyReferenceLocation(button, referenceLocation);
        }
    }
}
