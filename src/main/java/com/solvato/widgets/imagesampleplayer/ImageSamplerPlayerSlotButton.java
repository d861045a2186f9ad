/*
 * Draws a sampler slot as a toggle button that shows its slot's image, and drives the slot's bank
 * playback from mouse presses and selection changes. The mouse handler installed in updateUI
 * decides selection in one of three ways: direct-play hold, replay, or exclusive toggle. That
 * handler also sets the playing state across the panel's slotButtons. The item listener then
 * reacts to the new selection: it waits for any fade-out thread, updates the widget's current slot
 * model and notifies observers. Most paths return early until slotModel is assigned.
 */
package com.solvato.widgets.imagesampleplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.sampleplayer.SlotButtonTransferHandler;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import model.playernative.gotcha.GValueChangedListener;

import org.jdom2.Element;

public class ImageSamplerPlayerSlotButton extends UMToggleButton{
  
  /**
   * Together with wmin, hmin and hmax, these bound the button's minimum and maximum size, applied
   * on each updateUI call.
   */
  private final int wmax;
  private final int hmin;
  private final int hmax;
  private final int wmin;
  final ImageSamplePlayerPanel imageSamplePlayerPanel;
  /**
   * Null until assigned from outside; painting, the listeners and getSlotNr check for null first
   * and fall back or return.
   */
  ImageSamplerSlotModel slotModel;
  String valueString;
  private UMSkin umSkin;
  private GValueChangedListener valueChangedListener;
  boolean cancelFadeOutSlot;
  Thread fadeOutThread;
  private Timer callBackTimer;
  

  private final int slotNr;
  private boolean ispause;

  private int curwidth = 0;
  
  private  BufferedImage image;
  private double aspectratio;
private Color col = new Color(254, 207, 66, 180);
  
