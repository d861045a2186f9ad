/*
 * Holds a lock flag and an optional lock duration read from XML attributes, plus a runtime time
 * derived from that duration.
 */
package com.solvato.midi.midi_learn.actions;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lockaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class LockAction extends SimpleAction
{
	@XmlAttribute(name= "locked", required = true)
	private boolean locked = false;

	@XmlAttribute(name= "lockDuration", required = false)
	private int lockDuration = -1;

	transient long lockStateChangedTime = -1;

	public LockAction()
	{
	}

	public LockAction(String id)
	{
		super(id);
	}


	public boolean isLocked() {
		return locked;
	}


	public void setLocked(boolean locked) {
		this.locked = locked;
	}


	public int getLockDuration()
	{
		return lockDuration;
	}

	public void setLockDuration(int lockDuration)
	{
		this.lockDuration = lockDuration;
	}

	public long getLockStateChangedTime() {
		return lockStateChangedTime;
	}

	/**
	 * Stores the time at which the lock state lapses: the current time plus lockDuration
	 * milliseconds, so 500 at time T gives T+500. A negative duration stores -1.
	 */
	public void updateLockStateChangedTime() {
		long time = System.currentTimeMillis();
		if(getLockDuration() >= 0)
		{
			time += getLockDuration();
		}
		else
		{
			time = -1;
		}
		lockStateChangedTime = time;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two locks are equal when their ids match, whatever their locked flag or duration; a null
		// id on the other lock never matches.
		if (!(o instanceof LockAction))
		{
			return false;
		}

		String id;
		if ((id = ((LockAction) o).getId()) != null && id.equals(getId()))
		{
			return true;
		}

		return false;
	}

}
