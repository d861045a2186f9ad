/*
 * Renders a track's whole waveform inside a progress bar used for seeking, then overlays a
 * progress line, hatched silence ranges, a playhead mask and cue-point marks. A background thread
 * started by setDelay keeps calling pollWaveform. That method takes the newest filename queued by
 * requestWaveform and tries WaveformCache first. Otherwise it asks NativeAudioPlayer for the
 * waveform in chunks of about REFRESH_MS, starting at the playhead column, drawing each chunk into
 * waveImage and recording it in the cache. Painting only stretches waveImage over the bar; beat
 * lists move between the cache and the native beat tracker through PlayerNative.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.Player;
import com.solvato.model.playback.BeatEvent;
import com.solvato.model.playback.BeatGridListener;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.util.UMBufferUtils;
import com.solvato.waveformcontrol.beat.WaveformCache;
import com.solvato.waveformcontrol.beat.WaveformColors;
import com.solvato.waveformcontrol.beat.WaveformPreset;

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

public class BarSearchWaveUI extends BasicProgressBarUI implements BeatGridListener, ActionListener {
	/**
	 * Audio span each calculation chunk covers, and the polling thread's sleep while the image is
	 * complete.
	 */
	private static final int REFRESH_MS = 500;
	private static final int MAX_SAMPLE_MS = 500;
	/**
	 * Peaks are scaled by 1/√2 (about 0.707) and averages by 1 − 1/√2 (about 0.293) in
	 * drawScaledSample.
	 */
	private static final float INV_SQRT2 = 1f / (float) Math.sqrt(2);
	private static final float OUTER_SCALE = 1f - INV_SQRT2;
	private Player player = null;
	private WaveformColors waveformSettings = null;
	private Thread thread;
	private int delay = 40;
	private BufferedImage waveImage = null;
	/**
	 * Static, so every instance shares one pattern, built in the silence colour of whichever
	 * instance first paints a silence range.
	 */
	private static TexturePaint texturePaint;
	/**
	 * Holds at most one filename, because requestWaveform clears the queue before offering.
	 */
	private final LinkedBlockingQueue<String> pendingFiles = new LinkedBlockingQueue<String>();
	/**
	 * False while image columns still lack data; the polling thread sleeps only while this is
	 * true.
	 */
	private boolean imageReady = true;
	private ByteBuffer byteBuffer = null;
	/**
	 * Native handle of the file being measured; 0 means none is open.
	 */
	private long waveHandle = 0;
	/**
	 * imageFilename is the file waveImage shows; calcFilename is the file opened in waveHandle.
	 */
	private String imageFilename = "";
	private String calcFilename = "";
	private Color imageColor;
	private WaveformCache cache = new WaveformCache();
	/**
	 * Factors taken from the cache in redrawCache; 1 for a freshly started image.
	 */
	private float scaleLow = 1f;
	private float scaleHigh = 1f;
	/**
	 * Number of chunk steps between periodic rescales in pollWaveform.
	 */
	private int redrawInterval = Integer.MAX_VALUE;
	/**
	 * Last playhead pixel, so value changes that stay on the same pixel cause no repaint.
	 */
	private int playheadX;
	private boolean showSilence = true;
	/**
	 * Fractions of the draw width; only values above 0 are drawn.
	 */
	private double silenceStart = -1;
	private double silenceEnd = -1;
	private boolean showCuePoints = true;
	private ArrayList<Long> cuePoints = new ArrayList<Long>();
	private double percentDone = 0;
	private Logger logger = Logger.getLogger(getClass().getName());
	private boolean copyInstance = false;
	public String title;
	private long lastUpdateMs;

	@Override
	protected void installListeners() {
		progressBar.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Compares pixel positions rather than values, so a long track repaints only when
				// the playhead actually moves a pixel.
				int x = playheadX();
				if (x != playheadX) {
					playheadX = x;
					if (progressBar != null)
						progressBar.repaint();
				}
			}

		});
	}
	
	public BarSearchWaveUI(Player player) {
		// Players 1 and 3 get preset A, 2 and 4 preset B; for any other id attach is not run, so
		// player stays null and requestWaveform and pollWaveform return at once.
		if (player.getPlayerId() == 1 || player.getPlayerId() == 3)
			attach(player, WaveformPreset.SEARCH_WAVEFORM_A.setting);
		if (player.getPlayerId() == 2 || player.getPlayerId() == 4)
			attach(player, WaveformPreset.SEARCH_WAVEFORM_B.setting);
	}

	private BarSearchWaveUI(Player player, WaveformColors waveformSettings) {
		attach(player, waveformSettings);
	}

	private void attach(final Player player, WaveformColors waveformSettings) {
		this.player = player;
		this.waveformSettings = waveformSettings;
		// Registers for beat updates, starts the polling thread through setDelay, then queues the
		// first waveform request for the player's current file.
		PlayerNative.addBeatTrackQueueListener(this.player.getPlayerId(), this);
		setDelay(delay);
		requestWaveform();
	}
	
	public WaveformColors getWaveformSettings() {
		return waveformSettings;
	}

	public void setDelay(int delay) {
		this.delay = delay;
		// With the default delay of 40 this gives 500 / 40 = 12.
		if (delay > 0)
			redrawInterval = REFRESH_MS / delay;
		else
			redrawInterval = progressBar.getWidth() / 10; // once in 10 pixels

		// The thread is created only on the first call; later calls just change the delay and
		// interval.
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					while (true) {
						pollWaveform();
						try {
							// While imageReady is true the loop sleeps REFRESH_MS between polls;
							// during calculation it polls back to back.
							if (imageReady) // idle while the waveform is complete
								Thread.sleep(imageReady ? REFRESH_MS : BarSearchWaveUI.this.delay);
						} catch (InterruptedException ex) {
							// An interrupt is logged and the loop continues.
							logger.log(Level.WARNING, "", ex);
						}
					}
				}
			});

			thread.start();
		}
	}

	@Override
	public void paintIndeterminate(Graphics graphics, JComponent component) {
		super.paintIndeterminate(graphics, component);
	}

	@Override
	public void paintDeterminate(Graphics graphics, JComponent component) {
		if (progressBar == null || progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0)
			return;

		final Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

		int drawWidth = drawWidth();
		int drawHeight = drawHeight();

		if (waveImage != null) {
			g2d.drawImage(waveImage, insetLeft(), insetTop(), drawWidth, drawHeight, null);

			// A width mismatch, such as after a resize or a narrow cached image, triggers a new
			// request, which the polling thread answers by stretching or recalculating.
			if (waveImage.getWidth() != drawWidth)
				requestWaveform();
		} else
			fillBackground(g2d, insetLeft(), insetTop(), drawWidth, drawHeight);

		// Draws a one-pixel line along the top edge for the native beat-tracking progress; at 25
		// percent on a 400-pixel bar the filled part is (int)(100 + 0.5) = 100 pixels.
		if (percentDone > 0 && percentDone < 100) {
			int width = (int) (percentDone * drawWidth / 100 + 0.5);
			int x2 = insetLeft() + width;
			
			g2d.setColor(Color.BLACK);
			g2d.fillRect(insetLeft(), insetTop(), drawWidth, 1);
			g2d.setPaint(new GradientPaint(x2 - drawWidth / 2, 0, waveformSettings.beatWithAlphaInt(127), x2, 0, waveformSettings.beatWithAlphaInt(191)));
			g2d.fillRect(insetLeft(), insetTop(), width, 1);
		}

		long lengthMs = 0;
		if (player != null)
			lengthMs = player.getLength();

		if (showSilence && lengthMs > 0) {
			createTexture();
			g2d.setPaint(texturePaint);
			// With drawWidth 400, silenceStart 0.05 hatches the first 20 pixels and silenceEnd 0.9
			// hatches from pixel 360 to the right edge.
			if (silenceStart > 0)
				g2d.fillRect(insetLeft(), insetTop(), (int) (drawWidth * silenceStart), drawHeight);
			if (silenceEnd > 0) {
				int zPos = (int) (drawWidth * silenceEnd);
				g2d.fillRect(insetLeft() + zPos, insetTop(), drawWidth - zPos, drawHeight);
			}
			g2d.setPaint(Color.BLACK);
		}

		int x = playheadX();
		g2d.setColor(waveformSettings.getPlayPositionMask());
		// Masks everything left of the playhead, then draws a 2-pixel line centred on it with
		// shadows at top and bottom.
		g2d.fillRect(insetLeft(), insetTop(), x + 2, drawHeight);
		g2d.setColor(waveformSettings.getPlayPositionColor());
		g2d.fillRect(x - 1, insetTop(), 2, drawHeight);
		ShadowPainter.drawEdgeShadow(g2d, x - 1, 0, 3, true);
		ShadowPainter.drawEdgeShadow(g2d, x - 1, drawHeight - 1, -3, true);

		if (showCuePoints && lengthMs > 0) {
			g2d.setColor(waveformSettings.getCuePointColor());
			for (Long point : cuePoints) {
				// Maps milliseconds to pixels: with drawWidth 400 and a 200000 ms track, a cue at
				// 50000 ms lands at pixel 100, drawn from 99. The multiply happens in long
				// arithmetic because point is a Long.
				if (point > 0)
					g2d.fillRect(insetLeft() + (int) (drawWidth * point / lengthMs) - 1, insetTop(), 2, drawHeight); // 2 pixels wide
			}
		}

		g2d.dispose();
	}

	private void createTexture() {
		// Built once; later calls and other instances reuse the same paint.
		if (texturePaint != null)
			return;

		final int size = 11;
		BufferedImage texture = progressBar.getGraphicsConfiguration().createCompatibleImage(size, size, Transparency.TRANSLUCENT);

		Graphics2D g2dTexture = texture.createGraphics();
		g2dTexture.setColor(waveformSettings.getSilenceColor());
		// An 11×11 tile with a triangle in the top-left corner and a four-sided shape along the
		// lower right, which join into diagonal bands when tiled.
		g2dTexture.fillPolygon(new int[] { 0, texture.getWidth() / 2, 0 }, new int[] { 0, 0, texture.getHeight() / 2 }, 3);
		g2dTexture.fillPolygon(new int[] { texture.getWidth(), texture.getWidth(), texture.getWidth() / 2, 0 }, new int[] { 0, texture.getHeight() / 2, texture.getHeight(), texture.getHeight() }, 4);
		g2dTexture.dispose();

		texturePaint = new TexturePaint(texture, new Rectangle(texture.getWidth(), texture.getHeight()));
	}

	private int insetLeft() {
		return progressBar.getInsets().left;
	}

	private int insetTop() {
		return progressBar.getInsets().top;
	}

	private int drawWidth() {
		return progressBar.getWidth() - progressBar.getInsets().left - progressBar.getInsets().right;
	}

	private int drawHeight() {
		return progressBar.getHeight() - progressBar.getInsets().top - progressBar.getInsets().bottom;
	}

	private int playheadX() {
		if (progressBar == null)
			return 0;

		int x = 0;
		// Scales the value over the range to the draw width and rounds: with range 1000, value 250
		// and drawWidth 400 the result is 100. An empty range gives 0, and negative results are
		// clamped to 0.
		int range = progressBar.getMaximum() - progressBar.getMinimum();
		if (range > 0)
			x = (int) ((float) (progressBar.getValue() * drawWidth()) / range + 0.5f);
		if (x < 0)
			x = 0;

		return x;
	}

	public boolean isImageReady() {
		return imageReady;
	}

	public void setShowSilence(boolean showSilence) {
		if (this.showSilence != showSilence) {
			this.showSilence = showSilence;
			if (progressBar != null)
				progressBar.repaint();
		}
	}

	public void setSilenceRange(double startSilence, double endSilence) {
		// Stored without a repaint; the new range shows on the next paint.
		silenceStart = startSilence;
		silenceEnd = endSilence;
	}

	public void setShowCuePoints(boolean showCuePoints) {
		if (this.showCuePoints != showCuePoints) {
			this.showCuePoints = showCuePoints;
			if (progressBar != null)
				progressBar.repaint();
		}
	}

	public void setPercentDone(double calcPercentage) {
		percentDone = calcPercentage;
		if (progressBar != null)
			progressBar.repaint();
	}

	public void setCuePointMap(HashMap<Integer, Long> cuePointMap) {
		// Only positive times are kept from the map's values; keys are ignored.
		cuePoints.clear(); // avoid duplicates

		Long cuePointMs;
		for (Iterator<Long> it = cuePointMap.values().iterator(); it.hasNext();) {
			cuePointMs = it.next();
			if (cuePointMs > 0)
				cuePoints.add(cuePointMs);
		}

		if (progressBar != null)
			progressBar.repaint();
	}

	public void setCuePointList(ArrayList<Long> cuePointList) {
		cuePoints.clear();
		if (cuePointList != null)
			cuePoints = (ArrayList<Long>) cuePointList.clone();

		if (progressBar != null)
			progressBar.repaint();
	}

	public void refresh() {
		if (progressBar != null)
			progressBar.repaint();
		requestWaveform();
	}

	private void requestWaveform() {
		if (player == null)
			return;

		String filename = player.getFilePath();
		// check if we don't already have the right waveform
		if (waveImage == null || progressBar == null || waveImage.getWidth() != drawWidth() || waveImage.getHeight() != drawHeight() || filename == null || !filename.equals(imageFilename) || (filename.equals(imageFilename) && !imageFilename.equals(calcFilename)) || !waveformSettings.getMainColor().equals(imageColor)) {
			pendingFiles.clear();
			// A null path is queued as an empty name, which pollWaveform treats as nothing to
			// calculate, leaving a blank background.
			pendingFiles.offer(filename != null ? filename : ""); // filename of null will clear the waveform
			// Resets the beat progress line for the new request.
			percentDone = 0;
		} else if (cache != null) {
			// When the image is current, cached beats for the same track are pushed back to the
			// native beat list instead.
			if (cache.beats != null && cache.beats.size() > 0 && cache.isSameTrack(filename))
				sendBeatList(cache.beats, cache.beatInterval, cache.beatPhaseShift);
		}
	}

	@Override
	public void onBeatUpdate(ArrayList<BeatEvent> beatEvents, double percent, boolean finished, double beatInterval, double beatPhaseShift) {
		setPercentDone(percent);

		// ignore incomplete beatEvents
		if (finished)
			setBeatEvents(beatEvents, beatInterval, beatPhaseShift);
		else {
			// Unfinished results clear the cached beats, so requestWaveform cannot resend a
			// partial list.
			cache.beats = null;
			cache.beatInterval = -1;
			cache.beatPhaseShift = -1;
		}
	}

	public void setBeatTracking(boolean start) {
		long result = 0;
		try {
			// clear settings from cache
			if (start)
				sendBeatList(null, -1, 1);

			// The native call reports success as 1; any other value is only logged.
			result = PlayerNative.startBeatTracking(player.getPlayerId(), start);
			if (result != 1)
				logger.warning("PlayerNative.startBeatTracking(" + start + ") returned " + result);
		} catch (UnsatisfiedLinkError ex) {
			logger.log(Level.SEVERE, "BeatTracking missing in PlayerNative", ex);
		}
	}

	private boolean sendBeatList(ArrayList<BeatEvent> beatEvents, double beatInterval, double beatPhaseShift) {
		int playerID = player.getPlayerId();

		int result = 0;
		try {
			// turn off listener to avoid not needed callback
			PlayerNative.removeBeatTrackQueueListener(playerID, this);
			result = PlayerNative.updateBeatList(playerID, true, beatEvents, 0.0, beatInterval, beatPhaseShift);

			// turn on listener again
			PlayerNative.addBeatTrackQueueListener(playerID, this);
			// True only when the native update returns 1; any exception yields false.
			return result == 1;		
		} catch (Exception ex) {
			return false;
		}
	}

	public void setBeatEvents(ArrayList<BeatEvent> beatEvents, double beatInterval, double beatPhaseShift) {
		// Null or empty lists are ignored, so a finished update without beats keeps earlier cached
		// beats.
		if (beatEvents != null && beatEvents.size() > 0 && cache != null) {
			cache.setBeatInterval(beatInterval);
			cache.setBeatPhaseShift(beatPhaseShift);
			cache.setBeats(beatEvents);
			updateCache(false);
		}
	}

	private void updateCache(boolean recalcWeightedMaximum) {
		if (cache != null) {
			// Saving follows the optional rescale, so the stored cache matches what is drawn.
			if (recalcWeightedMaximum)
				refreshScale();	
			cache.save(player, player.getPlayerId());
		}
	}
	
	// returns true if the waveform has been completely loaded and will not need further recalculation
	private boolean loadCache(String filename, GraphicsConfiguration gc, int cachefilePlayerid) {
		// clear settings from cache
		setBeatTracking(false);
		// The local cache shadows the field until it is known not to be silent.
		WaveformCache cache = WaveformCache.load(filename, player.getLength(), player.getPlayerId());
		if (cache != null && cache.beats != null && cache.beats.size() > 0)
			sendBeatList(cache.beats, cache.beatInterval, cache.beatPhaseShift);
		else if (filename != null && filename.length() > 0)
			setBeatTracking(true);

		// do not replace existing waveform with a silent one
		if (cache != null && !cache.isSilent()) {
			this.cache = cache;
			int drawWidth = drawWidth();
			// With 300 cached points and a 400-pixel bar the image is 300 wide; imageReady is
			// false, so pollWaveform builds a full-width image and stretches this one into it.
			// With 800 points it is 400 wide and two points share each column.
			int imageWidth = Math.min(cache.getPointCount(), drawWidth); // reduce memory
			waveImage = gc.createCompatibleImage(imageWidth, drawHeight(), Transparency.OPAQUE);

			redrawCache();
			// Marks the loaded image's file and colour, so requestWaveform and pollWaveform treat
			// it as current.
			imageFilename = filename;
			imageColor = waveformSettings.getMainColor();
			imageReady = waveImage.getWidth() == drawWidth;
			progressBar.repaint();
			return imageReady; // true if cache is already up to date
		}

		return false;
	}

	private boolean redrawCache() {
		if (cache != null && cache.waveform != null && waveImage != null) {
			scaleLow = cache.getMaxScale();
			scaleHigh = cache.getAvgScale();

			Graphics2D g2d = waveImage.createGraphics();			
			g2d.setBackground(waveformSettings.getBackgroundColor());

			int xPrev = -1, maxValue = 0, minValue = 0, xImage, xCache = 0;
			// Each cache point occupies 8 entries: minimum, maximum, negative and positive
			// average, then the low, mid and high band averages; the eighth is not read.
			for (int i = 0; i + 3 < cache.waveform.length; i += 8) {
				// Unfilled points are skipped, leaving whatever the image already shows in their
				// columns.
				if (cache.isFilled(xCache)) {
					// Maps point index to image column: with 800 points and width 400, points 0
					// and 1 both land in column 0.
					xImage = xCache * waveImage.getWidth() / cache.getPointCount();
					// Minimum and maximum start from 0 for each new column and grow over every
					// point mapped into it, so a column always reaches the centre line.
					if (xImage != xPrev) {
						maxValue = 0;
						minValue = 0;
						xPrev = xImage;
					}

					if (cache.waveform[i] < minValue)
						minValue = cache.waveform[i];
					if (cache.waveform[i + 1] > maxValue)
						maxValue = cache.waveform[i + 1];

					// Bands are stored halved in pollWaveform, so doubling restores them; the
					// result is clamped to 0–255 for Color.
					int lowPassAvg = Math.max(0, Math.min(255, cache.waveform[i + 4] * 2));
					int midPassAvg = Math.max(0, Math.min(255, cache.waveform[i + 5] * 2));
					int highPassAvg = Math.max(0, Math.min(255, cache.waveform[i + 6] * 2));

					drawScaledSample(g2d, xImage, minValue, maxValue, cache.waveform[i + 2], cache.waveform[i + 3], lowPassAvg, midPassAvg, highPassAvg);
				}
				xCache++;
			}

			return true;
		}

		return false;
	}

	public void redraw() {
		redrawCache();
		progressBar.repaint();
	}

	// recalculate scale factor
	public void refreshScale() {
		// Redraws only for a complete cache whose scale factors differ from those in use;
		// redrawCache then adopts the new factors.
		if (cache != null && cache.isComplete() && (cache.getMaxScale() != scaleLow || cache.getAvgScale() != scaleHigh)) {
			redrawCache();
			progressBar.repaint();		
		}
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		pollWaveform();
	}

	private void pollWaveform() {
		if (player == null || progressBar == null || progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0)
			return;

		String filename;
		// First phase: take a queued file, load it from the cache if possible, otherwise start a
		// new image for calculation.
		if ((filename = pendingFiles.poll()) != null) {
			GraphicsConfiguration gc = progressBar.getGraphicsConfiguration();
			if (gc == null)
				return;

			// A cache that already covers every column needs no calculation.
			if (loadCache(filename, gc, player.getPlayerId()))
				return;

			BufferedImage newImage = gc.createCompatibleImage(drawWidth(), drawHeight(), Transparency.OPAQUE);
			Graphics2D g2d = newImage.createGraphics();

			// copy existing waveform to horizontally scale waveform
			if (waveImage != null && filename != null && filename.equals(imageFilename) && waveformSettings.getMainColor().equals(imageColor)) {
				g2d.drawImage(waveImage, 0, 0, newImage.getWidth(), newImage.getHeight(), null);
				drawCenterLine(g2d, 0, 0, newImage.getWidth(), newImage.getHeight());
			} else {
				// Different file or colour: a blank image with the scale factors reset to 1.
				fillBackground(g2d, 0, 0, newImage.getWidth(), newImage.getHeight());
				imageFilename = filename;
				imageColor = waveformSettings.getMainColor();
				scaleLow = 1;
				scaleHigh = 1;
			}

			waveImage = newImage;
			if (cache == null)
				cache = new WaveformCache();
			// The cache is reset to the new image width, so its point indices match the image
			// columns used by isFilled and setPoint below.
			cache.resetPoints(waveImage.getWidth());

			// nothing to calculate when no file is set or track length is 0
			imageReady = filename == null || filename.length() <= 0 || player.getLength() <= 0;
			if (imageReady)
				progressBar.repaint();
		} 
		
		// Second phase: calculate one chunk per call while columns remain.
		if (!imageReady) {
			filename = player.getFilePath();
			// Opening or switching the native file takes a whole poll; calculation begins on the
			// next call. If the file cannot be opened, calculation stops and the image stays as it
			// is.
			if (waveHandle == 0 || filename == null || !filename.equals(calcFilename)) {
				if (waveHandle != 0) {
					NativeAudioPlayer.closeFile(waveHandle);
					waveHandle = 0;
				}

				if (filename != null && filename.length() > 0)
					waveHandle = NativeAudioPlayer.openFile(filename);

				calcFilename = filename;
				if (waveHandle != 0)
					requestWaveform();
				else
					imageReady = true; // failed to open file
				return;
			}

			double msPerPixel = (double) player.getLength() / waveImage.getWidth();
			// Bytes for the columns in one REFRESH_MS chunk, 8 per column: a 120000 ms track on
			// 960 columns gives 125 ms per column, 4 columns and 32 bytes. At least one column is
			// always used, so the capacity is at least 8.
			int newCapacity = Math.max(1, (int) ((REFRESH_MS / msPerPixel) + 0.5)) * 8;
			if ((byteBuffer == null || byteBuffer.capacity() != newCapacity) && newCapacity > 0)
				byteBuffer = UMBufferUtils.newByteBuffer(newCapacity);

			imageReady = true; // will be reset when one point does not have an average yet
			// Starts at the playhead column and scans forward, wrapping at the right edge, for the
			// first column without data; if none is missing the image is complete.
			int x = (waveImage.getWidth() - 1) * progressBar.getValue() / progressBar.getMaximum();

			// find first pixel with missing data, start adding REFRESH_MS sized chunks at this point
			for (int i = waveImage.getWidth(); i > 0; i--) {
				if (cache == null || !cache.isFilled(x)) { // image is not complete, add 500ms waveform
					imageReady = false;
					break;
				}
				x++;
				x %= waveImage.getWidth();
			}

			// newCapacity >> 2 is at least 2. With 32 bytes and redrawInterval 12, rescaling
			// happens when x / 8 is a multiple of 12, that is for start columns 0–7, 96–103 and so
			// on.
			if (imageReady || (x / (newCapacity >> 2) + redrawInterval) % redrawInterval == 0) // periodically rescale the drawn waveform
				refreshScale();

			if (imageReady) { // all pixels filled - no new chunks to add
				if (waveHandle != 0) {
					NativeAudioPlayer.closeFile(waveHandle);
					waveHandle = 0;
				}
				// When complete, the native file is closed, then the cache is rescaled and saved.
				updateCache(true); // full recalc of weighted scale factor
				return;
			}

			long xInMs = (long) (x * msPerPixel + 0.5);
			// Bytes left up to the track end; at or past the end the buffer is zeroed instead of
			// calling native code, so those columns draw as silence.
			int maxCapacity = (int) ((player.getLength() - xInMs) / msPerPixel) * 8;
			if (maxCapacity <= 0) {
				byteBuffer.rewind();
				for (int i = byteBuffer.capacity(); i > 0; i--)
					byteBuffer.put((byte) 0);
			} else {
				// Fills up to one chunk starting at the column's time, at msPerPixel resolution;
				// any result other than 1 ends the calculation and closes the file.
				final long result = NativeAudioPlayer.calcWaveForm(waveHandle, xInMs, byteBuffer, Math.min(maxCapacity, byteBuffer.capacity()), msPerPixel);
				if (result != 1) {
					logger.warning("Failed calculating waveform, calcWaveform() returned " + result);
					imageReady = true;
					if (waveHandle != 0) {
						NativeAudioPlayer.closeFile(waveHandle);
						waveHandle = 0;
					}
					return;
				}
			}

			Graphics2D g2d = waveImage.createGraphics();
			g2d.setBackground(waveformSettings.getBackgroundColor());
			int width = waveImage.getWidth();

			// note that capacity depends on msPerPixel (waveform resolution) while length depends on
			// track length (number of pixels)
			for (int i = 0; i < byteBuffer.capacity() && x < width; x++) {
				int minValue = byteBuffer.get(i++);
				int maxValue = byteBuffer.get(i++);
				int avgNegative = byteBuffer.get(i++);
				int avgPositive = byteBuffer.get(i++);
				int lowPassAvg = (int) (byteBuffer.get(i++) * 2 + 0.5f);
				int midPassAvg = (int) (byteBuffer.get(i++) * 2 + 0.5f);
				int highPassAvg = (int) (byteBuffer.get(i++) * 2 + 0.5f);
				i++; // skip padding byte

				// square peak values, the minimum stays negative
				minValue = Math.round(minValue * minValue / -128f);
				maxValue = Math.round(maxValue * maxValue / 127f);

				if (cache != null)
					cache.setPoint(x, minValue, maxValue, avgNegative, avgPositive, lowPassAvg / 2, midPassAvg / 2, highPassAvg / 2);

				drawScaledSample(g2d, x, minValue, maxValue, avgNegative, avgPositive, lowPassAvg, midPassAvg, highPassAvg);
			}

			progressBar.repaint();
		}
	}

	private void fillBackground(Graphics2D g2d, int left, int top, int width, int height) {
		g2d.setBackground(waveformSettings.getBackgroundColor());
		g2d.clearRect(left, top, width, height);
		drawCenterLine(g2d, left, top, width, height);
	}

	private void drawCenterLine(Graphics2D g2d, int left, int top, int width, int height) {
		g2d.setColor(waveformSettings.getMainColor());
		g2d.fillRect(left, top + height / 2, width, 1);
	}

	private void drawScaledSample(Graphics2D g2d, int x, int minValue, int maxValue, int avgNegative, int avgPositive, int lowPassAvg, int midPassAvg, int highPassAvg) {
		// Peaks and bands use scaleLow and averages use scaleHigh. Subtracting 0.5 before
		// truncation rounds negatives to nearest: −100 · 0.7071 = −70.71 gives (int)(−71.21) =
		// −71.
		drawColumn(g2d,
				x,
				(int) (minValue * scaleLow * INV_SQRT2 - 0.5f),
				(int) (maxValue * scaleLow * INV_SQRT2 + 0.5f),
				(int) (avgNegative * scaleHigh * OUTER_SCALE - 0.5f),
				(int) (avgPositive * scaleHigh * OUTER_SCALE + 0.5f),
				1,
				(int) (lowPassAvg * scaleLow),
				(int) (midPassAvg * scaleLow),
				(int) (highPassAvg * scaleLow));
	}

	private void drawSample(Graphics2D g2d, int x, int minValue, int maxValue, int avgNegative, int avgPositive, int lowPassAvg, int midPassAvg, int highPassAvg) {
		// Draws raw values, without the cache scale factors.
		drawColumn(g2d, x, minValue, maxValue, avgNegative, avgPositive, 1, lowPassAvg, midPassAvg, highPassAvg);
	}

	// translucent peak range, opaque average range on top
	private void drawColumn(Graphics2D g2d, int x, int minValue, int maxValue, int avgNegative, int avgPositive, int width, int lowPassAvg, int midPassAvg, int highPassAvg) {
		// Relies on the caller having set the background colour, since clearRect fills with it.
		g2d.clearRect(x, 0, width, waveImage.getHeight());

		int middle = waveImage.getHeight() / 2;
		// Maps a 255 value span to the image height: height 51 gives scale 0.2 and middle 25, so a
		// maximum of 100 and a minimum of −100 fill rows 5 to 45.
		float scale = waveImage.getHeight() / 255f;
		int y1 = middle - (int) ((maxValue) * scale + 0.5f);
		int y2 = middle - (int) ((minValue) * scale - 0.5f);
		// The peak range is half transparent in the band colour; the average range is opaque and
		// mixed with the main colour.
		Color waveColor = new Color(Math.min(lowPassAvg, 255), Math.min(midPassAvg, 255), Math.min(highPassAvg, 255), 127);
		g2d.setColor(waveColor);
		g2d.fillRect(x, y1, width, y2 - y1 + 1);

		y1 = middle - (int) ((avgPositive) * scale + 0.5f);
		y2 = middle - (int) ((avgNegative) * scale - 0.5f);
		waveColor = new Color(Math.min(lowPassAvg, 255), Math.min(midPassAvg, 255), Math.min(highPassAvg, 255), 255);
		
		// blend low, mid, high band colors with main color
		waveColor = ColorBlender.blend(waveColor, waveformSettings.getMainColor());
		g2d.setColor(waveColor);
		g2d.fillRect(x, y1, width, y2 - y1 + 1);
	}

	public boolean isCopyInstance() {
		return copyInstance;
	}

	public void setCopyInstance(boolean copyInstance) {
		this.copyInstance = copyInstance;
	}
}
