/*
 * A cue toggle for one sound player. Pressing it stops and rewinds a playing song, moves the
 * button into the ON state, lights the cue LED, stops the play button and has the panel refresh
 * its cue state. The state field holds the current mode. activate and deactivate act only on a
 * real transition, and each then notifies the observable-button listeners with the new state. The
 * constructor takes the LED and play button from the panel, registers with ObservableRegistry and
 * attaches a CueLoopMenu popup. updateUI runs again on skin changes and passes the stored state to
 * activate or deactivate.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ObservableRegistry;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Cue button
 */
public class ButtonCue extends SoundPlayerButton
{

    /**
     * Cue LED from the panel; it stays null when no panel is given, so every use checks it first.
     */
    private LEDCue led;
    /**
     * Play button of the same panel; activate stops it whenever cue turns on.
     */
    private ButtonPlay playButton;

    /**
     * Starts true, so the first item event after construction is dropped. Every later SELECTED
     * event toggles cue.
     */
    private boolean ignoreNextChange = true;
    // Current state of this button
    private ButtonMode state = ButtonMode.STATE_OFF;
    // Set once the constructor has run
    private boolean constructed = false;

    /**
     * Constructs this ButtonCue instance
     */
    public ButtonCue( SoundPlayerPanel s )
    {
        super( s, "soundplayer,b_cue", "cue" );
        // Set right after super, so any updateUI call made during the superclass constructor
        // returns early, before the panel and LED are assigned.
        constructed = true;
        panel = s;
        skinItNew( "dualsoundplayer/soundplayer/playpanel/togglebutton[@id='cue']" );

        if ( s != null )
        {
            led = s.getCueLed();
            playButton = s.getPlayButton();
        }
        // The selected look reuses the pressed icon. The next line then sets the pressed icon to
        // that same image.
        setSelectedIcon( getPressedIcon() );
        setPressedIcon( getSelectedIcon() );
        ObservableRegistry.getInstance().register(this);
        setComponentPopupMenu(new CueLoopMenu(panel, 0));
    }

    /**
     * This method will be called by the ItemListener
     */
    @Override
    public void itemStateChanged( ItemEvent e1 )
    {
        if ( ignoreNextChange )
        {
            ignoreNextChange = false;
            return;
        }

        // Deselection does not turn cue off here; only deactivate does that.
        if ( e1.getStateChange() == ItemEvent.SELECTED )
        {
            toggleCue();
        }
    }

    /**
     * This method will be called by the ActionListener
     */
    @Override
    public void actionPerformed( ActionEvent e1 )
    {
        // When a click reaches both this and itemStateChanged, the second toggleCue finds the
        // state already ON. activate then skips its work, but updateCueState runs again.
        toggleCue();
    }

    /**
     * Toggles the current Cue state of this button
     */
    private void toggleCue()
    {


        // Goes on when a song is loaded or cue is not yet on. With no song, cue can still be
        // switched on once, but a repeat press while ON does nothing.
        if ( soundPlayer.getSong() != null || !state.equals( ButtonMode.STATE_ON ) )
        {

            // Stopping before rewinding leaves the player parked at the start.
            // updatePlayState(true) then brings the play controls in line.
            if ( soundPlayer.isPlaying() )
            {
                soundPlayer.stop();
                soundPlayer.rewind();
                panel.updatePlayState( true );
            }
            activate();
            panel.updateCueState();
        }
    }

    /**
     * Activates this button's cue state
     */
    public void activate()
    {
        if ( state != ButtonMode.STATE_ON )
        {
            state = ButtonMode.STATE_ON;
            playButton.stop();
            // Activate (turn on) led if present
            if ( led != null )
            {
                led.turnOn();
            }
            // Rollover is off while cued, so hovering does not alter the selected look. deactivate
            // turns it back on.
            setRolloverEnabled( false );
            setSelected( true );
            playButton.stop();
            notifyObservableButtonListeners( ButtonMode.STATE_ON );
        }
    }

    /**
     * Deactivates this button's cue state
     */
    public void deactivate()
    {
        if ( state != ButtonMode.STATE_OFF )
        {
            state = ButtonMode.STATE_OFF;

            // Turn off led if present
            if ( led != null )
            {
                led.turnOff();
            }
            setRolloverEnabled( true );
            setSelected( false );

            // For this button type a MOUSE_EXITED event is sent to the button itself, so its mouse
            // handling drops any hover look left from the click.
            if ( umButtonType == 0 )
            {
                MouseEvent evt = new MouseEvent( this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false );
                processMouseEvent( evt );
            }
            notifyObservableButtonListeners( ButtonMode.STATE_OFF );
        }
    }

    @Override
    public void updateUI()
    {
        super.updateUI();
        if ( !constructed )
        {
            return;
        }
        if ( state.equals( ButtonMode.STATE_ON ) )
        {
            activate();
        }
        else if ( state.equals( ButtonMode.STATE_OFF ) )
        {
            deactivate();
        }

    }

    /**
     * Created on the first selection after setBlink(true) and reused afterwards. A deselection
     * stops it.
     */
    private Timer blinkTimer;
    /**
     * Installs the blink functionality to the clicked cue button.
     *
     */
    private void installBlinkListener()
    {
        addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent e1 )
            {
                if ( e1.getStateChange() == ItemEvent.SELECTED )
                {
                    if ( blinkTimer == null )
                    {
                        // Fires every 400 ms with an initial delay of 0, so the first flash is
                        // immediate. Each tick flips the rollover look and notifies ON or OFF, so
                        // observers mirror the blink.
                        blinkTimer = new Timer( 400, new ActionListener()
                        {
                            boolean blinkOn = false;

                            @Override
                            public void actionPerformed( ActionEvent e1 )
                            {
                                blinkOn = ! blinkOn;
                                getModel().setRollover( blinkOn );
                                if  (blinkOn )
                                {
                                    notifyObservableButtonListeners( ButtonMode.STATE_ON );
                                }
                                else
                                {
                                    notifyObservableButtonListeners( ButtonMode.STATE_OFF );
                                }
                            }
                        } );
                        blinkTimer.setInitialDelay( 0 );
                    }
                    if ( !blinkTimer.isRunning() )
                    {
                        blinkTimer.start();
                    }
                }

                else if ( e1.getStateChange() == ItemEvent.DESELECTED )
                {
                    if ( blinkTimer != null && blinkTimer.isRunning() )
                    {
                        blinkTimer.stop();
                    }
                }
            }
        } );
    }

    /**
     * Makes the given cue button to blink!
     *
     * @param isBlink pass <code>true</code> to start the button blink.
     */
    public void setBlink( boolean isBlink )
    {
        // Only true installs the listener; false just records the flag and leaves any installed
        // listener and running timer as they are.
        if ( isBlink )
        {
            installBlinkListener();
        }
        blinking = isBlink;
    }

    private boolean blinking = false;




    @Override
    public String getObservableUIComponentID() {
        // Type name plus player number, e.g. the cue type followed by "_2" for player 2.
        return UMComponentTypeEnum.SP_BUTTON_CUE.getType() + "_" + soundPlayer.getPlayerNumber();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_CUE.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getStateName();
    }
}
