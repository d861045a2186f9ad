/*
 * Tests the licence client against a loopback HTTP server that answers every request with 401.
 * Setup starts the server, points LicenseClient's static server setting at it and configures the
 * client; teardown restores the previous host. The test checks that the refused login throws
 * UnAuthorizedException and that a later licence refresh reports overdue exactly once.
 */
package com.dalvarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.app.core.dto.UserCredentials;
import com.app.core.exception.UnAuthorizedException;
import com.app.model.License;
import com.app.model.Product;
import com.app.model.Service;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The licence server can't be had: a stand-in on loopback refuses every request with 401.
 */
class LicenseClientTest {

    private HttpServer refusingServer;
    private LicenseClient client;
    private String host;

    @BeforeEach
    void startRefusingServer() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads below; backlog 0 takes
        // the system default.
        refusingServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusingServer.createContext("/", exchange -> {
            // Length -1 sends the 401 with no body.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        refusingServer.start();
        client = new LicenseClient();
        // Saved before setServer replaces it, since the setting is static and would otherwise
        // carry into other tests.
        host = client.getServerHost();
        InetSocketAddress address = refusingServer.getAddress();
        LicenseClient.setServer("http://" + address.getHostString() + ":" + address.getPort(), LicenseClient.getApiPath());
        // Called only after setServer, so the client is set up with the loopback address.
        client.configureClient();
    }

    @AfterEach
    void stopRefusingServer() {
        client.clearLicenseCache();
        LicenseClient.setServer(host, LicenseClient.getApiPath());
        refusingServer.stop(0);
    }

    /** After the refused login, the activation screen's check of a chosen licence can't be made: overdue. */
    @Test
    void refusedLoginLeavesTheLicenceCheckOverdue() throws Exception {
        UserCredentials login = new UserCredentials();
        login.setEmail("dj@example.org");
        login.setPass("secret");
        assertThrows(UnAuthorizedException.class, () -> client.login(login));
        assertFalse(client.isLoggedIn());

        Service type = new Service();
        type.setTimerRun(1);
        Product product = new Product();
        product.setLicenseType(type);
        License chosen = new License();
        chosen.setProduct(product);
        // The thread-safe list and the latch allow for the callback arriving on another thread;
        // the latch lets the test wait for it.
        List<String> outcomes = new CopyOnWriteArrayList<>();
        CountDownLatch checked = new CountDownLatch(1);
        client.refreshLicense(chosen, new LicenseCallback() {
            public void onValid() { outcomes.add("valid"); checked.countDown(); }
            public void onInvalid() { outcomes.add("invalid"); checked.countDown(); }
            public void onOverdue() { outcomes.add("overdue"); checked.countDown(); }
        });
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        // Exactly one outcome, overdue: no valid, no invalid and no second callback by this point.
        assertEquals(List.of("overdue"), outcomes);
    }
}
