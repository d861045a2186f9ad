/*
 * Constructing an instance creates a ShellEventsSubscriber, registers the instance with it as a
 * listener and prints the subscriber, while method a prints any ShellEvent passed to it.
 */
package com.solvato.jnative.win;

import com.jniwrapper.win32.shell.events.ShellEvent;
import com.jniwrapper.win32.shell.events.ShellEventsListener;
import com.jniwrapper.win32.shell.events.ShellEventsSubscriber;

/**
 * Subscribes to Windows shell events and prints each event it receives.
 */
public class ShellEventLogger implements ShellEventsListener
{
  public ShellEventLogger()
  {
    ShellEventsSubscriber s = new ShellEventsSubscriber();
    s.addShellEventsListener(this);
    System.out.println("s = " + s);
  }

  public static void main(String[] args)
  {
      // No reference to the new instance is kept, and main returns right after construction.
      new ShellEventLogger();
  }

  public void a(ShellEvent shellEvent)
  {
    System.out.println("shellEvent = " + shellEvent);
  }
}
