/*
 * Writes a device preset's default input map as XML. It builds the preset's MidiKeymap, turns each
 * mapped stroke into a MidiInputEntry, and pairs the entries with the preset's UMID for
 * MidiAliasRegistry.
 */
package com.solvato.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Supporting utility class to save midi maps in xml format.
 */
public final class MidiMapSaver {
	
	public static void saveMidiMap(MidiDevice2 midiDevicePreset, File file) {
		
		MidiKeymap midiInputMap = MidiDevice2.createInputMap(midiDevicePreset.receiverClass);
		
		// With no keymap or no map, the method returns without writing any file.
		if(midiInputMap == null) return;
		
		Map<MidiStroke, MidiStroke> inputMap = midiInputMap.map;
		
		if(inputMap == null) return;
				
		ArrayList<MidiInputEntry> midiInList = new ArrayList<MidiInputEntry>();
		
		// Only the map's values are saved; the keys are not stored.
		for(MidiStroke ms : inputMap.values()){
			midiInList.add(new MidiInputEntry(ms));
		}
		
		DeviceMidiMap midiMap_dao = new DeviceMidiMap(midiDevicePreset.deviceUMID, midiInList);
		
		MidiAliasRegistry.getInstance().saveToXML(midiMap_dao, file);
	}
}
