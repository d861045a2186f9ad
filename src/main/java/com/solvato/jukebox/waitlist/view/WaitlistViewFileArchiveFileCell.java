/*
 * Renders one waitlist entry as a cover image beside a title and artist label, laid out in a
 * MigPane. updateItem fills the labels and cover for a track or clears them for an empty row. Each
 * rendered track is recorded in a shared static map pointing to the cell showing it. A
 * slide-and-fade removal animation can run a task once it finishes.
 */
package com.solvato.jukebox.waitlist.view;

import com.solvato.id3.Track2;
import com.solvato.jukebox.util.CoverUtils;

import java.util.HashMap;
import java.util.logging.Logger;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

import org.tbee.javafx.scene.layout.MigPane;

public class WaitlistViewFileArchiveFileCell extends ListCell<Track2> {

    public static final int COVER_SIZE = 64;
    /**
     * Shared by all cells and filled on each render; entries are not removed here. Because cells
     * are reused, a mapped cell may later show a different track.
     */
    public static HashMap<Track2,WaitlistViewFileArchiveFileCell> cells = new HashMap<>();
    private final Label
            artistLabel,
            titleLabel;
    private final ImageView   imageView;
    private final MigPane pane;

    private Logger logger = Logger.getLogger(getClass().getName());

    public WaitlistViewFileArchiveFileCell() {
        // Column 0 holds the cover between fixed 12-pixel gaps. Row 0 bottom-aligns the title and
        // row 1 top-aligns the artist, so the two labels meet at the middle beside a cover
        // spanning both rows.
        pane = new MigPane("ins 0, gap 0, fill", "12![]12![fill,grow]", "[grow,bottom][top,grow]");

        artistLabel = new Label();
        artistLabel.getStyleClass().addAll("artist");

        titleLabel = new Label();
        titleLabel.getStyleClass().addAll("title");

        imageView = new ImageView();
        imageView.getStyleClass().addAll("cover");
        imageView.setFitWidth(COVER_SIZE);
        // The width is fixed at 64 and the height follows the image's aspect ratio.
        imageView.setPreserveRatio(true);

        pane.add(titleLabel, "cell 1 0,growx");
        pane.add(artistLabel, "cell 1 1,growx");
        pane.add(imageView, "cell 0 0, spany 2");

        setGraphic(pane);
    }

    private void startRemoveCellAnimation(Runnable postTask){
        /** remove animation: */

        TranslateTransition st = new TranslateTransition(Duration.millis(400), this);
        // Slides left by the cell's own width over 400 ms while fading out over 300 ms. The
        // parallel transition finishes at 400 ms, then runs postTask if one was given.
        st.setToX(-getWidth());

        FadeTransition ft = new FadeTransition(Duration.millis(300), this);
        ft.setToValue(0);

        ParallelTransition pt = new ParallelTransition();
        pt.getChildren().addAll(st, ft);
        pt.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if(postTask != null)postTask.run();
            }
        });
        pt.play();
    }

    @Override
    protected void updateItem(Track2 waitListItem, boolean empty) {
        super.updateItem(waitListItem, empty);
        // Reused cells must be cleared, or an empty row would keep the previous track's text and
        // cover.
        if(empty || waitListItem == null) {
            artistLabel.setText("");
            titleLabel.setText("");
            imageView.setImage(null);
        } else {
            cells.put(waitListItem,this);
            artistLabel.setText(waitListItem.getArtist());
            titleLabel.setText(waitListItem.getTitle());
            imageView.setImage(CoverUtils.getCover(waitListItem));
        }
    }

    public Label getArtistLabel() {
        return artistLabel;
    }
}
