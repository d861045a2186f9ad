/*
 * Paints a small flat button. installDefaults stores the button and sets grey background, black
 * text, no border, a 20x20 preferred size, a 9-point plain font and a hand cursor. paint fills a
 * shape with softened corners in the background colour, then draws the text centred. paint reads
 * size, font and text from the stored button, not from the component it is passed.
 */
package com.solvato.waveformcontrol.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class MiniButtonUI extends BasicButtonUI {
	
	private AbstractButton btn;
	private FontMetrics fm;
	
	@Override
	public void installDefaults(AbstractButton btn) {
		this.btn = btn;
		super.installDefaults(btn);
		
		btn.setForeground(Color.black);
		btn.setBackground(new Color(0x99,0x99,0x99));
		btn.setContentAreaFilled(false);
		btn.setBorder(null);
		btn.setBorderPainted(false);	
		btn.setPreferredSize(new Dimension(20, 20));
		btn.setMinimumSize(new Dimension(0, 0));
		btn.setMaximumSize(btn.getPreferredSize());
		btn.setOpaque(false);
		btn.setFont(btn.getFont().deriveFont(Font.PLAIN, 9.0f));
		btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
		
	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D)g;
		
		// border
		g2.setColor(new Color(c.getBackground().getRGB()&0x00ffffff|0x7f000000, true));
		// The background RGB at alpha 0x7f; these two overlapping rects cover all but the four
		// corner pixels.
		g2.fillRect(1, 0, c.getWidth()-2, c.getHeight());
		g2.fillRect(0, 1, c.getWidth(), c.getHeight()-2);
		// Opaque fills inset one pixel further, so only the outer corner ring stays
		// half-transparent.
		g2.setColor(c.getBackground());
		g2.fillRect(2, 0, c.getWidth()-4, c.getHeight());
		g2.fillRect(0, 2, c.getWidth(), c.getHeight()-4);
		g2.fillRect(1, 1, c.getWidth()-2, c.getHeight()-2);
		
		// text
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(btn.getFont());
		// Metrics are measured on the first paint only and reused afterwards.
		if (fm==null) fm = g2.getFontMetrics();
		int x = Math.round((btn.getWidth()-fm.stringWidth(btn.getText()))/2f);
		// Baseline for vertical centring, e.g. height 20, ascent 9, descent 2 gives y = 27/2 = 13.
		int y = (btn.getHeight()+fm.getAscent()-fm.getDescent())/2;
		g2.setColor(btn.getForeground());
		g2.drawString(btn.getText(), x, y);
	}

}
