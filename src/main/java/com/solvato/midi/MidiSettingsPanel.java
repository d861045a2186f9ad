package com.solvato.midi;

import javax.swing.JPanel;

/**
 * The MidiSettingsPanel is a panel used to display settings to the user
 * regarding MIDI. This class can be extended to implement custom behavior.
 */
public abstract class MidiSettingsPanel extends JPanel {

    /**
     * The constructor of the MidiSettingsPanel.
     */
    public MidiSettingsPanel() {
        super();
        // Non-opaque, so the panel paints no background of its own and the container behind it
        // shows through; every subclass inherits this from the constructor.
        this.setOpaque(false);
    }

    /**
     * In the init() Method the panel will be initialized.
     */
    public abstract void init();

    /**
     * In the Method apply() the panels settings will be saved to the
     * preferences.
     */
    public abstract void apply();

    /**
     * Will be called when a user cancels and doesn't want to save his input.
     */
    public abstract void cancel();

    /**
     * This method will restore the users last setting and will reset the current state to the last state.
     */
    public abstract void readState();

    /**
     * This will save the currently made settings to the users preferences.
     */
    public abstract void saveState();

}
