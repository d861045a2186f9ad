/*
 * Track number formats, each with a numeric code looked up by fromCode, a label returned by
 * toString and a template built from $track and $totaltracks. TRACKFORMAT_CUSTOM uses the same
 * template as TRACKFORMAT_1OF20_OPTIONALLY. The fields are public and not final, so code elsewhere
 * can reassign them on the shared constants.
 */
package com.solvato.id3;

public enum TrackNumberFormat {
	TRACKFORMAT_1OF20_OPTIONALLY(0, "1(/20)", "$track(/$totaltracks)"),	TRACKFORMAT_1(1, "1", "$track"), TRACKFORMAT_1OF20(2, "1/20",
			"$track/$totaltracks"),	TRACKFORMAT_CUSTOM(99, "custom", "$track(/$totaltracks)");

	public int code;
	public String label;
	public String template;

	TrackNumberFormat(int code, String label, String template) {
		this.code = code;
		this.label = label;
		this.template = template;
	}

	@Override
	public String toString() {
		return this.label;
	}

	/**
	 * Unknown codes return null, e.g. 3 matches no constant.
	 */
	public static TrackNumberFormat fromCode(int code) {
		for (TrackNumberFormat tf: TrackNumberFormat.values()) {
			if (tf.code == code) {
				return tf;
			}
		}
		return null;
	}

}
