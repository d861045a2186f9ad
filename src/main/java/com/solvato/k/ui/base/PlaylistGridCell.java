package com.solvato.k.ui.base;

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

import com.solvato.id3.TrackGroup;
import com.solvato.cover.GroupCoverCache;

/**
 * Grid cell showing a track group as a square cover above a name label and a description label,
 * stacked in a vertical MigPane. The cover is fetched from the group cover cache each time the
 * cell receives a group. A press and release that differ by at most 10 scene pixels vertically
 * count as a click and call the subclass's activate for a non-empty cell; larger movement counts
 * as scrolling.
 */
public abstract class PlaylistGridCell extends GridCell<TrackGroup> {

	private static final double gap = 4;
    private final Label nameLabel, descriptionLabel;
	private final ImageView coverView;
	
	private final MigPane container;
	private final GroupCoverCache imageCache;
	/**
	 * Current group of this cell, or null when the cell is empty; it is set on every updateItem
	 * call.
	 */
	protected TrackGroup item;
	private GridView gridView;

	/**
	 * Scene y of the last mouse press, compared on release to tell a click from a scroll.
	 */
	private double mouseStartY = 0;

	public PlaylistGridCell(GridView playlistsGrid) {
		gridView = playlistsGrid;
		imageCache = GroupCoverCache.getInstance();

		// Zero insets and gaps, one filled growing column, and three rows filled top to bottom by
		// the flowy layout.
		container = new MigPane("ins 0, gap 0, flowy",
				"[fill,grow]",  "[][][]");
		container.getStyleClass().addAll("playlist", "empty");
		nameLabel = new Label();
        nameLabel.getStyleClass().addAll("name");
        nameLabel.setCache(true);
		descriptionLabel = new Label();
        descriptionLabel.getStyleClass().addAll("description");
        descriptionLabel.setCache(true);
		coverView = new ImageView();
        coverView.getStyleClass().addAll("cover");
        // With ratio preserved, a cover is scaled to 190 pixels wide whatever its source size.
        coverView.setFitWidth(GridViewController.CELL_WIDTH);
        coverView.setPreserveRatio(true);
        coverView.setSmooth(false);
		coverView.setCache(true);
		coverView.setCacheHint(CacheHint.QUALITY);
		// A 190 by 190 clip with rounded corners crops tall covers to a square, since their height
		// exceeds 190 after scaling.
		Rectangle r = new Rectangle(GridViewController.CELL_WIDTH, GridViewController.CELL_WIDTH);
        r.setArcWidth(4);
        r.setArcHeight(4);
		coverView.setClip(r );
        // The constants are doubles, so they are cast for %d, giving the fixed slot "w 190!,h
        // 190!".
        container.add(coverView, String.format("w %d!,h %d!", (int) GridViewController.CELL_WIDTH, (int) GridViewController.CELL_WIDTH));
        container.add(nameLabel, "");
		container.add(descriptionLabel, "gaptop 2");
		container.setCache(true);
		setGraphic(container);
		setCache(true);

		setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// store sceneY so that we can determine later, if the user
				// scrolled or just clicked / selected an item on mouse up
				mouseStartY = event.getSceneY();
			}
		});
		setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// if the y coordinate changed by more than 10 pixels between
				// mouse down and up, we interpret this as a scroll and do
				// not select items / start playing

				double scrollDistance = Math.abs(event.getSceneY() - mouseStartY);
				// Example: press at y 300 and release at 312 gives 12, which is ignored; release
				// at 308 gives 8 and activates.
				if (scrollDistance > 10) {
					return;
				}
				if (item != null) {
					activate();
				}
			}
		});
	}

	@Override
	protected void updateItem(TrackGroup group, boolean empty) {
		super.updateItem(group, empty);
		// Stored before the empty check, so an empty cell leaves item null and a release does
		// nothing.
		item = group;
		// Cells are reused, so clearing text and image keeps an empty cell from showing its
		// previous group.
		if (empty || item == null)  {
			nameLabel.setText("");
			descriptionLabel.setText("");
			coverView.setImage(null);
		} else {
			nameLabel.setText(item.getDisplayName());
			coverView.setImage(imageCache.getCover(item));
		}
	}

	public Image getImage() { return coverView.getImage();  }

	public abstract void  activate();
}
