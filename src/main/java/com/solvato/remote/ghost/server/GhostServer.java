/*
 * No-op ClientListener. start2 only logs a message and sets the started flag. Sending XML,
 * refreshing and setting a file sender do nothing. No port is opened, so NetworkConfig is never
 * changed.
 */
package com.solvato.remote.ghost.server;

import com.solvato.client.ClientListener;
import com.solvato.remote.RemoteFileService;

import java.util.logging.Logger;

public final class GhostServer implements ClientListener {

    private final GhostContext context;

    private Logger logger = Logger.getLogger(getClass().getName());

    private boolean started;

    public GhostServer() {
        context = new GhostContext();
    }

    @Override
    public final void start2() {
        logger.info("it's just a ghost");
        started = true;
    }

    @Override
    public final void sendXml(String theXml) {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void setFileSender(RemoteFileService fileSender) {
    }

}
