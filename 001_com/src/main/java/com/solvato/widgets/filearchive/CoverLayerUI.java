/*
 * Paints the layer's normal content, then a faded logo near the lower-right corner on top of it.
 * paintLayer loads the logo image, scales it to 80% into an ARGB buffer and hands that buffer to
 * an ImagePainter. The ImagePainter is wrapped in an AlphaPainter at 60% opacity, which does the
 * actual drawing.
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
    ImagePainter logoPainter;
    AlphaPainter alphaPainter = new AlphaPainter();
    private Image logoImage;
    private UMFileArchiveFile currentFile;

    /**
     * alphaPainter wraps logoPainter, so whatever image logoPainter holds is drawn at alpha 0.60.
     */
    public CoverLayerUI(){
        alphaPainter.setAlpha(0.60f);
        
        logoPainter = new ImagePainter();
        alphaPainter.setPainters(logoPainter);
    }



    
    @Override
    protected void paintLayer(Graphics2D graphics2D, JXLayer jxLayer) {
        super.paintLayer(graphics2D, jxLayer);
        
        


        try {
            logoImage = ImageIO.read(getClass().getResource("/res/pics/um_logo.png"));

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        // For example, a 200×100 logo becomes a 160×80 buffer.
        double sizeProportion = .80;
        double borderProportion = 1.0d;
        int coverHigh = (int) (logoImage.getHeight(null) * sizeProportion);
        int coverWidth = (int) ( ( logoImage.getWidth(null) ) * sizeProportion);
        

        BufferedImage buff = new BufferedImage(coverWidth, coverHigh, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) buff.getGraphics();
        g2d.drawImage(logoImage, 0, 0, coverWidth, coverHigh, null);

        logoPainter.setImage(buff);

        // Moves the origin so the logo's bottom-right corner sits 38px from the right edge and
        // 20px from the bottom. For an 800×600 layer and a 160×80 buffer, that puts the origin at
        // (602, 500).
        graphics2D.translate(jxLayer.getWidth() - coverWidth - 38, (jxLayer.getHeight() - coverHigh-20));
        alphaPainter.paint(graphics2D, null, coverWidth, coverHigh);
    }

    /**
     * Flags this layer UI as dirty through AbstractLayerUI.setDirty, so the layer gets painted
     * again.
     */
    public void markDirty() {
        setDirty(true);
    }


    public void setSelectedFiles(UMFileArchiveFile[] selectedFiles) {
    }

}
