package com.solvato.midi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * A combo box model for MIDI devices
 * 
 */
public final class MidiDeviceComboBoxModel implements ComboBoxModel {

	/** A list of all Midi Devices. */
	private List<MidiDeviceHandle> midiDevices;
	
	/** Used to keep track of chosen MIDI Device */
	private int selectedIndex = 0;
	
	/** Used to keep track of the selected item. */
	private Object selectedItem = null;
	
	/** a list of names which are used to display to the users */
	private List<String> displayNames;

	/**
	 * Instantiates a new midi device combo box model.
	 *
	 * @param midiDevices the midi devices
	 */
	public MidiDeviceComboBoxModel(List<MidiDeviceHandle> midiDevices) {
		this.midiDevices = midiDevices;
		// With an empty list nothing is selected and getSelectedItem returns null.
		if(midiDevices.size() > 0) {
			selectedItem = midiDevices.get(0);
		}
		displayNames = new ArrayList<String>(midiDevices.size());
		for (final MidiDeviceHandle midiDeviceHandle : midiDevices) {
			String name = midiDeviceHandle.getName();
			String uniqueName = name;
			// devices with the same name get a running number
			if(displayNames.contains(name)) {
				// Raw names are counted, so three devices named "X" become "X", "X 2" and "X 3".
				int frequency = Collections.frequency(displayNames, name);
				uniqueName = name + " " + ++frequency;
			}
			displayNames.add(name);
			midiDeviceHandle.displayName = uniqueName;
		}
	}

	@Override
	public final Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public final void setSelectedItem(final Object anItem) {
		selectedItem = anItem;
	}

	@Override
	public final int getSize() {
		return midiDevices.size();
	}

	@Override
	public final Object getElementAt(final int index) {
		return midiDevices.get(index);
	}

	/**
	 * No listeners are kept, so changes to the list or the selection are never reported to the
	 * combo box.
	 */
	@Override
	public final void addListDataListener(final ListDataListener l) {
		// DO nothing
	}

	@Override
	public final void removeListDataListener(final ListDataListener l) {
		// DO nothing
	}
}
