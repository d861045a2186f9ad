/*
 * Paints an audio track's waveform as the background of a Swing progress bar, overlaid with the
 * play position, hatched silence ranges, cue and marker lines, and a thin strip showing
 * beat-tracking progress. updateWaveform queues the player's current filename in pendingFile, and
 * the shared worker loop keeps calling processQueue. That method first tries WaveformCache.load;
 * if that fails, it opens the file natively and, on each tick, computes one chunk of 8-byte column
 * records starting near the play position. It stores those records in the cache and draws them
 * into the waveform image until every column is done, then closes the handle and saves the cache.
 * Beat-tracking results arrive through setBeatEvents and are cached the same way.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.Player_IF;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.pn.BeatTrackListener;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.UMBufferUtils;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.core.WaveformPreset;
import com.solvato.waveformcontrol.core.WaveformSetting;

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
import java.awt.event.HierarchyEvent;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicProgressBarUI;

import model.PlayerNative;

public class BarSearchWaveUI extends BasicProgressBarUI
    implements
    BeatTrackListener,
    ActionListener
{
	/**
	 * Source of filename, length and player ID; stays null until attachPlayer, and several methods
	 * return early while it is null.
	 */
	private Player_IF fmod = null;

	public WaveformSetting settings = null;

	/**
	 * Passed to setUpdateDelay as the delay; 500 divided by it gives polls.
	 */
	private int updateMS = 40;  // 25Hz

	private BufferedImage waveform = null;

	/**
	 * About 0.707, applied to peak values in drawScaledSample; sqrtHalfC, about 0.293, is applied
	 * to the averages.
	 */
	private static final float sqrtHalf = 1 / (float) Math.sqrt(2);
	private static final float sqrtHalfC = 1 - sqrtHalf;
	/**
	 * Static, so the hatch texture is built once with the settings of whichever instance paints
	 * first, and every instance then reuses it.
	 */
	private static TexturePaint pattern;

	/**
	 * Holds at most one filename, because updateWaveform clears it before offering; processQueue
	 * polls it.
	 */
	private final LinkedBlockingQueue<String> pendingFile = new LinkedBlockingQueue<>();
	/**
	 * False while columns remain to compute; it also picks the worker delay of 10 rather than 500.
	 */
	private boolean complete = true;
	/**
	 * Reused buffer that calcWaveform fills with 8 bytes per column; it is reallocated when the
	 * chunk size changes.
	 */
	private ByteBuffer data = null;
	/**
	 * Native handle from openFileUnicode, 0 when none is open; openedTitle names the file behind
	 * the handle, while currentTitle names the file the image shows.
	 */
	private long SoundHandle = 0;
	private String currentTitle = "";
	private String openedTitle = "";
	private Color currentColor;

	private WaveformCache cache = new WaveformCache();
	/**
	 * Scale factors read from the cache and applied in drawScaledSample; they are reset to 1 when
	 * a different file starts.
	 */
	private float maxWeighted = 1.0f;
	private float avgWeighted = 1.0f;

	/**
	 * Every polls-th chunk triggers a weighted-scale recalculation; the value stays at MAX_VALUE
	 * until setUpdateDelay runs.
	 */
	private int polls = Integer.MAX_VALUE;

	int lastPos;
	private boolean showPattern = true;
	/**
	 * Fractions of the drawing width (0 to 1) for leading and trailing silence; a value of 0 or
	 * below draws nothing.
	 */
	private double silenceStart = -1, silenceEnd = -1;
	private boolean showCues = true, showMarkers = true;
	private List<Long> cue = new ArrayList<Long>();
	private List<TimedActivity> markers = new ArrayList<TimedActivity>();
	/**
	 * Beat-tracking percent; its strip is drawn only for values strictly between 0 and 100.
	 */
	private double progressArc = 0;

	private Logger log = Logger.getLogger(this.getClass().getName());

	public boolean mini = false;

	private WaveformOperation mode = WaveformOperation.PROGRESSIVE_UPDATE;

	/**
	 * Records whether the first cache load for the queued file has already been tried.
	 */
	private boolean openCache = false;

	private volatile long lastUpdate = 0;

	@Override
	protected void installListeners()
	{
		progressBar.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				boolean isMini = mini;
				int pos = getProgressX();
				// Repaints only when the play position moves to another pixel, so a change in the
				// model value alone causes at most one repaint per pixel.
				if (pos != lastPos)
				{
					lastPos = pos;
					if (progressBar != null)
						progressBar.repaint();
				}
			}
		});
	}

	public BarSearchWaveUI(PlayerFmod4 fmod)
	{
		// Player IDs 1 and 3 use preset A, and 2 and 4 use preset B; for any other ID no player is
		// attached.
		if (fmod.getPlayerID() == 1 || fmod.getPlayerID() == 3)
			attachPlayer(fmod, WaveformPreset.SEARCH_WAVEFORM_A.waveformSetting);
		if (fmod.getPlayerID() == 2 || fmod.getPlayerID() == 4)
			attachPlayer(fmod, WaveformPreset.SEARCH_WAVEFORM_B.waveformSetting);
	}

	private void attachPlayer(Player_IF fmod, WaveformSetting settings)
	{
		this.fmod = fmod;
		this.settings = settings;
		// Registers this instance so the native beat tracker delivers its results to
		// setBeatEvents.
		PlayerNative.addBeatTrackQueueListener(this.fmod.getPlayerID(), this);
	}

	@Override
	public void installUI(JComponent c)
	{
		super.installUI(c);

		// Stops the calculation loop while the bar is off screen and restarts it when the bar is
		// shown again.
		if (progressBar != null)
			progressBar.addHierarchyListener(event -> {
				if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
					if (!progressBar.isShowing())
						timer.stop();  // stop calc when hidden
					else
						setUpdateDelay(updateMS);  // start calc when visible (again)
			});

		setUpdateDelay(updateMS);
		updateWaveform();
	}

	/**
	 * A single static pool of 8 daemon threads at priority 1, shared by every instance, so the
	 * worker threads never keep the JVM alive.
	 */
	private static final ScheduledExecutorService workerPool = Executors.newScheduledThreadPool(8, new ThreadFactory()
	{
		private final AtomicInteger threadCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r);
			t.setName("BarSearch-Global-Worker-" + threadCount.getAndIncrement());
			t.setPriority(1);
			t.setDaemon(true);
			return t;
		}
	});

	// short delay as long as we have work to do, longer once the calculation is complete
	private final WaveformCalcLoop timer = new WaveformCalcLoop(workerPool, this::processQueue, () -> complete ? 500 : 10, 10L);

	public final void setUpdateDelay(int delay)
	{
		updateMS = delay;
		// Example: a delay of 40 gives polls = 500 / 40 = 12.
		if (delay > 0)
			polls = 500 / delay;
		else
			polls = progressBar.getWidth() / 10;
		if (timer.start())
			log.info("Waveform calculation scheduled in static pool (Instance: " + (mini ? "MINI" : "BIG") + ")");
	}

	@Override
	public void paintIndeterminate(Graphics g,JComponent c)
	{
		super.paintIndeterminate(g,c);
	}

	@Override
	public void paintDeterminate(Graphics g1,JComponent c)
	{
		if (progressBar == null || progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0)
			return;
		Graphics2D g = (Graphics2D) g1;
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

		int w = getDrawWidth();
		int h = getDrawHeight();

		// draw the waveform, if any
		if (waveform != null)
		{
            // The image is stretched to the drawing area, so a stale width shows scaled until it
            // is recalculated.
            g.drawImage(waveform,getLeftInset(),getTopInset(),w,h,null);

			if (waveform.getWidth() != w)
				updateWaveform();  // we resized the UI element -> recalc
		}
		else
		{
			// initial draw
			resetWaveform(g,getLeftInset(),getTopInset(),w,h);
		}

		if (progressArc > 0 && progressArc < 100)
		{
			// Example: progressArc 25 with w 400 gives (int) (100 + 0.5) = 100 pixels of gradient.
			int progressX = (int) (progressArc * w / 100.0 + 0.5);
			int progressX2 = getLeftInset() + progressX;
			g.setColor(Color.BLACK);
			g.fillRect(getLeftInset(),getTopInset(),w,1);
			g.setPaint(new GradientPaint(progressX2 - w / 2,0,settings.beatColorWithAlpha(127),progressX2,0,
					settings.beatColorWithAlpha(191)));
			g.fillRect(getLeftInset(),getTopInset(),progressX,1);
		}

		long ms = 0;
		if (fmod != null)
			ms = fmod.getLength();

		// draw time indicator pattern
		if (showPattern && ms > 0)
		{
			// Built lazily as an 11x11 tile of two filled polygons in silenceColor, which tiles
			// into diagonal hatching.
			if (pattern == null)
			{
				BufferedImage bi = progressBar.getGraphicsConfiguration().createCompatibleImage(11,11,
						Transparency.TRANSLUCENT);
				Graphics2D big = bi.createGraphics();
				big.setColor(settings.silenceColor);
				int xR[] = {0,bi.getWidth() / 2,0};
				int yR[] = {0,0,bi.getHeight() / 2};
				big.fillPolygon(xR,yR,3);
				xR = new int[]{bi.getWidth(),bi.getWidth(),bi.getWidth() / 2,0};
				yR = new int[]{0,bi.getHeight() / 2,bi.getHeight(),bi.getHeight()};
				big.fillPolygon(xR,yR,4);
				big.dispose();
				pattern = new TexturePaint(bi,new Rectangle(bi.getWidth(),bi.getHeight()));
			}
			g.setPaint(pattern);

			if (silenceStart > 0)
				g.fillRect(getLeftInset(),getTopInset(),(int) (w * silenceStart),h);
			if (silenceEnd > 0)
			{
				// Example: silenceEnd 0.9 with w 400 gives fw 360, so the last 40 pixels are
				// hatched.
				int fw = (int) (w * silenceEnd);
				g.fillRect(getLeftInset() + fw,getTopInset(),w - fw,h);
			}
			g.setPaint(Color.BLACK);
		}

		// draw progress indicator
		int pos = getProgressX();
		g.setColor(settings.playPositionMask);
		// The mask covers the played part, from the left inset up to two pixels past the position.
		g.fillRect(getLeftInset(),getTopInset(),pos + 2,h);
		g.setColor(settings.playPositionColor);
		g.fillRect(pos - 1,getTopInset(),2,h);
		WaveformPanel.fillPeakMarker(g,pos - 1,0,3,true);
		WaveformPanel.fillPeakMarker(g,pos - 1,h - 1,-3,true);

		// draw cue points
		if (showCues && ms > 0)
		{
			g.setColor(settings.cueColor);
			for (Long p : cue)
				if (p > 0)
					g.fillRect(getLeftInset() + (int) (w * p / ms) - 1,getTopInset(),2,h);
		}

		// draw MARKER Cue points
		if (showMarkers && ms > 0)
			for (TimedActivity d : markers)
			{
				if (d.active)
					g.setColor(settings.markerColor);
				else
					g.setColor(settings.altColor);
				if (d.time > 0)
					g.fillRect(getLeftInset() + (int) (w * d.time / ms) - 1,getTopInset(),2,h);
			}
		g.dispose();
	}

	private int getLeftInset()
	{
		return progressBar.getInsets().left;
	}

	private int getTopInset()
	{
		return progressBar.getInsets().top;
	}

	private int getDrawWidth()
	{
		return progressBar.getWidth() - progressBar.getInsets().left - progressBar.getInsets().right;
	}

	private int getDrawHeight()
	{
		return progressBar.getHeight() - progressBar.getInsets().top - progressBar.getInsets().bottom;
	}

	int getProgressX()
	{
		// Example: value 500, range 1000 and width 400 give 200.5, truncated to 200; negative
		// results are clamped to 0.
		if (progressBar == null)
			return 0;
		int pos = 0;
		int range = progressBar.getMaximum() - progressBar.getMinimum();
		if (range > 0)
			pos = (int) ((float) (progressBar.getValue() * getDrawWidth()) / range + 0.5f);
		if (pos < 0)
			pos = 0;
		return pos;
	}

	public final void setSilenceRange(double silenceStart, double silenceEnd)
	{
		this.silenceStart = silenceStart;
		this.silenceEnd = silenceEnd;
	}

	public final void refresh()
	{
		if (progressBar != null)
			progressBar.repaint();
		updateWaveform();
	}

	private void updateWaveform()
	{
		if (fmod == null)
			return;
		String filename = fmod.getFilename();
		// Restarts when there is no image, the size changed, the file changed or the display
		// colour changed; otherwise it only reapplies beat data from a matching cache.
		if (waveform == null || progressBar == null
				|| waveform.getWidth() != getDrawWidth() || waveform.getHeight() != getDrawHeight()
				|| filename == null || !filename.equals(currentTitle)
				|| !settings.getDisplayColor().equals(currentColor))
		{
			// new file, restart CACHED calculation
			complete = false;
			pendingFile.clear();
			// A null filename is queued as an empty string, which processQueue treats as nothing
			// to compute and marks complete.
			pendingFile.offer(filename != null ? filename : "");
			progressArc = 0;
			openCache = false;
			// The loop may have been stopped by the hierarchy listener, so it is restarted here.
			if (!timer.isRunning())
				setUpdateDelay(updateMS);
		}
		else if (cache != null && cache.beatEvents != null && cache.beatEvents.size() > 0 &&
				cache.equals(filename))
		{
			updateBeatList(cache.beatEvents,cache.beatInterval,cache.beatPhaseShift);
		}
	}

    @Override
    public void setBeatEvents(ArrayList<BeatEvent> beatEvents, double percent, boolean finished, double beatInterval, double beatPhaseShift)
    {
        // The percent is always shown. Finished, non-empty results are written to the cache and
        // saved; while tracking is still running, the cached beat data is cleared and marked with
        // -1.
        progressArc = percent;
        if (progressBar != null)
            progressBar.repaint();
        if (finished)
        {
            if (beatEvents != null && beatEvents.size() > 0 && cache != null)
            {
                cache.setBeatInterval(beatInterval);
                cache.setBeatPhaseShift(beatPhaseShift);
                cache.setBeatEvents(beatEvents);
                saveCache(false);
            }
        }
        else
        {
			cache.beatEvents = null;
			cache.beatInterval = -1;
			cache.beatPhaseShift = -1;
        }
    }

    public final void setBeatTracking(boolean turnOn)
    {
        try
        {
            // Turning tracking on first clears the native beat list with a null list and an
            // interval of -1.
            if (turnOn)
                updateBeatList(null,-1,1);
            long result = PlayerNative.startBeatTracking(fmod.getPlayerID(), turnOn);
            if (result != 1)
                log.warning("PlayerNative.startBeatTracking(" + turnOn + ") returned " + result);
        }
        catch(UnsatisfiedLinkError e)
        {
            // A missing native method is only logged, so the UI keeps working without beat
            // tracking.
            log.log(Level.SEVERE, "BeatTracking missing in PlayerNative", e);
        }
    }

    private boolean updateBeatList(ArrayList<BeatEvent> beatEvents, double beatInterval, double beatPhaseShift)
    {
        final int pID = fmod.getPlayerID();
        try
        {
            //Remove the event handler while the beat list is updated
            PlayerNative.removeBeatTrackQueueListener(pID, this);
            int result = PlayerNative.updateBeatList(pID, true, beatEvents, 0.0D, beatInterval, beatPhaseShift);
            //Re-activate the event handler
            PlayerNative.addBeatTrackQueueListener(pID, this);
            // Returns true only when the native call returns 1; any exception gives false.
            return result == 1;
        }
        catch(Exception e){

        }
        return false;
    }

	private void saveCache(boolean recalcWeighted)
	{
		if (cache != null)
		{
			if (recalcWeighted)
				recalcWeightedScale();
			// Saves only for the big player and only while the player's current file still matches
			// currentTitle, so results for a replaced file are not stored under the new name.
			if (!mini && fmod.getFilename().equals(currentTitle)
					&& cache.save(fmod, fmod.getPlayerID()))
			{
				{
					log.fine("CACHE_LENGHT: "+cache.length);
					log.fine("PLAYER_LENGHT: "+fmod.getLength());
					log.fine("CACHE_FILENAME: "+cache.filename);
					log.fine("CURRENT_TITLE: "+currentTitle);
					log.fine("CURRENT_OPEN_TITLE: "+openedTitle);
					log.fine(mini?"MINI Player":"BIG Player");
					log.fine("Saved Waveform Cache");
				}
			}
		}
	}

	private boolean loadCache(String title, GraphicsConfiguration gc)
	{
		setBeatTracking(false);
		WaveformCache cache = WaveformCache.load(title, fmod.getLength(), fmod.getPlayerID());
		log.fine((mini ? "MINI Player" : "BIG Player"));
		log.fine("CACHE: "+cache);
		// if the cache has beat tracking data
		if (cache != null && cache.beatEvents != null && cache.beatEvents.size() > 0)
			updateBeatList(cache.beatEvents, cache.beatInterval, cache.beatPhaseShift);
		else if (title != null && title.length() > 0)
			setBeatTracking(true);
		if (cache != null && !cache.isEmpty()) {
			log.fine("CACHE_FILENAME: " + cache.filename);
			log.fine("CURRENT_TITLE: " + title);
			log.fine((mini ? "MINI Player" : "BIG Player"));
			log.fine("Loaded Waveform Cache is Valid");
			this.cache = cache;
			int width = getDrawWidth();
			// Example: a cache 300 wide with a draw width of 400 gives a 300-pixel image; complete
			// is false, so painting stretches it and the calculation continues.
			int cacheWidth = Math.min(cache.getWidth(), width);
			waveform = gc.createCompatibleImage(cacheWidth, getDrawHeight(), Transparency.OPAQUE);
			renderCache();
			currentTitle = title;
			currentColor = settings.getDisplayColor();
			complete = waveform.getWidth() == width;
			progressBar.repaint();
			return complete;
		}
		return false;
	}

	private boolean renderCache()
	{
		if (cache != null && cache.waveform != null && waveform != null)
		{
			maxWeighted = cache.getMaximumScale();
			avgWeighted = cache.getAverageScale();
			Graphics2D wfg = waveform.createGraphics();
			wfg.setBackground(settings.backgroundColor);
			int cacheXPrevious = -1;
			int minimum = 0, maximum = 0;
			int cacheCount = 0;
			// The cache holds 8 bytes per column: minimum, maximum, average negative, average
			// positive, then low, mid and high bands.
			for (int posAt = 0; posAt + 3 < cache.waveform.length; posAt += 8)
			{
				if (cache.isCalculated(cacheCount))
				{
					// Maps cache columns onto image pixels; when several map to the same pixel,
					// the minimum and maximum accumulate, for example cache columns 0 and 1 both
					// map to x 0 at half width.
					int cacheX = cacheCount * waveform.getWidth() / cache.getWidth();
					if (cacheX != cacheXPrevious)
					{
						maximum = 0;
						minimum = 0;
						cacheXPrevious = cacheX;
					}
					if (cache.waveform[posAt] < minimum)
						minimum = cache.waveform[posAt];
					if (cache.waveform[posAt + 1] > maximum)
						maximum = cache.waveform[posAt + 1];
					// The bands were halved when cached, so they are doubled back and clamped to
					// 0..255.
					int l = Math.max(0, Math.min(255,cache.waveform[posAt + 4] << 1));
					int m = Math.max(0, Math.min(255,cache.waveform[posAt + 5] << 1));
					int h = Math.max(0, Math.min(255,cache.waveform[posAt + 6] << 1));
					drawScaledSample(wfg,cacheX,minimum,maximum,
							cache.waveform[posAt + 2],cache.waveform[posAt + 3],
							l,m,h);
				}
				++cacheCount;
			}
		}
		else
			return false;
		return true;
	}

	private void recalcWeightedScale()
	{
		// Re-renders only when the cache reports a new weighted maximum and the scales actually
		// changed.
		if (cache != null && cache.recalcWeightedMaximum() &&
				(cache.getMaximumScale() != maxWeighted || cache.getAverageScale() != avgWeighted))
		{
			renderCache();
			progressBar.repaint();
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// Does the same work as one tick of the worker loop.
		processQueue();
	}

	private void processQueue()
	{
		if (fmod == null || progressBar == null || progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0)
			return;
		String nextFile = pendingFile.poll();
		if (nextFile != null)
		{
			if (!nextFile.equals(currentTitle))
				openCache = false;
			GraphicsConfiguration gc = progressBar.getGraphicsConfiguration();
			if (gc == null)
				return;
			if (!openCache)
			{
                fmod.getPlayerID();
                if (loadCache(nextFile, gc))
				{
					openCache = true;
					currentTitle = nextFile;
					progressBar.repaint();
					return;
				}
				openCache = true;  // stop retrying if we couldn't load it
			}
            fmod.getPlayerID();
			// try cache for real this time
            if (loadCache(nextFile, gc))
				return;  // don't calculate if we got the file from cache
			// If the same file and colour are still shown, the old image is scaled into the new
			// one so earlier columns stay visible until they are recomputed; otherwise the image
			// is cleared and the scales are reset.
			BufferedImage newImage = gc.createCompatibleImage(getDrawWidth(),
					getDrawHeight(), Transparency.OPAQUE);
			Graphics2D ng = newImage.createGraphics();
			if (waveform != null && nextFile != null && nextFile.equals(currentTitle)
					&& settings.getDisplayColor().equals(currentColor))
			{
				ng.drawImage(waveform, 0, 0, newImage.getWidth(), newImage.getHeight(), null);
				drawCenterLine(ng, 0, 0, newImage.getWidth(), newImage.getHeight());
			}
			else
			{
				resetWaveform(ng, 0, 0, newImage.getWidth(), newImage.getHeight());
				currentTitle = nextFile;
				currentColor = settings.getDisplayColor();
				maxWeighted = 1.0f;
				avgWeighted = 1.0f;
			}
			waveform = newImage;
            if (cache == null)
                cache = new WaveformCache();
            // Sized to the image width, so cache column indexes equal image x positions.
            cache.initialize(waveform.getWidth());
			// An empty filename or a zero-length track leaves nothing to calculate.
			complete = (nextFile == null || nextFile.length() <= 0 || fmod.getLength() <= 0);
			if (complete)
				progressBar.repaint();
		}
		if (complete)
			return;
		String filename = fmod.getFilename();
		// Calculation runs only after a handle is open for this file; the else branch opens one
		// first.
		if (SoundHandle != 0 && filename != null && filename.equals(openedTitle))
		{
			// ms is audio time per column. Example: a 60000 ms track across 400 columns gives 150
			// ms, 500 / 150 + 0.5 rounds to 3 columns, so the buffer holds 24 bytes, about 500 ms
			// per tick.
			double ms = (double) fmod.getLength() / waveform.getWidth();
			int dataSize = Math.max(1, (int) (500 / ms + 0.5)) << 3;
			if ((data == null || data.capacity() != dataSize) && dataSize > 0)
				data = UMBufferUtils.newByteBuffer(dataSize);
			int width = waveform.getWidth();
			complete = true;

			// start at the current play position
			int x = (width - 1) * progressBar.getValue() / progressBar.getMaximum();

			// find the next uncalculated position after x
			for (int count = waveform.getWidth(); count > 0; count--)
				if (cache == null || !cache.isCalculated(x))
				{
					complete = false;
					break;
				}
				else
				{
					++x;
					x %= waveform.getWidth();
				}

			// time for another recalc of the weighted maximum?
			if (complete || (x / (dataSize >> 2) + polls) % polls == 0)
				recalcWeightedScale();

			if (complete)
			{
				if (SoundHandle != 0)
				{
					PlayerFmod4.closeFileUnicode(SoundHandle);
					SoundHandle = 0;
				}
				if (filename.equals(openedTitle))
					saveCache(true);
				return;
			}

			// Example: x 199 with 150 ms per column gives pMS 29850; on a 60000 ms track that
			// leaves 201 columns, or 1608 bytes, capped at the buffer capacity.
			long pMS = (long) (x * ms + 0.5);
			int len = (int) ((fmod.getLength() - pMS) / ms) << 3;
			if (len <= 0)
			{
				// requested section after the end of file, pad with silence
				data.rewind();
				for (int i = data.capacity(); i > 0; i--)
					data.put((byte) 0);
			}
			else
			{
				long result = PlayerFmod4.calcWaveform(SoundHandle, pMS, data, Math.min(len, data.capacity()), ms);
				// Any result other than 1 ends the calculation and closes the handle, leaving the
				// loop on its slow delay.
				if (result != 1)
				{
                    log.warning("Failed calculating waveform, calcWaveform() returned " + result);
                    complete = true;
					if (SoundHandle != 0)
					{
						PlayerFmod4.closeFileUnicode(SoundHandle);
						SoundHandle = 0;
					}
					return;
				}
			}
			Graphics2D wfg = waveform.createGraphics();
			wfg.setBackground(settings.backgroundColor);
			int maxX = waveform.getWidth();
			// Each 8-byte record draws one column; the loop stops at the end of the buffer or the
			// right edge, so a chunk never wraps to the left.
			for (int posAt = 0; posAt < data.capacity() && x < maxX; x++)
			{
				int minimum = data.get(posAt++);
				int maximum = data.get(posAt++);
				int avgNegative = data.get(posAt++);
				int avgPositive = data.get(posAt++);
				int l = (int) (data.get(posAt++) * 2f + 0.5f);
				int m = (int) (data.get(posAt++) * 2f + 0.5f);
				int h = (int) (data.get(posAt++) * 2f + 0.5f);
				posAt++;  // the eighth byte of each sample is not used
				// Squares the extremes while keeping their sign: minimum -64 becomes -32, and
				// maximum 64 becomes round(32.25) = 32.
				minimum = Math.round(minimum * minimum / -128f);
				maximum = Math.round(maximum * maximum / 127f);
				if (cache != null)
					cache.put(x, minimum, maximum, avgNegative, avgPositive, l / 2, m / 2, h / 2);
				drawScaledSample(wfg, x, minimum, maximum, avgNegative, avgPositive, l, m, h);
			}
			progressBar.repaint();
		}
		else
		{
			if (SoundHandle != 0)
			{
				PlayerFmod4.closeFileUnicode(SoundHandle);
				SoundHandle = 0;
			}
			if (filename != null && filename.length() > 0)
				SoundHandle = PlayerFmod4.openFileUnicode(filename);
			openedTitle = filename;
			if (SoundHandle != 0)
				updateWaveform();
			else
				complete = true;
		}
	}

	private void resetWaveform(Graphics2D ng, int x, int y, int w, int h)
	{
		// initial draw
		ng.setBackground(settings.backgroundColor);
		ng.clearRect(x, y, w, h);
		drawCenterLine(ng, x, y, w, h);
	}

	private void drawCenterLine(Graphics2D ng, int x, int y, int w, int h)
	{
		ng.setColor(settings.getDisplayColor());
		ng.fillRect(x, y + (h / 2), w, 1);
	}

	private void drawScaledSample(Graphics2D g, int x, int minimum, int maximum, int avgNegative, int avgPositive,
			int lo, int mid, int hi)
	{
		// Example: maximum 100 with maxWeighted 1 gives (int) (70.7 + 0.5) = 71; the bands are
		// scaled by maxWeighted only.
		drawSample(g, x, (int) (minimum * maxWeighted * sqrtHalf - 0.5f), (int) (maximum * maxWeighted * sqrtHalf + 0.5f),
				(int) (avgNegative * avgWeighted * sqrtHalfC - 0.5f), (int) (avgPositive * avgWeighted * sqrtHalfC + 0.5f),
				1, (int) (lo * maxWeighted), (int) (mid * maxWeighted), (int) (hi * maxWeighted));
	}

	private void drawSample(Graphics2D g, int x, int minimum, int maximum, int avgNegative, int avgPositive, int width,
			int l, int m, int h)
	{
		// used by drawScaledSample
		g.clearRect(x,0,width,waveform.getHeight());
		int center = waveform.getHeight() / 2;
		// 255 units span the full height, so ±127 reaches about half height. Example: at height
		// 60, maximum 71 gives y1 = 30 - 17 = 13.
		float scale = waveform.getHeight() / 255.0f;
		int y1 = center - (int) (maximum * scale + 0.5f);
		int y2 = center - (int) (minimum * scale - 0.5f);
		// FFT/Envelope A
		Color waveFFT = new Color(Math.min(l,255),Math.min(m,255),Math.min(h,255),127);
		g.setColor(waveFFT);
		g.fillRect(x, y1, width, y2 - y1 + 1);
		// FFT/Envelope B
		y1 = center - (int) (avgPositive * scale + 0.5f);
		y2 = center - (int) (avgNegative * scale - 0.5f);
		waveFFT = new Color(Math.min(l,255),Math.min(m,255),Math.min(h,255),255);
		waveFFT = ColorBlender.blend(waveFFT, settings.getDisplayColor());
		g.setColor(waveFFT);
		g.fillRect(x, y1, width, y2 - y1 + 1);
	}
}
