/*
 * Runs a background thread that repeatedly calls onTempo on listeners in time with the beats of
 * one waveform source's deck. Adding the first listener starts the thread, and the loop runs while
 * any listener remains. Each pass fires for the deck kept from the previous pass, then measures
 * the time to the next beat and sleeps for it. The listener list is shared with other threads
 * without locking, and a ConcurrentModificationException only skips that pass.
 */
package com.solvato.waveformcontrol.core;

import com.solvato.model.Deck;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class SingleDeckBeatTicker implements Runnable {

    private static final long MAX_WAIT_MS = 1000;           // 1 second

    private ArrayList<TempoListener> listeners = new ArrayList<TempoListener>();
    private Thread thread;
    private WaveformRenderer deckSource;
    /**
     * Deck to fire for in the next pass; null means no event fires. It is set from the source in
     * the constructor, so the first pass can fire before any interval has been measured.
     */
    private Deck deck;
    private long intervalMs;

    public SingleDeckBeatTicker(WaveformRenderer _deckSource) {
        deckSource = _deckSource;
        deck = _deckSource.getModel();
    }

    public void addListener(TempoListener listener) {
        listeners.add(listener);
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void removeListener(TempoListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        while (!listeners.isEmpty()) {
            try {

                // The deck's state is checked again, since it may have changed during the sleep.
                if (deck != null && deck.isLoaded() && !deck.isPaused() && deck.getBpm() > 0) {

                    // Deck volume
                    double vol = deck.getVolume() / 10000.0F;

                    if (vol > 0) {
                        // Fire beat event
                        double bpm = 60000.0 / intervalMs;

                        for (TempoListener listener : listeners) {
                            // BPM is 60000 divided by the last sleep, for example 400 ms gives
                            // 150.
                            listener.onTempo(vol, bpm);
                        }
                    }

                }

                // Beat detection
                deck = null;
                long minInterval = MAX_WAIT_MS;

                {
                    // Find valid beats
                    Deck _deck = deckSource.getModel();
                    if (_deck.isLoaded() && !_deck.isPaused() && !(_deck.getBpm() <= 0) && _deck.getVolume() > 0) {

                        // Check next beat time
                        long now = _deck.getPosition();
                        // Looks from half the previous interval past the play position, and only a
                        // non-negative beat time is used.
                        long nextBeat = deckSource.interpolate(now + intervalMs / 2, 0);
                        if (nextBeat >= 0) {
                            // Track-time distance is divided by pitch times tempo over 10000 to
                            // get wall-clock ms; only results between 1 and 999 ms select the
                            // deck.
                            long interval = Math.round((nextBeat - now) / (_deck.getPitch() * _deck.getTempo() / 10000.0));
                            if (interval > 0 && interval < minInterval) {
                                // Preselect this.deck, follow time until next beat event
                                deck = _deck;
                                minInterval = interval;
                            }
                        }

                    }

                    intervalMs = minInterval;
                    if (intervalMs >= MAX_WAIT_MS) {
                        // With no beat found within a second, the thread polls every 500 ms and
                        // the deck stays null.
                        intervalMs = 500;
                    }

                    // Sleep until next beat
                    Thread.sleep(intervalMs);

                }

            } catch (ConcurrentModificationException ex) {
                // Can occur while modifying the listener list
            } catch (InterruptedException ex) {
                break;
            }
        }

        // Clearing the reference lets the next addListener start a new thread.
        thread = null;
    }

}
