/*
 * Context menu for a playlist table. On construction it builds its items from a popup-menu
 * description through the shared Swing factory. Each time it is shown, it re-enables items
 * according to the user's rights, the current selection and an edition check. A chosen item
 * reaches actionPerformed, which matches the item's component name against the string constants
 * and forwards the work to the wrapped table, its panel or its sound player. The menu then hides
 * itself and refreshes the file archive table. The BPM tapper path opens a dialog whose post task
 * writes the tapped value back through applyTrackBpm.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.java.lang.Lang_HC;
import com.bley.java.lang.SystemProperties_HC;
import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

/**
 * The menu is its own action listener, so every item built in setupMenu reports back to
 * actionPerformed here.
 */
public class PlayListMenu extends MyUMJPopupMenu  implements ActionListener
{

/*
 * MenuItems
 */

	public final static String EDIT_ID3TAGS					= "edit_id3tags";
	/**
	 * Each constant here is an item's component name. actionPerformed and setMenuItemEnabled find
	 * items by comparing with it, so each value must equal the name the item gets when the menu is
	 * built.
	 */
	public final static String EDIT_BPM_TAPPER				= "edit_bpm_tapper";
	public final static String READ_ID3TAGS					= "read_id3tags";

	//Cover
	public final static String SEARCH_COVER                  = "search_cover";

	public final static String SPREAD_RANDOMLY				= "spread_randomly";

	public final static String REMOVE						= "remove";
	public final static String REMOVE_ALL					= "remove_all";

	public final static String SPREAD_EQUALLY				= "spread_equally";

	public final static String DELETE						= "delete";

	public final static String ADD_FILES					= "add_files";

	public final static String SHUFFLE						= "shuffle";

	public final static String SAVE_PL						= "save_pl";
	public final static String LOAD_PL						= "load_pl";
	public final static String ADD_DIR						= "add_dir";
	public final static String ADD_CD						= "add_cd";
	public final static String ADD_ITUNES_TRACKS            = "add_itunes_tracks";
	public final static String ADD_ITUNES_PLAYLISTS         = "add_itunes_playlists";
	public final static String ADD_M3U_PLAYLISTS            = "add_m3u_playlists";

	public final static String SELECT_ALL					= "select_all";

	public final static String SHOW_LOCATION					= "show_location";
	public final static String EXPORT_TRACKS                 = "export_tracks";
	
	public final static String ANALYSE						= "analyse";

	public final static String NORMALIZE_GROUP				= "normalize_group";
	public final static String CALC_BPM_GROUP				= "calc_bpm_group";

	/** A reference to the playlisttable. All actions will be carried out
	 *  on this playlisttable */
	private PlayListTable_AC playListTable;

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * The items are built right away from the given table, which is kept for the menu's lifetime;
	 * every action works on that table.
	 */
	public PlayListMenu(PlayListTable_AC playListTable)
	{
		super();
		this.playListTable = playListTable;
		setupMenu();
	}

	@Override
	public void show(Component invoker, int x, int y)
	{
		// Item states are recomputed from the click point before Swing displays the popup, so each
		// showing reflects the current selection and rights.
		updatePopupState(new Point(x,y));
		super.show(invoker, x, y);
	}


