/*
 * Drives a busy animation on a locked layer. Locking starts a Swing timer that steps a BusyPainter
 * through eight frames and marks the layer dirty, and each layer paint draws the painter centered
 * over the layer while it is locked. Unlocking stops the timer, so frames advance only while
 * locked.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;

import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.painter.BusyPainter;

/**
 * Layer UI that paints an animated busy indicator while locked
 */
public class BusyPainterUI extends OverlayPainter implements ActionListener {
    // ---------------------------------------------------------------------
    // Private Fields
    // ---------------------------------------------------------------------
    private Timer timer;

    /**
     * busyPainter's field initializer runs before this constructor body even though it is declared
     * further down. The point shape is 14 pixels wide on a 50-pixel circular path, and the timer
     * fires every 67 ms, about 15 frames a second.
     */
    public BusyPainterUI() {
        // Configure the busy painter
        this.busyPainter.setAntialiasing(true);
        this.busyPainter.setPaintCentered(true);
        this.busyPainter.setTrailLength(3);
        this.busyPainter.setPointShape(new Ellipse2D.Double(0, 0, 14, 14));
        this.busyPainter.setTrajectory(new Ellipse2D.Double(0, 0, 50, 50));

        this.timer = new Timer(67, this);
    }


    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    /**
     * Advances the animation frame and marks the layer dirty.
     * 
     * @param e
     *            ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Frames cycle from 0 to 7: from 7, (7 + 1) % 8 wraps to 0.
                BusyPainterUI.this.frameNumber = (BusyPainterUI.this.frameNumber + 1) % 8;
                BusyPainterUI.this.busyPainter.setFrame(BusyPainterUI.this.frameNumber);
                BusyPainterUI.this.setDirty(true);
            }
        });

        // run() is called directly, so the body executes on the timer's event dispatch thread and
        // no new thread is started.
        t.run();
    }


    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    BusyPainter busyPainter = new BusyPainter();
    int                 frameNumber;


    // ---------------------------------------------------------------------
    @Override
    protected void paintLayer(Graphics2D g2, JXLayer l) {
        // let the parent class paint its stuff first
        super.paintLayer(g2, l);

        // this layerUI should paint something only when it's locked
        if (isLocked()) {
            this.busyPainter.paint(g2, l, l.getWidth(), l.getHeight());
        }
    }


    // ---------------------------------------------------------------------
    @Override
    public void setLocked(boolean isLocked) {
        super.setLocked(isLocked);
        if (isLocked) {
            this.timer.start();
        }
        else {
            this.timer.stop();
        }
    }
}
