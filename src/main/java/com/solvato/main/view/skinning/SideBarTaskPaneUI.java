/*
 * Draws the side bar's task pane header. installDefaults sets a 24 pixel minimum title height, a
 * bold 11.5 point font and non-opaque pane and content, and installs the border that paints the
 * header. Each border paint draws two separator lines, lets paintTitleBackground draw the chevron,
 * adds a dashed rectangle when the pane has focus, then paints one shared UMJLabel shifted into
 * the title area. getPaintColor switches to the hover colour only when the border opts in through
 * usesMouseOverColor.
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

/**
 * Task pane UI for the side bar: a flat title with two separator lines, a chevron and the title label.
 */
public class SideBarTaskPaneUI extends BasicTaskPaneUI {

    /**
     * Starts from titleHeight and grows to fit a font set directly on the pane (not a
     * FontUIResource) and an icon plus 8 pixels; with titleHeight 24 and a 20 pixel icon it
     * returns 28. It also clears the pane's opaque flag as a side effect.
     */
    protected int getTitleHeight(Component c) {
        if (c instanceof JXTaskPane) {
            JXTaskPane taskPane = (JXTaskPane) c;
            Font f = taskPane.getFont();
            int height = titleHeight;
            if(f != null && !(f instanceof FontUIResource)) {
                height = Math.max(height, taskPane.getFontMetrics(f).getHeight());
            }
            Icon icon = taskPane.getIcon();
            if(icon != null) {
                height = Math.max(height, icon.getIconHeight() + 8);
            }
            ((JXTaskPane)c).setOpaque(false);
            return height;
        }
        return titleHeight;
    }

    protected void installDefaults() {
        this.titleHeight = 24;
        LookAndFeel.installProperty(group, "opaque", Boolean.FALSE);
        group.setBorder(createPaneBorder());
        ((JComponent)group.getContentPane()).setBorder(createContentPaneBorder());
        
        // Writes the shared UIManager default, so every component that reads TaskPane.font
        // afterwards gets this font; it has to come before installColorsAndFont, which reads that
        // key.
        UIManager.put("TaskPane.font", UIManager.getFont("Label.font").deriveFont(Font.BOLD, 11.5f));
        
        // installColorsAndFont replaces only null or UIResource values, so colours and fonts set
        // explicitly on the pane are kept.
        LookAndFeel.installColorsAndFont(group, "TaskPane.background",
                "TaskPane.foreground", "TaskPane.font");
        LookAndFeel.installColorsAndFont((JComponent)group.getContentPane(),
                "TaskPane.background", "TaskPane.foreground", "TaskPane.font");
        ((JComponent)group.getContentPane()).setOpaque(false);
        group.setOpaque(false);
    }

    @Override
    protected Border createPaneBorder() {
        return new MetalPaneBorder();
    }

    @Override
    protected Border createContentPaneBorder() {
        return null;
    }

    /**
     * Side bar border: its title background is the chevron, drawn with antialiasing switched on
     * for that call and then set off, and it turns on hover colouring.
     */
    class MetalPaneBorder extends PaneBorder {
        
        @Override
        protected final void paintTitleBackground(JXTaskPane group, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2d = ((Graphics2D)g);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(getPaintColor(group));
            Color start = g.getColor();
            Color end = g.getColor();
            paintChevron(group, g, x);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }        

        @Override
        protected final boolean usesMouseOverColor() {
            return true;
        }
    }

    protected class PaneBorder implements Border, UIResource {
        private ArrowIcon collapsedIcon = null;
        private ArrowIcon expandedIcon = null;
        private Color titleColor;
        private Color titleOverColor;
        
        private UMJLabel titleLabel;

        public PaneBorder() {
            // Read once from UIManager, so later changes to these keys do not reach an existing
            // border; both arrows use titleColor.
            titleColor = UIManager.getColor("TaskPane.titleForeground");
            titleOverColor = UIManager.getColor("TaskPane.titleOverForeground");
            
            collapsedIcon = new ArrowIcon(ArrowIcon.DIRECTION_RIGHT, new Dimension(6, 8), titleColor);
            expandedIcon = new ArrowIcon(ArrowIcon.DIRECTION_DOWN, new Dimension(8, 7), titleColor);
            titleLabel = new UMJLabel();
            titleLabel.setOpaque(false);
            titleLabel.setIconTextGap(8);            
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(getTitleHeight(c), 0, 0, 0);
        }

        @Override
        public boolean isBorderOpaque() {
            return true;
        }

        protected void paintTitleBackground(JXTaskPane group, Graphics g,
                int x, int y, int width, int height) {
        }

