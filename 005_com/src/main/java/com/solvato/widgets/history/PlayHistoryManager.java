/*
 * Turns player events into play-history records. On start it restores the tracks persisted on disk
 * into the upload queue. For each play event it arms a one-shot Swing timer per player. If the
 * same file is still playing when the timer fires, the play is written to the file archive and to
 * the current session on the archive's task queue. A UI event is posted, and a sanitized track is
 * queued for upload through HttpPostSongTracking. The class also manages sessions, including
 * pruning old ones, and offers time-based checks that decide whether a file counts as recently
 * played.
 */
package com.solvato.widgets.history;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class PlayHistoryManager implements PlayerListener {
    /**
     * The delay used for the next timer armed. Type-0 events update it, and it is shared by all
     * players, so the most recent type-0 event sets the delay for any panel.
     */
    private int delayMillis = 30000;

    /** Singleton implementation */
    private static PlayHistoryManager instance;

    /**
     * Maps each player ID to its latest timer, so that a new play on the same player can stop the
     * previous one.
     */
    private final HashMap<Integer, Timer> timers = new HashMap<>();

    /**
     * Must be set by startSession before any timer fires, because the timer task adds plays to it.
     */
    public PlayHistorySession currentSession;

    public final Logger logger = Logger.getLogger(getClass().getName());
    /**
     * The last file recorded into a session, compared by identity so that the same file object is
     * not added twice in a row.
     */
    private UMFileArchiveFile lastFile;
    public final HttpPostSongTracking httpPostSongTracking = new HttpPostSongTracking();
    /**
     * Field initializers run before the constructor body, so this path and httpPostSongTracking
     * are ready when the constructor loads the history.
     */
    public final String historyFilePath = SystemPreferences.getInstance().getCacheDirectory().getAbsolutePath().concat(File.separator).concat(".track-history.hty");

    /**
     * Replaces the queue with the tracks loaded from disk and copies the user id, but not the
     * locale. The lock matches the one used by the uploader and by the timer task.
     */
    private PlayHistoryManager() {
        HistoryTrackList hti = HistoryTrackList.loadFromFile(historyFilePath);
        String userId;

        synchronized (httpPostSongTracking.history) {
            httpPostSongTracking.history.tracks.clear();
            if ((hti != null) && (hti.tracks != null)) {
                httpPostSongTracking.history.tracks.addAll(hti.tracks);
                userId = hti.userId;

                httpPostSongTracking.history.userId = userId;
            }
        }
    }

    /**
     * The lazy creation is synchronized, so only one instance is ever built, and the history file
     * is read once.
     */
    public static synchronized PlayHistoryManager getInstance() {
        if (instance == null) {
            instance = new PlayHistoryManager();
        }
        return instance;
    }

    @Override
    public void playerStateChanged(final SolvaToEvent solvaToEvent) {
        // Hole Delay anhand der gespielten Dateilänge
        if (solvaToEvent.type == 0) {
            if (solvaToEvent.file != null) {
                final double dlength = solvaToEvent.file.getLength();
                delayMillis = (int) (dlength * 0.15d);
                // höchstens 30 Sekunden warten
                if (this.delayMillis <= 30000) {
                    return;
                }
            }
            this.delayMillis = 30000;
            return;
        } else if ((solvaToEvent.type != 1) && (solvaToEvent.type != 2)) {
            return;
        }

        if (solvaToEvent.file == null) {
            return;
        }

        final SoundPlayerPanel sp = solvaToEvent.panel;
        final int playerID = sp.player.getPlayerID();
        // Stops a running timer for the same player, so that a quick change of track cancels the
        // pending record of the earlier file.
        if ((timers.get(playerID) != null) && timers.get(playerID).isRunning()) {
            timers.get(playerID).stop();
        }

        // Swing timers fire on the event dispatch thread. The archive work is therefore handed to
        // the archive task queue instead of running here.
        timers.put(playerID, new Timer(delayMillis, action -> {
            SoundPlayerPanel panelRef = solvaToEvent.panel;
            PlayListFile pf = panelRef.loadedSoundFile;
            // Daten nur ins Archive übernehmen, wenn das Sound File auch gerade abgespielt wird
            if ((panelRef.player.isPlaying()) && (pf != null)) {
                if (pf.equals(solvaToEvent.file)) {
                    pf.markPlayed();

                    // The archive update, the session update, the UI event and the upload all run
                    // later on the archive task queue, in this order.
                    FileArchive.getInstance().taskQueue.submit(() -> {
                        FileArchive fa1 = FileArchive.getInstance();

                        // Datei in FileArchive eintragen
                        fa1.addFile(pf);

                        PlayHistoryObject ipho = new PlayHistoryObject(solvaToEvent.file);
                        // Skips the session entry when the file is missing or is the same object
                        // recorded last, for example when one file is played twice in a row.
                        if (ipho.file != null && ipho.file != lastFile) {
                            lastFile = ipho.file;

                            // add File to file archive session
                            currentSession.add(ipho);

                            // The session id and time are captured now, so the nested task still
                            // targets this session even if startSession replaces currentSession
                            // before it runs.
                            final String sessionId = currentSession.getId();
                            final long currentTimeMillis = System.currentTimeMillis();
                            // Queued behind the current task, so the file is already in the
                            // archive when it is linked to the session and its last-played time is
                            // stored.
                            FileArchive.getInstance().taskQueue.submit(() -> {
                                // add File to session in archive
                                FileArchive.getInstance().addToSession(sessionId, ipho);
                                // update lastPlayedTime
                                ipho.file.setLastPlayed(currentTimeMillis);
                                FileArchive.getInstance().store.update(ipho.file);
                            });
                        }

                        // Fires event type 31 on the event dispatch thread, because this code runs
                        // on the archive task queue.
                        SwingUtilities.invokeLater(() -> {
                            // Event als UI Message schicken:
                            final SolvaToEvent e = new SolvaToEvent(31);
                            e.file = pf;
                            SolvaToEventManager.getInstance().fire(e);
                        });

                        // The user id and default locale overwrite the history values on every
                        // play, so the upload always carries the current preferences.
                        final String userId = SystemPreferences.getInstance().getUserID();
                        HttpPostSongTracking httpPostSongTracking = this.httpPostSongTracking;

                        HistoryTrack track = new HistoryTrack();
                        track.title = HistoryTrack.sanitize(ipho.file.getTitle());
                        track.artist = HistoryTrack.sanitize(ipho.file.getArtist());
                        track.album = HistoryTrack.sanitize(ipho.file.getAlbum());
                        track.genre = HistoryTrack.sanitize(ipho.file.getGenreName());
                        track.rating = HistoryTrack.sanitize(String.valueOf(ipho.file.getRating()));
                        track.bpm = HistoryTrack.sanitize(ipho.file.getBpmText());
                        // The meter is stored by its name(); a missing meter or play time is
                        // passed to sanitize as null.
                        track.meter = HistoryTrack.sanitize(ipho.file.getMeter() != null ? ipho.file.getMeter().name() : null);
                        track.danceStyle = HistoryTrack.sanitize(ipho.file.getDanceStyle());
                        track.time = HistoryTrack.sanitize(ipho.playedAt != null ? ipho.playedAt.toString() : null);

                        // Pushed under the history lock so that a running upload never copies the
                        // queue half-changed.
                        synchronized (httpPostSongTracking.history) {
                            httpPostSongTracking.history.userId = userId;
                            httpPostSongTracking.history.locale = Locale.getDefault().toString();
                            httpPostSongTracking.history.tracks.push(track);
                        }

                        // Returns at once if an upload is already in flight; the new track is then
                        // sent in a later round.
                        httpPostSongTracking.startSending();
                    });
                }
            }
        }));

        // Set up after the put, so the timer fires once after delayMillis. Both the delay and the
        // initial delay are taken from the value at arming time.
        timers.get(playerID).setRepeats(false);
        timers.get(playerID).setInitialDelay(delayMillis);
        timers.get(playerID).start();
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        // Nothing to do
    }

    /**
     * Creates and initializes a new session and registers it in the archive, then trims older
     * sessions when the preferences set a positive limit.
     */
    public final void startSession() {
        currentSession = new PlayHistorySession();
        logger.info(() -> "currentSessionn = " + currentSession);
        currentSession.init();
        logger.info(() -> "addHistorySession = " + currentSession);

        FileArchive.getInstance().addSession(currentSession);

        if (SystemPreferences.getInstance().fa_isLimitSavedMixingSessions()) {
            // Set Session Limit
            int nrOfSessionsToSave = SystemPreferences.getInstance().fa_getNumberOfMixingSessionsToSave();

            if (nrOfSessionsToSave > 0) {
                FileArchive fa = FileArchive.getInstance();
                List<PlayHistorySession> hisSessions = fa.store.findAllSessions();
                int nrOfSessions = hisSessions.size();
                // The new session is already stored, so one extra is allowed. For example, a limit
                // of 5 with 8 stored sessions gives 8 - 6 = 2 to remove.
                int nrOfSessionsToRemove = nrOfSessions - (nrOfSessionsToSave + 1); // + 1 aktuelle Session nicht mitzählen
                if (nrOfSessionsToRemove > 0) {
                    PlayHistorySession his;
                    // Deletes from the end of the list returned by findAllSessions. With 8
                    // sessions and 2 to remove, that is index 7 and then index 6.
                    for (int i = 1; i <= nrOfSessionsToRemove; i++) {
                        his = hisSessions.get(nrOfSessions - i);
                        FileArchive.getInstance().deleteSession(his.getId());
                    }
                }
            }
        }
    }

    public static List<UMFileArchiveFile> getArchivedFiles() {
        FileArchive fa = FileArchive.getInstance();
        return fa.store.findAllFiles();
    }

    public final List<UMFileArchiveFile> getSessionFiles(String umHistorySessionID, boolean loadHisFiles) {
        // Always loads with history files enabled, whatever the second argument is, and collects
        // each entry's file in session order.
        PlayHistorySession fa = loadSession(umHistorySessionID, true);
        List<UMFileArchiveFile> files = new ArrayList<>(fa.size());

        for (PlayHistoryObject ho : fa.phFiles) {
            files.add(ho.file);
        }
        return files;
    }

    private static PlayHistorySession loadSession(String umHistorySessionID, boolean loadHisFiles) {
        return FileArchive.getInstance().loadSession(umHistorySessionID, loadHisFiles);
    }

    public static boolean removeSession(PlayHistorySession playHistorySession) {
        return FileArchive.getInstance().deleteSession(playHistorySession.getId());
    }

    /**
     * True if the last play lies no more than 0.25 hours before now, or the same margin before now
     * minus 24 or 48 hours. A null file or a play time in the future gives false.
     */
    private static boolean wasPlayedAtSameTimeRecently(UMFileArchiveFile lastFAF, Clock liveClock) {
        if (lastFAF == null) {
            return false;
        }
        Instant nowInstant = liveClock.instant();

        Instant songPlayedTime = Instant.ofEpochMilli(lastFAF.getLastPlayed());

        if (songPlayedTime.isAfter(nowInstant)) {
            return false;
        }

        Duration gapToFirst = Duration.between(songPlayedTime, nowInstant);

        // Hours of Gap
        double hoursGap = gapToFirst.toMillis() / 1000.0 / 60.0 / 60.0;
        int i = 0;
        // Gap 24.1: the first pass sees 24.1 > 0.25 and subtracts 24, then 0.1 returns true. Gap
        // 23.9 becomes -0.1 and ends the loop with false. Gap 72.1 uses up all three passes and
        // gives false.
        while (i < 3 && hoursGap >= 0) {
            if (hoursGap <= 0.25) {
                return true;
            }
            hoursGap -= 24;
            i++;
        }
        return false;
    }

    /**
     * Builds a live clock in UTC or the system zone, following the date display preference, and
     * delegates, which allows a fixed clock to be substituted in the static method.
     */
    public final boolean isRecentlyPlayed(PlayListFile lastFAF) {
        // Clock Stuff
        ZoneId tbUsedZoneId = SystemPreferences.getInstance().gui_isShowDatesAsUTCTime() ? ZoneId.of("UTC") : ZoneId.systemDefault();
        Clock liveClock = Clock.system(tbUsedZoneId);

        return wasPlayedAtSameTimeRecently(lastFAF, liveClock);
    }

    // Liegt der übergebene Zeitstempel zwischen zwei Tagesgrenzen, wobei die Tages-Reset Zeit im wahlweise aktuellen bzw. gestrigen Tag liegen darf ? => dann true
    private static boolean wasPlayedSinceResetWithClock(UMFileArchiveFile lastFAF, int resetHour, Clock liveClock) {
        // Finds the most recent reset time and checks that the play is not before it. resetHour
        // must be 0 to 23, or withHour throws. lastFAF must not be null.
        LocalDateTime nowLocalTime = LocalDateTime.now(liveClock);
        LocalDateTime tageswechselzeit = nowLocalTime.withHour(resetHour).withMinute(0).withSecond(0).withNano(0);
        // es ist bereits der nächste Tag?
        if (nowLocalTime.getHour() >= resetHour) {
            tageswechselzeit = tageswechselzeit.plusDays(1);
        }

        LocalDateTime songPlayedTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(lastFAF.getLastPlayed()), liveClock.getZone());
        // With resetHour 6 at 10:00, the boundary moves to tomorrow at 06:00, so the window starts
        // today at 06:00: a play at 07:00 is true and one at 05:00 is false. At 03:00 the window
        // starts yesterday at 06:00.
        LocalDateTime eventfensterBeginn = tageswechselzeit.minusDays(1);

        // A play time after now is not before the window start, so it also counts as played.
        boolean playedWithinTimeWindow = !songPlayedTime.isBefore(eventfensterBeginn);
        return playedWithinTimeWindow;
    }

    public final boolean isPlayedSinceReset(UMFileArchiveFile lastFAF, int resetHour) {
        ZoneId tbUsedZoneId = SystemPreferences.getInstance().gui_isShowDatesAsUTCTime() ? ZoneId.of("UTC") : ZoneId.systemDefault();
        Clock liveClock = Clock.system(tbUsedZoneId);
        return wasPlayedSinceResetWithClock(lastFAF, resetHour, liveClock);
    }

    /**
     * True when the last play lies less than 1440 minutes before now, or in the future. A gap of
     * 23 h 59 min gives true; exactly 24 h gives false. lastFAF must not be null.
     */
    private static boolean wasPlayedWithinDay(UMFileArchiveFile lastFAF, Clock liveClock) {
        Instant nowInstant = liveClock.instant();
        Instant songPlayedInstant = Instant.ofEpochMilli(lastFAF.getLastPlayed());
        Duration gapFromFile = Duration.between(songPlayedInstant, nowInstant);

        if (gapFromFile.isNegative()) {
            // eingetragene Zeit für das File liegt in der Zukunft
            return true;
        }

        long findDiffInMinutes = gapFromFile.toMinutes();

        if (findDiffInMinutes < 24 * 60) {
            // Gespielt vor weniger als einem Tag
            return true;
        }
        return false;
    }

    /**
     * Uses the same zone choice as the other checks and delegates to the clock-based static
     * method.
     */
    public final boolean isPlayedWithinDay(UMFileArchiveFile lastFAF) {
        ZoneId tbUsedZoneId = SystemPreferences.getInstance().gui_isShowDatesAsUTCTime() ? ZoneId.of("UTC") : ZoneId.systemDefault();

        Clock liveClock = Clock.system(tbUsedZoneId);

        return wasPlayedWithinDay(lastFAF, liveClock);
    }
}
