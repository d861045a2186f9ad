/*
 * Keeps the order in which the tracks of the dual sound player will play, and tracks which player
 * panel is current and which is next. Events from SolvaToEventManager, directly or through a 500
 * ms Swing timer, call scheduleRebuild. That hands rebuildPlayOrder to a single worker thread,
 * which rebuilds the list either from the waitlist table or by interleaving the two panels'
 * playlists, then stamps each file with its position. The methods that read or change
 * playOrderFiles synchronize on the one shared instance, so a rebuild and a lookup never
 * interleave. The panel pair is set from the mixer's crossfader, from the loaded files, or by
 * setting one panel and deriving the other.
 */
package com.solvato.widgets.dualsoundplayer;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.Timer;

public class PlaySequence implements PlayerListener, Runnable
{
   /**
    * Lazily created by getInstance; it stays null until getInstance is first called.
    */
   public static PlaySequence instance;
   private SoundPlayerPanel nextPlayerPanel;
   private SoundPlayerPanel currentPlayerPanel;
   private SystemPreferences preferences;
   private ArrayList<PlayListFile> playOrderFiles; //ordered list that contains the order of the sound tracks
   private PlayListFile currentFile;
   private PlayListFile nextFile;
   private PlayListFile pendingFile;
   private int lastIndex = -1;
   private int savedIndex = -1;
   private boolean djModeSuspended = false;
   private boolean pending = false;
   private Timer restartTimer; //restarted when a track ends outside waitlist mode, rebuilds the play order after a short delay
   /**
    * A pool with one thread, so rebuilds submitted by scheduleRebuild run one after another and
    * never on the caller's thread.
    */
   private ExecutorService executor = null;
   /**
    * Holds the most recently submitted rebuild so that a newer request can cancel it if it is
    * still running.
    */
   private Future<?> pendingTask;

   private PlaySequence()
   {
      playOrderFiles = new ArrayList<PlayListFile>();
      executor = Executors.newFixedThreadPool(1);

      try
      {
         // A PrioException from registration is only printed, so construction goes on even if this
         // instance receives no events.
         SolvaToEventManager.getInstance().addListener(this, 1);
      }
      catch (PrioException e)
      {
         e.printStackTrace();  
      }

      preferences = SystemPreferences.getInstance();
      createRestartTimer();
   }

   /**
    * Synchronized on the class, so two threads calling this at once cannot each construct an
    * instance.
    */
   public static synchronized PlaySequence getInstance()
   {
      if (instance == null)
      {
         instance = new PlaySequence();
      }

      return instance;
   }

   /**
    * Pairs elements from the two lists in turn, then appends at most one extra element. For
    * example, [a,b,c] and [x,y] give count 2 and the result a,x,b,y,c. The result is appended to
    * interleavedList without clearing it first.
    */
   public static void interleave(ArrayList firstList, ArrayList secondList, ArrayList interleavedList)
   {
      int count = Math.min(firstList.size(), secondList.size());

      Iterator it1 = firstList.iterator();
      Iterator it2 = secondList.iterator();

      for (int i = 0; i < count; i++)
      {
         interleavedList.add(it1.next());
         interleavedList.add(it2.next());
      }

      // Exactly one leftover from the first list is taken here, at position count, because it1 has
      // already advanced past count elements.
      if (firstList.size() > count)
      {
         interleavedList.add(it1.next());
      }

      if (firstList.size() == 0 && secondList.size() > 0)
      {
         interleavedList.add(it2.next());
      }
   }

   /**
    * Takes the first two entries of the current play order; the panels stay null-dependent on what
    * getPanelForFile returns when the order has fewer than two files.
    */
   public void assignTopPanels()
   {
      PlayListFile pf1 = getFileAt(0);
      PlayListFile pf2 = getFileAt(1);
      currentPlayerPanel = DualSoundPlayer.getInstance().getPanelForFile(pf1);
      nextPlayerPanel = DualSoundPlayer.getInstance().getPanelForFile(pf2);
   }

