/*
 * Popup menu of "add" commands for a list table. MenuFactory builds its items from a menu
 * description with this menu as their listener, and actionPerformed forwards each choice to the
 * table, picked by the clicked item's name. In home editions the CD item gets an extra label
 * suffix and is disabled when the menu is built. showAt opens the menu above a button and then
 * sets all six add commands from the user's add-music right.
 */
package com.solvato.widgets.waitlist;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.ui.UMButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class TableAddMenu extends MyUMJPopupMenu implements ActionListener {

	private static String proBasicOnlyMessage;
	static {
		proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
	}
	private UMTable_IF table;
	/**
	 * Field initializers run before the constructor body, so create already sees this flag set.
	 */
	private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();

	public TableAddMenu(SolvaToListTable_AC table) {
		this.table = table;
		create();
		initConfigure();
	}

	public void create() {
		MenuFactory.getInstance().createJPopupMenuNew("playlist/popupmenu[@id='add_button']", this, this);
		if (isHomeVersion) {
			JMenuItem menuItem = UMSwingFactory_HC.getInstance().getMenuItem(this, "add_cd");
			if (menuItem != null) {
				menuItem.setText(menuItem.getText() + proBasicOnlyMessage);
			}
			setCommandsEnabled(false, "add_cd");
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The item's component name is the command id; an unnamed or unknown item matches no
		// branch and only closes the menu.
		Component source = (Component) e.getSource();
		String name = source.getName();

		// The menu is hidden before the command runs, so a file chooser it opens does not appear
		// under an open popup.
		setVisible(false);

		if ("add_files".equals(name)) {
			table.addFilesToPlayListByFC();
		} else if ("add_itunes_tracks".equals(name)) {
			table.addITunesMusicByFC();
		} else if ("add_m3u_playlists".equals(name)) {
			table.addPlayListByFC();
		} else if ("add_cd".equals(name)) {
			table.addCD();
		} else if ("add_dir".equals(name)) {
			table.addDirToPlayListByFC();
		} else if ("add_itunes_playlists".equals(name)) {
			table.addITunesPlaylistsByFC();
		}
	}

	public final void showAt(UMButton button) {
		// A y offset of minus the preferred height puts the menu's bottom at the button's top. For
		// example, a 120 pixel menu is placed at y -120.
		show(button, 0, -getPreferredSize().height);
		// The right is checked on every showing and applies to all six ids, add_cd included.
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),
						      "add_files", "add_cd", "add_itunes_tracks", "add_itunes_playlists", "add_m3u_playlists", "add_dir");
	}

	/**
	 * Each id is looked up among this menu's items by the UI factory and set on its own.
	 */
	private void setCommandsEnabled(boolean enabled, String... cmds) {
		for (String cmd : cmds) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
		}
	}
}
