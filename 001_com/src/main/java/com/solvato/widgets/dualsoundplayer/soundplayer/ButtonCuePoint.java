/*
 * A toggle for one numbered cue point of a sound player. It shows the number one-based and appears
 * selected while a position is stored. A left click loads the cue point into the player if it is
 * not loaded yet. A right click stores the player's current position under it. The text colour
 * follows selection and hover, using the toggle colours from the superclass. updateUI reskins by
 * cue point number and replaces all mouse listeners with one fresh handler.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * A button to set a cue point.
 */
public class ButtonCuePoint extends SoundPlayerToggleButton
{

    private int cuePointNumber;
    /**
     * -1 means no position is stored; setCuePointPosition uses it to clear the selection.
     */
    private long cuePointPosition = -1;

    public ButtonCuePoint( SoundPlayerPanel s, int cuepointNumber )
    {
        super( s, "soundplayer,b_cuepoint", "cuePoint" );
        cuePointNumber = cuepointNumber;
        // The label is one-based: cue point 0 shows "1".
        setText( ( cuepointNumber + 1 ) + "" );
        setForeground( Color.white );
    }

    public int getCuePointNumber() {
        return cuePointNumber;
    }

    public void setCuePointNumber( int cuepointNumber )
    {
        cuePointNumber = cuepointNumber;
    }

    public Long getCuePointPosition()
    {
        // Boxed from the primitive field, so the result is never null; an empty slot shows up as
        // -1.
        return cuePointPosition;
    }

    public void setCuePointPosition( long cuePoint )
    {
        cuePointPosition = cuePoint;
        logger.log(Level.FINE, "Button delete Cue Point"  );
        // Any value other than -1, including 0, counts as stored and selects the button.
        if ( cuePoint != -1 )
        {
            setSelected( true );
        }
        else
        {
            setSelected( false );
        }
    }

    @Override
    public void itemStateChanged( ItemEvent e1 )
    {
        // The colour follows the button's current selection rather than the event's own state
        // change.
        if ( isSelected() )
        {
            setForeground( getToggleButtonFGC_on() );
        }
        else
        {
            setForeground( getToggleButtonFGC() );
        }
    }

    /**
     * Makes sure the cuepoint gets loaded.
     */
    private void ensureCuePointLoaded()
    {
        // Asking the player first avoids reloading a cue point that is already active.
        boolean loaded = soundPlayer.isCuePointLoaded( cuePointNumber );
        if ( !loaded )
        {
            soundPlayer.loadCuePoint( cuePointNumber );
        }
    }

    public void storeCuePoint()
    {
        // Stores the player's current position under this number. cuePointPosition is not changed
        // here; it changes only through setCuePointPosition.
        soundPlayer.storeCuePoint( soundPlayer.getCurrentPosition(), cuePointNumber );
    }

    /**
     * Skinned UI update
     */
    @Override
    public void updateUI() {

        super.updateUI();

        if (umSkin != null)
        {
            // The skin id uses the zero-based number, e.g. "cuepoint0" for the button labelled
            // "1".
            skinItNew( "dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint"+cuePointNumber+"']" );
        }

        setFont( UMUIManager.getInstance().buttonFont );

        // updateUI can run many times, so every mouse listener is removed first to keep a single
        // handler. This also drops listeners added by any other code, so a mouse listener must be
        // added in installMouseHandlers to survive a reskin.
        MouseListener[] mls = getMouseListeners();
        for ( MouseListener ml : mls )
        {
            removeMouseListener( ml );
        }
        installMouseHandlers();
    }

    /**
     * Purpose  Installs the mouse handlers
     *
     */
    private void installMouseHandlers()
    {
        addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                if ( SwingUtilities.isRightMouseButton( e ) )
                {
                    if ( getCuePointPosition() != null )
                    {
                        storeCuePoint();
                    }
                }
                else
                {
                    ensureCuePointLoaded();
                }
            }

            @Override
            public void mouseEntered( MouseEvent e )
            {
                getModel().setRollover( true );
                // The hover colour applies only while unselected, so a selected button keeps its
                // "on" colour.
                if ( !isSelected() )
                {
                    setForeground( getToggleButtonFGC_focus() );
                }
            }

            @Override
            public void mouseExited( MouseEvent e )
            {
                getModel().setRollover( false );
                if ( !isSelected() ){
                    setForeground( getToggleButtonFGC() );
                }
            }
        } );

    }


    @Override
    public String getObservableUIComponentID() {
        // Uses the first cue point's type for every cue point button, so all of one player's cue
        // point buttons report the same ID.
        return UMComponentTypeEnum.SP_BUTTON_CUEPOINT_1.getType() + "_" + player.getPlayerNumber();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_CUEPOINT_1.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getStateName();
    }
}
