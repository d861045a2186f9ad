/*
 * Holds one lazily created, process-wide set of network settings that callers read directly;
 * RetryHandler reads retryLimit, so a limit of 3 allows four call attempts.
 */
package com.solvato.remote;

public final class NetworkConfig {

    private static NetworkConfig instance;

    public int bufferSize = 16 * 1024;
    int retryLimit = 3;
    public int timeout = 10;
    public int port = 22222;

    private NetworkConfig() {}

    public static NetworkConfig getInstance() {
        if (NetworkConfig.instance == null) {
            NetworkConfig.instance = new NetworkConfig();
        }
        return instance;
    }

}
