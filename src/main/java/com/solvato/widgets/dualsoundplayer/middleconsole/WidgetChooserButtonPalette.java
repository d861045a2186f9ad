/*
 * Popup menu that lists the widgets registered for a chooser's id and sets the picked widget on
 * its button. Each time it is about to show, it appends one item per widget, then a separator and
 * a checkbox that switches the chooser's header mode between 1 and 0. Under one preference and
 * mixing setup it also watches its own visibility to hide or show the video of the chooser's
 * current widget.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetChooserButton;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.video.VideoMixController;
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

/**
 * Popup menu of a widget chooser button that lists the widgets available for its chooser.
 */

public class WidgetChooserButtonPalette extends JPopupMenu implements ActionListener, PropertyChangeListener {
	
	private WidgetChooser chooser;
	private WidgetChooserButton button;
	
	
	public WidgetChooserButtonPalette(WidgetChooserButton widgetChooserButton) {
		super();
		this.button = widgetChooserButton;
		this.chooser = button.getChooser();

		// The visibility listener is added only with the isSolvaToProEntertain preference, a
		// lightweight popup and no heavyweight mixing.
		if (SystemPreferences.getInstance().isSolvaToProEntertain() && isLightWeightPopupEnabled() && !VideoMixController.isHeavyWeightMixing()) {
			addPropertyChangeListener(this);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		UMWidget_AC widget = (UMWidget_AC) e.getSource();
		// Picking an item sets its widget on the button, selects the button and closes the popup.
		button.setWidget(widget);
		button.setSelected(true);
		setVisible(false);
	}

	protected void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();

		java.util.List<UMWidget_AC> widgetList = WidgetManager.getInstance().getWidgetsForId(chooser.getId());
		// A null list returns early, so neither items nor the separator and checkbox are added.
		if (widgetList == null) {
			return;
		}
		// add widget items
		for (UMWidget_AC widget : widgetList) {
			if (widget == null) {
				continue;
			}

			MyMenuItem mi = new MyMenuItem(button, widget);
			mi.addActionListener(this);
			add(mi);
		}

		addSeparator();

		// add checkbox
		final JCheckBoxMenuItem cmi = new JCheckBoxMenuItem(UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='use_2_widgets']"));
		cmi.setFont(cmi.getFont().deriveFont(11f));
		// The box starts checked when the stored header mode's major value for this chooser is 1.
		cmi.setSelected(SystemPreferences.getInstance().wc_getHeaderMode(chooser.getId()).major == 1);
		cmi.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (cmi.isSelected()) {
					chooser.setHeaderMode(1, button);
				} else
					chooser.setHeaderMode(0, button);
			}

		});
		add(cmi);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getNewValue() instanceof Boolean) {
			if ((evt.getPropertyName().equals("visible"))) {
				// The new value is inverted, so the video is hidden while the popup is visible and
				// shown again when it closes.
				boolean visible = !(Boolean) evt.getNewValue();
				VideoMixController.getInstance().setVideoInWidgetVisible(visible, chooser.getCurrentWidget());
			}
		}
	}
}
