/*
 * Context menu for a playlist table. Each time it is shown, it enables or disables its entries
 * from the current user's rights, the number of selected rows and a PlayerFmod4 feature check,
 * then lets the base popup display. create builds the entries from a menu definition path through
 * MenuFactory and registers this object as their listener, so every click arrives in
 * actionPerformed keyed by the item's component name. Most actions are handed to the playlist
 * table or its panel; afterwards the menu hides itself and repaints the file archive table.
 * updateBPM is the shared sink for tapped BPM values, writing them to the file, the database and
 * any player that has the file loaded.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.util.HC_OS;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class PlayListMenu extends MyUMJPopupMenu implements ActionListener {
	
    /**
     * Table this menu acts on, set once in the constructor; every action reads its selection,
     * files or panel from here.
     */
    private PlayListTable_AC playListTable;
    
    private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * create runs before initConfigure and before any show, since show and actionPerformed address
	 * items by name and those items exist only after create has built them.
	 */
	public PlayListMenu(PlayListTable playListTable) {
		super();
		
		this.playListTable = playListTable;
		create();
		initConfigure();		
	}
	
	/**
	 * Recomputes the enabled state of the entries right before display, because rights and
	 * selection can change between openings.
	 */
	@Override
	public void show(Component c, int x, int y) {
		Point p = new Point(x, y);
		PlayListTable_AC tab = playListTable;
		// Cancels any cell edit in progress, so no editor stays open under the popup while the
		// menu works on the current selection.
		tab.getDefaultEditor(Object.class).cancelCellEditing();
		int r = tab.rowAtPoint(p);
		if (r == -1) { 
			((UMJTable) tab).getSelectedRow();
		}

		// All import entries (files, folder, CD, iTunes tracks and playlists, M3U) share the
		// add-music right, while remove_all is always enabled.
		boolean isAddMusicEnabled = UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_files", isAddMusicEnabled);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_dir", isAddMusicEnabled);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_cd", isAddMusicEnabled);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove_all", true);

		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_itunes_tracks", isAddMusicEnabled);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_itunes_playlists", isAddMusicEnabled);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "add_m3u_playlists", isAddMusicEnabled);

		boolean isExportMenuEnabled = UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "export_tracks", isExportMenuEnabled);

		boolean isShowLocationEnabled = UserManager.getInstance().hasRight(UserRightsEnum.FA_SHOW_LOCATION);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "show_location", isShowLocationEnabled);
		
		// local file actions
		int nFiles = tab.getSelectedRowCount();
		// Per-file actions need at least one selected row, and with none they are disabled. With a
		// selection, read, edit, tapper and group actions follow the edit right and delete follows
		// the remove right, while cover search, remove and load stay on.
		if (nFiles > 0) {
			boolean isFileActionEnabled = UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "read_id3tags", isFileActionEnabled);
			 
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "search_cover", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "calc_bpm_group", isFileActionEnabled);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "normalize_group", isFileActionEnabled);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "delete", UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_pl", true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "edit_id3tags", isFileActionEnabled);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "edit_bpm_tapper", isFileActionEnabled);			
		} else {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "read_id3tags", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "search_cover", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "edit_id3tags", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "load_pl", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "remove", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "normalize_group", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "delete", false);
		}

		// Runs after the selection branch, so a false isfa(3) result switches normalize and BPM
		// calculation off even when a selection and the user's rights would enable them.
		if (!PlayerFmod4.isfa(3)) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "normalize_group", false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false);
		}

		super.show(c, x, y);
	}	

	
	@Override
	public void create() {
		// Switches the factory locale to the preferred language first, so the labels built by
		// createJPopupMenuNew come out in that language.
		UMSwingFactory_HC.getInstance().changeLocale(new Locale(SystemPreferences.getInstance().getLocale().getLanguage()));
		MenuFactory.getInstance().createJPopupMenuNew("playlist/twoplaylist/popupmenu[@id='table_menu']", this, this);
		
		// The same feature check as in show is applied at build time to disable the two group
		// entries and append an edition suffix to their labels. The null checks skip the relabel
		// if the definition lacks either id.
		if (!PlayerFmod4.isfa(3)) {
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "normalize_group", false);
			// Add suffix
			JMenuItem m = UMSwingFactory_HC.getInstance().getMenuItem(this, "normalize_group");
			if (m != null) {
				m.setText(m.getText() + " (SolvaTo Professional)");
			}
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, "calc_bpm_group", false);
			// Add suffix
			m = UMSwingFactory_HC.getInstance().getMenuItem(this, "calc_bpm_group");
			if (m != null) {
				m.setText(m.getText() + " (SolvaTo Professional)");
			}
		}
		
		// On Mac OS X with an architecture code of 0 from SystemProperties_HC, the CD import entry
		// is hidden rather than disabled, so show's enabling of add_cd has no visible effect
		// there.
		if (HC_OS.isMacOSX()
				&& com.bley.java.lang.SystemProperties_HC.getOSArchitecture() == 0) {
			UMSwingFactory_HC.getInstance().getMenuItem(this, "add_cd").setVisible(false);
		}		
	}	

	/**
	 * Opens the tag editor for the files, centred on the main window; type tells the dialog which
	 * table the files came from.
	 */
	private static void openEditID3TagDialog(PlayListFile[] files, TableType type) {
		EditID3Tag_DL dl = EditID3Tag_DL.show(files,type); 
		
		dl.setLocationRelativeTo(SolvaTo_GUI.getInstance());			
		dl.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The clicked item's component name is the action key. These are the same ids used with
		// setMenuItemEnabled, and the chain below acts on the first name that matches.
		String action = ((Component)e.getSource()).getName();	
		if (action.equals("edit_id3tags")) {
			
			UMFileArchiveFile[] files = playListTable.getSelectedFiles();
			
			// The player ID picks the table type: 1, 2, 6 and 7 are sound players, 3 the wait
			// list, 4 the wish list and 5 the blacklist. For example, a playlist with ID 4 opens
			// the dialog as PLAYLIST_TABLE_WISHLIST, and any other ID falls back to
			// FILEARCHIVE_TABLE.
			switch (playListTable.getPlayList().getPlayerID()) {
				case 1:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_1);
					break;
				case 2:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_2);
					break;
				case 3:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.PLAYLIST_TABLE_WAITLIST);
					break;
				case 4:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.PLAYLIST_TABLE_WISHLIST);
					break;
				case 5:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.PLAYLIST_TABLE_BLACKLIST);
					break;
				case 6:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_3);
					break;
				case 7:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.PLAYLIST_TABLE_SOUNDPLAYER_4);
					break;
				default:
					PlayListMenu.openEditID3TagDialog((PlayListFile[]) files, TableType.FILEARCHIVE_TABLE);
					break;
			}
		} else if (action.equals("edit_bpm_tapper")) {
			final PlayListFile file = playListTable.getSelectedFile();
			
			// The dialog fills this result object, and the post task reads its BPM afterwards and
			// passes it with the selected file to updateBPM. Both locals are final so the
			// anonymous Runnable can capture them.
			final BPMTappingResultObject object = new BPMTappingResultObject();
			BPMTapperDialog dialog = new BPMTapperDialog(object);

			// Define what to do...
			dialog.setPostTask(new Runnable() {
				@Override
				public void run() {
					double newBPM = object.getBPM();
					PlayListMenu.updateBPM(newBPM, file);
				}
			});
			dialog.setVisible(true);
		} else if (action.equals("normalize_group")) {
			playListTable.normalizeSelectedFiles();
		} else if (action.equals("calc_bpm_group")) {
			playListTable.calculateBPMOfSelectedFiles();
		} else if (action.equals("remove")) {
			playListTable.removeSelectedFiles(false);
		} else if (action.equals("remove_all")) {
			// With the confirmation preference set, the list is cleared only on a Yes answer;
			// without it, the list is cleared at once.
			if (SystemPreferences.getInstance().isShowConfirmationPLRemoveAllTitles() ) {
				String message = UMSwingFactory_HC.getInstance().createMessageNew("playlist/remove_all_confirmation/message");
				
				String title = UMSwingFactory_HC.getInstance().createMessageNew("playlist/remove_all_confirmation/title");
				
				int result = MyUMJOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

				if (result == JOptionPane.YES_OPTION) {
					playListTable.removeAllFiles(false);
				}
			} else {
				playListTable.removeAllFiles(false);
			}
		} else if (action.equals("delete")) {
			playListTable.deleteSelectedFiles();
		} else if (action.equals("edit_id3tags")) {
			((SolvaToListTable_AC) playListTable).editID3TagsOfSelectedSoundFiles();
		} else if (action.equals("search_cover")) {
			playListTable.searchCoverOfSelectedFiles();
		} else if (action.equals("read_id3tags")) {
			playListTable.readID3TagsOfSelectedFiles();
		} else if (action.equals("add_files")) {
			playListTable.addFilesToPlayListByFC();
		} else if (action.equals("add_dir")) {
			playListTable.addDirToPlayListByFC();
		} else if (action.equals("add_cd")) {
			playListTable.getPlayListPanel().addCD();
		} else if ("add_itunes_tracks".equals(action)) {
			playListTable.addITunesMusicByFC();
		} else if ("add_itunes_playlists".equals(action)) {
			playListTable.addITunesPlaylistsByFC();
		} else if ("add_m3u_playlists".equals(action)) {
			playListTable.addPlayListByFC();
		} else if (action.equals("load_pl")) {
			PlayListFile pFile = playListTable.getSelectedFile();
			
			// valid file?
			if (playListTable.getSoundPlayerPanel() != null && pFile != null) {
				SoundPlayerPanel panel = playListTable.getSoundPlayerPanel();
				
				// add selected file to soundplayer
				panel.loadFile(pFile, false);									
			}
		} else if (action.equals("save_pl")) {
			playListTable.getPlayListPanel().savePlayList();
		} else if (action.equals("spread_randomly")) {
			playListTable.getPlayListPanel().spreadRandomly();
		} else if (action.equals("spread_equally")) {
			playListTable.getPlayListPanel().spreadEqually();
		} else if (action.equals("shuffle")) {
			playListTable.getPlayListPanel().shuffle();
		} else if (action.equals("select_all")) {
			playListTable.selectAll();
		} else if (action.equals("show_location")) {
			playListTable.showLocationOfSelectedFile();
		} else if (action.equals("export_tracks")) {
			playListTable.exportSelectedFiles();
		}

		// Every action ends here: the menu is hidden and the file archive table is repainted,
		// since changes made through the playlist can affect rows shown there.
		this.setVisible(false);

		FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
		FileArchiveTablePanel fileArchiveTablePanel = fileArchivePanel.fileArchiveTablePanel;
		FileArchiveTable fileArchiveTable = fileArchiveTablePanel.fileArchiveTable;
		
		fileArchiveTable.repaint(); //force repaint
	}		
	
	/**
	 * Stores a new BPM for file, and a null file is ignored. In both branches the value is rounded
	 * by Lang_HC.round with 2, set on the file, written through FileArchiveDBHSQL.updateFile and
	 * reported to the archive table via fileHasChanged.
	 */
	public static void updateBPM(double bpm, UMFileArchiveFile file) {
		if (file != null) {
		
			// When the file is loaded in a sound player, that player's LCD also leaves its
			// calculating state and shows the value read back from the file after rounding.
			if (MultiSoundPlayerManager.getInstance().isFileLoaded(file)) {
				SoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile((PlayListFile) file);
	
				LCDScreen lcdScreen = (LCDScreen) panel.lcdScreen;
				
				double BPMValue = com.bley.java.lang.Lang_HC.round(bpm, 2);
				
				file.setBPM(BPMValue);
				lcdScreen.setBPMCalculating(false);
				lcdScreen.setBPM(file.getBPM());
				FileArchiveDBHSQL.getInstance().updateFile(file);
				FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
				FileArchiveTablePanel fileArchiveTablePanel = fileArchivePanel.fileArchiveTablePanel;
				FileArchiveTable fileArchiveTable = fileArchiveTablePanel.fileArchiveTable;
				
				fileArchiveTable.fileHasChanged(file);
			} else {
				
				double BPMValue = com.bley.java.lang.Lang_HC.round(bpm, 2);
				
				file.setBPM(BPMValue);
				FileArchiveDBHSQL.getInstance().updateFile(file);
				FileArchivePanel fileArchivePanel = FileArchivePanel.getInstance();
				FileArchiveTablePanel fileArchiveTablePanel = fileArchivePanel.fileArchiveTablePanel;
				FileArchiveTable fileArchiveTable = fileArchiveTablePanel.fileArchiveTable;
				
				fileArchiveTable.fileHasChanged(file);
			}
		}
	}
}
