/*
 * Runs one of two sample players. Each player keeps a bank of slots and drives a shared native
 * Player; player 2 adds slotCount to every slot number so the two players use different native
 * indices. The constructor builds the panel and footer, then restores the last bank named in the
 * preferences or installs a built-in bank. Playing a slot unpauses it natively and starts a 100 ms
 * Swing timer that tracks progress. A play-over slot also lowers the mixer's main and talk faders
 * through SwingWorkers until the last play-over slot ends. Stopping a slot pauses it at once or
 * fades its volume on a separate thread, and a new play of the same slot aborts that fade through
 * slotStopRequested.
 */
package com.solvato.widgets.sampleplayer;

import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.HC_Zip;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdom.Element;

/**
 * Widget for one numbered sample player; player numbers 1 and 2 choose the built-in bank, the
 * native index offset and the default user bank file.
 */
public class SamplePlayerWidget extends SamplerPlayerWidget_AC {

    /**
     * Shared type name for every sample player widget; the per-instance widgetId adds the player
     * number to it.
     */
    public static String widgetTypeName = "sampleplayer";

    /**
     * The constructor appends the player number, so player 2 gets "sampleplayer2".
     */
    public String widgetId = "sampleplayer";
    
    /**
     * Fader change per ducking step. For example, with a fader at 5000 and a play-over volume of
     * 2000 the fader goes to 4000, then 3000, then snaps to 2000.
     */
    private static final int FADE_STEP  = 1000;
    /**
     * Pause between fader steps, so each ducking step in the example above takes about 30 ms.
     */
    private static final int FADE_DELAY_MS = 30;

	/**
	 * One model created lazily and shared by every undock button, so the buttons and the frame's
	 * close handlers all see the same selection.
	 */
	protected DefaultButtonModel undockModel;
    
    private SwingFactory_HC swingFactory;
    
    private SystemPreferences preferences;
    
    private Logger logger = Logger.getLogger(getClass().getName());
    
    private UMSkin skin;
    
    private String extraLabel;
    
    private String description;

	private FullScreenUMJFrame fullScreenFrame;
    
    /**
     * Current bank whose slots are loaded into the native player; getSampleBank installs a
     * built-in bank when this is null.
     */
    private SampleBank sampleBank;
    
    /**
     * File the bank was last loaded from or saved to; it is null until a load or save succeeds,
     * and playNextSlot then picks a user file.
     */
    private File sampleBankFile;
    
    /**
     * Slot buttons and volume fader; the widget either holds it or hands it to the undocked frame.
     */
    private SamplePlayerPanel panel;
    
    private int index;
    
    /**
     * Owner window for the bank open and save choosers.
     */
    private JFrame parentFrame;

    private int pendingSlots = 0;
    
    /**
     * True while the mixer faders are lowered for play-over slots; it is read and written only
     * through the synchronized accessors, because fade and stop threads use it as well.
     */
    private boolean playOverActive = false;
    
    /**
     * Per-slot abort flag. playSlot sets it and a stop fade clears it when it starts; if it
     * becomes true during a fade, the fade rewinds the slot, restores its volume and returns.
     */
    private boolean[] slotStopRequested;
    
    /**
     * Mixer faders fetched lazily by initFaders and lowered or restored for play-over.
     */
    private FaderVolume mainFader;
    
    private FaderVolume talkFader;
    
    /**
     * Fader levels captured before the first play-over lowering; the restore fades climb back to
     * them.
     */
    private double savedMainVolume;
    
    private double savedTalkVolume;

    /**
     * At most one progress timer per slot, indexed by slot number modulo slotCount.
     */
    private Timer[] positionTimers;
    
    /**
     * Number of slots per player, and also the native index offset for player 2.
     */
    private int slotCount = 16;

    /**
     * Most recent fade workers; cancelFades cancels them and startPlayOver checks them before it
     * captures volumes.
     */
    private SwingWorker mainFadeWorker;

    private SwingWorker talkFadeWorker;
    
    /**
     * Target level for play-over lowering; it is reread from the preferences at each play-over
     * start.
     */
    private double playOverVolume;
    
    private String title;
    
    /**
     * Skin path returned by getButtonSkin.
     */
    private String buttonSkinPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";

	private int playerNumber;

    /**
     * Last fade thread per slot (slot number modulo slotCount). Entries are never removed;
     * playSlot joins the stored thread, and join on a finished thread returns at once.
     */
    private HashMap<Integer, Thread> fadeThreads = new HashMap<Integer, Thread>();

    /**
     * Slots currently playing over; the list is created lazily, holds no duplicates and is only
     * touched in synchronized methods.
     */
    private ArrayList<SampleBankSlot> playOverSlots;

    private UMToggleButton previewButton;

	/**
	 * Width in pixels of the last computed progress bar; every position timer writes it, so it
	 * holds the most recent tick of any slot.
	 */
	private int progressWidth=0;

	/**
	 * Set to the opposite of the undock flag by setUndocked.
	 */
	private boolean docked=true;
    
    /**
     * Constructor for the Sample Player.
     * @param samplePlayerNumber 1 for the first sample player, 2 for the second one
     */
    public SamplePlayerWidget(int samplePlayerNumber)
    {
        // Stored before anything else, because buildLayout and restoreSampleBank both branch on
        // the player number.
        this.playerNumber = samplePlayerNumber;
        
        // For example, player 2 gives the id "sampleplayer2".
        widgetId += String.valueOf(samplePlayerNumber);
        
        swingFactory = SwingFactory_HC.getInstance();
        preferences = SystemPreferences.getInstance();
        skin = UMSkin.getInstance();
        
        // These arrays must exist before any slot is played or stopped, since both paths index
        // them by slot number modulo slotCount.
        slotStopRequested = new boolean[slotCount];
        positionTimers = new Timer[slotCount];
        
        // Title is the localized sampler message followed by the player number; getName returns it
        // and the undocked frame uses it.
        title = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='sampler']") 
        					+" "+String.valueOf(samplePlayerNumber);
        // Layout must come first: restoring the bank updates the panel's slot buttons and
        // refreshes its volume, so the panel has to exist.
        buildLayout();
        
