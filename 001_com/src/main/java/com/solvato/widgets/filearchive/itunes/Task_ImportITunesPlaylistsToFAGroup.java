/*
 * Imports the tracks of each given iTunes playlist into the file archive on a background thread.
 * Files go either into one new group per playlist under the parent group or directly into the
 * parent group. Progress goes out through publish as name-value pairs, which process turns into
 * property change events on the event dispatch thread for a monitor dialog to follow. Tracks that
 * are not local, have an unsupported extension or lack a location are skipped. When the work ends,
 * done refreshes the archive tree.
 */
package com.solvato.widgets.filearchive.itunes;

import com.bley.java.io.HC_Persistence;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.itunes.ITunesManager;
import com.solvato.itunes.model.ITunesPlaylist;
import com.solvato.itunes.model.ITunesTrack;
import com.solvato.model.licence.Player;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Worker that imports iTunes playlists into file archive
 * 
 * 
 */
public class Task_ImportITunesPlaylistsToFAGroup extends SwingWorker {

    // result (returned) codes
    public static final int RESULT_OK = 1; // everything worked fine
    public static final int RESULT_PARTIAL = 2; // some errors occured
    public static final int RESULT_FAILED = 3; // critical error
	
	/**
	 * ITunesImportMonitor's listener matches these same keys.
	 */
	public static final String PLAYLIST_INDEX = "pp"; 
	public static final String TRACK_TEXT = "pt"; 
	public static final String PLAYLIST_GROUP_PROGRESS = "pgp"; 	
	public static final String TRACK_GROUP_PROGRESS = "pgt"; 	
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	private FileArchive archive;
	private ITunesManager iTunesManager;
	
	private Vector<PlayListObject> playLists;
	private FileArchiveGroup parentGroup;
	private boolean ownGroup;
	
	private FileArchivePanel archivePanel;
	
	private AbstractSet<String> supportedExtensions;

	/**
	 * @param ownGroup true if each playlist get its own group
	 * @param parentGroup group to be parent of the playlist group
	 */
	public Task_ImportITunesPlaylistsToFAGroup(
			ITunesManager iTunesManager,
			Vector<PlayListObject> playLists, 
			FileArchiveGroup parentGroup,
			boolean ownGroup) 
	{
    	super();

        this.iTunesManager = iTunesManager;
        this.playLists = playLists;
        this.parentGroup = parentGroup;
        this.ownGroup = ownGroup;
        
        archive = FileArchive.getInstance();
        archivePanel = FileArchivePanel.getInstance();
        
        supportedExtensions = Player.getSupportedExtensions();
	}
	
	
	@Override
	protected Object doInBackground() throws Exception {

        logger.info("Importing iTunes Playlists...");
	
		int trackProgress = 0;
		int trackCount = 0;
		
		// calculate total number of tracks to import 
		for (PlayListObject po : playLists) {
			// The total counts every track of every playlist, including tracks skipped later, so
			// the final percentage can stay below 100.
			trackCount += po.getPlayList().getTracks().size();
		}
		
		int playListIndex = 0;
		for (PlayListObject po : playLists) {
			
			// Cancellation is checked before each playlist and each track, so a cancel takes
			// effect at the next of these points.
			if ( isCancelled() )
				break;
			
			ITunesPlaylist iPlayList = po.getPlayList();
		
			// The tracks imported come from the manager by playlist id, while the total above used
			// the playlist's own track list.
			ArrayList<ITunesTrack> tracks = iTunesManager.getPlaylistTracks(iPlayList.getId());
			
			// create sub group
			FileArchiveGroup group = new FileArchiveGroup( iPlayList.getName() );
			// When ownGroup is false, the new group is never added and files go straight into
			// parentGroup.
			if (ownGroup) {
				group.setExternalId("ITUNES-PLAYLIST:" + iPlayList.getId());
				archivePanel.addGroup( parentGroup, group );
			}
			
			// Published as each playlist begins, so a listener can mark it before its tracks are
			// processed.
			publish(PLAYLIST_INDEX, playListIndex);
			playListIndex++;
			
			for (ITunesTrack track : tracks) {
				
				if ( isCancelled() )
					break;
				
				if ( track.isLocal() ) {
				
					// check for supported extensions
					String ext = HC_Persistence.getExtension( track.getLocation() );
					// Extensions are compared in lower case against the player's supported set.
					if ( !supportedExtensions.contains(ext.toLowerCase() ) )  {
						continue;
					}
					
					// create FA file
					UMFileArchiveFile faf = new UMFileArchiveFile();
					String loc = track.getLocation();
					if (loc == null ) {
						// but the location is null ...
						logger.info("Wrong location of file " + track.getName());
						continue;
					}
					faf.setLocation(loc);
					faf.setComments(track.getComments());
					faf.setGenreName(track.getGenre());
					faf.setArtist(track.getArtist());
					faf.setTitle(track.getTitle());
					faf.setYear(track.getYear());
					int rating = track.getRating();
					if (rating > 0) {
						// convert from iTunes-rating 0-100 to own 0-5
						rating = rating * 5 / 100;
						faf.setRating(rating);
					}
					
					// FA insert
					if (ownGroup) {
						archive.addFileToGroup( group, faf );
					} else {
						archive.addFileToGroup( parentGroup, faf );
					}
					
					// update progress	
					trackProgress++;
					publish(TRACK_TEXT, faf.getFileName());
					// This is the percentage of all counted tracks; 5 of 250 gives 2.
					publish(TRACK_GROUP_PROGRESS, trackProgress*100/trackCount);
				}
				
			}
			
		}

		return "iTunes Playlists imported";
	}

	
	/**
	 * Runs on the event dispatch thread and may receive the values of several publish calls at
	 * once, in order. Stepping by two keeps each name paired with its value.
	 */
	@Override
	protected void process(List chunks) {
		// each publish call adds a property name followed by its value
		for (int i = 0; i + 1 < chunks.size(); i += 2) {
			firePublished(new Object[] { chunks.get(i), chunks.get(i + 1) });
		}
	}

	
	protected void firePublished(Object[] objects) {
		// With a null old value, the event fires even when a value repeats, such as the same
		// percentage twice.
		this.firePropertyChange((String)objects[0], null, objects[1]);
	}

	
	@Override
	protected void done() {
		// done runs on the event dispatch thread after success, failure or cancellation, so the
		// tree shows whatever groups and files were added.
		FileArchivePanel.getInstance().getTreePanel().refreshTree();
		FileArchivePanel.getInstance().getTreePanel().updateView();
	}

	

}
