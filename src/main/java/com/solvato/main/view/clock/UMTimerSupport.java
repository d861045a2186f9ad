package com.solvato.main.view.clock;

import com.solvato.cache2.PoolFactory;
import com.solvato.cache2.ObjectCache;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the listener list of one timer and notifies every listener on each tick.
 */
class UMTimerSupport
{
	private final List<UMTimerListener> listeners = new ArrayList<>();
	private final Object owner;

	// Recycling Event Object
	private final ObjectCache<UMTimerEvent, Object> dispatcher = new ObjectCache<>(UMTimerEvent.class);

	public UMTimerSupport(UMTimer time) {
		owner = time;

		// The factory builds events whose source is the object passed to getOrCreate, which here
		// is the owning timer.
		dispatcher.factory = new PoolFactory<UMTimerEvent,Object>(){
			@Override
			public void init(UMTimerEvent object){
				UMTimerEvent cm = object;			
			}

			@Override
			public UMTimerEvent alloc(Object objekt){
				return new UMTimerEvent(objekt);        	
			}
		};
	}

	public final synchronized void addListener(UMTimerListener timerlistener) 
	{
		// Safety Check
		if (timerlistener == null) return;

		// Wir verhindern doppelte Listener
		if (!listeners.contains(timerlistener)) {
			listeners.add(timerlistener);
		}
	}

	public final synchronized void removeListener(UMTimerListener timerlistener)
	{
		listeners.remove(timerlistener);
	}

	/**
	 * Feuert das Event.
	 * Wird vom Timer über invokeLater im Swing-EDT aufgerufen,
	 * im Headless-Modus direkt im Scheduler-Thread.
	 */
	public final void fire() 
	{
		// Synchronisation nötig, um ConcurrentModificationException zu vermeiden
		UMTimerListener[] snapshot;
		synchronized (this) {
			if (listeners.isEmpty()) return;
			// The copy is made under the lock. A listener added during dispatch does not disturb
			// the loop and first gets the next tick.
			snapshot = listeners.toArray(new UMTimerListener[0]); // Schnappschuss unter Lock erstellen
		}

		UMTimerEvent event = dispatcher.getOrCreate(owner);

		// Listener ausserhalb des Snapshot-Locks notifizieren, damit kein Deadlock entsteht
		for (UMTimerListener listener : snapshot) {
			// A listener that throws is logged, and the remaining listeners still receive the
			// tick.
			try {
				if (listener != null)
					listener.onTick();
			} catch (Exception e) {
				// WICHTIG: Fehler abfangen, damit Listener-Bugs nicht den Timer töten
				Logger.getLogger(UMTimerSupport.class.getName())
				.log(Level.SEVERE, "Fehler in UMTimerListener (" + listener.getClass().getName() + ")", e);
			}
		}
	}
}
