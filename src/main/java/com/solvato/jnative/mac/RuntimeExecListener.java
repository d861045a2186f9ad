package com.solvato.jnative.mac;

/**
 * Receives the end of a process that JNativeMac.RuntimeExec started; the native library calls it
 * back. No Java code implements it yet.
 */
public interface RuntimeExecListener {
}
