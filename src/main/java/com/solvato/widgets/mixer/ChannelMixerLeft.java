/*
 * Builds the left-hand strip of one mixer channel for a single sound player: an EQ panel, a volume
 * panel, an effects panel and a mute/monitor panel. Each panel is a JPanel whose updateUI override
 * reapplies settings from the skin element named by its path. The constructor stores the mixer,
 * the sound player panel and its player, then setupPanel and initComponents create the four panels
 * in that order, so every control is bound to the same player. The controls are stored in fields
 * inherited from ChannelMixerPart_AC, which the getters and getLevelMeter hand out. The
 * home-version flag decides whether gain and pan go in the volume panel or the EQ panel.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.SkinningElementsMotionListener;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiCutOff;
import com.solvato.widgets.mixer.elements.PotiEQ;
import com.solvato.widgets.mixer.elements.PotiFlanger;
import com.solvato.widgets.mixer.elements.PotiGain;
import com.solvato.widgets.mixer.elements.PotiMonitor;
import com.solvato.widgets.mixer.elements.PotiPan;
import com.solvato.widgets.mixer.elements.PotiResonance;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdom2.Element;

public class ChannelMixerLeft extends ChannelMixerPart_AC {

    protected JPanel volumePanel;
    protected JPanel fxPanel;
    protected JPanel eqPanel;
    protected UMSkin umSkin;
    Logger logger = Logger.getLogger(this.getClass().getName());
    private String skinElementPath;
    /**
     * Computed once per instance during field initialisation, before the constructor body runs; it
     * is true for the home and home-demo builds.
     */
    private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
    public JPanel muteAndMonPanel;

    /**
     * soundPlayerPanel must not be null, since its player is read at once; umSkin is set before
     * setupPanel because the panels' updateUI overrides read it while those panels are being
     * constructed.
     */
    public ChannelMixerLeft(MixerPanel mixerPanel, SoundPlayerPanel soundPlayerPanel) {
        this.umSkin = UMSkin.getInstance();

        this.mixerPanel = mixerPanel;
        this.soundPlayerPanel = soundPlayerPanel;
        this.player = soundPlayerPanel.player;

        setupPanel();
    }

    protected void setupPanel() {
        setOpaque(false);
        // In skinning debug mode the strip is painted solid yellow so its bounds are visible;
        // otherwise it stays transparent.
        if (prefs.isSkinningDebugMode()) {
            setOpaque(true);
            this.setBackground(Color.yellow);
        }
        initComponents();
    }

    public final JPanel getVolumePanel() {
        return volumePanel;
    }

    /**
     * Returns the meter created in createVolumePanel, which the constructor has already run
     * through initComponents.
     */
    @Override
    public final LevelMeter getLevelMeter() {
        return levels;
    }

    public final JPanel getFxPanel() {
        return fxPanel;
    }

    public final void initComponents() {
        // With a null layout no child panel gets a position from a layout manager, so bounds have
        // to be set explicitly.
        this.setLayout(null);

        createEqPanel();

        createVolumePanel();
        // Must come after createVolumePanel, because the listener is built around the volume panel
        // instance.
        final SkinningElementsMotionListener motionListener = new SkinningElementsMotionListener(volumePanel);
        motionListener.registerComponent();

        createFxPanel();

        createMuteAndMonPanel();
    }

    private void createMuteAndMonPanel() {
        // The monitor button takes its skin data from the same mute panel path that the panel
        // itself uses.
        b_mon = new MonitorMuteButton(this.soundPlayerPanel.player, "mixer/mutepanel");
        b_mute = new MuteButton(this.soundPlayerPanel);

        // Shows the player's ID as text, so player 3 shows "3", in 40pt bold Arial and dark grey.
        l_playernumber = new JLabel(String.valueOf(soundPlayerPanel.player.getPlayerID()));
        l_playernumber.setSize(20, 25);
        Font font = new Font("Arial", Font.BOLD, 40);
        l_playernumber.setFont(font);
        l_playernumber.setForeground(new Color(0x42, 0x42, 0x42));

        // JPanel's constructor calls updateUI, so this override runs during creation. It does
        // nothing while umSkin is null, skips a missing skin element, and logs any other skin
        // failure as a warning instead of throwing.
        muteAndMonPanel = new JPanel() {
            @Override
            public void updateUI() {
                try {
                    if (umSkin == null) {
                        return;
                    }

                    Element elMuteAndMonitorPanel = umSkin.getElementNew("mixer/mutepanel");
                    if (elMuteAndMonitorPanel != null) {
                        HC_Skinning.applyPanelSettings(elMuteAndMonitorPanel, this);
                    }

                } catch (Exception ex) {
                    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
                }

            }
        };
        muteAndMonPanel.setOpaque(false);
        // Insets are 18 pixels at the top and 4 on the other sides, with no default gaps; the
        // column spec leaves at least 2 pixels between the monitor and mute buttons.
        muteAndMonPanel.setLayout(new MigLayout("ins 18 4 4 4,gap 0", "[]2::[]", "[][]"));
        muteAndMonPanel.add(b_mon, "cell 0 0");
        muteAndMonPanel.add(b_mute, "cell 1 0");
        // The number label spans both button columns and is centred below them.
        muteAndMonPanel.add(l_playernumber, "cell 0 2,spanx 2,center");
    }

    @Override
    public void updateUI() {
        super.updateUI();
    }

    private void createVolumePanel() {
//volumepanel
        volumePanel = new JPanel() {
            @Override
            public void updateUI() {
                // Has no null check or catch, so it depends on umSkin being set before the panel
                // is created, and any exception from the skin lookup reaches whoever called
                // updateUI.
                Element elVolumePanel = umSkin.getElementNew("mixer/volumepanel");

                HC_Skinning.applyPanelSettings(elVolumePanel, this);
            }
        };

        volumePanel.setOpaque(false);
        volumePanel.setLayout(null);

        // The level meter and the fader both read their skin data from the volume panel path.
        levels = new LevelMeter(this.player, "mixer/volumepanel");
        volumePanel.add(levels);

        faderVolume = new FaderVolume(this.player, "mixer/volumepanel");
        volumePanel.add(faderVolume);

        // Home builds place gain and pan here, and other builds place them in the EQ panel, so
        // exactly one of the two methods creates them.
        if (isHomeVersion) {
            poti_gain = new PotiGain(this.player, "mixer/volumepanel");
            volumePanel.add(poti_gain);
            poti_pan = new PotiPan(this.player, "mixer/volumepanel");
            volumePanel.add(poti_pan);
        }
    }

