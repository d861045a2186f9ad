package com.solvato.mcp;

import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SystemPreferences;
import com.solvato.remotecontrol.UMRemoteControlManager;

import io.modelcontextprotocol.json.McpJsonDefaults;
import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.server.McpServer;
import io.modelcontextprotocol.server.McpStatelessSyncServer;
import io.modelcontextprotocol.spec.McpSchema;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton lifecycle owner for the MCP integration: server + transport + port +
 * auth.
 */
public final class UMMcpServerManager {

  /**
   * Inclusive upper end of the probed port range.
   */
  public static final int PORT_RANGE_END = 8250;

  private static final String SERVER_NAME = "SolvaTo";
  private static final String INSTRUCTIONS =
      "SolvaTo 6 DJ software running on this computer. All tools are read-only: they "
          + "never change the archive, the decks or the mix. Use search_tracks to find tracks, "
          + "then get_track with a track id for cue points and loops. Times are in seconds, "
          + "track lengths in milliseconds, file paths are never exposed.";

  private static final Logger logger =
      Logger.getLogger(UMMcpServerManager.class.getName());

  private static UMMcpServerManager instance;

  private McpStatelessSyncServer server;
  private UMMcpHttpTransport transport;
  /**
   * -1 means not running, and getEndpointUrl returns null for it.
   */
  private int port = -1;

  private UMMcpServerManager() {
  }

  public static synchronized UMMcpServerManager getInstance() {
    if (instance == null) {
      instance = new UMMcpServerManager();
    }
    return instance;
  }

  /** True once the singleton has been created (without forcing its creation). */
  public static synchronized boolean isCreated() {
    return instance != null;
  }

  /** Ensures a bearer token exists, persisting a fresh one on first use. */
  public static String ensureToken() {
    final SystemPreferences prefs = SystemPreferences.getInstance();
    String token = prefs.getMcpToken();
    // A blank stored token counts as missing and is replaced.
    if (token == null || token.isBlank()) {
      token = UMMcpAuth.generateToken();
      prefs.setMcpToken(token);
    }
    return token;
  }

  public final synchronized boolean isStarted() {
    return server != null;
  }

  public final synchronized int getPort() {
    return port;
  }

  /** Endpoint URL clients connect to, or null while the server is not running. */
  public final synchronized String getEndpointUrl() {
    if (port > 0) {
      return "http://127.0.0.1:" + port + "/mcp";
    }
    return null;
  }

  /**
   * Starts the server (blocking). No-op if already started; throws
   * IOException if no free port exists in the range.
   */
  public final synchronized void start() throws IOException {
    if (server != null) {
      return;
    }
    final SystemPreferences prefs = SystemPreferences.getInstance();
    final String token = ensureToken();
    final int chosenPort = findFreePort(prefs.getMcpPort());

    final McpJsonMapper jsonMapper = McpJsonDefaults.getMapper();
    final UMMcpHttpTransport newTransport = new UMMcpHttpTransport(
        chosenPort, new UMMcpAuth(token), jsonMapper);
    McpStatelessSyncServer newServer;
    try {
      newServer = McpServer.sync(newTransport)
          .serverInfo(SERVER_NAME, AppVersionInfo.getInstance().getAppVersion())
          .instructions(INSTRUCTIONS)
          .capabilities(McpSchema.ServerCapabilities.builder()
              .tools(false)
              .resources(false, false)
              .build())
          .jsonMapper(jsonMapper)
          .tools(UMMcpTools.all(jsonMapper, this))
          .resources(UMMcpResources.all(this))
          .build();
    } catch (final RuntimeException e) {
      // The transport is not stored yet, so stop() could not reach it; it is released here before
      // the failure propagates.
      newTransport.stop();
      throw e;
    }

    // The fields are set before the transport starts, so the log line below reports the chosen
    // port through getEndpointUrl.
    transport = newTransport;
    server = newServer;
    port = chosenPort;
    newTransport.start();
    logger.info(() -> "MCP server started on " + getEndpointUrl());
  }

  /** Stops the server and closes its port. No-op if not started. */
  public final synchronized void stop() {
    if (server == null) {
      return;
    }
    // Each close step has its own catch, so a failed graceful close still stops the transport and
    // resets the fields.
    try {
      server.closeGracefully();
    } catch (final Exception e) {
      logger.log(Level.WARNING, "MCP server close failed", e);
    }
    try {
      transport.stop();
    } catch (final Exception e) {
      logger.log(Level.WARNING, "MCP transport stop failed", e);
    }
    server = null;
    transport = null;
    port = -1;
    logger.info("MCP server stopped");
  }

  /** starts on a background daemon thread, then runs the tasks on that thread */
  public final void startThreaded(final Runnable... finishTasks) {
    final Thread thread = new Thread(() -> {
      try {
        start();
      } catch (final Exception e) {
        logger.log(Level.WARNING, "MCP server could not be started", e);
      }
      // The finish tasks run whether or not start failed, always on this background thread.
      for (final Runnable task : finishTasks) {
        task.run();
      }
    }, "um-mcp-start");
    // Daemon, so a slow start or stop never keeps the JVM alive.
    thread.setDaemon(true);
    thread.start();
  }

  /** stops on a background daemon thread, then runs the tasks on that thread */
  public final void stopThreaded(final Runnable... finishTasks) {
    final Thread thread = new Thread(() -> {
      stop();
      for (final Runnable task : finishTasks) {
        task.run();
      }
    }, "um-mcp-stop");
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * First free port from the preferred one (or the default) up to the range end.
   * A preferred port above the range end is the only one probed.
   */
  static int findFreePort(final int preferredPort) throws IOException {
    // A preferred port of 0 or below falls back to 8235, so the probe covers 8235 to 8250.
    final int start = preferredPort > 0 ? preferredPort : 8235;
    // A preferred port past the range end becomes its own end, so 8300 probes only 8300, while
    // 8240 probes 8240 to 8250.
    final int end = Math.max(start, PORT_RANGE_END);
    for (int p = start; p <= end; p++) {
      if (UMRemoteControlManager.available(p)) {
        return p;
      }
    }
    throw new IOException("No free port between " + start + " and " + end
        + " for the MCP server");
  }
}
