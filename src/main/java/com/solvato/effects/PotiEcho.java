/*
 * A knob that sets the player's echo delay. Each change sends the knob value times 50 to
 * player.setDelay, and the knob starts at 0.
 */
package com.solvato.effects;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

/**
 * Knob for the echo delay.
 */
public class PotiEcho extends PotiAbstract {
    public PotiEcho(PlayerFmod4 player) {
        super(player);

        init();
    }

    private void init() {
        // Style 0 and the echo knob skin are applied only when PlayerFmod4.isfa(1) holds; the knob
        // is centred in either case.
        if (PlayerFmod4.isfa(1)) {
            setStyle(0);
            skinIt("mixer,knob", "echo");
        }
        setValueCenter();
    }

    @Override
    public void setValueCenter() {
        setValue(0);
    }

    @Override
    public String getValueString() {
        // The label shows the raw knob value, not the scaled delay sent to the player.
        return ""+ getValue();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        player.setDelay(getValueForAudioEngine());
    }

    /**
     * DSP Specialized
     * @return int
     */
    @Override
    public int getValueForAudioEngine() {
        // The knob value is scaled by 50 for the engine; for example, 10 becomes 500.
        return this.getValue() * 50;
    }

   @Override
   public void readState()
   {
   }

   @Override
   public void saveState()
   {
   }

    @Override
    public String getObservableUIComponentType()
    {
	return null;
    }

    @Override
    public String getObservableUIComponentID()
    {
	return null;
    }

	@Override
	public String getComponentState() {
		return null;
	}
}
