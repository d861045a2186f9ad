/*
 * Draws one deck's waveform through a pool of 32 WaveformSlice objects and overlays beat lines,
 * cue markers and the loop range. Beat data arrives through setBeatData, because the constructor
 * registers this object with PlayerNative as a beat-track listener. scaleBeats can halve or double
 * that beat list and send it back to the native side. loadFile and prepare manage a native
 * waveform handle, and setRange and setDecay fix the drawing band and the amplitude scale. On each
 * frame, draw paints the slices, adds the overlays, then picks one slice and moves it to a new
 * position for the next frames.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.pn.BeatEvent;
import com.solvato.model.pn.BeatTrackListener;
import com.solvato.model.pn.Deck;
import com.solvato.waveformcontrol.core.ColorScheme;
import com.solvato.waveformcontrol.core.TempoDetector;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.core.WaveformRenderer;
import com.solvato.waveformcontrol.core.WaveformTheme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.PlayerNative;

/**
 * Draws a deck's waveform together with its beat grid, cue points and loop range.
 */

public class BeatGridWaveform  extends WaveformRenderer implements BeatTrackListener {
	/**
	 * Black with alpha 0x40; when the view uses volatile images it is painted behind beat, cue and
	 * loop lines.
	 */
	protected static final Color SHADOW_COLOR = new Color(0x40000000, true);

	private WaveformPanel view;

	/**
	 * When true, the split and inverted styles in setRange move the band to the bottom of the
	 * view.
	 */
	private boolean		mirrored;

	/** the file currently being analyzed/visualized */
	private String		currentFile;

	/** native waveform handle, 0 if none is loaded
	 * @see PlayerNative */
	private long		handle = 0;

	/**
	 * Each slice draws its own part of the waveform; draw picks which one to reposition next.
	 */
	private WaveformSlice[] renderers;

	/**
	 * Last value passed to isVisible; it is only used to detect a change.
	 */
	private long		position;

	/**
	 * Last throttled position seen by isReady; -1 makes the next isReady return true.
	 */
	private long		lastTick = -1;

	/** vertical offset of this view */
	private int			top;
	/** maximum height for drawing the waveform (before scaling) */
	private int			height;

	/** waveform appearance settings */
	private ColorScheme settings;

	/** scaling factor for waveform height */
	private float		scale = -1.0f;

	/**
	 * Local zoom factor, kept in [1/3, 2] by setZoom2; pixel conversions multiply it with
	 * view.getZoom().
	 */
	private double		zoom = 1.0;

	/**
	 * -1 for rangeStart/rangeEnd means unset; getRangeStart and getRangeEnd then use 0 and the
	 * model length.
	 */
	private boolean		rangeEnabled = true;
	private long		rangeStart = -1;
	private long		rangeEnd = -1;

	private ArrayList<BeatEvent>	beats = new ArrayList<BeatEvent>();
	/**
	 * Index in beats of a bar start (a downbeat), or -1 if unknown; bars are counted as four beats
	 * from it.
	 */
	private int			downbeatIndex = -1;

	private boolean		showCues = true;
	/**
	 * Kept in ascending order so drawCues can stop at the first cue past the right edge.
	 */
	private ArrayList<Long>			cues = new ArrayList<Long>();   //all the cue times

	private boolean		showLoop = true;
	private long		loopStart = -1,loopEnd = -1;

	private Logger logger;

	/**
	 * Kept only so pushBeatsToNative can pass them back with the edited beat list.
	 */
	private double		beatInterval = -1.0;
	private double		beatStart = -1.0;
	private ArrayList<BeatEvent>	sourceBeats = new ArrayList<BeatEvent>();

