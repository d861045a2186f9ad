package com.solvato.cover;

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

import com.solvato.id3.TrackGroup;
import com.solvato.id3.Track;
import com.solvato.app.base.ImageLoader;
import com.solvato.jukebox.JukeboxManager;

/**
 * Renders one cover per playlist group as a grid of track covers with the upper-cased group name
 * on top, stored as PNG in the shared file cache.
 */
public class GroupCoverCache extends CoverLoader<TrackGroup> {

	public static final double COVER_SIZE = 190;
	public static final double SCALE = 2;
	public static final double MARGIN = 5;
	public static final int MIN_COVERS_PER_ROW = 1;
	public static final String IMAGE_FORMAT = "png";

	/**
	 * the group cover format string is like:
	 *
	 * fag-[guid.hashcode].png
	 */
	private static final String groupFileNameFormat = "fag-%s.png";

	public static GroupCoverCache instance;

	private static ArrayList<GroupCoverListener> listeners = new ArrayList<GroupCoverListener>();

	private SnapshotParameters snapshotParameters = new SnapshotParameters();

	private WritableImage snapshot;

	/**
	 * Singleton Constructor
	 */
	private GroupCoverCache() {
		snapshotParameters.setFill(Color.BLACK);
	}

	/**
	 *
	 * @return an instance of this class
	 */
	public static GroupCoverCache getInstance() {
		if (instance == null)
			instance = new GroupCoverCache();
		return instance;
	}

	public static Color randomColor() {
		// Each channel falls in 0..254, never 255: a random value of 0.12345 gives 1234.5 % 255 =
		// 214.5, truncated to 214.
		int red = (int) ((Math.random() * 10000) % 255);
		int green = (int) ((Math.random() * 10000) % 255);
		int blue = (int) ((Math.random() * 10000) % 255);
		return Color.rgb(red, green, blue);
	}

	/**
	 * Computes the number of covers per grid row, between 1 and 5.
	 */
	private static int computeCoversPerRow(int size) {
		// Floor of the square root, clamped to 1..5: 0 or 1 tracks give 1, 10 give 3, 25 or more
		// give 5.
		int noCoversPerRow = (int) Math.sqrt(size);
		noCoversPerRow = Math.max(MIN_COVERS_PER_ROW, noCoversPerRow);
		noCoversPerRow = Math.min(MIN_COVERS_PER_ROW * 5, noCoversPerRow);
		return noCoversPerRow;
	}

	private Parent createPlaylistTile(TrackGroup playlistItem) {
		StackPane sp = new StackPane();
		sp.resize(COVER_SIZE, COVER_SIZE);
		sp.setAlignment(Pos.CENTER);
		Canvas canvas = new Canvas(COVER_SIZE, COVER_SIZE);

		Color color = randomColor();
		canvas.getGraphicsContext2D().setFill(
				new LinearGradient(COVER_SIZE / 2, 0, COVER_SIZE / 2, COVER_SIZE, false, CycleMethod.NO_CYCLE,
						new Stop(.5, color), new Stop(1, color.darker())));
		canvas.getGraphicsContext2D().fillRect(0, 0, COVER_SIZE, COVER_SIZE);

		Label label = new Label(playlistItem.getDisplayName());
		label.setStyle("-fx-font-size: 18px;-fx-text-fill: white;");

		sp.getChildren().addAll(canvas, label);
		sp.requestLayout();

		return sp;
	}

