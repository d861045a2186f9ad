/*
 * Plain bean with string fields for address, port and credentials, read and written through its
 * getters and setters; the port is kept as text, not as a number.
 */
package com.solvato.options;

/**
 * One way to reach the remote control server, written as JSON into the connection QR code.
 */
public class RemoteConnectionJson {

	private String ip;
	private String port;
	private String username;
	private String password;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