  public ImageSamplerPlayerSlotButton(ImageSamplePlayerPanel imageSamplePlayerPanel,final int slotId, int wmin, int wmax, int hmin, int hmax){
    this.imageSamplePlayerPanel = imageSamplePlayerPanel;    
    umSkin = UMSkin.getInstance();
    this.wmin = wmin;
    this.wmax = wmax;
    this.hmin = hmin;
    this.hmax = hmax;
    slotNr = slotId;
    ispause = false;
    this.setFocusable(false);
    this.setUseShortcutTooltip(false);
    this.setText(String.valueOf(slotId));
    this.setName(String.valueOf(slotId));
    this.setTransferHandler(new SlotButtonTransferHandler(getSlotNr()));
    this.addItemListener(new ItemListener() {
      
      private ImageSamplerPlayerSlotButton button = ImageSamplerPlayerSlotButton.this;

      @Override
      public void itemStateChanged(final ItemEvent _e){
        if(button.slotModel == null){
          return;
        }
        if(_e.getStateChange() == ItemEvent.SELECTED){
          if(button.slotModel.bankSlot.getSampleFile() != null){
            button.setForeground(getToggleButtonFGC_on());
          }
          final boolean previewMode = imageSamplePlayerPanel.imageSamplePlayerWidget.b_previewSample.isSelected();
          // Set before the join; the join blocks this listener until any running fade-out thread
          // finishes.
          cancelFadeOutSlot = true;
          if(fadeOutThread != null){
            try{
              fadeOutThread.join();
            }catch(InterruptedException _ex){
              _ex.printStackTrace();
            }
          }

          // Outside preview mode the widget's current slot is cleared first, then set back to this
          // slot only if it has an image, so a slot without an image leaves none current.
          if(!previewMode){
            if(imageSamplePlayerPanel.imageSamplePlayerWidget.currentSampleSlotModel != null){
              imageSamplePlayerPanel.imageSamplePlayerWidget.currentSampleSlotModel = null;            
            }
          
            if (!button.slotModel.bankSlot.isPlaying()){
              button.slotModel.bankSlot.setPlaying(true);
            }            
                       
            if(button.slotModel.bankSlot.getImage() != null){          
              imageSamplePlayerPanel.imageSamplePlayerWidget.currentSampleSlotModel = button.slotModel;
            }
          }
        }else{
          button.setForeground(getToggleButtonFGC());
          final boolean previewMode = imageSamplePlayerPanel.imageSamplePlayerWidget.b_previewSample.isSelected();
          // Deselecting stops preview playback in preview mode, but the bank slot itself stops
          // only when fade-out-on-stop is set.
          if(previewMode){
            PreviewPlayer.getInstance().stopPlayback();
          }
          if(button.slotModel.bankSlot.isFadeOutOnStop()){
            button.slotModel.bankSlot.setPlaying(false);
          }
        }
        // Observers get the state read from isSelected after the handling above, not the state in
        // the event.
        if(button.isSelected()){
          button.notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);    
        }else{
          button.notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
        }
      }

    });
    // Called again because umSkin was still null in any earlier updateUI call, so skinning and the
    // mouse handler are installed only here.
    updateUI();
  }



  @Override
  public String getObservableUIComponentType() {
   return null;
  }

  @Override
  public String getObservableUIComponentID() {
    return "button.sampler.slot."+getSlotNr();
  }

  @Override
  public void paint(Graphics g) {
   super.paint(g); 
  }
  
  

  @Override
  public void paintComponent(Graphics g) {
    if (slotModel == null) return;
    if (slotModel.bankSlot == null) return;
    image = slotModel.bankSlot.getImage(); 
    if (image != null) {
      // draw the image as a square centered along the longer side
      int length = Math.min(getWidth(), getHeight());
      if (length == getWidth()) {
        int offset = Math.abs(getHeight() - length)/2;
        g.drawImage(image, 7, offset, length - 7, length, this);
      
      }
      else {
        // Always true when the width check fails, since length is the smaller of the two sides.
        if (length == getHeight()) {
          int offset = Math.abs(getWidth() - length)/2;
          g.drawImage(image, offset, 7, length, length - 7, this);
        }
      }
    }
    // Selected slots get a one-pixel outline inset from the edge.
    if (isSelected()) {
      g.setColor(UMUIManager.creamDark);
      g.drawRect(1, 1, getWidth() -2, getHeight() -2);
    }
  }



  
  @Override
  public void updateUI(){
    super.updateUI();
    // umSkin is null while the superclass constructor runs, so skinning is skipped until the
    // constructor's own updateUI call.
    if (umSkin != null) {
      final Element elementNew = umSkin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
      HC_Skinning.applyButtonSettings(elementNew, this);
      setFont(UMUIManager.getInstance().boldSmallFont);
      setHorizontalAlignment(SwingConstants.CENTER);
      setVerticalAlignment(SwingConstants.CENTER);
      setHorizontalTextPosition(SwingConstants.CENTER);
      setMinimumSize(new Dimension(wmin, hmin));
      setMaximumSize(new Dimension(wmax, hmax));
      // Removing every mouse listener before adding one keeps repeated updateUI calls from
      // stacking handlers. It also drops any listener that super.updateUI() registered, so the
      // press logic below decides selection on clicks.
      for (MouseListener l: getMouseListeners()) {
        removeMouseListener(l);
      }
      addMouseListener(new MouseAdapter() {

        @Override
        public void mousePressed(MouseEvent _e){
          // Right Mouse Event:
          //  show Popup
          if(SwingUtilities.isRightMouseButton(_e)){
            Point p = _e.getPoint();
            SwingUtilities.convertPointToScreen(p, ImageSamplerPlayerSlotButton.this);
            // The slot number comes from the bank slot when a model exists, otherwise from the
            // button's own number.
            imageSamplePlayerPanel.openSlotConfig(p, true, slotModel == null ? slotNr : slotModel.bankSlot.getSlotNr());
            return;
          }
          // else: Left Mouse Click

          //a slotModel is set?
          if(slotModel != null){
            //has a bank slot?
            if(slotModel.bankSlot != null){
            //------------------------------------------------------------------
            //  if file assigned, set Colouring
            if(slotModel.bankSlot.getSampleFile() != null){
              setForeground(getToggleButtonFGC_on());
            }
            //  if this is a Direct Play Node, push button to selected status
            if(slotModel.bankSlot.isDirectPlay()){
              setSelected(true);
            }
            //  if it's a RePlay Button, just push button to selected
            if(slotModel.bankSlot.isRePlay()){
              // Replay presses always select and skip the exclusivity loop, so the other slots
              // keep their current playing state.
              setSelected(true);
            }else{
            //------------------------------------------------------------------
            //  if it is not a RePlay node, (holding - one in all - events) 
            //  proceed simple: one in all logic. 
            //-----------------------------------------------------------------

              if(!slotModel.bankSlot.isDirectPlay()){
                // Direct-play buttons were already selected above and stay held until release, so
                // they are not toggled.
                toggle();
              }
        
              //making all buttons a one-of-all button
              ImageSamplePlayerPanel panel = imageSamplePlayerPanel;
              ImageSamplerPlayerSlotButton me = ImageSamplerPlayerSlotButton.this;
          
                // Makes the slots exclusive: this slot plays exactly when its button is selected,
                // and every other button with a model is deselected and its slot stopped. Example:
                // clicking an already selected standard button toggles it off, so no slot plays.
                for(int i = 0; i < panel.slotButtons.length; i++){
                  ImageSamplerPlayerSlotButton b = panel.slotButtons[i];
                  if(b != null){
                    if(b.slotModel != null){
                      if(b.equals(me)){
                        b.slotModel.bankSlot.setPlaying(b.isSelected());
                      }
                      else{
                        b.setSelected(false);
                        b.slotModel.bankSlot.setPlaying(b.isSelected());
                      }
                    }
                  }
                }//for
              } //if else means standard button
            }
          }
        }
        
        @Override
        public void mouseReleased(MouseEvent _e){
          if(slotModel != null && slotModel.bankSlot != null){
            // Direct-play buttons stay selected only while the mouse is held down.
            if(slotModel.bankSlot.isDirectPlay()){
              setSelected(false);
            }
          }
        }

        @Override
        public void mouseEntered(MouseEvent _e){
        
          // Selected buttons keep their on colour; hover recolours only unselected slots that have
          // a sample file.
          if (isSelected()) return;
          if(slotModel == null) {
            return;
          } else if(slotModel.bankSlot == null){
            return;
          }
          if(slotModel.bankSlot.getSampleFile() != null){
            setForeground(getToggleButtonFGC_focus());
          }
       
        }

        @Override
        public void mouseExited(MouseEvent _e){
          if (isSelected()) return;
          setForeground(getToggleButtonFGC());
        }
      });
    }

  }
  
  @Override
  public int getPlayerID() {
    // Returns -1 when no player is attached.
    if (player != null) {
      return player.getPlayerID();
    }
    else {
      return -1;
    }
  }

  @Override
  public String getValueString() {
    return this.valueString;
  }
  
  
  private int getSlotNr() {
    if (slotModel == null) return slotNr;
    // Throws InternalError when the assigned model's bank slot number differs from this button's
    // number.
    if (slotModel.bankSlot.getSlotNr() != slotNr) throw new InternalError();
    return slotNr;
    
  }
  
  @Override
  public void simulateButtonDown() {
    
    // A synthesized press with no modifiers, so mousePressed takes the left-click path rather than
    // opening the slot config.
    processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
  }


  @Override
  public void simulateButtonUp() {
    processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
  }
  
  public final void setVolume(int _vol){
    double volFactor = imageSamplePlayerPanel.imageSamplePlayerWidget.getVolume() / 100d;
  }


  
  
}
