/*
 * Lockable layer UI that paints the wrapped component, then an optional extra layer UI, and while
 * locked covers the whole layer with a translucent fill. The fill is a RectanglePainter wrapped in
 * an AlphaPainter: the inner painter gives the color, the outer one the opacity, starting as black
 * at half opacity.
 */
package com.solvato.widgets.ui;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Lockable layer UI that paints a translucent overlay while locked.
 */
public class OverlayPainter extends LockableUI {
    protected RectanglePainter rectanglePainter;
    protected AlphaPainter alphaPainter;
    /**
     * Left null here; when a subclass sets it, it paints after the component and under the lock
     * overlay.
     */
    protected AbstractLayerUI customLayerUI = null;
    
    public OverlayPainter() {
        super();
        
        rectanglePainter = new RectanglePainter();
        rectanglePainter.setFillPaint(Color.black);
        rectanglePainter.setBorderPaint(Color.black);
        rectanglePainter.setBorderWidth(0f);
        
        alphaPainter = new AlphaPainter();
        alphaPainter.setPainters(new Painter[] {rectanglePainter});
        alphaPainter.setAlpha(0.5f);
        // With caching off the painter renders afresh each time, so color and alpha changes show
        // on the next paint.
        alphaPainter.setCacheable(false);
    }

    /**
     * Sets the overlay <code>Color</code>.
     * @param color The color to set.
     */
    public final void setOverlayColor(Color color) {
        // Only the fill changes; the border stays black at width 0.
        rectanglePainter.setFillPaint(color);
    }
    
    @Override
    protected void paintLayer(Graphics2D g2, JXLayer l) {
        super.paintLayer(g2, l);
        if (customLayerUI != null) {
            customLayerUI.paint(g2, l);
        }
        if (isLocked()) {
            // Painted last, so the overlay covers both the component and any custom layer output.
            alphaPainter.paint(g2, l, l.getWidth(), l.getHeight());
        }
    }
    
    /**
     * Sets the Overlay alpha. 
     * @param alpha the value to set;
     */
    public final void setOverlayAlpha(float alpha) {
        alphaPainter.setAlpha(alpha);
        // Marks the layer so the new alpha is repainted.
        setDirty(true);
    }

}
