/*
 * Builds one deck's left mixer strip from that deck's sound player model and exposes its
 * sub-panels through getters. The constructor stores the skin, mixer panel, sound player panel and
 * model, then initialize builds four JPanels: EQ, volume, FX and a mute/deck-label panel. The
 * controls are stored in fields inherited from ChannelMixerPart_AC. Each sub-panel overrides
 * updateUI to apply its own "mixer/..." skin element. Because JPanel's constructor calls updateUI,
 * the skin is applied when each panel is created. The panels are only built and handed out through
 * getters; this class never adds them to itself.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.ui.DragMoveHandler;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdom.Element;

/**
 * Left mixer panel.
 * 
 * @see MixerPanel
 * 
 */

public class ChannelMixerLeft extends ChannelMixerPart_AC {

    /**
     * Holds the level meter and volume fader, plus the gain and pan potis when gainPanEnabled is
     * true.
     */
    protected JPanel volumePanel;

    /**
     * Holds three poti/on-off button pairs, created in initFxPanel.
     */
    protected JPanel fxPanel;

    /**
     * Holds the three EQ potis with their kill buttons and the monitor poti, plus gain and pan
     * when gainPanEnabled is false.
     */
    protected JPanel eqPanel;

    /**
     * The anonymous panels read this field from their updateUI overrides.
     */
    protected UMSkin skin;

    /**
     * Shared by the catch blocks in the anonymous panels' updateUI overrides.
     */
    private Logger  logger = Logger.getLogger(getClass().getName());

    /**
     * Skin path given to every component on the EQ panel, so they all resolve their skin under one
     * element.
     */
    private String eqPanelPath;

    /** When true, gain and pan potis are placed on the volume panel instead of the eq panel. */
    private boolean gainPanEnabled = NativeAudioPlayer.isHome() || NativeAudioPlayer.isHomeDemo();

    /**
     * Built last by initMuteLcdPanel and reachable only through getMuteLcdPanel.
     */
    private JPanel muteLcdPanel;

    /**
     * Constructor.
     * 
     * @param mixerPanel parent mixer panel
     * @param soundPlayerPanel sound player panel
     */
    public ChannelMixerLeft(final MixerPanel mixerPanel, final SoundPlayerPanel soundPlayerPanel) {
	this.skin = UMSkin.getInstance();
	this.mixerPanel = mixerPanel;
	this.soundPlayerPanel = soundPlayerPanel;
	// The model must be set before initialize, because every control is constructed with it.
	this.model =  this.soundPlayerPanel.getModel();

	if (this instanceof ChannelMixerLeft) {
	    initialize();
	}
    }

    /**
     * Initializes the panel.
     */
    protected void initialize() {
	this.setOpaque(false);

	// The preferences field comes from the superclass. In skinning debug mode the panel becomes
	// opaque and yellow, which makes its bounds visible.
	if (this.preferences.isSkinningDebugMode()) {
	    this.setOpaque(true);
	    this.setBackground(Color.yellow);
	}

	initComponents();
    }

    public JPanel getVolumePanel() {
	return this.volumePanel;
    }

    /**
     * Returns a reference to the level meter.
     * 
     * @return LevelMeter
     */
    @Override
    public LevelMeter getLevelMeter() {
	return this.levelMeter;
    }

    public JPanel getFxPanel() {
	return this.fxPanel;
    }

    /**
     * Initializes all the components.
     */
    public void initComponents() {

	// With no layout manager, the sub-panels are not arranged by this panel.
	this.setLayout(null);

	// The EQ and volume panels split the gain and pan potis through gainPanEnabled, so exactly one
	// of the two creates them.
	initEqPanel();
	initVolumePanel();
	// The drag handler is installed only after initVolumePanel, because it takes the panel that
	// method creates.
	final DragMoveHandler seml = new DragMoveHandler(volumePanel);
	seml.install();
	initFxPanel();

	initMuteLcdPanel();
    }

    private void initMuteLcdPanel() {

	monitorMuteButton = new MonitorMuteButton(this.soundPlayerPanel.getModel(), "mixer/mutepanel");

	muteButton = new MuteButton(this.soundPlayerPanel);

	// The label shows the deck index as text; for example, deck 2 shows "2".
	label = new JLabel(String.valueOf(this.soundPlayerPanel.getDeckIndex()));

	label.setSize(20, 25);
	final Font font = new Font("Arial", Font.BOLD, 40);
	label.setFont(font);
	label.setForeground(new Color(66, 66, 66));

	// Returns without styling when skin is null, and logs instead of throwing if the skin element
	// cannot be applied.
	muteLcdPanel = new JPanel() {

	    @Override
	    public void updateUI() {

		try {

		    if (skin == null) {
			return;
		    }

		    final Element elem = skin.getElementNew("mixer" + "/mutepanel");
		    if (elem != null) {
			HC_Skinning.applySkin(elem, this);
		    }
		}
		catch (final Exception e) {
		    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
		}
	    }
	};

	muteLcdPanel.setOpaque(false);
	// The monitor and mute buttons sit side by side in the first row, and the deck label spans
	// both columns below them.
	muteLcdPanel.setLayout(new MigLayout("ins 18 4 4 4,gap 0", "[]2::[]", "[][]"));

	muteLcdPanel.add(this.monitorMuteButton, "cell 0 0");
	muteLcdPanel.add(muteButton, "cell 1 0");
	muteLcdPanel.add(label, "cell 0 2,spanx 2,center");

    }

