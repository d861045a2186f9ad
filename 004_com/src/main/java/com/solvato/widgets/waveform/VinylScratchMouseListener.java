/*
 * Turns mouse input on a cover panel into jogwheel control of one sound player, building on
 * JogwheelControlBase and its shared player state ps. A press resolves the waveform controller for
 * the panel's player and starts jogwheel mode. Each drag stores the horizontal offset from the
 * press point and calls the base class's jogwheelMoved; the vinyl-mode hook here then either drags
 * the pitch while playing or scrubs the cue position, scaled by both zoom levels. The wheel steps
 * the pitch slider, and a single-shot timer copies the waveform position into the player's latency
 * during a stopped seek. attachListeners adds this object as mouse and motion listener of the
 * cover panel, but not as wheel listener.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.JogwheelControlBase;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class VinylScratchMouseListener extends JogwheelControlBase
        implements MouseListener, MouseMotionListener, MouseWheelListener {
    private final Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Fires once, 100 ms after start, and sets the player's latency to the controller's current
     * waveform position; mouseDownController must be set by then.
     */
    private final Timer scratchTimer;
    private CoverRotationPanel coverPanel;
    private SoundPlayerPanel soundPlayerPanel;
    private WaveformPanel waveformView;
    /**
     * Filled by ensureController only while null, or replaced through setMouseDownController.
     */
    private BeatGridWaveform mouseDownController; // set at mousedown
    /**
     * X of the press that began the drag; dragDeltaX is measured from it.
     */
    private int startX;
    private long startTime;
    private long startPosition;
    private Robot robot;
    /**
     * -1 means there was no previous scratch step; startScratchMode and finishScratchMode reset
     * it, so the first step after a switch only records the time.
     */
    private double lastNanoTime = -1.0d;
    /**
     * Horizontal pixel offset from startX, positive to the right, updated on every drag.
     */
    private int dragDeltaX;

    public VinylScratchMouseListener(CoverRotationPanel coverPanel,
            SoundPlayerPanel soundPlayerPanel) {
        this.coverPanel = coverPanel;
        this.soundPlayerPanel = soundPlayerPanel;
        this.scratchTimer = new Timer(100, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                VinylScratchMouseListener.this.mouseDownController.getPlayer().setLatency(VinylScratchMouseListener.this.mouseDownController
                        .getPosition(false, VinylScratchMouseListener.this.getWaveformView()
                                .getWaveformAt(VinylScratchMouseListener.this.mouseDownController.getPlayer().getPlayerGroup())));
            }
        });
        // Single-shot, so each start gives one latency update; applyJogSeek starts it only when it
        // is not already running.
        this.scratchTimer.setRepeats(false);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Presses are ignored when no controller is found or its player has no file.
        if (!ensureController(e))
            return;

        // start new Scratching

        startX = e.getX();
        System.out.println(" MuseDownControllerID "+String.valueOf(mouseDownController.getPlayer().getPlayerId()));
        // startPosition is the latency times 1000, and startTime divides it back; for example,
        // latency 2500 gives 2500000 and 2500.
        startPosition = this.soundPlayerPanel.getPlayer().getLatency() * 1000L;
        startTime = (long) (startPosition / 1000d);

        // The flag is isScratchClick: the right button, or the left button with shift.
        startJogwheelMode(isScratchClick(e));
    }

    public WaveformPanel getWaveformView() {
        // Fetched from the main GUI on first use and then cached, so the GUI must exist before the
        // first event that needs it.
        if (waveformView == null) {
            waveformView = SolvaTo_GUI.getInstance()
                    .getSolvaToPanel().getUmWaveformPanel().getWaveformControl().getPlayers();
        }
        return waveformView;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Records the release's modifiers in the shared state, when there is one, before the base
        // class leaves jogwheel mode.
        if (ps != null) {
            ps.scratchClick = isScratchClick(e);
            ps.controlDown = e.isControlDown();
        }
        this.stopJogwheelMode();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        getWaveformView().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        dragDeltaX = e.getX() - this.startX;

        boolean moveMouse = false;
        if (e.getX() <= 0 || e.getX() >= (getWaveformView().getWidth() - 1)) {
            // pointer reached the edge of the waveform view
        }

        if (moveMouse) {

            Point p = e.getPoint();

            SwingUtilities.convertPointToScreen(p, getWaveformView());

        }
        // The base class processes the new offset on every drag.
        jogwheelMoved();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (!ensureController(e))
            return;
        // Wheel up (negative rotation) raises the pitch slider by the minor tick, or by the major
        // tick with shift; wheel down lowers it the same way.
        if (e.getWheelRotation() < 0) {
            if (e.isShiftDown())
                ps.soundPlayerPanel.getPitchSlider().increaseValueByMajorTickSpacing();
            else
                ps.soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
        } else {
            if (e.isShiftDown())
                ps.soundPlayerPanel.getPitchSlider().decreaseValueByMajorTickSpacing();
            else
                ps.soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
        }

    }

    /**
     * With a non-zero drag, playing changes the pitch, while stopped computes a target time from
     * startTime minus the drag scaled by both zooms, clamps it to the track and starts the latency
     * timer if the controller accepts the time; for example, startTime 5000, a 10 px drag and
     * zooms 2 and 3 give 5000 - 60 = 4940.
     */
    public void applyJogSeek() {
        if (dragDeltaX != 0)
            if (wasPlaying()) {
                applyPitchDrag();
            } else {
                long newFrameSearchTime = (long) (startTime
                        - (int) Math.round((dragDeltaX * getWaveformView().getZoom()
                                * mouseDownController.getZoom())));

                // Clamping shifts startTime by the overshoot; for example, a target of -40 raises
                // startTime by 40 and pins the target at 0, so dragging back does not need to make
                // up the overshoot.
                if (newFrameSearchTime < 0) {
                    startTime = (long) (startTime - newFrameSearchTime);
                    newFrameSearchTime = 0;
                }
                // Past the end, startTime drops by the overshoot and the target is pinned at the
                // track length.
                if (newFrameSearchTime >= mouseDownController.getPlayer().getLength()) {
                    startTime = (long) (startTime + (soundPlayerPanel.getPlayer().getLength()
                            - newFrameSearchTime));
                    newFrameSearchTime = (long) soundPlayerPanel.getPlayer().getLength();
                }
                if (mouseDownController.isInRange(newFrameSearchTime)
                        && !scratchTimer.isRunning()) {
                    this.scratchTimer.start();
                }
            }
    }

    @Override
    protected void jogwheelMovedCDMode() {
    }

    @Override
    protected void jogwheelMovedVinylMode() {
        // Returns without action when there is no panel or the panel has no playlist file.
        if (ps.soundPlayerPanel == null || ps.soundPlayerPanel.getPlayListFile() == null)
            return;
        // avoid wild modeswitches
        if (wasPlaying() && isPitchMode()) {
            // While playing in pitch mode, any active scratch ends first and the drag then acts as
            // pitch.
            if (isScratchMode()) {
                finishScratchMode();
            }
            // drag will act as continuous pitch
            if (dragDeltaX != 0) {
                if (wasPlaying() && wasPlaying()) {
                    applyPitchDrag();
                }
            }
        } else {
            // Otherwise pitch mode ends and scratch mode starts once, and later drags keep
            // scratching.
            if (!isScratchMode()) {
                finishPitchMode();
                startScratchMode();
            }
            double currenttime = System.nanoTime();
            // we are in scratch mode..
            if (dragDeltaX != 0) {
                if (lastNanoTime > 0d) {
                    // Elapsed time since the last step, converted from nanoseconds to
                    // milliseconds.
                    double timeDiff = (((double) currenttime) - lastNanoTime) / 1000d / 1000d;
                    if (timeDiff > 0d && lastNanoTime > 0d) {

                        double Zoom = 1000d;
                        // The per-pixel factor is the product of both zooms times 1000, negated so
                        // that a drag to the right lowers the position; zooms 2 and 3 give -6000.
                        double microSendondsProPixel = -1 * getWaveformView().getZoom()
                                * mouseDownController.getZoom() * Zoom;

                        // Adds 0.5, then truncates toward zero; a 5 px drag with factor -6000
                        // gives -30000 + 0.5 = -29999.5, which becomes -29999.
                        long positionAdaption = (long) ((dragDeltaX * microSendondsProPixel)
                                + 0.5d);

                        // The target is startPosition from the press plus the offset, so each step
                        // is absolute rather than relative to the previous one.
                        ps.soundPlayerPanel.getPlayer().setCuePosition(startPosition + positionAdaption,
                                timeDiff);
                    }
                }
            }
            // Updated on every scratch-path call, even with zero drag, so the next elapsed time is
            // measured from here.
            lastNanoTime = currenttime;
        }
    }

    private void applyPitchDrag() {
        double pitch;
        // Pitch falls as the drag goes right, floored at 0; for example, startPitch 100, range 4,
        // space 1600 and a 400 px drag give 100 - 1 = 99.
        pitch = ps.startPitch - (dragDeltaX * ps.pitchRange / availableSpace);
        if (pitch < 0) {
            pitch = 0;
        }
        // controlDown comes from the last release: the slider gets the pitch minus 100 and the
        // controller zoom is set to the pitch.
        if (ps.controlDown) {
            ps.soundPlayerPanel.getPitchSlider().setValue(pitch - 100, false);
            mouseDownController.setZoom(pitch);
        } else {
            setPitchValue(pitch);
            // pitch up or down?
            if (pitch > ps.lastPitch) {
                // Only one direction button stays selected: selecting one clears the other, and an
                // unchanged pitch touches neither.
                if (!ps.pitchUpSelected) {
                    ps.soundPlayerPanel.getPitchUpButton().setSelected(true);
                    ps.pitchUpSelected = true;
                    if (ps.pitchDownSelected) {
                        ps.soundPlayerPanel.getPitchDownButton().setSelected(false);
                        ps.pitchDownSelected = false;
                    }
                }
            } else if (pitch < ps.lastPitch) {
                if (!ps.pitchDownSelected) {
                    ps.soundPlayerPanel.getPitchDownButton().setSelected(true);
                    ps.pitchDownSelected = true;
                    if (ps.pitchUpSelected) {
                        ps.soundPlayerPanel.getPitchUpButton().setSelected(false);
                        ps.pitchUpSelected = false;
                    }
                }
            }
        }
        ps.lastPitch = pitch;
    }

    private boolean isScratchClick(MouseEvent e) {
        // True for the right button, or the left button with shift, because && binds tighter than
        // ||.
        return e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)
                || SwingUtilities.isRightMouseButton(e);
    }

    protected void handleMouseAction(MouseEvent e) {
        // The middle button resets the waveform zoom; every path ends pitch mode.
        if (SwingUtilities.isMiddleMouseButton(e)) {
            getWaveformView().zoomReset();
        } else if (!wasPlaying()) {
            if (!isScratchClick(e)) {
                // release when not playing
            }
        }
        super.finishPitchMode();
    }

    @Override
    public void startScratchMode() {
        super.startScratchMode();
        lastNanoTime = -1;
    }

    private void handleMouseDownStopped(MouseEvent e) {
        if (!wasPlaying()) {
            // set Pitch to 0 while seeking
            soundPlayerPanel.getPlayer().setTempoPercent(0);
            // Refreshes the play control so it shows the tempo just set.
            ps.soundPlayerPanel.getPlayControl().refresh();
        } else {
            prepareScratchMode(e);
        }
    }

    private void prepareScratchMode(MouseEvent e) {
        setScratchMode(false);

        ps.lastPitch = ps.startPitch;
        // Pitch starts from its value at the press; the range is the slider maximum divided by 50,
        // so a maximum of 200 gives 4.
        ps.pitchRange = ps.soundPlayerPanel.getPitchSlider().getMaximum() / 50d;
        // grap the screenwidth for sensitivity calculation
        availableSpace = Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    private void handleMouseDownPlaying(MouseEvent e) {
        if (wasPlaying() && isScratchClick(e)) {
            prepareScratchMode(e);
        } else {
            startScratchMode();
        }
    }

    private void handleClickRelease(MouseEvent e) {
        // Compares the current play state with the one captured at the press.
        boolean isPlaying = checkIfIsPlaying();
        if (wasPlaying()) {// we have been playing and now stop...
            handleMouseAction(e);
        } else {
            // whoops, we have been stopped, but should be playing now!
            if (isPlaying != wasPlaying()) {
                // wasPlaying is false here, so vinyl is switched on before the stop.
                soundPlayerPanel.getPlayer().setVinyl(!wasPlaying());
                soundPlayerPanel.getPlayer().stop();
            }
            // Seeks to the waveform position: latency and position are both set to it, then
            // doClick(0) presses start with no hold time.
            long pos = mouseDownController.getPosition(false,
                    getWaveformView().getWaveformAt(mouseDownController.getPlayer().getPlayerGroup()));
            soundPlayerPanel.getPlayer().setLatency(pos);
            soundPlayerPanel.getPlayer().setPosition(pos);
            ps.soundPlayerPanel.getStartButton().doClick(0);
        }
    }

    private void handleDragRelease(MouseEvent e) {
        // A scratch drag while playing ends through the mouse action; any other drag just ends
        // scratch mode.
        if (wasPlaying() && isScratchClick(e)) {
            handleMouseAction(e);
        } else {
            finishScratchMode();
        }
    }

    public void setMouseDownController(BeatGridWaveform mouseDownController) {
        this.mouseDownController = mouseDownController;
    }

    private boolean ensureController(MouseEvent e) {
        if (mouseDownController == null) {
            mouseDownController = (BeatGridWaveform) getWaveformView().getWaveformForPlayer(soundPlayerPanel.getPlayerId());
        }
        if (mouseDownController != null && mouseDownController.getPlayer().hasFile()) {
            int playerid = soundPlayerPanel.getPlayerId();
            // Points the shared state at the manager's panel for this player ID, and makes the
            // controller the base class's waveformController.
            getPlayerState().soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerid).getSoundPlayerPanel();
            waveformController = mouseDownController;
            return true;
        } else {
            if (ps != null)
                ps.soundPlayerPanel = null;
            return false;
        }
    }

    @Override
    protected void finishScratchMode() {
        super.finishScratchMode();
        lastNanoTime = -1;
    }

    public void attachListeners() {
        coverPanel.addMouseListener(this);
        coverPanel.addMouseMotionListener(this);
    }
}
