/*
 * Draws one deck's fader curve as a line segment and lets the user edit it. The endpoints
 * (startX,startY at the top and endX,endY at the bottom) define how valueAt maps a horizontal
 * position of 0..100 to a level of 0..100. When MixerLayout is in mode 2, a press near the line
 * picks the top or bottom endpoint by its height. Dragging moves only that endpoint's x within
 * 5..105, and constrain keeps the two ends from crossing. publishPosition then hands the bounds to
 * MixerLayout. The left and right instances mirror each other: the left line runs down to the
 * right, the right line down to the left.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ThemeManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class FaderSlider extends JComponent {
    private final Image background;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    private boolean leftSide;
    private Color color;
    private BasicStroke stroke;
    /**
     * Chosen on mouse press; tells the drag handler whether to move the top or the bottom
     * endpoint.
     */
    private boolean grabTop;
    /**
     * Set when a press misses the line, so the drag that follows changes nothing.
     */
    private boolean ignoreDrag;
    private FaderPanel owner;

    public FaderSlider(boolean left, FaderPanel parent) {
        this.background = new BufferedImage(120, 60, BufferedImage.TYPE_INT_ARGB);

        initBackground();

        leftSide = left;
        owner = parent;
        if (leftSide) {
            startX = 5;
            startY = 5;
            endX = 105;
            endY = 45;
            stroke = new BasicStroke(1.6f);
            color = Color.red;
        } else {
            startX = 105;
            startY = 5;
            endX = 5;
            endY = 45;
            stroke = new BasicStroke(1.6f);
            color = Color.green;
        }


        addMouseListener(new MouseAdapter() {
            @Override
			public void mousePressed(MouseEvent evt) {
                if (MixerLayout.getInstance().getMode() == 2 && SwingUtilities.isLeftMouseButton(evt)) {
                    if (hitTest(evt.getX(), evt.getY())) {
                        ignoreDrag = false;
                        // Presses at y up to 25, midway between the default y values of 5 and 45,
                        // grab the top endpoint; lower presses grab the bottom one.
                        if (evt.getY() <= 25) {
                            grabTop = true;
                        } else {
                            grabTop = false;
                        }
                    } else {
                        ignoreDrag = true;
                    }
                }
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
			public void mouseDragged(MouseEvent e) {
                if ((MixerLayout.getInstance().getMode() == 2) && !ignoreDrag) {
                    if (grabTop) {
                        // Only x is dragged; the y values keep whatever setPosition or the
                        // constructor gave them.
                        startX = clamp(e.getX());
                        constrain(true);
                    } else {
                        endX = clamp(e.getX());
                        constrain(false);
                    }
                    publishPosition();
                    repaint();
                }
            }

            @Override
			public void mouseMoved(MouseEvent evt) {
                if (MixerLayout.getInstance().getMode() == 2) {
                    if (hitTest(evt.getX(), evt.getY())) { // must be 'close' to our line
                        // The cursor is set on the owning panel rather than on this component.
                        owner.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                    } else {
                        owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        });
    }

    public void setPosition(int x1, int y1, int x2, int y2) {
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
        // Volumes are recomputed at once so the players follow the new line. This path does not
        // call publishPosition.
        CrossfadeBalancer.applyCrossfadeGains();
        repaint();
    }

    private void initBackground() {
        Graphics2D g2 = (Graphics2D) background.getGraphics();
        // The gradient fades from gray to fully transparent and is later painted over the line as
        // a sheen; the border lines frame a 110 by 50 area.
        g2.setPaint(new GradientPaint(-10f, -10f, Color.gray, 15f, 20f, new Color(1.0f, 1.0f, 1.0f, 0.0f)));
        g2.fillRect(0, 0, 120, 60);
        g2.setColor(Color.gray.darker());
        g2.drawLine(109, 0, 109, 49);
        g2.drawLine(109, 49, 0, 49);
        g2.setColor(Color.black);
        g2.drawLine(0, 49, 0, 0);
        g2.drawLine(0, 0, 109, 0);
    }

    /**
     * Keeps x in 5..105, the 100-pixel span that valueAt shifts by 5 and reads as 0..100.
     */
    private static int clamp(int x) {
        if (x > 105) {
            x = 105;
        }
        if (x < 5) {
            x = 5;
        }
        return x;
    }

    /**
     * Keeps endX at or right of startX on the left side, and at or left of it on the right side.
     * The dragged endpoint pushes the other along. For example, on the left side, dragging the top
     * to 80 while the bottom sits at 60 moves the bottom to 80 as well.
     */
    private void constrain(boolean topPt) {
        if (leftSide) {
            if (topPt) {
                if (endX < startX) {
                    endX = startX;
                }
            } else {
                if (endX < startX) {
                    startX = endX;
                }
            }
        } else {
            if (topPt) {
                if (endX > startX) {
                    endX = startX;
                }
            } else {
                if (endX > startX) {
                    startX = endX;
                }
            }
        }
    }

    /**
     * A point hits when it is within 3 pixels vertically of the line through both endpoints. For
     * the default left line, m is 0.4 and b is 3, so px 55 gives y 25 and any py from 22 to 28
     * hits. A vertical line is tested horizontally instead.
     */
    protected boolean hitTest(int px, int py) {
        if (startX != endX) {
            double m = ((double) startY - (double) endY) / ((double) startX - (double) endX); // slope
            double b = ((double) startX * (double) endY - (double) endX * (double) startY) / ((double) startX - (double) endX); // y-int
            double y = m * px + b;
            if (y >= py - 3 && y <= py + 3) {
                return true;
            }
            return false;
        } else { // special case vertical
            if (px >= startX - 3 && px <= startX + 3) {
                return true;
            }
            return false;
        }
    }

    /**
     * Outside 0..100 the result is 0. Before the line starts, the left side returns 100 and the
     * right side returns 0; after it ends, the reverse. In between, the line's y, assumed to run
     * 5..45, is mapped to 100..0 by (y-5)*2.5.
     */
    public double valueAt(double x) {
        int sx = startX - 5;
        int ex = endX - 5;
        if (leftSide) {
            if (x >= 0 && x <= 100) {
                if (x < sx) {
                    return 100;
                } else if (x > ex) {
                    return 0;
                } else {
                    double m = ((double) startY - (double) endY) / ((double) sx - (double) ex); // slope
                    double b = ((double) sx * (double) endY - (double) ex * (double) startY) / ((double) sx - (double) ex); // y-int
                    double y = m * x + b;
                    // With the default left line (5,5)-(105,45), the slope is 0.4 and the
                    // intercept is 5. At x=50, y is 25, minus 5 gives 20, so the value is 100 - 50
                    // = 50. At x=100 the value is 0.
                    y = Math.round(y) - 5; // coords are 5 left,right
                    y = 100 - (int)(y * 2.5);
                    return y;
                }
            } else {
                return 0;
            }
        } else { // right side
            if (x >= 0 && x <= 100) {
                if (x < ex) {
                    return 0;
                } else if (x > sx) {
                    return 100;
                } else {
                    double m = ((double) startY - (double) endY) / ((double) sx - (double) ex); // slope
                    double b = ((double) sx * (double) endY - (double) ex * (double) startY) / ((double) sx - (double) ex); // y-int
                    double y = m * x + b;
                    // With the default right line, m is -0.4 and b is 45. At x=25, y is 35, minus
                    // 5 gives 30, and the value is 100 - 75 = 25, so the right side rises with x.
                    y = Math.round(y) - 5; // coords are 5 left,right
                    y = 100 - (int)(y * 2.5);
                    return y;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
	public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHints(ThemeManager.getInstance().renderingHints);
        g2.setStroke(stroke);
        g2.setColor(color);
        // The flat run at y 5 from the edge to startX marks the stretch where valueAt returns 100.
        if (leftSide) {
            if (startX > 5) {
                g2.drawLine(5, 5, startX, 5);
            }
        } else {
            if (startX < 105) {
                g2.drawLine(105, 5, startX, 5);
            }
        }
        g2.drawLine(startX, startY, endX, endY);
        // The background is drawn after the line, so its translucent gradient overlays it.
        g2.drawImage(background, 0, 0, null);


    }

    /**
     * Lets another component pass in mouse events so the press handler above runs here.
     */
    public void forwardMouseEvent(MouseEvent evt) {
        processMouseEvent(evt);
    }

    /**
     * Same as forwardMouseEvent, for motion and drag events.
     */
    public void forwardMouseMotionEvent(MouseEvent evt) {
        processMouseMotionEvent(evt);
    }

    /**
     * The left slider writes the first bounds and the right slider writes the second.
     */
    public void publishPosition() {
        if (leftSide) {
            MixerLayout.getInstance().setFirstBounds(startX, startY, endX, endY);
        } else {
            MixerLayout.getInstance().setSecondBounds(startX, startY, endX, endY);
        }
    }
}
