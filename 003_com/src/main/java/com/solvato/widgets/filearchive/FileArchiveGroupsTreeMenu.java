/*
 * Builds the right-click popup menu of the file archive's group tree and carries out the command
 * chosen from it. Each time the menu opens, a listener reads the selected group and sets which
 * items are enabled, picking updateForGroupId, updateForGroup or updateForSpecialGroup by group
 * kind and then applying user rights and edition checks through setCommandEnabled and
 * setCommandsEnabled. actionPerformed dispatches on the clicked item's component name to
 * FileArchivePanel actions, playlist tables, AutoSyncManager or background tasks shown in waiting
 * dialogs. One shared instance is created lazily by getInstance, and create must build the items
 * before any name lookup can find them.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.usermanagement.UserManager;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_UI;
import com.solvato.util.MenuFactory;
import com.solvato.util.UMS;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.IntelligentGroupDL;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.WatchKey;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.SortOrder;
import javax.swing.SwingWorker;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.MutableTreeNode;

/**
 * The popup menu for main filearchive panel's group tree.
 */
public class FileArchiveGroupsTreeMenu extends MyUMJPopupMenu implements ActionListener{
	Logger logger = Logger.getLogger(getClass().getName());	
	FileArchivePanel fileArchivePanel;
	FileArchiveGroupsTree fileArchiveGroupsTree;
	public static FileArchiveGroupsTreeMenu instance;
	/**
	 * Evaluated once, when the single instance is built; every enable rule that mentions the home
	 * edition reads this cached value.
	 */
	boolean isHomeVersion = (PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo());
	/**
	 * Static, so it is resolved once when the class initialises; create appends it to the labels
	 * of items that the home edition keeps disabled.
	 */
	private static String proBasicOnlyMessage=UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
	
