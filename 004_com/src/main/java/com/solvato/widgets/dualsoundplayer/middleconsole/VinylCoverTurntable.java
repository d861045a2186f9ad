/*
 * Rotates a vinyl cover in step with its sound player's play position and shows the picture of the
 * file loaded into that player. Player events arrive through playerStateChanged, which starts,
 * pauses or resets a Swing timer and passes new files to setArchiveFiles. Each timer tick reads
 * the position, turns the cover and, when the whole angle is a multiple of ten, fires an event of
 * its own. Pictures are fetched by a SwingWorker that shares currentFile, picture and the loading
 * flag, and each load checks that its file is still current before showing its result.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.ui.ImageUtils;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.waveform.VinylScratchMouseListener;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Turntable view that rotates a vinyl cover according to the play position of its sound player
 * and shows the picture of the loaded file.
 */
public class VinylCoverTurntable extends JPanel implements PlayerListener {

	/**
	 * Both overlay images are loaded once, at class initialisation, from resources resolved
	 * against CoverRotationPanel.
	 */
	public static final Image turntableOverlayImage = ImageUtils.loadCompatibleImage(CoverRotationPanel.class.getResource("/res/pics/main/turntable-vinyl-overlay.png") );
	public static final Image vinylCircleOverlayImage = ImageUtils.loadCompatibleImage(CoverRotationPanel.class.getResource("/res/pics/main/vinyl-circle-overlay.png") );

	private final CoverRotationPanel coverPanel;
	private final int pollInterval = 20;
	private final Timer rotationTimer;

	private final NativeAudioPlayer playbackState;
	/**
	 * The timer divides 3600 by this value to get the position divisor, so 1000 gives a divisor of
	 * 3.6.
	 */
	private double revolutionMs = 1000;


	private SoundPlayerPanel soundPlayerPanel;
	private Logger logger = Logger.getLogger(getClass().getName());
	private SwingWorker pictureWorker;
	private BufferedImage picture;
	private UMFileArchiveFile currentFile;
	private boolean loading = false;



