/*
 * Records which songs have been played long enough to count, keeping a per-session play history
 * and a tracking list for chart reporting. Player events arrive through playerStateChanged: a type
 * 0 event sets the shared delay, and a type 1 or 2 event arms a one-shot Swing timer for that
 * player. When the timer fires and the same file is still playing, the hit count, session history,
 * last-played time and optional chart tracking are updated through tasks on the archive's queue.
 * startSession must have run before any timer fires, because the callback adds to currentSession.
 * The remaining methods query sessions and test a file's last-played time against a clock set to
 * UTC or the system zone.
 */
package com.solvato.widgets.history;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Lazily created singleton; the constructor is private, so getInstance is the only way to obtain
 * it.
 */
public class PlayHistoryManager implements com.solvato.widgets.dualsoundplayer.PlayerListener
{
    /**
     * Delay in milliseconds before a play counts, shared by all players. The latest type 0 event
     * sets it, and it is read when a timer is armed, so a change does not affect timers already
     * running.
     */
    private int                                         historyDelay    = 30_000; // 30 seconds default
    private static PlayHistoryManager                   instance;
    /**
     * One Swing timer per player ID; a new start on the same player stops the running timer and
     * replaces the entry.
     */
    private final HashMap<Integer, javax.swing.Timer>    timers          = new HashMap<>();
    public PlayHistorySession                           currentSession;
    public final Logger                                 logger          = Logger.getLogger(this.getClass().getName());
    /**
     * Archive file of the last history entry added, compared by identity so the same file object
     * is not recorded twice in a row. It is read and written only inside tasks on the archive
     * queue.
     */
    private UMFileArchiveFile                           lastAddedFile;
    public final HttpPostSongTracking                   songTracking    = new HttpPostSongTracking();
    /**
     * Cache file for the chart tracking list. Field initializers run before the constructor body,
     * so this path and songTracking are both ready when the constructor loads from the file.
     */
    public final String                                 historyFilePath = com.solvato.preferences.SystemPreferences.getInstance().getCacheDirectory().getAbsolutePath().concat(File.separator).concat(".track-history.hty");


    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PlayHistoryManager getInstance()
    {
        if (instance == null) instance = new PlayHistoryManager();
        
        return instance;
    }
    
    
    @Override
    public void playerStateChanged(SolvaToEvent event)
    {
        if (event.type == 0) // calculate history delay from the song length
        {
            if (event.file != null)
            {
                // This is 15% of the song length, capped at 30 000. A length of 120 000 gives 18
                // 000, which is kept; a length of 300 000 gives 45 000, which falls through to the
                // default.
                historyDelay = (int)(event.file.getLength() * 0.15);
                if (historyDelay <= 30_000) return;
            } // default delay if there is no file or the calculated delay is longer
            historyDelay = 30_000;
            return;
        }
        
        // start history timer
        if (event.type == 1 || event.type == 2)
        {
            if (event.file == null) return;
            
            final int playerID = event.soundPlayerPanel.player.getPlayerID();
            // Stopping the old timer makes a restart on the same player begin a fresh wait, so the
            // earlier start is not counted.
            if (timers.get(playerID) != null && timers.get(playerID).isRunning()) timers.get(playerID).stop();
            timers.put(playerID, new javax.swing.Timer(historyDelay, e -> 
            {
                final SoundPlayerPanel sp = event.soundPlayerPanel;
                // The action runs on the Swing event thread after the delay. A stopped or paused
                // player, or a different file now loaded, means this play does not count.
                if (!sp.player.isPlaying()) return;
                
                final PlayListFile pf = event.soundPlayerPanel.loadedSoundFile;
                if (pf == null) return;
                if (pf.equals(event.file) == false) return; // the loaded song is not the one this timer was started for
                
                pf.incrementHits();
                // The archive update and the history entry are handed to the archive's queue
                // rather than done on the event thread.
                FileArchive.getInstance().queueHandler.enqueue(() -> // write asynchronously
                {
                    final FileArchive fileArchive = FileArchive.getInstance();

                    fileArchive.updateFile(pf);
                    
                    final PlayHistoryObject his = new PlayHistoryObject(event.file);
                    // Skips a null file and a repeat of the file object just recorded, so playing
                    // one song object back to back adds a single entry.
                    if (his.file != null && his.file != lastAddedFile)
                    {
                        lastAddedFile = his.file;

                        currentSession.add(his);
                        // The session ID and timestamp are captured here, so the nested task
                        // stores them even if startSession replaces currentSession before that
                        // task runs.
                        final String sessionId = currentSession.getId();

                        final long currentTimeMillis = System.currentTimeMillis();
                        FileArchive.getInstance().queueHandler.enqueue(() ->
                        {
                            final FileArchive archive = FileArchive.getInstance();
                            archive.addHistoryObject(sessionId, his);
                            his.file.setLastPlayed(currentTimeMillis);
                            archive.database.updateFile(his.file);
                            
                        });
                    }

                    // Event 31 is fired back on the Swing thread and carries the counted file to
                    // listeners.
                    SwingUtilities.invokeLater( () ->
                    {
                        SolvaToEvent ue = new SolvaToEvent(31);
                        ue.file = pf;
                        SolvaToEventManager.getInstance().fireEvent(ue);
                    });

                    // Chart tracking is recorded only when the preference allows it, and it uses
                    // the stored charts ID.
                    if (com.solvato.preferences.SystemPreferences.getInstance().isChartsTrackingAllowed())
                    {
                        final String chartsId = com.solvato.preferences.SystemPreferences.getInstance().getChartsId();
                        songTracking.recordPlay(his, chartsId);
                    }
                    
                });
            }));
            // One-shot timer: it fires once after historyDelay and does not repeat.
            timers.get(playerID).setRepeats(false);
            timers.get(playerID).setInitialDelay(historyDelay);
            timers.get(playerID).start();
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event)
    {
    }
   
    private PlayHistoryManager()
    {
        songTracking.cachePath = historyFilePath;
        
        // Restores the tracking list saved at historyFilePath. A null list, or a list with null
        // tracks, leaves the history empty and chartsId unchanged.
        final HistoryTrackList list = HistoryTrackList.loadFromFile(historyFilePath);
        // Locks the same history object that clearHistory locks, so clearing and loading do not
        // interleave.
        synchronized(songTracking.history)
        {
            songTracking.history.tracks.clear();
            if (list != null && list.tracks != null)
            {
                songTracking.history.tracks.addAll(list.tracks);
                songTracking.history.chartsId = list.chartsId;
            }
        }
    }
    
    /**
     * Empties the in-memory tracking list and then deletes its cache file. A deletion failure is
     * only logged, and the list stays cleared either way.
     */
    public final void clearHistory()
    {
        synchronized(songTracking.history)
        {
            songTracking.history.tracks.clear();
        }
        try
        {
            java.nio.file.Files.deleteIfExists(java.nio.file.Paths.get(historyFilePath));
        }
        catch (IOException e)
        {
            logger.warning("Error deleting history file: " + e.getMessage());
        }
    }
    
    
    

    // History Session Functions
    ///////////////////////////////////////////////////////////////////////////////
    
    // session
    public final void startSession()
    {
        currentSession = new PlayHistorySession();
        logger.info(() -> "currentSessionn = " + currentSession);
        
        // The name is the session date formatted in the configured locale, and the session is
        // saved under that name.
        currentSession.updateName();
        logger.info(() -> "addHistorySession = " + currentSession);
        
        FileArchive.getInstance().saveHistorySession(currentSession);
        
        // check only if we need to consider limiting max history files
        
        if (com.solvato.preferences.SystemPreferences.getInstance().fa_isLimitSavedMixingSessions())
        {
            final int nrOfSessionsToSave = com.solvato.preferences.SystemPreferences.getInstance().fa_getNumberOfMixingSessionsToSave();
            // A count of zero or less turns pruning off, even when limiting is enabled.
            if (nrOfSessionsToSave > 0)
            {
                final FileArchive archive = FileArchive.getInstance();
                final List<PlayHistorySession> hisSessions = archive.database.getAllHistorySessions();
                
                // check available session files
                final int nrOfSessions = hisSessions.size();
                // Example: keeping 5 with 8 stored sessions, the new one included, removes 8 - 6 =
                // 2 sessions.
                final int nrOfSessionsToRemoved = nrOfSessions - (nrOfSessionsToSave + 1); // add 1 for the newly added session
                if (nrOfSessionsToRemoved > 0)
                {
                    for (int i=1; i<=nrOfSessionsToRemoved; i++)
                    {
                        // Deletes from the end of the returned list: with 8 sessions and 2 to
                        // remove, it deletes indexes 7 and 6.
                        final PlayHistorySession his = hisSessions.get(nrOfSessions - i);
                        FileArchive.getInstance().deleteHistorySession(his.getId());
                    }
                }
            }
        }
    }
    
    public static List<UMFileArchiveFile> getArchiveFiles()
    {
        final FileArchive archive = FileArchive.getInstance();
        return archive.database.getAllFiles();
    }
    
    public final List<UMFileArchiveFile> getSessionFiles(String umHistorySessionID, boolean loadHisFileObjects)
    {
        // Always loads the session together with its files, then copies each entry's file in
        // session order.
        final PlayHistorySession hs = loadSession(umHistorySessionID, true);
        final List<UMFileArchiveFile> files = new ArrayList<>(hs.size());
        for (PlayHistoryObject ho : hs.phFiles)
        {
            files.add(ho.file);
        }
        return files;
    }
 
    public static PlayHistorySession loadSession(String umHistorySessionID, boolean loadSessionFiles) 
    {
        return FileArchive.getInstance().loadHistorySession(umHistorySessionID, loadSessionFiles);
    }
    
    public final PlayHistorySession getCurrentSession()
    {
        return currentSession;
    }

    /**
     * @return the files of the entries recorded in the current session
     */
    public final ArrayList<UMFileArchiveFile> getCurrentSessionFiles()
    {
        final ArrayList<UMFileArchiveFile> files = new ArrayList<>();
        // Requires a started session, because unlike containsFile this does not check for null.
        // Each element is cast to PlayHistoryObject.
        for (Object o : currentSession)
        {
            files.add(((PlayHistoryObject)o).file);
        }
        return files;
    }

    /**
     * @return true if the current session holds an entry for the file
     */
    public final boolean containsFile(UMFileArchiveFile faf)
    {
        if (currentSession == null) return false;
        for (Object o : currentSession)
        {
            // Matches by identity or by equals. A null argument matches an entry whose file is
            // null.
            if (((PlayHistoryObject)o).file == faf || (faf != null && faf.equals(((PlayHistoryObject)o).file))) return true;
        }
        return false;
    }

    public final void clearCurrentSession()
    {
        currentSession.clear();
        FileArchivePanel.getInstance().refresh();
    }

    /**
     * Clears the current session, starts a new empty one and reloads the groups tree.
     */
    public final void resetSessionTree()
    {
        // The old session is emptied before a new one replaces it; startSession then also runs its
        // pruning.
        currentSession.clear();
        startSession();
        FileArchivePanel.getInstance().getGroupsTree().reloadModel();
    }

    public static boolean deleteSession(PlayHistorySession pHS)
    {
        return FileArchive.getInstance().deleteHistorySession(pHS.getId());
    }

    
    /**
     * Only the clock's instant is used here, so the clock's zone does not change the result.
     */
    private static boolean isWithinPlayWindow(final UMFileArchiveFile lastFAF, final Clock clock)
    {
        if (lastFAF == null) return false;
        
        // check if the last played time lies within 15 minutes of now, or of the same time on one of the 2 previous days
        final Instant now = clock.instant();
        final Instant songPlayedTime = Instant.ofEpochMilli(lastFAF.getLastPlayed());
        // A last-played time in the future never falls within the window.
        if (songPlayedTime.isAfter(now)) return false; // lastPlayedTime instant is AFTER now instant !)

        final Duration duration = Duration.between(songPlayedTime, now);
        double hours = (((double)duration.toMillis() / 1_000.0) / 60.0) / 60.0;
        // Tests the elapsed hours against 0 to 0.25, then against the same window 24 and 48 hours
        // back. Example: 24.1 hours fails the first pass, becomes 0.1 and passes. 23.9 hours
        // becomes -0.1, which skips every remaining pass and returns false.
        for (int i=0;i<3;i++)
        {
            if (hours < 0) continue;
            if (hours <= 0.25) return true;
            hours = hours - 24;
        }
        return false;
    }
    
    public final boolean isRecentlyPlayed(PlayListFile lastFAF)
    {
        // Dates shown as UTC select a UTC clock, otherwise the system zone is used; for this
        // instant-based check the zone has no effect.
        final ZoneId chosenZone = SystemPreferences.getInstance().gui_isShowDatesAsUTCTime() ? ZoneId.of("UTC") : ZoneId.systemDefault();
        return isWithinPlayWindow(lastFAF, Clock.system(chosenZone));
    }
    
    /**
     * Unlike isWithinPlayWindow, this method requires lastFAF to be non-null. The last-played time
     * is read as local time in the clock's zone.
     */
    private static boolean isPlayedSinceResetHour(final UMFileArchiveFile lastFAF, final int resetHour, final Clock clock)
    {
        // time now
        final LocalDateTime now = LocalDateTime.now(clock);
        
        // Determine the next reset time
        LocalDateTime resetTime = now.withHour(resetHour).withMinute(0).withSecond(0).withNano(0);
        // Example with resetHour 6: at 03:00 the next reset is today at 06:00, and at 10:00 it is
        // tomorrow at 06:00. One day earlier gives the most recent reset in both cases. resetHour
        // must be 0 to 23, or withHour throws.
        if (now.getHour() >= resetHour) {
            // If at or after reset hour, the next reset is tomorrow
            resetTime = resetTime.plusDays(1);
        }
        // Last played time
        final LocalDateTime lastPlayedTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(lastFAF.getLastPlayed()), clock.getZone());
        // Check if last played is not before the most recent reset (resetTime.minusDays(1))
        final LocalDateTime eventStart = resetTime.minusDays(1);
        // A play exactly at the reset time counts as played since the reset.
        return !lastPlayedTime.isBefore(eventStart);
    }
    
