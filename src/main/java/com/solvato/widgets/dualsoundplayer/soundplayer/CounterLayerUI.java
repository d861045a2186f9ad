/*
 * Overlays a component with a countdown: while seconds is positive, each paint draws the number
 * centred on a translucent red rounded box over the component's normal rendering. startCountdown
 * sets the count and a task, then starts or restarts a one-second Swing timer. Each tick
 * decrements the count; on the last tick the timer stops, the overlay is cleared and the task
 * runs.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.BufferedLayerUI;

/**
 * Paint GUI components of another component in the form of counter seconds.
 */
public class CounterLayerUI extends BufferedLayerUI<JComponent> {
	
	/**
	 * Alpha 140 of 255 keeps the covered component partly visible.
	 */
	private static final Color backgroundColor = new Color(150, 21, 9, 140);
	
	private Timer timer;
	private Runnable onFinishedTask;
	private int seconds = 0;
	
	private static final RenderingHints renderingHints = new RenderingHints(null);
	static {
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	public CounterLayerUI() {
	}

	@Override
	protected void paintLayer(Graphics2D g2, JXLayer<? extends JComponent> jxLayer) {
		super.paintLayer(g2, jxLayer);
		
		if (seconds <= 0) return;

		// Drawing on a copy keeps the hints, clip, colour and font from leaking into the caller's
		// Graphics; the copy is disposed in finally.
		Graphics2D g2p = (Graphics2D) g2.create();
		try {
			g2p.setRenderingHints(renderingHints);
			int w = jxLayer.getWidth() - 6;
			int h = jxLayer.getHeight() - 6;
			g2p.clipRect(3, 3, w, h);
			g2p.setColor(backgroundColor);
			g2p.fillRoundRect(3, 3, w, h, 4, 4);

			String text = String.valueOf(seconds);
			g2p.setColor(Color.WHITE);
			g2p.setFont(UMUIManager.getInstance().boldLargeFont);
			FontMetrics fm = g2p.getFontMetrics();
			int x = (jxLayer.getWidth() - fm.stringWidth(text)) / 2;
			// Baseline that centres the glyphs vertically, e.g. height 40, ascent 12 and descent 4
			// give 24, so the text spans 12 to 28 around the middle at 20.
			int y = (jxLayer.getHeight() + fm.getAscent() - fm.getDescent()) / 2;

			g2p.drawString(text, x, y);
		} finally {
			g2p.dispose();
		}
	}
	
	/**
	 * Calling again while running replaces the count and task and restarts the timer. The initial
	 * delay is zero, so the first tick lowers the count straight away, and a count of 1 or less
	 * ends on that first tick.
	 */
	public final void startCountdown(int seconds, final Runnable task) {
		this.onFinishedTask = task;
		this.seconds = seconds;
		if (timer == null) {
			timer = new Timer(1000, (ActionEvent e) -> {
				// The last tick sets the count to 0 so paintLayer draws nothing, then runs the
				// task on the event thread.
				if (CounterLayerUI.this.seconds <= 1) {
					if (timer != null)
						timer.stop();
					
					CounterLayerUI.this.seconds = 0;
					setDirty(true);
					
					// Jetzt noch das ganze neu malen ...
					if (getLayer() != null)
					getLayer().repaint();

					if (onFinishedTask != null)
						onFinishedTask.run();
				} else {
					CounterLayerUI.this.seconds--;
					setDirty(true);
				}
			});
			timer.setInitialDelay(0);
		}
		
		// Einfach neu starten ... wenn es den Timer schon gibt!
		timer.restart();
		setDirty(true);
	}

}
