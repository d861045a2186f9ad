/*
 * Shows a spinning vinyl disc for one sound player, with the current track's cover drawn on the
 * disc. It registers with the shared event manager and acts only on events from its own player:
 * some event types reload the cover for the event's file, others restore the default vinyl or
 * start, pause or stop-and-reset the rotation. While running, a 50 ms Swing timer turns the
 * player's position into an angle and fires an event whenever the rounded degree changes. Covers
 * load in a SwingWorker; selectFiles cancels a running load, and the worker drops its result if
 * the current file changed meanwhile.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.licence.Player;
import com.solvato.ui.ImageLoader;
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

public class VinylCoverTurntable extends JPanel implements PlayerListener
{

	public static final Image turntableOverlay = ImageLoader.loadImage(CoverRotationPanel.class.getResource("/res/pics/main/turntable-vinyl-overlay.png"));
	public static final Image vinylOverlay = ImageLoader.loadImage(CoverRotationPanel.class.getResource("/res/pics/main/vinyl-circle-overlay.png"));
	
	private final CoverRotationPanel coverPanel;
	private final int priorityBase=20;
	
	
	private final Timer rotationTimer;
	private final Player playbackClock;
	/**
	 * 60000 ms / 33 revolutions ≈ 1818.18 ms per turn; the timer divides the playback position by
	 * this to get the angle.
	 */
	private double msPerRevolution = 1818.181818181818;// 33rpm;

	
	//	============================================================
	//	===== 	COVER FIELDS
	//	============================================================
	
	private SoundPlayerPanel playerPanel;
	private Logger logger = Logger.getLogger(getClass().getName());
	private SwingWorker coverLoader;
	private BufferedImage coverImage;
	private UMFileArchiveFile currentFile;
	/**
	 * Read and written through synchronized accessors, since both selectFiles and the worker's
	 * done() change it.
	 */
	private boolean loading = false;

	
	
	public VinylCoverTurntable(final SoundPlayerPanel soundPlayerPanel)
	{
		setOpaque(false);
		setLayout(new MyMigLayout("ins 0,gap 0","5:10:push[]5:10:push","push[]push"));
		
		this.playerPanel=soundPlayerPanel;
		// The angle is derived from the player's position, so the disc also follows seeks, not
		// only playback.
		playbackClock=playerPanel.getPlayer();

		setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

		try
		{
			// Priority is 50 plus the player id; a PrioException is only logged and construction
			// continues.
			SolvaToEventManager.getInstance().addListener(this,  50 + soundPlayerPanel.getPlayerID2());
		} catch (PrioException e)
		{
			logger.log(Level.WARNING,"",e);
		}

		coverPanel = new CoverRotationPanel();
		coverPanel.setOpaque(false);
		// Default vinyl artwork; its source image is shown until a cover loads.
		coverPanel.loadFrames(getClass().getResource("/res/pics/main/vinyl-320x320_V5.png"), 1, 80);
		add(coverPanel,"grow");
		coverPanel.setDiscImage(coverPanel.getSourceImage());

		
		// Dragging on the disc is handled by VinylScratchMouseListener, which also gets the player
		// panel.
		VinylScratchMouseListener ml = new VinylScratchMouseListener(coverPanel, soundPlayerPanel);
		ml.registerListeners();
	
		// Runs every 50 ms, at most 20 angle updates per second, only between startRotation and a
		// stop.
		rotationTimer = new Timer(50, new ActionListener()
		{
			int lastGrad=0;
			public void actionPerformed(ActionEvent e)
			{
				double msPerDegree = msPerRevolution / 360;
				// Example: msPerDegree = 1818.18 / 360 ≈ 5.05; at 1000 ms the angle is 1000 / 5.05
				// ≈ 198°, at 2000 ms 396 % 360 = 36°.
				double grad = ((playbackClock.getPositionMillis() / msPerDegree) % 360);
				coverPanel.setRotationAngle(grad);
				
				int i_grad = (int) Math.round(grad);
				// Fires only when the rounded degree changes, not on every tick; lastGrad starts
				// at 0, so a position of 0 fires nothing.
				if (i_grad != lastGrad)
				{
					// notify listeners about the new rotation angle
					SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 46, i_grad, soundPlayerPanel.getCurrentFile()));
					lastGrad = i_grad;
				}
			}
		});
	}

	
	
	
	
	
	private void stopRotation()
	{
		rotationTimer.stop();
	}

	private void stopAndReset()
	{
		rotationTimer.stop();
		coverPanel.setRotationAngle(0.0);
	}

	private void startRotation()
	{
		rotationTimer.start();
	}
	
	
	
	//	============================================================
	//	=== H A N D L E R   METHODS
	//	============================================================
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		// Events without a player, or from a player with another id, are ignored.
		if (solvaToEvent.getSoundPlayer() == null)
			return;
		
		if (playerPanel.getPlayerID2() != solvaToEvent.getSoundPlayer().getPlayerID2())
			return;
		
		if (solvaToEvent.getEventType() == 36)
		{
			UMFileArchiveFile faf = solvaToEvent.getArchiveFile();
			// Both types reload with force true, so the cover is reloaded even if this file is
			// already current.
			selectFiles(new UMFileArchiveFile[]{faf}, true);
			
		}else if (solvaToEvent.getEventType() == 0)
		{
			UMFileArchiveFile faf = solvaToEvent.getArchiveFile();
			selectFiles(new UMFileArchiveFile[]{faf}, true);
			
		}
		else if (solvaToEvent.getEventType() == 14)
		{
			// back to the default vinyl image
			coverPanel.setDiscImage(coverPanel.getSourceImage());
		}
		else if (solvaToEvent.getSoundPlayer().equals(playerPanel))
		{
			// Rotation changes also require the event's player to equal this panel, not just share
			// its id.
			if (solvaToEvent.getEventType() == 1)
			{
				startRotation();
			} else if (solvaToEvent.getEventType() == 3)
			{
				// Type 3 stops and returns the disc to 0°, while type 2 keeps the current angle.
				stopAndReset();
			} else if (solvaToEvent.getEventType() == 2)
			{
				stopRotation();
			}
		}

		
	}

	//	============================================================
	//	=== COVER loading METHOD
	//	============================================================
	private synchronized void loadCover()
	{
			// Captured when the worker is created, so the check below can tell whether selectFiles
			// moved to another file while this load ran.
			final UMFileArchiveFile faf=currentFile;
			coverLoader = new SwingWorker()
			{
				protected Object doInBackground() throws Exception
				{
					try
					{
						String file_extention = HC_Persistence.getExtension(faf.getFile());
						// For cdg and wav no picture is read; coverImage stays null as selectFiles
						// left it, so the branch below shows the default vinyl and returns false.
						if(file_extention.equalsIgnoreCase("cdg") || file_extention.equalsIgnoreCase("wav"))
						{
							coverPanel.setDiscImage((Image) null);
						}else
						{
							try
							{
								coverImage = (BufferedImage) faf.getPicture();
							} catch (Exception e)
							{
								logger.log(Level.INFO, "Could not load cover" + faf.getDisplayName());
								coverPanel.setDiscImage((Image) null);
							}
						}
						if (!faf.equals(currentFile))
						{
							coverPanel.setDiscImage((Image) null);
							return false;
						} else
						{
							if (coverImage == null) {
								coverPanel.setDiscImage(coverPanel.getSourceImage());
								return false;
							}
						}
					} catch (Exception e)
					{
						logger.log(Level.WARNING, "", e);
						return false;
					}
					// True only for a still-current file that has a picture; done() then draws it.
					return true;
				}

				@Override
				protected void done()
				{
					try
					{
						// get() returns doInBackground's Boolean; a cancellation from selectFiles
						// is ignored, and the loading flag is cleared in every case.
						Boolean succ = (Boolean) get();
						if (succ)
							coverPanel.setDiscImage(coverImage);
					} catch (CancellationException ce)
					{
						// loading cancelled
					} catch (Exception e)
					{
					}

					setLoading(false);
				}
			};
			setLoading(true);
			coverLoader.execute();
			
		
		
	}

	//	============================================================
	//	=== C O V E R   /   M E T A DATA    H E L P   METHODS
	//	============================================================
	public synchronized boolean isLoading()
	{
		return loading;
	}

	public synchronized void setLoading(boolean swLoading)
	{
		loading = swLoading;
	}

	private boolean isLoadingCover()
	{
		// A load counts as running only when a worker exists and the flag is set.
		return coverLoader != null && isLoading();
	}

	public void selectFiles(UMFileArchiveFile[] selectedFiles,boolean force)
	{
		// Null or empty input clears the disc image; only the first file is used, and a null first
		// element leaves everything unchanged.
		if (selectedFiles != null && selectedFiles.length > 0)
			{
				UMFileArchiveFile faf = selectedFiles[0];
				if(faf==null)
					return;
				// The same file again is skipped unless force is true.
				if (currentFile != null && currentFile.equals(faf) && !force)
				return;
			coverPanel.setDiscImage((Image) null);
			currentFile = faf;
			coverImage = null;
			if (isLoadingCover())
			{
				// The older worker is cancelled and the flag reset before the new load starts; the
				// cancelled worker's done() then skips drawing.
				coverLoader.cancel(true);
				setLoading(false);
			}
			loadCover();
		} else
		{
			coverPanel.setDiscImage((Image) null);
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
		
	}
}
