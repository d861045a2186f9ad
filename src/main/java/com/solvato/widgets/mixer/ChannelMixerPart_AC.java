/*
 * Holds one mixer channel strip's links to its player, player panel and parent MixerPanel, plus
 * every fader, poti and button on that strip. Subclasses fill the control fields, and this class
 * hands them out through getters. Several getters return the same control under different names.
 * saveState2, readState2, resetState2 and refreshState2 each call a fixed list of controls in
 * turn, and MixerPanel.resetPanels calls saveState2 on all four strips. The channelMixerSettings
 * map is created empty and is never read or written here.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiEQ;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;

import java.util.HashMap;

import javafx.beans.value.ChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of one channel strip. Subclasses create the controls. The state methods below call every
 * control directly, so each control must exist before they run.
 */
public abstract class ChannelMixerPart_AC extends JPanel {

    /**
     * This class never assigns or reads this listener, so it stays null unless a subclass sets it.
     */
    protected ChangeListener<MultiSoundPlayerPanel> activteMultiSoundPlayerPanelListener;
    /**
     * resetState2 reads the volume normalization flag from here to decide whether gain is reset.
     */
    protected SystemPreferences prefs;
    protected MixerPanel mixerPanel;
    protected SoundPlayerPanel soundPlayerPanel;
    protected PlayerFmod4 player;
    /**
     * Both getFaderVolume and getVolumeFader return this same fader.
     */
    protected FaderVolume faderVolume;
    protected LevelMeter levels;
    /**
     * Each EQ poti has two getters, for example getHighPoti and getEqHighPoti for poti_high.
     */
    protected PotiEQ poti_low, poti_mid, poti_high;
    protected PotiAbstract poti_gain, poti_monitor, poti_pan, poti_cutoff, poti_resonance, poti_flanger, poti_echo;
    /**
     * Each kill button has four getters. For killEQHigh they are getKillEQHighButton,
     * getEqHighKillButton, getKillHighButton and getHighKillButton.
     */
    protected EQKillButton killEQHigh, killEQMid, killEQLow;
    protected FlangerOnOffButton b_flangerOnOff;
    protected CutoffOnOffButton b_cutoffOnOff;
    protected ResonanceOnOffButton b_resonanceOnOff;
    /**
     * The map is keyed by SoundPlayerPanel. It starts empty, and nothing in this class puts or
     * gets entries.
     */
    protected HashMap<SoundPlayerPanel, Object> channelMixerSettings = new HashMap<SoundPlayerPanel, Object>();
    /**
     * Both getMonitorMuteButton and getMonitorButton return this button.
     */
    protected MonitorMuteButton b_mon;
    protected MuteButton b_mute;
    protected JLabel l_playernumber;

    /**
     * Prefs is set here, before any subclass constructor body runs, so subclass setup code can
     * read it.
     */
    public ChannelMixerPart_AC() {
        this.prefs = SystemPreferences.getInstance();
    }

    final public MonitorMuteButton getMonitorMuteButton() {
        return b_mon;
    }

    final public MuteButton getMuteButton() {
        return b_mute;
    }

    final public FaderVolume getFaderVolume() {
        return faderVolume;
    }

    /**
     * @return the levels
     */
    public LevelMeter getLevelMeter() {
        // Unlike the other getters, this one is not final, so a subclass may override it.
        return levels;
    }

    final public PotiAbstract getPanPoti() {
        return poti_pan;
    }

    final public PotiAbstract getCutoffPoti() {
        return poti_cutoff;
    }

    final public PotiAbstract getResonancePoti() {
        return poti_resonance;
    }

    final public PotiAbstract getFlangerPoti() {
        return poti_flanger;
    }

    final public PotiAbstract getGainPoti() {
        return poti_gain;
    }

    final public PotiEQ getHighPoti() {
        return poti_high;
    }

    final public PotiEQ getLowPoti() {
        return poti_low;
    }

    final public PotiEQ getMidPoti() {
        return poti_mid;
    }

    final public EQKillButton getKillEQHighButton() {
        return killEQHigh;
    }

    final public EQKillButton getKillEQMidButton() {
        return killEQMid;
    }

    final public EQKillButton getKillEQLowButton() {
        return killEQLow;
    }

    final public PotiAbstract getMonitorPoti() {
        return poti_monitor;
    }

    final public FaderVolume getVolumeFader() {
        return faderVolume;
    }

    final public MonitorMuteButton getMonitorButton() {
        return b_mon;
    }

    final public PotiEQ getEqHighPoti() {
        return poti_high;
    }

    final public PotiEQ getEqMidPoti() {
        return poti_mid;
    }

    final public PotiEQ getEqLowPoti() {
        return poti_low;
    }

