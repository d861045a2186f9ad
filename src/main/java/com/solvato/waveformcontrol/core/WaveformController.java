package com.solvato.waveformcontrol.core;

import com.solvato.model.pn.PlayerFmod4;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *
 * Abstrakte Klasse zur Waveform-Steuerung
 *
 */
public abstract class WaveformController {
    

    /**
     * resolvePosition reads this field rather than getPlayer(), so setPlayer must be called before
     * positions are resolved.
     */
    protected PlayerFmod4 player;                         // Player, der mit dieser Waveform verknuepft ist
    private long lastSyncPosition = -1;             // Position des Players zum Zeitpunkt des letzten Syncs
    private long lastSyncNanos = -1;                // Zeitpunkt des letzten Syncs
    /**
     * Kept between calls and returned unchanged while the player is frame searching.
     */
    private long position;                          // Positionsangabe, die zuletzt ermittelt wurde

    
    public abstract PlayerFmod4 getPlayer();       // Player, der als Datenquelle fuer die Waveform dient

    public abstract long getBeatPosition(long position, long anchor);       // Position des naechsten Beats (negativ, falls kein Beat gefunden)

    public abstract void setZoom(double pitchInPercent);
    
    public abstract void invalidate();

    public abstract WaveformSetting getSettings();

    public abstract void setOffset(double height);

    public abstract void render(Object graphicsObject, long playPosition);

    public abstract boolean isLoaded();

    public abstract void start();

    public abstract void stop();

    public abstract void setRange(long silenceStart, long silenceEnd);

    public abstract void setMarkers(Map<Integer,Long> markers);

    public abstract boolean updatePlayPosition(long newPlayPosition);

    /**
     * Always passes -1 as givenPosition, so syncPosition is used.
     */
    public final long getPosition(boolean interpolate, long syncPosition) {
        return resolvePosition(interpolate, syncPosition, -1);
    }

    /**
     * Hilfsmethode: Ermittelt die aktuelle Positionsangabe. Waehrend der
     * Frame-Suche des Players bleibt die zuletzt ermittelte Position erhalten.
     * Bei Interpolation wird gemerkt, seit wann die Position unveraendert ist.
     *
     * @param interpolate Positionsangabe interpolieren?
     * @param syncPosition Position, die gilt, wenn keine Position vorgegeben ist
     * @param givenPosition Vorgegebene Position (-1, wenn syncPosition gelten soll)
     * @return Ermittelte Positionsangabe
     */
    public final long resolvePosition(boolean interpolate, long syncPosition, long givenPosition) {

        // During a frame search nothing is updated and the last resolved position is returned.
        if (!player.isFrameSearching()) {
            // -1 is the sentinel for no given position, so a real position of -1 cannot be passed
            // through givenPosition.
            if (givenPosition == -1) {
                position = syncPosition;
            } else {
                position = givenPosition;
            }

            if (!player.isPlaying()) {
                // A stopped player clears the timestamp, so the next playing call starts a fresh
                // sync.
                lastSyncNanos = -1;                                     // Interpolation zuruecksetzen
            } else if (interpolate) {
                if (position == lastSyncPosition && lastSyncNanos >= 0) {   // Letzte Positionsangabe ist gleich der vorherigen Sync-Position?
                    long elapsedNanos = System.nanoTime() - lastSyncNanos;
                    if (elapsedNanos > 0) {
                        return position + TimeUnit.NANOSECONDS.toMillis(elapsedNanos);
                    }
                } else {
                    // A new position restarts the timing: it records the value and the nanoTime at
                    // which it was first seen.
                    lastSyncPosition = position;
                    lastSyncNanos = System.nanoTime();
                }
            }
        }
        return position;
    }

    /**
     * Sets the position that resolvePosition keeps while the player is frame searching.
     */
    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setPlayer(PlayerFmod4 player) {   // Player setzen, von dem die Daten gelesen werden
        this.player = player;
    }

}
