/*
 * Draws one player's waveform band into a shared panel and overlays beat lines, cue markers,
 * action triggers and a loop region on it. It also manages the native file handle that the segment
 * renderers read from. The view owns 48 WaveformRenderer segments. On each render call it paints
 * the segments that cover the view, then picks one unpainted or distant segment, gives it a start
 * time next to the painted run, and enqueues it on the panel to be filled. The handle is
 * reference-counted under handleLock: openFile calls start to close the previous handle, readers
 * bracket their use with acquireFileHandle/releaseFileHandle, and a close requested while readers
 * are active waits for the last release. Beat lists arrive through setBeatEvents, which copies
 * them or builds them from interval and offset, and scaleBeats rewrites them and pushes the result
 * back to the native beat list.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.licence.BeatEvent;
import com.solvato.model.pn.BeatTrackListener;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.waveformcontrol.core.BeatIntervals;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.core.WaveformController;
import com.solvato.waveformcontrol.core.WaveformSetting;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.PlayerNative;

public class WaveformView extends WaveformController implements BeatTrackListener {
	/**
	 * Black with alpha 0x40. It is drawn next to every marker line to darken a strip behind it.
	 */
	protected static final Color overlayColor = new Color(0x40000000, true);

	private WaveformPanel panel;
	/**
	 * Selects the lower band in setOffset when the panel is shared by two players.
	 */
	boolean secondPlayer;
	String filename;

	// Native file handle shared by all WaveformRenderer segments.
	// Open/close is refcounted via readersInFlight: each reader holds a
	// refcount acquired via acquireFileHandle(). While readers are in flight,
	// start() defers closing the handle to the last releaseFileHandle().
	private long fileHandle = 0;
	private final Object handleLock = new Object();
	private int readersInFlight = 0;
	private boolean closePending = false;
	private WaveformRenderer[] segments;
	private long playPosition;
	/**
	 * Pixel column of the play position last seen by isLoaded. -1 makes the next isLoaded call
	 * report a change.
	 */
	private long lastPixelPosition = -1;
	/**
	 * Vertical band in panel pixels, set only by setOffset and used by every fillRect in render.
	 */
	private int top, height;
	public WaveformSetting settings;
	/**
	 * -1 means no gain has been measured yet, and getGain then returns 1. It is reset to -1
	 * whenever the file handle is closed.
	 */
	float gain = -1;
	/**
	 * Clamped to [1/3, 2] by setPitch. It multiplies panel.zoom (milliseconds per pixel) for every
	 * overlay position.
	 */
	public double pitch = 1.0;

	boolean beatGridEnabled = true;
	/**
	 * -1 until setRange is called. While drawing, beats after silenceEnd are skipped, and beats
	 * before the counted bar are skipped if they fall before silenceStart.
	 */
	long silenceStart = -1, silenceEnd = -1;

	private ArrayList<BeatEvent> beatEvents = new ArrayList<BeatEvent>();
	/**
	 * Index in beatEvents of a downbeat, or -1 when unknown. Every fourth beat counted from it is
	 * drawn bold.
	 */
	private int firstBeatIndex = -1;

	private boolean cuesVisible = true;
	private boolean triggersVisible = true;
	private List<Long> cuePoints = new ArrayList<Long>();
	private List<TimedActivity> actionTriggers = new ArrayList<TimedActivity>();

	private boolean loopVisible = true;
	private long loopIn = -1, loopOut = -1;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * The interval and offset last given to setBeatEvents. pushBeatList forwards them unchanged,
	 * and both are -1 after the list is cleared.
	 */
	private double beatInterval = -1, beatPhaseShift = -1;
	private ArrayList<BeatEvent> sourceBeatEvents = new ArrayList<BeatEvent>();

	public WaveformView(WaveformPanel panel, PlayerFmod4 player, boolean secondPlayer, WaveformSetting settings) {
		this.panel = panel;
		this.player = player;
		this.secondPlayer = secondPlayer;
		this.settings = settings;

		// Each segment spans 512 pixels of time (lengthMs = 512 * zoom, set in render).
		segments = new WaveformRenderer[48];
		for(int i = 0; i < segments.length; i++)
			segments[i] = new WaveformRenderer(this, panel, player.getPlayerID());

		// pushBeatList detaches and re-attaches this listener around its own native update.
		PlayerNative.addBeatTrackQueueListener(this.player.getPlayerID(), this);
	}

	@Override
	public final PlayerFmod4 getPlayer() { return this.player; }

	// Package-private refcount helpers for WaveformRenderer. acquireFileHandle
	// returns the current handle (0 if closed/closing) and increments the
	// reader count; the caller must call releaseFileHandle() afterwards.
	// releaseFileHandle decrements and, when closePending is set and
	// readersInFlight hits zero, performs the deferred close.
	final long acquireFileHandle() {
		synchronized (handleLock) {
			// New readers are refused once a close is pending, so the count can drain to zero.
			if (fileHandle == 0 || closePending) return 0;
			readersInFlight++;
			return fileHandle;
		}
	}

	final void releaseFileHandle() {
		synchronized (handleLock) {
			// The guard keeps an unmatched release from driving the count negative.
			if (readersInFlight > 0) {
				readersInFlight--;
				if (readersInFlight == 0 && closePending) closeFileDeferred();
			}
		}
	}

	// Abstract method implementations
	@Override
	public final WaveformSetting getSettings() { return settings; }

	@Override
	public final boolean updatePlayPosition(long newPlayPosition) {
		// Returns true only on a change, so callers can skip redundant work.
		if (this.playPosition != newPlayPosition) {
			this.playPosition = newPlayPosition;
			return true;
		}
		return false;
	}

	@Override
	public final void setOffset(double height) {
		top = 0;
		// Example: STYLE_SPLITTED with panelHeight 200 and height 200 gives height 100 at top 0;
		// the second player gets height 99 at top 101, leaving a one-pixel gap. STYLE_INVERTED
		// keeps two thirds of the height, and other styles keep the full height at top 0.
		switch (settings.style) {
			case STYLE_SPLITTED:
				height = height / 2;
				if (secondPlayer) {
					height = panel.panelHeight - height - 1;
					top = panel.panelHeight - (int) height;
				}
				break;
			case STYLE_INVERTED:
				height = height * 2 / 3;
				if (secondPlayer) {
					top = panel.panelHeight - (int) height;
				}
				break;
		}
		
		this.height = (int) height;
		// Forces the next isLoaded call to report a change, so the band is redrawn at its new
		// size.
		lastPixelPosition = -1;
	}

	protected final float getGain() {
		return gain < 0 ? 1 : gain;
	}

	protected final void updateGain(int maxValue) {
		// Example: maxValue 127 gives 0.94, maxValue 10 gives 11.9 capped at 8, and maxValue 0
		// gives -1.
		float newGain = maxValue <= 0 ? -1 : (127.0f / maxValue) * 0.94f;
		newGain = Math.min(8, newGain);
		
		// Once set, the gain only goes down, so a louder later segment shrinks all of them while a
		// quieter one never enlarges them.
		if (gain < 0 || newGain < gain) {
			// All segments are invalidated and requeued only if the rescaled height changes by a
			// whole pixel. Example: height 100, gain 0.94, newGain 0.93 gives 99.4 rounded to 99,
			// so they are redrawn. When the scaled height equals height, gain is left as it was.
			int newHeight = (int) (height * newGain / (gain > 0 ? gain : 1) + 0.5);
			if (newGain < 0 || newHeight != height) {
				gain = newGain;
				for(WaveformRenderer r : segments) {
					r.invalidate();
					panel.enqueueSegment(r);
				}
			}
		}
	}

	private void setPitch(double aPitch) {
		if (aPitch < 1.0 / 3) aPitch = 1.0 / 3;
		else if (aPitch > 2) aPitch = 2;
		if (this.pitch != aPitch) {
			this.pitch = aPitch;
			// While playing, the regular position repaints already show the new pitch.
			if (!this.player.isPlaying())
				panel.repaint();
		}
	}

	// The pitch is given in percent and stored as a fraction
	@Override
	public final void setZoom(double pitchInPercent) {
		// Example: 150 gives 1.5, and 25 gives 0.25, which setPitch clamps to 1/3.
		setPitch(pitchInPercent / 100);
	}

	protected final long getEffectiveSilenceEnd() {
		// Returns -1 when the beat grid is off, otherwise silenceEnd, or the track length if
		// silenceEnd was never set.
		if (beatGridEnabled) {
			if (this.silenceEnd >= 0)
				return this.silenceEnd;
			return player.getLength();
		}
		return -1;
	}
	
	@Override
	public final void setRange(long silenceStart, long silenceEnd) {
		if (this.silenceStart != silenceStart || this.silenceEnd != silenceEnd) {
			// old is the later of the previous and new start. Only segments starting before it
			// redraw their silence, and none do when both starts are 0 or less.
			long old = Math.max(this.silenceStart, silenceStart);
			this.silenceStart = silenceStart;
			this.silenceEnd = silenceEnd;
			for(WaveformRenderer r : segments)
				if (old > 0 && r.startMs < old)
					r.drawSilence(silenceStart, silenceEnd);
		}
	}

	@Override
	public void setBeatEvents(ArrayList<BeatEvent> l, double bpm, boolean estimated, double interval, double offset) {
		firstBeatIndex = -1;
		
		if (l == null) {
			beatEvents.clear();
			this.beatInterval = this.beatPhaseShift = -1;
			
		} else {
			this.sourceBeatEvents = l;
			this.beatInterval = interval;
			this.beatPhaseShift = offset;
			
			if (!settings.enabled) {
				// The copy is shallow: scaleBeats can insert or remove entries without touching
				// the caller's list, but the BeatEvent objects are shared.
				this.beatEvents = (ArrayList<BeatEvent>) sourceBeatEvents.clone();
				
				for(int i = 0; i < l.size(); i++) {
					if (l.get(i).isFirstBeat()) {
						firstBeatIndex = i;
						break;
					}
				}
		
			} else {
				beatEvents.clear();

				// Synthesized grid. Example: offset 1.25, interval 0.5 gives firstBeatIndex 2, and
				// time steps back to 0.25, so index 2 lands on 1.25. count divides the length in
				// seconds by interval, so a 180000 ms track at 0.5 yields 360 events.
				firstBeatIndex = (int) (offset / interval);
				double time = offset;
				if (firstBeatIndex > 0) {
					while(time - this.beatInterval > 0)
						time -= this.beatInterval;
				}

				int count = (int) (player.getLength() / 1000.0 / this.beatInterval);
				for(int i = 0; i < count; i++) {
					BeatEvent e = new BeatEvent();
					e.setKeyDown(time);
					beatEvents.add(e);
					time += this.beatInterval;
				}
			}
		}
		
		if (!player.isPlaying())
			panel.repaint();
	}
	
	public final void setActionTriggers(List<TimedActivity> triggers) {
		this.actionTriggers.clear();
		this.actionTriggers.addAll(triggers);
		// Sorted by time so render can stop at the first trigger past the right edge.
		Collections.sort(this.actionTriggers, new Comparator() {
			@Override
			public final int compare(Object o1, Object o2) {
				TimedActivity t1 = (TimedActivity) o1;
				TimedActivity t2 = (TimedActivity) o2;
				if (t1.time < t2.time) return -1;
				if (t1.time > t2.time) return 1;
				return 0;
			}
		});
		if (!player.isPlaying())
			panel.repaint();
	}
	
	@Override
	public final void setMarkers(Map<Integer, Long> markers) {
		cuePoints.clear();
		// The player's own cue point is listed unless it coincides with silenceStart.
		if (player != null && this.player.getCuePoint() > 0 && this.player.getCuePoint() != silenceStart) {
			cuePoints.add(this.player.getCuePoint());
		}
		if (markers != null) {
			for(Long v : markers.values()) {
				if (v != null && v > 0)
					cuePoints.add(v);
			}
			// Sorted so render can break at the first marker beyond the panel.
			Collections.sort(this.cuePoints);
		}
		if (!player.isPlaying())
			panel.repaint();
	}
	
	public final void setLoopRange(long loopIn, long loopOut) {
		this.loopIn = loopIn;
		this.loopOut = loopOut;
		if (!player.isPlaying())
			panel.repaint();
	}

	@Override
	public final void stop() {
		// Clears the overlays and marks segments for reuse but leaves the file handle open.
		this.invalidate();
		this.cuePoints.clear();
		this.actionTriggers.clear();
		this.loopIn = -1;
		this.loopOut = -1;
	}
	
	protected final boolean openFile() {
		String aFilename = player.getFilename();
		synchronized (handleLock) {
			// Fast path: the same file is already open and no close is pending.
			if (fileHandle != 0 && !closePending && aFilename != null && aFilename.equals(filename))
				return true;
		}
		// Closes the previous handle now, or marks it for deferred close if readers hold it.
		this.start();
		long handle = 0;
		if (aFilename != null && aFilename.length() > 0) {
			try {
				// Opened outside handleLock, so acquire and release calls are not held up by the
				// native open.
				handle = PlayerFmod4.openFileUnicode(aFilename);
			} catch(Exception e) {
				logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", e);
			}
		}
		synchronized (handleLock) {
			filename = aFilename;
			// Another openFile may have won the race; close this one immediately.
			if (fileHandle != 0 || closePending) {
				closeNativeFile(handle);
				return false;
			}
			fileHandle = handle;
			return fileHandle != 0;
		}
	}

	@Override
	public final void start() {
		synchronized (handleLock) {
			if (fileHandle == 0) {
				// No file open. Clear sticky closePending so the next openFile
				// can succeed.
				closePending = false;
				return;
			}
			if (readersInFlight > 0) {
				// Readers are using fileHandle right now. Defer the close to
				// the last releaseFileHandle().
				if (!closePending) {
					closePending = true;
					logger.warning("closeFile deferred, " + readersInFlight +
						" native reader(s) in flight on " + filename);
				}
				return;
			}
			closeFileDeferred();
		}
	}

	// Must be called while holding handleLock and readersInFlight == 0.
	private void closeFileDeferred() {
		closeNativeFile(fileHandle);
		fileHandle = 0;
		closePending = false;
		// Resetting gain makes the next file measure its own level.
		gain = -1;
	}

	private void closeNativeFile(long h) {
		if (h == 0) return;
		try { PlayerFmod4.closeFileUnicode(h); }
		catch(Exception e) {
			logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", e);
		}
	}

	@Override
	public final void invalidate() {
		// Unpainted segments become candidates for reuse in render.
		for(WaveformRenderer r : segments)
			r.painted = false;
		lastPixelPosition = -1;
	}

	public final boolean scaleBeats(double bpmScale) {
		if (beatEvents != null && beatEvents.size() > 1) {
			// Halving keeps every other beat, removing from the highest index down so lower
			// indices stay valid. Example: 9 beats with firstBeatIndex 3 removes 8, 6, 4, 2 and 0,
			// so old index 3 becomes 1. Without a downbeat, index 0 is always kept.
			if (bpmScale == 0.5) {
				int n = beatEvents.size() - 1;
				if (firstBeatIndex >=0 ) {
					if (n % 2 == firstBeatIndex % 2) n--;
					firstBeatIndex /= 2;
				} else {
					if (n % 2 == 0) n--;
				}
				while(n >= 0) {
					beatEvents.remove(n);
					n -= 2;
				}
				return pushBeatList();

			} else if (bpmScale == 2.0) {
				int n = beatEvents.size() - 1;
				long p2 = beatEvents.get(n).getKeyDown();
				// Current tempo from first and last key-down. Example: 101 beats over 50000 gives
				// 120, and doubling is refused from 250 up.
				double bpm = 60000.0 * n / (p2 - beatEvents.get(0).getKeyDown());
				if (bpm >= 250) return false;
				n = beatEvents.size() - 2;
				while(n >= 0) {
					long p1 = beatEvents.get(n).getKeyDown();
					// Midpoints are appended at the end while walking backward, then the whole
					// list is sorted.
					beatEvents.add(new BeatEvent((p1 + p2) / 2));
					p2 = p1;
					n--;
				}
				WaveformCache.sortBeatEvents(beatEvents);
				if (firstBeatIndex > 0)
					firstBeatIndex <<= 1;
				return pushBeatList();
			}
		}
		return false;
	}

	private boolean pushBeatList() {
		int pnPlayer = this.player.getPlayerID();
		// The listener is detached around the native update so this view is not notified of its
		// own change. Returns true only when the native call returns 1.
		PlayerNative.removeBeatTrackQueueListener(pnPlayer, this);
		int res = PlayerNative.updateBeatList(pnPlayer, true, beatEvents, 0, beatInterval, beatPhaseShift);
		PlayerNative.addBeatTrackQueueListener(pnPlayer, this);
		return res == 1;
	}

	public final long[] getBeatRange(double beatsToPlay) {
		if (this.player != null) {
			long pos = panel.getSyncPosition(this.player.getPlayerGroups());
			// From one beat up, the range starts at the beat at or before pos. Example: beats
			// 1000, 1500, 2000, pos 1700, one beat gives {1500, 2000}. Below one beat,
			// getBeatRangeAt picks the nearest beat. r[1] stays 0 if it cannot be derived.
			if (beatsToPlay >= 1) {
				// Start at the beat at or right before pos
				long[] r = new long[2];
				for(int i = 0; i < beatEvents.size(); i++) {
					if (beatEvents.get(i).getKeyDown() >= pos) {
						if (i > 0 && beatEvents.get(i).getKeyDown() > pos) i--;
						r[0] = beatEvents.get(i).getKeyDown();
						if ((int) beatsToPlay > 0 && (i + (int) beatsToPlay < beatEvents.size())) {
							r[1] = beatEvents.get(i + (int) beatsToPlay).getKeyDown();
						} else if (beatsToPlay > 0 && i + 1 < beatEvents.size()) {
							r[1] = r[0] + (long)((beatEvents.get(i + 1).getKeyDown() - r[0]) * beatsToPlay);
						}
						return r;
					}
				}
				return null;
			}
			return this.getBeatRangeAt(pos, beatsToPlay);
		}
		return null;
	}

	public final long[] getBeatRangeAt(long pos, double beatsToPlay) {
		long[] r = new long[2];
		long p = -1;
		for(int i = 0; i < beatEvents.size(); i++) {
			r[0] = beatEvents.get(i).getKeyDown();
			// Needs a previous beat, so the match is found between two bracketing beats and the
			// closer one wins. Example: beats 1000 and 1500, pos 1100, beatsToPlay 0.5 gives
			// {1000, 1250}.
			if (p >= 0 && r[0] >= pos) {
				if (Math.abs(pos - p) < Math.abs(r[0] - pos)) {
					i--;
					r[0] = p;
				}

				if ((int) beatsToPlay > 0 && (i + (int) beatsToPlay < beatEvents.size())) {
					r[1] = beatEvents.get(i + (int) beatsToPlay).getKeyDown();
				} else if (beatsToPlay > 0 && i + 1 < beatEvents.size()) {
					// fractional beatsToPlay: extend loop_out by remaining fraction of the interval
					r[1] = r[0] + (long)((beatEvents.get(i + 1).getKeyDown() - r[0]) * beatsToPlay);
				}

				return r;
			}
			p = r[0];
		}
		return null;
	}

	// Returns the first beat at or after 'pos' that comes after the first beat at or after 'anchor', otherwise -1
	@Override
	public final long getBeatPosition(long pos, long anchor) {
		int first = -1;
		for(int i = 0; i < beatEvents.size(); i++) {
			long p = beatEvents.get(i).getKeyDown();
			if (first < 0) {
				if (p >= anchor) first = i;
			} else if (p >= pos) {
				// n > 0 requires a beat strictly later than the anchor beat. Returns -1 if none or
				// no anchor beat exists.
				int n = i - first;
				if (n > 0) return p;
			}
		}
		return -1;
	}

	public final long[] getLoopBeatRange() {
		if (this.player != null) {
			long pos = panel.getSyncPosition(this.player.getPlayerGroups());
			return getFourBeatRange(pos);
		}
		return null;
	}

	public final long[] getFourBeatRange(long pos) {
		if (firstBeatIndex < 0) return null;

		// Steps bar by bar from the downbeat and returns the four beats of the first bar whose
		// next downbeat lies after pos. Example: beats every 500 from 0, downbeat 0, pos 2100
		// gives 2000, 2500, 3000, 3500.
		int i = firstBeatIndex + 4;
		while(i < beatEvents.size()) {
			if (beatEvents.get(i).getKeyDown() > pos)
				return new long[] {
					beatEvents.get(i - 4).getKeyDown(),
					beatEvents.get(i - 3).getKeyDown(),
					beatEvents.get(i - 2).getKeyDown(),
					beatEvents.get(i - 1).getKeyDown()
				};
			i += 4;
		}
		return null;
	}

	public final BeatIntervals.BeatTempo getBeatGrid(long startPosition, long maxLength) {
		BeatIntervals.BeatTempo bt = null;
		double avgInt = BeatIntervals.calculateInterval(beatEvents, startPosition, maxLength);

		if (avgInt > 0) {
			long listPos = -1;
			// This default applies to the bucket window below, after calculateInterval has already
			// used maxLength.
			if (maxLength <= 0) maxLength = 5000;

			// Sort beats into buckets containing deltas to the average beat interval
			HashMap<Long, ArrayList<BeatEvent>> buckets = new HashMap<Long, ArrayList<BeatEvent>>();
			Iterator<BeatEvent> it = beatEvents.iterator();
			while(it.hasNext()) {
				BeatEvent e = it.next();
				if (e.getKeyDown() > startPosition + maxLength && buckets.size() > 0) break;
				if (e.getKeyDown() < startPosition) continue;
				// Buckets by phase within avgInt in 21-wide bins. Example: avgInt 500, key-down
				// 1234 gives phase 234 and bucket (244 / 21) * 21 = 231. The window end only stops
				// the scan once a bucket exists.
				long delta = ((long) (e.getKeyDown() % avgInt) + 10) / 21 * 21;
				if (!buckets.containsKey(delta))
					buckets.put(delta, new ArrayList<BeatEvent>());
				buckets.get(delta).add(e);
			}

			// Select the biggest bucket and calculate an average delta
			ArrayList<BeatEvent> list = new ArrayList<BeatEvent>();
			for(ArrayList<BeatEvent> b : buckets.values())
				if (b.size() > list.size()) list = b;
			// If no bucket holds two beats, all bucketed beats are averaged instead.
			if (list.size() < 2) {
				list.clear();
				for(ArrayList<BeatEvent> b : buckets.values())
					list.addAll(b);
			}
			if (list.size() > 0) {
				if (WaveformSetting.isSupported()) {
					it = beatEvents.iterator();
					while(it.hasNext()) {
						BeatEvent e = it.next();
						e.debug = false;
					}
				}

				BeatEvent first = list.get(0);
				long totalDelta = 0;
				for(BeatEvent e : list) {
					// Maps each beat's phase offset from the first beat into [-avgInt/2,
					// avgInt/2). Example: avgInt 500, first 1000, beat 1510 contributes 10.
					totalDelta += (e.getKeyDown() - first.getKeyDown() + avgInt / 2) % avgInt - avgInt / 2;
					if (WaveformSetting.isSupported()) e.debug = true;
				}
				listPos = first.getKeyDown() + Math.round((double) totalDelta / list.size());
			}
			if (listPos >= 0) bt = new BeatIntervals.BeatTempo(listPos, avgInt);
		}
		return bt;
	}

	@Override
	public final boolean isLoaded() {
		// Returns true only when the play position has moved to another pixel column, which
		// updates lastPixelPosition.
		long pos = getPosition(true, panel.getSyncPosition(player.getPlayerGroups()));
		long pixels = (long) (pos / panel.zoom + 0.5);
		if (pixels == lastPixelPosition) return false;
		lastPixelPosition = pixels;
		return true;
	}

	@Override
	public final void render(Object data, long aPlayPosition) {
		Graphics2D g = (Graphics2D) data;
		long playPosition = resolvePosition(true,
				aPlayPosition != -1 ? aPlayPosition : panel.getSyncPosition(player.getPlayerGroups()), aPlayPosition);

		long delta = Long.MAX_VALUE;
		long minDelta = 0;
		WaveformRenderer empty = null;
		WaveformRenderer min = null;

		// Paints every segment. empty tracks the unpainted segment nearest to the play position,
		// and min tracks the painted segment farthest from it.
		for(WaveformRenderer r : segments) {
			long dist = Math.abs(r.startMs - playPosition);
			if (!r.paint(g, playPosition, top, height)) {
				if (dist < delta) {
					empty = r;
					delta = dist;
				}
			} else if (dist > minDelta) {
				min = r;
				minDelta = dist;
			}
		}

		g.setColor(settings.playPositionColor);
		// The play head is 2 pixels wide, just left of the centre.
		g.fillRect(panel.panelWidthHalf - 2, top, 2, height);

		if (player.isFileLoaded()) {
			Color aBeatColor = settings.beatColor,
					aSubbeatColor = settings.beatColorWithAlpha(191);

			g.setColor(settings.beatColor);
			int n = 0;
			// n is the beat's count relative to the downbeat, so n % 4 == 0 marks a bar start.
			if (firstBeatIndex >= 0) {
				n = -firstBeatIndex;

			} else if (silenceStart > 0 && beatEvents.size() > 1) {
				long first = beatEvents.get(0).getKeyDown();
				int lastIndex = beatEvents.size() - 1;
				// Without a downbeat, it is estimated from the average spacing and silenceStart
				// and cached. Example: first 1000, last 10000 over 18 gaps gives 500; silenceStart
				// 2200 yields n = -3 and firstBeatIndex 3.
				long beatInterval = (beatEvents.get(lastIndex).getKeyDown() - first) / lastIndex;
				n = -(int) ((silenceStart - first + beatInterval) / beatInterval);
				firstBeatIndex = -n;
				while(firstBeatIndex < 0) firstBeatIndex += 4;
			}

			double zoom = panel.zoom * pitch;
			int height = this.height;
			// Time at the panel's left edge.
			long t0 = playPosition - (long) (panel.panelWidthHalf * zoom);

			int i = 0;
			// Halving steps skip beats lying before t0, so drawing starts near the left edge
			// instead of at index 0.
			for(int step = beatEvents.size() >> 1; step > 0; step >>= 1)
				if (beatEvents.get(i + step).getKeyDown() < t0) i += step;
			n += i;
			for(; i < beatEvents.size(); i++) {
				BeatEvent e = beatEvents.get(i);
				long pos = e.getKeyDown();
				long p = pos - playPosition;
				// Rounds half away from zero, so negative offsets round symmetrically.
				int x = panel.panelWidthHalf + (int) (p / zoom + (p < 0 ? -0.5 : 0.5));
				if (x >= panel.panelWidth) break;
				if (silenceEnd > 0 && pos > silenceEnd) break;
				// Beats before the counted downbeat are drawn only at or after silenceStart.
				if (x >= -1 && (n >= 0 || pos >= silenceStart)) {
					if (n >= 0 && (n % 4) == 0) {
						g.setColor(overlayColor);
						g.fillRect(x, top, 1, height);
						g.setColor(aBeatColor);
						g.fillRect(x - 2, top, 2, height);
					} else {
						g.setColor(overlayColor);
						g.fillRect(x, top, 1, height);
						g.setColor(aSubbeatColor);
						g.fillRect(x - 1, top, 1, height);
					}
				}

				if (WaveformSetting.isSupported() && e.debug) {
					g.setColor(new Color(0x7FFF00FF, true));
					g.fillRect(x - 1 - 5, top, 11, height);
				}
				n++;
			}

			if (cuesVisible) {
				int h = height - 1;
				g.setColor(settings.cueColor);
				for(Long l : cuePoints) {
					long p = l - playPosition;
					// Shifted 2 pixels left so the 2-pixel line is centred on the marker time.
					int x = panel.panelWidthHalf + (int) (p / panel.zoom / pitch + (p < 0 ? -0.5 : 0.5)) - 2;
					if (x >= panel.panelWidth) break;
					if (x < -1) continue;
					g.setColor(overlayColor);
					g.fillRect(x - 1, top, 4, height);

					g.setColor(settings.cueColor);
					g.fillRect(x - 3, top, 8, 1);
					g.fillRect(x - 3, top + h, 8, 1);
					g.fillRect(x, top, 2, height);
				}
			}

			if (triggersVisible) {
				int h = height - 1;
				for(TimedActivity a : actionTriggers) {
					long p = a.time - playPosition;
					int x = panel.panelWidthHalf + (int) (p / panel.zoom / pitch + (p < 0 ? -0.5 : 0.5)) - 2;
					if (x >= panel.panelWidth) break;
					if (x < -1) continue;
					g.setColor(overlayColor);
					g.fillRect(x - 1, top, 4, height);

					if (a.active)
						g.setColor(settings.markerColor);
					else
						g.setColor(settings.altColor);
					g.fillRect(x - 3, top, 8, 1);
					g.fillRect(x - 3, top + h, 8, 1);
					g.fillRect(x, top, 2, height);
				}
			}

			// Drawn only for a valid range. The fill is clipped at the right edge.
			if (loopVisible && this.loopIn >= 0 && this.loopOut > this.loopIn) {
				long p = this.loopOut - playPosition;
				int x = panel.panelWidthHalf + (int) (p / panel.zoom / pitch + (p < 0 ? -0.5 : 0.5));
				if (x >= -1) {
					int x1;
					p = this.loopIn - playPosition;
					x1 = panel.panelWidthHalf + (int) (p / panel.zoom / pitch + (p < 0 ? -0.5 : 0.5));
					if (x1 < panel.panelWidth) {
						int xl = Math.min(x, panel.panelWidth) - x1;
						g.setColor(settings.loopColorWithAlpha(overlayColor.getAlpha()));
						g.fillRect(x1, top, xl, height);

						g.setColor(overlayColor);
						g.fillRect(x1 - 3, top, 4, height);
						g.fillRect(x - 3, top, 4, height);

						g.setColor(settings.loopColor);
						g.fillRect(x1, top, 3, 1);
						g.fillRect(x1, top + height - 1, 3, 1);
						g.fillRect(x - 2 - 3, top, 3, 1);
						g.fillRect(x - 2 - 3, top + height - 1, 3, 1);
						g.fillRect(x1 - 2, top, 2, height);
						g.fillRect(x - 2, top, 2, height);
					}
				}
			}
		}

		long minPos = playPosition;
		long endPos = minPos;
		long startPos = minPos - (long) (512 * panel.zoom + 0.5);
		// Walks the contiguous painted segments. endPos extends to the end of the run holding the
		// play position, and startPos extends back from 512 pixels before it. The passes repeat
		// until one changes neither.
		for(boolean found = false, end = false; !found || !end; ) {
			end = found = true;
			for(WaveformRenderer r : segments) {
				if (r == null || !r.painted) continue;
				if (endPos >= r.startMs && endPos < r.startMs + r.lengthMs) {
					endPos = r.getEndMs();
					end = false;
				}
				if (startPos > r.startMs - r.lengthMs && startPos <= r.startMs) {
					startPos = r.startMs - r.lengthMs;
					found = false;
				}
			}
		}
		// If no painted segment covers the play position, segments ahead of it are released for
		// reuse.
		if (endPos == minPos) {
			for(WaveformRenderer r : segments)
				if (r.startMs > minPos)
					r.painted = false;
		}

		WaveformRenderer r = empty;
		// Prefers an unpainted segment, otherwise recycles the farthest painted one if it is not
		// visible at the play position.
		if (r == null && min != null && !min.isPositionVisible(minPos))
			r = min;

		// The new segment goes at the end of the run if that is visible, else at startPos. If
		// neither is visible, an unpainted candidate is still queued at endPos.
		boolean cont1 = isVisible(endPos, minPos);
		boolean cont2 = isVisible(startPos, minPos);
		if (cont1) empty = r;
		else if (cont2) {
			empty = r;
			endPos = startPos;
		}

		if (empty != null) {
			empty.painted = true;
			empty.startMs = endPos;
			empty.lengthMs = (long) (512 * empty.panel.zoom + 0.5);

			// A segment starting before time zero is prepared and blitted here.
			if (empty.startMs < 0 && empty.prepareImage())
				empty.blitImage();

			empty.dirty = false;
			panel.enqueueSegment(empty);
		}
	}

	private boolean isVisible(long startMs, long pos) {
		long p = startMs - pos;
		int x = panel.panelWidthHalf + (int) (p / panel.zoom / pitch + (p < 0 ? -0.5 : 0.5));
		// The left margin is one segment width at the current pitch. Example: pitch 2 allows x
		// down to -255.
		return x > -(int) (512.0 / pitch) && x < panel.panelWidth;
	}
}
