/*
 * Starts the program's MCP server through its singleton manager and posts JSON-RPC requests to it
 * over HTTP. The tests check three things: the token from ensureToken gets the tool list, another
 * token gets 401, and a busy preferred port moves the server up its range. Each test starts the
 * shared manager itself, and the after-each hook stops it, so no test relies on a server another
 * test left running.
 */
package com.solvato.mcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.preferences.SystemPreferences;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class McpServerTest {

    private final HttpClient http = HttpClient.newHttpClient();
    private final UMMcpServerManager manager = UMMcpServerManager.getInstance();

    @AfterEach
    void stopServer() {
        // Runs after every test, including one whose assertions failed, so the next start always
        // meets a stopped manager.
        manager.stop();
    }

    private HttpResponse<String> post(String url, String token, String method) throws Exception {
        // Builds a JSON-RPC 2.0 request with id 1. Only initialize sends params (a protocol
        // version, empty capabilities and a client info); every other method sends an empty params
        // object. The method name is pasted in unescaped, so it must not contain quotes.
        String body = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":"
                + (method.equals("initialize")
                        ? "{\"protocolVersion\":\"2025-06-18\",\"capabilities\":{},"
                                + "\"clientInfo\":{\"name\":\"test\",\"version\":\"1\"}}"
                        : "{}")
                + "}";
        return http.send(HttpRequest.newBuilder(URI.create(url))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void aClientWithTheTokenListsTheToolsUntilTheServerStops() throws Exception {
        manager.start();
        String url = manager.getEndpointUrl();
        String token = UMMcpServerManager.ensureToken();

        HttpResponse<String> init = post(url, token, "initialize");
        assertEquals(200, init.statusCode());
        // The initialize reply must name the server in result.serverInfo.name before the tool list
        // is asked for.
        assertEquals("SolvaTo", new JSONObject(init.body()).getJSONObject("result")
                .getJSONObject("serverInfo").getString("name"));

        HttpResponse<String> list = post(url, token, "tools/list");
        assertEquals(200, list.statusCode());
        JSONArray tools = new JSONObject(list.body()).getJSONObject("result").getJSONArray("tools");
        // Searches the array's JSON text instead of walking it, so any tool object with that name
        // passes.
        assertTrue(tools.toString().contains("\"name\":\"search_tracks\""));

        manager.stop();
        assertFalse(manager.isStarted());
        // With the server stopped nothing listens on the port, so the send itself fails with an
        // IOException rather than returning a status.
        assertThrows(IOException.class, () -> post(url, token, "tools/list"));
    }

    @Test
    void aRequestWithAnotherTokenIsRefused() throws Exception {
        manager.start();

        // Prefixing the real token gives a token that differs from it and is otherwise well
        // formed.
        HttpResponse<String> answer = post(manager.getEndpointUrl(), "not-" + UMMcpServerManager.ensureToken(),
                "tools/list");

        assertEquals(401, answer.statusCode());
        assertFalse(answer.body().contains("search_tracks"));
    }

    /** Takes a port of the server's range, as another program on this machine might. */
    private static ServerSocket bindInRange() throws IOException {
        // Tries each port upward, stopping before PORT_RANGE_END. A backlog of 1 on the loopback
        // address is enough, since nothing connects to this socket.
        for (int port = 8235; port < UMMcpServerManager.PORT_RANGE_END; port++) {
            try {
                return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                // taken already: try the next
            }
        }
        throw new IOException("no free port in the MCP range");
    }

    @Test
    void aBusyPreferredPortMovesTheServerToTheNextFreeOne() throws Exception {
        SystemPreferences preferences = SystemPreferences.getInstance();
        // The stored port is kept so the finally block can put it back for later tests.
        int setting = preferences.getMcpPort();
        try (ServerSocket busy = bindInRange()) {
            preferences.setMcpPort(busy.getLocalPort());
            // Started while the socket is still bound, so the preferred port is taken when the
            // manager looks at it.
            manager.start();

            assertNotEquals(busy.getLocalPort(), manager.getPort());
            // The server must land above the busy port, which shows the search goes upward from
            // the preferred one.
            assertTrue(manager.getPort() > busy.getLocalPort());
        } finally {
            preferences.setMcpPort(setting);
        }
    }
}
