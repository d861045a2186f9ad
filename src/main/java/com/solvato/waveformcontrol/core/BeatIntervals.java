package com.solvato.waveformcontrol.core;

import com.solvato.model.licence.BeatEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Estimates the intervals of beats.
 * 
 * This is a static helper class whose methods operate on beat event lists.
 */
public final class BeatIntervals
{
    /**
     * Returns the beats per minute (BPM) of the given beat events.
     * 
     * @param beatEvents The beat events on which to calculate
     * @return The beats per minute, derived from the estimated beat interval
     */
    public static double calculateBpm(ArrayList<BeatEvent> beatEvents)
    {
        // 60000 ms per minute, e.g. a 500 ms interval gives 120 BPM. With fewer than two beats the
        // interval is 0 and the result is infinite.
        return (60000.0 / calculateInterval(beatEvents, -1, -1));
    }

    /**
     * Returns the (float) estimated beat interval given the specified beat events.
     * 
     * The estimation plays the following principles:
     * <ol>
     * <li>Find the most encountered interval
     * <li>Interpret all intervals in the snap distances to be equal
     * <li>Consider the average of the equal intervals to be the result
     * </ol>
     * 
     * @param beatEvents The beat events on which to calculate
     * @param playbackTimeMs Only beats after this position are considered (-1 if doesn't matter)
     * @param searchIntervalMs Amount of data to search for the beat (-1 if doesn't matter)
     * @return Estimated interval between two beats (can be either decimal or non-decimal)
     */
    public static double calculateInterval(ArrayList<BeatEvent> beatEvents, long playbackTimeMs, long searchIntervalMs)
    {
        long maxInterval = -1;
        int maxOccurence = 0;
        long previousPosition = -1;

        // Ermittle eigentlichen, genauen BeatIntervall

        // First we "freeze" all intervals whose occurence we care about in a map
        // The distance itself is the key, the occurence of that is the value
        HashMap<Long, Integer> intervalDistances = new HashMap<Long, Integer>();

        for (BeatEvent beatEvent : beatEvents)
        {
            // Stops once the previous beat reaches the end of the search window, but only after at
            // least one interval was counted.
            if (searchIntervalMs > 0 && previousPosition >= playbackTimeMs + searchIntervalMs && intervalDistances.size() > 0)
            {
                break;
            }

            // previousPosition follows every beat, so the first counted interval may start at or
            // before playbackTimeMs.
            if (previousPosition >= 0 && beatEvent.getKeyDown() > playbackTimeMs)
            {
                // Distances are whole milliseconds and serve as map keys.
                long currentInterval = beatEvent.getKeyDown() - previousPosition;

                intervalDistances.put(currentInterval, intervalDistances.containsKey(currentInterval) ? (intervalDistances.get(currentInterval).intValue() + 1) : 1);
            }

            previousPosition = beatEvent.getKeyDown();
        }

        // Find the interval that occurs most often
        for (long interval : intervalDistances.keySet())
        {
            // The first key seen always wins, so an interval is chosen even when all counts are 1.
            // Ties keep whichever key HashMap iterates first.
            if (maxInterval < 0 || intervalDistances.get(interval) > maxOccurence)
            {
                maxInterval = interval;
                maxOccurence = intervalDistances.get(interval);
            }
        }

        // Use all intervals if no interval occurs more than once
        boolean useAllValues = maxOccurence < 2;

        // Average all intervals within 21 ms of the most frequent one
        long sumPositions = 0;
        int countValues = 0;
        for (long interval : intervalDistances.keySet())
        {
            if (!useAllValues)
            {
                final int maxVariationMs = 21;

                // Out of range?
                if (!useAllValues && (interval < maxInterval - maxVariationMs || interval > maxInterval + maxVariationMs))
                {
                    continue;
                }
            }

            // Weighted by occurrence. E.g. intervals 500×5, 510×2 and 600×1 make 500 the mode, 600
            // falls outside ±21, and the result is (2500+1020)/7 ≈ 502.86 ms.
            sumPositions += interval * intervalDistances.get(interval);
            countValues += intervalDistances.get(interval);
        }

        // Flag the examined beats for debugging
        if (WaveformSetting.isSupported())
        {
            for (BeatEvent beatEvent : beatEvents)
            {
                beatEvent.debug = beatEvent.getKeyDown() > playbackTimeMs && (searchIntervalMs <= 0 || previousPosition < playbackTimeMs + searchIntervalMs) && (beatEvent.getKeyDown() - previousPosition >= maxInterval - 21)
                        && beatEvent.getKeyDown() - previousPosition <= maxInterval + 21;

                previousPosition = beatEvent.getKeyDown();
            }
        }

        // Average of the matching intervals
        return countValues > 1 ? ((double)sumPositions / countValues) : sumPositions;
    }

    /**
     * Holds the values of a tempo when playing a song, depending on the playback time.
     */
    public final static class BeatTempo
    {
        /** The actual real-world time in milliseconds. */
        public long timeMs;

        /** Interval between each beat. */
        public double interval;

        /** BPM to be used when syncing tracks. */
        public double syncBpm;

        /** BPM to be used when displaying on track info. */
        public double displayBpm;

        /**
         * Initializes a new instance of the {@code BeatTempo} class with default values.
         */
        public BeatTempo()
        {}

        /**
         * Initializes a new instance of the {@code BeatTempo} class with all values set to -1.
         */
        public BeatTempo(long timeInMs)
        {
            this(-1, -1, -1, -1);
        }

        /**
         * Initializes a new instance of the {@code BeatTempo} class, and calculates and assigns the sync and display
         * BPMs depending on the interval specified.
         * 
         * @param timeInMs The actual time in the original song in milliseconds (can be anything)
         * @param intervalMs The interval between each beat
         */
        public BeatTempo(long timeInMs, double intervalMs)
        {
            // Sync and display BPM start out equal, e.g. 500 ms gives 120 for both.
            this(timeInMs, intervalMs, (60000.0D / intervalMs), (60000.0D / intervalMs));
        }

        /**
         * Initializes a new instance of the {@code BeatTempo} class, and assigns the given values to the properties.
         * 
         * @param timeInMs The actual time in the original song in milliseconds (can be anything)
         * @param intervalMs The interval between each beat
         * @param syncBpm BPM to be used when syncing tracks
         * @param displayBpm BPM to be used when displaying on track info
         */
        private BeatTempo(long timeInMs, double intervalMs, double syncBpm, double displayBpm)
        {
            this.timeMs = timeInMs;
            this.interval = intervalMs;
            this.syncBpm = syncBpm;
            this.displayBpm = displayBpm;
        }

        /**
         * Gets a textual representation of this {@code BeatTempo} instance.
         * 
         * @return A textual representation of this {@code BeatTempo} instance
         */
        @Override
        public final String toString()
        {
            // BPM is rounded to two decimals, e.g. 502.857 ms gives 119.32.
            return timeMs + " ms, " + (Math.round(60000.0 * 100 / interval) / 100.0) + " BPM (sync " + syncBpm + " BPM, display " + displayBpm + " BPM)";
        }
    }
}
