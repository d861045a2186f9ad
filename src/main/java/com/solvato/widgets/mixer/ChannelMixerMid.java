/*
 * Builds the centre section of the mixer: a skinned crossfader panel that holds the crossfader,
 * one assignment button for each of players 1 to 4 tied to that channel's volume fader, and a
 * nested panel of left, reset and right crossfade buttons. It also owns two reusable animations, a
 * left/right fade and a fade to centre, which fadeToCenter, crossfadeToPlayer and stopAnimations
 * drive. Every fade started through these methods first stops whatever fade is running, so at most
 * one of the two is active at a time. crossfadeToPlayer picks the fade direction from the
 * crossfader position or from the target player, and attaches events that fire when the fade
 * begins and ends.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.FadeLeftRightAnimation;
import com.solvato.widgets.dualsoundplayer.FadeToCenterAnimation;
import com.solvato.widgets.dualsoundplayer.MyAnimation;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.CrossfadeLeftButton;
import com.solvato.widgets.mixer.elements.CrossfadeResetButton;
import com.solvato.widgets.mixer.elements.CrossfadeRightButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleObjectProperty;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.jdom2.Element;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 * The middle part of the mixer with the crossfader
 */
public class ChannelMixerMid extends JPanel {

    private MixerPanel mixerPanel;
    public CrossFader crossfader;
    public SystemPreferences prefs;
    public CrossfadeLeftButton crossfadeLeft;
    public CrossfadeResetButton crossfadeReset;
    public CrossfadeRightButton crossfadeRight;
    public CrossfaderPlayerButton crosfaderPlayer2Button;
    public CrossfaderPlayerButton crosfaderPlayer4Button;
    public CrossfaderPlayerButton crosfaderPlayer1Button;
    public CrossfaderPlayerButton crosfaderPlayer3Button;
    UMSkin umSkin;
    Logger logger = Logger.getLogger(this.getClass().getName());
    private SwingWorker fadingThread;
    public FadingPanel fadingPanel;
    public FadeLeftRightAnimation fadeLeftRightAnimation;
    private FadeToCenterAnimation fadeToCenterAnimation;
    /**
     * Written only inside synchronized (lock) in crossfadeToPlayer.
     */
    private Boolean b_playnextsong = false;
    /**
     * Direction of the most recent left/right fade; it is true when the fade runs from right to
     * left.
     */
    private boolean fromRightToLeft = true;
    JPanel crossfaderPanel;
    private MyAnimation animator;
    private JPanel crossfaderButtonsPanel;
    private final Object lock = new Object();
    private SimpleObjectProperty<MultiSoundPlayerPanel> activePlayerA;
    private SimpleObjectProperty<MultiSoundPlayerPanel> activePlayerB;

