/*
 * Abstract Swing panel that holds the controls for one mixer channel: volume fader, level meter,
 * EQ and effect potis, EQ kill and effect on/off buttons, and mute buttons. Subclasses create
 * these controls. The channel can be rebound from one sound player panel to another.
 * bindSoundPlayerPanel first stores the current control values in a per-panel settings map, then
 * points the controls at the new panel's player and loads that panel's stored values. Separate
 * group methods save, restore, reset and refresh the controls together, and they call the control
 * fields directly, so a subclass must assign those fields before calling them.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.model.playback.NativeAudioPlayer;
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
 * Abstract class for the part of the Mixer used for one single Sound
 */
public abstract class ChannelMixerPart_AC extends JPanel {

  protected ChangeListener<MultiSoundPlayerPanel> multiPanelListener;
  protected SystemPreferences preferences;
  protected MixerPanel mixerPanel;
  protected SoundPlayerPanel soundPlayerPanel;
  protected NativeAudioPlayer model;
  // Poti
  protected FaderVolume faderVolume;

  protected LevelMeter levelMeter;

  protected PotiEQ eqLow;
  protected PotiEQ eqMid;
  protected PotiEQ eqHigh;
  protected PotiAbstract gainPoti;
  protected PotiAbstract balancePoti;
  protected PotiAbstract flangerPoti;
  protected PotiAbstract pitchPoti;
  protected PotiAbstract panPoti;
  protected PotiAbstract tempoPoti;
  protected PotiAbstract auxPoti;

  // buttons
  protected EQKillButton eqKillHigh;
  protected EQKillButton eqKillMid;
  protected EQKillButton eqKillLow;
  protected FlangerOnOffButton flangerButton;
  protected CutoffOnOffButton cutoffButton;
  protected ResonanceOnOffButton resonanceButton;
  /**
   * Holds one settings entry per sound player panel that has been bound or saved. getSettings
   * creates entries lazily, and this class never removes them, so values are kept when switching
   * back to an earlier panel.
   */
  protected HashMap<SoundPlayerPanel, ChannelMixerSettings> settingsByPanel = new HashMap<SoundPlayerPanel, ChannelMixerSettings>();

  protected MonitorMuteButton monitorMuteButton;
  protected MuteButton muteButton;
  protected JLabel label;

  /**
   * The preferences instance is kept because resetControls reads the volume normalization flag on
   * every call.
   */
  public ChannelMixerPart_AC() {
    preferences = SystemPreferences.getInstance();
  }

  public MonitorMuteButton getMonitorMuteButton() {
    return monitorMuteButton;
  }

  /**
   * @return Returns the muteButton.
   */
  public MuteButton getMuteButton() {
    return muteButton;
  }

  public SoundPlayerPanel getSoundPlayerPanel() {
    return soundPlayerPanel;
  }

  /**
   * A null multi-panel is ignored. Otherwise the values are saved under the sound player panel it
   * contains.
   */
  private void saveSettings(MultiSoundPlayerPanel oldMultiSoundPlayerPanel) {
    if (oldMultiSoundPlayerPanel == null) {
      return;
    }
    saveSettings(oldMultiSoundPlayerPanel.getSoundPlayerPanel());
  }

  /**
   * Copies the current control positions into the entry for the given panel.
   */
  private void saveSettings(SoundPlayerPanel oldSoundPlayerPanel) {
    // getSettings creates the entry if it is missing, so a save never fails for lack of one.
    ChannelMixerSettings cs = getSettings(oldSoundPlayerPanel);
    cs.eqHigh = getEqHigh().getValue();
    cs.eqMid = getEqMid().getValue();
    cs.eqLow = getEqLow().getValue();
    cs.pitch = getPitchPoti().getValue();
    cs.pan = getPanPoti().getValue();
    cs.tempo = getTempoPoti().getValue();
    // The fader is stored through getValueDouble, unlike the potis, which go through getValue.
    cs.faderVolume = getFaderVolume().getValueDouble();
    cs.gain = getGainPoti().getValue();
    cs.flanger = getFlangerPoti().getValue();
    cs.balance = getBalancePoti().getValue();
    // Mute is the only button kept per panel. EQ kill, flanger, cutoff, resonance and monitor mute
    // are not written here, so they keep their positions across a rebind.
    cs.muted = muteButton.isSelected();

  }

