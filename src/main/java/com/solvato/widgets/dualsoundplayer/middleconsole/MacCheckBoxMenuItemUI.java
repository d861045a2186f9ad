/*
 * Checkbox menu item UI that draws the check icon only for selected items and paints the text
 * itself in the current graphics color.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

public class MacCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI {
    
      @Override
      protected void paintMenuItem(Graphics g, JComponent c,
                Icon checkIcon, Icon arrowIcon,
                Color background, Color foreground,
                int defaultTextIconGap) {                     
                        
        ButtonModel model = menuItem.getModel();
        
        // Unselected items are painted with a null check icon; selected ones first set the
        // selection foreground color.
        if(model.isSelected()) {
            g.setColor(selectionForeground);
            super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
        } else {
            super.paintMenuItem(g, c, null, arrowIcon, background, foreground, defaultTextIconGap);
        }
                  
   }
    
    @Override
    protected void paintText(Graphics g, JMenuItem menuItem,
    Rectangle textRect, String text) {
        ButtonModel model = menuItem.getModel();
        FontMetrics fm = menuItem.getFontMetrics(menuItem.getFont());
        // Enabled items keep the color already set on the graphics; disabled ones switch to the
        // look and feel's disabled foreground. The baseline is the top of the text rectangle plus
        // the font ascent.
        if (!model.isEnabled()) {
                g.setColor(UIManager.getColor("MenuItem.disabledForeground"));
        }
        g.drawString(text, textRect.x, textRect.y + fm.getAscent());
    }
    
}
