/*
 * Turns mouse input on a waveform panel into player control. A press picks the waveform under the
 * pointer by its y coordinate and records the starting x, player position and tempo. While the
 * flag taken at press time is false, a left drag sets a seek target that a 60 Hz timer chases by
 * changing pitch; while it is true, a left drag bends pitch in proportion to horizontal travel.
 * Release settles position and pitch, and the wheel zooms. Dragging past a panel edge warps the
 * pointer with a Robot so the drag can continue.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.AudioPlayer;
import com.solvato.waveformcontrol.beat.WaveformPlayer;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class WaveformMouseController extends MouseAdapter
        implements MouseMotionListener, MouseWheelListener {
    private WaveformPanel panel;
    private WaveformPlayer transport;
    /**
     * Set on press from isSynced, isCueing and isPlaying and compared against a fresh reading on
     * release; it selects the seek branch or the pitch branch.
     */
    private boolean wasPlaying;
    /**
     * Drag origin; shifted whenever the pointer is warped, so distances stay continuous across a
     * wrap.
     */
    private int pressX;
    private long pressFramePosition;
    private double initialPitch;
    private double dragScale;
    private int screenWidth;
    private Timer seekTimer;
    private Timer scratchTimer;
    /**
     * Written by mouseDragged and mousePressed, read every tick by the scratch timer.
     */
    private long seekTarget;
    /**
     * Ring buffer of the last five computed pitches, filled with 100 so the first averages are not
     * pulled toward zero.
     */
    private double[] pitchHistory = new double[5];
    private int historyIndex = 0;
    /**
     * Last scratch mode sent to the player, so setScratchMode is called only when the direction
     * changes.
     */
    private boolean reversed = false;
    private Robot robot;
    private Logger logger;

    public WaveformMouseController(final WaveformPanel waveformPanel) {
        logger = Logger.getLogger(getClass().getName());
        panel = waveformPanel;
        try {
            robot = new Robot();
        }
        catch (AWTException exception) {
            logger.log(Level.WARNING, "", exception);
        }
        seekTimer = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                transport.getPlayer().setLatency(
                        transport.getPosition(false,
                                waveformPanel.getWaveformAt(
                                        transport.getPlayer().getCurrentPosition())));
            }
        });
        // Fires once per start rather than repeatedly.
        seekTimer.setRepeats(false);
        Arrays.fill(pitchHistory, 100);
        // Drives the player towards the seek target with a pitch averaged over the last ticks
        scratchTimer = new Timer(1000 / 60, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                AudioPlayer player = transport.getPlayer();
                long playPosition = player.getLatency();
                long diff = seekTarget - playPosition;
                // The delay is 1000 / 60 = 16 in integer division, so a gap of 160 frames gives
                // 10, squared with its sign to 100, then divided to 1; a gap of -320 gives -4.
                double pitch = (double)diff / scratchTimer.getDelay();
                pitch = Math.signum(pitch) * pitch * pitch;
                pitch /= 100;
                if (diff == 0) {
                    // With no gap left the tick records 100 instead of 0.
                    pitch = 100;
                }
                pitchHistory[historyIndex] = pitch;
                historyIndex = (historyIndex + 1) % pitchHistory.length;
                pitch = 0d;
                for (double value : pitchHistory) {
                    pitch += value;
                }
                pitch /= pitchHistory.length;
                boolean reverse = pitch < 0d;
                if (reverse != reversed) {
                    player.setScratchMode(reverse);
                    reversed = reverse;
                }
                player.setLowEq(pitch);
                System.out.println("pitch = " + pitch);
            }
        });
    }

    private void selectTransport(MouseEvent event) {
        transport = panel.getWaveformAt(event.getY());
    }

    public void mouseMoved(MouseEvent mouseEvent) {

    }

    public void mousePressed(MouseEvent event) {
        selectTransport(event);
        // True only when the player is synced, not cueing and not playing.
        wasPlaying = transport.getPlayer().isSynced() &&
                !transport.getPlayer().isCueing() &&
                !transport.getPlayer().isPlaying();
        pressX = event.getX();
        pressFramePosition = transport.getPlayer().getLatency();
        initialPitch = transport.getPlayer().getTempo();
        dragScale = 100d;
        if (event.isShiftDown()) {
            // Shift makes the pitch drag three times as sensitive: a full screen width of travel
            // moves pitch by 300 instead of 100.
            dragScale *= 3;
        }
        screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;

        // Seeds the target with the current position so the timer does not jump before the first
        // drag.
        if (!wasPlaying && SwingUtilities.isLeftMouseButton(event)) {
            seekTarget = transport.getPlayer().getLatency();
            scratchTimer.start();
            transport.getPlayer().getRemainingTime();
        }
    }

    public void mouseReleased(MouseEvent event) {
        // A release can arrive without a press on this component, leaving no waveform selected.
        if (transport == null) {
            return;
        }
        // A right click that moves no more than 4 pixels is ignored here.
        if (!SwingUtilities.isRightMouseButton(event) ||
                Math.abs(event.getX() - pressX) > 4) {
            if (SwingUtilities.isMiddleMouseButton(event)) {
                panel.zoomReset();
            }
            else if (!wasPlaying && SwingUtilities.isLeftMouseButton(event)) {
                long pos = transport.getPosition(
                        false, panel.getWaveformAt(transport.getPlayer().getCurrentPosition()));
                transport.getPlayer().setLatency(pos);
                transport.getPlayer().setCueAt(pos);
                transport.getPlayer().stop();
                transport.getPlayer().rewind();
                scratchTimer.stop();
            }
        }
        // Holding Ctrl keeps the pitch set during the drag; otherwise pitch and waveform zoom
        // return to the tempo captured at press.
        if (!event.isControlDown()) {
            transport.getPlayer().setLowEq(initialPitch);
            transport.setZoom(initialPitch);
        }
        boolean isPlaying = transport.getPlayer().isSynced() &&
                !transport.getPlayer().isCueing() &&
                !transport.getPlayer().isPlaying();
        // A change in the flag between press and release switches vinyl mode and stops the player.
        if (isPlaying != wasPlaying) {
            transport.getPlayer().setVinyl(!wasPlaying);
            transport.getPlayer().stop();
        }
    }

    public void mouseEntered(MouseEvent event) {
        panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void mouseWheelMoved(MouseWheelEvent event) {
        // Negative rotation, away from the user, zooms in.
        if (event.getWheelRotation() < 0) {
            panel.zoomIn();
        }
        else {
            panel.zoomOut();
        }
    }

    public void mouseDragged(MouseEvent event) {
        int diffX = event.getX() - pressX;
        int mouseMoveAmount = 0;
        // Wrap the pointer to the opposite edge so the drag can go on
        if (event.getX() <= 0) {
            // Moving by width minus 2 lands the pointer just inside the opposite edge; on a 500
            // pixel panel, x = 0 jumps to 498.
            mouseMoveAmount += panel.getWidth() - 2;
        }
        else if (event.getX() >= panel.getWidth() - 1) {
            mouseMoveAmount -= panel.getWidth() - 2;
        }
        if (mouseMoveAmount != 0) {
            Point point = event.getPoint();
            SwingUtilities.convertPointToScreen(point, panel);
            robot.mouseMove(point.x + mouseMoveAmount, point.y);
            pressX += mouseMoveAmount;
        }
        // Uses the distance computed before the wrap adjusted pressX.
        if (diffX == 0) {
            return;
        }
        if (!wasPlaying && SwingUtilities.isLeftMouseButton(event)) {
            // Dragging right moves the target earlier, scaled by both the panel zoom and the
            // waveform zoom.
            long newFrameSearchTime =
                    pressFramePosition - (int)Math.round(diffX * panel.getZoom() * transport.getZoom());
            if (newFrameSearchTime < 0) {
                // Carries the overshoot into the origin so dragging back moves off 0 at once:
                // origin 100 and a result of -50 become origin 150 and target 0.
                pressFramePosition -= newFrameSearchTime;
                newFrameSearchTime = 0;
            }
            if (newFrameSearchTime >= transport.getPlayer().getLength()) {
                pressFramePosition += transport.getPlayer().getLength() - newFrameSearchTime;
                newFrameSearchTime = transport.getPlayer().getLength();
            }
            seekTarget = newFrameSearchTime;
        } else if (wasPlaying && SwingUtilities.isLeftMouseButton(event)) {
            // With tempo 100 on a 1920 pixel screen, dragging 192 pixels right gives 100 - 192 *
            // 100 / 1920 = 90.
            double pitch = initialPitch - diffX * dragScale / screenWidth;
            if (event.isControlDown()) {
                transport.getPlayer().setLowEq(pitch);
                transport.setZoom(pitch);
            }
            else {
                transport.getPlayer().setLowEq(pitch);
            }
        }
    }
}
