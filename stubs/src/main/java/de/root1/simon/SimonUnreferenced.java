/*
 * Stand-in for SIMON (de.root1.simon), the remote-object library that no registry serves: a small
 * working replacement written from its callers, see Simon.java.
 */
package de.root1.simon;

/** A remote object told when the connection that handed it out is closed. */
public interface SimonUnreferenced {
    void unreferenced();
}
