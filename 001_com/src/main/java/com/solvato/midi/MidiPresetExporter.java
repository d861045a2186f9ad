package com.solvato.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exports the midi input maps of the device presets to xml files.
 */
public class MidiPresetExporter {

	private void exportAllPresets(){
		for(MidiDevicePreset me: MidiDevicePreset.values()){
			exportPreset(me);
		}
	}
	
	/**
	 * export midiinmap to file by default file: "res/midi/[deviceUMID.xml]"
	 * @param midiDevicePreset
	 */
	private void exportPreset(MidiDevicePreset midiDevicePreset){
		String name = midiDevicePreset.getDeviceUmid();
		// The path resolves against the working directory, so UMID "xyz" writes res/midi/xyz.xml.
		File file = new File(String.format("res/midi/%s.xml",name)).getAbsoluteFile();
		exportPresetToFile(midiDevicePreset, file);
	}
	/**
	 * exports midi preset to file specified by parameter
	 * @param midiDevicePreset
	 * @param file
	 */
	public void exportPresetToFile(MidiDevicePreset midiDevicePreset, File file){
		// A null map, or a map with a null field, ends the export without writing any file.
		MidiInputMap midiInputMap = MidiDevicePreset.loadMidiInputMap(midiDevicePreset.getReceiverClass());
		if (midiInputMap == null) {
			return;
		}
		HashMap<MidiStroke, MidiStroke> inputMap = midiInputMap.map;
		//return if there's nothing in input map
		if(inputMap == null){
			return;
		}
		ArrayList<MidiInputEntry> midiInList = new ArrayList<MidiInputEntry>();
		// Only the values are exported; the keys are dropped. Order follows HashMap iteration.
		for(MidiStroke ms: inputMap.values()){
			midiInList.add(new MidiInputEntry(ms));
		}
		MidiDeviceMapDAO midiMap_dao = new MidiDeviceMapDAO(midiDevicePreset.getDeviceUmid(),midiInList);
		MidiXStream.getInstance().saveToXML(midiMap_dao,file);
	}
}
