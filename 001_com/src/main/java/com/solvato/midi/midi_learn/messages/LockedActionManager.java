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
 * This class manages locked actions.
 *
 * While the id of an action is locked, messages with that action are not executed.
 *
 * Important: this is just a virtual lock in the logic of the midi-executer.
 *
 * @see MessageHistoryManager
 */
public class LockedActionManager {

    /**
     * Singleton instance.
     */
    public static LockedActionManager instance = null;

    /**
     * Synchronized access over singleton pattern.
     *
     * @return the instance.
     */
    public static synchronized LockedActionManager getInstance() {
        // Synchronized, so only one instance and therefore only one sweep timer is ever created.
        if (instance == null) instance = new LockedActionManager();
        return instance;
    }

    private final ArrayBlockingQueue<LockAction> actionList;

    ReentrantLock lock = new ReentrantLock();

    private final Timer lockActionTimer;

    private LockedActionManager() {
        // Fixed capacity of 100. add throws IllegalStateException once 100 locks are held.
        actionList = new ArrayBlockingQueue<LockAction>(100);
        Collections.synchronizedCollection(actionList);
        // The Swing timer fires on the event dispatch thread every 30 ms, with no initial delay,
        // to sweep out expired locks.
        lockActionTimer = new Timer(30, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateLockActionList();
            }
        });
        lockActionTimer.setRepeats(true);
        lockActionTimer.setDelay(30);
        lockActionTimer.setInitialDelay(0);
        lockActionTimer.restart();
    }

    /**
     * Called by the timer; removes the locks whose time has expired.
     */
    private void updateLockActionList() {
        modifyLockActionList(null);
    }

    /**
     * Adds the given lock action (if any) and removes expired locks as well as locks
     * released by the given action. A sweep without an action does nothing if the list is
     * currently being modified; a given action waits until the list is free.
     *
     * @param lockActionToAdd
     */
    public void modifyLockActionList(LockAction lockActionToAdd) {
        // A given action waits for the lock; a plain sweep returns at once if another thread holds it.
        if (lockActionToAdd != null) lock.lock();
        if (lockActionToAdd != null || lock.tryLock()) {
            try {
                String unlockID = null;
                if (lockActionToAdd != null) {
                    // A full queue throws here; the finally block still releases the lock.
                    actionList.add(lockActionToAdd);
                    // An action that is not locked is added and then removed in the same pass,
                    // together with every entry of the same id, so it works as a release.
                    if (!lockActionToAdd.isLocked()) {
                        unlockID = lockActionToAdd.getId();
                    }
                }
                ArrayList<LockAction> removeList = new ArrayList<LockAction>();
                long updateTime;
                for (LockAction lockAction : actionList) {
                    // An absolute time in milliseconds. 0 or less means the lock never expires;
                    // otherwise it is removed on the first pass after that time.
                    updateTime = lockAction.getLockStateChangedTime();
                    if ((updateTime > 0 && System.currentTimeMillis() > updateTime) ||
                            (null != unlockID && lockAction.getId().equals(unlockID))) {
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
     * Adds a collection of locks.
     *
     * @param lockactionList
     */
    public synchronized void addLockActionList(ArrayList<LockAction> lockactionList) {
        // A null list is ignored. Each entry triggers a sweep of expired locks as it is added.
        if (lockactionList == null) return;
        for (LockAction lockAction : lockactionList) {
            modifyLockActionList(lockAction);
        }
    }

    /**
     * Check if an action is still locked.
     *
     * @param message
     * @return true if the action of the message is locked
     */
    public synchronized boolean isActionLocked(MidiMessageObject_IN message) {
        // A message without an action id is never locked.
        if (message == null || message.getAction() == null || message.getAction().getId() == null)
            return false;
        for (LockAction lockAction : actionList) {
            System.out.println("lockAction = " + lockAction.getId());
            System.out.println("message.getAction().getId() = " + message.getAction().getId());
            // Only the id is compared; the player id plays no part.
            if (lockAction.getId().equals(message.getAction().getId())) {
                return true;
            }
        }
        return false;
    }
}
