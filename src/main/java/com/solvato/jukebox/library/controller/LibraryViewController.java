/*
 * Swaps the library's central pane between albums, tracks, artists, genres and playlists views as
 * the user picks a toggle in libraryModes. initialize wires the cover-pane click, a hand-built
 * header controller and the toggle listener. Each mode's view is built once on first use and
 * passed to showMode, which empties libraryModesView, adds the view and usually initializes its
 * controller. Search results reuse the tracks view with no toggle selected.
 */
package com.solvato.jukebox.library.controller;

import com.solvato.id3.Track2;
import com.solvato.jukebox.library.albums.view.AlbumsGridView;
import com.solvato.jukebox.library.artistsmode.controller.ArtistsGridController;
import com.solvato.jukebox.library.artistsmode.view.ArtistsGridView;
import com.solvato.jukebox.library.common.LibraryView;
import com.solvato.jukebox.library.genres.controller.GenresGridController;
import com.solvato.jukebox.library.genres.view.GenresGridView;
import com.solvato.jukebox.library.playlistsmode.controller.PlaylistsGridViewController;
import com.solvato.jukebox.library.playlistsmode.view.PlaylistsGridView;
import com.solvato.jukebox.library.tracksmode.controller.TracksTableViewController;
import com.solvato.jukebox.library.tracksmode.view.TracksTableView;
import com.solvato.jukebox.library.view.AddTrackMenu2;
import com.solvato.jukebox.main.controller.HeaderViewController;
import com.solvato.jukebox.util.BaseController;
import com.solvato.jukebox.util.ControllerManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;

import org.tbee.javafx.scene.layout.fxml.MigPane;

public class LibraryViewController extends BaseController {

	public AlbumsGridView albumGridView;

	public ToggleButton albumsButton;

	public ToggleButton titlesButton;

	public ToggleButton artistsButton;

	public ToggleButton genresButton;

	public ToggleButton playlistsButton;

	@FXML
	public ToggleGroup libraryModes;

	public MigPane libraryModesView;

	public Label logo;

	public TextField searchField;

	public MigPane coverPane;

	private PlaylistsGridView playlistsGridView;

	private TracksTableView tracksListView;

	private ArtistsGridView artistsGridView;

	private GenresGridView genresGridView;

	public void initialize(URL location, ResourceBundle resources) {
		// Clicking the cover area closes any open add-track menus.
		coverPane.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				AddTrackMenu2.hideAllMenus();
			}
		});

		// This header controller is created here rather than by FXML, so its logo and searchField
		// are assigned by hand before initialize is called.
		HeaderViewController headerController = new HeaderViewController();
		headerController.logo = logo;
		headerController.searchField = searchField;
		headerController.initialize(null, null);

		// Dispatches on the identity of the new toggle; a null value, as set by showSearchMode,
		// matches no branch and leaves the current view in place.
		libraryModes.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {

			@Override
			public void changed(final ObservableValue<? extends Toggle> observable, final Toggle oldValue, final Toggle newValue) {
				if (newValue == albumsButton) {
					showAlbumsMode();
				} else if (newValue == titlesButton) {
					showTracksMode();
				} else if (newValue == genresButton) {
					showGenresMode();
				} else if (newValue == playlistsButton) {
					showPlaylistsMode();
				} else if (newValue == artistsButton) {
					showArtistsMode();
				}
			}
		});
	}

	/**
	 * After showMode, the controller registered under ArtistsGridController in ControllerManager
	 * is also asked to initView.
	 */
	private void showArtistsMode() {
		if (artistsGridView == null) {
			artistsGridView = new ArtistsGridView();
		}
		showMode(artistsGridView, true);
		((BaseController) ControllerManager.getInstance().getController(ArtistsGridController.class)).initView();
	}

	private void showPlaylistsMode() {
		if (playlistsGridView == null) {
			playlistsGridView = new PlaylistsGridView();
		}
		showMode(playlistsGridView, true);
		((BaseController) ControllerManager.getInstance().getController(PlaylistsGridViewController.class)).initView();
	}

	private void showGenresMode() {
		if (genresGridView == null) {
			genresGridView = new GenresGridView();
		}
		showMode(genresGridView, true);
		((BaseController) ControllerManager.getInstance().getController(GenresGridController.class)).initView();
	}

	public void showTracksMode() {
		showTracksMode(true, true);
	}

	/**
	 * The two flags let callers show the tracks view without touching the toggle group or
	 * reloading its controller. If titlesButton was not yet selected, selecting it fires the
	 * listener, which re-enters showTracksMode() once; that inner call finds the toggle already
	 * selected, so no further event fires.
	 */
	public void showTracksMode(final boolean selectToggle, final boolean initView) {
		if (tracksListView == null) {
			tracksListView = new TracksTableView();
		}
		showMode(tracksListView, initView);
		if (selectToggle) {
			libraryModes.selectToggle(titlesButton);
		}
	}

	private void showAlbumsMode() {
		if (albumGridView == null) {
			albumGridView = new AlbumsGridView();
		}
		showMode(albumGridView, true);
	}

	/**
	 * Clearing the children first keeps one library view in the pane, and "grow" lets it fill
	 * libraryModesView; with initView false the controller keeps its current data.
	 */
	private void showMode(final LibraryView libraryView, final boolean initView) {
		hideAddMenus();
		libraryModesView.getChildren().clear();
		libraryModesView.add(libraryView, "grow");
		if (initView) {
			((BaseController) libraryView.getController()).initView();
		}
	}

	private void hideAddMenus() {
		AddTrackMenu2.hideAllMenus();
	}

	@Override
	public void initView() {
	}

	/**
	 * Selecting the first toggle fires the listener, which shows that toggle's mode; nothing fires
	 * if it is already selected, and an empty group makes get(0) throw.
	 */
	public void readState() {
		libraryModes.getToggles().get(0).setSelected(true);
	}

	/**
	 * Clearing the selection leaves the listener nothing to switch; passing false keeps
	 * titlesButton unselected, since selecting it would run showTracksMode() and reinitialize the
	 * tracks controller before the results arrive.
	 */
	public void showSearchMode(final ArrayList<? extends Track2> value) {
		libraryModes.selectToggle(null);
		showTracksMode(false, false);
		ControllerManager.getInstance().getController(TracksTableViewController.class).setSearchResultTracks(value);
	}

}
