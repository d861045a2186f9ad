/*
 * Shows a one-line footer summary for a track table: a track count, a separator and a total time,
 * in small white text. updateSummaryForFiles sums file lengths into an H:M:S total, stamps start
 * times on playlist files and defers the label change through UMSwingUtilities.invokeLater.
 * updateSummaryForTable builds an hours-and-minutes figure from the first file's remaining time
 * plus the later lengths, stamps start times and sets the labels at once. Both write the shared
 * timeText field and repaint the given table.
 */
package com.solvato.widgets.waitlist;

import com.solvato.main.view.clock.UMIClock;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class SummaryPanel25 extends JPanel {

	private JLabel timeLabel, countLabel;
	
	private final Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Resolved once when the class loads and shared by every panel.
	 */
	public static String timeWord = UMSwingFactory_HC.getInstance().createMessageNew("playlist/summarypanel/message[@id='time']");
	public static String tracksWord = UMSwingFactory_HC.getInstance().createMessageNew("playlist/summarypanel/message[@id='titels']");
	public static String noTracksMessage = UMSwingFactory_HC.getInstance().createMessageNew("playlist/summarypanel/message[@id='noTracks']");
	private JLabel separatorLabel;
	
	private String timeText;
	private static final String SEPARATOR = ",";
	
	public SummaryPanel25() {
		buildUi();
		updateUI();
	}

	private void buildUi() {
		setOpaque(false);
		// Each label overrides updateUI so the 10-point font is reapplied whenever the look and
		// feel resets it.
		timeLabel = new JLabel("") {

			// keep "Label.font"
			public void updateUI() {
				super.updateUI();
				this.setFont(UIManager.getFont("Label.font").deriveFont(10.f));
			};
		};
		timeLabel.setOpaque(false);
		timeLabel.setForeground(Color.white);

		countLabel = new JLabel("-") {

			// keep "Label.font"
			public void updateUI() {
				super.updateUI();
				this.setFont(UIManager.getFont("Label.font").deriveFont(10.f));
			};
		};
		countLabel.setOpaque(false);
		countLabel.setForeground(Color.white);
		countLabel.setText(tracksWord);
		separatorLabel = new JLabel(SEPARATOR) {

			// keep "Label.font"
			public void updateUI() {
				super.updateUI();
				this.setFont(UIManager.getFont("Label.font").deriveFont(10.f));
			};
		};
		separatorLabel.setOpaque(false);
		separatorLabel.setForeground(Color.white);
		setLayout(new MyMigLayout("flowx, insets 0, hidemode 2", "[]0![]5![]", "[]"));
		add(countLabel, "wmin 0, grow");
		add(separatorLabel, "wmin 0");
		add(timeLabel, "wmin 0, grow");

	}

	/**
	 * Null files or table leave the labels unchanged. For a PlayListTable_AC every non-null
	 * element must be a PlayListFile, since each one is cast.
	 */
	public void updateSummaryForFiles(final ArrayList<? extends UMFileArchiveFile> files, final UMTable_IF table) {
		if (table == null || files == null)
			return;
		long playTime = 0L;
		long timeTotal = 0;
		// In play-time mode the running value starts at the clock's current millis, so stamps
		// become times of day; otherwise stamps are offsets from zero.
		boolean showPlayTime = SystemPreferences.getInstance().isShowPlayTimeInsteadOfPlayDuration();
		if (showPlayTime) {
			playTime += UMIClock.getCurrentTimeMillis();
		}
		boolean loadedFileAchieved = false;
		int loadedCount = 0;
		// Null entries add nothing and get no stamp, yet files.size() below still counts them.
		for (UMFileArchiveFile faf : files) {
			if (faf == null) {
				continue;
			}
			long length = faf.getLength();
			timeTotal += length;
			if (table instanceof PlayListTable_AC) {
				PlayListFile plf = (PlayListFile) faf;
				// Files before the first one reported as loaded get start time 0 and do not
				// advance the running value.
				if (!loadedFileAchieved) {
					loadedFileAchieved = DualSoundPlayer.getInstance().isFileLoaded((UMFileArchiveFile) plf);
				}
				if (loadedFileAchieved) {
					// Play-time mode stamps before adding the length and wraps at a day of
					// milliseconds; duration mode adds first, so each file holds its cumulative
					// end offset.
					if (showPlayTime) {
						plf.setStartTime(playTime % (1000 * 60 * 60 * 24));
						playTime += plf.getLength();
					} else {
						playTime += plf.getLength();
						plf.setStartTime(playTime);
					}
				} else {
					plf.setStartTime(0);
				}
				// For a WaitListTable the flag is cleared once after the first loaded file, so the
				// files after it stay at 0 until another file is reported as loaded.
				if (loadedFileAchieved && loadedCount < 1 && table instanceof WaitListTable) {
					loadedFileAchieved = false;
					loadedCount++;
				}
			}
		}
		// Example: 3,725,400 ms gives hours 1, minutes 2.09 truncated to 2 and seconds 5.4 rounded
		// half up to 5, so "01:02:05".
		double d_min = (double) timeTotal / (1000 * 60) % 60;
		BigDecimal df_min = new BigDecimal(d_min);
		double d_sec = (double) timeTotal / 1000 % 60;
		BigDecimal df_sec = new BigDecimal(d_sec);
		df_sec = df_sec.setScale(0, BigDecimal.ROUND_HALF_UP);
		timeText = String.format("%02d:%02d:%02d", timeTotal / (1000 * 60 * 60), df_min.intValue(), df_sec.intValue());
		
		// The runnable reads timeText when it runs, not when it was queued.
		UMSwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (files.size() > 0) {
					countLabel.setText(files.size() + " "+SummaryPanel25.tracksWord);
					separatorLabel.setText(SEPARATOR);
					timeLabel.setText(timeText);
				} else {
					countLabel.setText(noTracksMessage);
					separatorLabel.setText("");
					timeLabel.setText("");
				}
				repaint();
				table.repaint();
			}

		});
	}

	public void updateSummaryForTable(ArrayList<PlayListFile> files, UMTable_IF table) {
		ArrayList<PlayListFile> tableFiles = table.getPlayListFiles();

		long playTime = 0;

		// Every table file is reset to 0 first, so skipped files, and the first file in play-time
		// mode, keep start time 0.
		for (PlayListFile plf : tableFiles)
			plf.setStartTime(0L);
		
		boolean showMinutes = !SystemPreferences.getInstance().isShowPlayTimeInsteadOfPlayDuration();
		if (!showMinutes) {
			playTime += UMIClock.getCurrentTimeMillis();
		}

		// handle reduced number of rows
		boolean isWaitlistmode = SystemPreferences.getInstance().isWaitlistMode();
		boolean isInstanceOfPlaylisttable = table instanceof PlayListTable;
		// Outside wait-list mode a PlayListTable drops files absent from its own list from the
		// count; index counts only the files kept.
		int filesCount = files.size();
		int index=0;
		for (PlayListFile plf : files) {
			
			if (!isWaitlistmode && isInstanceOfPlaylisttable && !tableFiles.contains(plf)) {
				filesCount--;
				continue;
			}
			
			// The first kept file seeds the total: a wish list adds its full length, while other
			// tables add its duration minus the position of a player holding it, or nothing if no
			// player does.
			if (index == 0) {
				if (table instanceof WishListTable) {
					playTime += plf.getLength();
				} else {
					// check if current player is playing this file!
					SoundPlayerPanel sp = DualSoundPlayer.getInstance().getPlayerForFile(plf);
					if (sp != null) {
						float remainingTime = plf.getDuration() - sp.getAudioPlayer().getPosition();
						playTime += remainingTime;
					}
				}
			}
			// In play-time mode later files are stamped with the wrapped running time before their
			// length is added; in minutes mode each file is stamped with its end offset.
			if (!showMinutes) {
				if (index != 0) {
					plf.setStartTime((playTime) % (1000 * 60 * 60 * 24));
					playTime += plf.getLength();
				}
			} else {
				if (index != 0)
					playTime += plf.getLength();
				plf.setStartTime(playTime);
			}
			index++;
		}
		
		// In case, that the summary is added to another widget than the playlist! Set originally to minutes! 
		if (!showMinutes && !(table instanceof PlayListTable) && !(table instanceof WaitListTable)) {
			// Subtracting the clock turns the time-of-day sum back into a duration, which is then
			// shown with timeWord.
			showMinutes = true;
			playTime -= UMIClock.getCurrentTimeMillis();
		}
		
		if (!showMinutes)
			playTime %= (1000 * 60 * 60 * 24);
		// Example: 5,400,000 ms formats as "01:30"; seconds are dropped.
		timeText = String.format("%02d:%02d", playTime / (1000 * 60 * 60), (playTime / (1000 * 60)) % 60);

		final int finalFilesCount = filesCount;
		final boolean finalShowMinutes = showMinutes;
		// Emptiness is judged on the passed list, so if every file was skipped the count reads 0.
		// Unlike updateSummaryForFiles, the labels change immediately.
		if (files.size() > 0) {
			countLabel.setText(finalFilesCount + " " + tracksWord);
			separatorLabel.setText(SEPARATOR);
			if (finalShowMinutes) {
				timeLabel.setText(timeText + " "+timeWord);
			} else {
				timeLabel.setText(timeText);
			}
		} else {
			countLabel.setText(noTracksMessage);
			separatorLabel.setText("");
			timeLabel.setText("");
		}
		// calculate the preferred size so the layout will not mess up, if minutes
		// decreased in size
		setSize(getPreferredSize());
		revalidate();
		repaint();
		table.repaint();
	}
}
