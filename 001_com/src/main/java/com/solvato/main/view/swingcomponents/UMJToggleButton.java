package com.solvato.main.view.swingcomponents;

import com.solvato.gui.util.SwingUtil;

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
 * The UMJToggleButton class is a two-state JToggleButton (on or off) that has specific UM functionality
 * The toggle button is a two-state BUTTON. Since COLOR can be attached to buttons, you need to be able to distinguish
 * between states
 * 
 */
public class UMJToggleButton extends JToggleButton {
    // COLOR -------------------------------------
    protected Color toggleButtonBGC_on = UIManager.getColor ("checkbox.bgc.on");
    /**
     * These are read from UIManager once per instance when it is constructed. A missing key gives
     * null, and later look-and-feel changes do not update them.
     */
    protected Color toggleButtonFGC_on = UIManager.getColor ("checkbox.fgc.on");
    protected Color toggleButtonFGC = UIManager.getColor ("checkbox.fgc");
    protected Color toggleButtonBGC = UIManager.getColor ("checkbox.bgc");
    protected Color toggleButtonFGC_focus = UIManager.getColor ("checkbox.fgc.focus");

    protected String componentparams;

    /**
     * setOpaque checks this flag so skinned buttons can stay transparent under the classic Windows
     * look.
     */
    private boolean skinnedButton = false;

    /**
     * Creates a two-state JToggleButton with no set text or icon.
     */
    public UMJToggleButton() {
        super();
    }

    /**
     * Creates a two-state JToggleButton whose properties are taken from the given Action.
     * 
     * @param action
     * */

    public UMJToggleButton(Action action) {
        super(action);
    }

    /**
     * Creates a two-state JToggleButton with the specified text.
     * 
     * @param text
     */

    public UMJToggleButton(String text) {
        super(text);
    }

    /**
     * Creates a two-state JToggleButton with the specified icon.
     * 
     * @param icon
     */

    public UMJToggleButton(Icon icon) {
        super(icon);
    }

    /**
     * Creates a ToggleButton with the specified text and Icon.
     * 
     * @param text
     * @param icon
     */

    public UMJToggleButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * Creates a two-state JToggleButton with the specified text and state.
     * 
     * @param text
     * @param selected
     */

    public UMJToggleButton(String text, boolean selected) {
        super(text, selected);
    }

    /**
     * Creates a two-state JToggleButton with the specified icon and selection state.
     * 
     * @param icon
     * @param selected
     */

    public UMJToggleButton(Icon icon, boolean selected) {
        super(icon, selected);
    }

    /**
     * Creates a two-state JToggleButton with the specified text, icon, and selection state.
     * 
     * @param text
     * @param icon
     * @param selected
     */

    public UMJToggleButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    public String getComponentparams() {
        return componentparams;
    }

    public void setComponentparams(String text) {
        componentparams = text;
    }

    // COLOR ---------------------

    public Color getToggleButtonBGC() {
        return toggleButtonBGC;
    }

    public void setToggleButtonBGC(Color toggleButtonBGC) {
        this.toggleButtonBGC = toggleButtonBGC;
    }

    public Color getToggleButtonBGC_on() {
        return toggleButtonBGC_on;
    }

    public void setToggleButtonBGC_on(Color toggleButtonBGC_on) {
        this.toggleButtonBGC_on = toggleButtonBGC_on;
    }

    public Color getToggleButtonFGC() {
        return toggleButtonFGC;
    }

    public void setToggleButtonFGC(Color toggleButtonFGC) {
        this.toggleButtonFGC = toggleButtonFGC;
    }

    public Color getToggleButtonFGC_focus() {
        return toggleButtonFGC_focus;
    }

    public void setToggleButtonFGC_focus(Color toggleButtonFGC_focus) {
        this.toggleButtonFGC_focus = toggleButtonFGC_focus;
    }

    public Color getToggleButtonFGC_on() {
        return toggleButtonFGC_on;
    }

    public void setToggleButtonFGC_on(Color toggleButtonFGC_on) {
        this.toggleButtonFGC_on = toggleButtonFGC_on;
    }

    // ------------------------------------------------------------------------------------------

    /**
     * If Preference Graphic Text = true, set the RenderingHints
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (UIManager.getBoolean("um.antialiased")) {
            g2d.addRenderingHints(UMUIManager_AC.renderingHints);
        }
        super.paintComponent(g2d);
    }

    /**
     * Paints the component without adding the antialiasing RenderingHints
     */
    protected void paintComponentOriginal(Graphics2D g2d) {
        // This bypasses the override above, so the optional antialiasing hints are not added.
        super.paintComponent(g2d);
    }

    // Whether this button is a 'skinned button' i.e. only presenting an image without shadows etc.
    public void setIsSkinnedButton() {
        // The flag is set even when there is no icon, but sizing only happens when an icon exists,
        // so the icon must be set before this call.
        skinnedButton = true;
        Icon icon = getIcon();
        if (icon == null) {
            return;
        }
        setContentAreaFilled(false);
        setBorderPainted(false);
        // Pins every size to the icon: a 32x24 icon gives a 32x24 button, and with zero margin the
        // layout cannot stretch it.
        Dimension d = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        setSize(d);
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
        setMargin(new Insets(0, 0, 0, 0));
    }

    /**
     * Sets whether this component is selected. (Provides an additional parameter allowing
     * the caller to specify whether the change should only be shown in the GUI, without
     * notifying the item listeners.)
     * 
     * @param selected <code>true</code> if this component should be selected, <code>false</code> otherwise
     * @param onlyInGUI if <code>true</code>, item listeners are not notified
     */
    public void setSelected(boolean selected, boolean onlyInGUI) {
        // The listeners are captured before removal so the same ones are re-added afterwards, in
        // their original order. Only item listeners are removed; change listeners are still
        // notified.
        ItemListener[] listeners = getItemListeners();
        if (onlyInGUI) {
            for (ItemListener listener : listeners) {
                removeItemListener(listener);
            }
        }
        setSelected(selected);

        if (onlyInGUI) {
            for (ItemListener listener : listeners)
                addItemListener(listener);
        }
    }

    /**
     * Toggles the selection of the button.
     * 
     * @return <code>true</code> if this component is selected, <code>false</code> otherwise
     */
    public boolean toggle() {
        // This goes through setSelected(boolean), so item listeners are notified. It returns the
        // new state.
        setSelected(!isSelected());
        return isSelected();
    }

    /**
     * Overwrite the setOpaque method to allow the background color of windows buttons
     */
    @Override
    public void setOpaque(boolean isOpaque) {
        // Under the classic Windows look, buttons stay opaque so their background color shows.
        // Skinned buttons are exempt.
        if (!isOpaque && SwingUtil.isClassicLookAndFeel() && SwingUtil.isWindowsButtonUI(this) && !skinnedButton) {
            isOpaque = true;
        }
        super.setOpaque(isOpaque);
    }

    /** simulates a mouse button down */
    public void simulateButtonDown() {
        // The event goes straight to this button's mouse listeners, not through the event queue,
        // at (1,1) with click count 1. Pair every call with simulateButtonUp.
        this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));

    }

    /** simulates a mouse button up */
    public void simulateButtonUp() {
        this.processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                InputEvent.BUTTON1_MASK, 1, 1, 1, false, MouseEvent.BUTTON1));

    }

}
