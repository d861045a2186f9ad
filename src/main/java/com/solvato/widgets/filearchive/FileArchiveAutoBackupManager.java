/*
 * Runs FileArchive.createBackup once a day at a configured local time of day, on a Timer held by
 * one shared instance. Settings are read from SystemPreferences by the constructor and
 * loadSettings, but they only take effect when restart replaces the timer. When auto backup is
 * disabled, restart just cancels the timer.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.DateTimeZone;

public class FileArchiveAutoBackupManager {
    private static FileArchiveAutoBackupManager instance = new FileArchiveAutoBackupManager();

    private Timer timer;
    private SystemPreferences preferences;
    private boolean autoBackupEnabled;
    private long backupTime = 0;
    /**
     * One day in milliseconds, used both as the repeat period and as the modulus that reduces
     * timestamps to a time of day.
     */
    private long interval = 86400000L;
    private Logger logger = Logger.getLogger(this.getClass().getName());

    private FileArchiveAutoBackupManager() {
        preferences = SystemPreferences.getInstance();
        loadSettings();
    }

    public static FileArchiveAutoBackupManager getInstance() {
        return instance;
    }

    public final void restart() {
        stopTimer();
        startTimer();
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and startTimer
            // builds a new one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void startTimer() {
        if (!autoBackupEnabled) {
            return;
        }
        timer = new Timer("FileArchiveAutoBackupTimer");

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runBackup();
            }
        };
        long curTime = DateTimeZone.getDefault().convertUTCToLocal(System.currentTimeMillis());
        // Adding the zone offset can push the value outside 0..interval, so the double modulo
        // keeps it non-negative.
        long tempStartTime = ((DateTimeZone.getDefault().convertUTCToLocal(backupTime) % interval) + interval) % interval;
        long shortedTimeToToday, currentStartTime;
        // Example: target 02:00 (7200000), now 03:00 (10800000); the time has passed, so the delay
        // is 86400000 - 10800000 + 7200000 = 82800000 (23 hours), and equal times give zero.
        if ((shortedTimeToToday = curTime % interval) > tempStartTime) {
            currentStartTime = interval - shortedTimeToToday + tempStartTime;
        } else {
            currentStartTime = tempStartTime - shortedTimeToToday;
        }

        logger.log(Level.INFO, "FileArchiveAutoBackup started for every day at " + shortedTimeToToday);
        timer.schedule(task, currentStartTime, interval); // every day
    }

    static void runBackup() {
        FileArchive.createBackup();
    }

    public final void loadSettings() {
        autoBackupEnabled = preferences.fa_isAutoBackupEnabled();
        backupTime = preferences.fa_getAutoBackupTime() % interval;
    }
}
