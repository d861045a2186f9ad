/*
 * Starts the private cloud server once for all tests, then connects clients from this same JVM
 * through `ServerConnection`'s client manager. One client connects on the configured port and must
 * get back the local user data as XML. Another connects to a port that was just freed and must get
 * a connect exception. After all tests, the server's registry is stopped through reflection,
 * because `registry` is a private field of `ServerHost`.
 */
package com.solvato.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solvato.remote.client.ClientCallbackImpl;
import com.solvato.remote.client.ClientConnectException;
import com.solvato.remote.client.ClientManager;
import com.solvato.remote.impl.simon.client.ServerHost;
import com.solvato.usermanagement.UserData;

import de.root1.simon.Registry;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The private cloud between two instances, as StartSolvato joins it behind the licence check. */
class PrivateCloudTest {

    @BeforeAll
    static void startServer() throws Exception {
        ServerConnection.getInstance().getRemoteServer(false).start2();
    }

    /** The program never stops this server, so the test closes its registry itself. */
    @AfterAll
    static void stopServer() throws Exception {
        Field registry = ServerHost.class.getDeclaredField("registry");
        registry.setAccessible(true);
        ((Registry) registry.get(ServerHost.getInstance())).stop();
    }

    @Test
    void aClientGetsTheUserDataOfTheServer() throws Exception {
        ClientManager client = ServerConnection.getInstance().getClientManager(false);
        client.connect2("localhost", NetworkConfig.getInstance().port);
        client.registerCallback(new ClientCallbackImpl());

        // Server and client share this JVM, so the server's answer must equal the local user data
        // XML.
        assertEquals(UserData.getInstance().toXML(), client.getServerVersion());
    }

    @Test
    void connectingWhereNoServerListensFails() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free port; closing the socket at once leaves a port where
        // nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ClientManager client = ServerConnection.getInstance().getClientManager(false);

        assertThrows(ClientConnectException.class, () -> client.connect2("localhost", closedPort));
    }
}
