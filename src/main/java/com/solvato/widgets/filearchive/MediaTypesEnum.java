/*
 * Maps numeric ids to media-type constants with labels; fromId returns MEDIA_TYPE_MUSIC for every
 * id except 1, including -1, and toString gives the constant name, not the label.
 */
package com.solvato.widgets.filearchive;

public enum MediaTypesEnum {
	MEDIA_TYPE_UNKNOWN(-1, ""), MEDIA_TYPE_MUSIC(0, "Music"), MEDIA_TYPE_VIDEO(1, "Video");

	public String label;
	public int id;

	private MediaTypesEnum(int id, String label) {
		this.id = id;
		this.label = label;
		
	}
	
	public static MediaTypesEnum fromId(int id) {
		switch (id) {
		case 0:
			return MEDIA_TYPE_MUSIC;
		case 1:
			return MEDIA_TYPE_VIDEO;
		}
		return MEDIA_TYPE_MUSIC;
	}
	
	@Override
	public String toString(){
		return super.toString();
	}
	
}
