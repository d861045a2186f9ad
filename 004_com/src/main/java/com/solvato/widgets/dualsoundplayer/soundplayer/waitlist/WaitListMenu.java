package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import model.playernative.gotcha.GFeature;

public class WaitListMenu extends MyUMJPopupMenu implements ActionListener {

	public static final String LOAD_INTO_PLAYER1 = "load_into_player1";
	public static final String LOAD_INTO_PLAYER2 = "load_into_player2";
	public static final String LOAD_INTO_PLAYER3 = "load_into_player3";
	public static final String LOAD_INTO_PLAYER4 = "load_into_player4";
	public static final String ADD_TO_WISHLIST = "add_to_wishlist";
	public static final String ADD_FILES = "add_files";
	public static final String SHUFFLE = "shuffle";
	public static final String SAVE = "save";
	public static final String LOAD = "load";
	public static final String ADD_DIR = "add_dir";
	public static final String ADD_CD = "add_cd";
	public static final String ADD_ITUNES_TRACKS = "add_itunes_tracks";
	public static final String ADD_ITUNES_PLAYLISTS = "add_itunes_playlists";
	public static final String ADD_M3U_PLAYLISTS = "add_m3u_playlists";
	public static final String SELECT_ALL = "select_all";
	public static final String SHOW_LOCATION = "show_location";
	public static final String REMOVE_ALL = "remove_all";
	public static final String REMOVE = "remove";
	public static final String DELETE = "delete";
	public static final String EDIT_ID3TAGS = "edit_id3tags";
	public static final String READ_ID3TAGS = "read_id3tags";
	public static final String SEARCH_COVER = "search_cover";
	public static final String ANALYSE = "analyse";
	public static final String NORMALIZE_GROUP = "normalize_group";
	public static final String CALC_BPM_GROUP = "calc_bpm_group";

	/**
	 * The table argument is used only on the first call. Later calls return the menu bound to that
	 * first table, whatever they pass.
	 */
	public static synchronized WaitListMenu getInstance(final WaitListTable table) {
		if (instance == null) {
			instance = new WaitListMenu(table);
		}
		return instance;
	}

	private static WaitListMenu instance;

	/**
	 * Built once, when the class loads, and appended to the ADD_CD item text.
	 */
	private static String proMessage = UMSwingFactory_HC.getInstance().createMessageNew(
			"setup/audio/message[@id='pro_basic_only']");

	private WaitListTable table;
	private Logger logger;
	/**
	 * The edition is checked once, when the single menu is created.
	 */
	private boolean proFeatureLimited = NativeAudioPlayer.isBasicEdition() || NativeAudioPlayer.isLimitedEdition();

	private WaitListMenu(final WaitListTable table) {
		logger = Logger.getLogger(getClass().getName());
		this.table = table;

		buildMenu();
	}

	private void buildMenu() {

		// The factory fills this menu and registers it as listener. The item lookups below find
		// items by id, so this must run first.
		UMSwingFactory_HC.getInstance().createJPopupMenuNew("playlist/waitlist/popupmenu[@id='table_menu_waitlist']",
				this, this);

		// adjust config according to Profeature availability
		// disable items
		if (!NativeAudioPlayer.isFeatureAvailable(3)) {

			// Normalisieren lassen
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, false);

			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, NORMALIZE_GROUP);

