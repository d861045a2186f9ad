/*
 * Adds archive files to the shared index singleton and searches them by artist. An artist name
 * built from zq plus nanoTime keeps each test's hits apart from files other tests or runs left in
 * the index. The two year tests go through the query parser only, not the index.
 */
package com.solvato.search;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.widgets.filearchive.FileArchiveTable_TM;
import com.solvato.widgets.filearchive.FilearchiveSearchQueryEnum;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import org.junit.jupiter.api.Test;

/** The archive's search index: a file that is indexed is found, and once removed it is found no more. */
class LuceneIndexTest {

    @Test
    void removedFileIsNoLongerFound() {
        String artist = "zq" + System.nanoTime();
        UMFileArchiveFile kept = new UMFileArchiveFile("/music/" + artist + "/kept.mp3");
        kept.setArtist(artist);
        kept.setTitle("Kept");
        UMFileArchiveFile removed = new UMFileArchiveFile("/music/" + artist + "/removed.mp3");
        removed.setArtist(artist);
        removed.setTitle("Removed");

        LuceneIndex index = LuceneIndex.getInstance();
        index.addFile(kept, true);
        index.addFile(removed, true);
        // Both files share the artist, so there are 2 hits. After the delete only the kept file
        // remains, compared by path.
        assertEquals(2, index.search(artist).size());

        index.deleteFile(removed, true);
        assertEquals(1, index.search(artist).size());
        assertEquals(kept.getPath(), index.search(artist).get(0).getPath());
    }

    @Test
    void wordsSeparatedByTwoSpacesAreAllSearched() {
        String artist = "zq" + System.nanoTime();
        UMFileArchiveFile file = new UMFileArchiveFile("/music/" + artist + "/spaced.mp3");
        file.setArtist(artist);
        file.setTitle("Spaced");

        LuceneIndex index = LuceneIndex.getInstance();
        index.addFile(file, true);
        // Artist and title word are separated by two spaces, and the single file must still be
        // found exactly once.
        assertEquals(1, index.search(artist + "  spaced").size());
    }

    @Test
    void yearGivenAsAFullDateIsSearchedByItsFirstParts() {
        // The field name is the lower-cased year column header. For the full date 2001-05-17, the
        // upper year bound must be 2001.
        String query = FileArchiveTable_TM.yearHeader.toLowerCase() + ":2001-05-17";
        assertEquals(2001, FilearchiveSearchQueryEnum.parseSearchQuery(query).yearTo);
    }

    @Test
    void aSingleYearIsSearchedAsThatYearAlone() {
        String query = FileArchiveTable_TM.yearHeader.toLowerCase() + ":1999";
        // A single year 1999 gives the same lower and upper bound.
        assertEquals(1999, FilearchiveSearchQueryEnum.parseSearchQuery(query).yearFrom);
        assertEquals(1999, FilearchiveSearchQueryEnum.parseSearchQuery(query).yearTo);
    }
}
