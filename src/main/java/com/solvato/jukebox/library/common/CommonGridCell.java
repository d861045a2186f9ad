/*
 * Grid cell that shows a track group as a fixed 190-pixel cover with a name label beneath it.
 * updateItem fills or clears the label and the cover as the grid reuses cells, and it keeps the
 * current group. A press and release with little vertical travel counts as a tap and goes to the
 * subclass's handleMouseReleased. getCoverImage exposes the loaded cover to other views.
 */
package com.solvato.jukebox.library.common;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.covercreator.FileArchiveGroupCoverCreatorService;

import javafx.event.EventHandler;
import javafx.scene.CacheHint;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;
import org.tbee.javafx.scene.layout.MigPane;

public abstract class CommonGridCell extends GridCell<TrackGroup> {

	private final static double COVER_BORDER_RADIUS = 4;
	
	private final Label nameLabel;
	private final Label descriptionLabel;
	private final ImageView imageView;
	private final MigPane container;
	private final FileArchiveGroupCoverCreatorService coverService;

	protected TrackGroup fileArchiveGroup;

	private GridView playlistsGrid;

	// vertical position at mouse press; releases after larger movement (e.g. scrolling) are ignored
	private double touchStartY = 0;
	
	public CommonGridCell(GridView playlistsGrid) {
		this.playlistsGrid = playlistsGrid;
		
		coverService = FileArchiveGroupCoverCreatorService.getInstance();
		
		// Zero insets and gaps, one column that fills and grows, and three rows stacked top to
		// bottom for cover, name and description.
		container = new MigPane(
				"ins 0, gap 0, flowy", 
				"[fill,grow]", 
				"[][][]");
		container.getStyleClass().addAll("playlist", "empty");
		
		nameLabel = new Label();
		nameLabel.getStyleClass().addAll("name");
		nameLabel.setCache(true);
		
		descriptionLabel = new Label();
		descriptionLabel.getStyleClass().addAll("description");
		descriptionLabel.setCache(true);

		imageView = new ImageView();
		imageView.getStyleClass().addAll("cover");
		imageView.setFitWidth(190);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(false);
		imageView.setCache(true);
		imageView.setCacheHint(CacheHint.QUALITY);
		// The 190 by 190 clip with corner arcs of 4 cuts covers that are taller than wide down to
		// a rounded square.
		final Rectangle r = new Rectangle(190, 190);
		r.setArcWidth(COVER_BORDER_RADIUS);
		r.setArcHeight(COVER_BORDER_RADIUS);
		imageView.setClip(r);

		// The ! suffix fixes the cover's slot at exactly 190 by 190, whatever the image's size.
		container.add(imageView, String.format("w %d!,h %d!", 190, 190));
		container.add(nameLabel, "");
		container.add(descriptionLabel, "gaptop 2");

		container.setCache(true);
		setGraphic(container);
		setCache(true);
		
		setOnMousePressed(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				touchStartY = event.getSceneY();

			}
		});

		setOnMouseReleased(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				final double diff = Math.abs(event.getSceneY() - touchStartY);
				// Example: a press at y 100 and a release at y 108 give 8, which counts as a tap;
				// a release at y 125 gives 25 and is ignored.
				if (diff > 10) {
					return;
				}

				// Empty cells hold no group, so taps on them are dropped.
				if (fileArchiveGroup != null) {
					handleMouseReleased();
				}

			}
		});

	}

	@Override
	protected void updateItem(TrackGroup fileArchiveGroup, boolean empty) {
		super.updateItem(fileArchiveGroup, empty);
		this.fileArchiveGroup = fileArchiveGroup;
		
		if (empty || this.fileArchiveGroup == null) {
			nameLabel.setText("");
			descriptionLabel.setText("");
			imageView.setImage(null);
		} else {
			nameLabel.setText(this.fileArchiveGroup.getDisplayName());
			imageView.setImage(coverService.getCover(this.fileArchiveGroup));
		}
	}

	public Image getCoverImage() {
		return imageView.getImage();
	}

	public abstract void handleMouseReleased();

}
