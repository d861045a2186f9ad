/*
 * Toggle button that sets or removes the loop end point at the player's position. Selection
 * changes go through updateLoopOut, which picks a snapped or raw position and passes it to
 * applyLoopOutPosition. That method completes the loop from the in point or from the beat range
 * and updates the player, the waveform view and observers. It excludes the loop beat button, and
 * measuring an out point resizes that button's range. The setLoopOutPosition method is the single
 * path that writes the out point to the player and view.
 */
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

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Represents the 'loop out' toggle button.
 *
 */
public class ButtonLoopOut extends SoundPlayerToggleButton
{

    /**
     * The controller is looked up lazily by getController and reused afterwards.
     */
    private WaveformView waveformController;

    /**
     * Creates a new button. This button is associated to the UI component
     * "b_loop_out" in the componentmap.
     *
     * @param soundPlayerPanel the SoundPanel
     */
    public ButtonLoopOut(SoundPlayerPanel soundPlayerPanel)
    {
        super(soundPlayerPanel, "soundplayer,b_loop_out", "loopOut");
        skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_out']");
        this.addMouseListener(new MouseAdapter()
        {

            @Override
            public void mousePressed(MouseEvent e)
            {
                // A Ctrl+left press while a loop is set jumps the play position back to the loop
                // in point and refreshes the progress display.
                if (SwingUtilities.isLeftMouseButton(e) && e.isControlDown())
                {
                    if (ButtonLoopOut.this.isSelected())
                    {
                        player.setTime(player.getLoopIn());
                        soundPlayerPanel.updateProgress(true);
                        e.consume();
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
            }
        });
        // The context menu is the same kind of CueLoopMenu used by the loop beat button.
        CueLoopMenu menu = new CueLoopMenu(soundPlayerPanel, 3) ;
        this.setComponentPopupMenu(menu);
        this.setText("OUT");
    }

    /*
     * Gets the Controller for the Waveform
     */
    private WaveformView getController()
    {
        // The lookup is repeated on each call until it returns a controller.
        if (waveformController == null)
        {
            WaveformPanel w = UMWaveformPanel.getInstance().waveformComponent.waveformPanel;
            waveformController = (WaveformView) w.getWaveformControllerById(player.getPlayerID());
        }
        return waveformController;
    }
    
    @Override
    public void skinIt(String tags, String id)
    {
        // This override only delegates to the superclass.
        super.skinIt(tags,id);
    }

    /**
     * Start the grabbing of a loop.
     */
    @Override
    public void itemStateChanged(ItemEvent e)
    {
        // Both selecting and deselecting go through updateLoopOut.
        boolean looping = e.getStateChange() == ItemEvent.SELECTED;
        /* Converting to currently grabbed frames */
        updateLoopOut(looping);
    }

    private boolean updateLoopOut(boolean looping)
    {
        SoundPlayerToggleButton otherButton = soundPlayerPanel.buttonLoopBeat;
        /* The beat loop button is already active */
        if (otherButton.isSelected())
        {
            // While a beat loop is active this button is deselected, and looping is forced to true
            // so the beat loop is closed at the current position instead.
            this.setSelected(false, false);

            notifyObservableButtonListeners(this.getObservableButtonState());
            looping = true;
        } else if (looping && !this.isSelected())
        {
            this.setSelected(true, true);
        }
        // A value of -1 reaches applyLoopOutPosition as a request to remove the out point.
        long loopOut = -1;

        if (looping)
        {
            long[] range = null;
            if (getController() != null && player.isPlaying() && !player.isFrameSearching() && SystemPreferences.getInstance().sp_isSnapLoops())
            {
                long loopIn = player.getLoopIn();
                long position = player.getTime();
                // Without a usable in point before the position, the controller's beat range at
                // the current point is used; otherwise the out point is snapped relative to the in
                // point.
                if (loopIn < 0 || loopIn > position)
                {
                    range = getController().getBeatRange(0d);
                } else
                {
                    range = new long[1];
                    range[0] = getController().getBeatPosition(position, loopIn);
                }
            }

            if (range != null)
            {
                loopOut = range[0];
            } else
            {
                // Without snapping, the raw play position becomes the out point.
                loopOut = player.getTime();
            }
        }

        return applyLoopOutPosition(loopOut);
    }

    /**
     * Applies the given loop out point; a value of zero or less removes the
     * loop out point.
     */
    private boolean applyLoopOutPosition(long loopOut)
    {
        // stopped
        if (loopOut <= 0)
        {
            // The player's loop flag is switched off only while stopped; the out point is cleared
            // in both cases.
            if (!player.isPlaying())
            {
                player.setLoopOn(false, false);
            }
            setLoopOutPosition(-1);
        } else
        {
            // LoopOUT
            if (player.getLoopIn() >= 0 && player.getLoopIn() <= loopOut)
            {
                // With an in point before the out point, the loop length in beats resizes the beat
                // button. For example, 1500 ms at 120 bpm gives 1500 * 120 / 60000 = 3 beats.
                double bpm = this.soundPlayerPanel.lcdScreen.getTempo();
                if (bpm > 0)
                {
                    double beats = (double) (loopOut - player.getLoopIn()) * bpm / 60000d;
                    this.soundPlayerPanel.buttonLoopBeat.setRangeForBeats(beats);
                }
                // LoopIN
            } else
            {
                // Without a usable in point, one is placed the current beat count before the out
                // point. For example, 4 beats at 120 bpm puts it 2000 ms earlier.
                double bpm = soundPlayerPanel.lcdScreen.getTempo();
                if (bpm > 0)
                {

                    // retrieve the beat range
                    double beats = soundPlayerPanel.buttonLoopBeat.getBeats();

                    // LOOP-IN according to BPM and BEATS
                    player.setLoopIn(loopOut - (long) (beats * 60000d / bpm + 0.5d));
                }
            }

            // stop if we are playing
            if (player.isPlaying())
            {
                this.soundPlayerPanel.buttonPlay.doClick();
                this.soundPlayerPanel.buttonPlay.doClick();
            }

            // set it
            setLoopOutPosition(loopOut);
            // The loop is switched on even when setLoopOutPosition left the player's out point
            // unchanged.
            this.player.setLoopOn(true, false);
        }

        // Observers see ON for any positive out point and OFF after a removal.
        notifyObservableButtonListeners(loopOut > 0 ? ObservableButtonStates.STATE_ON  : ObservableButtonStates.STATE_OFF );

        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, -1, soundPlayerPanel.player));

        return true;
    }

