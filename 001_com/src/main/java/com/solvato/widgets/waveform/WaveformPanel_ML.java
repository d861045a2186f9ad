/*
 * Handles mouse input on the shared waveform panel the way the cover-panel listener does, but
 * picks the deck on each press from the waveform row under the pointer. updateController maps that
 * row's player group A or B to the active player in that group and its waveform controller.
 * prepareTarget then wires the controller and its sound player panel into the superclass state.
 * Drags are measured from the press column, and a Robot wraps the pointer at the panel edges so a
 * drag can continue past the panel's width. Stopped-deck seeks are committed through a one-shot
 * 100 ms timer.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.AbstractJogwheelController;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.waveformcontrol.swing.WaveformController;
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

public class WaveformPanel_ML extends AbstractJogwheelController implements MouseListener, MouseMotionListener, MouseWheelListener {

	private final Logger logger = Logger.getLogger(getClass().getName());
	private final WaveformPanel waveformPanel;
	private final Timer seekTimer;
	private WaveformController controller;
	private int dragStartX;
	private long startTime;
	private long startPosition;
	private Robot robot;
	private double lastScratchNanos = -1;
	private int dragDeltaX;
	private Player player;

	
	public WaveformPanel_ML(final WaveformPanel waveformPanel) {
		this.waveformPanel = waveformPanel;
		try {
			// Creating the Robot throws when the platform refuses low-level input control; the
			// failure is only logged and robot stays null.
			this.robot = new Robot();
		} catch (AWTException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		// A one-shot commit of the waveform's sync position to the player; it is not restarted
		// while pending, which limits commits to one per 100 ms during a drag.
		this.seekTimer = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				controller.getPlayer().setPosition(controller.convertPosition(false, waveformPanel.getSyncPosition(controller.getPlayer().getPlayerGroup())));
			}
		});
		seekTimer.setRepeats(false);
	}

	@Override
	public void mousePressed(MouseEvent e) {

		if (!prepareTarget(e)) {
			return;
		}

		this.dragStartX = e.getX();
		updateController(e);
		// The current time is cast to long before scaling, so 1234 becomes 1234000, and startTime
		// divides it back to 1234.
		this.startPosition = (long) (controller.getPlayer().getCurrentTime()) * 1000;
		this.startTime = (long) (startPosition / 1000.0);

		startJogwheelMode(isJogModifierDown(e));
	}

	/**
	 * Only groups A and B change the controller; for any other group the previous controller stays
	 * in place.
	 */
	private void updateController(MouseEvent e) {
		PlayerGroup playerGroup = waveformPanel.getWaveformAt(e.getY()).getPlayer().getPlayerGroup();
		if (playerGroup == PlayerGroup.PLAYER_GROUP_A) {
			controller = (WaveformController) waveformPanel.getWaveformForPlayer(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getSoundPlayerPanel().getPlayerID2());
		} else if (playerGroup == PlayerGroup.PLAYER_GROUP_B) {
			controller = (WaveformController) waveformPanel.getWaveformForPlayer(MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getSoundPlayerPanel().getPlayerID2());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Modifier state at release is copied into the player state before jogwheel mode stops.
		if (ps != null) {
			ps.jogModifierDown = isJogModifierDown(e);
			ps.controlDown = e.isControlDown();
		}
		stopJogwheelMode();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		waveformPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		this.dragDeltaX = e.getX() - dragStartX;

		int moveMouse = 0;
		if (e.getX() <= 0) {
			// With a width of 800, the pointer jumps 798 pixels right at x <= 0 and 798 pixels
			// left at x >= 799.
			moveMouse += waveformPanel.getWidth() - 2;
		} else if (e.getX() >= waveformPanel.getWidth() - 1) {
			moveMouse -= waveformPanel.getWidth() - 2;
		}

		// wraps the pointer to the opposite edge so dragging can continue
		if (moveMouse != 0) {
			Point p = e.getPoint();

			SwingUtilities.convertPointToScreen(p, waveformPanel);

			robot.mouseMove(p.x + moveMouse, p.y);

			// Shifting the anchor by the same amount keeps dragDeltaX continuous: with dragStartX
			// 300 at x 0 (delta -300), the anchor becomes 1098 and the next event near x 798 again
			// yields -300.
			dragStartX += moveMouse;

		}

		jogwheelMoved();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {

		if (!prepareTarget(e)) {
			return;
		}

		// Negative rotation raises pitch, positive rotation lowers it and zero does nothing; Shift
		// selects the major tick step.
		if (e.getWheelRotation() < 0) {
			if (e.isShiftDown()) {
				ps.soundPlayerPanel.getPitchSlider().increaseValueByMajorTickSpacing();
			} else {
				ps.soundPlayerPanel.getPitchSlider().increaseValueByMinorTickSpacing();
			}
		} else if (e.getWheelRotation() > 0) {
			if (e.isShiftDown()) {
				ps.soundPlayerPanel.getPitchSlider().decreaseValueByMajorTickSpacing();
			} else {
				ps.soundPlayerPanel.getPitchSlider().decreaseValueByMinorTickSpacing();
			}
		}
	}

	/**
	 * A stopped deck seeks to startTime minus round(dragDeltaX * scale * timeScale), and any
	 * overshoot past 0 or the track length is folded into startTime. For example, startTime 200
	 * and an offset of 350 give -150, so startTime becomes 350 and the search is 0.
	 */
	public void applyDragSeek() {
		if (this.dragDeltaX != 0) {
			if (wasPlaying()) {

				updatePitchFromDrag();
			} else {
				long newFrameSearchTime = startTime - (int) Math.round(dragDeltaX * waveformPanel.getScale() * controller.getTimeScale());
				if (newFrameSearchTime < 0) {
					this.startTime -= newFrameSearchTime;
					newFrameSearchTime = 0;
				}
				if (newFrameSearchTime >= controller.getPlayer().getLength()) {
					this.startTime += (controller.getPlayer().getLength() - newFrameSearchTime);
					newFrameSearchTime = controller.getPlayer().getLength();
				}

				if (controller.setSearchPosition(newFrameSearchTime)) {
					if (!seekTimer.isRunning()) {
						seekTimer.start();
					}
				}
			}
		}
	}

	@Override
	protected void jogwheelMovedVinylMode() {
		if ((ps.soundPlayerPanel == null) || (ps.soundPlayerPanel.getCurrentFile() == null)) {
			return;
		}

		if (wasPlaying() && isPitchMode()) {
			if (isScratchMode()) {
				finishScratchMode();
			}

			if (dragDeltaX != 0 && wasPlaying() && wasPlaying()) {
				updatePitchFromDrag();
			}
		} else {
			if (!isScratchMode()) {
				finishPitchMode();
				startScratchMode();
			}

			// The first event after a mode change only stamps the time because lastScratchNanos is
			// -1; later events scratch to the press position plus the drag offset over the elapsed
			// milliseconds.
			double currenttime = System.nanoTime();
			if (dragDeltaX != 0 && lastScratchNanos > 0) {
				double timeDiff = (currenttime - lastScratchNanos) / 1000 / 1000;
				if (timeDiff > 0 && lastScratchNanos > 0) {
					int dragX = dragDeltaX;

					double microSendondsProPixel = -1 * this.waveformPanel.getScale() * controller.getTimeScale() * 1000.0;
					// Adding 0.5 before the cast truncates toward zero, so -29999.5 ends as -29999
					// and 30000.5 as 30000; dragging right scratches backwards.
					long positionAdaption = (long) (dragX * microSendondsProPixel + 0.5);

					ps.soundPlayerPanel.getPlayer().scratchTo(startPosition + positionAdaption, timeDiff);
				}

			}
			lastScratchNanos = currenttime;
		}
	}

	private void updatePitchFromDrag() {
		// Pitch falls by pitchRange over a drag of availableSpace pixels and is clamped at 0;
		// startPitch 100, pitchRange 4, availableSpace 1920 and dragDeltaX -960 give 102.
		double pitch = ps.startPitch - dragDeltaX * ps.pitchRange / availableSpace;
		if (pitch < 0) {
			pitch = 0;
		}

		// Control bypasses setPitchValue and the direction buttons, writing pitch - 100 to the
		// slider and pitch to the controller.
		if (ps.controlDown) {
			ps.soundPlayerPanel.getPitchSlider().setValue(pitch - 100, false);
			controller.setPitch(pitch);
		} else {
			setPitchValue(pitch);

			// At most one of the up and down buttons stays selected, following the direction of
			// the last change.
			if (pitch > ps.lastPitch) {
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

	private boolean isJogModifierDown(MouseEvent e) {
		return (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)) || SwingUtilities.isRightMouseButton(e);

	}

	/**
	 * The middle button resets zoom, and pitch mode always ends.
	 */
	protected void handleMiddleClick(MouseEvent e) {
		if (SwingUtilities.isMiddleMouseButton(e)) {
			waveformPanel.zoomReset();
		} else if (!wasPlaying() && !isJogModifierDown(e)) {

		}
		super.finishPitchMode();
	}

	@Override
	public void startScratchMode() {
		super.startScratchMode();

		lastScratchNanos = -1;
	}

	@Override
	protected void finishScratchMode() {
		super.finishScratchMode();

		lastScratchNanos = -1;
	}

	@Override
	protected void jogwheelMovedCDMode() {
	}

	private void handleStoppedPress(MouseEvent e) {
		if (!wasPlaying()) {
			// A stopped deck rewinds to 0; a playing deck enters pitch mode.
			controller.getPlayer().setPosition(0);
			ps.soundPlayerPanel.getDisplayPanel().refresh();
		} else {
			enterPitchMode(e);
		}
	}

	private void enterPitchMode(MouseEvent e) {
		setScratchMode(false);
		ps.lastPitch = ps.startPitch;
		// The slider maximum / 50, so a maximum of 200 gives a range of 4 across the screen width.
		ps.pitchRange = (double) ps.soundPlayerPanel.getPitchSlider().getMaximum() / 50;
		availableSpace = Toolkit.getDefaultToolkit().getScreenSize().width;
	}

	private void handleDragStart(MouseEvent e) {
		if (wasPlaying() && isJogModifierDown(e)) {
			enterPitchMode(e);

		} else {
			startScratchMode();
		}
	}

	/**
	 * For a stopped deck, the play state is set when it differs from the live state, position and
	 * cue move to the sync position, and the play button is clicked programmatically.
	 */
	private void handleClickPlayToggle(MouseEvent e) {
		boolean isPlaying = checkIfIsPlaying();

		if (wasPlaying()) {
			handleMiddleClick(e);
		} else {
			if (isPlaying != wasPlaying()) {
				controller.getPlayer().setPlayState(!wasPlaying());
				controller.getPlayer().updatePlayState();
			}

			long pos = controller.convertPosition(false, waveformPanel.getSyncPosition(controller.getPlayer().getPlayerGroup()));
			controller.getPlayer().setPosition(pos);
			controller.getPlayer().setCuePosition(pos);

			ps.soundPlayerPanel.getPlayButton().doClick(0);
		}
	}

	private void handleOtherPress(MouseEvent e) {
		if (wasPlaying() && isJogModifierDown(e)) {
			handleMiddleClick(e);
		} else {
			finishScratchMode();
		}
	}

	/**
	 * Re-resolves the controller on every event, then links the active player panel of the
	 * controller's group into the player state; an unloaded track clears that panel and returns
	 * false.
	 */
	private boolean prepareTarget(MouseEvent e) {
		updateController(e);

		if (controller != null && controller.getPlayer().isLoaded()) {
			getPlayerState().soundPlayerPanel = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerByPlayerGroup(controller.getPlayer().getPlayerGroup()).getSoundPlayerPanel();
			waveformController = controller;
			return true;
		}

		if (ps != null) {
			ps.soundPlayerPanel = null;
		}

		return false;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

}
