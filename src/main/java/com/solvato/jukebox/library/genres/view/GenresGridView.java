/*
 * Genre grid view: the shared grid layout bound to a controller that loads the genres.
 */
package com.solvato.jukebox.library.genres.view;

import com.solvato.jukebox.library.common.CommonGridView;
import com.solvato.jukebox.library.genres.controller.GenresGridController;

public class GenresGridView extends CommonGridView {

	public GenresGridView() {
		super(new GenresGridController());
	}

}