	public BeatGridWaveform(WaveformPanel view, Deck pmodel, boolean mirrored, ColorScheme settings) {
		super();
		this.logger = Logger.getLogger(this.getClass().getName());
		this.view = view;
		this.model = pmodel;
		this.mirrored = mirrored;
		this.settings = settings;
		this.renderers = new WaveformSlice[32];
		for (int n=0; n<renderers.length; n++)
			renderers[n] = new WaveformSlice(this, view, pmodel.getPlayerNumber());
		// The slices are built before registering, so they already exist when setBeatData is first
		// called.
		PlayerNative.addBeatTrackQueueListener(model.getPlayerNumber(), this);
	}

	public boolean		isViewShowing()	{
		return view.isShowing();
	}

	@Override
	public Deck			getModel()      { return model; }

	public boolean		isMirrored()    { return mirrored; }

	protected String	getCurrentFile(){ return currentFile; }

	protected long		getHandle()     { return handle; }

	@Override
	public WaveformTheme getTheme() {
		return settings;
	}

	@Override
	public boolean isVisible (long sid) {
		// Returns true only when sid differs from the previous call; for example, 5, 5, 6 gives
		// true, false, true.
		if (position != sid) {
			position = sid;
			return true;
		}
		return false;
	}	

	@Override
	public void setRange(double offset, double vertiscalScale) {
		// Example: view.height 200, scale 100, split and mirrored gives 50, then 200-50-1 = 149,
		// so top = 51 and height = 149; inverted with scale 90 gives height 60.
		this.top = 0;
		switch(settings.getStyle()){
		case STYLE_SPLITTED:
			vertiscalScale /= 2.0;
			if (isMirrored()){
				vertiscalScale = (double)view.height- vertiscalScale -1;
				top = view.height- (int)vertiscalScale;
			}
			break;
		case STYLE_INVERTED:
			vertiscalScale = vertiscalScale*2/3;
			if (isMirrored()){
				top = view.height - (int)vertiscalScale;
			}
			break;
		default:
			break;
		}
		this.height = (int) vertiscalScale;
		// Forces the next isReady to report a change so the new band gets drawn.
		this.lastTick = -1;
	}

	protected float getScaleOrDefault()		{ return scale < 0 ? 1 : scale; }

	@Override
	public void setDecay(float scale) {
		// vm is height rescaled by new/old scale and rounded; with height 100 and old scale 2, a
		// new scale of 2.005 gives 100 and returns early, while 2.01 gives 101 and applies. A
		// negative scale always applies and resets to the default of 1.
		int vm = (int) (height*scale/(this.scale>0 ? this.scale : 1) + 0.5);
		if (scale >= 0 && vm == height)
			return;

		this.scale = scale;
		refreshSlots();
	}

	protected void fitScale(int maxValue) {
		// Example: maxValue 100 gives 127/100*0.94 = 1.19; maxValue 10 gives 11.9, capped at 8;
		// maxValue 0 or less gives -1. The scale only shrinks until prepare resets it to -1.
		float scale = Math.min(8, maxValue <= 0 ? -1 : (127.0f/maxValue) * 0.94f);
		if (this.scale < 0 || scale < this.scale)
			setDecay(scale);
	}

	protected float getScale()				{ return scale; }

	/**
	 * @return	valid level range is from 0.33 to 2
	 */
	@Override
	public double		getLevel()				{ return zoom; }

	/**
	 * Sets the zoom level in the range 0.33 to 2, and repaints.
	 */
	private void setZoom2(double level)	{
		// Example: setZoom(150) gives 1.5; setZoom(20) gives 0.2, clamped to 1/3.
		if (level < 1.0/3)
			level = 1.0/3;
		else if (level > 2.0)
			level = 2.0;

		// Repaints only on a real change, and only while the model does not suspend repaints.
		if (this.zoom != level) {
			this.zoom = level;
			if (!this.model.isRepaintSuspended()) view.repaint();
		}
	}

	/**
	 * Sets the zoom level in the range 33 to 200, and repaints.
	 */
	@Override
	public void setZoom(double percentage) {
		setZoom2(percentage/100);
	}

