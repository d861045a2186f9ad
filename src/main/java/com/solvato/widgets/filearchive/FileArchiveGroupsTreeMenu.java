/*
 * Context menu for the file-archive groups tree, kept as one shared instance and built from a menu
 * layout definition whose items are looked up by the command strings below. Before each showing, a
 * popup listener calls refreshMenuState. It sorts the selected group into a case and applies one
 * of four enable/disable profiles, then re-sets the auto-sync, intelligent-group and hidden-groups
 * items. actionPerformed reads the clicked component's name and forwards the command to the panel,
 * to a player playlist, to the waitlist or wishlist, or to a background task that spreads a group
 * over two players. The panel, the tree and the edition flag are fixed at construction and shared
 * by every method.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.lang.SystemProperties_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.SortOrder;
import javax.swing.SwingWorker;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumn;

/**
 * The popup is its own ActionListener, so every item's click comes back through actionPerformed
 * and is told apart only by the item's component name.
 */
public class FileArchiveGroupsTreeMenu extends MyUMJPopupMenu implements ActionListener
{
	//Konstanten
	public static final String ADD_MUSIC="add_music";
	/**
	 * Each command string is both the name of a menu item in the layout definition and the key
	 * compared against the clicked component's name in actionPerformed, so the two must match
	 * exactly.
	 */
	public static final String ADD_FILES="add_files";
    public static final String ADD_DIR="add_dir";
    public static final String ADD_CD="add_cd";
    public static final String ADD_ITUNES_PLAYLISTS="add_itunes_playlists";
    public static final String ADD_M3U_PLAYLISTS="add_m3u_playlists";
    public static final String SPREAD_TO_LISTS="spread_to_lists";
    public static final String ADD_TO_PLAYLIST1="add_to_playlist1";
    public static final String ADD_TO_PLAYLIST2="add_to_playlist2";
    public static final String ADD_TO_PLAYLIST3="add_to_playlist3";
    public static final String ADD_TO_PLAYLIST4="add_to_playlist4";
    public static final String ADD_TO_PLAYLIST_1AND2_EQUALLY="add_to_playlist_1and2_equally";
    public static final String ADD_TO_PLAYLIST_1AND2_RANDOMLY="add_to_playlist_1and2_randomly";
    public static final String ADD_TO_WAITLIST="add_to_waitlist";
    public static final String ADD_TO_WAITLIST_RANDOMLY="add_to_waitlist_randomly";
    public static final String ADD_TO_WISHLIST="add_to_wishlist";
	public static final String GROUPS="groups";
    public static final String NEW_GROUP="new_group";
    public static final String NEW_INTELLIGENT_GROUP="new_intelligent_group";
    public static final String EDIT_INTELLIGENT_GROUP="edit_intelligent_group";
    public static final String REMOVE="remove";
    public static final String RENAME="rename";
    public static final String SYNC_GROUP="sync_group";
    public static final String SORT_GROUP = "sort_group";
    public static final String AUTO_SYNC_GROUP="auto_sync_group";
    public static final String SAVE_GROUP="save_group";
    public static final String EXPORT_TRACKS="export_tracks";
    public static final String SET_FGCOLOR="set_fgcolor";
    public static final String EDIT="edit";
    public static final String EDIT_ID3TAGS = "edit_id3tags";
    public static final String SHOW_OR_HIDE_GROUP="show_or_hide_group";
    public static final String READ_ID3TAGS = "read_id3tags";
    public static final String ANALYSE="analyse";
    public static final String NORMALIZE_GROUP="normalize_group";
    public static final String CALC_BPM_GROUP="calc_bpm_group";
    public static final String CLEAR_SEARCH = "clear_search";
    public static final String PLAY_HISTORY="play_history";
    public static final String PLAY_HISTORY_CLEAR="play_history_clear";
    public static final String EXTRAS="extras";
    public static final String SHOW_LOCATION = "show_location";
    public static final String COLLAPSE_ALL_GROUPS="collapse_all_groups";
    public static final String EXPORT_ITUNES="export_itunes";
    public static final String EXPAND_ALL_GROUPS="expand_all_groups";
    public static final String SYNC_FA="sync_fa";
    public static final String SEARCH_COVER = "search_cover";
    public static final String SHOW_HIDDEN_GROUPS = "show_hidden_groups";

    //Statics
    public static FileArchiveGroupsTreeMenu instance;
    
    /**
     * Built once when the class is first loaded and appended to item labels in the limited
     * edition, so a later change of language is not reflected here.
     */
    private static String proBasicOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_basic_only']");
    /**
     * Taken from the panel at construction; actionPerformed fetches it again from the panel when
     * it is null.
     */
    private FileArchiveGroupsTree tree;
	private FileArchivePanel panel;
	private Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Evaluated once per instance, and there is only one instance, so this holds for the menu's
     * whole lifetime.
     */
    private boolean limitedEdition = (NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo());
	
