package com.solvato.webapp.ultramixerapp.core.rest;

/**
 * A {@link Command} that carries no additional data.
 */
public class EmptyCommand extends Command {

}
