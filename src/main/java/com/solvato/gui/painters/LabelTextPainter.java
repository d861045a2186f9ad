/*
 * Paints text by handing it to an internal non-opaque JXLabel. The text, font and Color fill given
 * to this painter's setters are copied onto that label, so painting just sizes the label and lets
 * it draw.
 */
package com.solvato.gui.painters;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.TextPainter;

public class LabelTextPainter extends TextPainter {

	private String text;
	private JXLabel label = new JXLabel();
	
	@Override
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
		label.setText(text);
	}
	 
	 public LabelTextPainter() {
		label.setOpaque(false);
	}
	 
	 public void setFont(Font f) {
		super.setFont(f);
		label.setFont(f);
	}
	 
	 public void setFillPaint(Paint p) {
		super.setFillPaint(p);
		// Only a plain Color reaches the label; a gradient or other Paint leaves the label's
		// foreground as it was.
		if (p instanceof Color) {
			label.setForeground((Color) p);
		}
	}

	@Override
	protected void doPaint(Graphics2D graphics2D, Object target,
			int width, int height) {
		// The label is sized to the painted area before painting, so its text layout uses the
		// painter's bounds.
		label.setSize(width, height);
		label.paint(graphics2D);
	}


}
