/*
 * A toggle button in a WidgetChooser's header that holds one widget and shows that widget's name
 * as its label. Selecting it, by click or by setSelected, passes the widget to the owner's
 * replaceWidget, which puts it in the chooser's content cell. setWidget keeps a widget only if it
 * is in WidgetManager's list for the owner's chooser id, and otherwise falls back to the saved
 * preference or a free widget. A popup trigger opens a palette of choices just below the button,
 * and a drop target is installed on it.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.middleconsole.WidgetChooserButtonPalette;
import com.solvato.widgets.waitlist.WidgetChooserDropTarget;
import com.solvato.widgets.widgetchooser.MyMenuItem;
import com.solvato.widgets.widgetchooser.WidgetChooserButtonUI;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.dnd.DropTarget;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

public class WidgetChooserButton extends UMJToggleButton implements ItemListener {

    private Logger logger = Logger.getLogger(getClass().getName());
    /** the position of the button on the header */
    private int headerPosition;

    private WidgetChooser owner;

    private UMWidget_AC widget;

    private WidgetChooserButtonPalette palette;

    /**
     * Initializes a WidgetChooserButton.
     *
     * @param headerPositionID
     * @param widgetChooser
     */
    public WidgetChooserButton(int headerPositionID, WidgetChooser widgetChooser) {
        super();
        // HEADER_POS_LEFT or HEADER_POS_RIGHT from the owner; it is part of the key for the
        // selected widget saved in the preferences.
        headerPosition = headerPositionID;
        owner = widgetChooser;
        configureAppearance();
        installListeners();
        DropTarget dropTarget = new WidgetChooserDropTarget(this);
        setDropTarget(dropTarget);
    }

    /**
     * Swing calls this whenever the look and feel changes; the old UI is uninstalled before the
     * custom one is set, and the bold font is 10pt on macOS and 11pt elsewhere.
     */
    public void updateUI() {
        if (getUI() != null) {
            getUI().uninstallUI(this);
        }
        setUI(new WidgetChooserButtonUI());

        if (HC_OS.isMacOSX()) {
            setFont(getFont().deriveFont(Font.BOLD, 10f));
        } else {
            setFont(getFont().deriveFont(Font.BOLD, 11f));
        }

    }

    public int getHeaderPosition() {
        return headerPosition;
    }

    public WidgetChooser getOwner() {
        return owner;
    }

    public void showPalette() {
        palette = new WidgetChooserButtonPalette(this);
        // Placed at x 0 and y equal to the button height, so the palette opens along the button's
        // bottom edge.
        palette.show(this, 0, this.getHeight());
        // Without multi-player mode the palette items for the two 3+4 widgets are hidden; the
        // palette's items already exist here, since the palette was built two lines above.
        if (!SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
            Component components[] = palette.getComponents();
            for (Component comp : components) {

                if (comp instanceof MyMenuItem) {
                    MyMenuItem mym = (MyMenuItem) comp;
                    if (mym.getWidget().getName().equals("Mixer 3+4")
                            || mym.getWidget().getName().equals("Special FX 3+4")) {
                        mym.setVisible(false);
                    }
                }
            }
        }
    }

    private void installListeners() {
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Platforms differ on whether the popup trigger comes with the press or the
                // release, so mouseReleased runs this same check.
                if (e.isPopupTrigger()) {
                    if (!isSelected()) {
                        setSelected(true);
                    }
                    showPalette();

                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mousePressed(e);
            }

        });

        addItemListener(this);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    /**
     * Performs some initial steps to make the button look correct inside of a WidgetChooserButton.
     */
    private void configureAppearance() {

        setContentAreaFilled(false);
        setBorderPainted(false);
        setOpaque(false);
        setMargin(new Insets(1, 1, 1, 1));
    }

    /**
     * Example: a null widget, or one outside this chooser's list, is replaced by the widget whose
     * id is saved for this chooser, position, waitlist mode and main mode; if that one is missing
     * or already has a parent, a free widget from the owner is used, which may be null.
     */
    public void setWidget(UMWidget_AC widget) {
        // do only if the given widget belongs
        // to us.
        if (widget != null
                && WidgetManager.getInstance().getWidgetsForChooser(owner.getChooserId()).contains(
                widget)) {
            // keep the given widget
        } else {
            // get free widget
            String widgetID = SystemPreferences.getInstance().getSelectedWidget(owner.getChooserId(),
                    this.getHeaderPosition(), SystemPreferences.getInstance().isWaitlistMode(),
                    SystemPreferences.getInstance().gui_getMainMode().label);
            UMWidget_AC defaultWidget = WidgetManager.getInstance().findWidgetById(widgetID);
            if (defaultWidget != null && defaultWidget.getParent() == null) {
                widget = defaultWidget;
            } else {
                widget = owner.findFreeWidgetForChooser();
            }
        }
        this.widget = widget;

        String widgetName = null;

        // The label falls back from name to widget id to class name, and an empty string counts as
        // missing; a null widget leaves the text null.
        if (widget != null) {
            widgetName = widget.getName();
            if (widgetName == null || widgetName.length() <= 0) {
                widgetName = widget.getWidgetID();
            }
            if (widgetName == null || widgetName.length() <= 0) {
                widgetName = widget.getClass().getName();
            }
        }

        setText(widgetName);
    }

    /**
     * Sets the state of this button. Overwritten to show the widget in its owner WidgetChooser
     * when an already selected button is selected again.
     *
     * @param b The state to set
     */
    public void setSelected(boolean b) {
        // A button that is already selected fires no item event when selected again, so the widget
        // is shown here, before the state is set.
        if (isSelected() && b) {
            showWidgetInOwner();
        }
        super.setSelected(b);

    }

    public WidgetChooserButtonPalette getPalette() {
        return palette;
    }

    /**
     *
     * @return The widget assigned to this button.
     */
    public UMWidget_AC getWidget() {
        return widget;
    }

    public void itemStateChanged(ItemEvent e) {

        // Only SELECTED is handled; the partner button's DESELECTED event from the ButtonGroup
        // does nothing.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // setWidget first rechecks the widget against the chooser's list and refreshes the
            // label; the checked widget is then shown.
            setWidget(getWidget());
            showWidgetInOwner();
        }
    }

    /**
     * Shows this button's widget in the owner WidgetChooser.
     */
    public void showWidgetInOwner() {
        // startup is false, so replaceWidget fires event 26 when it swaps in a different widget.
        owner.replaceWidget(getWidget(), false);
    }

}
