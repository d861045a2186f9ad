package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.main.model.io.FileFilterMusicFilesAccepted;
import com.solvato.main.model.io.FileFilterVideoFilesAccepted;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

import name.pachler.nio.file.FileSystems;
import name.pachler.nio.file.Path;
import name.pachler.nio.file.Paths;
import name.pachler.nio.file.StandardWatchEventKind;
import name.pachler.nio.file.WatchEvent;
import name.pachler.nio.file.WatchKey;
import name.pachler.nio.file.WatchService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Synchronizes the File Archive with the directories given as groups/musicFiles.
 */
public class AutoSyncManager{
	
	// Statics
	final static int SYNC_DELAY_MS = 3000; 
	/**
	 * Created eagerly, but no watches exist until the panel is set and loadSyncedGroups creates
	 * the watch service.
	 */
	private static AutoSyncManager instance = new AutoSyncManager();
	
	// Attributes
	private Logger logger = Logger.getLogger(this.getClass().getName());

	
	/** FileArchivePanel in which the groups of this class should get synced. */
	private FileArchivePanel panel;
	
	// file system watch service
	private WatchService watchService;
	
	// thread for watching
	private Thread syncThread;
	private boolean stopped = false;
	
	// Data structures
	/** The groups that should be synced */
	private ArrayList<FileArchiveGroup> groups;
	/**
	 * groupsByKey and keysByGroup mirror each other; registerWatch and unregisterWatch always
	 * update both together.
	 */
	private HashMap<WatchKey, FileArchiveGroup> groupsByKey = new HashMap<WatchKey, FileArchiveGroup>();
	/**
	 * One debounce timer per group id, created on first use and then reused.
	 */
	private HashMap<String, Timer> timersById = new HashMap<String, Timer>();
	private HashMap<FileArchiveGroup, WatchKey> keysByGroup = new HashMap<FileArchiveGroup, WatchKey>();
	
	
	/**
	 * The watch thread uses these to decide whether a changed file is a music or video file worth
	 * syncing.
	 */
	private FileFilterMusicFilesAccepted musicFilter = new FileFilterMusicFilesAccepted(false, true);
	private FileFilterVideoFilesAccepted videoFilter = new FileFilterVideoFilesAccepted(false, true);
	/**
	 * Holds base names without extension; see addIgnoredFileName.
	 */
	private ArrayList<String> ignoredFileNames = new ArrayList<String>();
	
	private AutoSyncManager(){		
		groups = new ArrayList<FileArchiveGroup>(10);
	}
	
	
	// Getter and setter
	public static AutoSyncManager getInstance(){
		return instance;
	}	
	
	/**
	 * @return the panel in which the groups get synced
	 */
	public FileArchivePanel getPanel(){
		return panel;
	}

	/**
	 * @param fileArchivePanel the panel in which the groups get synced
	 */
	public void setPanel(FileArchivePanel fileArchivePanel){
		this.panel = fileArchivePanel;
	}	
	
	
	// Methods
	
	/**
	 * Adds a group to the sync groups without registering a watch for it.
	 * 
	 * @param group FileArchiveGroup to add permanently
	 */
	public void addGroup(FileArchiveGroup group){
		if(group==null) return;
		groups.add(group);		
	}
	
	
	/**
	 * Adds a group to the sync groups, registers a watch for it, refreshes it
	 * in the panel and saves the synced groups.
	 * 
	 * @param group FileArchiveGroup to add permanently and sync with auto-sync
	 */
	public void addGroupToSync(FileArchiveGroup group){
		// A null group is skipped by both addGroup and registerWatch.
		this.addGroup(group);
		this.registerWatch(group);
		// The panel must be set before this is called.
		if (group != null)
			panel.refreshGroup(group);
		
		// Only groups that got a watch key are saved, so a group whose folder does not exist is
		// not persisted.
		this.saveSyncedGroups();
	}
	