//fxpanel
    private void createFxPanel() {

        fxPanel = new JPanel() {
            @Override
            public void updateUI() {
                try {
                    if (umSkin == null) {
                        return;  //still not initialised
                    }

                    Element elFxPanel = umSkin.getElementNew("mixer/fxpanel");

                    if (elFxPanel != null) {
                        HC_Skinning.applyPanelSettings(elFxPanel, this);
                    }

                } catch (Exception ex) {
                    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
                }
            }
        };
        fxPanel.setOpaque(false);
        fxPanel.setLayout(null);
//Flanger

        poti_flanger = new PotiFlanger(this.player);
        fxPanel.add(poti_flanger);
        // Each on/off button receives the knob it switches; the casts hold because the fields were
        // just assigned these concrete types. Unlike the EQ and volume controls, the effects
        // controls take no skin path.
        b_flangerOnOff = new FlangerOnOffButton(soundPlayerPanel.player, (PotiFlanger) poti_flanger);
        fxPanel.add(b_flangerOnOff);
//Cutoff

        poti_cutoff = new PotiCutOff(this.player);
        fxPanel.add(poti_cutoff);
        b_cutoffOnOff = new CutoffOnOffButton(soundPlayerPanel.player, (PotiCutOff) poti_cutoff);
        fxPanel.add(b_cutoffOnOff);
//Resonance

        poti_resonance = new PotiResonance(this.player);
        fxPanel.add(poti_resonance);
        b_resonanceOnOff = new ResonanceOnOffButton(soundPlayerPanel.player, (PotiResonance) poti_resonance);
        fxPanel.add(b_resonanceOnOff);
    }

//eqpanel
    private void createEqPanel() {
        eqPanel = new JPanel() {
            @Override
            public void updateUI() {
                try {
                    if (umSkin == null) {
                        return;  //still not initialised
                    }

                    // A fresh UMPanelUI is built on every call, with its background URL resolved
                    // through umSkin from the img attribute of the eqpanel element's background
                    // child.
                    final UMPanelUI pUI = new UMPanelUI();

                    final Element elEqPanel = umSkin.getElementNew("mixer/eqpanel");
                    // If the eqpanel element or its background child is missing, the resulting
                    // NullPointerException is caught below and logged, and setUI is skipped, so
                    // the panel keeps its previous UI.
                    final Element el = elEqPanel.getChild("background");

                    //Setting of the background
                    final String bgPath = el.getAttributeValue("img");
                    final URL lcdBgUrl = umSkin.getResource(bgPath);
                    pUI.bgPath = lcdBgUrl;
                    this.setUI(pUI);

                } catch (Exception ex) {
                    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", ex);
                }
            }
        };
        eqPanel.setOpaque(false);
        eqPanel.setLayout(null);

        // Stored in a field and shared by every EQ control created below.
        skinElementPath = "mixer/eqpanel";

        // Band index 2 goes to the high knob and its kill button, 1 to mid and 0 to low; each knob
        // uses the same index as its kill button.
        poti_high = new PotiEQ(this.player, 2, skinElementPath);
        eqPanel.add(poti_high);
        killEQHigh = new EQKillButton(2, this.player, skinElementPath);
        eqPanel.add(killEQHigh);

        poti_mid = new PotiEQ(this.player, 1, skinElementPath);
        eqPanel.add(poti_mid);
        killEQMid = new EQKillButton(1, this.player, skinElementPath);
        eqPanel.add(killEQMid);

        poti_low = new PotiEQ(this.player, 0, skinElementPath);
        eqPanel.add(poti_low);
        killEQLow = new EQKillButton(0, this.player, skinElementPath);
        eqPanel.add(killEQLow);

        poti_monitor = new PotiMonitor(this.player, skinElementPath);
        eqPanel.add(poti_monitor);

        // Mirrors the home-version check in createVolumePanel, so gain and pan are created in only
        // one of the two panels.
        if (!isHomeVersion) {
            poti_gain = new PotiGain(this.player, skinElementPath);
            eqPanel.add(poti_gain);
            poti_pan = new PotiPan(this.player, skinElementPath);
            eqPanel.add(poti_pan);
        }
    }

    public final JPanel getEqPanel() {
        return eqPanel;
    }
}
