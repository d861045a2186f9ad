/*
 * Offers four ready-made WaveformSetting objects, one per constant, for mix and search waveforms
 * in an A and a B variant. Each setting is built once, when the enum is initialized, through the
 * eight-argument WaveformSetting constructor, so cue, marker and alternative colors keep that
 * class's field defaults. Mix and search presets differ only in background color, and the A and B
 * variants only in main color.
 */
package com.solvato.waveformcontrol.core;

import java.awt.Color;

/**
 *
 * Aufbereitung von Waveform-Settings fuer generelle Anwendungen
 *
 */
public enum WaveformPreset {
    
    /**
     * Silence and mask colors use the Color constructor with hasalpha set to true, so the top byte
     * of the hex value becomes alpha; colors built from a single int without that flag come out
     * opaque.
     */
    MIX_WAVEFORM_A(new WaveformSetting(
                                WaveformStyle.STYLE_SPLITTED,                   // Waveform-Style
                                new Color(0xF9C20F),                            // Main-Color
                                Color.RED,                                      // Beat-Color
                                new Color(0xEE00),                              // Loop-Color
                                new Color(0x3FCCCCCC, true),                    // Silence-Color
                                Color.WHITE,                                    // Play-Position (Hauptlinie)
                                new Color(0x111111),                            // Background-Color
                                new Color(0x7F000000, true))),                  // Playposition-Mask-Color
    
    /**
     * Differs from MIX_WAVEFORM_A only in its paler main color.
     */
    MIX_WAVEFORM_B(    new WaveformSetting(
                                WaveformStyle.STYLE_SPLITTED,                   // Waveform-Style
                                new Color(0xFEE289),                            // Main-Color
                                Color.RED,                                      // Beat-Color
                                new Color(0xEE00),                              // Loop-Color
                                new Color(0x3FCCCCCC, true),                    // Silence-Color
                                Color.WHITE,                                    // Play-Position
                                new Color(0x111111),                            // Background-Color
                                new Color(0x7F000000, true))),                  // Playposition-Mask-Color
    
    /**
     * Differs from MIX_WAVEFORM_A only in its background, 0x222222 instead of 0x111111.
     */
    SEARCH_WAVEFORM_A(   new WaveformSetting(
                                WaveformStyle.STYLE_SPLITTED,                   // Waveform-Style
                                new Color(0xF9C20F),                            // Main-Color
                                Color.RED,                                      // Beat-Color
                                new Color(0xEE00),                              // Loop-Color
                                new Color(0x3FCCCCCC, true),                    // Silence-Color
                                Color.WHITE,                                    // Play-Position (Hauptlinie)
                                new Color(0x222222),                            // Background-Color
                                new Color(0x7F000000, true))),                  // Playposition-Mask-Color
    
    /**
     * Pairs the B main color with the search background.
     */
    SEARCH_WAVEFORM_B(   new WaveformSetting(
                                WaveformStyle.STYLE_SPLITTED,                   // Waveform-Style
                                new Color(0xFEE289),                            // Main-Color
                                Color.RED,                                      // Beat-Color
                                new Color(0xEE00),                              // Loop-Color
                                new Color(0x3FCCCCCC, true),                    // Silence-Color
                                Color.WHITE,                                    // Play-Position
                                new Color(0x222222),                            // Background-Color
                                new Color(0x7F000000, true)));                 // Playposition-Mask-Color
    
    /**
     * Each constant holds one WaveformSetting instance, and both this field and that object's
     * fields are public and writable, so a change made through one caller is seen by every user of
     * that preset.
     */
    public WaveformSetting waveformSetting;
    
    /**
     * The setting is stored as passed, without a copy.
     */
    private WaveformPreset(WaveformSetting waveformSetting) {
        this.waveformSetting = waveformSetting;
    }

}
