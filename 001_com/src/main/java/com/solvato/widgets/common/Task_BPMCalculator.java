/*
 * Runs a batch BPM analysis in a SwingWorker over a list of archive files while a progress dialog
 * is shown. doInBackground first sizes the waveform through computeWidths. Then, for each file
 * that is not loaded in a player and has no usable waveform cache, it calls analyzeFile.
 * analyzeFile runs the native analyzer, hands the raw per-pixel data to storeAnalysis for the
 * cache, and passes the BPM and meter to applyAnalysis for the archive and the tags. The static
 * width fields are shared by all tasks, and computeWidths must set them before analyzeFile runs.
 * Cancelling the dialog or the worker stops the loop between files.
 */
package com.solvato.widgets.common;

import com.bley.java.lang.Lang_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.monitor.FeatureFlags;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.BPMCalculatorDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.licence.BpmRange;
import com.solvato.model.licence.NativeSwingSetter;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.WaveAnalyzerOptions;
import com.solvato.model.licence.WaveAnalyzerResult;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMBufferUtils;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.TempoEstimator;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

import model.playernative.gotcha.GAOPTIONS;

public class Task_BPMCalculator extends SwingWorker {
	/**
	 * Selectors passed as the first argument to handleProgress: ITEM_EVENT carries the file being
	 * analyzed, and PROGRESS_EVENT carries the count of finished files.
	 */
	public static final int ITEM_EVENT = 0;
	public static final int PROGRESS_EVENT = 1;

