package com.solvato.mcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.modelcontextprotocol.json.McpJsonDefaults;
import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.server.McpServer;
import io.modelcontextprotocol.spec.McpSchema;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class UMMcpHttpTransportTest {

    private static final String INITIALIZE = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"initialize\",\"params\":"
            + "{\"protocolVersion\":\"2025-03-26\",\"capabilities\":{},\"clientInfo\":{\"name\":\"test\",\"version\":\"1\"}}}";

    private static HttpResponse<String> post(int port, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/mcp"))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(INITIALIZE));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void onlyRequestsWithTheBearerTokenReachTheServer() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        String token = UMMcpAuth.generateToken();
        McpJsonMapper mapper = McpJsonDefaults.getMapper();
        UMMcpHttpTransport transport = new UMMcpHttpTransport(port, new UMMcpAuth(token), mapper);
        McpServer.sync(transport).serverInfo("SolvaTo", "6").jsonMapper(mapper)
                .capabilities(McpSchema.ServerCapabilities.builder().tools(false).build()).build();
        transport.start();
        try {
            assertEquals(401, post(port, null).statusCode());
            assertEquals(401, post(port, token + "x").statusCode());
            HttpResponse<String> answer = post(port, token);
            assertEquals(200, answer.statusCode());
            assertTrue(answer.body().contains("\"name\":\"SolvaTo\""), answer.body());
        } finally {
            transport.stop();
        }
    }
}
