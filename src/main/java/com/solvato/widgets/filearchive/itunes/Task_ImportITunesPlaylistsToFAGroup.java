/*
 * Runs in the background to copy the file tracks of the given iTunes playlists into file archive
 * groups. It reports progress as "pp" events carrying the playlist index and "pgt" events carrying
 * the track percentage. Group IDs are built from the parent's display name and playlist names, and
 * a group is registered through moveGroup only when no group with that ID exists yet, so repeated
 * imports reuse the same groups. For each track with a supported extension, an existing file at
 * the same path is updated when overrideExisting is set, or the track is added as a new file when
 * ownGroup is set. Cancellation is checked before every playlist and every track.
 */
package com.solvato.widgets.filearchive.itunes;

import com.bley.java.io.HC_Persistence;
import com.solvato.id3.TrackGroup;
import com.solvato.itunes.ITunesManager;
import com.solvato.itunes2.Track2;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.AbstractSet;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ImportITunesPlaylistsToFAGroup extends SwingWorker<Object, Object> {

	private final Logger logger = Logger.getLogger(getClass().getName());    
	
	private final FileArchive fileArchive;

	private final ITunesManager library;
	private final Vector<PlayListObject> playLists;
	private final TrackGroup parentGroup;
	private final boolean ownGroup;
	public boolean overrideExisting;

	public boolean importGroup;
	
	public String groupName;
	
	private FileArchivePanel fileArchivePanel;
	private final AbstractSet<String> supportedFileTypes;

	/** Imports without overriding existing files and without a shared parent group. */
	public Task_ImportITunesPlaylistsToFAGroup(ITunesManager itl, Vector<PlayListObject> playLists,
			TrackGroup parentGroup, boolean importintoExistingGroups) {
		// Defaults to no overriding, no shared parent group, and the group name "Playlists".
		this(itl, playLists, parentGroup, importintoExistingGroups, false, false, null);
	}

	public Task_ImportITunesPlaylistsToFAGroup(ITunesManager itl, Vector<PlayListObject> playLists,
			TrackGroup parentGroup, boolean importintoExistingGroups, boolean overrideExisting,
			boolean importGroup,
			String groupName) {

		library = itl;
		this.playLists = playLists;
		this.parentGroup = parentGroup;
		// Decides whether playlist groups are created and new files are added; when false, the
		// task only updates existing files.
		this.ownGroup = importintoExistingGroups;
		this.fileArchive = FileArchive.getInstance();
		this.fileArchivePanel = FileArchivePanel.getInstance();
		this.supportedFileTypes = PlayerFmod4.getSupportedAudioFileTypes();
		this.overrideExisting = overrideExisting;
		this.importGroup = importGroup;
		// A null or empty name falls back to "Playlists".
		this.groupName = (groupName != null && !groupName.isEmpty()) ? groupName : "Playlists";
	}

	@Override
	protected Object doInBackground() throws Exception {

		logger.info("Importing iTunes Playlists...");

		// Anzahl zu importierender Titel ermitteln
		int incomingTracks = 0;
		int countTrack = 0;
		int countPlaylist = 0;

		// Counts every track, including those skipped later, so the percentage stays below 100
		// when tracks are skipped; for example, playlists of 10 and 30 tracks give 40.
		incomingTracks = playLists.stream().mapToInt((pl) -> pl.playList.trackIds.size()).sum();

		// This ID depends only on the parent's display name, so a later run finds the same group.
		String parentPlaylistsGroupID = "MUSIK-IMPORT-PARENT"+parentGroup.getDisplayName();

		// Eine Parent-Gruppe, in die alle Unter-Playlisten reinkommen.
		// Wird nur angelegt, wenn sie noch nicht existiert
		TrackGroup parentPlaylistsGroup = new TrackGroup(parentGroup,this.groupName);
		// The group object is always built, but it is registered only in the importGroup case and
		// only if its ID is absent.
		parentPlaylistsGroup.setId(parentPlaylistsGroupID);

		if (this.importGroup) {
			if (FileArchive.getInstance().getGroupById(parentPlaylistsGroupID) == null) {
				moveGroup(parentGroup, parentPlaylistsGroup);
			}
		}

		for(PlayListObject playList : playLists) {

			// Cancelled: Schleifenbrechung
			if(!this.isCancelled()) {

				String playlistGroupID = "";

				List<Track2> trackList = library.getPlaylistTracks(playList.playList.id);

				// Import der Tracks vorbereiten: ID der Gruppe fuer diese Playlist
				playlistGroupID = "MUSIKIMPORT" + parentGroup.getDisplayName() + playList.playList.name;

				// und entsprechende Gruppe fuer die Tracks dieser Playlist erzeugen
				TrackGroup playListGroup = new TrackGroup(playList.playList.name);
				// The ID is a plain concatenation; for example, parent "Music" and playlist "Rock"
				// give "MUSIKIMPORTMusicRock".
				playListGroup.setId(playlistGroupID);

				
				// Without ownGroup, no group is registered and no file is added; existing files in
				// a matching group can still be updated.
				if (this.ownGroup) {
					if (this.importGroup) {
						if (FileArchive.getInstance().getGroupById(playlistGroupID) == null) {
							moveGroup(parentPlaylistsGroup, playListGroup);
						}
					}
					else {
						// In this branch the group uses a hyphenated ID and an iTunes playlist
						// path and sits directly under parentGroup.
						playlistGroupID = "MUSIKIMPORT-" + parentGroup.getDisplayName() + playList.playList.name;
						String pathPlaylistGroup = "ITUNES-PLAYLIST:" + playList.playList.id;
						playListGroup.path = pathPlaylistGroup;
						playListGroup.setId(playlistGroupID);
						if (FileArchive.getInstance().getGroupById(playlistGroupID) == null) {
							moveGroup(parentGroup, playListGroup);
						}
					}
				}

				// Fortschritt der Playlists melden
				firePropertyChange("pp", countPlaylist - 1, countPlaylist);
				// The "pp" event just sent carried the count before this increment, so the first
				// playlist is reported as index 0. Its old value of -1 differs from the new value,
				// so the event is not dropped as unchanged.
				countPlaylist++;

				for(Track2 track : trackList) {

					// Cancelled: Schleifenbrechung
					if(!this.isCancelled()) {

						// Determine if track can be accessed locally
						if(!track.isFileTrack()) {
							// Tracks that are not files are skipped and do not advance the
							// progress.
							continue;
						}

						// Nur unterstuetzte Dateitypen importieren
						String fileExtension = HC_Persistence.getExtension(track.getFilePath());

						// The extension is lowercased before it is checked against the supported
						// file types.
						if(supportedFileTypes.contains(fileExtension.toLowerCase())) {

							UMFileArchiveFile faf = new UMFileArchiveFile();

							String trackLocation = track.getFilePath();
							
							if(trackLocation == null) {
								logger.info("Wrong location of file "+ track.location);
								continue;
							}
							
							faf.setPath(trackLocation);
							faf.setAlbum(track.album);
							faf.setComments(track.comments);

							faf.setGenreName(track.genre);

							faf.setArtist(track.artist);
							faf.setComposer(track.composer);
							faf.setTitle(track.title);
							faf.setYear(track.year);
							if (track.bpm > 0)  faf.setBPM(track.bpm);
							// Maps a rating of 0 to 100 onto 0 to 5 with integer division; for
							// example, 80 gives 4 and 50 gives 2.
							if (track.rating > 0) faf.setRating(track.rating * 5 / 100);

							// Falls unter dieser Gruppe und dieser Datei schon was vorhanden ist, updaten
							List<UMFileArchiveFile> groupFiles = FileArchive.getInstance().getFilesInGroup(playListGroup);
							UMFileArchiveFile fileLoaded;
							
							boolean updated = false;
							
							// If a file with the same path exists and overriding is on, its tags
							// are re-read and it is updated. If no file exists and ownGroup is
							// set, the track is added. An existing file without overriding is left
							// unchanged.
							if ((fileLoaded = groupFiles.stream().filter((file) -> file.getPath().equals(faf.getPath())).findFirst().orElse(null)) != null && this.overrideExisting) {
								if (!TagManager.getInstance().readTags(fileLoaded)) {
									logger.warning(() -> "Couldn't read id3 tags of file " + fileLoaded.getPath());
								}
								updated = FileArchive.getInstance().updateFile(fileLoaded);
							} else if ((fileLoaded == null) && (this.ownGroup)) {
								fileArchive.addFile(playListGroup,faf);
							}

							// Event 31 is posted on the UI thread only for files that were
							// actually updated.
							if(updated)
								UMSwingUtilities.invokeLater(() -> {
									SolvaToEvent ev = new SolvaToEvent(31);
									ev.file = fileLoaded;
									SolvaToEventManager.getInstance().fireEvent(ev);
								});
							
							// Calculate progress in percent
							countTrack++;
							// The old and new percents bracket this track; with 40 tracks, the
							// third counted track sends 5 then 7.
							int newValue = (countTrack - 1) * 100 / incomingTracks;
							int newValue2 = countTrack * 100 / incomingTracks;
	
							// Alten und neuen Wert uebergeben
							firePropertyChange("pgt", newValue, newValue2);

						}
					} else {
						// Cancelled: Schleifenbrechung
						break;
					}
				} // for TrackList
			} else {
				// Cancelled: Schleifenbrechung
				break;
			}
		}

		// Return string for t.get()
		return "iTunes Playlists imported";
	}

	private static void moveGroup(TrackGroup parentGroup, TrackGroup group) {
		FileArchive.getInstance().moveGroup(parentGroup, group);
	}

	@Override
	protected void done() {
		// Reloads the groups tree and refreshes the panel so that new groups appear, and this also
		// runs after cancellation.
		UMSwingUtilities.invokeLater(() -> {
			// Ansicht im EDT aktualisieren
			FileArchivePanel.getInstance().getGroupsTree().reloadModel();
			FileArchivePanel.getInstance().refresh();
		});
	}
}
