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
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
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

import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdom.Element;

/**
 * Middle panel of the {@link MixerPanel}.
 * 
 * @see MixerPanel
 * 
 */
@SuppressWarnings("PMD")
public class ChannelMixerMid extends JPanel {

    private static final String CARD_FADING_PANEL = "card.fadingPanel";

    private MixerPanel mixerPanel;

    private CrossFader   crossFader;
    private SystemPreferences preferences;

    /** Crossfade button left. */
    private CrossfadeLeftButton crossfadeLeftButton;

    /** Crossfade button reset. */
    private CrossfadeResetButton crossfadeResetButton;

    /** Crossfade button right. */
    private CrossfadeRightButton crossfadeRightButton;

    /**
     * Gets the Player 2 {@link CrossfaderPlayerButton}.
     * 
     * @return CrossfaderPlayerButton button
     */
    public CrossfaderPlayerButton getPlayer2Button() {
	return this.player2Button;
    }

    /**
     * Gets the Player 3 {@link CrossfaderPlayerButton}.
     * 
     * @return CrossfaderPlayerButton button
     */
    public CrossfaderPlayerButton getPlayer3Button() {
	return this.player3Button;
    }

    /**
     * Gets the Player 4 {@link CrossfaderPlayerButton}.
     * 
     * @return CrossfaderPlayerButton button
     */
    public CrossfaderPlayerButton getPlayer4Button() {
	return this.player4Button;
    }

    /**
     * Gets the Player 1 {@link CrossfaderPlayerButton}.
     * 
     * @return CrossfaderPlayerButton button
     */
    public CrossfaderPlayerButton getPlayer1Button() {
	return this.player1Button;
    }

    /** Assign crossfader to Player 2. */
    private CrossfaderPlayerButton player2Button;

    /** Assign crossfader to Player 4. */
    private CrossfaderPlayerButton player4Button;

    /** Assign crossfader to Player 1. */
    private CrossfaderPlayerButton player1Button;

    /** Assign crossfader to Player 3. */
    private CrossfaderPlayerButton player3Button;

    private UMSkin  skin;

    private Logger  logger = Logger.getLogger(getClass().getName());

    private SwingWorker fadeWorker;

    private FadingPanel   fadingPanel;

    private FadeLeftRightAnimation fadeLeftRightAnimation;

    private FadeToCenterAnimation  fadeToCenterAnimation;

    private Boolean nextSongPlaying = false;

    /**
     * Holds the direction of the last next-song or disabling fade; true means right to left.
     */
    private boolean fadeToLeft      = true;

    private JPanel crossfaderPanel;

    private MyAnimation lastAnimation;

    /** This panel holds the crossfade buttons. */
    private JPanel crossfaderButtonsPanel;

    // --------------------------------------------------------------------------------------------------------
    // Support for observable objects
    // --------------------------------------------------------------------------------------------------------

    /**
     * Stores the currently active {@link MultiSoundPlayerPanel} on side A.
     */
    private SimpleObjectProperty<MultiSoundPlayerPanel> activePlayerA;

    /**
     * Gets the currently active {@link MultiSoundPlayerPanel} on side A.
     * 
     * @return MultiSoundPlayerPanel panel
     */
    public MultiSoundPlayerPanel getActivePlayerA() {
        return activePlayerAProperty().get();
    }

    /**
     * Stores the currently active {@link MultiSoundPlayerPanel} on side A.
     * 
     * @return SimpleObjectProperty<MultiSoundPlayerPanel>
     */
    public SimpleObjectProperty<MultiSoundPlayerPanel> activePlayerAProperty() {
        // Created on first access, so getActivePlayerA returns null instead of failing before
        // anything is set. Side B works the same way.
        if (activePlayerA == null) {
            activePlayerA = new SimpleObjectProperty<MultiSoundPlayerPanel>();
        }
        return this.activePlayerA;
    }

    /**
     * Sets the currently active {@link MultiSoundPlayerPanel} on side A.
     * 
     * @param activePlayerA - MultiSoundPlayerPanel active player A panel
     */
    public void setActivePlayerA(final MultiSoundPlayerPanel activePlayerA) {
        this.activePlayerAProperty().set(activePlayerA);
    }

    /**
     * Stores the currently active {@link MultiSoundPlayerPanel} on side B.
     */
    private SimpleObjectProperty<MultiSoundPlayerPanel> activePlayerB;

    /**
     * Gets the currently active {@link MultiSoundPlayerPanel} on side B.
     * 
     * @return MultiSoundPlayerPanel panel
     */
    public MultiSoundPlayerPanel getActivePlayerB() {
        return activePlayerBProperty().get();
    }

