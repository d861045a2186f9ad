/*
 * Helps find cover art through MusicBrainz. cleanTitle strips the artist name, leading track
 * numbers and punctuation from a title. searchReleaseIds runs a recording search and collects
 * release MBIDs. getFrontImage picks the front image from a CoverArt result.
 */
package com.solvato.widgets.filearchive;

import fm.last.musicbrainz.coverart.CoverArt;
import fm.last.musicbrainz.coverart.CoverArtArchiveClient;
import fm.last.musicbrainz.coverart.CoverArtImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.musicbrainz.MBWS2Exception;
import org.musicbrainz.controller.Recording;
import org.musicbrainz.model.entity.ReleaseWs2;
import org.musicbrainz.model.searchresult.RecordingResultWs2;

public class MusicBrainzCoverService {
     
	private static final Logger logger = Logger.getLogger(MusicBrainzCoverService.class.getName());         
     
	public CoverArtArchiveClient coverArtClient = null;
	
	
	public String cleanTitle ( String itemTitle, String itemArtist) {
		String cleanedTitle = "";
        
		if (itemTitle == null) {
			return "";
		}
		
		cleanedTitle = normalizeText(itemTitle);    
        
		if (itemArtist != null) {
			if (!itemArtist.isEmpty()) {
    	
				String cleanedArtist = normalizeText(itemArtist);           	
				// Artist and title are both normalized first, so punctuation differences do not
				// block the match; the artist is removed as literal text, ignoring case, wherever
				// it occurs.
				cleanedTitle = cleanedTitle.replaceAll("(?i)" + Pattern.quote(cleanedArtist), "");
			}
		}
    	
		// normalizeText has already turned dots and slashes into spaces, so the digits-plus-spaces
		// branch does the work here: "03. Song" with no artist becomes "03 Song" and then "Song".
		// The pattern is anchored at the start, so it only fires when the digits come first.
		cleanedTitle = cleanedTitle.replaceFirst("^(\\d+\\.\\s*|\\d+\\s*|/\\s*)+", "");    
		
		// Collapses the double spaces left where the artist was cut out, and trims.
		return normalizeText(cleanedTitle);
	}
	
    
    /**
     * Returns an empty list, without any web service call, when title or artist is null or empty;
     * the album is optional. Web service errors surface as MBWS2Exception.
     */
    public static List<UUID> searchReleaseIds(String searchTitle, 
    									String searchArtist, 
    									String searchAlbum) 
    									throws MBWS2Exception {

        // Validate input parameters
        if (searchTitle == null || searchTitle.isEmpty() || searchArtist == null || searchArtist.isEmpty()) {
            logger.warning("Ungültige Eingabe. Beide Suchtitel und Suchkünstler müssen angegeben werden.");
            return Collections.emptyList();
        }

        // Initialize Recording object
        Recording recording = new Recording();
        recording.getIncludes().setArtistCredits(true);
        recording.getIncludes().setReleases(false);

        String searchString;

        // Given an album, the query also constrains the release title and asks for release data;
        // for example artist A, album B, title C gives: artist:"A" AND release:"B" AND "C".
        if (searchAlbum != null && !searchAlbum.isEmpty()) {
            recording.getIncludes().setReleases(true);
            searchString = String.format("artist:\"%s\" AND release:\"%s\" AND \"%s\"",
                    searchArtist, searchAlbum, searchTitle);
        } else {
            searchString = String.format("artist:\"%s\" AND \"%s\"",
                    searchArtist, searchTitle);
        }

        recording.search(searchString);
        List<RecordingResultWs2> searchMusicTitleResults = new ArrayList<>();
        // Only the first page of search results is read.
        searchMusicTitleResults = recording.getFirstSearchResultPage();

        List<UUID> uuids = new ArrayList<>(); //return list of all mbids found under recording/release

        if (searchMusicTitleResults.isEmpty()) {
            logger.fine("Kein Musiktitel gefunden.");
        }

        for (RecordingResultWs2 musicTitle : searchMusicTitleResults) {
            String recordingTitle = musicTitle.getRecording().getTitle();
            logger.fine(() -> "Musiktitel: " + recordingTitle);

            for (ReleaseWs2 release : musicTitle.getRecording().getReleases()) {
                UUID releaseID = UUID.fromString(release.getId());
                String releaseTitle = release.getTitle();
                logger.fine(() -> "Release MBID: " + releaseID);
                logger.fine(() -> "Albumtitel: " + releaseTitle);

                // Duplicates are kept when the same release appears under several recordings.
                uuids.add(releaseID);
            }
        }

        return uuids;
    }
    
    
    
    // Hilfsfunktion zum Normalisieren von Text
    public static String normalizeText(String text) {
        // Every character that is not a letter, digit or space becomes a space, then runs of
        // whitespace collapse and the ends are trimmed; "Hello, World!" becomes "Hello World".
        if (text == null) {
            return "";
        }
        // Entferne alle nicht-alphanumerischen Zeichen außer Buchstaben, Zahlen und Leerzeichen
        text = text.replaceAll("[^\\p{L}\\p{N} ]", " ");
        // Ersetze mehrere Leerzeichen durch ein einziges Leerzeichen
        text = text.replaceAll("\\s+", " ");
        // Trimme am Anfang und Ende
        return text.trim();
    }
    
    
    
    public static CoverArtImage getFrontImage(CoverArt coverArt) {
        // Returns null when no image is flagged as front; coverArt itself must be non-null.
        return coverArt.getImages().stream()
                .filter(CoverArtImage::isFront)
                .findFirst()
                .orElse(null);
    }    
}
