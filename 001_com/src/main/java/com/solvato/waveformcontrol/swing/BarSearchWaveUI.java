/*
 * Paints an audio waveform as the background of a Swing progress bar, with a position marker, a
 * highlight up to that position, hatched regions outside a chosen range, cue points, beat markers
 * and a thin beat-detection progress line. A painter thread started in setRefreshDelay calls
 * pumpWaveform over and over. pumpWaveform takes the title queued by requestWaveform or
 * reloadWaveform and first tries a saved WaveformCache. Otherwise it opens a Player handle and
 * decodes one chunk of 8-byte samples per pass into waveImage and waveCache, then saves the cache
 * once every column is filled. The painter thread and Swing painting share waveImage, ready,
 * waveCache, currentTitle and openTitle, and beat-detection callbacks feed progressPercent and the
 * cached beat data.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.AbstractPlayer;
import com.solvato.model.licence.BeatDetectionListener;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.licence.Player;
import com.solvato.util.UMBufferUtils;
import com.solvato.waveformcontrol.core.GroupStyle;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.core.WaveformKind;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicProgressBarUI;

import model.PlayerNative;

public class BarSearchWaveUI extends BasicProgressBarUI implements BeatDetectionListener, ActionListener {

	/**
	 * Divided by the refresh delay to give pollStep; with the default delay of 40 this is 500 / 40
	 * = 12.
	 */
	private static final int BASE_WIDTH = 500;

	/**
	 * Span of track time, in player.getDuration() units, that one decoded chunk should cover; it
	 * becomes a pixel count after division by the time per pixel.
	 */
	private static final int REFRESH_WIDTH = 500;

	/**
	 * About 0.7071, the scale for the outer peak band; OTHER_SCALE (about 0.2929) scales the inner
	 * band, and the two add up to 1.
	 */
	private static final float INV_SQRT2 = 1.0F / (float) Math.sqrt(2.0);

	private static final float OTHER_SCALE = 1 - INV_SQRT2;

	private AbstractPlayer player = null;

	private GroupStyle palette = null;

	/**
	 * Created once by the first setRefreshDelay call and never stopped.
	 */
	private Thread painterThread;

	private int refreshDelay = 40;

	/**
	 * Sized to the inner area when built; paintDeterminate stretches it if the component has since
	 * been resized.
	 */
	private BufferedImage waveImage = null;

	/**
	 * Static, so the first instance that needs it builds it with its own palette's hatch color,
	 * and every instance then shares that tile.
	 */
	private static TexturePaint hatchPaint = null;

	/**
	 * Cleared before each offer, so it holds at most the latest requested title.
	 */
	private final LinkedBlockingQueue<String> pendingTitles = new LinkedBlockingQueue<>();

	/**
	 * True when no chunk calculation is pending; false while pumpWaveform still has columns to
	 * fetch.
	 */
	private boolean ready = true;

	/**
	 * Reused between passes and reallocated only when the chunk size in bytes changes.
	 */
	private ByteBuffer waveBuffer = null;

	/**
	 * Handle from Player.open for openTitle; 0 means nothing is open.
	 */
	private long calcHandle = 0L;

	/**
	 * Title whose image waveImage holds; openTitle is the title calcHandle was opened for, and the
	 * two can differ while a new track is being opened.
	 */
	private String currentTitle = "";

	private String openTitle = "";

	private Color paletteColor;

	private WaveformCache waveCache = new WaveformCache();

	/**
	 * Factors read from the cache and applied by drawWaveColumn; both are reset to 1 when a new
	 * title starts.
	 */
	private float maxScale = 1;

	private float avgScale = 1;

	/**
	 * Number of chunks between refreshScale calls while decoding; Integer.MAX_VALUE until
	 * setRefreshDelay runs.
	 */
	private int pollStep = Integer.MAX_VALUE;

	/**
	 * Last marker pixel seen by the change listener, used to skip repaints that would not move
	 * anything.
	 */
	private int lastPixel;

	private boolean showWaveform = true;

	/**
	 * Fractions 0.0-1.0 of the width; a value of zero or less turns off hatching on that side.
	 */
	private double rangeStart = -1;

	private double rangeEnd = -1;

	private boolean showCuePoints = true;

	private boolean showBeatMarkers = true;

	private ArrayList<Long> cuePositions = new ArrayList<>();

	private ArrayList<SyncState> beatMarkers = new ArrayList<>();

	/**
	 * Drawn as a line only when strictly between 0 and 100.
	 */
	private double progressPercent = 0;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * When true, persistWaveform never saves the cache.
	 */
	private boolean miniPlayer = false;

	public String currentFile;
	private long pendingLength;

	@Override
	protected void installListeners() {
		// Repaints only when the marker crosses into another pixel, so value changes within one
		// pixel cost no repaint.
		progressBar.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (!miniPlayer) {
				}
				int pixels = getProgressPixels();
				if (pixels != lastPixel) {
					lastPixel = pixels;
					if (progressBar != null) {
						progressBar.repaint();
					}
				}
			}
		});
	}

	/**
	 * Players 1 and 3 get the A style and 2 and 4 the B style; any other id leaves player null, so
	 * requestWaveform and pumpWaveform return at once and no painter thread starts.
	 */
	public BarSearchWaveUI(AbstractPlayer player) {
		if (player.getPlayerId() == 1 || player.getPlayerId() == 3)
			this.attach(player, WaveformKind.SEARCH_WAVEFORM_A.style);
		if (player.getPlayerId() == 2 || player.getPlayerId() == 4)
			this.attach(player, WaveformKind.SEARCH_WAVEFORM_B.style);
	}

	private BarSearchWaveUI(AbstractPlayer player, GroupStyle palette) {
		this.attach(player, palette);
	}

	/**
	 * Order matters: register for beat callbacks, start the painter thread, then queue the first
	 * request. Because waveImage is still null, the request is queued before any size is read.
	 */
	private void attach(AbstractPlayer mediaPlayer, GroupStyle palette) {
		player = mediaPlayer;
		this.palette = palette;
		PlayerNative.addBeatTrackQueueListener(player.getPlayerId(), this);
		setRefreshDelay(refreshDelay);
		requestWaveform();
	}

	public GroupStyle getPalette() {
		return palette;
	}

	/**
	 * Example: delay 40 gives pollStep 12, so during decoding refreshScale runs roughly every
	 * twelfth chunk.
	 */
	public void setRefreshDelay(int delay) {
		refreshDelay = delay;
		if (delay > 0) {
			pollStep = BASE_WIDTH / delay;
		} else {
			pollStep = progressBar.getWidth() / 10; // In case we ever encounter a refresh delay of 0 or less.
		}

		// Only the first call starts the thread; later calls change only refreshDelay and
		// pollStep.
		if (painterThread == null) {
			painterThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// An exception from a pass is printed and the loop goes on. The thread sleeps
					// only when ready, so while decoding it fetches chunks back to back.
					while (true) {
						try {
							pumpWaveform();
						} catch (Exception x) {
							x.printStackTrace();
						}
						// sleep only while the waveform is ready
						try {
							if (ready) {
								Thread.sleep(ready ? 500 : refreshDelay);
							}
						} catch (InterruptedException x) {
							logger.log(Level.WARNING, "", x);
						}
					}
				}
			});
			painterThread.start();
		}
	}

	@Override
	public void paintIndeterminate(Graphics g, JComponent c) {
		super.paintIndeterminate(g, c);
	}

	@Override
	public void paintDeterminate(Graphics g, JComponent c) {
		// Nothing is drawn for an unset or zero-size bar.
		if (progressBar == null || progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

		int width = getInnerWidth(), height = getInnerHeight();

		// The old image is stretched to the current size, and the size check below queues a
		// rebuild at the new width while the stretched image stays on screen.
		if (waveImage != null) {
			g2.drawImage(waveImage, getLeftInset(), getTopInset(), width, height, null);

			// Regenerate waveform bitmap if the component size has changed.
			if (waveImage.getWidth() != width) {
				requestWaveform();
			}
		} else {
			drawBlank(g2, getLeftInset(), getTopInset(), width, height);
		}

		// horizontal line showing the progress percentage
		if (progressPercent > 0 && progressPercent < 100) {
			// Example: 25 percent of a 400-pixel width gives 100.5, truncated to 100.
			int w = (int) (progressPercent * width / 100 + 0.5);
			int pp = getLeftInset() + w;
			g2.setColor(Color.BLACK);
			g2.fillRect(getLeftInset(), getTopInset(), width, 1);
			// The gradient runs from half a width left of the line's end to its end, from alpha
			// 0x7F to 0xBF, and is clamped outside that span.
			g2.setPaint(new GradientPaint(pp - width / 2, 0, palette.getProgressColor(0x7F), pp, 0,
					palette.getProgressColor(0xBF)));
			g2.fillRect(getLeftInset(), getTopInset(), w, 1);
		}
		// A duration of zero turns off hatching, cue points and beat markers, since their x
		// positions are scaled by it.
		long lenght = 0;
		if(player != null)
			lenght = player.getDuration();
		// shade areas where audio isn't played
		if (showWaveform && lenght > 0) {
			createHatchPaint();
			g2.setPaint(hatchPaint);
			// Example on width 400: rangeStart 0.25 hatches pixels 0-99 and rangeEnd 0.75 hatches
			// 300-399.
			if (rangeStart > 0)
				g2.fillRect(getLeftInset(), getTopInset(), (int) (width * rangeStart), height);
			if (rangeEnd > 0) {
				int start = (int) (width * rangeEnd);
				g2.fillRect(getLeftInset() + start, getTopInset(), width - start, height);
			}
			g2.setPaint(Color.BLACK);
		}

		int progressPixels = getProgressPixels();

		// Render the highlighted area of the waveform.
		g2.setColor(palette.getHighlightColor());
		// Tinted over the waveform from the left edge to two pixels past the position.
		g2.fillRect(getLeftInset(), getTopInset(), progressPixels + 2, height);

		// Show the current position marker.
		g2.setColor(palette.getMarkerColor());
		// A two-pixel marker starting one pixel left of the position, with notches on the top and
		// bottom rows drawn in opposite directions.
		g2.fillRect(progressPixels - 1, getTopInset(), 2, height);
		WaveformPanel.drawNotch(g2, progressPixels - 1, 0, 3, true);
		WaveformPanel.drawNotch(g2, progressPixels - 1, height - 1, -3, true);

		// Show cue points
		if (showCuePoints && lenght > 0) {
			g2.setColor(palette.getCuePointColor());
			for (Long pos : cuePositions) {
				// Example: position 30000 of a 120000 track on width 400 lands at left inset + 100
				// - 1; positions of zero or less are skipped.
				if (pos > 0)
					g2.fillRect(getLeftInset() + (int) (width * pos / lenght) - 1, getTopInset(), 2, height);
			}
		}

		// Show beat markers
		if (showBeatMarkers && lenght > 0) {
			for (SyncState s : beatMarkers) {
				if (s.isLocked()) {
					g2.setColor(palette.getLockedBeatMarkerColor());
				} else {
					g2.setColor(palette.getBeatMarkerColor());
				}
				if (s.getPosition() > 0)
					g2.fillRect(getLeftInset() + (int) (width * s.getPosition() / lenght) - 1, getTopInset(), 2, height);
			}
		}

		g2.dispose();
	}

	/**
	 * Returns at once after the first build. The 11x11 tile holds a triangle in the top-left
	 * corner and a quadrilateral over the opposite half, which repeat as diagonal stripes.
	 */
	private void createHatchPaint() {
		if (hatchPaint != null) {
			return;
		}

		int hatchSize = 11;
		BufferedImage image = progressBar.getGraphicsConfiguration().createCompatibleImage(
				hatchSize, hatchSize, Transparency.TRANSLUCENT);

		Graphics2D g2 = image.createGraphics();
		g2.setColor(palette.getHatchColor());
		g2.fillPolygon(new int[] { 0, image.getWidth() / 2, 0 }, new int[] { 0, 0, image.getHeight() / 2 }, 3);
		g2.fillPolygon(
				new int[] { image.getWidth(), image.getWidth(), image.getWidth() / 2, 0 },
				new int[] { 0, image.getHeight() / 2, image.getHeight(), image.getHeight() },
				4);
		g2.dispose();

		hatchPaint = new TexturePaint(image, new Rectangle(image.getWidth(), image.getHeight()));
	}

	private int getLeftInset() {
		return progressBar.getInsets().left;
	}

	private int getTopInset() {
		return progressBar.getInsets().top;
	}

	private int getInnerWidth() {
		return progressBar.getWidth() - progressBar.getInsets().left - progressBar.getInsets().right;
	}

	private int getInnerHeight() {
		return progressBar.getHeight() - progressBar.getInsets().top - progressBar.getInsets().bottom;
	}

	/**
	 * Maps the value onto the inner width. Example: value 30, range 100, width 400 gives 120 +
	 * 0.5, so 120. A range of zero gives 0, and negative results are clamped to 0.
	 */
	private int getProgressPixels() {
		if (progressBar == null) {
			return 0;
		}

		int progress = 0, range = progressBar.getMaximum() - progressBar.getMinimum();
		if (range > 0) {
			progress = (int) ((float) (progressBar.getValue() * getInnerWidth()) / (float) range + 0.5f);
		}
		if (progress < 0) {
			progress = 0;
		}

		return progress;
	}

	public boolean isReady() {
		return ready;
	}

	// **************************************
	// * Customized highlighted area
	// **************************************

	/**
	 * Changes the area to be painted either with a "light" (regular waveform) or a
	 * "dark" (outside highlighted area) color scheme. This is separate from the
	 * range setting to be able to have a regular "light" waveform for the entire
	 * width regardless of highlighted start/end positions.
	 * 
	 * @param show Whether or not the "regular" waveform should be shown
	 */
	public void setShowWaveform(boolean show) {
		// Repaints only on an actual change; the same pattern is used by the other show setters.
		if (showWaveform != show) {
			showWaveform = show;
			if (progressBar != null)
				progressBar.repaint();
		}
	}

	/**
	 * Define the waveform area to be highlighted. The rest of the waveform will
	 * appear shaded.
	 * 
	 * @param start Starting position within waveform (0.0-1.0)
	 * @param end   Ending position within waveform (0.0-1.0)
	 */
	public void setRange(double start, double end) {
		// No repaint here, so the new range appears on the next paint.
		rangeStart = start;
		rangeEnd = end;
	}

	/**
	 * Changes whether the cue points are painted on the waveform.
	 * 
	 * @param show Whether or not the cue points should be shown
	 */
	public void setShowCuePoints(boolean show) {
		if (showCuePoints != show) {
			showCuePoints = show;
			if (progressBar != null)
				progressBar.repaint();
		}
	}

	/**
	 * Changes whether the beat markers are painted on the waveform.
	 * 
	 * @param show Whether or not the BeatMarkers should be shown
	 */
	public void setShowBeatMarkers(boolean show) {
		if (showBeatMarkers != show) {
			showBeatMarkers = show;
			if (progressBar != null)
				progressBar.repaint();
		}
	}

	/**
	 * set the progress line in percent to be rendered across this waveform
	 * component
	 * 
	 * @param progress progress in percent
	 */
	public void setProgressPercent(double progress) {
		this.progressPercent = progress;
		if (progressBar != null)
			progressBar.repaint();
	}

	/**
	 * add a beatmarker to the waveformbar
	 * 
	 * @param position position of the marker
	 * @param locked   whether the marker is drawn in the locked color
	 */
	public void addBeatMarker(long position, boolean locked) {
		// Duplicates are allowed; removeBeatMarker drops every marker at the given position.
		SyncState s = new SyncState(position, locked);
		beatMarkers.add(s);
	}

	/**
	 * remove a beatmarker from list
	 * 
	 * @param position position of the markers to remove
	 */
	public void removeBeatMarker(long position) {
		for (Iterator<SyncState> it = beatMarkers.iterator(); it.hasNext();) {
			if (it.next().getPosition() == position)
				it.remove();
		}
	}

	/**
	 * set new cuepoints to the waveform from a map
	 * 
	 * @param cuePoints
	 */
	public void setCuePointsFromMap(HashMap<Integer, Long> cuePoints) {
		// Map keys are ignored, and positions of zero or less are dropped.
		cuePositions.clear();
		for (Long pos : cuePoints.values()) {
			if (pos > 0)
				cuePositions.add(pos);
		}
		if (progressBar != null)
			progressBar.repaint();
	}

	/**
	 * set new beatmarkers to the waveform from a map
	 * 
	 * @param beatMarkers
	 */
	public void setBeatMarkersFromMap(HashMap<Integer, Long> beatMarkers) {
		this.beatMarkers.clear();
		for (Long pos : beatMarkers.values()) {
			if (pos > 0)
				addBeatMarker(pos, false);
		}
		if (progressBar != null)
			progressBar.repaint();
	}

	/**
	 * set new cuepoints to the waveform from a list
	 * 
	 * @param cuePoints
	 */
	public void setCuePoints(ArrayList<Long> cuePoints) {
		cuePositions.clear();
		if (cuePoints != null)
			this.cuePositions = (ArrayList<Long>) cuePoints.clone();
		if (progressBar != null)
			progressBar.repaint();
	}

	/**
	 * set new beatmarkers to the waveform from a list
	 * 
	 * @param beatMarkers
	 */
	public void setBeatMarkers(ArrayList<Long> beatMarkers) {
		this.beatMarkers.clear();
		// A null list leaves no markers.
		if (beatMarkers != null)
			for (Long pos : beatMarkers)
				addBeatMarker(pos, false);
		if (progressBar != null)
			progressBar.repaint();
	}

	public void repaintWaveform() {
		if (progressBar != null)
			progressBar.repaint();
		requestWaveform();
	}

	public void reloadWaveform() {
		if (player == null) {
			return;
		}

		String title = player.getPath();
		// Same tests as requestWaveform, plus one: the title is current but is not the one opened
		// for decoding, which forces a fresh request. Otherwise only the cached beat list is
		// pushed again.
		if (waveImage == null || progressBar == null || waveImage.getWidth() != getInnerWidth()
				|| waveImage.getHeight() != getInnerHeight() || title == null || !title.equals(currentTitle)
				|| (title.equals(currentTitle) && !currentTitle.equals(openTitle))
				|| !palette.getLineColor().equals(paletteColor)) {
			// Request asynchronous update (size, title or palette changed)
			pendingTitles.clear();
			// A null path is queued as an empty string, which pumpWaveform treats as no track. The
			// detection progress line is reset at the same time.
			pendingTitles.offer(title != null ? title : "");
			progressPercent = 0;
		} else {
			if (waveCache != null && waveCache.beatEvents != null && waveCache.beatEvents.size() > 0
					&& waveCache.equals(title))
				updateBeatList(waveCache.beatEvents, waveCache.beatInterval, waveCache.beatPhaseShift);
		}
	}

	private void requestWaveform() {
		if (player == null) {
			return;
		}

		String title = player.getPath();
		if (waveImage == null || progressBar == null || waveImage.getWidth() != getInnerWidth()
				|| waveImage.getHeight() != getInnerHeight() || title == null
				|| !title.equals(currentTitle) || !palette.getLineColor().equals(paletteColor)) {
			// Request asynchronous update (size, title or palette changed)
			pendingTitles.clear();
			pendingTitles.offer(title != null ? title : "");
			progressPercent = 0;
		} else {
			if (waveCache != null && waveCache.beatEvents != null && waveCache.beatEvents.size() > 0
					&& waveCache.equals(title))
				updateBeatList(waveCache.beatEvents, waveCache.beatInterval, waveCache.beatPhaseShift);
		}
	}

	@Override
	public void onBeatsDetected(ArrayList<BeatEvent> beatEvents, double progress, boolean finished, double bpm,
			double phaseShift) {
		// Only a finished run stores beats; an unfinished one clears the cached beat fields to
		// null and -1.
		this.setProgressPercent(progress);
		if (finished)
			setBeatData(beatEvents, bpm, phaseShift);
		else {
			waveCache.beatEvents = null;
			waveCache.beatInterval = -1.0;
			waveCache.beatPhaseShift = -1.0;
		}
	}

	/**
	 * A restart first clears the native beat list with a null list. A native result other than 1
	 * is logged, and a missing native method is logged instead of thrown.
	 */
	public void startBeatTracking(boolean restart) {
		try {
			if (restart) {
				updateBeatList(null, -1.0, 1.0); // reset beatlist
			}
			long ok = PlayerNative.startBeatTracking(player.getPlayerId(), restart);
			if (ok != 1)
				logger.warning("PlayerNative.startBeatTracking(" + restart + ") returned " + ok);
		} catch (UnsatisfiedLinkError ule) {
			logger.log(Level.SEVERE, "BeatTracking missing in PlayerNative", ule);
		}
	}

	/**
	 * The listener is removed during the native update and added again afterwards. The method
	 * returns true only for a native result of 1, and false on any exception.
	 */
	private boolean updateBeatList(ArrayList<BeatEvent> beatEvents, double bpm, double phaseshift) {
		int p = player.getPlayerId();

		try {
			// deactivate the listener to prevent callbacks while updating the events list
			PlayerNative.removeBeatTrackQueueListener(p, this);
			int ok = PlayerNative.updateBeatList(p, true, beatEvents, 0.0, bpm, phaseshift);
			PlayerNative.addBeatTrackQueueListener(p, this);

			if (ok != 1) {
				return false;
			} else {
				return true;
			}
		} catch (Exception x) {
			return false;
		}
	}

	/**
	 * Only a non-empty beat list is stored; the cache is then saved without recomputing scales.
	 */
	public void setBeatData(ArrayList<BeatEvent> beatEvents, double bpm, double phaseshift) {
		if (beatEvents != null && beatEvents.size() > 0 && waveCache != null) {
			waveCache.setBeatInterval(bpm);
			waveCache.setBeatPhaseShift(phaseshift);
			waveCache.setBeatEvents(beatEvents);
			persistWaveform(false);
		}
	}

	/**
	 * Saves only for a full player, and only while the player's path still equals currentTitle, so
	 * the data stays tied to the title it was drawn from.
	 */
	private void persistWaveform(boolean calculateScale) {
		// Write down the calculated waveform data for later use.
		if (waveCache != null) {
			if (calculateScale) {
				refreshScale();
			}
			if (!miniPlayer && player.getPath().equals(currentTitle)) {
				if (waveCache.save(player, player.getPlayerId())) {
					logger.fine("CACHE_LENGHT: " + waveCache.length);
					logger.fine("PLAYER_LENGHT: " + player.getDuration());
					logger.fine("CACHE_FILENAME: " + waveCache.filename);
					logger.fine("CURRENT_TITLE: " + currentTitle);
					logger.fine("CURRENT_OPEN_TITLE: " + openTitle);
					logger.fine(miniPlayer ? "MINI Player" : "BIG Player");
					logger.fine("Saved Waveform Cache");
				}
			}
		}
	}

	/**
	 * Asks for beat tracking, loads the cache by title, duration and player id, and pushes the
	 * cached beats or restarts tracking for a non-empty title. A non-empty cache is drawn at
	 * min(cache width, inner width). True is returned only when it fills the full width; otherwise
	 * pumpWaveform rebuilds at full width and, since currentTitle already matches, stretches this
	 * partial image into the new one.
	 */
	private boolean loadCachedWaveform(String title, GraphicsConfiguration config, int playerId) {
		startBeatTracking(false);
		WaveformCache wfc = WaveformCache.load(title, player.getDuration(), player.getPlayerId());
		logger.fine(miniPlayer ? "MINI Player" : "BIG Player");
		logger.fine("CACHE: " + wfc);
		if (wfc != null && wfc.beatEvents != null && wfc.beatEvents.size() > 0)
			updateBeatList(wfc.beatEvents, wfc.beatInterval, wfc.beatPhaseShift);
		else if (title != null && title.length() > 0) {
			startBeatTracking(true);
		}
		if (wfc != null && !wfc.isEmpty()) {
			logger.fine("CACHE_FILENAME: " + wfc.filename);
			logger.fine("CURRENT_TITLE: " + title);
			logger.fine(miniPlayer ? "MINI Player" : "BIG Player");
			logger.fine("Loaded Waveform Cache is Valid");
			waveCache = wfc;
			int width = getInnerWidth();
			waveImage = config.createCompatibleImage(Math.min(wfc.getWidth(), width), getInnerHeight(),
					Transparency.OPAQUE);
			redrawFromCache();
			currentTitle = title; // Remember to prevent a repeated request for the same title over and over.
			paletteColor = palette.getLineColor();
			ready = waveImage.getWidth() == width;
			progressBar.repaint();
			return ready;
		}
		return false;
	}

	/**
	 * Each column takes eight ints: a lower peak, an upper peak, two inner-band values and three
	 * stored color halves, which are doubled here and clamped to 0-255.
	 */
	private boolean redrawFromCache() {
		if (waveCache == null || waveCache.waveform == null || waveImage == null) {
			return false;
		}

		maxScale = waveCache.getMaximumScale();
		avgScale = waveCache.getAverageScale();

		Graphics2D g2 = (Graphics2D) waveImage.createGraphics();
		g2.setBackground(palette.getBackgroundColor());

		int lastX = -1, maxC = 0, maxL = 0, pixel = 0;
		for (int i = 0; i + 3 < waveCache.waveform.length; i += 8, ++pixel) {
			if (waveCache.isCalculated(pixel)) {
				// Example: cache width 1000 and image width 500 send column 7 to x 3. Columns
				// landing on the same x accumulate the widest peaks, because maxC and maxL reset
				// only when x changes.
				int x = pixel * waveImage.getWidth() / waveCache.getWidth();
				if (x != lastX) {
					maxC = maxL = 0;
					lastX = x;
				}

				if (waveCache.waveform[i] < maxC)
					maxC = waveCache.waveform[i];
				if (waveCache.waveform[i + 1] > maxL)
					maxL = waveCache.waveform[i + 1];

				int r = Math.max(0, Math.min(255, waveCache.waveform[i + 4] * 2));
				int g = Math.max(0, Math.min(255, waveCache.waveform[i + 5] * 2));
				int b = Math.max(0, Math.min(255, waveCache.waveform[i + 6] * 2));

				int cl = waveCache.waveform[i + 2];
				int cr = waveCache.waveform[i + 3];

				drawWaveColumn(g2, x, maxC, maxL, cl, cr, r, g, b);
			}
		}
		return true;
	}

	public void redrawWaveform() {
		redrawFromCache();
		progressBar.repaint();
	}

	/**
	 * Redraws only when recalcWeightedMaximum reports success and one of the two scales differs
	 * from the ones last drawn with.
	 */
	public void refreshScale() {
		if (waveCache != null && waveCache.recalcWeightedMaximum()
				&& (waveCache.getMaximumScale() != maxScale || waveCache.getAverageScale() != avgScale)) {
			redrawFromCache();
			progressBar.repaint();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		pumpWaveform();
	}

	private void pumpWaveform() {
		if (player == null || progressBar == null || progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0) {
			return;
		}

		String title;
		// First stage: build an image for a newly queued title. The second stage below decodes one
		// chunk whenever work remains.
		if ((title = pendingTitles.poll()) != null) {
			GraphicsConfiguration config = progressBar.getGraphicsConfiguration();
			// The polled title is used up here, so nothing is drawn until another request is
			// queued.
			if (config == null) {
				return; // No graphics configuration available (component not displayable).
			}
			if (loadCachedWaveform(title, config, player.getPlayerId())) {
				return;
			}

			BufferedImage newImage = config.createCompatibleImage(getInnerWidth(), getInnerHeight(),
					Transparency.OPAQUE);
			Graphics2D g2 = newImage.createGraphics();

			// A new title or palette starts from a blank image; otherwise the old image is
			// stretched to the new size.
			if (waveImage == null || title == null || !title.equals(currentTitle)
					|| !palette.getLineColor().equals(paletteColor)) {
				drawBlank(g2, 0, 0, newImage.getWidth(), newImage.getHeight());
				currentTitle = title; // Remember which waveform we are drawing
				paletteColor = palette.getLineColor();
				maxScale = 1;
				avgScale = 1;
			} else {
				// Scale old image to new size.
				g2.drawImage(waveImage, 0, 0, newImage.getWidth(), newImage.getHeight(), null);
				drawCenterLine(g2, 0, 0, newImage.getWidth(), newImage.getHeight());
			}
			waveImage = newImage;
			if (waveCache == null)
				waveCache = new WaveformCache();
			// Reset to the image width, so every column counts as not yet calculated.
			waveCache.initialize(waveImage.getWidth());
			// Ready only when there is no track to decode; otherwise the second stage starts in
			// this same call.
			ready = title == null || title.length() <= 0 || player.getDuration() <= 0; // No current track.
			if (ready) {
				progressBar.repaint();
			}
		}

		if (!ready) {
			String pending = player.getPath();

			// Decode only while the open handle belongs to the player's current path; otherwise
			// reopen below.
			if (calcHandle != 0 && pending != null && pending.equals(openTitle)) {
				// Time units per pixel. Example: duration 40000 on width 400 gives 100, so
				// segmentPixels = 500 / 100 = 5 and segmentBytes = 40.
				double neededResolution = (double) player.getDuration() / (double) waveImage.getWidth();
				double segmentPixels = Math.max(1, BarSearchWaveUI.REFRESH_WIDTH / neededResolution);
				int segmentBytes = 8 * (int) (segmentPixels + 0.5);

				if (waveBuffer == null || waveBuffer.capacity() != segmentBytes) {
					if (segmentBytes > 0) {
						waveBuffer = UMBufferUtils.newByteBuffer(segmentBytes);
					}
				}

				// Check whether we are serving a repeat request for the same title, and see how
				// much of it we have already succeeded in decoding
				ready = true;
				// Scans every column, wrapping around, from the one under the current position and
				// stops at the first gap. Example: width 400 at value 50 of 100 starts at 399 * 50
				// / 100 = 199, so the area near the play position is filled first.
				int drawingFrom = (waveImage.getWidth() - 1) * progressBar.getValue() / progressBar.getMaximum();
				for (int i = waveImage.getWidth(); i > 0; i--) {
					if (waveCache == null || !waveCache.isCalculated(drawingFrom)) {
						ready = false;
						break;
					}
					++drawingFrom;
					drawingFrom %= waveImage.getWidth();
				}
				// Example: with segmentBytes 40 the divisor is 10, so with pollStep 12 scales
				// refresh for columns 0-9, 120-129 and so on, and once more when all columns are
				// done.
				if (ready || (drawingFrom / (segmentBytes >> 2) + pollStep) % pollStep == 0) {
					refreshScale();
				}
				if (ready) {
					if (calcHandle != 0) {
						Player.close(calcHandle);
						calcHandle = 0;
					}
					if (pending.equals(openTitle)) {
						persistWaveform(true);
					}
					return;
				}

				// Load and paint another chunk of waveform, beginning from the current pixel.
				long drawingFrom0 = (long) (drawingFrom * neededResolution + 0.5);
				int bytes = 8 * (int) ((player.getDuration() - drawingFrom0) / neededResolution);
				// With no time left, the buffer is zero-filled so the loop below draws empty
				// columns.
				if (bytes <= 0) {
					waveBuffer.rewind();
					for (int i = waveBuffer.capacity(); i > 0; i--) {
						waveBuffer.put((byte) 0);
					}
				} else {
					long ok = Player.calcWaveform(calcHandle, drawingFrom0, waveBuffer,
							Math.min(bytes, waveBuffer.capacity()), neededResolution);
					// A failed calculation ends decoding for this title: ready is set and the
					// handle closed, so the thread goes back to sleeping.
					if (ok != 1L) {
						logger.warning("Failed calculating waveform, calcWaveform() returned " + ok);
						ready = true;
						if (calcHandle != 0L) {
							Player.close(calcHandle);
							calcHandle = 0L;
						}
						return;
					}
				}

				Graphics2D g2 = (Graphics2D) waveImage.createGraphics();
				g2.setBackground(palette.getBackgroundColor());

				// Each sample is eight bytes: two peaks, two inner values, three color bytes and
				// one spare byte. Decoding stops at the image's last column.
				int i = 0, width = waveImage.getWidth();
				while (i < waveBuffer.capacity() && drawingFrom < width) {
					byte c = waveBuffer.get(i++);
					byte l = waveBuffer.get(i++);
					byte cl = waveBuffer.get(i++);
					byte cr = waveBuffer.get(i++);

					int r = (int) (waveBuffer.get(i++) * 2.0f + 0.5f);
					int g = (int) (waveBuffer.get(i++) * 2.0f + 0.5f);
					int b = (int) (waveBuffer.get(i++) * 2.0f + 0.5f);
					i++; // the eighth byte of each sample is not used

					// Squaring compresses small peaks: c = -64 gives 64 * 64 / -128 = -32, and l =
					// 127 gives 127.
					int cMaxC = Math.round(c * c / -128.0f);
					int cMaxL = Math.round(l * l / (float) 0x7F);

					if (waveCache != null) {
						// Colors are stored halved, and redrawFromCache doubles them back.
						waveCache.put(drawingFrom, cMaxC, cMaxL, cl, cr, r / 2, g / 2, b / 2);
					}

					drawWaveColumn(g2, drawingFrom, cMaxC, cMaxL, cl, cr, r, g, b);
					++drawingFrom;
				}
				progressBar.repaint();
			} else {
				// Closes any old handle and opens the player's current path. If nothing else
				// changed, requestWaveform queues nothing and the next pass reaches the chunk
				// branch, because openTitle now matches.
				if (calcHandle != 0L) {
					Player.close(calcHandle);
					calcHandle = 0L;
				}
				if (pending != null && pending.length() > 0) {
					calcHandle = Player.open(pending);
				}
				openTitle = pending;
				if (calcHandle != 0L) {
					requestWaveform(); // Schedule another paint cycle for fetching samples.
				} else {
					ready = true; // Nothing could be opened.
				}
			}
		}
	}

	/**
	 * Fills the area with the palette background and adds the center line.
	 */
	private void drawBlank(Graphics2D g2, int x, int y, int width, int height) {
		g2.setBackground(palette.getBackgroundColor());
		g2.clearRect(x, y, width, height);
		drawCenterLine(g2, x, y, width, height);
	}

	private void drawCenterLine(Graphics2D g2, int x, int y, int width, int height) {
		g2.setColor(palette.getLineColor());
		g2.fillRect(x, y + height / 2, width, 1);
	}

	/**
	 * Outer peaks are scaled by maxScale times INV_SQRT2, the inner band by avgScale times
	 * OTHER_SCALE, and colors by maxScale. The -0.5 and +0.5 push negative and positive values
	 * away from zero before truncation, so ml = 100 at scale 1 gives 70.71 + 0.5, which is 71.
	 */
	private void drawWaveColumn(Graphics2D g2, int column, int mx, int ml,
			int cl, int cm, int cr, int cg, int cb) {

		drawWaveSegment(g2, column, (int) (mx * maxScale * INV_SQRT2 - 0.5f),
				(int) (ml * maxScale * INV_SQRT2 + 0.5f),
				(int) (cl * avgScale * OTHER_SCALE - 0.5f),
				(int) (cm * avgScale * OTHER_SCALE + 0.5f),
				1, (int) (cr * maxScale), (int) (cg * maxScale), (int) (cb * maxScale));
	}

	private void drawWaveColumnAt(Graphics2D g2, int column,
			int mx, int ml, int cl, int cm, int cr, int cg, int cb) {

		drawWaveSegment(g2, column, mx, ml, cl, cm, 1, cr, cg, cb);
	}

	/**
	 * Clears the column to the background set on g2, draws the outer band half-transparent, then
	 * the inner band opaque and blended with the palette line color. Example at height 100: mid 50
	 * and scale about 0.392, so ml = 71 gives y0 = 22 and mx = -71 gives y1 = 78.
	 */
	private void drawWaveSegment(Graphics2D g2, int x, int mx, int ml,
			int cl, int cm, int width, int cr, int cg, int cb) {

		g2.clearRect(x, 0, width, waveImage.getHeight());

		int mid = waveImage.getHeight() / 2;
		float scale = waveImage.getHeight() / 255.0f;

		int y0 = mid - (int) (ml * scale + 0.5f), y1 = mid - (int) (mx * scale - 0.5f);
		g2.setColor(new Color(Math.min(cr, 0xFF), Math.min(cg, 0xFF), Math.min(cb, 0xFF), 0x7F));
		g2.fillRect(x, y0, width, y1 - y0 + 1);

		y0 = mid - (int) (cm * scale + 0.5f);
		y1 = mid - (int) (cl * scale - 0.5f);
		g2.setColor(ColorBlender.blend(new Color(Math.min(cr, 0xFF), Math.min(cg, 0xFF), Math.min(cb, 0xFF), 0xFF),
				palette.getLineColor()));
		g2.fillRect(x, y0, width, y1 - y0 + 1);
	}

	public boolean isMiniPlayer() {
		return miniPlayer;
	}

	/**
	 * Besides log text, this changes only whether persistWaveform saves.
	 */
	public void setMiniPlayer(boolean miniPlayer) {
		this.miniPlayer = miniPlayer;
	}

}
