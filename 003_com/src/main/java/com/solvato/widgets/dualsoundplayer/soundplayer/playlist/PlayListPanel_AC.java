package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.JPanel;

/**
 * Base for playlist panels. Subclasses build, wire and lay out the components and keep b_add and
 * the other buttons current.
 */
public abstract class PlayListPanel_AC extends JPanel {

	protected WidgetChooserFooterAddButton b_add;

	public abstract void initComponents();

	public abstract SoundPlayerPanel getSoundPlayerPanel();
	public abstract void registerListeners();

	public abstract void layoutComponents();
	public abstract void updateButtons();
	public abstract void updateAddButton();

}
