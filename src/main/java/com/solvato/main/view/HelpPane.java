/*
 * Draws keyboard-shortcut labels on top of the components of the main panel, as a transparent
 * overlay. Painting walks the panel's component tree recursively, going into nested JPanels. For
 * each showing UMSwingComponent whose shortcut string is not null, it draws a bordered box with
 * that text, placed inside the component. Component positions are turned into panel-level
 * coordinates by adding the offsets of enclosing JPanels. The single instance is created lazily
 * and reads the main panel and the tooltip and brand colours once, in its constructor.
 */
package com.solvato.main.view;

import com.bley.javax.swing.Component_HC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A transparent pane that paints short-cut help texts over the
 * components of the main panel.
 * The help text strings are taken from
 * <i>getShortcutString</i> of the UMSwingComponent-interface.
 */
public class HelpPane extends JPanel {

    /**
     * Main panel whose component tree is painted over; fixed when the instance is built.
     */
    private JPanel panel;
    private Color ttForeground, ttBackground, ttBorderColor;

    // The singleton pattern
    public static HelpPane instance;

    /**
     * Synchronized lazy creation; the first call needs the main GUI instance to exist, because the
     * constructor asks it for its panel.
     */
    public synchronized static HelpPane getInstance() {
        if (instance == null) {
            instance = new HelpPane();
        }
        return instance;
    }

    private HelpPane() {
        this.panel = SolvaTo_GUI.getInstance().getSolvaToPanel();
        this.setEnabled(false);
        // Non-opaque, so only the drawn labels cover the components underneath.
        this.setOpaque(false);
        this.ttForeground = (Color) UIManager.get("ToolTip.foreground");
        this.ttBackground = (Color) UIManager.get("ToolTip.background");
        this.ttBorderColor = UMUIManager.brandColor;
    }

    private void paintHelp(Component[] comps, Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The bold 10pt font is set on g before recursing, so the bounds measured with font match
        // the text that drawString renders.
        Font font = g.getFont().deriveFont(Font.BOLD, 10f);
        g.setFont(font);

        for (Component c : comps) {
            // JPanels are not labelled themselves; only their children are visited. Other
            // containers that are not UMSwingComponents are skipped together with their children.
            if (c instanceof JPanel) {
                paintHelp(((JPanel) c).getComponents(), g);
            } else if (c instanceof UMSwingComponent) {
                if (c.isShowing()) {
                    String tt = ((UMSwingComponent) c).getShortcutString();
                    if (tt != null) {
                        Point cLoc = c.getLocation();
                        // convert relative location to absolute location
                        cLoc = convertRelativeToAbsolute(cLoc, c);
                        Rectangle2D ttBounds = font.getStringBounds(tt, g2d.getFontRenderContext());
                        // The helper returns an offset inside the component from the component
                        // size and the text size; adding the absolute location below gives the
                        // drawing position.
                        Point p = Component_HC.getRelativeCenterPoint(c.getWidth(), c.getHeight(), (int) ttBounds.getWidth(), (int) ttBounds.getHeight());
                        p.x = cLoc.x + p.x;
                        p.y = cLoc.y + p.y;
                        g.setColor(ttBackground);
                        // The box is 2 px wider and taller than the text and is drawn 1 px left of
                        // and 1 px below the text position.
                        g.fillRect(p.x - 1, p.y + 1, (int) ttBounds.getWidth() + 2, (int) ttBounds.getHeight() + 2);
                        g.setColor(ttBorderColor);
                        g.drawRect(p.x - 1, p.y + 1, (int) ttBounds.getWidth() + 2, (int) ttBounds.getHeight() + 2);
                        g.setColor(ttForeground);
                        // drawString places the baseline at y, so shifting down by the text height
                        // puts the glyphs inside the box; the reverse translate restores g for the
                        // next component.
                        g.translate(0, (int) ttBounds.getHeight());
                        g.drawString(tt, p.x, p.y);
                        g.translate(0, -(int) ttBounds.getHeight());
                    }
                }
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintHelp(g);
    }


    public void paintHelp(Graphics g) {
        paintHelp(panel.getComponents(), g);
    }


    @Override
    public void setVisible(boolean aFlag) {
        if (aFlag && SystemPreferences.isRefreshShortcuts()) refreshShortcuts();
        super.setVisible(aFlag);
    }

    public void refreshShortcuts() {
        // Paints straight onto the pane's current Graphics, outside the normal repaint cycle.
        paintHelp(this.getGraphics());
    }

    // ----------------------------------------------
    // HELPER-Methods
    // ----------------------------------------------
    private Point convertRelativeToAbsolute(Point p, Component component) {
        // Works on a copy so the caller's Point is left unchanged.
        Point pa = new Point(p.x, p.y);
        Container ct;
        // Climbs to the root and adds only JPanel ancestors. Example: a button at (5,5) in a
        // JPanel at (10,20) gives (15,25), plus the offsets of any JPanels higher up.
        while ((ct = component.getParent()) != null) {
            if (ct instanceof JPanel) {
                pa.x = pa.x + ct.getX();
                pa.y = pa.y + ct.getY();
            }
            component = ct;
        }
        return pa;
    }

}
