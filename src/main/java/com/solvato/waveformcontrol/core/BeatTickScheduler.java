package com.solvato.waveformcontrol.core;

import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Scheduler, welcher Listener über den jeweils nächsten Beat der aktuell
 * laufenden Player informiert. Eine Instanz bedient mehrere Waveforms
 * gleichzeitig.
 *
 */
public class BeatTickScheduler implements Runnable {

    /**
     * Copy-on-write lets run() iterate on the scheduler thread while addListener and
     * removeListener change the list under the monitor.
     */
    private final CopyOnWriteArrayList<BeatTickListener> listeners = new CopyOnWriteArrayList<>();
    private final WaveformController[] waveformControllers;
    private PlayerFmod4 player;
    private long beatPeriod;
    private final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Gemeinsamer Scheduler für ALLE Waveform-Instanzen der JVM. Verhindert eine
     * explosive Steigerung der Threads bei vielen Decks.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1, r -> {
                Thread t = new Thread(r, "BeatTick-Scheduler-Global");
                // Daemon thread, so pending ticks never keep the JVM alive. Its single thread is
                // shared, so a slow listener delays ticks for every instance.
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            });

    /**
     * Written both by the synchronized add/remove methods and by run() on the scheduler thread.
     */
    private ScheduledFuture<?> pendingTick;

    
    /**
     * The controller array is fixed here. A controller whose getPlayer returns null makes every
     * pass throw and retry after one second.
     */
    public BeatTickScheduler(WaveformController... waveformControllers) {
        this.waveformControllers = waveformControllers;
    }

    public final synchronized void addListener(BeatTickListener listener) {
        listeners.add(listener);
        // Nur neu schedulen, falls noch KEIN Tick oder Tick bereits gefeuert hat
        if (pendingTick == null || pendingTick.isDone()) {
            // The first tick comes 100 ms after a listener arrives; later ticks reschedule
            // themselves from run().
            scheduleTick(100);
        }
    }

    public final synchronized void removeListener(BeatTickListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && pendingTick != null) {
            // Passing false lets a tick that is already running finish; it then finds the list
            // empty and does not reschedule.
            pendingTick.cancel(false);
        }
    }

    private synchronized void scheduleTick(long delay) {
        if (listeners.isEmpty()) {
            return;
        }
        if (pendingTick != null) {
            pendingTick.cancel(false);
        }
        pendingTick = scheduler.schedule(this, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Reports the beat chosen on the previous pass, then picks the earliest upcoming beat among
     * all controllers and schedules itself for it.
     */
    @Override
    public void run() {
        try {

            double amplitude;
            double currentBPM;

            // The player is checked again because it may have stopped or started a frame search
            // during the delay.
            if (player != null && player.isPlaying() && !player.isFrameSearching() && player.getVirtualVTMode() > 0) {
                // A main volume of 5000 gives amplitude 0.5. Listeners only ever see values above
                // zero.
                amplitude = player.getMainVolume() / 10000f;                // Hauptlautstärke des Decks ist relevant für die Tick-Amplitude
                if (amplitude > 0) {
                    // beatPeriod holds the delay that led to this tick, e.g. 500 ms gives 60000 /
                    // 500 = 120 BPM.
                    currentBPM = 60 * 1000 / (double) beatPeriod;
                    for (BeatTickListener listener : listeners) {
                        listener.beatTicked(player.getPlayerID(), amplitude, currentBPM);  // Info an Listener über Beat abgeben
                    }
                }
            }

            // Nächsten Beat suchen
            player = null;
            long delay = 1000;                                              // Defaultwert für den Fall, dass nichts gefunden wurde, weil z.B. der Player noch nichts geladen hat
            for (WaveformController waveformController : waveformControllers) {
                PlayerFmod4 fmodPlayer = waveformController.getPlayer();
                Player_IF playerIf = fmodPlayer;
                if (fmodPlayer.isPlaying() && !playerIf.isFrameSearching()) {
                    if (!(playerIf.getVirtualVTMode() <= 0) && (playerIf.getMainVolume() > 0)) {
                        long playPosition = playerIf.getTime();
                        // Naechsten beat-Wert im Verlauf der Playerzeit suchen
                        long beatPosition = waveformController.getBeatPosition(playPosition + (beatPeriod / 2), 0);
                        if (beatPosition >= 0) {                            // Naechsten Beat gefunden?
                            // Naechster Beat bei dieser Position der Playerzeit (muss in der Zukunft liegen)
                            double pitch = (playerIf.getPitchLevel() * playerIf.getTimeStretchingLevel()) / 10000.0;
                            long newDelay = Math.round((beatPosition - playPosition) / pitch);
                            // Only the earliest strictly future beat under one second wins; zero
                            // or negative delays are ignored.
                            if (newDelay > 0 && newDelay < delay) {
                                delay = newDelay;                           // Verzoegerung bis zum naechsten Beat aktualisieren
                                player = (PlayerFmod4) playerIf;                      // Player mit Beat der naechsten Verzoegerung merken
                            }
                        }
                    }
                }
            }
            beatPeriod = delay;                                              // Beat-Periode fuer den Player mit dem aktuell naechsten Beat merken

            // If no beat is found within a second, the scheduler polls every 500 ms with no
            // player, so the next pass emits no tick.
            if (beatPeriod >= 1000) {
                player = null;
                beatPeriod = 500;                                           // wenn kein aktiver Player vorhanden ist, kuenstlichen Werte fuer Beat-Periode vorgeben
            }

            // Naechste Abfrage schedulen
            scheduleTick(beatPeriod);
            
        } catch (Exception ex) {
            // Defensiver Schutz: Scheduler darf niemals dauerhaft sterben
            logger.log(Level.WARNING, "Nicht kritischer Fehler im BeatTick-Durchlauf. Scheduler wird neu gestartet.", ex);
            scheduleTick(1000); // Nach 1s erneut versuchen, statt ganz zu verstummen
        }
    }

}
