/*
 * Task pane UI for the side bar: installDefaults gives each JXTaskPane a transparent body, a bold
 * 11.5-point font and a MetalPaneBorder that draws the whole title strip. When painting,
 * paintBorder draws two top rule lines, lets the border's paintTitleBackground draw the arrow
 * chevron, adds a dashed focus rectangle when the pane has focus, then paints the title through
 * one reused JLabel placed inside the strip. The height from getTitleHeight feeds both the
 * border's top inset and every position in paintBorder, so title, chevron and content stay
 * aligned.
 */
package com.solvato.main.view.skinning;

import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.widgets.ui.ArrowIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;

public class SideBarTaskPaneUI extends BasicTaskPaneUI {

    class MetalPaneBorder extends PaneBorder
    {
        /**
         * Antialiasing is on only while the chevron is drawn and is set back to off afterwards, so
         * the title and focus painting that follow in paintBorder are not antialiased.
         */
        @Override
        protected void paintTitleBackground(JXTaskPane group, Graphics g, int x, int y,
                int w, int h) {

            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(getPaintColor(group));

            paintHighlight(group, g, x, y, w, h,
                           g.getColor(), g.getColor());
            paintChevron(group, g, x, y, w, h);
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        /**
         * Returning true makes getPaintColor switch to the hover colour while the pointer is over
         * the pane.
         */
        @Override
        protected boolean usesMouseOverColor() {
             return true;
        }
    }

    /**
     * The border owns the title area: its top inset reserves getTitleHeight pixels and paintBorder
     * draws everything inside that strip.
     */
    protected class PaneBorder implements Border, UIResource
    {
        protected Color background;
        protected Color defaultForeground;
        protected Color highlightColor;
        protected Color shadowColor;
        protected Color hoverForeground;
        protected Icon collapsedIcon = null;
        protected Icon expandedIcon = null;
        protected JLabel titleLabel;

        /**
         * Colours are read from UIManager once, so the arrow icons keep the default title colour
         * even when the title text changes to the hover colour.
         */
        public PaneBorder()
        {
            defaultForeground = UIManager.getColor("TaskPane.titleForeground");
            hoverForeground = UIManager.getColor("TaskPane.titleOverForeground");
            collapsedIcon = new ArrowIcon(1, new Dimension(6, 8), defaultForeground);
            expandedIcon = new ArrowIcon(2, new Dimension(8, 7), defaultForeground);
            titleLabel = new UMJLabel();
            titleLabel.setOpaque(false);
            titleLabel.setIconTextGap(8);
        }
        public Insets getBorderInsets(Component c)
        {
            return new Insets(getTitleHeight(c), 0, 0, 0);
        }
        public boolean isBorderOpaque()
        {
            return true;
        }
        /**
         * Width is the label's preferred width for the current title, icon and font; height is
         * forced to the strip height instead of the label's own.
         */
        public Dimension computeTitleSize(JXTaskPane group)
        {
            updateTitle(group);
            Dimension dim = titleLabel.getPreferredSize();
            dim.height = getTitleHeight(group);
            return dim;
        }

        /**
         * Two one-pixel rules are drawn across the full width at y 0 and y 1.
         */
        protected void paintTopLines(JXTaskPane group, Graphics g) {
            ((Graphics2D)g).setColor(UMUIManager.sideBarTopLineColor);
            ((Graphics2D)g).drawLine(0, 0, group.getWidth(), 0);
            ((Graphics2D)g).setColor(UMUIManager.sideBarSecondLineColor);
            ((Graphics2D)g).drawLine(0, 1, group.getWidth(), 1);
        }

        /**
         * An expanded pane always shows its title in the hover colour; only a collapsed pane uses
         * fc, which itself depends on the hover state.
         */
        protected void paintTitle(JXTaskPane group, Graphics g, Color fc,
                                  int x, int y, int w, int h)
        {
            updateTitle(group);

            if(!group.isCollapsed()) {
                titleLabel.setForeground(hoverForeground);
            } else {
                titleLabel.setForeground(fc);
            }
            if(group.getFont() != null && !(group.getFont() instanceof FontUIResource)) {
                titleLabel.setFont(group.getFont());
            }

            // Translating lets the shared label paint at its own origin; translating back leaves g
            // as it was for the caller.
            g.translate(x, y);
            titleLabel.setBounds(0, 0, w, h);
            titleLabel.paint(g);
            g.translate(-x, -y);

        }

        /**
         * The label is shared between sizing and painting, so it is refreshed from the pane before
         * each use.
         */
        protected void updateTitle(JXTaskPane group)
        {
            titleLabel.applyComponentOrientation(group.getComponentOrientation());
            titleLabel.setFont(group.getFont());
            titleLabel.setText(group.getTitle());

            // Using EmptyIcon when the pane has none keeps the label's icon non-null, so the
            // 8-pixel icon-text gap is still applied.
            titleLabel.setIcon(group.getIcon() == null ? new EmptyIcon() : group.getIcon());

        }


        protected void paintTitleBackground(JXTaskPane group, Graphics graphics, int x, int y, int width, int height)
        {
        }

        protected void paintHighlight(JXTaskPane group, Graphics graphics, int x, int y, int width, int height, Color topColor, Color bottomColor)
        {
            if(mouseOver) {
            }
        }
        protected void paintExtra(JXTaskPane group, Graphics g, int x, int y,
                int w, int h)
        {
        }

