/*
 * Shows the cover picture of the selected archive file as a scaled background painter, wrapped in
 * a JXLayer that shows a hover UI and opens a promotion window on click. A selection change puts
 * back the default cover, clears the cached image and cancels any running load. The next paint
 * finds no cached cover and starts a SwingWorker that fetches the picture off the event thread
 * while a busy label spins. The synchronized loading flag keeps loads from overlapping, and the
 * worker's result is applied only if its file is still the current one.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.controls.CoverComponent;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.artistpromotion.ArtistPromotionWindow;
import com.solvato.widgets.artistpromotion.PromoIDs;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public class CoverPanel extends JXPanel implements PlayerListener{
	/**
	 * Callers add this layer rather than the panel itself, as CoverWidget does, so the hover and
	 * click listeners attached to it receive events.
	 */
	private final JXLayer layer;
	private BufferedImage defaultCover;
	private ImagePainter coverPainter;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private UMFileArchiveFile currentFile;
	private BufferedImage coverImage;
	private SwingWorker worker;

	private JXBusyLabel busyLabel;
	private boolean loading = false;

	public CoverPanel() {
		this.setOpaque(false);
		this.setBackground(UMUIManager.backgroundColor);

		defaultCover = ImageLoader.loadImage(getClass().getResource("/res/pics/widgets/filearchive/pic_no_cover3.png"));

		// Using a MediaTracker to make sure the image is fully loaded
		MediaTracker mt = new MediaTracker(this);
		// The MediaTracker blocks the constructor until the default image is ready; if the wait is
		// interrupted, the interruption is logged and construction goes on.
		mt.addImage(defaultCover, 1);
		try {
			mt.waitForAll();
		} catch (InterruptedException e1) {
			logger.log(Level.WARNING, "", e1);
		}

		coverPainter = new ImagePainter() {
			@Override
			public void setImage(BufferedImage image) {
				super.setImage(image);
			}
		};

		coverPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
		coverPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);
		coverPainter.setScaleToFit(true);
		coverPainter.setStyle(AbstractAreaPainter.Style.BOTH);
		coverPainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);

		// The default cover stays visible until a load for the current file succeeds.
		this.coverPainter.setImage(defaultCover);

		busyLabel = new JXBusyLabel();

		this.setLayout(new MyMigLayout("ins 0, hidemode 2", "push[]push", "push[]push"));
		this.add(this.busyLabel, "");
		this.setBackgroundPainter(coverPainter);
		// The busy label is created hidden and is shown only while a worker runs.
		this.setBusyIndicator(false);

		layer = new JXLayer<JXPanel>(this);

		try {
			// Registers for player events at priority 50; a PrioException is only logged, and the
			// panel then receives no player events.
			SolvaToEventManager.getInstance().addListener(this, 50);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}

		layer.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent mouseEvent) {
				layer.setUI((LayerUI) CoverComponent.hoverLayerUI);
			}

			@Override
			public void mouseExited(MouseEvent mouseEvent) {
				// Setting a null UI removes the hover effect applied on mouse entry.
				layer.setUI(null);
			}

			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				onCoverClicked();
			}
		});
	}

	/**
	 * Compares the current file name with each PromoIDs fileName and opens the first matching
	 * promotion by its id; if none matches, it opens the window for the current file, which is
	 * null when nothing has been selected yet.
	 */
	private void onCoverClicked() {
		boolean isPromo = false;
		for (PromoIDs promoID : PromoIDs.values()) {
			if (this.currentFile != null && currentFile.getFileName().equals(promoID.fileName)) {
				isPromo = true;
				ArtistPromotionWindow.openByPromoId(promoID.promoId);
				break;
			}
		}
		if (!isPromo)
			ArtistPromotionWindow.openForFile(this.currentFile);
	}

	public JXLayer getLayer() {
		return this.layer;
	}

	private void installTransferHandler() {
        setTransferHandler(new CoverPanelTransferHandler(this));
    }

	public void resetCover() {
		// Nothing happens until a first load has created a worker; after that, the default cover
		// is restored and a running load is cancelled.
		if (coverPainter != null && defaultCover != null && this.worker != null) {
			coverPainter.setImage(defaultCover);
			if (isLoadingCover()) {
				worker.cancel(true);
				setLoading(false);
			}
		}
	}

	public void setSelectedFiles(UMFileArchiveFile[] selectedFiles) {
		updateSelection(selectedFiles, false);
	}

	/**
	 * Only the first element of the array is used. A null or empty array only triggers a repaint,
	 * and reselecting the same file returns early unless force is true.
	 */
	public void updateSelection(UMFileArchiveFile[] selectedFiles, boolean force) {
		if (!isShowing())
			return;

		if (selectedFiles != null && selectedFiles.length > 0) {
			UMFileArchiveFile faf = (UMFileArchiveFile) selectedFiles[0];
			if (faf == null)
				return;
			//Was the selection empty before? Otherwise the same file is selected again, we don't need to refresh
			if (this.currentFile != null && currentFile.equals(faf) && !force)
				return;

			coverPainter.setImage(this.defaultCover);

			currentFile = faf;

			this.coverImage = null;

			// Cancelling here and clearing the flag lets the following paint start a fresh load
			// for the new file instead of waiting for the old one.
			if (isLoadingCover()) {
				this.worker.cancel(true);
				setLoading(false);
			}
		}
		repaint();
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// Loading starts lazily from painting. After a selection change, coverImage is null,
		// currentFile is set and nothing is loading, so a worker starts. Its done method then sets
		// coverImage, so later paints do not start another load.
		if (this.coverImage == null && currentFile != null && !isLoadingCover())
			this.loadCoverAsync();
	}

	private synchronized void loadCoverAsync() {
		// The file is captured so the background thread and done() both work on the file that was
		// current when the load began.
		final UMFileArchiveFile faf = this.currentFile;

		this.worker = new SwingWorker<Boolean, Void>() {
			private BufferedImage loaded;

			@Override
			protected Boolean doInBackground() throws Exception {
					try {
						loaded = (BufferedImage) faf.getPicture();

						// If the selection moved on during the fetch, or the file has no picture,
						// the default cover is used.
						if (!faf.equals(currentFile))
							loaded = defaultCover;
						else
							if (loaded == null)
								loaded = defaultCover;

						return true;
					} catch (Throwable e) {
						logger.log(Level.WARNING, "", e);
						loaded = defaultCover;
						return false;
					}
			}

			@Override
			protected void done() {
				try {
					// get() throws CancellationException for a cancelled worker; every exception
					// is swallowed so the busy label is still hidden below.
					Boolean succ = get();
					if (faf.equals(currentFile)) {
						// coverImage is set even on failure, to the default, so paintComponent
						// does not restart the load in a loop; the painter itself is updated only
						// on success.
						coverImage = loaded;
						if (succ)
							coverPainter.setImage(coverImage);
					}
				} catch (CancellationException e) {
				} catch (Exception e) {
				}

				setBusyIndicator(false);
				repaint();

				setLoading(false);
			}
		};

		// The busy label and loading flag are set before execute, so a paint arriving in between
		// does not start a second worker.
		setBusyIndicator(true);
		setLoading(true);
		worker.execute();
	}

	public synchronized boolean isLoading() {
		return this.loading;
	}

	private boolean isLoadingCover() {
		// True only while a worker exists and the flag is set; the flag is cleared in done() or
		// when a load is cancelled.
		return this.worker != null && this.isLoading();
	}

	public synchronized void setLoading(boolean swLoading) {
		this.loading = swLoading;
	}

	private void setBusyIndicator(boolean busyPainter) {
		busyLabel.setBusy(busyPainter);
		busyLabel.setVisible(busyPainter);
	}

	public void onImageDropped(File imageFile) {
		UMFileArchiveFile faf = this.currentFile;
		// With a file selected, this starts a new load of the current file's picture through the
		// same worker path.
		if (faf != null) {
			loadCoverAsync();
		}
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Only events of type 36 are handled; force makes the panel reload even when the event's
		// file is already current.
		if (solvaToEvent.getType() == 36) {

			UMFileArchiveFile faf = solvaToEvent.getFile();

			this.updateSelection(new UMFileArchiveFile[]{faf}, true);
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

	}


}