    /**
     * Stores the currently active {@link MultiSoundPlayerPanel} on side B.
     * 
     * @return SimpleObjectProperty<MultiSoundPlayerPanel>
     */
    public SimpleObjectProperty<MultiSoundPlayerPanel> activePlayerBProperty() {
        if (activePlayerB == null) {
            activePlayerB = new SimpleObjectProperty<MultiSoundPlayerPanel>();
        }
        return this.activePlayerB;
    }

    /**
     * Sets the currently active {@link MultiSoundPlayerPanel} on side B.
     * 
     * @param activePlayerB - MultiSoundPlayerPanel active player B panel
     */
    public void setActivePlayerB(final MultiSoundPlayerPanel activePlayerB) {
        this.activePlayerBProperty().set(activePlayerB);
    }

    /**
     * Constructor.
     * 
     * @param mixerPanel parent mixer panel
     */
    public ChannelMixerMid(MixerPanel mixerPanel) {
	this.skin = UMSkin.getInstance();
	this.preferences = SystemPreferences.getInstance();
	this.setDoubleBuffered(true);
	this.mixerPanel = mixerPanel;
	this.setOpaque(false);

	if (this.preferences.isSkinningDebugMode()) {
	}
	
	initAnimations();	
	initialize();
    }
    
    private void initAnimations() {
        this.fadeLeftRightAnimation = new FadeLeftRightAnimation(this);
        this.fadeToCenterAnimation = new FadeToCenterAnimation(this);
    }

    /**
     * Initializes all the components.
     */
    public void initialize() {
        this.setLayout(null);
        // initCrossfaderPanel reads the volume fader of players 1 to 4 from mixerPanel, so all
        // four channels must exist before this panel is built.
        initCrossfaderPanel();
        this.fadingPanel = FadingPanel.getInstance();
    }

