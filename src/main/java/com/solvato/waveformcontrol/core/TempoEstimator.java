package com.solvato.waveformcontrol.core;

import com.solvato.model.licence.BeatEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Derives tempo and beat phase from beat positions in milliseconds.
 */
public class TempoEstimator {
	public final static int SHORT_WINDOW_MS = 1000;
	public final static int DEFAULT_WINDOW_MS = 5000;
	/**
	 * Intervals within 21 ms of each other count as equal, and phase keys are rounded to multiples
	 * of 21.
	 */
	private final static long TOLERANCE_MS = 21;
	public static class TempoResult {
		public long beatOffset;
		public double bpm;
		public double displayBpm;
		public double syncBpm;
		public TempoResult() {}
		public TempoResult(TempoResult t) {
			// The argument order matches the four-argument constructor, with syncBpm before
			// displayBpm.
			this(t.beatOffset, t.bpm, t.syncBpm, t.displayBpm);
		}
		public TempoResult(long beatOffset) {
			this(beatOffset, -1, -1, -1);
		}
		public TempoResult(long beatOffset, double bpm) {
			// An interval of 500 gives 60000 / 500 = 120.
			this(beatOffset, bpm, 60000 / bpm, 60000 / bpm);
		}
		public TempoResult(long beatOffset, double bpm, double syncBpm, double displayBpm) {
			this.beatOffset = beatOffset;
			this.bpm = bpm;
			this.syncBpm = syncBpm;
			this.displayBpm = displayBpm;
		}
		@Override
		public String toString() {
			return beatOffset+" ms, "+(Math.round(6000000/bpm)/100.0)+" BPM (sync "+syncBpm+" BPM, display "+displayBpm+" BPM)";
		}
	}
	
	@Deprecated
	protected static TempoResult estimateTempoFromBeats(ArrayList<BeatEvent> beatEvents, long searchStart, int beats) {
		if(beats <= 0 || beatEvents==null || beatEvents.size() <= 0) return null;
		TempoResult result = new TempoResult();
		int beatCount = 0;
		int min = Integer.MIN_VALUE, max = Integer.MAX_VALUE;
		long keyDown = beatEvents.get(0).getKeyDown();

		if(ColorScheme.isDebugMode()) for(BeatEvent b: beatEvents) b.debug = false;
		for(int i=1; i < beatEvents.size(); ++i) {
			long nextKeyDown = beatEvents.get(i).getKeyDown();
			if(keyDown >= searchStart) {
				int delay = (int) (nextKeyDown - keyDown);
				if(delay > max) {
					keyDown = nextKeyDown;
					continue;											// skip this so much later event
				}
				if(delay < min) {
					if(beatCount >= 4) break;							// we got enough
					
					beatCount = 0;
					result.syncBpm = 0;
					keyDown = nextKeyDown;
					min = Integer.MIN_VALUE;
					if(ColorScheme.isDebugMode()) for(BeatEvent b: beatEvents) b.debug = false;
					continue;
				}
				
				// The next delay must be within 25 percent, so a delay of 500 accepts 375 to 625.
				min = delay - delay / 4;
				max = delay + delay / 4;
				result.syncBpm += (double) 60000 / (double) (nextKeyDown - keyDown);	// 60000 ms / BPI(ms)

				beatEvents.get(i).debug = true;

				if(++beatCount <= 1) result.beatOffset = keyDown;
				else if(beatCount >= beats) break;	// we got enough
			}
			keyDown = nextKeyDown;
		}
		if(beatCount > 0) result.syncBpm /= (double) beatCount;
		long interval = Math.round(60000/result.syncBpm);
		// An offset of 2300, a start of 1000 and an interval of 500 give 1300, the first beat at
		// or after the start in that phase.
		result.beatOffset = (result.beatOffset - searchStart) % interval + searchStart;	// align result to searchStart
		return result;
	}

	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static TempoResult estimateTempo(ArrayList<BeatEvent> beatEvents, long startTime, long windowMs) {
		// The value is the beat interval in ms, and the TempoResult constructor turns it into
		// 60000 / interval.
		double bpm = computeBpmFromIntervals(beatEvents, startTime, windowMs);
		if(bpm <= 0) return null;
		long offset = findBeatPhase(beatEvents, startTime, windowMs, bpm);
		if(offset < 0) return null;
		return new TempoResult(offset, bpm);
	}

