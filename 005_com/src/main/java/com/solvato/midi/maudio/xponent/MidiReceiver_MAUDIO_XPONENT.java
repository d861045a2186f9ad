/*
 * Ties the generic MIDI receiver to one controller model. It supplies the device id and display
 * name, builds the input map from that id, and creates the action map only on first request.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.AbstractMidiReceiver;

import javax.swing.ActionMap;

public class MidiReceiver_MAUDIO_XPONENT extends AbstractMidiReceiver{

	private ActionMap_MAUDIO_XPONENT am1;

	public MidiReceiver_MAUDIO_XPONENT(){
		midiInputMap = new MidiInputMap_MAUDIO_XPONENT(getDeviceUMID());
	}
	
	@Override
	public String getDeviceUMID(){
		return "maudio_xponent";
	}

	@Override
	public ActionMap getActionMap(){
		
		if(actionMap == null){
			am1 = new ActionMap_MAUDIO_XPONENT(receiver, 1);
			actionMap = am1.getActionMap();
		}
		return actionMap;
	}
	
	@Override
	public void close(){
		
		logger.info("Close MAUDIO_XPONENT-MIDI-Receiver");
		
		if (midiOut!=null){
			// am1 is set only inside getActionMap, so the LEDs are switched off only if the action
			// map was requested before close.
			if (am1!=null){
				am1.turnOffAllLED();
			}
			midiOut.close();
		}
		if (receiver!=null){
			receiver.close();
		}
	}

	
	@Override
	public String getDeviceName(){
		return "M-Audio xponent";
	}
}
