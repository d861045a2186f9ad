/*
 * Copies one MidiStroke's player id, channel, command, both data bytes and action into plain
 * fields for a saved midi map.
 */
package com.solvato.midi;

public class MidiInputEntry {
	
	int playerID = -1;
	int channel = -1;
	int command = -1;
	int data1 = -1;
	int data2 = -1;
	MidiAction action;
	
	public MidiInputEntry(MidiStroke ms){
		
		this.playerID = ms.getPlayerID();
		this.channel = ms.getShortMessage().getChannel();
		this.command = ms.getComand();
		this.data1 = ms.getData1();
		this.data2 = ms.getData2();
		this.action = ms.getAction();
		
	}

}
