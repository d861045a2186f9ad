/*
 * Shows a cover picture as the background of a JXLabel and wraps the label in a JXLayer, which
 * receives the mouse events. setCurrentFile records the file being shown. It switches the layer's
 * cursor to a hand while a file is set and back to the default cursor when it is cleared. The
 * mouse listener calls isEmpty and installs the shared hover UI only for a cover that holds a
 * file. setImage changes only the painted picture, so the file and the image have to be set
 * separately.
 */
package com.solvato.main.controls;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Cursor;
import java.awt.image.BufferedImage;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public class CoverComponent {

    public final void setCurrentFile(UMFileArchiveFile currentFile) {
        this.currentFile = currentFile;
        if (currentFile != null) {
            layer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            layer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private UMFileArchiveFile currentFile;

    public final ImagePainter imagePainter = new ImagePainter();

    public final JXLayer<JXLabel> layer;
    private final JXLabel label;

    public CoverComponent() {
        // The image is scaled to fit without stretching, centred horizontally and smoothed with
        // bicubic interpolation.
        imagePainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        imagePainter.setFillHorizontal(true);
        imagePainter.setFillVertical(false);
        imagePainter.setPaintStretched(false);
        imagePainter.setScaleToFit(true);
        imagePainter.setAntialiasing(true);

        imagePainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);

        label = new JXLabel();
        label.setBackgroundPainter(imagePainter);

        layer = new JXLayer<JXLabel>(label);

        layer.addMouseListener(new CoverComponentMouseListener(this));
    }

    boolean isEmpty() {
        return currentFile == null;
    }

    /**
     * One hover UI instance is shared by every cover component; the mouse listener puts it on and
     * takes it off each layer.
     */
    public static final CoverComponentHoverLayerUI hoverLayerUI = new CoverComponentHoverLayerUI();
    public final void setImage(final BufferedImage cover) {
        imagePainter.setImage(cover);
        label.repaint();
    }

}
