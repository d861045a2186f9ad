/*
 * Two tests drive the jukebox screen. The first puts a stub backend into the shared JukeboxManager
 * singleton and shows the screen. It then polls the album grid on the JavaFX thread until both
 * stub albums appear, hides the screen and waits for the stage to close. The second builds a
 * two-row table that is never shown and checks which of its number cells carry text.
 */
package com.solvato.jukebox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.albums.controller.AlbumsGridController;
import com.solvato.jukebox.library.model.Track;
import com.solvato.jukebox.library.tracksmode.view.RowNumberCell;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.main.controller.JukeboxManagerDummy;
import com.solvato.jukebox.util.ControllerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/** The jukebox screen opened and closed as the tool switch panel toggles it, over the backend handed in. */
class JukeboxScreenTest {

    @Test
    void screenOpensWithTheBackendsAlbumsAndCloses() throws Exception {
        // Only getAlbums is overridden, so the grid receives exactly two groups in this order, and
        // the final list comparison depends on that order.
        JukeboxManager.getInstance().setJukeboxManagerImpl(new JukeboxManagerDummy() {
            @Override
            public ArrayList<? extends TrackGroup> getAlbums() {
                return new ArrayList<>(List.of(new TrackGroup("Kind of Blue"), new TrackGroup("Blue Train")));
            }
        });
        JukeboxManager.getInstance().showJukeBox(new File("../JukeBox"), false);

        // Starting empty makes the loop run at least once. Polling stops at two names or after 100
        // rounds of 200 ms, about 20 s.
        List<String> shown = List.of();
        for (int i = 0; i < 100 && shown.size() < 2; i++) {
            Thread.sleep(200);
            // The grid is read on the JavaFX thread, and the FutureTask hands the list back to the
            // test thread. A controller that is not registered yet, or a grid without items,
            // yields an empty list and another round.
            FutureTask<List<String>> names = new FutureTask<>(() -> {
                AlbumsGridController grid = ControllerManager.getInstance().getController(AlbumsGridController.class);
                List<String> n = new ArrayList<>();
                if (grid != null && grid.getGridView().getItems() != null) {
                    for (Object g : grid.getGridView().getItems()) n.add(((TrackGroup) g).getDisplayName());
                }
                return n;
            });
            Platform.runLater(names);
            // The 10 s timeout makes a stalled FX thread fail the test with a TimeoutException
            // instead of blocking it.
            shown = names.get(10, TimeUnit.SECONDS);
        }
        assertTrue(JukeboxManager.getInstance().isJukeBoxVisible());
        assertTrue(JukeboxManager.getInstance().getJukeBoxStage().isShowing());
        assertEquals(List.of("Kind of Blue", "Blue Train"), shown);

        // The screen may close only after this call returns, so the stage is checked after up to
        // 50 waits of 100 ms.
        JukeboxManager.getInstance().hideJukeBox();
        for (int i = 0; i < 50 && JukeboxManager.getInstance().isJukeBoxVisible(); i++) Thread.sleep(100);
        assertFalse(JukeboxManager.getInstance().getJukeBoxStage().isShowing());
    }

    @Test
    void tracksTableNumbersOnlyTheRowsThatHoldTracks() throws Exception {
        // Creating a JFXPanel starts the JavaFX toolkit so runLater works without an Application.
        // Turning off implicit exit keeps the FX thread alive for later tasks.
        new JFXPanel();
        Platform.setImplicitExit(false);
        FutureTask<List<String>> numbers = new FutureTask<>(() -> {
            TableView<Track> table = new TableView<>();
            TableColumn<Track, Integer> noColumn = new TableColumn<>();
            noColumn.setCellFactory(column -> new RowNumberCell());
            table.getColumns().add(noColumn);
            table.getItems().addAll(new Track(), new Track());
            // Giving the table a scene lets applyCss and layout create its rows and cells without
            // any window.
            new Scene(table, 200, 400);
            table.applyCss();
            table.layout();
            List<String> n = new ArrayList<>();
            for (Node node : table.lookupAll(".noColumn")) {
                RowNumberCell cell = (RowNumberCell) node;
                // The 400 px table lays out more rows than there are items. Cells with a negative
                // row index or null text are skipped, so with two tracks only the texts 1 and 2
                // should remain.
                if (cell.getTableRow().getIndex() >= 0 && cell.getText() != null) n.add(cell.getText());
            }
            return n;
        });
        Platform.runLater(numbers);
        // The texts are sorted because lookupAll returns a set whose order is not fixed.
        assertEquals(List.of("1", "2"), numbers.get(10, TimeUnit.SECONDS).stream().sorted().toList());
    }
}
