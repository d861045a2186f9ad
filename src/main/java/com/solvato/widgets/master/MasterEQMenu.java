/*
 * Popup menu for the master equalizer, built once from the skin path master/equalizer/popupmenu
 * with this object as its action listener. Each chosen item is matched by component name to load
 * presets, save presets or reset the equalizer. The menu then hides.
 */
package com.solvato.widgets.master;

import com.solvato.effects.UMEqualizer;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MasterEQMenu extends MyUMJPopupMenu implements ActionListener {

	public static MasterEQMenu instance;
	private UMEqualizer equalizer;

	/**
	 * The first call fixes the equalizer. Later calls return the same menu and ignore their
	 * argument.
	 */
	public static synchronized MasterEQMenu getInstance(UMEqualizer umEqualizer) {

		if (instance == null)
			instance = new MasterEQMenu(umEqualizer);
		return instance;
	}

	private MasterEQMenu(UMEqualizer umEqualizer) {
		equalizer = umEqualizer;
		createMenu();
	}

	private void createMenu() {
		UMSwingFactory_HC.getInstance().createJPopupMenuNew("master/equalizer/popupmenu", this, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		Component c = (Component) e.getSource();
		// The event source must be a Component with a non-null name. A name that matches no item
		// only closes the menu.
		String id = c.getName();

		if (id.equals("load_preset"))
			equalizer.loadPresetsByFC();
		else if (id.equals("save_preset"))
			equalizer.savePresetsByFC();
		else if (id.equals("reset_equalizer"))
			equalizer.resetEqualizer();

		setVisible(false);

	}

	protected void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();
	}

	protected void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}

	protected void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}

	public void setItemEnabled(String cmd, boolean enabled) {
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}

}
