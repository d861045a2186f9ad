/*
 * Holds connection details for a stream server: host, user, password, port and mount. MixlrClient
 * fills host, port and mount from a broadcast response through the no-argument constructor, while
 * the three-argument constructor sets host and credentials only.
 */
package com.solvato.mixlr;

public class ServerInfo {

    private String host;
    private String user;
    private String password;
    private Integer port;
    private String mount;

    public String getMount() {
		return mount;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public ServerInfo(String host, String user, String password) {
        this.host = host;
        this.user = user;
        this.password = password;
    }

    public ServerInfo() {

    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Narrows the JSON Long to int; a null argument throws NullPointerException on unboxing.
     */
    public void setPort(Long port) {
        this.port = port.intValue();
    }

    public Integer getPort() {
        return this.port;
    }
    
    @Override
	public String toString() {
    	// A port still null prints as "null" through %d.
    	return String.format("Host: %s, Port: %d, Mount:%s", host, port, mount);
	}

}