    @Override
    public void updateUI() {
	super.updateUI();

	if (skin != null) {
	}
    }

    private void initVolumePanel() {
	volumePanel = new JPanel() {

	    @Override
	    public void updateUI() {
		final Element el = skin.getElementNew("mixer" + "/volumepanel");
		HC_Skinning.applySkin(el, this);
	    }
	};

	volumePanel.setOpaque(false);
	volumePanel.setLayout(null);

	levelMeter = new LevelMeter(this.model, "mixer" + "/volumepanel");
	volumePanel.add(levelMeter);

	faderVolume = new FaderVolume(this.model, "mixer" + "/volumepanel");
	volumePanel.add(faderVolume);

	// The gain and pan potis are placed here only when gainPanEnabled is true; initEqPanel handles
	// the other case.
	if (this.gainPanEnabled) {
	    gainPoti = new PotiGain(this.model, "mixer" + "/volumepanel");
	    volumePanel.add(gainPoti);

	    // The flangerPoti field holds the PotiPan instance.
	    this.flangerPoti = new PotiPan(this.model, "mixer" + "/volumepanel");
	    volumePanel.add(flangerPoti);
	}
    }

    private void initFxPanel() {
	this.fxPanel = new JPanel() {

	    @Override
	    public void updateUI() {

		try {

		    if (skin == null) {
			return;
		    }

		    final Element elem = skin.getElementNew("mixer" + "/fxpanel");
		    if (elem != null) {
			HC_Skinning.applySkin(elem, this);
		    }
		}
		catch (final Exception e) {
		    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
		}
	    }
	};

	this.fxPanel.setOpaque(false);
	this.fxPanel.setLayout(null);

	// Each poti is created before its on-off button, which is given that poti cast back to its
	// concrete type; tempoPoti holds the PotiFlanger, pitchPoti the PotiCutOff and panPoti the
	// PotiResonance.
	this.tempoPoti = new PotiFlanger(this.model);
	fxPanel.add(this.tempoPoti);

	this.flangerButton = new FlangerOnOffButton(this.soundPlayerPanel.getModel(), (PotiFlanger) tempoPoti);
	fxPanel.add(flangerButton);

	this.pitchPoti = new PotiCutOff(this.model);
	fxPanel.add(this.pitchPoti);

	this.cutoffButton = new CutoffOnOffButton(this.soundPlayerPanel.getModel(), (PotiCutOff) pitchPoti);
	fxPanel.add(cutoffButton);

	this.panPoti = new PotiResonance(this.model);
	fxPanel.add(panPoti);

	this.resonanceButton = new ResonanceOnOffButton(this.soundPlayerPanel.getModel(), (PotiResonance) panPoti);
	fxPanel.add(resonanceButton);
    }

    private void initEqPanel() {
	this.eqPanel = new JPanel() {

	    @Override
	    public void updateUI() {

		try {

		    if (skin == null) {
			return;
		    }

		    // The background image comes from the img attribute of the "background" child. If the
		    // element or child is absent, the exception is caught and setUI is skipped.
		    final UMPanelUI pUI = new UMPanelUI();

		    final Element elemLCD = skin.getElementNew("mixer" + "/eqpanel");
		    final Element elBg = elemLCD.getChild("background");

		    pUI.setBackgroundImage(skin.getResource(elBg.getAttributeValue("img")));

		    setUI(pUI);
		}
		catch (final Exception e) {
		    logger.log(Level.WARNING, "Skin is corrupt! Couldn't load lcd background image path.", e);
		}
	    }
	};

	this.eqPanel.setOpaque(false);
	this.eqPanel.setLayout(null);

	this.eqPanelPath = "mixer" + "/eqpanel";

	// Band indices are 2 for high, 1 for mid and 0 for low, and each kill button reuses its poti's
	// index.
	this.eqHigh = new PotiEQ(model, 2, eqPanelPath);

	this.eqPanel.add(eqHigh);

	this.eqKillHigh = new EQKillButton(2, model, eqPanelPath);
	this.eqPanel.add(eqKillHigh);

	this.eqMid = new PotiEQ(model, 1, eqPanelPath);

	this.eqPanel.add(eqMid);

	this.eqKillMid = new EQKillButton(1, model, eqPanelPath);
	this.eqPanel.add(eqKillMid);

	this.eqLow = new PotiEQ(model, 0, eqPanelPath);

	this.eqPanel.add(eqLow);

	this.eqKillLow = new EQKillButton(0, model, eqPanelPath);
	this.eqPanel.add(eqKillLow);

	// The balancePoti field holds the PotiMonitor instance.
	this.balancePoti = new PotiMonitor(this.model, eqPanelPath);

	this.eqPanel.add(balancePoti);

	// This is the complement of the check in initVolumePanel, so gainPoti and flangerPoti are
	// created exactly once.
	if (!this.gainPanEnabled) {
	    this.gainPoti = new PotiGain(this.model, eqPanelPath);
	    this.eqPanel.add(gainPoti);

	    this.flangerPoti = new PotiPan(this.model, eqPanelPath);
	    this.eqPanel.add(flangerPoti);
	}
    }

    /**
     * Returns the mute LCD panel.
     * 
     * @return JPanel
     */
    public JPanel getMuteLcdPanel() {
	return this.muteLcdPanel;
    }

    public JPanel getEqPanel() {
	return eqPanel;
    }

}
