package com.solvato.util;

import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.Map;

/**
 * Resolves the auto-load start position of a track from the
 * load-first-cuepoint / load-first-beat preferences.
 */
public final class CuePointAutoLoader {

	private CuePointAutoLoader() {
	}

	/**
	 * Resolves the auto-load start position.
	 *
	 * @param faf      the file archive file of the track, or null
	 * @param playerID the player the track will load to
	 * @return the resolved keydown position, or -1 for none (auto-cue off,
	 *         no file, no cuepoint, no beat within the track)
	 */
	public static long resolveStartPosition(UMFileArchiveFile faf, int playerID) {
		SystemPreferences prefs = SystemPreferences.getInstance();
		// With load-first-cuepoint off, load-first-beat has no effect either.
		if (faf == null || !prefs.sp_isLoadFirstCuePoint()) {
			return -1;
		}
		// if a track has a cuepoint always take this instead BPM
		Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		// Key 0 holds the first cuepoint, and a negative value counts as unset.
		Long firstCuePoint = (cuePoints == null) ? null : cuePoints.get(0);
		if (firstCuePoint != null && firstCuePoint >= 0) {
			return firstCuePoint;
		}
		// now last fallback take BPMBeats
		if (!prefs.sp_isLoadFirstBeat()) {
			return -1;
		}
		WaveformCache loadFromBackup = WaveformCache.load(faf.getPath(), 0, playerID);
		// firstBeat indexes beatEvents, so it must lie in 0..size-1. Otherwise the result is -1.
		if (loadFromBackup == null || loadFromBackup.firstBeat < 0
				|| loadFromBackup.beatEvents.size() <= loadFromBackup.firstBeat) {
			return -1;
		}
		return loadFromBackup.beatEvents.get(loadFromBackup.firstBeat).getKeyDown();
	}
}
