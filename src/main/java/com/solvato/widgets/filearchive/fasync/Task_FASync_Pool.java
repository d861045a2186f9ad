package com.solvato.widgets.filearchive.fasync;

/**
 * Singleton class used to execute FileArchive Synchronization tasks.
 *
 * @see TaskPool
 */
public class Task_FASync_Pool extends TaskPool
{
  /**
   * Lazily created single instance.
   */
  private static Task_FASync_Pool instance = null;

  static public Task_FASync_Pool getInstance()
  {
    if (instance == null)
    {
      instance = new Task_FASync_Pool();
    }

    return (instance);
  }

  /**
   * Private Singleton constructor
   */
  private Task_FASync_Pool()
  {
  }
}
