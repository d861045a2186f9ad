/*
 * Radio button that never takes focus, adds antialiasing hints to its painting when a system
 * preference asks for them, and appends a shortcut string to its tooltip. Every constructor ends
 * with init, so the same settings apply whichever form is used. The state and value hooks of
 * UMSwingComponent do nothing here, and the value string is always empty.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class UMJRadioButton extends JRadioButton implements
        UMSwingComponent {
    protected String shortcutString;

    public UMJRadioButton() {
        super();
        init();
    }

    /**
     * Called last by every constructor, after the superclass has set text, icon or action.
     */
    protected void init() {
        setFocusable(false);
        setIconTextGap(5);
    }

    public UMJRadioButton(Icon icon) {
        super(icon);
        init();
    }

    public UMJRadioButton(Action a) {
        super(a);
        init();
    }

    public UMJRadioButton(String text) {
        super(text);
        init();
    }

    public UMJRadioButton(String text, Icon icon) {
        super(text, icon);
        init();
    }

    public UMJRadioButton(Icon icon, boolean selected) {
        super(icon, selected);
        init();
    }

    public UMJRadioButton(String text, boolean selected) {
        super(text, selected);
        init();
    }

    public UMJRadioButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        init();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        if (SystemPreferences.getInstance().isAntialiased()) {
            // The hints are added before the superclass paints, so the text and the icon are both
            // drawn with them.
            g2d.addRenderingHints(UMUIManager.getInstance().renderingHints);
        }
        super.paintComponent(g2d);
    }

    @Override
    public String getShortcutString() {
        return shortcutString;
    }

    public void setShortcutString(String shortcutString) {
        this.shortcutString = shortcutString;
    }

    @Override
    public String getToolTipText() {
        // If there is no shortcut or no base tooltip, the base text is returned unchanged;
        // otherwise "Save" with shortcut "Ctrl+S" gives "Save(Ctrl+S)".
        if (shortcutString == null || super.getToolTipText() == null) {
            return super.getToolTipText();
        }
        return super.getToolTipText() + "(" + shortcutString + ")";
    }

    @Override
    public void readState() {
    }

    @Override
    public void saveState() {
    }

    public void setTextWrapped(String s) {
        // The html wrapper makes Swing render the label as HTML, so long text can break across
        // lines; s is inserted as is, so any markup in it is interpreted.
        setText("<html><div style=\"width:100%;\">" + s + "</div></html>");
    }

    @Override
    public String getValueString() {
        return "";
    }

}
