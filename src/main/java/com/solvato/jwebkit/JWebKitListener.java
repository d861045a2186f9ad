/*
 * Two callbacks, one for the start and one for the end of a frame load.
 */
package com.solvato.jwebkit;

/**
 * Receives the load callbacks of a web view frame.
 */
public interface JWebKitListener {

    void didStartProvisionalLoadForFrame();

    void didFinishLoadForFrame();
}
