/*
 * Derives a beat grid, meaning a first-beat position and a beat period, from a list of beat
 * markers ordered by their key-down times in ms. detectGrid first takes the period from a
 * histogram of the intervals between markers, then finds the phase by grouping markers by their
 * position modulo that period and averaging the largest group. The deprecated count-based method
 * instead averages instant tempos over a run of similar consecutive intervals. In debug mode the
 * methods set each marker's debug flag to show which markers were used.
 */
package com.solvato.waveformcontrol.core;

import com.solvato.model.licence.BeatEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class TempoDetector {

    public static final int SHORT_WINDOW = 1000;
    /**
     * Window passed by estimateBpmAfter.
     */
    public static final int LONG_WINDOW = 5000;
    /**
     * Serves both as the band around the most common interval that is averaged into the period and
     * as the bucket width for grouping phases.
     */
    private static final long TOLERANCE_MS = 21;

    /**
     * Mutable result holder; the single-argument constructor puts -1 in the period and both BPM
     * fields to mark them as unset.
     */
    public static class TempoGrid {
        public long firstBeatMs;
        public double beatPeriodMs;
        public double syncBpm;
        public double displayBpm;

        public TempoGrid() {
        }

        public TempoGrid(TempoGrid tempoGrid) {
            this(tempoGrid.firstBeatMs, tempoGrid.beatPeriodMs, tempoGrid.syncBpm, tempoGrid.displayBpm);
        }

        public TempoGrid(long firstBeatMs) {
            this(firstBeatMs, -1, -1, -1);
        }

        public TempoGrid(long firstBeatMs, double beatPeriodMs) {
            // Both BPM values come from the period: a 500 ms period gives 120 BPM.
            this(firstBeatMs, beatPeriodMs, 60000.0 / beatPeriodMs, 60000.0 / beatPeriodMs);
        }

        public TempoGrid(long firstBeatMs, double beatPeriodMs, double syncBpm, double displayBpm) {
            this.firstBeatMs = firstBeatMs;
            this.beatPeriodMs = beatPeriodMs;
            this.syncBpm = syncBpm;
            this.displayBpm = displayBpm;
        }

        @Override
        public String toString() {
            // BPM is rounded to two decimals: a period of 468.75 gives round(12800) / 100 = 128.0.
            return firstBeatMs + " ms, " + ((double) Math.round(6000000.0 / beatPeriodMs) / 100.0) + " BPM (sync " + syncBpm + " BPM, display " + displayBpm + " BPM)";
        }
    }

    /**
     * Creates a TempoGrid by measuring beat lengths between the given number of beat markers
     */
    @Deprecated
    protected static TempoGrid detectGridFromBeatCount(ArrayList<BeatEvent> beats, long startMs, int AUTO_BPM_ANALYSIS_BEATS) {
        // A non-positive beat count or an empty list gives null.
        if (AUTO_BPM_ANALYSIS_BEATS <= 0 || beats == null || beats.size() <= 0) {
            return null;
        }
        TempoGrid tempoGrid = new TempoGrid();
        int screenBpmCount = 0;

        long last = beats.get(0).getKeyDown();
        // The bounds start wide open so the first interval after startMs is always accepted.
        int min_beat = Integer.MIN_VALUE, max_beat = Integer.MAX_VALUE;

        if (ColorScheme.isDebugMode()) {
            for (BeatEvent beat : beats) {
                beat.debug = false;
            }
        }

        for (int i = 1; i < beats.size(); i++) {

            long now = beats.get(i).getKeyDown();

            // Only intervals starting at or after startMs are measured.
            if (last >= startMs) {

                int beatLength = (int) (now - last);

                // Dismiss beats from intros, noise...
                if (beatLength <= max_beat) {

                    // Detect if we are within a 4 4 pattern (or another basic phrasing pattern)
                    if (beatLength < min_beat) {
                        // An interval below 75% of the previous accepted one ends the search if at
                        // least four were accepted, and otherwise restarts it.
                        if (screenBpmCount >= 4) {
                            break;
                        }
                        // probably a different phrasing, begin detection from scratch
                        min_beat = Integer.MIN_VALUE;
                        screenBpmCount = 0;
                        tempoGrid.syncBpm = 0;
                        if (ColorScheme.isDebugMode()) {
                            for (BeatEvent beat : beats) {
                                beat.debug = false;
                            }
                        }
                    } else {

                        // Allow 25% inaccuracy
                        min_beat = beatLength - (beatLength / 4);
                        // The next interval must fall within 25% of this one: 500 ms allows 375 to
                        // 625 ms.
                        max_beat = beatLength + (beatLength / 4);

                        // Adjust BPM according to this beats instant tempo
                        double tempo = 60000.0 / (now - last);
                        tempoGrid.syncBpm += tempo;
                        beats.get(i).debug = true;
                        screenBpmCount++;

                        if (screenBpmCount == 1) {
                            // The grid starts at the beginning of the first accepted interval.
                            tempoGrid.firstBeatMs = last;
                        } else if (screenBpmCount >= AUTO_BPM_ANALYSIS_BEATS) {
                            break;
                        }

                    }

                }

            }

            last = now;

        }

        if (screenBpmCount > 0) {
            tempoGrid.syncBpm /= screenBpmCount;
        }

        // The first beat is moved back by whole beat lengths to lie just after startMs: startMs
        // 1000, first beat 2300 and beatLen 500 give 1300 % 500 + 1000 = 1300.
        long beatLen = Math.round(60000.0 / tempoGrid.syncBpm);

        // Adjust first beats position to be inside this track
        tempoGrid.firstBeatMs = ((tempoGrid.firstBeatMs - startMs) % beatLen) + startMs;

        return tempoGrid;
    }

    public static TempoGrid detectGrid(ArrayList<BeatEvent> beats, long startMs, long windowLength) {
        // The period is found first, then the phase; null results if either step finds nothing.
        double beatPeriodMs = histogramPeriod(beats, startMs, windowLength);
        if (beatPeriodMs > 0) {
            long firstBeatMs = findBeatPhase(beats, startMs, windowLength, beatPeriodMs);
            if (firstBeatMs >= 0) {
                return new TempoGrid(firstBeatMs, beatPeriodMs);
            }
        }
        return null;
    }

    private static double spanBpm(ArrayList<BeatEvent> beats) {
        int last = beats.size() - 1;
        // This is the average BPM over the whole span: 9 markers across 4000 ms give 8 × 60000 /
        // 4000 = 120.
        return last * 60000.0 / (beats.get(last).getKeyDown() - beats.get(0).getKeyDown());
    }

    public static double estimateBpm(ArrayList<BeatEvent> beats) {
        // Passing -1 for both start and window uses the whole list; a period of 0 makes the double
        // division return Infinity.
        double beatPeriodMs = histogramPeriod(beats, -1, -1);
        return 60000.0 / beatPeriodMs;
    }

    private static double estimateBpmAfter(ArrayList<BeatEvent> beats, long startMs) {
        // Returns the period in ms found over LONG_WINDOW after startMs, not a BPM.
        return histogramPeriod(beats, startMs, LONG_WINDOW);
    }

    /**
     * Counts each exact interval in ms, takes the most frequent one, and returns the
     * count-weighted mean of all intervals within 21 ms of it; for example 500×3, 510×1 and 700×1
     * give (1500 + 510) / 4 = 502.5. With no repeated interval all intervals are averaged, and
     * with none it returns 0.
     */
    private static double histogramPeriod(ArrayList<BeatEvent> beats, long startMs, long windowLength) {
        long modeInterval = -1, previousMs = -1;
        int modeCount = 0;

        HashMap<Long, Integer> histogram = new HashMap<Long, Integer>();
        for (BeatEvent beat : beats) {

            // Stops once the previous marker reaches the window's end and at least one interval is
            // stored; a non-positive window disables this.
            if (windowLength > 0 && previousMs >= startMs + windowLength && histogram.size() > 0) {
                // we have a good collection of beats
                break;
            }

            // skip first interval, collect only beats after startMs
            if (previousMs >= 0 && beat.getKeyDown() > startMs) {
                // The first marker only sets previousMs, and intervals count only when the current
                // marker is after startMs.
                long delta = beat.getKeyDown() - previousMs;

                // collect histogram
                histogram.put(delta, histogram.containsKey(delta) ? histogram.get(delta) + 1 : 1);
            }

            previousMs = beat.getKeyDown();
        }

        // find mode
        for (long delta : histogram.keySet()) {
            // On a tie, the key met first in HashMap iteration order keeps the place.
            if (modeInterval < 0 || histogram.get(delta) > modeCount) {
                modeInterval = delta;
                modeCount = histogram.get(delta);
            }
        }

        boolean noGoodStats = modeCount < 2;

        long beatPeriodMs = 0;
        int count = 0;
        for (long delta : histogram.keySet()) {
            if (!noGoodStats && (delta < modeInterval - TOLERANCE_MS || delta > modeInterval + TOLERANCE_MS)) {
                continue;
            }

            beatPeriodMs += delta * histogram.get(delta);
            count += histogram.get(delta);
        }

        if (ColorScheme.isDebugMode()) {
            for (BeatEvent beat : beats) {
                // skip first interval, collect only beats after startMs
                beat.debug = beat.getKeyDown() > startMs && (windowLength <= 0 || previousMs < startMs + windowLength)
                        && beat.getKeyDown() - previousMs >= modeInterval - TOLERANCE_MS && beat.getKeyDown() - previousMs <= modeInterval + TOLERANCE_MS;
                previousMs = beat.getKeyDown();
            }
        }
        // When count is 0 or 1, the sum is returned as it is: 0 or that single interval.
        return count > 1 ? (double) beatPeriodMs / count : beatPeriodMs;
    }

    private static long findBeatPhase(ArrayList<BeatEvent> beats, long startMs, long windowLength, double beatPeriodMs) {

        // A non-positive window falls back to 5000 ms.
        if (windowLength <= 0) {
            windowLength = 5000;
        }
        // quantize phases to TOLERANCE_MS
        HashMap<Long, ArrayList<BeatEvent>> phases = new HashMap<Long, ArrayList<BeatEvent>>();
        for (BeatEvent beat : beats) {

            if (beat.getKeyDown() > startMs + windowLength && phases.size() > 0) {
                // we have a good collection of beats
                break;
            }

            // collect only beats after startMs
            if (beat.getKeyDown() >= startMs) {
                // The position modulo the period is rounded to the nearest multiple of 21: keyDown
                // 1234 with period 500 gives 234, then (234 + 10) / 21 × 21 = 231.
                long phase = (((long) (beat.getKeyDown() % beatPeriodMs) + TOLERANCE_MS / 2) / TOLERANCE_MS) * TOLERANCE_MS;

                // collect phases
                if (!phases.containsKey(phase)) {
                    phases.put(phase, new ArrayList<BeatEvent>());
                }

                phases.get(phase).add(beat);
            }

        }

        // select best phase: more than one beat if possible
        ArrayList<BeatEvent> someBeats = new ArrayList<BeatEvent>();
        for (ArrayList<BeatEvent> list : phases.values()) {
            // The largest bucket wins, and ties keep the first one met in HashMap order.
            if (list.size() > someBeats.size()) {
                someBeats = list;
            }
        }

        // OR if no such phase exists, then average the most populars
        if (someBeats.size() < 2) {
            // When no bucket holds two markers, all collected markers are pooled instead.
            someBeats = new ArrayList<BeatEvent>();
            for (ArrayList<BeatEvent> list : phases.values()) {
                someBeats.addAll(list);
            }
        }

        if (someBeats.size() > 0) {

            if (ColorScheme.isDebugMode()) {
                // unselected
                for (BeatEvent beat : beats) {
                    beat.debug = false;
                }
            }

            // Find beat phase by assigning each beat a delta from the first beat
            long first = someBeats.get(0).getKeyDown();
            long sumBeatPhase = 0;
            for (BeatEvent beat : someBeats) {
                // Centering the phase around zero, within half a beat length
                double phase = ((beat.getKeyDown() - first + beatPeriodMs / 2.0) % beatPeriodMs + beatPeriodMs) % beatPeriodMs - beatPeriodMs / 2.0;
                // Each offset from the first marker is wrapped into ±half a period: with period
                // 500, first 1000 and a beat at 2490, (1490 + 250) % 500 − 250 = −10. The running
                // sum is truncated to long at each step.
                sumBeatPhase = (long) (sumBeatPhase + phase);
                if (ColorScheme.isDebugMode()) {
                    beat.debug = true;
                }
            }

            // Returns the first marker plus the mean offset, or -1 below if no marker lies at or
            // after startMs.
            return first + Math.round((double) sumBeatPhase / someBeats.size());

        }

        return -1;
    }

}
