/*
 * Shows, as its text, the number of another player that this panel's player can sync with, and
 * lets each click step through those numbers. The label is chosen from the panel's own player
 * number and the multi-player preference: two-player mode offers only the other of players 1 and
 * 2, while multi-player mode cycles over the other three of four players. The constructor, the
 * click handler and paintComponent all read that preference. paintComponent compares it with the
 * cached lastMultiPlayerMode and rebuilds the label when it has changed. Skinning is applied from
 * an XPath into the skin whenever updateUI runs.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import model.playernative.gotcha.GFeature;

import org.jdom.Element;

/**
 * A Button to configure the players sync properties.
 */
public class ButtonConfigSync extends SoundPlayerButton
{

    private List<String> playerNumbers = new ArrayList<String>();

    /**
     * Panel whose player number decides which numbers the label offers; the label methods and
     * applySkin check it for null before use.
     */
    private SoundPlayerPanel panel2;
    /**
     * Multi-player preference as it was at the last label refresh; paintComponent compares the
     * live preference against it to notice a change made elsewhere.
     */
    private boolean lastMultiPlayerMode;
    public ButtonConfigSync( SoundPlayerPanel s )
    {
        super( s );
        panel2 = s;
        playerNumbers.add( "1" );
        playerNumbers.add( "2" );
        playerNumbers.add( "3" );
        playerNumbers.add( "4" );
        // Caching the mode before the first refresh keeps paintComponent from rebuilding the label
        // on the first paint.
        lastMultiPlayerMode = SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled();
        refreshLabel( panel2 );
    }


    /**
     * Sets the starting label from the mode, e.g. player 3 in multi-player mode shows "4".
     */
    private void refreshLabel( SoundPlayerPanel sp )
    {
        if( SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() )
        {
            updateFourPlayerLabel( sp );
        }
        else
        {
            updateTwoPlayerLabel( sp );
        }

        // Without the four-player feature the two-player label overwrites the first choice, so
        // player 1 shows "2" even with the preference on. For player 3 or 4 the two-player method
        // sets nothing, and the four-player label stays.
        if ( !Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue()) )
        {
            updateTwoPlayerLabel( sp );
        }
    }

    //
    // Skinning stuff

    private void applySkin()
    {
        // If updateUI runs during the superclass constructor, panel2 is still unassigned, so
        // skinning is skipped until a later updateUI.
        if( umSkin == null || panel2 == null )
        {
            return;
        }
        Element el = getFirstElementNew( "dualsoundplayer/soundplayer/syncpanel/button[@id='syncconfigbutton']" );
        _skinIt( el );
    }

    /**
     * Skinned UI update
     */
    @Override
    public void updateUI() {

        super.updateUI();

        if (umSkin != null)
        {
            applySkin();
        }
    }
    //

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // The click behaviour follows the live preference, not lastMultiPlayerMode, so a mode
        // change takes effect on the next click even before a repaint.
        if ( SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() )
        {
            cycleLabel();
        }
        else
        {
            toggleLabel();
        }
    }

    @Override
    public void itemStateChanged( ItemEvent e )
    {
        super.itemStateChanged( e );
    }

    /**
     * Toggle the label
     */
    private void toggleLabel()
    {
        // This is not a toggle of the current text: player 1 always gets "2" and any other player
        // always gets "1".
        if ( panel2.getPlayerNumber() == 1 )
        {
            setText( "2" );
        }
        else
        {
            setText( "1" );
        }

    }

    /**
     * Moves the label to the next player number, skipping the panel's own number and wrapping. For
     * player 2 the order is 1 → 3 → 4 → 1. Text that is not in the player's list, such as the
     * player's own number, is left unchanged.
     */
    private void cycleLabel()
    {
        String text = this.getText();
        if ( panel2.getPlayerNumber() == 1 )
        {
            if ( text.equalsIgnoreCase( "2" ) )
            {
                setText( "3" );
            }
            else if ( text.equalsIgnoreCase( "3" ) )
            {
                setText( "4" );
            }
            else if ( text.equalsIgnoreCase( "4" ) )
            {
                setText( "2" );
            }
        }
        else if ( panel2.getPlayerNumber() == 2 )
        {
            if ( text.equalsIgnoreCase( "1" ) )
            {
                setText( "3" );
            }
            else if( text.equalsIgnoreCase( "3" ) )
            {
                setText( "4" );
            }
            else if( text.equalsIgnoreCase( "4" ) )
            {
                setText( "1" );
            }
        }
        else if ( panel2.getPlayerNumber() == 3 )
        {
            if ( text.equalsIgnoreCase( "1" ) )
            {
                setText( "2" );
            }
            else if( text.equalsIgnoreCase( "2" ) )
            {
                setText( "4" );
            }
            else if( text.equalsIgnoreCase( "4" ) )
            {
                setText( "1" );
            }
        }
        else if ( panel2.getPlayerNumber() == 4 )
        {
            if ( text.equalsIgnoreCase( "1" ) )
            {
                setText( "2" );
            }
            else if( text.equalsIgnoreCase( "2" ) )
            {
                setText( "3" );
            }
            else if( text.equalsIgnoreCase( "3" ) )
            {
                setText( "1" );
            }
        }
    }


    @Override
    public String getObservableUIComponentType() {
        return null;
    }

    @Override
    public String getObservableUIComponentID() {
        return null;
    }


    /**
     * Only players 1 and 2 get a label; for any other number the current text is kept.
     */
    private void updateTwoPlayerLabel( SoundPlayerPanel sp )
    {
        if ( sp == null ) return;

        if ( sp.getPlayerNumber() == 1 )
        {
            setText( "2" );
        }
        else if ( sp.getPlayerNumber() == 2 )
        {
            setText( "1" );
        }
    }

    /**
     * Offers the next player number and wraps 4 back to 1, e.g. player 2 gets "3" and player 4
     * gets "1".
     */
    private void updateFourPlayerLabel( SoundPlayerPanel sp )
    {
        if ( sp == null ) return;

        if ( sp.getPlayerNumber() == 1 )
        {
            setText( "2" );
        }
        else if ( sp.getPlayerNumber() == 2 )
        {
            setText( "3" );
        }
        else if ( sp.getPlayerNumber() == 3 )
        {
            setText( "4" );
        }
        else if ( sp.getPlayerNumber() == 4 )
        {
            setText( "1" );
        }
    }



    @Override
    protected void paintComponent( Graphics g )
    {
        super.paintComponent( g );
        // The preference does not notify this button, so each repaint checks the cached mode. The
        // label is rebuilt only when the mode has flipped, and the cache is updated afterwards.
        if ( lastMultiPlayerMode != SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled() )
        {
            refreshLabel( panel2 );
            lastMultiPlayerMode = SystemPreferences.getInstance().gui_isMultiPlayerModeEnabled();
        }

    }

    @Override
    public int getPlayerID()
    {
        if( panel2 != null )
        {
            return panel2.getPlayerNumber();
        }
        // -1 when no panel is attached.
        return - 1;
    }
}
