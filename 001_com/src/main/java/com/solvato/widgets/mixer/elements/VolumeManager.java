/*
 * Turns the crossfader position and the four crossfader assignment buttons into a volume for each
 * player. A player whose button is selected gets its fader volume scaled by the fading gain of its
 * side, while an unselected one keeps its fader volume. The results are stored by player ID,
 * optionally pushed to the four players, and the value for one requested player is returned. A
 * single shared instance is built lazily and reads the crossfader and buttons from the mixer view,
 * so that view must exist before the first call.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.mixer.CrossfaderPlayerButton;
import com.solvato.widgets.mixer.MixerPanel;

import java.util.HashMap;

/**
 * is responsible for controlling system volume of players during the mixing, not playing!
 */
public class VolumeManager {
    private CrossfaderPlayerButton leftTopButton;
    private CrossfaderPlayerButton rightTopButton;
    private CrossfaderPlayerButton leftBottomButton;
    private CrossfaderPlayerButton rightBottomButton;
    private CrossFader crossFader;
    /**
     * Two entries: index 0 for the left side and index 1 for the right. The array is replaced on
     * every computeVolumes call and read by the gain getters.
     */
    private double fadingGains[];
    /**
     * computed system volume per player ID
     */
    private HashMap<Integer, Integer> savedVolumes = new HashMap<Integer, Integer>();

    private static VolumeManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    public VolumeManager() {
        crossFader = MixerPanel.getInstance().getMixerView().getCrossFader();
        leftTopButton = MixerPanel.getInstance().getMixerView().getLeftTopButton();
        rightTopButton = MixerPanel.getInstance().getMixerView().getRightTopButton();
        leftBottomButton = MixerPanel.getInstance().getMixerView().getLeftBottomButton();
        rightBottomButton = MixerPanel.getInstance().getMixerView().getRightBottomButton();
        // The gains start from the current crossfader position, so the getters return values even
        // before any computeVolumes call.
        fadingGains = FadingMode.getInstance().computePercents(100.0 - crossFader.getValueDouble() / 2.0);
    }


    public int applyVolumes(Player player, boolean set) {
        ButtonNext nextButton = MixerPanel.getInstance().getMixerView().getControlPanel().getButtonNext();

        // Asynchronous fading is used only when the preference allows it and either auto DJ is
        // active or the next button is disabled. Otherwise the synchronous path runs.
        if ((AutoDJManager.getInstance().isActive() || !nextButton.isEnabled())
                && SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ()) {
            return computeVolumes(player, set, true);
        } else {
            return applyVolumesSync(player, set);
        }
    }

    public int applyCurrentVolumes() {
        // A null player matches no button, so this call applies all four volumes and returns 0.
        return applyVolumes(null, true);
    }

    private void saveVolume(CrossfaderPlayerButton crosfaderPlayerButton, int volume) {
        savedVolumes.put(crosfaderPlayerButton.getSoundPanel().getPlayerID(), volume);
    }

    private int loadVolume(CrossfaderPlayerButton crosfaderPlayerButton) {
        // Unboxes the stored Integer. computeVolumes stores an entry for each of the four buttons
        // before any lookup.
        return savedVolumes.get(crosfaderPlayerButton.getSoundPanel().getPlayerID());
    }


    public int applyVolumesSync(Player player, boolean set) {
        return computeVolumes(player, set, false);
    }


