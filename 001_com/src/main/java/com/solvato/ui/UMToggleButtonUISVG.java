/*
 * A Metal toggle button that loads sized icons through ImageLoader in installDefaults and locks
 * the button to the normal icon's size. reloadIcons re-reads only the normal, pressed and selected
 * icons, as SVG. All paths must be set before installDefaults, and reloadIcons needs the button
 * stored by it.
 */
package com.solvato.ui;

import java.awt.Point;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class UMToggleButtonUISVG extends MetalToggleButtonUI {

    public Point getReferenceLocation() {
        return referenceLocation;
    }

    public void setReferenceLocation(final Point referenceLocation) {
        this.referenceLocation = referenceLocation;
    }

    private Logger logger = Logger.getLogger(getClass().getName());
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
    private Point referenceLocation;

    @Override
    public void installDefaults(final AbstractButton button) {
        // Stored before super runs, because reloadIcons later uses this field.
        this.button = button;
        super.installDefaults(button);
        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);

        logger.finer("Loading Images...");
        if (normalPath != null) {
            logger.finer("Loading Button Image nonpressed from " + normalPath);
            normalIcon = ImageLoader.loadSizedIcon(button, normalPath);
            // The button is sized from the normal icon. With no normal path the size is left as it
            // was, and the locks below fix that size instead.
            button.setSize(normalIcon.getIconWidth(), normalIcon.getIconHeight());
        }
        if (pressedPath != null) {
            logger.finer("Loading Button Image pressed from " + pressedPath);
            pressedIcon = ImageLoader.loadSizedIcon(button, pressedPath);
        }

        // The selected, disabled-selected and rollover icons are set when a path exists and
        // cleared to null otherwise.
        if (selectedPath != null) {
            logger.finer("loading Button Image selected from " + selectedPath);
            selectedIcon = ImageLoader.loadSizedIcon(button, selectedPath);
            button.setSelectedIcon(selectedIcon);
        } else {
            button.setSelectedIcon(null);
        }

        if (disabledSelectedPath != null) {
            logger.finer("loading Button Image disabled selected from " + disabledSelectedPath);
            disabledSelectedIcon = ImageLoader.loadSizedIcon(button, disabledSelectedPath);
            button.setDisabledSelectedIcon(disabledSelectedIcon);
        } else {
            button.setDisabledSelectedIcon(null);
        }

        if (focusPath != null) {
            logger.finer("loading Button Image focus from " + focusPath);
            focusIcon = ImageLoader.loadSizedIcon(button, focusPath);
            button.setRolloverIcon(focusIcon);
        } else {
            button.setRolloverIcon(null);
        }
        // Minimum, maximum and preferred sizes are locked to the current size, so layouts cannot
        // resize the button.
        button.setMinimumSize(button.getSize());
        button.setMaximumSize(button.getSize());
        button.setPreferredSize(button.getSize());

        button.setIcon(normalIcon);
        button.setPressedIcon(pressedIcon);

        button.setBorderPainted(false);

        // Applied after the icons and sizes are in place.
        if (referenceLocation != null) {
            ImageLoader.applyReferenceLocation(button, referenceLocation);
        }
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

    /**
     * Only paths that ImageLoader.isLoadable accepts are reloaded, through loadSvgIcon instead of
     * loadSizedIcon. The disabled-selected and rollover icons and the size locks stay as
     * installDefaults left them.
     */
    public void reloadIcons() {
        if (ImageLoader.isLoadable(pressedPath)) {
            pressedIcon = ImageLoader.loadSvgIcon(button, pressedPath);
            button.setPressedIcon(pressedIcon);
        }
        if (ImageLoader.isLoadable(normalPath)) {
            normalIcon = ImageLoader.loadSvgIcon(button, normalPath);
            button.setIcon(normalIcon);
        }
        if (ImageLoader.isLoadable(selectedPath)) {
            selectedIcon = ImageLoader.loadSvgIcon(button, selectedPath);
            button.setSelectedIcon(selectedIcon);
        }
    }

}
