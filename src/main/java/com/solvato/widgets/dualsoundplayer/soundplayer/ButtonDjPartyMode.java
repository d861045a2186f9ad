/*
 * Switches the play order between DJ and Party mode. Selected means Party, so DJ mode is the
 * inverse of the selection. All instances share one static model, and only instances that are not
 * copies react to item changes, by notifying observers and writing the preference. Turning DJ mode
 * on stops an active AutoDJ first. Every mouse click on any instance schedules a recalculation of
 * the play sequence.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

/**
 * Switches the PlayOrder between DJ and Party Mode.
 */

public class ButtonDjPartyMode extends UMToggleButton implements ItemListener
{

    /**
     * Shared by every instance, so the original and its copies always show the same state.
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();

    /**
     * Copies show the shared state, but only instances with this flag off notify observers and
     * write the preference.
     */
    private boolean copyInstance;

    private UMSkin skin;

    public ButtonDjPartyMode( boolean isCopyInstance ) {
        copyInstance = isCopyInstance;
        skin = UMSkin.getInstance();
        setModel( sharedModel );
        addItemListener( this );

        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent event )
            {
                // Rebuild the playorder
                PlaySequence.getInstance().scheduleCalculation();
            }
        });

        addItemListener( this );
        updateUI();
    }


    /**
     * Checks the state of the sharedModel and switches the highlighting state.
     *
     * @param e
     */
    @Override
    public void itemStateChanged( ItemEvent e )
    {
        if ( !copyInstance )
        {
            notifyObservableButtonListeners( (e.getStateChange()==ItemEvent.SELECTED) ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF );
            // Selection means Party mode, so DJ mode is passed inverted: selected gives false.
            setDjMode( ! isSelected() );
        }
    }

    /**
     * Stores <code>djMode</code> as the play order DJ mode in the preferences.
     *
     * @param djMode
     */
    public void setDjMode( boolean djMode )
    {
        if ( djMode )
        {
            // An active AutoDJ is stopped before DJ mode is stored.
            if ( AutoDJManager.getInstance().isActive() )
            {
                AutoDJManager.getInstance().stop(false);
            }
        }
        prefs.setPlayOrder_DJ_Mode( djMode );
    }

    /**
     * Reads the state of the DjPartyMode and sets the highlighting state of the button.
     */
    @Override
    public void readState()
    {
        // Selected is the inverse of the stored DJ flag. The item event fires only if this changes
        // the shared model.
        setSelected( ! prefs.isPlayOrder_DJ_Mode() );
    }


    /**
     * Skinned UI update
     */
    @Override
    public void updateUI() {

        super.updateUI();

        if (skin != null)
        {
            skinItNew( "dualsoundplayer/waitlist/togglebutton[@id='playorder']" );
        }
    }



    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE.getType();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.TABLES_BUTTON_SWITCH_PARTY_DJ_MODE.getObservableUIComponentType();
    }

    @Override
    public int getPlayerID()
    {
        if ( player != null )
        {
            return player.getPlayerID();
        }
        // -1 when no player is attached.
        return -1;
    }

}
