/*
 * Classifies native player notifications; each constant carries an id equal to its ordinal and a
 * display name.
 */
package com.solvato.model.pn;

public enum NotificationType
{
	SYSTEM	(0, "System"),
	BEAT	(1, "Beat"),
	USER	(2, "User");
	
	public int id;
	public String name;
	
	NotificationType(int notifyID, String notifyName)
	{
		id = notifyID;
		name = notifyName;
	}

	/**
	 * Unknown ordinals such as 5 or -1 map to SYSTEM.
	 */
	public static NotificationType valueOf(int ordinal) {

		if(ordinal >= 0 && ordinal < values().length)
			return values()[ordinal];
		
		return SYSTEM;
	}
	
	@Override
	public final String toString()
	{
		return name;
	}
}
