/*
 * Context menu for the file archive table. It builds its items from a menu definition and handles
 * their clicks, which it routes by the clicked component's name to the archive panel, the table or
 * a BPM tapper dialog. Each time the popup opens, it enables, disables, shows or hides items based
 * on the selected group, the selected row count, user rights, feature checks and the waitlist
 * mode. The shared instance keeps the table reference from the last refresh, so actions that use
 * that field rely on the menu having been refreshed by opening it.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.lang.Lang_HC;
import com.bley.java.lang.SystemProperties_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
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
import com.solvato.widgets.common.Task_CoverSearch;
import com.solvato.widgets.common.Task_ReloadID3Tags;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import model.playernative.gotcha.GFeature;

public class FileArchiveTableMenu
		extends MyUMJPopupMenu
		implements
		ActionListener,
		PopupMenuListener {

	private static Logger logger = Logger.getLogger(FileArchiveTableMenu.class.getName());
	/**
	 * Shared instance created lazily by getInstance; it is public, so other code can read it or
	 * replace it.
	 */
	public static FileArchiveTableMenu instance;
	/**
	 * Resolved once when the class loads; create appends this text to the add_cd label in the home
	 * version.
	 */
	private static String proOnlyMessage = UMSwingFactory_HC.getInstance()
			.createMessageNew("setup/audio/message[@id='pro_basic_only']");
	/**
	 * Stays null until updateMenuState runs, and is replaced on every refresh, so it always points
	 * to the table that the panel held when the popup last opened.
	 */
	private FileArchiveTable fileArchiveTable;
	private FileArchivePanel fileArchivePanel;
	/**
	 * Set once in the constructor; later refreshes reuse it rather than asking the player again.
	 */
	private boolean isHomeVersion = false;

	/**
	 * Synchronized so that concurrent first calls build only one menu; only the first caller's
	 * panel is stored, and the argument is ignored afterwards.
	 */
	public static synchronized FileArchiveTableMenu getInstance(
			FileArchivePanel fileArchivePanel) {
		if (instance == null)
			instance = new FileArchiveTableMenu(fileArchivePanel);
		return instance;
	}

	/**
	 * The order matters: isHomeVersion must be known before create reads it to disable add_cd, and
	 * the listener is added last so that every later opening triggers a state refresh.
	 */
	private FileArchiveTableMenu(FileArchivePanel fileArchivePanel) {
		this.fileArchivePanel = fileArchivePanel;
		isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
		create();
		initConfigure();
		addPopupMenuListener(this);
	}

	@Override
	public void create() {
		// Switches the factory to the language of the preferred locale before the texts are built,
		// dropping any country part.
		UMSwingFactory_HC.getUMInstance().changeLocale(
				new Locale(SystemPreferences.getInstance().getLocale().getLanguage()));

		// Fills this popup from the definition at this path; the component names of its items are
		// the ids that actionPerformed and the enable calls look up.
		MenuFactory
				.getInstance()
				.createJPopupMenuNew(
						"filearchive/table/popupmenu[@id='table']",
						this,
						this);

		// When this check fails, the normalize and group BPM items are disabled and labelled for
		// the professional edition; the later state updates apply the same check, so these items
		// stay disabled.
		if (!PlayerFmod4.isfa(3)) {
			setCommandEnabled("normalize_group",
					false);
			JMenuItem mi = UMSwingFactory_HC
					.getInstance().getMenuItem(
							this,
							"normalize_group");
			// The item may be absent from the definition, so the label is changed only when it is
			// found.
			if (mi != null)
				mi.setText(mi.getText()
						+ " (SolvaTo Professional)");

			JMenuItem miCalcBPM = SwingFactory_HC
					.getInstance().getMenuItem(this,
											   "calc_bpm_group");
			if (miCalcBPM != null)
				miCalcBPM.setText(miCalcBPM.getText()
										  + " (SolvaTo Professional)");
			setCommandEnabled("calc_bpm_group",
							  false);
		}

		// hide cd ripping and delete on mac with this architecture
		if (HC_OS.isMacOSX() && SystemProperties_HC.getOSArchitecture() == 0) {
			// Visibility set here is never reset, because the state updates change only the
			// enabled flag of these two items.
			UMSwingFactory_HC
					.getInstance()
					.getMenuItem(
							this,
							"add_cd")
					.setVisible(false);
			UMSwingFactory_HC
					.getInstance()
					.getMenuItem(this,
								 "delete")
					.setVisible(
							false);
		}

		// The home version keeps add_cd visible but disabled, with the pro-only text appended;
		// updateMenuStateForTable keeps it disabled on every refresh.
		if (isHomeVersion) {
			JMenuItem mi = UMSwingFactory_HC
					.getInstance().getMenuItem(this,
											   "add_cd");
			if (mi != null)
				mi.setText(mi.getText() + proOnlyMessage);
			setCommandEnabled("add_cd",
							  false);
		}
	}

	@Override
	public void actionPerformed(
			ActionEvent e) {
		// The component name is the command id; an id that matches no branch does nothing except
		// hide the menu.
		Component source = (Component) e.getSource();
		String id = source.getName();
		if (id.equals("add_to_playlist1"))
			fileArchivePanel.addSelectedFilesToPlayer(1);
		else if (id.equals("add_to_playlist2"))
			fileArchivePanel.addSelectedFilesToPlayer(2);
		else if (id.equals("add_to_playlist3"))
			fileArchivePanel.addSelectedFilesToPlayer(3);
		else if (id.equals("add_to_playlist4"))
			fileArchivePanel.addSelectedFilesToPlayer(4);
		else if (id.startsWith("add_to_waitlist"))
			fileArchivePanel.addSelectedToWaitlist(id.equals("add_to_waitlist_randomly"));
		else if (id.equals("add_to_wishlist"))
			fileArchivePanel.addSelectionToWishList();
		else if (id.equals("add_to_playlist_1and2_equally"))
			addToPlaylist1and2(false);
		else if (id.equals("add_to_playlist_1and2_randomly"))
			addToPlaylist1and2(true);
		else if (id.equals("load_into_player1"))
			loadIntoPlayer(1);
		else if (id.equals("load_into_player2"))
			loadIntoPlayer(2);
		else if (id.equals("load_into_player3"))
			loadIntoPlayer(3);
		else if (id.equals("load_into_player4"))
			loadIntoPlayer(4);
		else if (id.equals("add_files"))
			fileArchivePanel.addFilesFromChooser();
		else if (id.equals("add_dir"))
			fileArchivePanel.addDirectories();
		else if (id.equals("add_cd"))
			fileArchivePanel.addCD();
		else if ("add_m3u_playlists".equals(id))
			fileArchivePanel.getFileArchiveTable().addPlayListByFC();
		else if ("add_itunes_tracks".equals(id))
			fileArchivePanel.getFileArchiveTable().addITunesMusicByFC();
		else if ("add_itunes_playlists".equals(id))
			fileArchivePanel.importITunesPlaylists(true);
		else if (id.equals("remove"))
			fileArchiveTable.removeSelectedFromArchive();
		else if (id.equals("remove_all"))
			fileArchivePanel.removeAll();
		else if (id.equals("save_list"))
			fileArchivePanel.saveGroupAsPlaylist();
		else if (id.equals("delete"))
			fileArchiveTable.deleteSelectedFiles();
		else if (id.equals("edit_bpm_tapper")) {

			// The file is captured before the dialog opens, so the tapped BPM goes to the row that
			// was current then. For example, if the user selects another row while the dialog is
			// open, the first file still receives the value.
			final UMFileArchiveFile file = ((SolvaToListTable_AC) fileArchiveTable).getCurrentFile();
			final BPMTappingResultObject object = new BPMTappingResultObject();

			final BPMTapperDialog dialog = new BPMTapperDialog(object);

			dialog.setPostTask(new Runnable() {

				@Override
				public void run() {
					FileArchiveTableMenu.applyBPM(object.getBPM(), file);
				}
			});

			dialog.setVisible(true);

		} else if (id.equals("edit_id3tags"))
			fileArchivePanel.editSelectedId3Tags();
		else if (id.equals("read_id3tags")) {
			// The panel checks the right, reloads the tags of the selected files and refreshes.
			fileArchivePanel.reloadSelectedId3Tags();
		} else if (id.equals("search_cover")) {
			// With no selection list, no cover search is started.
			List selection = fileArchivePanel.getSelectedFilesOfTable();
			if (selection != null) {
				Task_CoverSearch task = new Task_CoverSearch(selection);
				task.execute();
			}
		} else if (id.equals("normalize_group"))
			fileArchivePanel.analyzeGroup(false);
		else if (id.equals("calc_bpm_group"))
			fileArchivePanel.calculateBpmForGroup(false);
		else if (id.equals("select_all"))
			fileArchivePanel.getFileArchiveTable().selectAll();
		else if (id.equals("show_location")) {
			// The panel opens it on a separate thread, so the menu action returns at once.
			fileArchivePanel.openFileInExplorer();
		} else if (id.equals("export_tracks")) {
			// The right is checked here as well as when the item is enabled, so no export happens
			// without it.
			if (UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU)) {
				UMFileArchiveFile[] selectedFiles = ((SolvaToListTable_AC) fileArchivePanel
						.getFileArchiveTable())
						.getSelectedFiles();
				// Builds an array of the same length and order as the selection; an empty
				// selection gives an empty array.
				File[] files = new File[selectedFiles.length];

				int i = 0;
				for (UMFileArchiveFile f : selectedFiles) {
					files[i] = f.getFile();
					i++;
				}

				fileArchivePanel.exportFilesToDisk(files);
			}
		} else if (id.equals("import_tracks"))
			fileArchivePanel.importFaImporter();

		// Hides the popup after every command, including ids that matched nothing.
		setVisible(false);
	}

	private void loadIntoPlayer(
			int player) {
		fileArchivePanel.loadSelectedIntoPlayer(player);
	}

	/**
	 * Copies the selection into a new list before handing it to the panel, so the panel does not
	 * work on the list the table returned.
	 */
	private void addToPlaylist1and2(
			boolean randomly) {
		List<UMFileArchiveFile> files = fileArchiveTable
				.getSelectedFileList();
		FileArchivePanel.getInstance().addFilesToPlayers(new ArrayList<>(files), randomly);
	}

	public final void setCommandEnabled(
			String command,
			boolean enabled) {
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
														   command,
														   enabled);
	}

	/**
	 * Applies one enabled flag to each named command in turn.
	 */
	private void setCommandsEnabled(
			boolean enabled,
			String... commands) {
		for (String command : commands)
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
															   command,
															   enabled);
	}

	// shows the playlist or the waitlist entries depending on the mode;
	// entries for several files need more than one selected row
	private void updateMenuItems(
			int selectedRows) {

		// add_to_wishlist is in both sets, so it stays visible in either mode; every other entry
		// is shown in only one mode.
		Set<String> playlistsItems = new HashSet<>(Arrays.asList(
				"add_to_playlist1",
				"add_to_playlist2",
				"add_to_playlist3",
				"add_to_playlist4",
				"add_to_playlist_1and2_equally",
				"add_to_playlist_1and2_randomly",
				"add_to_wishlist"));

		Set<String> waitlistItems = new HashSet<>(Arrays.asList(
				"add_to_waitlist",
				"add_to_waitlist_randomly",
				"add_to_wishlist"));

		Set<String> allItems = new HashSet<>(playlistsItems);
		allItems.addAll(waitlistItems);

		// Entries in this set need at least two selected rows and the rest need one. With 1
		// selected row, add_to_playlist1 is enabled and add_to_waitlist_randomly is disabled; with
		// 0 rows, all entries are disabled.
		Set<String> multiItems = new HashSet<>(Arrays.asList(
				"add_to_playlist_1and2_equally",
				"add_to_playlist_1and2_randomly",
				"add_to_waitlist_randomly"));

		boolean isWaitlist = SystemPreferences.getInstance().isWaitlistMode();

		for (String cmd : allItems) {
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd);
			if (mi != null) {
				mi.setVisible(isWaitlist ? waitlistItems.contains(cmd) : playlistsItems.contains(cmd));
				mi.setEnabled(selectedRows > (multiItems.contains(cmd) ? 1 : 0));
			}
		}
	}

	/**
	 * Later steps override earlier ones. The player-load items enabled by the selection are
	 * adjusted again by the feature check and then by the multiplayer mode, so these steps must
	 * keep their order.
	 */
	public final void updateMenuStateForTable() {

		int selectedRows = fileArchiveTable.getSelectedRowCount();
		boolean norows = selectedRows <= 0;
		boolean emptyTable = fileArchiveTable.getRowCount() <= 0;

		updateMenuItems(selectedRows);

		// The add_music menu is hidden without the add-music right, even though its add commands
		// are enabled just below.
		SwingFactory_HC
				.getInstance()
				.setMenuVisible(this,
								"add_music",
								UserManager.getInstance().hasRight(
										UserRightsEnum.FA_ADD_MUSIC));

		setCommandsEnabled(true,
						   "add_files",
						   "add_dir",
						   "add_itunes_tracks",
						   "add_itunes_playlists",
						   "add_m3u_playlists");
		setCommandsEnabled(UserManager.getInstance().hasRight(
				UserRightsEnum.FA_EXPORT_MENU),
						   "export_tracks");

		setCommandsEnabled(!norows,
						   "load_into_player1",
						   "load_into_player2",
						   "load_into_player3",
						   "load_into_player4");

		setCommandsEnabled(!emptyTable,
						   "select_all",
						   "remove_all",
						   "save_list");
		// Even with the add-music right, the home version never enables CD ripping.
		setCommandEnabled("add_cd",
						  isHomeVersion ? false
										: UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));

		// Removing and deleting both need the remove right and at least one selected row.
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC) && !norows, "remove", "delete");

		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC) && !norows,
						   "edit_bpm_tapper",
						   "read_id3tags",
						   "edit_id3tags");

		// Needs the same check as in create, the edit right and a selection.
		setCommandEnabled("calc_bpm_group",
						  PlayerFmod4.isfa(3)
								  && UserManager.getInstance().hasRight(
										  UserRightsEnum.FA_EDIT_MUSIC)
								  && !norows);

		updateNormalizeItem(!norows);

		// players 3 and 4 depend on the four player feature and on the multiplayer mode
		if (FeatureGate.isFeatureEnabled(()->GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue()) )
			setCommandsEnabled(!norows, "load_into_player1", "load_into_player2", "load_into_player3", "load_into_player4");
		else {
			// Without the four-player feature, only the first two players can be loaded into.
			setCommandsEnabled(!norows, "load_into_player1", "load_into_player2");
			setCommandsEnabled(false, "load_into_player3", "load_into_player4");
		}

		// This block runs last, so without the multiplayer mode players 3 and 4 stay disabled,
		// whatever the four-player feature check set above.
		if (!SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled())
			setCommandsEnabled(false, "load_into_player3", "load_into_player4");

		// show location
		try {
			// Enabled only when the first selected file has a parent folder and the user has the
			// right. Any exception while resolving the path disables the item instead of breaking
			// the popup.
			UMFileArchiveFile faf = fileArchiveTable
					.getFirstSelectedFile();
			if (faf != null
					&& faf.getPathFile(false).getParentFile() != null)
				setCommandEnabled("show_location",
								  UserManager.getInstance().hasRight(UserRightsEnum.FA_SHOW_LOCATION));
			else
				setCommandEnabled("show_location",
								  false);
		} catch (Exception e) {
			setCommandEnabled("show_location", false);
		}

	}

	/**
	 * For the root or a structure group, every command that adds, removes or deletes is disabled,
	 * and add_music is hidden, whatever the user's rights. Selection-based commands follow the
	 * selected row count.
	 */
	public final void updateMenuStateForGroup() {

		int selectedRows = fileArchiveTable.getSelectedRowCount();
		boolean norows = selectedRows <= 0;
		boolean emptyTable = fileArchiveTable.getRowCount() <= 0;

		updateMenuItems(selectedRows);

		setCommandEnabled("add_to_playlist1",
						  !norows);
		setCommandEnabled("add_to_playlist2",
						  !norows);
		setCommandEnabled("add_to_playlist3",
						  !norows);
		setCommandEnabled("add_to_playlist4",
						  !norows);
		setCommandEnabled("add_uniformly",
						  !norows);
		setCommandEnabled("add_files",
						  false);
		setCommandEnabled("add_dir",
						  false);
		// Both branches give false, so add_cd is always disabled in this state.
		setCommandEnabled("add_cd",
						  isHomeVersion ? false
										: false);
		setCommandEnabled("add_itunes_tracks",
						  false);
		setCommandEnabled("add_itunes_playlists",
						  false);
		setCommandEnabled("add_m3u_playlists",
						  false);
		UMSwingFactory_HC.getInstance().setMenuVisible(this,
													   "add_music",
													   false);
		setCommandEnabled("remove",
						  false);
		setCommandEnabled("remove_all",
						  false);
		setCommandEnabled("delete",
						  false);
		// Passing true leaves the decision to the feature check, the actual selected row count and
		// the edit right.
		updateNormalizeItem(true);
		setCommandEnabled("read_id3tags",
						  !norows);
		setCommandEnabled("load_into_player1",
						  !norows);
		setCommandEnabled("load_into_player2",
						  !norows);
		setCommandEnabled("load_into_player3",
						  !norows);
		setCommandEnabled("load_into_player4",
						  !norows);
		setCommandEnabled("select_all",
						  !emptyTable);
		setCommandEnabled("save_list",
						  !emptyTable);
		setCommandEnabled("calc_bpm_group",
						  PlayerFmod4.isfa(3)
										  && UserManager.getInstance().hasRight(
												  UserRightsEnum.FA_EDIT_MUSIC)
										  && !norows);

		// The single-file editors need exactly one row. With 2 rows they are disabled; with 1 row
		// they follow the edit right; with 0 rows !norows disables them.
		if (fileArchiveTable.getSelectedRowCount() > 1) {
			setCommandEnabled("edit_id3tags",
							  false);
			setCommandEnabled("edit_bpm_tapper",
							  false);
		} else {
			setCommandEnabled("edit_id3tags",
							  UserManager.getInstance().hasRight(
									  UserRightsEnum.FA_EDIT_MUSIC) &&
													  !norows);
			setCommandEnabled("edit_bpm_tapper",
							  UserManager.getInstance().hasRight(
									  UserRightsEnum.FA_EDIT_MUSIC) &&
															  !norows);
		}

	}

	/**
	 * Does nothing for a null file. Otherwise it stores Lang_HC.round(bpm, 2) on the file, writes
	 * the file to the archive database and tells the table the file changed. If a player has the
	 * file loaded, it also stops that player's beat display and shows the new BPM on its LCD.
	 */
	public static void applyBPM(
			double bpm,
			UMFileArchiveFile soundFile) {
		if (soundFile != null) {
			if (MultiSoundPlayerManager.getInstance().isFileLoaded(
																   soundFile)) {
				SoundPlayerPanel soundPlayer;
				soundPlayer = MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(
																							  (PlayListFile) soundFile);

				// The BPM is stored first, because the LCD is then given the value read back from
				// the file.
				soundFile.setBPM(Lang_HC.round(bpm,
											   2));
				((LCDScreen) soundPlayer.lcdScreen).setBeatRunning(false);
				((LCDScreen) soundPlayer.lcdScreen).setBpm(soundFile.getBPM());
				FileArchiveDBHSQL.getInstance().updateFile(
														 soundFile);
				FileArchivePanel.getInstance().getFileArchiveTable().fileHasChanged(
																		 soundFile);

			} else {
				soundFile.setBPM(Lang_HC.round(bpm,
											   2));
				FileArchiveDBHSQL.getInstance().updateFile(
														 soundFile);
				FileArchivePanel.getInstance().getFileArchiveTable().fileHasChanged(
																		 soundFile);
			}
		}

	}

	/**
	 * Enabled only when the same check as in create passes, the caller's flag is true, at least
	 * one row is selected and the user has the edit right. Every other case disables it.
	 */
	private void updateNormalizeItem(
			boolean selection) {
		if (PlayerFmod4.isfa(3) && selection) {
			if (fileArchiveTable.getSelectedRowCount() > 0)
				setCommandEnabled("normalize_group",
								  UserManager.getInstance().hasRight(
										  UserRightsEnum.FA_EDIT_MUSIC));
			else
				setCommandEnabled("normalize_group",
								  false);
		} else {
			setCommandEnabled("normalize_group",
							  false);
		}
	}

	@Override
	public void popupMenuWillBecomeVisible(
			PopupMenuEvent e) {
		// Refreshes the state on every opening, so the items reflect the current selection and
		// rights.
		updateMenuState();
	}

	/** Sets the group or the table menu state, following the selected group. */
	public void updateMenuState() {
		// The only place the table field is assigned; the actions and state updates rely on this
		// refresh.
		fileArchiveTable = fileArchivePanel.getFileArchiveTable();
		TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
		// The root group and structure groups share the group state; every other group gets the
		// table state.
		if (FileArchivePanel.isRootGroup(selectedGroup))
			updateMenuStateForGroup();
		else if (selectedGroup instanceof FAStructureGroup_AC)
			updateMenuStateForGroup();
		else
			updateMenuStateForTable();

	}

	/**
	 * No work is needed here; the listener needs only the opening event.
	 */
	@Override
	public void popupMenuWillBecomeInvisible(
			PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(
			PopupMenuEvent e) {
	}

}
