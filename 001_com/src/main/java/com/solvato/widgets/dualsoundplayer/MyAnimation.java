/*
 * The base for the crossfader animations. It is a timing target that owns an Animator built by a
 * subclass hook during construction, and start, pause, resume and stop pass straight to that
 * animator. It also keeps a list of extra timing targets so that each addTargets call replaces the
 * previous set.
 */
package com.solvato.widgets.dualsoundplayer;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public abstract class MyAnimation
	extends TimingTargetAdapter
{
	protected Animator animator;

	/**
	 * Mirrors the targets handed to the animator, so they can be taken off again when a new set is
	 * added.
	 */
	private ArrayList<TimingTarget> targets = new ArrayList<TimingTarget>(10);
	
	protected MyAnimation()
	{
		// Subclass field initializers and constructor bodies have not run yet, so createAnimator
		// must not depend on them.
		createAnimator();
	}
	
	protected abstract void createAnimator();

	public Animator getAnimator()
	{
		return animator;
	}

	public void setAnimator(Animator animator)
	{
		this.animator = animator;
	}
	
	public void start()
	{
		animator.l();
	}
	
	public void pause()
	{
		animator.p();
	}

	public void resume()
	{
		animator.q();
	}
	
	public void stop()
	{
		animator.n();
	}
	
	public boolean isRunning()
	{
		// Reports false until an animator exists.
		if (animator == null)
			return false;
		else
			return animator.m();
	}

	public void addTargets(TimingTarget... tt)
	{
		// Earlier targets are cleared first, so only the targets passed in this call stay
		// attached.
		clearTargets();
		for (TimingTarget t : tt)
		{
			targets.add(t);
			animator.a(t);
		}
	}
	
	public void removeTarget(TimingTarget tt)
	{
		targets.remove(tt);
		animator.b(tt);
	}

	/**
	 * Synchronized on this animation while the old targets are taken off the list and the
	 * animator.
	 */
	private synchronized void clearTargets()
	{
		//Alle bisherigen Targets auch vom Animator entfernen
		for(Iterator<TimingTarget> it = targets.iterator(); it.hasNext(); )
		{
			TimingTarget tt = it.next();
			it.remove();
			removeTarget(tt);
		}
	}
}
