/*
 * Wraps a native video sampler in a Swing widget. The constructor fetches the native system and
 * its video sampler, builds the sample panel and footer, then selects the output channel and
 * restores a sample bank from preferences, falling back to the manager's default bank. Loading a
 * bank sends every slot through loadSlot, which loads the file into the native slot, grabs a
 * mid-length frame as a thumbnail, binds a per-slot model and refreshes the slot view. Starting
 * and ending slot playback track a list of active slots and use background workers to lower the
 * mixer's left and right volume faders to a play-over level and later raise them back. A toggle
 * model, static and so shared by all instances, moves the sample panel into a separate resizable
 * frame and back.
 */
package com.solvato.widgets.videosampleplayer;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.gui.components.ButtonState;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ExpandWidgetButton;
import com.solvato.widgets.WidgetChooserFooterMenuButton;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBank_FC;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel_AC;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.sampleplayer.VideoSamplePlayerMenu;
import com.solvato.widgets.ui.UMButton;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.video.UByteBufferedTexture;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectBufferedImage;

import java.awt.Color;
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

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GFile;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GSampleSlot;
import model.playernative.gotcha.GSampler;
import model.playernative.gotcha.GSoundcardChannel;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.GVideoImage;
import model.playernative.gotcha.Gotcha;

import net.miginfocom.swing.MigLayout;

import org.jdom.Element;

/**
 * This class holds the sample player panel and is the
 * representation of the whole sample player.
 */
public class VideoSamplePlayerWidget extends SamplerPlayerWidget_AC
{

	/**
	 * Returned by getWidgetID as this widget's type key.
	 */
	public static final String WIDGET_ID = "videosampleplayer";
	/**
	 * Amount each fade iteration moves a fader value toward its goal; when the remaining gap is at
	 * or below this, the fader is set to the goal in one step.
	 */
	private static final int FADE_STEP_MS = 1000;
	/**
	 * Pause between fade iterations. Example: lowering a fader from 10000 to a play-over level of
	 * 2000 takes seven steps of 1000 and then one final set to 2000, so eight iterations and about
	 * 240 ms of sleeping.
	 */
	private static final int FADE_SLEEP_MS = 30;
	
	/**
	 * Created by the first instance that builds an undock button and reused by every later one.
	 * Its action listener calls setUndocked on that first instance.
	 */
	protected static DefaultButtonModel undockModel;

	/**
	 * Both native handles are assigned in the constructor. The constructor throws if either lookup
	 * fails, so they are set on any instance that exists.
	 */
	private GSystem gotchaSystem = null;
	private GSampler videoSampler = null;
	private SwingFactory_HC swingFactory;

	
	private SystemPreferences preferences;
	private Logger logger = Logger.getLogger(getClass().getName());

	private DualSoundPlayer dualSoundPlayer;

	private UMSkin skin;

	private FullScreenUMJFrame fullScreenFrame;

	private String bankPath;

	private String bankName;

	private SampleBank sampleBank;

	private File sampleBankFile;

	private VideoSamplePlayerPanel samplePanel;

	private int playerIndex;

	private JFrame parentFrame;

	private int pendingCount = 0;
	/**
	 * True from startSlotPlayback until the last active slot ends. It is read and written through
	 * synchronized accessors because fade workers run off the event thread.
	 */
	private boolean playOver = false;
	/**
	 * Both faders are fetched lazily in initVolumeFaders: the mixer's left channel volume fader
	 * here and the right channel's in talkFader.
	 */
	private FaderVolume sampleFader;
	private FaderVolume talkFader;

	/**
	 * Values the faders are raised back to when playback ends. startSlotPlayback captures them
	 * only while no play-over is active and no fade is running, so a lowered level is never
	 * captured as the value to restore.
	 */
	private double sampleFadeTarget;
	private double talkFadeTarget;

	/**
	 * Returned by getMaxSlots. Nothing in this class changes it.
	 */
	private int maxSlots = 16;

	/**
	 * Hold the most recently started fade workers so cancelFades can stop them before a new fade
	 * drives the same fader.
	 */
	private SwingWorker sampleFadeWorker;

	private SwingWorker talkFadeWorker;

	/**
	 * Level the faders are lowered to. It is read from preferences when the bank is restored and
	 * again on every playback start.
	 */
	private double playOverVolume;

	private String widgetName;

	/**
	 * Skin path returned by getButtonSkin.
	 */
	private String buttonSkinPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";

	private int playerNumber;

	/**
	 * Written by setUndocked; true while the sample panel sits inside this widget.
	 */
	private boolean docked = true;

	/**
	 * Created on first use. Each slot is held at most once, and access goes only through the
	 * synchronized add, remove and count methods.
	 */
	private ArrayList<SampleBankSlot> activeSlots;

	private UMToggleButton previewButton;

	/** The channel where all the samples are played to. */
	private GSoundcardChannel outputChannel;
	/**
	 * Slot model that setSampleVolume acts on. While it is null, volume changes are ignored.
	 */
	private VideoSamplerSlotModel selectedSlotModel;

	/**
	 * One model per slot number. bindSlotModel reuses it across bank loads and only swaps the bank
	 * slot and native slot it wraps.
	 */
	private HashMap<Integer, VideoSamplerSlotModel> slotModels = new HashMap<Integer, VideoSamplerSlotModel>();


