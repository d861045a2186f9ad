package com.solvato.waveformcontrol.beat;

import com.solvato.model.licence.BeatEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static helpers that derive tempo and beat phase from beat event key-down times in milliseconds.
 * In debug mode they also set each event's debug flag to mark the events that were used.
 */
public class BeatSyncAnalyzer {

	public static final int SHORT_WINDOW_MS = 1000;
	public static final int DEFAULT_LOOKAHEAD_MS = 5000;
	/**
	 * Interval and offset slack: intervals within plus or minus 21 ms of the most frequent one are
	 * averaged, and offsets are rounded to multiples of 21 ms.
	 */
	private static final long TOLERANCE_MS = 21;

	/**
	 * Averages the bpm over up to beatsAhead consistent beat intervals
	 * beginning at a certain playposition.
	 *
	 * @return sync point holding the time and the sync bpm, or null if there is nothing to analyze
	 */
	@Deprecated
	protected static SyncPoint findSyncPointByCount(ArrayList<BeatEvent> beatEvents, long playPosition, int beatsAhead) {
		if (beatsAhead <= 0 || beatEvents == null || beatEvents.size() <= 0) {
			return null;
		}

		SyncPoint result = new SyncPoint();
		int count = 0;
		long lastKeyDown = beatEvents.get(0).getKeyDown();
		// The band starts fully open so the first interval is always accepted. Each accepted
		// interval then narrows it to plus or minus 25% of itself.
		int deltaTolerance = Integer.MIN_VALUE;
		int averageTolerance = Integer.MAX_VALUE;

		if (WaveformColors.isDebug()) {
			for (BeatEvent event : beatEvents) {
				event.debug = false;
			}
		}

		for (int j = 1; j < beatEvents.size(); j++) {
			long keyDown = beatEvents.get(j).getKeyDown();

			// Intervals that start before playPosition are skipped.
			if (lastKeyDown < playPosition) {
				lastKeyDown = keyDown;
				continue;
			}

			// Example: an accepted interval of 500 ms sets the band to 375..625 ms for the next
			// interval.
			int bpmInterval = (int) (keyDown - lastKeyDown);
			if (bpmInterval > averageTolerance) {
				lastKeyDown = keyDown;
				continue;
			} else if (bpmInterval < deltaTolerance) {
				// A too-short interval before four accepted ones restarts the average; after four,
				// it ends the run.
				if (count < 4) {
					result.syncBpm = 0;
					count = 0;
					lastKeyDown = keyDown;
					deltaTolerance = Integer.MIN_VALUE;

					if (WaveformColors.isDebug()) {
						for (BeatEvent event : beatEvents) {
							event.debug = false;
						}
					}
				} else {
					break;
				}
				continue;
			}

			deltaTolerance = bpmInterval - bpmInterval / 4;
			averageTolerance = bpmInterval + bpmInterval / 4;

			result.syncBpm += 60000.0d / (double) (keyDown - lastKeyDown);
			beatEvents.get(j).debug = true;

			count++;
			// timeMs is the start of the first accepted interval.
			if (count <= 1) {
				result.timeMs = lastKeyDown;
			} else if (count >= beatsAhead) {
				break;
			}
			lastKeyDown = keyDown;
		}

		if (count > 0) {
			result.syncBpm = result.syncBpm / (double) count;
		}
		long average = Math.round(60000.0d / result.syncBpm);
		// Moves timeMs back by whole beats to the first beat at or after playPosition. Example:
		// timeMs 2300, playPosition 1000, beat 500 gives 1300.
		result.timeMs = ((result.timeMs - playPosition) % average) + playPosition;

		return result;
	}

	/**
	 * Analyzes beat events and selects the most often occuring delay (= meaning the most often average BPM) 
	 * beginning at a certain playposition, together with the beat offset matching it.
	 *  
	 * @return (offset, interval, bpm, bpm), or null if none was found
	 */
	public static SyncPoint findSyncPoint(ArrayList<BeatEvent> beatEvents, long playPosition, long lookaheadTime) {
		long beatOffset;
		double interval = detectBeatInterval(beatEvents, playPosition, lookaheadTime);

		// findBeatOffset returns -1 when no event lies at or after playPosition.
		if (interval > 0) {
			if ((beatOffset = findBeatOffset(beatEvents, playPosition, lookaheadTime, interval)) >= 0) {
				// This constructor derives both bpm values from the interval.
				return new SyncPoint(beatOffset, interval);
			}
		}

		return null;
	}

