/*
 * Lists the three lock modes with translated labels and numeric ids. fromModeId maps a stored id
 * back to its constant by linear search, and returns null for an unknown id.
 */
package com.solvato.options.video;

import com.solvato.widgets.video.VideoMixConfig;

public enum LockFunctionEnum {
	
	LOCK_OFF("lock/off", 0), LOCK_VIDEO("lock/video", 1), LOCK_BLACKOUT("lock/blackout", 2);

	public int modeId;
	public final String label;

	private LockFunctionEnum(String i18nID, int id) {
		this.modeId = id;
		this.label = VideoMixConfig.translate(i18nID);
	}

	@Override
	public String toString() {
		return label;
	}

	public static LockFunctionEnum fromModeId(int lockModeID) {

		for (LockFunctionEnum func : LockFunctionEnum.values()) {

			if (func.modeId == lockModeID) {
				return func;
			}
		}

		return null;
	}
}
