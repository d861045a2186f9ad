/*
 * Searches an online cover service for each file in a list inside a SwingWorker, while a dialog
 * shows which file is being handled. doInBackground passes each file to fetchCover, which looks up
 * a cover by artist, title and album and hands any image it finds to saveCover for the file, its
 * tags and the UI. A failure for one file is logged and the loop moves on to the next; cancelling
 * the dialog or the worker stops the loop between files.
 */
package com.solvato.widgets.common;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.cache.CacheRegistry;
import com.solvato.main.controls.CoverSearchDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMAmazonCoverSearch;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

public class Task_CoverSearch extends SwingWorker {
	/**
	 * Selectors for handleProgress: FILE_EVENT carries the file with its 1-based position and the
	 * total, and PROGRESS_EVENT carries a finished count.
	 */
	public static final int FILE_EVENT = 0;
	public static final int PROGRESS_EVENT = 1;

	protected Logger logger = Logger.getLogger(getClass().getName());
	protected ArrayList<UMFileArchiveFile> files;
	protected CoverSearchDialog dialog;
	/**
	 * One search instance serves every file of the task.
	 */
	private UMAmazonCoverSearch coverSearch = new UMAmazonCoverSearch();

	public Task_CoverSearch(ArrayList<UMFileArchiveFile> files) {
		this();
		this.files = files;
		dialog = new CoverSearchDialog((JFrame)Swing_HC.getTopFrame(), files);
	}

	public Task_CoverSearch() {

	}

	@Override
	protected Object doInBackground() throws Exception {
		// Returns false without showing the dialog when no file list was given.
		if (files == null) 
			return false;
		
		dialog.setVisible(true);

		// Any license other than full, pro, home or business counts as demo and is limited to the
		// first 20 files; at index 20 a message is shown and the loop ends.
		boolean isDemo = !Player.isFullLicense() && !Player.isProLicense() && !Player.isHomeLicense() && !Player.isBusinessLicense();

		for (int i = 0; i < files.size() && !isStopRequested(); i++) {
			// limit the number of files to be scanned when in demo mode
			if (isDemo && i >= 20) {
				String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_cal_limitation']/title");
				String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_calculator_limitation']/message");
				MyUMJOptionPane.showHTMLMessageDialog(Swing_HC.getTopFrame(), 360,msg,title);
				break;
			}

			UMFileArchiveFile faf = files.get(i);

			// Reports the file with i + 1 and the total, for example 3 of 10, before its search
			// starts.
			handleProgress(FILE_EVENT, faf, i + 1, files.size());
			
			// Search cover.
			try{
				// Throwables are caught here so that one file cannot end the batch.
				fetchCover(faf);
			} catch (Throwable t){
				logger.log(Level.WARNING, "", t);
			}

			// Update activity with progress.
			handleProgress(PROGRESS_EVENT, i + 1);
		}

		// Update activity with last progress event.
		handleProgress(PROGRESS_EVENT, files.size());

		// Fire task done.
		firePropertyChange("task_done", false, true);

		// Everything was fine.
		return true;
	}

	/** The maximum bar width over all sound players */
	private static int maxBarWidth;
	/** How many pixels to analyze per main screen */
	private static int waveformWidth;

	private static void computeWidths() {
		maxBarWidth = 0;
		for (int playerID : new int[] { 1, 2, 3, 4 }) {
			BarSearch2 barSearch = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getBarSearch();
			maxBarWidth = Math.max(maxBarWidth, barSearch.getWidth() - barSearch.getInsets().left - barSearch.getInsets().right);
		}
		waveformWidth = maxBarWidth;
		try {
			for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
				waveformWidth = Math.max(waveformWidth, device.getDefaultConfiguration().getBounds().width/2);
			}
		} catch (Throwable t) {}
	}

	/**
	 * Searches a cover for the given file and stores it if one was found.
	 * 
	 * @param faf the file to search a cover for
	 * @return false if the file has no path, else true
	 */
	private boolean fetchCover(UMFileArchiveFile faf) {
		// Returns false when the file has no path. A lookup that throws is logged and treated as
		// no cover, so the file is left as it was and true is still returned.
		if (faf == null || faf.getFilePath() == null || faf.getFilePath().length() <= 0) {
			logger.warning("Bad call of analyzeFile");
			return false;
		}

		BufferedImage coverImage = null;
		
		try {
			coverImage = coverSearch.searchCover(faf.getArtist(), faf.getTitle(), faf.getAlbum());
		} catch (Exception e) {
			logger.log(Level.WARNING, "no connection to the Service : AmazonCoverSearch");
		}
		
		if (coverImage != null){
			// The cover cached under the file's cover key is dropped before the new image is set,
			// so the cache no longer holds the old image for that key.
			CacheRegistry.getInstance().getCoverCache().remove( faf.getCoverKey() );
			saveCover( faf, coverImage);
		}


		return true;
	}

	/**
	 * Applies the given cover image to the given file archive file item.
	 */
	private static boolean saveCover(final UMFileArchiveFile faf, BufferedImage cover) {
		// Sets the cover on the file and writes tags when metadata is saved to files. It notifies
		// the file archive panel on the event dispatch thread only if the panel is displaying this
		// file. A tag write that throws is printed and the result stays true, while a write that
		// returns false makes it false.
		if (faf == null) 
			return false;

		faf.setCover(cover);
		
		
		boolean success = true;
		if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
			try {
				success &= TagManager.getInstance().writeTags(faf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (FileArchivePanel.getInstance().isDisplayed(faf)) {
					SolvaToEvent ev = new SolvaToEvent(36);
					ev.setData(faf);
					SolvaToEventManager.getInstance().fireEvent(ev);
				}
			}
		});
		return success;
	}

	/**
	 * The first argument picks the dialog update: for FILE_EVENT, a status with the file, its
	 * position and the total; otherwise a progress count.
	 */
	protected void handleProgress(Object... objects) {
		int i = (Integer) objects[0];

		if (i == FILE_EVENT) 
			dialog.updateStatus((UMFileArchiveFile) objects[1], (Integer) objects[2], (Integer) objects[3]);

		else
			dialog.updateProgress((Integer) objects[1]);
	}

	/**
	 * True when either the dialog or the worker was cancelled.
	 */
	public boolean isStopRequested() {
		return dialog.isCancelled() || isCancelled();
	}
}
