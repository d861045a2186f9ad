/*
 * A toggle button that expands or collapses one archive widget. Each item-state change passes the
 * button's selection to the file archive panel for that widget and then resynchronizes the video
 * previews.
 */
package com.solvato.widgets;

import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserManager;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public abstract class ExpandWidgetButton extends UMToggleButton {


	@Override
	public void updateUI() {
		// Skinning is skipped while no skin is set; the constructor calls updateUI again so the
		// finished button gets skinned.
		if (umSkin != null) {
			skinItNew("general/jtogglebutton[@id='expand_widget']");
		}
	}


	private UMWidget_AC widget;


	public ExpandWidgetButton(final UMWidget_AC widget) {
		this.widget = widget;
		addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				FileArchivePanel.getInstance().setWidgetExpanded(widget, isSelected());
                WidgetChooserManager.getInstance().syncVideoPreviews();
			}
		});
		updateUI();
	}
	
	@Override
	public int getPlayerID() {
		if (player != null) {
			return player.getPlayerId();
		}
		return -1;
	}
}
