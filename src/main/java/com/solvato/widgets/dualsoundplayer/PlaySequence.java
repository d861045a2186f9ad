/*
 * Keeps one shared play order: the upcoming files across both decks' playlists, or across the wait
 * list when wait-list mode is on. Player events arrive through playerStateChanged. Some start a
 * recalculation at once, and others go through a 500 ms Swing timer that merges bursts of playlist
 * edits into one recalculation. Each recalculation runs on a single low-priority daemon thread,
 * builds a fresh list, stamps each file's playOrderPosition and swaps the list in under the object
 * lock, which every reader method also takes. Events 29 and then 32 announce the new order.
 */
package com.solvato.widgets.dualsoundplayer;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

public class PlaySequence implements PlayerListener, Runnable {

    private static PlaySequence instance;
    /**
     * Replaced as a whole by calculatePlayOrder and shrunk in place by removeFiles. The swap and
     * every read happen under this object's lock.
     */
    private List<PlayListFile> playOrder;
    private PlayListFile secondLoadedFile;
    private PlayListFile firstLoadedFile;
    public SoundPlayerPanel firstPlayerPanel;
    public SoundPlayerPanel secondPlayerPanel;
    private int firstIndex = -1;
    private int secondIndex = -1;
    private boolean djMode = false;
    private boolean playOrderLocked = false;
    private SystemPreferences preferences;
    private Timer debounceTimer;
    /**
     * A single worker thread, so calculations never overlap; a new submission waits until the
     * previous one finishes or is cancelled.
     */
    private ExecutorService calcExecutor = null;
    private Future<?> pendingCalc;

