package com.solvato.widgets.filearchive;

import com.solvato.id3.CddbDiscInfo;

import java.util.ArrayList;

public class UMCDInfo extends CddbDiscInfo {

	public ArrayList<UMCDTrack> tracks2;
	
	/**
	 * Always throws, so this disc's tracks are read through tracks2.
	 */
	@Override
	public final int getTrackCount(){
		throw new NullPointerException();
	}
}
