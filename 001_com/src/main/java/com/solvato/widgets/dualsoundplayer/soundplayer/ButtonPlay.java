/*
 * Play/pause button of one sound player panel that keeps a three-value playState and shows it
 * either through the panel's play LED (when umButtonType is 1) or through its own selection and a
 * blinking rollover. Mouse presses, doClick and selected item events all lead to togglePlay, which
 * drives the player and panel and then calls play or pause to update the button. play, pause and
 * stop act only when the state really changes, and they notify the observable button listeners.
 * Two background threads step the player's pitch one unit at a time, either up from zero or down
 * to zero, and the shared ramping flag keeps them from overlapping. Each ramp also clicks the
 * panel's play button: the ramp up at its start, the ramp down at its end.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ObservableRegistry;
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

public class ButtonPlay extends SoundPlayerButton {

    /**
     * Taken from the panel in initialize and left null when initialize gets a null panel; only the
     * LED-style helpers (umButtonType 1) use it.
     */
    private LEDPlay ledPlay;

    private Thread rampDownThread;
    private Thread rampUpThread;
    /**
     * Set while a pitch ramp runs; a new ramp up or ramp down starts only when it is false, and
     * the ramp-down loop also ends as soon as it is cleared.
     */
    private boolean ramping = false;
    private boolean initialized = false;
    private boolean active = false;

    /**
     * Holds STATE_OFF, STATE_ON or STATE_PAUSED; togglePlay and updateUI compare it against the
     * raw values 0, 1 and 2.
     */
    private int playState = STATE_OFF;

    private ButtonCue cueButton;

    /**
     * Created on the first pause in blink style and reused after that; playNoBlink and stopBlink
     * stop it.
     */
    private Timer blinkTimer;

    public static final int STATE_ON = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_OFF = 0;

    /**
     * ignoreStateChange mutes itemStateChanged while startPlayback updates the button;
     * playRequested is set by startPlayback's thread once it has started the player, and
     * togglePlay clears it.
     */
    private boolean ignoreStateChange = false, playRequested = false;

    public ButtonPlay() {
    }

    public ButtonPlay(SoundPlayerPanel panel) {
        super(panel, "soundplayer,b_play1", "play");

        this.initialize(panel);
    }


    /**
     * Takes the LED from any non-null panel on every call, but keeps a panel and player that are
     * already set. It then adds the mouse handling, skin, observer registration and selected icon.
     * A right press opens the special effects for this panel, and any other mouse button goes
     * straight to togglePlay.
     */
    public void initialize(final SoundPlayerPanel panel) {

        if(panel != null ){
            this.ledPlay = panel.getLedPlay();
            if(this.panel == null) {
                this.panel = panel;
                this.player = this.panel.getPlayer();
            }
        }

    	this.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {

                if (SwingUtilities.isRightMouseButton(e)) {

                    // Show the special effects for this player
                SpecialFXController.getInstance().show(ButtonPlay.this.getPanel());

                }
                else
                    togglePlay();
            }
        });
    	
    	this.skinItNew("dualsoundplayer/soundplayer/playpanel/togglebutton[@id='play']");
    	
    	// Register button at the button registry
    	ObservableRegistry.getInstance().register(this);

    	// Get the pressed icon and set as selected icon
    	this.setSelectedIcon(this.getPressedIcon());
		
	}

    /**
     * Runs on a new thread and does nothing if a ramp is already running. It ramps pitch from 0
     * back up to its current value. The wait before step n comes from timeCurrent = dur *
     * sqrt((target - n) / target). With target 100 and dur 2500, step 1 waits about 12 ms and step
     * 99 about 103 ms, so pitch climbs fast at first and slows near the target.
     */
    public void startPitchRampUp(){

        if (!ramping) {
            ramping = true;
            rampUpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ramping = true;
                    double vPitch = player.getPitch();
                    long t = System.currentTimeMillis();
                    double pitch=0;
                    long dur = 2500;
                    float timeOld=dur;
                    float timeCurrent;
                    float timeWait;
                    // The step count is the target pitch cut to a whole number; it scales the
                    // square-root timing so the waits add up to roughly dur (2250 ms of the 2500
                    // for target 100).
                    long stufen = (long)vPitch;
                    //------
                    panel.getPlayButton().doClick(0);
                    while(System.currentTimeMillis()-t <= dur) {
                        pitch++;
                        // Stops before the target itself is set; a target of 1 or less ends the
                        // loop at once, so only the final setPitch runs.
                        if(pitch >= vPitch) break;

                        player.setPitch(pitch);
                        timeCurrent=squareRoot((float)(vPitch-pitch) * square(dur) / stufen);
                        timeWait = timeOld-timeCurrent;
                        try {
                            Thread.sleep((long)(timeWait));
                        } catch (InterruptedException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                        timeOld = timeCurrent;
                    }
                    // Sets the exact starting pitch whether the loop ended on the target or on the
                    // 2500 ms limit.
                    player.setPitch(vPitch);
                    ramping = false;
                }
            });
            rampUpThread.start();
        }
    }

    private float squareRoot(float i){
        return (float)Math.sqrt((double)i);
    }

    private float square(float i){
        return i * i;
    }

    /**
     * Starts a ramp down without waiting for it to finish.
     */
    public void rampDown(){
        rampDownPitch(false);
    }

    /**
     * Fetched from the panel on first use; if the panel returns null, the next call asks again.
     */
    public ButtonCue getCueButton(){
        if(this.cueButton == null) {
            this.cueButton = panel.getCueButton();
        }
        return cueButton;
    }
    
    public int getPlayState(){
    	return playState;
    }

    /**
     * Empty: presses reach togglePlay through the mouse listener, doClick and itemStateChanged
     * instead.
     */
    public void actionPerformed(ActionEvent e) { }

    /**
     * Ignores the argument and skips the pressed animation, calling togglePlay directly, so a
     * programmatic click runs the same logic as a mouse press.
     */
    public void doClick(int i) {
        togglePlay();
    }

    /**
     * Acts only when no ramp runs and the panel is playing. On a new thread it lowers pitch one
     * unit per step until it reaches 0 or 2000 ms pass, then queues a play-button click on the
     * event thread and restores the original pitch. Each wait is dur * (sqrt(old / start) -
     * sqrt(new / start)). From 100, the step to 99 waits about 10 ms and the step to 1 about 83
     * ms, so the slowdown sharpens near zero.
     */
    public void rampDownPitch(boolean wait) {
        if (!ramping && panel.isPlaying()) {
            rampDownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ramping = true;
                    double vPitch = player.getPitch();
                    long t = System.currentTimeMillis();
                    double pitch = (float)vPitch;
                    long dur = 2000;
                    // Kept so the player's pitch setting ends the ramp where it started.
                    final double originalPitch = vPitch;
                    float timeOld=dur;
                    float timeCurrent;
                    float timeWait;
                    long stufen = (long)vPitch;
                    //------
                    while(ramping && System.currentTimeMillis()-t <= dur) {
                        pitch--;
            	        if(pitch <= 0) break;
            	        
                        player.setPitch(pitch);
                        timeCurrent=squareRoot((float)pitch * square(dur) / stufen); 
                        timeWait = timeOld-timeCurrent;
                        try {
                            Thread.sleep((long)(timeWait));
                        } catch (InterruptedException ex) {
                                logger.log(Level.WARNING, "", ex);
                        }
                        timeOld = timeCurrent;
                    }
                    
                    // Invoke play button click on EDT
                    UMSwingUtilities.invokeLater(new Runnable() {
                    	
                        @Override
                        public void run() {
                        	panel.getPlayButton().doClick(0);
                        }
                    });
                    
                    player.setPitch(originalPitch);
                    ramping = false;
                }
            });
            rampDownThread.start();
            // join waits only for the ramp thread; the queued click still runs later on the event
            // thread.
            if(wait) {
                try {
                    rampDownThread.join();
                } catch (InterruptedException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
    }

	public SoundPlayerPanel getPanel() {
		return this.panel;
	}

    /**
     * Only SELECTED events toggle; deselection is ignored, and nothing reacts while
     * ignoreStateChange is set.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {

        if (!ignoreStateChange) {
            if (e.getStateChange() == ItemEvent.SELECTED)
                togglePlay();
        }
    }

    @Override
    public void setSelected(boolean b) {
        super.setSelected(b);
    }

    @Override
    public void setSelected(boolean b, boolean internal) {
        super.setSelected(b, internal);
    }

    @Override
    public void addItemListener(ItemListener l) {
        super.addItemListener(l);
    }

    /**
     * Does nothing without a panel or a loaded file. In toggle mode it only calls pause or play
     * from playState, and an OFF button stays as it is. Otherwise the player picks one case: a
     * pending start is cleared and the player started; a playing player marks the panel paused; a
     * paused player with position above 0 resumes; anything else calls prepareStart. Every case
     * then updates the button, and only the last two clear playRequested.
     */
    public void togglePlay() {

        getItemListeners();

        if(this.panel == null) return;
        if(this.panel.getCurrentFile() == null) return;

        if(this.panel.isToggleMode()) {
            if(this.playState == 1){
                this.pause();
            } else if(this.playState == 2){
                this.play();
            }
        } else {
            if(this.player.isStartPending()){
                this.player.clearStartPending();
                this.player.play();
                this.panel.setStartPending(false);
                this.play();
                return;
            } else if(this.player.isPlaying()){
                this.panel.setPaused(true);
                this.pause();
                return;
            } else if(this.player.isPaused() && this.player.getPosition() > 0){
                this.panel.setPaused(false);
                this.play();
            } else {
                this.panel.prepareStart();
                this.play();
            }

            this.setPlayRequested(false);
        }
    }

    /**
     * Does nothing when already paused; umButtonType 1 selects the LED style and any other value
     * the blink style, and both helpers notify observers themselves.
     */
    public void pause() {
        if(playState != STATE_PAUSED){
            this.getCueButton().deactivate();
            if(this.umButtonType == 1) {
                this.pauseLed();
            } else {
                this.pauseBlink();
            }
        }
    }

    private void pauseLed(){
        this.playState = STATE_PAUSED;
        this.getCueButton().deactivate();

        // -- Set Disabled LED
        ledPlay.setDisabledSelected();
        
    	// Notify UI Observers
    	this.notifyObservableButtonListeners(ButtonMode.STATE_PAUSE);
    }

    /**
     * The timer flips the model's rollover every 400 ms, with the first flip at once, so a paused
     * button flashes with an 800 ms period; it is started only if not already running.
     */
    private void pauseBlink(){
        if(this.blinkTimer == null){
            this.blinkTimer = new Timer(400, new ActionListener(){
                boolean rollover = false;
                public void  actionPerformed(ActionEvent e){
                    rollover = !rollover;
                    ButtonPlay.this.getModel().setRollover(rollover);
                }
            });
            this.blinkTimer.setInitialDelay(0);
        }

        this.setRolloverEnabled(true);
        this.setSelected(false);
        if(!this.blinkTimer.isRunning()){
            this.blinkTimer.start();
        }
        this.playState = STATE_PAUSED;

    	// Notify UI Observers
    	this.notifyObservableButtonListeners(ButtonMode.STATE_PAUSE);
    }

    private JButton asButton() {
        return this;
    }

    /**
     * Does nothing when already ON; after the style helper runs it notifies observers of STATE_ON.
     */
    public void play() {
        if(playState != STATE_ON){

            if(this.umButtonType == 1) {
                this.playLed();
            } else {
                this.playNoBlink();
            }

        	// Notify UI Observers
        	this.notifyObservableButtonListeners(ButtonMode.STATE_ON);
        }
    }

    private void playLed(){
        this.playState = STATE_ON;
        this.getCueButton().deactivate();

        // -- Set LED Active
        ledPlay.turnOn();
    	
    	// Notify UI Observers
    	this.notifyObservableButtonListeners(ButtonMode.STATE_ON);
    }

    /**
     * Stops any pause blinking and turns rollover off, then marks the button selected through the
     * two-argument setSelected.
     */
    private void playNoBlink(){
        this.getCueButton().deactivate();

        if(this.blinkTimer != null){
            this.blinkTimer.stop();
        }
        this.setRolloverEnabled(false);
        this.setSelected(true, true);
        this.playState = STATE_ON;
    }

    /**
     * Does nothing when already OFF; turns off the LED or the blink state, then notifies observers
     * of STATE_OFF.
     */
    public void stop() {
        if(playState != STATE_OFF){
            if(this.umButtonType == 1) {
                this.stopLed();
            } else {
                this.stopBlink();
            }

        	// Notify UI Observers
        	this.notifyObservableButtonListeners(ButtonMode.STATE_OFF);
        }
    }

    private void stopLed(){
        this.playState = STATE_OFF;

        // -- Set LED Deactive
        ledPlay.turnOff();

    	// Notify UI Observers
    	this.notifyObservableButtonListeners(ButtonMode.STATE_OFF);
    }

    private void stopBlink(){
        if(this.blinkTimer != null){
            this.blinkTimer.stop();
        }
        this.setRolloverEnabled(true);
        this.setSelected(false);
        this.playState = STATE_OFF;
        // A synthetic mouse-exit event at (1,1) goes through the button's own mouse handling so
        // the rollover highlight left by the blink timer is cleared.
        MouseEvent e = new MouseEvent(asButton(), MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false);
        this.processMouseEvent(e);

    }

    @Override
    public void updateUI() {
        super.updateUI();
        if(this.playState == 1){
            this.play();
        } else if(this.playState == 0){
            this.stop();
        } else if(this.playState == 2) {
            this.pause();
        }
    }

    /**
     * Always pauses the player; the button switches to PAUSED only when isModActive is true.
     */
    public void stopAll(boolean isModActive) {
        player.pause();

        if(isModActive) this.pause();
    }
    
    /**
     * A new thread starts the player if it is not already playing and then sets playRequested; the
     * calling thread shows the ON state at once without waiting for it.
     */
    public void startPlayback() {
    	Thread t = new Thread(new Runnable() {
			
			public void run() {
				if(!player.isPlaying()) {
					player.play();
					setPlayRequested(true);
				}
			}
		});
    	
    	t.start();

    	// Show the play state right away, without reacting to the resulting item event
    	setIgnoreStateChange(true);
    	this.play();
    	setIgnoreStateChange(false);
    }
    
    private void setIgnoreStateChange(boolean flag) {
    	this.ignoreStateChange = flag;
    }
    
    public boolean isPlayRequested() {
		return playRequested;
	}

	private void setPlayRequested(boolean playRequested) {
		this.playRequested = playRequested;
	}

	// -- Observable UI Component Section
	@Override
	public String getObservableUIComponentID() {
        // The ID is the component type, an underscore and the player's ID.
        return UMComponentTypeEnum.SP_BUTTON_PLAY.getType()+"_"+player.getId();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.SP_BUTTON_PLAY.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
        return this.getObservableButtonState().getId();
    }
}
