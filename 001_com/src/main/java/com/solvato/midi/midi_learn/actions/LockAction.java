/*
 * A SimpleAction read from XML as a lockaction element with a locked flag and an optional
 * duration, held in a SimpleAction's lockactionList. updateLockStateChangedTime turns the duration
 * into a point in time in milliseconds since the epoch, with -1 for none.
 */
package com.solvato.midi.midi_learn.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lockaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class LockAction extends SimpleAction {

    /**
     * CONSTRUCTORS
     */
    public LockAction() {

    }

    public LockAction(String id) {
        super(id);
    }

    @XmlAttribute(name = "locked", required = true)
    private boolean locked = false;

    @XmlAttribute(name = "lockDuration", required = false)
    private int lockDuration = -1;

    transient long lockStateChangedTime = -1;

    /**
     * GETTERS AND SETTERS
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getLockDuration() {
        return lockDuration;
    }

    public void setLockDuration(int lockDuration) {
        this.lockDuration = lockDuration;
    }

    public long getLockStateChangedTime() {
        return lockStateChangedTime;
    }

    public void updateLockStateChangedTime() {
        long time = System.currentTimeMillis();
        // Example: a duration of 500 at time T stores T + 500, a duration of 0 stores T, and any
        // negative duration, including the default -1, stores -1.
        if (this.getLockDuration() >= 0) {
            time += this.getLockDuration();
        } else {
            time = -1;
        }
        lockStateChangedTime = time;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        // Equality compares ids only, so two locks with the same id but different flags or
        // durations are equal.
        String id = ((LockAction) o).getId();
        return id != null && id.equals(getId());

    }
}
