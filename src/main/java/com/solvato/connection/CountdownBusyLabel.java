/*
 * Draws a rounded, semi-transparent badge with a number that counts down once per second and runs
 * a callback at zero. A Swing Timer calls actionPerformed every 1000 ms; each tick lowers seconds,
 * sets the painted text, and at zero stops the timer and runs countdownFinishedCallback. Painting
 * layers the superclass busy animation, then the inset badge, then the number. startCountdown and
 * resetCountdown restart the timer and turn the busy animation on.
 */
package com.solvato.connection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;

import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;

public class CountdownBusyLabel extends org.jdesktop.swingx.JXBusyLabel implements ActionListener {

    private final org.jdesktop.swingx.painter.TextPainter textPainter;
    private final javax.swing.Timer timer;
    private final org.jdesktop.swingx.painter.RectanglePainter shapePainter;
    private final org.jdesktop.swingx.painter.AlphaPainter<Object> alphaPainter;
    private int seconds = 10;
    /**
     * Sets the total inset around the badge, which the constructor recomputes as 40 percent of the
     * preferred height.
     */
    private int shapeSpace = 4;
    public Runnable countdownFinishedCallback;

    public CountdownBusyLabel(Dimension dim) {
        super(dim);
        setOpaque(false);
        setMaximumSize(getPreferredSize());
        setSize(getPreferredSize());
        setMinimumSize(getPreferredSize());
        // For a preferred height of 32 pixels this is (int) 12.8 = 12, which leaves a 20x20 badge
        // inset by 6 pixels on each side.
        shapeSpace = (int) (getPreferredSize().height * 0.4);
        textPainter = new org.jdesktop.swingx.painter.TextPainter();
        shapePainter = new org.jdesktop.swingx.painter.RectanglePainter(Color.WHITE, new Color(0x666666), 0.0f,
                AbstractAreaPainter.Style.BOTH);
        shapePainter.setRounded(true);
        // Uses the size just set from the preferred size, so the corner arcs span the whole label.
        shapePainter.setRoundWidth(getWidth());
        shapePainter.setRoundHeight(getHeight());
        alphaPainter = new org.jdesktop.swingx.painter.AlphaPainter();
        alphaPainter.setAlpha(0.8f);
        alphaPainter.setPainters(shapePainter);
        timer = new javax.swing.Timer(1000, this);
        textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public void setText(String text) {
        // Any label text is dropped, because the number is drawn by textPainter instead; callers
        // cannot put text beside the spinner.
        super.setText("");
    }

    @Override
    public void setHorizontalAlignment(int alignment) {
        super.setHorizontalAlignment(alignment);
        // LEADING, TRAILING and any other value match none of these branches and leave the
        // painter's alignment unchanged.
        if (alignment == SwingConstants.CENTER) {
            textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        } else if (alignment == SwingConstants.LEFT) {
            textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        }
        if (alignment == SwingConstants.RIGHT) {
            textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
        }
    }

    public final void startCountdown(int seconds) {
        this.seconds = seconds;
        // restart cancels a pending tick, so the first new tick comes a full second later.
        timer.restart();
        setBusy(true);
    }

    public final void resetCountdown() {
        seconds = 10;
        startCountdown(seconds);
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        // Shifts by half the inset so the badge is centered, then shifts back so the text painter
        // uses the full bounds.
        g2d.translate(shapeSpace / 2, shapeSpace / 2);
        alphaPainter.paint(g2d, this, getWidth() - shapeSpace, getHeight() - shapeSpace);
        g2d.translate(-shapeSpace / 2, -shapeSpace / 2);
        textPainter.paint(g2d, this, getWidth(), getHeight());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Starting from 10, the ticks show 9 down to 0; the tenth tick, about ten seconds after
        // the start, stops the timer and runs the callback.
        seconds--;
        textPainter.setText(String.format("%s", seconds));
        // A count that starts at zero or below stops after a single tick.
        if (seconds <= 0) {
            timer.stop();
            if (countdownFinishedCallback != null) {
                countdownFinishedCallback.run();
            }
        }
        repaint();
    }
}