   /**
    * Returns true only when there is more than one player file and a first loaded file exists. In
    * that case the current panel holds that file and the next panel is the other one. With exactly
    * one player file it delegates to loadSingleFile and returns false.
    */
   public boolean tryLoadLoadedFiles()
   {
      boolean succCalc = false;
      //assign current and nextSoundplayerPanel, wenn files schon geladen sind
      ArrayList<PlayListFile> loadedfiles = DualSoundPlayer.getInstance().getLoadedFiles();

      if (DualSoundPlayer.getInstance().getPlayerFiles().size() == 1)
      {
         loadSingleFile();
      }
      else
      {
         if ((loadedfiles != null) && (loadedfiles.size() > 0) && (loadedfiles.get(0) != null))
         {
            currentPlayerPanel = DualSoundPlayer.getInstance().getPanelForFile(loadedfiles.get(0));
            currentFile = loadedfiles.get(0);

            //die ersten beiden files sollten beide geladen sein
            nextPlayerPanel = DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) currentPlayerPanel);
            nextFile = nextPlayerPanel.getFile();
            succCalc = true;

            return succCalc;
         }
      }
      return succCalc;

   }

   /**
    * Chooses the current panel from the crossfader value, with 100 as the centre. For example, 40
    * makes the left panel current and the right panel next, 160 does the opposite, and exactly 100
    * also makes the left panel current. Without a mixer, v stays 0, so the left panel is current.
    */
   public void syncPanelsToMixer()
   {
      boolean calcSucc = false;
      double v = 0d;
      ChannelMixerMid channelMixerMid = MixerPanel.getInstance().getChannelMixerMid();
      if (channelMixerMid != null)
         v = channelMixerMid.getCrossfader().getValueDouble();

      if (DualSoundPlayer.getInstance().getPlayerFiles().size() == 1)
      {
         loadSingleFile();
      }
      else if (calcSucc == false)
      {
         // crossfader is left
         if (v < 100d)
         {
            currentPlayerPanel = DualSoundPlayer.getInstance().getLeftPanel();
            currentFile = DualSoundPlayer.getInstance().getLeftPanel().getFile();
            nextPlayerPanel = DualSoundPlayer.getInstance().getRightPanel();
            nextFile = DualSoundPlayer.getInstance().getRightPanel().getFile();
         }
         else
         {
            // crossfader is right
            if (v > 100d)
            {
               nextPlayerPanel = DualSoundPlayer.getInstance().getLeftPanel();
               nextFile = DualSoundPlayer.getInstance().getLeftPanel().getFile();
               currentPlayerPanel = DualSoundPlayer.getInstance().getRightPanel();
               currentFile = DualSoundPlayer.getInstance().getRightPanel().getFile();
            }
            else
            {
               // crossfader is center
               // first is left
               if (v == 100d)
               {
                  currentPlayerPanel = DualSoundPlayer.getInstance().getLeftPanel();
                  currentFile = DualSoundPlayer.getInstance().getLeftPanel().getFile();
                  nextPlayerPanel = DualSoundPlayer.getInstance().getRightPanel();
                  nextFile = DualSoundPlayer.getInstance().getRightPanel().getFile();
               }
            }
         }
      }
   }

   /**
    * Makes the panel holding the first player file current and the other panel next, without
    * setting currentFile or nextFile.
    */
   public void loadSingleFile()
   {
      currentPlayerPanel = DualSoundPlayer.getInstance().getPanelForFile((PlayListFile) DualSoundPlayer.getInstance().getPlayerFiles().get(0));
      //hier wird angenommen, dass der nextplayer im Array liegt, obwohl der nicht geladen wurde...
      nextPlayerPanel = DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) currentPlayerPanel);
   }

   /**
    * Cancelling an unfinished rebuild before submitting a new one keeps at most one fresh rebuild
    * queued when requests arrive in bursts.
    */
   public void scheduleRebuild()
   {
      if (pendingTask != null && !pendingTask.isDone())
      {
         // Passing true interrupts the worker if it is already running the task; the task is also
         // removed from the queue if it has not started.
         pendingTask.cancel(true);
      }

      pendingTask = executor.submit(this);
   }

   @Override
   public void run()
   {
      rebuildPlayOrder();

      SolvaToEvent evt = new SolvaToEvent(32);
      SolvaToEventManager.getInstance().fireEvent(evt);
   }

   /**
    * Clears the list and refills it in place, so callers holding the reference from getPlayOrder
    * see the new contents. It does not get a new list.
    */
   public synchronized void rebuildPlayOrder()
   {
      if (playOrderFiles == null)
      {
         playOrderFiles = new ArrayList<PlayListFile>();
      }
      else
      {
         playOrderFiles.clear();
      }

      ArrayList<PlayListFile> currentFilesInWaitlist = null;
      ArrayList<PlayListFile> currentFilesInFirstPlaylist = null;
      ArrayList<PlayListFile> currentFilesInSecondPlaylist = null;

      // currentFile and nextFile are refreshed from whatever the panels hold at this moment,
      // before the order is computed.
      if (getCurrentPanel() != null)
         currentFile = getCurrentPanel().getFile();
      if (getNextPanel() != null)
         nextFile = getNextPanel().getFile();

      if (preferences.isWaitlistMode())
      {
         currentFilesInWaitlist = (ArrayList<PlayListFile>) WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getTable().getFiles().clone();

         // loaded files first, then the files following the last loaded one
         ArrayList<PlayListFile> loadedFilessorted = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getTable().getLoadedFilesSorted();
         // Loaded waitlist files come first, in the order getLoadedFilesSorted gives, followed by
         // the table's files starting after the last loaded one's position.
         playOrderFiles.addAll(loadedFilessorted);
         int pos = 0;
         if (loadedFilessorted.size() > 0)
            pos = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getTable().getPosition(loadedFilessorted.get(loadedFilessorted.size() - 1));
         currentFilesInWaitlist = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getTable().getFilesFrom(pos + 1);
         playOrderFiles.addAll(currentFilesInWaitlist);

         // Reset all play-order indexes in the Waitlist
         for (PlayListFile plf : WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getTable().getFiles())
         {
            if (plf != null)
            {
               plf.setPlayOrderIndex(-1);
            }
         }

      }
      else
      //alle tracks aus beiden increasing zusammenmischen:x[0],y[0],x[1],y[1],..
      {
         SoundPlayerPanel firstSoundplayerPanel = DualSoundPlayer.getInstance().getFirstPanel();
         // Each playlist is read from the position of the file its panel currently holds, so
         // tracks before the loaded ones are left out of the order.
         int posLoadedFileFirstPlaylist = firstSoundplayerPanel.getPlayListPanel().getTable().getPosition(firstSoundplayerPanel.getFile());
         int posLoadedFileSecondPlaylist = DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) firstSoundplayerPanel).getPlayListPanel().getTable().getPosition(DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) firstSoundplayerPanel).getFile());

         currentFilesInFirstPlaylist = (ArrayList<PlayListFile>) firstSoundplayerPanel.getPlayListPanel().getTable().getFilesFrom(posLoadedFileFirstPlaylist).clone();
         currentFilesInSecondPlaylist = (ArrayList<PlayListFile>) DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) firstSoundplayerPanel).getPlayListPanel().getTable().getFilesFrom(posLoadedFileSecondPlaylist).clone();

         // For example, first playlist [a1,a2] and second [b1,b2] give a1,b1,a2,b2, alternating
         // between the two players.
         interleave(currentFilesInFirstPlaylist, currentFilesInSecondPlaylist, playOrderFiles);

         // Reset all play-order indexes in the 2 playlists
         for (PlayListFile plf : firstSoundplayerPanel.getPlayListPanel().getTable().getFiles())
         {
            if (plf != null)
            {
               plf.setPlayOrderIndex(-1);
            }
         }
         for (PlayListFile plf : DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) firstSoundplayerPanel).getPlayListPanel().getTable().getFiles())
         {
            plf.setPlayOrderIndex(-1);
         }
      }

      // i advances even for null entries, so each file's play-order index always equals its
      // position in playOrderFiles.
      int i = 0;
      for (PlayListFile playorderFile : playOrderFiles)
      {
         if (playorderFile != null)
            playorderFile.setPlayOrderIndex(i);
         i++;
      }

      // Fired while still holding the lock, so listeners that call back into synchronized methods
      // on the same thread see the finished order.
      SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(29));

   }

   @Override
   public void playerStateChanged(SolvaToEvent solvaToEvent)
   {
      switch (solvaToEvent.getType())
      {
         case 0:
            scheduleRebuild();
            break;

         // djModeSuspended becomes true whatever the current preferences are.
         case 5:
            if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode())
               djModeSuspended = true;
            else
               djModeSuspended = true;
            break;

         case 6:
            // Clears the suspension flag in every case, and rebuilds the order only when both
            // waitlist mode and DJ play order mode are on.
            if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode())
            {
               djModeSuspended = false;
               scheduleRebuild();
            }
            else
               djModeSuspended = false;
            break;

         case 7:
         case 8:
            // Restarting, rather than starting, resets the 500 ms delay. A run of these events
            // therefore produces one rebuild, after the last event, and only when auto-DJ is
            // stopped and waitlist mode is off.
            if (!AutoDJManager.getInstance().isRunning() && !preferences.isWaitlistMode())
               restartTimer.restart();
            break;

         case 17:
            //nur playlist updaten wenn das hinzugefügte file nicht in der wishlist gedropt wurde
            PlayListTable_AC table = (PlayListTable_AC) solvaToEvent.getSource();
            if (table != null && (table instanceof WishListTable))
            {
            }
            else
               scheduleRebuild();
            break;

         case 23:
            // The event's file is removed from the order whichever mode is active.
            if (preferences.isWaitlistMode() && preferences.isPlayOrder_DJ_Mode())
            {
               removeFileFromOrder(solvaToEvent.getFile());
            }
            else
            {
               removeFileFromOrder(solvaToEvent.getFile());
            }
            break;

         default : break;

      }
   }

   /** Creates the one-shot timer that rebuilds the play order 500 ms after it was (re)started. */
   private void createRestartTimer()
   {
      // Runs on the Swing event thread when it fires, but only hands the rebuild to the executor,
      // so the event thread is not blocked by the rebuild.
      restartTimer = new Timer(500, new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent actionEvent)
         {
            scheduleRebuild();
         }
      });
      restartTimer.setCoalesce(true);
      // One-shot timer: it fires once per start or restart and does not repeat.
      restartTimer.setRepeats(false);
   }

   @Override
   public void playerStateChangedNew(SolvaToEvent_IF event)
   {
   }
   
   
   /**
    * Wraps a single file in a list so that one removal path, removeFiles, handles both cases.
    */
   private void removeFileFromOrder(PlayListFile soundFile)
   {
      ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
      files.add(soundFile);
      removeFiles(files);
   }

   /**
    * Removes a single file from the play order.
    */
   public synchronized void removeIndex(int index)
   {
      if (playOrderFiles == null)
         return;

      if (index >= 0 && index < playOrderFiles.size())
      {
         PlayListFile file = playOrderFiles.get(index);

         if (playOrderFiles != null && playOrderFiles.contains(file))
         {
            playOrderFiles.remove(index);
            scheduleRebuild();
         }
      }
   }

   /**
    * Removes the given set of files from the play order.
    */
   private synchronized void removeFiles(ArrayList<PlayListFile> files)
   {
      if (playOrderFiles == null)
         return;

      if (files == null)
         return;

      for (Iterator it = files.iterator(); it.hasNext();)
      {
         PlayListFile file = (PlayListFile) it.next();

         if (playOrderFiles != null && playOrderFiles.contains(file))
         {
            // Only the first occurrence of each given file is removed; a file listed twice in the
            // order keeps its second entry.
            int index = playOrderFiles.indexOf(file);
            playOrderFiles.remove(index);
         }
      }

      // A rebuild is scheduled even when none of the given files was found.
      scheduleRebuild();
   }

   /*############################ Convenience Methods ##########################*/
   /**
    * Returns the currently shown SoundTrackPlayerPanel (left or right)
    */
   public SoundPlayerPanel getCurrentPanel()
   {
      return currentPlayerPanel;
   }

   /**
    * The next panel is always derived as the other panel of the given one, so callers set only one
    * side.
    */
   public void setCurrentPanel(SoundPlayerPanel actualSoundPlayer)
   {
      currentPlayerPanel = actualSoundPlayer;
      nextPlayerPanel = DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) actualSoundPlayer);
   }

   /**
    * Gets the next SoundTrackPlayerPanel (which is potentially played after the Current Panel)
    */
   public SoundPlayerPanel getNextPanel()
   {
      return nextPlayerPanel;
   }

   /**
    * Mirror of setCurrentPanel: the current panel becomes the other panel of the given next panel.
    */
   public void setNextPanel(SoundPlayerPanel nextSoundPlayer)
   {
      nextPlayerPanel = nextSoundPlayer;
      currentPlayerPanel = DualSoundPlayer.getInstance().getOtherPanel((SoundPlayerPanel_AC) nextSoundPlayer);
   }

   /**
    * Utility method returning the file at position nr in the playOrderFiles.
    */
   public synchronized PlayListFile getFileAt(int nr)
   {
      if ((playOrderFiles != null) && (nr < playOrderFiles.size()))
         return playOrderFiles.get(nr);
      else
         return null;
   }
   
   /**
    * In waitlist mode the panel is not consulted and the entry at nr is returned. Otherwise it
    * scans forward from nr for the first entry found in that panel's playlist. For example, with
    * the order a1,b1,a2 and panel files {a1,a2}, nr 1 skips b1 and returns a2.
    */
   public synchronized PlayListFile findFileInPanel(SoundPlayerPanel sp, int nr)
   {
      //WISHLIST
      if (preferences.isWaitlistMode())
      {
         return getFileAt(nr);
      }
      //FOLDERMODE
      else
      {
         PlayListTable_AC table = sp.getPlayListPanel().getTable();
         ArrayList<PlayListFile> files = table.getFiles();
         if ((files.size() > 0) && (playOrderFiles != null) && (nr < playOrderFiles.size()))
         {
            for (int i = nr; i < playOrderFiles.size(); i++)
            {
               if (files.contains(getFileAt(i)))
               {
                  return getFileAt(i);
               }
            }
         }
      }
      return null;
   }
   
   /**
    * Utility method returning the next file after the index 'pos' in the playOrderFiles.
    */
   public PlayListFile getFileAfter(int pos)
   {
      return getFileAt(pos + 1);
   }


   /**
    * Returns null both when plf is not in the order and when it is the last entry.
    */
   public synchronized PlayListFile getNextFile(PlayListFile plf)
   {
      PlayListFile nextFile = null;
      int pos = playOrderFiles.indexOf(plf);
      if (pos != -1)
         nextFile = getFileAt(pos + 1);
      return nextFile;
   }
   
   /**
    * Starts just after plf and returns the first later entry that the dual player does not report
    * as loaded. An unknown plf yields null.
    */
   public synchronized PlayListFile getNextPlayableFile(PlayListFile plf)
   {
      PlayListFile nextFile = null;
      int pos = playOrderFiles.indexOf(plf);
      if (pos != -1)
      {
         // skip files that are already loaded in a player
         while (nextFile == null || pos >= playOrderFiles.size())
         {
            pos++;
            nextFile = getFileAt(pos);
            // Entries are cast to UMFileArchiveFile, so every entry reached here must be of that
            // type or null.
            if (! (DualSoundPlayer.getInstance().isFileLoaded((UMFileArchiveFile) nextFile)))
            {
               return nextFile;
            }
            nextFile = null;
         }
      }
      return nextFile;
   }

   /**
    * Utility method returning the current file in the player panel
    */
   public PlayListFile getCurrentPanelFile()
   {
      if ((currentPlayerPanel != null) && (currentPlayerPanel.getFile() != null))
         return currentPlayerPanel.getFile();
      else
         return null;
   }

   /**
    * Utility method for the current file in the *other* player panel (different to currentPanel).
    */
   public PlayListFile getNextPanelFile()
   {
      if ((nextPlayerPanel != null) && (nextPlayerPanel.getFile() != null))
         return nextPlayerPanel.getFile();
      else
         return null;
   }

   /** Returns the current computed play order of all tracks and tags in the playlists. */
   public ArrayList<PlayListFile> getPlayOrder()
   {
      return playOrderFiles;
   }


   /**
    * Copies under the lock, so the returned list keeps the order as it was at the moment of the
    * call; the PlayListFile elements are shared, not copied.
    */
   public synchronized ArrayList<PlayListFile> getPlayOrderCopy()
   {
      ProfilerX profiler = new ProfilerX(true);
      ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
      files.addAll(getPlayOrder());

      if (getNextPanelFile() != null)
      {
      }
      if (getCurrentPanelFile() != null)
      {
      }

      return files;
   }

   public synchronized int getPlayOrderSize()
   {
      return playOrderFiles.size();
   }

   /** Returns the index of the given track in the playorder list or -1 if not found. */
   public synchronized int indexOfFile(PlayListFile playListFile)
   {
      return playOrderFiles.indexOf(playListFile);
   }

   public void onUpdate()
   {
   }

   /**
    * Returns the file following the given one in the play order when the DJ play order mode is on,
    * wrapping around to the start; null if that is the given file itself or the mode is off.
    */
   public synchronized PlayListFile getNextInDjMode(PlayListFile loadedFile1)
   {
      if (preferences.isPlayOrder_DJ_Mode())
      {
         // A file not in the order gives index -1, so the first entry is returned. For example,
         // with the order x,y,z and z given, 3 wraps to 0 and x is returned; a one-file order
         // returns null.
         int index = playOrderFiles.indexOf(loadedFile1);
         int indexNext = index + 1;
         if (indexNext >= playOrderFiles.size())
         {
            indexNext = 0;
         }
         PlayListFile nextFile = getFileAt(indexNext);
         if (nextFile == null || nextFile.equals(loadedFile1))
         {
            return null;
         }
         else
         {
            return nextFile;
         }
      }
      else
      {
         return null;
      }
   }

}