    private PlaySequence() {
        playOrder = new ArrayList<>();
        calcExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NotNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("CalcPlayOrderThread");
                thread.setPriority(Thread.MIN_PRIORITY);       // niedrigste Thread-Priorität
                thread.setDaemon(true);                 // Thread nicht blockieren beim JVM-Shutdown
                return thread;
            }

        });

        try {
            // Registers for player events with priority 1. If registration fails, the error is
            // only printed and construction continues.
            SolvaToEventManager.getInstance().addListener(this, 1);
        } catch (PrioException e) {
            e.printStackTrace();
        }
        preferences = SystemPreferences.getInstance();

        // Non-repeating and restarted on every playlist event, so a run of edits triggers one
        // calculation 500 ms after the last of them. The action runs on the Swing event thread and
        // only hands the work to the executor.
        debounceTimer = new Timer(500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                scheduleCalculation();
            }
        });
        debounceTimer.setCoalesce(true);
        debounceTimer.setRepeats(false);

    }

    /**
     * Lazily creates the single instance; the method is synchronized so that two concurrent first
     * calls cannot build two instances.
     */
    public static synchronized PlaySequence getInstance() {
        if (PlaySequence.instance == null) {
            PlaySequence.instance = new PlaySequence();
        }
        return PlaySequence.instance;
    }

    /**
     * Alternates files from l1 and l2, starting with l1. Example: l1 = [a1, a2] and l2 = [b1] give
     * a1, b1, a2.
     */
    private static void interleave(List<PlayListFile> l1, List<PlayListFile> l2, List<PlayListFile> target) {

        int min = Math.min(l1.size(), l2.size());

        Iterator<PlayListFile> it1 = l1.iterator();
        Iterator<PlayListFile> it2 = l2.iterator();

        for (int i = 0; i < min; i++) {
            target.add(it1.next());
            target.add(it2.next());
        }

        if (l1.size() > min) {
            target.add(it1.next());    // first elements in l1 list, because list1 is longer
        }
        if (l1.isEmpty() && !l2.isEmpty()) {
            target.add(it2.next());
        }

    }

    public final void scheduleCalculation() {
        // cancel(true) drops a calculation that is still queued or interrupts one that is running,
        // and only then is the new request queued.
        if (pendingCalc != null && !pendingCalc.isDone()) {
            pendingCalc.cancel(true);
        }
        pendingCalc = calcExecutor.submit(this);
    }

    @Override
    public void run() {
        // Fires event 32 after calculatePlayOrder has already fired event 29, so listeners of 32
        // see the finished order.
        calculatePlayOrder();
        SolvaToEvent event = new SolvaToEvent(32);
        SolvaToEventManager.getInstance().fireEvent(event);
    }

    public final void calculatePlayOrder() {
        // A new list is built and then swapped in. Callers that need a stable snapshot should
        // use getPlayOrderCopy.
        List<PlayListFile> newOrder = new ArrayList<>();

        // The deck the crossfader favours comes first, the other deck second.
        firstPlayerPanel = DualSoundPlayer.getInstance().getCrossfaderPanel();
        secondPlayerPanel = DualSoundPlayer.getInstance().getOtherPanel(firstPlayerPanel);
        // The other deck may be absent, hence the null checks before each loaded file is read.
        if (this.secondPlayerPanel != null) {
            secondLoadedFile = secondPlayerPanel.loadedSoundFile;
        }
        if (this.firstPlayerPanel != null) {
            firstLoadedFile = firstPlayerPanel.loadedSoundFile;
        }

        if (preferences.isWaitlistMode()) {
            // 1. Die bereits geladenen Files

            List<PlayListFile> loadedFilessorted = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.getAllFilesAsList2();
            loadedFilessorted = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.getLoadedFilesSorted();
            // Files already loaded into the players lead the order.
            newOrder.addAll(loadedFilessorted);

            // 2. Die Waitlist Files
            int pos;
            if (loadedFilessorted.size() > 0) {
                // The wait-list part is read from the row after the last loaded file. With nothing
                // loaded, pos is 0, so it is read from row 1.
                pos = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.rowOfFile(loadedFilessorted.get(loadedFilessorted.size()-1));
            } else {
                pos = 0;
            }
            List<PlayListFile> currentFilesInWaitlist = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.getFilesAtRow(pos+1);

            newOrder.addAll(currentFilesInWaitlist);

            // hier die immer resetten
            for (PlayListFile file : WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.getAllFilesAsList2()) {
                if (file != null) {
                    file.playOrderPosition = -1;
                }
            }
        } else {

            SoundPlayerPanel firstSoundplayerPanel = DualSoundPlayer.getInstance().getCrossfaderPanel();

            // Rows of the file loaded on each deck. Each playlist's files are read from that row,
            // then merged by interleave with the crossfader deck first.
            int posLoadedFileFirstPlaylist = firstSoundplayerPanel.playListPanel.getPlayListTable().rowOfFile(firstSoundplayerPanel.loadedSoundFile);
            int posLoadedFileSecondPlaylist = DualSoundPlayer.getInstance().getOtherPanel(firstSoundplayerPanel).playListPanel.getPlayListTable().rowOfFile(DualSoundPlayer.getInstance().getOtherPanel(firstSoundplayerPanel).loadedSoundFile);

            List<PlayListFile> currentFilesInFirstPlaylist = firstSoundplayerPanel.playListPanel.getPlayListTable().getFilesAtRow(posLoadedFileFirstPlaylist);
            List<PlayListFile> currentFilesInSecondPlaylist = DualSoundPlayer.getInstance().getOtherPanel(firstSoundplayerPanel).playListPanel.getPlayListTable().getFilesAtRow(posLoadedFileSecondPlaylist);

            interleave(currentFilesInFirstPlaylist, currentFilesInSecondPlaylist, newOrder);

            // hier die immer resetten
            for (PlayListFile file : firstSoundplayerPanel.playListPanel.getPlayListTable().getAllFilesAsList2()) {
                if (file != null) {
                    file.playOrderPosition = -1;
                }
            }

            // Resetting both decks' playlists means that only files in newOrder end up with a
            // position.
            for (PlayListFile playlistFile : DualSoundPlayer.getInstance().getOtherPanel(firstSoundplayerPanel).playListPanel.getPlayListTable().getAllFilesAsList2()) {
                playlistFile.playOrderPosition = -1;
            }
        }

        // nun den eigenen Index hochziehen        
        int i = 0;
        // Positions follow list order. A null entry gets no position but still uses up its index,
        // so [a, null, b] gives a position 0 and b position 2.
        for (PlayListFile playorderFile : newOrder) {
            if (playorderFile != null) {
                playorderFile.playOrderPosition = i;
            }
            i++;
        }

        // Only the reference swap is locked, so readers see either the old list or the complete
        // new one, never a half-built list.
        synchronized (this) {
            playOrder = newOrder;
        }

        SolvaToEvent event = new SolvaToEvent(29);
        SolvaToEventManager.getInstance().fireEvent(event);

    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    @Override
    public void playerStateChanged(SolvaToEvent ume) {

        // Handled event types: 0 and 17 recalculate at once, 7 and 8 go through the debounce
        // timer, 5 and 6 set djMode, and 23 removes one file. Every other type, including 14, does
        // nothing.
        switch (ume.type) {
            case 0:
                scheduleCalculation();
                break;
            case 5:
                if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
                    djMode = true;
                } else {
                    djMode = true;
                }
                break;
            case 6:
                if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
                    djMode = false;
                    // Leaving DJ mode rebuilds the order only in wait-list DJ mode.
                    scheduleCalculation();
                } else {
                    djMode = false;
                }
                break;
            case 7:
                // Playlist events are ignored while AutoDJ is active or in wait-list mode;
                // otherwise they restart the 500 ms debounce.
                if (AutoDJManager.getInstance().isActive()) {

                } else if (!preferences.isWaitlistMode()) {
                    debounceTimer.restart();
                }
                break;
            case 8:
                if (AutoDJManager.getInstance().isActive()) {
                    // bei AutoDJ braucht man die Events von Playlist nicht.

                } else if (!preferences.isWaitlistMode()) {
                    debounceTimer.restart();
                }
                break;
            case 17: {
                PlayListTable_AC table = (PlayListTable_AC) ume.source;
                // Changes coming from a wish-list table leave the play order alone. Any other
                // source, or a null source, triggers a recalculation.
                if (table != null && table instanceof WishListTable) {
                    break;
                }
                scheduleCalculation();
                break;
            }
            case 14:
                break;
            case 23:
                if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode()) {
                    removeFile(ume.getPlayListFile());
                } else {
                    removeFile(ume.getPlayListFile());
                }

                break;
        }

    }

    private void removeFile(PlayListFile soundFile) {
        List<PlayListFile> l = new ArrayList<PlayListFile>();
        l.add(soundFile);
        removeFiles(l);
    }

    /**
     * Removes the files from the current list at once, so readers stop seeing them, then queues a
     * full recalculation. Files that are not in the list are skipped.
     */
    private synchronized void removeFiles(List<PlayListFile> l) {

        if (playOrder == null) {
            return;
        }

        // 1. Bereinigen
        for (PlayListFile file : l) {
            if (playOrder != null && playOrder.contains(file)) {
                int index = playOrder.indexOf(file);
                playOrder.remove(index);
            }
        }

        // 2. altes playOrder löschen
        // 3. neues berechnen
        scheduleCalculation();

    }

    public final synchronized PlayListFile getFileAt(int nr) {
        // Returns null when there is no order yet or when nr is past the end.
        if (playOrder == null || nr >= playOrder.size()) {
            return null;
        }
        return playOrder.get(nr);
    }

    public final synchronized PlayListFile findFileInPlaylist(SoundPlayerPanel sp, int nr) {

        // In wait-list mode the answer is always the entry at position 2, whichever panel is
        // asked.
        if (preferences.isWaitlistMode()) {
            int index = 2;
            return getFileAt(index);
        }

        List<PlayListFile> l = sp.playListPanel.getPlayListTable().getAllFilesAsList2();
        if (l.size() > 0) {
            if (playOrder != null && 2 < playOrder.size()) {
                // Starts at position 2, skipping the first two entries, and returns the first
                // later entry that belongs to sp's playlist. Returns null when no entry matches.
                for (int i = 2; i < playOrder.size(); i++) {
                    if (l.contains(getFileAt(i))) {
                        return getFileAt(i);
                    }
                }
            }
        }

        return null;
    }

    public final synchronized List<PlayListFile> getPlayOrderCopy() {

        ProfilerX p = new ProfilerX(true);

        // Copies under the lock, so callers can iterate over the copy while the order is swapped
        // or trimmed.
        List<PlayListFile> copy = new ArrayList<>();
        copy.addAll(playOrder);

        return copy;
    }

    public final synchronized PlayListFile getNextFile(PlayListFile loadedFile) {

        PlayListFile psf = null;
        // A next file is returned only in DJ mode; otherwise the result is null.
        if (preferences.isPlayOrder_DJ_Mode()) {
            // indexOf gives -1 for a file that is not in the order, so the result is then the
            // first entry. Example: with 3 entries and loadedFile at index 2, the index becomes 3
            // and wraps to 0.
            int index = playOrder.indexOf(loadedFile);
            index = index + 1;
            if (index >= playOrder.size()) {
                index = 0;
            }

            psf = getFileAt(index);
            if (psf != null && psf.equals(loadedFile)) {
                // bedeutet die Liste ist leer (keine andere Datei als die loadedFile)
                psf = null;
            }
        }

        return psf;
    }

}
