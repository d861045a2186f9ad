package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

/**
 * Button to toggle the mode of the pitch slider between pitch and time mode.
 * 
 */
public class ButtonPitchSwitch extends SoundPlayerToggleButton implements ActionListener {

    /** Mode for changing the pitch */
    public final static int MODE_PITCH = 0;
    /** Mode for changing the time */
    public final static int MODE_TIME = 1;
    /** Mode for changing the key */
    public final static int MODE_KEY = 2;

    /** Label of the mode pitch */
    public final static String PITCH_LABEL = "PITCH";
    /** Label of the mode time */
    public final static String TIME_LABEL = "TIME";
    /** Label of the mode key */
    public final static String KEY_LABEL = "KEY";

    private int mode = 0;
    private RenderingHints renderingHints;


    public ButtonPitchSwitch(SoundPlayerPanel s) {
        super(s.player);
        soundPlayerPanel = s;
        skinItNew("dualsoundplayer/soundplayer/pitchpanel/togglebutton[@id='pitch_switch']");
        addActionListener(this);

        // The hints are built once here and added to the graphics context on every paint.
        renderingHints = new RenderingHints(null);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /**
     * Returns the mode which is currently set
     * 
     * @return the currently set mode
     */
    public int getMode() {
        return mode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Toggle the Pitch mode
        toggleMode();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        notifyObservableButtonListeners(event.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);
    }

    @Override
    public void readState() {
        // In free, home and home demo editions the saved mode is ignored and pitch mode is forced.
        // Only the other editions read the per-deck preference.
        if (!NativeAudioPlayer.isFree() && !NativeAudioPlayer.isHome() && !NativeAudioPlayer.isHomeDemo()) {
            setMode(SystemPreferences.getInstance().sp_getPitchSliderMode(soundPlayerPanel.getPlayerID()));
        } else {
            setMode(MODE_PITCH);
        }
    }

    /* Enable anti-aliasing */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.addRenderingHints(renderingHints);
        super.paintComponentOriginal(g2d);
    }

    /**
     * Switches to the next mode
     */
    public void toggleMode() {
        // Only the full editions may leave pitch mode.
        if (!NativeAudioPlayer.isFree() && !NativeAudioPlayer.isHome() && !NativeAudioPlayer.isHomeDemo()) {
            // Modulo 2 cycles only between MODE_PITCH and MODE_TIME, so toggling never reaches
            // MODE_KEY.
            mode = (mode + 1) % 2;
            setMode(mode);
        } else {
            // This sets only the field and the selection. The slider mode and the saved preference
            // are left unchanged.
            mode = MODE_PITCH;
            setSelected(false);
        }
    }

    /**
     * Sets to the given mode
     * 
     * @param mode
     *            the mode to set to
     */
    public void setMode(int mode) {
        this.mode = mode;

        // Any other value, such as MODE_KEY, changes neither the selection nor the observers, but
        // is still passed to the slider and saved.
        if (mode == MODE_PITCH) {
            setSelected(false);
            notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
        } else if (mode == MODE_TIME) {
            setSelected(true);
            notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
        }
        soundPlayerPanel.faderPitch.setPitchSliderMode(mode);
        // Every call saves, including the one from readState, so reading the preference also
        // writes it back.
        saveState();
    }

    @Override
    public void saveState() {
        SystemPreferences.getInstance().sp_setPitchSliderMode(soundPlayerPanel.getPlayerID(), mode);
    }

    @Override
    public String getObservableUIComponentID() {
        return UMComponentTypeEnum.SP_BUTTON_SWITCH_PITCH_TIME.getType() + "_" + player.getPlayerID();
    }

    @Override
    public String getObservableUIComponentType() {
        return UMComponentTypeEnum.SP_BUTTON_SWITCH_PITCH_TIME.getObservableUIComponentType();
    }

    @Override
    public String getComponentState() {
        return getObservableButtonState().getId();
    }
}