	/**
	 * -1 when the range is disabled; otherwise an unset value falls back to 0 or the model length.
	 */
	protected long getRangeStart()	{ return rangeEnabled ? rangeStart>=0 ? rangeStart : 0 : -1; }

	protected long getRangeEnd()	{ return rangeEnabled ? rangeEnd>=0 ? rangeEnd : model.getLength() : -1; }

	/**
	 * Sets whether to display a simple range of the waveform,
	 * i.e. ignore the remaining part after the track end.
	 */
	public void setRangeEnabled(boolean enabled)	{ this.rangeEnabled = enabled; }

	/**
	 * Updates the beginning and/or end of the normalized range.
	 * If the update affects previously cached high-resolution views,
	 * these will be re-drawn as necessary.
	 */
	@Override
	public void resize(long newRangeStart, long newRangeEnd) {
		if (rangeStart != newRangeStart || rangeEnd != newRangeEnd) {
			// Slices that start before the larger of the old and new range start are refilled;
			// with both starts at 0 or less, none are.
			long maxRangeStart = Math.max(rangeStart, newRangeStart);
			rangeStart = newRangeStart;
			rangeEnd = newRangeEnd;
			for (WaveformSlice renderer : renderers) {
				if (maxRangeStart > 0 && renderer.getStartTime() < maxRangeStart)
					renderer.fillSegments(newRangeStart, newRangeEnd);
			}
		}
	}

	@Override
	public void setBeatData(ArrayList<BeatEvent> sourceBeats, double bpm, boolean suggested, double beatInterval, double phaseOffset) {
		downbeatIndex = -1;

		// A null list clears beats but keeps the previous sourceBeats.
		if (sourceBeats == null) {
			beats.clear();
			this.beatInterval = -1;
			this.beatStart = -1;
		} else {
			this.sourceBeats = sourceBeats;
			this.beatInterval = beatInterval;
			this.beatStart = phaseOffset;

			if (!settings.isShowBeats()) {
				// ArrayList.clone is shallow: changes to the beats list leave the caller's list
				// unchanged, but the BeatEvent objects are shared.
				beats = (ArrayList<BeatEvent>) this.sourceBeats.clone();
				for (int i = 0; i < sourceBeats.size(); i++) {
					if (sourceBeats.get(i).isFirstBeat()) {
						downbeatIndex = i;
						break;
					}
				}
			} else {
				beats.clear();
				// A regular grid is built instead; example: phaseOffset 2.5 and interval 0.5 give
				// downbeatIndex 5, and bt steps back to 0.5 (0.5-0.5 is not above 0).
				downbeatIndex = (int) (phaseOffset / beatInterval);

				double bt = phaseOffset;

				if (downbeatIndex > 0) {
					while (bt - beatInterval > 0)
						bt -= beatInterval;
				}

				// Example: model length 180000 with interval 0.5 gives 180/0.5 = 360 events.
				int evCount = (int) ((model.getLength() / 1000.0) / beatInterval);

				for (int i = 0; i < evCount; i++) {
					BeatEvent ev = new BeatEvent();
					ev.setKeyDown(bt);
					beats.add(ev);
					bt += beatInterval;
				}
			}
		}

		if (!model.isRepaintSuspended()) this.view.repaint();
	}

	public void setShowCues(boolean showCues) {
		if (this.showCues != showCues) {
			this.showCues = showCues;
			if (!model.isRepaintSuspended()) view.repaint();
		}
	}

	@Override
	public void setMarkers(HashMap<Integer,Long> newMarkers) {
		markers = newMarkers;
		cues.clear();
		// The model's cue point is listed unless it equals rangeStart; duplicates are kept.
		if (model != null && model.getCuePoint() > 0 && model.getCuePoint() != rangeStart)
			cues.add(model.getCuePoint());
		if (newMarkers != null){
			for (Long cue : newMarkers.values())
				if (cue != null && cue > 0)
					cues.add(cue);
			Collections.sort(cues);
		}
		if (!model.isRepaintSuspended()) view.repaint();
	}

