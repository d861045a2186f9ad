/*
 * Renders a collage cover for a track group: a grid of its tracks' covers, up to five per row,
 * under a translucent band with the upper-cased group name, kept as a PNG in the shared disk
 * coverCache. getCover loads the image from that cache or queues the group at the front of the
 * work queue and returns null. doService builds the node on the worker, has the FX thread snapshot
 * it, encodes and stores the PNG, then notifies the static listener list on the FX thread.
 */
package com.solvato.jukebox.library.covercreator;

import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.jukebox.util.CoverUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

import javax.imageio.ImageIO;

import org.tbee.javafx.scene.layout.MigPane;

public class FileArchiveGroupCoverCreatorService extends CommonCoverService<TrackGroup> {

	/**
	 * The node is laid out at 190 units and snapshotted at COVER_SCALE, giving a 380 x 380 pixel
	 * image.
	 */
	public static final double COVER_SIZE = 95 * 2.0;

	public static final double COVER_SCALE = 2.0;

	public static final double MAX_NO_COVERS_PER_ROW = 5;

	public static final int MIN_NO_COVERS_PER_ROW = 1;

	public static final String IMAGE_EXTENSION = "png";

	private static final String CACHE_FILE_NAME_PATTERN = "fag-%s.png";

	public static FileArchiveGroupCoverCreatorService instance = null;

	private static ArrayList<CoverCreatorServiceListener> coverCreatorServiceListeners = new ArrayList<CoverCreatorServiceListener>();

	private SnapshotParameters params = new SnapshotParameters();

	/**
	 * Holds the latest snapshot between the FX-thread task and the PNG encoding; doService, run by
	 * the single worker, is its only writer.
	 */
	private WritableImage snapshot;

	private FileArchiveGroupCoverCreatorService() {
		super();
		params.setFill(Color.BLACK);
	}

	public static FileArchiveGroupCoverCreatorService getInstance() {
		if (instance == null) {
			instance = new FileArchiveGroupCoverCreatorService();
		}
		return instance;
	}

	/**
	 * Each component is (random * 10000) mod 255, so it lies in 0..254; for example 0.5 gives 5000
	 * mod 255 = 155.
	 */
	public static Color getRandomColor() {
		int r = (int) (Math.random() * 10000 % 255);
		int g = (int) (Math.random() * 10000 % 255);
		int b = (int) (Math.random() * 10000 % 255);
		return Color.rgb(r, g, b);
	}

	/**
	 * Takes the square root of the track count, clamped to 1..5: 0 or 3 tracks give 1, 10 give 3,
	 * 25 or more give 5.
	 */
	private static int calcNoCoversPerRow(final int noTracks) {
		int noCoversPerRow = (int) Math.sqrt(noTracks);
		noCoversPerRow = Math.max(MIN_NO_COVERS_PER_ROW, noCoversPerRow);
		return (int) Math.min(MAX_NO_COVERS_PER_ROW, noCoversPerRow);
	}

	private Parent createColorCover(final TrackGroup playlistItem) {
		StackPane sp = new StackPane();
		sp.resize(COVER_SIZE, COVER_SIZE);
		sp.setAlignment(Pos.CENTER);

		Canvas canvas = new Canvas(COVER_SIZE, COVER_SIZE);
		Color c = getRandomColor();
		canvas.getGraphicsContext2D().setFill(new LinearGradient(COVER_SIZE / 2, 0, COVER_SIZE / 2, COVER_SIZE, false, CycleMethod.NO_CYCLE, new Stop[] { new Stop(0.5, c), new Stop(1, c.darker()) }));
		canvas.getGraphicsContext2D().fillRect(0, 0, COVER_SIZE, COVER_SIZE);

		Label l = new Label(playlistItem.getDisplayName());
		l.setStyle("-fx-font-size: 18px;-fx-text-fill: white;");

		sp.getChildren().addAll(canvas, l);
		sp.requestLayout();
		return sp;
	}

