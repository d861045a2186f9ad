/*
 * A 16-pixel spinning busy indicator usable as a Swing Icon. After start, a Swing Timer ticks
 * every 67 ms, moves the BusyPainter through eight frames and notifies the image observer.
 * installRepaintObserver sets that observer up to repaint the target component. When the icon is
 * built with a component, it listens for that component's resizes and makes its reported size a
 * square of the component's inner height.
 */
package com.solvato.widgets.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Timer;

import org.jdesktop.swingx.painter.BusyPainter;

public class LoadingIcon implements ActionListener, ComponentListener, Icon {
    private Timer animationTimer;
    private BusyPainter busyPainter;
    private int frame = 0;
    /**
     * getIconWidth and getIconHeight report this size. getSize returns this same object, and
     * setIconWidth and setIconHeight change it in place.
     */
    private Dimension size = new Dimension(16, 16);
    private boolean sizeFromComponent = false;
    private Component targetComponent;
    private ImageObserver imageObserver;

    public ImageObserver getImageObserver() {
		return imageObserver;
	}

	public void setImageObserver(ImageObserver imageObserver) {
		this.imageObserver = imageObserver;
	}

	public LoadingIcon() {
        this(null);
    }

    public LoadingIcon(Component component) {
        targetComponent = component;
        if (component != null) {
            setSizeFromComponent(true);
            component.addComponentListener(this);
        }

        busyPainter = new BusyPainter(16);
        busyPainter.setAntialiasing(true);
        busyPainter.setPoints(12);
        busyPainter.setPaintCentered(true);
        busyPainter.setPointShape(new Rectangle2D.Double(0, 0, 4, 1.2));

        setBaseColor(new Color(0x000000));
        setHighlightColor(new Color(0xaaaaaa));
        // The timer stays stopped until start is called, so the frame does not advance before
        // that.
        animationTimer = new Timer(67, this);
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public boolean isSizeFromComponent() {
        return sizeFromComponent;
    }

    public void setSizeFromComponent(boolean sizeFromComponent) {
        this.sizeFromComponent = sizeFromComponent;
    }

    public void actionPerformed(ActionEvent e) {
        // The frame counts 1, 2, up to 7, then 0, and repeats; at 67 ms per tick one cycle takes
        // about 536 ms.
        frame = (++frame) % 8;
            busyPainter.setFrame(frame);
            notifyImageObserver();
    }
    /**
     * Always paints a 16 by 16 spinner whatever size reports. component must be a JComponent, or
     * the cast throws.
     */
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        Graphics2D g2d = (Graphics2D) graphics;
        if (busyPainter != null) {
        	// shifted down by one pixel, then restored
        	g2d.translate(x, y + 1);
            busyPainter.paint(g2d, (JComponent) component,
                    16 , 16);
            g2d.translate(-x, -y - 1);
        }
    }
    private void notifyImageObserver() {
    	ImageObserver io = getImageObserver();
		if(io!=null)
			io.imageUpdate(null, ImageObserver.ALLBITS, 0, 0, getIconWidth(), getIconHeight());
    }
    public int getIconWidth() {
        return size.width;
    }

    public int getIconHeight() {
        return size.height;
    }

    public void setBaseColor(Color baseColor) {
        busyPainter.setBaseColor(baseColor);
    }

    public void setIconHeight(int height) {
        size.height = height;
    }

    public void setHighlightColor(Color color) {
        busyPainter.setHighlightColor(color);
    }

    public void setIconWidth(int width) {
        size.width = width;
    }

    public void start() {
        animationTimer.start();
    }

    public void stop() {
        animationTimer.stop();
    }

    public void componentResized(ComponentEvent e) {
        if (isSizeFromComponent() && targetComponent != null) {
            Dimension size = new Dimension();
            // For a button of 100 by 30 with insets of 5 on every side, the inner area is 90 by 20
            // and the icon becomes 20 by 20.
            if (targetComponent instanceof JButton) {
                JButton button = (JButton) targetComponent;
                Insets insets = button.getInsets();
                size.width = targetComponent.getWidth() - (insets.right + insets.left);
                size.height = targetComponent.getHeight() - (insets.bottom + insets.top);
            } else {
                size = targetComponent.getSize();
            }
            // Both sides use the height, which keeps the icon square.
            setSize(new Dimension(size.height, size.height));
        }
    }

    public void componentMoved(ComponentEvent e) {
        // do nothing
    }

    public void componentShown(ComponentEvent e) {
        // do nothing
    }

    public void componentHidden(ComponentEvent e) {
        // do nothing
    }
    public void installRepaintObserver() {
    	// Without a target component no observer is installed, and the ticks repaint nothing.
    	if(targetComponent!=null)
			setImageObserver(new ImageObserver(){
				@Override
				public boolean imageUpdate(Image img, int flags, int x,int y, int width, int height) {
					// Repaints on FRAMEBITS or ALLBITS, and returns false once ALLBITS or ABORT is
					// set.
					if ((flags & (FRAMEBITS | ALLBITS)) != 0)
						targetComponent.repaint();
					return (flags & (ALLBITS | ABORT)) == 0;
				}
	    	});
    }
}
