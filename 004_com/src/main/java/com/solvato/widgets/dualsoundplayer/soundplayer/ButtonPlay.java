package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ComponentRegistry;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.specialeffects.SpecialFXController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** The player button "play". It switches the player between play, pause and stop and shows the
 * current state either as LED or as button (pressed / blinking). */
public class ButtonPlay extends SoundPlayerButton
{
    // ======================================= public static final attributes ======================================
    
    /** A constant indicating play state. */
    public static final int STATE_PLAY = 1;
    
    /** A constant indicating pause state. */
    public static final int STATE_PAUSE = 2;
    
    /** A constant indicating stop state. */
    public static final int STATE_STOP = 0;
    
    // ============================================= private attributes =============================================
    
    /** A flag indicating whether a ramp thread (up or down) is currently running. */
    private boolean running = false;
    
    /** The LEDPlay instance for displaying the appropriate state of play as LED. */
    private LEDPlay ledPlay;
    
    /** A reference to the thread "ramp down". */
    private Thread rampDownThread;
    
    /** A reference to the thread "ramp up". */
    private Thread rampUpThread;
    
    @SuppressWarnings("unused")
    private boolean queued = false;
    
    private boolean muted = false;
    
    /** The internal flag denotes the current state of play (one of STATE_PAUSE, STATE_PLAY, STATE_STOP). */
    private int state = STATE_STOP;
    
    /** The reference to the cue button on the panel for disabling the cue light after start. */
    private ButtonCue cueButton;
    
    /** The timer for blinking when player button is at pause position. */
    private Timer blinkTimer;
    
    /** An internal flag to avoid sending itemChange event to player twice. */
    private boolean ignoreItemEvents = false;
    
    /** An internal flag set when playing was started from cue. */
    private boolean restarting = false;
    
    // ============================================= constructor class =============================================
    
    /** Default constructor. */
    public ButtonPlay()
    {
        super();
    }
    
    /** The constructor of class. */
    public ButtonPlay(SoundPlayerPanel soundPlayerPanel)
    {
        // The key names the skin graphic; the constructor then wires in the panel, mouse handling
        // and skin through setPanel.
        super(soundPlayerPanel, "soundplayer,b_play1", "play");
        setPanel(soundPlayerPanel);
    }
    
