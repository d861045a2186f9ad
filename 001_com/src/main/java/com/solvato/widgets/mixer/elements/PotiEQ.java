/*
 * A knob that sets one of three equalizer bands (low, mid, high) for a player, chosen by the band
 * index passed to the constructor. The band decides which skin element styles the knob, which
 * shortcut and preference names it carries, which player setter receives its changes, which stored
 * preference it reads and writes, and which observable ID and type it reports. Each move of the
 * knob goes through stateChanged, which scales the 0..200 position by 50 and hands it to the
 * player before notifying slider listeners.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.util.HC_UI;

import javax.swing.event.ChangeEvent;

public class PotiEQ extends PotiAbstract {

    /**
     * Band indices accepted by the constructor. Any other value gets a fixed 60x60 size instead of
     * a skin, drives the low band in stateChanged, and is skipped by readState and saveState.
     */
    public static final int BAND_LOW = 0;
    public static final int BAND_MID = 1;
    public static final int BAND_HIGH = 2;
    /**
     * The knob range is 0..200 with 100 as the middle, which getValueString maps to a factor of
     * 1.0.
     */
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 200;
    public static final int DEFAULT_VALUE = 100;
    public static final int CENTER_VALUE = DEFAULT_VALUE;

    /**
     * Holds one of the BAND_ constants. It is fixed after construction and read by every
     * band-dependent switch below.
     */
    private int eqBand;

    /**
     * the local path to this EQ in the currently applied skin
     */
    private String skinPath;

    /**
     * The range is set before configureBand, so the centering call at the end of that method lands
     * inside 0..200.
     */
    public PotiEQ(Player player, int parameter, String skinElementPath) {
        super(player);
        skinPath = skinElementPath;
        setMinimum(MIN_VALUE);
        setMaximum(MAX_VALUE);
        setMinorTickSpacing(1);
        setMajorTickSpacing(10);
        eqBand = parameter;
        configureBand();
    }


    @Override
    public String getValueString() {
        // Dividing the position by 100 gives the factor passed to the converter: 100 gives 1.0,
        // 200 gives 2.0 and 0 gives 0.0.
        int v = getValue();
        return HC_UI.convertFactorToDB(v / 100.0);
    }

    @Override
    public String getToolTipText() {
        // The shortcut is appended in parentheses only when it is non-null.
        String tt = getValueString();
        String sc = getShortcutString();
        if (sc != null) {
            tt += " (" + sc + ")";
        }
        return tt;
    }

    @Override
    public void setValueCenter() {
        setValue(CENTER_VALUE);
    }

    /**
     * The skin lookup appends an id selector to the skin path given to the constructor. The player
     * number is built into both shortcut names, so each player's band knobs get distinct names;
     * for example, the low band of player 2 gets 'p2_eq_low_up' and 'p2_eq_low_down'.
     */
    private void configureBand() {
        switch (eqBand) {
            case BAND_LOW:
                applySkinByPath(skinPath + "/eq[@id='low']");
                alternateShortcutName = "p" + player.getPlayerNumber() + "_eq_low_up";
                preferenceName = "p" + player.getPlayerNumber() + "_eq_low_down";
                break;
            case BAND_MID:
                applySkinByPath(skinPath + "/eq[@id='mid']");
                alternateShortcutName = "p" + player.getPlayerNumber() + "_eq_mid_up";
                preferenceName = "p" + player.getPlayerNumber() + "_eq_mid_down";
                break;
            case BAND_HIGH:
                applySkinByPath(skinPath + "/eq[@id='high']");
                alternateShortcutName = "p" + player.getPlayerNumber() + "_eq_high_up";
                preferenceName = "p" + player.getPlayerNumber() + "_eq_high_down";
                break;
            default:
                setSize(60, 60);
                break;
        }
        // This runs for every band, including unknown ones, so each knob starts at 100.
        setValueCenter();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The player receives the scaled value (position times 50, so 0..10000), not the raw knob
        // position.
        int value = updateCursor();
        switch (eqBand) {
            // Unknown bands fall through to the low-band setter here.
            case BAND_LOW:
            default:
                player.setEQLow(value);
                notifySliderListeners();
                break;
            case BAND_MID:
                player.setEQMid(value);
                notifySliderListeners();
                break;
            case BAND_HIGH:
                player.setEQHigh(value);
                notifySliderListeners();
                break;

        }
    }

    @Override
    public int updateCursor() {
        // Scales 0..200 to 0..10000; for example, 100 becomes 5000.
        return getValue() * 50;
    }

    @Override
    public void readState() {
        // Restores the raw 0..200 position stored per player number. An unknown band leaves the
        // value unchanged.
        switch (eqBand) {
            case BAND_LOW:
                setValue(preferences.getMixerEQLow(player.getPlayerNumber()));
                break;
            case BAND_MID:
                setValue(preferences.getMixerEQMid(player.getPlayerNumber()));
                break;
            case BAND_HIGH:
                setValue(preferences.getMixerEQHigh(player.getPlayerNumber()));
                break;
        }
    }

    @Override
    public void saveState() {
        // Stores the raw position, not the scaled value, so readState can pass it straight back to
        // setValue.
        switch (eqBand) {
            case BAND_LOW:
                preferences.setMixerEQLow(player.getPlayerNumber(), getValue());
                break;
            case BAND_MID:
                preferences.setMixerEQMid(player.getPlayerNumber(), getValue());
                break;
            case BAND_HIGH:
                preferences.setMixerEQHigh(player.getPlayerNumber(), getValue());
                break;
        }
    }

    @Override
    public void resetCursor() {
        setValueCenter();
    }

    @Override
    public String getObservableUIComponentID() {
        // Each ID combines the band's component type, an underscore and the player number. Unknown
        // bands get a fixed prefix with the number appended and no underscore.
        switch (eqBand) {
            case BAND_LOW:
                return UMComponentTypeEnum.MIXER_FADER_EQ_LOW.getType() + "_" + player.getPlayerNumber();
            case BAND_MID:
                return UMComponentTypeEnum.MIXER_FADER_EQ_MID.getType() + "_" + player.getPlayerNumber();
            case BAND_HIGH:
                return UMComponentTypeEnum.MIXER_FADER_EQ_HIGH.getType() + "_" + player.getPlayerNumber();
            default:
                return "mixer_fader_eq" + player.getPlayerNumber();
        }
    }

    @Override
    public String getObservableUIComponentType() {
        // Unknown bands report the high band's type.
        switch (eqBand) {
            case BAND_LOW:
                return UMComponentTypeEnum.MIXER_FADER_EQ_LOW.getObservableUIComponentType();
            case BAND_MID:
                return UMComponentTypeEnum.MIXER_FADER_EQ_MID.getObservableUIComponentType();
            case BAND_HIGH:
                return UMComponentTypeEnum.MIXER_FADER_EQ_HIGH.getObservableUIComponentType();
            default:
                return UMComponentTypeEnum.MIXER_FADER_EQ_HIGH.getObservableUIComponentType();
        }
    }

    @Override
    public String getComponentState() {
        // No state string is offered; callers get null.
        return null;
    }
}
