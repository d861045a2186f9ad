/*
 * Enum-like set of feature constants whose int values come from GotchaJNI getters while the class
 * initializes. Each constant pairs its name with that value: toString returns the name and
 * swigValue returns the number. swigToEnum maps a number back to its constant by trying the number
 * as an index into swigValues first, then falling back to a linear scan. Java runs the static
 * initializers in textual order, so all constants exist before swigValues is built, and the later
 * swigNext = 0 overwrites what the constructors wrote to it.
 */
package model.playernative.gotcha;

public final class GFeature {
    /**
     * Each initializer calls a GotchaJNI getter, so the first use of GFeature runs all these
     * native calls; if one of them throws, class initialization fails with
     * ExceptionInInitializerError.
     */
    public static final GFeature FEATUREAVAILABLE_LOOPS = new GFeature("FEATUREAVAILABLE_LOOPS",
            GotchaJNI.FEATUREAVAILABLE_LOOPS_get());
    public static final GFeature FEATUREAVAILABLE_EFFECTS = new GFeature("FEATUREAVAILABLE_EFFECTS",
            GotchaJNI.FEATUREAVAILABLE_EFFECTS_get());
    public static final GFeature FEATUREAVAILABLE_NORMALIZE_BPM_CALC =
            new GFeature("FEATUREAVAILABLE_NORMALIZE_BPM_CALC",
                    GotchaJNI.FEATUREAVAILABLE_NORMALIZE_BPM_CALC_get());
    public static final GFeature FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING =
            new GFeature("FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING",
                    GotchaJNI.FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING_get());
    public static final GFeature FEATUREAVAILABLE_TOV = new GFeature("FEATUREAVAILABLE_TOV",
            GotchaJNI.FEATUREAVAILABLE_TOV_get());
    public static final GFeature FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE =
            new GFeature("FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE",
                    GotchaJNI.FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE_get());
    public static final GFeature FEATUREAVAILABLE_XFADE_BUTTONS =
            new GFeature("FEATUREAVAILABLE_XFADE_BUTTONS",
                    GotchaJNI.FEATUREAVAILABLE_XFADE_BUTTONS_get());
    public static final GFeature FEATUREAVAILABLE_MASTER_SECTION =
            new GFeature("FEATUREAVAILABLE_MASTER_SECTION",
                    GotchaJNI.FEATUREAVAILABLE_MASTER_SECTION_get());
    public static final GFeature FEATUREAVAILABLE_BASIC_EDITION =
            new GFeature("FEATUREAVAILABLE_BASIC_EDITION",
                    GotchaJNI.FEATUREAVAILABLE_BASIC_EDITION_get());
    public static final GFeature FEATUREAVAILABLE_PRODEMO1 = new GFeature(
            "FEATUREAVAILABLE_PRODEMO1", GotchaJNI.FEATUREAVAILABLE_PRODEMO1_get());
    public static final GFeature FEATUREAVAILABLE_PRODEMO2 = new GFeature(
            "FEATUREAVAILABLE_PRODEMO2", GotchaJNI.FEATUREAVAILABLE_PRODEMO2_get());
    public static final GFeature FEATUREAVAILABLE_PITCH = new GFeature("FEATUREAVAILABLE_PITCH",
            GotchaJNI.FEATUREAVAILABLE_PITCH_get());
    public static final GFeature FEATUREAVAILABLE_ASIO = new GFeature("FEATUREAVAILABLE_ASIO",
            GotchaJNI.FEATUREAVAILABLE_ASIO_get());
    public static final GFeature FEATUREAVAILABLE_SAMPLER = new GFeature("FEATUREAVAILABLE_SAMPLER",
            GotchaJNI.FEATUREAVAILABLE_SAMPLER_get());
    public static final GFeature FEATUREAVAILABLE_BPM_SILENCE_CALC =
            new GFeature("FEATUREAVAILABLE_BPM_SILENCE_CALC",
                    GotchaJNI.FEATUREAVAILABLE_BPM_SILENCE_CALC_get());
    public static final GFeature FEATUREAVAILABLE_UMX_EXCHANGE =
            new GFeature("FEATUREAVAILABLE_UMX_EXCHANGE",
                    GotchaJNI.FEATUREAVAILABLE_UMX_EXCHANGE_get());
    public static final GFeature FEATUREAVAILABLE_VIDEO = new GFeature("FEATUREAVAILABLE_VIDEO",
            GotchaJNI.FEATUREAVAILABLE_VIDEO_get());
    public static final GFeature FEATUREAVAILABLE_KARAOKE = new GFeature("FEATUREAVAILABLE_KARAOKE",
            GotchaJNI.FEATUREAVAILABLE_KARAOKE_get());
    public static final GFeature FEATUREAVAILABLE_JUKEBOX = new GFeature("FEATUREAVAILABLE_JUKEBOX",
            GotchaJNI.FEATUREAVAILABLE_JUKEBOX_get());
    public static final GFeature FEATUREAVAILABLE_BLACKLIST =
            new GFeature("FEATUREAVAILABLE_BLACKLIST",
                    GotchaJNI.FEATUREAVAILABLE_BLACKLIST_get());
    public static final GFeature FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER =
            new GFeature("FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER",
                    GotchaJNI.FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER_get());
    public static final GFeature FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT =
            new GFeature("FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT",
                    GotchaJNI.FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT_get());
    public static final GFeature FEATUREAVAILABLE_MUSIC_ENCRYPTION =
            new GFeature("FEATUREAVAILABLE_MUSIC_ENCRYPTION",
                    GotchaJNI.FEATUREAVAILABLE_MUSIC_ENCRYPTION_get());
    public static final GFeature FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE =
            new GFeature("FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE",
                    GotchaJNI.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE_get());
    public static final GFeature FEATUREAVAILABLE_RIGHTS_MANAGEMENT =
            new GFeature("FEATUREAVAILABLE_RIGHTS_MANAGEMENT",
                    GotchaJNI.FEATUREAVAILABLE_RIGHTS_MANAGEMENT_get());
    public static final GFeature FEATUREAVAILABLE_VIDEO_SAMPLER =
            new GFeature("FEATUREAVAILABLE_VIDEO_SAMPLER",
                    GotchaJNI.FEATUREAVAILABLE_VIDEO_SAMPLER_get());
    public static final GFeature FEATUREAVAILABLE_FOUR_PLAYER =
            new GFeature("FEATUREAVAILABLE_FOUR_PLAYER",
                    GotchaJNI.FEATUREAVAILABLE_FOUR_PLAYER_get());
    public static final GFeature FEATUREAVAILABLE_MIXWAVEFORM =
            new GFeature("FEATUREAVAILABLE_MIXWAVEFORM",
                    GotchaJNI.FEATUREAVAILABLE_MIXWAVEFORM_get());
    public static final GFeature FEATUREAVAILABLE_FORCEINT =
            new GFeature("FEATUREAVAILABLE_FORCEINT",
                    GotchaJNI.FEATUREAVAILABLE_FORCEINT_get());

