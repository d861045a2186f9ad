package com.solvato.midi;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * Receiver for a device's MIDI input. It maps incoming ShortMessages to actions and can send to
 * the device's output.
 */
public abstract class MidiDeviceReceiver implements Receiver{
	/** MidiKeymap of all defined MidiStrokes. */
	protected MidiKeymap midiInputMap;
	/** ActionMap of all defined MidiStrokes. */
	protected ActionMap actionMap;
	/** Name of the device */
	protected String deviceName = "No Device";
	protected String deviceUMID = "no_device";
	/** Receiver for initialized midiOut device. */
	protected Receiver receiver;
	/** MidiDevice for initialized midiOut.*/
	protected MidiDevice midiOut;
    protected Map<String, Long> doubleActions;
    protected Logger logger;

    /**
     * Holds strokes captured while recording is on.
     */
    private ArrayList<MidiStroke> midiStrokes = new ArrayList<MidiStroke>(10000);
	private boolean record = false;

	protected void initActionMap() {
		
		getActionMap();

	}

	public MidiDeviceReceiver(){
		
		logger = Logger.getLogger(this.getClass().getName());

	}

	/**
	 * Opens the midi out device mapped to the device UMID
	 * and gets its receiver.
	 */
	public void initMidi() {
		
		logger.info(String.format("initMidi: deviceUMID:%s",getDeviceUMID()));

		// The output device is looked up only once. When none is found the method returns early,
		// so initActionMap() is not called.
		if(midiOut == null) 
			midiOut = MidiControllerOldWay.getInstance().getMidiOutDeviceByDeviceUMID(getDeviceUMID());

		if (midiOut == null) {
			logger.info("No midiOut found!");
			return;
		}

		try {
			logger.info(String.format("Opening MidiOut %s",midiOut));
			midiOut.open();

			try{
				receiver = midiOut.getReceiver();
			}
			catch(ArrayIndexOutOfBoundsException ex){
				logger.log(Level.INFO, "Failed opening midiOut device", ex);				
			}

			logger.info(String.format("MidiOut-Receiver: %s",receiver));
			initActionMap();

		} catch (MidiUnavailableException ex) {
			logger.log(Level.INFO, "Failed opening midiOut device", ex);
		}
	}

	/**
	 * Sets the device name.
	 * @param deviceName The device name to set.
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Returns the device name.
	 * @return deviceName The device name.
	 */
	public abstract String getDeviceName(); 


	/**
	 * Returns the unique id of the midiOut device.
	 * @return deviceUMID The unique id of the midiOut device.
	 */
	public abstract String getDeviceUMID(); 


	/**
	 * Sets the unique id.
	 * @param deviceUMID The unique id to set.
	 */
	public void setDeviceUMID(String deviceUMID) {
		this.deviceUMID = deviceUMID;
	}

	/**
	 * Clears the recorded MidiStrokes and starts recording.
	 * The Recording must be stopped with <code>stopRecording()</code>
	 */
	public void startRecording(){
		midiStrokes.clear();
		this.record = true;
	}

	/**
	* Get the MidiStrokes that have been recorded since
	* the last call to <code>startRecording()</code>.
	* The Recording must be stopped with <code>stopRecording()</code>
	* @return midiStrokes 
	*/
	public  ArrayList<MidiStroke> getRecordedMidiStrokes(){
		// Returns the live list, which startRecording() clears and send() keeps appending to.
		return this.midiStrokes;
	}

	/**
	* Stops the recording.
	*/
	public void stopRecording(){
		this.record = false;
	}


	/**
	* Set the recorded MidiStrokes. 
	*/
	public void setRecordedMidiStrokes(ArrayList<MidiStroke> midiStrokes){
		// Recording continues into the list passed in.
		this.midiStrokes = midiStrokes;
	}

