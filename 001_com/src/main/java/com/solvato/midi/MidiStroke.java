/*
 * Wraps one MIDI short message with a string id, an optional player number and an action key, and
 * bases equality on the id alone. Each constructor builds the message and then an id from channel,
 * command and as many data bytes as it was given. A stroke built with fewer fields therefore
 * matches only strokes built at the same level of detail. The DAO factory picks the constructor by
 * which data fields are negative.
 */
package com.solvato.midi;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

public class MidiStroke  {
	private static final String EMPTY="";
	private ShortMessage shortMessage;
	private String id;
	private transient Logger logger = Logger.getLogger(getClass().getName());
	/**
	 * Stays -1 unless a constructor that takes a player number, or setPlayerID, supplies one.
	 */
	private int playerID=-1;
	private ActionKey action=null;
	
	private transient long time;
	
	public MidiStroke(){
	}
	
	/**
	 * Rebuilds the message and the full four-part id. data1 is masked to its low seven bits, so
	 * 200 becomes 72, but data2 is passed unmasked. If setMessage fails, the warning is logged and
	 * the id is built from whatever the new ShortMessage holds.
	 */
	public void setMidiValues(int channel, int command,int data1, int data2) {
		shortMessage = new ShortMessage();
		try {
			shortMessage.setMessage(command, channel,data1&0x7F,data2);
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, EMPTY, e);
		}
		createID1();
	}

	/**
	 * @return the action
	 */
	public ActionKey getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(ActionKey action) {
		this.action = action;
	}

	
	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Takes the message as given and builds a three-part id, so data2 has no part in equality. For
	 * example, controller 7 on channel 0 gives "0|176|7" whatever its value.
	 */
	public MidiStroke(ShortMessage shortMidiMessage) {
		shortMessage=shortMidiMessage;
		createID2();
	}
	
	/**
	 * data2 is fixed at 0 and is left out of the id.
	 */
	public MidiStroke(int playerID, int channel, int command ,int data1){
		this.playerID = playerID;
		shortMessage = new  ShortMessage();
		try {
			shortMessage.setMessage(command, channel, data1&0x7F, 0);
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, EMPTY, e);
		}
		createID2();
	}
	public MidiStroke(int channel, int command, int data1) {
		this(-1, channel, command, data1);
	}
	public int getPlayerID(){
		return playerID;
	}
	public void setPlayerID(int playerID) {
		this.playerID = playerID;
	}
	/**
	 * Only channel and command go into the id, for example "0|176".
	 */
	public MidiStroke(int channel, int command){
		shortMessage = new  ShortMessage();
		try {
			shortMessage.setMessage(command, channel,0,0);
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, EMPTY, e);
		}
		createID3();
		
	}
	/**
	 * Returns null for a null DAO. If data1 and data2 are both negative, it builds a
	 * channel|command stroke. If only data2 is negative, it builds a three-part stroke; otherwise
	 * it builds the full four-part one. Player id and action are copied in every case.
	 */
	public static MidiStroke getMidiStrokeFromMidiStrokeDAO(MidiStrokeDAO midiStrokeDAO){
		MidiStroke ms=null;
		if(midiStrokeDAO==null)return ms;
		
		if(midiStrokeDAO.getData2()<0){
			if(midiStrokeDAO.getData1()<0){
				ms = new MidiStroke(midiStrokeDAO.getChannel(),midiStrokeDAO.getCommand());
				ms.setPlayerID(midiStrokeDAO.getPlayerID());
			}
			else	
			ms = new MidiStroke(midiStrokeDAO.getPlayerID(),midiStrokeDAO.getChannel(),midiStrokeDAO.getCommand(),midiStrokeDAO.getData1());
			}
		else
			ms = new MidiStroke(midiStrokeDAO.getPlayerID(),midiStrokeDAO.getChannel(),midiStrokeDAO.getCommand(),midiStrokeDAO.getData1(),midiStrokeDAO.getData2());
		ms.setPlayerID(midiStrokeDAO.getPlayerID());
		ms.setAction(midiStrokeDAO.getAction());
		return ms;
	}
	/**
	 * data1 is not masked here, so a value outside 0..127 makes setMessage throw and the method
	 * returns false. The id is not rebuilt, so equals and hashCode still follow the values the
	 * stroke was built with.
	 */
	public boolean setData1(int data1) {
		boolean succ=false;
		try{
			shortMessage.setMessage(shortMessage.getCommand(), shortMessage.getChannel(), data1, shortMessage.getData2());
			succ=true;
		}catch(InvalidMidiDataException e){
			logger.log(Level.WARNING,EMPTY,e);
		}
		return succ;
	}

	public boolean setData2(int data2) {
		boolean succ=false;
		try{
			shortMessage.setMessage(shortMessage.getCommand(), shortMessage.getChannel(), shortMessage.getData1(),data2);
			succ=true;
		}catch(InvalidMidiDataException e){
			logger.log(Level.WARNING,EMPTY,e);
		}
		return succ;
	}
	
	public MidiStroke(int playerID, int channel,int command,int data1, int data2){
		this.playerID = playerID;
		shortMessage = new  ShortMessage();
		try {
			shortMessage.setMessage(command, channel, data1, data2);
		} catch (InvalidMidiDataException e) {
			logger.log(Level.WARNING, EMPTY, e);
		}
		createID1();
	}
	
	/**
	 * getCommand drops the channel bits. So a note-on on channel 3 with data 60 and 100 gives
	 * "3|144|60|100".
	 */
	private void createID1() {
		StringBuffer _id=new StringBuffer();
		_id.append(shortMessage.getChannel());
		_id.append("|");
		_id.append(shortMessage.getCommand()); 	
		_id.append("|");
		_id.append(shortMessage.getData1());
		_id.append("|");
		_id.append(shortMessage.getData2());
		id = _id.toString();	
	}
	private void createID2() {
		StringBuffer _id=new StringBuffer();
		_id.append(shortMessage.getChannel());
		_id.append("|");
		_id.append(shortMessage.getCommand()); 	
		_id.append("|");
		_id.append(shortMessage.getData1());
		id = _id.toString();	
	}
	private void createID3() {
		StringBuffer _id=new StringBuffer();
		_id.append(shortMessage.getChannel());
		_id.append("|");
		_id.append(shortMessage.getCommand()); 	
		id = _id.toString();	
	}
	
	/**
	 * Matches only the same id, as the hash code does: "0|176" does not equal "0|176|7|127",
	 * nor "0|176|7" "0|176|70|0".
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MidiStroke){
			return id != null && id.equals(((MidiStroke)obj).getID());
		}else{
			return false;
		}
	}
	
	public String getID(){
		return id;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(shortMessage == null)
			return "shortmessage NULL !!! ";
		sb.append("Channel: "+shortMessage.getChannel());
		sb.append(" | ");
		sb.append("Command: "+shortMessage.getCommand());
		sb.append(" | ");	
		sb.append("Data1: "+shortMessage.getData1());
		sb.append(" | ");		
		sb.append("Data2: "+shortMessage.getData2());
		return sb.toString();
	}

	@Override
	public int hashCode(){
		try{
			return getID().hashCode();
		}catch(NumberFormatException e){
			e.printStackTrace();
			return super.hashCode();
		}
	}

	public ShortMessage getShortMessage() {
		return shortMessage;
	}

	/**
	 * These getters return -1 only while no message exists, which is the case after the
	 * no-argument constructor until setMidiValues runs.
	 */
	public int getData2() {
		if(shortMessage != null){
			return shortMessage.getData2();
		}
		return -1;
	}

	public int getData1() {
		if(shortMessage != null){
			return shortMessage.getData1();
		}
		return -1;
	}
	
	public int getComand() {
		if(shortMessage != null){
			return shortMessage.getCommand();
		}
		return -1;
	}

}
