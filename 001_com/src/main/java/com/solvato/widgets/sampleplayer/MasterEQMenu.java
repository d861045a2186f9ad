/*
 * Popup menu of preset and reset commands for one UMEqualizer, shared as a single instance. It is
 * bound to the equalizer passed to the first getInstance call. Its items come from the swing
 * factory under "master/equalizer/popupmenu", with this object as listener, and clicks are sent on
 * to the equalizer.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.effects.UMEqualizer;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * master eq menu
 */
public class MasterEQMenu extends MyUMJPopupMenu implements ActionListener {

	public static MasterEQMenu instance;

	private UMEqualizer equalizer;

	public static synchronized MasterEQMenu getInstance(
			UMEqualizer equalizer
			) {
		if (instance == null) {
			// Later calls get this same menu and ignore their equalizer argument.
			instance = new MasterEQMenu(
					equalizer
					);
		}
		return instance;
	}

	private MasterEQMenu(UMEqualizer equalizer) {
		this.equalizer = equalizer;
		createPopupMenu();
	}

	/**
	 * our popup menu
	 */
	private void createPopupMenu() {
		UMSwingFactory_HC.getInstance().createJPopupMenuNew("master/equalizer/popupmenu", this, this);
	}

	/**
	 * handles picked popup commands
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Component src = (Component) e.getSource();
		// The command is the name of the clicked component, not its action command. An unknown
		// name does nothing except hide the menu.
		String cmd = src.getName();
		//laden
		if (cmd.equals("load_preset")) {
			equalizer.loadPreset();
		}
		//speichern
		else if (cmd.equals("save_preset")) {
			equalizer.savePreset();
		}
		//reset eq
		else if (cmd.equals("reset_equalizer")) {
			equalizer.resetEqualizer();
		}
		//hide popup
		setVisible(false);
	}

	@Override
	protected void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();
	}

	@Override
	protected void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}

	@Override
	protected void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}

	/**
	 * enables/disables the menu item of the given command
	 */
	public void setCommandEnabled(String command, boolean enabled) {
		// The command is looked up by item name in this menu through the swing factory.
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, command, enabled);

	}

}