	private void updatePopupState(Point p)
	{
		// A running cell edit is cancelled first, discarding its uncommitted value, so the
		// selection read below is not tied to an open editor.
		playListTable.getDefaultEditor(Object.class).cancelCellEditing();;

		int row = playListTable.rowAtPoint(p);
		// rowAtPoint returns -1 when the point lies below the last row or outside the table; the
		// selected row, or -1 if there is none, is taken instead.
		if(row == -1)
		{
			//Popup liegt auf keiner Zeile: die ausgewählte Zeile nehmen
			row = playListTable.getSelectedRow();
		}

		// One right governs every add action, so those items switch together, while remove all is
		// enabled for everyone.
		boolean enableEditing = UserManager.getInstance().isPermitted(UserRightsEnum.FA_ADD_MUSIC);

		/*
		 * Enabling the add menu-items
		 */

		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_FILES, enableEditing);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_DIR, enableEditing);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_CD, enableEditing);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, REMOVE_ALL, true);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_ITUNES_TRACKS, enableEditing);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_ITUNES_PLAYLISTS, enableEditing);
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, ADD_M3U_PLAYLISTS, enableEditing);

		// Export and show location each depend only on their own right, independent of the
		// selection.
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, EXPORT_TRACKS, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EXPORT_MENU));
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, SHOW_LOCATION, UserManager.getInstance().isPermitted(UserRightsEnum.FA_SHOW_LOCATION));



		int nbSelectedRows = playListTable.getSelectedRowCount();

		/*
		 * If items are selected
		 *
		 */
		if(nbSelectedRows >= 1)
		{			
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, READ_ID3TAGS, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, SEARCH_COVER, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, DELETE, UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, REMOVE, true);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_PL, true);			
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, EDIT_ID3TAGS, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, EDIT_BPM_TAPPER, UserManager.getInstance().isPermitted(UserRightsEnum.FA_EDIT_MUSIC));

		}
		else
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, READ_ID3TAGS, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, SEARCH_COVER, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, EDIT_ID3TAGS, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, LOAD_PL, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, REMOVE, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, DELETE, false);
		}


		// This check runs after the selection block, so it overrides any enabling above: normalize
		// and BPM calculation stay disabled whenever the edition check fails, whatever the rights
		// or selection.
		if(!Player.isEditionAvailable(3))
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, false);
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, false);
		}
	}

	private void setupMenu()
	{
		// The factory locale is set from the language part of the saved preference before
		// building, so the item texts use that language and any country part is dropped.
		UMSwingFactory_HC.getInstance().changeLocale(new Locale(SystemPreferences.getInstance().getLocale().getLanguage()));
		// Builds the items from the named menu description into this menu, with this object passed
		// as the listener.
		UMSwingFactory_HC.getInstance().createJPopupMenuNew("playlist/twoplaylist/popupmenu[@id='table_menu']", this, this);

		// When the edition check fails, the two group items are disabled and a suffix naming the
		// required edition is appended to their labels. The null checks skip an item that the
		// description does not define.
		if(!Player.isEditionAvailable(3))
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, NORMALIZE_GROUP, false);
			JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, NORMALIZE_GROUP);
			if(mi != null)
			{
				mi.setText(mi.getText() + " (" + "SolvaTo Professional" + ")");
			}


			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, CALC_BPM_GROUP, false);
			JMenuItem mi2 = UMSwingFactory_HC.getInstance().getMenuItem(this, CALC_BPM_GROUP);
			if(mi2 != null)
			{
				mi2.setText(mi2.getText() + " (" + "SolvaTo Professional" + ")");
			}
		}

			// On macOS with an architecture value of 0, the add-CD item is hidden instead of
			// disabled. getMenuItem is dereferenced directly here, so the description must contain
			// that item.
			if (HC_OS.isMacOSX() && SystemProperties_HC.getOSArchitecture() == 0)
			{
				UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD).setVisible(false);
			}
	}




	/**
	 * Opens the tag editor dialog for the given files, centred on the main window, and passes the
	 * table type on to the dialog.
	 */
	private void showId3TagEditor(UMFileArchiveFile[] fileArray, TableType tableType)
	{
		EditID3Tag_DL dl = EditID3Tag_DL.openDialog(fileArray, tableType);
		dl.getDialog().setLocationRelativeTo(SolvaTo_GUI.getInstance());
		dl.setVisible(true);
	}


	@Override
	public void actionPerformed(ActionEvent anEvent)
	{
		String strID = "";
		// The event source is cast to Component, and its name selects the action, so only events
		// from this menu's named items are expected.
		Component ob = (Component) anEvent.getSource();

		strID = ob.getName();


		if (strID.equals(EDIT_ID3TAGS))
		{
			UMFileArchiveFile[] fileArchiveFiles = playListTable.getSelectedFiles();
			// The playlist id chooses the TableType: ids 1 to 7 map to the player, wait, wish and
			// black list types as listed. Any other id, for example 0, falls back to the file
			// archive table type.
			int playlisID = playListTable.getPlayList().getId();
			
			switch (playlisID)
			{
				case 1:{
					showId3TagEditor(fileArchiveFiles, TableType.PLAYLIST_TABLE_SOUNDPLAYER_1);
					break;
				}
				case 2:{
					showId3TagEditor(fileArchiveFiles, TableType.PLAYLIST_TABLE_SOUNDPLAYER_2);
					break;
				}
				case 3:{
					showId3TagEditor(fileArchiveFiles, TableType.PLAYLIST_TABLE_WAITLIST);
					break;
				}
				case 4:{
					showId3TagEditor(fileArchiveFiles, TableType.PLAYLIST_TABLE_WISHLIST);
					break;
				}
				case 5:{
					showId3TagEditor(fileArchiveFiles, TableType.PLAYLIST_TABLE_BLACKLIST);
					break;
				}
				case 6:{
					showId3TagEditor(fileArchiveFiles, TableType.PLAYLIST_TABLE_SOUNDPLAYER_3);
					break;
				}
				case 7:{
					showId3TagEditor(fileArchiveFiles, TableType.PLAYLIST_TABLE_SOUNDPLAYER_4);
					break;
				}
				default:{
					showId3TagEditor(fileArchiveFiles, TableType.FILEARCHIVE_TABLE);
					break;
				}
			}
		}
		else if (strID.equals(EDIT_BPM_TAPPER))
		{
			openBpmTapper();
		} 
		else if (strID.equals(NORMALIZE_GROUP))
		{
			playListTable.normalizeSelected();
		}
		else if (strID.equals(CALC_BPM_GROUP))
		{
			playListTable.calculateBpmOfSelected();
		}
		else if (strID.equals(REMOVE))
		{
			playListTable.removeSelected(false);
		}
		else if (strID.equals(REMOVE_ALL))
		{
			playListTable.removeAll(false);
		}
		else if (strID.equals(DELETE))
		{
			playListTable.deleteSelected();
		}
		else if (strID.equals(EDIT_ID3TAGS))
		{
			playListTable.editId3Tags();
		}
		else if (strID.equals(SEARCH_COVER))
		{
			playListTable.searchCover();
		}
		else if (strID.equals(READ_ID3TAGS))
		{
			playListTable.readId3Tags();
		}
		else if (strID.equals(ADD_FILES))
		{
			playListTable.addFiles();
		}
		else if (strID.equals(ADD_DIR))
		{
			playListTable.addDirectory();
		}
		else if (strID.equals(ADD_CD))
		{
			// The CD, save, spread and shuffle actions are delegated to the panel holding the
			// table, not to the table itself.
			playListTable.getPlayListPanel().addCD();
		}
		else if (ADD_ITUNES_TRACKS.equals(strID))
		{
			playListTable.addITunesTracks();
		}
		else if (ADD_ITUNES_PLAYLISTS.equals(strID))
		{
			playListTable.addITunesPlaylists();
		}
		else if (ADD_M3U_PLAYLISTS.equals(strID))
		{
			playListTable.addM3UPlaylists();
		}
		else if (strID.equals(LOAD_PL))
		{
			PlayListFile pFile = playListTable.getSelectedFile();
			// Loading needs both a sound player on the table and a selected file; if either is
			// missing, nothing happens. No tasks are passed with the load.
			if (playListTable.getSoundPlayer() != null && pFile != null)
			{
				playListTable.getSoundPlayer().loadFile(pFile, new Runnable[0]);
			}
		}
		else if (strID.equals(SAVE_PL))
		{
			playListTable.getPlayListPanel().savePlayList();
		}
		else if (strID.equals(SPREAD_RANDOMLY))
		{
			playListTable.getPlayListPanel().spreadRandomly();
		}
		else if (strID.equals(SPREAD_EQUALLY))
		{
			playListTable.getPlayListPanel().spreadEqually();
		}
		else if (strID.equals(SHUFFLE))
		{
			playListTable.getPlayListPanel().shuffle();
		}
		else if (strID.equals(SELECT_ALL))
		{
			playListTable.selectAll();
		}
		else if (strID.equals(SHOW_LOCATION))
		{
			playListTable.showLocation();	
		}
		else if (strID.equals(EXPORT_TRACKS))
		{
			playListTable.exportTracks();	
		}
		// Every branch, and an unmatched name too, ends by hiding the menu and refreshing the
		// archive table, so changes made through the menu show there.
		setVisible(false);
		FileArchivePanel.getInstance().getFileArchiveTable().refresh();
	}

    /**
     * Method sets the current track's BPM to new BPM-value.
     */
    public void applyTrackBpm(double bpm, UMFileArchiveFile soundFile)
    {
        // A null file is ignored. The value is rounded through Lang_HC.round to two decimals
        // before storing, so a tapped 127.4563 is kept with two decimal places.
        if (soundFile != null)
        {
            // For a file loaded in a player, that player's LCD is also set to the rounded value
            // with auto BPM switched off. The casts require such a file to be a PlayListFile and
            // the display to be an LCDScreen.
            if (MultiSoundPlayerManager.getInstance().isFileLoaded(soundFile))
            {
                SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile((PlayListFile)soundFile);
                LCDScreen lcdScreen = (LCDScreen) sp.getDisplay();

                soundFile.setBPM(Lang_HC.round(bpm, 2));
                lcdScreen.setAutoBpm(false);
                lcdScreen.setBPM(soundFile.getBPM());

                // The file is saved to the database and then updated in the archive table, so the
                // stored value and the visible row agree; the else branch does the same without
                // touching any player.
                FileArchiveDBHSQL.getInstance().saveFile(soundFile);
                FileArchivePanel.getInstance().getFileArchiveTable().updateFile(soundFile);
            }
            else
            {
                soundFile.setBPM(Lang_HC.round(bpm, 2));
                FileArchiveDBHSQL.getInstance().saveFile(soundFile);
                FileArchivePanel.getInstance().getFileArchiveTable().updateFile(soundFile);
            }

        }
    }
	
	private void showBpmTapper(UMFileArchiveFile soundfile)
	{
        // The file is copied into a final local so the anonymous task can capture it. The result
        // object is shared between the dialog and the task.
        final UMFileArchiveFile finalUmfaf = soundfile;
		final BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();

		// The dialog fills the result object, and the post task reads its BPM afterwards and
		// applies it to the file.
		BPMTapperDialog dialog = new BPMTapperDialog(bpmTappingResultObject);
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				applyTrackBpm(bpmTappingResultObject.getBPM(), finalUmfaf);
			}
		};

		// The task is attached before the dialog becomes visible, so it is in place before any
		// tapping result can be produced.
		dialog.setPostTask(task);

		dialog.setVisible(true);
	}
	
	private void openBpmTapper()
	{
		// Uses the table's single selected file; a null result is passed through and then ignored
		// by applyTrackBpm.
		UMFileArchiveFile fileArchiveFile = playListTable.getSelectedFile();
		showBpmTapper(fileArchiveFile);
	}
	
}
