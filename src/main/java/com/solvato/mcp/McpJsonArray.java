package com.solvato.mcp;

import org.json.JSONArray;

/**
 * JSON array inside a tool result.
 */
final class McpJsonArray extends JSONArray {
}
