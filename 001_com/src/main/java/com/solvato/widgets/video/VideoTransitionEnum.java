/*
 * Lists the video transitions. Each has a numeric id and a label translated through VideoMixConfig
 * when the enum is loaded, and toString shows that label.
 */
package com.solvato.widgets.video;

/**
 * Enumeration of all Video transitions
 *
 */
public enum VideoTransitionEnum {

	NONE(0, VideoMixConfig.translate("transition/none")),
	CROSS(1, VideoMixConfig.translate("transition/cross")),
	LAYER(2, VideoMixConfig.translate("transition/layer")),
	ZOOM(9, VideoMixConfig.translate("transition/zoom")),
	BLACK(3, VideoMixConfig.translate("transition/black")),
	ADDITIVE(4, VideoMixConfig.translate("transition/additive"));

    public int id;
	public String label;

	VideoTransitionEnum(int id, String label) {
		this.id = id;
		this.label = label;
	}

	/**
	 * Searches linearly by id, because ids are not in declaration order (ZOOM is 9), so ordinal()
	 * cannot stand in for them. An unknown id, for example 5, falls back to LAYER.
	 */
	public static VideoTransitionEnum fromId(int id) {
        for (VideoTransitionEnum transition : values()) {
            if (transition.id == id) {
                return transition;
            }
        }
		// Default transition if not found:
		return LAYER;
	}

	@Override
	public String toString() {
		return label;
	}

}
