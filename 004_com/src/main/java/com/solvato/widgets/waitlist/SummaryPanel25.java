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
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panel showing the number of files in a list and their total duration or play time,
 * depending on the preference ShowPlayTimeInsteadOfPlayDuration.
 * There are 3 labels on the panel: countLabel, separatorLabel, durationLabel.
 */
@SuppressWarnings("serial")
public class SummaryPanel25 extends JPanel
	{
	private JLabel durationLabel, countLabel;
	private final Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Localized unit text appended to the duration.
	 */
	public static String timeMessage = UMSwingFactory_HC.getInstance()
	                                                    .createMessageNew("playlist/summarypanel/message[@id='time']");
	/**
	 * Localized text shown after the number of files.
	 */
	public static String titlesMessage = UMSwingFactory_HC.getInstance()
	                                                      .createMessageNew("playlist/summarypanel/message[@id='titels']");
	/**
	 * Localized text shown when the list is empty.
	 */
	public static String noTracksMessage = UMSwingFactory_HC.getInstance()
	                                                        .createMessageNew("playlist/summarypanel/message[@id='noTracks']");
	private JLabel separatorLabel;
	private String durationText;
	private static final String SEPARATOR = ",";

	/**
	 * Constructor
	 */
	public SummaryPanel25()
		{
		initComponents();
		updateUI();
		}

	private void initComponents()
		{
		setOpaque(false);

		durationLabel = new JLabel("")
			{
			// super.updateUI resets the font, so the 10 pt size is applied again after every
			// look-and-feel change.
			public void updateUI()
				{
				super.updateUI();
				setFont(UIManager.getFont("Label.font").deriveFont(10f));
				}
			};
		durationLabel.setOpaque(false);
		durationLabel.setForeground(Color.white);

		countLabel = new JLabel("-")
			{
			public void updateUI()
				{
				super.updateUI();
				setFont(UIManager.getFont("Label.font").deriveFont(10f));
				}
			};
		countLabel.setOpaque(false);
		countLabel.setForeground(Color.white);
		countLabel.setText(titlesMessage);

		separatorLabel = new JLabel(SEPARATOR)
			{
			public void updateUI()
				{
				super.updateUI();
				setFont(UIManager.getFont("Label.font").deriveFont(10f));
				}
			};
		separatorLabel.setOpaque(false);
		separatorLabel.setForeground(Color.white);

		// There is no gap before the comma and a 5 px gap before the duration. wmin 0 lets the
		// labels shrink below their text width.
		setLayout(new MyMigLayout("flowx, insets 0, hidemode 2",
		                          "[]0![]5![]",
		                          "[]"));


		this.add(countLabel, "wmin 0, grow");
		this.add(separatorLabel, "wmin 0");
		this.add(durationLabel, "wmin 0, grow");
		}

	/**
	 * Iterates over the files, calculates the total duration of the list and
	 * updates the labels on the event dispatch thread.
	 *
	 * @param files files of the list
	 * @param table table showing the files
	 */
	public void updateSummary(final ArrayList<? extends UMFileArchiveFile> files, final UMTable_IF table)
		{
		// Without a list or a table, no label or file value changes.
		if (table == null || files == null)
			{
			return;
			}
		long playTime = 0;

		long timeTotal = 0;
		final boolean showPlayTime = SystemPreferences.getInstance()
		                                              .isShowPlayTimeInsteadOfPlayDuration();
		if (showPlayTime)
			{
			playTime += UMIClock.getCurrentTime();
			}

		boolean loadedFileAchieved = false;
		PlayListFile plf;
		int i = 0;
		for (UMFileArchiveFile faf : files)
			{
			if (faf == null)
				{
				continue;
				}
			// Zeit eines Lieds dauer wird auf das Total der dauer addiert
			long length = faf.getLength();
			timeTotal += length;

			// nur fuer Playlisttables
			if (table instanceof PlayListTable_AC)
				{

				plf = (PlayListFile) faf;

				//Berechnung Playtime
				//loadedFileAchieved ist default false und wird auf true gesetzt, wenn der erste file gefunden ist, der geloaded ist
				if (!loadedFileAchieved)
					{
					// Files before the first one loaded in a player get 0, and the timing starts
					// at that loaded file.
					loadedFileAchieved = DualSoundPlayer.getInstance().isLoaded((UMFileArchiveFile) plf);

					}
				//Berechnung wird nur gemacht, wenn loadedFileAchieved=true wurde
				if (loadedFileAchieved)
					{
					// 86400000 = 24 hours
					if (showPlayTime)
						{
						// The loaded file and each later one get their start as a time of day,
						// wrapped into 24 hours (86400000 ms). The length is added afterwards, so
						// each value marks when that file begins.
						plf.setPlaylistDuration(playTime % 86400000); //Millisekunden
						playTime += plf.getLength();
						}
					//wenn playtime nicht angekreuzt ist
					else
						{
						// In duration mode the length is added first, so each file shows the total
						// time up to its end.
						playTime += plf.getLength();
						plf.setPlaylistDuration(playTime);
						}
					}
				else
					{
					plf.setPlaylistDuration(0);
					}
				// in der Waitlist wird loadedFileAchieved einmalig zurueckgesetzt
				if (loadedFileAchieved)
					{
					// In a WaitListTable the flag is cleared once, right after it is first set, so
					// the next file gets 0 unless it is loaded as well.
					if (i < 1 && table instanceof WaitListTable)
						{
						loadedFileAchieved = false;
						i++;
						}

					}
				}
			}

		// Minutes are truncated and seconds rounded half up, and hours are not wrapped. Example:
		// 3725000 ms gives "01:02:05" and 90000000 ms gives "25:00:00".
		double d_min = timeTotal / 60000.0 % 60;
		BigDecimal df_min = new BigDecimal(d_min);

		double d_sec = (timeTotal / 1000.0) % 60;
		BigDecimal df_sec = new BigDecimal(d_sec);
		df_sec = df_sec.setScale(0, BigDecimal.ROUND_HALF_UP);


		durationText = String.format("%02d:%02d:%02d", timeTotal / 3600000, df_min.intValue(), df_sec.intValue());

		// Labels change on the event dispatch thread, and files.size() is read when the Runnable
		// runs.
		UMSwingUtilities.invokeLater(new Runnable()
			{
			public void run()
				{
				if (files.size() > 0)
					{
					countLabel.setText(files.size() + " " + titlesMessage);
					separatorLabel.setText(SEPARATOR);
					durationLabel.setText(durationText);
					}
				else
					{
					countLabel.setText(noTracksMessage);
					separatorLabel.setText("");
					durationLabel.setText("");
					}
				repaint();
				table.repaint();
				}
			});
		}

	/**
	 * Calculates the play times of the files and updates the labels with the
	 * number of files and the resulting time.
	 *
	 * @param files files of the list
	 * @param table table showing the files
	 */
	public void refreshSummary(ArrayList<PlayListFile> files, UMTable_IF table)
		{
		ArrayList<PlayListFile> tableFiles = table.getFiles();

		// accumulated time
		long playTime = 0;
		// Every table file is reset to 0 first, so files skipped below keep 0.
		for (PlayListFile plf : tableFiles)
			{
			plf.setPlaylistDuration(0);
			}

		boolean showMinutes = !SystemPreferences.getInstance().isShowPlayTimeInsteadOfPlayDuration();

		// When showMinutes is false, the values are times of day counted from the current clock.
		if (!showMinutes)
			{
			playTime += UMIClock.getCurrentTime();
			}

		boolean isWaitlistmode = SystemPreferences.getInstance().isWaitlistMode();
		boolean isInstanceOfPlaylisttable = table instanceof PlayListTable;

		int filesCount = files.size();
		PlayListFile plf;

		SoundPlayerPanel sp;

		int i = 0;

		for (Iterator<PlayListFile> iterator = files.iterator(); iterator.hasNext(); )
			{
			plf = iterator.next();

			//outside waitlist mode, skip files that are not in the playlist table
			if (!isWaitlistmode && isInstanceOfPlaylisttable)
				{
				// Outside waitlist mode a PlayListTable counts only files it contains, and skipped
				// files do not advance i.
				if (!tableFiles.contains(plf))
					{
					filesCount--;
					continue;
					}
				}

			//first file
			if (i == 0)
				{
				if (table instanceof WishListTable)
					{
					// The first file counts with its whole length in a WishListTable. Elsewhere
					// only the part left to play counts, and only while a player holds the file.
					playTime += plf.getLength();
					}
				else
					{
					sp = DualSoundPlayer.getInstance().getPlayerForFile(plf);
					if (sp != null)
						{
						//Calculate remaining time
						float remainingTime = plf.getEndPosition() - sp.getPlayer().getPosition();
						// The float is truncated to whole milliseconds when added to the long.
						playTime += remainingTime;
						}
					}
				}

			//accumulate times of day
			if (!showMinutes)
				{
				// In time-of-day mode the first file keeps 0, and each later file gets its start
				// time wrapped into 24 hours.
				if (i != 0)
					{

					//split within 24 Std.
					plf.setPlaylistDuration((playTime % 86400000));
					playTime += plf.getLength();
					}
				}
			//accumulate durations
			else
				{
				if (i != 0)
					{
					playTime += plf.getLength();
					}

				plf.setPlaylistDuration(playTime);
				}

			i++;
			}
		// tables other than playlist and waitlist show the duration instead of the time of day
		if (!showMinutes)
			{
			// Tables other than PlayListTable and WaitListTable always show a duration, so the
			// clock offset is taken off again.
			if (!(table instanceof PlayListTable) && !(table instanceof WaitListTable))
				{
				showMinutes = true;
				playTime = playTime - UMIClock.getCurrentTime();
				}
			}

		if (!showMinutes)
			{
			playTime = (playTime % 86400000);
			}

		// Example: 5400000 ms gives "01:30". In duration mode hours can exceed 23.
		long toHours = (playTime / 3600000);
		long toMinutes = (playTime / 60000) % 60;

		durationText = String.format("%02d:%02d", toHours, toMinutes);
		final int finalFilesCount = filesCount;
		final boolean finalShowMinutes = showMinutes;
		// The check uses the unfiltered list, so if every file was skipped the label reads "0"
		// plus the titles text.
		if (files.size() > 0)
			{
			// Unlike updateSummary, the labels are set on the calling thread.
			countLabel.setText(finalFilesCount + " " + titlesMessage);
			separatorLabel.setText(SEPARATOR);

			if (finalShowMinutes)
				{
				durationLabel.setText(durationText + " " + timeMessage);
				}
			else
				{
				durationLabel.setText(durationText);
				}
			}
		else
			{
			countLabel.setText(noTracksMessage);
			separatorLabel.setText("");
			durationLabel.setText("");
			}


		// Resizing before revalidate applies the new label widths at once.
		this.setSize(getPreferredSize());
		this.revalidate();
		this.repaint();
		table.repaint();
		}

	}
