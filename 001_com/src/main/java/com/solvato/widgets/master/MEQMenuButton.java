/*
 * Shows the equalizer menu button. Pressing any mouse button on it asks the shared UMEqualizer to
 * show its menu at the press point. Click actions, state saving and state reading do nothing. It
 * reports itself to observers as MASTER_BUTTON_EQ_MENU.
 */
package com.solvato.widgets.master;

import com.solvato.effects.UMEqualizer;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerButton;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MEQMenuButton extends SoundPlayerButton {

	private UMEqualizer equalizer;

	public MEQMenuButton(UMEqualizer umEqualizer) {
		super("master_effects,equalizer,b_menu", "meq_menu_on");
		equalizer = umEqualizer;
		skinIt("master_effects,equalizer,button", "menu");
		// The point comes from the MouseEvent, so it is relative to this button, not to the
		// screen.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				equalizer.showMenu(e.getPoint());
			};
		});

	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void saveState() {
	}

	@Override
	public void readState() {
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MASTER_BUTTON_EQ_MENU.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MASTER_BUTTON_EQ_MENU.getObservableUIComponentType();
	}

}