	/**
	 * Removes a given group from the sync groups without unregistering its watch.
	 * 
	 * @param group group to remove
	 * @return success?
	 */
	public boolean removeGroup(FileArchiveGroup group){
		
		// A null group counts as removed.
		if(group==null) return true;
		
		return groups.remove(group);
	}
	
	
	/**
	 * Registers a group if it has a folder and marks it as synched.
	 * 
	 * @param group group whose folder should be watched
	 */
	private void registerWatch(FileArchiveGroup group){
		if(group==null) return;
		if(group.getPath()==null) return;
		
		// abort if already registered
		boolean alreadyRegistered = keysByGroup.containsKey(group);
		// keysByGroup records registration, so a group is watched at most once.
		if(alreadyRegistered) return;
		
		// register only existing (file)
		if(new File(group.getPath()).exists()){ 
			// watch group's folder
			Path path = Paths.get(group.getPath());
			try {
				// Registers this one folder for create, delete and modify events.
				WatchKey wk = path.register(watchService, StandardWatchEventKind.ENTRY_CREATE,
					StandardWatchEventKind.ENTRY_DELETE, StandardWatchEventKind.ENTRY_MODIFY);
				
				groupsByKey.put(wk, group); // and track group by key
				keysByGroup.put(group, wk); // and track key by group
				
				// A group is marked auto-synced only once its watch key exists; a missing folder
				// leaves it unmarked.
				group.setAutoSynced(true);
				
			} catch (IOException e) {	
				this.logger.log(Level.WARNING, "", e);
			}
		}
	}	
	
	
	/**
	 * Adds an ignored file name to be ignored by the auto-sync feature; if you want to
	 * ignore a file called "test.mp3" you would call this method with the value "test".
	 * 
	 * @param ignoredFileName
	 */
	public void addIgnoredFileName(String ignoredFileName){
		// Matching in the watch thread uses the base name of the changed file, so "test" covers
		// test.mp3 and test.wav alike.
		if(this.ignoredFileNames!=null && ignoredFileName!=null)
			this.ignoredFileNames.add(ignoredFileName);
	}
	
	/**
	 * Removes an ignored file name to be ignored by the auto-sync feature.
	 * 
	 * @param fileName
	 */
	public void removeIgnoredFileName(String fileName){
		// Removes one occurrence; a name that was added twice stays ignored.
		if(this.ignoredFileNames!=null && fileName!=null)
			if (this.ignoredFileNames.contains(fileName))
				this.ignoredFileNames.remove(fileName);
	}
	

	
	/**
	 * Cancels the watch, drops both map entries, clears the auto-sync flag and removes the group
	 * from the list. It returns true in every case, including a null group, a missing path or no
	 * key. With no key, the group stays in the list.
	 */
	private boolean unregisterWatch(FileArchiveGroup group){
		if(group==null) return true;
		if(group.getPath()==null) return true;
		
		WatchKey wk = keysByGroup.get(group);
		if (wk == null) return true;
		
		wk.cancel();
		groupsByKey.remove(wk);
		keysByGroup.remove(group);		
		group.setAutoSynced(false);
		
		// remove group from the synced groups
		if(groups.contains(group))
			groups.remove(group);
			
		return true;
	}	
	
