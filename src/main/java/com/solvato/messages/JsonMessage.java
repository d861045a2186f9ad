/*
 * Common contract for the upload messages, each of which serializes itself to a JSON string.
 */
package com.solvato.messages;

public interface JsonMessage {

    public String toJson();
}
