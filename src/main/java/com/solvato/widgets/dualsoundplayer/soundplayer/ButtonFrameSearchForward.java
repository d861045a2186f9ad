/*
 * Button that steps the player forward by a frame search, once on each press and again on
 * multi-fire action commands while held. Each step is followed by moving this player's waveform
 * cursor to the new time, refreshing the play button and setting cue mode on the panel. A left
 * mouse button selects the fine-tuned step, and other buttons select the coarse step.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.swing.WaveformMixerPanel;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class ButtonFrameSearchForward extends SoundPlayerButton {

  public ButtonFrameSearchForward(SoundPlayerPanel soundPlayerPanel) {
    super(soundPlayerPanel, "soundplayer,b_search_forward", "frameSearchForward");
    setName("ButtonFrameSearchForward");

    skinElementTags = "dualsoundplayer/soundplayer/searchpanel/button[@id='fsf']";
    useNewSkinCall = true;
    addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        searchForward(SwingUtilities.isLeftMouseButton(e));
      }
    });

    // The repeat frequency is the frame search length preference times ten, for example 3 becomes
    // 30.
    multiFireFrequency = SystemPreferences.getInstance().getFrameSearchLength() * 10;
    setEnableMultiFire(true);
    updateUI();
  }

  public void actionPerformed(ActionEvent e) {
    // Left and right multi-fire commands map to fine and coarse steps. Unmatched commands still
    // send the click notification below.
    if (e.getActionCommand().equals("multifire_left_button")) {
      searchForward(true);
    } else if (e.getActionCommand().equals("multifire_right_button")) {
      searchForward(false);
    }
    notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
  }

  public final void searchForward() {
    searchForward(true);
  }

  /**
   * The time passed to the waveform controller is read after frameSearchForward, so it reflects
   * the new position.
   */
  void searchForward(boolean fineTuned) {
    player.frameSearchForward(fineTuned);
    UMWaveformPanel umWaveformPanel = null;

    umWaveformPanel = SolvaTo_GUI.getInstance()
              .getSolvaToPanel().getUmWaveformPanel();
    // The waveform update is skipped when no waveform component is present. Otherwise only the
    // controller matching this player's ID is repositioned.
    if(umWaveformPanel.waveformComponent!=null){
	  	WaveformMixerPanel waveformMixerPanel= SolvaTo_GUI.getInstance().getSolvaToPanel().getUmWaveformPanel().waveformComponent;
	  	waveformMixerPanel.waveformPanel.getWaveformControllerById(player.getPlayerID()).setPosition(player.getTime());
	}
    soundPlayerPanel.buttonPlay.updateState();
    soundPlayerPanel.cueMode = true;

  }
  
  @Override
  public String getObservableUIComponentID() {
    return UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD.getType()+"_"+player.getPlayerID();
  }

  @Override
  public String getObservableUIComponentType() {
    return UMComponentTypeEnum.SP_BUTTON_FRAMESEARCH_FORWARD.getObservableUIComponentType();
  }
  
  @Override
  public String getComponentState() {
    return getObservableButtonState().getId();
  }
}
