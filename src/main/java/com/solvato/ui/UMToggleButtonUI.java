/*
 * Sets up a toggle button to be drawn entirely from image icons. installDefaults loads an
 * ImageIcon for each configured URL through SkinningCacheManager and assigns them to the button's
 * normal, pressed, selected, rollover, rollover-selected, disabled and disabled-selected slots. It
 * then fixes every size of the button to the normal icon's size and turns off the default fill,
 * border and margin. The setters only record URLs, so they must be called before installDefaults
 * runs. Painting is left to BasicToggleButtonUI, with focus painting suppressed.
 */
package com.solvato.ui;

import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * User Interface for toggle buttons painted with images.
 *
 */
public class UMToggleButtonUI extends BasicToggleButtonUI {

    static protected Rectangle viewRect = new Rectangle();
    static protected Rectangle textRect = new Rectangle();
    static protected Rectangle iconRect = new Rectangle();
    /**
     * Static and shared with subclasses; UMStretchableButtonUI logs its image loading through it.
     */
    static protected final Logger logger = Logger.getLogger(UMToggleButtonUI.class.getName());
    /**
     * Loaded as the rollover icon of a selected button.
     */
    private URL selectedFocusPath;
    protected URL normalPath;
    protected URL pressedPath;
    protected URL pressedOnPath; //the selected path
    /**
     * Loaded as the rollover icon; whether it is set also decides whether rollover is enabled.
     */
    protected URL overPath;
    private ImageIcon selectedFocusIcon;
    private ImageIcon normalIcon;
    private ImageIcon pressedIcon;
    private ImageIcon pressedOnIcon;
    private ImageIcon overIcon;
    /**
     * Loaded as the icon for a disabled button that is selected.
     */
    protected URL disabledSelectedPath;
    protected URL disabledPath;
    private ImageIcon disabledSelectedIcon;
    private ImageIcon disabledIcon;

    public UMToggleButtonUI() {
    }

    public final void setDisabledPath(URL buttonImageDisabledPath) {
        disabledPath = buttonImageDisabledPath;
    }

    public final void setDisabledSelectedPath(URL buttonImageDisabledSelectedPath) {
        disabledSelectedPath = buttonImageDisabledSelectedPath;
    }

    public void setNormalPath(URL buttonImageNormalPath) {
        normalPath = buttonImageNormalPath;
    }

    public final void setOverPath(URL buttonImageOverPath) {
        overPath = buttonImageOverPath;
    }

    public void setPressedPath(URL buttonImagePressedPath) {
        pressedPath = buttonImagePressedPath;
    }

    public final void setSelectedFocusPath(URL buttonImageSelectedFocusPath) {
        selectedFocusPath = buttonImageSelectedFocusPath;

    }

    public void setPressedOnPath(URL buttonImagePressedOnPath) {
        pressedOnPath = buttonImagePressedOnPath;
    }

    /**
     * Each path is loaded even when null; the button's slot then holds whatever loadImageIcon
     * returns for it.
     */
    @Override
    public void installDefaults(AbstractButton b) {
        normalIcon = SkinningCacheManager.loadImageIcon(normalPath);
        pressedIcon = SkinningCacheManager.loadImageIcon(pressedPath);
        pressedOnIcon = SkinningCacheManager.loadImageIcon(pressedOnPath);
        disabledSelectedIcon = SkinningCacheManager.loadImageIcon(disabledSelectedPath);
        disabledIcon = SkinningCacheManager.loadImageIcon(disabledPath);
        overIcon = SkinningCacheManager.loadImageIcon(overPath);
        selectedFocusIcon = SkinningCacheManager.loadImageIcon(selectedFocusPath);

        b.setIcon(normalIcon);
        b.setPressedIcon(pressedIcon);
        b.setSelectedIcon(pressedOnIcon);
        b.setRolloverIcon(overIcon);
        b.setRolloverSelectedIcon(selectedFocusIcon);
        b.setDisabledIcon(disabledIcon);
        b.setDisabledSelectedIcon(disabledSelectedIcon);

        // Without a normal icon the button is fixed at 0x0. Example: a 48x24 normal icon sets the
        // size, minimum, maximum and preferred size all to 48x24, so layouts cannot stretch the
        // button.
        Dimension size;
        if (normalIcon != null) {
            size = new Dimension(normalIcon.getIconWidth(), normalIcon.getIconHeight());
        } else {
            size = new Dimension(0, 0);
        }
        b.setSize(size);
        b.setMinimumSize(size);
        b.setMaximumSize(size);
        b.setPreferredSize(size);

        // Rollover is enabled exactly when a rollover icon ended up on the button.
        if (b.getRolloverIcon() == null) {
            b.setRolloverEnabled(false);
        } else {
            b.setRolloverEnabled(true);
        }
        b.setContentAreaFilled(false);
        b.setOpaque(false);
        b.setBorderPainted(false);
        // A zero margin leaves no space between the button's edges and its icon.
        b.setMargin(new Insets(0, 0, 0, 0));


    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
    }

    /**
     * Empty, so no focus indicator is drawn.
     */
    @Override
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
    }
}
