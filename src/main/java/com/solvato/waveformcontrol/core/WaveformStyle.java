package com.solvato.waveformcontrol.core;

/**
 * enum WaveformStyle
 * 
 * specifies the different rendering modes for the waveform display
 */
public enum WaveformStyle {
	/** splitted display */
	STYLE_SPLITTED(0, "Splitted"),
	/** inverted display */
	STYLE_INVERTED(1,"Inverted"),
	/** layered display */
	STYLE_LAYERED(2,"Layered"),
	/** layered positive display */
	STYLE_LAYERED_POSITIVE(3,"Layered positive");

	/**
	 * code is a separate numeric id, independent of ordinal().
	 */
	public int code;
	public String label;

	WaveformStyle(int modeCode, String text) {
		this.code = modeCode;
		this.label = text;
	}
	
	@Override
	public String toString() {
		// Returns the label; use name() for the constant's name.
		return label;
	}
}
