/*
 * Shows a cover image scaled into a label and wraps that label in a layer that reacts to the mouse
 * once a file is assigned. The painter is configured once in the constructor and draws whatever
 * image setCover supplies as the label's background. setCurrentFile decides whether the layer
 * shows a hand cursor, and the hover listener swaps in the shared hover UI on entry and removes it
 * on exit, but only while a file is set. Callers place getLayer in their layout rather than the
 * bare label.
 */
package com.solvato.main.controls;

import com.solvato.widgets.artistpromotion.ArtistPromotionWindow;
import com.solvato.widgets.artistpromotion.PromoIDs;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.jxlayer.plaf.LayerUI;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public class CoverComponent {

	private final ImagePainter coverPainter = new ImagePainter();
	/**
	 * Shared by every instance; its anonymous body adds nothing to AbstractLayerUI's own
	 * behaviour.
	 */
	public static final AbstractLayerUI hoverLayerUI = new AbstractLayerUI() {};

	private final JXLayer<JXLabel> layer;
	private final JXLabel coverLabel;

	private UMFileArchiveFile currentFile;

	public UMFileArchiveFile getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(UMFileArchiveFile currentFile) {
		// The cursor follows the file at once, so passing null reverts to the default arrow.
		this.currentFile = currentFile;
		if (currentFile != null) {
			layer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			layer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public CoverComponent() {
		// Horizontal fill with scale-to-fit and no stretching scales the image while keeping its
		// proportions, centred across the label's width.
		coverPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
		coverPainter.setFillHorizontal(true);
		coverPainter.setFillVertical(false);
		coverPainter.setPaintStretched(false);
		coverPainter.setScaleToFit(true);
		coverPainter.setAntialiasing(true);
		coverPainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);

		coverLabel = new JXLabel();
		coverLabel.setBackgroundPainter(coverPainter);
		layer = new JXLayer<JXLabel>(coverLabel);
		// Must come after the layer is built, because the listener is registered on the layer.
		addHoverListener();
	}

	private void addHoverListener() {
		layer.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				if (!isNoFileLoaded()) {
				}
			}

			@Override
			public void mouseEntered(MouseEvent mouseEvent) {
				super.mouseEntered(mouseEvent);
				if (!isNoFileLoaded()) {
					layer.setUI((LayerUI) hoverLayerUI);
				}
			}

			@Override
			public void mouseExited(MouseEvent mouseEvent) {
				super.mouseExited(mouseEvent);
				if (!isNoFileLoaded()) {
					// A null UI drops the hover decoration; with no file loaded neither handler
					// touches the UI.
					layer.setUI(null);
				}
			}
		});
	}

	private boolean isNoFileLoaded() {
		return (currentFile == null);
	}

	public void setCover(BufferedImage cover) {
		coverPainter.setImage(cover);
		// Repainting the label makes the new image show right away.
		coverLabel.repaint();
	}

	public JXLayer<JXLabel> getLayer() {
		return layer;
	}

	public JXLabel getCoverLabel() {
		return coverLabel;
	}

	public BufferedImage getCover() {
		return coverPainter.getImage();
	}

	private void openArtistPromotion() {
		for (PromoIDs promoID : PromoIDs.values()) {
			if (currentFile.getFile().getName().equals(promoID.fileName)) {
				ArtistPromotionWindow.openByPromoId(promoID.promoId);
				return;
			}
		}

		// no promo for this file found -> open for the file itself
		ArtistPromotionWindow.openForFile(currentFile);
	}
}