	/**
	 * Liefert den BPM-Wert über den gesamten Bereich zurück (Beats-1) * 60000 / (Beats.last.offset - Beats.first.offset)
	 * @param beatEvents
	 * @return
	 */
	private static double bpmOverWholeRange(ArrayList<BeatEvent> beatEvents) {
		int iLastBeat = beatEvents.size()-1;
		// For example, five beats spanning 0 to 2000 ms give 60000*4/2000 = 120.
		return 60000.0*iLastBeat / (beatEvents.get(iLastBeat).getKeyDown() - beatEvents.get(0).getKeyDown());
	}
	
	public static double averageBpm(ArrayList<BeatEvent> beatEvents) {
		// A start and window of -1 disable both limits, so every beat at or after 0 ms counts.
		return 60000.0 / computeBpmFromIntervals(beatEvents, -1, -1);	
	}
	
	@SuppressWarnings("unused")
	private static double bpmAfter(ArrayList<BeatEvent> beatEvents, long startTime) {
		return computeBpmFromIntervals(beatEvents, startTime, DEFAULT_WINDOW_MS);
	}
	
	/**
	 * Geht die Beats Reihe nach durch, berechnet die Abstände und nimmt den am meisten aufgetretenen Abstand als Grundtakt
	 * Wenn kein Abstand öfter als 1x aufgetreten ist, wird der Mittelwert der Abstände zurückgegeben
	 * @param beatEvents
	 * @param startTime
	 * @param windowMs
	 * @return
	 */
	private static double computeBpmFromIntervals(ArrayList<BeatEvent> beatEvents, long startTime, long windowMs) {
		HashMap<Long, Integer> deltas = new HashMap<Long, Integer>();
		long minInterval = -1, prevOffset = -1;
		int maxOccurs=0;
		boolean useFixedAverageNotMax=false;
		
		// Schritt 1: Zählt die Häufigkeit von dem Abstand der Beats
		// vor Startzeit oder nach Windowgröße werden ignoriert (windowMs > 0)
		for(BeatEvent b: beatEvents) {
			// The loop stops past the window only after at least one interval was counted, so a
			// sparse window still yields a value.
			if(windowMs > 0 && prevOffset >= startTime+windowMs && deltas.size() > 0) break;
			
			if(prevOffset >= 0 && b.getKeyDown() > startTime) {
				final long interval = b.getKeyDown() - prevOffset;
				deltas.put(interval,  deltas.containsKey(interval) ? deltas.get(interval) + 1 : 1);	// increase counter at index interval
			}
			prevOffset = b.getKeyDown();
		}
		
		// Schritt 2: den am häufigsten auftretende Abstand finden
		for(Long interval: deltas.keySet()) {
			// Ties keep whichever interval the HashMap yields first.
			if(minInterval < 0 || deltas.get(interval) > maxOccurs) {
				minInterval = interval;
				maxOccurs = deltas.get(interval);
			}
		}
		
		//If no interval occurs more than once use average
		if(maxOccurs<2 )  useFixedAverageNotMax=true;
		
		
		// Schritt 3: Durchschnittstempo für die im Toleranzbereich liegenden Abstände bestimmen
		maxOccurs = 0;
		long deltaSum = 0;
		for(Long interval: deltas.keySet()) {
			// If 500 ms is most frequent, 479 to 521 ms count: 490 three times and 500 five times
			// give 3970/8 = 496.25, while 530 is excluded.
			if(!useFixedAverageNotMax  &&  (interval < minInterval - TOLERANCE_MS || interval > minInterval + TOLERANCE_MS)) continue;
			deltaSum += interval * deltas.get(interval);	// Abstand mal Anzahl Vorkommen
			maxOccurs += deltas.get(interval);	// Anzahl Vorkommen
		}
		
		// Debug
		if(ColorScheme.isDebugMode()) for(BeatEvent b: beatEvents) {
			b.debug = b.getKeyDown() > startTime && (windowMs <= 0 || prevOffset < startTime+windowMs) && (b.getKeyDown() - prevOffset >= minInterval - TOLERANCE_MS && b.getKeyDown() - prevOffset <= minInterval + TOLERANCE_MS);
			prevOffset = b.getKeyDown();
		}
		
		double bpi = (double) deltaSum;
		// With no intervals the result is 0, which makes estimateTempo return null.
		if(maxOccurs > 1) bpi /= maxOccurs;
		return bpi;
	}

	