	/**
	 * Looks up the received ShortMessage in the midi input map
	 * and performs the mapped action.
	 */
	@Override
	public void send(MidiMessage message, long time){

		// Only ShortMessages are handled. Other message types are dropped.
		if (!(message instanceof ShortMessage))
			return;
		
		ShortMessage sm = (ShortMessage)message;  
				
		int d1 = sm.getData1();         
		// ignore this system message
		if(sm.getCommand() == 0xF0 && sm.getChannel() == 8 && sm.getData2() == 0x00 && sm.getData1() == 0x00){
			return;
		}
	
		MidiStroke ms = new MidiStroke(sm);
		ms.setTime(time);

		// The recorded copy is stamped with wall-clock milliseconds, not the device timestamp.
		if(record == true){
			MidiStroke _ms = new MidiStroke(sm);
			_ms.setTime(System.currentTimeMillis());
			_ms.setMidiValues(sm.getChannel(), sm.getCommand(), sm.getData1(), sm.getData2());
			midiStrokes.add(_ms);
		}

		// Lookup goes from most to least specific: the full stroke, then
		// channel/command/data1/data2, then channel/command/data1, then channel/command alone. The
		// first match wins.
		MidiAction actionKey = null;

		MidiStroke midiStroke = null;

		if((midiStroke = midiInputMap.getMidiStroke(ms)) != null){
			actionKey = midiStroke.getAction();
		}

		if(actionKey == null){

			MidiStroke ms2 = null;
			
            ms2 = new MidiStroke();
            ms2.setMidiValues(sm.getChannel(), sm.getCommand(), sm.getData1(), sm.getData2());

            if((midiStroke = midiInputMap.getMidiStroke(ms2)) != null){
                actionKey = midiStroke.getAction();
            }
            
		}

		if(actionKey == null){

			MidiStroke ms2 = null;
			//CHANNEL, COMAND, DATA1
			ms2 = new MidiStroke(sm.getChannel(), sm.getCommand(), sm.getData1());

			if((midiStroke = midiInputMap.getMidiStroke(ms2)) != null){
				actionKey = midiStroke.getAction();
			}
		}

		if(actionKey == null){

			MidiStroke ms2 = null;
			//CHANNEL, COMAND
			ms2 = new MidiStroke(sm.getChannel(), sm.getCommand());

			if((midiStroke = midiInputMap.getMidiStroke(ms2)) != null){
				actionKey = midiStroke.getAction();
			}
		}

		if(actionKey != null)
		{
			// midiStroke is the matched map entry, and its player ID goes to the action.
			// Exceptions thrown by actions are logged and never leave send().
			Action action = getActionMap().get(actionKey);

			try {
				if (action != null)
				{
					if(action instanceof MidiStrokeAction){
						 ((MidiStrokeAction)action).actOnStroke(ms, midiStroke.getPlayerID());
					}
					else{
						action.actionPerformed(null);
					}
				}
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}

			return;
		}
	
	}

	/**
	 * Closes the receiver and midiOut device.
	 */
	@Override
	public void close() {
		logger.info("Close " + getDeviceName() + "receiver");

		if(receiver != null)
			receiver.close();
		
		if(midiOut != null)
			midiOut.close();
	}

	/**
	 * Method necessary to send data to the midiOut device (if available).
	 * @param midiStroke The MidiStroke to send.
	 */
	protected synchronized void sendMidiOut(MidiStroke midiStroke) {
		// Synchronized so sends to the output receiver never overlap. Nothing is sent after
		// cleanup or without a receiver. A timestamp of -1 means no timestamp.
		if (receiver == null || MidiControllerOldWay.isCleanUped() || midiStroke == null) return;

		try {
			receiver.send(midiStroke.getShortMessage(), -1);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void setMidiStrokeMap(Map<MidiStroke, MidiStroke> map){
		// Ignored while the keymap is unset or when map is null.
		if(midiInputMap != null && map != null)
			midiInputMap.setMap(map);
	}

    public MidiKeymap getMidiInputMap() {
    	return midiInputMap;
    }
    
    public MidiDevice getMidiOut(){
   		return midiOut;
    }
	
    /**
     * Returns the ActionMap used to look up the actions of mapped MidiStrokes.
     * @return ActionMap
     */
    public abstract ActionMap getActionMap();

	
	/**
	 * Same value as the default deviceUMID.
	 */
	public static final String NO_DEVICE_UMID = "no_device";
}
