/*
 * Builds the two MCP resource specifications. Each read calls its supplier again, so a client
 * always gets the state at the moment of reading, sent as JSON text under the resource's URI.
 */
package com.solvato.mcp;

import io.modelcontextprotocol.server.McpStatelessServerFeatures;
import io.modelcontextprotocol.spec.McpSchema;

import java.util.List;
import java.util.function.Supplier;

/**
 * Read-only MCP resources: the deck state and the application status, as the tools
 * get_now_playing and get_app_status give them.
 */
final class UMMcpResources {

  private UMMcpResources() {
  }

  /**
   * The app-status supplier captures the server argument and reports on that manager, while
   * now-playing needs no arguments.
   */
  static List<McpStatelessServerFeatures.SyncResourceSpecification> all(final UMMcpServerManager server) {
    return List.of(
        resource("solvato://now-playing", "now-playing",
            "Current state of the decks, the crossfader and AutoDJ.", UMMcpTools::nowPlaying),
        resource("solvato://app-status", "app-status",
            "Version, system, audio settings, archive size and server state.",
            () -> UMMcpTools.appStatus(server)));
  }

  private static McpStatelessServerFeatures.SyncResourceSpecification resource(final String uri,
      final String name, final String description, final Supplier<McpJsonObject> content) {
    final McpSchema.Resource resource = McpSchema.Resource.builder().uri(uri).name(name)
        .description(description).mimeType("application/json").build();
    // The request's own URI is never read. The answer always carries the URI this specification
    // was built with, and the JSON is produced by calling toString on the supplied object.
    return new McpStatelessServerFeatures.SyncResourceSpecification(resource,
        (context, request) -> new McpSchema.ReadResourceResult(List.of(
            new McpSchema.TextResourceContents(uri, "application/json", content.get().toString()))));
  }
}
