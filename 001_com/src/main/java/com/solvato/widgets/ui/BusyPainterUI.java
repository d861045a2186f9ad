/*
 * Shows an animated busy spinner over a JXLayer while the overlay is locked. Locking starts a
 * Swing timer, and unlocking stops it. Each timer tick moves the painter to its next frame and
 * marks the layer dirty so it repaints. While locked, paintLayer draws the spinner centred over
 * the layer's full size on top of whatever the base overlay paints.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;

import javax.swing.Timer;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.painter.BusyPainter;

public class BusyPainterUI extends OverlayPainter implements ActionListener
{

    /**
     * Configured in the constructor as 14-pixel round points on a 50-pixel circular path, with a
     * trail of 3 points; the getter exposes it so callers can adjust it further.
     */
    private BusyPainter busyPainter = new BusyPainter();

    public BusyPainter getBusyPainter()
    {
        return busyPainter;
    }

    private Timer animationTimer;

    /**
     * Current animation step, always kept in the range 0 to 7 by the modulo in actionPerformed.
     */
    private int frame;

    public BusyPainterUI()
    {
        busyPainter.setAntialiasing(true);
        busyPainter.setPaintCentered(true);
        busyPainter.setTrailLength(3);
        busyPainter.setPointShape(new Ellipse2D.Double(0, 0, 14, 14));
        busyPainter.setTrajectory(new Ellipse2D.Double(0, 0, 50, 50));

        // Fires every 67 ms, about 15 ticks per second, so a full 8-frame cycle takes about 536
        // ms; the timer only runs between setLocked(true) and setLocked(false).
        animationTimer = new Timer(67, this);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The Runnable is invoked with run() rather than start(), so its body executes on the
        // calling timer thread during this callback.
        Thread t = new Thread(new Runnable()
        {

            public void run()
            {
                // advance to the next of the 8 animation frames
                frame = (frame + 1) % 8;
                busyPainter.setFrame(frame);
                // Marking the layer dirty is what triggers the repaint that shows the new frame.
                setDirty(true);
            }
        });
        t.run();
    }

    @Override
    protected void paintLayer(Graphics2D g2, JXLayer l)
    {
        super.paintLayer(g2, l);

        // and paint only when locked...
        if (isLocked())
        {
            // Paints across the whole layer size; setPaintCentered(true) keeps the spinner in the
            // middle.
            busyPainter.paint(g2, l, l.getWidth(), l.getHeight());
        }
    }

    @Override
    public void setLocked(boolean isLocked)
    {
        // The base class records the lock state first, so isLocked() in paintLayer agrees with the
        // timer state.
        super.setLocked(isLocked);

        if (isLocked)
        {
            animationTimer.start();
        }
        else
        {
            animationTimer.stop();
        }
    }
}
