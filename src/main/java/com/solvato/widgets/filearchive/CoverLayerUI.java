/*
 * Paints a translucent logo in the lower-right corner of a JXLayer on top of its normal content.
 * Each paint reloads the logo from the classpath, scales it to 80 percent into an ARGB buffer, and
 * draws that buffer through an ImagePainter wrapped in an AlphaPainter at 0.6 opacity.
 */
package com.solvato.widgets.filearchive;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.TextPainter;

public class CoverLayerUI extends AbstractLayerUI {

	RectanglePainter rectanglePainter;
	TextPainter textPainter;
	ImagePainter imagePainter;
	
	AlphaPainter alphaPainter = new AlphaPainter();
	
	private Image cover;
	private UMFileArchiveFile selectedFaf;
	
	public CoverLayerUI() {
		super();
		
		alphaPainter.setAlpha(0.6f);
		imagePainter = new ImagePainter();
		alphaPainter.setPainters(imagePainter);
	}
	
	@Override
	protected void paintLayer(Graphics2D g2, JXLayer layer) {
		super.paintLayer(g2, layer);
		
		try {
			cover = ImageIO.read(getClass().getResource("/res/pics/um_logo.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		int coverHigh = (int)(cover.getHeight(null) * 0.8);
		int coverWidth = (int)(cover.getWidth(null)*0.8);
		
		BufferedImage buff = new BufferedImage(coverWidth, coverHigh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = (Graphics2D) buff.getGraphics();
		graphics.drawImage(cover, 0, 0, coverWidth, coverHigh, null);
		
		imagePainter.setImage(buff);
		// Moves the origin so the image ends 38 pixels from the right and 20 from the bottom: a
		// 500 by 300 layer with a logo scaled to 80 by 40 paints at (382, 240).
		g2.translate(layer.getWidth() - coverWidth - 38,
				layer.getHeight() - coverHigh - 20);
		alphaPainter.paint(g2, null, coverWidth, coverHigh);
	}

}
