/*
 * Shows a busy spinner with a translucent rounded badge and a seconds counter that a Swing timer
 * lowers once per second. startCountdown sets the count and starts both the timer and the spinner.
 * Each tick lowers the count and repaints the number; at zero it stops the timer and runs the
 * registered callback. stopCountdown halts both without running the callback. The label's own text
 * is always kept empty, so the painted number is the only text shown.
 */
package com.solvato.connection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter.HorizontalAlignment;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.TextPainter;

public class CountdownBusyLabel extends JXBusyLabel implements ActionListener {
	private final static int DEFAULT_SECONDS = 10;
	private final TextPainter textPainter;
	private final Timer timer;
	/**
	 * The number is painted only from the first tick on, because the text painter gets its text in
	 * actionPerformed.
	 */
	private int secondsLeft = DEFAULT_SECONDS;
	private final RectanglePainter backgroundPainter;
	private final AlphaPainter<Object> alphaPainter;
	private int painterInset = 4;
	private Runnable callback;

	public CountdownBusyLabel(Dimension dim) {
		super(dim);
		setOpaque(false);

		setMaximumSize(getPreferredSize());
		setSize(getPreferredSize());
		setMinimumSize(getPreferredSize());

		// The inset scales with the label: a preferred height of 32 gives (int) 12.8 = 12, which
		// leaves a 6-pixel margin on each side of the badge.
		painterInset = (int) (getPreferredSize().height * .4);

		textPainter = new TextPainter();

		backgroundPainter = new RectanglePainter(Color.white,
		                new Color(0x666666), 0f, AbstractAreaPainter.Style.BOTH);
		backgroundPainter.setRounded(true);
		// An arc as large as the whole size rounds the rectangle into an oval, which is a circle
		// for square sizes.
		backgroundPainter.setRoundWidth(getWidth());
		backgroundPainter.setRoundHeight(getHeight());

		alphaPainter = new AlphaPainter<Object>();
		alphaPainter.setAlpha(0.8f);
		alphaPainter.setPainters(new Painter[] {
			backgroundPainter
		});               

		timer = new Timer(1000, this);

		textPainter.setHorizontalAlignment(HorizontalAlignment.LEFT);
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public void setText(String text) {
		super.setText("");
	}

	@Override
	public void setHorizontalAlignment(int alignment) {
		super.setHorizontalAlignment(alignment);
		if (alignment == JLabel.CENTER) {
			textPainter.setHorizontalAlignment(HorizontalAlignment.CENTER);
		} else if (alignment == JLabel.LEFT) {
			textPainter.setHorizontalAlignment(HorizontalAlignment.LEFT);
		}
		if (alignment == JLabel.RIGHT) {
			textPainter.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		}
	}

	public void startCountdown(int seconds) {
		this.secondsLeft = seconds;
		// restart also resets the one-second delay, so each new countdown waits a full second for
		// its first tick.
		timer.restart();
		setBusy(true);
	}

	public void resetCountdown() {
		secondsLeft = DEFAULT_SECONDS;
		startCountdown(DEFAULT_SECONDS);
	}

	public void stopCountdown() {
		timer.stop();
		setBusy(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;

		// Shifting by half the inset centres the badge, which is shrunk by the full inset;
		// shifting back lets the number use the whole area.
		g2d.translate(painterInset / 2, painterInset / 2);
		alphaPainter.paint(g2d, this, this.getWidth() - painterInset,
		                this.getHeight() - painterInset);
		g2d.translate(-painterInset / 2, -painterInset / 2);

		textPainter.paint(g2d, this, this.getWidth(), this.getHeight());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		secondsLeft--;

		textPainter.setText(String.format("%s", secondsLeft));

		// Example: startCountdown(3) shows 2, 1 and 0 on three ticks and fires on the third. A
		// start value of 0 or less fires on the first tick and shows a negative number.
		if (secondsLeft <= 0) {
			timer.stop();
			if (callback != null) {
				callback.run();
			}
		}
		repaint();
	}

	public void setCallback(Runnable runnable) {
		this.callback = runnable;
	}
}