    final public EQKillButton getEqHighKillButton() {
        return killEQHigh;
    }

    final public EQKillButton getEqMidKillButton() {
        return killEQMid;
    }

    final public EQKillButton getEqLowKillButton() {
        return killEQLow;
    }

    final public EQKillButton getKillHighButton() {
        return killEQHigh;
    }

    final public EQKillButton getKillMidButton() {
        return killEQMid;
    }

    final public EQKillButton getKillLowButton() {
        return killEQLow;
    }

    final public EQKillButton getHighKillButton() {
        return killEQHigh;
    }

    final public EQKillButton getMidKillButton() {
        return killEQMid;
    }

    final public EQKillButton getLowKillButton() {
        return killEQLow;
    }

    /**
     * Stores the state of every control, including fader, pan, monitor and all on/off buttons. A
     * control that is still null throws a NullPointerException part way through, and the controls
     * before it stay saved.
     */
    final public void saveState2() {
        faderVolume.saveState();
        poti_high.saveState();
        poti_mid.saveState();
        poti_low.saveState();
        killEQHigh.saveState();
        killEQMid.saveState();
        killEQLow.saveState();
        poti_gain.saveState();
        poti_pan.saveState();
        poti_monitor.saveState();
        poti_cutoff.saveState();
        poti_flanger.saveState();
        poti_resonance.saveState();
        b_cutoffOnOff.saveState();
        b_flangerOnOff.saveState();
        b_resonanceOnOff.saveState();
        b_mon.saveState();
        b_mute.saveState();
    }

    /**
     * Restores the controls that saveState2 stored. Mute is read before monitor here, the reverse
     * of the save order.
     */
    final public void readState2() {
        // As with saving, a null control throws a NullPointerException part way through, and only
        // the controls before it are restored.
        faderVolume.readState();
        poti_high.readState();
        poti_mid.readState();
        poti_low.readState();
        killEQHigh.readState();
        killEQMid.readState();
        killEQLow.readState();
        poti_gain.readState();
        // The monitor poti is read before pan here, while saveState2 saves pan first.
        poti_monitor.readState();
        poti_pan.readState();
        poti_cutoff.readState();
        poti_flanger.readState();
        poti_resonance.readState();
        b_cutoffOnOff.readState();
        b_flangerOnOff.readState();
        b_resonanceOnOff.readState();
        b_mute.readState();
        b_mon.readState();
    }

    /**
     * Only the EQ, gain and effect potis get resetState. The kill, on/off, mute and monitor
     * buttons only get setupListeners. Fader, pan and monitor poti are left untouched.
     */
    final public void resetState2() {
        poti_high.resetState();
        poti_mid.resetState();
        poti_low.resetState();
        killEQHigh.setupListeners();
        killEQMid.setupListeners();
        killEQLow.setupListeners();
        // With volume normalization on, gain keeps its current value.
        if (!prefs.isVolumeNormalization()) {
            poti_gain.resetState();
        }
        // Cutoff, resonance and flanger are reset on every call, whatever the normalization
        // setting.
        poti_cutoff.resetState();
        poti_resonance.resetState();
        poti_flanger.resetState();
        b_flangerOnOff.setupListeners();
        b_cutoffOnOff.setupListeners();
        // The resonance button is switched off outright. The flanger and cutoff buttons above only
        // have their listeners set up, so their on/off state is not changed here.
        b_resonanceOnOff.turnOff();
        b_mute.setupListeners();
        b_mon.setupListeners();
    }

    public final ResonanceOnOffButton getResonanceOnOffButton() {
        // getResonanceButton returns this same field.
        return b_resonanceOnOff;
    }

    public final CutoffOnOffButton getCutoffOnOffButton() {
        // getCutoffButton returns this same field.
        return b_cutoffOnOff;
    }

    public final FlangerOnOffButton getFlangerOnOffButton() {
        // getFlangerButton returns this same field.
        return b_flangerOnOff;
    }

    public final ResonanceOnOffButton getResonanceButton() {
        return b_resonanceOnOff;
    }

    public final CutoffOnOffButton getCutoffButton() {
        return b_cutoffOnOff;
    }

    public final FlangerOnOffButton getFlangerButton() {
        return b_flangerOnOff;
    }

    /**
     * Refreshes only the potis. Fader, pan, monitor poti and all buttons are not touched.
     */
    public final void refreshState2() {
        poti_high.refreshState();
        poti_mid.refreshState();
        poti_low.refreshState();
        // Gain is refreshed on every call, even with volume normalization on, unlike resetState2,
        // which skips gain in that case.
        poti_gain.refreshState();
        poti_cutoff.refreshState();
        poti_resonance.refreshState();
        poti_flanger.refreshState();
    }
}
