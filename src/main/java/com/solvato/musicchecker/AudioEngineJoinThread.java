/*
 * Waits on its own thread until the given init thread ends, then prints a confirmation; if
 * interrupted while waiting, it prints the stack trace instead.
 */
package com.solvato.musicchecker;

final class AudioEngineJoinThread extends Thread 
{
    private Thread audioThread;

    AudioEngineJoinThread(AudioEngineInitThread t)
    {
        audioThread = t;
    }

    @Override
    public final void run()
    {
        try
        {
            audioThread.join();
            System.out.println("AudioEngine initialized.");
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
    }
    
}
