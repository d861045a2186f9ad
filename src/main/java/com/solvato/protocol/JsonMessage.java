/*
 * Message that can serialize itself to a JSON string.
 */
package com.solvato.protocol;

public interface JsonMessage {

	public String toJson();
}
