package com.solvato.midi.totalcontrol;

import com.solvato.midi.AbstractMidiReceiver;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.ActionMap;

/**
 * This class is responsible to support the Numark TotalControl controller.
 */
public class MidiReceiver_TotalControl extends AbstractMidiReceiver{


	private ActionMap_TotalControl am;
	
	/**
	 * Creates the SYSEX message used for the vendor ID request.
	 * 
	 * @return the SYSEX message
	 * @throws InvalidMidiDataException
	 */
		public static SysexMessage getSysExForVendorID() throws InvalidMidiDataException{
		byte[] data = new byte[] {
				(byte)0xF0,(byte)0x7E, (byte)0x7F, (byte)0x06,
				(byte)0x01,(byte)0xF7
		};
		
		SysexMessage sysexMessage = new SysexMessage();
		// The length passed is the whole array, 6 bytes.
		sysexMessage.setMessage(data,data.length);
		return sysexMessage;
	}
		
	
	/**
	 * Creates a new MidiReceiver
	 */
	public MidiReceiver_TotalControl() {
		// The constant returned by getDeviceUMID names the input map created below.
		super();
		
		// create controller specific input map (stroke to command assignment)
		this.midiInputMap = new MidiInputMap_TotalControl(getDeviceUMID());

	}

	/**
	 * Get the unique machine name identifier.
	 * 		
	 * @return unique name
	 */
	@Override
	public String getDeviceUMID(){
		return "numark_total_control";
	}
	
	/**
	 * Get the ActionMap.
	 * 		
	 * @return actionMap
	 */	
	@Override
	public ActionMap getActionMap(){
		// Built once. am is kept so that close() can clear the LEDs.
		if ( actionMap == null ){
			am = new ActionMap_TotalControl(receiver, 1);
			actionMap = am.getActionMap();
		}
		return actionMap;
	}
	
	
	/**
	 * Get controller receiver
	 * 
	 * @return Receiver
	 */
	public Receiver getReceiver() {
		return receiver;
	}
	
	/**
	 * Close the controller
	 */
	@Override
	public void close(){
		logger.info("Close TotalControl Receiver");
		// am is still null if getActionMap was never called, and then no LED cleanup runs. The
		// cleanup comes before receiver is closed because ActionMap_TotalControl was created with
		// that receiver.
		if (am != null){
            am.cleanUpLEDs();
			// this clears all LEDs before shutting down
		}
		if (receiver != null){
			receiver.close();
		}		
		if (midiOut != null){
			midiOut.close();
		}	
	}

    @Override
    public String getDeviceName() {
        return "Numark Total Control";
    }
}
