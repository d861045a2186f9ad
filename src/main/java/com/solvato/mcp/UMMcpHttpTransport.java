/*
 * Serves the MCP server over the JDK's HttpServer. start binds the /mcp context to the loopback
 * address and the given port, and each exchange runs through handle on a cached pool of daemon
 * threads. handle checks the token, then the method, then parses the body as one JSON-RPC message
 * and blocks on the reply from the handler set through setMcpHandler. That handler must be set
 * before the first request arrives. Requests get a JSON body, notifications an empty 202. stop,
 * which closeGracefully wraps, ends both the server and the pool.
 */
package com.solvato.mcp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.modelcontextprotocol.common.McpTransportContext;
import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.server.McpStatelessServerHandler;
import io.modelcontextprotocol.spec.McpSchema;
import io.modelcontextprotocol.spec.McpStatelessServerTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import reactor.core.publisher.Mono;

/**
 * Stateless streamable-HTTP transport of the MCP server: JSON-RPC messages are POSTed to
 * http://127.0.0.1:PORT/mcp with the bearer token and each request is answered in its response.
 * It listens on the loopback address only.
 */
final class UMMcpHttpTransport implements McpStatelessServerTransport {

  private static final Logger logger = Logger.getLogger(UMMcpHttpTransport.class.getName());

  private final int port;
  private final UMMcpAuth auth;
  private final McpJsonMapper jsonMapper;
  /**
   * Volatile because it is set on the caller's thread and read on the HTTP pool's threads.
   */
  private volatile McpStatelessServerHandler handler;
  private HttpServer httpServer;
  private ExecutorService executor;

  UMMcpHttpTransport(final int port, final UMMcpAuth auth, final McpJsonMapper jsonMapper) {
    this.port = port;
    this.auth = auth;
    this.jsonMapper = jsonMapper;
  }

  @Override
  public void setMcpHandler(final McpStatelessServerHandler mcpHandler) {
    this.handler = mcpHandler;
  }

  synchronized void start() throws IOException {
    // A backlog of 0 lets the JDK choose its default queue length.
    httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    executor = Executors.newCachedThreadPool(r -> {
      final Thread thread = new Thread(r, "um-mcp-http");
      thread.setDaemon(true);
      return thread;
    });
    // Without an executor, HttpServer would handle every exchange on its single dispatcher thread.
    // With the pool, one request blocked on a slow tool does not hold up the others.
    httpServer.setExecutor(executor);
    httpServer.createContext("/mcp", this::handle);
    httpServer.start();
  }

  synchronized void stop() {
    if (httpServer != null) {
      // A delay of 0 closes at once without waiting for exchanges in progress, and shutdownNow
      // interrupts their threads.
      httpServer.stop(0);
      executor.shutdownNow();
      // Cleared so that a second stop does nothing.
      httpServer = null;
    }
  }

  @Override
  public Mono<Void> closeGracefully() {
    return Mono.fromRunnable(this::stop);
  }

  private void handle(final HttpExchange exchange) throws IOException {
    try {
      // The token is checked before the method, so a caller without it gets 401 even for a GET.
      if (!auth.isAuthorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
        exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer");
        send(exchange, 401, null);
        return;
      }
      if (!"POST".equals(exchange.getRequestMethod())) {
        exchange.getResponseHeaders().add("Allow", "POST");
        send(exchange, 405, null);
        return;
      }
      final String body;
      try (InputStream in = exchange.getRequestBody()) {
        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      final McpSchema.JSONRPCMessage message;
      try {
        // A body that is not one JSON-RPC message gets a bare 400, without a JSON-RPC error
        // object.
        message = McpSchema.deserializeJsonRpcMessage(jsonMapper, body);
      } catch (final IOException | IllegalArgumentException e) {
        send(exchange, 400, null);
        return;
      }
      // No request headers or other transport data are passed on to the handler.
      final McpTransportContext context = McpTransportContext.EMPTY;
      if (message instanceof McpSchema.JSONRPCRequest request) {
        // block waits for the handler's reply on this HTTP thread, so a slow tool occupies one
        // pool thread for as long as it runs.
        final McpSchema.JSONRPCResponse response = handler.handleRequest(context, request).block();
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, 200, jsonMapper.writeValueAsBytes(response));
      } else if (message instanceof McpSchema.JSONRPCNotification notification) {
        handler.handleNotification(context, notification).block();
        // 202 Accepted with no body, because a notification gets no JSON-RPC reply.
        send(exchange, 202, null);
      } else {
        // A JSON-RPC response sent by the client is refused here.
        send(exchange, 400, null);
      }
    } catch (final RuntimeException e) {
      // Any unchecked failure, including one raised by block when the handler fails, is logged and
      // answered with 500.
      logger.log(Level.WARNING, "MCP request failed", e);
      send(exchange, 500, null);
    } finally {
      // Closing in finally ends the exchange on every path, the early returns included.
      exchange.close();
    }
  }

  private static void send(final HttpExchange exchange, final int status, final byte[] body) throws IOException {
    // A length of -1 tells HttpServer there is no body. Otherwise the exact byte count is declared
    // before any bytes are written.
    exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
    if (body != null) {
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
  }
}
