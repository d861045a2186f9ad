/*
 * Lists the lock functions, each with an id and a display name looked up through
 * VideoMixConfig.i18n.
 */
package com.solvato.options.video;

import com.solvato.widgets.video.VideoMixConfig;

public enum LockFunctionEnum
{
	LOCK_OFF("lock/off", 0),
	LOCK_VIDEO("lock/video", 1),
	LOCK_BLACKOUT("lock/blackout", 2)
	;
	public final String name;
	public int id;
	LockFunctionEnum(final String i18nID, final int id) {
		this.id = id;
		this.name = VideoMixConfig.i18n(i18nID);
	}
	@Override
	public final String toString() {
		return name;
	}
	
	/**
	 * Linear search by id; an id with no constant, such as 3, returns null.
	 */
	public static LockFunctionEnum fromId(int lockModeID){
		for (LockFunctionEnum e : LockFunctionEnum.values()) {
			if(e.id == lockModeID)
				return e; 
		}
		return null;
	}
}