        restoreSampleBank(samplePlayerNumber);
    }

    /**
     * Build the layout for the sampleplayer.
     */
    public void buildLayout(){
    	
    	// Transparent so the parent background shows around the panel and footer.
    	setOpaque(false);
    	//Center Panel for sampleplayer
    	panel = new SamplePlayerPanel(this);

    	//footer panel
        footerPanel = createBlankFooterPanel();
        footerPanel.setBackground(UMUIManager.COLOR_FOOTER_BACKGROUND);
    	
        //expand button
        b_expandWidget = new ExpandWidgetButton(this){

          @Override
          public String getObservableUIComponentID() {
  			return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getType();
  		}
  	
  		@Override
  		public String getObservableUIComponentType() {
  			return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getObservableUIComponentType();
  		}
          };
          
          // Five columns in order: menu, expand, volume fader, preview and undock. The push gaps
          // around the middle columns take up the spare width.
          footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx, hidemode 2",
     				"0![]-1![]2:push[]2:push[]-1![]0!",
     				"[]"));
     	//button for widgetsettings
     	final UMButton b_menu = new WidgetChooserFooterMenuButton() {
				
	    				@Override
	    				public String getObservableUIComponentID() {
	    					return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getType();
	    				}
	    			
	    				@Override
	    				public String getObservableUIComponentType() {
	    					return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getObservableUIComponentType();
	    				}
	};

        // Opens the settings menu for this widget at the button's own position.
        b_menu.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            	// Menu for the widgetsettings
            	SamplePlayerMenu.getInstance(SamplePlayerWidget.this).showAt(
                            b_menu, b_menu.getX(), b_menu.getY(), SamplePlayerWidget.this);
            }
        });
      // Preview toggle. While it is selected, playSlot sends slots to the preview player instead
      // of unpausing them natively.
      previewButton =   new UMToggleButton() {

          @Override
          public String getObservableUIComponentID() {
  			return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getType();
  		}
  	
  		@Override
  		public String getObservableUIComponentType() {
  			return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getObservableUIComponentType();
  		}
          
          @Override
          public void updateUI()
          {
        	  // Skin is looked up by path and applied to the button each time the look and feel is
        	  // updated.
        	  Element e1 = UMSkin.getInstance().getElementNew("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");
  	  		HC_Skinning.applySkin(e1, this);
          }
          
			// Reports -1 when the player field is null, otherwise that player's id.
			@Override
			public int getPlayerID() {
				if (player!=null)
					return player.getId();
				else
					return -1;
			}
        };
        // Each selection change is forwarded to the button's observers as ON or OFF; on
        // deselection a preview that is still playing is stopped.
        previewButton.addItemListener(new ItemListener(){
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				
				previewButton.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ButtonMode.STATE_ON : ButtonMode.STATE_OFF);
				if(!previewButton.isSelected() && PreviewPlayer.getInstance().isPlaying()){
					
					PreviewPlayer.getInstance().stop();
				}
						
			}
        });
        // Applies the skin once at construction, so the button is styled before it is first shown.
        previewButton.updateUI();
        
        // The order of these adds matches the footer's column constraints.
        footerPanel.add(b_menu, "");
        footerPanel.add(b_expandWidget, "");
        	footerPanel.add(panel.getVolumeFaderView(),"");
        footerPanel.add(previewButton, "");
        // The undock button is placed explicitly in column 3, row 0, instead of at the next flow
        // position.
        footerPanel.add(createUndockButton(), "cell 3 0,gap 0");
        
        // The panel fills and grows vertically, and the footer is docked at the bottom edge.
        setLayout(new MyMigLayout(" flowy, insets 0, hidemode 2",
                "0![fill,grow,center]0!",
                "0![fill,grow]1:push[]"));
  	    add(panel,"");
        
  	    add(footerPanel, "dock south");
        showPanel();

    }
    
    /**
     * Each call returns a new button bound to the same lazily created model, so selecting any
     * undock button toggles the undocked state.
     */
    public UMToggleButton createUndockButton() {
        if (undockModel == null) {
            // A toggle model keeps its selection between clicks; its action listener calls
            // setUndocked with the new selection.
            undockModel = new JToggleButton.ToggleButtonModel();
            undockModel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (undockModel.isSelected()) {
                        setUndocked(true);
                    } else {
                        setUndocked(false);
                    }
                }
            });
        }
        UMToggleButton undockButton = new UMToggleButton() {

            @Override
            public String getObservableUIComponentID() {
			return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
		}
	
		@Override
		public String getObservableUIComponentType() {
			return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
		}
		
		@Override
		public void updateUI()
		{
		  // Uses the video preview's undock skin; if that element is missing the button shows
		  // plain text.
		  Element element = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']");
		  if(element!=null)
		  {
			HC_Skinning.applySkin(element, this);
		  }
		  else
		  {
			setText("Full screen");
		  }
		}
        	@Override
			public int getPlayerID() {
				if (player!=null)
					return player.getId();
				else
					return -1;
			}
        };
        // A right press hides the panel and deselects the model. Setting the selection fires no
        // action event, so setUndocked is not called from here.
        undockButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                	panel.setVisible(false);
                    undockModel.setSelected(false);
                }
            }
        });
        undockButton.setModel(undockModel);
        return undockButton;
    }
    
    public void showPanel(){
    	panel.setVisible(true);
    }

    /**
     * Load the last open Samplebank config file and restore the latest state
     */
    private void restoreSampleBank(int samplePlayerNumber) {
        // Cleared first, so a failed or missing file leaves it null and triggers the built-in
        // fallback below.
        sampleBankFile = null;

		// The soundcard is set before any sample is loaded, so the native loads go to the
		// configured device.
		Player.setSoundcard(preferences.getSamplePlayerSoundcard());
			
        String save_sampleBankFile = preferences.getSamplePlayerLastSampleBank(playerNumber);
		if (save_sampleBankFile != null){
			File file = new File(save_sampleBankFile);
			// The file is adopted only if it exists and parses into a real bank.
			if (file.exists() && loadSampleBankFile(file, samplePlayerNumber)) {
				sampleBankFile = file;
			}
		}

		// Falls back to the built-in bank when nothing was loaded or the loaded file's path ends
		// with "user.usb".
		if (sampleBankFile == null || sampleBankFile.getAbsolutePath().endsWith("user.usb")) {
			pausePlayback();
		}
        
        //      restore playover volume
        playOverVolume = preferences.getSamplePlayerPlayOverVolume();
		// Pulls the stored volume into the panel's fader after the bank is in place.
		panel.refreshVolume();
    }
    /**
     * Set whole samplebank.
     * 
     * @param sampleBank samples bank to set
     */
    @Override
    public void setSampleBank(SampleBank sampleBank){
		
		//map all slots of the bank first
		for (SampleBankSlot slot : sampleBank.getSamples()) {
			// Every slot of the new bank is loaded into, or unloaded from, the native player
			// before the field switches over; the slot length is not recalculated here.
			setSlotActive(slot, false);
		}
		
		// now set the sample bank
		this.sampleBank = sampleBank;
	}
        
    /**
     * Loads or removes the sample of a single slot.
     * @param slot slot to set and check
     */
	@Override
	public void setSlotActive(SampleBankSlot slot, boolean calcSongLength) {
		// A null slot is ignored and no button is updated.
		if (slot == null){
			return;
		}
		
		// Native index: slot 3 is index 3 on player 1 and 3 + 16 = 19 on player 2.
		int slotindex = 0;
		switch (playerNumber) {
			case 1:
				slotindex = slot.getSlotNr();
				break;
			case 2:
				slotindex = slot.getSlotNr() + slotCount;
				break;
		}
		
		// A null or empty file name unloads the native slot, so cleared slots free their sample.
		if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {

			long ret = Player.loadSample(slotindex, slot.getSampleFile());
			// A result of 1 means the native load succeeded; only then are the length, loop and
			// speed applied.
			if(ret==1){
				slot.setLength(Player.getSampleLength(slotindex));
				slot.setLoop(slot.isLoop());
				// Pushes the slot's loop flag to the native player.
				setSlotLooping(slot, slot.isLoop());
				// The slot's stored speed goes through setSlotVolume, which sets the native speed
				// to speed + 100; a stored 0 plays at 100.
				setSlotVolume(slot, slot.getSlotSpeed());
			} else {
				// On failure the slot keeps its previous length and the native settings are left
				// untouched.
				logger.info("Couldn't load sample "+slot.getSampleFile());
			}
		} else {
			Player.unloadSample(slotindex);
		}
		
		//update slot button
		panel.updateSlotButton(slot);
	}
	
	/**
	 * Synchronized because stop fades and play-over handling call it from other threads.
	 */
	public synchronized boolean isPlayingOver(){
		return playOverActive;
	}
	
	public synchronized void setPlayingOver(boolean playOver){
		this.playOverActive = playOver;
	}

    @Override
    public void pausePlayback(){
    	// Despite its name, this method installs a built-in bank: the SolvaTo sounds for player
    	// 1 and the TR-808 drum kit for player 2. Other player numbers get nothing.
    	if(playerNumber ==1){
    		SampleBank sampleBank = AudioSampleBankManager.getInstance().createSolvaToSoundsBank();
    		setSampleBank(sampleBank);
    	}
    	
    	if(playerNumber==2){
    		
    		SampleBank sampleBank = AudioSampleBankManager.getInstance().createTr808DrumkitBank();
    		setSampleBank(sampleBank);
    	}
    }

    /**
     * Returns the current sample bank, loading the default one if none is set.
     */
    @Override
    public SampleBank getSampleBank() {
    	// Lazily installs the built-in bank for player 1 or 2; for any other number this still
    	// returns null.
    	if (sampleBank == null) {
    		pausePlayback();
    	}
    	return sampleBank;
    }

    public int getPlayerNumber() {
    	return playerNumber;
    }

    public int getSlotCount() {
    	return slotCount;
    }
    
    /**
     * Lets the user choose a file and saves the sample bank into it.
     */
    @Override
    public void stopPlayback(){
    	
        // Saves the bank to a file the user chooses; the chooser is run from the worker's
        // background method.
        new SwingWorker() {

    		private File bankFile;

			@Override
    		protected Object doInBackground() throws Exception {
    			
    			// The chooser starts at the last bank file, or at the default sample directory if
    			// there is none yet.
    			File lastFile = sampleBankFile;
    			
				if(lastFile == null){
					lastFile = new File(preferences.getSamplePlayerDefaultSampleDir());
				}
				
    			bankFile = SampleBank_FC.getInstance(
    					lastFile).saveFile(lastFile,
    							parentFrame);
        		return true;
    		}
    		
    		@Override
    		protected void done() {
    			// Runs on the event thread after the chooser. The choice is remembered only if the
    			// user picked a file and the save succeeded.
    			if (bankFile != null && AudioSampleBankManager.getInstance().saveSampleBank(sampleBank, bankFile)) {
    				preferences.setSamplePlayerLastSampleBank(bankFile, playerNumber);
    				sampleBankFile = bankFile;
    			}
    		}

    	}.execute();
    
    }

    /**
     * Saves the volume and the sample bank.
     */
    @Override
    public void saveState()
    {
    	if(panel!=null){
    		// Persists the panel's volume fader before the bank is written.
    		panel.saveVolume();
    	}
    	
        // playNextSlot writes the bank to its file and records that path in the preferences.
        if (sampleBank != null)
            playNextSlot();
    }

    @Override
	public void readState() {
	}

    /**
     * Sets the sample file of the given slot.
     */
	public void setSampleFile(int slotNr, String sampleFile) {
		
    	// A bank named "untitled" is created when none exists, so a file can be assigned before
    	// any bank is loaded.
    	if (sampleBank == null) {
    		sampleBank = new SampleBank("untitled");
    	}
		// Looks the slot up by list position; ArrayList.get throws for a position outside the bank
		// rather than returning null.
		SampleBankSlot slot = (SampleBankSlot)sampleBank.getSamples().get(slotNr);
		if (slot == null){
			slot = new SampleBankSlot(slotNr);
		}
		
		slot.setSampleFile(sampleFile);
	}
	
	public void playSlotByIndex(int slotNr){
		// Wraps the index into the bank, so 18 plays slot 2; getSampleBank may install the
		// built-in bank first.
		SampleBankSlot slot = (SampleBankSlot)getSampleBank().getSamples().get(slotNr % slotCount);
		playSlot(slot);
	}
	
	/**
	 * Sets the native position of the slot to the start.
	 * @param slotNr
	 */
	public void resetSlotLoop(int slotNr){
		// Rewinds the native slot to its start without changing its paused state.
		if(playerNumber==1){
			Player.setPosition(slotNr, 0);
		} else if(playerNumber ==2){
			Player.setPosition(slotNr + slotCount, 0);
		}
	}
	
	/**
	 * Start the given slot.
	 * @param slot
	 */
	public void playSlot(SampleBankSlot slot){
		
		// A selected preview button turns playing into monitoring: the slot goes to the preview
		// player and stays paused natively.
		boolean isMonitoring = this.previewButton.isSelected();
		
		if(isMonitoring){
			// The event carries the slot and this player's number.
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent(
							24, 
							new PreviewPlayerEventObject(
									slot, playerNumber)));	
		}
		
        	// Raising the flag makes any fade-out still running on this slot rewind, restore its
        	// volume and return instead of pausing it.
        	slotStopRequested[slot.getSlotNr() % slotCount] = true;

        	// Blocks the caller until the slot's last fade thread ends. After the flag, that takes
        	// at most one fade sleep, for example 15 ms for a slot volume of 100.
        	if(fadeThreads.get(slot.getSlotNr()%slotCount) != null){
        		Thread fadeThread = fadeThreads.get(slot.getSlotNr()%slotCount);
        		
				try {
					fadeThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        	
        	// Only a non-monitored play unpauses the native slot, at its slot number offset by
        	// player.
        	if(!isMonitoring){
                if (playerNumber ==1){
                    Player.setPaused(slot.getSlotNr(), false);
                } else if(playerNumber==2){
                    Player.setPaused(slot.getSlotNr() + slotCount, false);
                }
        	}
            
            // Progress tracking starts in both modes, replacing any earlier timer for this slot.
            startPositionTimer(slot);
            
            // Play-over slots also lower the main and talk faders.
            if(slot.isPlayOver()){
            	startPlayOver(slot);
            }
	}
	
	private void startPositionTimer(SampleBankSlot slot){
		
	    // The old timer is stopped first, so each slot has only one timer updating its button.
	    Timer timer = positionTimers[slot.getSlotNr() % slotCount];
	    if (timer != null) {
	        timer.stop();
	    }
	    
		// A 100 ms Swing timer, so each tick runs on the event thread.
		timer = new Timer(100, new SamplePlayerPositionListener(slot, timer));
		positionTimers[slot.getSlotNr() % slotCount] = timer;
		timer.start();
	}
	
	/**
	 * Timer callback that polls the native play position, updates the slot's progress width and
	 * deselects the button at the end of a non-looping sample.
	 */
	class SamplePlayerPositionListener implements ActionListener {

        private SampleBankSlot slot;
        private Timer timer;
        
        public SamplePlayerPositionListener(SampleBankSlot slot, Timer timer) {
        	this.slot = slot;
        	this.timer = timer;
        }
        
		@Override
		public void actionPerformed(ActionEvent e) {
	        // Stays 0 for player numbers other than 1 and 2.
	        float pos = 0;
	        if (playerNumber ==1){
	            pos = Player.getPosition(slot.getSlotNr());
	        } else if(playerNumber==2){
	            pos = Player.getPosition(slot.getSlotNr() + slotCount);
	        }
	        SamplePlayerPanel.SamplerPlayerSlotButton slotButton = getSamplePanel().getSlotButtons()[slot.getSlotNr() % slotCount];
	        updatePosition(pos);
        	slotButton.repaint();
            // Reaching the length of a non-looping slot deselects its button.
            if (pos >= slot.getLength() && !slot.isLoop()) {
            	deselectSlotButton(slot);
            }
		}
		
		  /**
	     * Updates the progress width of the slot from the current play position.
	     *
	     * @param pos current play position
	     */
	    private void updatePosition(float pos) {

	        if (this.slot != null) {
	        	
	        	long videolength =0;
	        	int prozent = 0;
	            videolength = this.slot.getLength();
	        	// Percent played: position 2500 of length 10000 gives 25.
	        	prozent = (int)(pos*100f/videolength);

	        	UMToggleButton button =  getSamplePanel().getSlotButtons()[slot.getSlotNr() % slotCount];
        		// Scales the percent to the button's width minus 2; at 25 percent on a 102 px
        		// button this is 25 px.
        		progressWidth = (prozent*(button.getWidth()-2))/100;
	        	// Stored on the slot so the repainted button can draw the progress.
	        	slot.setcurwidth(progressWidth);
	        }

	    }
	}
	
	/**
	 * Starting playover if Slotsetting is Playover.
	 * @param slot
	 */
	public void startPlayOver(SampleBankSlot slot){
		
		// Faders are fetched before the first comparison below reads them.
		initFaders();
		
		// Volumes are captured only when no lowering is active and no fade is in flight. A second
		// play-over slot, or a restore still running, must not overwrite the original levels with
		// lowered ones.
		if(!isPlayingOver() && 
				(mainFadeWorker == null || (mainFadeWorker != null && mainFadeWorker.isDone()))
				&& (talkFadeWorker == null || (talkFadeWorker != null && talkFadeWorker.isDone()))){
			savedMainVolume = mainFader.getValueDouble();
			savedTalkVolume = talkFader.getValueDouble();
		}

		// Stops any running restore or lowering before the new one starts, so two workers never
		// move the same fader.
		cancelFades();

		setPlayingOver(true);
		
		playOverVolume = preferences.getSamplePlayerPlayOverVolume();
		
		// Registered before fading, so a quick stop finds the slot and can restore the faders.
		addPlayOverSlot(slot);

		// Fades only faders above the target; a fader already at or below the play-over volume is
		// left alone.
		if(playOverVolume < mainFader.getValueDouble()){
			fadeMainVolume(true);
		}
		
		if(playOverVolume < talkFader.getValueDouble()){
			fadeTalkVolume(true);
		}
	}

	/**
	 * Add the slot to the playing over slots.
	 * @param slot
	 */
	private synchronized void addPlayOverSlot(SampleBankSlot slot){
		// The list is created on first use.
		if(playOverSlots == null){
			playOverSlots = new ArrayList<SampleBankSlot>();
		}
		// Duplicates are skipped, so a slot played twice counts once and one finish removes it.
		if(!playOverSlots.contains(slot)){
			playOverSlots.add(slot);
		}
	}

	/**
	 * Removes a slot from playing over slots.
	 * @param slot
	 */
	private synchronized void removePlayOverSlot(SampleBankSlot slot){
		// Called when a play-over slot stops; the faders are restored once the list is empty.
		if(playOverSlots != null && playOverSlots.contains(slot)){
			playOverSlots.remove(slot);
		}
	}
	
	/**
	 * Count the slots that currently need to play over.
	 */
	private synchronized int countPlayOverSlots(){
		if(playOverSlots != null){
			return playOverSlots.size();
		}
		return 0;
	}
	
	/**
     * Initialize the faders to decrease/restore audio signal.
     */
    protected void initFaders() {
    	// Both faders are fetched again if either is missing; they come from the mixer's main and
    	// talk channels.
    	if(mainFader == null || talkFader == null){
    		mainFader = MixerPanel.getInstance().getMainChannel().getVolumeFader();
    		talkFader = MixerPanel.getInstance().getTalkChannel().getVolumeFader();
    	}
    }
    
    /**
     * Fade audio signal to lower/upper value.
     * 
     * @param playOn if <code>true</code> fade down to the play over volume, else restore the saved volume
     */
    private SwingWorker fadeMainVolume(final boolean playOn){
    	
    	// Replaces the stored worker, so cancelFades and startPlayOver always see the latest main
    	// fade.
    	mainFadeWorker = new SwingWorker(){

			@Override
			protected Object doInBackground() throws Exception {

				// start fading
				if(playOn){
					// Steps down until the target is reached or the worker is cancelled;
					// cancel(true) interrupts the sleep, which ends the loop with an exception.
					while(mainFader.getValueDouble() > playOverVolume 
							&& !isCancelled()){
						
						// Moves a full step while more than one step remains, then snaps exactly
						// onto the target.
						if(mainFader.getValueDouble() - playOverVolume > FADE_STEP){
							mainFader.setValue(mainFader.getValueDouble() - FADE_STEP);
						} else {
							mainFader.setValue(playOverVolume);
						}
						
						Thread.sleep(FADE_DELAY_MS);
					}
				} else { // playover "off"
					// Restores upward toward the level captured in startPlayOver, using the same
					// step and snap.
					while(mainFader.getValueDouble() < savedMainVolume
							&& !isCancelled()){
						
						if(savedMainVolume - mainFader.getValueDouble() > FADE_STEP){
							mainFader.setValue(mainFader.getValueDouble() + FADE_STEP);
						} else {
							mainFader.setValue(savedMainVolume);
						}
						Thread.sleep(FADE_DELAY_MS);
					}
				}
				
				return "Fading done";
			}
			@Override
			protected void done(){
				// Notifies this worker's property listeners under the name "done" once the fade
				// ends or is cancelled.
				firePropertyChange("done", false, true);
			}
    		
    	};
    	mainFadeWorker.execute();
    	return mainFadeWorker;
    }
    
    /**
     * Same stepping as fadeMainVolume, applied to the talk fader and its saved level.
     */
    private SwingWorker fadeTalkVolume(final boolean talkOn){
    	
    	talkFadeWorker = new SwingWorker(){

			@Override
			protected Object doInBackground() throws Exception {

				// start fading
				if(talkOn){
					// Lowers the talk fader toward the play-over volume until it is reached or the
					// worker is cancelled.
					while(talkFader.getValueDouble() > playOverVolume && !isCancelled()){
					
						if(talkFader.getValueDouble() - playOverVolume > FADE_STEP){
							talkFader.setValue(talkFader.getValueDouble() - FADE_STEP);
						} else {
							talkFader.setValue(playOverVolume);
						}
						
						Thread.sleep(FADE_DELAY_MS);
					}
				} else { // playover "off"
					// Raises the talk fader back toward its saved level.
					while(talkFader.getValueDouble() < savedTalkVolume && !isCancelled()){
					
						if(savedTalkVolume - talkFader.getValueDouble() > FADE_STEP){
							talkFader.setValue(talkFader.getValueDouble() + FADE_STEP);
						} else {
							talkFader.setValue(savedTalkVolume);
						}
						Thread.sleep(FADE_DELAY_MS);
					}
				}
				
				return "Fading done";
			}
			@Override
			protected void done(){
				// Notifies this worker's property listeners under the name "done".
				firePropertyChange("done", false, true);
			}
    		
    	};
    	talkFadeWorker.execute();
    	return talkFadeWorker;
    }
	
    /**
     * Make sure the widget isn't in the GUI hierarchy.
     */
    public void removeFromParent() {
        // Detaches the widget only when it has a parent.
        Container parent = getParent();
        if (parent != null)
            parent.remove(this);
    }

	/**
	 * Deselect the corresponding button of given slot.
	 * @param slot
	 */
	public void deselectSlotButton(SampleBankSlot slot) {
		
		// Uses slot number modulo slotCount to find the button.
		panel.getSlotButtons()[slot.getSlotNr() % slotCount].setSelected(false);
	}
	
	
	/**
	 * Saves the sample bank to its file, using the user bank file if none is set.
	 */
	@Override
	public void playNextSlot() {
		
		// Without a bank file, the bank goes to user1.usb or user2.usb in the data directory and
		// that file becomes the bank file.
		if (sampleBankFile == null)
		{
            if (playerNumber == 1)
            {
                sampleBankFile =  new File(preferences.getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user1.").concat("usb"));
            }
            else if (playerNumber == 2)
            {
                sampleBankFile =  new File(preferences.getUMDataDirectory().getAbsolutePath().concat(File.separator).concat("user2.").concat("usb"));
            }
		}
		
		
		// The path is stored as the last bank only when the save succeeds.
		if (AudioSampleBankManager.getInstance().saveSampleBank(sampleBank, sampleBankFile)){
			preferences.setSamplePlayerLastSampleBank(sampleBankFile, playerNumber);
		}
		
	}

	/**
	 * Sets the playback volume for each slot.
	 * @param volume
	 */
	public void setSlotVolumes(double volume) {
		
	    // Requires a bank to be set.
	    ArrayList<SampleBankSlot> slots = sampleBank.getSamples();
	    for (SampleBankSlot slot : slots) {
	        // Slots without a file are skipped.
	        if(slot.getSampleFile() !=null){
	        	int slotVolume = slot.getVolume();
	    	    // Player volume 80 and slot volume 50 give (80 / 100) * 50 * 100 = 4000 as the
	    	    // native volume.
	    	    int scaledVolume = (int)((volume / 100.0) * slotVolume * 100.0);
                if (playerNumber == 1) {
                    Player.setVolume(slot.getSlotNr(), scaledVolume);
                } else if (playerNumber == 2) {
                    Player.setVolume(slot.getSlotNr() + slotCount, scaledVolume);
                }
	        	
	        }
	    }
	}
	
	/**
	 * If the soundcard has changed reload all slots and reset the soundcard. 
	 */
	public void reloadSoundcard(int deviceID){
	    // A result of 1 means the device switch succeeded.
	    long ret = Player.setSoundcard(deviceID);
        if(ret==1){
            // Every slot is reloaded, so the samples are loaded for the new device.
            SampleBank sb = getSampleBank();
            if(sb!=null && sb.getSamples()!=null){
                for(SampleBankSlot slot : sb.getSamples()) {
                    setSlotActive(slot, false);
                }
            }
        } else {
            // On failure only an error dialog is shown; the slots are left as they are.
            String title = swingFactory.createMessageNew("middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/title");
            String msg = swingFactory.createMessageNew("middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/message");
            
            MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title);
        }
	}

	@Override
	public void updateDisplay() {
	    
	    // The widget must be showing on screen, since Swing's getLocationOnScreen throws
	    // otherwise.
	    panel.showConfigDialog(getLocationOnScreen(), true);
	}

	@Override
	public void showConfiguration(Point locationOnScreen) {

	    panel.showConfigDialog(locationOnScreen, true);
	}

	public void stopSlotByIndex(int slotNr){
		// Unlike playSlotByIndex, the index is not wrapped, so it must be a valid position in the
		// bank.
		stopSlot((SampleBankSlot)getSampleBank().getSamples().get(slotNr));
	}
	
	/**
	 * Stops the slot, fading it out if configured.
	 * @param slot
	 */
	public void stopSlot(final SampleBankSlot slot){
	    
        // While monitoring, the preview player is paused as well as the native slot.
        final boolean isMonitoring = this.previewButton.isSelected();
        
        if(isMonitoring){
        	PreviewPlayer.getInstance().pause();
        }
            

       if(slot.isFadeOutOnStop()){
			// The fade runs on its own thread so the event thread is not blocked for about 1.5 s;
			// playSlot can abort it through slotStopRequested.
			Thread fadeThread = new Thread(new Runnable() {

				@Override
				public void run() {
				    
					// Cleared at thread start, so only a play issued after this point aborts the
					// fade.
					slotStopRequested[slot.getSlotNr() % slotCount] = false;
			
					int duration = 1500;
					int slotVolume = slot.getVolume();
					// Sleep per step is 1500 / volume: a volume of 100 gives 15 ms over 101 steps,
					// about 1.5 s. A volume of 0 gives no sleep and a single step.
					int sleep = slotVolume > 0 ? duration / slotVolume : 0;
					if(sleep < 0){
						sleep = 0;
					}
					
					// Counts the level down to 0 inclusive; a negative slot volume skips the loop
					// entirely.
					for(int level = slotVolume; level >= 0 ; level--){
						
						// A new play took over: the slot is rewound and set back to full volume,
						// and the method returns without pausing it, stopping its timer or ending
						// play-over.
						if(slotStopRequested[slot.getSlotNr() % slotCount] ){
						    if (playerNumber ==1) {
						        Player.setPosition(slot.getSlotNr(), 0);
						    } else if(playerNumber==2) {
						        Player.setPosition(slot.getSlotNr() + slotCount, 0);
						    }
						    setSlotPosition(slot, slotVolume);
							return;
						}
						
						// Each level is scaled by the player volume in setSlotPosition.
						setSlotPosition(slot, level);
						try {
							Thread.sleep(sleep);
						} catch (InterruptedException e) {
							// An interrupt only logs a warning; the fade carries on with the next
							// level.
							logger.log(Level.WARNING, "", e);
						}
					}				
					// The slot's volume is restored after the fade, so its next play starts at
					// full level.
					setSlotPosition(slot, slotVolume);
					
					Timer positionTimer = positionTimers[slot.getSlotNr() % slotCount];
					if (positionTimer != null) {
						positionTimer.stop();
					}
					

                    // The slot is paused and rewound only after the fade has reached zero.
                    if (playerNumber == 1) {
                        Player.setPaused(slot.getSlotNr(), true);
                        Player.setPosition(slot.getSlotNr(), 0);
                    } else if (playerNumber == 2) {
                        Player.setPaused(slot.getSlotNr() + slotCount, true);
                        Player.setPosition(slot.getSlotNr() + slotCount, 0);
                    }
					
					// Play-over bookkeeping runs on this fade thread, which is why those methods
					// are synchronized.
					if(slot.isPlayOver()){
						onSlotFinished(slot);
					}
				}
			});
			fadeThread.start();
			// Registered so a later playSlot on this slot can join the thread.
			fadeThreads.put(slot.getSlotNr()%slotCount, fadeThread);
		} else {
		    // Without a fade, the timer is stopped and the slot is rewound and paused at once.
		    Timer positionTimer = positionTimers[slot.getSlotNr() % slotCount];
		    if (positionTimer != null) {
		        positionTimer.stop();
		    }
			if(playerNumber ==1){
                Player.setPosition(slot.getSlotNr(), 0);
				Player.setPaused(slot.getSlotNr(), true);
			} else if(playerNumber == 2){
				Player.setPosition(slot.getSlotNr() + slotCount, 0);
				Player.setPaused(slot.getSlotNr() + slotCount, true);
			}
			
			if(slot.isPlayOver()){
				onSlotFinished(slot);
			}
		}
	}
	
	/**
	 * Passes the slot value, offset by 100, to the native player as speed.
	 * @param slot
	 * @param volume
	 */
	@Override
	public void setSlotVolume(SampleBankSlot slot, int volume) {
        // For example, 0 gives native speed 100 and -20 gives 80.
        if (playerNumber ==1){
            Player.setSpeed(slot.getSlotNr(), (double)(volume + 100));
        } else if(playerNumber==2){
            Player.setSpeed(slot.getSlotNr() + slotCount, (double)(volume + 100));
        }
	}

	/**
	 * Sets the slot volume, scaled by the player volume.
	 * @param slot
	 * @param volume
	 */
	@Override
	public void setSlotPosition(SampleBankSlot slot, int volume) {
		
        // Scales the slot level by the panel fader: level 50 with player volume 80 gives 50 * 0.8
        // * 100 = 4000, the same scale that setSlotVolumes uses.
        int samplePlayerVolume = getPlayerVolume();
        int scaledVolume = (int)((volume * ((double)samplePlayerVolume/100)) * 100.0d);
        
        if (playerNumber ==1){
            Player.setVolume(slot.getSlotNr(), scaledVolume);
        } else if(playerNumber==2){
            Player.setVolume(slot.getSlotNr() + slotCount, scaledVolume);
        }
	}
	
	public int getPlayerVolume(){
		// Current position of the panel's volume fader.
		return panel.getVolumeFader().getValue();
	}

	@Override
	public void setBalance(int value) {
	    // Treats the value as a player volume and rescales every slot that has a file.
	    setSlotVolumes((double) value);
	}

	/**
	 * Removes the slot from the play over slots and restores the faders when none is left.
	 * @param slot
	 */
	public void onSlotFinished(SampleBankSlot slot){
		
		// Runs after a play-over slot has been paused, from a fade thread or the event thread.
		this.removePlayOverSlot(slot );
		
		// Only the last play-over slot to finish restores the faders.
		if(countPlayOverSlots() <= 0){
			// A lowering still in progress is cancelled before the restore begins.
			cancelFades();
			// Restores the faders only if they were lowered, then clears the flag.
			if(isPlayingOver()){
				fadeMainVolume(false);
				fadeTalkVolume(false);
			}
			setPlayingOver(false);
		}

	}
	
	/**
	 * Cancel fading of playover.
	 */
	private void cancelFades() {
		// cancel(true) interrupts the worker thread, so a loop that is sleeping stops at once.
		if (mainFadeWorker != null){
			mainFadeWorker.cancel(true);
		}
		if(talkFadeWorker != null){
			talkFadeWorker.cancel(true);
		}
	}
	
    @Override
    public void updateUI() {
        
    	super.updateUI();
    }

	@Override
	public void setLooping(boolean show) {
		
		// Shows or hides the slot dialog on the panel.
		panel.showSlotDialogAtPanel(show);
	}

    /**
     * 
     * Return the previewButton. 
     */
	public UMToggleButton getPreviewButton() {
		
		return this.previewButton;
	}

    /**
     * Set the frame of the parent window, used for the file dialogs.
     * 
     * @param frame
     */
	public void setParentFrame(JFrame frame) {
		
		// Used as owner of the choosers in stopPlayback and refreshSlots.
		this.parentFrame = frame;
	}

	public boolean loadSampleBankFile(File sampleBankFile, int samplePlayerID){
	    
        SampleBank loadedSamplebank =AudioSampleBankManager.getInstance().loadSampleBank(sampleBankFile);
        // The loader returns the default bank for a file it cannot read.
        if (loadedSamplebank == AudioSampleBankManager.getInstance().getDefaultSampleBank()) {
            loadedSamplebank = null;
        }

        // On failure the current bank and its native samples stay as they are.
        if(loadedSamplebank !=null){
            setSampleBank(loadedSamplebank);
        }

        return loadedSamplebank !=null;
	}

    @Override
    public double getVolume() {
        // Returns the fader's maximum, not its position; getPlayerVolume returns the position.
        return panel.getVolumeFader().getMaximum();
    }

    /**
     * Simulates a mouse press on the slot button.
     */
    @Override
    public void setPlaybackSpeed(int slotIndex) {
        
        // Sends a synthetic left press at (1,1) straight to the button's mouse handling, so its
        // listeners react as to a real press without going through the event queue.
        final UMToggleButton slotButton = getSamplePanel().getSlotButtons()[slotIndex];
        MouseEvent me = new MouseEvent(slotButton, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
        slotButton.processMouseEvent(me);
    }

    /**
     * Simulates a mouse release on the slot button.
     */
    @Override
    public void setPitch(int slotIndex) {
        
        // Release counterpart of setPlaybackSpeed; calling both gives a full click. The index must
        // be within the button array.
        final UMToggleButton slotButton = getSamplePanel().getSlotButtons()[slotIndex];
        MouseEvent me = new MouseEvent(slotButton, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
        slotButton.processMouseEvent(me);
    }

    @Override
    public void setVolume(double volume) {
        // The double is cut to an int, so 72.9 sets 72.
        getSamplePanel().getVolumeFader().setValue((int)volume);
    }

    @Override
    public void setVolumeAnimated(double value, boolean isSystemDrivenValueChange) {
        // Forwards the flag that marks the change as driven by the system rather than the user.
        getSamplePanel().getVolumeFader().setValue((int)value, isSystemDrivenValueChange);
    }
    
	@Override
	public JSlider getVolumeSlider() {
		return getSamplePanel().getVolumeFader();
	}		

    @Override
    public void clearSlot(SampleBankSlot slot) {
        // Only refreshes the slot's button; the native sample is not touched.
        getSamplePanel().updateSlotButton(slot);
    }

    @Override
    public void setSlotLooping(SampleBankSlot slot, boolean loop) {
    	// The result stays 0 for player numbers other than 1 and 2, so those log the warning.
    	long result = 0;
        if (playerNumber ==1){
            result = Player.setLoop(slot.getSlotNr(), loop);
        } else if(playerNumber==2){
        	result = Player.setLoop(slot.getSlotNr() + slotCount, loop);
        }
        if(result != 1){
        	logger.warning("Couldn't set sample loop: "+loop);
        }
    }
    /**
     * Copies a .usbz archive from a URL to a temporary file, unpacks it into the default sample
     * directory, then deletes the temporary file. Each step prints its error and carries on.
     */
    private void unpackUsbzFromUrl(URL usbzFile){
		System.out.println("sampleBank1 = " + usbzFile);

		File sampleBank1Tmp = null;
        try {
            // The temporary file gets a "samplebank-" prefix and a ".usbz" suffix.
            sampleBank1Tmp = File.createTempFile("samplebank-", ".usbz");
            System.out.println("sampleBank1Tmp = " + sampleBank1Tmp);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        File sampleBanksDir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir());
		System.out.println("sampleBanksDir = " + sampleBanksDir);

        try {
			FileUtils.copyURLToFile(usbzFile, sampleBank1Tmp);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// Extracts into the default sample directory.
			HC_Zip.unzipArchive(sampleBank1Tmp, sampleBanksDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Prints the contents of the directory after extraction.
		File[] dirs = sampleBanksDir.listFiles();
		for (File dir : dirs) {
			System.out.println("dir = " + dir);
		}
		sampleBank1Tmp.delete();
	}

	@Override
	public void refreshSlots() {

        // Opens a bank chosen by the user; the chooser runs in the background method and the load
        // happens in done on the event thread.
        SwingWorker loadingWorker = new SwingWorker() {
            
            private File bankFile;
            
            @Override
            protected Object doInBackground() throws Exception {

                String lastSampleBank =  SystemPreferences.getInstance().getSamplePlayerLastSampleBank(playerNumber);
                File lastFile;
                // An empty stored path is treated like a missing one and falls back to the default
                // directory.
                if (lastSampleBank != null && lastSampleBank.length() > 0) {
                    lastFile = new File(lastSampleBank);
                } else {
                    lastFile = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir());
                }               
                
                bankFile = SampleBank_FC.getInstance(
                        lastFile).openFile(lastFile, 
                                parentFrame);
                return true;
            }
            
            @Override
            protected void done() {
                
                // The chosen file is remembered only if it loads as a real bank.
                if (bankFile != null && loadSampleBankFile(bankFile, playerNumber)) {
                    // store the last sample bank
                    preferences.setSamplePlayerLastSampleBank(bankFile, playerNumber);
                    sampleBankFile = bankFile;
                }
            }
            
        };
        
        loadingWorker.execute();
	}
	
	@Override
	public String getWidgetID() {
		return widgetId;
	}

	@Override
	public String getButtonSkin() {
		return this.buttonSkinPath;
	}

	@Override
	public Dimension getMinimumSize() {
		// Fixed 50 x 50 floor for the widget's minimum size.
		return new Dimension(50, 50);
	}
	
	@Override
	public String getName() {
		// The localized title, including the player number, serves as the component name.
		return title;
	}

	public SamplePlayerPanel getSamplePanel() {
		return panel;
	}

    @Override
    public boolean hasConfigMenu()
    {
        return true;
    }

    @Override
    public void init() {
    }

	@Override
	public void setImage(BufferedImage image) {
	}

	public void setUndocked(boolean undock)
	{
		// docked is kept as the opposite of undock.
		docked=!undock;
		if (undock){
			// The panel is hidden while it moves into the new frame.
			panel.setVisible(!undock);
			
				// A new frame is built on every undock.
				fullScreenFrame = new FullScreenUMJFrame();
				fullScreenFrame.setTitle(title);
				fullScreenFrame.setName("isFrame");
				// Closing is handled by the window listener below, which docks the panel again.
				fullScreenFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

				fullScreenFrame.setResizable(true);
				fullScreenFrame.setBackground(UMUIManager.COLOR_WINDOW_BACKGROUND);
				fullScreenFrame.setBackground(UMUIManager.COLOR_FRAME_BACKGROUND);
				Image fullscreenimage = null;
				Image closeimage = null;
				try {
					// Both icons are read from the classpath.
					fullscreenimage = ImageIO.read(getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"));
					closeimage = ImageIO.read(getClass().getResource("/res/pics/icons/icon-close-32x32.png"));
				} catch (IOException e) {
					e.printStackTrace();
				}

				UMJButton fullscreenbutton = new UMJButton();
				fullscreenbutton.setIcon(new ImageIcon(fullscreenimage));
				fullscreenbutton.setOpaque(false);
				fullscreenbutton.setBorderPainted(false);
				fullscreenbutton.setContentAreaFilled(false);
				// Toggles full screen; on leaving it the frame is resized to 400 x 400.
				fullscreenbutton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						
						fullScreenFrame.setFullScreen(!fullScreenFrame.isFullscreenMode());
						if (!fullScreenFrame.isFullscreenMode()){
							fullScreenFrame.setSize(new Dimension(400,400));
						}
					}
				});


				UMJButton closebutton= new UMJButton();
				closebutton.setIcon(new ImageIcon(closeimage));
				closebutton.setOpaque(false);
				closebutton.setBorderPainted(false);
				closebutton.setContentAreaFilled(false);
				// Docks the panel and deselects the shared model. That fires no action event, so
				// setUndocked runs only once.
				closebutton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setUndocked(false);
						undockModel.setSelected(false);
					}
				});

				fullScreenFrame.addWindowListener(new WindowAdapter() {

					@Override
					public void windowClosing(WindowEvent e) {
						setUndocked(false);
						undockModel.setSelected(false);
					}
				});

				// The frame starts at the panel's preferred size.
				fullScreenFrame.setPreferredSize(panel.getPreferredSize());
				// The panel is moved only when it sits in another container.
				if ((panel.getParent()!=null) && (panel.getParent() != fullScreenFrame)){
					panel.getParent().remove(panel);
						
					// Row 0 holds the close and full-screen buttons, and row 1 holds the panel
					// spanning both columns.
					JPanel controlPanel = new JPanel();
					controlPanel.setBackground(UMUIManager.COLOR_PANEL_BACKGROUND);
						controlPanel.setLayout(new MigLayout("", "0![]push[]0!", "[][fill,grow]"));
						controlPanel.add(closebutton, "cell 0 0");
						controlPanel.add(fullscreenbutton, "cell 1 0");
						controlPanel.add(panel, "cell 0 1,spanx 2,grow");
						fullScreenFrame.add(controlPanel);
						
					fullScreenFrame.pack();
				}

				Component_HC.centerOnScreen(fullScreenFrame);
				// Registers the frame with SwingProperties; the dock branch saves those
				// properties.
				SwingProperties.getInstance().addJFrame(fullScreenFrame);
				// The panel is shown again once it sits in the frame.
				panel.setVisible(true);

		} else {
			// Saves the swing properties before the frame is hidden.
			SwingProperties.getInstance().saveSwingProperties();
			if (panel.getParent()!=null){
				panel.getParent().remove(panel);
			}
			// Puts the panel back into the widget.
			add(panel);
			
			// A preview that is still active is stopped when a selected preview button docks back.
			if(previewButton.isSelected()){
				if(PreviewPlayer.getInstance().isActive()){
					PreviewPlayer.getInstance().stop();
				}
			}
			
			
		}
		// Shows the frame on undock and hides it on dock.
		fullScreenFrame.setVisible(undock);
		// Sends the undock flag to the event manager's listeners.
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(42, undock));
		        
		// Makes the widget lay out its children again after the panel has moved.
		revalidate();
	}
	
	

}
