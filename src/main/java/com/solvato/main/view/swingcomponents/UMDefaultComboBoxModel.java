package com.solvato.main.view.swingcomponents;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * special DefaultComboBoxModel, which makes Vector public
 */
public class UMDefaultComboBoxModel<E> extends DefaultComboBoxModel<E>
{
	/**
	 * Holds the vector given to the constructor. It stays null after the no-argument constructor.
	 */
	private Vector<E> v;

	/**
	 * Initializes list
	 */
	public UMDefaultComboBoxModel() {
	}

	/**
	 * @param items objects
	 */
	public UMDefaultComboBoxModel(E[] items) {
		this(UMDefaultComboBoxModel.toVector(items));
	}

	/**
	 *
	 * @param items Objects
	 * @return items as vector
	 */
	private static <T> Vector<T> toVector(T[] items) {
		Vector<T> objects = new Vector<T>();
		// items must not be null. The order of the elements is kept.
		objects.ensureCapacity(items.length);

		int c = items.length;
		for (int i = 0; i < c; i++) {
			objects.addElement(items[i]);
		}

		return objects;
	}

	/**
	 * @param v vector
	 */
	public UMDefaultComboBoxModel(Vector<E> v) {
		super(v);
		this.v = v;
	}

	/**
	 * @return vector
	 */
	public Vector<E> getObjects() {
		// Returns null when the model was built with the no-argument constructor.
		return this.v;
	}
}
