/*
 * Context menu for the playlists tree of the file archive. One shared instance is built from a
 * menu descriptor, its items report back to actionPerformed, and each item's component name picks
 * the action. Before branching, every action collects the files of the tree's selected group and
 * its subgroups. The files then go to one of four players' playlists, the wait list or the wish
 * list, or the action works on the tree itself. After any action the menu hides itself.
 */
package com.solvato.widgets.filearchive.playlists;

import com.bley.java.lang.SystemProperties_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_OS;
import com.solvato.util.MenuFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

public class FAPlayListsTreeMenu
        extends MyUMJPopupMenu
        implements ActionListener {

    /**
     * Built on the first getInstance call; later calls return this instance and ignore their tree
     * argument.
     */
    private static FAPlayListsTreeMenu instance;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Static and set only by the constructor, so every action works on the tree passed to the
     * first getInstance call.
     */
    private static FAPlayListsTree tree;
    private FileArchivePanel fileArchivePanel;

    public static FAPlayListsTreeMenu getInstance(FAPlayListsTree t) {
        if (instance == null) {
            instance = new FAPlayListsTreeMenu(t);
        }
        return instance;
    }

    private FAPlayListsTreeMenu(FAPlayListsTree t) {
        tree = t;
        fileArchivePanel = FileArchivePanel.getInstance();
        create();
        initConfigure();
    }

    @Override
    public void create() {
        // Items come from the descriptor at this path with this menu as their action listener; the
        // name lookups below find them again and skip any that are not there.
        MenuFactory.getInstance().createJPopupMenuNew("filearchive/tree/popupmenu[@id='tree']", this, this);

        // When isfa(3) returns false, the normalize and BPM items stay in the menu but their
        // labels gain an edition suffix; isfa(10) does the same for the colour and play history
        // items.
        if (!PlayerFmod4.isfa(3)) {
            // NORMALIZE && CALC BPM
            JMenuItem mi;
            mi = UMSwingFactory_HC.getInstance().getMenuItem(this, "normalize_group");
            if (mi != null) {
                mi.setText(mi.getText() + " (SolvaTo Professional)");
            }
            mi = SwingFactory_HC.getInstance().getMenuItem(this, "calc_bpm_group");
            if (mi != null) {
                mi.setText(mi.getText() + " (SolvaTo Professional)");
            }
        }
        if (!PlayerFmod4.isfa(10)) {
            JMenuItem mi;
            mi = UMSwingFactory_HC.getInstance().getMenuItem(this, "set_fgcolor");
            if (mi != null) {
                mi.setText(mi.getText() + " (>=SolvaTo Basic)");
            }
            mi = UMSwingFactory_HC.getInstance().getMenuItem(this, "play_history_clear");
            if (mi != null) {
                mi.setText(mi.getText() + " (>= SolvaTo Basic)");
            }
            mi = UMSwingFactory_HC.getInstance().getMenuItem(this, "play_history_save_as_csv");
            if (mi != null) {
                mi.setText(mi.getText() + " (>= SolvaTo Basic)");
            }
            mi = UMSwingFactory_HC.getInstance().getMenuItem(this, "play_history_save_as_playlist");
            if (mi != null) {
                mi.setText(mi.getText() + " (>= SolvaTo Basic)");
            }
        }

        // On macOS, when the architecture code is 0, the CD item is hidden.
        if (HC_OS.isMacOSX()
                && SystemProperties_HC.getOSArchitecture() == 0) {
            UMSwingFactory_HC.getInstance().getMenuItem(this, "add_cd").setVisible(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Every event source must be a Component with a non-null name; otherwise the cast or the
        // first equals call throws.
        String name = ((Component) ev.getSource()).getName();
        // Files are collected for every action, even those that do not use them, and include all
        // subgroups of the selected group.
        List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(tree.getSelectedGroup(), true);

        // Each of the four player branches calls indexOfPlayListFile with every file on that
        // player's playlist table, then fires a data change on the table so it is redrawn.
        if (name.equals("add_to_playlist1")) {
            for (UMFileArchiveFile faf : files) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel()
                        .playListPanel.getPlayListTable().indexOfPlayListFile(faf);
            }
            ((UMJTable) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel()
                    .playListPanel.getPlayListTable()).fireTableDataChanged();
        } else if (name.equals("add_to_playlist2")) {
            for (UMFileArchiveFile faf : files) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel()
                        .playListPanel.getPlayListTable().indexOfPlayListFile(faf);
            }
            ((UMJTable) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel()
                    .playListPanel.getPlayListTable()).fireTableDataChanged();
        } else if (name.equals("add_to_playlist3")) {
            for (UMFileArchiveFile faf : files) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel()
                        .playListPanel.getPlayListTable().indexOfPlayListFile(faf);
            }
            ((UMJTable) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel()
                    .playListPanel.getPlayListTable()).fireTableDataChanged();
        } else if (name.equals("add_to_playlist4")) {
            for (UMFileArchiveFile faf : files) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel()
                        .playListPanel.getPlayListTable().indexOfPlayListFile(faf);
            }
            ((UMJTable) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel()
                    .playListPanel.getPlayListTable()).fireTableDataChanged();
        } else if (name.startsWith("add_to_waitlist")) {
            // Both wait list items share this prefix; only the random one shuffles the collected
            // list in place, and a copy of the list is then appended.
            if (name.equals("add_to_waitlist_randomly") && files != null) {
                Collections.shuffle(files);
            }
            ((PlayListTable_AC) WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable).appendFiles(new ArrayList<UMFileArchiveFile>(files));
        } else if (name.equals("add_to_wishlist")) {
            // Same pattern as the player branches, applied to the wish list table.
            for (UMFileArchiveFile faf : files) {
                ((PlayListTable_AC) WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable()).indexOfPlayListFile(faf);
            }
            ((UMJTable) WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable()).fireTableDataChanged();
        } else if (name.equals("add_files")) {
            // Opens the archive panel's file chooser and adds the chosen files.
            this.fileArchivePanel.addFilesFromChooser();
        } else if (name.equals("add_dir")) {
        } else if (name.equals("add_cd")) {
        } else if (name.equals("add_itunes_playlists")) {
        } else if (name.equals("new_group")) {
            // Adding, renaming and removing all act on the tree's current selection.
            tree.addPlaylist();
        } else if (name.equals("rename")) {
            tree.renameSelectedGroup();
        } else if (name.equals("sync_group")) {
        } else if (name.equals("remove")) {
            tree.removeSelectedGroup();
        } else if (name.equals("clear_search")) {
        } else if (name.equals("normalize_group")) {
        } else if (name.equals("read_id3tags")) {
        } else if (name.equals("edit_id3tags")) {
        } else if (name.equals("calc_bpm_group")) {
        } else if (name.equals("export_itunes")) {
        } else if (name.equals("set_fgcolor")) {
        } else if (name.equals("play_history_save_as_playlist")) {
        } else if (name.equals("play_history_save_as_csv")) {
        } else if (name.equals("play_history_clear")) {
        } else if (name.equals("show_location")) {
        } else if (name.equals("collapse_all_groups")) {
        } else if (name.equals("expand_all_groups")) {
        }
        // The menu hides after every branch, including names that match no branch.
        this.setVisible(false);
    }

    /**
     * These three popup notifications only forward to the superclass.
     */
    @Override
    protected void firePopupMenuCanceled() {
        super.firePopupMenuCanceled();
    }

    @Override
    protected void firePopupMenuWillBecomeInvisible() {
        super.firePopupMenuWillBecomeInvisible();
    }

    @Override
    protected void firePopupMenuWillBecomeVisible() {
        super.firePopupMenuWillBecomeVisible();
    }
}
