/*
 * Common contract for protocol messages that can render themselves as a JSON string.
 */
package com.solvato.sharebox.json;

public interface JSON_Command {

    String toJSONString();
}
