/*
 * Icon that draws a BusyPainter at a fixed square size and animates it with a Swing timer. Each
 * 100 ms tick advances the painter one frame and repaints the component the icon was last drawn
 * on. paintIcon records that component, and setShowing starts and stops the timer.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.Timer;

import org.jdesktop.swingx.painter.BusyPainter;

/**
 * A turning busy indicator as an icon of the given size; while it is showing it repaints the
 * component it was last painted on.
 */
public class UMBusyIcon implements Icon {

	private final int size;
	private final BusyPainter painter;
	private final Timer timer;
	private Component lastComponent;

	public UMBusyIcon(int size) {
		// Sizes below 8 pixels are raised to 8.
		this.size = Math.max(8, size);
		painter = new BusyPainter(this.size);
		timer = new Timer(100, e -> {
			// The frame wraps at the painter's point count, so it runs 0, 1, … up to points minus
			// 1 and then back to 0.
			painter.setFrame((painter.getFrame() + 1) % painter.getPoints());
			// Until the first paintIcon call there is no component to repaint.
			if (lastComponent != null) {
				lastComponent.repaint();
			}
		});
	}

	/** Starts or stops the turning. */
	public void setShowing(boolean showing) {
		if (showing && !timer.isRunning()) {
			timer.start();
		} else if (!showing && timer.isRunning()) {
			timer.stop();
		}
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		lastComponent = c;
		// Works on a copy of the Graphics, so the translation does not leak into the caller's
		// context.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(x, y);
		painter.paint(g2, null, size, size);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}
}
