/*
 * Shows a spinning vinyl disc for one sound player, centred in a transparent panel, with the
 * track's cover on it and scratch input on the disc. Player events for this panel's player ID
 * start and stop a 50 ms Swing timer, which turns the player position into a rotation angle and
 * fires an event when the rounded angle changes. File events set currentFaf and start a
 * SwingWorker that reads the file's picture. currentFaf is checked again during and after the
 * load, so only the latest file's cover is shown.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.waveform.UMWaveformPanel;
import com.solvato.widgets.waveform.VinylScratchMouseListener;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class VinylCoverTurntable extends JPanel implements PlayerListener {

	final CoverRotationPanel coverRotationPanel;

	private final int animationFrameRate = 20;
	private final Timer timer;
	final PlayerFmod4 player;
	/**
	 * Player milliseconds per full turn: 120000 / 66 ≈ 1818.2 ms.
	 */
	double ms360 = (60000 * 2) / ((double) 66);
	private SoundPlayerPanel soundPlayerPanel;

	Logger logger = Logger.getLogger(this.getClass().getName());

	static {
		ImageLoader.loadCachedImage(CoverRotationPanel.class
				.getResource("/res/pics/main/turntable-vinyl-overlay.png"));
		ImageLoader.loadCachedImage(CoverRotationPanel.class
				.getResource("/res/pics/main/vinyl-circle-overlay.png"));
	}

	public VinylCoverTurntable(SoundPlayerPanel soundPlayerPanel) {
		super();
		this.setOpaque(false);

		// Push gaps on every side keep the single disc cell centred.
		this.setLayout(new MyMigLayout("ins 0,gap 0", "5:10:push[]5:10:push", "push[]push"));
		this.soundPlayerPanel = soundPlayerPanel;
		this.player = soundPlayerPanel.player;
		this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		// Listens with priority 50 plus the player ID. If registration throws PrioException, it is
		// logged and the panel is still built, but it gets no player events.
		try {
			SolvaToEventManager
					.getInstance()
					.addListener(
							this,
							50
									+ soundPlayerPanel.player.getPlayerID());
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}

		coverRotationPanel = new CoverRotationPanel();
		coverRotationPanel.setOpaque(false);

		String imageSrc = "/res/pics/main/vinyl-320x320_V5.png";

		// load the vinyl image scaled to 80x80 and size the panel to it
		URL url = getClass().getResource(imageSrc);
		if (url != null) {
			coverRotationPanel.image = ImageLoader.loadCachedImage(url);
			coverRotationPanel.image = coverRotationPanel.image.getScaledInstance(80, 80, Image.SCALE_FAST);
			coverRotationPanel.singleFrameWidth = coverRotationPanel.image.getWidth(coverRotationPanel);
			coverRotationPanel.singleFrameHeight = coverRotationPanel.image.getHeight(coverRotationPanel);
			coverRotationPanel.setSize(coverRotationPanel.singleFrameWidth, coverRotationPanel.singleFrameHeight);
			coverRotationPanel.setPreferredSize(coverRotationPanel.getSize());
			coverRotationPanel.setMinimumSize(coverRotationPanel.getSize());
			coverRotationPanel.setMaximumSize(coverRotationPanel.getSize());
		}
		// The pivot is the middle of the scaled image, for example (40, 40) for the 80x80 disc.
		coverRotationPanel.centerPoint = new Point(coverRotationPanel.singleFrameWidth / 2,
				coverRotationPanel.singleFrameHeight / 2);

		this.add(coverRotationPanel, "grow");
		coverRotationPanel.setCoverImage(coverRotationPanel.image);

		// Scratch input is attached to the disc itself, not to this outer panel.
		VinylScratchMouseListener vinylScratchMouseListener = new VinylScratchMouseListener(
				coverRotationPanel, soundPlayerPanel);

		vinylScratchMouseListener.coverRotationPanel.addMouseListener(vinylScratchMouseListener);
		vinylScratchMouseListener.coverRotationPanel.addMouseMotionListener(vinylScratchMouseListener);

		timer = new Timer(1000 / animationFrameRate, new ActionListener() {

			private int lastGrad = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				long timeMs = UMWaveformPanel.getPlayerPosition(player);

				// Example: tempMs360 ≈ 5.05 ms per degree, so a position of 1000 ms gives 1000 /
				// 5.05 ≈ 198 degrees, and 2000 ms gives 396 % 360 = 36.
				double tempMs360 = ms360 / 360d;
				double degrees = ((double) timeMs / tempMs360) % 360;
				coverRotationPanel.setRotation(degrees);
				int iGrad = (int) Math.round(degrees);
				// The type 46 event carries the rounded angle and the loaded file. It is fired
				// only when that whole-degree value differs from the last one sent.
				if(iGrad != lastGrad){
					coverRotationEvent = new SolvaToEvent(
							soundPlayerPanel, 46, iGrad, soundPlayerPanel.loadedSoundFile);
					SolvaToEventManager.getInstance().fireEvent(coverRotationEvent);
					lastGrad = iGrad;
				}
			}

		});
	}

	@Override
	public void playerStateChanged(SolvaToEvent playerEvent) {
		// Events without a panel, or for another player ID, are ignored, so each turntable reacts
		// only to its own player.
		if (playerEvent.soundPlayerPanel == null) {
			return;
		}
		if (soundPlayerPanel.player.getPlayerID() != playerEvent.soundPlayerPanel.player
				.getPlayerID()) {
			return;
		}

		// Types 36 and 0 reload the cover for the event's file, 14 puts back the bare vinyl image,
		// 1 starts the rotation timer, 3 stops it and resets the angle to 0, and 2 stops it at the
		// current angle.
		if (playerEvent.eventType == 36) {
			setCurrentFiles(new UMFileArchiveFile[] { playerEvent.file }, true);
		} else if (playerEvent.eventType == 0) {
			setCurrentFiles(new UMFileArchiveFile[] { playerEvent.file }, true);
		} else if (playerEvent.eventType == 14) {
			coverRotationPanel.setCoverImage(coverRotationPanel.image);
		}

		/**
		 * using timer when playing
		 */

		else if (playerEvent.soundPlayerPanel.equals(soundPlayerPanel)
				&& playerEvent.eventType == 1) {
			timer.start();
		} else if (playerEvent.soundPlayerPanel.equals(soundPlayerPanel)
				&& playerEvent.eventType == 3) {
			timer.stop();
			coverRotationPanel.setRotation(0);
		} else if (playerEvent.soundPlayerPanel.equals(soundPlayerPanel)
				&& playerEvent.eventType == 2) {
			timer.stop();
		}

	}

	SolvaToEvent coverRotationEvent;

	BufferedImage coverImage;

	private SwingWorker loadAndPaintCoverSwingWorker;
	UMFileArchiveFile currentFaf;

	/**
	 * faf captures currentFaf at start. If setCurrentFiles switches currentFaf during the load,
	 * the comparisons against it make this worker drop its result.
	 */
	private synchronized void loadCover() {
		final UMFileArchiveFile faf = currentFaf;
		loadAndPaintCoverSwingWorker = new SwingWorker() {

			private BufferedImage loadedImage;

			@Override
			protected Object doInBackground() throws Exception {
				try {
					String file_extention = null;

					if (!(file_extention = HC_Persistence.getExtension(faf.getFile()))
							.equalsIgnoreCase("cdg")
							|| !file_extention.equalsIgnoreCase("wav")) {

						try {
							loadedImage = (BufferedImage) faf.getPicture();
						} catch (Exception e) {
							logger.log(Level.INFO, "Could not load cover"
									+ faf.getPath());
							coverRotationPanel.setCoverImage(null);
						}
					} else {
						coverRotationPanel.setCoverImage(null);

					}

					// Stale or picture-less results return FALSE, so done leaves the disc as it is
					// set here.
					if (!faf.equals(currentFaf)) {
						coverRotationPanel.setCoverImage(null);
						return Boolean.FALSE;
					} else {
						if (loadedImage == null) {
							coverRotationPanel.setCoverImage(coverRotationPanel.image);
							return Boolean.FALSE;
						}
					}
					return Boolean.TRUE;
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
					return Boolean.FALSE;
				}
			}

			@Override
			protected void done() {
				try {
					// get throws CancellationException after cancel(true). It and any other
					// failure are swallowed, and swLoading is still reset.
					Boolean loaded = (Boolean) get();
					if (loaded && faf.equals(currentFaf)) {
						coverImage = loadedImage;
						coverRotationPanel.setCoverImage(coverImage);
					}
				} catch (CancellationException e) {
				} catch (Exception e) {
				}
				setSwLoading(false);
			}

		};
		setSwLoading(true);
		loadAndPaintCoverSwingWorker.execute();

	}

	private boolean swLoading = false;

	private synchronized boolean isSwLoading() {
		return swLoading;
	}

	/**
	 * True only when a worker has been created and the swLoading flag is set.
	 */
	private boolean isCoverLoading() {
		if (loadAndPaintCoverSwingWorker != null) {
			if (isSwLoading()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the first element is used, and a null first element changes nothing. Otherwise the
	 * cover is cleared, currentFaf is switched, any pending worker is cancelled, and a new load
	 * starts.
	 */
	private void setCurrentFiles(UMFileArchiveFile[] currentFiles,
			boolean forceRefresh) {
		int length = currentFiles.length;

		UMFileArchiveFile faf = null;

		faf = currentFiles[0];
		if (faf == null) {
			return;
		}
		if (currentFaf != null) {
			currentFaf.equals(faf);
		}
		coverRotationPanel.setCoverImage(null);
		currentFaf = faf;
		coverImage = null;
		if (isCoverLoading()) {
			loadAndPaintCoverSwingWorker.cancel(true);
			setSwLoading(false);
		}
		loadCover();

	}

	/**
	 * Synchronized together with isSwLoading, since both done and setCurrentFiles write the flag.
	 */
	public final synchronized void setSwLoading(boolean swLoading) {
		this.swLoading = swLoading;
	}

	/**
	 * Events of this interface are not used by this panel.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

}
