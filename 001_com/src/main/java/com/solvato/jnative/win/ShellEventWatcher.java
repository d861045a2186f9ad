/*
 * Registers this object with a shell events subscriber when it is constructed, and prints each
 * event that the subscriber delivers to processEvent. main only builds one instance, and the
 * subscriber is held only in a local variable.
 */
package com.solvato.jnative.win;

import com.jniwrapper.win32.shell.events.ShellEvent;
import com.jniwrapper.win32.shell.events.ShellEventsListener;
import com.jniwrapper.win32.shell.events.ShellEventsSubscriber;

/**
 * Subscribes to shell events and prints every received event.
 */
public class ShellEventWatcher implements ShellEventsListener
{
    public ShellEventWatcher()
    {
        ShellEventsSubscriber s = new ShellEventsSubscriber();
        s.addShellEventsListener(this);
        System.out.println("s = " + s);
        
        
    }
    public static void main(String[] args)
    {
        ShellEventWatcher shellEventWatcher = new ShellEventWatcher();
    }
    @Override
    public void processEvent(ShellEvent shellEvent)
    {
        System.out.println("shellEvent = " + shellEvent);
        
    }
}