	/**
	 * Creates the video sample player widget and connects it to 
	 * the video sampler.
	 */
	public VideoSamplePlayerWidget(int samplePlayerNumber)
	{
		
		// The native handles are fetched first because restoreLastSampleBank and loadSlot use
		// them.
		try
		{
			this.gotchaSystem = Gotcha.GetGotchaSystemInstance();
			this.videoSampler = this.gotchaSystem.getVideoSampler();

		}
		catch (GException e)
		{

			// Without the native system and sampler the widget cannot be built.
			this.logger.log(Level.SEVERE, e.what());
			// The failure is rethrown unchecked, so no half-built widget is returned.
			throw new IllegalStateException(e.what(), e);

		}

		
		
		this.playerNumber = samplePlayerNumber;
		this.swingFactory = SwingFactory_HC.getInstance();
		this.preferences  = SystemPreferences.getInstance();

		this.skin         = UMSkin.getInstance();
		
		// Display name returned by getName.
		this.widgetName   = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='videosampler']");
		
		
		// build gui
		//
		buildUI();
		// load last sample bank
		// 
		restoreLastSampleBank(samplePlayerNumber);

	}


	/**
	 * Builds a full video sampler UI object.
	 */
	public void buildUI()
	{
		setBackground( Color.green );
		setOpaque(false);

		// The sample panel is created before the footer because the footer embeds the panel's own
		// footer component.
		this.samplePanel = new VideoSamplePlayerPanel(this);

		footerPanel = createBlankFooterPanel();		
		footerPanel.setBackground(UMUIManager.toggleBackground);

		// The anonymous overrides give this button the ids under which observers see it.
		b_expandWidget = new ExpandWidgetButton(this)
		{

			public String getObservableUIComponentID() {
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getType();
			}

			
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getObservableUIComponentType();
			}			
		};			
		
    	
		// Five columns receive, in add order, the menu button, expand button, panel footer
		// component, preview toggle and undock toggle. Negative gaps of -1 overlap neighbouring
		// buttons by one pixel.
		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx, hidemode 2","0![]-1![]5:push[]5:push[]-1![]0!","[]"));

        final UMButton b_menu = new WidgetChooserFooterMenuButton()
        {
			
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getType();
			}

			
			public String getObservableUIComponentType()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getObservableUIComponentType();
			}
		};

        b_menu.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent arg0) {
	            // Opens the shared menu for this widget at the menu button's own x and y.
	            VideoSamplePlayerMenu.getInstance(VideoSamplePlayerWidget.this).showMenu(b_menu, b_menu.getX(), b_menu.getY(), VideoSamplePlayerWidget.this);			
			}
		 });
        
		previewButton = new UMToggleButton()
		{
			
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getType();
			}

			
			public String getObservableUIComponentType()
			{
				
				return UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getObservableUIComponentType();
			}

			
			// The preview toggle's look comes from the skin element for the sample player's
			// preview button.
			public void updateUI()
			{

				Element elButton = UMSkin.getInstance().getElementNew("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");
				
				HC_Skinning.applyButtonStyle(elButton,this);

			}


			// Reports the id of the inherited player, or -1 when there is none.
			public int getPlayerID()
			{
				if( player != null )
					return player.getPlayerId();
				else
					return -1;
			
			}			
		};
		
		
		previewButton.addItemListener(new ItemListener(){
			
			public void itemStateChanged(ItemEvent e)
			{
				// Observers are told of the new on/off state first. On deselection the preview
				// player is hidden, but only while it is switching source.
				previewButton.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF );
				
				if( ! previewButton.isSelected())
				{ 					
					if(PreviewPlayer.getInstance().isSwitchingSource())
					{
						PreviewPlayer.getInstance().hidePlayer();
					}				
				}				
			}
		});
	
		// Applies the skin now instead of waiting for a look-and-feel change.
		previewButton.updateUI();
		
        footerPanel.add(b_menu,"");		
        footerPanel.add(b_expandWidget,"");                
        footerPanel.add(samplePanel.getFooterComponent(),"");
        footerPanel.add(previewButton,"");
        footerPanel.add(createUndockButton(),"gap 0");
        
        setLayout(new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2","5![fill,grow , center]5!","1:push[]1:push[]"));
        
        setLayout(new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2","5![fill,grow , center]5!","1:push[fill,grow]1:push[]"));
        // Layout used from here on: no insets and one column that fills and grows, so the sample
        // panel takes all height not used by the footer docked south.
        setLayout(new MyMigLayout(" flowy, insets 0, hidemode 2","0![fill,grow,center]0!","0![fill,grow]1:push[]"));
        
        add(samplePanel,"");
        add(footerPanel,"dock south");  
        
        // Makes sure the sample panel starts visible.
        showPanel();

	}

	
	public UMToggleButton createUndockButton() 
	{
		// Created only once. The listener turns the shared model's selection into
		// setUndocked(true) or setUndocked(false).
		if(undockModel == null)
		{
			undockModel = new JToggleButton.ToggleButtonModel();
			undockModel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					if(undockModel.isSelected())
					{
						setUndocked(true);
					}
					else 
					{
						setUndocked(false);
					}
				}
			});
		}
		
		// When the skin has no element for this button, it shows plain text instead of a styled
		// icon.
		UMToggleButton undockButton = new UMToggleButton()
		{
			
			public String getObservableUIComponentID()
			{
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
			}

			
			public String getObservableUIComponentType()
			{
				
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
			}
			
			@Override
			public void updateUI()
			{
				Element element = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']");
				if(element != null)
				{
					HC_Skinning.applyButtonStyle(element, this);
				}
				else
				{
					setText("Full screen");
				}
				
			}


			public int getPlayerID()
			{
				if( player != null )
					return player.getPlayerId();
				else
					return -1;
			
			}
			
		};
		// A right-click hides the sample panel and clears the shared selection. setSelected on a
		// toggle model fires item and change events, not action events, so this path does not run
		// the undock listener.
		undockButton.addMouseListener(new MouseAdapter(){
			
			public void mousePressed(MouseEvent e)
			{
				if(SwingUtilities.isRightMouseButton(e))
				{
					samplePanel.setVisible(false);
					undockModel.setSelected(false);
				}
			}
			
		});
		// The button's own model is replaced, so every undock button reflects and drives the same
		// selection.
		undockButton.setModel(undockModel);
		return undockButton;
	}

	
	
	/**
	 * Sets the sample panel to visible.
	 * 
	 */
	public void showPanel()
	{
		this.samplePanel.setVisible(true);
	}



	/**
	 * Sets the output channel and restores the last used sample bank.
	 * 
	 * @param samplePlayerNumber
	 */
	private void restoreLastSampleBank(int samplePlayerNumber)
	{

		File file = null;
		this.sampleBankFile = null;

		
        try
		{
			// set the default output device
            //
	        this.outputChannel = this.gotchaSystem.retrieveSoundcardChannelBySoundcardIndex(this.preferences.getVideoSamplePlayerSoundcard());
	        this.videoSampler.setOutputChannel(this.outputChannel);

	  
		}
		catch (GException e)
		{

			this.logger.log(Level.FINE, e.what());

		}

		
        
		// restore last sample bank
		//
		String filename = this.preferences.getVideoSamplePlayerLastSampleBank(this.playerNumber);

		if (filename != null)
		{

			file = new File(filename);

			// sampleBankFile is set only when the file exists and loadSampleBankFile reports that
			// a real bank came out of it.
			if (file.exists() && loadSampleBankFile(file, samplePlayerNumber))
			{

				this.sampleBankFile = file;

			}

		}

		// Load default sample bank on startup.
		//
		if (this.sampleBankFile == null)
		{

			// Covers a missing preference, a missing file and a file that could not be read.
			loadDefaultSampleBank();

		}

		// update gui
		this.playOverVolume = this.preferences.getVideoSamplePlayerPlayOverVolume();
		
		// The panel is refreshed after the bank is loaded so the slots show the new contents.
		this.samplePanel.refreshSlots();


	}


	@Override
	public void loadSampleBank(SampleBank sampleBank)
	{

		// Every slot is pushed to the native sampler before the field changes, so during the loop
		// getSampleBank still returns the previous bank.
		for (SampleBankSlot slot : sampleBank.getSamples())
		{

			loadSlot(slot,true);

		}
		
		this.sampleBank = sampleBank;

	}


	@Override
	public void loadSlot(SampleBankSlot slot, boolean calcSongLength)
	{
		// A null slot is ignored.
		if(slot == null) return;

		GSampleSlot gSlot = null;
		
  	  	try
		{
  	  		
			// The native slot is looked up by the bank slot's number. On failure the trace is
			// printed and gSlot stays null.
			gSlot = this.videoSampler.retrieveSampleSlot(slot.getSlotNr());
 	  		
		}
		catch (GException e1)
		{
			
			e1.printStackTrace();
			
		}
  	                
        // Load the sample for the slot
        //
        if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0 )
        {
           	try
            {
           		logger.log(Level.INFO, "Load : " + slot.getSampleFile());
           		// After loading, the native length in milliseconds is stored on the bank slot, and
           		// the thumbnail position below depends on it.
           		gSlot.load(new GFile(slot.getSampleFile()),false,false );
           		
           		slot.setLength(gSlot.getLength(GPositionGranularity.MILLISECONDS));
           		
            } 
            catch (GException ex)
            {      
            	logger.log(Level.WARNING, ex.getResult().toString());
            	logger.log(Level.WARNING, "Couldn't load sample " + ex.what() + " - " + slot.getSampleFile() );
            				
            } 

        	try 
        	{
        		// A thumbnail is made only when the slot has none yet. Reloading slots, as
        		// setSoundcardDevice does, keeps existing images.
        		if(slot.getImage() == null) {
        			// The scratch buffer is sized to the shared texture size, and the native image
        			// is built on that same buffer so the native call writes the frame into it.
        			DirectBufferedImage tempVideoSamplerBufferedImage = DirectBufferedImage.create(UByteBufferedTexture.getTextureSize().width, UByteBufferedTexture.getTextureSize().height);
           			GVideoImage tempvideoSamplerImage = new GVideoImage(tempVideoSamplerBufferedImage.getBuffer(), 
            								tempVideoSamplerBufferedImage.getFormat(), 
            								tempVideoSamplerBufferedImage.getWidth(), 
            								tempVideoSamplerBufferedImage.getHeight());         
        		
            		gSlot.setVideoFrame(0);
            		// Asks for the frame at half the sample length. For an 8000 ms sample, that is
            		// the frame at 4000 ms.
            		GResult result = gSlot.getImageAtPosition(tempvideoSamplerImage, (slot.getLength() / 2), GPositionGranularity.MILLISECONDS);
            		if(result == GResult.NO_NEWIMAGE) System.out.println("Positionsfehler");
            		// The image is wrapped again at the effective size the native side reported,
            		// passing the same buffer, so the stored image matches the real frame
            		// dimensions.
            		tempVideoSamplerBufferedImage = DirectBufferedImage.createWithBuffer(tempvideoSamplerImage.getEffectiveWidth(), tempvideoSamplerImage.getEffectiveHeight(), null, tempVideoSamplerBufferedImage.getBuffer());
            		slot.setImage(tempVideoSamplerBufferedImage);
        		}	
        	} catch(GException e) {
        		logger.log(Level.WARNING, "Couldn't load sample " + e.what() + " - " + slot.getSampleFile() );
        	} catch (Exception e) {
        		logger.log(Level.WARNING, e + "");
        	}
			        		
        	// The model is bound after loading so it wraps the current native slot. Loop and speed
        	// settings are then pushed to the slot view.
        	bindSlotModel(slot, gSlot);

            setSlotLoop(slot, slot.isLoop());
            setSlotSpeed(slot, slot.getSlotSpeed());

        
        }
        else
        { // unload slot
        	
        	try
			{
				// An empty file name clears the native slot; failures are only logged.
				gSlot.unload();
			}
			catch (GException e)
			{
				
				logger.log(Level.WARNING, "Couldn't load sample " + e.what());
				
			}
        }

        // build the graphics
        samplePanel.updateSlot(slot);

		
		}

    /**
     * @return true while samples are played over the faders
     */
    public synchronized boolean isPlayOver() {
        return this.playOver;
    }

    /**
     * @param playOver the play over state to set
     */
    public synchronized void setPlayOver(boolean playOver) {
        this.playOver = playOver;
    }


	/**
	 * Loads the default sample bank.
	 * 
	 */
	@Override
	public void loadDefaultSampleBank()
	{
		SampleBank sampleBank = VideoSampleBankManager.getInstance().getDefaultSampleBank();
		// Any native slot still playing is stopped before the default bank's files are loaded into
		// those slot numbers.
		stopPlayingSlots(sampleBank);
		loadSampleBank(sampleBank);

	}

	/**
	 * For each slot number in the bank, asks the native sampler whether that slot is playing and,
	 * if it is, stops it with play(false). Lookup or stop failures print a trace and move on to
	 * the next slot.
	 */
	private void stopPlayingSlots(SampleBank sampleBank) {
		ArrayList<SampleBankSlot> slotlist = sampleBank.getSamples();
		for (SampleBankSlot slot : slotlist) {
			GSampleSlot gSlot = null;
			boolean isplay = false;
			try
			{
				gSlot = videoSampler.retrieveSampleSlot(slot.getSlotNr());
				isplay = gSlot.isPlaying();
			}
			catch (GException e1)
			{

				e1.printStackTrace();

			}
			if(gSlot != null && isplay){
				try
				{
					gSlot.play(false);
				}
				catch (GException e)
				{
					
					e.printStackTrace();
				}
				
			}
		}
		
	}

	@Override
	public SampleBank getSampleBank()
	{
		// The first call with no bank loaded triggers loadDefaultSampleBank, which also stops
		// playing slots.
		if (sampleBank == null)
		{
			loadDefaultSampleBank();
		}
		
		return this.sampleBank;

	}


	public int getPlayerNumber()
	{
		return this.playerNumber;
	}


	public int getMaxSlots()
	{
		return this.maxSlots;
	}

	
	/**
	 * @return the widget id
	 */
	@Override
	public String getWidgetID()
	{
		return WIDGET_ID;
	}

	/**
	 * @return the button skin id (short)
	 */
	@Override
	public String getButtonSkin()
	{
		return buttonSkinPath;
	}
	
	@Override
	public Dimension getMinimumSize()
	{
		return new Dimension(50,50);
	}
	
	/**
	 * @return Name to display in Buttons
	 */
	@Override
	public String getName()
	{
		return widgetName;
	}


	public SamplePlayerPanel_AC getSamplePanel()
	{
		return samplePanel;
	}


	@Override
	public boolean hasConfigMenu()
	{
		return true;
	}


	@Override
	public void init()
	{


	}


	@Override
	public void openSampleBankDialog()
	{
		// The file chooser runs in doInBackground on a worker thread, and done then loads the
		// chosen bank on the event thread.
		SwingWorker sw = new SwingWorker(){
			
			File chosenFile;
			
			
			
			protected Object doInBackground() throws Exception
			{
				String filename = preferences.getVideoSamplePlayerLastSampleBank(playerNumber);
				
				File lastFile = null;

				// Starts from the last bank path, or from the default sample directory when that
				// preference is null or empty.
				if(filename != null && filename.length() > 0)
				{
					lastFile = new File(filename);					
				}
				else
				{
					lastFile = new File(preferences.getVideoSamplePlayerDefaultSampleDir());					
				}
				chosenFile = SampleBank_FC.getInstance(lastFile).chooseOpenFile(lastFile,parentFrame);
				
				return true;
				
			}
			
			protected void done()
			{
				// The preference and sampleBankFile change only when a file was chosen and it
				// produced a real bank.
				if ( chosenFile != null && loadSampleBankFile(chosenFile, playerNumber))
				{
					preferences.setVideoSamplePlayerLastSampleBank(chosenFile, playerNumber);
					
					sampleBankFile = chosenFile;
				}

			}
			
		};
		
		sw.execute();
		
	
		
	}


	public void setSlotSampleFile(int slotNr, String sampleFile)
	{
		
		// With no bank yet, an empty bank named "untitled" is created here.
		if(sampleBank == null)
			sampleBank = new SampleBank("untitled");
	
		// slotNr must be a valid index into the bank's sample list, or the list lookup throws.
		SampleBankSlot slot = sampleBank.getSamples().get(slotNr);
		
		if(slot == null)
			slot = new SampleBankSlot(slotNr);
		
		// Only the bank slot's file name changes. The native slot stays as it is until loadSlot
		// runs for it.
		slot.setSampleFile(sampleFile);
		
	}

	public void startSlotPlayback(SampleBankSlot slot)
	{
		initVolumeFaders();
		
		// Restore targets are captured only when no play-over is active and both workers are
		// absent or done. Example: faders at 10000 and 8000 with play-over 2000; the first start
		// stores 10000 and 8000, and a second start while lowered keeps them rather than storing
		// 2000.
		if(!isPlayOver() && ((sampleFadeWorker == null) || (sampleFadeWorker != null && sampleFadeWorker.isDone())) && ((talkFadeWorker == null || (talkFadeWorker != null && talkFadeWorker.isDone()))) )
		{
			sampleFadeTarget = sampleFader.getValueDouble();
			talkFadeTarget = talkFader.getValueDouble();
		}
		
		// Running fades are cancelled before new ones start so two workers never drive the same
		// fader.
		cancelFades();
		
		setPlayOver(true);
		playOverVolume = preferences.getVideoSamplePlayerPlayOverVolume();
		addActiveSlot(slot);
		// A fader already at or below the play-over level is not touched.
		if(playOverVolume < sampleFader.getValueDouble()) 
			fadeSampleVolume(true);
		if(playOverVolume < talkFader.getValueDouble())
			fadeTalkVolume(true);

	}    

	private synchronized void addActiveSlot(SampleBankSlot slot)
	{
		if(activeSlots == null)
		{
			activeSlots = new ArrayList<SampleBankSlot>();
		}
		// contains uses equals, so a retriggered slot is listed once and one endSlotPlayback call
		// removes it.
		if(!activeSlots.contains(slot))
		{
			activeSlots.add(slot);			
		}
	}

	private synchronized void removeActiveSlot(SampleBankSlot slot)
	{
		if(activeSlots != null && activeSlots.contains(slot))
		{
			activeSlots.remove(slot);			
		}
	}

	private synchronized int getActiveSlotCount()
	{
		if(activeSlots != null)
		{
			return activeSlots.size();			
		}
		else
		{
			return 0;
		}
	}

	protected void initVolumeFaders()
	{
		// If either fader is missing, both are fetched again from the mixer.
		if(sampleFader == null || talkFader == null)
		{
			sampleFader = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
			talkFader = MixerPanel.getInstance().getRightChannel().getVolumeFader();
		}
		
	}


	public GSampler getSampler()
	{
		return videoSampler;
	}


    private SwingWorker fadeSampleVolume(final boolean playOn)
    {
		sampleFadeWorker = new SwingWorker()
		{

			protected Object doInBackground() throws Exception
			{
				
				// With playOn true, the fader steps down toward playOverVolume. Otherwise it steps
				// up toward sampleFadeTarget. Each step moves at most FADE_STEP_MS and the last
				// one lands exactly on the goal.
				if(playOn)
				{
			        while ( sampleFader.getValueDouble() > playOverVolume && !isCancelled() )
			        {
			        	
			    		if((sampleFader.getValueDouble() - playOverVolume) > FADE_STEP_MS)
			    		{
			    			sampleFader.setValue(sampleFader.getValueDouble() - FADE_STEP_MS);
			    		}
			    		else
			    		{
			    			sampleFader.setValue(playOverVolume);
			    		}

			        	
			            // cancel(true) interrupts this sleep. The resulting InterruptedException
			            // ends doInBackground, and isCancelled also stops the loop.
			            Thread.sleep(FADE_SLEEP_MS);
			        }
				}
		        else
		        {
		        	
		        	while ( sampleFader.getValueDouble() < sampleFadeTarget && !isCancelled()  )
			        {
			        	
			    		if(((sampleFadeTarget - sampleFader.getValueDouble()) > FADE_STEP_MS))
			    		{
			    			sampleFader.setValue(sampleFader.getValueDouble() + FADE_STEP_MS);
			    		}
			    		else
			    		{
			    			sampleFader.setValue(sampleFadeTarget);
			    		}
			        	
			        	
			            Thread.sleep(FADE_SLEEP_MS);
			        }
		        	
		        }
		        
		        return "Fading done";
			}    

			
			
			protected void done()
			{
				// Fires a "done" property change on the event thread to listeners registered on
				// this worker.
				firePropertyChange("done",false,true);
			}
			
		};
		
		sampleFadeWorker.execute();
		
		return sampleFadeWorker;
	}

	
	
    private SwingWorker fadeTalkVolume(final boolean talkOn)
    {
		// Same stepping as fadeSampleVolume, applied to the talk fader with talkFadeTarget as the
		// value to restore.
		talkFadeWorker = new SwingWorker()
		{

			protected Object doInBackground() throws Exception
			{
				
				if(talkOn)
				{
			        while ( talkFader.getValueDouble() > playOverVolume && !isCancelled() )
			        {
			    		if((talkFader.getValueDouble() - playOverVolume) > FADE_STEP_MS)
			    		{
			    			talkFader.setValue(talkFader.getValueDouble() - FADE_STEP_MS);
			    		}
			    		else
			    		{
			    			talkFader.setValue(playOverVolume);
			    		}
			        			        	
			            Thread.sleep(FADE_SLEEP_MS);
			        
			        }					
				}
		        else
		        {
		        	
		            while ( talkFader.getValueDouble() < talkFadeTarget && !isCancelled() )
			        {
			    		if((talkFadeTarget - talkFader.getValueDouble()) > FADE_STEP_MS)
			    		{
			    			talkFader.setValue(talkFader.getValueDouble() + FADE_STEP_MS);
			    		}
			    		else
			    		{
			    			talkFader.setValue(talkFadeTarget);
			    		}

			        	
			            Thread.sleep(FADE_SLEEP_MS);
			        }
		        }
		        
		        return "Fading done";
			}    
			
			protected void done()
			{
				firePropertyChange("done",false,true);
			}

		};
		
		talkFadeWorker.execute();
		
		return talkFadeWorker;
	}

	
	
	public void removeFromParent()
	{
		// Detaches the widget from its container. Nothing happens if it has none.
		Container parent = getParent();
		
		if(parent != null)
		{			
			parent.remove(this);		
		}			
	}


	@Override
	public void saveSampleBankDialog()
	{
		SwingWorker sw = new SwingWorker(){
			
			File chosenFile;
			
			
			protected Object doInBackground() throws Exception
			{
				// The dialog starts from the current bank file, or from the default sample
				// directory if no file is known.
				File lastFile = sampleBankFile;
				
				if(lastFile == null)
				{
					lastFile = new File(preferences.getVideoSamplePlayerDefaultSampleDir());	
				}
				chosenFile = SampleBank_FC.getInstance(lastFile).chooseSaveFile(lastFile, parentFrame);
				return true;
			}
			
			protected void done()
			{
				if(chosenFile != null)
				{

					// The extension decides the format: "usb" writes a plain bank, "usbz" writes
					// an archive, and any other extension saves nothing.
					String ext = HC_Persistence.getExtension(chosenFile).toLowerCase();
					
					if(ext.equals("usb"))
					{
						if (VideoSampleBankManager.getInstance().saveSampleBank(sampleBank, chosenFile))
						{

							// The last-bank preference and sampleBankFile follow the file only
							// after a successful save.
							preferences.setVideoSamplePlayerLastSampleBank(chosenFile, playerNumber);
							
							sampleBankFile = chosenFile;
						}
					}

					if(ext.equals("usbz"))
					{
						if (VideoSampleBankManager.getInstance().saveSampleBankArchive(sampleBank, chosenFile))
						{

							preferences.setVideoSamplePlayerLastSampleBank(chosenFile, playerNumber);
							
							sampleBankFile = chosenFile;
						}						
					}					
				}

			}
			
		};
		
		sw.execute();		
	}


	/**
	 * Save the current state of this sample player.
	 * 
	 * 1. Save last used sample bank and last player settings.
	 * 
	 */
	@Override
	public void saveState()
	{
		// Panel settings are saved first, then the bank if one is loaded.
		if (samplePanel != null)
		{
			samplePanel.saveSettings();
		}
		
		if (sampleBank != null)
		{
			saveLastSampleBank();			
		}		
	}


	@Override
	public void readState()
	{
	}


	/**
	 * Saves the last sample bank to preferences
	 * file.
	 * 
	 */
	@Override
	public void saveLastSampleBank()
	{

		
		if (sampleBankFile == null)
		{

			// With no known file, a plain "user-videos.usb" in the data directory is used and kept
			// as the bank file.
			sampleBankFile = new File(preferences.getUMDataDirectory().getAbsolutePath().concat( File.separator).concat("user-videos.").concat("usb"));

		}

		// Archive files are never written here; only plain banks are saved back, and the
		// preference is updated only on success.
		if (!sampleBankFile.getAbsolutePath().endsWith(".usbz"))
		{
			// if usb value, save, else ignore
			//
			if (VideoSampleBankManager.getInstance().saveSampleBank(sampleBank, sampleBankFile))
			{

				preferences.setVideoSamplePlayerLastSampleBank(sampleBankFile, this.playerNumber);

			}

		}

	}
	
	
	@Override
	public void setImage(BufferedImage image) 
	{
	}


	public void setSoundcardDevice(int deviceID) {
        boolean success = false;

        try
		{
			// get the sound channel of the soundcard with the deviceID
            //
	        this.outputChannel = this.gotchaSystem.retrieveSoundcardChannelBySoundcardIndex(deviceID);
	        this.videoSampler.setOutputChannel(this.outputChannel);

	        success = true;
	  
		}
		catch (GException e)
		{

			this.logger.log(Level.FINE, e.what());

		}

        if (success) 
        {
        	// On success every slot of the current bank is reloaded. getSampleBank may load the
        	// default bank first if none is set.
        	SampleBank sb = getSampleBank();
        	if(sb != null && sb.getSamples() != null){
        		for (SampleBankSlot slot : sb.getSamples())
        		{
        			loadSlot(slot,true);
        		}
        	}
        }
        else
        {
            // On failure the dialog title and text come from the message resources.
            String title   = this.swingFactory.createMessageNew("middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/title");
            String msg     = this.swingFactory.createMessageNew("middleconsole/sampleplayer/jdialog[@id='setup_sampleplayer_error']/message");

        	MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title);        
        }

    }


	@Override
	public void showConfigAtCurrentLocation()
	{
		this.samplePanel.showConfigurationAt(this.getLocationOnScreen(), true);
	}


	@Override
	public void showConfiguration(Point locationOnScreen)
	{
		this.samplePanel.showConfigurationAt(locationOnScreen, true);
		
	}


	public int getPlayOverVolumeValue()
	{
		// Reads the sample panel's player volume slider; applySlotVolume uses this value as a
		// percentage multiplier.
		return samplePanel.getPlayerVolumeSlider().getValue();
	}


	/**
	 * Set the level of the volume parameter.
	 * 
	 */
	@Override
	public void setVolumeLevel(int value)
	{

		// Forwards to setSampleVolume, which affects only the selected slot model.
		setSampleVolume(value);

	}


	/**
	 * Removes the slot from the playing slots and fades the
	 * faders back once no slot is playing any more.
	 */
	public void endSlotPlayback(SampleBankSlot slot) 
	{
		// Fades back only when the last active slot has ended. They are cancelled first so a
		// running downward fade cannot fight the raise.
		removeActiveSlot(slot);
		if(getActiveSlotCount() <= 0)
		{
			cancelFades();
			if(isPlayOver())
			{
				// Both faders rise toward the targets captured when play-over began.
				fadeSampleVolume(false);
				fadeTalkVolume(false);
			}
			setPlayOver(false);
		}
		
	}


	private void cancelFades()
	{
		if(sampleFadeWorker != null)
		{
			// cancel(true) interrupts the worker's sleep, and SwingWorker still calls done after
			// cancellation.
			sampleFadeWorker.cancel(true);
		}
		
		if(talkFadeWorker != null)
		{
			talkFadeWorker.cancel(true);
		}
		
	}

	
	@Override
	public void updateUI()
	{
		super.updateUI();

	}


	/**
	 * Shows or hides the controls of the sample panel.
	 * 
	 */
	@Override
	public void setPanelVisible(boolean show)
	{
		
		samplePanel.showControls(show);
		
	}


	/**
	 * @return the previewButton
	 */
	public UMToggleButton getPreviewButton()
	{
	
		return previewButton;
	
	}


	public boolean isPreviewSelected()
	{
		return previewButton.isSelected();
	}


	public void setParentFrame(JFrame frame)
	{
		parentFrame = frame;
		
	}


	public boolean loadSampleBankFile(File sampleBankFile, int samplePlayerID)
	{

		// The extension is lower-cased, so "USB" and "usb" load alike. Any other extension leaves
		// the bank null and the method returns false.
		String ext = HC_Persistence.getExtension(sampleBankFile).toLowerCase();

		SampleBank sampleBank = null;

		if(ext.equals("usb"))
		{
			sampleBank = VideoSampleBankManager.getInstance().loadSampleBank(sampleBankFile);
		}
		else if(ext.equals("usbz"))
		{
			sampleBank = VideoSampleBankManager.getInstance().loadSampleBankArchive(sampleBankFile, "video-sampler");
		}
		// The manager returns its default bank for a file it cannot read.
		if ( sampleBank == VideoSampleBankManager.getInstance().getDefaultSampleBank() )
		{
			sampleBank = null;
		}

		if ( sampleBank != null )
		{
			// The loaded bank becomes the manager's current bank before its slots are pushed to
			// the native sampler. This method never touches the sampleBankFile field; callers set
			// it.
			VideoSampleBankManager.getInstance().setCurrentSampleBank(sampleBank);

			loadSampleBank(sampleBank);

		}


		// True only when the file gave a bank.
		return sampleBank != null;

	}
	
	@Override
	public double getMaxVolume()
	{
		return samplePanel.getPlayerVolumeSlider().getMaximum();
	}

	
	/**
	 * 
	 * Sends a mouse press event
	 * to the gui to simulate
	 * an interaction.
	 * 
	 * @param slotIndex
	 */
	@Override
	public void pressSlotButton(int slotIndex)
	{
		// slotIndex must be inside the panel's slot button array. The synthesized press at (1,1)
		// goes through the button's normal mouse handling, so its listeners react as to a real
		// press.
		UMToggleButton b = getSamplePanel().getSlotButtons()[slotIndex];
		
		MouseEvent me = new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
		
		b.processMouseEvent(me);

	}
	
	
	/**
	 * 
	 * Fakes a mouse release event
	 * to the gui to simulate
	 * an interaction.
	 * 
	 * @param slotIndex
	 */
	@Override
	public void releaseSlotButton(int slotIndex)
	{
		UMToggleButton b = getSamplePanel().getSlotButtons()[slotIndex];
		
		// Pairs with pressSlotButton to complete a simulated click on the same button.
		MouseEvent me = new MouseEvent(b, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false, 1);
		
		b.processMouseEvent(me);

	}


	/**
	 * 
	 * Sets the volume of the sample slot
	 * of the selected slot model.
	 * 
	 * @param v
	 */
	@Override
	public void setSampleVolume(double v) 
	{
		// With no selected model, or a model without a native slot, the call does nothing. Native
		// errors print a trace.
		if(getSelectedSlotModel() == null) return;
		
		if(getSelectedSlotModel() != null && getSelectedSlotModel().getSampleSlot() != null)
		{
			try
			{
				getSelectedSlotModel().getSampleSlot().setVolume((float)v);
			}
			catch (GException e)
			{

				e.printStackTrace();

			}			
		}
	}


	/**
	 * Updates the volume slider value and
	 * updates the gui accordingly.
	 * 
	 */
	@Override
	public void setVolumeAndSync(double value,boolean isSystemDrivenValueChange) 
	{
		// The value is cut to an int before it reaches the panel.
		getSamplePanel().setVolumeValue((int)value,isSystemDrivenValueChange);
	}


	@Override
	public JSlider getVolumeSlider()
	{
		return getSamplePanel().getVolumeControl();
	}


	/**
	 * Passes the specified slot to the sample panel.
	 * 
	 * @param slot 
	 * 
	 */
	@Override
	public void stopSlotPlayback(SampleBankSlot slot) 
	{
		SamplePlayerPanel_AC samplePlayerPanel = getSamplePanel();
		
		// Only redraws the slot's view; the native slot is not touched here.
		samplePlayerPanel.updateSlot(slot);
	}


	/**
	 * Retrieves the correct slot from the gui and
	 * sets the desired soundfile speed value.
	 * 
	 */
	@Override
	public void setSlotSpeed(SampleBankSlot slot, int v)
	{
		// The slot number indexes the panel's slot view array directly, so it must be in range.
		samplePanel.getSlotViews()[slot.getSlotNr()].setSlotSpeed(v);
	}


	@Override
	public void applySlotVolume(SampleBankSlot slot, int volume)
	{
        //
        // Set the volume for the sample Player Slot.
        // the player volume will be combined with the retrieved
        // value so that the player volume value is a multiplicator.
        //
        //
        int samplePlayerVolume = getPlayOverVolumeValue();
        
        // The slot volume is scaled by the player slider taken as a percentage, then multiplied by
        // 100. Example: volume 80 with the slider at 50 gives 80 × 0.5 × 100 = 4000, sent to the
        // native player for that slot number.
        int v = (int)(volume * ( samplePlayerVolume / 100.0) * 100.0);
        
    	NativeAudioPlayer.setSampleVolume(slot.getSlotNr(), v);
	}


	/**
	 * Sets the slot sample loop mode.
	 * 
	 */
	@Override
	public void setSlotLoop(SampleBankSlot slot, boolean loop) 
	{
		// Loop mode is applied to the slot view at the slot's number.
		samplePanel.getSlotViews()[slot.getSlotNr()].setSampleMode(loop);
	}

	
	/**
	 * @return the selectedSlotModel
	 */
	public VideoSamplerSlotModel getSelectedSlotModel() 
	{
	
		return selectedSlotModel;
	
	}


	/**
	 * @param slotModel the selectedSlotModel to set
	 */
	public void setSelectedSlotModel(VideoSamplerSlotModel slotModel) 
	{
		this.selectedSlotModel = slotModel;
	}

	/**
	 * Binds a slot model to a element.
	 * Used to update slot model changes
	 * to the gui.
	 * 
	 */
	public void bindSlotModel(SampleBankSlot slot, GSampleSlot gSampleSlot) 
	{
		// A model is created only for a new slot number. Later calls update the existing model, so
		// the view keeps the same model object.
		if(slotModels.get(slot.getSlotNr()) == null) 
		{
			VideoSamplerSlotModel slotModel = new VideoSamplerSlotModel(slot,gSampleSlot);

			slotModels.put(slot.getSlotNr(), slotModel);
		}

		VideoSamplerSlotModel slotModel = slotModels.get(slot.getSlotNr());
		slotModel.setSlot(slot);
		slotModel.setSampleSlot(gSampleSlot);
		// The view at the slot's number receives the model, so slot numbers must be within the
		// view array.
		samplePanel.getSlotViews()[slot.getSlotNr()].setSlotModel(slotModel);
		
	}


	public void setUndocked(boolean undock) 
	{
		this.docked = !undock;
		if(undock) 
		{
			// Undocking hides the panel, builds a new frame on every call and shows the panel
			// again once it has moved into the frame.
			this.samplePanel.setVisible(!undock);
			fullScreenFrame = new FullScreenUMJFrame();
			fullScreenFrame.setTitle("Video Sampler");
			fullScreenFrame.setName("isFrame");
			fullScreenFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			fullScreenFrame.setResizable(true);
			// The frame does not take keyboard focus when shown.
			fullScreenFrame.setFocusableWindowState(false);
			
			Image fullscreenimage = null;
			Image closeimage = null;
			
			try
			{
				// Both icons come from the classpath. A read failure prints a trace and leaves
				// that image null.
				fullscreenimage = ImageIO.read(this.getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"));
				closeimage = ImageIO.read(this.getClass().getResource("/res/pics/icons/icon-close-32x32.png"));
			}
			catch (IOException e)
			{

				e.printStackTrace();

			}
			
			UMJButton fullscreenbutton = new UMJButton();
			fullscreenbutton.setIcon(new ImageIcon(fullscreenimage));
			fullscreenbutton.setOpaque(false);
			fullscreenbutton.setBorderPainted(false);
			fullscreenbutton.setContentAreaFilled(false);
			fullscreenbutton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) 
				{
					// Toggles full-screen mode, and restores a 400 by 400 window when leaving it.
					fullScreenFrame.setFullScreen(!fullScreenFrame.isFullscreenMode());
					if(!fullScreenFrame.isFullscreenMode()) 
					{
						fullScreenFrame.setSize(new Dimension(400,400));					
					}
				}
			});
			
			UMJButton closebutton = new UMJButton();
			closebutton.setIcon(new ImageIcon(closeimage));
			closebutton.setOpaque(false);
			closebutton.setBorderPainted(false);
			closebutton.setContentAreaFilled(false);
			closebutton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e)
				{
					// The close button and the window's close action both dock back and clear the
					// shared toggle so every undock button shows the docked state.
					setUndocked(false);
					undockModel.setSelected(false);
				}
			});
			
			fullScreenFrame.addWindowListener(new WindowAdapter() {
				
				public void windowClosing(WindowEvent e) 
				{
					setUndocked(false);
					undockModel.setSelected(false);				
				}
				
			});
		
			
			fullScreenFrame.setSize(new Dimension(400,400));

			// The panel moves into the frame only if it has a parent that is not already the
			// frame. It sits below a row with the close and full-screen buttons and spans both
			// columns.
			if(samplePanel.getParent() != null && samplePanel.getParent() != fullScreenFrame) 
			{
				samplePanel.getParent().remove(samplePanel);
				
				JPanel panel = new JPanel();
				panel.setBackground(UMUIManager.darkGray);
				panel.setLayout(new MigLayout("","0![]push[]0!","[][fill,grow]"));
				panel.add(closebutton,"cell 0 0");
				panel.add(fullscreenbutton,"cell 1 0");
				panel.add(samplePanel,"cell 0 1,spanx 2,grow");
				
				fullScreenFrame.add(panel);

				fullScreenFrame.pack();

				
			}
			
			// The frame is centred and registered with the shared Swing properties.
			Component_HC.centerOnScreen(fullScreenFrame);
			
			SwingProperties.getInstance().addJFrame(fullScreenFrame);
			samplePanel.setVisible(true);
		} 
		else
		{
			// Docking saves the Swing properties, moves the panel back into this widget and hides
			// the preview player.
			SwingProperties.getInstance().saveSwingProperties();
			if(samplePanel.getParent() != null) 
			{
				samplePanel.getParent().remove(samplePanel);				
			}
			
			add(samplePanel);
			
			PreviewPlayer.getInstance().hidePlayer();
		}
		
		// The frame is shown when undocking and hidden when docking.
		fullScreenFrame.setVisible(undock);
		
		// Announces the new undock state through the application's event manager.
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(44, undock));
		
		// Relayouts this widget after the panel has moved in or out.
		this.revalidate();
		
	}


}
