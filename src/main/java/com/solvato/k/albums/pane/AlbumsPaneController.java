/*
 * Builds the album grid pane by handing a new AlbumsSource to the shared grid view, which loads
 * the common layout.
 */
package com.solvato.k.albums.pane;

import com.solvato.k.albums.grid.AlbumsSource;
import com.solvato.k.ui.base.CommonGridView;

import java.util.logging.Logger;

public class AlbumsPaneController extends CommonGridView {

    private Logger log2 = Logger.getLogger(this.getClass().getName());

    public AlbumsPaneController() {
        super(new AlbumsSource());
    }
}
