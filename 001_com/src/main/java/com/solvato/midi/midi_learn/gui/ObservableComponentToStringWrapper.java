/*
 * Wraps observable UI components so that anything displaying the wrapper through toString shows
 * the component's ID.
 */
package com.solvato.midi.midi_learn.gui;

import com.solvato.gui.components.ObservableUIComponent;

import java.util.ArrayList;
import java.util.Vector;

public class ObservableComponentToStringWrapper {

	private ObservableUIComponent observableUIComponent_if;

	public ObservableUIComponent getObservableUIComponent_IF() {
		return observableUIComponent_if;
	}
	
	public ObservableComponentToStringWrapper(ObservableUIComponent observableUIComponent_if) {
		this.observableUIComponent_if = observableUIComponent_if;
	}

	@Override
	public String toString(){
		return String.format(observableUIComponent_if.getObservableUIComponentID());
	}
	
	/**
	 * Returns a new Vector with one wrapper per element in list order; the list must not be null.
	 */
	public static Vector<ObservableComponentToStringWrapper> wrap(final ArrayList<ObservableUIComponent> observableUIComponent_List) {
		final Vector<ObservableComponentToStringWrapper> wrappedComponent=new Vector<ObservableComponentToStringWrapper>(observableUIComponent_List.size());
		for (ObservableUIComponent observableUIComponent : observableUIComponent_List) {
			wrappedComponent.add(new ObservableComponentToStringWrapper(observableUIComponent));
		}
		return wrappedComponent;
	}
	
}
