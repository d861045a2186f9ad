package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.middleconsole.WidgetChooserButtonPalette;
import com.solvato.widgets.waitlist.WidgetChooserDropTarget;
import com.solvato.widgets.widgetchooser.MyMenuItem;
import com.solvato.widgets.widgetchooser.WidgetChooserButtonUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

/**
 * Toggle button that selects the widget shown in a WidgetChooser.
 */
public class WidgetChooserButton extends UMJToggleButton implements ItemListener {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    int headerPosID;
    public WidgetChooser widgetChooser;

    /**
     * currently selected widget
     */
    public UMWidget_AC selectedWidget;

    private WidgetChooserButtonPalette palette;

    public WidgetChooserButton(final int headerPosID, final WidgetChooser widgetChooser) {
        super();
        this.headerPosID = headerPosID;
        this.widgetChooser = widgetChooser;
        setForeground(Color.white);
        this.setContentAreaFilled(false);
        this.setBorderPainted(false);
        this.setOpaque(false);
        this.setMargin(new Insets(1, 1, 1, 1));
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                // select the button before opening the palette
                if (e.isPopupTrigger()) {
                    // A popup trigger on an unselected button selects it first, which fires the
                    // item event and shows its widget before the palette opens.
                    if (!WidgetChooserButton.this.isSelected()) {
                        WidgetChooserButton.this.setSelected(true);
                    }
                    showPopupMenu();
                }
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                mousePressed(e);
            }
        });
        this.addItemListener(this);
        this.setDropTarget(new WidgetChooserDropTarget(this));
    }

    @Override
    public void updateUI() {

        if (getUI() != null) {
            getUI().uninstallUI(this);
        }

        setUI(new WidgetChooserButtonUI());
        if (HC_OS.isMacOSX()) {
            // The size is set absolutely, so repeated updateUI calls do not shrink the font
            // further.
            Font smallfont = this.getFont().deriveFont(Font.BOLD, 10.0f);
            this.setFont(smallfont);
        } else {
            Font smallfont = this.getFont().deriveFont(Font.BOLD, 11.0f);
            this.setFont(smallfont);
        }
    }

    /**
     * popup palette with widgets which can be selected by the user
     */
    public final void showPopupMenu() {
        palette = new WidgetChooserButtonPalette(this);
        palette.show(this, 0, this.getHeight());
        // Outside multi-player mode, entries with these three display names are hidden after the
        // palette is shown. A renamed widget would stay visible.
        if (!SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
            java.awt.Component[] components = palette.getComponents();
            for (java.awt.Component component : components) {
                if (component instanceof MyMenuItem) {
                    MyMenuItem menu_item = (MyMenuItem) component;
                    if (menu_item.widget.getName().equals("Mixer 3+4")
                            || menu_item.widget.getName().equals("Covers (C/D)")
                            || menu_item.widget.getName().equals("Special FX 3+4")) {
                        menu_item.setVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void setText(final String text) {
        super.setText(text);
    }

    public final void updateSelectedWidget(UMWidget_AC widget) {

        // check for selected widget
        if (widget == null
                || !WidgetManager.getInstance().getWidgetsForId(
                        widgetChooser.id).contains(widget)) {
            // no selected widget set, so we try to find the selected widget with
            // the id from the preferences
            String widgetID = SystemPreferences.getInstance().getSelectedWidget(
                    widgetChooser.id, headerPosID,
                    SystemPreferences.getInstance().isWaitlistMode(),
                    SystemPreferences.getInstance().gui_getMainMode().name);
            // check for widget id
            UMWidget_AC foundWidget;
            // A stored widget is only reused while it has no parent, that is, while it is not
            // placed in another container. Otherwise the chooser default is used.
            if ((foundWidget = WidgetManager.getInstance().getWidgetByID(
                    widgetID)) != null
                    && foundWidget.getParent() == null) {
                // ok, found widget which is not currently used somewhere else
                widget = foundWidget;
            } else {
                // no widgetid read via preferences or this widget is
                // currently used somewhere else, use default widget
                widget = widgetChooser.getDefaultWidget();
            }
        }
        selectedWidget = widget;
        String buttonTest = null;

        // update button text
        if (widget != null) {
            // Button text falls back from name to widget ID to class name. An empty string counts
            // as missing, and a null widget leaves the text null.
            if ((buttonTest = widget.getName()) == null
                    || buttonTest.length() <= 0) {
                buttonTest = widget.getWidgetID();
            }
            if (buttonTest == null || buttonTest.length() <= 0) {
                buttonTest = widget.getClass().getName();
            }
        }
        this.setText(buttonTest);
    }

    @Override
    public void setSelected(final boolean selected) {
        // Reselecting an already selected button fires no item event, so the widget is pushed to
        // the chooser here instead.
        if (this.isSelected() && selected) {
            applyToChooser();
        }
        super.setSelected(selected);
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // this button was selected
            // The call first confirms the widget still belongs to this chooser and updates the
            // text, so the chooser gets the checked widget.
            updateSelectedWidget(selectedWidget);
            applyToChooser();
        }
    }

    /**
     * show this button's widget in the chooser
     */
    private void applyToChooser() {
        this.widgetChooser.setWidget(this.selectedWidget, false);
    }
}
