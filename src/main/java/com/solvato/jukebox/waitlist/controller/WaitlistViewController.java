/*
 * Manages the waitlist panel: a ListView of Track2 entries drawn by custom cells, a drop target
 * for library drags, and a "now playing" area whose cover is cut into a circle and spun while the
 * player runs. Dropped single tracks are queued through JukeboxManager, but dropped groups are
 * expanded by the manager and appended directly to the list items. setWaitlistItems swaps in a new
 * backing list that refreshes the track-count label on every change. The cover rotation is built
 * in initialize, so the player start and stop methods depend on initialize having run first.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.model.Track;
import com.solvato.jukebox.library.tracksmode.view.AlbumDataFormat;
import com.solvato.jukebox.library.tracksmode.view.FileArchiveGroupDataFormat;
import com.solvato.jukebox.library.tracksmode.view.TrackDataFormat;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.util.CoverUtils;
import com.solvato.jukebox.util.BaseController;
import com.solvato.jukebox.waitlist.view.WaitlistViewFileArchiveFileCell;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class WaitlistViewController extends BaseController {
    public ListView<Track2> waitlistView;
    public ImageView currentTrackCover;
    public Label currentTrackTitle;
    public Label currentTrackArtist;
    public Label currentTrackTime;
    public StackPane waitlistPane;
    public Label addToWaitlistLabel;
    public Label statusLabel;

    /**
     * Endless 0-to-360 degree spin of the cover; it stays null until initialize runs.
     */
    private RotateTransition rt;

    /**
     * Runs once the injected view nodes exist, wiring the list, drag handlers and rotation.
     */
    public void initialize(URL location, ResourceBundle resources){
        initWaitListView();
    }

    @Override
    public void initView() {

    }

    /**
     * Queues the track at the end through the manager instead of editing waitlistView's items
     * here.
     */
    public void addFileArchiveFile(Track2 faf){
       JukeboxManager.getInstance().addToWaitlistEnd(faf);
    }

    private void initWaitListView() {
        // Placeholder list; it carries no count listener until setWaitlistItems replaces it.
        waitlistView.setItems(FXCollections.observableArrayList());
        waitlistView.setCellFactory(listView -> new WaitlistViewFileArchiveFileCell());
        initDND();
        // One turn takes 2000 ms, and linear interpolation keeps the speed constant with no easing
        // at each lap boundary.
        rt = new RotateTransition(Duration.millis(2000), currentTrackCover);
        rt.setCycleCount(RotateTransition.INDEFINITE);
        rt.setFromAngle(0);
        rt.setToAngle(360);
        rt.setInterpolator(Interpolator.LINEAR);

        // Hidden until a drag carrying a supported format enters the pane.
        addToWaitlistLabel.setVisible(false);
    }

    private void initDND() {
        waitlistPane.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle( DragEvent event ){

                // COPY is accepted only for track, group or album content; other drags are
                // consumed without acceptance, so no drop is offered for them.
                Set<DataFormat> types;
                if( ((types = event.getDragboard().getContentTypes()).contains(TrackDataFormat.dataFormat)
                        || types.contains(FileArchiveGroupDataFormat.dataFormat) || types.contains(AlbumDataFormat.dataFormat))){
                    event.acceptTransferModes(TransferMode.COPY);
                }
                event.consume();
            }     });

        waitlistPane.setOnDragEntered(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Set<DataFormat> types;
                if(((types = event.getDragboard().getContentTypes()).contains(TrackDataFormat.dataFormat)
                        || types.contains(FileArchiveGroupDataFormat.dataFormat) || types.contains(AlbumDataFormat.dataFormat))){
                    // Dims the list and shows the add label as a drop hint while a supported drag
                    // is over the pane.
                    waitlistView.setOpacity(0.3);
                    addToWaitlistLabel.setVisible(true);
                    addToWaitlistLabel.setText("\uf055");
                }
            }
        });

        waitlistPane.setOnDragExited(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Set<DataFormat> types;
                if(((types = event.getDragboard().getContentTypes()).contains(TrackDataFormat.dataFormat)
                        || types.contains(FileArchiveGroupDataFormat.dataFormat) || types.contains(AlbumDataFormat.dataFormat))){
                    // Uses the same format test as the enter handler, so only drags that dimmed
                    // the list restore it.
                    waitlistView.setOpacity(1);
                    addToWaitlistLabel.setVisible(false);
                }
            }
        });


        waitlistPane.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Set<DataFormat> types;

                // A single track is rebuilt as a new Track2 from its source path and queued
                // through addFileArchiveFile.
                if( (types = event.getDragboard().getContentTypes()).contains(TrackDataFormat.dataFormat)){
                    Track albumTrack = (Track)event.getDragboard().getContent(TrackDataFormat.dataFormat);
                    addFileArchiveFile(new Track2(albumTrack.getSrc()));
                    event.setDropCompleted(true);
                }
                else if( types.contains(FileArchiveGroupDataFormat.dataFormat)){
                    TrackGroup fileArchiveGroup = (TrackGroup)event.getDragboard().getContent(FileArchiveGroupDataFormat.dataFormat);

                    // The manager resolves the group to its tracks, which are appended in order to
                    // the current items; this fires the count listener if setWaitlistItems
                    // installed one.
                    ArrayList<? extends Track2> fileArchiveFiles =  JukeboxManager.getInstance().getFilesForGroup(fileArchiveGroup);
                    ObservableList<Track2> fafs = FXCollections.observableArrayList(fileArchiveFiles);
                    waitlistView.getItems().addAll(fafs);
                    event.setDropCompleted(true);
                }
                else{
                    // Any other content is reported to the drag source as not completed.
                    event.setDropCompleted(false);
                }
            }
        });

        waitlistView.setOnKeyReleased(new EventHandler<KeyEvent>(){

            @Override
            public void handle(KeyEvent event) {
                //Remove Item
                if(event.getCode().equals(KeyCode.BACK_SPACE)){
                    removeSelectedItem();
                }
            }
        });
    }

    /**
     * The items are copied into a new observable list whose listener refreshes the count on later
     * changes, not at install time. The swap is posted to the JavaFX thread so callers on other
     * threads do not touch the ListView directly.
     */
    public void setWaitlistItems(ArrayList<? extends Track2> items){
        ObservableList<Track2> list = FXCollections.observableArrayList(items);
        list.addListener(new ListChangeListener(){
            @Override
            public void onChanged(ListChangeListener.Change c) {
                refreshStatus();
            }
        });
        Platform.runLater(() -> {
            waitlistView.setItems(list);
        });
    }

    private void removeSelectedItem(){
        // The selection model reports -1 when no row is selected.
        int selectedIndex = waitlistView.getSelectionModel().getSelectedIndex();
        // nothing selected
        if(selectedIndex < 0){
            return;
        }
        waitlistView.getItems().remove(selectedIndex);
    }

    private void refreshStatus(){
        // With 5 items the label reads "5 tracks"; %s formats the boxed int.
        int no = waitlistView.getItems().size();
        statusLabel.setText(String.format("%s tracks",no));

    }

    public void setCurrentTrack(Track2 item){
        if(item!=null){
            currentTrackArtist.setText(item.getArtist());
            currentTrackTitle.setText(item.getTitle());
            currentTrackTime.setText(item.getFormattedLength());
            currentTrackCover.setImage(CoverUtils.getCover(item));

            // A square with sides and arcs equal to the fit height is a circle, e.g. 80x80 with
            // 80-pixel arcs. The snapshot bakes that clipped view into an image with transparent
            // corners. The clip is then dropped and the round image shown, so the spin turns a
            // circle rather than a square.
            double coverSize = currentTrackCover.getFitHeight();
            Rectangle clip = new Rectangle(coverSize, coverSize);
            clip.setArcWidth(coverSize);
            clip.setArcHeight(coverSize);
            currentTrackCover.setClip(clip);
            SnapshotParameters parameters = new SnapshotParameters();
            parameters.setFill(Color.TRANSPARENT);
            WritableImage image = currentTrackCover.snapshot(parameters, null);
            currentTrackCover.setClip(null);
            currentTrackCover.setImage(image);

        }
    }

    public void setStatus(String status){
        statusLabel.setText(status);
    }

    public void removeWaitlistItem(Track2 fileArchiveFile){
        // Locks on the items list while removing the first element equal to the given track.
        synchronized (waitlistView.getItems()){
            waitlistView.getItems().remove(fileArchiveFile);
        }
    }


    /**
     * Halts the spin at its current angle.
     */
    public void setActualPlayerStopped(){
        rt.stop();
    }

    public void setActualPlayerStarted(){
        rt.play();
    }
}
