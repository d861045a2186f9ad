package com.solvato.widgets.filearchive;

import com.solvato.id3.CddbDiscInfo;
import com.solvato.id3.CddbTrack;

import java.util.ArrayList;
import java.util.List;

public class UMCDInfo extends CddbDiscInfo {

	public ArrayList<UMCDTrack> tracks2;
	
	/**
	 * setTracks must run first, because tracks2 starts out unset.
	 */
	@Override
	public final int getTrackCount(){
		return tracks2.size();
	}

	/**
	 * The disc's tracks are also kept as archive files in tracks2, in the same order.
	 */
	@Override
	public void setTracks(List<CddbTrack> tracks) {
		super.setTracks(tracks);
		tracks2 = new ArrayList<UMCDTrack>(tracks.size());
		for (CddbTrack cdTrack : tracks) {
			UMCDTrack track = new UMCDTrack();
			track.copyFrom(cdTrack);
			tracks2.add(track);
		}
	}
}
