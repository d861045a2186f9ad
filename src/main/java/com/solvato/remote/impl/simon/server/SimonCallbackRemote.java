/*
 * Calls that a client exposes over Simon: data changes, refresh requests and raw channel setup.
 */
package com.solvato.remote.impl.simon.server;

public interface SimonCallbackRemote {

    void onDataChanged(String xml);

    void onRefresh();

    /*
     *  prepares a raw channel for incoming file data and returns its id,
     *  or -1 if no channel could be created.
     */
    int openRawChannel(long approximatedFileLength);
}
