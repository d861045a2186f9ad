/*
 * The base toggle button UI: it maps URL paths to the button's state icons, loading each one
 * through SkinningCacheManager in installDefaults. Paths must be set before installation.
 * Afterwards the button is fixed at the normal icon's size, has zero margin and no content fill or
 * border, and rollover is enabled only if a rollover icon exists. Subclasses reuse the path fields
 * and the logger. Painting is BasicToggleButtonUI's, except that focus is never drawn.
 */
package com.solvato.ui;

import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class UMToggleButtonUI extends BasicToggleButtonUI {
    protected static Rectangle viewRect = new Rectangle();
    protected static Rectangle textRect = new Rectangle();
    protected static Rectangle iconRect = new Rectangle();
    /**
     * Named after the runtime class, so subclasses log under their own names.
     */
    protected Logger logger = Logger.getLogger(getClass().getName());


    protected URL selectedFocusPath;
    protected URL normalPath;
    protected URL pressedPath;
    protected URL nonPressedOnPath;
    protected URL pressedOnPath;
    protected URL rolloverPath;
    protected ImageIcon rolloverSelectedIcon;

    protected ImageIcon normalIcon;
    protected ImageIcon pressedIcon;
    protected ImageIcon focusIcon;
    protected ImageIcon selectedIcon;
    protected ImageIcon rolloverIcon;
    protected URL disabledSelectedPath;
    protected URL disabledPath;
    protected ImageIcon disabledSelectedIcon;
    protected ImageIcon disabledIcon;

    public URL getDisabledPath() {
        return disabledPath;
    }

    public void setDisabledPath(final URL disabledPath) {
        this.disabledPath = disabledPath;
    }

    public URL getDisabledSelectedPath() {
        return disabledSelectedPath;
    }

    public void setDisabledSelectedPath(final URL disabledSelectedPath) {
        this.disabledSelectedPath = disabledSelectedPath;
    }

    public ImageIcon getNormalIcon() {
        return normalIcon;
    }

    public URL getNonPressedOnPath() {
        return nonPressedOnPath;
    }

    public void setNonPressedOnPath(final URL nonPressedOnPath) {
        this.nonPressedOnPath = nonPressedOnPath;
    }

    public URL getNormalPath() {
        return normalPath;
    }

    public void setNormalPath(final URL pathName) {
        this.normalPath = pathName;
    }

    public URL getRolloverPath() {
        return rolloverPath;
    }

    public void setRolloverPath(final URL rolloverPath) {
        this.rolloverPath = rolloverPath;
    }

    public URL getPressedPath() {
        return pressedPath;
    }

    public void setPressedPath(final URL selectedPath) {
        this.pressedPath = selectedPath;
    }

    public URL getSelectedFocusPath() {
        return selectedFocusPath;
    }

    public void setSelectedFocusPath(final URL selectedFocusPath) {
        this.selectedFocusPath = selectedFocusPath;
    }

    public URL getPressedOnPath() {
        return pressedOnPath;
    }

    public void setPressedOnPath(final URL pressedOnPath) {
        this.pressedOnPath = pressedOnPath;
    }

    @Override
    public void installDefaults(final AbstractButton button) {
        // pressedOnPath supplies the selected icon and selectedFocusPath the rollover-selected
        // one. nonPressedOnPath is not loaded here.
        normalIcon = SkinningCacheManager.loadImageIcon(normalPath);
        pressedIcon = SkinningCacheManager.loadImageIcon(pressedPath);
        selectedIcon = SkinningCacheManager.loadImageIcon(pressedOnPath);
        disabledSelectedIcon = SkinningCacheManager.loadImageIcon(disabledSelectedPath);
        disabledIcon = SkinningCacheManager.loadImageIcon(disabledPath);
        rolloverIcon = SkinningCacheManager.loadImageIcon(rolloverPath);
        rolloverSelectedIcon = SkinningCacheManager.loadImageIcon(selectedFocusPath);


        button.setIcon(normalIcon);
        button.setPressedIcon(pressedIcon);
        button.setSelectedIcon(selectedIcon);
        button.setRolloverIcon(rolloverIcon);
        button.setRolloverSelectedIcon(rolloverSelectedIcon);
        button.setDisabledIcon(disabledIcon);
        button.setDisabledSelectedIcon(disabledSelectedIcon);


        // Minimum, maximum and preferred sizes all equal the normal icon's size, so layouts cannot
        // stretch the button. A 48x24 icon gives a fixed 48x24 button.
        if (normalIcon != null) {
            button.setSize(normalIcon.getIconWidth(), normalIcon.getIconHeight());
            button.setMinimumSize(button.getSize());
            button.setMaximumSize(button.getSize());
            button.setPreferredSize(button.getSize());
        }

        // Rollover follows whether a rollover icon actually got onto the button.
        if (button.getRolloverIcon() == null) {
            button.setRolloverEnabled(false);
        } else {
            button.setRolloverEnabled(true);
        }

        button.setContentAreaFilled(false);
        button.setOpaque(false);
        button.setBorderPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
    }

    @Override
    public void paint(final Graphics graphics, final JComponent component) {
        super.paint(graphics, component);

    }

    @Override
    protected void paintFocus(final Graphics graphics, final AbstractButton button, final Rectangle viewRect, final Rectangle textRect, final Rectangle iconRect) {

    }
}
