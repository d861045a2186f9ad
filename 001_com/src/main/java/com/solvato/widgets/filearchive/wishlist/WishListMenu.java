/*
 * Provides the right-click menu of the wish list table: it builds its items once from an xml
 * resource, refreshes their enabled and visible states on every opening, and turns a chosen item
 * into a call on the table, its panel, a player's playlist or the wait list. A single shared
 * instance comes from getInstance, so the table given on first creation is the one every later
 * command acts on. Each time show runs it first derives item states from the click point, the
 * selection count, user rights and preferences, and only then displays the menu. After any
 * selection, actionPerformed hides the menu.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.bley.java.lang.SystemProperties_HC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import model.playernative.gotcha.GFeature;

public class WishListMenu extends MyUMJPopupMenu implements ActionListener
{

	/**
	 * Target of almost every command; set once in the constructor and never replaced.
	 */
	protected WishListTable table;
	protected Logger logger = Logger.getLogger(this.getClass().getName());

	// Commands that must be exactly the same as the "name" attribute in the
	// xml resource for the corresponding menu entry
	public final static String LOAD_INTO_PLAYER1_CMD = "load_into_player1";
	public final static String LOAD_INTO_PLAYER2_CMD = "load_into_player2";
	public final static String LOAD_INTO_PLAYER3_CMD = "load_into_player3";
	public final static String LOAD_INTO_PLAYER4_CMD = "load_into_player4";
	public final static String ADD_TO_PLAYLIST1_CMD = "add_to_playlist1";
	public final static String ADD_TO_PLAYLIST2_CMD = "add_to_playlist2";
	public final static String ADD_TO_PLAYLIST3_CMD = "add_to_playlist3";
	public final static String ADD_TO_PLAYLIST4_CMD = "add_to_playlist4";
	/**
	 * These two commands send the selection to the player playlists through FileArchivePanel,
	 * passing false for the equal split and true for the random one.
	 */
	public final static String ADD_TO_PLAYLIST_EQUALLY_CMD = "add_to_playlist_1and2_equally";
	public final static String ADD_TO_PLAYLIST_RANDOMLY_CMD = "add_to_playlist_1and2_randomly";
	public final static String ADD_TO_WAITLIST_CMD = "add_to_waitlist";
	public final static String ADD_FILES_CMD = "add_files";
	public final static String SHUFFLE_CMD = "shuffle";
	public final static String SAVE_CMD = "save";
	public final static String LOAD_CMD = "load";
	public final static String ADD_DIR_CMD = "add_dir";
	public final static String ADD_CD_CMD = "add_cd";
	public final static String ADD_ITUNES_TRACKS_CMD = "add_itunes_tracks";
	public final static String ADD_ITUNES_PLAYLISTS_CMD = "add_itunes_playlists";
	public final static String ADD_M3U_PLAYLISTS_CMD = "add_m3u_playlists";
	public final static String SELECT_ALL_CMD = "select_all";
	public final static String SHOW_LOCATION_CMD = "show_location";
	public final static String REMOVE_ALL_CMD = "remove_all";
	public final static String REMOVE_CMD = "remove";
	public final static String DELETE_CMD = "delete";
	public final static String EDIT_ID3TAGS_CMD = "edit_id3tags";
	public final static String READ_ID3TAGS_CMD = "read_id3tags";
	public final static String ANALYSE_CMD = "analyse";
	public final static String NORMALIZE_GROUP_CMD = "normalize_group";
	public final static String CALC_BPM_GROUP_CMD = "calc_bpm_group";

	/**
	 * Shared menu created lazily by getInstance; because it is never reset, a second table passed
	 * to getInstance is ignored.
	 */
	protected static WishListMenu instance;

	/**
	 * initMenu runs inside the constructor, so a subclass overriding it executes before that
	 * subclass's own field initialisers.
	 */
	protected WishListMenu(WishListTable wishListTable)
	{
		super();
		table = wishListTable;
		initMenu();
	}

	/**
	 * Loads the localized items into this menu, passing this instance twice to the factory;
	 * because actionPerformed and the factory lookups work on item names, each xml name attribute
	 * must match one of the command constants.
	 */
	protected void initMenu()
	{
		// Retrieve localized menu from xml resources
		UMSwingFactory_HC.getInstance().createJPopupMenuNew(
				"playlist/wishlist/popupmenu[@id='table_menu_wishlist']", this,
				this);

		// When the player does not report feature 3, the group normalise and BPM items are
		// disabled and get a suffix appended to their label.
		if (!Player.isFeatureAvailable(3))
		{
			// disable some items
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					NORMALIZE_GROUP_CMD, false);
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this,
					NORMALIZE_GROUP_CMD);
			// getMenuItem can give null when the xml has no item with that name, so the label is
			// only changed for items that exist.
			if (mi != null)
			{
				mi.setText(mi.getText()
						+ " ("
						+ "SolvaTo Professional" + ")");
			}

			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					CALC_BPM_GROUP_CMD, false);
			JMenuItem mi2 = UMSwingFactory_HC.getInstance().getMenuItem(this,
					CALC_BPM_GROUP_CMD);
			if (mi2 != null)
			{
				mi2.setText(mi2.getText()
						+ " ("
						+ "SolvaTo Professional" + ")");
			}

		}
		
		// don't show add CD option on mac for OS architecture 0
		if (HC_OS.isMacOSX() && 0==(SystemProperties_HC.getOSArchitecture()) )
		{
			// No null check here, so on this platform the xml must contain an item named
			// ADD_CD_CMD or construction throws.
			UMSwingFactory_HC.getInstance()
					.getMenuItem(this, ADD_CD_CMD).setVisible(false);
		}			
		
	}

	/**
	 * Switches between the two destination sets: in wait list mode only "add to wait list" is
	 * visible, otherwise only the six playlist items are. It runs on every opening, so a changed
	 * preference shows the next time the menu opens. Every named item must exist in the menu,
	 * since the lookups are not null-checked.
	 */
	protected void updateModeVisibility()
	{
		// show only corresponding items in wishlist or playlist mode
		if (SystemPreferences.getInstance().isWaitlistMode())
		{
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST1_CMD).setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST2_CMD).setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST3_CMD).setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST4_CMD).setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST_EQUALLY_CMD).setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST_RANDOMLY_CMD).setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_WAITLIST_CMD).setVisible(true);
		}
		else
		{
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_WAITLIST_CMD).setVisible(false);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST1_CMD).setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST2_CMD).setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST3_CMD).setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST4_CMD).setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST_EQUALLY_CMD).setVisible(true);
			UMSwingFactory_HC.getInstance().getMenuItem(this,
					ADD_TO_PLAYLIST_RANDOMLY_CMD).setVisible(true);
		}
	}

	/**
	 * Is called when a menu item has been selected. Dispatches the command to
	 * the table.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String id = "";
		// The command is taken from the source component's name, not from the event's action
		// command, so only named menu items are dispatched.
		final Component c = (Component) e.getSource();
		id = c.getName();

		if (id.equals(LOAD_INTO_PLAYER1_CMD))
		{
			// Player numbers 1 to 4 map directly to the LOAD_INTO_PLAYERn items, each called with
			// true.
			table.loadIntoPlayer(1, true);
		} else if (id.equals(LOAD_INTO_PLAYER2_CMD))
		{
			table.loadIntoPlayer(2, true);
		} else if (id.equals(LOAD_INTO_PLAYER3_CMD))
		{
			table.loadIntoPlayer(3, true);
		} else if (id.equals(LOAD_INTO_PLAYER4_CMD))
		{
			table.loadIntoPlayer(4, true);
		} else if (id.equals(ADD_TO_WAITLIST_CMD))
		{
			addToWaitlist();
		} else if (id.equals(ADD_TO_PLAYLIST1_CMD))
		{
			addToPlaylist(1);
		} else if (id.equals(ADD_TO_PLAYLIST2_CMD))
		{
			addToPlaylist(2);
		} else if (id.equals(ADD_TO_PLAYLIST3_CMD))
		{
			addToPlaylist(3);
		} else if (id.equals(ADD_TO_PLAYLIST4_CMD))
		{
			addToPlaylist(4);
		} else if (id.equals(ADD_TO_PLAYLIST_EQUALLY_CMD))
		{
			// The files are handed to the playlists before removal, and getSelectedFiles is called
			// again for the removal, so this relies on the selection still holding the same rows
			// after the first call. For example, with rows 2 and 5 selected, both are added and
			// then both are removed.
			FileArchivePanel.getInstance().addToPlaylists(
					table.getSelectedFiles(), false);
			table.removeFiles(
					table.getSelectedFiles(), false);
			table.refresh();
		} else if (id.equals(ADD_TO_PLAYLIST_RANDOMLY_CMD))
		{
			FileArchivePanel.getInstance().addToPlaylists(
					table.getSelectedFiles(), true);
			table.removeFiles(
					table.getSelectedFiles(), false);
			table.refresh();
		} else if (id.equals(SELECT_ALL_CMD))
		{
			table.selectAll();
		} else if (id.equals(EDIT_ID3TAGS_CMD))
		{
			table.editId3Tags();
		} else if (id.equals(READ_ID3TAGS_CMD))
		{
			table.readId3Tags();
		} else if (id.equals(DELETE_CMD))
		{
			table.deleteSelectedFiles();
		} else if (id.equals(NORMALIZE_GROUP_CMD))
		{
			table.normalizeGroup();
		} else if (id.equals(CALC_BPM_GROUP_CMD))
		{
			table.calcBpmGroup();
		} else if (id.equals(REMOVE_CMD))
		{
			table.removeSelected(false);
		} else if (id.equals(REMOVE_ALL_CMD))
		{
			table.removeAll();
		} else if (id.equals(DELETE_CMD))
		{
			table.deleteSelectedFiles();
		} else if (id.equals(ADD_FILES_CMD))
		{
			table.addFiles();
		} else if (id.equals(ADD_DIR_CMD))
		{
			table.getWishListPanel().addDirectory();
		} else if (id.equals(ADD_CD_CMD))
		{
			table.getWishListPanel().addCdTracks();
		} else if (ADD_ITUNES_TRACKS_CMD.equals(id))
		{
			table.addITunesTracks();
		} else if (ADD_ITUNES_PLAYLISTS_CMD.equals(id))
		{
			table.addITunesPlaylists();
		} else if (ADD_M3U_PLAYLISTS_CMD.equals(id))
		{
			table.addM3uPlaylists();
		} else if (id.equals(SAVE_CMD))
		{
			table.getWishListPanel().savePlaylist();
		} else if (id.equals(SHUFFLE_CMD))
		{
			table.getWishListPanel().shuffle();
		} else if (id.equals(SHOW_LOCATION_CMD))
		{
			table.showLocation();
		} else if (id.equals("export_tracks"))
		{
			table.exportTracks();
		}

		// Hides the menu after every event, including names that match no branch.
		setVisible(false);
	}

	/*
	 * Displays the menu at the given position after updating the menu items.
	 * 
	 * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
	 */
	@Override
	public void show(java.awt.Component component, int x, int y)
	{
		// update the enable/disable state of the menu items based on the
		// clicked-on item
		Point p = new Point(x, y);
		// Item states must be computed before super.show so the menu appears with its final
		// states; updateModeVisibility is also run here so showing the menu directly gives the
		// same result as going through showAt.
		updateItemStates(p);
		updateModeVisibility();
		super.show(component, x, y);
	}

	/**
	 * Shows the popup menu at the specified point within component coordinates.
	 * Updates the enabled states of the menu items.
	 * 
	 * @param c
	 * @param p
	 */
	public void showAt(Component c, Point p)
	{
		// update the enable/disable state of the menu items based on the
		// clicked-on item
		updateItemStates(p);

		// show recomputes the item states, so the menu opens with the states derived from p.
		show(c, p.x, p.y);
	}

	/**
	 * Enables/disables item in the popup menu based on selection row
	 * 
	 * @param p
	 *            Point where the mouse clicked
	 */
	protected void updateItemStates(Point p)
	{
		// Cancels any edit running in the default Object editor, discarding its unsaved value
		// before the menu appears.
		table.getDefaultEditor(Object.class).cancelCellEditing();

		// p is interpreted in table coordinates; a point below the last row gives -1, and then the
		// selected row, which is also -1 when nothing is selected, is used instead.
		int row = table.rowAtPoint(p);

		// use the selected row if the user clicks on no row.
		if (row == -1)
		{
			row = table.getSelectedRow();
		}

		updateModeVisibility();

		// load into player items depending on player mode
		if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue()))
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER1_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER2_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER3_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER4_CMD, true);
		} else
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER1_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER2_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER3_CMD, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER4_CMD, false);
		}

		// set enable/disable of menu items based on user rights
		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(
						this,
						SHOW_LOCATION_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_SHOW_LOCATION));

		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(
						this,
						"export_tracks",
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_EXPORT_MENU));

		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(
						this,
						ADD_ITUNES_TRACKS_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_ADD_MUSIC));

		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(
						this,
						ADD_ITUNES_PLAYLISTS_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_ADD_MUSIC));

		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(
						this,
						ADD_M3U_PLAYLISTS_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_ADD_MUSIC));

		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(
						this,
						READ_ID3TAGS_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_EDIT_MUSIC));
		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(
						this,
						ADD_CD_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC
				.getInstance().setMenuItemEnabled(this, ADD_FILES_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(this, ADD_DIR_CMD,
						UserManager.getInstance().isPermitted(
								UserRightsEnum.FA_ADD_MUSIC));
		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(this, REMOVE_ALL_CMD,	true);
		UMSwingFactory_HC
				.getInstance()
				.setMenuItemEnabled(this, DELETE_CMD, UserManager.getInstance()
						.isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));

		
		// if the number of selected rows is one or greater enable some menu
		// items
		int selectedRowCount = table.getSelectedRowCount();
		if (selectedRowCount >= 1)
		{
			UMSwingFactory_HC
					.getInstance()
					.setMenuItemEnabled(this, CALC_BPM_GROUP_CMD,
							UserManager.getInstance().isPermitted(
									UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC
					.getInstance()
					.setMenuItemEnabled(this, NORMALIZE_GROUP_CMD,
							UserManager.getInstance().isPermitted(
									UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC
					.getInstance().setMenuItemEnabled(this, DELETE_CMD,
							UserManager.getInstance().isPermitted(
									UserRightsEnum.FA_REMOVE_MUSIC));
			UMSwingFactory_HC
					.getInstance()
					.setMenuItemEnabled(this, REMOVE_CMD, true);
			UMSwingFactory_HC
					.getInstance().setMenuItemEnabled(this, LOAD_CMD, true);
			UMSwingFactory_HC
					.getInstance()
					.setMenuItemEnabled(this, EDIT_ID3TAGS_CMD,
							UserManager.getInstance().isPermitted(
									UserRightsEnum.FA_EDIT_MUSIC));
		}
		// if the number of selected rows is less than one disable some menu
		// items
		else
		{
			UMSwingFactory_HC
					.getInstance().setMenuItemEnabled(this, EDIT_ID3TAGS_CMD,
							false);
			UMSwingFactory_HC
					.getInstance()
					.setMenuItemEnabled(this, LOAD_CMD, false);
			UMSwingFactory_HC
					.getInstance()
					.setMenuItemEnabled(this, REMOVE_CMD, false);
			UMSwingFactory_HC
					.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP_CMD,
							false);
			UMSwingFactory_HC
					.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP_CMD,
							false);
			UMSwingFactory_HC
					.getInstance()
					.setMenuItemEnabled(this, DELETE_CMD, false);
		}
		
		// This block runs last, so the multi-player preference decides the final enabled state of
		// the four load items: all four when it is on, only players 1 and 2 when it is off.
		if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled())
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER1_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER2_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER3_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER4_CMD, true);
		} else
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER1_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER2_CMD, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER3_CMD, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					LOAD_INTO_PLAYER4_CMD, false);
		}

	}

	/**
	 * Synchronized so that concurrent first calls cannot build two menus; the argument only
	 * matters on the first call.
	 */
	public static synchronized WishListMenu getInstance(
			WishListTable waitListTable)
	{
		if (instance == null)
		{
			instance = new WishListMenu(waitListTable);
		}
		return instance;
	}

	/**
	 * Moves the selected tracks of the wish list to the wait list.
	 */
	public void addToWaitlist()
	{
		// The wait list table is reached through the WidgetManager chain at call time, so the wait
		// list widget must already exist.
		WaitListTable waitListTable = WidgetManager
				.getInstance().getWaitListWidget().getPanel().getTable();
				
		waitListTable.getRowCount();
		
		// The selection is captured once, so the same list is both added to the wait list and
		// removed from the wish list. The wish list keeps its rows until the wait list has
		// received them.
		ArrayList<PlayListFile> rows = table.getSelectedFiles();
		waitListTable.addFiles(rows);
		
		table.removeFiles(rows, false);
		waitListTable.refresh();
		table.refresh();
		
	}
	

	/**
	 * Adds the selected tracks of the wish list to the playlist of the given
	 * player
	 * 
	 * @param playlistID
	 */
	public void addToPlaylist(int playlistID)
	{
		// The player id must map to an existing multi-player panel. When its sound player panel is
		// null, nothing is moved and the wish list is left unchanged.
		SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager
				.getInstance().getMultiSoundPlayerPanelByPlayerID(playlistID)
				.getSoundPlayerPanel();

		if (soundPlayerPanel != null)
		{			
			ArrayList<PlayListFile> rows = table.getSelectedFiles();
			soundPlayerPanel.getPlayListPanel().getTable().addFiles(rows);
			soundPlayerPanel.getPlayListPanel().getTable().refresh();
			// Rows are removed from the wish list only after the target playlist has received and
			// displayed them.
			table.removeFiles(rows, false);
			table.refresh();
		}
	}

}
