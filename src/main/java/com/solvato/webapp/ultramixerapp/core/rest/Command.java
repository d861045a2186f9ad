package com.solvato.webapp.ultramixerapp.core.rest;

/**
 * This class is intended to be subclassed by subclasses in which we want to add commands to our application.
 */
public abstract class Command {

}