	/**
	 * This method will be called by the threads from the processQueue
	 * 
	 * @param job
	 *            the group of media items we want to generate the cover for.
	 */
	@Override
	protected void processJob(TrackGroup job) {

		// Runs on a worker thread. Groups already in the file cache are skipped without notifying
		// listeners.
		try {

			// get the file name
			String filename = groupFileName(job);

			// check the local filecache
			if (!fileCache.isCached(filename)) {

				Parent coverNode;

				// create a grid cover node
				coverNode = createGridNode(job);

				// process on the javafx thread
				// since this task is not run on the fx thread (needed for accessing the canvas and stage), we have to run
				// it via a task
				Task<WritableImage> snapshotTask = new Task<WritableImage>() {

					@Override
					protected WritableImage call() throws Exception {
						// The image is COVER_SIZE * SCALE pixels square, 190 * 2 = 380, and the
						// node is scaled by the same factor.
						WritableImage wi = new WritableImage((int) (COVER_SIZE * SCALE), (int) (COVER_SIZE * SCALE));
						coverNode.setScaleX(SCALE);
						coverNode.setScaleY(SCALE);
						coverNode.setScaleZ(SCALE);

						Scene scene = new Scene(coverNode, COVER_SIZE, COVER_SIZE);
						// snapshot image
						return coverNode.snapshot(snapshotParameters, wi);
					}
				};

				// run the task
				Platform.runLater(snapshotTask);

				// wait for task to finish
				snapshot = snapshotTask.get();

				// write the cover file into the file cache
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					// The PNG bytes are stored using filename for all three name arguments. Write
					// failures are only logged, and listeners are still notified below.
					ImageIO.write(SwingFXUtils.fromFXImage(snapshot, null), IMAGE_FORMAT, baos);
					InputStream is = new ByteArrayInputStream(baos.toByteArray());
					fileCache.store(is, 0, filename, filename, filename);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}

				final WritableImage finalSnapshot = snapshot;

				// notify
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						notifyListeners(job);
					}
				});
			}

		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	/**
	 *
	 * This method creates a scaled grid view of several tracks.
	 */
	private Parent createGridNode(TrackGroup group) {

		int maxVisibleCovers = 25;
		ObservableList<Track> tracks = FXCollections.observableArrayList(JukeboxManager.getInstance().getFiles(group,
				maxVisibleCovers));
		int noCoversPerRow = computeCoversPerRow(tracks.size());

		StackPane sp = new StackPane();
		sp.setAlignment(Pos.CENTER);
		sp.setStyle("-fx-background-color: black;-fx-effect: innershadow(gaussian,black,10,0.2,0,0);");

		// create grid
		MigPane mp = new MigPane(String.format("ins 0, gap 0, w %d!, h %d!", (int) COVER_SIZE, (int) COVER_SIZE), "[]",
				"[]");

		mp.setStyle("-fx-background-color: black;-fx-opacity: 1;");

		Region colorLayer = new Region();

		Color color = randomColor();
		String style = String.format("-fx-opacity: 0.3; -fx-background-color: rgb(%d,%d,%d);",
				(int) (color.getRed() * 255), (int) (color.getGreen() * 255), (int) (color.getBlue() * 255));
		colorLayer.setStyle(style);

		Region textLayer = new Region();
		textLayer
				.setStyle("-fx-background-color: white;-fx-max-height: 30px;-fx-opacity: .75;-fx-border-color:black;-fx-border-width: .5 0 .5 0;");

		Label textLabel = new Label(group.getDisplayName().toUpperCase());
		textLabel.setStyle("-fx-font-weight: bold;-fx-font-size: 16px;-fx-text-fill: black;-fx-padding: 4px 6px;");

		// Each cover is square; 9 tracks give 3 per row and 190 / 3 ≈ 63.3 px per cover.
		double singleCoverSize = COVER_SIZE / noCoversPerRow;
		int i = 0;

		for (Track track : tracks) {
			Image img = ImageLoader.loadAlbumArt(track);
			ImageView iv = new ImageView(img);
			iv.setFitWidth(singleCoverSize);
			iv.setFitHeight(iv.getFitWidth());
			iv.setSmooth(true);

			// A new row starts every noCoversPerRow covers; i > 0 keeps a newline off the first
			// cover.
			if (i > 0 && i % noCoversPerRow == 0) {
				mp.add(iv, "newline,grow");
			} else {
				mp.add(iv, "grow");
			}
			i++;
		}

		// Stack order: grid at the back, then the white text band, then the label on top.
		sp.getChildren().addAll(mp, textLayer, textLabel);

		return sp;
	}

	/**
	 * This method creates a scaled grid view of several tracks.
	 */
	@SuppressWarnings("unused")
	private Parent createBrightGridNode(TrackGroup group) {

		int maxCovers = 25;
		ObservableList<Track> tracks = FXCollections
				.observableArrayList(JukeboxManager.getInstance().getFiles(group, maxCovers));
		int noCoversPerRow = computeCoversPerRow(tracks.size());

		StackPane sp = new StackPane();
		sp.setAlignment(Pos.CENTER);
		sp.setStyle("-fx-background-color: black;-fx-effect: innershadow(gaussian,black,10,0.2,0,0);");

		// create grid
		MigPane mp = new MigPane(String.format("ins 0, gap 0, w %d!, h %d!", COVER_SIZE, COVER_SIZE), "[fill,grow]",
				"[fill,grow]");

		// set black background
		mp.setStyle("-fx-background-color: black;-fx-opacity: .6;");

		Region colorLayer = new Region();

		Color color = randomColor().brighter().brighter().brighter();
		String style = String.format("-fx-opacity: 0.3; -fx-background-color: rgb(%d,%d,%d);",
				(int) (color.getRed() * 255), (int) (color.getGreen() * 255), (int) (color.getBlue() * 255));
		colorLayer.setStyle(style);

		Region textLayer = new Region();
		textLayer
				.setStyle(String
						.format("-fx-background-color: white;-fx-max-height: 30px;-fx-opacity: .75;-fx-border-color:black;-fx-border-width: .5 0 .5 0;-fx-background-color: rgb(%d,%d,%d);",
								(int) (color.getRed() * 255), (int) (color.getGreen() * 255),
								(int) (color.getBlue() * 255)));

		Label textLabel = new Label(group.getDisplayName());
		textLabel
				.setStyle(String
						.format("-fx-font-weight: bold;-fx-font-size: 18px;-fx-text-fill: black;-fx-effect: dropshadow(gaussian,white,4.0,.2,0,0);"));

		int i = 0;

		for (Track track : tracks) {
			Image img = ImageLoader.loadAlbumArt(track);
			ImageView iv = new ImageView(img);
			iv.setFitWidth(COVER_SIZE / noCoversPerRow);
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
	 * Returns the cached cover of the group, or queues its creation and returns null if it is not cached yet.
	 * 
	 * @param group
	 *            the group
	 * @return the cached cover or null
	 */
	@SuppressWarnings("unused")
	public Image getCover(TrackGroup group) {
		// A hit decodes a new Image from the cached file on every call. A miss moves the group to
		// the queue head; null is returned then and when the URL is malformed.
		String fileName = groupFileName(group);
		if (fileCache.isCached(fileName)) {

			try {
				return new Image(fileCache.getCachedFile(fileName).toURI().toURL().toExternalForm());
			} catch (MalformedURLException e) {
				logger.log(Level.WARNING, "", e);
			}

		} else {
			synchronized (queue) {
				// only add if not already in queue
				// and add to the top due to only the visible items should be loaded
				if (queue.contains(group)) {
					queue.remove(group);
				}
				queue.addFirst(group);
				queue.notify();
			}
		}

		return null;
	}

	/**
	 * Adds the specified listener.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addListener(GroupCoverListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes the specified listener.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeListener(GroupCoverListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notifys the listeners.
	 * 
	 * @param group
	 */
	public void notifyListeners(TrackGroup group) {
		for (GroupCoverListener listener : listeners) {
			listener.onCoverCreated(group);
		}
	}

	/**
	 * Create the group filename where to save the cachefiles
	 * 
	 * @param group
	 * @return String
	 */
	private static String groupFileName(TrackGroup group) {
		// Groups whose guids share a hashCode share one file; a hash of -7 gives "fag--7.png".
		return String.format(groupFileNameFormat, group.getId().hashCode());
	}
}
