/*
 * Toggle button that turns the Player's AGC on or off. Whenever its item state changes, it tells
 * observers the new state and stores it in the preferences, and readState restores it from there.
 * Pressing the right mouse button selects it and releasing that button deselects it.
 */
package com.solvato.widgets.master.agc;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * AGC On/Off Button
 * 
 */
public class AGCOnOffButton extends SoundPlayerToggleButton {

  public AGCOnOffButton() {
    super("master_effects,equalizer,b_onoff", "meq_onoff_on");

     // Right-click works as a momentary switch: press selects and release deselects.
     addMouseListener(new MouseAdapter() {
    	 @Override
    	 public void mouseReleased(MouseEvent me) {
	       if(SwingUtilities.isRightMouseButton(me)) {
	    	   setSelected(false);
					}
    	 }
    	 @Override
    	 public void mousePressed(MouseEvent me) {
    		 if(SwingUtilities.isRightMouseButton(me)) {
    			 setSelected(true);
    		 }
    	 }
     });

     skinItNew("master_effects/agc/togglebutton[@id='onoff']");
  }
    
  
  public void moveTo(Point p) {
    setLocation(p);
  }

  public AGCOnOffButton refreshColors() {
    return this;
  }

  @Override
  public void itemStateChanged(ItemEvent e1) {
    // The same SELECTED test drives the Player, the observer notification and, through saveState,
    // the stored preference, so all three stay in step.
    Player.setAGCEnabled(e1.getStateChange() == ItemEvent.SELECTED);
    notifyObservableButtonListeners(e1.getStateChange() == ItemEvent.SELECTED ?
        ButtonMode.STATE_ON : ButtonMode.STATE_OFF);
    saveState();
  }

  @Override
  public void saveState() {
  	prefs.master_setAGCEnabled(isSelected());
  }

  @Override
  public void readState() {
    setSelected(prefs.master_isAGCEnabled());
  }

  @Override
  public String getObservableUIComponentID() {
    return UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF.getType();
  }

  @Override
  public String getObservableUIComponentType() {
    return UMComponentTypeEnum.MASTER_BUTTON_AGC_ON_OFF.getObservableUIComponentType();
  }
}