  /**
   * A panel seen for the first time gets a fresh ChannelMixerSettings, so binding a new panel
   * loads that object's initial field values into the controls.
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
   * A null argument is ignored and the current binding stays in place. Rebinding the same panel
   * saves the values and then loads them back unchanged.
   */
  public void bindSoundPlayerPanel(final SoundPlayerPanel soundPlayerPanel) {
    if (soundPlayerPanel == null) {
      return;
    }

    // The old values must be saved before the field is overwritten. Otherwise they would be stored
    // under the new panel's entry and the old panel's settings would be lost.
    if (this.soundPlayerPanel != null) {
      saveSettings(this.soundPlayerPanel);
    }
    this.soundPlayerPanel = soundPlayerPanel;

    // Every control is switched to the new player before any value is restored. This way the
    // values set below are applied while the controls already refer to the new panel's player.
    getEqHigh().setPlayer(soundPlayerPanel.getPlayer());
    getEqMid().setPlayer(soundPlayerPanel.getPlayer());
    getEqLow().setPlayer(soundPlayerPanel.getPlayer());
    getPitchPoti().setPlayer(soundPlayerPanel.getPlayer());
    getPanPoti().setPlayer(soundPlayerPanel.getPlayer());
    getTempoPoti().setPlayer(soundPlayerPanel.getPlayer());
    // The fader receives the whole panel rather than its player, unlike the potis.
    getFaderVolume().setSoundPlayerPanel(soundPlayerPanel);
    getGainPoti().setPlayer(soundPlayerPanel.getPlayer());
    getFlangerPoti().setPlayer(soundPlayerPanel.getPlayer());

    getBalancePoti().setPlayer(soundPlayerPanel.getPlayer());

    // This is the mirror of saveSettings and restores the same eleven values. The mute button is
    // set through its field, not through a getter.
    ChannelMixerSettings cs = getSettings(soundPlayerPanel);
    getEqHigh().setValue(cs.eqHigh);
    getEqMid().setValue(cs.eqMid);
    getEqLow().setValue(cs.eqLow);
    getPitchPoti().setValue(cs.pitch);
    getPanPoti().setValue(cs.pan);
    getTempoPoti().setValue(cs.tempo);
    getFaderVolume().setValue(cs.faderVolume);
    getGainPoti().setValue(cs.gain);
    getFlangerPoti().setValue(cs.flanger);
    getBalancePoti().setValue(cs.balance);
    muteButton.setSelected(cs.muted);

  }

  public FaderVolume getFaderVolume() {
    return faderVolume;
  }

  public LevelMeter getLevelMeter() {
    return levelMeter;
  }

  /**
   * @return Returns the flangerPoti.
   */
  public PotiAbstract getFlangerPoti() {
    return flangerPoti;
  }

  /**
   * @return Returns the pitchPoti.
   */
  public PotiAbstract getPitchPoti() {
    return pitchPoti;
  }

  /**
   * @return Returns the panPoti.
   */
  public PotiAbstract getPanPoti() {
    return panPoti;
  }

  /**
   * @return Returns the tempoPoti.
   */
  public PotiAbstract getTempoPoti() {
    return tempoPoti;
  }

  /**
   * @return Returns the gainPoti.
   */
  public PotiAbstract getGainPoti() {
    return gainPoti;
  }

  /**
   * @return Returns the eqHigh.
   */
  public PotiEQ getEqHigh() {
    return eqHigh;
  }

  /**
   * @return Returns the eqLow.
   */
  public PotiEQ getEqLow() {
    return eqLow;
  }

  /**
   * @return Returns the eqMid.
   */
  public PotiEQ getEqMid() {
    return eqMid;
  }

  /**
   * @return the killEQHigh
   */
  public EQKillButton getEqKillHigh() {
    return eqKillHigh;
  }

