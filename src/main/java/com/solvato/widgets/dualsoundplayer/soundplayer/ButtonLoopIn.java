package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

/**
 * Represents the 'loop in' button.
 *
 */
public class ButtonLoopIn extends SoundPlayerButton implements MouseListener
{

    /**
     * Looked up lazily on first use and cached.
     */
    private WaveformView waveformController;

    /**
     * Creates a new button. This button is associated to the UI component
     * "b_loop_in" in the componentmap.
     *
     * @param soundPlayerPanel the SoundPanel
     */
    public ButtonLoopIn(SoundPlayerPanel soundPlayerPanel)
    {
        super(soundPlayerPanel, "soundplayer,b_loop_in", "loopIn");
        skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_in']");
        this.addMouseListener(this);
        this.setText("IN");
    }

    @Override
    public boolean toggle()
    {
        // doClick(0) fires actionPerformed at once, without the pressed-look delay.
        doClick(0);
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e1)
    {
        setLoopInFromPlayer();
        notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
    }

    /*
     * Gets the Controller for the Waveform
     */
    private WaveformView getController()
    {
        // A null result is not cached, so the lookup is retried on the next call.
        if (waveformController == null)
        {
            WaveformPanel waveformPanel = UMWaveformPanel.getInstance().waveformComponent.waveformPanel;
            waveformController = (WaveformView) waveformPanel.getWaveformControllerById(player.getPlayerID());
        }

        return waveformController;
    }

    /*
     * Set the In-Point at the player's current position. If the player is
     * synced, not playing and loops snap, the position is snapped to the beat.
     */
    private boolean setLoopInFromPlayer()
    {
        // Called for its side effect of filling waveformController; the code below reads the field
        // directly.
        getController();
        long[] range = null;

        if (waveformController != null && player.isPlaying() && !player.isFrameSearching() && SystemPreferences.getInstance().sp_isSnapLoops())
        {
            // Zero beats ahead, so only the snapped start frame in range[0] is used.
            range = waveformController.getBeatRange(0d);

        }
        long loopIn;
        if (range != null)
        {
            loopIn = range[0];
        } else
        {
            loopIn = player.getTime();
        }

        return setLoopIn(loopIn);
    }

    /*
     * Set the In-Point with the given value end evaluate the Out-Point by keeping
     * the distance between in and out constant. Finally set the In-Point at the
     * player and on the controller.
     */
    public boolean setLoopIn(long loopIn)
    {
        getController();

        /* If the player is playing, stop it */
        if (player.isPlaying())
        {
            soundPlayerPanel.buttonPlay.doClick();
            soundPlayerPanel.buttonPlay.doClick();
        }

        /* If we currently have a loop set */
        if (player.getLoopOut() > 0l && player.getLoopOut() < player.getLength())
        {
            /*
             * We now compute the new loop out point with respect to have the same
             * duration to the new loop in point
             */
            long loopOut = loopIn + player.getLoopOut() - Math.max(0, player.getLoopIn());

            /* If the new loop out is further in time than the loop in, OK */
            if (loopOut > loopIn)
            {
                player.setLoopOut(loopOut);
            } else
            {
                /* Otherwise, the new loop range is void */
                player.setLoopOut(0);
            }
        }

        /*
         * Then we place the new loop in point, no matter our computations
         * before
         */
        player.setLoopIn(loopIn);

        /* Finally we update the controller */
        if (waveformController != null)
        {
            waveformController.setLoopRange(loopIn, player.getLoopOut());
        }

        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, -1, soundPlayerPanel.player));

        return true;
    }

    /*
     * Update the tool tip with the loop in time.
     */
    private void updateToolTipTime()
    {
        long time = player.getLoopIn();

        /* Update the tool tip time */
        String timeStr = String.format(" %02d:%02d:%02d", time / 1000 / 60, time / 1000 % 60, (time / 10) % 100);
        setToolTipText("Loop-In: " + timeStr);
    }

    /*
     * Reset the tool tip to default value
     */
    private void setDefaultToolTip()
    {
        this.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("soundplayer/b_loop_in/tt"));
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        // A right click on the selected button jumps playback to the loop-in point.
        if (SwingUtilities.isRightMouseButton(e))
        {
            if (this.isSelected())
            {
                player.setTime(player.getLoopIn());
                soundPlayerPanel.updateProgress(true);
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Disables the looping of this player if this button is selected.
     */
    public void deactivateLoop()
    {
        /* If the button has already been selected -> deactivate loop */
        if (this.isSelected())
        {
            player.setLoopOn(false, false);
            this.setSelected(false);
        }
    }

    @Override
    public String getObservableUIComponentID()
    {
        return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_IN.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_IN.getObservableUIComponentType();
    }

    @Override
    public String getComponentState()
    {
        return getObservableButtonState().getId();
    }
}