	/**
	 * Does nothing when the cache already holds the group's file, so no listener fires then.
	 * Encoding or store failures are caught inside and listeners still fire; a failure while
	 * building or snapshotting reaches the outer catch and no listener is called.
	 */
	@Override
	protected void doService(final TrackGroup job) {
		try {
			String filename = createCacheFilename(job);
			if (!coverCache.contains(filename)) {
				final Parent coverNode = createCoverGridCover(job);

				// Snapshots must be taken on the FX thread. The task is posted there, and its get()
				// blocks this worker until it finishes or throws.
				Task<WritableImage> snapshotTask = new Task<WritableImage>() {
					@Override
					protected WritableImage call() throws Exception {
						// Scaling the node by COVER_SCALE and making it the root of a 190 x 190
						// scene lets it render at double size into this 380 x 380 image.
						WritableImage wi = new WritableImage((int) (COVER_SIZE * COVER_SCALE), (int) (COVER_SIZE * COVER_SCALE));
						coverNode.setScaleX(COVER_SCALE);
						coverNode.setScaleY(COVER_SCALE);
						coverNode.setScaleZ(COVER_SCALE);
						Scene scene = new Scene(coverNode, COVER_SIZE, COVER_SIZE);
						return coverNode.snapshot(params, wi);
					}
				};
				Platform.runLater(snapshotTask);
				this.snapshot = snapshotTask.get();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					// SwingFXUtils converts the snapshot to a BufferedImage so ImageIO can write
					// it as PNG into memory; those bytes are then stored in the disk cache under
					// the group's file name.
					ImageIO.write(SwingFXUtils.fromFXImage(this.snapshot, null), IMAGE_EXTENSION, baos);
					InputStream is = new ByteArrayInputStream(baos.toByteArray());
					coverCache.store(is, 0, filename, filename, filename);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				final WritableImage snapshot2 = this.snapshot;
				// Posting to the FX thread makes listeners run there; when the store succeeded, a
				// getCover call from a listener finds the file and returns it.
				Platform.runLater(new Runnable() {
					public void run() {
						fireCoverCreated(job);
					}

				});
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	private Parent createCoverGridCover(final TrackGroup fileArchiveGroup) {
		// Asks JukeboxManager for the group's tracks with a limit argument of 25, and sizes the
		// grid from the count returned.
		ObservableList<Track2> tracks = FXCollections.observableArrayList(JukeboxManager.getInstance().getFilesForGroup(fileArchiveGroup, 25));
		int noCoversPerRow = calcNoCoversPerRow(tracks.size());

		StackPane sp = new StackPane();
		sp.setAlignment(Pos.CENTER);
		sp.setStyle("-fx-background-color: black;-fx-effect: innershadow(gaussian,black,10,0.2,0,0);");

		// A fixed 190 x 190 layout with no insets or gaps, so the tiles meet edge to edge.
		MigPane mp = new MigPane(String.format("ins 0, gap 0, w %d!, h %d!", (int) COVER_SIZE, (int) COVER_SIZE), "[]", "[]");
		mp.setStyle("-fx-background-color: black;-fx-opacity: 1;");

		Region colorLayer = new Region();
		Color c = getRandomColor();
		String style = String.format("-fx-opacity: 0.3; -fx-background-color: rgb(%d,%d,%d);", (int) (c.getRed() * 255), (int) (c.getGreen() * 255), (int) (c.getBlue() * 255));
		colorLayer.setStyle(style);

		Region textLayer = new Region();
		textLayer.setStyle("-fx-background-color: white;-fx-max-height: 30px;-fx-opacity: .75;-fx-border-color:black;-fx-border-width: .5 0 .5 0;");

		Label textLabel = new Label(fileArchiveGroup.getDisplayName().toUpperCase());
		textLabel.setStyle("-fx-font-weight: bold;-fx-font-size: 16px;-fx-text-fill: black;-fx-padding: 4px 6px;");

		// Each tile is square, COVER_SIZE divided by the row count; with 3 per row, 190 / 3 is
		// about 63.3 units.
		double singleCoverSize = COVER_SIZE / (double) noCoversPerRow;

		int i = 0;
		for (Track2 track : tracks) {
			Image img = CoverUtils.getCover(track);
			ImageView iv = new ImageView(img);
			iv.setFitWidth(singleCoverSize);
			iv.setFitHeight(iv.getFitWidth());
			iv.setSmooth(true);

			// A new row starts before every noCoversPerRow-th image except the first: with 3 per
			// row and 10 tracks, images 3, 6 and 9 begin rows, giving rows of 3, 3, 3 and 1.
			if (i > 0 && i % noCoversPerRow == 0) {
				mp.add(iv, "newline,grow");
			} else {
				mp.add(iv, "grow");
			}
			i++;
		}

		// Stacked in this order, so the grid sits at the bottom and the white band, capped at 30
		// pixels high, and the name label are centred over it.
		sp.getChildren().addAll(mp, textLayer, textLabel);

		return sp;
	}

	private Parent createCoverGridCover2(final TrackGroup fileArchiveGroup) {
		ObservableList<Track2> tracks = FXCollections.observableArrayList(JukeboxManager.getInstance().getFilesForGroup(fileArchiveGroup, 25));
		int noCoversPerRow = calcNoCoversPerRow(tracks.size());

		StackPane sp = new StackPane();
		sp.setAlignment(Pos.CENTER);
		sp.setStyle("-fx-background-color: black;-fx-effect: innershadow(gaussian,black,10,0.2,0,0);");

		MigPane mp = new MigPane(String.format("ins 0, gap 0, w %d!, h %d!", COVER_SIZE, COVER_SIZE), "[fill,grow]", "[fill,grow]");

		mp.setStyle("-fx-background-color: black;-fx-opacity: .6;");

		Region colorLayer = new Region();
		Color c = getRandomColor().brighter().brighter().brighter();
		String style = String.format("-fx-opacity: 0.3; -fx-background-color: rgb(%d,%d,%d);", (int) (c.getRed() * 255), (int) (c.getGreen() * 255), (int) (c.getBlue() * 255));
		colorLayer.setStyle(style);

		Region textLayer = new Region();
		textLayer.setStyle(String.format("-fx-background-color: white;-fx-max-height: 30px;-fx-opacity: .75;-fx-border-color:black;-fx-border-width: .5 0 .5 0;-fx-background-color: rgb(%d,%d,%d);", (int) (c.getRed() * 255),
				(int) (c.getGreen() * 255), (int) (c.getBlue() * 255)));

		Label textLabel = new Label(fileArchiveGroup.getDisplayName());
		textLabel.setStyle(String.format("-fx-font-weight: bold;-fx-font-size: 18px;-fx-text-fill: black;-fx-effect: dropshadow(gaussian,white,4.0,.2,0,0);"));

		int i = 0;
		for (Track2 track : tracks) {
			Image img = CoverUtils.getCover(track);
			ImageView iv = new ImageView(img);
			iv.setFitWidth(COVER_SIZE / (double) noCoversPerRow);
			iv.setFitHeight(iv.getFitWidth());
			iv.setSmooth(true);

			if (i % noCoversPerRow == 0) {
				mp.add(iv, "newline,grow");
			} else {
				mp.add(iv, "grow");
			}
			i++;
		}
		sp.getChildren().addAll(mp, textLayer, textLabel);

		return sp;
	}

	/**
	 * On a hit the stored PNG's URL is loaded into a new Image, and a malformed URL is logged and
	 * yields null. On a miss an equal queued group is moved to the front, the worker is woken, and
	 * null is returned until a listener reports the cover.
	 */
	public Image getCover(final TrackGroup fileArchiveGroup) {
		String fileName = createCacheFilename(fileArchiveGroup);
		if (coverCache.contains(fileName)) {
			try {
				return new Image(coverCache.getFile(fileName).toURI().toURL().toExternalForm());
			} catch (MalformedURLException e) {
				logger.log(Level.WARNING, "", e);
				return null;
			}
		} else {
			synchronized (queue) {
				if (queue.contains(fileArchiveGroup)) {
					queue.remove(fileArchiveGroup);
				}

				queue.addFirst(fileArchiveGroup);
				queue.notify();
			}
		}

		return null;
	}

	public void addCoverCreaterListener(final CoverCreatorServiceListener listener) {
		coverCreatorServiceListeners.add(listener);
	}

	public void removeCreaterListener(final CoverCreatorServiceListener listener) {
		coverCreatorServiceListeners.remove(listener);

	}

	public void fireCoverCreated(final TrackGroup fileArchiveGroup) {
		for (CoverCreatorServiceListener listener : coverCreatorServiceListeners) {
			listener.coverCreated(fileArchiveGroup);
		}
	}

	/**
	 * An id whose hashCode is 42 gives "fag-42.png"; getCover and doService both use this name, so
	 * they agree on the file.
	 */
	private static String createCacheFilename(final TrackGroup fileArchiveGroup) {
		return String.format(CACHE_FILE_NAME_PATTERN, fileArchiveGroup.getId().hashCode());
	}

}
