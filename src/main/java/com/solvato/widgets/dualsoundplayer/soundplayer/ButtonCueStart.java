/*
 * A toggle that starts playback or returns to the cue point. setSelected is overridden and acts on
 * every call, not only on a change. In cue mode with the player stopped, selecting jumps to the
 * last cue point. Otherwise selecting starts the player and deselecting stops playback. A mouse
 * press always selects, and both press and release events are consumed.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A button to activate/deactivate the automatic cue at ready.
 */
public class ButtonCueStart extends SoundPlayerToggleButton
{

    public ButtonCueStart( SoundPlayerPanel s )
    {
        super( s, "soundplayer,b_cue_start", "cue_start" );
        skinItNew( "dualsoundplayer/soundplayer/playpanel/togglebutton[@id='cue_start']" );

        addMouseListener( new MouseAdapter()
        {
            @Override
            public void mousePressed( MouseEvent e )
            {
                e.consume();
                // Every press selects, even when the button is already on, so the player logic in
                // setSelected runs again on each press.
                setSelected( true );
            }

            @Override
            public void mouseReleased( MouseEvent e )
            {
                e.consume();
            }
        } );
    }

    @Override
    public void itemStateChanged( ItemEvent e1 )
    {
        notifyObservableButtonListeners( (e1.getStateChange()==ItemEvent.SELECTED) ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF );
    }

    @Override
    public void setSelected( boolean b )
    {
        super.setSelected( b );
        // Deselecting in cue mode while stopped does nothing beyond the visual state.
        if ( soundPlayerPanel.cueMode && !player.isPlaying() )
        {
            if ( b )
            {
                // Jumps to the cue point last stored in the player.
                long lastCuePoint = player.getCuePoint();
                player.setTime( lastCuePoint );
            }
        }
        else
        {
            if ( b )
            {
                soundPlayerPanel.startPlayer( true, false );
            }
            else
            {
                soundPlayerPanel.stopPlayback( true );
            }
        }
    }



    @Override
    public String getObservableUIComponentID() {
        // Type name plus the player's ID, e.g. the type followed by "_1" for player 1.
        return UMComponentTypeEnum.SP_BUTTON_CUEPLAY.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_CUEPLAY.getObservableUIComponentType();
    }

}
