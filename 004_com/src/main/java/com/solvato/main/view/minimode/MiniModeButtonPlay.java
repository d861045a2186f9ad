/*
 * A play toggle for mini mode that starts, resumes or pauses the active sound player and shows the
 * result on the button. startPlayback asks the owning MiniModeWindow for its active
 * SoundPlayerPanel, acts on that panel's player, then calls setOnState or setPausedState. Each
 * state method picks one of two displays by umButtonType: type 1 drives the ledPlay LED, and the
 * other types switch selection and a rollover blink timer. Along the way they reset the cue button
 * and notify observable-button listeners of the new state.
 */
package com.solvato.main.view.minimode;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.dualsoundplayer.soundplayer.LEDCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.LEDPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MiniModeButtonPlay extends UMToggleButton implements ActionListener
{
	private boolean paused = false;

	private LEDPlay ledPlay;
	private LEDCue ledCue;

	private Thread playThread;
	private Thread blinkThread;
	private boolean cueing = false;
	private boolean armed = false;
	
	private MiniModeWindow miniModeWindow;
	private SoundPlayerPanel playerPanel;
	
	private MiniModeButtonCue cueButton;

	private Timer blinkTimer;
	/**
	 * Static, so every instance shares it; the state methods write 0 for off, 1 for on and 2 for
	 * paused.
	 */
	private static int lastState; // 0: off 1: on 2: paused
	
	
	public MiniModeButtonPlay(MiniModeWindow miniMode_)
	{
		miniModeWindow = miniMode_;
		
		// set the actionName
		actionName = "play";
		// The button listens to its own clicks, so a left click runs startPlayback.
		this.addActionListener(this);
	
		UMSwingFactory_HC.getInstance().updateJButton(this, "soundplayer,b_play1");
		
		// Register listener for right click
        this.addMouseListener(new MouseAdapter() 
        {
        	public void mouseReleased(MouseEvent e) 
        	{
				if (SwingUtilities.isRightMouseButton(e))
				{
					// The panel is fetched from the window only when none is cached; if the window
					// has none either, the right click does nothing.
					if (playerPanel == null)
						playerPanel = miniModeWindow.getActivePlayerPanel();
					if (playerPanel == null)
						return;
					// Right click toggles the control panel: it is activated while the panel is
					// not playing and deactivated while it is.
					if (!playerPanel.isPlaying())
						playerPanel.getControlPanel().activate();
					else
						playerPanel.getControlPanel().deactivate();
				}
        	}
        });

        // Skin it
		skinIt("minimode,togglebutton", "play");
	}
	
	public void onItemStateChanged(java.awt.event.ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			startPlayback();
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		startPlayback();
	}
	
	public void startPlayback()
	{
		// The panel is read again on every call, so the button acts on whichever panel the window
		// last recorded as active.
		playerPanel = miniModeWindow.getActivePlayerPanel();
		player = playerPanel.getPlayer();
		
		// A synced player is put into vinyl mode and the button shows paused; a cueing player
		// counts as paused and is resumed; any other player is started from stop.
		if (player.isSynced())
		{
			player.setVinyl(true);
			this.setPausedState();
		}
		else if (player.isCueing()) // PAUSED
		{
			playerPanel.setPaused(false);
			this.setOnState();
		}
		else  // STOPPED
		{
			playerPanel.play();
			this.setOnState();
		}
	}

	public void setPausedState()
	{
		getCueButton().reset();	
		
		// The LED path notifies listeners inside showPausedLed; the blinking path notifies here
		// instead.
		if (umButtonType == 1)
		{
			showPausedLed();
		}
		else
		{
			startBlinking();
			notifyObservableButtonListeners(ObservableButtonStates.STATE_PAUSE);
		}
	}
	
	private void showPausedLed()
	{
        lastState = 2;
		getCueButton().reset();
		ledPlay.showPaused();
		notifyObservableButtonListeners(ObservableButtonStates.STATE_PAUSE);
	}
    
	/**
	 * The blink timer is built once and reused; later calls only start it again if it is stopped.
	 */
	private void startBlinking()
	{
        if(blinkTimer == null)
        {
            blinkTimer = new Timer(400, new ActionListener() 
            {
                boolean visible = false;

                public void actionPerformed(ActionEvent e)
                {
                    // Each 400 ms tick feeds the button a synthetic mouse exit or enter, flipping
                    // its rollover look so the button flashes; the first tick is an enter because
                    // visible starts false.
                    if(visible)
                    {
                        MouseEvent evt = new MouseEvent(MiniModeButtonPlay.this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
                        MiniModeButtonPlay.this.processMouseEvent(evt);
                    }
                    else
                    {
                        MouseEvent evt = new MouseEvent(MiniModeButtonPlay.this, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false);
                        MiniModeButtonPlay.this.processMouseEvent(evt);
                    }
                    visible = !visible;
                }      
            });
            // A zero initial delay shows the first flash at once instead of after 400 ms.
            blinkTimer.setInitialDelay(0);
        }
     
        setRolloverEnabled(true);
        // Deselecting keeps the toggle from looking pressed while it blinks.
        setSelected(false);
        if (!blinkTimer.isRunning()) blinkTimer.start();
        lastState = 2;
	}
	
	public void setOnState()
	{
		if (umButtonType == 1)
		{
			showOnLed();
		}
		else
		{
			setOnStateButton();
		}

		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
	}
		
	private void setOnStateButton()
	{
		getCueButton().reset();
		// Stopping the blink timer and turning rollover off leave the selected look steady instead
		// of flashing.
		if (blinkTimer != null)
			blinkTimer.stop();
		setRolloverEnabled(false);
		setSelected(true);
        lastState = 1;
	}
	
	private void showOnLed()
	{
        lastState = 1;
		getCueButton().reset();
		ledPlay.showOn();
		notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
	}

	public MiniModeButtonCue getCueButton()
	{
		if (cueButton == null)
			cueButton = miniModeWindow.getCueButton();

		return cueButton;
	}
	
	public void refresh()
	{
        // do nothing here
	}
 
	public void setOffState()
	{
		if (umButtonType == 1)
		{
			showOffLed();
		}
		else
		{
			setOffStateButton();
		}
		notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
	}
	
	private void showOffLed()
	{
        lastState = 0;
        ledPlay.showOff();
		notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
	}
	
	private void setOffStateButton()
	{
        if(blinkTimer != null)
            blinkTimer.stop();

        setRolloverEnabled(true);
        setSelected(false);

        lastState = 0;
        // A synthetic mouse exit clears any rollover highlight left behind by the blink timer or
        // the pointer.
        MouseEvent evt = new MouseEvent(this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
        this.processMouseEvent(evt);
	}
	
    public String getObservableUIComponentType()
    {

        return null;
    }

    public String getObservableUIComponentID()
    {
        return "button.midimode.play";
    }

    /**
     * Gives -1 while player is still null, that is, before startPlayback has set it.
     */
    public int getPlayerID()
    {
        if (player != null)
        {
            return player.getPlayerId();
        }
        else
        {
            return -1;
        }
    }

}
