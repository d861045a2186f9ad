/*
 * Lists the supported remote transports. Each pairs a display name with the client class that
 * ClientManager matches on and the class that ClientFacade is built from.
 */
package com.solvato.remote;

import com.solvato.remote.impl.dirmi.client.DirmiClient;
import com.solvato.remote.dirmi.server.ServerManager;
import com.solvato.remote.impl.simon.server.SimonClient;
import com.solvato.remote.impl.simon.client.ServerHost;

public enum ServerType {

    DIRMI("DiRMI", DirmiClient.class, ServerManager.class),
    SIMON("Simon", SimonClient.class, ServerHost.class);

    public String name;
    /**
     * ClientManager compares this class by equality; an unmatched class falls back to local
     * support.
     */
    public Class localServerImplClass;
    public Class remoteServerImplClass;

    private ServerType(
            final String name,
            final Class localServerImplClass,
            final Class remoteServerImplClass) {
        this.name = name;
        this.localServerImplClass = localServerImplClass;
        this.remoteServerImplClass = remoteServerImplClass;
    }
}
