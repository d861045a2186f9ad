package com.solvato.waveformcontrol.core;

import java.awt.Color;

/**
 *
 * Beschreibung des Layout fuer eine Waveform
 *
 */
public class WaveformSetting implements StyleProvider {                                 // Exakte Beschreibung, wie eine Waveform dargestellt werden soll
    // Public Konfigurationseigenschaften fuer die Waveform-Darstellung
    public WaveformStyle style = WaveformStyle.STYLE_SPLITTED;              // dargestellte Waveform mit Silence-Waveform oder mit negativer Waveform nach oben verschoben oder getrennt
    public Color mainColor = new Color(0xF9C20F);                           // Main-Color (Grundfarbe der Waveform)
    public Color backgroundColor = new Color(0x111111);                     // Background-Color
    public Color playPositionColor = Color.WHITE;                           // Farbe der Play-Position
    public Color playPositionMask = new Color(0x7F000000, true);            // Maskenfarbe vor der Play-Position
    /**
     * The default is opaque, while the presets pass the same grey with alpha 0x3F.
     */
    public Color silenceColor = new Color(0xCC, 0xCC, 0xCC);                // Silence-Color (Grundfarbe der Silence-Waveform)
    public Color loopColor = new Color(0xEE00);                             // Loop-Color ( for grid and loop area of the waveform)
    public Color beatColor = Color.RED;                                     // Beat-Color (Grundfarbe der Beat-Markierungen)
    public Color cueColor = new Color(0x66FF);                              // Cue-Color (Grundfarbe der Cue-Punkt-Markierungen)
    public Color markerColor = new Color(255, 0, 255);                      // Marker-Color (Defaultfarbe von Zusatz-Markern)
    public Color altColor  = new Color(80, 0, 180);                          // Alternativfarbe
    public boolean enabled = false;
    // Support-Methoden
    public static boolean isSupported() {                                   // Feature nicht unterstuetzt in dieser Plattform?
        return false;
    }
    // Konstruktoren
    public WaveformSetting() {                                              // Standard-Waveform setzen
    }

    /**
     * A null style, play-position color or beat color keeps the default. The other colors are
     * taken as given, even when null.
     */
    public WaveformSetting(WaveformStyle style,                             // Konstruktor explizit mit Angabe aller Farben
            Color mainColor, Color beatColor, Color loopColor, Color silenceColor,
            Color playPositionColor, Color backgroundColor,
            Color playPositionMask) {
        if (style != null) {
            this.style = style;
        }
        this.mainColor = mainColor;
        this.backgroundColor = backgroundColor;
        if (playPositionColor != null) {
            this.playPositionColor = playPositionColor;
        }
        this.playPositionMask = playPositionMask;
        this.silenceColor = silenceColor;
        this.loopColor = loopColor;
        if (beatColor != null) {
            this.beatColor = beatColor;
        }
    }
    // Public Methoden
    @Override
    public final WaveformStyle getStyle() {                                 // Aktuellen "Stil" der Waveform zurueckgeben
        return style;
    }

    public final Color getDisplayColor() {                                  // "Main"-Farbe der Waveform (Main-Color mit oder ohne Alpha-Kanal)
        // The layered styles draw the main color at alpha 0x3F, about 25%; all others use it
        // unchanged.
        switch (style) {
            case STYLE_LAYERED:
            case STYLE_LAYERED_POSITIVE:
                return mainColorWithAlpha(0x3F);
        }
        return mainColor;
    }

    /**
     * Alpha must be 0 to 255, otherwise the Color constructor throws IllegalArgumentException.
     */
    public Color mainColorWithAlpha(int alpha) {                       // MainColor mit Alpha-Kanal zurueckgeben
        return new Color(
                mainColor.getRed(),
                mainColor.getGreen(),
                mainColor.getBlue(), alpha);
    }

    public final Color loopColorWithAlpha(int alpha) {                      // LoopColor mit Alpha-Kanal zurueckgeben
        // << binds tighter than |. For example, loopColor 0xEE00 with alpha 0x80 gives 0x8000EE00.
        // Bits above 0xFF shift out, so 0x100 gives alpha 0 and no exception.
        return new Color((loopColor.getRGB() & 0xFFFFFF) | alpha << 24, true);
    }

    public final Color beatColorWithAlpha(int alpha) {                      // BeatColor mit Alpha-Kanal zurueckgeben
        return new Color((beatColor.getRGB() & 0xFFFFFF) | alpha << 24, true);
    }

    public final Color silenceColorWithAlpha(int alpha) {                   // SilenceColor mit Alpha-Kanal zurueckgeben
        return new Color((silenceColor.getRGB() & 0xFFFFFF) | alpha << 24, true);
    }

    public final Color pastelMainColor() {                                  // Pastellversion der Main-Color abrufen
        float[] hsb = new float[3];
        Color.RGBtoHSB(mainColor.getRed(), mainColor.getGreen(), mainColor.getBlue(), hsb);
        // Saturation is scaled by 0.8 and brightness raised by 0.2, capped at 1, e.g. brightness
        // 0.9 becomes 1.0.
        return Color.getHSBColor(hsb[0], hsb[1] * 0.8f, Math.min(1f, hsb[2] + 0.2f));
    }
}
