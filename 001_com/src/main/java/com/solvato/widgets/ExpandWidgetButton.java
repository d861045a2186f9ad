/*
 * Toggle button that tells the shared FileArchivePanel to expand or collapse one widget whenever
 * its selection changes.
 */
package com.solvato.widgets;

import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class ExpandWidgetButton extends UMToggleButton {
	private UMWidget_AC widget;

	@Override
	public void updateUI() {
		// Skinning waits until umSkin is set; the explicit call at the end of the constructor
		// tries again.
		if( this.umSkin!=null ) {
			this.skinItNew("general/jtogglebutton[@id='expand_widget']");
		}
	}

	public ExpandWidgetButton(UMWidget_AC widgetPanel) {
		this.widget = widgetPanel;
		this.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// Fires on both select and deselect and passes the new selected state.
				FileArchivePanel.getInstance().setWidgetExpanded(ExpandWidgetButton.this.widget, ExpandWidgetButton.this.isSelected());
			}

		});
		
		updateUI();

	}

	@Override
	public int getPlayerID() {
		if (player != null)
			return player.getPlayerIndex();
		// -1 when no player is attached.
		return -1;
	}

}