        /**
         * Returns the hover colour only when usesMouseOverColor is true and the inherited
         * mouseOver flag is set; otherwise a foreground set directly on the pane wins, while a
         * null or ColorUIResource foreground falls back to titleColor.
         */
        protected final Color getPaintColor(JXTaskPane group) {
            Color paintColor;
            if (usesMouseOverColor()) {
                if (mouseOver) {
                    paintColor = titleOverColor;
                } else {
                    Color c = group.getForeground();
                    if (c != null && !(c instanceof ColorUIResource)) {
                        paintColor = group.getForeground();
                    } else {
                        paintColor = titleColor;
                    }
                }
            } else {
                Color c = group.getForeground();
                if (c != null && !(c instanceof ColorUIResource)) {
                    paintColor = group.getForeground();
                } else {
                    paintColor = titleColor;
                }
            }
            return paintColor;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y,
                                int width, int height) {
            JXTaskPane group = (JXTaskPane) c;
                  // controlWidth is used as both width and height of the box passed to
                  // paintTitleBackground. Right-to-left panes mirror control and title from the
                  // right edge: with a 200 pixel pane and title height 24, titleWidth is 173 and
                  // titleX becomes 200 - 13 - 173 = 14 instead of 13.
                  int controlWidth = getTitleHeight(group) - 2 * getRoundHeight();
      int controlX = 10;
      int controlY = getTitleHeight(group)/2 - 2;
      int titleX = 13;
      int titleWidth = group.getWidth() - getTitleHeight(group) - 3;
      int titleHeight = getTitleHeight(group);
      if (!group.getComponentOrientation().isLeftToRight()) {
	  controlX = group.getWidth() - 10 - controlWidth;
	  titleX = (group.getWidth() - 13 - titleWidth) ;
      }
            
          // two separator lines at the top of the title
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(UMUIManager.fadeColor);
                g2d.drawLine(0,0,group.getWidth(), 0);
                g2d.setColor(UMUIManager.lightHighlight);
                g2d.drawLine(0,1,group.getWidth(), 1);

            paintTitleBackground(group, g, controlX, controlY, controlWidth, controlWidth);

            Color paintColor = getPaintColor(group);

            // A focused pane gets a dashed rectangle inset 3 pixels on every side; a 24 pixel
            // title gives an 18 pixel tall rectangle.
            boolean highlighted = group.hasFocus();
            if (highlighted) {
                int offset = 3;
                int dashedHeight = getTitleHeight(group) - 2 * offset;
                int dashedWidth = width - 2 * offset;

                g2d.setColor(paintColor);
                
                BasicGraphicsUtils.drawDashedRect(g, offset, offset,
                                                  dashedWidth,
                                                  dashedHeight);
            }
            
            // The label paints at its own origin, so the graphics is shifted to the title position
            // and shifted back afterwards; without the reverse translate, later painting on this
            // Graphics would be offset.
            g2d.translate(titleX, 4); 
            // The label is shared between paints, so orientation, font, text, icon and colour are
            // reset from the current pane each time; an EmptyIcon stands in when the pane has
            // none.
            titleLabel.applyComponentOrientation (group.getComponentOrientation());
            titleLabel.setFont(group.getFont());
            titleLabel.setText(group.getTitle());
            titleLabel.setIcon(group.getIcon() == null ? new EmptyIcon() : group.getIcon());
            // Expanded panes show the title in the hover colour; collapsed panes use
            // getPaintColor.
            if (!group.isCollapsed())
        	titleLabel.setForeground(titleOverColor);
            else
        	titleLabel.setForeground(paintColor);
            
            
            if(group.getFont() != null && !(group.getFont() instanceof FontUIResource)) {
        	titleLabel.setFont(group.getFont());
            }
            
            titleLabel.setBounds(0, 0, titleWidth, titleHeight);
            titleLabel.paint(g2d);
            
            g2d.translate(-titleX, -4); 
        }

        protected final void paintChevron(JXTaskPane group, Graphics g, int x) {
            Icon chevron;
            int xAdjust = 0;
            if (group.isCollapsed()) {
                chevron = collapsedIcon;
            } else {
                chevron = expandedIcon;
                xAdjust = -1;
            }
            
            // Centres the arrow vertically in the title, then moves it 5 pixels down: a 24 pixel
            // title and an 8 pixel tall arrow give (24 - 8) / 2 + 5 = 13. The expanded arrow is
            // also drawn one pixel further left.
            int yloc = (getTitleHeight(group) - chevron.getIconHeight()) / 2 + 5;

            chevron.paintIcon(group, g, x + xAdjust, yloc);
        }

        protected boolean usesMouseOverColor() {
            return false;
        }
    }

}
