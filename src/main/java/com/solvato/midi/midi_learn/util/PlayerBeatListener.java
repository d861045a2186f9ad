package com.solvato.midi.midi_learn.util;

import java.util.EventListener;

public interface PlayerBeatListener extends EventListener{
	
	/**
	 * Channel IDs for beatTicked: 0 means any beat, and 1 to 4 mean that beat of the bar.
	 */
	public static final int BEAT_ANY = 0;
	public static final int BEAT_1 = 1;
	public static final int BEAT_2 = 2;
	public static final int BEAT_3 = 3;
	public static final int BEAT_4 = 4;
	/**
	 * 
	 * @param channelID "0" = any beat, "1" = beat 1 and so on
	 * @param active
	 */
	public void beatTicked(int channelID, boolean active);
}