	public void setShowLoop(boolean showLoop) {
		if (this.showLoop != showLoop) {
			this.showLoop = showLoop;
			view.repaint();
		}
	}

	@Override
	public void updateRange(long loopStart, long loopEnd) {
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
		if (!model.isRepaintSuspended()) view.repaint();
	}

	/** Clears the cached views, the cues and the loop range. */
	@Override
	public void release() {
		// Does not free the native handle; prepare does that.
		invalidate();
		cues.clear();
		loopStart = -1;
		loopEnd = -1;
	}

	/** Ensures that the current file has been calculated and loaded.
	 * Normally this does nothing unless a new file has to be loaded,
	 * or the waveform data has been released previously.
	 * Save to call multiple times in quick succession.
	 */
	protected boolean loadFile() {
		String file = model.getFile();
		// Reloads when there is no handle, no file, or the file has changed; prepare frees the old
		// handle first.
		if (handle == 0 || file == null || !file.equals(currentFile)) {
			prepare();
			currentFile = file;
			// A null or empty file leaves handle at 0, so this returns false.
			if (currentFile != null && currentFile.length() > 0) try {
				handle = Deck.loadWaveform(currentFile);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", e);
			}
		}
		return handle!=0;
	}

	/** unloads the current file from native memory.
	 */
	@Override
	public void prepare() {
		// If releaseWaveform throws, the handle and scale keep their values. Resetting scale to -1
		// lets the next fitScale start fresh.
		if (handle != 0) try {
			Deck.releaseWaveform(handle);
			handle = 0;
			scale = -1;
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", e);
		}
	}

	@Override
	public void invalidate() {
		for (WaveformSlice renderer : renderers)
			renderer.clearDirty();
		// The next isReady then reports a change.
		lastTick = -1;
	}

	/**
	 * Treats all cached views as old/incomplete, but does not throw them away.
	 * Rather, every time the display is updated, one of those views will be extended,
	 * thus storage space is retained where possible.
	 */
	protected void refreshSlots() {
		for (WaveformSlice renderer : renderers) {
			renderer.updateIdle();
			// Each slice is handed back to the view's waveform listeners after updateIdle.
			this.view.addWaveformListener(renderer);
		}
	}

	public boolean scaleBeats(double scale) {
		if (this.beats == null  ||  this.beats.size() <= 1)
			return false;

		// Removes every other beat, working back from the end, so the downbeat survives. Example:
		// 9 beats, downbeat 2: ptr 8 has the same parity and becomes 7, removing 7, 5, 3 and 1;
		// the downbeat is now at index 1 (2/2).
		if ((scale == 0.5) && (this.downbeatIndex >= 0)) {
			int ptr = beats.size() - 1;

			if (this.downbeatIndex >= 0) {
				if (ptr % 2 == this.downbeatIndex % 2)
					ptr--;

				this.downbeatIndex /= 2;
			} else {
				if (ptr % 2 == 0)
					ptr--;
			}

			while (ptr >= 0) {
				this.beats.remove(ptr);
				ptr -= 2;
			}
			return pushBeatsToNative();
		} else if (scale == 2.0) {
			int ptr = this.beats.size() - 1;
			long last = this.beats.get(ptr).getKeyDown();
			// Estimates tempo as (n-1)*60000/span in milliseconds; example: 9 beats over 4000
			// gives 120. A span of 0 gives Infinity, so the method returns false.
			double bpm = ptr * 60000.0 / (last - this.beats.get (0).getKeyDown());

			if (bpm >= 250.0) { // already at or above 250 bpm
				return false;
			}

			ptr--;

			while (ptr >= 0) {
				long now = this.beats.get(ptr).getKeyDown();
				// Adds the midpoint between each neighbouring pair; the appended beats are put in
				// order by sortBeats.
				this.beats.add(new BeatEvent((now + last) / 2));
				last = now;
				ptr--;
			}
			WaveformCache.sortBeats(this.beats);

			// A downbeat at index 0 stays at 0; any other index doubles.
			if (this.downbeatIndex > 0) {
				this.downbeatIndex *= 2;
			}
			return pushBeatsToNative();
		} else
			return false;
	}

