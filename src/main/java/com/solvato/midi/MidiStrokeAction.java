package com.solvato.midi;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

/**
 * Base action used for player controller to handle MIDI input accurately to the
 * associated player.
 */
public abstract class MidiStrokeAction extends AbstractAction {

    /** The logger. */
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Handles a MIDI stroke for the given player. Should be overridden.
     *
     * @param ms the midi stroke
     * @param playerID the player id
     */
    public void actOnStroke(MidiStroke ms, int playerID) {
        logger.info("Method have to be overwritten!");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Fired as a plain Swing action there is no stroke and no player, so overrides of
        // actOnStroke must cope with null and -1.
        this.actOnStroke(null, -1);
    }

}