    /**
     * Returns the value captured from GotchaJNI at initialization, not a position in declaration
     * order.
     */
    public final int swigValue() {
        return swigValue;
    }

    @Override
    public String toString() {
        return swigName;
    }

    /**
     * The fast path only succeeds when the constant at index swigValue holds that same value. For
     * example, a value of 3 stored at index 3 returns at once. A value of 40 with only 29
     * constants fails the bounds check and is found by the loop.
     */
    public static GFeature swigToEnum(int swigValue) {
        // The bounds are checked before indexing, so negative or too-large values skip to the scan
        // instead of throwing ArrayIndexOutOfBoundsException.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            return swigValues[swigValue];
        }
        // If two constants share a value, the scan returns the one that comes first in swigValues.
        for (int i = 0; i < swigValues.length; i++) {
            if (swigValues[i].swigValue == swigValue) {
                return swigValues[i];
            }
        }
        // Reached only when no constant has the value.
        throw new IllegalArgumentException(
                "No enum " + GFeature.class + " with value " + swigValue);
    }

    /**
     * Takes swigNext as this constant's value, then advances it by one; none of the constants
     * declared here use this constructor.
     */
    private GFeature(String swigName) {
        this.swigName = swigName;
        swigValue = swigNext++;
    }

    /**
     * Every constant above uses this form. Setting swigNext to one past the given value would let
     * a later name-only constant follow on from it.
     */
    private GFeature(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    /**
     * Gives this name the same number as another constant, an alias, and continues swigNext after
     * it.
     */
    private GFeature(String swigName, GFeature swigEnum) {
        this.swigName = swigName;
        swigValue = swigEnum.swigValue;
        swigNext = swigValue + 1;
    }

    /**
     * The order must match the declarations, because swigToEnum's index fast path depends on it. A
     * constant left out of this array can never be returned by swigToEnum.
     */
    private static GFeature[] swigValues = {
            FEATUREAVAILABLE_LOOPS, FEATUREAVAILABLE_EFFECTS, FEATUREAVAILABLE_NORMALIZE_BPM_CALC,
            FEATUREAVAILABLE_MIDI_LIGHT_KEY_MAPPING, FEATUREAVAILABLE_TOV,
            FEATUREAVAILABLE_FREE_SPLASH_DEACTIVATE, FEATUREAVAILABLE_XFADE_BUTTONS,
            FEATUREAVAILABLE_MASTER_SECTION, FEATUREAVAILABLE_BASIC_EDITION,
            FEATUREAVAILABLE_PRODEMO1, FEATUREAVAILABLE_PRODEMO2, FEATUREAVAILABLE_PITCH,
            FEATUREAVAILABLE_ASIO, FEATUREAVAILABLE_SAMPLER,
            FEATUREAVAILABLE_BPM_SILENCE_CALC, FEATUREAVAILABLE_UMX_EXCHANGE,
            FEATUREAVAILABLE_VIDEO, FEATUREAVAILABLE_KARAOKE, FEATUREAVAILABLE_JUKEBOX,
            FEATUREAVAILABLE_BLACKLIST, FEATUREAVAILABLE_PRIVATE_CLOUD_SERVER,
            FEATUREAVAILABLE_PRIVATE_CLOUD_CLIENT, FEATUREAVAILABLE_MUSIC_ENCRYPTION,
            FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE, FEATUREAVAILABLE_RIGHTS_MANAGEMENT,
            FEATUREAVAILABLE_VIDEO_SAMPLER, FEATUREAVAILABLE_FOUR_PLAYER,
            FEATUREAVAILABLE_MIXWAVEFORM, FEATUREAVAILABLE_FORCEINT
    };
    /**
     * This initializer runs after the constants are built, so swigNext is 0 once class
     * initialization finishes.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
}