	private boolean pushBeatsToNative() {
		int pn = this.model.getPlayerNumber();
		PlayerNative.removeBeatTrackQueueListener(pn, this);
		// The listener is detached for the length of updateBeatList and then reattached; success
		// means the native call returned 1.
		int result = PlayerNative.updateBeatList (pn, true, this.beats, 0, beatInterval, beatStart);
		PlayerNative.addBeatTrackQueueListener(pn, this);
		return result == 1;
	}

	@Override
	public long[] toSampleIndices(double beatRatio) {
		if (model != null) {
			// A ratio of 1 or more uses the beat at or before the position; a smaller ratio uses
			// the nearest beat.
			if (beatRatio >= 1.0)
				return getBeatsAround(model.getPosition(), beatRatio);
			return findBeats(model.getPosition(), beatRatio);
		} else {
			return null;
		}
	}

	@Override
	public long[] findBeats(long startTime, double beatRatio) {
		long[] result = new long[2];
		long prev = -1;
		int i;

		for (i=0; i<beats.size(); i++) {
			result[0] = beats.get( i).getKeyDown();
			// Skips beats before startTime. The first beat is always only stored in prev, so index
			// 0 is reached through the prev comparison.
			if (prev < 0 || result[0] < startTime) {
				prev = result[0];
				continue;
			} else {
				// Example: beats 0, 500, 1000 and start 600: prev 500 is 100 away against 400, so
				// result is 500 and i steps back to 1.
				if (Math.abs(startTime-prev) < Math.abs(result[0]-startTime)) {
					result[0] = prev;
					i--;
				}
				break;
			}
		}

		// Null when beats is empty or every beat lies before startTime.
		if (prev<0 || i>=beats.size())
			return null;

		int trackdeckBeats = (int) beatRatio;
		// The whole part of the ratio counts beats ahead; otherwise the next interval is scaled.
		// Example: at 500 with the next beat at 1000, ratio 0.5 gives 750 and ratio 2 gives 1500.
		// If neither case applies, result[1] stays 0.
		if (trackdeckBeats > 0 && i + trackdeckBeats < beats.size())
			result[1] = beats.get( i+trackdeckBeats).getKeyDown();
		else
		if (beatRatio > 0 && i+1 < beats.size())
			result[1] = result[0] + (long) ((beats.get( i+1).getKeyDown() - result[0]) * beatRatio);

		return result;
	}

	public long[] getBeatsAround(long startTime, double beatRatio) {
		long[] result = new long[2];
		int i;
		for (i=0; i<beats.size(); i++) {
			if (beats.get( i).getKeyDown() >= startTime) {
				// Steps back to the beat at or before startTime, unless startTime precedes the
				// first beat. Example: beats 0, 500, 1000 and start 600 give 500.
				if (i > 0 && beats.get( i).getKeyDown() > startTime) {
					i--;
				}
				break;
			}
		}
		// Null when beats is empty or startTime is past the last beat.
		if (i >= beats.size())
			return null;

		result[0] = beats.get( i).getKeyDown();

		int trackdeckBeats = (int) beatRatio;
		if (trackdeckBeats > 0 && i+trackdeckBeats < beats.size())
			result[1] = beats.get( i+trackdeckBeats).getKeyDown();
		else
		if (beatRatio > 0 && i+1 < beats.size())
			result[1] = result[0] + (long) ((beats.get( i+1).getKeyDown() - result[0]) * beatRatio);

		return result;
	}

	public long getBeatAfter(long startTime) {
		if (model != null) {
			// The position becomes msec and startTime becomes after in interpolate.
			return interpolate(model.getPosition(), startTime);
		} else {
			return -1;
		}
	}

