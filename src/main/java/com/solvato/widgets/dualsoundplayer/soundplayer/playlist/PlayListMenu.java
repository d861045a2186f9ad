/*
 * Context popup menu for a playlist table, built by the UI factory from a named menu definition
 * with this object as the listener for its items. Each time it is shown, any cell edit is
 * cancelled and item enabled states are set from user rights, the number of selected rows and a
 * native audio feature check before the menu appears. Clicks are dispatched on the clicked
 * component's name, which is compared with the constant ids, to methods of the table or its panel;
 * afterwards the menu is hidden and the file archive table is repainted.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.rights.RightsManager;
import com.solvato.rights.Right;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

/**
 * Popup-Menu class for the PlayListTable
 */

@SuppressWarnings("serial")
public class PlayListMenu extends MyUMJPopupMenu implements ActionListener {

	/**
	 * These ids are compared with the component names given by the menu definition, so each value
	 * must equal a name used there.
	 */
	public static final String EDIT_ID3TAGS = "edit_id3tags";
	public static final String READ_ID3TAGS = "read_id3tags";
	public static final String SEARCH_COVER = "search_cover";
	public static final String SPREAD_RANDOMLY = "spread_randomly";
	public static final String REMOVE = "remove";
	public static final String REMOVE_ALL = "remove_all";
	public static final String SPREAD_EQUALLY = "spread_equally";
	public static final String DELETE = "delete";
	public static final String ADD_FILES = "add_files";
	public static final String SHUFFLE = "shuffle";
	public static final String SAVE_PLAYLIST = "save_pl";
	public static final String LOAD_PLAYLIST = "load_pl";
	public static final String ADD_DIR = "add_dir";
	public static final String ADD_CD = "add_cd";
	public static final String ADD_ITUNES_TRACKS = "add_itunes_tracks";
	public static final String ADD_ITUNES_PLAYLISTS = "add_itunes_playlists";
	public static final String ADD_M3U_PLAYLISTS = "add_m3u_playlists";
	public static final String SELECT_ALL = "select_all";
	public static final String SHOW_LOCATION = "show_location";
	public static final String EXPORT_TRACKS = "export_tracks";
	public static final String ANALYSE = "analyse";
	public static final String NORMALIZE_GROUP = "normalize_group";
	public static final String CALC_BPM_GROUP = "calc_bpm_group";

	/**
	 * The table the menu acts on; it supplies the selection, row lookup and every action target.
	 */
	private PlayListTable_AC playListTable;
	private Logger logger;

	/**
	 * Creates a new PlayListMenu
	 * 
	 * @param playListTable
	 *            The playlist table that will context this menu
	 */
	public PlayListMenu(PlayListTable_AC playListTable) {
		logger = Logger.getLogger(this.getClass().getName());
		this.playListTable = playListTable;
		// Called after the table field is set, since the factory registers this object as listener
		// while creating items.
		this.buildMenu();
	}

	@Override
	public void show(Component component, int x, int y) {
		// The state is updated before super.show so the items appear with current enabled flags.
		updateMenuState(new Point(x, y));
		super.show(component, x, y);
	}

