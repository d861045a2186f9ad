/*
 * Runs a background thread that fires beat events to listeners, timed to whichever loaded,
 * playing, audible deck has the nearest upcoming beat. Adding the first listener starts the
 * thread, and the loop ends once the listener list is empty. Each pass fires for the deck picked
 * in the pass before it, then picks the deck for the next beat and sleeps until that beat. The
 * listener list is changed from other threads without locking, so a
 * ConcurrentModificationException during firing just skips the rest of that pass.
 */
package com.solvato.waveformcontrol.core;

import com.solvato.model.Deck;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class MultiDeckBeatTicker implements Runnable {

    /**
     * Any interval at or above this means no deck has a beat within a second, and the ticker then
     * idles.
     */
    private static final long MAX_WAIT_MS = 1000;           // 1 second

    private ArrayList<BeatTickListener> listeners = new ArrayList<BeatTickListener>();
    private Thread thread;
    private WaveformRenderer[] deckSources;
    private Deck currentDeck;
    /**
     * Sleep length chosen in the previous pass, starting at 0; it sets both the reported BPM and
     * the look-ahead for the next search.
     */
    private long intervalMs;

    public MultiDeckBeatTicker(WaveformRenderer... _deckSources) {
        deckSources = _deckSources;
    }

    public void addListener(BeatTickListener listener) {
        listeners.add(listener);
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void removeListener(BeatTickListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        while (!listeners.isEmpty()) {
            try {

                // The deck picked last pass is checked again, since it may have paused or unloaded
                // during the sleep.
                if (currentDeck != null && currentDeck.isLoaded() && !currentDeck.isPaused() && currentDeck.getBpm() > 0) {

                    // Deck volume
                    double vol = currentDeck.getVolume() / 10000.0F;

                    // Volume is scaled by 10000, so for example 5000 gives 0.5.
                    if (vol > 0) {
                        // Fire beat event
                        double bpm = 60000.0 / intervalMs;

                        // The BPM reported is derived from the sleep just taken, not from the
                        // deck: 500 ms gives 120.
                        for (BeatTickListener listener : listeners) {
                            listener.beatTicked(currentDeck.getDeckNumber(), vol, bpm);
                        }
                    }

                }

                // Beat detection
                currentDeck = null;
                long minInterval = MAX_WAIT_MS;
                for (WaveformRenderer deckSource : deckSources) {

                    // Find valid beats
                    Deck _deck = deckSource.getModel();
                    if (_deck.isLoaded() && !_deck.isPaused() && !(_deck.getBpm() <= 0) && _deck.getVolume() > 0) {

                        // Check next beat time
                        long now = _deck.getPosition();
                        // Searches from half the previous interval ahead of the play position, and
                        // only non-negative results count as a beat.
                        long nextBeat = deckSource.interpolate(now + intervalMs / 2, 0);
                        if (nextBeat >= 0) {
                            // Converts track-time distance into wall-clock ms: 500 ms of track
                            // with pitch times tempo at 12500 gives 500 / 1.25 = 400 ms.
                            long interval = Math.round((nextBeat - now) / (_deck.getPitch() * _deck.getTempo() / 10000.0));
                            if (interval > 0 && interval < minInterval) {
                                // Preselect this.deck, follow time until next beat event
                                currentDeck = _deck;
                                minInterval = interval;
                            }
                        }

                    }

                }

                intervalMs = minInterval;
                // With no beat under a second away, the selection is cleared so nothing fires next
                // pass, and the thread polls every 500 ms.
                if (intervalMs >= MAX_WAIT_MS) {
                    currentDeck = null;
                    intervalMs = 500;
                }

                // Sleep until next beat
                Thread.sleep(intervalMs);

            } catch (ConcurrentModificationException ex) {
                // Can occur while modifying the listener list
            } catch (InterruptedException ex) {
                break;
            }
        }

        // Clearing the thread lets a later addListener start a new one.
        thread = null;
    }

}
