/*
 * Paints a lockable layer over a component. It draws the wrapped view, then an optional custom
 * layer, then, while locked, a black rectangle blended at 50 percent alpha over the whole layer.
 * Fill color and alpha can be changed at runtime through the rectangle and alpha painters.
 */
package com.solvato.widgets.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Diese Klasse setzt ein (halbtransparentes) Layer über Pane. So kann man bestimmen, ob
 * und wie die GUI angezeigt wird.
 */
public class OverlayPainter extends LockableUI {

	protected RectanglePainter rectanglePainter;
	protected AlphaPainter alphaPainter;
	protected AbstractLayerUI customLayer = null;
	
	
	
	/**
	 * @return the customLayer
	 */
	public AbstractLayerUI getCustomLayer() {
		return customLayer;
	}


	/**
	 * @param customLayer the customLayer to set
	 */
	public void setCustomLayer(AbstractLayerUI customLayer) {
		this.customLayer = customLayer;
	}


	public OverlayPainter() {
		super();
		
		rectanglePainter = new RectanglePainter();
		rectanglePainter.setFillPaint(Color.black);
		rectanglePainter.setBorderPaint(Color.black);
		rectanglePainter.setBorderWidth(0f);

		alphaPainter = new AlphaPainter();
		alphaPainter.setPainters(new Painter[]{rectanglePainter});
		alphaPainter.setAlpha(.5f);
		
		// With caching off, every paint redraws the rectangle with its current fill and the
		// current alpha.
		alphaPainter.setCacheable(false);
	}


	/**
	 * @param color the fill_color to set
	 */
	public void setFillColor(Color color) {
		// Takes effect on the next paint, since the alpha painter is not cached.
		rectanglePainter.setFillPaint(color);
	}


	public  Paint getFillPaint() {
		return rectanglePainter.getFillPaint();
}
	

	/**
	 * @see org.jdesktop.jxlayer.plaf.AbstractLayerUI#paintLayer(java.awt.Graphics2D, org.jdesktop.jxlayer.JXLayer)
	 */
	@Override
	protected void paintLayer(Graphics2D g2, JXLayer l) {
		// The custom layer is painted over the view but under the dimming rectangle, so a locked
		// overlay dims it too.
		super.paintLayer(g2, l);
		if (customLayer!=null){
			customLayer.paint(g2, l);
		}
		if (isLocked()) {
			alphaPainter.paint(g2, l, l.getWidth(), l.getHeight());
		}
	}


	public void setOverlayAlpha(float alpha){
		alphaPainter.setAlpha(alpha);
		// Marking the layer dirty makes the new alpha show on the next repaint.
		setDirty(true);
	}
	
	public float getOverlayAlpha(){
		return alphaPainter.getAlpha();
	}
	
	
	public RectanglePainter getRectanglePainter(){
		return rectanglePainter;
	}
	
	public AlphaPainter getAlphaPainter(){
		return alphaPainter;
	}
}