	@Override
	public long interpolate(long msec, long after) {
		long nextBeat = -1;
		int index = -1;

		for (int i = 0; i < beats.size(); i++) {
			long now = beats.get( i).getKeyDown();

			// First finds the anchor, the first beat at or after `after`, then returns the first
			// later beat at or after msec. The anchor itself is never returned: with beats 0, 500,
			// 1000 and after 400, both msec 900 and msec 300 give 1000. Returns -1 if there is
			// none.
			if (index < 0) {
				if (now >= after)
					index = i;
			} else {
				if (now >= msec && i - index > 0) {
					nextBeat = now;
					break;
				}
			}
		}

		return nextBeat;
	}

	public long[] getCurrentBar() {
		if (model != null) {
			return getBarAfter(model.getPosition());
		} else {
			return null;
		}
	}

	public long[] getBarAfter(long startTime) {
		if (downbeatIndex < 0)
			return null;

		// Walks bar starts from downbeatIndex+4 in steps of 4 and returns the four beats before
		// the first bar start later than startTime. Example: downbeat 1, beats every 500 from 0,
		// start 3000: index 5 (2500) is not later and index 9 (4500) is, so the result is 2500,
		// 3000, 3500 and 4000.
		for (int i = downbeatIndex + 4; i < beats.size(); i+=4) {
			if (beats.get( i).getKeyDown() > startTime) {
				return new long[]{beats.get( i - 4 + 0).getKeyDown(),beats.get( i - 4 + 1).getKeyDown(),beats.get( i - 4 + 2).getKeyDown(),beats.get( i - 4 + 3).getKeyDown()};
			}
		}

		return null;
	}

	@Override
	public TempoDetector.TempoGrid getSegment(long position, long lapse){
		return TempoDetector.detectGrid(this.beats, position, lapse);
	}	

	@Override
	public boolean isReady() {
		// The throttled sync position is divided by the view zoom and rounded; only a change in
		// that value returns true.
		long pos = (long) (throttle( true, view.getSyncPosition(model.getPlaybackClock())) / view.getZoom() + 0.5);
		if (pos == lastTick)
			return false;

		lastTick = pos;
		return true;
	}

	@Override
	public void draw(Object gfx, long position, long utc) {
		WaveformSlice higher = null;
		WaveformSlice lower = null;
		// The position argument is replaced by the throttled sync position.
		position = throttle( true,  view.getSyncPosition(model.getPlaybackClock()), utc);
		Graphics2D graphics = (Graphics2D) gfx;
		long nearestHi = 0;
		long nearestLo = Long.MAX_VALUE;

		for (WaveformSlice renderer : renderers) {
			long distance = renderer.distanceFrom(position);
			// Slices that fail to draw are candidates; the nearest one is kept in lower. The
			// farthest slice that did draw is kept in higher.
			if (!renderer.drawSlice (graphics, position, top, this.height)) {
				if (distance < nearestLo) {
					lower = renderer;
					nearestLo = distance;
				}
			}
			else if (distance > nearestHi) {
				higher = renderer;
				nearestHi = distance;
			}
		}

		graphics.setColor(settings.getBackgroundColor());
		// Clears a 2-pixel column just left of splitX.
		graphics.fillRect(view.splitX - 2, top, 2, height);

		if (model.isLoaded()) {
			drawBeats(graphics, position);
			drawCues(graphics, position);
			drawLoop(graphics, position);
		}

		long newPosition = position;
		long newStart = newPosition - (long) (512.0 * view.getZoom() + 0.5);
		boolean upToDate = false;
		boolean trimmed = false;

		// Moves newPosition past each dirty slice that contains it, and newStart (first set 512
		// view-zoom units behind) to each such slice's trailing edge. It repeats until one full
		// pass moves neither, so chained slices are skipped too.
		while (!upToDate || !trimmed) {
			upToDate = true;
			trimmed  = true;
			for (WaveformSlice renderer : renderers)
				if (renderer != null && renderer.isDirty()) {
					if (renderer.containsTime(newPosition)) {
						newPosition = renderer.getEndTime();
						upToDate = false;
					}
					if (renderer.containsTimeBeforeStart(newStart)) {
						newStart  = renderer.getTrailingEdge();
						trimmed = false;
					}
				}
		}

		// If no dirty slice covers the position, clearDirty is called on every slice that starts
		// after it.
		if (newPosition == position)
			for (WaveformSlice renderer : renderers)
				if (renderer.getStartTime() > position)
					renderer.clearDirty();

		// in case no slice failed to draw, fall back to the other candidate
		WaveformSlice candidate = lower;
		if (candidate == null && higher != null && !higher.isVisibleAt(position))
			candidate = higher;

		boolean visibleTop = isInView(newPosition, position);
		boolean visibleBottom = isInView(newStart, position);

		// If neither point is in view, lower stays the nearest failed slice, possibly null, and
		// still gets newPosition.
		if (visibleTop)
			lower = candidate;
		else if (visibleBottom) {
			lower = candidate;
			newPosition = newStart;
		}

		if (lower != null){
			lower.updatePosition(newPosition);
			this.view.addWaveformListener(lower);
		}

	}

