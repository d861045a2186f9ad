/*
 * Turns mouse input on a waveform panel into jogwheel control of a sound player. A press finds the
 * waveform under the pointer, switches to the view of the active player in that player group,
 * records the start position and starts jogwheel mode. Drags report the horizontal distance from
 * the press point and wrap the pointer at the panel edges, and release ends the mode. The vinyl
 * handler bends pitch while the player was playing in pitch mode and scratches otherwise, and the
 * wheel steps the pitch fader. State shared with the jogwheel superclass lives in playerState and
 * waveformController.
 */
package com.solvato.widgets.waveform;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.JogwheelController;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Robot;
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

public class WaveformPanel_ML extends JogwheelController implements MouseListener, MouseMotionListener, MouseWheelListener
{	
	private final Logger logger = Logger.getLogger(getClass().getName());
	private final WaveformPanel waveformPanel;
	/**
	 * One-shot 100 ms timer that, when started, moves the player to the view's position for its
	 * group's sync position.
	 */
	private final Timer timer;
	WaveformView waveformControl;
	
	private int dragStartX;
	
	private long jogStartSeconds; 	// Bei Beginn des Jogwheel-Moduses

	private long jogStartTimeMs; 	// Bei Beginn des Scratch-Moduses
	
	private Robot robot;
	
