/*
 * A popup menu that shows an observable list of widgets as check box items and lets the user pick
 * one for a chooser button. Each rebuild clears the menu and adds one item per widget, storing
 * item-to-widget pairs in a bidirectional map. A click looks its widget up there and hands it to
 * the button. The menu also listens to the button to set check marks, and to the list so that any
 * change rebuilds the menu.
 */
package com.solvato.gui.components;

import com.solvato.util.collections.ListObserver;
import com.solvato.util.collections.ObservableArrayList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class WidgetChooserMenu extends JPopupMenu implements WidgetSelectionListener, ListObserver, ActionListener {

    private WidgetChooserButton2 chooserButton;
    private ObservableArrayList<? extends Widget> widgets;


    /**
     * Marker type: items for these widgets are listed, but clicking them does not select a widget
     * on the button.
     */
    public static interface NonChoosableWidget extends Widget {

    }


    public WidgetChooserMenu(WidgetChooserButton2 widgetChooserButton, ObservableArrayList<? extends Widget> widgets) {
        this.chooserButton = widgetChooserButton;
        this.widgets = widgets;
        widgetChooserButton.addWidgetListener(this);
        widgets.addListObserver(this);
        rebuildMenu();

    }

    /**
     * Keyed by menu item with the widget as value; field initializers run before the constructor
     * body, so the map exists when the constructor calls rebuildMenu.
     */
    private DualHashBidiMap menuItemWidgets = new DualHashBidiMap();

    public void addWidgetItem(Widget widget) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(widget.getLabel());
        item.setActionCommand(widget.getActionCommand());
        item.addActionListener(this);
        menuItemWidgets.put(item, widget);
        add(item);
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (chooserButton != null) {
            if (actionEvent.getSource() instanceof JMenuItem) {
                JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) actionEvent.getSource();
                Widget widget = (Widget) menuItemWidgets.get(menuItem);
                if (!(widget instanceof NonChoosableWidget)) {
                    chooserButton.selectWidget(widget);
                }
            }
        }
    }

    @Override
    public void setWidgetSelected(Widget widget, boolean selected) {
        JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) menuItemWidgets.get(widget);
        Set keys = menuItemWidgets.keySet();
        Object[] keyArray = keys.toArray();
        // Scans every pair and compares with equals, so a widget equal to a stored one, not only
        // the same instance, finds its item.
        for (Object key : keyArray) {
            Widget w = (Widget) menuItemWidgets.get(key);
            if (w.equals(widget)) {
                menuItem = (JCheckBoxMenuItem) key;
                break;
            }
        }

        if (menuItem != null) {
            menuItem.setSelected(selected);
        }
    }

    @Override
    public void listChanged(List observable) {
        rebuildMenu();
    }

    private void rebuildMenu() {
        removeAll();

        for (Widget widget : widgets) {
            addWidgetItem(widget);
        }
    }
}