    /** This methods sets the panel where the button is currently located, takes over its player
     * and installs the mouse handling and skin of this button. */
    public void setPanel(SoundPlayerPanel soundPlayerPanel)
    {
        // With a null panel, ledPlay, panel and player stay as they were, but the listener, skin
        // and registration below still run.
        if (soundPlayerPanel != null)
        {
            ledPlay = soundPlayerPanel.getLedPlay();
            if (panel == null) // panel and player are only taken over once
            {
                panel = soundPlayerPanel;
                player = panel.getPlayer();
            }
        }
        // Every call adds another listener, and the button reacts on press rather than on release.
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // The right button starts a special effect for this panel and never changes play
                // state.
                if (SwingUtilities.isRightMouseButton(e))
                {
                    SpecialFXController.getInstance().startEffect(getPanel());
                }
                else
                {
                    togglePlay();
                }
            }
        });
        skinItNew("dualsoundplayer/soundplayer/playpanel/togglebutton[@id='play']");
        ComponentRegistry.getInstance().register(this);
        // The selected state shows the pressed image, so the play state stays visible while the
        // button is held down.
        setSelectedIcon(getPressedIcon());
    }
    
    /** Ramps the player pitch up to get a smoother start of playing. */
    public void rampUp()
    {
        if (!running)
        {
            rampUpThread = new Thread(new Runnable()
            {
                public void run()
                {
                    // This marks a ramp as running, so rampDown refuses to start until this thread
                    // finishes.
                    running = true;
                    double originalPitch = player.getPitch();
                    double pitch = 0;
                    long timeStart = System.currentTimeMillis();
                    long duration = 2500;
                    float delayOld = duration;
                    // The number of whole steps up to the target pitch, since each pass raises the
                    // pitch by 1.
                    long stufen = (long) originalPitch;
                    // Playback is toggled on first, so the track is audible while the pitch climbs
                    // from 1.
                    panel.getPlayButton().doClick(0);
                    while (System.currentTimeMillis()-timeStart <= duration)
                    {
                        pitch += 1;
                        // With an original pitch below 1 this breaks on the first pass, before the
                        // division by stufen, which would be 0.
                        if (pitch >= originalPitch)
                        {
                            break;
                        }
                        player.setPitch(pitch);
                        // This is duration * sqrt(remaining / stufen). With pitch 100: step 1
                        // gives 2487.5, so about 12 ms wait; step 99 gives 250 after 353.6, so
                        // about 103 ms. The steps get slower toward the end.
                        float delay = computeDelay(((float)(originalPitch-pitch)*square(duration)/stufen));
                        // The wait is the drop in delay since the last step, so the waits add up
                        // to at most the duration.
                        long delayWait = (long) (delayOld-delay);
                        try
                        {
                            Thread.sleep(delayWait);
                        }
                        catch (InterruptedException e)
                        {
                            // An interrupt is only logged, and the ramp carries on.
                            logger.log(Level.WARNING, "", e);
                        }
                        delayOld = delay;
                    }
                    // Restores the exact starting pitch, which whole steps or the time limit may
                    // not have reached.
                    player.setPitch(originalPitch);
                    running = false;
                }
            });
            rampUpThread.start();
        }
    }
    
    /** Computes the new delay to wait depending on the old one. */
    private float computeDelay(float y)
    {
        return (float) Math.sqrt(y);
    }
    
    /** "Square" function */
    private float square(float x)
    {
        return x*x;
    }
    
    // ============================================= public methods =============================================
    
    /** Stops the player by ramping it down. */
    public void stop()
    {
        rampDown(false);
    }
    
    /** Returns the reference to the cue button of the panel (looked up on first use). */
    public ButtonCue getCueButton()
    {
        if (cueButton == null)
        {
            cueButton = panel.getCueButton();
        }
        return cueButton;
    }
    
    /** Indicates whether play or pause or stop state. */
    public int getState()
    {
        return state;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // do nothing because we overwrite action performed of abstract button (see mousePressed above)
    }
    
    /** Clicks on the toggled play button. */
    public void doClick(int delay)
    {
        // The delay is ignored, and the toggle runs at once on the calling thread.
        togglePlay();
    }
    
    /** Ramps the player pitch down to get a smoother stop of playing. Provides the possibility to
     * wait until the track has fully stopped (since ramp down is carried out in a separate thread). */
    public void rampDown(boolean waitFor)
    {
        // Only one ramp at a time, and only on the active panel. Otherwise the call does nothing,
        // even when waitFor is set.
        if (!running && panel.isActive())
        {
            rampDownThread = new Thread(new Runnable()
            {
                public void run()
                {
                    running = true;
                    double originalPitch = player.getPitch();
                    double pitch = (float) originalPitch;
                    long timeStart = System.currentTimeMillis();
                    long duration = 2000;
                    float delayOld = duration;
                    long stufen = (long) originalPitch;
                    // The loop also ends if running is cleared elsewhere, or after 2000 ms.
                    while (running && System.currentTimeMillis()-timeStart <= duration)
                    {
                        pitch -= 1;
                        // The pitch never goes to 0 or below, so the last value set is at least 1.
                        if (pitch <= 0)
                        {
                            break;
                        }
                        player.setPitch(pitch);
                        // This is duration * sqrt(pitch / stufen). With pitch 100: pitch 99 gives
                        // 1990, so about 10 ms wait; pitch 1 gives 200 after 282.8, so about 83
                        // ms.
                        float delay = computeDelay(((float)pitch*square(duration)/stufen));
                        long delayWait = (long) (delayOld-delay);
                        try
                        {
                            Thread.sleep(delayWait);
                        }
                        catch (InterruptedException e)
                        {
                            logger.log(Level.WARNING, "", e);
                        }
                        delayOld = delay;
                    }
                    final Runnable worker = new Runnable()
                    {
                        public void run()
                        {
                            // Toggles the play button once the pitch has fallen, which switches a
                            // playing track to pause.
                            panel.getPlayButton().doClick(0);
                        }
                    };
                    UMSwingUtilities.invokeLater(worker);
                    // The click above is only queued, so the pitch may be restored before the
                    // toggle runs.
                    player.setPitch(originalPitch);
                    running = false;
                }
            });
            rampDownThread.start();
            if (waitFor)
            {
                try
                {
                    // Blocks the caller for up to about 2 s. The queued toggle may still be
                    // pending when this returns.
                    rampDownThread.join();
                }
                catch (InterruptedException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
    }
    
    /** Returns the panel where the button resides. */
    public SoundPlayerPanel getPanel()
    {
        return panel;
    }
    
    // ============================================= public overwritten methods =============================================
    
    /**
     * This implementation handles the ItemState of this toggle-able
     * components.
     */
    public void itemStateChanged(final ItemEvent e)
    {
        // Only a change to SELECTED toggles. Deselection is ignored, as is any event while
        // startFromCue calls play().
        if (!ignoreItemEvents && e.getStateChange() == ItemEvent.SELECTED)
        {
            togglePlay();
        }
    }
    
    public void setSelected(boolean b)
    {
        super.setSelected(b);
    }
    
    /**
     * Sets the state of the button.
     *
     * @param b
     *            The value for setSelected
     */
    public void setSelected(final boolean b, final boolean onlyInGUI)
    {
        super.setSelected(b, onlyInGUI);
    }
    
    /**
     * Adds an ItemListener.
     *
     * @param l
     *            The implementing ItemListener
     */
    public void addItemListener(final ItemListener l)
    {
        super.addItemListener(l);
    }
    
    // ============================================= private methods =============================================
    
    /** Switches between the button's states (pause = blinking; play = on). */
    public void togglePlay()
    {
        getItemListeners();
        if (panel == null)
        {
            // doesnt make sense to run without panel
            return;
        }
        if (panel.getPlayListFile() == null)
        {
            // do nothing when no file is loaded
            return;
        }
        // In pause-toggle mode only play and pause swap. A stopped button does nothing here.
        if (panel.isPauseToggleMode())
        {
            if (state == STATE_PLAY)
            {
                pause();
            }
            else if (state == STATE_PAUSE)
            {
                play();
            }
            return;
        }
        else if (player.isReadyToPlay())
        {
            player.preparePlay();
            player.startPlayback();
            panel.setStopped(false);
            play();
            return;
        }
        // enable pause when player state is PLAY
        else if (player.isPlaying())
        {
            panel.setPaused(true); // pause
            pause();
            return;
        }
        // continue from the pause position if there is one, otherwise restart the track
        else if (player.isPaused() && player.getPosition() > 0)
        {
            panel.setPaused(false);
            play();
        }
        else
        {
            panel.restartTrack();
            play();
        }
        // Only the resume and restart paths reach this and clear the flag; the branches above
        // return first.
        setRestarting(false);
    }
    
    /** Puts the player on pause and blinks the button's red blinking light if in LED button mode. */
    public void pause()
    {
        if (state == STATE_PAUSE)
        {
            return;
        }
        // The cue light goes off whenever pause takes over.
        getCueButton().setOffState(); // overwriting cue state at panel (temporary solution)
        if (umButtonType == 1) // LED mode
        {
            pauseLed();
        }
        else
        {
            pauseButtonMode();
        }
    }
    
    /** Puts the button into pause state. */
    private void pauseLed()
    {
        state = STATE_PAUSE;
        getCueButton().setOffState();
        ledPlay.showPause();
        notifyObservableButtonListeners(ButtonState.STATE_PAUSE);
    }
    
    /** Puts button (in button mode) into pause state. */
    private void pauseButtonMode()
    {
        if (blinkTimer == null)
        {
            // Flips rollover every 400 ms, so the image blinks with a period of 0.8 s.
            blinkTimer = new javax.swing.Timer(400, new ActionListener()
            {
                // The blink phase lives in the listener, so it carries over when blinking is
                // stopped and restarted.
                boolean rollover = false;
                public void actionPerformed(ActionEvent e)
                {
                    rollover = !rollover;
                    getModel().setRollover(rollover);
                }
            });
            // blinking on at start immediately
            blinkTimer.setInitialDelay(0);
        }
        // todo: if selected rollover-image seems to take precedence over selected
        // -> has to be fixed
        setRolloverEnabled(true);
        // A deselect does not toggle, because itemStateChanged ignores it.
        setSelected(false); // ensure off state
        if (!blinkTimer.isRunning())
        {
            blinkTimer.start();
        }
        // The state is set only after blinking starts; listeners are told afterwards.
        state = STATE_PAUSE;
        notifyObservableButtonListeners(ButtonState.STATE_PAUSE);
    }
    
    private JButton asButton()
    {
        return (JButton) this;
    }
    
    /** Puts the player to play from current play position and lights up the red button light. */
    public void play()
    {
        if (state == STATE_PLAY)
        {
            return;
        }
        if (umButtonType == 1) // LED mode
        {
            // led
            playLed();
        }
        else
        {
            // button mode
            playButtonMode();
        }
        // In LED mode playLed has already notified STATE_ON, so listeners get it twice.
        notifyObservableButtonListeners(ButtonState.STATE_ON);
    }
    
    /** Puts player into play state (lighting up the red dot at play button if this is necessary). */
    private void playLed()
    {
        state = STATE_PLAY;
        getCueButton().setOffState(); // overwriting cue state at panel (tmp)
        ledPlay.showPlay();
        notifyObservableButtonListeners(ButtonState.STATE_ON);
    }
    
    /** Puts play button in button mode into play state. */
    private void playButtonMode()
    {
        getCueButton().setOffState(); // overwriting cue state at panel (tmp)
        if (blinkTimer != null)
        {
            blinkTimer.stop();
        }
        setRolloverEnabled(false);
        setSelected(true, true);
        state = STATE_PLAY;
    }
    
    /** Puts the button into stop state. */
    public void stop2()
    {
        if (state == STATE_STOP)
        {
            return;
        }
        if (umButtonType == 1) // LED mode
        {
            stopLed();
        }
        else
        {
            stopButtonMode();
        }
        notifyObservableButtonListeners(ButtonState.STATE_OFF);
    }
    
    /** Switches off the red button light at the play button. */
    private void stopLed()
    {
        state = STATE_STOP;
        ledPlay.showOff();
        notifyObservableButtonListeners(ButtonState.STATE_OFF);
    }
    
    /** Puts button (in button mode) into stop state. */
    private void stopButtonMode()
    {
        if (blinkTimer != null)
        {
            blinkTimer.stop();
        }
        setRolloverEnabled(true);
        setSelected(false);
        state = STATE_STOP;
        // A synthetic exit event clears the rollover highlight left by hovering or blinking, so
        // the button really looks off.
        MouseEvent evt = new MouseEvent(asButton(), MouseEvent.MOUSE_EXITED, System
            .currentTimeMillis(), 0, 1, 1, 0, false);
        processMouseEvent(evt);
    }
    
    public void updateUI()
    {
        super.updateUI();
        // Each branch returns at once when the state already matches.
        if (state == STATE_PLAY)
        {
            play();
        }
        else if (state == STATE_STOP)
        {
            stop2();
        }
        else if (state == STATE_PAUSE)
        {
            pause();
        }
    }
    
    /** Resets the player and (optionally) changes the button images. */
    public void reset(boolean withGUI)
    {
        // Stops playback, but with withGUI the button shows pause, not stop.
        player.stopPlayback();
        if (withGUI)
        {
            pause();
        }
    }
    
    /** Plays from cue and starts the player if it is not already playing. */
    public void startFromCue()
    {
        // Playback starts on a separate thread, so play() below may update the button before the
        // player is running. restarting is set only if the player was not already playing.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                if (!player.isPlaying())
                {
                    player.startPlayback();
                    setRestarting(true);
                }
            }
        });
        t.start();
        setIgnoreItemEvents(true); // to avoid to send this player switch on event second time
        play();
        setIgnoreItemEvents(false);
    }
    
    /** Setter for the flag that suppresses item events. */
    private void setIgnoreItemEvents(boolean b)
    {
        ignoreItemEvents  = b;
    }
    
    /** Returns if the player was started from cue. */
    public boolean isRestarting()
    {
        return restarting;
    }
    
    /** A setter method for the restarting flag. */
    private void setRestarting(boolean set)
    {
        restarting = set;
    }
    
// ================================================ implementation of the observable UI component incl. getters =========
    
    public String getObservableUIComponentID()
    {
        // The player number keeps the ID unique per player, e.g. the type followed by "_1" and
        // "_2".
        return UMComponentTypeEnum.SP_BUTTON_PLAY.getType() + "_" + player.getPlayerNumber();
    }
    
    public String getObservableUIComponentType()
    {
        return UMComponentTypeEnum.SP_BUTTON_PLAY.getObservableUIComponentType();
    }
    
    public String getComponentState()
    {
        return getObservableButtonState().getName();
    }
    
}