    /**
     * mixerPanel must already provide channel mixers 1 to 4, and the player manager must know
     * players 1 to 4, because their faders and panels are looked up here.
     */
    public ChannelMixerMid(MixerPanel mixerPanel) {
        this.umSkin = UMSkin.getInstance();
        this.prefs = SystemPreferences.getInstance();
        this.setDoubleBuffered(true);
        this.mixerPanel = mixerPanel;
        this.setOpaque(false);
        prefs.isSkinningDebugMode();

        // Both animations are created once here and reused by every later fade call.
        this.fadeLeftRightAnimation = new FadeLeftRightAnimation(this);
        this.fadeToCenterAnimation = new FadeToCenterAnimation(this);

        setLayout(null);

        crossfaderPanel = new JPanel() {
            @Override
            public void updateUI() {
                try {
                    if (umSkin == null) {
                        return; //still not initialised
                    }

                    Element elCrossfaderPanel = umSkin.getElementNew("mixer/crossfaderpanel");

                    HC_Skinning.applyPanelSettings(elCrossfaderPanel, this);
                } catch (Exception ex) {
                    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
                }
            }
        };
        // Applies the crossfader panel's skin settings; the override logs a failure instead of
        // throwing it.
        crossfaderPanel.updateUI();
        crossfaderPanel.setOpaque(false);
        crossfaderPanel.setLayout(new MyMigLayout("", "", ""));

        FaderVolume faderVolume = mixerPanel.getChannelMixer(1).faderVolume;
        // Each player button is paired with the volume fader of the channel with the same number,
        // so player 3's button gets channel 3's fader.
        crosfaderPlayer1Button = new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1), mixerPanel.getChannelMixer(1).faderVolume);
        crosfaderPlayer2Button = new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2), mixerPanel.getChannelMixer(2).faderVolume);
        crosfaderPlayer3Button = new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3), mixerPanel.getChannelMixer(3).faderVolume);
        crosfaderPlayer4Button = new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4), mixerPanel.getChannelMixer(4).faderVolume);

        crossfader = new CrossFader(this.mixerPanel, false);
        crossfadeLeft = new CrossfadeLeftButton(this, false);
        crossfadeReset = new CrossfadeResetButton(this, false);
        crossfadeRight = new CrossfadeRightButton(this, false);

        crossfaderButtonsPanel = new JPanel() {
            @Override
            public void updateUI() {
                // Calls super first so the default UI is installed, then lays the skin settings
                // over it when the nested element exists.
                super.updateUI();
                if (umSkin != null) {
                    Element elCrossfaderPanel = umSkin.getElementNew("mixer/crossfaderpanel/crossfaderbuttonspanel");
                    if (elCrossfaderPanel != null) {
                        HC_Skinning.applyPanelSettings(elCrossfaderPanel, this);
                    }
                }
            }
        };
        crossfaderButtonsPanel.setOpaque(false);
        crossfaderButtonsPanel.setLayout(new MyMigLayout("", "", ""));
        crossfaderButtonsPanel.add(crossfadeLeft);
        crossfaderButtonsPanel.add(crossfadeReset);
        crossfaderButtonsPanel.add(crossfadeRight);

        crossfaderPanel.add(crossfader);

        // Players 1 and 3 sit in column 0, rows 0 and 1, and players 2 and 4 sit in column 2; each
        // button is at most 22 pixels wide.
        crossfaderPanel.add(crosfaderPlayer1Button, "cell 0 0,gap 0,wmax 22");
        crossfaderPanel.add(crosfaderPlayer3Button, "cell 0 1,gap 0,wmax 22");
        crossfaderPanel.add(crosfaderPlayer2Button, "cell 2 0,gap 0,wmax 22");
        crossfaderPanel.add(crosfaderPlayer4Button, "cell 2 1,gap 0,wmax 22");

        crossfaderPanel.add(crossfaderButtonsPanel);

        fadingPanel = fadingPanel.getInstance();
    }

    /**
     * Stops any running fade, adds the given targets to the shared centre animation, clears its
     * active flag and starts it. The same animation object is returned on every call, so a caller
     * can track or stop it.
     */
    public final FadeToCenterAnimation fadeToCenter(boolean isSystemDriven, TimingTarget... targets) {
        stopAnimations();

        this.fadeToCenterAnimation.addTargets(targets);
        this.fadeToCenterAnimation.active = false;
        this.fadeToCenterAnimation.startAnimation();

        return this.fadeToCenterAnimation;
    }

    /**
     * leftToRight true records fromRightToLeft as false, and false records it as true;
     * isSystemDriven becomes the animation's updateCrossfader flag before the targets are added
     * and the animation starts.
     */
    private FadeLeftRightAnimation fadeLeftRight(boolean isSystemDriven, boolean leftToRight, boolean disableNext, TimingTarget... targets) {
        stopAnimations();

        if (leftToRight) {
            fromRightToLeft = false;
        } else {
            fromRightToLeft = true;
        }
        this.fadeLeftRightAnimation.updateCrossfader = isSystemDriven;
        this.fadeLeftRightAnimation.setLeftToRight(leftToRight);
        this.fadeLeftRightAnimation.stateFlagEnabled = true;
        this.fadeLeftRightAnimation.addTargets(targets);
        this.fadeLeftRightAnimation.startAnimation();
        return this.fadeLeftRightAnimation;
    }

    public final MyAnimation crossfadeToPlayer(boolean isSystemDriven, SoundPlayerPanel soundPlayerPanel, TimingTargetAdapter nextSongTarget) {
        // The default direction comes from the crossfader position: with a range of 100, a value
        // of 70 exceeds 50, so the fade runs right to left, while a value of exactly 50 gives left
        // to right.
        fromRightToLeft = crossfader.getValueDouble() > (crossfader.getRangeDouble() / 2); //2 is eqals to 50%
        synchronized (this.lock) {
            this.b_playnextsong = true;
        }

        // A given player overrides the position: player 2 fades left to right and any other ID
        // fades right to left, so the position only counts when soundPlayerPanel is null.
        if (soundPlayerPanel != null) {
            if (soundPlayerPanel.getPlayerID() == 2) {
                fromRightToLeft = false;
            } else {
                fromRightToLeft = true;
            }
        }

        // Right-to-left fades report begin and end on the first sound player panel with event
        // codes 5 and 6; left-to-right fades report them on the second panel.
        if (fromRightToLeft) {
            TimingTarget x = new TimingTargetAdapter() {
                @Override
                public void begin() {
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(DualSoundPlayer.getInstance().soundPlayerPanel1, 5));
                }

                @Override
                public void end() {
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(DualSoundPlayer.getInstance().soundPlayerPanel1, 6));
                }
            };

            // nextSongTarget comes first in the target array, ahead of the event adapter.
            TimingTarget t[] = {nextSongTarget, x};
            animator = fadeLeftRight(isSystemDriven, false, true, t);
        } else {
            TimingTarget x = new TimingTargetAdapter() {
                @Override
                public void begin() {
                    System.out.println("fade to right start");
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(DualSoundPlayer.getInstance().soundPlayerPanel2, 5));
                }

                @Override
                public void end() {
                    System.out.println("fade to left start");
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(DualSoundPlayer.getInstance().soundPlayerPanel2, 6));
                }
            };
            TimingTarget t[] = {nextSongTarget, x};
            animator = fadeLeftRight(isSystemDriven, true, true, t);
        }
        return animator;

    }

    /**
     * The null checks allow this call while the animations are unset, and only an animation that
     * is running gets stopped.
     */
    public final void stopAnimations() {
        if (fadeLeftRightAnimation != null && fadeLeftRightAnimation.isRunning()) {
            fadeLeftRightAnimation.stopAnimation();
        }
        if (fadeToCenterAnimation != null && fadeToCenterAnimation.isRunning()) {
            fadeToCenterAnimation.stopAnimation();
        }
    }

    /* Returns whether one of the fade animations is running */
    public final boolean isAnimating() {
        if ((fadeLeftRightAnimation != null && fadeLeftRightAnimation.isRunning()) || (fadeToCenterAnimation != null && fadeToCenterAnimation.isRunning())) {
            return true;
        }
        return false;
    }
}
