/*
 * Concrete Command with no fields or behaviour of its own.
 */
package com.solvato.log.model;

public class NoOpCommand extends Command {
}
