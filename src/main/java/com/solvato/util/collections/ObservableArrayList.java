/*
 * Extends ArrayList by overriding single-element add, set and remove, plus addAll and clear, so
 * every registered ListObserver is called after the change on the calling thread.
 */
package com.solvato.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ArrayList that tells its observers after every change made through add, remove, set or
 * clear.
 */
public class ObservableArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * CopyOnWriteArrayList lets an observer register others while it is being notified; transient,
	 * so observers are not part of the serialized list.
	 */
	private final transient List<ListObserver> observers = new CopyOnWriteArrayList<ListObserver>();

	public ObservableArrayList() {
		super();
	}

	public ObservableArrayList(Collection<? extends E> c) {
		super(c);
	}

	public void addListObserver(ListObserver observer) {
		// Registering the same observer twice, by equals, has no effect.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	protected void fireListChanged() {
		for (ListObserver o : observers) {
			o.listChanged(this);
		}
	}

	@Override
	public boolean add(E e) {
		boolean changed = super.add(e);
		// Fires every time, because ArrayList.add always returns true.
		fireListChanged();
		return changed;
	}

	@Override
	public void add(int index, E element) {
		super.add(index, element);
		fireListChanged();
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		boolean changed = super.addAll(c);
		// Adding an empty collection fires nothing.
		if (changed) {
			fireListChanged();
		}
		return changed;
	}

	@Override
	public E set(int index, E element) {
		E old = super.set(index, element);
		fireListChanged();
		return old;
	}

	@Override
	public E remove(int index) {
		E old = super.remove(index);
		fireListChanged();
		return old;
	}

	@Override
	public boolean remove(Object o) {
		boolean changed = super.remove(o);
		// Removing an absent element fires nothing, unlike clear, which fires even on an empty
		// list.
		if (changed) {
			fireListChanged();
		}
		return changed;
	}

	@Override
	public void clear() {
		super.clear();
		fireListChanged();
	}
}