	/**
	 * Lazy singleton; the argument is used only on the first call, and later calls return the menu
	 * bound to that first panel whatever they pass.
	 */
	public static synchronized FileArchiveGroupsTreeMenu getInstance(FileArchivePanel fileArchivePanel)
	{
		if (instance==null)
			instance = new FileArchiveGroupsTreeMenu(fileArchivePanel);
		return instance;
	}

	/**
	 * The tree is read before the listener and items are set up; initMenuItems must run last
	 * because it creates the items that every later enable/visible call looks up.
	 */
	private FileArchiveGroupsTreeMenu(FileArchivePanel fileArchivePanel)
	{
		this.panel = fileArchivePanel;
		this.tree = panel.getGroupsTree();
		
		this.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) 
			{
				// Recomputed on every showing so enabled states follow the current selection,
				// rights and preferences rather than those at build time.
				refreshMenuState();
			}
			
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			public void popupMenuCanceled(PopupMenuEvent e) {}
		});
		
		initMenuItems();
	}
    
	/**
	 * The order of tests decides the profile. Null or root goes first, and system groups are
	 * tested before the history and search checks. Example: a play-history session that is not the
	 * history root calls updateForGroupId(PLAY_HISTORY, true), which enables REMOVE and RENAME
	 * when rights allow. A child of the search results is tested before the search-results root
	 * itself. When the show-group-and-subgroups preference is on, every group that is left goes to
	 * updateForOtherGroup, whether or not it has files.
	 */
	public void refreshMenuState()
	{
		TrackGroup group = panel.getSelectedGroup();
		if (group==null || group.getId().equals(SystemGroup.ROOT.id))
		{
			updateForNoGroup();
		} else if (FileArchive.isSystemGroup(group))
		{
			updateForGroupId(group.getId(), false);
		} else if (panel.isPlayHistoryGroup(group))
		{
			if (group.getId().equals(SystemGroup.PLAY_HISTORY.id))
				updateForGroupId(SystemGroup.PLAY_HISTORY.id, false);
			else
				updateForGroupId(SystemGroup.PLAY_HISTORY.id, true);
		} else if (FileArchiveGroupsTree.isSubGroupOf(group, SystemGroup.SEARCH_RESULTS.id))
		{
			updateForGroupId(SystemGroup.SEARCH_RESULTS.id, true);
		} else if (group.getId().equals(SystemGroup.SEARCH_RESULTS.id))
		{
			updateForGroupId(SystemGroup.SEARCH_RESULTS.id, false);
		} else if (group.getId().equals(SystemGroup.UNSORTED.id))
		{
			updateForGroup(group);
		} else if (SystemPreferences.getInstance().fa_isShowGroupAndSubgroups()==false && panel.hasFilesInGroup(group, true))
		{
			updateForSelectedGroup();
		} else
		{
			updateForOtherGroup();
		}
		// These three run after whichever branch was taken and override it for their items. For
		// example, EDIT_INTELLIGENT_GROUP enabled by updateForOtherGroup is switched off again
		// here unless the group is an FAIntelligentGroup.
		this.updateAutoSyncItem(group);
		this.updateEditIntelligentGroupItem(group);
		this.updateShowHiddenGroupsItem();
	}
	
	private void updateShowHiddenGroupsItem()
	{
		// Fetched without a null check, so the layout must contain this item; only its checked
		// state is set, not its enabled state.
		JMenuItem showHiddenGroupsItem = SwingFactory_HC.getInstance().getMenuItem(this, SHOW_HIDDEN_GROUPS);
		showHiddenGroupsItem.setSelected(SystemPreferences.getInstance().fa_isShowHiddenGroups());
	}
	
	/**
	 * The intelligent-group edit item depends only on the group's runtime type here, whatever the
	 * profile methods set before.
	 */
	private void updateEditIntelligentGroupItem(TrackGroup group)
	{
		if(group instanceof FAIntelligentGroup)
		{
			this.setMenuItemEnabled2(FileArchiveGroupsTreeMenu.EDIT_INTELLIGENT_GROUP, true);
		}
		else
		{
			this.setMenuItemEnabled2(FileArchiveGroupsTreeMenu.EDIT_INTELLIGENT_GROUP, false);
		}
	}
	
	/**
	 * Sets the checked state, not the enabled state; it receives the same group as
	 * refreshMenuState, which can be null when nothing is selected.
	 */
	private void updateAutoSyncItem(TrackGroup group)
	{		
		JMenuItem item= SwingFactory_HC.getInstance().getMenuItem(this, FileArchiveGroupsTreeMenu.AUTO_SYNC_GROUP);
		if (AutoSyncManager.getInstance().isAutoSynced(group))
			item.setSelected(true);
		else
			item.setSelected(false);	
	}
	
	/**
	 * Starts from the with-files or without-files profile and then tightens it. A top-level group
	 * (no parent) loses GROUPS and REMOVE, while a subgroup's REMOVE follows the remove right.
	 */
	private void updateForGroup(TrackGroup group)
	{
		boolean isSubGroup = (group.getParent()!=null);
		if (panel.hasFilesInGroup(group, true))
			updateForSelectedGroup();
		else
			updateForOtherGroup();
		
		if (isSubGroup)
		{
			setMenuItemEnabled2(FileArchiveGroupsTreeMenu.REMOVE,
					RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
		} else
		{
			setMenuItemEnabled2(FileArchiveGroupsTreeMenu.GROUPS, false);
			setMenuItemEnabled2(FileArchiveGroupsTreeMenu.REMOVE, false);
		}
	}
	
	/**
	 * Profile for system, search and history groups. The add items are enabled only when groupID
	 * is UNSORTED and isSubGroup is false. Example: a search-results child passes (SEARCH_RESULTS,
	 * true), so the first test is true and all add items are disabled.
	 */
	public void updateForGroupId(String groupID, boolean isSubGroup)
	{
        updateWaitlistItems();
        setMenuItemEnabled2(FileArchiveGroupsTreeMenu.SPREAD_TO_LISTS, true);
        setMenuItemEnabled2(PLAY_HISTORY_CLEAR, RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
        if (groupID.equals(SystemGroup.UNSORTED.id)==false || isSubGroup==true)
		{
            setMenuItemsEnabled(false, ADD_MUSIC,ADD_FILES,ADD_DIR,ADD_ITUNES_PLAYLISTS,ADD_M3U_PLAYLISTS);
            // Both arms of the conditional yield false, so ADD_CD ends disabled here in every
            // edition.
            setMenuItemsEnabled(limitedEdition ? false : false, ADD_CD);
		} else
		{
            setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), ADD_MUSIC);
            setMenuItemsEnabled(true, ADD_FILES,ADD_DIR,ADD_ITUNES_PLAYLISTS,ADD_M3U_PLAYLISTS);
            setMenuItemEnabled2(ADD_CD, !limitedEdition);
		}

		// Only subgroups of these groups can be removed, renamed, sorted, colored or hidden, each
		// under its right; the top-level group keeps all structure edits off.
		if (isSubGroup)
		{
			setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), REMOVE);
			setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC), 
                    RENAME, SORT_GROUP, SET_FGCOLOR, SHOW_OR_HIDE_GROUP);
		} else
		{
            setMenuItemsEnabled(false, GROUPS,
                    REMOVE, RENAME, SORT_GROUP, SET_FGCOLOR, SHOW_OR_HIDE_GROUP);
		}
        // These settings are the same for every group id passed in.
        setMenuItemEnabled2(NEW_GROUP, false);
        setMenuItemsEnabled(limitedEdition ? false : false, NEW_INTELLIGENT_GROUP, EDIT_INTELLIGENT_GROUP);
        setMenuItemsEnabled(false,SYNC_GROUP, AUTO_SYNC_GROUP);
        setMenuItemEnabled2(SAVE_GROUP, true);
        setMenuItemEnabled2(EXPORT_TRACKS, RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
				
		// Both branches enable PLAY_HISTORY and gate CLEAR_SEARCH on the remove right; the history
		// branch also sets PLAY_HISTORY_CLEAR again, to the value already set above.
		if (groupID.equals(SystemGroup.PLAY_HISTORY.id))
		{
            setMenuItemEnabled2(PLAY_HISTORY, true);
            setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), CLEAR_SEARCH, PLAY_HISTORY_CLEAR);
		} else
		{
            setMenuItemEnabled2(CLEAR_SEARCH, RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC));
            setMenuItemEnabled2(PLAY_HISTORY, true);
		}
		
		// Per-track actions are off for these groups; passing false keeps normalize and BPM off
		// even when the feature exists.
		setMenuItemEnabled2(EDIT, false);
        setMenuItemEnabled2(ANALYSE, false);
        setMenuItemEnabled2(SHOW_LOCATION, false);
        this.updateNormalizeItem(false);
        this.updateCalcBpmItem(false);
	}
	
	/**
	 * Profile for an ordinary group that has files. The selection is read from the tree here, not
	 * from panel.getSelectedGroup as refreshMenuState does.
	 */
	public void updateForSelectedGroup()
	{
        updateWaitlistItems();
		TrackGroup group = panel.getGroupsTree().getSelectedGroup();
        // Showing a location needs a group that has a path; with one, the location right decides.
        if(group==null || group.getPath()==null)
        {
        	setMenuItemEnabled2(SHOW_LOCATION, false);        	
        }
        else
        {
        	setMenuItemEnabled2(SHOW_LOCATION, 
        	        RightsManager.getInstance().isPermitted(Right.FA_SHOW_LOCATION));
        }
        setMenuItemEnabled2(ADD_MUSIC,
                RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        setMenuItemsEnabled(true, ADD_FILES,ADD_DIR,ADD_ITUNES_PLAYLISTS,ADD_M3U_PLAYLISTS);
        setMenuItemsEnabled(true, GROUPS);
        // In the limited edition CD import and new intelligent groups stay off whatever the
        // rights; otherwise the add right decides, and for the edit item the edit right decides.
        setMenuItemsEnabled(limitedEdition ? false : RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), ADD_CD);
        setMenuItemsEnabled(limitedEdition ? false : RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), NEW_INTELLIGENT_GROUP);
        setMenuItemsEnabled(limitedEdition ? false : RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC), EDIT_INTELLIGENT_GROUP);
        setMenuItemsEnabled(true, PLAY_HISTORY);
        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), NEW_GROUP);
        // These three are enabled regardless of rights, unlike in updateForOtherGroup where
        // ANALYSE and EDIT follow the edit right.
        setMenuItemsEnabled(true, 
                ANALYSE, EDIT, 
                SPREAD_TO_LISTS, SAVE_GROUP, EXPORT_TRACKS);

        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC), 
                RENAME,
                SET_FGCOLOR, SORT_GROUP,SYNC_GROUP, AUTO_SYNC_GROUP, SHOW_OR_HIDE_GROUP);
        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), 
                REMOVE, PLAY_HISTORY_CLEAR, CLEAR_SEARCH);
        this.updateNormalizeItem(true);
        this.updateCalcBpmItem(true);
	}
	
	/**
	 * Profile for groups without files, or for any remaining group when subgroups are shown.
	 * NEW_GROUP and SAVE_GROUP are always on here, and the intelligent-group items depend only on
	 * the edition.
	 */
	public void updateForOtherGroup()
	{
        updateWaitlistItems();
		TrackGroup group = null;
		if (panel.getGroupsTree().getSelectedGroup()!=null)
			group = panel.getGroupsTree().getSelectedGroup();
		if(group==null || group.getPath()==null)
		{
			setMenuItemEnabled2(SHOW_LOCATION, false);        	
		}
		else
		{
			setMenuItemEnabled2(SHOW_LOCATION, 
        	        RightsManager.getInstance().isPermitted(Right.FA_SHOW_LOCATION));
		}
        setMenuItemEnabled2(ADD_MUSIC,
                RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
        setMenuItemsEnabled(true, ADD_FILES,ADD_DIR,ADD_ITUNES_PLAYLISTS,ADD_M3U_PLAYLISTS);
        setMenuItemsEnabled(limitedEdition ? false : RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC), ADD_CD);
        setMenuItemsEnabled(true, GROUPS, SPREAD_TO_LISTS, NEW_GROUP, SAVE_GROUP);
        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC), RENAME, SYNC_GROUP,SORT_GROUP,AUTO_SYNC_GROUP,SET_FGCOLOR,SHOW_OR_HIDE_GROUP);
        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), REMOVE);
        setMenuItemEnabled2(NEW_INTELLIGENT_GROUP, !limitedEdition);
        setMenuItemEnabled2(EDIT_INTELLIGENT_GROUP, !limitedEdition);
        setMenuItemEnabled2(EXPORT_TRACKS, RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC), ANALYSE, EDIT);
        setMenuItemEnabled2(PLAY_HISTORY, true);
        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), CLEAR_SEARCH, PLAY_HISTORY_CLEAR);
        this.updateNormalizeItem(true);
        this.updateCalcBpmItem(true);
	}
	
	/**
	 * Profile for no selection or the root. ADD_FILES is off, since files need a target group,
	 * while directory and playlist imports, new group, sort and GROUPS stay on. Every item that
	 * acts on a single group is switched off.
	 */
	public void updateForNoGroup()
	{
        updateWaitlistItems();
        // Spreading from the root is offered only when the group-and-subgroups view preference is
        // on.
        setMenuItemEnabled2(SPREAD_TO_LISTS, SystemPreferences.getInstance().fa_isShowGroupAndSubgroups());
        setMenuItemEnabled2(ADD_MUSIC, RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC));
		setMenuItemEnabled2(ADD_FILES, false);
        setMenuItemsEnabled(true, ADD_DIR,ADD_ITUNES_PLAYLISTS,ADD_M3U_PLAYLISTS);
        // Both arms are false, so ADD_CD is disabled here in every edition.
        setMenuItemEnabled2(ADD_CD, limitedEdition ? false : false);
        setMenuItemsEnabled(true, NEW_GROUP,SORT_GROUP,GROUPS);
        setMenuItemEnabled2(NEW_INTELLIGENT_GROUP, !limitedEdition);
        setMenuItemEnabled2(EDIT_INTELLIGENT_GROUP, !limitedEdition);
        setMenuItemsEnabled(false, REMOVE, RENAME, SYNC_GROUP,AUTO_SYNC_GROUP,SAVE_GROUP,EXPORT_TRACKS);
		setMenuItemEnabled2(SET_FGCOLOR, false);
		setMenuItemEnabled2(PLAY_HISTORY, true);
		setMenuItemEnabled2(SHOW_OR_HIDE_GROUP, false);
        setMenuItemsEnabled(RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC), CLEAR_SEARCH, PLAY_HISTORY_CLEAR);
        setMenuItemsEnabled(false, EDIT, ANALYSE, SHOW_LOCATION);
        this.updateNormalizeItem(false);
        this.updateCalcBpmItem(false);
	}
    
    /**
     * Changes visibility, not enabled state. In waitlist mode the six player-playlist targets are
     * hidden and the two waitlist items shown; otherwise it is the reverse. Missing items are
     * skipped.
     */
    private void updateWaitlistItems()
    {
        boolean isWaitlist = SystemPreferences.getInstance().isWaitlistMode();
        for (String cmd : new String[]{ADD_TO_PLAYLIST1, ADD_TO_PLAYLIST2, ADD_TO_PLAYLIST3, ADD_TO_PLAYLIST4,
            ADD_TO_PLAYLIST_1AND2_EQUALLY, ADD_TO_PLAYLIST_1AND2_RANDOMLY})
        {
            JMenuItem mi;
            if ((mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd)) != null)
                mi.setVisible(!isWaitlist);
        }
        for (String cmd : new String[]{ADD_TO_WAITLIST, ADD_TO_WAITLIST_RANDOMLY})
        {
            JMenuItem mi;
            if ((mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd)) != null)
                mi.setVisible(isWaitlist);
        }
    }

    /**
     * Without feature 3 the item is always off. Otherwise the request is ANDed with the edit
     * right. Example: enable=true without the edit right gives false, and enable=false always
     * gives false.
     */
    public void updateNormalizeItem(boolean enable)
    {
        if(NativeAudioPlayer.isFeatureAvailable(3) == false)
        {
            this.setMenuItemEnabled2(NORMALIZE_GROUP, false);
        }
        else
        {
            if(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC) == false)
            {
                enable = false;
            }

            this.setMenuItemEnabled2(NORMALIZE_GROUP, enable);
        }
    }

    /**
     * Same rule as updateNormalizeItem, using the same feature 3 check, applied to the BPM item.
     */
    public void updateCalcBpmItem(boolean enable)
    {
        if(NativeAudioPlayer.isFeatureAvailable(3) == false)
        {
            this.setMenuItemEnabled2(CALC_BPM_GROUP, false);
        }
        else
        {
            if(RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC) == false)
            {
                enable = false;
            }

            this.setMenuItemEnabled2(CALC_BPM_GROUP, enable);
        }
    }

    private void initMenuItems()
    {
		// Creates every item from the layout path, with this menu passed for both of its last two
		// arguments; all later lookups by command string depend on this having run.
		SwingFactory_HC.getInstance().createJPopupMenuNew("filearchive/tree/popupmenu[@id='tree']", this, this);	
        // The label suffixes are added once at build time, so they stay for the menu's lifetime
        // even if availability changes.
        if(NativeAudioPlayer.isFeatureAvailable(3) == false)
        {
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, NORMALIZE_GROUP);
            if(mi != null)
            {
                mi.setText(mi.getText() + " (" + "SoundDesk Professional" + ")");
            }
            
            JMenuItem mi2 = SwingFactory_HC.getInstance().getMenuItem(this, CALC_BPM_GROUP);
            if(mi2 != null)
            {
                mi2.setText(mi2.getText() + " (" + "SoundDesk Professional" + ")");
            }
        }
        
        if(NativeAudioPlayer.isFeatureAvailable(10) == false)
        {
            JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, SET_FGCOLOR);
            if(mi != null)
            {
                mi.setText(mi.getText() + " (>=" + "SoundDesk Basic" + ")");
            }
            
            JMenuItem mi2 = UMSwingFactory_HC.getInstance().getMenuItem(this, SHOW_OR_HIDE_GROUP);
            if(mi2 != null)
            {
                mi2.setText(mi2.getText() + " (>=" + "SoundDesk Basic" + ")");
            }
            
            JMenuItem mis0 = UMSwingFactory_HC.getInstance().getMenuItem(this, PLAY_HISTORY_CLEAR);
            if(mis0 != null)
            {
                mis0.setText(mis0.getText() + " (>= " + "SoundDesk Basic" + ")");
            }
        }
        
        // Hides ADD_CD on macOS when the reported architecture is 0; the call assumes the item
        // exists.
        if(HC_OS.isMacOSX() && SystemProperties_HC.getOSArchitecture() == 0)
        {
        	UMSwingFactory_HC.getInstance().getMenuItem(this, ADD_CD).setVisible(false);
        }
        
        //only show autosync option from app version 4.5.0 on
        this.setMenuItemVisible(AUTO_SYNC_GROUP, UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(),"4.5.0") >= 0);
        this.setMenuItemVisible(SAVE_GROUP, true);
        // Visibility is fixed here from the rights at build time; the profiles later only change
        // the enabled state.
        this.setMenuItemVisible(EXPORT_TRACKS, RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU));
        
        // Limited-edition items get a hint suffix and start disabled, but the profiles and
        // updateEditIntelligentGroupItem set their enabled state again at every showing.
        if(this.limitedEdition)
        {
            JMenuItem mi1 = UMSwingFactory_HC.getInstance().getMenuItem(this, FileArchiveGroupsTreeMenu.NEW_INTELLIGENT_GROUP);
    		if(mi1 != null)
    		{
    			mi1.setText(mi1.getText() + FileArchiveGroupsTreeMenu.proBasicOnlyMessage);
    		}
            
            JMenuItem mi2 = UMSwingFactory_HC.getInstance().getMenuItem(this, FileArchiveGroupsTreeMenu.EDIT_INTELLIGENT_GROUP);
    		if(mi2 != null)
    		{
    			mi2.setText(mi2.getText() + FileArchiveGroupsTreeMenu.proBasicOnlyMessage);
    		}
            
            JMenuItem mi3 = UMSwingFactory_HC.getInstance().getMenuItem(this, FileArchiveGroupsTreeMenu.ADD_CD);
    		if(mi3 != null)
    		{
    			mi3.setText(mi3.getText() + FileArchiveGroupsTreeMenu.proBasicOnlyMessage);
    		}
            
    		this.setMenuItemsEnabled(false, NEW_INTELLIGENT_GROUP, EDIT_INTELLIGENT_GROUP, ADD_CD);
        }
    }
	
	/**
	 * The command is the source component's name. There are three separate chains: the first ends
	 * at the waitlist case, then comes a lone RANDOMLY test, then a chain starting with EQUALLY.
	 * Every id passes through all three. Example: ADD_TO_PLAYLIST1 matches in the first chain and
	 * then matches nothing in the other two.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Component c = (Component)e.getSource();
		String id = c.getName();
		ArrayList<UMFileArchiveFile> fileArchiveFiles;
        if(tree == null)
        {
            tree = panel.getGroupsTree();
        }
		
		if (id.equals(ADD_TO_PLAYLIST1))
		{
			// The group's files, including subgroups per the true flag, are copied into a new list
			// and appended to player 1's playlist table; the next three cases differ only in the
			// player id 2 to 4.
			fileArchiveFiles = new ArrayList<>(FileArchive.getInstance().getGroupFiles(tree.getSelectedGroup(),true));
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.getPlayListTable().appendFiles(fileArchiveFiles);			

		} else if (id.equals(ADD_TO_PLAYLIST2))
		{
			fileArchiveFiles = new ArrayList<>(FileArchive.getInstance().getGroupFiles(tree.getSelectedGroup(),true));
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel.getPlayListTable().appendFiles(fileArchiveFiles);

		} else if (id.equals(ADD_TO_PLAYLIST3))
		{
			fileArchiveFiles = new ArrayList<>(FileArchive.getInstance().getGroupFiles(tree.getSelectedGroup(),true));
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().playListPanel.getPlayListTable().appendFiles(fileArchiveFiles);

		} else if (id.equals(ADD_TO_PLAYLIST4))
		{
			fileArchiveFiles = new ArrayList<>(FileArchive.getInstance().getGroupFiles(tree.getSelectedGroup(),true));
			MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().playListPanel.getPlayListTable().appendFiles(fileArchiveFiles);

		} else if (id.startsWith(FileArchiveGroupsTreeMenu.ADD_TO_WAITLIST))
		{
			fileArchiveFiles = new ArrayList<>(FileArchive.getInstance().getGroupFiles(tree.getSelectedGroup(),true));			
			if (id.equals(FileArchiveGroupsTreeMenu.ADD_TO_WAITLIST_RANDOMLY) && fileArchiveFiles != null)
				Collections.shuffle(fileArchiveFiles);
			WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.appendFiles(fileArchiveFiles);
		}
		// Not chained to the previous if, so it is tested for every command; it starts the spread
		// as a background task.
		if (id.equals(ADD_TO_PLAYLIST_1AND2_RANDOMLY))
		{
			spreadOnPlaylists(true);
		}
		// Starts a new chain, so the wishlist and panel commands below are still reached after the
		// tests above.
		if (id.equals(ADD_TO_PLAYLIST_1AND2_EQUALLY))
		{
			spreadOnPlaylists(false);

		} else if (id.equals(ADD_TO_WISHLIST))
		{
			fileArchiveFiles = new ArrayList<>(FileArchive.getInstance().getGroupFiles(tree.getSelectedGroup(),true));
			WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable().appendFiles(fileArchiveFiles);

		} else if (id.equals(ADD_FILES))
		{
			panel.addFilesFromChooser();
		} else if (id.equals(ADD_DIR))
		{
			panel.addDirectories();
		} else if (id.equals(ADD_CD))
		{
			panel.addCD();
		} else if (id.equals(ADD_M3U_PLAYLISTS))
		{
			panel.importPlaylistFiles(true);
		} else if (id.equals(ADD_ITUNES_PLAYLISTS))
		{
			panel.importITunesPlaylists(true);
		} else if (id.equals(NEW_GROUP))
		{
			panel.createNewGroup();
		} else if (id.equals(NEW_INTELLIGENT_GROUP))
		{
			panel.showNewIntelligentGroupDialog();
		} else if (id.equals(EDIT_INTELLIGENT_GROUP))
		{
			panel.showEditIntelligentGroupDialog();
		} else if (id.equals(RENAME))
		{
			panel.renameSelectedGroup();
		} else if (id.equals(SYNC_GROUP))
		{
			panel.syncSelectedGroup();
		} else if (id.equals(AUTO_SYNC_GROUP))
		{
			panel.toggleAutoSync();
		} else if (id.equals(SAVE_GROUP))
		{
			panel.saveGroupAsPlaylist();
		} else if(id.equals(EXPORT_TRACKS))
		{
			panel.exportGroup();
		} else if (id.equals(REMOVE))
		{
			panel.removeSelectedGroup();
		} else if (id.equals(CLEAR_SEARCH))
		{
			// False is passed to clearSearchGroup; the group-level actions below each pass true to
			// their panel method.
			panel.clearSearchGroup(false);
		} else if(id.equals(NORMALIZE_GROUP))
		{
			panel.analyzeGroup(true);
        } else if(id.equals(READ_ID3TAGS))
        {
			panel.reloadGroupId3Tags(true);
		} else if(id.equals(EDIT_ID3TAGS))
		{
			panel.editId3TagsForGroup(true);
        } else if(id.equals(SEARCH_COVER))
        {
			panel.searchCoversGroup(true);
		} else if (id.equals(CALC_BPM_GROUP))
		{
			panel.calculateBpmForGroup(true);
		} else if (id.equals(EXPORT_ITUNES))
		{
			
		} else if (id.equals(SET_FGCOLOR))
		{
			panel.chooseGroupColor();
        } else if (id.equals(SHOW_OR_HIDE_GROUP))
        {
            panel.toggleGroupHidden();
		} else if (id.equals(PLAY_HISTORY_CLEAR))
        {
			panel.clearPlayHistory();
		} else if (id.equals(SHOW_LOCATION))
		{
			panel.openFileInExplorer();
		} else if(id.equals(COLLAPSE_ALL_GROUPS))
		{
            panel.getGroupsTree().collapseAll();
		} else if(id.equals(EXPAND_ALL_GROUPS))
		{
            panel.getGroupsTree().expandAll();
		} else if(id.equals(SORT_GROUP))
		{
			panel.sortGroups();
		}
		else if(id.equals(SHOW_HIDDEN_GROUPS))
		{
			// Goes to the tree field, while collapse and expand above go through
			// panel.getGroupsTree().
			tree.toggleHiddenGroups();
		}
	}
	
	/**
	 * Collects the selected group's files on a worker thread and hands them to addFilesToPlayers
	 * on the event thread in done; randomly is passed through unchanged. The same dialog texts are
	 * used for both the random and the equal mode.
	 */
	private void spreadOnPlaylists(final boolean randomly)
	{
		String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='spreadOnPlaylistsEqually']/title");
		String message = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='spreadOnPlaylistsEqually']/message");
		SwingWorker task = new SwingWorker() 
    	{
			SoundPlayerPanel leftPanel;
			SoundPlayerPanel rightPanel;
			PlayListTable_AC leftTable;
			PlayListTable_AC rightTable;
			int leftIndex = -1;
			int rightIndex = -1;
			ArrayList<UMFileArchiveFile> files;
    		@Override
    		protected Object doInBackground() throws Exception 
    		{
    			// These two panels are stored in the worker's fields; the file hand-off below goes
    			// through FileArchivePanel rather than through them.
    			leftPanel = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
    			rightPanel = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel2;

    			//get files
    			TrackGroup selectedGroup = tree.getSelectedGroup();
        		if (selectedGroup==null)
        			return false;
        		// Where the files come from: a history session gives that session's files, the
        		// history root gives the history archive, and any other group gives archive files
        		// in the file table's current sort order.
        		if (selectedGroup instanceof PlayHistorySession)
				{
        			PlayHistorySession his = (PlayHistorySession)selectedGroup;
        			files = new ArrayList<>(PlayHistoryManager.getInstance().getSessionFiles(his.getId(),true));
				} else if (selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id))
				{
					files = new ArrayList<>(PlayHistoryManager.getInstance().getArchiveFiles());
				} else
				{
					// Example: a column sorted ascending gives "ASC", any other reported order
					// gives "DESC", and no reported order keeps the default "ASC". When there is
					// no sorted column, or no column name for its model index, files stays null
					// and the plain group query below is used.
					TableColumn tc = panel.getFileArchiveTable().getSortedColumn();
					String sortColName = null;
					String sortDirection = "ASC";
					if(tc != null) {
						sortColName = FileArchiveFile_DAO.columnName(tc.getModelIndex());
						SortOrder sortDirectionObj = panel.getFileArchiveTable().getSortOrder(tc.getIdentifier());
						if(sortDirectionObj != null) {
							if(sortDirectionObj.equals(SortOrder.ASCENDING)) {
								sortDirection = "ASC";
							} else {
								sortDirection = "DESC";
							}
						}
						if(sortColName != null) {
							// Times the sorted query and logs the number of files read.
							ProfilerX prof = new ProfilerX(true);
							prof.start();
							// The two -1 arguments are passed with the sort column and direction;
							// this call is made only when a sorted column with a known name
							// exists.
							files = new ArrayList<>(FileArchive.getInstance().getFiles(selectedGroup, true, sortColName, sortDirection, -1, -1));
							prof.stop(String.format("%s files gelesen.", files.size()));
						}
					}
					if(files == null)
					{
						files = new ArrayList<>(FileArchive.getInstance().getGroupFiles(selectedGroup,true));
					}
				}
        		// The Boolean result tells done whether files is usable; false when nothing is
        		// selected.
        		if (files==null)
        			return false;
    			return true;
    		}
    		
            @Override
    		protected void done() 
            {
    	    	try 
    	    	{
    	    		// get() rethrows any exception from doInBackground as an ExecutionException,
    	    		// which is only logged, so a failed query adds nothing to the players.
    	    		Boolean succ = (Boolean)get();
    	    		if (succ==false)
    	    			return;
    	    		// The panel comes from FileArchivePanel.getInstance() here, not from the panel
    	    		// field.
    	    		FileArchivePanel.getInstance().addFilesToPlayers(files, randomly);
    			} catch (InterruptedException e) 
    			{
    				logger.log(Level.WARNING, "", e);
    			} catch (ExecutionException e) 
    			{
    				logger.log(Level.WARNING, "", e);
    			}
    		}
    	};
    	// The task is started through the waiting dialog, which is given the worker together with
    	// the title and message.
    	UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(task, title, message);
    	dialog.startTask();
	}


	/**
	 * These three overrides only call the superclass, so the listener added in the constructor
	 * still receives the will-become-visible event.
	 */
	@Override
    protected void firePopupMenuCanceled()
    {
        super.firePopupMenuCanceled();
    }
	
	@Override
    protected void firePopupMenuWillBecomeInvisible()
    {
        super.firePopupMenuWillBecomeInvisible();
    }
	
	@Override
    protected void firePopupMenuWillBecomeVisible()
    {
        super.firePopupMenuWillBecomeVisible();
    }
	
	/**
	 * Enables or disables one item, looked up by its command string.
	 */
	public void setMenuItemEnabled2(String cmd, boolean enabled)
	{
		UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}
	
	/**
	 * Applies one enabled state to each listed command in turn; an empty list changes nothing.
	 */
	public void setMenuItemsEnabled(boolean enabled, String... cmds)
	{
		for (String cmd : cmds)
			UMSwingFactory_HC.getInstance().setMenuItemEnabled(this, cmd, enabled);
	}
    
    /**
     * Unlike the enable helpers, this one looks the item up itself and skips a missing item
     * instead of touching it.
     */
    public void setMenuItemVisible(String cmd, boolean visible)
    {
        JMenuItem mi = UMSwingFactory_HC.getInstance().getMenuItem(this, cmd);
        if(mi != null)
        {
            mi.setVisible(visible);
        }
    }
}
