package com.solvato.genre.view;

import com.solvato.k.ui.base.CommonGridView;
import com.solvato.genre.data.GenreItemSource;

/**
 * Displays genres in a grid view
 */
public class GenreView extends CommonGridView {

	/**
	 * Each view gets its own item source, built from the jukebox genre groups.
	 */
	public GenreView() {
		// create and set our controller
		super( new GenreItemSource() );
	}

}