    public final boolean isPlayedSinceResetHour(final UMFileArchiveFile lastFAF, final int resetHour)
    {
        // Live clock
        final ZoneId chosenZone = SystemPreferences.getInstance().gui_isShowDatesAsUTCTime() ? ZoneId.of("UTC") : ZoneId.systemDefault();
        // The zone matters here, because the reset hour is read in this zone's local time.
        final Clock liveClock = Clock.system(chosenZone);
        
        return isPlayedSinceResetHour(lastFAF, resetHour, liveClock);
    }
    
    private static boolean isPlayedWithinLastDay(final UMFileArchiveFile lastFAF, final Clock clock)
    {
        // check if the song has been played within the last day
        final Instant now = clock.instant();
        final Instant instant = Instant.ofEpochMilli(lastFAF.getLastPlayed());
        final Duration duration = Duration.between(instant, now);
        // A last-played time in the future counts as played within the last day, which is the
        // opposite of isWithinPlayWindow.
        if (duration.isNegative()) return true;
        
        // toMinutes truncates, so 1439 minutes and 59 seconds still counts as within the day.
        return duration.toMinutes() < (60 * 24);
    }

    public final boolean wasPlayedWithinLastDay(final UMFileArchiveFile lastFAF)
    {
        final ZoneId chosenZone = SystemPreferences.getInstance().gui_isShowDatesAsUTCTime() ? ZoneId.of("UTC") : ZoneId.systemDefault();
        return isPlayedWithinLastDay(lastFAF, Clock.system(chosenZone));
    }

}
