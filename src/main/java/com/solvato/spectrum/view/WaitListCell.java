/*
 * List cell that shows a track's cover to the left of its title and artist, and records in a
 * static map which cell last displayed each track. The list reuses cells, so a cell may stay
 * mapped under tracks it no longer shows, and the map keeps only the most recent cell for each
 * track.
 */
package com.solvato.spectrum.view;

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

import com.solvato.app.base.ImageLoader;
import com.solvato.id3.Track;

public class WaitListCell extends ListCell<Track>
{
	public static final int COVER_SIZE = 64;
	
	public static HashMap<Track, WaitListCell> itemCells = new HashMap<Track, WaitListCell>();
	
	private final Label artistLabel;
	private final Label titleLabel;
	private final ImageView coverView;
	private final MigPane layout;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	public WaitListCell()
	{
		super();
	
		// The two rows grow equally, the first bottom-aligned and the second top-aligned, which
		// keeps title and artist pressed together around the middle while the cover spans both
		// rows.
		layout = new MigPane("ins 0, gap 0, fill", "12![]12![fill,grow]", "[grow,bottom][top,grow]");
		
		artistLabel = new Label();
		artistLabel.getStyleClass().addAll("artist");
		
		titleLabel = new Label();
		titleLabel.getStyleClass().addAll("title");
		
		coverView = new ImageView();
		coverView.getStyleClass().addAll("cover");
		coverView.setFitWidth(COVER_SIZE);
		coverView.setPreserveRatio(true);

		layout.add(titleLabel, "cell 1 0,growx");
		layout.add(artistLabel, "cell 1 1,growx");
		layout.add(coverView, "cell 0 0, spany 2");

		setGraphic(layout);
	}

	private void animateOut(Runnable postTask)
	{
		// The slide moves the cell left by its own width over 400 ms, while the fade to
		// transparent finishes after 300 ms. postTask runs only once both are done, and may be
		// null.
		TranslateTransition st = new TranslateTransition(Duration.millis(400), this);
		st.setToX(getWidth() * -1);
		
		FadeTransition ft = new FadeTransition(Duration.millis(300), this);
		ft.setToValue(0);
		
		ParallelTransition pt = new ParallelTransition();
	    pt.getChildren().addAll(
	        st,
	        ft
	    );
	    pt.setOnFinished(new EventHandler<ActionEvent>()
        {
            public void handle(ActionEvent event)
            {
            	if (postTask != null) { postTask.run(); }
            }
        });
	    pt.play();
	}
	
	@Override
	protected void updateItem(Track item, boolean empty)
	{
		super.updateItem(item, empty);

		if (!empty && item != null)
		{
			itemCells.put(item, this);
			artistLabel.setText(item.getArtist());
			titleLabel.setText(item.getTitle());
			coverView.setImage(ImageLoader.loadAlbumArt(item));
		}
		else
		{
			artistLabel.setText("");
			titleLabel.setText("");
			coverView.setImage(null);
        }
	}
	
	public Label getArtistLabel()
	{
		return artistLabel;
	}
}
