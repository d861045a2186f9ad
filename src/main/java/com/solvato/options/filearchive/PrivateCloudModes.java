/*
 * Two private-cloud modes whose toString returns the display text "Client" or "Server".
 */
package com.solvato.options.filearchive;

public enum PrivateCloudModes {
	CLIENT("Client"), 
	SERVER("Server");

	public String name;

	private PrivateCloudModes(String str) {
		this.name = str;
	}

	@Override
	final public String toString() {
		return this.name;
	}
}
