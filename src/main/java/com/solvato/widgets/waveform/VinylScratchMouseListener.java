/*
 * Turns mouse input on one sound player's waveform into jog-wheel control through the
 * JogwheelController base class. mousePressed resolves the player's WaveformView, records the
 * press position and the player's start time, and enters jog-wheel mode. Drags update dragDeltaX
 * and call jogwheelMoved, and mouseReleased leaves jog-wheel mode. jogwheelMovedVinylMode either
 * bends the pitch while the player was playing in pitch mode, or scrubs by setting a virtual
 * velocity toward a target position. The mouse wheel steps the pitch fader instead.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.model.JogwheelController;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.Cursor;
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

public class VinylScratchMouseListener
        extends JogwheelController implements MouseListener, MouseMotionListener, MouseWheelListener {

    private final Logger logger = Logger.getLogger(getClass().getName());
    /**
     * A one-shot 100 ms timer whose action sets the player's time to the waveform position at the
     * current sync position.
     */
    private final Timer scratchTimer;
    public CoverRotationPanel coverRotationPanel;
    private SoundPlayerPanel soundPlayerPanel;
    private WaveformPanel waveformPanel;
    /**
     * Looked up and cached by isWaveformReady.
     */
    WaveformView waveformView;
    private int mouseStartX;
    private long startTime;
    /**
     * The player time at the press, scaled by 1000; scratch targets are this value plus a
     * pixel-based offset.
     */
    private long startMicros;
    /**
     * The value -1 means there is no previous drag sample; it is reset when scratch mode starts or
     * finishes.
     */
    private double lastTime = -1;
    /**
     * Measured from the press position rather than the previous event, so it grows with the total
     * drag.
     */
    private int dragDeltaX;

    public VinylScratchMouseListener(CoverRotationPanel vinyl, SoundPlayerPanel soundPlayerPanel) {
        coverRotationPanel = vinyl;
        this.soundPlayerPanel = soundPlayerPanel;

        scratchTimer = new Timer(100, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                waveformView.getPlayer().setTime(
                        waveformView.getPosition(false, getWaveformPanel().getSyncPosition(waveformView.getPlayer().getPlayerGroups())));
            }
        });
        scratchTimer.setRepeats(false);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Presses are ignored until the player has a file loaded.
        if (!isWaveformReady()) {
            return;
        }
        long currentplayertime = soundPlayerPanel.player.getTime();
        mouseStartX = e.getX();
        startTime = currentplayertime;
        startMicros = currentplayertime * 1000;
        if (playerState != null) {
            // The scratch button is shift plus left button, or the right button; holding control
            // locks the pitch.
            playerState.scratchButtonPressed = isScratchButton(e);
            playerState.pitchLocked = e.isControlDown();
        }
        startJogwheelMode(VinylScratchMouseListener.isScratchButton(e));
    }

    public final WaveformPanel getWaveformPanel() {
        if (waveformPanel == null) {
            // Resolved through the GUI singleton; a null result is not kept, so the lookup is
            // retried on the next call.
            waveformPanel = SolvaTo_GUI.getInstance().getSolvaToPanel().getUmWaveformPanel().getWaveformPanel();
        }

        return waveformPanel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (playerState != null) {
            // The flags are refreshed from the release event before jog-wheel mode ends.
            playerState.scratchButtonPressed = isScratchButton(e);
            playerState.pitchLocked = e.isControlDown();
        }
        stopJogwheelMode();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hand cursor is set on the waveform panel; mouseExited does not reset it.
        getWaveformPanel().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        dragDeltaX = e.getX() - mouseStartX;

        if (e.getX() > 0) {
            double relPointOnCanvas = e.getX();
            double width = getWaveformPanel().getWidth();
        }

        jogwheelMoved();
    }

	@Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {

        if (!isWaveformReady()) {
            return;
        }

        // Negative rotation raises the pitch fader and positive rotation lowers it; shift selects
        // major instead of minor tick steps.
        if (e.getWheelRotation() < 0) {
            if (e.isShiftDown()) {
				playerState.panel.faderPitch.increaseValueByMajorTickSpacing();
            } else {
				playerState.panel.faderPitch.increaseValueByMinorTickSpacing();
            }
        } else {
            if (e.isShiftDown()) {
				playerState.panel.faderPitch.decreaseValueByMajorTickSpacing();
            } else {
				playerState.panel.faderPitch.decreaseValueByMinorTickSpacing();
            }
        }
    }

    @Override
    public void jogwheelMovedVinylMode() {
        // nothing to do without a sound player or when it has no sound file loaded
		if (playerState.panel == null || playerState.panel.loadedSoundFile == null) {
			return;
		}
        // Pitch bending applies only when the player was playing and pitch mode is on; otherwise
        // the drag scrubs.
        if (wasPlaying() && isPitchMode()) {
            if (isScratchMode()) {
                finishScratchMode();
            }
			if (dragDeltaX == 0 || !wasPlaying()) {
                return;
            }

			// Dragging right lowers the pitch; for example, pitchStart 100, pitchStep 8,
			// availableSpace 400 and a drag of 50 px give 100 − 1 = 99, and the result is clamped
			// at 0.
			double pitch = playerState.pitchStart - dragDeltaX * playerState.pitchStep / availableSpace;
            if (pitch < 0) {
                pitch = 0;
            }

			if (playerState.pitchLocked) {
				// With the pitch locked, the fader receives pitch − 100 (99 becomes −1), and the
				// same pitch is applied as the view's zoom.
				playerState.panel.faderPitch.setValue(pitch - 100, false);
                waveformView.setZoom(pitch);
            } else {
                setPitchValue(pitch);

				// The bend buttons follow the direction of change against lastPitch, and only one
				// stays selected; an unchanged pitch leaves both as they are.
				if (pitch > playerState.lastPitch) {
                    // Faster. Turn PitchBendUp ON
					if (!playerState.pitchBendUpActive) {
						playerState.panel.buttonPitchBendUp.setSelected(true);
						playerState.pitchBendUpActive = true;
						if (playerState.pitchBendDownActive) {
							playerState.panel.buttonPitchBendDown
									.setSelected(false);
							playerState.pitchBendDownActive = false;
						}
					}
				} else if (pitch < playerState.lastPitch) {
                    // Slower. Turn PitchBendDown ON
					if (!playerState.pitchBendDownActive) {
						playerState.panel.buttonPitchBendDown.setSelected(true);
						playerState.pitchBendDownActive = true;
						if (playerState.pitchBendUpActive) {
							playerState.panel.buttonPitchBendUp.setSelected(false);
							playerState.pitchBendUpActive = false;
						}
					}
				}
			}

			playerState.lastPitch = pitch;
        } else {
            // The switch to scratch mode happens once, and startScratchMode resets lastTime.
            if (!isScratchMode()) {
                finishPitchMode();
                startScratchMode();
            }

            double currenttime = System.nanoTime();

            // Without movement, only the time stamp is refreshed.
            if (dragDeltaX == 0) {
                lastTime = currenttime;
                return;
            }

			if (lastTime > 0) {
                // Converts nanoseconds to milliseconds, so 16,000,000 ns gives 16.
                double timeDiff = (currenttime - lastTime) / 1000 / 1000;
				if (timeDiff > 0 && lastTime > 0) {
					// The factor is negative, so the direction of the drag is reversed; with zoom
					// 2 and pitch 1.0, a drag of −10 px gives 20000 after rounding.
					double microSecondsPerPixel = -1 * getWaveformPanel().zoom * waveformView.pitch * 1000;
                    long positionAdaption = (long) (dragDeltaX * microSecondsPerPixel + 0.5);

					// The player is asked to reach startMicros plus the offset over the measured
					// time difference.
					playerState.panel.player.setVirtualVelocityMicroseconds(startMicros + positionAdaption, timeDiff);
				}
			}

            lastTime = currenttime;
        }
    }

    @Override
    public void jogwheelMovedCDMode() {
    }

    private static boolean isScratchButton(MouseEvent e) {
        // && binds tighter than ||, so this reads as (shift and left) or right.
        if (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e) || SwingUtilities.isRightMouseButton(e)) {
            return true;
        }
        return false;
    }

    @Override
    public void startScratchMode() {
        super.startScratchMode();
        lastTime = -1;
    }

    private boolean isWaveformReady() {
        if (waveformView == null) {
            waveformView = (WaveformView) getWaveformPanel().getWaveformControllerById(soundPlayerPanel.player.getPlayerID());
        }

        // On failure the state's panel is cleared, so jogwheelMovedVinylMode returns early.
        if (waveformView == null || !waveformView.getPlayer().isFileLoaded()) {
			if (playerState != null) {
				playerState.panel = null;
            }
            return false;
        }

        // refresh the sound player panel of the player state for this player id
        int playerid = soundPlayerPanel.player.getPlayerID();
		// Refreshed on each call from the manager's current panel for this player ID.
		getPlayerState().panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(
                playerid).getSoundPlayerPanel();
        // The inherited waveformController is pointed at the same view.
        waveformController = waveformView;
        return true;
    }

    @Override
    public void finishScratchMode() {
        super.finishScratchMode();
        lastTime = -1;
    }
}