	/**
	 * Bpm over the span from the first to the last beat event.
	 */
	private static double spanBpm(ArrayList<BeatEvent> beatEvents) {
		// An empty list throws. A single event gives 0/0, which is NaN. Example: 5 events over
		// 2000 ms gives 4 * 60000 / 2000 = 120 bpm.
		int last = beatEvents.size() - 1;
		return last * 60000.0d / (beatEvents.get(last).getKeyDown() - beatEvents.get(0).getKeyDown());
	}

	/**
	 * Returns the average bpm of all beatEvents
	 * @param beatEvents
	 * @return average bpm in beatEvents
	 */
	public static double averageBpm(ArrayList<BeatEvent> beatEvents) {
		// playPosition and lookahead of -1 make every interval in the list count. A result of 0
		// gives an infinite bpm.
		return 60000.0d / detectBeatInterval(beatEvents, -1, -1);
	}

	/**
	 * Detects the most often occuring beat interval 
	 * beginning at a certain playposition within the default lookahead window
	 */
	private static double detectBpm(ArrayList<BeatEvent> beatEvents, long playPosition) {
		return detectBeatInterval(beatEvents, playPosition, DEFAULT_LOOKAHEAD_MS);
	}

	/**
	 * Detect the beatInterval over the whole beatList (lookaheadTime <= 0) 
	 * or within a determined window of interest / common range (lookaheadTime > 0)
	 */
	private static double detectBeatInterval(ArrayList<BeatEvent> beatEvents, long playPosition, long lookaheadTime) {
		// Maps each exact millisecond interval to how often it occurs.
		HashMap<Long, Integer> intervals = new HashMap<Long, Integer>();
		long lastKeyDown = -1;

		//read all intervals from the beatEvent pool
		for (BeatEvent beatEvent : beatEvents) {
			// With a window, counting stops once the previous beat reaches the window end, but
			// only after one interval was counted. So a window with no beats still reads the first
			// interval past it.
			if (lookaheadTime > 0 && lastKeyDown >= playPosition + lookaheadTime) {
				if (intervals.size() > 0) {
					break;
				}
			}
			long key;
			// An interval counts only when its ending beat is after playPosition. The first event
			// only seeds lastKeyDown.
			if (lastKeyDown >= 0 && beatEvent.getKeyDown() > playPosition) {
				key = beatEvent.getKeyDown() - lastKeyDown;
				intervals.put(key, intervals.containsKey(key) ? intervals.get(key) + 1 : 1);
			}
			lastKeyDown = beatEvent.getKeyDown();
		}

		long mostDelta = -1;
		int count = 0;
		// Picks the most frequent interval; on a tie, the key the HashMap iterates first wins.
		for (long key : intervals.keySet()) {
			if (mostDelta < 0 || intervals.get(key) > count) {
				mostDelta = key;
				count = intervals.get(key);
			}
		}

		// If no interval occurs twice, all intervals are averaged. Otherwise only those within
		// TOLERANCE_MS of the most frequent one are averaged, weighted by count. Example: 500 ms
		// x3, 510 ms x1 and 600 ms x1 give (1500 + 510) / 4 = 502.5.
		boolean findAverage = count < 2;
		long sum = 0;
		count = 0;
		for (long key : intervals.keySet()) {

			if (!findAverage && (key < mostDelta - TOLERANCE_MS || key > mostDelta + TOLERANCE_MS)) {
				continue;
			}

			sum += key * intervals.get(key);
			count += intervals.get(key);
		}

		if (WaveformColors.isDebug()) {
			for (BeatEvent beatEvent : beatEvents) {
				beatEvent.debug = beatEvent.getKeyDown() > playPosition && (lookaheadTime <= 0 || lastKeyDown < playPosition + lookaheadTime)	& 
								beatEvent.getKeyDown() - lastKeyDown >= mostDelta - TOLERANCE_MS & beatEvent.getKeyDown() - lastKeyDown <= mostDelta + TOLERANCE_MS;

				lastKeyDown = beatEvent.getKeyDown();
			}
		}

		// Returns 0 when no interval was counted.
		return count > 1 ? (double) sum / count : sum;
	}

