/*
 * Right-click menu for the archive folder tree, built once from the "filearchive,tree,popupmenu"
 * definition and shared as a single instance. Each item is dispatched by its component name to the
 * owning panel's group and import actions or to the two spread methods, and the menu then hides
 * itself. Spreading collects the tracks of the selected folder through FileArchive and appends
 * them alternately to the left and right players' playlists, optionally after a random shuffle,
 * then refreshes both.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.AntiAliasedPopupMenu;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

/**
 * Manages archive tree right pop-up menu.
 */
public final class TreePopupMenu extends AntiAliasedPopupMenu
  implements ActionListener {
  private static TreePopupMenu instance;
  
  private FileArchiveTree tree;
  private FileArchivePanel owner;

  /**
   * The owner matters only on the first call; later calls return the existing menu regardless of
   * the owner passed.
   */
  public static TreePopupMenu getInstance(FileArchivePanel owner) {
    if (instance == null)
      instance = new TreePopupMenu(owner);

    return instance;
  }

  private TreePopupMenu(FileArchivePanel owner) {
    Logger.getLogger(getClass().getName());
    this.owner = owner;
    // The tree is fetched once from the first owner and used by both spread methods to find the
    // selected folder.
    tree = owner.getGroupsTree();
    createPopupMenu();
  }

  /**
	 * Create popup menu.
	 */
	private void createPopupMenu() {
		//create menuitems
    ComponentFactory factory = ComponentFactory.getInstance();
    factory.createJPopupMenu("filearchive,tree,popupmenu", this, this);
	}

  /**
	 * Process pop-up menu items events.
	 */
  public final void actionPerformed(ActionEvent e) {
    JMenuItem src = null;
    Component cmp = (Component)e.getSource();
  	// Dispatch is by component name, which must be non-null for every item in the menu definition.
  	String name = cmp.getName();

    // This test stands apart from the else-if chain below; for "add_files" none of the later names
    // match, so only the file chooser runs.
    if (name.equals("add_files"))
			owner.addFilesFromChooser();

		if (name.equals("add_dir"))
    	owner.addDirectories();
		else if (name.equals("add_cd"))
    	FileArchivePanel.showDialog();
		else if (name.equals("new_group"))
    	owner.addNewGroup();
		else if (name.equals("rename"))
    	owner.renameSelectedGroup();
		else if (name.equals("remove"))
    	owner.removeSelectedGroup();
		else if (name.equals("clear_search"))
    	owner.removeAllGroups();
		else if (name.equals("spread_randomly"))
			spreadRandomly();
		else if (name.equals("spread_equally"))
			spreadEqually();

    setVisible(false);
	}

  /** Invoked when the popup menu has been canceled. */
	protected final void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();
	}

	/** Invoked when the popup menu is invisible. */
	protected final void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}

	/** Invoked when the popup menu is visible. */
	protected final void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}

  /**
   * Sets specific menu item enabled.
   */
  public final void setItemEnabled(String itemName, boolean state) {
    ComponentFactory.getInstance().setMenuItemEnabled(this, itemName, state);
  }

	/**
	 * Spread tracks randomly to playlists.
	 */
	private void spreadRandomly() {
		SoundPlayerPanel playerLeft = MainFrame.getInstance().getSoundPlayer().getLeftPlayer();
		SoundPlayerPanel playerRight = MainFrame.getInstance().getSoundPlayer().getRightPlayer();

    ArchiveFolder folder = tree.getSelectedNode();
    // The returned list is reordered in place by the shuffle below, while restFiles supplies the
    // draws.
    ArrayList files = FileArchive.getInstance().getFilesInGroupTree(folder);

    ArrayList restFiles = new ArrayList(files.size());

    for (int i = 0; i < files.size(); i++)
      restFiles.add(files.get(i));

    // restFiles holds i + 1 entries at this point
    for (int i = files.size()-1; i >= 0; i--) {
      // pos is drawn from 0..i, so e.g. four tracks draw from 4, 3, 2 and then 1 remaining
      // entries, each drawn entry moving to position i.
      int pos = (int)Math.floor(Math.random() * (double)(i + 1));
      files.set(i, restFiles.get(pos));
      restFiles.remove(pos);
    }

    // Even positions go to the left playlist, odd to the right; with an empty folder nothing is
    // appended but both playlists still refresh.
    for (int i = 0; i < files.size(); i++) {
      if (i % 2 == 0) {
        playerLeft.getPlaylist().getTable().appendFile((TrackEntry)files.get(i));
      } else {
        playerRight.getPlaylist().getTable().appendFile((TrackEntry)files.get(i));
      }
    }

		playerLeft.getPlaylist().getTable().refreshView();
		playerRight.getPlaylist().getTable().refreshView();
	}

	/**
	 * Spread tracks equally to playlists.
	 */
	private void spreadEqually() {
		SoundPlayerPanel playerLeft = MainFrame.getInstance().getSoundPlayer().getLeftPlayer();
		SoundPlayerPanel playerRight = MainFrame.getInstance().getSoundPlayer().getRightPlayer();

    PlayListTable tableLeft = playerLeft.getPlaylist().getTable();
    PlayListTable tableRight = playerRight.getPlaylist().getTable();

    ArchiveFolder folder = tree.getSelectedNode();
    ArrayList files = FileArchive.getInstance().getFilesInGroupTree(folder);

    int count = 0;
    // count tracks the position so tracks alternate in the folder's order starting on the left,
    // e.g. three tracks give two left and one right.
    for (Iterator iter = files.iterator(); iter.hasNext();) {
      TrackEntry file = (TrackEntry)iter.next();

      if (count % 2 == 0)
        tableLeft.appendFile(file);
      else
        tableRight.appendFile(file);

      count++;
    }

		playerLeft.getPlaylist().getTable().refreshView();
		playerRight.getPlaylist().getTable().refreshView();
	}
}