	public VinylCoverTurntable(final SoundPlayerPanel soundPlayerPanel) {
		setOpaque(false);
		setLayout (new MyMigLayout ("ins 0",
				"push[]push", //Columns
				"push[]push")); //Rows

		this.soundPlayerPanel = soundPlayerPanel;
		this.playbackState = this.soundPlayerPanel.getAudioPlayer();

		setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));


		try {
			// listener priority depends on the player
			SolvaToEventManager.getInstance().addListener(VinylCoverTurntable.this,
					50 + soundPlayerPanel.getPlayerId());
		} catch (final PrioException e) {
			logger.log(Level.WARNING, "", e);

		}

		coverPanel = new CoverRotationPanel();
		coverPanel.setOpaque(false);
		coverPanel.loadFrames(getClass().getResource("/res/pics/main/vinyl-320x320_V5.png"), 1, 80);
		add (coverPanel, "grow");


		// Until a file picture loads, the cover shows the vinyl sprite itself.
		coverPanel.setCoverImage(coverPanel.getSpriteImage());


		VinylScratchMouseListener mouseListener = new VinylScratchMouseListener(coverPanel, soundPlayerPanel);
		mouseListener.attachListeners();



		// Ticks every 50 ms once started, and it is started only by a start event, not here.
		rotationTimer = new Timer(50, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				double sekundenProUmdrehung = (double)3600 / revolutionMs;

				// Example: a position of 1800 gives 1800 / 3.6 = 500, and 500 % 360 = 140, so the
				// cover is turned to 140.
				double grad = playbackState.getPosition() / sekundenProUmdrehung % 360;

				coverPanel.setRotation(grad);

				int i_grad = (int) grad;
				System.out.println(i_grad);

				// Fires action 46 with the whole angle and the current file only when that angle
				// is a multiple of 10, as 140 in the example above.
				if (i_grad % 10 == 0)	{
					SolvaToEventManager.getInstance().fireEvent(
							new SolvaToEvent(soundPlayerPanel, 46,
									i_grad, soundPlayerPanel.getCurrentFile()));
				}

			}
		});


	}



	private void pauseRotation(){
		rotationTimer.stop();
	}

	private void resetRotation(){
		// The timer stops before the angle is zeroed so no further tick turns the cover away from
		// 0, while pauseRotation keeps the last angle.
		rotationTimer.stop();
		coverPanel.setRotation(0);
	}

	private void startRotation(){
		rotationTimer.start();
	}




	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent_if) {

	}


	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent) {

		// Events without a sound player, or for another player id, are ignored.
		if (solvaToEvent.getSoundPlayer() == null) {
			return;
		}

		if (soundPlayerPanel.getPlayerId() != solvaToEvent.getSoundPlayer().getPlayerId()) {
			return;
		}

		// Actions 36 and 0 both force a reload of the event's file, even when it is already the
		// current one.
		if (solvaToEvent.getAction() == 36) {
			final UMFileArchiveFile faf = solvaToEvent.getFile();
			setArchiveFiles( new UMFileArchiveFile[] {faf}, true);

		} else if (solvaToEvent.getAction() == 0) {
			final UMFileArchiveFile faf = solvaToEvent.getFile();
			setArchiveFiles( new UMFileArchiveFile[] {faf}, true);

		}
		else if (solvaToEvent.getAction() == 14) {
			// Action 14 puts the plain vinyl sprite back as the cover.
			coverPanel.setCoverImage(coverPanel.getSpriteImage());
		}


		else if( solvaToEvent.getSoundPlayer().equals(soundPlayerPanel)) {
			if (solvaToEvent.getAction() == 1) {
				startRotation();
			}
			else if (solvaToEvent.getAction() == 3) {
				resetRotation();
			}
			else if (solvaToEvent.getAction() == 2) {
				pauseRotation();
			}


		}

	}


	private synchronized void loadPicture() {
		// currentFile is captured so the worker can tell whether a newer file replaced it during
		// the fetch.
		final UMFileArchiveFile faf = currentFile;

		pictureWorker = new SwingWorker() {
			private BufferedImage loaded;

			protected Object doInBackground() throws Exception {
				try {
					loaded = (BufferedImage) faf.getPicture();
					// If the file changed during the fetch, the cover is cleared and false is
					// returned so done() shows nothing, and a missing picture falls back to the
					// sprite.
					if (!faf.equals(currentFile)) {
						coverPanel.setCoverImage((Image) null);
						return false;
					} else {
						if (loaded == null) {
							coverPanel.setCoverImage(coverPanel.getSpriteImage());
							return false;
						}
					}
				} catch (final Throwable ex) {
					logger.log(Level.WARNING, "", ex);
					return false;
				}
				return true;
			}

			// Cancellation and load errors are swallowed, and the loading flag is cleared if this
			// is still the current load.
			protected void done() {
				try {
					final Boolean succ = (Boolean) get();
					// The picture is taken only on success and only if its file is still current,
					// since setArchiveFiles may have switched files meanwhile.
					if (succ.booleanValue() && faf.equals(currentFile)) {
						picture = loaded;
						coverPanel.setCoverImage( picture);
					}

				} catch (final CancellationException cancellation) {
				} catch (final Exception ex) {

				}
				// Only the newest worker clears the flag, so an older worker finishing late cannot
				// mark a newer load as done.
				if (pictureWorker == this) {
					setLoading(false);
				}
			}
		};
		// The flag is set before execute, so isWorkerBusy sees this load at once.
		setLoading(true);
		pictureWorker.execute();
	}

	public synchronized boolean isLoading() {
		return loading;
	}

	public synchronized void setLoading(boolean swLoading) {
		this.loading = swLoading;
	}

	/**
	 * True only while a worker exists and its load is neither finished nor cancelled.
	 */
	private boolean isWorkerBusy() {
		return pictureWorker != null && isLoading();
	}


	/**
	 * Only the first file of the array is used: a null or empty array clears the cover, a null
	 * first file changes nothing, and the current file is reloaded only when force is true.
	 */
	public void setArchiveFiles(final UMFileArchiveFile[] selectedFiles, boolean force) {
		if (selectedFiles != null && selectedFiles.length > 0) {
			final UMFileArchiveFile faf = selectedFiles[0];
			if (faf == null) {
				return;
			}
			// the same file is only loaded again when forced
			if (currentFile != null && currentFile.equals(faf) && !force) {
				return;
			}
			coverPanel.setCoverImage((Image) null);

			currentFile = faf;
			picture = null;


			// A running load is cancelled and its flag cleared before the next load starts, so
			// only one worker counts as current.
			if (this.isWorkerBusy()) {
				pictureWorker.cancel(true);
				setLoading(false);
			}
			loadPicture();

		} else {
			coverPanel.setCoverImage((Image) null);
		}
	}





}