	/**
	 * Teilt die Beats in Gruppen ein, die einen gemeinsamen Phasenversatz bezogen auf bpi aufweisen. Die Beats, die 
	 * zur größten Gruppe gehören, werden mit ihrem durchschnittlichen Versatz zum ersten Beat zusammengefasst.
	 * 
	 * @param beatEvents
	 * @param startTime
	 * @param windowMs
	 * @param bpi
	 * @return
	 */
	private static long findBeatPhase(ArrayList<BeatEvent> beatEvents, long startTime, long windowMs, double bpi) {
		// A non-positive window falls back to 5000 ms.
		if(windowMs <= 0) windowMs = DEFAULT_WINDOW_MS;
		
		// all beats within the window (starting with the first beat)
		HashMap<Long, ArrayList<BeatEvent>> posBeats = new HashMap<Long, ArrayList<BeatEvent>>();			// Speichert die Beats in Untergruppen nach ihrem Phasenversatz [ms]
		for(BeatEvent b: beatEvents) {
			// The loop only stops once a group exists, so a window without beats still takes the
			// next later beat.
			if(b.getKeyDown() > startTime + windowMs && posBeats.size() > 0) break;	// stop if there is at least one group and we are after the defined window
			if(b.getKeyDown() < startTime) continue;						// skip beats before the start
			
			// With bpi 500, a beat at 1260 has phase 260, and (260+10)/21*21 rounds it to the key
			// 252.
			long key = ((long) (b.getKeyDown() % bpi) + TOLERANCE_MS/2) / TOLERANCE_MS * TOLERANCE_MS;	// beats within tolerance map to the same key
			if(!posBeats.containsKey(key)) posBeats.put(key, new ArrayList<BeatEvent>());
			posBeats.get(key).add(b);
		}
		
		// find longest sequence of beats with similar phases
		ArrayList<BeatEvent> seq = new ArrayList<BeatEvent>();
		for(ArrayList<BeatEvent> beats: posBeats.values()) {					// wähle die Beat-Gruppe, die die meisten Beats darin besitzt
			if(beats.size() > seq.size()) seq = beats;
		}
		// If no group has two beats, all collected beats are averaged together instead.
		if(seq.size() < 2) {
			seq = new ArrayList<BeatEvent>();
			for(ArrayList<BeatEvent> beats: posBeats.values())					// Wenn die Vorauswahl kleiner ist 2, Werte nicht mehr gruppieren
				seq.addAll(beats);
		}
		
		if(seq.size() > 0) {
			if(ColorScheme.isDebugMode()) for(BeatEvent b: beatEvents) b.debug = false;
	
			// calculate average shift value in relation to the first beat as the tempo should match at this position
			long baseOffset = seq.get(0).getKeyDown(), posShift = 0;
			//Calculate avg of diff of first shown beat
			for(BeatEvent b: seq) {													// calculate average
				// With bpi 500 and beats at 1000 and 1510, the shifts are 0 and 10, so the result
				// is 1000 + 5.
				posShift += (b.getKeyDown() - baseOffset + bpi/2) % bpi - bpi/2;	// +/- offset with 50% center of BPI; offset to first beat is zero
				if(ColorScheme.isDebugMode()) b.debug = true;								// Debug
			}
			
			return baseOffset + Math.round((double)posShift / (double)seq.size());	// return base offset plus avg shift
			}
		// No beat at or after startTime gives -1, and estimateTempo then returns null.
		return -1;
	}
	
	
}
