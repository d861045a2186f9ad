/*
 * Turns mouse input over a multi-deck waveform panel into deck control. A press or wheel step
 * picks the cue-preview waveform for the deck under the pointer's Y position and binds that deck's
 * sound player panel into the shared player state `ps`. A press also records the start position
 * and enters jogwheel mode in the base class. Drags measure a horizontal pixel offset from the
 * press point and pass it to the base class's `jogwheelMoved`, and the vinyl-mode hook here turns
 * that offset into a pitch change or a scratch target. The timer, `waveform`, the drag offset and
 * the start positions are shared between the press, drag and timer paths.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.JogwheelControlBase;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.waveformcontrol.swing.BeatGridWaveform;
import com.solvato.waveformcontrol.swing.WaveformPanel;

import java.awt.AWTException;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class WaveformPanel_ML extends JogwheelControlBase
        implements MouseListener, MouseMotionListener, MouseWheelListener {

    private final Logger logger = Logger.getLogger(getClass().getName());

    private final WaveformPanel waveformPanel;

    /**
     * One-shot 100 ms timer that seeks the chosen deck to the position under the panel's marker.
     * `updateJogPosition` starts it only when it is idle, so a burst of scrolls within 100 ms ends
     * in a single seek.
     */
    private final Timer jogTimer;

    /**
     * Cue-preview waveform of the deck picked at the last press or wheel event. It keeps its
     * previous value when the row under the pointer belongs to neither group A nor B.
     */
    private BeatGridWaveform waveform;

    /*
     * X position where the current drag started
     */
    private int dragStartX;

    /**
     * Both start positions are captured at press time. `startPositionSeconds` is also shifted by
     * the clamping in `updateJogPosition`.
     */
    private long startPositionSeconds;
    private long startPositionMillis;
    private Robot robot;

    /**
     * Time of the previous scratch step, in nanoseconds. -1 means there is no earlier sample, so
     * the first step after entering or leaving scratch mode only records the time.
     */
    private double lastScratchNanos = -1;
    /**
     * Pixel offset of the pointer from `dragStartX`. It is positive when the pointer is to the
     * right of the press point.
     */
    private int dragDeltaX;
    private NativeAudioPlayer player;

    public WaveformPanel_ML(final WaveformPanel waveformPanel) {
        this.waveformPanel = waveformPanel;

        try {
            robot = new Robot();
        } catch (final AWTException e) {
            logger.log(Level.WARNING, "", e);
        }

        // Seeks the player to the waveform position at the panel's marker for that player's group.
        jogTimer = new Timer(100, new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                waveform.getPlayer().setPosition(waveform
                        .getPositionAt(false, waveformPanel.getMarkerPosition(waveform.getPlayer().getPlayerGroup())));
            }

        });

        jogTimer.setRepeats(false);
    }

    public void mousePressed(final MouseEvent e) {
        if (!updatePlayerFromEvent(e)) {
            return;
        }

        dragStartX = e.getX();

        updateWaveformController(e);

        // `getCurrentTime()` is scaled by 1000 into milliseconds and then divided back into
        // seconds. For example, 42 becomes 42000 ms and then 42 s.
        startPositionMillis = waveform.getPlayer().getCurrentTime() * 1000L;
        startPositionSeconds = (long) (startPositionMillis / 1000d);

        // The jog button counts as pressed for a right click or a shift-left click.
        startJogwheelMode(isJogButtonPressed(e));
    }

    /**
     * Maps the Y position to a waveform row only to learn its player group. It then swaps in the
     * cue preview of the active player for group A or B, looked up within the panel.
     */
    private void updateWaveformController(final MouseEvent e) {
        // Find the PlayerGroup which corresponds the Y position of the
        // MouseEvent
        final PlayerGroup playergroup = waveformPanel
                .getWaveformAt(e.getY()).getPlayer().getPlayerGroup();

        // Get the corresponding SoundPlayerPanel and its Cue Preview Waveform
        if (playergroup == PlayerGroup.PLAYER_GROUP_A) {
            waveform = (BeatGridWaveform) waveformPanel
                    .findWaveform(MultiSoundPlayerManager.getInstance()
                            .getActiveMultiSoundPlayerA().getSoundPlayerPanel().getCuePreview());
        } else if (playergroup == PlayerGroup.PLAYER_GROUP_B) {
            waveform = (BeatGridWaveform) waveformPanel
                    .findWaveform(MultiSoundPlayerManager.getInstance()
                            .getActiveMultiSoundPlayerB().getSoundPlayerPanel().getCuePreview());
        }
    }

    /**
     * Stores the release-time button and Ctrl state into `ps` before leaving jogwheel mode. `ps`
     * stays null until a player state exists.
     */
    public void mouseReleased(final MouseEvent e) {
        if (ps != null) {
            ps.jogButtonPressed = isJogButtonPressed(e);
            ps.controlDown = e.isControlDown();
        }
        stopJogwheelMode();
    }

    public void mouseEntered(final MouseEvent e) {
        waveformPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(final MouseEvent e) {
    }

    public void mouseDragged(final MouseEvent e) {

        // The offset is measured against `dragStartX` before any edge wrap in this event.
        dragDeltaX = e.getX() - dragStartX;

        // If the mouse reaches the left or right edge of the panel, move it
        // to the opposite edge and shift dragStartX by the same amount, so
        // the jogwheel mode continues without a break.
        int moveMouse = 0;
        // Example with width 500, press at 300, and pointer reaching x=0: the delta is -300, the
        // pointer is moved 498 px right and `dragStartX` becomes 798. The next event near x=498
        // again gives -300, so the drag continues without a jump.
        if (e.getX() <= 0) {
            moveMouse += waveformPanel.getWidth() - 2;
        } else if (e.getX() >= waveformPanel.getWidth() - 1) {
            moveMouse -= waveformPanel.getWidth() - 2;
        }
        if (moveMouse != 0) {
            Point p = e.getPoint();
            SwingUtilities.convertPointToScreen(p, waveformPanel);
            robot.mouseMove(p.x + moveMouse, p.y);
            dragStartX += moveMouse;
        }

        jogwheelMoved();

    }

    /**
     * Works only when a deck with a track is bound. If that deck was playing and is in pitch mode,
     * the drag bends pitch. Otherwise the drag scrubs the position in scratch mode.
     */
    @Override
    protected void jogwheelMovedVinylMode() {

        if (ps.soundPlayerPanel != null && ps.soundPlayerPanel.getTrack() != null) {
            if (wasPlaying() && isPitchMode()) {
                if (isScratchMode()) {
                    finishScratchMode();
                }
                if (dragDeltaX != 0) {
                    if (wasPlaying()) {
                        if (wasPlaying()) {
                            applyPitchDrag();
                        }
                    }
                }
            } else {
                if (!isScratchMode()) {
                    finishPitchMode();
                    startScratchMode();
                }

                // `nanoTime` is kept as a double so that `timeDiff` can be computed in floating
                // point.
                final double currenttime = System.nanoTime();
                if (dragDeltaX != 0) {

                    if (lastScratchNanos > 0) {

                        // `timeDiff` is in milliseconds. For example, 16,000,000 ns gives 16.
                        double timeDiff = (currenttime - lastScratchNanos) / 1000d
                                / 1000d;
                        if (timeDiff > 0 && lastScratchNanos > 0) {

                            // microseconds per pixel of mouse movement
                            final double microSendondsProPixel = -1
                                    * waveformPanel.getZoom()
                                    * waveform.getZoom() * 1000;

                            // amount of micro seconds the position deviates
                            // from current position
                            final long positionAdaption = (long) ((dragDeltaX
                                    * microSendondsProPixel) + 0.5);

                            // Example with panel zoom 2, waveform zoom 5 and delta 3: the
                            // per-pixel factor is -10000 and the adaption is `(long)(-29999.5)` =
                            // -29999, which is added to `startPositionMillis`. Dragging right
                            // therefore moves the target earlier.
                            ps.soundPlayerPanel.getScratchControl().scratchTo(
                                    startPositionMillis + positionAdaption,
                                    timeDiff);
                        }
                    }
                }

                // The timestamp is updated on every call, even when the offset is zero.
                lastScratchNanos = currenttime;
            }
        }
    }

    /**
     * Example with `startPitch` 100, `pitchRange` 4 and `availableSpace` 1920: a 480 px drag right
     * gives 100 - 480*4/1920 = 99. Results below 0 are clamped to 0.
     */
    private void applyPitchDrag() {
        double pitch = ps.startPitch
                - dragDeltaX * ps.pitchRange / availableSpace;
        if (pitch < 0) {
            pitch = 0;
        }
        // With Ctrl held, the slider gets pitch-100 and the waveform zoom gets the raw pitch.
        // Otherwise the pitch is applied and the nudge check boxes follow the direction of change.
        if (ps.controlDown) {
            ps.soundPlayerPanel.getPitchSlider().setValue(pitch - 100, false);
            waveform.setZoom(pitch);
        } else {
            setPitchValue(pitch);

            if (pitch > ps.lastPitch) {
                // The `ps` flags mirror the check boxes, so each box is toggled only when the
                // direction flips, not on every step.
                if (!ps.nudgePlusSelected) {
                    // If user scrolls up beat grid:
                    // Check Nudge+ Checkbox
                    ps.soundPlayerPanel.getNudgePlusCheckBox().setSelected(true);
                    ps.nudgePlusSelected = true;

                    // Uncheck Nudge- Checkbox
                    if (ps.nudgeMinusSelected) {
                        ps.soundPlayerPanel.getNudgeMinusCheckBox().setSelected(false);
                        ps.nudgeMinusSelected = false;
                    }
                }
            } else if (pitch < ps.lastPitch) {
                if (!ps.nudgeMinusSelected) {
                    // If user scrolls down beat grid:
                    // Check Nudge- Checkbox
                    ps.soundPlayerPanel.getNudgeMinusCheckBox().setSelected(true);
                    ps.nudgeMinusSelected = true;

                    // Uncheck Nudge+ Checkbox
                    if (ps.nudgePlusSelected) {
                        ps.soundPlayerPanel.getNudgePlusCheckBox().setSelected(false);
                        ps.nudgePlusSelected = false;
                    }
                }
            }
        }
        // Saved so that the next call can compare direction against it.
        ps.lastPitch = pitch;
    }

    private boolean isJogButtonPressed(final MouseEvent e) {
        // `&&` binds tighter than `||`, so this means shift+left, or right on its own.
        return e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)
                || SwingUtilities.isRightMouseButton(e);
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        if (!updatePlayerFromEvent(e)) {
            return;
        }
        // A negative rotation raises the slider and a positive one lowers it. Shift switches from
        // minor to major tick steps.
        if (e.getWheelRotation() < 0) {
            if (e.isShiftDown()) {
                ps.soundPlayerPanel
                        .getPitchSlider().increaseValueByMajorTickSpacing();
            } else {
                ps.soundPlayerPanel
                        .getPitchSlider().increaseValueByMinorTickSpacing();
            }
        } else {
            if (e.isShiftDown()) {
                ps.soundPlayerPanel
                        .getPitchSlider().decreaseValueByMajorTickSpacing();
            } else {
                ps.soundPlayerPanel
                        .getPitchSlider().decreaseValueByMinorTickSpacing();
            }
        }
    }

    /**
     * When the deck is playing, the offset bends pitch. Otherwise it seeks: for example, start 60
     * with delta 10 and zooms 0.5 and 2 gives 60 - round(10) = 50.
     */
    public void updateJogPosition() {
        if (dragDeltaX != 0) {
            if (wasPlaying()) {
                applyPitchDrag();
            } else {
                long newFrameSearchTime = startPositionSeconds
                        - (int) Math.round((double) dragDeltaX
                                * waveformPanel.getZoom()
                                * waveform.getZoom());

                // Clamping also shifts `startPositionSeconds`. For example, -5 raises it by 5, so
                // dragging further left stays at 0 and reversing moves forward immediately.
                if (newFrameSearchTime < 0) {
                    startPositionSeconds -= newFrameSearchTime;
                    newFrameSearchTime = 0;
                }
                // This mirrors the lower clamp at the player's length, using the same units as
                // `getLength()`.
                if (newFrameSearchTime >= waveform
                        .getPlayer().getLength()) {
                    startPositionSeconds += waveform
                            .getPlayer().getLength() - newFrameSearchTime;
                    newFrameSearchTime = waveform
                            .getPlayer().getLength();
                }

                // The seek is deferred to the timer and happens only when `scrollTo` reports true.
                if (waveform.scrollTo(newFrameSearchTime) && !jogTimer.isRunning()) {
                    jogTimer.start();
                }
            }
        }
    }

    /**
     * A middle click resets the zoom. Pitch mode is ended in every case.
     */
    protected void handleMiddleClick(final MouseEvent e) {
        if (SwingUtilities.isMiddleMouseButton(e)) {
            waveformPanel.zoomReset();
        } else if (!wasPlaying() && !isJogButtonPressed(e)) {

        }

        super.finishPitchMode();
    }

    /**
     * Clears the timestamp so that the first scratch step only records the time.
     */
    @Override
    public void startScratchMode() {
        super.startScratchMode();

        lastScratchNanos = -1;
    }

    /**
     * A stopped deck jumps to position 0 and its time display is refreshed.
     */
    private void handleScratchPress(final MouseEvent e) {
        if (!wasPlaying()) {
            waveform.getPlayer().setPosition(0);
            ps.soundPlayerPanel.getTimeDisplay().update();
        } else {
            prepareScratchStart(e);
        }
    }

    /**
     * `pitchRange` is the slider maximum divided by 50, so 200 gives 4. The available space is the
     * screen width, so a screen-wide drag spans the full `pitchRange`.
     */
    private void prepareScratchStart(final MouseEvent e) {
        setScratchMode(false);

        ps.lastPitch = ps.startPitch;
        ps.pitchRange = ps.soundPlayerPanel.getPitchSlider()
                .getMaximum()
                / 50d;

        availableSpace = Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    private void handlePitchPress(final MouseEvent e) {
        if (wasPlaying() && isJogButtonPressed(e)) {
            prepareScratchStart(e);
        } else {
            startScratchMode();
        }

    }

    /**
     * Only when stopped: if the player's flag disagrees with `checkIfIsPlaying()`, it is set to
     * true and refreshed. Position and cue are then set to the marker position before Play is
     * clicked.
     */
    private void handleClickWhileStopped(final MouseEvent e) {
        final boolean isPlaying = checkIfIsPlaying();
        if (wasPlaying()) {
            handleMiddleClick(e);
        } else {
            if (isPlaying != wasPlaying()) {
                waveform.getPlayer()
                        .setPlaying(!wasPlaying());
                waveform.getPlayer().updatePlayState();
            }

            final long pos = waveform.getPositionAt(false,
                    waveformPanel.getMarkerPosition(waveform.getPlayer().getPlayerGroup()));

            waveform.getPlayer().setPosition(pos);
            waveform.getPlayer().setCuePosition(pos);

            ps.soundPlayerPanel.getPlayButton().doClick(0);
        }
    }

    private void handleScratchRelease(final MouseEvent e) {
        if (wasPlaying() && isJogButtonPressed(e)) {
            handleMiddleClick(e);
        } else {
            finishScratchMode();
        }
    }

    /**
     * Returns true only for a loaded deck, after binding its sound player panel and
     * `waveformController`. Otherwise it clears the panel so the vinyl handling skips. Because of
     * the stale `waveform` case, this can succeed for the deck picked earlier.
     */
    private boolean updatePlayerFromEvent(final MouseEvent e) {
        updateWaveformController(e);

        if (waveform != null
                && waveform.getPlayer().isLoaded()) {
            this.getPlayerState().soundPlayerPanel = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerByPlayerGroup(waveform.getPlayer().getPlayerGroup()).getSoundPlayerPanel();

            waveformController = waveform;

            return true;
        } else {
            if (ps != null) {
                ps.soundPlayerPanel = null;
            }
        }
       return false;
    }

    public void mouseMoved(final MouseEvent e) {
    }

    public void mouseClicked(final MouseEvent e) {
    }

    /**
     * Clears the timestamp so that a later scratch session starts without a stale time difference.
     */
    @Override
    protected void finishScratchMode() {
        super.finishScratchMode();

        lastScratchNanos = -1;
    }

    @Override
    protected void jogwheelMovedCDMode() {
        // TODO Implement me
    }

    public void setPlayer(NativeAudioPlayer player) {
        this.player = player;
    }
}
