/*
 * Turns mouse gestures on a cover panel into deck control. On a playing deck in pitch mode,
 * dragging bends pitch; otherwise dragging scratches, applyDragSeek seeks a stopped deck, and the
 * wheel nudges the pitch slider. A press resolves the waveform controller and player state through
 * prepareTarget, records the start pixel and playback time, then enters jogwheel mode; each drag
 * updates dragDeltaX and hands off to the superclass's jogwheelMoved. Every offset is measured
 * from the press point, not from the previous event, so startTime and startPosition anchor the
 * whole gesture. Seeks are committed through a one-shot 100 ms timer, so the player follows the
 * search position at a limited rate.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.AbstractJogwheelController;
import com.solvato.waveformcontrol.swing.WaveformController;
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

public class VinylScratchMouseListener extends AbstractJogwheelController implements MouseListener, MouseMotionListener, MouseWheelListener {

    private final Logger logger = Logger.getLogger(getClass().getName());
    /**
     * One-shot timer that is not restarted while pending, so during a continuous stopped-deck drag
     * the player position is committed at most once per 100 ms.
     */
    private final Timer seekTimer;
    private CoverRotationPanel coverPanel;
    private SoundPlayerPanel soundPlayerPanel;
    private WaveformPanel waveformPanel;
    private WaveformController controller;
    /**
     * X of the press in panel pixels; every drag offset is taken against it.
     */
    private int dragStartX;
    /**
     * Playback time at press, in the player's time units; applyDragSeek shifts it when a seek runs
     * past either end of the track.
     */
    private long startTime;
    /**
     * Press time scaled by 1000, the base that scratch offsets are added to.
     */
    private long startPosition;
    private Robot robot;
    /**
     * Timestamp of the previous scratch sample from System.nanoTime; -1 means none yet, so the
     * first move after entering or leaving scratch mode only records a time.
     */
    private double lastScratchNanos = -1;
    /**
     * Horizontal distance from dragStartX, positive when dragged right.
     */
    private int dragDeltaX;

    public VinylScratchMouseListener(CoverRotationPanel vinyl, SoundPlayerPanel soundPlayerPanel) {
        this.coverPanel = vinyl;
        this.soundPlayerPanel = soundPlayerPanel;
        // Runs on the Swing event thread and moves the player to the waveform's current sync
        // position, converted by the controller; it reads controller when it fires, so controller
        // must be set by then.
        this.seekTimer = new Timer(100, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                controller.getPlayer().setPosition(controller.convertPosition(false, getWaveformPanel().getSyncPosition(controller.getPlayer().getPlayerGroup())));
            }
        });
        seekTimer.setRepeats(false);
    }

    @Override
    public void mousePressed(MouseEvent e) {

        // Stops here when no controller can be found or its player has no track loaded.
        if(!prepareTarget(e)) { return; }
        long currentplayertime = soundPlayerPanel.getPlayer().getCurrentTime();

        this.dragStartX = e.getX();
        this.startTime = currentplayertime;
        // For example, a current time of 1234 gives a startPosition of 1234000.
        startPosition = (long) (currentplayertime * 1000);

        // A shift+left or right-button press asks the superclass for the jog-modifier variant of
        // the gesture.
        startJogwheelMode(isJogModifierDown(e));
    }

    /**
     * Looks the panel up once through the GUI singleton and caches it, so later replacement of
     * that panel is not picked up.
     */
    public WaveformPanel getWaveformPanel() {
        if(waveformPanel == null) {
            waveformPanel = SolvaTo_GUI.getInstance().getSolvaToPanel().getUmWaveformPanel().getWaveformManager().getWaveformPanel();
        }
        return waveformPanel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Modifier state at release is stored on the player state before stopJogwheelMode runs;
        // the null check covers a release that has no player state yet.
        if(ps != null) {
            ps.jogModifierDown = isJogModifierDown(e);
            ps.controlDown = e.isControlDown();
        }
        stopJogwheelMode();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        getWaveformPanel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Always measured from the press point, so a net left drag of 40 pixels gives -40 whatever
        // the intermediate events were.
        this.dragDeltaX = e.getX() - dragStartX;

        int moveMouse = 0;
        if(e.getX() <= 0) {
        }
        else if(e.getX() >= getWaveformPanel().getWidth() - 1) {
        }

        if(moveMouse != 0) {
            Point p = e.getPoint();
            SwingUtilities.convertPointToScreen(p, getWaveformPanel());
        }

        jogwheelMoved();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // The wheel acts on the deck resolved by prepareTarget; without a loaded track nothing
        // changes.
        if(!prepareTarget(e)) { return; }
        // Rolling away from the user (negative rotation) raises pitch, and any other rotation,
        // zero included, lowers it; Shift uses the slider's major tick step instead of the minor
        // one.
        if(e.getWheelRotation() < 0) {
            if(e.isShiftDown()) {
                ps.soundPlayerPanel.getPitchSlider().increaseValueByMajorTickSpacing();
            }
            else {
                ps.soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
            }
        }
        else {
            if(e.isShiftDown()) {
                ps.soundPlayerPanel.getPitchSlider().decreaseValueByMajorTickSpacing();
            }
            else {
                ps.soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
            }
        }

    }

    @Override
    protected void finishScratchMode() {
        super.finishScratchMode();
        // Clears the timestamp so a later scratch does not take its time step from an old sample.
        lastScratchNanos = -1;
    }

    /**
     * Nothing happens until the pointer has left the press column; a playing deck bends pitch, a
     * stopped one seeks.
     */
    public void applyDragSeek() {
        if(this.dragDeltaX != 0) {
            if(wasPlaying()) {

                updatePitchFromDrag();
            }
            else {
                // Dragging right moves back in time by round(dragDeltaX * scale * timeScale); e.g.
                // startTime 500, dragDeltaX 100, scale 2 and timeScale 3 give 500 - 600 = -100.
                long newFrameSearchTime = startTime - (int) Math.round(dragDeltaX * getWaveformPanel().getScale() * controller.getTimeScale());
                // Below zero the overshoot is folded into startTime (500 becomes 600 in that
                // example) and the search clamps to 0, so dragging back left leaves the track
                // start at once instead of first recovering the overshoot.
                if(newFrameSearchTime < 0) {
                    this.startTime -= newFrameSearchTime;
                    newFrameSearchTime = 0;
                }
                // The same folding applies at the end: startTime shrinks by the overshoot and the
                // search time is held at the track length.
                if(newFrameSearchTime >= controller.getPlayer().getLength()) {
                    this.startTime += soundPlayerPanel.getPlayer().getLength() - newFrameSearchTime;
                    newFrameSearchTime = soundPlayerPanel.getPlayer().getLength();
                }

                // Only a search position the controller accepts schedules the delayed commit.
                if(controller.setSearchPosition(newFrameSearchTime)) {

                    if(!seekTimer.isRunning()) {
                        seekTimer.start();
                    }
                }
            }
        }
    }

    @Override
    protected void jogwheelMovedVinylMode() {
        // prepareTarget clears soundPlayerPanel when no loaded track is found, which ends handling
        // here.
        if((ps.soundPlayerPanel == null) || (ps.soundPlayerPanel.getCurrentFile() == null)) { return; }

        // On a playing deck in pitch mode the drag bends pitch, and any leftover scratch mode is
        // closed first.
        if(wasPlaying() && isPitchMode()) {
            if(isScratchMode()) {
                finishScratchMode();
            }

            if(dragDeltaX != 0 && wasPlaying() && wasPlaying()) {
                updatePitchFromDrag();
            }
        }
        else {
            // Entering scratch mode resets lastScratchNanos, so this event only stamps the time.
            if(!isScratchMode()) {
                finishPitchMode();
                startScratchMode();
            }

            double currenttime = System.nanoTime();
            if(dragDeltaX != 0 && lastScratchNanos > 0) {
                // Converts nanoseconds to milliseconds.
                double timeDiff = (currenttime - lastScratchNanos) / 1000 / 1000;
                if(timeDiff > 0 && lastScratchNanos > 0) {
                    int dragX = dragDeltaX;

                    // converts the drag distance into a position offset in microseconds
                    double microSendondsProPixel = -1 * getWaveformPanel().getScale() * controller.getTimeScale() * 1000.0;
                    // Adding 0.5 before the cast truncates toward zero: scale 2, timeScale 1.5 and
                    // dragX 10 give -3000 per pixel and -29999.5, stored as -29999, so a drag to
                    // the right scratches backwards.
                    long positionAdaption = (long) (dragX * microSendondsProPixel + 0.5);

                    // The target is always the press position plus the total offset, with timeDiff
                    // as the milliseconds since the previous sample.
                    ps.soundPlayerPanel.getPlayer().scratchTo(startPosition + positionAdaption, timeDiff);
                }

            }
            // Stamped even when the drag is zero, so the next time step covers only the gap since
            // this event.
            lastScratchNanos = currenttime;
        }
    }

    @Override
    protected void jogwheelMovedCDMode() {
    }

    /**
     * Maps the drag onto a pitch around ps.startPitch: startPitch 100, pitchRange 4,
     * availableSpace 1920 and a 480-pixel drag right give 100 - 480 * 4 / 1920 = 99; negative
     * results clamp to 0.
     */
    private void updatePitchFromDrag() {
        double pitch = ps.startPitch - dragDeltaX * ps.pitchRange / availableSpace;
        if(pitch < 0) {
            pitch = 0;
        }

        // With Control held, the slider receives pitch - 100 and the controller's pitch is set
        // directly, bypassing setPitchValue and the direction buttons.
        if(ps.controlDown) {
            ps.soundPlayerPanel.getPitchSlider().setValue(pitch - 100, false);
            controller.setPitch(pitch);
        }
        else {
            setPitchValue(pitch);

            // The up and down buttons follow the direction of the last change, and selecting one
            // deselects the other; an unchanged pitch leaves both as they are.
            if(pitch > ps.lastPitch) {
                if(!ps.pitchUpSelected) {
                    ps.soundPlayerPanel.getPitchUpButton().setSelected(true);
                    ps.pitchUpSelected = true;

                    if(ps.pitchDownSelected) {
                        ps.soundPlayerPanel.getPitchDownButton().setSelected(false);
                        ps.pitchDownSelected = false;
                    }
                }
            }
            else if(pitch < ps.lastPitch) {
                if(!ps.pitchDownSelected) {
                    ps.soundPlayerPanel.getPitchDownButton().setSelected(true);
                    ps.pitchDownSelected = true;

                    if(ps.pitchUpSelected) {
                        ps.soundPlayerPanel.getPitchUpButton().setSelected(false);
                        ps.pitchUpSelected = false;
                    }
                }
            }
        }

        // Remembered so the next call can tell the direction of change.
        ps.lastPitch = pitch;
    }

    private boolean isJogModifierDown(MouseEvent e) {
        // Shift with the left button, or the right button alone, counts as the jog modifier.
        return (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)) || SwingUtilities.isRightMouseButton(e);
    }

    /**
     * The middle button resets waveform zoom; every call ends pitch mode through the superclass.
     */
    protected void handleMiddleClick(MouseEvent e) {
        if(SwingUtilities.isMiddleMouseButton(e)) {
            getWaveformPanel().zoomReset();
        }
        else if(!wasPlaying() && !isJogModifierDown(e)) {
        }
        super.finishPitchMode();
    }

    @Override
    public void startScratchMode() {
        super.startScratchMode();
        lastScratchNanos = -1;
    }

    /**
     * A stopped deck rewinds to 0 and refreshes its display; a playing deck enters pitch mode.
     */
    private void handleStoppedPress(MouseEvent e) {
        if(!wasPlaying()) {
            soundPlayerPanel.getPlayer().setPosition(0);
            ps.soundPlayerPanel.getDisplayPanel().refresh();
        }
        else {
            enterPitchMode(e);
        }
    }

    /**
     * Sets the pitch scale: pitchRange is the slider maximum / 50 (200 gives 4), spread over the
     * full screen width, so a drag across the whole screen changes pitch by pitchRange.
     */
    private void enterPitchMode(MouseEvent e) {
        setScratchMode(false);
        ps.lastPitch = ps.startPitch;
        ps.pitchRange = (double) ps.soundPlayerPanel.getPitchSlider().getMaximum() / 50;
        availableSpace = Toolkit.getDefaultToolkit().getScreenSize().width;
    }

    /**
     * A playing deck with the jog modifier bends pitch; anything else scratches.
     */
    private void handleDragStart(MouseEvent e) {
        if(wasPlaying() && isJogModifierDown(e)) {
            enterPitchMode(e);
        }
        else {
            startScratchMode();
        }
    }

    /**
     * isPlaying is the live state, while wasPlaying is the state recorded for the gesture. A
     * stopped deck is first set playing if the live state differs, then moved and cued to the
     * waveform's sync position, then started by a programmatic play-button click.
     */
    private void handleClickPlayToggle(MouseEvent e) {
        boolean isPlaying = checkIfIsPlaying();

        if(wasPlaying()) {
            handleMiddleClick(e);
        }
        else {
            if(isPlaying != wasPlaying()) {
                soundPlayerPanel.getPlayer().setPlayState(!wasPlaying());
                soundPlayerPanel.getPlayer().updatePlayState();
            }

            long pos = controller.convertPosition(false, getWaveformPanel().getSyncPosition(controller.getPlayer().getPlayerGroup()));
            soundPlayerPanel.getPlayer().setPosition(pos);
            soundPlayerPanel.getPlayer().setCuePosition(pos);

            ps.soundPlayerPanel.getPlayButton().doClick(0);
        }
    }

    /**
     * A playing deck with the jog modifier goes through handleMiddleClick; otherwise scratch mode
     * ends.
     */
    private void handleOtherPress(MouseEvent e) {
        if(wasPlaying() && isJogModifierDown(e)) {
            handleMiddleClick(e);
        }
        else {
            finishScratchMode();
        }
    }

    public void setController(WaveformController controller) {
        this.controller = controller;
    }

    /**
     * Resolves the controller once from the deck's player ID and keeps it. When its player is
     * loaded, it points the player state at that deck's sound player panel and the superclass's
     * waveformController at the controller.
     */
    private boolean prepareTarget(MouseEvent e) {
        if(controller == null) {
            controller = (WaveformController) getWaveformPanel().getWaveformForPlayer(soundPlayerPanel.getPlayerID2());
        }

        if(controller != null && controller.getPlayer().isLoaded()){
            int playerid = this.soundPlayerPanel.getPlayerID2();
            
            getPlayerState().soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerid).getSoundPlayerPanel();
            waveformController = controller;
            return true;
        }

        // Clearing the panel makes jogwheelMovedVinylMode ignore moves for an unloaded deck.
        if(ps != null) {
            ps.soundPlayerPanel = null;
        }

        return false;
    }

    /**
     * Only the mouse and motion listeners are attached, so this call does not route cover-panel
     * wheel events to mouseWheelMoved.
     */
    public void registerListeners() {
        coverPanel.addMouseListener(this);
        coverPanel.addMouseMotionListener(this);
    }
}