	protected Logger logger = Logger.getLogger(getClass().getName());
	protected ArrayList<UMFileArchiveFile> files;
	protected BPMCalculatorDialog dialog;
	/**
	 * Receives progress values from the native analysis, which runs on the worker thread, and
	 * posts each one to the event dispatch thread so that only that thread touches the dialog's
	 * main progress bar.
	 */
	protected NativeSwingSetter progressSetter = new NativeSwingSetter() {
		@Override
		public void setValue(final int value) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dialog.getMainProgressBar().setValue(value);
				}
			});
		}
	};

	/**
	 * Folds a tempo into the preferred BPM range by octaves. With a range of 70 to 140, 45 doubles
	 * to 90, and 300 halves to 150 and then to 75. A maxBpm of zero or less disables the halving
	 * step, so values are only raised to the minimum.
	 */
	public static double normalizeBpm(double bpm) {
		// If the BPM is <= 0 then we return 0.
		if (bpm <= 0) {
			return 0;
		}
		// Double the bpm until it reaches the min bpm.
		BpmRange bpmRange = SystemPreferences.getInstance().getBPMRange();
		while (bpm < bpmRange.minBpm) {
			bpm *= 2;
		}
		// Halve the bpm until it is no longer above the max bpm.
		while (bpmRange.maxBpm > 0 && bpm > bpmRange.maxBpm) {
			bpm /= 2;
		}
		return bpm;
	}

	/**
	 * Builds the progress dialog for the given files; the dialog owns the cancel flag that both
	 * isStopRequested and the native analysis read.
	 */
	public Task_BPMCalculator(ArrayList<UMFileArchiveFile> files) {
		this();
		this.files = files;
		dialog = new BPMCalculatorDialog(SolvaTo_GUI.getInstance(), files);
	}

	/**
	 * Leaves files and dialog null, so doInBackground returns false before it touches the dialog.
	 */
	public Task_BPMCalculator() {

	}

	@Override
	protected Object doInBackground() throws Exception {
		// Returns false without showing anything when no file list was given.
		if (files == null) return false;
		dialog.setVisible(true);

		// Demo, trial and free licenses are limited to the first 20 files; at index 20 an
		// information dialog is shown and the loop ends, so the later files are left unanalyzed.
		boolean isDemo = Player.isDemoLicense() || Player.isTrialLicense() || Player.isFreeLicense();

		// compute waveform widths
		computeWidths();

		// The stop check runs before each file, so a cancel takes effect once the current file's
		// analysis returns; the native analysis itself also receives the dialog's cancel flag.
		for (int i = 0; i < files.size() && !isStopRequested(); i++) {
			// limit the number of files to be scanned when in demo mode
			if (isDemo && i >= 20) {
				String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_cal_limitation']/title");
				String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='bpm_calculator_limitation']/message");
				ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
				UMJOptionPane.showHTMLOptionDialog(360, SolvaTo_GUI.getInstance(), msg, title, javax.swing.JOptionPane.DEFAULT_OPTION,
						javax.swing.JOptionPane.INFORMATION_MESSAGE, icon,
						null, null);
				break;
			}

			UMFileArchiveFile faf = files.get(i);

			handleProgress(ITEM_EVENT, faf);

			// Analyze file.
			if (!MultiSoundPlayerManager.getInstance().isFileLoaded(faf)) {
				// Only reached for files not loaded in a sound player. If a cache for player id 1
				// loads with data, the file is skipped; a load that throws is treated like a
				// missing cache.
				WaveformCache cache = null;
				try {
					cache = WaveformCache.load(faf.getFilePath(), 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cache == null || cache.isEmpty()) {
					// The player id 1 passed here selects which cache analyzeFile loads, checks
					// and saves.
					analyzeFile(faf, 1);
				}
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

	/**
	 * Sets maxBarWidth to the widest inner width, insets removed, of the bar search of players 1
	 * to 4. It sets waveformWidth to the larger of that and half the width of each screen, so bars
	 * 800 pixels wide and one 1920-pixel screen give 960. If querying the screens throws,
	 * waveformWidth keeps the value reached so far, which is at least maxBarWidth.
	 */
	private static void computeWidths() {
		maxBarWidth = 0;
		for (int playerID : new int[] { 1, 2, 3, 4 }) {
			BarSearch2 barSearch = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getBarSearch();
			maxBarWidth = Math.max(maxBarWidth, barSearch.getWidth() - barSearch.getInsets().left - barSearch.getInsets().right);
		}
		waveformWidth = maxBarWidth;
		try {
			for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
				waveformWidth = Math.max(waveformWidth, device.getDefaultConfiguration().getBounds().width / 2);
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Analyzes the given file if its waveform cache is missing or too small,
	 * stores the waveform cache and updates the BPM and meter of the file.
	 */
	private boolean analyzeFile(UMFileArchiveFile faf, int cachefileplayerid) {
		// Requires computeWidths to have set a positive waveformWidth and the file to have a path;
		// otherwise nothing is analyzed and false is returned.
		if (waveformWidth <= 0 || faf == null || faf.getFilePath() == null || faf.getFilePath().length() <= 0) {
			logger.warning("Bad call of analyzeFile");
			return false;
		}

		double bpm = 0;

		WaveformCache cache = WaveformCache.load(faf.getFilePath(), 0, cachefileplayerid);

		// The file is decoded again when the cache is missing, empty or narrower than the widest
		// bar, and always when the batch holds only one file; otherwise the BPM and meter steps
		// below work from the cached beat data alone.
		if (cache == null || cache.isEmpty() || cache.getWidth() < maxBarWidth || files.size() <= 1) {
			long filePointer = 0;
			try {
				// load file
				filePointer = Player.openFileUnicode(faf.getFilePath());
				// A zero handle means the file could not be opened; the return still passes
				// through the finally block, which closes only non-zero handles.
				if (filePointer == 0) {
					logger.warning("openFileUnicode failed");
					return false;
				}
				// If the native length call is unavailable, the file keeps its stored length,
				// which is checked below.
				try {
					faf.setLength(Player.getSongLength(filePointer));
				} catch (UnsatisfiedLinkError uerr) {
					logger.log(Level.WARNING, "", uerr);
				}

				if (faf.getLength() <= 0) {
					logger.warning("songLength is 0");
					return false;
				}

				// Spreads the whole song over waveformWidth pixels, so a 240000 ms song at 960
				// pixels gives 250 ms per pixel.
				double msPerPixel = (double) faf.getLength() / (double) waveformWidth;

				// analyze wave file
				WaveAnalyzerOptions options = new WaveAnalyzerOptions(GAOPTIONS.GAOPTIONS_FILTEREDWAVEDATA.swigValue() | WaveAnalyzerOptions.UM_WAVEANALYZER_OPTION_BEATTRACK);
				options.setBPMPrecision(SystemPreferences.getInstance().mixer_getBPMAnalysisPrecision().value);
				options.setMinBPM(SystemPreferences.getInstance().getBPMRange().minBpm);
				options.setMaxBPM(SystemPreferences.getInstance().getBPMRange().maxBpm);
				options.setStartCalcPositionMs(0);
				options.setEndCalcPositionMs((int) faf.getLength());
				options.setMsPerPixel(msPerPixel);

				WaveAnalyzerResult results = new WaveAnalyzerResult();
				// Eight bytes per pixel, which is the record layout storeAnalysis reads back.
				ByteBuffer sampleBuffer = UMBufferUtils.newByteBuffer(waveformWidth * 8);
				results.setTargetBuffer(sampleBuffer);

				// Blocks until the native analysis ends. Only a result of 1 with the dialog not
				// cancelled counts as success; then the cache is rewritten and the BPM is taken
				// from the result, while any other outcome leaves bpm at 0.
				long result = Player.analyzeData(progressSetter, dialog.getCancelFlag(), filePointer, options, results, false);
				if (result != 1 || dialog.isCancelled()) {
					logger.warning("analyzeData returned " + result);
				}
				else {
					storeAnalysis(cache, results, faf, cachefileplayerid);
					bpm = results.getBPM();
				}
			} catch (Throwable ex) {
			} finally {
				if (filePointer != 0) Player.closeFile(filePointer);
			}
		}

		// The BPM is written when the file has none or when the preference to skip analysed tracks
		// is off; the meter is written only when it is unset or default and the feature flag is
		// on.
		boolean updateBPM = faf.getBPM() <= 0 || !SystemPreferences.getInstance().mixer_isBPMCalculationSkipAnalysedTracks();
		boolean updateMeter = (faf.getMeter() == null || faf.getMeter() == MeterEnum.METER_DEFAULT)
				&& FeatureFlags.getBoolean("test.calc_meter_on_analyse", false);

		if (updateBPM || updateMeter) {
			// When only the meter needs updating, bpm is zeroed so that applyAnalysis keeps the
			// stored BPM.
			if (!updateBPM) {
				bpm = 0;
			}
			else {
				// When analysis was skipped or failed, the BPM falls back to the average of the
				// cached beat events.
				if (bpm <= 0 && cache != null && cache.beatEvents != null) {
					bpm = TempoEstimator.averageBpm(cache.beatEvents);
				}
			}

			// The meter is derived from the cache's beat events, counting from its first beat up
			// to the file's silence end.
			MeterEnum meter = null;
			if (updateMeter && cache != null)
				meter = detectMeter(cache.beatEvents, cache.firstBeat, faf.getSilenceEnd());

			applyAnalysis(faf, bpm, meter);
		}

		return true;
	}

	/**
	 * Guesses the meter from how many beats lie inside the music, or returns null when there are
	 * no beats or no clear answer. Leading beats before firstBeat and trailing beats at or after
	 * silenceEnd are subtracted first; a silenceEnd of 0 or less keeps all trailing beats.
	 */
	private static MeterEnum detectMeter(ArrayList<BeatEvent> beatEvents, int firstBeat, long silenceEnd) {
		if (beatEvents != null && beatEvents.size() > 0) {
			int nrOfBeats = beatEvents.size();
			// decrement with the number of beats in the "silence" before the first beat
			if (firstBeat > 0)
				nrOfBeats -= firstBeat;
			// decrement back from the end with the number of beats in the "silence" after the last beat
			if (silenceEnd > 0) {
				// Walks back from the last beat and stops at the first one that lies before
				// silenceEnd.
				for (int i = beatEvents.size() - 1; i >= 0; i--) {
					if (beatEvents.get(i).getKeyDown() >= silenceEnd)
						nrOfBeats--;
					else
						break;
				}
			}
			// try to detect one of the two Meters METER_EVEN_3_4 (waltz) and METER_ODD_4_4
			boolean is3_4 = nrOfBeats % 3 == 0;
			// Worked counts: 30 beats divide by 3 only, giving 3/4; 36 divide by 3, 4 and 12 but
			// not 16, giving 3/4; 96 divide by 16, giving 4/4. 70 leaves 6 over 16 and 10 over 12,
			// giving 4/4, while 50 leaves 2 over both, giving null.
			boolean is4_4 = nrOfBeats % 4 == 0;
			boolean is12_4 = nrOfBeats % 12 == 0;
			boolean is16_4 = nrOfBeats % 16 == 0;

			// either we do not have more than one clear candidate
			if (is3_4 && !is4_4)
				return MeterEnum.METER_EVEN_3_4;
			else if (is4_4 && !is3_4)
				return MeterEnum.METER_ODD_4_4;
			else if (is12_4 && !is16_4)	// first 4 measures in 3/4
				return MeterEnum.METER_EVEN_3_4;
			else if (is16_4) // first 4 measures in 4/4
				return MeterEnum.METER_ODD_4_4;
			else if (nrOfBeats % 16 < nrOfBeats % 12)
				return MeterEnum.METER_ODD_4_4;
			else
				return null;
		}
		return null;
	}

	/**
	 * Stores the given results of analyzeData in the waveform cache for the
	 * given file.
	 */
	private static boolean storeAnalysis(WaveformCache cache, WaveAnalyzerResult results, UMFileArchiveFile faf, int cachefileplayerid) {
		// Fills and saves a cache sized from the result buffer, creating a new cache object when
		// none was loaded, and returns whether saving succeeded.
		if (results == null || faf == null) return false;

		if (cache == null) cache = new WaveformCache();
		// One column per 8-byte record, so a buffer of waveformWidth * 8 bytes yields
		// waveformWidth columns.
		cache.initialize(results.getTargetBuffer().capacity() / 8);
		int i = 0;
		int x = 0;
		while (i < results.getTargetBuffer().capacity()) {
			// Absolute gets leave the buffer position unchanged, and each byte is read as a signed
			// value from -128 to 127.
			int minValue = results.getTargetBuffer().get(i++);
			int maxValue = results.getTargetBuffer().get(i++);
			int avgNegative = results.getTargetBuffer().get(i++);
			int avgPositive = results.getTargetBuffer().get(i++);

			// Squaring with a forced sign keeps min at or below 0 and max at or above 0 and
			// stretches large peaks: a min of -64 becomes -32, and a max of 127 stays 127.
			minValue = Math.round(((minValue * minValue) / -128.0f));
			maxValue = Math.round(((maxValue * maxValue) / 127.0f));
			// The three band averages are doubled, so a stored 50 becomes 100.
			int lowPassAvg = (int) ((results.getTargetBuffer().get(i++) * 2) + 0.5f);
			int midPassAvg = (int) ((results.getTargetBuffer().get(i++) * 2) + 0.5f);
			int highPassAvg = (int) ((results.getTargetBuffer().get(i++) * 2) + 0.5f);
			// The eighth byte of each record is skipped.
			i++;

			cache.put(x, minValue, maxValue, avgNegative, avgPositive, lowPassAvg, midPassAvg, highPassAvg);
			x++;
		}
		cache.recalcWeightedMaximum();
		cache.setBeatEvents(results.getBeatEvents());
		// now cache the statistically generated beat interval
		cache.setBeatInterval(results.getBeatInterval());
		// now cache the beat phase shift
		cache.setBeatPhaseShift(results.getBeatPhaseShift());

		// Saved under the file's path, its length and the given player id; the returned flag
		// becomes the method's result.
		return cache.save(faf.getFilePath(), faf.getLength(), cachefileplayerid);
	}

	/**
	 * Applies the given bpm value and meter to the given file archive file
	 * item.
	 */
	private static boolean applyAnalysis(final UMFileArchiveFile faf, double bpm, MeterEnum meter) {
		// Stores the BPM, rounded to two decimals, only when it is positive, and stores a meter
		// only when it is neither null nor default. Nothing is persisted when neither value
		// differs from the file's own.
		if (faf == null) return false;

		boolean changed = false;
		if (bpm > 0) {
			// round to 2 digits
			bpm = Lang_HC.round(bpm, 2);
			// Compares at two decimals, so 127.996 against a stored 128.0 rounds to 128.0 and
			// counts as unchanged.
			changed |= bpm != Lang_HC.round(faf.getBPM(), 2);
			faf.setBPM(bpm);
		}
		if (meter != null && meter != MeterEnum.METER_DEFAULT) {
			changed |= meter != faf.getMeter();
			faf.setMeter(meter);
		}

		// Unchanged values return true with no UI update, archive save or tag write.
		if (!changed)
			return true;

		// Refreshes the file list on the event dispatch thread and raises the event only for files
		// the archive contains.
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				FileArchivePanel.getInstance().getFileList().refresh(faf);
				if (FileArchive.getInstance().contains(faf)) {
					SolvaToEvent ev = new SolvaToEvent(31);
					ev.setData(faf);
					SolvaToEventManager.getInstance().fireEvent(ev);
				}
			}
		});

		// The result reflects the archive save and, when metadata is written to files, the tag
		// write; a tag write that throws marks the file as failed without changing the result.
		boolean success = FileArchive.getInstance().saveFile(faf);
		if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
			try {
				success &= TagManager.getInstance().writeTags(faf);
			} catch (Exception e) {
				faf.setTagWriteFailed(true);
			}
		}
		return success;
	}

	/**
	 * Called directly from the worker thread, not through publish. The first argument picks the
	 * dialog update, and the second is a file for ITEM_EVENT or a finished count otherwise.
	 */
	protected void handleProgress(Object... objects) {
		int i = (Integer) objects[0];

		if (i == ITEM_EVENT) dialog.updateAnalyzingFile((UMFileArchiveFile) objects[1]);

		else dialog.updateProgress((Integer) objects[1]);
	}

	/**
	 * True when the dialog's cancel was pressed or the worker itself was cancelled.
	 */
	public boolean isStopRequested() {
		return dialog.isCancelled() || isCancelled();
	}
}
