package com.solvato.midi;

import com.solvato.util.UMSwingUtilities;

import java.util.Objects;

/**
 * Class to act on a MidiStroke event.
 * Triggers a fade on the mixer's fading panel.
 *
 */
final class CenterFadeAction extends MidiStrokeAction {

	final AbstractMidiController controller;

    /**
     * The sole constructor for the class
     */
    CenterFadeAction(final AbstractMidiController controller) {
    	super();
    	// A null controller fails here, not later when a queued runnable reads it.
    	this.controller = Objects.requireNonNull(controller);
    }
    
    @Override
    public final void actOnStroke(final MidiStroke ms, final int playerID) {
    	// Every stroke is queued; the threshold check is made by the runnable when it runs.
    	UMSwingUtilities.invokeLater(new CenterFadeRunnable(this, ms));
    }
}
