package com.solvato.mcp;

import org.json.JSONObject;

/**
 * JSON object of a tool result; {@link #toString()} gives the JSON text.
 */
final class McpJsonObject extends JSONObject {
}
