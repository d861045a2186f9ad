/*
 * Artist grid view: builds the shared grid layout around a new controller whose data is the artist
 * list shown in the grid.
 */
package com.solvato.jukebox.library.artistsmode.view;

import com.solvato.jukebox.library.artistsmode.controller.ArtistsGridController;
import com.solvato.jukebox.library.common.CommonGridView;

import java.util.logging.Logger;

public class ArtistsGridView extends CommonGridView {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public ArtistsGridView() {
		super(new ArtistsGridController());
	}

	
}
