/*
 * Holds a single eagerly created MidiLoggerFX that fans MIDI messages out to registered listeners.
 * It also carries an enabled flag as a lazily created JavaFX boolean property.
 */
package com.solvato.options.control.fx;

import com.solvato.options.control.MidiEventListener;

import java.util.ArrayList;

import javafx.beans.property.SimpleBooleanProperty;

import javax.sound.midi.ShortMessage;

public class MidiLoggerFX {

	private static MidiLoggerFX instance = new MidiLoggerFX();
	private ArrayList<MidiEventListener> listeners = new ArrayList<MidiEventListener>();
	private SimpleBooleanProperty enabledProperty;
	
	public void addMidiEventListener(MidiEventListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Listeners are called synchronously on the caller's thread in registration order. They must
	 * move any UI work onto the UI thread themselves.
	 */
	public void notifyListeners(ShortMessage message) {
		for (MidiEventListener listener : listeners) {
			listener.midiEventReceived(message);
		}
	}
	
	public void dispatchMidiEvent(ShortMessage message) {
		notifyListeners(message);
	}

	public static MidiLoggerFX getInstance() {
		return instance;
	}

	private MidiLoggerFX() {
	}

	public boolean isEnabled() {
		return enabledProperty().get();
	}

	/**
	 * The property is created on first access, so isEnabled and setEnabled always go through this
	 * method. dispatchMidiEvent does not consult the flag.
	 */
	public SimpleBooleanProperty enabledProperty() {
		if (enabledProperty == null) {
			enabledProperty = new SimpleBooleanProperty();
		}
		return enabledProperty;
	}

	public void setEnabled(boolean enabled) {
		enabledProperty().set(enabled);
	}

}
