package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event.
 *
 */
final class ChannelFadeAction extends MidiStrokeAction {

	final AbstractMidiController controller;

    /**
     * The sole constructor for the class
     */
    ChannelFadeAction(final AbstractMidiController controller) {
    	super();
    	this.controller = Objects.requireNonNull(controller);
    }
    
    @Override
    public final void actOnStroke(final MidiStroke ms, final int playerID) {
    	// Every stroke is queued so that the runnable can time the hold between the high and the
    	// low value.
    	UMSwingUtilities.invokeLater(new ChannelFadeRunnable(this, ms));
    }
    
}
