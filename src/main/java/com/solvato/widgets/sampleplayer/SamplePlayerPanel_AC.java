/*
 * Defines the panel contract a sample player view must meet: slot toggle buttons, volume setting,
 * slot selection and access to its volume fader.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.ui.UMToggleButton;

import org.jdesktop.swingx.JXPanel;

public abstract class SamplePlayerPanel_AC extends JXPanel {

    public abstract UMToggleButton[] getSlotButtons();
    public abstract void setVolume(double value);
    public abstract void selectSlot(SampleBankSlot slot);
    public abstract SamplePlayerVolumeFader getVolumeFader();
}
