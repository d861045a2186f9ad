/*
 * Toggle button for one numbered cue-point slot of a sound player panel. A left click asks the
 * panel to load the slot, and if the panel reports nothing was loaded, it saves the current
 * position into the slot instead. A right click asks the panel to delete the slot for the loaded
 * file. The selected state mirrors whether a position is stored, and the text colour follows
 * selection and rollover.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class ButtonCuePoint extends SoundPlayerToggleButton {

  /** Tracks the number connected with the cue point
   */
  int cuepointNumber;
 

  /**
   * Stored position of the slot. The value -1 means no cue point is set, and setCuePoint deselects
   * the button in that case and selects it for any other value.
   */
  long cuePoint = -1;

  public ButtonCuePoint(SoundPlayerPanel soundPlayerPanel, int cuepointNumber) {
    super(soundPlayerPanel, "soundplayer,b_cuepoint", "cuePoint");
    this.cuepointNumber = cuepointNumber;
    // The slot number is zero-based while the label is one-based, so slot 0 shows "1".
    setText((cuepointNumber + 1) + "");
    setForeground(Color.white);
  }

  public final void setCuePoint(long cuePoint) {
    this.cuePoint = cuePoint;
    logger.log(Level.FINE, "Button delete Cue Point");

    if (cuePoint != -1) {
      setSelected(true);
    } else {
      setSelected(false);
    }
  }

  public void itemStateChanged(ItemEvent e) {
    if (isSelected()) {
      setForeground(getToggleButtonFGC_on());
    } else {
      setForeground(getToggleButtonFGC());
    }
  }

  void activateCuePoint() {
    // A false result is taken to mean the slot is empty, so the click stores a new cue point
    // rather than doing nothing.
    boolean handled= soundPlayerPanel.loadCuePoint(cuepointNumber, false);
    if (!handled) {
      soundPlayerPanel.saveCuePoint(cuepointNumber);
    }
  }

  public final void removeCuePoint() {
    soundPlayerPanel.deleteCuePoint(soundPlayerPanel.loadedSoundFile,
        cuepointNumber);
  }

  public void updateUI() {
    super.updateUI();
    if (umSkin != null) {
      skinItNew("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint" + cuepointNumber + "']");
    }

    setFont(UMUIManager.getInstance().boldSmallFont);

    //to get rid of the lastTime passed cuePoints
    MouseListener[] ml = getMouseListeners();
    // updateUI can run more than once, so every mouse listener on the button is removed before the
    // new one is added. Otherwise each call would stack another handler, and one click would load,
    // save or delete several times.
    for(MouseListener m : ml)removeMouseListener(m);

    this.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
          if (Long.valueOf(cuePoint) != null) {
            removeCuePoint();
          }
        } else {
          activateCuePoint();
        }
      }

      public void mouseEntered(MouseEvent e) {
        getModel().setRollover(true);
        if (!isSelected()) {
          setForeground(getToggleButtonFGC_focus());
        }
      }

      public void mouseExited(MouseEvent e) {
        getModel().setRollover(false);
        if (!isSelected()) {
          setForeground(getToggleButtonFGC());
        }
      }

    });

  }

  @Override
  public String getObservableUIComponentID() {
    return UMComponentTypeEnum.SP_BUTTON_CUEPOINT_1.getType()+"_"+player.getPlayerID();
  }

  @Override
  public String getObservableUIComponentType() {
    return UMComponentTypeEnum.SP_BUTTON_CUEPOINT_1.getObservableUIComponentType();
  }

  @Override
  public String getComponentState() {
    return getObservableButtonState().getId();
  }
}
