package com.solvato.midi;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to act on a MidiStroke event
 * Loads the selected file of the focused table
 * into the player deck
 *
 */
final class LoadPlaylistFileAction extends MidiStrokeAction {

	final AbstractMidiController controller;
	
	/**
	 * The sole constructor for the class
	 */
	LoadPlaylistFileAction(final AbstractMidiController controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
	}

	/**
	 * A press arms a 500 ms timer. If the release comes first, the timer is cancelled and the
	 * focused table is loaded here. Otherwise LoadPlaylistFileTask has already loaded it. playerID
	 * is 1-based, so player 1 uses index 0 of the controller arrays.
	 */
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		if (ms.getData2() >= controller.data2PressedValue) {
			// Start a timer that loads the selected file when the button is held
			final TimerTask tt = new LoadPlaylistFileTask(this, playerID);
			// A fresh Timer per press, because a cancelled java.util.Timer cannot schedule again.
			this.controller.loadSelectedPlayListFileTimer[playerID - 1] = new Timer();
			// Fires after 500 ms unless the release cancels it first. The task sets lastLoadClick
			// so the release skips its own load.
			this.controller.loadSelectedPlayListFileTimer[playerID - 1].schedule(tt, 500);
		} else {
			// Was the click before the timer finished?
			if (!this.controller.lastLoadClick[playerID - 1]) {
				// Yes -> cancel the timer
				this.controller.loadSelectedPlayListFileTimer[playerID - 1].cancel();
				// Drops the cancelled task from the timer's queue.
				this.controller.loadSelectedPlayListFileTimer[playerID - 1].purge();
				// Check which table has the focus
				final Component component = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				// In waitlist mode the archive selection goes to the waitlist instead of the
				// player.
				if (component instanceof FileArchiveTable) {
					UMSwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public final void run() {
							if (SystemPreferences.getInstance().isWaitlistMode()) {
								FileArchivePanel.getInstance().addSelectedToWaitlist(false);
							} else {
								// Load the selected files into the player
								FileArchivePanel.getInstance().loadSelectedIntoPlayer(playerID);
							}
						}
					});
				} else if (component instanceof WishListTable) {
					// Moves every wish list file, not only the selection, to the waitlist or to
					// this player's playlist.
					UMSwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public final void run() {
							// Get the files from the wish list
							final WishListTable wishListTable = WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable();
							final List<PlayListFile> playlistFileList = wishListTable.getAllFilesAsList2();
							// Any files?
							if (playlistFileList.size() <= 0) {
								// An empty wish list leaves the waitlist, the playlist and the
								// wish list untouched.
								return;
							}
							// Is the waitlist active?
							if (SystemPreferences.getInstance().isWaitlistMode()) {
								final WaitListTable waitListTable = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
								// Load all files at once
								if (waitListTable != null) {
									// If the waitlist table is null nothing is added, yet the
									// files are still removed from the wish list below.
									waitListTable.appendFiles(new ArrayList<PlayListFile>(playlistFileList));
									waitListTable.refreshSelection(false);
								}
							} else {
								// No -> load all files into the player's playlist
								final SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
								// If the player panel is null nothing is added, yet the files are
								// still removed from the wish list below.
								if (soundPlayerPanel != null) {
									soundPlayerPanel.playListPanel.getPlayListTable().appendFiles(new ArrayList<PlayListFile>(playlistFileList));
									soundPlayerPanel.playListPanel.getPlayListTable().refreshSelection(false);
								}
							}
							// Always remove the files from the wishlist
							wishListTable.setFilesState(new ArrayList<PlayListFile>(playlistFileList), false);
							wishListTable.refreshSelection(false);
						}
					});
				} else {
					// Any other focused component, or none, falls back to the controller's load
					// from the focused table.
					this.controller.loadSelectedFileFromFocusedTableIntoPlayer(playerID);
				}
			}
			
			// Reset the flag
			this.controller.lastLoadClick[playerID - 1] = false;
		}
	}
}