			if (mi != null) {
				// buildMenu runs only from the constructor, so the suffix is added once.
				mi.setText(mi.getText() + " (" + "MixDeck Studio" + ")");
			}

			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, false);
			mi = UMSwingFactory_HC.getInstance().getMenuItem(this, CALC_BPM_GROUP);

			if (mi != null) {
				mi.setText(mi.getText() + " (" + "MixDeck Studio" + ")");
			}

		}

		if (proFeatureLimited) {
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD);

			if (mi != null) {
				mi.setText(mi.getText() + proMessage);
			}

			setCommandEnabled(ADD_CD, false);
		}

	} // end buildMenu

	public void setCommandEnabled(String command, boolean b) {
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, command, b);
	}

	/**
	 * Implementation of ActionListener
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The command is the name of the source component, so item names must match the constants.
		// An unmatched name only closes the menu and refreshes the tree.
		String id = "";
		Component c = (Component) e.getSource();
		id = c.getName();

		if (id.equals(LOAD_INTO_PLAYER1)) {
			loadIntoPlayer(LOAD_INTO_PLAYER1);
		} else if (id.equals(LOAD_INTO_PLAYER2)) {
			loadIntoPlayer(LOAD_INTO_PLAYER2);
		} else if (id.equals(LOAD_INTO_PLAYER3)) {
			loadIntoPlayer(LOAD_INTO_PLAYER3);
		} else if (id.equals(LOAD_INTO_PLAYER4)) {
			loadIntoPlayer(LOAD_INTO_PLAYER4);
		}
		else if (id.equals(ADD_TO_WISHLIST)) {
			addSelectedToWishList();
		} else if (id.equals(SELECT_ALL)) {
			table.selectAll();
		} else if (id.equals(EDIT_ID3TAGS)) {
			table.editID3Tags();
		} else if (id.equals(READ_ID3TAGS)) {
			table.reloadID3Tags();
		} else if (id.equals(SEARCH_COVER)) {
			table.searchCovers();
		} else if (id.equals(DELETE)) {
			table.reloadContent();
		} else if (id.equals(NORMALIZE_GROUP)) {
			table.normalizeGroup();
		} else if (id.equals(CALC_BPM_GROUP)) {
			table.calcBpmGroup();
		} else if (id.equals(REMOVE)) {
			table.removeSelected(false);
		} else if (id.equals(REMOVE_ALL)) {
			table.removeAll(false);
		} else if (id.equals(DELETE)) {
			table.reloadContent();
		} else if (id.equals(ADD_FILES)) {
			// add audiofiles
			table.addDirectories();
		} // end if
		else if (id.equals(ADD_DIR)) {
			// add all music files within the directory
			table.addFromDirectory();
		} // end elseif
		else if (id.equals(ADD_CD)) {
			table.getWaitListPanel().addCdTracks();
		} // end elseif
		else if (ADD_ITUNES_TRACKS.equals(id)) {
			table.importFromITunes();
		} // end elseif
		else if (ADD_ITUNES_PLAYLISTS.equals(id)) {
			table.importITunesPlaylists();
		} // end elseif
		else if (ADD_M3U_PLAYLISTS.equals(id)) {
			table.importPlaylists();
		} // end elseif
		else if (id.equals("load_pl"))
		{
			table.getWaitListPanel().loadPlaylist();
		}
		else if (id.equals("save_pl"))
		{
			table.getWaitListPanel().savePlaylist();
		}
		else if (id.equals(SHUFFLE)) {
			table.getWaitListPanel().shuffle();
		}
		else if (id.equals(SHOW_LOCATION)) {
			table.openFolderInExplorer();
		}

		else if (id.equals(SAVE)) {
			table.getWaitListPanel().savePlaylist();
		} // end elseif

		else if (id.equals("export_tracks")) {
			table.exportSelectedFiles();
		} // end elseif

		// Every command ends by closing the menu and refreshing the file archive tree.
		setVisible(false); // close the menu
		FileArchivePanel.getInstance().getTree().refresh();
	}

	/**
	 * Maps the command to a player number; any command other than players 1 to 3 goes to player 4.
	 */
	private void loadIntoPlayer(String id) {
		// first get the number of the player in which to load
		int playerID = 1;
		if (id.equals(LOAD_INTO_PLAYER1)) {
			playerID = 1;
		} else if (id.equals(LOAD_INTO_PLAYER2)) {
			playerID = 2;
		} else if (id.equals(LOAD_INTO_PLAYER3)) {
			playerID = 3;
		} else {
			playerID = 4;
		}

		// get the panel of that player
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();

		// Nothing is loaded when the player panel or the selected file is null.
		if (sp != null && table.getSelectedFile2() != null) {

			// finally load the file into that player
			final PlayListFile plfForLoad = table.getSelectedFile2();

			// before doing so, make sure the selected file isn't already loaded somewhere else
			if ((DualSoundPlayer.getInstance().getPlayerForFile(plfForLoad) != null)
					&& (!DualSoundPlayer.getInstance().getPlayerForFile(plfForLoad).equals(sp))) {
				// the file is loaded in the other player, so we have to remove it!
				boolean interrupt = true;
				// The file already sits in another player. If that player is active,
				// canRemoveTrack decides whether loading goes on; if it is inactive, loading
				// always goes on.
				final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().getPlayerForFile(
						plfForLoad);
				if (sourceSoundPlayerPanel.isActive()) {
					interrupt = DualSoundPlayer.getInstance().canRemoveTrack(sourceSoundPlayerPanel, plfForLoad,
							false);
				}
				// This task is passed only to decks 1 and 2. If the target deck now holds the
				// file, it stops the target's other player.
				Runnable postTask = new Runnable() {
					@Override
					public void run() {
						if (!sourceSoundPlayerPanel.equals(sp)) {
							if (sp.getPlayListFile().equals(plfForLoad)) {
								DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) sp).stop();
							}
						}
					}
				};

				if (interrupt) {
					if ((sp.getDeckIndex() == 1) || (sp.getDeckIndex() == 2)) {
						sp.loadFile(plfForLoad, true, postTask);
					} else {
						sp.loadFile(plfForLoad, true);
					}
				}

			} else {
				// just load
				sp.loadFile(plfForLoad, true);
			}
		}
	}

	/**
	 * prepareItems runs before the menu appears, so the enabled states match the current selection
	 * and rights.
	 */
	@Override
	public void show(Component component, int x, int y) {
		// an item has been selected so we activate
		// only the items which are enabled for
		// the current table.
		prepareItems(new Point(x, y));
		super.show(component, x, y);
	} // show

	/**
	 * Through this path prepareItems runs twice, since show() calls it again; both runs set the
	 * same states.
	 */
	public void showAt(Component component, Point p) {
		prepareItems(p);
		show(component, p.x, p.y);
	} // end showAt

	/**
	 * Cancelling, rather than stopping, discards any value still in the cell editor before the
	 * menu opens.
	 */
	private void prepareItems(Point p) {
		// stop editing
		table.getDefaultEditor(Object.class).cancelCellEditing();

		// Get the row where we have clicked on
		int row = table.rowAtPoint(p);

		// not found?
		if (row == -1) {
			// use selected row
			row = table.getSelectedRow();
		} // end if

		// first we check if it's permitted to add music.
		// if this is not permitted we don't allow
		// any adding!
		setCommandsEnabled(RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), ADD_FILES, ADD_DIR,
				ADD_ITUNES_TRACKS, ADD_ITUNES_PLAYLISTS, ADD_M3U_PLAYLISTS, ADD_CD);

		setCommandEnabled(SHOW_LOCATION, RightsManager.getInstance().isPermitted(Right.FA_SHOW_LOCATION));

		setCommandEnabled("export_tracks", RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));

		// first we check if it's permitted to remove music.
		// if this is not permitted we don't allow
		// any removing!
		setCommandsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), REMOVE_ALL);

		// selection?
		int selection = table.getSelectedRowCount();

		// With at least one row selected, edit items follow FA_EDIT_MUSIC and DELETE follows
		// FA_REMOVE_MUSIC. REMOVE and "load_pl" are always on. With no selection all of these are
		// off.
		if (selection >= 1) // selected row
		{
			// now enable the other menu items

			setCommandsEnabled(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC), READ_ID3TAGS,
					CALC_BPM_GROUP, NORMALIZE_GROUP, EDIT_ID3TAGS);

			// deleting needs the right to remove music
			setCommandsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), DELETE);
			// we can always remove the files from the table
			setCommandsEnabled(true, REMOVE);
			setCommandsEnabled(true, "load_pl");
		} // end if
		else {
			setCommandsEnabled(false, READ_ID3TAGS, EDIT_ID3TAGS, READ_ID3TAGS, EDIT_ID3TAGS, "load_pl", REMOVE,
					CALC_BPM_GROUP, NORMALIZE_GROUP, DELETE);
		} // end else

		// not allowed.
		if (!NativeAudioPlayer.isFeatureAvailable(3)) {
			// This comes after the selection block, so it overrides any enabling done there.
			setCommandsEnabled(false, CALC_BPM_GROUP, NORMALIZE_GROUP);
		}

		if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())) {
			setCommandsEnabled(true, LOAD_INTO_PLAYER1, LOAD_INTO_PLAYER2, LOAD_INTO_PLAYER3, LOAD_INTO_PLAYER4);
		} else {
			setCommandsEnabled(true, LOAD_INTO_PLAYER1, LOAD_INTO_PLAYER2);
			setCommandsEnabled(false, LOAD_INTO_PLAYER3, LOAD_INTO_PLAYER4);
		}

		// This runs after the four-player feature check: without the multi-player preference the
		// player 3 and 4 items are disabled, with it they keep what the feature check set.
		if (SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled()) {
			setCommandsEnabled(true, LOAD_INTO_PLAYER1, LOAD_INTO_PLAYER2);
		} else {
			setCommandsEnabled(true, LOAD_INTO_PLAYER1, LOAD_INTO_PLAYER2);
			setCommandsEnabled(false, LOAD_INTO_PLAYER3, LOAD_INTO_PLAYER4);
		}

	} // end preprareItems

	/**
	 * Appends every file from getPlayListFiles() to the wish list. The state change is made before
	 * both tables refresh, so the refresh shows it.
	 */
	public void addSelectedToWishList() {

		WishListTable table2 = WidgetManager.getInstance().getWishListWidget().getWishListPanel().getWishListTable();

		ArrayList<PlayListFile> files = this.table.getPlayListFiles();

		for (UMFileArchiveFile file : files) {
			table2.appendArchiveFile(file);
		} // end for

		// update
		this.table.setFilesState(files, false);

		// update the other table
		table2.refreshTable();

		// update(refresh) this table
		this.table.refreshTable();

	}

	/**
	 * Applies the same state to each id in turn; an empty id list changes nothing.
	 */
	public void setCommandsEnabled(boolean enabled, String... actionIDs) {
		for (String actionID : actionIDs) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, actionID, enabled);
		} // end for
	} // end setCommandsEnabled

}
