/*
 * Adds the local tracks of each given iTunes playlist to the file archive on a background thread,
 * skipping any track the archive already contains. Each track is also appended to the given
 * playlist table, if there is one. Progress is published as name-value pairs and turned into
 * property change events by process, using the same keys as the group import so the same monitor
 * can follow it. Tracks that are not local or lack a location are skipped, and no extension filter
 * is applied.
 */
package com.solvato.widgets.filearchive.itunes;

import com.solvato.itunes.ITunesManager;
import com.solvato.itunes.model.ITunesPlaylist;
import com.solvato.itunes.model.ITunesTrack;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Worker that imports iTunes playlists into file archive and a playlist table
 * 
 * 
 */
public class Task_ImportITunesPlaylistsToPlaylist extends SwingWorker {

	public static final String PLAYLIST_INDEX = "pp"; 
	public static final String TRACK_TEXT = "pt"; 
	public static final String TRACK_GROUP_PROGRESS = "pgt"; 	
	
	private Logger logger = Logger.getLogger(getClass().getName());

	private ITunesManager iTunesManager;
	
	private Vector<PlayListObject> playLists;
	private PlayListTable_AC playListTable;
	
	public Task_ImportITunesPlaylistsToPlaylist(
			ITunesManager iTunesManager,
			Vector<PlayListObject> playlistObjects, 
			PlayListTable_AC playListTable) 
	{
    	super();

        this.iTunesManager = iTunesManager;
        this.playLists = playlistObjects;
        this.playListTable = playListTable;
	}
	
	@Override
	protected Object doInBackground() throws Exception {

        logger.info("Importing iTunes Playlists...");
	
		int trackProgress = 0;
		int trackCount = 0;
		
		// calculate total number of tracks to import 
		for (PlayListObject po : playLists) {
			// The total includes tracks that are skipped later, so progress can end below 100
			// percent.
			trackCount += po.getPlayList().getTracks().size();
		}
		
		int playListIndex = 0;
		for (PlayListObject po : playLists) {
			
			// Cancellation is checked before each playlist and each track.
			if ( isCancelled() )
				break;
			
			ITunesPlaylist iPlayList = po.getPlayList();
		
			ArrayList<ITunesTrack> tracks = iTunesManager.getPlaylistTracks(iPlayList.getId());
			
			// Published before the playlist's tracks are processed, so a listener sees where each
			// playlist begins.
			publish(PLAYLIST_INDEX, playListIndex);
			playListIndex++;
			
			for (ITunesTrack track : tracks) {
				
				if ( isCancelled() )
					break;
				
				if ( track.isLocal() ) {
				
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
					boolean isInFA = FileArchive.getInstance().containsFile(faf, true);
					if ( !isInFA ) {
						FileArchive.getInstance().addFile( faf );
					}
					
					// The table gets the file even when the archive already held it, so duplicates
					// are prevented only in the archive.
					if ( playListTable != null ) {
						playListTable.addPlayListFile( PlayListFile.create(faf) );
					}
					
					// update progress	
					trackProgress++;
					publish(TRACK_TEXT, faf.getFileName());
					// With 5 of 250 counted tracks done, this publishes 2.
					publish(TRACK_GROUP_PROGRESS, trackProgress*100/trackCount);
				}
				
			}
			
		}
		
		return null;
	}
	
	@Override
	protected void process(List chunks) {
		// each publish call adds a property name followed by its value
		for (int i = 0; i + 1 < chunks.size(); i += 2) {
			// Each name is fired with a null old value, so repeated values still reach listeners.
			firePropertyChange((String) chunks.get(i), null, chunks.get(i + 1));
		}
	}
	
}
