package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.id3.Track2;

import java.util.HashMap;

import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * The CoverCell is a TableCell that is able to show Images.
 *
 * <p>Every cell registers itself in {@link #cells} under the index it is
 * currently showing.</p>
 */
public class CoverCell extends TableCell<Track2, Image> {

    /**
     * The height the cover image is fitted to.
     */
    public static final int SIZE = 50;
    /**
     * Created once per cell and reused; updateItem only swaps the image it shows.
     */
    private final ImageView imageView;
    public static final HashMap<Integer, CoverCell> cells = new HashMap<>();
 
    /**
     * Default constructor.
     */
    public CoverCell() {
        imageView = new ImageView();
        imageView.setFitHeight(SIZE);
        imageView.setPreserveRatio(true);
        setGraphic(imageView);
    }

    /*
     * (non-Javadoc)
     * @see javafx.scene.control.TableCell#updateItem(java.lang.Object, boolean)
     */
    @Override
    protected void updateItem(Image item, boolean empty) {
        super.updateItem(item, empty);

        // A cell can be reused for an empty row, so the old image is cleared whenever the item is
        // null or the row is empty.
        if (item != null && !empty) {
            imageView.setImage(item);
        } else {
            imageView.setImage(null);
        }
    }
    /* (non-Javadoc)
     * @see javafx.scene.control.TableCell#updateIndex(int) 
     */
    @Override
    public void updateIndex(int i) {
        cells.remove(getIndex(), this);
        super.updateIndex(i);
        // Keyed by index only, so a later cell showing the same index replaces the earlier entry;
        // a cell drops its entry for the old index when it moves to a new one.
        cells.put(i, this);
    }
}