	/**
	 * Draws the beat grid lines; bar starts are drawn wider.
	 */
	private void drawBeats(Graphics2D g, long pos) {
		Color beat03 = settings.getHighlightColor();
		// Bar starts use the full highlight color; other beats use the variant from
		// getHighlightColor(191).
		Color beat12 = settings.getHighlightColor(191);
		g.setColor(settings.getHighlightColor());
		int bar_beat = 0;

		if (downbeatIndex >= 0) {
			bar_beat = -downbeatIndex;
		} else if (rangeStart > 0 && beats.size() > 1) {
			// estimate the downbeat from the average beat interval
			long firstBeat = beats.get(0).getKeyDown();
			int last = beats.size() - 1;
			long averageInterval = (beats.get(last).getKeyDown() - firstBeat) / last;
			// Example: first beat 0, last 10000 over 21 beats gives an average of 500; rangeStart
			// 1200 gives (1200+500)/500 = 3, so bar_beat is -3. The estimate is also stored in
			// downbeatIndex for later calls and getBarAfter.
			bar_beat = -(int) ((rangeStart - firstBeat + averageInterval) / averageInterval);
			downbeatIndex = -bar_beat;
			while (downbeatIndex < 0)
				downbeatIndex += 4;
		}

		double msecsPerPixel = (double) view.getZoom() * zoom;

		int w = 1;
		int y = this.top;
		int h = this.height;

		long after = pos - (long) (view.splitX * msecsPerPixel);
		int lowerBound = 0;
		// Power-of-two search over the beats, which must be in order, finding a beat before
		// `after`, or 0. Drawing starts near the left edge instead of at the first beat.
		for (int i=beats.size() >> 1; i>0; i>>=1)
			if (beats.get( lowerBound+i).getKeyDown() < after)
				lowerBound += i;
		// Keeps the bar count matched to the starting index.
		bar_beat += lowerBound;

		for (int i=lowerBound; i<beats.size(); i++, bar_beat++) {

			BeatEvent event = beats.get( i);
			long msec = event.getKeyDown();
			long offset = msec - pos;
			// Rounds half away from zero; example: splitX 400, offset -750 and 5 ms per pixel give
			// (int)-150.5 = -150, so x is 250.
			int x = view.splitX + (int) ((double) offset / msecsPerPixel + (offset < 0 ? -0.5 : 0.5));

			if (x >= view.width || rangeEnd > 0 && msec > rangeEnd)
				break;

			// Beats before the downbeat are drawn only from rangeStart on. Bar starts get a
			// 2-pixel line left of x and other beats 1 pixel, each over a shadow at x.
			if (x >= -1 && (bar_beat >= 0 || msec >= rangeStart)) {
				if (bar_beat >= 0 && bar_beat % 4 == 0) {
					if (view.usesVolatileImages())
					{
						g.setColor(SHADOW_COLOR);
						g.fillRect(x, y, 1, h);
						g.setColor(beat03);
					}
					g.fillRect(x - 2 * w, y, 2 * w, h);
				} else {
					if (view.usesVolatileImages())
					{
						g.setColor(SHADOW_COLOR);
						g.fillRect(x, y, 1, h);
						g.setColor(beat12);
					}
					g.fillRect(x - w, y, w, h);
				}
			}

			if (ColorScheme.isDebugMode() && event.debug) {
				g.setColor(new Color(0x7FFF00FF, true));
				g.fillRect(x - w - 5, y, w + 10, h);
			}
		}
	}

