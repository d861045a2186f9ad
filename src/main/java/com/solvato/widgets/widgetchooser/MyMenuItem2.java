/*
 * Chooser entry built as a submenu with two items. Choose installs the widget into the chooser
 * button and selects it; Settings opens the widget's configuration. Unlike MyMenuItem, it uses
 * JMenu's own addActionListener to meet the interface.
 */
package com.solvato.widgets.widgetchooser;

import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class MyMenuItem2 extends JMenu implements MyMenuItem_AC {


    private UMWidget_AC widget;
    private WidgetChooserButton chooserButton;

    public MyMenuItem2(WidgetChooserButton widgetChooserButton, UMWidget_AC widget) {
        chooserButton = widgetChooserButton;
        this.widget = widget;

        // Uses getName as it is, without the widget ID fallback that MyMenuItem applies.
        setText(widget.getName());
        JMenuItem itemSelect = new JMenuItem("Choose");
        itemSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                choose();
            }
        });
        add(itemSelect);

        JMenuItem itemSettings = new JMenuItem("Settings");
        itemSettings.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showSettings();
            }
        });
        add(itemSettings);



    }

    @Override
    public void showSettings() {
        // Opens at the widget's own screen position, or at the chooser button's when the widget is not showing.
        widget.showConfiguration(widget.isShowing() ? widget.getLocationOnScreen() : chooserButton.getLocationOnScreen());
    }

    public void choose() {
        // The widget is set before selecting, so the button becomes selected with the new widget
        // already in place.
        chooserButton.setWidget(widget);
        chooserButton.setSelected(true);
    }

}
