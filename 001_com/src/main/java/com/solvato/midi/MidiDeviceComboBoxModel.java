/*
 * Backs a combo box with the device wrappers it is given, stored without copying, and preselects
 * the first wrapper when there is one. Construction also gives each wrapper a display name,
 * numbering base names that repeat.
 */
package com.solvato.midi;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class MidiDeviceComboBoxModel implements ComboBoxModel {

	private ArrayList<MidiDeviceWrapper> devices;
	private int selectedIndex = 0;
	private Object selectedItem = null;
	private ArrayList<String> formattedNames;
	
	public MidiDeviceComboBoxModel(ArrayList<MidiDeviceWrapper> midiDevices){
		devices = midiDevices;
		if (midiDevices.size() > 0)
			 selectedItem = midiDevices.get(0);
		
		// Holds the base names seen so far, not the display names, so frequency counts earlier
		// repeats. For example, three wrappers named "Pad" get the display names "Pad", "Pad 2"
		// and "Pad 3".
		formattedNames = new ArrayList<String>(midiDevices.size());

		// check for duplicate devicenames
		for (MidiDeviceWrapper snd : midiDevices){
			String name = snd.getBaseName();
			String formattedSoundcard = name;
				if (formattedNames.contains(name)){
					int count = Collections.frequency(formattedNames, name);
					formattedSoundcard = name + " " + (count + 1);
				}
			formattedNames.add(name);
			snd.setDisplayName(formattedSoundcard);
		}		
	}

	
	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	@Override
	public void setSelectedItem(Object midiDevice) {
		selectedItem = midiDevice;
	}

	@Override
	public int getSize() {
		return devices.size();
	}

	
	@Override
	public Object getElementAt(int index) {
		return (MidiDeviceWrapper)devices.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		
	}


}
