/*
 * Provides the single right-click popup for the wish list table and carries out each chosen item
 * on that table or on other player widgets. getInstance builds the menu once from a menu
 * definition, and create adjusts a few items by platform and feature checks. Each time show opens
 * the menu, it re-applies waitlist or playlist mode, player availability, user rights and the
 * current selection count to each item's visibility and enabled state. actionPerformed dispatches
 * on the clicked item's component name. The move actions add the selected files to a target list
 * first and then remove them from the wish list.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.FeatureGate;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.HC_OS;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import model.playernative.gotcha.GFeature;

public class WishListMenu extends MyUMJPopupMenu implements ActionListener
{
	/**
	 * Logger named after the runtime class of this menu.
	 */
	protected Logger		logger			= Logger.getLogger(getClass().getName());
	/**
	 * Table that every action works on. The constructor sets it once, so the shared instance stays
	 * bound to the table passed when it was first created.
	 */
	protected WishListTable			wishListTable	= null;

	/**
	 * Private so that instances come only from getInstance. The items exist as soon as the
	 * constructor returns, because create runs here.
	 */
	private WishListMenu(WishListTable wishListTable)
	{
		super();
		this.wishListTable = wishListTable;
		create();
	}

	public void create()
	{
		MenuFactory menu_factory = MenuFactory.getInstance();
		// Items come from the menu definition selected by this path with id table_menu_wishlist.
		// actionPerformed relies on the component names these items carry.
		menu_factory.createJPopupMenuNew("playlist/wishlist/popupmenu[@id='" + "table_menu_wishlist" + "']", this, this);

		// enable / disable certain menu items based on some (platform/arch) restrictions/notifications
		if (!PlayerFmod4.isfa(3))
		{
			UMSwingFactory_HC m_UMSwingFactory = UMSwingFactory_HC.getInstance();
			m_UMSwingFactory.setMenuItemEnabled(this, "normalize_group", false);
			JMenuItem sub_menu_item = m_UMSwingFactory.getMenuItem(this, "normalize_group");
			// The label is changed only if the factory finds the item, so a definition without it
			// is tolerated here.
			if (sub_menu_item != null)
			{
				String text = sub_menu_item.getText();
				text = text + " (SolvaTo Professional)";
				sub_menu_item.setText(text);
			}
			m_UMSwingFactory.setMenuItemEnabled(this, "calc_bpm_group", false);
			sub_menu_item = m_UMSwingFactory.getMenuItem(this, "calc_bpm_group");
			if (sub_menu_item != null)
			{
				String text = sub_menu_item.getText();
				text = text + " (SolvaTo Professional)";
				sub_menu_item.setText(text);
			}
		}
		// the add CD item is hidden on Mac OS X for this architecture
		if (HC_OS.isMacOSX())
		{
			// On Mac OS X, when getOSArchitecture returns 0, the add_cd item is hidden. show still
			// sets its enabled state, but a hidden item stays hidden.
			if (com.bley.java.lang.SystemProperties_HC.getOSArchitecture() == 0)
				UMSwingFactory_HC.getInstance().getMenuItem(this, "add_cd").setVisible(false);
		}
	}

	/**
	 * Shows exactly one group of add targets: in waitlist mode only add_to_waitlist, otherwise the
	 * four player playlists and the two split items. The preference is read on each call, so a
	 * mode change takes effect on the next show.
	 */
	private void updateModeMenuItems()
	{
		if (SystemPreferences.getInstance().isWaitlistMode())
		{
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist1").setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist2").setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist3").setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist4").setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist_1and2_equally").setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist_1and2_randomly").setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_waitlist").setVisible(true);
		}
		else
		{
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_waitlist").setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist1").setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist2").setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist3").setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist4").setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist_1and2_equally").setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_to_playlist_1and2_randomly").setVisible(true);
		}
	}

	/**
	 * Dispatches on the Swing component name of the clicked item, so each item must have a name
	 * set; a null name makes id.equals throw a NullPointerException. A name that no branch matches
	 * does nothing except close the menu.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Component comp = (Component) e.getSource();
		String id = comp.getName();

		if (id.equals("load_into_player1"))
		{
			// The player number is passed straight through, so the item load_into_playerN targets
			// player N.
			wishListTable.loadFileIntoPlayer(1, true);
		}
		else if (id.equals("load_into_player2"))
		{
			wishListTable.loadFileIntoPlayer(2, true);
		}
		else if (id.equals("load_into_player3"))
		{
			wishListTable.loadFileIntoPlayer(3, true);
		}
		else if (id.equals("load_into_player4"))
		{
			wishListTable.loadFileIntoPlayer(4, true);
		}
		else if (id.equals("add_to_waitlist"))
		{
			// Moves the selection to the wait list. Files are added there before they are removed
			// from the wish list, then both tables refresh so each redraws its new contents.
			WidgetManager wm = WidgetManager.getInstance();
			WaitListWidget widgetwl = wm.waitListWidget;
			WaitListTable wlTable = widgetwl.waitListPanel.waitListTable;
			wlTable.getRowCount();
			List selectedSoundFiles = this.wishListTable.getSelectedSoundFiles();
			wlTable.addSoundFiles(selectedSoundFiles);
			this.wishListTable.removeSoundFiles(selectedSoundFiles, false);
			wlTable.refreshTable(false);
			this.wishListTable.refreshTable(false);
		}
		else if (id.equals("add_to_playlist1"))
		{
			// addToPlaylist performs the same add-then-remove move for the given player's
			// playlist.
			addToPlaylist(1);
		}
		else if (id.equals("add_to_playlist2"))
		{
			addToPlaylist(2);
		}
		else if (id.equals("add_to_playlist3"))
		{
			addToPlaylist(3);
		}
		else if (id.equals("add_to_playlist4"))
		{
			addToPlaylist(4);
		}
		else if (id.equals("add_to_playlist_1and2_equally"))
		{
			FileArchivePanel fileArchivePanel_local = FileArchivePanel.getInstance();
			// The boolean picks the split: false for the equally item, true for the randomly item.
			// The selection is read again for the removal after the add.
			fileArchivePanel_local.addToPlayLists1And2(this.wishListTable.getSelectedSoundFiles(), false);
			this.wishListTable.removeSoundFiles(this.wishListTable.getSelectedSoundFiles(), false);
			this.wishListTable.refreshTable(false);
		}
		else if (id.equals("add_to_playlist_1and2_randomly"))
		{
			FileArchivePanel fileArchivePanel_local = FileArchivePanel.getInstance();
			fileArchivePanel_local.addToPlayLists1And2(this.wishListTable.getSelectedSoundFiles(), true);
			this.wishListTable.removeSoundFiles(this.wishListTable.getSelectedSoundFiles(), false);
			this.wishListTable.refreshTable(false);
		}
		else if (id.equals("select_all"))
		{
			this.wishListTable.selectAll();
		}
		else if (id.equals("edit_id3tags"))
		{
			this.wishListTable.editID3TagsOfSelectedSoundFiles();
		}
		else if (id.equals("read_id3tags"))
		{
			this.wishListTable.readID3TagsOfSelectedSoundFiles();
		}
		else if (id.equals("delete"))
		{
			this.wishListTable.deleteSelectedFiles();
		}
		else if (id.equals("normalize_group"))
		{
			this.wishListTable.normalizeSelectedSoundFiles();
		}
		else if (id.equals("calc_bpm_group"))
		{
			this.wishListTable.calcBpmOfSelectedSoundFiles();
		}
		else if (id.equals("remove"))
		{
			this.wishListTable.removeSelectedFiles(false);
		}
		else if (id.equals("remove_all"))
		{
			this.wishListTable.removeAllFiles();
		}
		else if (id.equals("delete"))
		{
			this.wishListTable.deleteSelectedFiles();
		}
		else if (id.equals("add_files"))
		{
			wishListTable.addFilesToPlayListByFC();
		}
		else if (id.equals("add_dir"))
		{	
			// Directory and CD additions go through the owning panel rather than through the
			// table.
			wishListTable.getWishListPanel().addDirectories();
		}
		else if (id.equals("add_cd"))
		{
			wishListTable.getWishListPanel().addCd();
		}
		else if ("add_itunes_tracks".equals(id))
		{
			this.wishListTable.addITunesMusicByFC();
		}
		else if ("add_itunes_playlists".equals(id))
		{
			this.wishListTable.addITunesPlaylistsByFC();
		}
		else if ("add_m3u_playlists".equals(id))
		{
			this.wishListTable.addPlayListByFC();
		}
		else if (id.equals("save"))
		{
			WishListPanel wlPanel = wishListTable.getWishListPanel();
			// Saving runs on a new thread, so the event handler and the menu close return without
			// waiting for it. The anonymous class can capture wlPanel because it is effectively
			// final.
			Thread th = new Thread() {
				public void run()
				{
					wlPanel.save();
				}
			};
			th.start();
		}
		else if (id.equals("shuffle"))
		{
			WishListPanel panel = wishListTable.getWishListPanel();
			// Collections.shuffle reorders the list returned by getSoundFiles in place, and the
			// table refresh then redraws it in the new order.
			java.util.Collections.shuffle(panel.getWishList().getSoundFiles());
			panel.getWishListTable().refreshTable(false);
		}
		else if (id.equals("show_location"))
		{
			wishListTable.showLocationOfSelectedFile();
		}
		else if (id.equals("export_tracks"))
		{
			wishListTable.exportSelectedTracks();
		}

		// Hides the popup after every item, including names that no branch matched.
		this.setVisible(false);

	}

	/**
	 * Single shared menu, created lazily by getInstance.
	 */
	private static WishListMenu instance;

	/**
	 * Refreshes every item's visibility and enabled state before showing the popup at the given
	 * position. This is needed because the one shared instance is reused for every right-click.
	 */
	public void show(Component arg0, int arg1, int arg2)
	{
		Point pnt = new Point(arg1, arg2);
		// Stops any cell edit in progress, discarding its value, before the menu appears over the
		// table.
		wishListTable.getDefaultEditor(Object.class).cancelCellEditing();
		int row = wishListTable.rowAtPoint(pnt);
		if (row == -1)
			row = wishListTable.getSelectedRow();

		updateModeMenuItems();

		// The four-player feature gate enables players 3 and 4. The multi-player check further
		// down sets the same four items again, and since it runs later, its result is what the
		// user sees.
		if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue()))
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player1", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player2", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player3", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player4", true);
		}
		else
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player1", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player2", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player3", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player4", false);
		}

		// Each rights-based item is enabled exactly when UserManager grants the matching right.
		// For example, without FA_ADD_MUSIC every add item is greyed out. remove_all is always
		// enabled.
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "show_location", UserManager.getInstance().hasRight(UserRightsEnum.FA_SHOW_LOCATION));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "export_tracks", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_itunes_tracks", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_itunes_playlists", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_m3u_playlists", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "read_id3tags", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_cd", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_files", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_dir", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove_all", true);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "delete", UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC));
		// Items that act on a selection depend on the count. With 0 selected rows, edit_id3tags,
		// load, remove, calc_bpm_group, normalize_group and delete are disabled whatever the
		// rights. With 1 or more, they follow the rights, and remove and load are enabled.
		int selectedRowCount = this.wishListTable.getSelectedRowCount();
		if (selectedRowCount > 0)
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "calc_bpm_group", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "normalize_group", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "delete", UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "edit_id3tags", UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC));
		}
		else
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "edit_id3tags", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "normalize_group", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "delete", false);

		}

		// finally: enable all the player menus in case the multi player mode is enabled!
		if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled())
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player1", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player2", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player3", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player4", true);
		}
		else
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player1", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player2", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player3", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_into_player4", false);

		}

		// Mode visibility is applied again just before the popup appears.
		updateModeMenuItems();
		super.show(arg0, arg1, arg2);

	}

	/**
	 * Synchronized so that concurrent first calls create only one menu. After that the argument is
	 * ignored and the existing instance is returned.
	 */
	public static synchronized WishListMenu getInstance(WishListTable waitListTable)
	{
		if (instance == null)
			instance = new WishListMenu(waitListTable);

		return instance;
	}

	private void addToPlaylist(int playerID)
	{
		// Only the result of getSoundPlayerPanel is checked for null. When it is null, nothing is
		// moved and the selection stays in the wish list.
		SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		if (soundPlayerPanel != null)
		{
			// The same list object is added to the playlist and then removed from the wish list,
			// so both operations see the same files.
			List<PlayListFile> selectedSoundFiles = this.wishListTable.getSelectedSoundFiles();
			soundPlayerPanel.playListPanel.playListTable.addSoundFiles(selectedSoundFiles);
			soundPlayerPanel.playListPanel.playListTable.refreshTable(false);
			this.wishListTable.removeSoundFiles(selectedSoundFiles, false);
			this.wishListTable.refreshTable(false);
		}

	}
}
