/*
 * Right-click menu for the archive file table, built once from the "filearchive,table,popupmenu"
 * definition and shared as a single instance. Each chosen item is dispatched by its component name
 * to the owning panel, the table or the two sound players, and the menu then hides itself. Sending
 * files to players takes the table's selected entries and appends them to one playlist,
 * alternately to both, or alternately after a random shuffle, then refreshes the playlists it
 * filled.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.AntiAliasedPopupMenu;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.util.LicenceChecker;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;

/**
 * Manages table right pop-up menu.
 */
public final class TablePopupMenu extends AntiAliasedPopupMenu
                                  implements ActionListener {
  private static TablePopupMenu instance;
	private FileArchiveTable table;
  private FileArchivePanel owner;

  /**
   * The owner is used only on the first call, which builds the menu; later calls return that same
   * menu whatever owner they pass.
   */
  public static TablePopupMenu getInstance(FileArchivePanel owner) {
    if (instance == null)
      instance = new TablePopupMenu(owner);

    return instance;
  }

  private TablePopupMenu(FileArchivePanel owner) {
    this.owner = owner;
    // The table is taken once here, so the menu keeps acting on the table the first owner had at
    // construction time.
    table = owner.getTable();
    createPopupMenu();
  }

  /**
	 * Create popup menu.
	 */
	private void createPopupMenu() {
		// create menuitems
    ComponentFactory factory = ComponentFactory.getDefault();
    factory.createJPopupMenu("filearchive,table,popupmenu", this, this);

    // Without a licence the analyze item is removed, so that branch of actionPerformed cannot be
    // reached from this menu.
    if (!LicenceChecker.isLicensed())
      remove(factory.getJMenutItem(this, "analyze"));
	}

	/**
	 * Process pop-up menu items events.
	 */
	public final void actionPerformed(ActionEvent e) {
		JMenuItem src = null;
  	Component cmp = (Component)e.getSource();
  	// Dispatch is by the component's name, so every item in the menu definition needs a non-null
  	// name; names not listed below only hide the menu.
  	String name = cmp.getName();

  	if (name.equals("add_to_playlist1")) {
      addToPlaylist(1);
  	} else if (name.equals("add_to_playlist2")) {
      addToPlaylist(2);
  	} else if (name.equals("spread_randomly")) {
  		spreadRandomly();
  	} else if (name.equals("spread_equally")) {
  		spreadEqually();
  	} else if (name.equals("add_files")) {
  		owner.addFilesFromChooser();
  	} else if (name.equals("add_dir")) {
  		owner.addFromSelection();
    } else if (name.equals("add_cd")) {
      FileArchivePanel.showDialog();
    } else if (name.equals("remove")) {
      table.playSelected();
  	} else if (name.equals("remove_all")) {
  		owner.clearGroupFiles();
  	} else if (name.equals("delete")) {
  		table.deleteSelectedFiles();
  	} else if (name.equals("edit")) {
  		owner.showFileInfo();
  	} else if (name.equals("analyze")) {
  		owner.analyzeTracks();
  	}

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
	 * Adds selected file items to playlist from pop-up menu items.
   * @param playlistNumber num of the playlist.
	 */
	private void addToPlaylist(int playlistNumber) {
    SoundPlayerPanel activePlayer = null;

    // Only 1 and 2 select a player; any other number leaves activePlayer null.
    switch (playlistNumber) {
      case 1 :
        activePlayer = MainFrame.setFrameIcon().getSoundPlayer().getLeftPlayer();
        break;

      case 2 :
        activePlayer = MainFrame.setFrameIcon().getSoundPlayer().getRightPlayer();
        break;
    }

    TrackEntry[] fileItems = table.getSelectedEntries();
    for (int i = 0; i < fileItems.length; i++) {
      activePlayer.getPlaylist().getTable().appendFile(fileItems[i]);
    }

		activePlayer.getPlaylist().getTable().refreshView();
	}

	/**
	 * Spread tracks equally to playlists.
	 */
	private void spreadEqually() {
		SoundPlayerPanel playerLeft = MainFrame.setFrameIcon().getSoundPlayer().getLeftPlayer();
		SoundPlayerPanel playerRight = MainFrame.setFrameIcon().getSoundPlayer().getRightPlayer();

    TrackEntry[] files = table.getSelectedEntries();
    PlayListTable tableLeft = playerLeft.getPlaylist().getTable();
    PlayListTable tableRight = playerRight.getPlaylist().getTable();

    for (int i = 0; i < files.length; i++) {
      // Even indexes go left and odd go right, e.g. five files put files 0, 2 and 4 left and 1 and
      // 3 right.
      if (i % 2 == 0)
        tableLeft.appendFile(files[i]);
      else
        tableRight.appendFile(files[i]);
    }

		playerLeft.getPlaylist().getTable().refreshView();
		playerRight.getPlaylist().getTable().refreshView();
	}

	/**
	 * Spread tracks randomly to playlists.
	 */
	private void spreadRandomly() {
		SoundPlayerPanel playerLeft = MainFrame.setFrameIcon().getSoundPlayer().getLeftPlayer();
		SoundPlayerPanel playerRight = MainFrame.setFrameIcon().getSoundPlayer().getRightPlayer();

    TrackEntry[] files = table.getSelectedEntries();

    ArrayList restFiles = new ArrayList(files.length);

    // A copy of the selection from which entries are drawn without repeats.
    for (int i = 0; i < files.length; i++)
      restFiles.add(files[i]);

    // restFiles holds i + 1 entries at this point
    for (int i = files.length-1; i >= 0; i--) {
      // pos lies in 0..i, e.g. with three files the passes draw from 0..2, then 0..1, then 0; each
      // drawn entry is written to files[i] and removed, leaving the selection array in random
      // order.
      int pos = (int)Math.floor(Math.random() * (double)(i + 1));
      files[i] = (TrackEntry)restFiles.get(pos);
      restFiles.remove(pos);
    }

    // The shuffled array is then dealt alternately, even positions to the left player.
    for (int i = 0; i < files.length; i++) {
      if (i % 2 == 0) {
        playerLeft.getPlaylist().getTable().appendFile(files[i]);
      } else {
        playerRight.getPlaylist().getTable().appendFile(files[i]);
      }
    }

		playerLeft.getPlaylist().getTable().refreshView();
		playerRight.getPlaylist().getTable().refreshView();
	}

  /**
   * Sets specific menu item enabled.
   */
  public final void setItemEnabled(String itemName, boolean state) {
    ComponentFactory.getInstance().setMenuItemEnabled(this, itemName, state);
  }
}
