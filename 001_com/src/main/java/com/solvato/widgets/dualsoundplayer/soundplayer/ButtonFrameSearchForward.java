/*
 * A button that moves one player's position forward: a left press makes a fine step and any other
 * mouse button a coarse one. Every step runs searchForward on the player, sets the waveform of the
 * same player number to the new time, refreshes the play button and updates the panel position. A
 * press triggers one immediate step through the mouse listener. While held, multi-fire repeats the
 * step through actionPerformed, whose command tells left from right.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Search Forward button.
 */

public class ButtonFrameSearchForward extends SoundPlayerButton
{


    public ButtonFrameSearchForward( SoundPlayerPanel s )
    {
        super( s, "soundplayer,b_search_forward", "frameSearchForward" );
        setName( "ButtonFrameSearchForward" );
        // The skin path and useNewSkinCall must be in place before the updateUI call that ends the
        // constructor.
        skinElementTags = "dualsoundplayer/soundplayer/searchpanel/button[@id='fsf']";
        useNewSkinCall = true;
        addMouseListener( new MouseAdapter()
        {
            @Override
            public void mousePressed( MouseEvent e )
            {
                // isLeftMouseButton picks fine; right or middle presses give a coarse step.
                seekFrames( SwingUtilities.isLeftMouseButton( e ) );
            }
        } );

        // The repeat rate comes from preferences and is read once here, e.g. a frame search length
        // of 3 gives 30; later preference changes do not reach this button.
        multiFireFrequency = SystemPreferences.getInstance().getFrameSearchLength()*10;
        setEnableMultiFire( true );
        updateUI();
    }


    @Override
    public void actionPerformed( ActionEvent e )
    {

        // Only the two multi-fire commands move the player; a click is notified for every action
        // event.
        String cmd = e.getActionCommand();
        if ( cmd.equals( "multifire_left_button" ) )
        {
            seekFrames( true );
        }
        else if ( cmd.equals( "multifire_right_button" ))
        {
            seekFrames( false );
        }
        notifyObservableButtonListeners( ButtonMode.STATE_CLICKED );
    }

    /**
     * Always a fine step.
     */
    public void stepForward()
    {
        seekFrames( true );
    }


    private void seekFrames( boolean fineTuned )
    {
        soundPlayer.searchForward( fineTuned );
        // Runs after the seek, so the waveform is placed at the player's updated current time.
        SolvaTo_GUI.getInstance().getSolvaToPanel().getUmWaveformPanel().getWaveformView().getWaveforms().getWaveform( soundPlayer.getPlayerNumber() ).setPosition( soundPlayer.getCurrentTime() );
        panel.getPlayButton().updateState();
        panel.updatePosition( true );
    }


    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD.getType() + "_" + soundPlayer.getPlayerNumber();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD.getObservableUIComponentType();
    }
    
    /**
     * directly get the component state without relying on a componentlistener.
     * @return	the state of the component
     */
    @Override
    public String getComponentState() {
    	return getObservableButtonState().getStateName();
    }
}
