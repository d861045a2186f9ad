/*
 * Builds the artist grid pane by passing a new ArtistsSource to the shared grid view.
 */
package com.solvato.k.artists.pane;

import com.solvato.k.artists.grid.ArtistsSource;
import com.solvato.k.ui.base.CommonGridView;

public class ArtistsPaneController extends CommonGridView {
    public ArtistsPaneController() {
        super(new ArtistsSource());
    }
}
