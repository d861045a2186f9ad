/*
 * Placeholder widget that shows a white " Empty " label centered on a transparent panel and keeps
 * no state. Its image, init, state and configuration methods do nothing, it reports no config menu
 * and it returns null as its button skin.
 */
package com.solvato.main.view;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.widgets.filearchive.UMWidget_AC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

public class EmptyWidget extends UMWidget_AC {

    public static final String widgetID = "WIDGET_EMPTY";
    private String widgetName = "empty Widget";


    public void setImage(BufferedImage image) {

    }

    public String getWidgetID() {
        return widgetID;
    }

    public String getButtonSkin() {
        return null;
    }

    public String getName() {
        return widgetName;
    }

    public EmptyWidget() {
        super();
        setOpaque(false);
        // Minimum and preferred size are both 0 by 0, so the widget asks for no space of its own.
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(getMinimumSize());
        // Push gaps on both sides of the single cell center the label horizontally and vertically
        // inside 5 pixel insets.
        setLayout(new MyMigLayout("insets 5 5 5 5", "push[  ]push", "push[  ]push"));
        JLabel label = new JLabel(" Empty ");
        label.setVisible(true);
        label.setForeground(Color.white);
        add(label);
    }

    public void init() {

    }

    public void readState() {
    }

    public void saveState() {
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    public void showConfiguration(Point location) {
    }

}