        /**
         * The chevron is drawn at the given x, but its y is computed here from the strip height
         * and the y argument is not used.
         */
        protected void paintChevron(JXTaskPane group, Graphics g, int x, int y, int w, int h)
        {
            Icon chevron = null;
            int vm = 0;
            if(group.isCollapsed())
            {
                chevron = collapsedIcon;
            } else
            {
                chevron = expandedIcon;
                // The expanded arrow is drawn one pixel further left than the collapsed one.
                x--;
            }
            // Centres the icon in the strip and then moves it 5 pixels down; for a 24-pixel strip
            // and an 8-pixel-high icon, vm is (24 - 8) / 2 + 5 = 13.
            vm = (getTitleHeight(group) - chevron.getIconHeight()) / 2;
            vm += 5;
            chevron.paintIcon(group, g, x, vm);
        }
        protected void paintDashedFocus(Graphics g, Color fc, int x, int y, int w, int h) {
            g.setColor(fc);
            BasicGraphicsUtils.drawDashedRect(g, x, y, w, h);
        }

        protected boolean usesMouseOverColor() {
            return false;
        }

        protected Color getPaintColor(JXTaskPane group) {
            Color fc;
            if(usesMouseOverColor()) {
                if(mouseOver) {
                    fc = hoverForeground;
                } else {
                    fc = group.getForeground() != null && !(group.getForeground() instanceof ColorUIResource) ? group.getForeground() : defaultForeground;
                }
            } else {
                fc = group.getForeground() != null && !(group.getForeground() instanceof ColorUIResource) ? group.getForeground() : defaultForeground;
            }
            return fc;
        }



        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            JXTaskPane group = (JXTaskPane)c;
            int controlWidth = SideBarTaskPaneUI.this.getTitleHeight(group) - 2 * SideBarTaskPaneUI.this.getRoundHeight();
            int xm = 10;
            int ym = SideBarTaskPaneUI.this.getTitleHeight(group) / 2 - 2;
            int tx = xm + 3;
            int ty = 0 + 4;
            // For a 200-pixel-wide pane with a 24-pixel strip, the title box is tx 13, ty 4, tw
            // 200 - 24 - 3 = 173, th 24, and the chevron area starts at xm 10, ym 24 / 2 - 2 = 10.
            int tw = group.getWidth() - SideBarTaskPaneUI.this.getTitleHeight(group) - 3;
            int th = SideBarTaskPaneUI.this.getTitleHeight(group);
            // In right-to-left layout both boxes are mirrored from the right edge; with the
            // numbers above, tx becomes 200 - 13 - 173 = 14.
            if(!group.getComponentOrientation().isLeftToRight())
            {
                xm = group.getWidth() - xm - controlWidth;
                tx = group.getWidth() - tx - tw;
            }

            // Order matters: the rules and chevron go first, the focus rectangle next, and the
            // title label last, so the label is drawn over the others.
            paintTopLines(group, g);
            paintTitleBackground(group, g, xm, ym, controlWidth, controlWidth);
            Color fc = getPaintColor(group);
            if(group.hasFocus())
            {
                paintDashedFocus(g, fc, 3, 3, w - 6, getTitleHeight(group) - 6);
            }
            paintTitle(group, g, fc, tx, ty, tw, th);
        }

    }

    /**
     * The strip is at least titleHeight, grows to the line height of a font set directly on the
     * pane, and to the icon height plus 8, so a 20-pixel icon gives 28. Each call on a JXTaskPane
     * also marks that pane non-opaque.
     */
    protected int getTitleHeight(java.awt.Component component) {
        if(component instanceof JXTaskPane) {
            JXTaskPane taskPane = (JXTaskPane)component;
            Font f = taskPane.getFont();
            int result = titleHeight;
            if(f != null && !(f instanceof FontUIResource))
                result = Math.max(result, taskPane.getFontMetrics(f).getHeight());
            Icon i = taskPane.getIcon();
            if(i != null)
                result = Math.max(result, i.getIconHeight() + 8);
            ((JXTaskPane)component).setOpaque(false);
            return result;
        } else {
            return titleHeight;
        }
    }

    protected void installDefaults()
    {
        // Set before createPaneBorder, because the border's insets and layout read titleHeight
        // through getTitleHeight.
        titleHeight = 24;
        LookAndFeel.installProperty(group, "opaque", Boolean.FALSE);
        group.setBorder(createPaneBorder());
        ((JComponent)group.getContentPane()).setBorder(createContentPaneBorder());
        // This replaces the global TaskPane.font default, and it must come before
        // installColorsAndFont so that the derived bold font is the one installed on the pane and
        // its content.
        UIManager.put("TaskPane.font", UIManager.getFont("Label.font").deriveFont(Font.BOLD, (float) 11.5));
        LookAndFeel.installColorsAndFont(group, "TaskPane.background", "TaskPane.foreground", "TaskPane.font");
        LookAndFeel.installColorsAndFont((JComponent)group.getContentPane(), "TaskPane.background", "TaskPane.foreground", "TaskPane.font");
        ((JComponent)group.getContentPane()).setOpaque(false);
        group.setOpaque(false);
    }

    /**
     * Supplies the subclass that turns on hover colouring and draws the chevron.
     */
    @Override
        protected Border createPaneBorder() {
        return new MetalPaneBorder();
    }

    /**
     * A null border leaves the content pane with no inset of its own.
     */
    @Override
        protected Border createContentPaneBorder() {
            return null;
        }

        public void logPaintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            System.out.println("paint border");
        }

        protected void paintPaneBackground(JXTaskPane group, Graphics g)
        {
        }

}
