/*
 * Popup menu of add commands for a track table. Its items come from the factory's add_button menu
 * definition, and a click is routed by the source component's name to the matching add method on
 * the table. In free and home editions the CD item is marked with the pro-only message and
 * disabled when the menu is built.
 */
package com.solvato.widgets.waitlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.ui.UMButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class TableAddMenu extends MyUMJPopupMenu implements ActionListener {

	public final static String ADD_FILES_ID = "add_files";
	public final static String ADD_ITUNES_TRACKS_ID = "add_itunes_tracks";
	public final static String ADD_M3U_PLAYLISTS_ID = "add_m3u_playlists";
	public final static String ADD_DIR_ID = "add_dir";
	public final static String ADD_CD_ID = "add_cd";
	public final static String ADD_ITUNES_PLAYLISTS_ID = "add_itunes_playlists";

	private static String proOnlyMessage = UMSwingFactory_HC.getInstance()
			.createMessageNew("setup/audio/message[@id='pro_basic_only']");
	private UMTable_IF table;
	private boolean basicOnly = Player.isFreeEdition() || Player.isHomeEdition();

	public TableAddMenu(UMTable_IF table) {
		super();
		this.table = table;
		buildMenu();
	}

	private void buildMenu() {
		SwingFactory_HC.getInstance().createJPopupMenuNew("playlist/popupmenu[@id='add_button']", this, this);
		if (basicOnly) {
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD_ID);
			if (mi != null) {
				mi.setText(mi.getText() + proOnlyMessage);
			}
			setCommandsEnabled(false, ADD_CD_ID);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The item's component name carries the command id. The menu is hidden before the table
		// call runs, and an unknown id does nothing.
		Component c = (Component) e.getSource();
		String id = c.getName();

		setVisible(false);

		if (ADD_FILES_ID.equals(id))
			table.addFiles();
		else if (ADD_ITUNES_TRACKS_ID.equals(id))
			table.addITunesTracks();
		else if (ADD_M3U_PLAYLISTS_ID.equals(id))
			table.addM3uPlaylists();
		else if (ADD_CD_ID.equals(id))
			table.addCd();
		else if (ADD_DIR_ID.equals(id))
			table.addDirectory();
		else if (ADD_ITUNES_PLAYLISTS_ID.equals(id))
			table.addITunesPlaylists();
	}

	public void showForButton(UMButton button) {
		// A negative y equal to the menu's preferred height places it directly above the button.
		// The item states are then set to follow the user's FA_ADD_MUSIC permission.
		show(button, 0, -getPreferredSize().height);

		setCommandsEnabled(UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC), ADD_FILES_ID,
				ADD_CD_ID, ADD_ITUNES_TRACKS_ID, ADD_ITUNES_PLAYLISTS_ID,
				ADD_M3U_PLAYLISTS_ID, ADD_DIR_ID);
	}

	/**
	 * Each id is looked up by name within this menu through the factory.
	 */
	public void setCommandsEnabled(boolean enabled, String... cmds) {
		for (String cmd : cmds)
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}

}
