/*
 * Renders a Track2 as a list row showing its position, cover, title, artist, length and play
 * statistics, and opens an AddTrackMenu2 for it. The menu opens when the cell becomes selected, at
 * the pointer if it is over the cell and otherwise at the cell's centre. It also opens on a mouse
 * release that has moved no more than 10 pixels vertically from its press, so scroll drags do not
 * trigger it. The static cells map gives, per track, the cell that last displayed it.
 */
package com.solvato.jukebox.library.playlistsmode.view;

import com.sun.glass.ui.Application;
import com.sun.glass.ui.GlassRobot;
import com.solvato.id3.Track2;
import com.solvato.jukebox.library.covercreator.FileArchiveFileCoverService;
import com.solvato.jukebox.library.util.DateUtil_HC;
import com.solvato.jukebox.library.view.AddTrackMenu2;

import java.util.HashMap;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.tbee.javafx.scene.layout.MigPane;

public class FileArchiveFileListCell extends ListCell<Track2> {

	/**
	 * Shared by all cells; updateItem adds or overwrites the entry for each non-empty item it
	 * shows.
	 */
	public static HashMap<Track2, FileArchiveFileListCell> cells = new HashMap<Track2, FileArchiveFileListCell>();

	private final Label trackNoLabel;
	private final Label trackLabel;
	private final Label durationLabel;
	private AddTrackMenu2 menu;
	private final ImageView imageView;
	private final Label artistLabel;
	private final Label playStatsLabel;
	private final FileArchiveFileCoverService coverService;
	private Track2 fileArchiveFile;
	private double touchStartY = 0;
	/**
	 * One robot, made when the class loads and shared by all cells, used to read the pointer's
	 * screen position.
	 */
	private static final GlassRobot robot = Application.GetApplication().createRobot();
	private boolean mouseInCell;

	public FileArchiveFileListCell(final AddTrackMenu2 menu) {
		this.menu = menu;
		this.coverService = FileArchiveFileCoverService.getInstance();

		StackPane sp = new StackPane();
		
		// Four columns: a fixed 25-pixel centred number, the cover, a growing text column and a
		// right-aligned column. The outer rows grow so the two text rows sit vertically centred,
		// and the cover spans all four rows.
		MigPane pane = new MigPane("ins 0, gap 0", "[25!,center]14![]14![fill,grow]10![right]", "[fill,grow][][][fill,grow]");
		
		trackNoLabel = new Label();
		trackNoLabel.getStyleClass().addAll("trackNo");

		trackLabel = new Label();
		trackLabel.getStyleClass().addAll("title");
		
		artistLabel = new Label();
		artistLabel.getStyleClass().addAll("artist");

		durationLabel = new Label();
		durationLabel.getStyleClass().addAll("duration");
		
		imageView = new ImageView();
		imageView.getStyleClass().addAll("cover");
		imageView.setFitWidth(50);
		imageView.setPreserveRatio(true);
		
		playStatsLabel = new Label();
		playStatsLabel.getStyleClass().addAll("playStats");
		
		pane.add(trackNoLabel, "cell 0 1,spany 2");
		pane.add(imageView, "cell 1 0,spany 4");
		pane.add(trackLabel, "cell 2 1, grow");
		pane.add(artistLabel, "cell 2 2, grow");
		pane.add(durationLabel, "cell 3 1");
		pane.add(playStatsLabel, "cell 3 2");
		
		StackPane.setAlignment(pane, Pos.CENTER_LEFT);
				
		setOnMouseEntered(evt -> {mouseInCell = true;});
		setOnMouseExited(evt -> {mouseInCell = false;});
		selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
				// Deselection is ignored; the default position is the cell's centre in screen
				// coordinates, replaced by the pointer position when the pointer is inside the
				// cell.
				if(isSelected()) {
					Bounds bounds = getBoundsInLocal();
					Bounds screenBounds = localToScreen(bounds);
					double x = screenBounds.getMinX() + screenBounds.getWidth() / 2;
					double y = screenBounds.getMinY() + screenBounds.getHeight() / 2;					

					if(mouseInCell) { 
						x = robot.getMouseX();
						y = robot.getMouseY();
					}
					
					menu.showMenu(FileArchiveFileListCell.this, x, y);
				}
			}

		});

		setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(final MouseEvent event) {
				// Kept so the release handler can tell a tap from a drag.
				touchStartY = event.getY();
				menu.setLocation(event.getScreenX(), event.getScreenY());
			}
		});

		setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(final MouseEvent event) {
				// Example: a press at y 20 and a release at y 35 differ by 15, which is over 10,
				// so this counts as a drag and no menu opens.
				if (Math.abs(event.getY() - touchStartY) > 10) {
					return;
				}
				// Avoids reopening a menu that is already showing.
				if (!menu.isShowing()) {
					menu.showMenu(FileArchiveFileListCell.this, event.getScreenX(), event.getScreenY());
				}
			}
		});
		
		sp.getChildren().addAll(pane);
		
		setGraphic(sp);
	}

	public AddTrackMenu2 getMenu() {
		return menu;
	}

	@Override
	protected void updateItem(final Track2 fileArchiveFile, final boolean empty) {
		// The item is stored before the super call. Empty cells clear every label and the image,
		// but updateIndex also sets the number label on its own.
		this.fileArchiveFile = fileArchiveFile;
		super.updateItem(fileArchiveFile, empty);

		if (empty || fileArchiveFile == null) {
			imageView.setImage(null);
			trackNoLabel.setText("");
			trackLabel.setText("");
			artistLabel.setText("");
			durationLabel.setText("");
			playStatsLabel.setText("");
		} else {
			cells.put(fileArchiveFile, this);
			trackLabel.setText(fileArchiveFile.getTitle());
			artistLabel.setText(fileArchiveFile.getArtist());
			durationLabel.setText(fileArchiveFile.getFormattedLength());
			// For example, 3 hits gives "3 times played, last " followed by the date DateUtil_HC
			// formats from the last-played value.
			playStatsLabel.setText(String.format("%d times played, last %s",
					fileArchiveFile.getHits(),
					DateUtil_HC.getInstance().longToFormattedDate(fileArchiveFile.getLastPlayed())));
			
			imageView.setImage(this.coverService.getCover(fileArchiveFile));
			
		}
	}

	@Override
	public void updateIndex(final int i) {
		// Shows the one-based row position, so index 0 displays as 1.
		trackNoLabel.setText(String.valueOf(i+1));
		super.updateIndex(i);
	}

	public Label getArtistLabel() {
		return artistLabel;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
