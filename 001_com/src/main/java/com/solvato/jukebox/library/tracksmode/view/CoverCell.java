/*
 * Table cell that shows an archive file's cover image scaled to SIZE pixels high with its aspect
 * ratio kept. Each time the table gives it a row index, it records itself in a shared map from
 * index to cell.
 */
package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.id3.ArchiveFile;

import java.util.HashMap;

import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class CoverCell extends TableCell<ArchiveFile, Image> {

    public final static int SIZE = 50;
    private final ImageView iv = new ImageView();
    /**
     * Static map from row index to the cell most recently given that index. A cell moved to a new
     * index is stored under the new key, and its older keys are left as they were.
     */
    public static final HashMap<Integer, CoverCell> cells = new HashMap<>();

    public CoverCell() {
        iv.setFitHeight(SIZE);
        iv.setPreserveRatio(true);
        super.setGraphic(iv);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateItem(Image item, boolean empty) {
        super.updateItem(item, empty);

        // Clearing the image for empty or null items stops a reused cell from still showing the
        // cover of its previous row.
        if (item == null || empty) {
            iv.setImage(null);
        } else {
            iv.setImage(item);
        }
    }

    @Override
    public void updateIndex(int index) {
        super.updateIndex(index);

        cells.put(index, this);
    }
}
