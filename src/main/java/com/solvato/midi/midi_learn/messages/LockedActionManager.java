package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.LockAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.Timer;

/**
 * Manages all the actions that are marked as locked and checks whether a
 * message's action is currently locked.
 * The list is extended by the lock actions configured on an action when it is fired,
 * and entries are removed again when their lock time has run out or they are unlocked.
 */
public class LockedActionManager {
  /**
   * Created lazily by getInstance.
   */
  public static LockedActionManager instance;

  /**
   * list with all the locked actions that can block messages in the midi message flow
   */
  private final ArrayBlockingQueue<LockAction> actionList;

  /** Timer that periodically removes lock actions whose lock time has run out
   */
  private final Timer lockActionTimer;
  ReentrantLock lock = new ReentrantLock();


  public static synchronized LockedActionManager getInstance() {
    if (instance == null) {
      instance = new LockedActionManager();
    }
    return instance;
  }

  private LockedActionManager() {
    // Holds at most 100 actions; add() throws IllegalStateException once the queue is full.
    actionList = new ArrayBlockingQueue<LockAction>(100);
    Collections.synchronizedCollection(actionList);

    // The Swing timer fires on the event dispatch thread every 30 ms, so expired locks are purged
    // there as well as on every add.
    lockActionTimer = new Timer(30, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateLockActionList();
      }
    });
    lockActionTimer.setRepeats(true);
    lockActionTimer.setDelay(30);
    // With an initial delay of 0 the first purge runs as soon as restart() starts the timer.
    lockActionTimer.setInitialDelay(0);

    lockActionTimer.restart();
  }

  /**
   * called by the timer every 30 ms; removes all listed actions whose lock time is up.
   * Actions without a positive lock state change time stay until they get unlocked.
   */
  void updateLockActionList() {
    modifyLockActionList(null);
  }

  /**
   * if an action is given, it is added to the list (and, if it is an unlocking action,
   * all entries with its id are removed). Afterwards all actions whose lock time
   * has run out are removed. Without an action, does nothing if the list is currently being
   * modified; a given action waits until the list is free.
   *
   * @param lockActionToAdd the action to add, or null
   */
  public void modifyLockActionList(LockAction lockActionToAdd) {
    if (lockActionToAdd != null) lock.lock();
    if (lockActionToAdd != null || lock.tryLock()) {
      try {
        String unlockID = null;
        if (lockActionToAdd != null) {
          actionList.add(lockActionToAdd);
          if (!lockActionToAdd.isLocked()) {
            unlockID = lockActionToAdd.getId();
          }
        }
        // Matches are collected first and removed in one step after the scan.
        ArrayList<LockAction> removeList = new ArrayList<LockAction>();
        for (final LockAction lockAction : actionList) {
          long updateTime = lockAction.getLockStateChangedTime();
          // && binds tighter than ||: an entry goes when it has a positive change time that has
          // passed, or when its id equals the unlocking id. The unlocking action carries that id
          // too, so it is removed in the same pass that added it.
          if (updateTime > 0 && System.currentTimeMillis() > updateTime ||
              (unlockID != null && lockAction.getId().equals(unlockID))) {
            removeList.add(lockAction);
          }
        }
        actionList.removeAll(removeList);
      } finally {
        lock.unlock();
      }
    }
  }

  /**
   * adds an ArrayList<LockAction> to the lock action list
   *
   * @param lockactionList the list of actions that will be added to the lock action list
   */
  public synchronized void addLockActionList(ArrayList<LockAction> lockactionList) {
    if (lockactionList == null) {
      return;
    }
    // Each entry goes through modifyLockActionList, so every add also runs an expiry purge.
    for (final LockAction lockAction : lockactionList) {
      modifyLockActionList(lockAction);
    }
  }

  /**
   * A null message, action or action id counts as not locked. Only ids are compared, so a lock
   * blocks every message whose action has that id, whatever its player.
   */
  public synchronized boolean isActionLocked(MidiMessageObject_IN message) {
    if (message == null || message.getAction() == null || message.getAction().getId() == null) {
      return false;
    }
    for (final LockAction lockAction : actionList) {
      System.out.println("lockAction = " + lockAction.getId());
      System.out.println("message.getAction().getId() = " + message.getAction().getId());
      if (lockAction.getId().equals(message.getAction().getId())) {
        return true;
      }
    }
    return false;
  }
}