    /*
     * Updates the tool Tip Time with the loopOut time.
     */
    private void updateToolTipTime()
    {
        long time = player.getLoopOut();
        // Formats minutes, seconds and hundredths. For example, 83,450 ms gives " 01:23:45".
        String timeStr = String.format(" %02d:%02d:%02d", time / 1000 / 60, time / 1000 % 60, (time / 10) % 100);
        setToolTipText("Loop-Out: " + timeStr);
    }

    /*
     * Set the Default Tool Tip
     */
    private void setDefaultToolTip()
    {
        this.setToolTipText(UMSwingFactory_HC.getUMInstance().createMessageNew("soundplayer/b_loop_out/tt"));
    }

    /**
     * Disables the looping of this player if this button is selected.
     */
    public void deactivateLoop()
    {
        /* If the button has already been selected -> deactivate loop */
        if (this.isSelected())
        {
            // The loop points stay set; only the loop flag and the selection are cleared.
            player.setLoopOn(false, false);
            this.setSelected(false);
        }
    }

    /**
     * Sets an out point from outside, for example from a menu, by selecting the button and
     * switching the loop on. Unboxing a null Long throws a NullPointerException.
     */
    public void setLoopOut(Long loopOut)
    {
        this.setSelected(true, false);

        setLoopOutPosition(loopOut.longValue());

        player.setLoopOn(true, false);

        // Observers see ON for a positive value, although the loop was switched on regardless.
        notifyObservableButtonListeners(loopOut > 0 ? ObservableButtonStates.STATE_ON  : ObservableButtonStates.STATE_OFF );
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, -1, soundPlayerPanel.player));
    }

    /*
     * always use this method to change the loop out point.
     */
    public void setLoopOutPosition(long loopOut)
    {
        // While playing, player.setLoopOut is skipped by the || and only the view is updated.
        // Otherwise the view changes only if the player accepts the value. Negative values are
        // passed to the player as 0.
        if (player != null && (player.isPlaying() || player.setLoopOut(loopOut < 0 ? 0 : loopOut)))
        {
            if (getController() != null)
            {
                // A negative out point clears the view's range by passing -1 as the start.
                getController().setLoopRange(loopOut < 0 ? -1 : player.getLoopIn(), loopOut);
            }
        }
    }

    @Override
    public String getObservableUIComponentID()
    {
        // The ID combines the component type with the player id, so each player has its own ID.
        return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_OUT.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.SP_BUTTON_SET_LOOP_OUT.getObservableUIComponentType();
    }

    @Override
    public String getComponentState()
    {
        return getObservableButtonState().getId();
    }
}
