package com.solvato.widgets.video;

/**
 * VideoTransitionEnum
 * 
 * List which contains all available transitions for the video mix window transitions.
 * 
 */
public enum VideoTransitionEnum {
    /** no transition used */
    NONE(0, VideoMixConfig.i18n("transition/none")),
    /**
     * IDs do not follow declaration order; ZOOM uses 9.
     */
    CROSS(1, VideoMixConfig.i18n("transition/cross")),
    LAYER(2, VideoMixConfig.i18n("transition/layer")),
    ZOOM(9, VideoMixConfig.i18n("transition/zoom")),
    BLACK(3, VideoMixConfig.i18n("transition/black")),
    /** additive transition used */
    ADDITIVE(4, VideoMixConfig.i18n("transition/additive"));

    public int id;
    /**
     * Localized text shown by toString; name() still returns the constant name.
     */
    public String name;

    VideoTransitionEnum(int id, String name) {
	this.id = id;
	this.name = name;
    }

    /**
     * Return the corresponding enum based on the ID, or LAYER if no transition
     * has that ID.
     */
    public static VideoTransitionEnum fromId(int id) {
	for (VideoTransitionEnum i : values()) {
	    if (i.id == id) {
		return i;
	    }
	}
	// Any unknown ID, including negative ones, maps to LAYER.
	return LAYER;
    }

    @Override
    public final String toString() {
	return this.name;
    }
}
