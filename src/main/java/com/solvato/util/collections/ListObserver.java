/*
 * Callback that receives the changed list itself, as a raw List, after each notified change.
 */
package com.solvato.util.collections;

import java.util.List;

/**
 * Told when an ObservableArrayList it observes changes.
 */
public interface ListObserver {

	@SuppressWarnings("rawtypes")
	void listChanged(List list);
}
