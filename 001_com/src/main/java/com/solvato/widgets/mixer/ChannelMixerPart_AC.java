/*
 * Abstract Swing panel for one mixer channel strip: a volume fader, a level meter, EQ, gain, pan
 * and effect knobs, EQ kill buttons, effect on/off buttons and mute buttons. This class never
 * assigns the control fields, so they must be set before setPlayer or any of the state methods
 * run; those methods dereference them directly. setPlayer is the core path: it saves the outgoing
 * panel's knob values into settingsByPanel, rebinds every knob to the new panel's player, then
 * restores that panel's remembered values. A panel seen for the first time gets
 * ChannelMixerSettings defaults. saveStates and loadStates hand persistence to each control's own
 * methods, and resetControls and updateDisplay return knobs to rest or redraw them.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.model.licence.Player;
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

public abstract class ChannelMixerPart_AC extends JPanel {

    //=================================================================================================================
    // Variables

    protected ChangeListener<MultiSoundPlayerPanel> panelListener;
    protected SystemPreferences preferences;
    protected MixerPanel mixerPanel;
    protected SoundPlayerPanel soundPlayerPanel;
    protected Player playerModel;

    protected FaderVolume faderVolume;
    protected LevelMeter levelMeter;
    protected PotiEQ eqLowPoti, eqMidPoti, eqHighPoti;
    protected PotiAbstract gainPoti, panPoti, cutoffPoti, resonancePoti, flangerPoti, echoPoti, auxPoti;
    protected EQKillButton killEqHigh, killEqMid, killEqLow;
    protected FlangerOnOffButton flangerButton;
    protected CutoffOnOffButton cutoffOnOffButton;
    protected ResonanceOnOffButton resonanceOnOffButton;
    // remembered control values for each sound player panel
    protected HashMap<SoundPlayerPanel, ChannelMixerSettings> settingsByPanel = new HashMap<>();

    protected MonitorMuteButton monitorMuteButton;
    protected MuteButton muteButton;
    protected JLabel titleLabel;


    //=================================================================================================================
    // Methods

    public ChannelMixerPart_AC() {
        // Fetched once at construction; resetControls reads it for the gain rule, and subclass
        // appearance code reads it for the skinning debug flag.
        preferences = SystemPreferences.getInstance();
    }


    //==========================================================================
    // Getters

    public MonitorMuteButton getMonitorMuteButton() {
        return monitorMuteButton;
    }

    public MuteButton getMuteButton() {
        return muteButton;
    }

    public SoundPlayerPanel getSoundPlayerPanel() {
        return soundPlayerPanel;
    }

    /**
     * Null-safe wrapper that stores settings for the sound player panel held inside a multi-player
     * panel.
     */
    private void storeSettings(MultiSoundPlayerPanel oldMultiSoundPlayerPanel) {
        if (oldMultiSoundPlayerPanel == null) return;
        storeSettings(oldMultiSoundPlayerPanel.getSoundPlayerPanel());
    }

    /**
     * Copies the ten knob and fader values plus the mute flag into the record for this panel,
     * creating the record if needed. Kill buttons, effect on/off buttons and the monitor button
     * are not captured, so they keep their current state across a player switch.
     */
    private void storeSettings(SoundPlayerPanel panel) {
        ChannelMixerSettings cs = getSettings(panel);
        cs.eqHigh = getEqHighPoti().getValue();
        cs.eqMid = getEqMidPoti().getValue();
        cs.eqLow = getEqLowPoti().getValue();
        cs.resonance = getResonancePoti().getValue();
        cs.flanger = getFlangerPoti().getValue();
        cs.echo = getEchoPoti().getValue();
        // The fader is read as a double to match ChannelMixerSettings.faderVolume; the knobs are
        // all ints.
        cs.faderVolume = getFaderVolume().getValueDouble();
        cs.gain = getGainPoti().getValue();
        cs.cutoff = getCutoffPoti().getValue();
        cs.pan = getPanPoti().getValue();
        // Mute is read through the field rather than a getter, so muteButton must already be
        // assigned.
        cs.mute = muteButton.isSelected();
    }

    /**
     * Creates the record lazily and returns the same instance on later calls, so values written by
     * storeSettings persist. For example, the first call for panel P stores defaults (eqHigh 100,
     * echo 0, fader 10000), and a later storeSettings overwrites those fields in place.
     */
    private ChannelMixerSettings getSettings(SoundPlayerPanel soundPlayerPanel) {
        ChannelMixerSettings cs = settingsByPanel.get(soundPlayerPanel);
        if (cs == null) {
            cs = new ChannelMixerSettings();
            settingsByPanel.put(soundPlayerPanel, cs);
        }
        return cs;
    }

    /**
     * A null panel is ignored and the previous binding stays. Outgoing values are saved for the previous panel first.
     * Controls are rebound to the new player first, so the values restored below reach the new
     * player and not the old one.
     */
    public void setPlayer(SoundPlayerPanel soundPlayerPanel) {

        if (soundPlayerPanel == null) return;

        // This must run before the field is overwritten on the next line, or the outgoing values
        // would be lost. Passing the panel that is already bound just stores its current values
        // and restores them unchanged.
        if (this.soundPlayerPanel != null) storeSettings(this.soundPlayerPanel);
        this.soundPlayerPanel = soundPlayerPanel;

        // Knobs bind to the panel's player object, while the fader below binds to the panel
        // itself.
        getEqHighPoti().setPlayer(soundPlayerPanel.getPlayer());
        getEqMidPoti().setPlayer(soundPlayerPanel.getPlayer());
        getEqLowPoti().setPlayer(soundPlayerPanel.getPlayer());

        getResonancePoti().setPlayer(soundPlayerPanel.getPlayer());
        getFlangerPoti().setPlayer(soundPlayerPanel.getPlayer());
        getEchoPoti().setPlayer(soundPlayerPanel.getPlayer());

        getFaderVolume().setSoundPlayerPanel(soundPlayerPanel);
        getGainPoti().setPlayer(soundPlayerPanel.getPlayer());
        getCutoffPoti().setPlayer(soundPlayerPanel.getPlayer());
        getPanPoti().setPlayer(soundPlayerPanel.getPlayer());

        // For a panel never bound before, this yields defaults, so every knob except echo and
        // flanger jumps to 100, echo and flanger go to 0, the fader goes to 10000 and mute turns
        // off.
        ChannelMixerSettings cs = getSettings(soundPlayerPanel);
        getEqHighPoti().setValue(cs.eqHigh);
        getEqMidPoti().setValue(cs.eqMid);
        getEqLowPoti().setValue(cs.eqLow);
        getResonancePoti().setValue(cs.resonance);
        getFlangerPoti().setValue(cs.flanger);
        getEchoPoti().setValue(cs.echo);
        getFaderVolume().setValue(cs.faderVolume);
        getGainPoti().setValue(cs.gain);
        getCutoffPoti().setValue(cs.cutoff);
        getPanPoti().setValue(cs.pan);
        muteButton.setSelected(cs.mute);
    }

    public FaderVolume getFaderVolume() {
        return faderVolume;
    }

    public LevelMeter getLevelMeter() {
        return levelMeter;
    }

    public PotiAbstract getCutoffPoti() {
        return cutoffPoti;
    }

    public PotiAbstract getResonancePoti() {
        return resonancePoti;
    }

    public PotiAbstract getFlangerPoti() {
        return flangerPoti;
    }

    public PotiAbstract getEchoPoti() {
        return echoPoti;
    }

    public PotiAbstract getGainPoti() {
        return gainPoti;
    }

    public PotiEQ getEqHighPoti() {
        return eqHighPoti;
    }

    public PotiEQ getEqLowPoti() {
        return eqLowPoti;
    }

    public PotiEQ getEqMidPoti() {
        return eqMidPoti;
    }

    public EQKillButton getKillEqHigh() {
        return killEqHigh;
    }

    public void setKillEqHigh(EQKillButton killEQHigh) {
        this.killEqHigh = killEQHigh;
    }

    public EQKillButton getKillEqMid() {
        return killEqMid;
    }

    public void setKillEqMid(EQKillButton killEQMid) {
        this.killEqMid = killEQMid;
    }

    public EQKillButton getKillEqLow() {
        return killEqLow;
    }

    public void setKillEqLow(EQKillButton killEQLow) {
        this.killEqLow = killEQLow;
    }

    public PotiAbstract getPanPoti() {
        return panPoti;
    }


    //=================================================================================================================
    // Methods

    public void saveStates() {
        // Unlike the per-panel map, this covers every control, including the kill, effect on/off
        // and monitor buttons, and each control decides how its own state is kept.
        faderVolume.saveState();
        eqHighPoti.saveState();
        eqMidPoti.saveState();
        eqLowPoti.saveState();
        killEqHigh.saveState();
        killEqMid.saveState();
        killEqLow.saveState();
        gainPoti.saveState();
        cutoffPoti.saveState();
        panPoti.saveState();
        resonancePoti.saveState();
        echoPoti.saveState();
        flangerPoti.saveState();
        cutoffOnOffButton.saveState();
        flangerButton.saveState();
        resonanceOnOffButton.saveState();
        monitorMuteButton.saveState();
        muteButton.saveState();
    }

    /**
     * Counterpart of saveStates; each control reads back what its saveState wrote.
     */
    public void loadStates() {
        faderVolume.readState();
        eqHighPoti.readState();
        eqMidPoti.readState();
        eqLowPoti.readState();
        killEqHigh.readState();
        killEqMid.readState();
        killEqLow.readState();
        gainPoti.readState();
        panPoti.readState();
        cutoffPoti.readState();
        resonancePoti.readState();
        echoPoti.readState();
        flangerPoti.readState();
        cutoffOnOffButton.readState();
        flangerButton.readState();
        resonanceOnOffButton.readState();
        muteButton.readState();
        monitorMuteButton.readState();
    }

    /**
     * Knobs go back to their rest position through resetCursor, while the buttons only have their
     * colours refreshed.
     */
    public void resetControls() {

        eqHighPoti.resetCursor();
        eqMidPoti.resetCursor();
        eqLowPoti.resetCursor();
        killEqHigh.refreshColors();
        killEqMid.refreshColors();
        killEqLow.refreshColors();
        // When volume normalization is on, gain is left where it is so a normalized level is not
        // overwritten.
        if (!preferences.isVolumeNormalization()) gainPoti.resetCursor();
        resonancePoti.resetCursor();
        flangerPoti.resetCursor();
        echoPoti.resetCursor();
        flangerButton.refreshColors();
        cutoffOnOffButton.refreshColors();
        resonanceOnOffButton.refreshColors();
        muteButton.refreshColors();
        // Monitoring is switched off outright rather than recoloured like the other buttons.
        monitorMuteButton.disableMonitor();
    }

    public ResonanceOnOffButton getResonanceOnOffButton() {
        return resonanceOnOffButton;
    }

    public CutoffOnOffButton getCutoffOnOffButton() {
        return cutoffOnOffButton;
    }

    public FlangerOnOffButton getFlangerOnOffButton() {
        return flangerButton;
    }

    /**
     * Redraws the seven listed knobs from their current values without changing them.
     */
    public void updateDisplay() {
        eqHighPoti.refreshValue();
        eqMidPoti.refreshValue();
        eqLowPoti.refreshValue();
        gainPoti.refreshValue();
        resonancePoti.refreshValue();
        flangerPoti.refreshValue();
        echoPoti.refreshValue();
    }
}
