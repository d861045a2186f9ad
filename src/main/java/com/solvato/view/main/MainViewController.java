/*
 * Controller of the main window: selecting a toggle in viewToggles chooses which library pane
 * fills contentPane. Each pane is created on first use and kept in a field, so later switches
 * reuse it. showLibraryView is the shared path for swapping panes: it closes popups, replaces
 * contentPane's children and, when asked, activates the pane's controller. Most show methods then
 * activate a data source looked up in ServiceRegistry. initialize reads overlayPane, titleLabel,
 * searchField and viewToggles, so they must be set before it runs.
 */
package com.solvato.view.main;

import com.solvato.id3.Track;
import com.solvato.app.base.BaseController;
import com.solvato.app.base.ServiceRegistry;
import com.solvato.k.ui.base.BasePane;
import com.solvato.track.view.TrackGridView;
import com.solvato.ui.menu.AddTrackPopup;
import com.solvato.ui.tracktable.TrackTableView;
import com.solvato.ui.table.cell.TracksTableView;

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

public class MainViewController extends BaseController {

	public com.solvato.k.artists.pane.ArtistsPaneController folderView;

	public ToggleButton folderButton;

	public ToggleButton searchButton;

	public ToggleButton playlistButton;

	public ToggleButton artistButton;

	public ToggleButton playlistLibraryButton;

	@FXML
	public ToggleGroup viewToggles;

	public MigPane contentPane;

	public Label titleLabel;

	public TextField searchField;

	public MigPane overlayPane;

	private TrackGridView playlistLibraryView;

	private TracksTableView searchView;

	private com.solvato.k.albums.pane.AlbumsPaneController playlistView;

	private com.solvato.genre.view.GenreView artistView;

	public void initialize(URL location, ResourceBundle resources) {
		// A click on the overlay closes every open AddTrackPopup.
		overlayPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				AddTrackPopup.hideAll();
			}
		});

		// init header view
		com.solvato.jukebox.KeyboardInputController headerViewController = new com.solvato.jukebox.KeyboardInputController();
		// The header controller receives the title label and search field before its initialize
		// call, which passes null for both arguments.
		headerViewController.label = titleLabel;
		headerViewController.searchField = searchField;
		headerViewController.initialize(null, null);

		// add listener for toggle buttons
		viewToggles.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
				// Buttons are compared by identity. A null selection, as set by showSearchResults,
				// matches no branch and leaves the current pane in place.
				if (newValue == folderButton) {
					showFolderView();
				} else if (newValue == searchButton) {
					showSearchView();
				} else if (newValue == artistButton) {
					showArtistView();
				} else if (newValue == playlistLibraryButton) {
					showPlaylistLibraryView();
				} else if (newValue == playlistButton) {
					showPlaylistView();
				}
			}
		});
	}

	private void showPlaylistView() {
		if (playlistView == null) {
			playlistView = new com.solvato.k.albums.pane.AlbumsPaneController();
		}
		// The pane is added and its controller activated first; the albums source is activated
		// afterwards.
		showLibraryView(playlistView, true);
		ServiceRegistry.getInstance().get(com.solvato.k.albums.grid.AlbumsSource.class).onActivate();
	}

	private void showPlaylistLibraryView() {
		if (playlistLibraryView == null) {
			playlistLibraryView = new TrackGridView();
		}
		showLibraryView(playlistLibraryView, true);
		ServiceRegistry.getInstance().get(com.solvato.playlist.items.PlaylistItemSource.class).onActivate();
	}

	private void showArtistView() {
		if (artistView == null) {
			artistView = new com.solvato.genre.view.GenreView();
		}
		showLibraryView(artistView, true);
		ServiceRegistry.getInstance().get(com.solvato.genre.data.GenreItemSource.class).onActivate();
	}

	public void showSearchView() {
		showSearch(true, true);
	}

	/**
	 * selectToggle decides whether searchButton gets selected, and initView decides whether the
	 * pane's controller gets onActivate. If searchButton is not already selected, selecting it
	 * fires the toggle listener, which calls showSearchView and shows the pane a second time.
	 */
	public void showSearch(boolean selectToggle, boolean initView) {
		if (searchView == null) {
			searchView = new TracksTableView();
		}
		showLibraryView(searchView, initView);
		if (selectToggle) {
			viewToggles.selectToggle(searchButton);
		}
	}

	/**
	 * Unlike the other views, no ServiceRegistry source is activated here.
	 */
	private void showFolderView() {
		if (folderView == null) {
			folderView = new com.solvato.k.artists.pane.ArtistsPaneController();
		}
		showLibraryView(folderView, true);
	}

	private void showLibraryView(BasePane libraryView, boolean initView) {
		// Popups are closed first so none stays over the new pane. Clearing before adding leaves
		// exactly one pane in contentPane.
		closeOverlay();
		contentPane.getChildren().clear();
		contentPane.add(libraryView, "grow");
		if (initView) {
			libraryView.getController().onActivate();
		}
	}

	private void closeOverlay() {
		AddTrackPopup.hideAll();
	}

	/**
	 * Empty: activation needs no work in this controller.
	 */
	@Override
	public void onActivate() {

	}

	/**
	 * Selecting the first toggle fires the toggle listener, which shows that toggle's view.
	 */
	public void selectFirstView() {
		viewToggles.getToggles().get(0).setSelected(true);
	}

	public void showSearchResults(ArrayList<? extends Track> value) {
		// With the selection cleared, the toggle listener shows nothing. The search pane is then
		// shown without selecting its button or calling onActivate, and TrackTableView from
		// ServiceRegistry receives the given tracks.
		viewToggles.selectToggle(null);
		showSearch(false, false);
		ServiceRegistry.getInstance().get(TrackTableView.class).showTracks(value);
	}
}