	/**
	 * Starts the watching thread.
	 */
	public void startWatching(){
		// loadSyncedGroups creates the watch service, so it must run first.
		if(watchService != null)
			this.startWatchThread();
		else
			logger.warning("No watcher!");
	}
	
	
	// watch thread
	private void startWatchThread(){
		// watcher thread
		this.syncThread = new Thread(){
			@Override
			public void run(){
				while(!stopped){
					WatchKey key = null;
					
					try{						
						// Blocks until any watched folder reports changes.
						key = watchService.take();
					}catch(InterruptedException e){
						logger.log(Level.WARNING, "", e);
					}				

					List<WatchEvent<?>> events = key.pollEvents();			
					
					// Any media file in the batch that is not ignored triggers the sync, whatever
					// order the events arrive in.
					boolean sync = false;
					
					for(WatchEvent<?> watchEvent : events){
	
						// The context holds the changed file's name relative to the watched
						// folder; only its base name and extension matter below.
						if(watchEvent.context() == null){
							continue;
						}
						File file = new File(watchEvent.context().toString());
						
						if(ignoredFileNames.contains(FilenameUtils.getBaseName(file.getAbsolutePath())) 
						|| !(musicFilter.accept(file) || videoFilter.accept(file))){
							continue; // no sync for ignored file OR not-sync-file
						}else{
							sync = true;
						}
					}
					// Reset re-arms the key so that further events in this folder are delivered.
					key.reset();
					
					if(sync){
						final FileArchiveGroup group = groupsByKey.get(key);
						// The key may belong to a group whose watch has been removed since.
						if(group==null) continue;

						if(timersById.get(group.getId())==null){
							Timer timer = new Timer(SYNC_DELAY_MS, new ActionListener(){
								@Override
								public void actionPerformed(ActionEvent e) {
									// Runs on the Swing event thread; the second argument is true
									// unless this group is the one currently selected.
									panel.syncGroup(group, !group.equals(FileArchive.getInstance().getSelectedGroup()));
								}
							});
							
							
							// One-shot timer. setDelay(0) changes only the repeat delay; each
							// restart still waits the initial SYNC_DELAY_MS of 3000 ms.
							timer.setRepeats(false);
							timer.setDelay(0);
							
							timersById.put(group.getId(), timer);
						}
						
						// (re)start the timer; the group is synced once no further events arrive for SYNC_DELAY_MS
						timersById.get(group.getId()).restart();
					}
				}				
				
				try {
					// Reached only after the loop ends.
					Thread.sleep(SYNC_DELAY_MS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		
		// The priority of this thread is lower - make sure it's lower than the EDT!
		this.syncThread.setPriority(Thread.MIN_PRIORITY);
		
		// Start the thread
		this.syncThread.start();
	}
	
	
	/**
	 * Stops the watching thread and closes the watch service.
	 */
	public void stopWatching(){
		// The loop checks the flag only between keys; closing the service ends further watching.
		this.stopped = true;
		
		try {
			this.watchService.close();
		} catch (IOException e) {
			this.logger.log(Level.WARNING, "", e);
		}
	}
	
	
	/**
	 * Finds a group by its folder-path.
	 * @param path
	 * @return The FileArchiveGroup if match was found, else null.
	 */
	public FileArchiveGroup findGroupByPath(String path){
		// Returns the first group in list order whose path equals the given path exactly.
		FileArchiveGroupPathPredicate p = new FileArchiveGroupPathPredicate(path);
		Object result = CollectionUtils.find(this.groups, p);
		
		if((result!=null) && (result instanceof FileArchiveGroup))
			return (FileArchiveGroup)result;
		else
			return null;
	}
	
	
	/**
	 * Refreshes every synced group in the panel.
	 */
	public void refreshPanel(){
		for(FileArchiveGroup group : this.groups){
			this.panel.refreshGroup(group);
		}
	}
	
	
	/**
	 * 
	 * @param group
	 * @return True if the group is registered as autosync group.
	 * @see java.util.ArrayList#contains(java.lang.Object)
	 */
	public boolean containsGroup(FileArchiveGroup group){
		return this.groups.contains(group);
	}
	
	/**
	 * Removes a group from the auto-sync.
	 * @param group
	 * @return the success.
	 */
	public boolean removeGroupAndSync(FileArchiveGroup group){
		// A group without a path is never watched, so there is nothing to remove and the call
		// reports success.
		if(group==null || group.getPath()==null) return true;
		
		boolean succ = true;
		
		// The watch is cancelled first; removal from the list runs only if that reports success.
		succ &= unregisterWatch(group);
		if(succ){
			succ &= removeGroup(group);
		}
		
		this.saveSyncedGroups();
		
		return succ;
	}
	
	/**
	 * Saves the current synced groups to system preferences.
	 */
	public void saveSyncedGroups(){
		// For example, groups with ids a and b give "a,b", and no watched groups give "". The
		// order follows the HashMap, not the list.
		String syncedGroups = "";
		Iterator<FileArchiveGroup> groups = this.keysByGroup.keySet().iterator();
		while(groups.hasNext()){
			if(!syncedGroups.isEmpty()) syncedGroups = syncedGroups.concat(","); 
			
			syncedGroups = syncedGroups.concat(groups.next().getId());
		}
		
		SystemPreferences.getInstance().fa_setAutoSyncedGroups(syncedGroups);
	}
	
	
	/**
	 * Reads the ids saved by saveSyncedGroups and adds each group still in the model, skipping
	 * unknown ids. It then creates the watch service once and registers every group.
	 */
	public void loadSyncedGroups(){
		// get dirs from prefs
		String dirs = SystemPreferences.getInstance().fa_getAutoSyncedGroups();
		
		// get groupIDs
		String[] syncedGroupIDs = dirs.split(",");

		// register and add groups to manager
		for(String id : syncedGroupIDs){
			// Requires the panel to be set.
			FileArchiveGroup group = panel.getModel().getGroupById(id);
			
			if(group!=null){
				addGroup(group);
			}
		}
		
		// register watch-service and all synced groups (including subgroup)
		if (this.watchService==null) createWatchService();
		registerAllGroups();
	}


	private void createWatchService(){
		watchService = FileSystems.getDefault().newWatchService();
	}


	private void registerAllGroups(){
		for(FileArchiveGroup fag : this.groups){
			this.registerWatch(fag);
		}	
	}
}