    private void initCrossfaderPanel() {

        crossfaderPanel = new JPanel() {
            @Override
            public void updateUI() {

                try {

                    if (skin == null) {
                        return;
                    }

                    final Element elemCrossfaderpanel = skin.getElementNew("mixer/crossfaderpanel");
                    HC_Skinning.applySkin(elemCrossfaderpanel, this);

                } catch (final Exception e) {
                    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
                }
            }
        };

        crossfaderPanel.updateUI();
        crossfaderPanel.setOpaque(false);
        crossfaderPanel.setLayout(new MyMigLayout("", "", ""));

        FaderVolume t = this.mixerPanel.getChannelByPlayer(1).faderVolume;

        this.player1Button =
                new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1),
                        this.mixerPanel.getChannelByPlayer(1).faderVolume);
        this.player2Button =
                new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2),
                        this.mixerPanel.getChannelByPlayer(2).faderVolume);
        this.player3Button =
                new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3),
                        this.mixerPanel.getChannelByPlayer(3).faderVolume);
        this.player4Button =
                new CrossfaderPlayerButton(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4),
                        this.mixerPanel.getChannelByPlayer(4).faderVolume);

        this.crossFader = new CrossFader(this.mixerPanel, false);

        // create crossfade buttons
        this.crossfadeLeftButton = new CrossfadeLeftButton(this, false);
        this.crossfadeResetButton = new CrossfadeResetButton(this, false);
        this.crossfadeRightButton = new CrossfadeRightButton(this, false);

        // add crossfade buttons to crossfades buttons panel
        this.crossfaderButtonsPanel = new JPanel() {
            @Override
            public void updateUI() {
                super.updateUI();

                if (skin != null) {
                    Element elem = skin.getElementNew("mixer/crossfaderpanel/crossfaderbuttonspanel");
                    if (elem != null) {
                        HC_Skinning.applySkin(elem, this);
                    }
                }
            }
        };

        this.crossfaderButtonsPanel.setOpaque(false);
        this.crossfaderButtonsPanel.setLayout(new MyMigLayout("", "", ""));

        this.crossfaderButtonsPanel.add(this.crossfadeLeftButton);
        this.crossfaderButtonsPanel.add(this.crossfadeResetButton);
        this.crossfaderButtonsPanel.add(this.crossfadeRightButton);

        this.crossfaderPanel.add(this.crossFader);
        // The cell constraints put players 1 and 3 in column 0 and players 2 and 4 in column 2, in
        // rows 0 and 1, each at most 22 px wide.
        this.crossfaderPanel.add(this.player1Button, "cell 0 0,gap 0,wmax 22");
        this.crossfaderPanel.add(this.player3Button, "cell 0 1,gap 0,wmax 22");
        this.crossfaderPanel.add(this.player2Button, "cell 2 0,gap 0,wmax 22");
        this.crossfaderPanel.add(this.player4Button, "cell 2 1,gap 0,wmax 22");
        this.crossfaderPanel.add(this.crossfaderButtonsPanel);
    }

    /**
     * Gets the crossfade left button.
     * 
     * @return CrossfadeLeftButton
     */
    public CrossfadeLeftButton getCrossfadeLeftButton() {
        return crossfadeLeftButton;
    }

    /**
     * Gets the crossfader reset button.
     * 
     * @return CrossfadeResetButton
     */
    public CrossfadeResetButton getCrossfadeResetButton() {
        return crossfadeResetButton;
    }

    /**
     * Gets the crossfade right button.
     * 
     * @return CrossfadeRightButton
     */
    public CrossfadeRightButton getCrossfadeRightButton() {
        return crossfadeRightButton;
    }

    /**
     * Returns a reference to the {@link CrossFader}.
     * 
     * @return CrossFader crossfader
     */
    public CrossFader getCrossFader() {
        return crossFader;
    }

    /**
     * Returns the crossfaderPanel.
     * 
     * @return JPanel
     */
    public JPanel getCrossfaderPanel() {
        return crossfaderPanel;
    }

    /**
     * Returns the animation that fades from left to right.
     * 
     * @return FadeLeftRightAnimation
     */
    public FadeLeftRightAnimation getFadeLeftRightAnimation() {
        return this.fadeLeftRightAnimation;
    }

    /**
     * Returns the animation that fades to center.
     * 
     * @return FadeToCenterAnimation
     */
    public FadeToCenterAnimation getFadeToCenterAnimation() {
        return this.fadeToCenterAnimation;
    }

    /**
     * Gets the fading panel.
     * 
     * @return FadingPanel
     */
    public FadingPanel getFadingPanel() {
        return fadingPanel;
    }

    /**
     * Resets the fading panel.
     */
    public void resetFadingPanel() {
        fadingPanel.toggleAutoDJ();
    }

    /**
     * Fades from left to right (deck A to B).
     * 
     * <p>
     * No other animations are allowed so all running animations will be stopped by this animation.
     * </p>
     * 
     * @param isSystemDriven - whether this animation was started by the system
     * @param timingTargets - animation timing targets
     * @return MyAnimation
     */
    public MyAnimation fadeLeftToRight(boolean isSystemDriven, TimingTarget... timingTargets) {
        return startFadeAnimation(isSystemDriven, true, false, timingTargets);
    }

    /**
     * Fades from right to left (deck B to A).
     * 
     * <p>
     * No other animations are allowed so all running animations will be stopped by this animation.
     * </p>
     * 
     * @param isSystemDriven - whether this animation was started by the system
     * @param timingTargets - animation timing targets
     * @return MyAnimation
     */
    public MyAnimation fadeRightToLeft(boolean isSystemDriven, TimingTarget... timingTargets) {
        return startFadeAnimation(isSystemDriven, false, false, timingTargets);
    }

    /**
     * Starts the fading thread that moves the crossfader to its center.
     * 
     * @return SwingWorker
     */
    public SwingWorker startFadeWorker() {
        // Stops the timing animations first so they do not move the crossfader while this worker
        // does.
        this.stopAnimations();

        fadeWorker = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {

                // leftToRight is false when the value equals center, so that case takes the
                // downward branch.
                double crossfaderCenterValue = crossFader.getCenterValueDouble();

                // true: left to right, false: right to left
            boolean leftToRight = crossFader.getValueDouble() < crossfaderCenterValue;
            int iterationCount;
            int sleepTime;
            
            if (leftToRight) {
                
                iterationCount = (int) (crossFader.getRangeDouble() - crossFader.getValueDouble());
                // This is the sleep per step in ms. The iterationCount factors cancel, leaving
                // duration * 1000 / range; for example, 2.0 s over a range of 100 gives 20 ms.
                // With iterationCount 0 the double division gives NaN, which casts to 0. A
                // duration shorter than range milliseconds also truncates to 0 (0.05 s over 100
                // gives 0.5).
                sleepTime = (int) ((SystemPreferences.getInstance().mixer_getFadingDurationDouble()
                               * 1000 * iterationCount / crossFader.getRangeDouble()) / iterationCount);

                // A sleep of 0 ms means no animation: the crossfader jumps straight to center.
                if (sleepTime <= 0) {
                    crossFader.setValue(crossfaderCenterValue);
                } else {

                    // The fader moves one unit per sleep up to and including center, so the
                    // running time is (center - value) * sleepTime. For example, from 10 to 50 at
                    // 20 ms takes 800 ms. iterationCount only affects the sleep length.
                    for (double i = crossFader.getValueDouble() + 1; i <= crossfaderCenterValue && !isCancelled(); i++) {
                        crossFader.setValue(i);

                        try {
                            // An interrupt from cancel(true) only ends the current sleep early.
                            // The loop then stops at its next isCancelled() check, because cancel
                            // marks the worker cancelled before interrupting.
                            Thread.sleep(sleepTime);
                        } catch (final InterruptedException e1) {
                            // Don't care.
                        }
                    }
                }
            } else {

                // The sleep per step is again duration * 1000 / range. A crossfader value of 1
                // makes iterationCount 0, so the fader jumps to center.
                iterationCount = (int) crossFader.getValueDouble() - 1;
                sleepTime = (int) ((SystemPreferences.getInstance().mixer_getFadingDurationDouble()
                        * 1000 * iterationCount / crossFader.getRangeDouble()) / iterationCount);

                if (sleepTime <= 0) {
                    crossFader.setValue(crossfaderCenterValue);
                } else {

                    // Steps down one unit per sleep while the worker is not cancelled.
                    for (double i = crossFader.getValueDouble(); i >= crossfaderCenterValue - 1 && !isCancelled(); i--) {
                        crossFader.setValue(i);

                        try {
                            Thread.sleep(sleepTime);
                        } catch (final InterruptedException e1) {
                            // Don't care.
                        }
                    }
                }
            }

            return "Fading done";
        }

            @Override
            protected void done() {
                // done() runs on the event dispatch thread after doInBackground ends or the worker
                // is cancelled. The event fires on the worker itself, so listeners must be added
                // to the returned SwingWorker.
                firePropertyChange("done", false, true);
            }
        };

        fadeWorker.execute();

        return fadeWorker;
    }

    /**
     * Fades the crossfader to the center.
     * 
     * @param isSystemDriven - whether this animation was started by the system
     * @param tt - animation timing targets
     * @return MyAnimation
     */
    public MyAnimation fadeToCenter(boolean isSystemDriven, TimingTarget... tt) {

        // one animation at a time
        this.stopAnimations();

        // init fade-whatever animation
        fadeToCenterAnimation.setTimingTargets(tt);
        fadeToCenterAnimation.setSystemDriven(isSystemDriven);

        // start fade-whatever animation
        fadeToCenterAnimation.start();

        return fadeToCenterAnimation;
    }

    /**
     * Starts fading to next song.
     * 
     * <p>
     * Deck index 2 fades from left to right, any other deck fades from right to left. Without a
     * sound player panel the direction follows the current crossfader position.
     * </p>
     * 
     * @param isSystemDriven - whether this animation was started by the system
     * @param soundPlayerPanel defines the new active and also the destination deck.
     * @param tt - timing target listener on animation
     * @return MyAnimation
     */
    public MyAnimation startFadeToNextSong(final boolean isSystemDriven, final SoundPlayerPanel_AC soundPlayerPanel, final TimingTarget tt) {

        // The default direction comes from the current position: above half the range fades to the
        // left. For example, with a range of 100, value 70 gives left and exactly 50 gives right.
        // A non-null soundPlayerPanel overrides this below.
        this.fadeToLeft = crossFader.getValueDouble() > crossFader.getRangeDouble() / 2;

        System.out.println("vor b_playnextsong = " + this.nextSongPlaying);
        synchronized (this.nextSongPlaying) {
            this.nextSongPlaying = true;
        }
        System.out.println("nach b_playnextsong = " + this.nextSongPlaying);

        if (soundPlayerPanel != null) {
            if (soundPlayerPanel.getDeckIndex() == 2) {
                this.fadeToLeft = false;
            } else {
                this.fadeToLeft = true;
            }
        }

        TimingTarget tt2;
        if (this.fadeToLeft) {
            // On a left fade, sound player 1 gets an event with 5 at begin and 6 at end. The right
            // fade does the same for sound player 2.
            tt2 = new TimingTargetAdapter() {

                @Override
                public void begin() {
                    System.out.println("fade to left start");
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent
                            (DualSoundPlayer.getInstance().getSoundPlayer1(), 5));
                }

                @Override
                public void end() {
                    System.out.println("fade to left end");
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(DualSoundPlayer.getInstance().getSoundPlayer1(),
                            6));
                }

            };
            // fadeRightToLeftDisablingNext sets fadeToLeft to true again, matching the value
            // chosen here. Both branches store the started animation in lastAnimation before
            // returning it.
            return lastAnimation = this.fadeRightToLeftDisablingNext(isSystemDriven, tt, tt2);

        } else {

            tt2 = new TimingTargetAdapter() {

                @Override
                public void begin() {
                    System.out.println("fade to right start");
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(DualSoundPlayer.getInstance().getSoundPlayer2(),
                            5));
                }

                @Override
                public void end() {
                    System.out.println("fade to right end");
                    SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(DualSoundPlayer.getInstance().getSoundPlayer2(),
                            6));
                }

            };

            return lastAnimation = this.fadeLeftToRightDisablingNext(isSystemDriven, tt, tt2);
        }
    }

    /**
     * Starts fading from right to left and disables the next fade.
     * 
     * @param isSystemDriven - whether this animation was started by the system
     * @param timingTargets - animation timing targets
     * @return MyAnimation
     */
    public MyAnimation fadeRightToLeftDisablingNext(boolean isSystemDriven, TimingTarget... timingTargets) {
        return startFadeAnimation(isSystemDriven, false, true, timingTargets);
    }

    /**
     * Starts a fade in the given direction, stopping all running animations first.
     * 
     * @param isSystemDriven - whether this animation was started by the system
     * @param leftToRight - fade direction
     * @param disableNext - whether the next fade is disabled
     * @param tt - animation timing targets
     * @return MyAnimation
     */
    private MyAnimation startFadeAnimation(boolean isSystemDriven, boolean leftToRight, boolean disableNext,
            TimingTarget... tt) {

        // one animation at a time
        stopAnimations();

        // save the last direction
        if (disableNext) {
            // Only fades that disable the next one record their direction; plain fades leave
            // fadeToLeft unchanged. For example, a disabling left-to-right fade stores false.
            fadeToLeft = !leftToRight;
        }

        // init fade animation
        fadeLeftRightAnimation.setSystemDriven(isSystemDriven);
        // All left/right fades share this one animation object. stopAnimations above stopped it if
        // it was running, so it can be reconfigured before start.
        fadeLeftRightAnimation.setDirection(leftToRight);
        fadeLeftRightAnimation.setNextDisabled(disableNext);
        fadeLeftRightAnimation.setTimingTargets(tt);

        // start fade animation
        fadeLeftRightAnimation.start();

        return fadeLeftRightAnimation;
    }

    /**
     * Stops all animations immediately for this class.
     */
    public void stopAnimations() {

        // stop fade to left/right animation if running
        if (fadeLeftRightAnimation != null && fadeLeftRightAnimation.isRunning()) {
            fadeLeftRightAnimation.stop();
        }

        // stop fade to center animation if running
        if (fadeToCenterAnimation != null && fadeToCenterAnimation.isRunning()) {
            fadeToCenterAnimation.stop();
        }
    }

    public MyAnimation fadeLeftToRightDisablingNext(boolean isSystemDriven,TimingTarget... timingTargets) {
        return startFadeAnimation(isSystemDriven,true,true,timingTargets);
    }
    
    public void resumeFading() {
        fadingPanel.refreshDisplay();
    }

    public boolean isAnimating() {
        
        // Only the two timing animations count; a running worker from startFadeWorker does not.
        boolean isAnimating = 
            (fadeLeftRightAnimation != null && fadeLeftRightAnimation.isRunning()) ||
            (fadeToCenterAnimation != null && fadeToCenterAnimation.isRunning() 
        );
        return isAnimating;
    }

    public void pauseFading() {
        fadingPanel.clickNext();
    }

    public void restoreCrossfaderState() {
        this.crossFader.setValue(this.preferences.getMixerCrossfader());
        this.setFadingMode(this.preferences.getMixerFadingMode());
        // All four player buttons are selected on restore, regardless of any stored state.
        this.player1Button.setSelected(true);
        this.player3Button.setSelected(true);
        this.player2Button.setSelected(true);
        this.player4Button.setSelected(true);
    }

    public void setFadingMode(int mode) {
        this.fadingPanel.setMode(mode);
    }

    public void onStartup() {
    }

    public void saveCrossfaderState() {

        // When reset-on-quit is set, the crossfader is centered first, so the center value is what
        // gets stored.
        if (this.preferences.isResetCrossfaderOnQuit()) {
            this.crossFader.setValueCenter();
        }
        
        this.preferences.setMixerCrossfader(this.crossFader.getValue());
    }

    public void setFadingPanelOn(boolean on) {
        this.fadingPanel.setAutoDJ(on);
    }

    public void setFadingPosition(double value) {

        this.fadingPanel.setDurationValue(value);  
        
    }

    public void stopAllAnimations() {
        this.stopAnimations();
    }
}
