package com.solvato.main.view.swingcomponents;

import com.solvato.gui.fonts.SwingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * Toggle button whose skin colours are read from UIManager when it is built. Later theme changes
 * do not update them.
 */
public class UMJToggleButton extends JToggleButton {

    protected Color toggleButtonBGC_on = UIManager.getColor("checkbox.bgc.on");
    protected Color toggleButtonFGC_on = UIManager.getColor("checkbox.fgc.on");
    protected Color toggleButtonFGC = UIManager.getColor("checkbox.fgc");
    protected Color toggleButtonBGC = UIManager.getColor("checkbox.bgc");
    protected Color toggleButtonFGC_focus = UIManager.getColor("checkbox.fgc.focus");
    protected String componentparams;
    private boolean skinnedButton = false;

    public UMJToggleButton() {
    }

    public UMJToggleButton(Action a) {
        super(a);
    }

    public UMJToggleButton(String text) {
        super(text);
    }

    public UMJToggleButton(Icon icon) {
        super(icon);
    }

    public UMJToggleButton(String text, Icon icon) {
        super(text, icon);
    }

    public UMJToggleButton(String text, boolean selected) {
        super(text, selected);
    }

    public UMJToggleButton(Icon icon, boolean selected) {
        super(icon, selected);
    }

    public UMJToggleButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    public String getComponentparams() {
        return componentparams;
    }

    public void setComponentparams(String componentparams) {
        this.componentparams = componentparams;
    }

    /**
     * Returns the toggleButtonBGC.
     * @return Color
     */
    public Color getToggleButtonBGC() {
        return toggleButtonBGC;
    }

    /**
     * Sets the toggleButtonBGC.
     * @param toggleButtonBGC The toggleButtonBGC to set
     */
    public void setToggleButtonBGC(Color toggleButtonBGC) {
        this.toggleButtonBGC = toggleButtonBGC;
    }

    /**
     * Returns the toggleButtonBGC_on.
     * @return Color
     */
    public Color getToggleButtonBGC_on() {
        return toggleButtonBGC_on;
    }

    /**
     * Sets the toggleButtonBGC_on.
     * @param toggleButtonBGC_on The toggleButtonBGC_on to set
     */
    public void setToggleButtonBGC_on(Color toggleButtonBGC_on) {
        this.toggleButtonBGC_on = toggleButtonBGC_on;
    }

    /**
     * Returns the toggleButtonFGC.
     * @return Color
     */
    public Color getToggleButtonFGC() {
        return toggleButtonFGC;
    }

    /**
     * Sets the toggleButtonFGC.
     * @param toggleButtonFGC The toggleButtonFGC to set
     */
    public void setToggleButtonFGC(Color toggleButtonFGC) {
        this.toggleButtonFGC = toggleButtonFGC;
    }

    /**
     * Returns the toggleButtonFGC_focus.
     * @return Color
     */
    public Color getToggleButtonFGC_focus() {
        return toggleButtonFGC_focus;
    }

    /**
     * Sets the toggleButtonFGC_focus.
     * @param toggleButtonFGC_focus The toggleButtonFGC_focus to set
     */
    public void setToggleButtonFGC_focus(Color toggleButtonFGC_focus) {
        this.toggleButtonFGC_focus = toggleButtonFGC_focus;
    }

    /**
     * Returns the toggleButtonFGC_on.
     * @return Color
     */
    public Color getToggleButtonFGC_on() {
        return toggleButtonFGC_on;
    }

    /**
     * Sets the toggleButtonFGC_on.
     * @param toggleButtonFGC_on The toggleButtonFGC_on to set
     */
    public void setToggleButtonFGC_on(Color toggleButtonFGC_on) {
        this.toggleButtonFGC_on = toggleButtonFGC_on;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // UIManager.getBoolean gives false for a missing key, so the hints are added only when the
        // key is set to true.
        if (UIManager.getBoolean("um.antialiased")) {
            g2d.addRenderingHints(UMUIManager_AC.renderingHints);
        }
        super.paintComponent(g2d);
    }

    public void paintComponentOriginal(Graphics2D g2d) {
        super.paintComponent(g2d);
    }

    public void setIsSkinnedButton() {
        // The flag is set even when the icon is missing or has no size. Sizing is then skipped,
        // but setOpaque still stops forcing opacity.
        skinnedButton = true;
        Icon icon = getIcon();
        if (icon == null) {
            return;
        }
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        setContentAreaFilled(false);
        setBorderPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        // All four sizes match the icon. For example, a 24x24 icon gives a fixed 24x24 button.
        Dimension dimension = new Dimension(w, h);
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setMaximumSize(dimension);
        setSize(dimension);
    }

    public void setSelected(boolean selected, boolean onlyInGUI) {
        // Only item listeners are detached, and they are re-added in their original order. Change
        // listeners on the button are still told about the new state.
        ItemListener[] savedListeners = this.getItemListeners();
        // --- remove listeners in case of onlyInGUI=true
        if (onlyInGUI == true) {
            for (ItemListener l : savedListeners) {
                this.removeItemListener(l);
            }
        }
        // --- set Selected state
        this.setSelected(selected);
        // --- restore listeners in case of onlyInGUI==true
        if (onlyInGUI == true) {
            for (ItemListener l : savedListeners) {
                this.addItemListener(l);
            }
        }
    }

    public boolean toggle() {
        // This returns the state after the flip.
        this.setSelected(!isSelected());
        return isSelected();
    }

    @Override
    public void setOpaque(boolean opaque) {
        // On the Windows classic theme, a request for transparency on a Windows-styled, unskinned
        // button is turned into opaque.
        if (
                !opaque
                && SwingUtils.isWindowsClassicTheme()
                && SwingUtils.isWindowsStyledButton(this)
                && skinnedButton == false
                ) {
            opaque = true;
        }
        super.setOpaque(opaque);
    }

    public void simulateButtonDown() {
        // A synthetic left-button press at (1,1) with one click is handed straight to
        // processMouseEvent, not the event queue. Follow it with simulateButtonUp so the button's
        // mouse listeners see a full press and release.
        processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
    }

    public void simulateButtonUp() {
        processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED,
        System.currentTimeMillis(), InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));
    }
}
// end of class
