/*
 * Album grid view: pairs the shared grid layout with a controller that loads the albums.
 */
package com.solvato.jukebox.library.albums.view;

import com.solvato.jukebox.library.albums.controller.AlbumsGridController;
import com.solvato.jukebox.library.common.CommonGridView;

public class AlbumsGridView extends CommonGridView {

	public AlbumsGridView() {
		super(new AlbumsGridController());
	}

}