	private void drawLoop(Graphics2D g, long pos) {
		if (!showLoop  ||  loopStart < 0  ||  loopEnd <= loopStart)
			return;

		// x1 is the loop end and x2 the loop start. The method returns early when the end is left
		// of the view or the start is right of it, and the width is clipped at the right edge.
		long offset = loopEnd - pos;
		int x1 = view.splitX + (int) (offset / view.getZoom() / zoom + (offset < 0 ? -0.5 : 0.5));
		if (x1 < -1)
			return;

		offset = loopStart - pos;
		int x2 = view.splitX + (int) (offset / view.getZoom() / zoom + (offset < 0 ? -0.5 : 0.5));
		if (x2 >= view.width)
			return;

		int w = Math.min(x1,view.width) - x2;

		if(!view.usesVolatileImages()){
			g.setColor(settings.getMarkerColor());
			// Without volatile images, only a 2-pixel strip is drawn, at the bottom of a band with
			// top above 0, or at y 0 otherwise.
			g.fillRect(x2, top > 0 ? top + this.height -2 : 0, w, 2);
		}else{
			g.setColor(settings.getMarkerColor(SHADOW_COLOR.getAlpha()));
			g.fillRect(x2, top, w, this.height);
			g.setColor(SHADOW_COLOR);
			g.fillRect(x2-3, top, 4, this.height);
			g.fillRect(x1-3, top, 4, this.height);
		}
		// Vertical 2-pixel edges with 3-pixel ticks at top and bottom turned inward form brackets.
		g.setColor(settings.getMarkerColor());
		g.fillRect(x2, top, 3, 1);
		g.fillRect(x2, top + this.height -1, 3, 1);
		g.fillRect(x1-2-3, top, 3, 1);
		g.fillRect(x1-2-3,top + this.height -1, 3, 1);
		g.fillRect(x2-2, top, 2, this.height);
		g.fillRect(x1-2, top, 2, this.height);
	}
	private void drawCues(Graphics2D g, long pos){
		if (!showCues)
			return;
		g.setColor(settings.getAccentColor());
		for (Long msec : cues) {
			long offset = msec - pos;
			int x = view.splitX + (int) (offset / view.getZoom() / zoom + (offset < 0 ? -0.5 : 0.5)) - 2;
			// Cues are sorted, so the first one past the right edge ends the loop. The -2 centres
			// the 2-pixel line, which has 8-pixel caps.
			if (x >= view.width)
				return;
			if (x < -1)
				continue;
			if(view.usesVolatileImages()){
				g.setColor(SHADOW_COLOR);
				g.fillRect(x - 1, top, 4, this.height);
				g.setColor( settings.getAccentColor());
			}
			g.fillRect(x - 3, top, 8, 1);
			g.fillRect(x - 3, top + this.height -1, 8, 1);
			g.fillRect(x, top, 2, this.height );
		}
	}
	private boolean isInView(long msec, long pos) {
		long offset = msec - pos;
		int x = view.splitX + (int) (offset / view.getZoom() / zoom + (offset < 0 ? -0.5 : 0.5));
		// Accepts points up to 512/zoom pixels left of the view, which gives draw a margin before
		// slices scroll in.
		return x > -(int) (512.0 / zoom) && x < view.width;
	}
}