    /**
     * Sets computed system volumes
     *
     * @param async - flag - if true, it takes into acount crossfader direction
     */
    private int computeVolumes(Player player, boolean set, boolean async) {
        int leftIndex = 0; //each time we compute lefIndex, it can be later swapped in case async conditions are satisfied
        int rightIndex = 1; //each time we compute rightIndex, it can be later swapped in case async conditions are satisfied
        double crossfaderValue;
        // In async mode, a decreasing crossfader is mirrored around getMaximum() / 10 (integer
        // division) and the two sides swap gain indices. For example, with a maximum of 2000 and a
        // value of 150 while decreasing, cfValue becomes 200 - 150 = 50, halved to 25;
        // computePercents then receives 75, and the left buttons take fadingGains[1].
        if (async) {
            boolean isFadingToRightSide = crossFader.isIncreasing();
            double cfValue = crossFader.getValueDouble();
            if (!isFadingToRightSide) {
                cfValue = crossFader.getMaximum() / 10 - cfValue;
            }
            crossfaderValue = cfValue / 2;
            leftIndex = isFadingToRightSide ? 0 : 1;
            rightIndex = isFadingToRightSide ? 1 : 0;
        } else {
            // Synchronous mode halves the raw crossfader value; for example, 100 gives 50, so
            // computePercents also receives 50.
            crossfaderValue = crossFader.getValueDouble() / 2;
        }
        fadingGains = FadingMode.getInstance().computePercents(100.0 - crossfaderValue);


        // A selected button scales the fader volume by its side's gain percentage and rounds; for
        // example, fader 80 at gain 50 gives 40. An unselected button keeps the fader volume,
        // truncated to int.
        if (!leftTopButton.isSelected()) {
            saveVolume(leftTopButton, (int) leftTopButton.getFaderVolume().getValueDouble());
        } else {
            saveVolume(leftTopButton,
                    (int) Math.round(leftTopButton.getFaderVolume().getValueDouble() * fadingGains[leftIndex] / 100.0));
        }

        if (!leftBottomButton.isSelected()) {
            saveVolume(leftBottomButton, (int) leftBottomButton.getFaderVolume().getValueDouble());
        } else {
            saveVolume(leftBottomButton,
                    (int) Math.round(leftBottomButton.getFaderVolume().getValueDouble() * fadingGains[leftIndex] / 100.0));
        }

        if (!rightTopButton.isSelected()) {
            saveVolume(rightTopButton, (int) rightTopButton.getFaderVolume().getValueDouble());
        } else {
            saveVolume(rightTopButton, (int) Math.round(
                    rightTopButton.getFaderVolume().getValueDouble() * fadingGains[rightIndex] / 100.0));
        }

        if (!rightBottomButton.isSelected()) {
            saveVolume(rightBottomButton, (int) rightBottomButton.getFaderVolume().getValueDouble());
        } else {
            saveVolume(rightBottomButton, (int) Math.round(
                    rightBottomButton.getFaderVolume().getValueDouble() * fadingGains[rightIndex] / 100.0));
        }

        // Without set, only the saved map and the return value change; the players keep their
        // current volumes.
        if (set) { // apply the computed volumes to the players
            leftTopButton.getSoundPanel().getSoundPlayerPanel().getPlayer().setVolume(loadVolume(leftTopButton));
            rightTopButton.getSoundPanel().getSoundPlayerPanel().getPlayer().setVolume(loadVolume(rightTopButton));
            leftBottomButton.getSoundPanel().getSoundPlayerPanel().getPlayer().setVolume(loadVolume(leftBottomButton));
            rightBottomButton.getSoundPanel().getSoundPlayerPanel().getPlayer().setVolume(loadVolume(rightBottomButton));
        }


        // The return value is the volume just computed for the given player's button, or 0 when no
        // button holds that player.
        CrossfaderPlayerButton crossfaderPlayerButton = findButtonForPlayer(player);
        if (crossfaderPlayerButton != null) {
            return loadVolume(crossfaderPlayerButton);
        } else {
            return 0;
        }

    }

    private CrossfaderPlayerButton findButtonForPlayer(Player player) {
        // Buttons are checked in a fixed order, and the first whose player equals the argument is
        // returned.
        if (leftTopButton.getSoundPanel().getSoundPlayerPanel().getPlayer().equals(player)) {
            return leftTopButton;
        } else if (rightTopButton.getSoundPanel().getSoundPlayerPanel().getPlayer().equals(player)) {
            return rightTopButton;
        } else if (leftBottomButton.getSoundPanel().getSoundPlayerPanel().getPlayer().equals(player)) {
            return leftBottomButton;
        } else if (rightBottomButton.getSoundPanel().getSoundPlayerPanel().getPlayer().equals(player)) {
            return rightBottomButton;
        }
        return null;
    }

    public double getLeftFadingGain() {
        return fadingGains[0];
    }

    public double getRightFadingGain() {
        return fadingGains[1];
    }

    public double getFadingGain(int playerID) {
        // Player ID 1 gets the left gain; any other ID gets the right gain.
        return playerID == 1 ? fadingGains[0] : fadingGains[1];
    }


}
