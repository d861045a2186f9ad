package com.dalvarel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.app.core.dto.UserCredentials;
import com.app.core.exception.UnAuthorizedException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence server can't be had: a stand-in on loopback refuses every request with 401.
 */
class LicenseClientTest {

    private static HttpServer refusingServer;
    private static LicenseClient client;

    @BeforeAll
    static void startRefusingServer() throws Exception {
        refusingServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusingServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        refusingServer.start();
        InetSocketAddress address = refusingServer.getAddress();
        LicenseClient.setServer("http://" + address.getHostString() + ":" + address.getPort(), LicenseClient.getApiPath());
        client = new LicenseClient();
        client.configureClient();
    }

    @AfterAll
    static void stopRefusingServer() {
        refusingServer.stop(0);
    }

    @Test
    void loginRefusedByTheServerOpensNoSession() {
        UserCredentials login = new UserCredentials();
        login.setEmail("dj@example.org");
        login.setPass("secret");
        assertThrows(UnAuthorizedException.class, () -> client.login(login));
        assertNull(client.getSession());
    }

    @Test
    void importedLicenseIsNeverValid(@TempDir Path dir) throws Exception {
        File cache = dir.resolve("license.cache").toFile();
        client.setLicenseCacheFile(cache);
        client.storeEncryptedLicense("bm90IGEgbGljZW5zZQ==");
        AtomicInteger valid = new AtomicInteger();
        AtomicInteger invalid = new AtomicInteger();
        client.refreshLicense(null, new LicenseCallback() {
            public void onValid() { valid.incrementAndGet(); }
            public void onInvalid() { invalid.incrementAndGet(); }
            public void onOverdue() { }
        });
        client.clearLicenseCache();
        assertEquals(0, valid.get());
        assertFalse(invalid.get() == 0);
        assertNull(client.getCurrentLicense());
    }
}
