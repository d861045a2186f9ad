/*
 * Empty abstract base for the commands a ProtocolMessage can carry.
 */
package com.solvato.log.model;

public abstract class Command {
}
