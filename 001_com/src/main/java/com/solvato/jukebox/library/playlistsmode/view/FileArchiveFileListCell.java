/*
 * Renders one ArchiveFile as a list row showing its index, cover, title, artist, duration and play
 * statistics. It opens a shared AddTrackMenu2 for the row when the row is selected or tapped
 * briefly. A press stores the touch start and tells the menu the pointer's screen position. The
 * release opens the menu only if the pointer moved 10 pixels or less vertically, so drags that
 * scroll the list do not trigger it. Each filled cell records itself in a static map keyed by its
 * file.
 */
package com.solvato.jukebox.library.playlistsmode.view;

import com.sun.glass.ui.Application;
import com.sun.glass.ui.Robot;
import com.solvato.id3.ArchiveFile;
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

public class FileArchiveFileListCell extends ListCell<ArchiveFile> {
	private final Label trackNoLabel;
	private final Label trackLabel;
	private final Label durationLabel;
	private AddTrackMenu2 menu;
	private final Label artistLabel;
	private final Label playStatsLabel;
	private final FileArchiveFileCoverService coverService;
	private ArchiveFile fileArchiveFile;
	private double touchStartY = 0;
	/**
	 * Maps each file to the last cell that rendered it; it is shared by all cells.
	 */
	public static HashMap<ArchiveFile, FileArchiveFileListCell> cells = new HashMap<ArchiveFile, FileArchiveFileListCell>();
	private static final Robot robot;

	static {
		// One Robot serves all cells and is used only to read the current mouse position on
		// screen.
		robot = Application.GetApplication().createRobot();
	}

	public AddTrackMenu2 getMenu() {
		return menu;
	}

	private final ImageView imageView;
	private boolean mouseInCell;

	public FileArchiveFileListCell(AddTrackMenu2 menu) {
		this.menu = menu;
		coverService = FileArchiveFileCoverService.getInstance();
		StackPane sp = new StackPane();
		// Four columns: a fixed 25-pixel centred track number, the cover, a growing text column
		// and a right-aligned stats column. The two outer rows grow, which vertically centres the
		// two middle rows.
		MigPane pane = new MigPane("ins 0, gap 0", "[25!,center]14![]14![fill,grow]10![right]",
				"[fill,grow][][][fill,grow]");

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

		// The cover spans all four rows; the track number spans only the two middle ones.
		pane.add(imageView, "cell 1 0,spany 4");

		pane.add(trackLabel, "cell 2 1, grow");
		pane.add(artistLabel, "cell 2 2, grow");

		pane.add(durationLabel, "cell 3 1");
		pane.add(playStatsLabel, "cell 3 2");

		StackPane.setAlignment(pane, Pos.CENTER_LEFT);

		// This flag decides whether the selection listener places the menu at the pointer or at
		// the cell centre.
		setOnMouseEntered(evt -> mouseInCell = true);

		setOnMouseExited(evt -> mouseInCell = false);

		selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					// Reacts only to becoming selected, not to deselection.
					if (isSelected()) {
						Bounds bounds = getBoundsInLocal();
						Bounds screenBounds = localToScreen(bounds);
						// Default position is the cell's centre in screen coordinates, used for
						// example when the selection comes from the keyboard.
						double x = screenBounds.getMinX() + screenBounds.getWidth() / 2;
						double y = screenBounds.getMinY() + screenBounds.getHeight() / 2;
						if(mouseInCell) {
							x=robot.getMouseX();
							y=robot.getMouseY();
						}
						menu.showMenu(FileArchiveFileListCell.this, x , y);
					}
			}
		});

		setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				touchStartY = event.getY();
				menu.setLocation(event.getScreenX(), event.getScreenY());
			}
		});

		setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// For example, a press at y 12 and a release at y 30 give a distance of 18, which
				// counts as a scroll, so no menu opens.
				double scrollDistance = Math.abs(event.getY() - touchStartY);

				if (scrollDistance > 10) {
					return;
				}

				// Skips opening when the selection listener has already shown the menu.
				if (!menu.isShowing()) {
					menu.showMenu(FileArchiveFileListCell.this, event.getScreenX(), event.getScreenY());
				}

			}
		});

		sp.getChildren().addAll(pane);
		setGraphic(sp);
	}

	@Override
	protected void updateItem(ArchiveFile fileArchiveFile, boolean empty) {
		this.fileArchiveFile = fileArchiveFile;
		super.updateItem(fileArchiveFile, empty);
		// An empty or null row clears every label and the image, so a reused cell shows nothing
		// from its previous file.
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
			durationLabel.setText(fileArchiveFile.getDuration());
			// Produces text such as "3 times played, last " followed by the formatted last-played
			// date.
			playStatsLabel.setText(String.format("%d times played, last %s",
					fileArchiveFile.getPlayCounter(),
					DateUtil_HC.getInstance().longToFormattedDate(fileArchiveFile.getLastPlayed())));
			this.imageView.setImage(coverService.getCover(fileArchiveFile));
		}
	}

	@Override
	public void updateIndex(int i) {
		// The label shows a one-based position, so index 0 displays "1".
		trackNoLabel.setText(String.valueOf(i + 1));
		super.updateIndex(i);
	}

	public Label getArtistLabel() {
		return artistLabel;
	}

	public ImageView getImageView() {
		return imageView;
	}

}
