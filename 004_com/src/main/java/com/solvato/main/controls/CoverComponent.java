/*
 * Displays a cover image in a label wrapped by a JXLayer, and makes it clickable while a file is
 * attached. The label's background painter draws the image scaled to fit and horizontally centred.
 * setCurrentFile switches the layer's cursor. The mouse handlers read currentFile to add or remove
 * a shared "more" overlay on hover and to open a promotion on click.
 */
package com.solvato.main.controls;

import com.solvato.widgets.artistpromotion.ArtistPromotionWindow;
import com.solvato.widgets.artistpromotion.PromoIDs;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public class CoverComponent {

	private final ImagePainter coverPainter;
	/**
	 * A single static overlay shared by every instance. For a 150-px-wide layer it draws a 50×20
	 * semi-transparent red rounded box at x = 50, starting 9 px above the vertical centre. The
	 * word "more" goes at x = 59, baseline 6 px below the centre.
	 */
	public static final AbstractLayerUI moreLayerUI = new AbstractLayerUI() {



		protected void paintLayer(Graphics2D g2, JXLayer l) {
			super.paintLayer(g2, l);

			int textW = 46;
			int textH = 16;

			int border = 2;

			// Moving the origin to the vertical middle lets the box and text use coordinates
			// relative to the centre line.
			g2.translate(0, l.getHeight() / 2);
			g2.setColor(new Color(200, 0, 0, 200));
			g2.fillRoundRect((l.getWidth() - (textW + border * 2)) / 2, -((textH + border) / 2), textW + border * 2, textH + border * 2, 8, 8);

			g2.setColor(Color.white);
			g2.drawString("more", (l.getWidth() - textW) / 2 + border + 5, border * 2 + 2);


		}

	};
	private final JXLayer<JXLabel> layer;
	private final JXLabel coverLabel;
	/**
	 * Decides the cursor, whether hovering shows the overlay, and what a click opens.
	 */
	private UMFileArchiveFile currentFile;

	public UMFileArchiveFile getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(UMFileArchiveFile currentFile) {
		this.currentFile = currentFile;
		if (currentFile != null) {
			layer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			layer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public CoverComponent() {
		// The image is scaled to fit and stretched across the width but not the height, with
		// bicubic interpolation.
		coverPainter = new ImagePainter();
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
		addMouseHandlers();
	}

	private void addMouseHandlers() {
		// The listener, cursor and overlay all go on the layer, not the inner label.
		layer.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {

				// Clicks with no file attached do nothing.
				if (!hasNoCurrentFile()) {
					openPromotion();
				}
			}

			public void mouseEntered(MouseEvent mouseEvent) {
				super.mouseEntered(mouseEvent);
				// The overlay is added on enter and removed on exit only while a file is set.
				if (!hasNoCurrentFile()) {
					layer.setUI(moreLayerUI);
				}
			}

			public void mouseExited(MouseEvent mouseEvent) {
				super.mouseExited(mouseEvent);
				if (!hasNoCurrentFile()) {
					layer.setUI(null);
				}
			}

		});
	}

	private boolean hasNoCurrentFile() {
		return currentFile == null;
	}

	public void setCover(BufferedImage cover) {
		coverPainter.setImage(cover);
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

	private void openPromotion() {
		// The file's name on disk is compared with each PromoIDs preferencesId. The first match
		// shows the promotion by that entry's hideMacMenubarId and returns; with no match, the
		// promotion is chosen from the file itself.
		for (PromoIDs promoID : PromoIDs.values()) {
			if (currentFile.getFileOnDisk().getName().equals(promoID.preferencesId)) {
				ArtistPromotionWindow.showPromotionById(promoID.hideMacMenubarId);
				return;
			}
		}
		ArtistPromotionWindow.showPromotionForFile(currentFile);
	}
}
