/*
 * Lazily created singleton holding mutable client tuning values: a buffer size of 16384, a retry
 * count of 3, a fixed default port of 22222, a port range of 10, and a current port that starts at
 * the default.
 */
package com.solvato.p.client;

public class ClientSettings
{
    private static ClientSettings instance;

    private int bufferSize = 16384;
    /**
     * RetryHandler reads this on every loop test. A value of 3 allows one first attempt plus three
     * retries, four passes in all.
     */
    private int retryCount;
    public static final int DEFAULT_PORT = 22222;
    private int portRange = 10;
    private int currentPort;

    private ClientSettings()
    {
        this.retryCount = 3;
        this.currentPort = DEFAULT_PORT;
    }

    public static ClientSettings getInstance()
    {
        if( instance == null )
        {
            instance = new ClientSettings();
        }
        return instance;

    }

    public int getBufferSize()
    {
        return bufferSize;
    }


    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public void setRetryCount(int retryCounter)
    {
        this.retryCount = retryCounter;
    }

    public int getDefaultPort()
    {
        return DEFAULT_PORT;
    }

    public int getPortRange()
    {
        return portRange;
    }

    public void setPortRange(int portRange)
    {
        this.portRange = portRange;
    }

    public void setCurrentPort(int currentPort)
    {
        this.currentPort = currentPort;
    }

    public int getCurrentPort()
    {
        return currentPort;
    }
}
