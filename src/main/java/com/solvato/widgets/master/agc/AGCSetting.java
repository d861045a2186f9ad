/*
 * Holds one set of compressor, normalizer and gain values under a display name. Five fixed presets
 * are built at class load, and PARTY also serves as DEFAULT. New named settings start as a copy of
 * DEFAULT's values. Settings are stored in two forms: as XML files through UMXStream, and as a
 * comma-separated string. The string's field order is set by toSerializedString and read back by
 * position in parseSerialized. Equality compares only the values, never the name.
 */
package com.solvato.widgets.master.agc;

import com.solvato.util.UMXStream;

import java.io.File;

public class AGCSetting {
    public static AGCSetting LOUNGE;
    public static AGCSetting DJ;
    public static AGCSetting PARTY;
    public static AGCSetting OFFICE;
    public static AGCSetting RADIO;
    public static final AGCSetting[] PRESETS;
    /**
     * DEFAULT is the same object as PARTY, not a copy; the knob classes read their default values
     * from it when they are first loaded.
     */
    public static AGCSetting DEFAULT;
    /**
     * Not compared by equals; toString returns it.
     */
    String name;
    protected float compressorAttack;
    protected float compressorRelease;
    protected float compressorThreshold;
    protected float compressorMakeup;
    protected float normalizerFadeTime;
    protected float normalizerThreshold;
    protected float normalizerMaxAmp;
    protected float gain;

    static {
        AGCSetting.LOUNGE = new AGCSetting("Lounge", 10.0F, 100.0F, -7.0F, 10.0F, 5000.0F, 0.01F, 50.0F, 1.0F);
        AGCSetting.DJ = new AGCSetting("DJ", 10.0F, 100.0F, -15.0F, 15.0F, 5000.0F, 0.01F, 50.0F, 1.0F);
        AGCSetting.PARTY = new AGCSetting("Party", 10.0F, 200.0F, -12.0F, 15.0F, 5000.0F, 0.01F, 50.0F, 1.0F);
        AGCSetting.OFFICE = new AGCSetting("Office", 10.0F, 100.0F, -10.0F, 15.0F, 10000.0F, 0.01F, 50.0F, 1.0F);
        AGCSetting.RADIO = new AGCSetting("Radio", 10.0F, 120.0F, -10.0F, 15.0F, 5000.0F, 0.01F, 50.0F, 1.0F);
        PRESETS = new AGCSetting[]{ AGCSetting.LOUNGE, AGCSetting.DJ, AGCSetting.PARTY, AGCSetting.OFFICE, AGCSetting.RADIO };
        AGCSetting.DEFAULT = AGCSetting.PARTY;
    }

    public AGCSetting(String name) {
        // Copies every value from DEFAULT, name included, then replaces the name. For example, new
        // AGCSetting("Mine") gets release 200 and threshold -12 from PARTY.
        this(DEFAULT);
        this.name = name;
    }

    private AGCSetting(AGCSetting otherObj) {
        this(otherObj.name, otherObj.compressorAttack, otherObj.compressorRelease, otherObj.compressorThreshold, otherObj.compressorMakeup, otherObj.normalizerFadeTime, otherObj.normalizerThreshold, otherObj.normalizerMaxAmp, otherObj.gain);
    }

    /**
     * Argument order differs from the serialized order: attack, release, threshold, makeup, fade
     * time, normalizer threshold, max amp, gain.
     */
    private AGCSetting(String name, float compressorAttack, float compressorRelease, float compressorThreshold, float compressorMakeup, float normalizerFadeTime, float normalizerThreshold, float normalizerMaxAmp, float gain) {
        this.name = name;
        this.compressorAttack = compressorAttack;
        this.compressorRelease = compressorRelease;
        this.compressorThreshold = compressorThreshold;
        this.compressorMakeup = compressorMakeup;
        this.normalizerFadeTime = normalizerFadeTime;
        this.normalizerThreshold = normalizerThreshold;
        this.normalizerMaxAmp = normalizerMaxAmp;
        this.gain = gain;
    }

    @Override
    public boolean equals(Object otherObj) {
        // Object identity here gives false for null and for any object of another type.
        if (!(otherObj instanceof AGCSetting))
            return super.equals(otherObj);
        AGCSetting otherAGCSetting;
        // Each value except normalizerThreshold must match exactly; that one is compared in
        // thousandths. So 0.0100 and 0.0104 both round to 10 and count as equal, while 0.0106
        // rounds to 11.
        return (compressorAttack == (otherAGCSetting = (AGCSetting)otherObj).compressorAttack &&
                compressorRelease == otherAGCSetting.compressorRelease &&
                compressorThreshold == otherAGCSetting.compressorThreshold &&
                compressorMakeup == otherAGCSetting.compressorMakeup &&
                normalizerFadeTime == otherAGCSetting.normalizerFadeTime &&
                Math.round(normalizerThreshold * 1000.0F) == Math.round(otherAGCSetting.normalizerThreshold * 1000.0F) &&
                normalizerMaxAmp == otherAGCSetting.normalizerMaxAmp &&
                gain == otherAGCSetting.gain);
    }

    public static boolean saveToFile(File file, AGCSetting agcSetting) {
        return UMXStream.getInstance().saveAsXML(file, agcSetting);
    }

    public static AGCSetting loadFromFile2(File file) {
        return UMXStream.getInstance().loadFromFile(file);
    }

    public final String toSerializedString() {
        // Writes the eight values in the order parseSerialized reads them; PARTY gives
        // "0.01,5000.0,1.0,50.0,-12.0,10.0,200.0,15.0".
        return new StringBuilder().append(this.normalizerThreshold).append(',').append(this.normalizerFadeTime).append(',').append(this.gain).append(',').append(this.normalizerMaxAmp).append(',').append(this.compressorThreshold).append(',').append(this.compressorAttack).append(',').append(this.compressorRelease).append(',').append(this.compressorMakeup)
                .toString();
    }

    // Missing or unparsable values keep the defaults.
    public static AGCSetting parseSerialized(String serialized) {
        // Starts from DEFAULT's values under the name "Unknown", so null or empty input returns
        // just those values.
        AGCSetting agcSetting = new AGCSetting("Unknown");
        if (serialized != null && serialized.length() > 0) {
            // Fields are matched by position, from last to first, and any position past the eighth
            // is ignored. For "0.02,,3000" the empty middle field fails to parse and keeps its
            // default. The result has normalizer threshold 0.02, fade time 5000 and gain 3000.
            for (int i = (serialized.split(",")).length - 1; i >= 0; --i) {
                try {
                    float f = Float.parseFloat(serialized.split(",")[i]);
                    switch (i) {
                        case 0:
                            agcSetting.normalizerThreshold = f;
                            break;
                        case 1:
                            agcSetting.normalizerFadeTime = f;
                            break;
                        case 2:
                            agcSetting.gain = f;
                            break;
                        case 3:
                            agcSetting.normalizerMaxAmp = f;
                            break;
                        case 4:
                            agcSetting.compressorThreshold = f;
                            break;
                        case 5:
                            agcSetting.compressorAttack = f;
                            break;
                        case 6:
                            agcSetting.compressorRelease = f;
                            break;
                        case 7:
                            agcSetting.compressorMakeup = f;
                            break;
                    }
                } catch (NumberFormatException ignore) {
                }
            }
        }
        return agcSetting;
    }

    @Override
    public String toString() {
        // Only the name is returned, so settings with equal values but different names print
        // differently.
        return this.name;
    }
}
