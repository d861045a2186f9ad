/*
 * Shows a compact footer summary of a track list: the number of titles and their combined length
 * as hh:mm:ss, joined by a comma, or a single no-tracks message when the list is empty.
 * updateSummary adds up the lengths on the calling thread. For playlist tables it also writes each
 * file's playlistDuration, starting from the file the player reports as loaded. The label texts
 * are then set later on the Swing event thread. Each label uses the look-and-feel label font at 10
 * points.
 */
package com.solvato.widgets.waitlist;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.clock.UMIClock;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SummaryPanel25 extends JPanel {

	private JLabel totalTime;
	private JLabel totalTitles;
	private JLabel lDivider;
	private String totalTimeStr;
	/**
	 * Both messages are read once from the UI factory when the class loads and are shared by every
	 * panel.
	 */
	private static final String titlesMessage;
	private static final String noTracksMessage;

	static {
		UMSwingFactory_HC.getInstance().createMessageNew("playlist/summarypanel/message[@id='time']");
		titlesMessage = UMSwingFactory_HC.getInstance().createMessageNew("playlist/summarypanel/message[@id='titels']");
		noTracksMessage = UMSwingFactory_HC.getInstance().createMessageNew("playlist/summarypanel/message[@id='noTracks']");
	}

	public SummaryPanel25() {
		setOpaque(false);
		totalTime = createLabel();
		totalTitles = createLabel();
		totalTitles.setText(titlesMessage);
		lDivider = createLabel();
		lDivider.setText(",");

		// Three cells in one row: titles, then the comma with no gap, then a 5 pixel gap before
		// the time.
		setLayout(new MyMigLayout("flowx, insets 0, hidemode 2", "[]0![]5![]", "[]"));
		this.add(totalTitles, "wmin 0, grow");
		this.add(lDivider, "wmin 0");
		this.add(totalTime, "wmin 0, grow");
		updateUI();
	}

	private JLabel createLabel() {
		JLabel label = new JLabel("") {
			// Re-derives the 10 point font from the current Label.font each time the label's UI is
			// reinstalled, so a changed look-and-feel font is picked up.
			public void updateUI() {
				super.updateUI();
				setFont(UIManager.getFont("Label.font").deriveFont(10f));
			}
		};
		label.setOpaque(false);
		label.setForeground(Color.white);
		return label;
	}

	/**
	 * Returns without changing anything when the table or the list is null. Null entries are
	 * skipped. With a playlist table, files before the first loaded one get playlistDuration 0.
	 * Showing durations, loaded tracks of 60000 and 120000 ms get 60000 and 180000, a running end
	 * time. Showing play time with the clock at 36000000 ms, they get 36000000 and 36060000
	 * instead, each track's start time of day.
	 */
	public final void updateSummary(final List files, final SolvaToListTable_AC table) {
		if (table == null) {
			return;
		}
		if (files == null) {
			return;
		}
		long timeTotal = 0;

		boolean showPlayTime = SystemPreferences.getInstance().isShowPlayTimeInsteadOfPlayDuration();
		long playTime = 0;
		if (showPlayTime) {
			playTime = UMIClock.getCurrentDayMillis();
		}
		boolean loadedFileAchieved = false;

		int i = 0;

		// Each entry is cast, so a list holding any other type throws ClassCastException here.
		for (UMFileArchiveFile file : (List<UMFileArchiveFile>)files) {
			UMFileArchiveFile faf = file;
			if (faf != null) {
				long length = faf.getLength();
				timeTotal += length;
				if (table instanceof PlayListTable_AC) {
					PlayListFile plf = (PlayListFile) faf;
					if (!loadedFileAchieved) {
						// Once a loaded file has been found, the player is not asked again for the
						// later files.
						loadedFileAchieved = DualSoundPlayer.getInstance().containsLoadedFile(plf);
					}
					if (loadedFileAchieved) {
						if (showPlayTime) {
							// time of day at which this track starts
							plf.playlistDuration = playTime % (1000 * 60 * 60 * 24);
							playTime += plf.getLength();
						} else {
							playTime += plf.getLength();
							plf.playlistDuration = playTime;
						}
					} else {
						plf.playlistDuration = 0;
					}
					// In a wait list, the flag is cleared once after the first loaded file, so the
					// files that follow ask the player again; i stops a second reset.
					if (loadedFileAchieved && i <= 0) {
						if (table instanceof WaitListTable){
							loadedFileAchieved = false;
							i++;
						}
					}
				}
			}
		}

		// Clamps a negative sum so the format below never prints negative fields.
		if (timeTotal < 0) {
			timeTotal = 0;
		}

		// Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05; hours are
		// not wrapped and widen past 99.
		long second = (timeTotal / 1000) % 60;
		long min = (timeTotal / (1000 * 60)) % 60;
		long hour = timeTotal / (1000 * 60 * 60);

		// Kept in a field so the Runnable below can read it on the event thread.
		totalTimeStr = String.format("%02d:%02d:%02d", hour, min, second);

		// Change on EDT
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The list is read again when this runs, so the count reflects its size at that
				// time rather than when the lengths were added up.
				if (!files.isEmpty()) {
					String totalTitlesContent = String.format("%d %s", files.size(), titlesMessage);
					totalTitles.setText(totalTitlesContent);
					lDivider.setText(",");
					totalTime.setText(totalTimeStr);
				} else {
					totalTitles.setText(noTracksMessage);
					lDivider.setText("");
					totalTime.setText("");
				}
				repaint();
				table.repaint();
			}
		});
	}
}