  /**
   * @param killEQHigh the killEQHigh to set
   */
  public void setEqKillHigh(EQKillButton killEQHigh) {
    this.eqKillHigh = killEQHigh;
  }

  public EQKillButton getEqKillMid() {
    return eqKillMid;
  }

  public void setEqKillMid(EQKillButton killEQMid) {
    this.eqKillMid = killEQMid;
  }

  /**
   * @return the killEQLow
   */
  public EQKillButton getEqKillLow() {
    return eqKillLow;
  }

  /**
   * @param killEQLow the killEQLow to set
   */
  public void setEqKillLow(EQKillButton killEQLow) {
    this.eqKillLow = killEQLow;
  }

  /**
   * @return Returns the balancePoti.
   */
  public PotiAbstract getBalancePoti() {
    return balancePoti;
  }

  /**
   * This stores each control's state inside the control itself, which is separate from
   * settingsByPanel. The level meter has no state to save here. Every field used must be non-null.
   */
  public void saveAllStates() {
    faderVolume.saveState();
    eqHigh.saveState();
    eqMid.saveState();
    eqLow.saveState();
    eqKillHigh.saveState();
    eqKillMid.saveState();
    eqKillLow.saveState();

    gainPoti.saveState();
    flangerPoti.saveState();
    balancePoti.saveState();
    pitchPoti.saveState();
    tempoPoti.saveState();
    panPoti.saveState();
    cutoffButton.saveState();
    flangerButton.saveState();
    resonanceButton.saveState();
    monitorMuteButton.saveState();
    muteButton.saveState();
  }

  /**
   * This reads back the states written by saveAllStates for the same set of controls. The order
   * differs slightly: balance is read before flanger, and mute before monitor mute.
   */
  public void restoreAllStates() {
    faderVolume.readState();
    eqHigh.readState();
    eqMid.readState();
    eqLow.readState();
    eqKillHigh.readState();
    eqKillMid.readState();
    eqKillLow.readState();

    gainPoti.readState();
    balancePoti.readState();
    flangerPoti.readState();
    pitchPoti.readState();
    tempoPoti.readState();
    panPoti.readState();
    // buttons
    cutoffButton.readState();
    flangerButton.readState();
    resonanceButton.readState();
    muteButton.readState();
    monitorMuteButton.readState();
  }

  /**
   * The fader volume, balance and flanger potis are not reset here. Gain is reset only when volume
   * normalization is off. For example, with normalization on, a gain turned up stays there while
   * the EQ, pitch, pan and tempo return to their reset positions.
   */
  public void resetControls() {
    eqHigh.reset();
    eqMid.reset();
    eqLow.reset();
    eqKillHigh.reset();
    eqKillMid.reset();
    eqKillLow.reset();
    // the gain is left alone while volume normalization is active
    if (!preferences.isVolumeNormalization()) {
      gainPoti.reset();
    }
    pitchPoti.reset();
    panPoti.reset();
    tempoPoti.reset();
    // buttons
    flangerButton.reset();
    cutoffButton.reset();
    resonanceButton.reset();
    muteButton.reset();
    monitorMuteButton.reset();

  }

  /**
   * @return Returns the resonanceButton.
   */
  public ResonanceOnOffButton getResonanceButton() {
    return resonanceButton;
  }

  /**
   * @return Returns the cutoffButton.
   */
  public CutoffOnOffButton getCutoffButton() {
    return cutoffButton;
  }

  /**
   * @return Returns the flangerButton.
   */
  public FlangerOnOffButton getFlangerButton() {
    return flangerButton;
  }

  /**
   * Only the EQ potis, gain, pitch, pan, tempo and the flanger button are refreshed. The fader,
   * balance, flanger poti and the other buttons are left unchanged here.
   */
  public void updateDisplays() {
    eqHigh.updateDisplay();
    eqMid.updateDisplay();
    eqLow.updateDisplay();
    gainPoti.updateDisplay();
    pitchPoti.updateDisplay();
    panPoti.updateDisplay();
    tempoPoti.updateDisplay();
    flangerButton.updateDisplay();
  }
}
