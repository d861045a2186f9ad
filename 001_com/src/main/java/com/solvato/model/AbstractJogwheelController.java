package com.solvato.model;

import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.WaveformController;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.Toolkit;

/**
 * Abstract base class for the different jogwheel controller classes.
 * Jogwheel controller classes group the jogwheel-related functionality for 
 * usage with the JogWheel GUI.
 */
public abstract class AbstractJogwheelController {
    protected int currentPlayerID;
    protected int availableSpace;
    
    protected PlayerState playerState;
    protected WaveformController waveformController;
    

    public void setSoundPlayerPanel(SoundPlayerPanel soundPlayerPanel) {
        getPlayerState().player = soundPlayerPanel;
    }
    
    
    /**
     * Container for relevant player data.
     */
    public class PlayerState {
        public SoundPlayerPanel player;
        public boolean scratchMode = false;
        public boolean playingAtStart = false;
        public boolean vinylMode = true;
        public double mouseDownPitch;
        public boolean pitchMode = false;
        /**
         * Same scale as mouseDownPitch (slider offset plus 100), so 100 means no offset.
         */
        public double pitchTarget = 100;
        public double pitchStep;
        public boolean pitchLocked;
        public boolean pitchSelected = false;
        public boolean scratchSelected = false;
        
        protected PlayerState() {
        }
    }
    
    
    /**
     * Creates the state on first use, so this never returns null. Methods that read the
     * playerState field directly need it to exist already.
     */
    protected PlayerState getPlayerState() {
        if (playerState == null) {
            playerState = new PlayerState();
        }
        return playerState;
    }
    
    
    /**
     * Does nothing when no panel is attached. The flag is set before the player starts scratching.
     */
    public void startScratchMode() {
        if (getPlayerState().player == null) {
            return;
        }
        PlayerState playerState = getPlayerState();
        playerState.scratchMode = true;
        playerState.player.startScratching();
    }
    
    
    public boolean isScratchMode() {
        return getPlayerState().scratchMode; 
    }
    
    
    /**
     * Reads the field directly. It is reached through stopJogwheelMode, which returns early while
     * the state is null.
     */
    protected void finishScratchMode() {
        playerState.scratchMode = false;
        
        if (playerState.player != null) {
            playerState.player.stopScratching();
        }
    }
    
    
    public void setScratchMode(boolean scratchMode) {
        getPlayerState().scratchMode = scratchMode;
    }
    
        
    public boolean checkIfIsPlaying() {
        // Without a panel this counts as not playing, so a jogwheel start takes the scratch path.
        if (getPlayerState().player == null) {
            return false;
        }
        
        AbstractPlayer player = getPlayerState().player.getPlayer();
        
        return player.isPlaying() && player.getTempo() > 0.0;
    }
    
    
    /**
     * Needs a panel, because the player is dereferenced below without a check. The three fields
     * must be captured before dispatching: the vinyl path reads playingAtStart, pitchMode and
     * mouseDownPitch.
     */
    public void startJogwheelMode(boolean pitchMode) {
        PlayerState playerState = getPlayerState();
        
        playerState.vinylMode = SystemPreferences.getInstance().isVinylMode();
        playerState.playingAtStart = checkIfIsPlaying();
        // Example: a slider offset of -4 is stored as 96.
        playerState.mouseDownPitch = playerState.player.getPitchSlider().getPitchOffset() + 100.0;
        playerState.pitchMode = pitchMode;
        
        if (playerState.vinylMode) {
            startJogwheelVinylMode(); 
        }
        else {
            startJogwheelCDMode(); 
        }
        
        // An active loop is stopped and marked as interrupted after the mode has started.
        if (playerState.player.isLoopActive()) {
            playerState.player.setLoopActive(false); 
            playerState.player.getLoopControl().stop(); 
            playerState.player.setLoopInterrupted(true); 
        }
    }
    

    public void startJogwheelVinylMode() {    
        PlayerState playerState = getPlayerState();
        
        // Pitch mode only when playback was running at start and pitch was requested; every other
        // case scratches.
        if (playerState.playingAtStart && playerState.pitchMode) {
            startPitchMode();
        }
        else {
            startScratchMode();
        }
    }
    
    
    private void startPitchMode() {
    	PlayerState playerState = getPlayerState();
        
    	playerState.scratchMode = false;
        playerState.pitchTarget = playerState.mouseDownPitch;
        // Example: a slider maximum of 16 gives a step of 0.32. availableSpace is the screen width
        // in pixels.
        playerState.pitchStep = playerState.player.getPitchSlider().getMaximum() / 50.0d;
        availableSpace = Toolkit.getDefaultToolkit().getScreenSize().width;
    }
    

