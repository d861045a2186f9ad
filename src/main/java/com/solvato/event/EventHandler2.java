/*
 * Listener contract that delivers any Event2, including every subclass, to one handle method.
 */
package com.solvato.event;

import java.util.EventListener;

public interface EventHandler2 extends EventListener {
	void handle(Event2 event);
}
