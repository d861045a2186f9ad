/*
 * Draws and edits the right fading curve, mirroring the left one: a flat top segment from the
 * right edge leftward to a start point, then a ramp down and to the left to an end point, in line
 * units of 0..100 across and 0..50 down. The static line coordinates are shared by the first and
 * second instance. A left-button press near the line picks an end, and dragging moves its X while
 * keeping the end left of the start. Each change goes to FadingMode, and release saves the
 * coordinates to SystemPreferences. valueAt gives 0 left of the end and 100 right of the start.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.mixer.MixerPanel;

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

import javax.swing.SwingUtilities;

public class FadingDisplayLineComponentRight extends FadingDisplayLineComponent_AC {

    /*--------------------------------------------------------------------------
     * instance members
     *-------------------------------------------------------------------------*/
    protected Image offscreenImage = null;
    /**
     * Pixel extents and the per-instance factors from line units to pixels; they stay at scale 1
     * until resizeBuffer runs.
     */
    protected int maxX;
    protected double scaleX;
    protected int maxY;
    protected double scaleY;
    // line variables
    public static int startX;
    /**
     * These coordinates are static, so both instances show and edit one line. The start is the
     * right-hand, upper point.
     */
    public static int startY;
    public static int endX;
    public static int endY;
    protected static Color lineColor;
    /**
     * Chooses which end a drag moves; it is set on each press that hits the line.
     */
    protected static boolean draggingStart;
    /**
     * Set when a left press misses the line; while true, drags and releases do nothing.
     */
    protected static boolean clickMissed;
    protected static BasicStroke stroke;
    /**
     * Lazily built pair; both are repainted together because they share the line.
     */
    protected static FadingDisplayLineComponentRight firstInstance;
    protected static FadingDisplayLineComponentRight secondInstance;
    protected FadingDisplayComponent parentComponent;

    /**
     * Synchronized lazy creation; the parent argument matters only on the call that creates the
     * instance.
     */
    public static synchronized FadingDisplayLineComponentRight getFirstInstance(FadingDisplayComponent parent) {
        if (firstInstance == null) {
            firstInstance = new FadingDisplayLineComponentRight(parent);
        }
        return firstInstance;
    }

    public static synchronized FadingDisplayLineComponentRight getSecondInstance(FadingDisplayComponent parent) {
        if (secondInstance == null) {
            secondInstance = new FadingDisplayLineComponentRight(parent);
        }
        return secondInstance;
    }

    /**
     * Each construction resets the shared line to (100,0)–(0,50), even if the other instance
     * already holds an edited line.
     */
    private FadingDisplayLineComponentRight(FadingDisplayComponent c) {
        parentComponent = c;
        startX = 100;
        startY = 0;
        endX = 0;
        endY = 50;
        scaleX = 1;
        scaleY = 1;
        stroke = new BasicStroke(1.6f);

        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent me) {
                // Presses, releases, drags and moves are only handled while FadingMode reports
                // mode 2.
                if (FadingMode.getInstance().getMode() == 2) {
                    if (SwingUtilities.isLeftMouseButton(me)) {
                        if (isNearLine(me.getX(), me.getY())) {
                            clickMissed = false;
                            // The upper half (line Y ≤ 25) grabs the start, and the lower half
                            // grabs the end. For example, with scaleY 2, pixel y=60 gives 30, so
                            // the end is dragged.
                            if (((int) (me.getY() / scaleY)) <= 25) {
                                draggingStart = true;
                            } else {
                                draggingStart = false;
                            }
                        } else {
                            // click was not near the line, do nothing
                            clickMissed = true;
                        }
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent me) {
                if (FadingMode.getInstance().getMode() == 2) {
                    if (SwingUtilities.isLeftMouseButton(me)) {
                        if (clickMissed == false) {
                            // The four coordinates are stored as single bytes; dragged X stays
                            // within 0..100.
                            byte[] customFadingLine = new byte[4];
                            customFadingLine[0] = (new Integer((int) startX)).byteValue();
                            customFadingLine[1] = (new Integer((int) startY)).byteValue();
                            customFadingLine[2] = (new Integer((int) endX)).byteValue();
                            customFadingLine[3] = (new Integer((int) endY)).byteValue();
                            SystemPreferences.getInstance().setRightCustomFadingLine(customFadingLine);
                        }
                    }
                }
            }
        });

        this.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent me) {
                if (FadingMode.getInstance().getMode() == 2) {
                    if (clickMissed == false) {
                        // move the grabbed end of the line
                        if (draggingStart) {
                            // Only X follows the pointer; for example, pixel 90 at scaleX 2 gives
                            // line X 45. The Y values are untouched.
                            startX = clamp((int) (me.getX() / scaleX));
                            // Reordering runs before FadingMode is updated, so the ramp sent never
                            // has the end right of the start.
                            enforceOrder(true);
                            applyFadingLine();
                            repaintInstances();
                        } else {
                            endX = clamp((int) (me.getX() / scaleX));
                            enforceOrder(false);
                            applyFadingLine();
                            repaintInstances();
                        }
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                if (FadingMode.getInstance().getMode() == 2) {
                    if (isNearLine(evt.getX(), evt.getY())) {
                        // The resize cursor is shown on the parent component while the pointer is
                        // within the hit band.
                        parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    } else {
                        parentComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        });
    }

    /**
     * Limits a line X value to 0..100; for example, -7 becomes 0.
     */
    private int clamp(int x) {
        if (x > 100) {
            x = 100;
        }
        if (x < 0) {
            x = 0;
        }
        return x;
    }

    /**
     * Keeps endX <= startX, and the side just dragged wins. For example, dragging the start to 30
     * while the end is at 40 pulls the end to 30; dragging the end to 80 while the start is at 70
     * pushes the start to 80.
     */
    private void enforceOrder(boolean left) {
        if (left) {
            if (endX > startX) {
                endX = startX;
            }
        } else {
            if (endX > startX) {
                startX = endX;
            }
        }
    }

    public void applyFadingLine() {
        FadingMode.getInstance().setRightLine(startX, startY, endX, endY);
    }

    public static void repaintInstances() {
        if (firstInstance != null) {
            firstInstance.repaint();
        }
        if (secondInstance != null) {
            secondInstance.repaint();
        }
    }

    /**
     * The pointer in line units is tested against y = kx + q through both end points. For example,
     * with scaleX 1, line X 60 on the default line gives testY = -0.5·60 + 50 = 20.
     */
    protected boolean isNearLine(int x, int y) {
        // convert from component coordinates to line coordinates
        int lineX = (int) (x / scaleX);
        int lineY = (int) (y / scaleY);

        if (startX != endX) {
            // compute scale factor and offset to get function y = kx + q
            double k = ((double) (startY - endY)) / ((double) (startX - endX));
            // For (100,0)–(0,50): k = -50/100 = -0.5, and q = 5000/100 = 50.
            double q = ((double) (startX * endY - endX * startY)) / ((double) (startX - endX));
            double testY = k * ((double) lineX) + q;

            // The hit band is ±3 line Y units above and below the line.
            if (testY >= lineY - 3 && testY <= lineY + 3) {
                return true;
            }
        } else {
            // vertical line
            if (lineX >= startX - 3 && lineX <= startX + 3) {
                // When both X values are equal, the band is ±3 line X units around startX instead.
                return true;
            }
        }

        return false;
    }

    /**
     * Paints a gradient and edges into offscreenImage, so resizeBuffer must run first to create
     * that image.
     */
    private void drawBackground() {
        Graphics2D g2 = (Graphics2D) offscreenImage.getGraphics();
        GradientPaint gp =
                new GradientPaint(-10f, -10f, Color.gray, 15f, 20f, new Color(1f, 1f, 1f, 0f));
        g2.setPaint(gp);
        g2.fillRect(0, 0, maxX, maxY);

        g2.setColor(Color.gray.darker());
        g2.drawLine(maxX, 0, maxX, maxY);
        g2.drawLine(maxX, maxY, 0, maxY);

        g2.setColor(Color.black);
        g2.drawLine(0, maxY, 0, 0);
        g2.drawLine(0, 0, maxX, 0);
    }

    /**
     * Mirrored level function: rising from left to right, 0 before the end and 100 past the start.
     */
    public double valueAt(double x) {
        int x1 = startX;
        int x2 = endX;

        // Any x outside 0..100 gives 0.
        if (!((x >= 0) && (x <= 100))) {
            return 0.0;
        }

        // Left of the end is silence (0); right of the start is the flat top at full level (100).
        if (x < x2) {
            return 0d;
        }
        if (x > x1) {
            return 100d;
        }

        double k = ((double) (startY - endY)) / ((double) (x1 - x2));
        double q = ((double) (x1 * endY - x2 * startY)) / ((double) (x1 - x2));
        // Y from 0 to 50 maps to 100 to 0. With the default line, x=80 gives y = -40 + 50 = 10, so
        // the level is 100-20 = 80.
        return (100 - (int) (Math.round((k * ((double) x) + q)) * 2));
    }

    /**
     * Creates a new ARGB buffer and rescales. For example, 101×26 gives maxX 100 and maxY 25, so
     * scaleX is 1 and scaleY is 0.5.
     */
    public void resizeBuffer(int width, int height) {
        offscreenImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        maxX = width - 1;
        maxY = height - 1;

        scaleX = maxX / 100d;
        scaleY = maxY / 50d;

        setSize(width, height);
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        // Skin rendering hints and the shared 1.6-pixel stroke apply to both segments.
        g2.setRenderingHints(UMUIManager.getInstance().renderingHints);
        g2.setStroke(stroke);

        Color color_p1 = UMUIManager.waveformColorPlayerA;
        Color color_p2 = UMUIManager.waveformColorPlayerB;
        if (SystemPreferences.getInstance().sp_isOverrideWaveformSkinColors()) {
            color_p1 = SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroup.PLAYER_GROUP_A);
            color_p2 = SystemPreferences.getInstance().sp_getWaveformColor(PlayerGroup.PLAYER_GROUP_B);
        }

        ButtonNext nextButton = MixerPanel.getInstance().getDualSoundPlayer().getControlPanel().getNextButton();
        // Colours are swapped compared with the left curve. Player B's colour is used normally,
        // and under AutoDJ asynchronous fading it is B while the left side is active and A
        // otherwise.
        if (((!AutoDJManager.getInstance().isRunning()) && (nextButton.isEnabled())) || (!SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ())) {
            g2.setColor(color_p2);
        } else {
            // autodj fading
            if (MixerPanel.getInstance().getDualSoundPlayer().getFader().isLeftActive()) {
                g2.setColor(color_p2);
            } else {
                g2.setColor(color_p1);
            }
        }

        // The flat top segment runs from the right edge (line X 100) to the start; it is skipped
        // when the start is already at 100.
        if (startX < 100) {
            // draw line from 100 to startX at y=0
            g2.drawLine((int) (100 * scaleX), 0, (int) (startX * scaleX), 0);
        }
        g2.drawLine((int) (startX * scaleX), (int) (startY * scaleY), (int) (endX * scaleX),
                (int) (endY * scaleY));
    }

    /**
     * Draws in raw line units without scaleX or scaleY, with lineColor: a flat segment at y=5 from
     * x=105 to the start, then the ramp.
     */
    public void drawFadingLine(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHints(UMUIManager.getInstance().renderingHints);
        g2.setStroke(stroke);
        g2.setColor(lineColor);

        if (startX < 105) {
            // draw line from 105 to startX at y=5
            g2.drawLine(105, 5, startX, 5);
        }
        g2.drawLine(startX, startY, endX, endY);
    }

    /**
     * Lets outside code route a mouse event into this component's listeners.
     */
    public void dispatchMouseEvent(MouseEvent e) {
        processMouseEvent(e);
    }

    public void dispatchMouseMotionEvent(MouseEvent e) {
        processMouseMotionEvent(e);
    }

    /**
     * Stores the shared line as given, except that endY is raised to at least 50; X is neither
     * clamped nor reordered.
     */
    public void setFadingLine(int _startX, int _startY, int _endX, int _endY) {
        startX = _startX;
        FadingDisplayLineComponentRight.startY = _startY;
        endX = _endX;
        if (_endY < 50) {
            _endY = 50;
        }
        endY = _endY;

        // Reapplies volumes so they follow the new line, then repaints only this instance.
        VolumeManager.getInstance().applyCurrentVolumes();
        this.repaint();
    }
}
