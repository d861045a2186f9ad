/*
 * Checks that the albums and artists grid sources each load their own kind of track group from the
 * backend in place.
 */
package com.solvato.k;

import static org.junit.jupiter.api.Assertions.*;

import com.solvato.id3.TrackGroup;
import com.solvato.k.albums.grid.AlbumsSource;
import com.solvato.k.artists.grid.ArtistsSource;

import org.junit.jupiter.api.Test;

/** The jukebox's albums grid lists the album groups and its artists grid the artist groups of its backend. */
class GridSourcesTest {

    @Test
    void eachGridListsItsOwnGroups() {
        // loadItems returns untyped items, so each one is cast to TrackGroup before its display
        // name is compared.
        assertEquals("Album 0", ((TrackGroup) new AlbumsSource().loadItems().get(0)).getDisplayName());
        assertEquals("Artist 0", ((TrackGroup) new ArtistsSource().loadItems().get(0)).getDisplayName());
    }
}
