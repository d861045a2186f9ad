/*
 * Draws one line of text and, when the text is wider than the component, slides it left on a
 * background thread named "LCD Ticker". setText measures the text, resets the position and starts
 * the thread on its first call. The thread then loops without end, moving scrollX by scrollStep
 * every scrollDelay milliseconds and wrapping to the right edge once the text has fully passed.
 * paint only draws the string at the current scrollX.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public final class ScrollingLabel extends JComponent {
    private String text;
    private Rectangle2D textBounds;
    private int scrollX;
    private int scrollStep;
    private int scrollDelay;
    /**
     * The number of pixels by which the text is wider than the component; zero or less means no
     * scrolling.
     */
    private int overflow;
    private int scrollLimit;
    private int resetX;
    private int baseline;
    /**
     * Set by setText and cleared after a single pause, so each new text holds still for
     * pauseMillis before it moves.
     */
    private boolean pauseNext;
    private int pauseMillis;
    private Thread scrollThread;
    private Logger logger;

    public ScrollingLabel() {
        super();

        text = "";
        scrollX = 0;
        scrollStep = 1;
        scrollDelay = 10;
        pauseNext = false;
        pauseMillis = 1500;
        scrollThread = null;
        logger = Logger.getLogger(this.getClass().getName());

        setupAppearance();
        createThread();
    }

    private void createThread() {
        scrollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // While the text fits, the loop only sleeps and leaves the text in place.
                    if(overflow > 0) {
                        if(pauseNext) {
                            /* Wait some time so the user actually can
                             * read the text before the scrolling starts.
                             */
                            try {
                                Thread.sleep(pauseMillis);
                            } catch(InterruptedException ex) {
                                logger.log(Level.WARNING, "", ex);
                            }

                            pauseNext = false;
                        }
                        scrollX = scrollX - scrollStep;

                        // With width 188 and text 300 pixels wide, scrollLimit is 300; once
                        // scrollX reaches -300 the text's end has left the box, and it restarts at
                        // x = 188.
                        if(Math.abs(scrollX) >= scrollLimit) {
                             scrollX = resetX;
                        }

                        repaint();
                    }

                    try {
                        Thread.sleep(scrollDelay);
                    } catch(InterruptedException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
        }, "LCD Ticker");
    }

    private void setupAppearance() {
        setOpaque(false);
        setForeground(Color.white);
    }

    public void setText(String text) {
        this.text = text;

        measureText();

        pauseNext = true;
        startThread();
    }

    private void measureText() {
        FontMetrics fm = getFontMetrics(getFont());
        textBounds = fm.getStringBounds(text, getGraphics());

        // The bounds' y is the negative ascent, so its absolute value puts the baseline low enough
        // to keep glyph tops inside the component.
        baseline = (int)Math.abs(textBounds.getY());
        scrollX = 2;
        // Uses the width at the time of setText; a later resize does not re-measure.
        resetX = getWidth();
        overflow = (int)textBounds.getWidth() - resetX;
        scrollLimit = resetX + overflow;

        repaint();
    }

    private void startThread() {
        // A Thread can be started only once, and the loop never ends, so only the first setText
        // starts it.
        if(scrollThread != null && !scrollThread.isAlive()) {
            scrollThread.start();
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if(textBounds != null) {
            g.setColor(getForeground());
            g.setFont(getFont());
            g.drawString(text, scrollX, baseline);
        }
    }
}
