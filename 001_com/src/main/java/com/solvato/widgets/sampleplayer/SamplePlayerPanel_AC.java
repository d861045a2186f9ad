/*
 * Abstract JXPanel contract for a sample player view: its toggle buttons, two volume setters, its
 * volume slider and a per-slot button refresh.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.ui.UMToggleButton;

import javax.swing.JSlider;

import org.jdesktop.swingx.JXPanel;

public abstract class SamplePlayerPanel_AC extends JXPanel {

	public abstract UMToggleButton[] getToggleButtons();

	public abstract void setVolume(double volume);

	public abstract void updateSlotButton(SampleBankSlot slot);

  public abstract void setVolume(int value, boolean isSystemDrivenValueChange);

  public abstract JSlider getVolumeSlider();


	
}
