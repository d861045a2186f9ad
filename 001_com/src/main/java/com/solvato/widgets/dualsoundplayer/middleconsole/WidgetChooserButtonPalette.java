/*
 * Pop-up list of widgets for one chooser button, refilled each time it is about to show. Picking
 * an item puts that widget into the button and closes the list. In two-widget header mode, the
 * widget already shown beside it and, outside video mode, the video preview widgets are greyed
 * out. A closing checkbox switches the chooser between one and two widgets. Under some
 * preferences, the pop-up also hides the chooser's video while it is open.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserButton;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.video.VideoMixController;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import com.solvato.widgets.video.VideosPreviewWidget;
import com.solvato.widgets.widgetchooser.MyMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class WidgetChooserButtonPalette extends JPopupMenu implements ActionListener, PropertyChangeListener {

    private WidgetChooserButton chooserButton;
    private WidgetChooser chooser;

    public WidgetChooserButtonPalette(WidgetChooserButton widgetChooserButton) {
        this.chooserButton = widgetChooserButton;
        this.chooser = widgetChooserButton.getOwner();
        
        // The visibility listener is added only when all three conditions hold at construction; it
        // is not re-checked later.
        if (SystemPreferences.getInstance().isSolvaToProEntertain() && isLightWeightPopupEnabled() && !VideoMixController.isHeavyWeightMixing())
        	addPropertyChangeListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The event source is cast to UMWidget_AC, so an item whose source is another type throws
        // ClassCastException here.
        UMWidget_AC widget = (UMWidget_AC) actionEvent.getSource();
        chooserButton.setWidget(widget);
        chooserButton.setSelected(true);
        setVisible(false);
    }

    @Override
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
        // Widgets are looked up by this chooser's ID on every showing, so the list follows the
        // current WidgetManager state.
        Vector<UMWidget_AC> widgetList = WidgetManager.getInstance().getWidgetsForChooser(chooser.getChooserId());
        // With a null list, nothing is added, not even the separator or the checkbox.
        if (widgetList != null) {
            for (UMWidget_AC widget : widgetList) {
                if (widget == null) {
                    continue;
                }

                MyMenuItem mi = new MyMenuItem(chooserButton, widget);
                mi.addActionListener(this);
                
                // header mode 1: two widgets are shown
                if (chooser.getHeaderMode() == 1) {
                    UMWidget_AC otherWidget = chooser.getOtherWidget();
                    if (otherWidget != null && !widget.getWidgetID().equals(otherWidget.getWidgetID())) {
                        // && binds tighter than ||, so an item is disabled when not in video mode
                        // and the widget is a VideoMixPreviewWidget or a VideosPreviewWidget.
                        if (!SystemPreferences.getInstance().isVideoMode() && (widget instanceof VideoMixPreviewWidget) || !SystemPreferences.getInstance().isVideoMode() && (widget instanceof VideosPreviewWidget)) 
                        {
                            mi.setEnabled(false);
                        } else {
                            mi.setEnabled(true);
                        }
                    } else if (otherWidget != null && widget.getWidgetID().equals(otherWidget.getWidgetID())) {
                        mi.setEnabled(false);
                    } else if (otherWidget == null) {
                        mi.setEnabled(true);
                    }
                } else {
                    mi.setEnabled(true);
                }

                add(mi);
            }

            addSeparator();

            final JCheckBoxMenuItem cmi = new JCheckBoxMenuItem(UMSwingFactory_HC.getInstance().createMessageNew(
                    "widgetchooser/dialogs/message[@id='use_2_widgets']"));
            cmi.setFont(cmi.getFont().deriveFont(11.0F));
            // The check mark comes from the stored header mode for this chooser ID, not from
            // chooser.getHeaderMode().
            cmi.setSelected(SystemPreferences.getInstance().wc_getHeaderMode(chooser.getChooserId()).mode == 1);
            cmi.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Checking the box sets header mode 1 and clearing it sets mode 0, passing
                    // this button to the chooser.
                    if (cmi.isSelected()) {
                        chooser.setHeaderMode(1, chooserButton);
                    } else {
                        chooser.setHeaderMode(0, chooserButton);
                    }
                }
            });
            add(cmi);
        }
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getNewValue() instanceof Boolean && evt.getPropertyName().equals("visible")) {
			// The value is inverted, so the current widget's video is hidden while the pop-up is
			// visible and shown again once it closes.
			boolean visible = !(boolean)evt.getNewValue();
			VideoMixController.getInstance().setVideoInWidgetVisible(visible, chooser.getCurrentWidget());
		}
	}	
}
