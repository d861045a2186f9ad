/*
 * Computes the output volume of each of the four mixer players from its own fader and the
 * crossfader, caches it per player ID and can push it to the players. updateVolumes chooses
 * synchronous or asynchronous fading and delegates to fadeVolumes. fadeVolumes refreshes the
 * shared fadeGains, fills volumeByPlayerID for all four buttons and returns the requested player's
 * entry. getVolume and getFadeGain read what the latest computation left. The lazily built
 * instance reads the MixerPanel singleton, which must already hold its crossfader and player
 * buttons.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.mixer.CrossfaderPlayerButton;
import com.solvato.widgets.mixer.MixerPanel;

import java.util.HashMap;

public class VolumeManager {

    private CrossFader crossFader;

    private CrossfaderPlayerButton player1Button;
    private CrossfaderPlayerButton player2Button;
    private CrossfaderPlayerButton player3Button;
    private CrossfaderPlayerButton player4Button;
    /**
     * Keyed by player ID; each fadeVolumes call writes all four entries before it reads any of
     * them.
     */
    private HashMap<Integer, Integer> volumeByPlayerID = new HashMap<>();

    private static VolumeManager instance;

    public static VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager();
        }
        return instance;
    }

    public VolumeManager() {
        crossFader = MixerPanel.getInstance().channelMixerMid.crossfader;

        player1Button = MixerPanel.getInstance().channelMixerMid.crosfaderPlayer1Button;
        player2Button = MixerPanel.getInstance().channelMixerMid.crosfaderPlayer2Button;
        player3Button = MixerPanel.getInstance().channelMixerMid.crosfaderPlayer3Button;
        player4Button = MixerPanel.getInstance().channelMixerMid.crosfaderPlayer4Button;

        // Seeds fadeGains the same way the synchronous path does, so getFadeGain works before the
        // first fadeVolumes call; a crossfader at 60 gives getPercents(70).
        fadeGains = FadingMode.getInstance().getPercents(100 - crossFader.getValueDouble() / 2);
    }

    /**
     * Group 1 reads the first gain, as players 1 and 3 do in synchronous fading; any other group
     * ID reads the second.
     */
    public final double getFadeGain(int groupID) {
        return fadeGains[groupID == 1 ? 0 : 1];
    }

    public final int updateVolumes(PlayerFmod4 p, boolean setVolume) {
        ButtonNext buttonNext = MixerPanel.getInstance().channelMixerMid.fadingPanel.getNextButton();
        // Asynchronous fading is used only when the preference is on and either Auto DJ is active
        // or the next button is disabled; every other case fades synchronously.
        if (!(!AutoDJManager.getInstance().isActive() && buttonNext.isEnabled()) && SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ()) {
            return fadeVolumes(p, setVolume, true);
        }
        return fadeVolumes(p, setVolume, false);
    }

    public double[] fadeGains;

    private void setPlayerVolume(CrossfaderPlayerButton crosfaderPlayerButton, int volume) {
        volumeByPlayerID.put(crosfaderPlayerButton.multiSoundPlayerPanel.getPlayerID(), volume);
    }

    /**
     * The volume fadeVolumes last computed for this player, in percent of full volume (the
     * fader's 10000), 0 before the first computation.
     */
    public final double getVolume(int playerID) {
        return volumeByPlayerID.getOrDefault(playerID, 0) / 100.0;
    }

    private int getPlayerVolume(CrossfaderPlayerButton crosfaderPlayerButton) {
        return volumeByPlayerID.get(crosfaderPlayerButton.multiSoundPlayerPanel.getPlayerID());
    }

    public int fadeVolumes(PlayerFmod4 p, boolean setVolume, boolean isFadingAsync) {

        int leftGainIdx = 0;
        int rightGainIdx = 1;
        double gain;
        if (isFadingAsync) {
            boolean fadingToRightSide = crossFader.isFadingToRightSide;

            gain = crossFader.getValueDouble();
            if (!fadingToRightSide) {
                // mirror the crossfader position and swap the sides
                gain = (crossFader.getMaximum() / 10) - gain;
                leftGainIdx = 1;
                rightGainIdx = 0;
            }
            // Example: maximum 1000 and value 30 while fading left give 100 - 30 = 70, halved to
            // 35, so getPercents(65) is used and players 1 and 3 read fadeGains[1].
            gain /= 2;
        } else {
            // Synchronous: value 40 gives gain 20 and getPercents(80); players 1 and 3 use
            // fadeGains[0], and players 2 and 4 use fadeGains[1].
            gain = crossFader.getValueDouble() / 2;
        }
        fadeGains = FadingMode.getInstance().getPercents(100 - gain);

        // An unselected button keeps its fader value, truncated to int, and the crossfader does
        // not affect it. A selected button is scaled by its side's percentage: fader 8000 at 50
        // gives round(8000 * 50 / 100) = 4000.
        if (!player1Button.isSelected()) {
            setPlayerVolume(player1Button,
                    (int) player1Button.faderVolume.getValueDouble()
            );
        } else {
            setPlayerVolume(player1Button,
                    (int) Math.round(player1Button.faderVolume.getValueDouble() * fadeGains[leftGainIdx] / 100)
            );
        }

        if (!player3Button.isSelected()) {
            setPlayerVolume(player3Button,
                    (int) player3Button.faderVolume.getValueDouble()
            );
        } else {
            setPlayerVolume(player3Button,
                    (int) Math.round(player3Button.faderVolume.getValueDouble() * fadeGains[leftGainIdx] / 100)
            );
        }

        if (!player2Button.isSelected()) {
            setPlayerVolume(player2Button,
                    (int) player2Button.faderVolume.getValueDouble()
            );
        } else {
            setPlayerVolume(player2Button,
                    (int) Math.round(player2Button.faderVolume.getValueDouble() * fadeGains[rightGainIdx] / 100)
            );
        }

        if (!player4Button.isSelected()) {
            setPlayerVolume(player4Button,
                    (int) player4Button.faderVolume.getValueDouble()
            );
        } else {
            setPlayerVolume(player4Button,
                    (int) Math.round(player4Button.faderVolume.getValueDouble() * fadeGains[rightGainIdx] / 100)
            );
        }

        // With setVolume false the volumes are only cached and returned, and the players keep
        // their current volume.
        if (setVolume) {
            player1Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.setMainVolume(getPlayerVolume(player1Button));
            player2Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.setMainVolume(getPlayerVolume(player2Button));
            player3Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.setMainVolume(getPlayerVolume(player3Button));
            player4Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.setMainVolume(getPlayerVolume(player4Button));
        }

        // A player that matches none of the four buttons gets 0, but all four volumes are still
        // computed and possibly applied.
        CrossfaderPlayerButton button = findButtonForPlayer(p);

        if (button != null) {
            return getPlayerVolume(button);
        } else {
            return 0;
        }
    }

    /**
     * Checks buttons 1 to 4 in order with equals and returns the first whose player matches.
     */
    private CrossfaderPlayerButton findButtonForPlayer(PlayerFmod4 p) {
        if (player1Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.equals(p)) {
            return player1Button;
        }
        if (player2Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.equals(p)) {
            return player2Button;
        }
        if (player3Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.equals(p)) {
            return player3Button;
        }
        if (player4Button.multiSoundPlayerPanel.getSoundPlayerPanel().player.equals(p)) {
            return player4Button;
        }
        return null;
    }
}
