/*
 * Signals that a remote call failed or that every retry was used.
 */
package com.solvato.remote;

public final class ServerUnavailableException extends Exception {
}