	public WaveformPanel_ML(WaveformPanel pfd) 
	{
		this.waveformPanel = pfd;
		
		try
		{
			// Used by mouseDragged to move the pointer; stays null if the platform refuses to
			// create it.
			robot = new Robot();
		} catch (AWTException ex)
		{
			logger.log(Level.WARNING, "", ex);
		}
		
		timer = new Timer(100, new ActionListener()
		{	
			private WaveformPanel_ML panel = WaveformPanel_ML.this;
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				panel.waveformControl.getPlayer().setTime(
						panel.waveformControl.getPosition(false,waveformPanel.getSyncPosition(
								panel.waveformControl.getPlayer().getPlayerGroups())));
			}
		});
		timer.setRepeats(false);
	}
	
	@Override
	public void mouseClicked(MouseEvent me)
	{
	
	}

	@Override
	public void mousePressed(MouseEvent me)
	{
		// Returns early when no view with a loaded file is found; prepareSoundPlayer then also
		// clears the panel, so later vinyl events do nothing.
		if(!prepareSoundPlayer(me))
				return;
		
		dragStartX = me.getX();
		updateActiveWaveform(me);
		// Start time scaled by 1000, then the same value back in whole seconds: a player time of
		// 12 gives 12000 and 12.
		jogStartTimeMs = waveformControl.getPlayer().getTime() * 1000L;
		jogStartSeconds = (long)(jogStartTimeMs / 1000.0);
		// Shift with the left button, or the right button, marks scratching; Ctrl locks the pitch
		// so drags change the fader and zoom instead of bending.
		playerState.scratchButtonPressed=isJogButton(me);
		playerState.pitchLocked=me.isControlDown();
		startJogwheelMode(isJogButton(me));
	}
	private void updateActiveWaveform(MouseEvent me)
	{
		// The row under the pointer only picks the group; the view used belongs to that group's
		// active player and is looked up by its player ID. Any other group keeps the previous
		// view.
		PlayerGroups pg;
		if((pg = waveformPanel.getWaveformControllerAt(me.getY()).getPlayer().getPlayerGroups())
				== PlayerGroups.PLAYER_GROUP_A)
		{
			SoundPlayerPanel ma = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getSoundPlayerPanel();
			waveformControl = ((WaveformView) waveformPanel.getWaveformControllerById(ma.player.getPlayerID()));
		}
		else if(pg == PlayerGroups.PLAYER_GROUP_B)
		{
			SoundPlayerPanel ma = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getSoundPlayerPanel();		
			waveformControl =((WaveformView) waveformPanel.getWaveformControllerById(ma.player.getPlayerID()));
		}
	}

	@Override
	public void mouseReleased(MouseEvent me)
	{
		// playerState stays null until some press has prepared a player.
		if(playerState != null)
		{
			playerState.scratchButtonPressed=isJogButton(me);
			playerState.pitchLocked=me.isControlDown();
		}
		// Called even when no player was prepared.
		stopJogwheelMode();
	}

	@Override
	public void mouseEntered(MouseEvent me)
	{
		// Shows a hand cursor while over the waveform.
		waveformPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent me)
	{

	}

	@Override
	public void mouseDragged(MouseEvent me)
	{
		// Distance from the press point, positive to the right.
		dragDeltaX = me.getX() - dragStartX;
		
		int moveMouse = 0;
		if (me.getX() <= 0)
			// Mouse an den rechten Rand setzen
			moveMouse += (waveformPanel.getWidth() - 2);
		else if (me.getX() >= waveformPanel.getWidth() - 1)
			// Mouse an den linken Rand setzen
			moveMouse -= (waveformPanel.getWidth() - 2);
		// Example with a 500 px panel pressed at x 100: reaching x 0 gives a delta of -100, the
		// pointer jumps to x 498 and dragStartX becomes 598, so the next event at 497 yields -101
		// and the drag continues unbroken.
		if (moveMouse != 0)
		{
			Point p = me.getPoint();
			SwingUtilities.convertPointToScreen(p, waveformPanel);
			robot.mouseMove(p.x + moveMouse, p.y);
			
			// Startpunkt mitverschieben, damit die Bewegung
			// unabhängig von der Position bleibt
			dragStartX += moveMouse;
		}
		jogwheelMoved();
	}
	

	@Override
	public void mouseMoved(MouseEvent me)
	{
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent mwe)
	{
		if(!prepareSoundPlayer(mwe)) 
			return;
		// Negative rotation raises the fader and positive rotation lowers it; Shift uses the major
		// tick spacing instead of the minor one.
		if (mwe.getWheelRotation() < 0)
		{
			if(mwe.isShiftDown())
				playerState.panel.faderPitch.increaseValueByMajorTickSpacing();
			else playerState.panel.faderPitch.increaseValueByMinorTickSpacing();
		}
		else if (mwe.getWheelRotation() > 0)
		{
			if(mwe.isShiftDown())
				playerState.panel.faderPitch.decreaseValueByMajorTickSpacing();
			else playerState.panel.faderPitch.decreaseValueByMinorTickSpacing();
		}
	}
	
	
	
	
	@Override
	public void jogwheelMovedVinylMode()
	{
		
		// There is nothing to control without a panel holding a loaded file.
		if(playerState.panel == null || playerState.panel.loadedSoundFile == null)
			return;
		
		// A drag while the player was playing in pitch mode bends pitch; every other case
		// scratches.
		if(wasPlaying() && isPitchMode())
		{
			if(isScratchMode())
				finishScratchMode();
			if(dragDeltaX != 0 && wasPlaying())
			{
				if(wasPlaying())
				{
					// Pitch moves one pitchStep per availableSpace pixels, opposite to the drag:
					// start 100, step 8, space 400 and a 50 px drag to the right give 99. Results
					// below 0 are clamped to 0.
					double newPitchValue = playerState.pitchStart - dragDeltaX * playerState.pitchStep / availableSpace;
					if(newPitchValue <0)
						newPitchValue = 0;
					if (playerState.pitchLocked)
					{
						// With the pitch locked, the fader gets the value minus 100 (99 becomes
						// -1) and the waveform zoom follows the raw value; the bend buttons are
						// left alone.
						playerState.panel.faderPitch.setValue(
								newPitchValue - 100, false);
						waveformControl.setZoom(newPitchValue);
					} 
					else
					{
						setPitchValue(newPitchValue);
						// The bend buttons show the direction of the last change; the flags stop a
						// button from being reselected on every event and switch off the opposite
						// button.
						if (newPitchValue > playerState.lastPitch)
						{
							if (!playerState.pitchBendUpActive)
							{
								playerState.panel.buttonPitchBendUp.setSelected(true);
								playerState.pitchBendUpActive= true;
								if (playerState.pitchBendDownActive)
								{
									playerState.panel.buttonPitchBendDown
											.setSelected(false);
									playerState.pitchBendDownActive= false;
								}
							}
						} 
						else if (newPitchValue < playerState.lastPitch)
						{
							if (!playerState.pitchBendDownActive)
							{
								playerState.panel.buttonPitchBendDown.setSelected(true);
								playerState.pitchBendDownActive= true;
								if (playerState.pitchBendUpActive)
								{
									playerState.panel.buttonPitchBendUp.setSelected(false);
									playerState.pitchBendUpActive= false;
								}
							}
						}
					}	
					// Stored so the next event can compare direction against it.
					playerState.lastPitch = newPitchValue;
				}
			}
		}
		else
		{
			// Switching from pitch to scratch goes through startScratchMode, which resets
			// lastScratchNanos, so the first scratch event only records its time.
			if(!isScratchMode())
			{
				finishPitchMode();
				startScratchMode();
			}
			double currenttime = System.nanoTime();
			
			if(dragDeltaX != 0 && lastScratchNanos > 0.0)
			{		
				
				double millisecondsdiff;
				// Nanoseconds divided twice by 1000 give the milliseconds since the previous
				// event; equal timestamps skip the update.
				if((millisecondsdiff=((currenttime - lastScratchNanos)/1000)/1000 )
						> 0.0)
				{
					// Zielposition aus der Drag-Strecke, Geschwindigkeit aus der Zeit seit dem letzten Event
					double microSendondsProPixel = 
							-1.0 * waveformPanel.zoom * 
							waveformControl.pitch * 1000.0;
					// The sign is inverted so a drag to the right gives a negative offset, and
					// zoom and pitch scale pixels to time; the target is measured from
					// jogStartTimeMs, so the offset counts from the press rather than from the
					// last event.
					long positionAdaption = (long) (dragDeltaX * microSendondsProPixel + 0.5);
					playerState.panel.player.setVirtualVelocityMicroseconds(jogStartTimeMs + positionAdaption, millisecondsdiff);
				}
			}
			lastScratchNanos = currenttime;
		}
	}
	@Override
	public void jogwheelMovedCDMode()
	{
		
	}
	
	private static boolean isJogButton(MouseEvent me)
	{
		// Shift with the left button, or the right button on its own.
		return (me.isShiftDown() && SwingUtilities.isLeftMouseButton(me)) || SwingUtilities.isRightMouseButton(me);
	}

	@Override
	public void startScratchMode()
	{
		super.startScratchMode();
		// -1 means there is no previous scratch event, which the lastScratchNanos > 0 check in the
		// vinyl handler skips.
		lastScratchNanos = -1;
	}
	private boolean prepareSoundPlayer(MouseEvent me)
	{
		updateActiveWaveform(me);
		if(waveformControl == null || !waveformControl.getPlayer().isFileLoaded())
		{
			if(playerState != null)
			{
				playerState.panel = null;
			}
			return false;
		}
		// The panel is stored in the state that getPlayerState supplies, and waveformController
		// hands the chosen view to the superclass.
		getPlayerState().panel = MultiSoundPlayerManager.getInstance().
				getActiveMultiSoundPlayerByPlayerGroup(waveformControl.getPlayer().getPlayerGroups()).
				getSoundPlayerPanel();
		waveformController = waveformControl;
		return true;
	}
	@Override
	public void finishScratchMode()
	{
		super.finishScratchMode();
		// Resets the timestamp so a later scratch does not measure speed from an old event.
		lastScratchNanos = -1;
	}
	/**
	 * Nanosecond timestamp of the previous scratch event, or -1 before the first one.
	 */
	private double lastScratchNanos = -1.0;
	/**
	 * Set by mouseDragged and read by the vinyl handler.
	 */
	private int dragDeltaX;
}
