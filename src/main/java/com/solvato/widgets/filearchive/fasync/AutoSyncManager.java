/*
 * Watches the directories of file archive track groups and, when media files in one change,
 * schedules a sync of that group through the file archive panel. registerWatch links each group to
 * a WatchKey in two maps and flags the group. startWatching runs a background loop that takes
 * signalled keys and filters their events, and a per-group Swing timer delays the resulting sync
 * call. The autoSyncedGroups list is kept apart from those maps. watchService and filePanel are
 * never set here, so callers must assign them before registering watches and before a sync timer
 * fires.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;
import com.solvato.main.model.io.FileFilterMusicFilesAccepted;
import com.solvato.main.model.io.FileFilterVideoFilesAccepted;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.apache.commons.io.FilenameUtils;

public class AutoSyncManager {

    public final Logger logger;
    private static final AutoSyncManager instance = new AutoSyncManager();
    /**
     * Groups marked as auto-synced; isAutoSynced reads only this list and not the watch maps, so a
     * group can be watched without being listed here, and the reverse.
     */
    public final ArrayList<TrackGroup> autoSyncedGroups;
    public WatchService watchService;
    private Thread watchThread;
    private boolean polling = false;
    /**
     * Kept in step with watchKeyByGroup by registerWatch; the watch thread uses it to find the
     * group whose directory a signalled key belongs to.
     */
    public final HashMap<WatchKey, TrackGroup> groupByWatchKey = new HashMap<>();
    /**
     * One non-repeating sync timer per group id, created on first need and then reused, so
     * repeated change batches restart a single timer instead of starting several syncs.
     */
    private final HashMap<String, Timer> delayTimers = new HashMap<>();
    public final HashMap<TrackGroup, WatchKey> watchKeyByGroup = new HashMap<>();

    private final FileFilterMusicFilesAccepted musicFilter = new FileFilterMusicFilesAccepted(false, true);
    private final FileFilterVideoFilesAccepted videoFilter = new FileFilterVideoFilesAccepted(false, true);
    /**
     * Base names, without directory or extension, whose change events the watch thread skips.
     */
    public final ArrayList<String> ignoredFileNames;
    
    public FileArchivePanel filePanel;

    private AutoSyncManager() {
        logger = Logger.getLogger(this.getClass().getName());
        ignoredFileNames = new ArrayList<String>();
        autoSyncedGroups = new ArrayList<TrackGroup>(10);
    }

    public static AutoSyncManager getInstance() {
        return instance;
    }

    /**
     * Appends without a duplicate check, so adding a group twice stores it twice and removeGroup
     * then removes only one of the copies.
     */
    public final void addAutoSyncedGroup(final TrackGroup group) {
        if (group == null) {
            return;
        }
        autoSyncedGroups.add(group);
    }

    /**
     * Removes the group from the auto synced groups without unregistering its watch. A null group
     * counts as removed.
     */
    public final boolean removeGroup(final TrackGroup group) {
        if (group == null) {
            return true;
        }
        return autoSyncedGroups.remove(group);
    }

    /**
     * Registers the group's directory for create, delete and modify events; returns without change
     * for a null group, a null path, an already registered group or a directory that does not
     * exist.
     */
    public void registerWatch(TrackGroup group) {

        if (group == null) {
            return;
        }
        if (group.path == null) {
            return;
        }
        if (watchKeyByGroup.containsKey(group)) {
            return;
        }
        if (!(new File(group.path)).exists()) {
            return;
        }
        
        Path dir = Paths.get(group.path);
        try {
            WatchKey wk = dir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
            groupByWatchKey.put(wk, group);
            watchKeyByGroup.put(group, wk);
            // The autoSyncedGroup flag is set only after registration succeeds; on IOException the
            // warning is logged and both maps and the flag stay as they were.
            group.autoSyncedGroup = true;
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Removes one occurrence of the name, so a name stored twice is still ignored after one call;
     * a null name does nothing.
     */
    public final void removeIgnoredFileName(String fileName) {
        if (ignoredFileNames == null) {
            return;
        }
        if (fileName == null) {
            return;
        }
        if (ignoredFileNames.contains(fileName)) {
            ignoredFileNames.remove(fileName);
        }
    }

    /**
     * Starts the watch loop on a new minimum-priority thread; each call starts another loop on the
     * same watchService and replaces the watchThread reference.
     */
    public void startWatching() {
        watchThread = new Thread(() -> {

            WatchKey key;
            boolean success;
            while (true) {
                try {
                    // Blocks until some registered directory has pending events.
                    key = watchService.take();
                    List<WatchEvent<?>> events = key.pollEvents();

                    success = false;
                    for (WatchEvent<?> event : events) {
                        // Any media file in the batch that is not ignored syncs the group, whatever
                        // order the events arrive in.
                        if (event.context() == null) {
                            continue;
                        }
                        // The event context is the changed entry's name relative to the watched
                        // directory, so the filters and the ignore check see that name rather than
                        // the full path inside the group.
                        File file = new File(event.context().toString());
                        // Compared by base name: for a change to song.mp3, the entry song must be
                        // in ignoredFileNames for the event to be skipped.
                        if (ignoredFileNames.contains(FilenameUtils.getBaseName(file.getAbsolutePath()))) {
                            continue;
                        }
                        // Only entries accepted by the music filter or the video filter count.
                        if (!musicFilter.accept(file) && !videoFilter.accept(file)) {
                            continue;
                        }
                        success = true;
                    }

                    // Resets the key so the directory can be signalled again; without the reset no
                    // further events for it would arrive.
                    key.reset();

                    if (success) {
                        TrackGroup syncGroup = groupByWatchKey.get(key);
                        if (syncGroup != null) {
                            // Delay für mehrere gleichzeitig auftretende Events, wenn Dateien nachehneinander erzeugt werden
                            if (delayTimers.get(syncGroup.getId()) == null) {
                                // The timer calls syncGroupWithDialog on the Swing event thread,
                                // passing whether the group differs from the file archive
                                // database's current group.
                                Timer delayTimer = new Timer(3000, (ae) -> {
                                    filePanel.syncGroupWithDialog(syncGroup, !syncGroup.equals(FileArchive.getInstance().database.currentGroup));
                                });
                                delayTimer.setRepeats(false);
                                // setDelay changes only the delay between repeats, which never
                                // happen here; the initial delay stays 3000 ms, so a restart at
                                // time t runs the sync at t plus 3 seconds unless another restart
                                // comes first.
                                delayTimer.setDelay(0);
                                delayTimers.put(syncGroup.getId(), delayTimer);
                            }
                            // Restarting a timer that is still pending pushes the sync back, so a
                            // burst of changes yields one sync.
                            delayTimers.get(syncGroup.getId()).restart();
                        }
                    }
                } catch (InterruptedException ex) {
                    // An interrupt is only logged, and the loop carries on.
                    logger.log(Level.WARNING, "Polling thread interrupted.", ex);
                }

                try {
                    // Pauses 3 seconds between batches, so events that pile up meanwhile are taken
                    // together on the next pass.
                    Thread.sleep(3000L);
                } catch (InterruptedException ex) {
                    logger.log(Level.WARNING, "Sleep interrupted.", ex);
                }
            }
        });

        // atm never stops.
        watchThread.setPriority(Thread.MIN_PRIORITY);
        watchThread.start();

    }

    public final boolean isAutoSynced(TrackGroup group) {
        return autoSyncedGroups.contains(group);
    }

    /**
     * Saves the ids of the groups that have registered watches, joined with commas, so groups with
     * ids a and b give "a,b" in HashMap key order, which is not fixed; groups listed in
     * autoSyncedGroups without a watch are not saved.
     */
    public final void saveAutoSyncedGroups() {
        String groupToSave = "";
        TrackGroup[] groups = watchKeyByGroup.keySet().toArray(new TrackGroup[watchKeyByGroup.keySet().size()]);
        for (TrackGroup g : groups) {
            if (!groupToSave.isEmpty()) {
                groupToSave = groupToSave.concat(",");
            }
            groupToSave = groupToSave.concat(g.getId());
        }
        SystemPreferences.getInstance().fa_setAutoSyncedGroups(groupToSave);
    }

}
