/*
 * Drives one numbered slot of a video sample player as a skinned toggle button. Selecting the
 * button plays the slot and deselecting it stops the slot, so mouse presses, the end-of-sample
 * check and the player's stopped notification all act through the selection state and the item
 * listener. While a slot plays, a 100 ms Swing timer reads the player position and turns it into
 * the width of a bar drawn over the slot image. Stopping can fade the volume down on a separate
 * thread, which a new play cancels through the shared cancelFadeOutSlot flag and then joins. Most
 * handlers do nothing until setSlotModel supplies the model, but the play, stop and setter methods
 * use it directly.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SlotButtonTransferHandler;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GValueChangedListener;

import org.jdom2.Element;

public class VideoSamplerPlayerSlotButton extends UMToggleButton {

    /**
     * Gives access to the widget's preview toggle, master volume, play-over state and the slot
     * model currently playing.
     */
    final VideoSamplePlayerPanel videoSamplePlayerPanel;
    /**
     * Stays null until setSlotModel; the item and mouse handlers return early while it is null.
     */
    VideoSamplerSlotModel slotModel;
    private String valueString;

    private UMSkin umSkin;

    private GValueChangedListener valueChangedListener;

    /**
     * Set true by playSample and false when a fade thread starts; the fade loop checks it before
     * each volume step.
     */
    boolean cancelFadeOutSlot;

    /**
     * Holds the most recently started fade thread so that playSample can wait for it to end before
     * playing again.
     */
    private Thread fadeOutThread;

    /**
     * Holds the current position-polling timer; it is stopped before being replaced and whenever
     * the slot stops.
     */
    Timer callBackTimer;

    private final int slotNr; // Used when slotModel == null

    /**
     * Minimum and maximum sizes, applied in updateUI.
     */
    private final int wmin;
    private final int wmax;
    private final int hmin;
    private final int hmax;


    private boolean ispause;

    /**
     * Width in pixels of the progress fill, set by paintprozess and drawn by paintComponent.
     */
    private int curwidth = 0;
    private BufferedImage image;
    /**
     * Semi-transparent fill colour (alpha 180), so the slot image shows through the progress bar.
     */
    private Color col = new Color(254, 207, 66, 180);


    public VideoSamplerPlayerSlotButton(final VideoSamplePlayerPanel videosamplePlayerPanel,
                                   int id, int wmin, int wmax, int hmin, int hmax) {
        this.videoSamplePlayerPanel = videosamplePlayerPanel;
        this.umSkin = UMSkin.getInstance();

        this.wmin = wmin;
        this.wmax = wmax;
        this.hmin = hmin;
        this.hmax = hmax;

        slotNr = id;
        ispause=false;

        setFocusable(false);
        setUseShortcutTooltip(false);

        setText(String.valueOf(id));

        setName(String.valueOf(id));

        // slotModel is still null here, so getSlotNr returns the id passed in.
        setTransferHandler(new SlotButtonTransferHandler(getSlotNr()));

        // Selection drives playback: a change to selected plays the slot, a change to deselected
        // stops it, and observers get ON or OFF afterwards.
        addItemListener(new ItemListener() {

            private VideoSamplerPlayerSlotButton button = VideoSamplerPlayerSlotButton.this;

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (button.slotModel == null) return;

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (button.slotModel.bankSlot.getSampleFile() != null) {
                        setForeground(getToggleButtonFGC_on());
                    }
                    // Play starts even when the slot has no sample file; only the highlight colour
                    // depends on the file.
                    button.playSample();
                } else {
                    setForeground(getToggleButtonFGC());
                    button.stopSample();
                }
                if (isSelected()) {
                	button.notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
                } else {
                	button.notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
                }
            }
            
        });

        // umSkin is assigned by now, so this call applies the skin and mouse handling that earlier
        // calls skipped.
        updateUI();
    }
    
    @Override
    public String getObservableUIComponentType() {
    	return null;
    }
    
    @Override
    public String getObservableUIComponentID() {
    	// Slot 3, for example, gives "button.sampler.slot.3".
    	return "button.sampler.slot."+getSlotNr();
    }
    
    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * super.paintComponent is not called, so nothing is painted here unless the bank slot has an
     * image; the image is scaled to fill the button.
     */
    @Override
    public void paintComponent(Graphics g) {
    
        if (this.slotModel != null && this.slotModel.bankSlot != null) {
            image = this.slotModel.bankSlot.getImage();
            if (image != null) {
                g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), this);
                
                // The rectangle starts 1 pixel in and is 2 pixels shorter than the button, so its
                // outline stays inside the bounds.
                int height = getHeight() - 2;
                    if (isSelected()) {
                        g.setColor(UMUIManager.creamDark);
                        g.drawRect(1, 1, getWidth() - 2, height);
                        g.setColor(col);
                        // curwidth is at most getWidth() - 2, so a full bar covers the same span
                        // as the outline.
                        g.fillRect(1, 1, curwidth, height);
                }
                else
                    g.fillRect(1, 1, 0, height);
            }
        }
        
    }

    public void drawBorder() {
        setBorder(BorderFactory.createLineBorder(Color.YELLOW, 10));
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Skips skinning for any call made before the constructor assigns umSkin.
        if (umSkin != null) {
            Element toggleButtonElement = umSkin.getElementNew("widgets/widget[@id='sampleplayer']/togglebutton[@id='slot_4x4']");
            HC_Skinning.applyToggleButtonSettings(toggleButtonElement, this);
            setFont(UMUIManager.getInstance().boldSmallFont);
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setMinimumSize(new Dimension(wmin, hmin));
            setMaximumSize(new Dimension(wmax, hmax));

            // Remove all existing mouse listeners before adding the slot listener
            for (MouseListener ml : getMouseListeners()) {
                removeMouseListener(ml);
            }
            addMouseListener(new MouseAdapter() {

                private VideoSamplerPlayerSlotButton button = VideoSamplerPlayerSlotButton.this;

                // In direct play the slot sounds only while the button is held, so releasing it
                // deselects the button, which stops the slot.
                @Override
                public void mouseReleased(MouseEvent e) {
                    if (button.slotModel != null && button.slotModel.bankSlot != null && button.slotModel.bankSlot.isDirectPlay()) {
                        button.setSelected(false);
                    }
                }

                @Override
                public void mousePressed(MouseEvent e) {                    
                    if (button.slotModel == null) return;
                    // A right click opens the slot configuration at the click's screen position
                    // instead of playing.
                    if (SwingUtilities.isRightMouseButton(e)) {
                        Point point = e.getPoint();
                        SwingUtilities.convertPointToScreen(point, button);
                        button.videoSamplePlayerPanel.showSlotConfig(point, true, button.slotModel.bankSlot.getSlotNr());
                    } else if (button.slotModel.bankSlot != null) {
                        if (button.slotModel.bankSlot.getSampleFile() != null) {
                            setForeground(getToggleButtonFGC_on());
                        }
                        // Direct play pauses the player and then selects the button; if it was
                        // already selected, no item event fires and play is not called again.
                        if (button.slotModel.bankSlot.isDirectPlay()) {
                            try {
                                button.slotModel.playerSlot.pause();
                            } catch (GException e1) {
                            }
                            button.setSelected(true);
                        }
                        // Replay restarts from 0 ms and keeps the slot selected. Otherwise each
                        // press flips the selection, except in direct play, which plays while held.
                        if (button.slotModel.bankSlot.isRePlay()) {
                            button.setSelected(true);
                            // Runs after the selection change, so a newly started replay, or one
                            // that is already playing, rewinds to the start.
                            button.resetPosition();
                        } else if (!button.slotModel.bankSlot.isDirectPlay()) {
                            // toggle fires the item listener, which plays or stops the slot.
                            button.toggle();
                        }                        
                    }
                }
                

                @Override
                public void mouseEntered(MouseEvent e) {
                    // The hover colour is shown only on an idle slot that has a sample file
                    // loaded.
                    if (!button.isSelected()
                            && button.slotModel != null
                            && button.slotModel.bankSlot != null
                            && button.slotModel.bankSlot.getSampleFile() != null) {
                        setForeground(getToggleButtonFGC_focus());
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    if (!button.isSelected()) {
                        setForeground(getToggleButtonFGC());
                    }
                }
            });
        }
    }

    @Override
    public int getPlayerID() {
        // Returns -1 when no player is attached.
        return player != null ? player.getPlayerID() : -1;
    }

    @Override
    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    /**
     * Once a model is set, its bank slot number must equal the id given to the constructor,
     * otherwise an InternalError is thrown.
     */
    public int getSlotNr() {
        if (slotModel == null) {
            return slotNr;
        } else if (slotModel.bankSlot.getSlotNr() != slotNr) {
            throw new InternalError();
        }
        return slotNr;
    }




    @Override
    public void simulateButtonDown() {
        // The synthetic press has no button modifiers, so the adapter takes the left-click path at
        // point (1, 1).
        processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

    @Override
    public void simulateButtonUp() {
        // The matching synthetic release, which deselects the button only in direct play.
        processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

      public void resetPosition() {
        try {
            slotModel.playerSlot.setPosition(0,  GPositionGranularity.MILLISECONDS);
        } catch (GException e) {
            logger.log(Level.WARNING, e.what());
        }
    }

    /**
     * Order matters: cancel and wait for any fade, pause the slot currently playing in the widget,
     * play this slot, then start position polling and play-over.
     */
    public void playSample() {
        boolean isMonitoring = videoSamplePlayerPanel.videoSamplePlayerWidget.b_previewSample.isSelected();
        if (isMonitoring) {
            // With preview monitoring selected, the slot is sent as an event instead of being
            // played on its own player.
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24,
            		new PreviewPlayerEventObject(slotModel.bankSlot, 0)));
        }
        // Setting the flag makes a running fade rewind its slot, restore the volume and return, so
        // join does not wait out the full fade.
        cancelFadeOutSlot = true;
        if (fadeOutThread != null) {
            Thread fadeThread = fadeOutThread;
            try {
                fadeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }                    
        }
        if (!isMonitoring) {
            // Pause any currently playing slot
            VideoSamplePlayerWidget videoSamplePlayerWidget = videoSamplePlayerPanel.videoSamplePlayerWidget;            
            
            // Only one slot plays at a time outside monitoring: the previous slot is paused and
            // the record of it is cleared.
            if (videoSamplePlayerWidget.currentSampleSlotModel != null) {
                try {
                	videoSamplePlayerWidget.currentSampleSlotModel.playerSlot.pause();
                } catch (GException e) {
                    logger.log(Level.ALL, "" + e.what());
                }
                videoSamplePlayerWidget.currentSampleSlotModel = null;
            }
            try {
                // Registered once per button; when the player reports that playback ended, the
                // button is deselected, which runs stopSample.
                if (valueChangedListener == null) {
                    valueChangedListener = new GValueChangedListener() {

                        private VideoSamplerPlayerSlotButton button = VideoSamplerPlayerSlotButton.this;

                        @Override
                        public void onChangedEvent() {
                            boolean get = button.slotModel.playerSlot.playingProperty().get();
                            if (!get) {
                                button.sampleStopped();
                            }
                        }
                    };
                    slotModel.playerSlot.playingProperty().addListener(valueChangedListener);
                }
                GResult result = slotModel.playerSlot.play(true);

                if (result == GResult.NO_NEWIMAGE){
                	logger.warning("Playfehler");
                }
                
                videoSamplePlayerWidget = videoSamplePlayerPanel.videoSamplePlayerWidget;
                // Records this slot as the one to pause when another slot starts.
                videoSamplePlayerWidget.currentSampleSlotModel = slotModel;
          
            } catch (GException e) {
                e.printStackTrace();
            }
        }

        // Polling starts even in monitoring mode.
        startCallback(slotModel.bankSlot);
        
        if (slotModel.bankSlot.isPlayOver()) {
            playOverOn();
        }

    }
   
    
    public void stopSample() {
        boolean monitoring = videoSamplePlayerPanel.videoSamplePlayerWidget.b_previewSample.isSelected();
        if (monitoring) {
            PreviewPlayer.getInstance().stopPlayback();
        }
        // A fade-out stops the slot on a background thread; otherwise it stops at once on this
        // thread.
        if (slotModel.bankSlot.isFadeOutOnStop()) {
            Thread t = new Thread(new Runnable() {

                private VideoSamplerPlayerSlotButton button = VideoSamplerPlayerSlotButton.this;

                @Override
                public void run() {
                    cancelFadeOutSlot = false;                  
                    int sleepTile;
                    int v = button.slotModel.bankSlot.getVolume();
                    // Each step waits 1500 / v ms, so the whole fade takes about 1.5 s; for
                    // example, volume 100 gives 15 ms over 101 steps, and volume 0 gives no wait.
                    sleepTile = v > 0 ? 1500 / v : 0;
                    if (sleepTile < 0) {
                        sleepTile = 0;
                    }
                    for (int i = v; i >= 0; i--) {
                        // When cancelled by a new play, the loop rewinds and restores the volume
                        // but leaves playback running for playSample.
                        if (cancelFadeOutSlot) {
                            try {
                                button.slotModel.playerSlot.setPosition(0, GPositionGranularity.MILLISECONDS);
                            } catch (GException e1) {
                                logger.log(Level.WARNING, e1.what());
                            }                            
                            button.setSlotVolume(v);
                            return;
                        }
                        button.setSlotVolume(i);
                        try {
                            Thread.sleep(sleepTile);
                        } catch (InterruptedException e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }         
                    // The slot's volume is restored after muting, so the next play starts at its
                    // set level.
                    button.setSlotVolume(v);
                    Timer t = button.callBackTimer;
                    if (t != null) {
                        t.stop();
                    }
                    try {
                        button.slotModel.playerSlot.play(false);
                        button.slotModel.playerSlot.setPosition(0, GPositionGranularity.MILLISECONDS);
                    } catch (GException e1) {
                        logger.log(Level.WARNING, e1.what());
                    }

                    if (button.slotModel.bankSlot.isPlayOver()) {
                        button.playOverOff();
                    }

                    
                }
            });
            t.start();
            // Stored for playSample to join.
            fadeOutThread = t;
        } else {
            Timer t = callBackTimer;
            if (t != null) {
                t.stop();
            }
            try {
                slotModel.playerSlot.play(false);
                slotModel.playerSlot.setPosition(0, GPositionGranularity.MILLISECONDS);
            } catch (GException e) {
                logger.log(Level.WARNING, e.what());
            }
            if (slotModel.bankSlot.isPlayOver()) {
                playOverOff();
            }
        }
    }


    /**
     * Each play replaces any earlier polling timer with a new one that fires every 100 ms.
     */
    private void startCallback(SampleBankSlot slot) {
        Timer t = callBackTimer;
        if (t != null) {
            t.stop();
        }
        t = new Timer(100, new SamplePlayerPositionListener(slot, t));
        callBackTimer = t;
        t.start();
    }

    /**
     * Runs on each timer tick to update the progress bar and to stop a non-looping sample at its
     * end.
     */
    class SamplePlayerPositionListener implements ActionListener {

        private SampleBankSlot slot;
        private Timer timer;

        private VideoSamplerPlayerSlotButton button = VideoSamplerPlayerSlotButton.this;

        public SamplePlayerPositionListener(SampleBankSlot slot, Timer timer) {
            this.slot = slot;
            this.timer = timer;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Stays 0 if reading the position fails, so the end check below cannot stop the slot
            // on that tick.
            float pos = 0;
            try {

                pos = button.slotModel.playerSlot.getPosition(GPositionGranularity.MILLISECONDS);
                button.paintprozess(pos);
                button.repaint();
            } catch (GException e1) {
                logger.log(Level.WARNING, e1.what());
            }
            // For example, with a length of 4000 and a position of 4000, a non-looping slot is
            // deselected and so stopped; a looping slot keeps playing.
            if (pos >= slot.getLength()) {
                if (!slot.isLoop()) {
                    button.sampleStopped();
                }
            }
        }



    }
    /**
     * Converts a position to a bar width through a whole percentage; for example, 500 ms of 2000
     * ms is 25 %, which on a 102-pixel button gives 25 * 100 / 100 = 25 pixels.
     */
    void paintprozess(float pos){
        if(getSlotModel() !=null && getSlotModel().playerSlot != null){
            try {
                int videolength = getSlotModel().playerSlot.getLength(GPositionGranularity.MILLISECONDS);
                int prozent = (int)(100 * pos/videolength);
                curwidth = prozent * (getWidth() -2) / 100;

            } catch (GException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deselection fires the item listener, so this stops playback as well as clearing the button.
     */
    public void sampleStopped() {
        setSelected(false);
    }


    /**
     * Speed is an offset in percent from normal: 0 gives pitch 1.0, 50 gives 1.5 and -50 gives
     * 0.5.
     */
    public void setSlotSpeed(int speed) {
        float value = speed + 100.0f;
        try {
            slotModel.playerSlot.setPitch(value / 100.0f);
        } catch (GException e) {
            logger.log(Level.WARNING, e.what());
        }
    }

    /**
     * Multiplies the slot volume by the widget volume, both as percentages; for example, 80 and 50
     * give 80 * 0.5 * 100 = 4000, which is sent as 0.4.
     */
    public void setSlotVolume(int vol) {
        int v = (int) (vol * (videoSamplePlayerPanel.videoSamplePlayerWidget.getVolume() / 100.0) * 100);
        try {
               slotModel.playerSlot.setVolume(v / (100 * 100.0f));
        } catch (GException e) {
            logger.log(Level.WARNING, e.what());
        }
    }

    /**
     * A failure is logged and the loop setting stays unchanged.
     */
    public void setSampleMode(boolean isLoop) {
        try {
            slotModel.playerSlot.setLoop(isLoop);
        } catch (GException e) {
            logger.warning("Couldn't set sample loop: " + isLoop);
        }
    }

    private void playOverOn() {
        videoSamplePlayerPanel.videoSamplePlayerWidget.playOver(slotModel.bankSlot);
    }

    /**
     * Removes this slot from play-over; once no play-over slots remain, any fade is cancelled,
     * both channels are faded back if play-over is active, and play-over is turned off.
     */
    void playOverOff() {
        VideoSamplePlayerWidget videoSamplePlayerWidget = videoSamplePlayerPanel.videoSamplePlayerWidget;
        videoSamplePlayerWidget.removePlayOverSlot(slotModel.bankSlot);
        if (videoSamplePlayerWidget.getPlayOverSlotCount() <= 0) {
            videoSamplePlayerWidget.cancelFading();
            if (videoSamplePlayerWidget.isPlayOver()) {
                videoSamplePlayerWidget.fadeLeftVolume(false);
                videoSamplePlayerWidget.fadeRightVolume(false);
            }
            videoSamplePlayerWidget.setPlayOver(false);
        }
    }

    /**
     * Must be called before the button can act on clicks or selection, and its bank slot number
     * must equal the button's id, or getSlotNr throws.
     */
    public void setSlotModel(VideoSamplerSlotModel slotModel){
        this.slotModel=slotModel;
    }

        public VideoSamplerSlotModel getSlotModel() {
            return slotModel;
        }

}