	/**
	 * Private constructor to create singleton.
	 * 
	 * @param fileArchivePanel The FileArchivePanel.
	 */
	private FileArchiveGroupsTreeMenu(FileArchivePanel fileArchivePanel) {
		// The listener is registered before create builds the items, which is harmless because it
		// only runs when the menu is about to be shown.
		super();
		this.fileArchivePanel = fileArchivePanel;
		fileArchiveGroupsTree = fileArchivePanel.getGroupsTree();
		this.addPopupMenuListener(new PopupMenuListener() {
			// Explicit reference to the enclosing menu so the listener body can reach its package
			// fields and helper methods.
			private FileArchiveGroupsTreeMenu menu = FileArchiveGroupsTreeMenu.this;

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Every enablement decision below is derived from this selection; null stands for
				// no selection and is handled like the root node.
				TrackGroup group = menu.fileArchivePanel.getGroupsTree().getSelectedGroup();

				// Root or no selection gets a fixed state: group-specific commands such as remove,
				// rename, sync and colour are off, while adding and grouping stay on.
				if(group==null || group.getId().equals(SystemGroup.ROOT.id))
				{
					menu.updatePlaylistItemVisibility();
					// standard context			
					menu.setCommandEnabled("spread_to_lists", SystemPreferences.getInstance().fa_isShowGroupAndSubgroups());
					menu.setCommandEnabled("add_music", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC)); 
					menu.setCommandEnabled("add_files", false);
					menu.setCommandsEnabled(true, "add_dir", "add_itunes_playlists", "add_m3u_playlists");
					menu.setCommandEnabled("add_cd", false);
					menu.setCommandsEnabled(true, "new_group", "sort_group", "sort_group_numeric", "groups");
					menu.setCommandEnabled("new_intelligent_group", (!menu.isHomeVersion));
					menu.setCommandEnabled("edit_intelligent_group", (!menu.isHomeVersion));
					menu.setCommandsEnabled(false, "remove", "rename", "sync_group", "auto_sync_group", "save_group", "export_tracks");
					menu.setCommandEnabled("set_fgcolor", false);
					menu.setCommandEnabled("play_history", true);					
					menu.setCommandEnabled("show_or_hide_group", false);
					menu.setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC), "clear_search", "play_history_clear");

					menu.setCommandsEnabled(false, "edit", "analyse", "show_location");
					menu.setNormalizeGroupEnabled(false);
					menu.setCalcBpmGroupEnabled(false);
				} else 
				{
					// main groups
					if(FileArchive.isSystemGroup(group))
					{
						menu.updateForGroupId(group.getId(), false);
					} 
					else if(FileArchivePanel.isPlayHistoryGroup(group))
					{
						// The play history node itself counts as a main group, while any other
						// group that isPlayHistoryGroup accepts, such as a session, is treated as
						// a subgroup of play history, so remove and rename depend on rights.
						if(group.getId().equals(SystemGroup.PLAY_HISTORY.id))
						{
							menu.updateForGroupId(SystemGroup.PLAY_HISTORY.id, false);
						} else
						{
							menu.updateForGroupId(SystemGroup.PLAY_HISTORY.id, true);
						}
					}else if(menu.fileArchivePanel.getGroupsTree().isSubGroupOf(group, SystemGroup.SEARCH_RESULTS.id))
					{
						menu.updateForGroupId(SystemGroup.SEARCH_RESULTS.id, true);
					}
					else if(group.getId().equals(SystemGroup.SEARCH_RESULTS.id))
					{
						menu.updateForGroupId(SystemGroup.SEARCH_RESULTS.id, false);
					}else if(group.getId().equals(SystemGroup.UNSORTED.id))
					{
						// subgroup or main group?
						boolean isSubGroup = group.getParent()!=null;
						// Whether the group holds files, subgroups included as the true argument
						// suggests, picks the normal-group or the special-group rules.
						boolean hasFiles = menu.fileArchivePanel.hasFilesInGroup(group, true);
						if(hasFiles)
							menu.updateForGroup();
						else 
							menu.updateForSpecialGroup();
						if(isSubGroup)
							menu.setCommandEnabled("remove",UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC));
						// main group
						else 
						{
							// The top unsorted node can neither be removed nor used for grouping,
							// whatever the previous call enabled.
							menu.setCommandEnabled("groups",false);
							menu.setCommandEnabled("remove",false);                                                  						
						}

					} else 
					{
						// show main group or highest parent in group-hierarchy
						if(SystemPreferences.getInstance().fa_isShowGroupAndSubgroups())
							menu.updateForSpecialGroup();
						else 
							{
								boolean hasFiles = menu.fileArchivePanel.hasFilesInGroup(group, true);
								if(hasFiles)
									menu.updateForGroup();
								else 
									menu.updateForSpecialGroup();
							}
					}
				}

				/* AutoSync Stuff */
				// Auto-Sync?
				TrackGroup selectedGroup = group;

				// auto_sync_group is a check item; its tick mirrors AutoSyncManager's current
				// state each time the menu opens.
				JMenuItem autoSyncGroupItem = (JMenuItem)SwingFactory_HC.getInstance().getMenuItem(menu,"auto_sync_group");
				// selectedGroup may be null here (root with no selection), so isAutoSynced must
				// tolerate null.
				if(AutoSyncManager.getInstance().isAutoSynced(selectedGroup))
					autoSyncGroupItem.setSelected(true);
				else autoSyncGroupItem.setSelected(false);

				/* Intelligent Group Stuff */
				menu.setCommandEnabled("edit_intelligent_group", (selectedGroup instanceof FAIntelligentGroup));

				/* Show Hidden Groups */
				JMenuItem showHiddenGroupsItem = (JMenuItem)SwingFactory_HC.getInstance().getMenuItem(menu,"show_hidden_groups");
				// Keeps the show_hidden_groups tick in step with the preference, which
				// toggleHiddenGroups may change elsewhere.
				showHiddenGroupsItem.setSelected(SystemPreferences.getInstance().fa_isShowHiddenGroups());

			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}                                        
		});

		create();
		initConfigure();
	}

	/**
	 * Get an instance of FileArchiveGroupsTreeMenu
	 * @param fileArchivePanel
	 * @return FileArchiveGroupsTreeMenu Instance
	 */
	public static synchronized FileArchiveGroupsTreeMenu getInstance(FileArchivePanel fileArchivePanel)
	{
		// Lazy creation under the class lock; the panel argument is used only on the first call
		// and ignored afterwards.
		if(instance==null)
		{
			instance = new FileArchiveGroupsTreeMenu(fileArchivePanel);
		}
		return instance;
	}

	/**
	 * Updates the menu for a system group like "Unsorted Files", "Play History" or "Search Results",
	 * or for one of its subgroups.
	 * 
	 * @param groupID
	 * @param isSubGroup
	 */
	public final void updateForGroupId(String groupID, boolean isSubGroup)
	{
		// Sets the item states for a system group or one of its subgroups; for example, a play
		// history session comes in as (PLAY_HISTORY id, true) and gets remove and rename by
		// rights, while adding music stays off.
		updatePlaylistItemVisibility();
		// to ALL lists
		setCommandEnabled("spread_to_lists", true);	
		setCommandEnabled("play_history_clear", UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC)); 

		// Adding music, files or folders is allowed only on the top unsorted node; any other
		// system group or subgroup gets all add items disabled.
		if(groupID.equals(SystemGroup.UNSORTED.id) && !isSubGroup)
		{
			setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC),"add_music");
			setCommandsEnabled(true, "add_files", "add_dir","add_itunes_playlists","add_m3u_playlists");
			setCommandEnabled("add_cd", (!isHomeVersion));
		}
		else 
		{
			setCommandsEnabled(false, "add_music", "add_files", "add_dir","add_itunes_playlists","add_m3u_playlists");
			setCommandsEnabled(false, "add_cd");
		}

		// Subgroups of system groups can be removed, renamed, sorted, coloured or hidden according
		// to user rights; the main system nodes cannot, and grouping is switched off only for
		// them.
		if(isSubGroup)
		{
			setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC),"remove");
			setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC),"rename", "sort_group", "sort_group_numeric", "set_fgcolor", "show_or_hide_group");
		}
		else {
			setCommandsEnabled(false, "groups","remove", "rename", "sort_group", "sort_group_numeric", "set_fgcolor", "show_or_hide_group");
		}

		// System groups never offer new groups, intelligent groups or syncing, whichever branch
		// was taken above.
		setCommandEnabled("new_group", (false));            
		setCommandsEnabled(false, "new_intelligent_group", "edit_intelligent_group");            
		setCommandsEnabled(false, "sync_group", "auto_sync_group");
		setCommandEnabled("save_group", true);
		setCommandEnabled("export_tracks", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));

		// Both branches enable play_history; on the play history group play_history_clear is set
		// again together with clear_search by the remove right.
		if(groupID.equals(SystemGroup.PLAY_HISTORY.id))
		{
			setCommandEnabled("play_history", true);
			setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC),"clear_search", "play_history_clear");
		} else
		{
			setCommandEnabled("clear_search", UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC));
			setCommandEnabled("play_history", true);
		}

		// Editing, analysing, showing a location, normalising and BPM calculation are not offered
		// for system groups.
		setCommandEnabled("edit", false);
		setCommandEnabled("analyse", false);                                                  
		setCommandEnabled("show_location", false);
		setNormalizeGroupEnabled(false);
		setCalcBpmGroupEnabled(false);
	}

	/**
	 * Contains groups like "MyGroup1", "MyGroup2" etc, or subgroups etc
	 */
	public final void updateForGroup()
	{
		// Rules for an ordinary user group holding files; nearly everything is enabled, with edit,
		// add and remove gated by the matching user right.
		updatePlaylistItemVisibility();
		TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
		// Show location needs a group backed by a path; for example, a group created without one
		// keeps the item disabled even if the user has FA_SHOW_LOCATION.
		if(selectedGroup!=null && selectedGroup.path!=null)                                                                         
			setCommandEnabled("show_location", UserManager.getInstance().hasRight(UserRightsEnum.FA_SHOW_LOCATION));
		else setCommandEnabled("show_location", false);

		setCommandEnabled("add_music", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));    
		setCommandsEnabled(true, "add_files", "add_dir","add_itunes_playlists","add_m3u_playlists");
		setCommandsEnabled(true, "groups");
		// In the home edition the ternary forces false; otherwise the add-music right decides, so
		// CD import and new intelligent groups share one condition.
		setCommandsEnabled(!isHomeVersion?UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC):false, "add_cd");
		setCommandsEnabled(!isHomeVersion?UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC):false, "new_intelligent_group");
		// Editing an intelligent group is set here by rights, but the popup listener overrides it
		// afterwards by the selection's type.
		setCommandsEnabled(!isHomeVersion?UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC):false, "edit_intelligent_group");
		// PLAY HISTORY
		setCommandsEnabled(true, "play_history");    

		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC), "new_group");		            
		// analyse, edit, spreading, saving and exporting are enabled unconditionally for ordinary
		// groups.
		setCommandsEnabled(true, "analyse", "edit", "spread_to_lists", "save_group", "export_tracks");
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC), "rename","set_fgcolor", "sort_group", "sort_group_numeric", "sync_group", "auto_sync_group", "show_or_hide_group");
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC), "remove", "play_history_clear", "clear_search");

		// Passes true, but both setters still turn the item off without the edition check or the
		// edit right.
		setNormalizeGroupEnabled(true);
		setCalcBpmGroupEnabled(true);
	}

	/**
	 * Updates the menu for a group that is shown together with its subgroups or has no files of its own.
	 */
	public final void updateForSpecialGroup()
	{
		// Rules for a group without files of its own, or any group while subgroups are shown
		// together; close to updateForGroup, but analyse and edit depend on the edit right and
		// new_group is always on.
		updatePlaylistItemVisibility();
		TrackGroup group = null;
		// The selection is read once into a local so that a null selection simply disables
		// show_location below.
		if(fileArchivePanel.getGroupsTree().getSelectedGroup()!=null)
		{
			group = fileArchivePanel.getGroupsTree().getSelectedGroup();
		}

		if(group!=null && group.path!=null)                                                                         
			setCommandEnabled("show_location", UserManager.getInstance().hasRight(UserRightsEnum.FA_SHOW_LOCATION));
		else setCommandEnabled("show_location", false);    

		setCommandEnabled("add_music", UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC));    
		setCommandsEnabled(true, "add_files", "add_dir","add_itunes_playlists","add_m3u_playlists");
		setCommandsEnabled(!isHomeVersion?UserManager.getInstance().hasRight(UserRightsEnum.FA_ADD_MUSIC):false, "add_cd");
		setCommandsEnabled(true, "groups", "spread_to_lists", "new_group");        
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC), "rename", "sync_group", "sort_group", "sort_group_numeric", "auto_sync_group", "set_fgcolor", "show_or_hide_group");
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC), "remove");
		setCommandEnabled("save_group", true);
		// Unlike updateForGroup, the intelligent group items here depend only on the edition, not
		// on user rights.
		setCommandEnabled("new_intelligent_group", !isHomeVersion);            
		setCommandEnabled("edit_intelligent_group", !isHomeVersion);    	
		setCommandEnabled("export_tracks", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC),"analyse", "edit");
		// PLAY HISTORY
		setCommandEnabled("play_history", true);    
		setCommandsEnabled(UserManager.getInstance().hasRight(UserRightsEnum.FA_REMOVE_MUSIC), "clear_search", "play_history_clear");

		setNormalizeGroupEnabled(true);
		setCalcBpmGroupEnabled(true);
	}
	/**
	 * Shows either the playlist items or the waitlist items, never both, depending on the waitlist
	 * mode preference.
	 */
	void updatePlaylistItemVisibility()
	{
		// Read on every call, so a change in preferences takes effect the next time the menu
		// opens.
		boolean isWlModeEnabled = SystemPreferences.getInstance().isWaitlistMode();

		String[] playListCommands = {
				"add_to_playlist1","add_to_playlist2","add_to_playlist3","add_to_playlist4",
				"add_to_playlist_1and2_equally","add_to_playlist_1and2_randomly"};

		for(String cmd : playListCommands)
		{
			// Items absent from the menu definition come back as null and are skipped.
			final JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd);
			if(mi!=null)
				mi.setVisible(!isWlModeEnabled);
		}

		String[] waitListCommands = {
				"add_to_waitlist","add_to_waitlist_randomly"};

		for(String cmd : waitListCommands)
		{
			final JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd);
			if(mi!=null)
				mi.setVisible(isWlModeEnabled);
		}                                        
	}
	/**
	 * Without PlayerFmod4.isfa(3) the normalise item is always disabled; otherwise the requested
	 * value is kept only when the user has FA_EDIT_MUSIC, so (true, no right) gives disabled.
	 */
	public final void setNormalizeGroupEnabled(boolean enable)
	{
		// The same check is used in create to append the Professional hint to the item's label.
		if(!PlayerFmod4.isfa(3))
		{
			setCommandEnabled("normalize_group", false);
		}
		else 
		{
			if(!UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC))
				enable=false;
			setCommandEnabled("normalize_group", enable);
		}
	}

	/**
	 * Same rule as setNormalizeGroupEnabled, applied to the calc_bpm_group item.
	 */
	public final void setCalcBpmGroupEnabled(boolean enable)
	{
		if(!PlayerFmod4.isfa(3))
		{
			setCommandEnabled("calc_bpm_group", false);
		}
		else 
		{
			if(!UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC))
				enable=false;
			setCommandEnabled("calc_bpm_group", enable);
		}
	}
	/**
	 * Creates the menu items and marks SolvaTo Pro features in the menu.
	 */
	public void create()
	{
		// This instance is passed as both the menu to fill and the action listener, so every
		// item's click reaches actionPerformed.
		MenuFactory.getInstance().createJPopupMenuNew("filearchive/tree/popupmenu[@id='tree']",this, this);
		// Items that need a higher edition stay in the menu with a hint added to their label;
		// enablement is left to the update methods.
		if(!PlayerFmod4.isfa(3))
		{
			final JMenuItem normalizeGroupItem=(JMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "normalize_group" );            
			if(normalizeGroupItem!=null)
			{
				normalizeGroupItem.setText(normalizeGroupItem.getText()+ " (SolvaTo Professional)");
			} 
			JMenuItem calcBpmGroupItem=(JMenuItem)SwingFactory_HC.getInstance().getMenuItem(this, "calc_bpm_group" );        		            
			if(calcBpmGroupItem!=null)
			{
				calcBpmGroupItem.setText(calcBpmGroupItem.getText()+ " (SolvaTo Professional)");
			}             
		}
		if(!PlayerFmod4.isfa(10))        
		{
			final JMenuItem setFGcolorItem=(JMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "set_fgcolor" );
			if(setFGcolorItem!=null)
			{
				setFGcolorItem.setText(setFGcolorItem.getText()+ " (>=SolvaTo Basic)");
			} 

			final JMenuItem showhidegroupItem=(JMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "show_or_hide_group" );
			if(showhidegroupItem!=null)
			{
				showhidegroupItem.setText(showhidegroupItem.getText()+ " (>=SolvaTo Basic)");
			}         


			final JMenuItem playhistoryClearItem=(JMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "play_history_clear" );
			if(playhistoryClearItem!=null)
			{
				playhistoryClearItem.setText(playhistoryClearItem.getText()+ " (>= SolvaTo Basic)");
			} 

		}
		// On Mac OS X, when getOSArchitecture returns 0, the CD import item is hidden entirely
		// rather than disabled.
		if(HC_OS.isMacOSX() && com.bley.java.lang.SystemProperties_HC.getOSArchitecture()==0)
		{
			JMenuItem cdItem=(JMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "add_cd");
			cdItem.setVisible(false);
		}            
		// The auto-sync item is shown only when compareVersions ranks the current app version at
		// or above the literal given here.
		setCommandVisible("auto_sync_group", UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(), "4.5.0")>=0);
		setCommandVisible("save_group", true);	
		// Export is hidden outright without the export right; the update methods then set its
		// enabled state by the same right.
		setCommandVisible("export_tracks", UserManager.getInstance().hasRight(UserRightsEnum.FA_EXPORT_MENU));

		if(isHomeVersion)
		{
			final JMenuItem newIntelligentGroupItem= UMSwingFactory_HC.getInstance().getMenuItem(this, "new_intelligent_group" );
			if(newIntelligentGroupItem!=null)
			{
				newIntelligentGroupItem.setText(newIntelligentGroupItem.getText()+ proBasicOnlyMessage);
			} 
			final JMenuItem editIntelligentGroupItem= UMSwingFactory_HC.getInstance().getMenuItem(this, "edit_intelligent_group" );
			if(editIntelligentGroupItem!=null)
			{
				editIntelligentGroupItem.setText(editIntelligentGroupItem.getText()+ proBasicOnlyMessage);
			} 		            
			final JMenuItem addCDItem= (JMenuItem)UMSwingFactory_HC.getInstance().getMenuItem(this, "add_cd" );
			if(addCDItem!=null)
			{
				addCDItem.setText(addCDItem.getText()+ proBasicOnlyMessage);
			}
			// Disabled at creation; the popup listener recomputes enablement every time the menu
			// opens.
			setCommandsEnabled(false,"new_intelligent_group", "edit_intelligent_group", "add_cd");	

		}
	}

	/**
	 * The ActionListener.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		// The command is the source component's name, not the event's action command, so items
		// must carry a name matching these strings.
		final Component comp = (Component) e.getSource();
		final String cmd = comp.getName();  

		// Refetches the tree if it was null when the constructor ran.
		if(fileArchiveGroupsTree==null) 
			fileArchiveGroupsTree=fileArchivePanel.getGroupsTree();

		// add to playlist 1
		if(cmd.equals("add_to_playlist1"))
		{
			// Collects the selected group's files together with those of its subgroups and appends
			// them to the playlist of sound player 1.
			List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(fileArchiveGroupsTree.getSelectedGroup(), true);
			PlayListTable_AC mPlayListTable = (PlayListTable_AC)((MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel).playListTable);
			mPlayListTable.addFiles(files);
		}
		// add to playlist 2
		else if(cmd.equals("add_to_playlist2"))
		{
			List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(fileArchiveGroupsTree.getSelectedGroup(), true);
			// Same as playlist 1, but for the player with id 2; ids 3 and 4 follow the same
			// pattern below.
			PlayListTable_AC mPlayListTable = (PlayListTable_AC)((MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel).playListTable);
			mPlayListTable.addFiles(files);
		}
		// add to playlist 3
		else if(cmd.equals("add_to_playlist3"))
		{			
			List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(fileArchiveGroupsTree.getSelectedGroup(), true);
			PlayListTable_AC mPlayListTable = (PlayListTable_AC)((MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().playListPanel).playListTable);
			mPlayListTable.addFiles(files);
		}
		// add to playlist 4
		else if(cmd.equals("add_to_playlist4"))
		{			
			List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(fileArchiveGroupsTree.getSelectedGroup(), true);
			PlayListTable_AC mPlayListTable = (PlayListTable_AC)((MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().playListPanel).playListTable);
			mPlayListTable.addFiles(files);
		}     
		// add to waitlist
		else if(cmd.startsWith("add_to_waitlist"))
		{
			List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(fileArchiveGroupsTree.getSelectedGroup(), true);
			if(cmd.equals("add_to_waitlist_randomly"))
			{
				if(files!=null)
				{
					Collections.shuffle(files);
				}                    
			}
			PlayListTable_AC mPlayListTable = (PlayListTable_AC)(WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable);                    
			mPlayListTable.addFiles(files); 
		}
		// Starts a new if-chain; the names tested here and below differ from those above, so each
		// command still runs at most one branch.
		if(cmd.equals("add_to_playlist_1and2_randomly"))
		{
			// The randomly flag decides whether the collected files are shuffled before they are
			// shown.
			spreadToPlaylists(true);
		}
		if(cmd.equals("add_to_playlist_1and2_equally"))
		{
			spreadToPlaylists(false);
		}
		else if(cmd.equals("add_to_wishlist"))
		{
			List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(fileArchiveGroupsTree.getSelectedGroup(), true);
			PlayListTable_AC mPlaylistTable = (PlayListTable_AC)WidgetManager.getInstance().wishListWidget.getPlayListPanel().getTable();	
			mPlaylistTable.addFiles(files);
		}                            
		// add file    
		else if(cmd.equals("add_files"))
		{
			fileArchivePanel.addFiles();
		}
		// add directory
		else if(cmd.equals("add_dir"))
		{
			fileArchivePanel.addDirectory();
		}
		// add cd
		else if(cmd.equals("add_cd"))
		{	    	
			fileArchivePanel.addCd();
		}  
		// add m3u
		else if(cmd.equals("add_m3u_playlists"))
		{
			fileArchivePanel.addM3uPlaylists(true);
		}    
		// add itunes playlists
		else if(cmd.equals("add_itunes_playlists"))
		{
			fileArchivePanel.addItunesPlaylists(true);
		} 
		// create group
		else if(cmd.equals("new_group"))
		{
			fileArchivePanel.createGroup();
		}
		// create  Intelligent group
		else if(cmd.equals("new_intelligent_group"))
		{
			fileArchivePanel.createIntelligentGroup();
		}    
		else if(cmd.equals("edit_intelligent_group"))
		{
			final TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup(); 
			// Opens a dialog for the selected intelligent group; the listener enables this item
			// only when the selection is an FAIntelligentGroup.
			final IntelligentGroupDL dialog = new IntelligentGroupDL(SolvaTo_GUI.getInstance(), selectedGroup, true);
			dialog.setVisible(true);
		} 
		// rename group
		else if(cmd.equals("rename"))
		{
			// The right is checked again here because the item's state may have been set before a
			// right changed.
			if(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC))
			{
				TrackGroup selectedGroup = fileArchivePanel.fileArchiveGroupsTree.getSelectedGroup();
				RenameDialog.showDialog(selectedGroup);
				// update tree now
				MutableTreeNode currentNode = (MutableTreeNode) (fileArchivePanel.fileArchiveGroupsTree.getLastSelectedPathComponent());
				currentNode.setUserObject(selectedGroup);
				((FileArchiveGroupsTree_TM)fileArchivePanel.fileArchiveGroupsTree.getModel()).nodeChanged(currentNode);
				SolvaToEventManager.getInstance().fireEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));
			}
		}       
		// sync group
		else if(cmd.equals("sync_group"))
		{
			TrackGroup selectedGroup = fileArchivePanel.fileArchiveGroupsTree.getSelectedGroup();
			if(selectedGroup!=null)
			{
				fileArchivePanel.syncGroup(selectedGroup, true);                                                                        
			}
		}		
		// Auto-sync group
		else if(cmd.equals("auto_sync_group"))
		{    
			TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
			// The item toggles: if the group is not auto-synced it is added, watched, synced once
			// at once and saved; otherwise its watch is dropped.
			if(!AutoSyncManager.getInstance().isAutoSynced(selectedGroup))
			{
				// switch auto-sync on
				AutoSyncManager autoSyncManager = AutoSyncManager.getInstance();
				autoSyncManager.addAutoSyncedGroup(selectedGroup);
				autoSyncManager.watchGroup(selectedGroup);
				// A null selection is still registered and watched above; only the immediate sync
				// is skipped.
				if(selectedGroup!=null)
				{
					autoSyncManager.fileArchivePanel.syncGroup(selectedGroup, true);
				}
				autoSyncManager.save();
			}
			else
			{
				// switch auto-sync off
				AutoSyncManager autoSyncManager = AutoSyncManager.getInstance();
				// Switching off acts only on a group with a path, because only such groups can
				// hold a WatchKey.
				if(selectedGroup!=null && selectedGroup.path!=null)
				{
					WatchKey key = autoSyncManager.groupWatchKeys.get(selectedGroup);
					if(key!=null)
					{
						// Cancelling the key stops file system events; the key and group mappings
						// are then removed so the manager no longer routes events for this group.
						key.cancel();
						autoSyncManager.watchKeys.remove(key);
						autoSyncManager.groupWatchKeys.remove(selectedGroup);
						selectedGroup.autoSyncedGroup = false;
						if(autoSyncManager.autoSyncedGroups.contains(selectedGroup))
						{
							autoSyncManager.autoSyncedGroups.remove(selectedGroup);
						}
					}
					// Runs whether or not a key existed, so a group listed as auto-synced without
					// a watch is still removed before saving.
					autoSyncManager.autoSyncedGroups.remove(selectedGroup);
					autoSyncManager.save();
				}
			}
		}
		// save group
		else if(cmd.equals("save_group"))
		{    
			fileArchivePanel.saveGroup();
		}
		// export tracklist
		else if(cmd.equals("export_tracks"))
		{    
			fileArchivePanel.exportTracks();
		}    
		// remove group files
		else if(cmd.equals("remove"))
		{
			fileArchivePanel.removeSelected();
		}
		// clear search
		else if(cmd.equals("clear_search"))
		{
			fileArchivePanel.clearSearch(false);
		}  		
		// normalize group files
		else if(cmd.equals("normalize_group"))
		{
			// now lets calculate the gain level for the group files !
			if(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC))
			{
				TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
				if(selectedGroup!=null)
				{
					// The normalise pattern, also used for id3 reload, cover search and BPM: build
					// a task, attach a property change listener for its results, then let a
					// waiting dialog start and track it.
					String title = fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/title");
					String message=fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/message");;	
					NormalizeTask task = new NormalizeTask(fileArchivePanel, selectedGroup, true);
					NormalizeTaskListener listener = new NormalizeTaskListener(fileArchivePanel, task);
					task.addPropertyChangeListener(listener);

					UMGeneralWaitingForTaskDialog wfd = new UMGeneralWaitingForTaskDialog(task, HC_UI.getSolvaToGUIInstance(), title, message);                        
					wfd.startTask();
				}            	               
			}
		}
		// read id3tags
		else if(cmd.equals("read_id3tags"))
		{
			// now lets reread id3tags of files in the group !
			if(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC))
			{
				TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
				if(selectedGroup!=null)
				{
					String title = fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='reload_id3tags_dialog']/title");
					String message=fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='reload_id3tags_dialog']/message");;	
					ReloadId3TagsTask task = new ReloadId3TagsTask(fileArchivePanel, selectedGroup, true);
					ReloadId3TagsListener listener = new ReloadId3TagsListener(fileArchivePanel, task);
					task.addPropertyChangeListener(listener);

					UMGeneralWaitingForTaskDialog wfd = new UMGeneralWaitingForTaskDialog(task, SolvaTo_GUI.getInstance(), title, message);                        
					wfd.startTask();
				}            	               
			}
		} 
		// edit id3tags
		else if(cmd.equals("edit_id3tags"))
		{
			// Unlike the neighbouring commands, this task is built from the panel alone, with no
			// group selection or right checked here.
			final EditId3TagsTask task = new EditId3TagsTask(fileArchivePanel, true);
			String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='editID3Tags']/title");
			String message = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='editID3Tags']/message");

			final UMGeneralWaitingForTaskDialog wfd = new UMGeneralWaitingForTaskDialog(task, title, message);
			wfd.startTask();
		}     
		// search cover art
		else if(cmd.equals("search_cover"))
		{
			final TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
			if(selectedGroup!=null)
			{
				String title = fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/title");
				String message=fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='analyzing_files']/message");	
				final SearchCoverTask task = new SearchCoverTask(fileArchivePanel, selectedGroup, true);
				final SearchCoverListener listener = new SearchCoverListener(fileArchivePanel, task);
				task.addPropertyChangeListener(listener);

				final UMGeneralWaitingForTaskDialog wfd = new UMGeneralWaitingForTaskDialog(task, HC_UI.getSolvaToGUIInstance(), title, message);                        
				wfd.startTask();
			}    
		} 
		// calculate bpm of group
		else if(cmd.equals("calc_bpm_group"))
		{		
			// now lets calculate the bpm of the group files !
			final TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
			if(selectedGroup!=null)
			{
				String title = fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/title");
				String message=fileArchivePanel.sf.createMessageNew("general/dialogs/dialog[@id='bpm_calculator_dialog']/message");	
				final CalcBpmTask task = new CalcBpmTask(fileArchivePanel, selectedGroup, true);
				final CalcBpmListener listener = new CalcBpmListener(fileArchivePanel, task);
				task.addPropertyChangeListener(listener);

				final UMGeneralWaitingForTaskDialog wfd = new UMGeneralWaitingForTaskDialog(task, HC_UI.getSolvaToGUIInstance(), title, message);                        
				wfd.startTask();
			}    
		}      
		//  export to itunes
		else if(cmd.equals("export_itunes"))
		{		

		}
		else if(cmd.equals("set_fgcolor"))
		{
			final TrackGroup selectedGroup = fileArchivePanel.getGroupsTree().getSelectedGroup();
			if(selectedGroup!=null) 
			{
				final String title = fileArchivePanel.sf.createMessageNew("filearchive/dialogs/dialog[@id='set_group_fgcolor']/title");
				JColorChooser cc = new JColorChooser();
				cc.setForeground(Color.white);              
				cc.repaint();
	
				// showDialog starts from the group's current colour and returns null when the user
				// cancels, which leaves the group unchanged.
				Color newColor = JColorChooser.showDialog(
						fileArchivePanel,
						title,
						selectedGroup.groupColor);
			if(newColor!=null)
			{
				selectedGroup.groupColor = newColor;
	
				// update tree now
				MutableTreeNode currentNode = (MutableTreeNode) (fileArchivePanel.getGroupsTree().getLastSelectedPathComponent());
				// The node is updated only when one is selected; the colour is already stored on
				// the group either way.
				if (currentNode != null) 
				{           		           		
					currentNode.setUserObject(selectedGroup);           		
					((FileArchiveGroupsTree_TM)fileArchivePanel.getGroupsTree().getModel()).nodeChanged(currentNode);
					SolvaToEventManager.getInstance().fireEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));           		
				}            
				}
			}

		}
		// show hide tree
		else if(cmd.equals("show_or_hide_group"))
		{
			if(UserManager.getInstance().hasRight(UserRightsEnum.FA_EDIT_MUSIC))
			{
				TrackGroup selectedGroup = fileArchivePanel.fileArchiveGroupsTree.getSelectedGroup();
				// Toggles the hidden flag on the group object itself; the tree node is then
				// refreshed and a change event fired, as for rename.
				selectedGroup.hidden=!selectedGroup.hidden;
				// update tree now
				MutableTreeNode currentNode = (MutableTreeNode) (fileArchivePanel.fileArchiveGroupsTree.getLastSelectedPathComponent());
				currentNode.setUserObject(selectedGroup);
				((FileArchiveGroupsTree_TM)fileArchivePanel.fileArchiveGroupsTree.getModel()).nodeChanged(currentNode);
				SolvaToEventManager.getInstance().fireEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));

				// When hidden groups are not shown, the table is refreshed so the change shows at
				// once.
				if(!SystemPreferences.getInstance().fa_isShowHiddenGroups())
				{
					FileArchivePanel.getInstance().refreshTable();
				}
			}            
		}
		// clear playhistory
		else if(cmd.equals("play_history_clear"))
		{		
			FileArchivePanel.clearPlayHistory();
		}
		else if(cmd.equals("show_location"))
		{		
			// Runs on a new plain thread rather than the event thread, so the menu returns at
			// once.
			Thread t=new Thread(new ShowLocationRunnable(fileArchivePanel));
			t.start();
		}
		else if(cmd.equals("collapse_all_groups"))
		{		
			fileArchivePanel.getGroupsTree().collapseAll();
		}
		else if(cmd.equals("expand_all_groups"))
		{		
			fileArchivePanel.getGroupsTree().expandAll();
		} 
		else if(cmd.equals("sort_group"))
		{				
			// sort tree nodes by comparing there strings
			fileArchivePanel.sortGroup(null,null);
		}
		else if(cmd.equals("sort_group_numeric"))
		{				
			// sort tree nodes by comparing there numbers
			SortTreeNodesByNumericOrderTask task = new SortTreeNodesByNumericOrderTask(null, null, fileArchivePanel.fileArchiveGroupsTree, fileArchivePanel);
			String title = fileArchivePanel.sf.createMessageNew("general/dialogs/jdialog[@id='sort_groups_dialog']/title");
			String message = fileArchivePanel.sf.createMessageNew("general/dialogs/jdialog[@id='sort_groups_dialog']/message");
			GeneralWaitingForTaskDialog waitingDialog = new GeneralWaitingForTaskDialog(task, title, message);
			task.waitingDialog = waitingDialog;
			waitingDialog.startTask();       	
		}
		else if(cmd.equals("show_hidden_groups"))
		{
			// Flips the show-hidden-groups state; the listener reads the preference again next
			// time to set the item's tick.
			fileArchiveGroupsTree.toggleHiddenGroups();
		}
	}
	/**
	 * SwingWorker for spreading the group files on playlist
	 * @param randomly
	 */
	private void spreadToPlaylists(final boolean randomly)
	{
		// Gathers the selected group's files in the background and, in done, hands them to
		// FileArchivePanel.showFiles; the randomly flag only decides whether they are shuffled
		// first.
		SwingWorker task = (new SwingWorker() {

			private SoundPlayerPanel player1Panel;
			private SoundPlayerPanel player2Panel;
			private int startIndex = -1, endIndex = -1;
			private List<UMFileArchiveFile> files;
			// Passed to showFiles, so the shown files are added to what is there rather than
			// replacing it.
			private final boolean replaceExisting = false;
			private FileArchiveGroupsTreeMenu menu = FileArchiveGroupsTreeMenu.this;

			protected Object doInBackground() throws Exception 
			{
				player1Panel = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
				player2Panel = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel2;

				TrackGroup selectedGroup = menu.fileArchiveGroupsTree.getSelectedGroup();
				// With nothing selected the task reports FALSE and done shows nothing.
				if(selectedGroup==null)
					return Boolean.FALSE;
				// Three sources: a history session's own files, every database file for the play
				// history node, or the group's files in table order for any other group.
				if(selectedGroup instanceof PlayHistorySession)
				{
					files = PlayHistoryManager.getInstance().getSessionFiles(((PlayHistorySession)selectedGroup).getId(), true);                    
				}
				else if(selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id))
				{
					files = FileArchive.getInstance().database.getAllFiles();
				}
				else 
				{
					// The file table's current sort column decides the order; for example, a
					// column sorted DESCENDING yields its DAO column name with "DESC", while no
					// sort order keeps "ASC".
					TableColumn tc = menu.fileArchivePanel.fileArchiveTablePanel.fileArchiveTable.getSortedColumn();
					String sortColName = null;
					String sortDirection = "ASC";


					if(tc!=null)
					{
						sortColName = FileArchiveFile_DAO.columnName(tc.getModelIndex());
						SortOrder order = menu.fileArchivePanel.fileArchiveTablePanel.fileArchiveTable.getSortOrder(tc.getIdentifier());
						if(order!=null)
						{
							if(order.equals(SortOrder.ASCENDING))
								sortDirection = "ASC";
							else sortDirection = "DESC";
						}                       
					}

					// The sorted query runs only when a sort column was found; its timing is
					// profiled and logged with the file count.
					if(sortColName!=null)
					{
						ProfilerX prof = new ProfilerX(true);
						prof.start();
						files = FileArchive.getInstance().getFiles(selectedGroup, true, sortColName, sortDirection, -1, -1);
						prof.stop(String.format("%s files gelesen.", files.size()));
					}
					// Falls back to the unsorted group files when there is no sort column or the
					// sorted query returned null.
					if(files==null)
						files = FileArchive.getInstance().getGroupFiles(selectedGroup, true);

				}
				if(files==null)
					return Boolean.FALSE;
				// Shuffling runs here on the worker thread, before done hands the list to the UI.
				if(randomly)
					Collections.shuffle(files);
				return Boolean.TRUE;

			}
			@Override
			protected void done() {
				try 
				{
					// get rethrows any exception from doInBackground as ExecutionException, which
					// is logged below instead of being lost.
					final boolean ok = (Boolean) this.get();
					if(!ok)
						return;
					// show files
					FileArchivePanel.getInstance().showFiles(files, replaceExisting);
				} catch (InterruptedException e1) {menu.logger.log(Level.WARNING, "", e1);} 
				catch (ExecutionException e1) {menu.logger.log(Level.WARNING, "", e1);}
			}
		});
		String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='spreadOnPlaylistsEqually']/title");
		String message = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='spreadOnPlaylistsEqually']/message");

		// The waiting dialog starts the worker and stays up while it runs.
		final UMGeneralWaitingForTaskDialog wfd = new UMGeneralWaitingForTaskDialog(task, title, message);

		wfd.startTask();
	}
	/**
	 * This method is called when a popup menu is canceled. 
	 * In order for subclasses to be notified of all PopupMenuEvents, they 
	 * need to call this method. 
	 */
	protected void firePopupMenuCanceled()
	{
		
		// Delegates unchanged, so registered popup listeners still receive the cancel event.
		super.firePopupMenuCanceled();
	}

	/**
	 * This method is called immediately before a popup menu is set to become invisible. 
	 * Note that a JPopupMenu can become invisible any time if
	 *  the user clicks outside the menu, traverses to another menu, 
	 *  or hits the ESCAPE key. This method will be called regardless of 
	 *  how the popup menu become invisible.
	 * 
	 * In order for subclasses to be notified of all PopupMenuEvents, 
	 * they need to call this method. For instance, if fireWillBecomeVisible
	 *  is overridden, super.fireWillBecomeVisible() must be called.   
	 */
	protected void firePopupMenuWillBecomeInvisible()
	{

		super.firePopupMenuWillBecomeInvisible();
	}

	/**
	 * This method is called immediately before a popup menu becomes visible. 
	 * In order for subclasses to be notified of all PopupMenuEvents, they 
	 * need to call this method. For instance, if fireWillBecomeVisible is 
	 * overridden, super.fireWillBecomeVisible() must be called. 
	 */
	protected void firePopupMenuWillBecomeVisible()
	{
		// Delegates unchanged; the listener added in the constructor depends on this event to
		// recompute item states before display.
		super.firePopupMenuWillBecomeVisible();
	}
	public final void setCommandEnabled(String cmd, boolean enabled)
	{
		// Finds the item by component name through the factory and sets its enabled state.
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}	
	public final void setCommandsEnabled(boolean enabled, String... cmds)
	{
		// Applies one state to every name given; with no names it does nothing.
		for(String cmd : cmds)
		{
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);			
		}
	}	

	private void setCommandVisible(String cmd, boolean visible)
	{
		final JMenuItem menuItem=UMSwingFactory_HC.getInstance().getMenuItem(this, cmd);
		// Names not present in the menu are ignored, so a command missing from the definition does
		// not fail here.
		if(menuItem!=null) menuItem.setVisible(visible);
	}
}