    public void startJogwheelCDMode() {
        // do nothing
    }
    
    
    /**
     * Has no effect when no start ever created the state.
     */
    public void stopJogwheelMode() {
        if (playerState == null) {
            // Nothing to stop ...
            return;
        }
        
        if (playerState.vinylMode) {
            stopJogwheelVinylMode(); 
        } 
        else {
            stopJogwheelCDMode(); 
        }
    }
    
    
    private void stopJogwheelCDMode() {
        // do nothing
    }
    
    
    /**
     * Finish Scratch and Pitch mode.
     * If scratch mode was active, reset Scratchmode.
     * If Pitch mode was active, apply pitch change to Player and UI element.
     * 
     * If the pitch is locked, leave the pitch control as-is.
     */
    private void stopJogwheelVinylMode() {
    	// Same test as startJogwheelVinylMode. The matching finish runs only if playingAtStart and
    	// pitchMode are unchanged since the start.
    	if (playerState.playingAtStart && playerState.pitchMode) {
            // Pitch abschliesen
            finishPitchMode();
        } else {
            // Scratch Mode abschliesen
            finishScratchMode();
        }
    }
    
    
    /**
     * Set pitch value on underlying Player.
     */
    protected void setPitchValue(double value) {
    	// No effect without a panel. Pitch modes other than 0 and 1 are also ignored.
    	if (playerState.player != null) {
    		int pitchMode = playerState.player.getPitchModeControl().getPitchMode();
    		
    		if (pitchMode == 0) {
                playerState.player.getPlayer().setLowGain(value);
            } else if (pitchMode == 1) {
                playerState.player.getPlayer().setSeekSpeed(value);
            }
    	}
    }
    
    
    /**
     * Finish Pitch 
     * Set final pitch value to Playerpanel.
     * !! Der Pitch wird nur gesetzt, wenn pitchLocked auf false ist !!
     */
    protected void finishPitchMode() {
    	// When locked, the slider, waveform and player keep their values. Button deselection and
    	// the play-state check below still run.
    	if (!playerState.pitchLocked) {
    		if (playerState.player != null) {
    			// The slider takes the offset, so 100 is subtracted again (96 becomes -4). The
    			// waveform and the player get the value that includes the 100.
    			playerState.player.getPitchSlider().setValue(playerState.mouseDownPitch - 100.0d, false);
            }
    		
    		if (waveformController != null) {
    			waveformController.setPitch(playerState.mouseDownPitch);
    		}
            
    		setPitchValue(playerState.mouseDownPitch);
    	}
        
        // De-select highlighted player key 
        if (playerState.pitchSelected) {            
        	// Relies on a panel being present whenever these flags are set.
        	playerState.player.getPitchKeyButton().setSelected(false);
            playerState.pitchSelected = false;
        }
        
        // De-select highlighted scratch button
        if (playerState.scratchSelected) {
        	playerState.player.getScratchButton().setSelected(false);
            playerState.scratchSelected = false;
        }
        
        boolean isPlaying = checkIfIsPlaying();
        
        // Acts only when the play state now differs from the state at start. setNormalize receives
        // the inverse of that start state.
        if (isPlaying != wasPlaying()) {
        	playerState.player.getPlayer().setNormalize(!wasPlaying());
        	playerState.player.getPlayer().pause();
        }
    }
    
    
    public boolean isPitchMode() {
        return getPlayerState().pitchMode;
    }
    
    
    public boolean isVinylMode() {
        return getPlayerState().vinylMode;
    }
    
    
    public boolean wasPlaying() {
        return getPlayerState().playingAtStart;
    }
    
    
    public double getMouseDownPitch() {
        return getPlayerState().mouseDownPitch;
    }
    
    
    /**
     * With no state yet, vinylMode defaults to true, so the vinyl variant is called.
     */
    public void jogwheelMoved() {
        // Diese Funktion wird jedesmal aufgerufen, wenn am Jogwheel gedreht wird.
        // Die konkrete Implementierung muss von der jeweils aktuellen Jogwheel-Form
        // (CD vs. Turntable) abhängig gemacht werden.
        // (siehe abstrakte Methoden am Ende dieser Klasse)
        if (isVinylMode()) {
            jogwheelMovedVinylMode();
        }
        else {
            jogwheelMovedCDMode();
        }
    }
    
    
    /**
     * Konkrete Klasse von jogwheelMoved() für CD-Modus.
     */
    protected abstract void jogwheelMovedCDMode();
    
    
    /**
     * Konkrete Klasse von jogwheelMoved() für Vinyl-Modus.
     */
    protected abstract void jogwheelMovedVinylMode();
    
    
}
