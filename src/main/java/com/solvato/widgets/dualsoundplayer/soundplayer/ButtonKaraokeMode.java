/*
 * Toggle button that switches karaoke mode on or off. Each change notifies observable listeners,
 * writes the choice to the preferences, sets the karaoke manager's enabled flag and switches the
 * wait-list table's karaoke display. Switching on also resets the manager and starts it with the
 * artist, title, picture and singer of the file loaded in the panel that the auto-DJ manager picks
 * first, when there is one. readState restores the selection from the preferences.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.video.karaoke.KaraokeManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public class ButtonKaraokeMode extends UMToggleButton implements ItemListener {

  /**
   * The model is static, so every instance shares one model and therefore one selected state.
   */
  private static DefaultButtonModel buttonModel = new JToggleButton.ToggleButtonModel();

  public ButtonKaraokeMode() {
    super();
    setModel(buttonModel);
    addItemListener(this);
    updateUI();
  }

  /**
   * The preference and the manager flag both follow ItemEvent.SELECTED.
   */
  public void itemStateChanged(ItemEvent e) {
    // The ItemEvent state, not isSelected, drives the notification, the preference and the manager
    // flag.
    notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);
    prefs.setKaraoke_Mode((e.getStateChange() == ItemEvent.SELECTED));
    //Get Karaoke Manager instance
    KaraokeManager karaoke = KaraokeManager.getInstance();
    karaoke.enabled = (e.getStateChange() == ItemEvent.SELECTED);

    //Get SystemPlaylist (waitList) table instance 
    PlayListTable_AC waitListTable = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
    if (karaoke.enabled) {
      waitListTable.setKaraokeMode(true);
      // The manager is reset in both branches, so switching on always starts from a cleared state
      // before the current track is handed over.
      karaoke.reset();
      //Kickstart Karaoke Manager with active track 
      SoundPlayerPanel currentPanel = AutoDJManager.getInstance().calcFirstPanel();
      // With no panel or no loaded file, the manager is left enabled and reset but is not started
      // here.
      if (currentPanel != null) {
        PlayListFile playListFile = currentPanel.loadedSoundFile;
        if (playListFile != null) {
          KaraokeManager.getInstance().start(playListFile.getArtist(), playListFile.getTitle(), (BufferedImage) playListFile.getPicture(), playListFile.singer);
        }
      }
    } else {
      waitListTable.setKaraokeMode(false);
      karaoke.reset();
    }
  }

  public void readState() {
    // A toggle model fires itemStateChanged only when the value actually changes, so restoring an
    // unchanged preference triggers none of the side effects above.
    setSelected(prefs.isKaraoke_Mode());
  }

  public void updateUI() {
    super.updateUI();
    if (umSkin != null) {
      skinItNew("dualsoundplayer/waitlist/togglebutton[@id='karaoke']");
    }
  }

  private UMSkin umSkin = UMSkin.getInstance();
  
  public String getObservableUIComponentID() {
    return UMComponentTypeEnum.TABLES_BUTTON_SWITCH_KARAOKE_MODE.getType();
  }
  
  @Override
  public String getObservableUIComponentType() {
    return UMComponentTypeEnum.TABLES_BUTTON_SWITCH_KARAOKE_MODE.getObservableUIComponentType();
  }
  
  
  @Override
  public int getPlayerID() {
    if(player!=null){
          return player.getPlayerID();
      }else{
          return -1;
      }
  }
}
