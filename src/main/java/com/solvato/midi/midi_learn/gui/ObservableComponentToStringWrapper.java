/*
 * Wraps ObservableUIComponent_IF instances so that toString yields the component's ID, with the
 * wrapped component still reachable through its getter. wrap converts a list into a Vector of
 * wrappers in the same order; an empty list gives an empty Vector.
 */
package com.solvato.midi.midi_learn.gui;

import com.solvato.gui.components.ObservableUIComponent_IF;

import java.util.List;
import java.util.Vector;

public class ObservableComponentToStringWrapper {

	private ObservableUIComponent_IF observableUIComponent_if;

	public ObservableUIComponent_IF getObservableUIComponent_IF() {
		return observableUIComponent_if;
	}

	public ObservableComponentToStringWrapper(ObservableUIComponent_IF observableUIComponent_if) {
		this.observableUIComponent_if = observableUIComponent_if;
	}

	@Override
	public String toString() {
		return String.format(observableUIComponent_if.getObservableUIComponentID());
	}
	
	public static Vector<ObservableComponentToStringWrapper> wrap(List<ObservableUIComponent_IF> observableUIComponent_List){
		// Capacity is preset to the list size, so adding every element needs no regrowth.
		Vector<ObservableComponentToStringWrapper> wrappedComponent = new Vector<>(observableUIComponent_List.size());
		for (final ObservableUIComponent_IF observableUIComponent : observableUIComponent_List) {
			wrappedComponent.add(new ObservableComponentToStringWrapper(observableUIComponent));
		}
		return wrappedComponent;
	}
	
}