	/**
	 * Returns a beat time on the grid: the first chosen event shifted by the mean phase error of
	 * the events sharing the most common phase. Returns -1 if no event is at or after
	 * playPosition.
	 */
	private static long findBeatOffset(ArrayList<BeatEvent> beatEvents, long playPosition, long lookaheadTime, double interval) {
		long sum;
		ArrayList<BeatEvent> beatEventsInWindow;

		// Unlike detectBeatInterval, a non-positive lookahead here falls back to the default
		// window.
		lookaheadTime = lookaheadTime > 0 ? lookaheadTime : DEFAULT_LOOKAHEAD_MS;
		HashMap<Long, ArrayList<BeatEvent>> offsets = new HashMap<Long, ArrayList<BeatEvent>>();

		//read all offsets from the beatEvent pool
		for (BeatEvent beatEvent : beatEvents) {
			// Stops past the window only once an offset exists, so at least one event beyond it
			// can be used.
			if (beatEvent.getKeyDown() > playPosition + lookaheadTime && offsets.size() > 0) {
				break;
			}

			if (beatEvent.getKeyDown() >= playPosition) {
				// The event's phase within one beat, rounded to the nearest 21 ms bucket. Example
				// with interval 500: time 1010 has phase 10, giving (10 + 10) / 21 * 21 = 0. Time
				// 1030 has phase 30, giving 21.
				long offset = ((long) (beatEvent.getKeyDown() % interval) + TOLERANCE_MS / 2) / TOLERANCE_MS * TOLERANCE_MS;
				if (!offsets.containsKey(offset)) {
					offsets.put(offset, new ArrayList<BeatEvent>());
				}
				offsets.get(offset).add(beatEvent);
			}
		}

		//find the most frequent offset
		beatEventsInWindow = new ArrayList<BeatEvent>();
		// On a tie, the bucket the HashMap iterates first wins.
		for (ArrayList<BeatEvent> key : offsets.values()) {
			if (key.size() > beatEventsInWindow.size()) {
				beatEventsInWindow = key;
			}
		}

		//no max found, use all values
		if (beatEventsInWindow.size() < 2) {
			beatEventsInWindow = new ArrayList<BeatEvent>();
			for (ArrayList<BeatEvent> key : offsets.values()) {
				beatEventsInWindow.addAll(key);
			}
		}

		//now find the start time offset of the most frequent range within the entire beatEvent list 
		long lastKeyDown = -1;
		if (beatEventsInWindow.size() > 0) {
			sum = 0;
			lastKeyDown = beatEventsInWindow.get(0).getKeyDown();

			if (WaveformColors.isDebug()) {
				for (BeatEvent beatEvent : beatEvents) {
					beatEvent.debug = false;
				}
			}

			for (BeatEvent beatEvent : beatEventsInWindow) {
				// Signed distance of each event from the nearest grid line through the first
				// event, within plus or minus half an interval. Example with interval 500 and
				// distance 1010: (1010 + 250) % 500 - 250 = 10.
				sum += ((beatEvent.getKeyDown() - lastKeyDown + interval / 2) % interval + interval) % interval - interval / 2;
				if (WaveformColors.isDebug()) {
					beatEvent.debug = true;
				}
			}
			// Shifts the anchor by the mean error so the grid fits all the chosen events.
			lastKeyDown = lastKeyDown + Math.round((double) sum / (double) beatEventsInWindow.size());
		}

		return lastKeyDown;
	}

	/**
	 * A beat grid anchor: timeMs of a beat, interval in ms per beat, and the bpm derived from it.
	 */
	public static class SyncPoint {

		public long timeMs;
		public double interval;
		public double syncBpm;
		public double displayBpm;

		public SyncPoint() {
		}

		public SyncPoint(SyncPoint syncPoint) {
			this(syncPoint.timeMs, syncPoint.interval, syncPoint.syncBpm, syncPoint.displayBpm);
		}

		/**
		 * -1 marks the interval and both bpm values as unknown.
		 */
		public SyncPoint(long timeInMs) {
			this(timeInMs, -1, -1, -1);
		}

		public SyncPoint(long timeInMs, double interval) {
			// bpm = 60000 / interval; 500 ms gives 120.
			this(timeInMs, interval, 60000.0d / interval, 60000.0d / interval);
		}

		public SyncPoint(long timeInMs, double interval, double syncBPM, double displayBPM) {
			this.timeMs = timeInMs;
			this.interval = interval;
			this.syncBpm = syncBPM;
			this.displayBpm = displayBPM;
		}

		@Override
		public String toString() {
			// Rounds bpm to two decimals; an interval of 468 gives 128.21.
			return timeMs + " ms, " + Math.round(6000000.0d / interval) / 100.0d + " BPM (sync " + syncBpm + " BPM, display " + displayBpm + " BPM)";
		}

	}

}
