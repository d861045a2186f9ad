/*
 * Artist-specific subclass that adds nothing to the inherited tracks-pane controller.
 */
package com.solvato.k.artists.grid;

import com.solvato.k.ui.base.TracksController;

public class ArtistTracksController extends TracksController {
}
