/*
 * Pairs each remote transport with a display name, the client connection class that ClientWrapper
 * selects on, and the server class that MediaServiceProxy is built from.
 */
package com.solvato.p.client;

import com.solvato.p.client.dirmi.DirmiClientConnection;
import com.solvato.remote.service.impl.local.server.PlayerFactory;
import com.solvato.player.core.ServerConnection;
import com.solvato.player.service.SimonServerManager;

public enum ServerImplementation
{
    DIRMI("DiRMI", DirmiClientConnection.class, PlayerFactory.class),
    SIMON("Simon", ServerConnection.class, SimonServerManager.class);

    public Class clientImplClass;
    public Class serverImplClass;
    public String displayName;

    /**
     * Going by the assignments, the second argument becomes clientImplClass and the third becomes
     * serverImplClass.
     */
    private ServerImplementation(String name, Class localServerImplClass, Class remoteServerImplClass)
    {
        displayName = name;
        clientImplClass = localServerImplClass;
        serverImplClass = remoteServerImplClass;
    }
}
