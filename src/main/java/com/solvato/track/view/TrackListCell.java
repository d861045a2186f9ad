/*
 * Renders an id3 Track in a list as a row of track number, cover, title, artist, duration and play
 * stats laid out in a MigPane. Selecting the cell, or a click that moves less than 10 pixels,
 * opens the shared AddTrackPopup near the pointer. updateItem fills or clears the views for the
 * current track and records the cell in a static map keyed by track.
 */
package com.solvato.track.view;

import com.sun.glass.ui.Application;
import com.sun.glass.ui.GlassRobot;
import com.solvato.id3.Track;
import com.solvato.cover.CoverCache;
import com.solvato.util.format.DateFormatter;
import com.solvato.ui.menu.AddTrackPopup;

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

public class TrackListCell extends ListCell<Track> {

	/**
	 * Entries are only ever added, on each non-empty update, so a track maps to the last cell that
	 * showed it. Cells are reused, so that cell may now show a different track.
	 */
	public static HashMap<Track, TrackListCell> cellsByTrack=new HashMap<>();
	
	private final Label trackNoLabel, titleLabel, durationLabel;
	private AddTrackPopup menu;
	private final ImageView coverView;

	private final Label artistLabel;

	private final Label playStatsLabel;
	
	private final CoverCache imageCache;
	private Track item;

	private double pressY=0.0;
	
	/**
	 * Created once when the class is initialized, and used to read the pointer's screen position
	 * when placing the popup.
	 */
	private final static GlassRobot robot = Application.GetApplication().createRobot();
	
	// to keep track if the pointer is within the item view
	private boolean pointerInside;
	
	/**
	 * Initializes the track list cell
	 * @param menu the popup shown for the selected track
	 */
	public TrackListCell(AddTrackPopup menu) {
		super();
		
		this.menu=menu;
		imageCache=CoverCache.getInstance();
		StackPane sp=new StackPane();
		
		// Four columns: a fixed 25-pixel centered track number, the cover, a growing text column
		// and a right-aligned column. The growing first and last rows push the two text rows to
		// the vertical middle.
		MigPane pane = new MigPane("ins 0, gap 0", "[25!,center]14![]14![fill,grow]10![right]", "[fill,grow][][][fill,grow]");
		
		this.trackNoLabel=new Label();
		trackNoLabel.getStyleClass().addAll("trackNo");
		
		this.titleLabel=new Label();
		titleLabel.getStyleClass().addAll("title");
		
		this.artistLabel=new Label();
		artistLabel.getStyleClass().addAll("artist");
		
		this.durationLabel=new Label();
		durationLabel.getStyleClass().addAll("duration");
		
		this.coverView=new ImageView();
		coverView.getStyleClass().addAll("cover");
		coverView.setFitWidth(50);
		coverView.setPreserveRatio(true);
		
		this.playStatsLabel=new Label();
		playStatsLabel.getStyleClass().addAll("playStats");
		
		// The cover spans all four rows and the track number spans rows 1 and 2, lining up with
		// the two text rows.
		pane.add(trackNoLabel, "cell 0 1,spany 2");
		pane.add(coverView, "cell 1 0,spany 4");
		pane.add(titleLabel, "cell 2 1, grow");
		pane.add(artistLabel, "cell 2 2, grow");
		pane.add(durationLabel, "cell 3 1");
		pane.add(playStatsLabel, "cell 3 2");
		
		StackPane.setAlignment(pane, Pos.CENTER_LEFT);
		
		setOnMouseEntered(event->{
			pointerInside=true;
		});
		
		setOnMouseExited(event->pointerInside=false);
		
		selectedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		        // Acts only when the cell becomes selected. It uses the cell's screen center, or
		        // the pointer position when the pointer is over the cell.
		        if(isSelected()) {
		        	Bounds bounds = TrackListCell.this.getBoundsInLocal();
		        	Bounds screenBounds = TrackListCell.this.localToScreen(bounds);
		        	double x=screenBounds.getMinX()+screenBounds.getWidth()/2d, 
		        			y=screenBounds.getMinY()+screenBounds.getHeight()/2d;
		        	// center the view according to pointer when clicked... 
		        	if(pointerInside) {
			        	x=robot.getMouseX();
			        	y=robot.getMouseY();
		        	}
		        	
		        	menu.popUpAt(TrackListCell.this, x, y);
		        }
			}

		});

			// store mouse press Y pos on mouse down
			setOnMousePressed(new EventHandler<MouseEvent>() {
			
				@Override
				public void handle(MouseEvent event) {
					// pressY is in cell coordinates; the release handler compares against it to
					// tell a scroll drag from a click.
					pressY=event.getY();
					// we also store the screen position to center the popup
					menu.centerAt(event.getScreenX(), event.getScreenY());
				}
			});
			
			setOnMouseReleased(new EventHandler<MouseEvent>() {
				
				@Override
				public void handle(MouseEvent event) {					
					double scrollDistance=Math.abs(event.getY()-pressY);
					// A vertical move of more than 10 pixels counts as scrolling: pressing at y=5
					// and releasing at y=18 gives 13, so no popup opens.
					if(scrollDistance>10d) return;
					
					// Skips when the popup is already showing, for example after the selection
					// listener has opened it.
					if(!menu.isShowing()) 
						menu.popUpAt(TrackListCell.this, event.getScreenX(), event.getScreenY());					
				}
			});

		sp.getChildren().addAll(pane);
		
		setGraphic(sp);
	}

	public AddTrackPopup getMenu() {
		return menu;
	}

	@Override
    protected void updateItem(Track track, boolean empty) {
		item=track;
        super.updateItem(track, empty);
        
        if ((empty) || (track==null)) {
        	coverView.setImage(null);
        	trackNoLabel.setText("");
            titleLabel.setText("");
            artistLabel.setText("");
            durationLabel.setText("");     
            playStatsLabel.setText("");       
        } else {
        	cellsByTrack.put(track, this);
        	titleLabel.setText(track.getTitle());
            artistLabel.setText(track.getArtist());
            durationLabel.setText(track.getLengthStrSec());            
            // Produces text such as "3 times played, last " followed by the formatted last-played
            // value.
            playStatsLabel.setText(String.format("%d times played, last %s", track.getPlayCount(), DateFormatter.getInstance().format(track.getLastPlayed())));
            coverView.setImage(imageCache.getCover(track));
        }
    }
	
	@Override
	public void updateIndex(int i) {
		// Shows the list position plus one, so index 0 displays 1, whatever the track's own number
		// is.
		trackNoLabel.setText(String.valueOf(i+1));
		super.updateIndex(i);
	}

	public Label getArtistLabel() {
		return artistLabel;
	}

	public ImageView getCoverView() {
		return coverView;
	}

}
