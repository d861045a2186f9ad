/*
 * Album-specific subclass that adds nothing to the inherited tracks-pane controller.
 */
package com.solvato.k.albums.grid;

import com.solvato.k.ui.base.TracksController;

public class AlbumTracksController extends TracksController {
}
