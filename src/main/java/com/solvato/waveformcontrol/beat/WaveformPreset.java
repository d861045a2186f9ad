/*
 * Names four ready-made colour sets for mix and search waveforms, each a WaveformColors with
 * WaveformStyle.STYLE_SPLITTED, built once per constant and shared through its setting field.
 */
package com.solvato.waveformcontrol.beat;

import java.awt.Color;

public enum WaveformPreset {
	
	/**
	 * Colours built with true read the top byte of the value as alpha instead of being forced
	 * opaque.
	 */
	MIX_WAVEFORM_A(new WaveformColors(
			WaveformStyle.STYLE_SPLITTED,
			new Color(0xf9c20f),
			Color.RED,
			new Color(0xee00),
			new Color(0x3fcccccc, true),
			Color.WHITE,
			new Color(0x111111),
			new Color(0x7f000000, true))),
	
	MIX_WAVEFORM_B(new WaveformColors(
			WaveformStyle.STYLE_SPLITTED,
			new Color(0xfee289),
			Color.RED,
			new Color(0xee00),
			new Color(0x3fcccccc, true),
			Color.WHITE,
			new Color(0x111111),
			new Color(0x7f000000, true))),
	
	/**
	 * Search presets differ from the matching mix presets only in the sixth colour.
	 */
	SEARCH_WAVEFORM_A(new WaveformColors(
			WaveformStyle.STYLE_SPLITTED,
			new Color(0xf9c20f),
			Color.RED,
			new Color(0xee00),
			new Color(0x3fcccccc, true),
			Color.WHITE,
			new Color(0x222222),
			new Color(0x7f000000, true))),
	
	SEARCH_WAVEFORM_B(new WaveformColors(
			WaveformStyle.STYLE_SPLITTED,
			new Color(0xfee289),
			Color.RED,
			new Color(0xee00),
			new Color(0x3fcccccc, true),
			Color.WHITE,
			new Color(0x222222),
			new Color(0x7f000000, true)));

	public WaveformColors setting;
	
	WaveformPreset(WaveformColors waveformSetting) {
		this.setting = waveformSetting;
	}
}