	private void updateMenuState(Point p) {
		/* cancel editing */
		playListTable.getDefaultEditor(Object.class).cancelCellEditing();
		// calc row from point: if selections table
		int row = playListTable.rowAtPoint(p);
		if (row == -1) {
			row = playListTable.getSelectedRow();
		}
		boolean addMusic;
		// One rights lookup gates all items that add music, including the iTunes and M3U imports.
		addMusic = RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC);

		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_files",
				addMusic);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_dir",
				addMusic);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_cd",
				addMusic);
		// Always enabled
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove_all",
				true);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
				"add_itunes_tracks", addMusic);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
				"add_itunes_playlists", addMusic);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
				"add_m3u_playlists", addMusic);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(
				this,
				"export_tracks",
				RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(
				this,
				"show_location",
				RightsManager.getInstance().isPermitted(
						Right.FA_SHOW_LOCATION));
		// With no selected row the selection-bound items are all disabled; with at least one, each
		// is enabled by its own right or unconditionally.
		int selectedRowCount = playListTable.getSelectedRowCount();
		if (selectedRowCount < 1) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"read_id3tags", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"search_cover", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"edit_id3tags", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"load_pl", false);
			UMSwingFactory_HC.getInstance()
					.setMenuItemEnabled(this, "remove", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"calc_bpm_group", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"normalize_group", false);
			UMSwingFactory_HC.getInstance()
					.setMenuItemEnabled(this, "delete", false);

		} else {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"read_id3tags",
					RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
			// Search cover, remove and load are enabled for any selection without a rights check.
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"search_cover", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"calc_bpm_group",
					RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"normalize_group",
					RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "delete",
					RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove",
					true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"load_pl", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"edit_id3tags",
					RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC));

		}

		// Runs after the selection branch, so an unavailable feature overrides any enabling done
		// above.
		if (!NativeAudioPlayer.isFeatureAvailable(3)) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"normalize_group", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"calc_bpm_group", false);
		}

	}

	private void buildMenu() {
		UMSwingFactory_HC.getInstance().createJPopupMenuNew(
				"playlist/twoplaylist/popupmenu[@id='table_menu']", this, this);
		// When the feature is unavailable, the two items are disabled and get a fixed label suffix
		// in parentheses; the null checks skip the label change if the definition has no such
		// item.
		if (!NativeAudioPlayer.isFeatureAvailable(3)) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"normalize_group", false);
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this,
					"normalize_group");
			if (mi != null) {
				mi.setText(mi.getText() + " ("
						+ "MixDeck Pro" + ")");
			}
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this,
					"calc_bpm_group", false);
			mi = UMSwingFactory_HC.getInstance().getMenuItem(this,
					"calc_bpm_group");
			if (mi != null) {
				mi.setText(mi.getText() + " ("
						+ "MixDeck Pro" + ")");
			}
		}

		// On macOS with architecture code 0 the CD item is hidden rather than disabled; its lookup
		// result is used without a null check, so the definition must contain that item.
		if (HC_OS.isMacOSX()
				&& com.bley.java.lang.SystemProperties_HC.getOSArchitecture() == 0) {
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_cd")
					.setVisible(false);
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String id = "";
		// The event source must be a Component; most branches call equals on its name, so the
		// component needs a non-null name.
		Component c = (Component) e.getSource();
		id = c.getName();

		if (id.equals(EDIT_ID3TAGS)) {
			playListTable.editID3TagsOfSelectedSoundFiles();

		} else if (id.equals(NORMALIZE_GROUP)) {
			playListTable.clearPlayList();

		} else if (id.equals(CALC_BPM_GROUP)) {
			playListTable.playFirstTrack();

		} else if (id.equals(REMOVE)) {
			playListTable.removeSelectedFiles(false);

		} else if (id.equals(REMOVE_ALL)) {
			playListTable.removeAllFiles(false);

		} else if (id.equals(DELETE)) {
			playListTable.deleteSelectedFiles();

		} else if (id.equals(EDIT_ID3TAGS)) {
			playListTable.editID3TagsOfSelectedSoundFiles();

		} else if (id.equals(SEARCH_COVER)) {
			playListTable.searchCovers();

		} else if (id.equals(READ_ID3TAGS)) {
			playListTable.reloadID3Tags();

		} else if (id.equals(ADD_FILES)) {
			playListTable.addFilesToPlayListByFC();

		} else if (id.equals(ADD_DIR)) {
			playListTable.addDirToPlayListByFC();

		} else if (id.equals(ADD_CD)) {
			playListTable.getPanel().showCdDialog();

		} else if (ADD_ITUNES_TRACKS.equals(id)) {
			playListTable.addITunesMusicByFC();

		} else if (ADD_ITUNES_PLAYLISTS.equals(id)) {
			playListTable.addITunesPlaylistsByFC();

		} else if (ADD_M3U_PLAYLISTS.equals(id)) {
			playListTable.addPlayListByFC();

		} else if (id.equals(LOAD_PLAYLIST)) {
			// Loads the selected file into the sound player panel only when both the panel and a
			// selected file exist.
			PlayListFile pFile = playListTable.getSelectedFile2();
			if (playListTable.getSoundPlayerPanel3() != null && pFile != null) {
				playListTable.getSoundPlayerPanel3().loadFile(pFile, true);
			}
		} else if (id.equals(SAVE_PLAYLIST)) {
			playListTable.getPanel().savePlaylist();
		} else if (id.equals(SPREAD_RANDOMLY)) {
			playListTable.getPanel().shuffleAndDistribute();
		} else if (id.equals(SPREAD_EQUALLY)) {
			playListTable.getPanel().distributeTracks();
		} else if (id.equals(SHUFFLE)) {
			playListTable.getPanel().shuffle();
		} else if (id.equals(SELECT_ALL)) {
			playListTable.selectAll();
		} else if (id.equals(SHOW_LOCATION)) {
			playListTable.openFolderInExplorer();
		} else if (id.equals(EXPORT_TRACKS)) {
			playListTable.exportSelectedFiles();
		}

		// Hidden after every click, including names matching no branch, and the archive table is
		// repainted each time.
		this.setVisible(false);
		FileArchivePanel.getInstance().getFileArchiveTable().repaint();
	}
}
