/*
 * Loads the next track into this sound player panel when the button is clicked, and restarts
 * playback on the new track if the panel was playing at click time. In waitlist mode the next row
 * comes from the shared waitlist table, skipping the row that holds the file loaded in the other
 * panel. Otherwise the panel's own playlist table picks the file. Loading runs in the SwingWorker
 * returned by loadFile, a listener watches that worker for completion, and button observers hear
 * of the click only when a worker was returned.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.bley.javax.swing.Swing_HC;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

public class ButtonTrackForward extends SoundPlayerButton {

	public ButtonTrackForward(final SoundPlayerPanel soundPlayerPanel) {
		super(soundPlayerPanel, "soundplayer,b_track_forward", "trackForward");

		skinItNew("dualsoundplayer/soundplayer/playlist/buttonpanel/button[@id='track_forward']");
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		PlayListFile file = null;

		// Read before loading, so the listener below decides on the playing state at click time
		// rather than after the load.
		final boolean isPlaying = soundPlayerPanel.player.isPlaying();

		if (soundPlayerPanel.systemPreferences.isWaitlistMode()) {
			/**
			 * Only necessary to check DualSoundPlayer state if WaitList is
			 * displayed
			 */

			final WidgetManager widgetManager = WidgetManager.getInstance();
			final WaitListWidget waitListWidget = widgetManager.waitListWidget;
			final WaitListPanel waitListPanel = waitListWidget.waitListPanel;
			final WaitListTable table = waitListPanel.waitListTable;

			// Rows of this panel's file and of the other panel's file in the waitlist table; the
			// next row is searched from this panel's row.
			final int currentSelectedRowIdx = ((PlayListTable_AC) table).rowOfFile(soundPlayerPanel.loadedSoundFile);
			final int nextRowIdx = table.getNextRow(currentSelectedRowIdx, true, false);
			final DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
			final SoundPlayerPanel otherPanel = dualSoundPlayer.getOtherPanel(soundPlayerPanel);
			final int otherRowIdx = ((PlayListTable_AC) table).rowOfFile(otherPanel.loadedSoundFile);

			// With fewer than two rows there is no other entry to move to, so a null file is
			// passed to loadFile.
			if (table.getRowCount() < 2) {
				file = null;
			} else if (nextRowIdx == otherRowIdx) {
				/**
				 * skip file from playlist if it is loaded by the other player
				 * too
				 */

				file = table.getFileAtModelRow(table.getNextRow(nextRowIdx, true, false));
			} else
				file = table.getFileAtModelRow(nextRowIdx);
		} else {
			/**
			 * No waitlist appearing - simply take next entry from playlist
			 */
			final PlayListPanel playListPanel = soundPlayerPanel.playListPanel;
			file = playListPanel.getPlayListTable().getFileByState(true, true);
		}

		// A null worker ends the action early, so no listener is attached and no click
		// notification is sent.
		final SwingWorker<Boolean, Void> swingWorker = soundPlayerPanel.loadFile(file, true);
		if (swingWorker == null)
			return;

		swingWorker.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {

				if (Swing_HC.isTaskDone(evt)) {
					try {
						final Boolean loaded = swingWorker.get();
						// Playback restarts only if loading reported true and the player was
						// playing at click time; otherwise startPlayer is not called.
						if (loaded && isPlaying)
							soundPlayerPanel.startPlayer(true,false);

					} catch (InterruptedException e) {
						// Either failure is only logged, and the player is not restarted.
						logger.log(Level.WARNING, "", e);
					} catch (ExecutionException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		});

		notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
	}

	@Override
	public String getObservableUIComponentID() {
		// Appends the player ID after an underscore, so buttons of players with different IDs get
		// distinct component IDs.
		return UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD.getType() + "_" + player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SP_BUTTON_TRACK_FORWARD.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
		return getObservableButtonState().getId();
	}

}
