package com.solvato.midi;

import java.util.logging.Logger;

/**
 * Holds a logger.
 *
 */
public final class MidiLoggerHolder {
	/** The logger. */
	private Logger logger = Logger.getLogger(getClass().getName());
}
