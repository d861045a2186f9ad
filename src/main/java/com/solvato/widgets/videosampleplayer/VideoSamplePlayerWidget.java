/*
 * Drives a video sampler widget: each slot of a sample bank is tied to a native video sampler slot
 * obtained from the Gotcha system, and slot buttons in the panel show and trigger them. The
 * constructor fetches the system and sampler first, because initComponents then uses them to route
 * output to a soundcard and to reload the bank named in preferences. Banks flow from .usb or .usbz
 * files through VideoSampleBankManager into loadSampleBank, which loads every slot and binds it to
 * a reusable per-slot model. Play-over ducks the two mixer faders toward a reduced volume with
 * background workers and restores the recorded originals on the way back. The panel can also be
 * moved into a separate frame and back.
 */
package com.solvato.widgets.videosampleplayer;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.FullScreenUMJFrame;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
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
import com.solvato.widgets.sampleplayer.SBLoadResult;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SampleBank_FC;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.sampleplayer.VideoSamplePlayerMenu;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.video.UByteBufferedTexture;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectBufferedImage;

import java.awt.Color;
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

import org.jdesktop.swingx.JXPanel;
import org.jdom2.Element;

public class VideoSamplePlayerWidget extends SamplerPlayerWidget_AC
{    
	/**
	 * Native sampler system; stays null if the constructor's lookup throws.
	 */
	private GSystem system = null;
	GSampler videoSampler = null;    
	SampleBank sampleBank ;
	File lastSampleBankFile;
    private SwingFactory_HC swingFactory;
    SystemPreferences prefs;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private DualSoundPlayer dualSoundPlayer;
    private UMSkin umSkin;
    private String skinElementId;
    private String skinElementTags;
    private int playOverSlotCount=0;
    private boolean isPlayOver=false;
    FaderVolume faderVolumeLeft,faderVolumeRight;
    /**
     * Fader levels recorded before ducking starts; the restore fades climb back to these values.
     */
    double volumeLeftOriginal,volumeRightOriginal;
    int slotCount = 16;
    private SwingWorker playOverFadingThreadLeft, playOverFadingThreadRight;
    /**
     * Target level for ducked faders, reread from preferences at start-up and on each play-over.
     */
    double reducedVolume;
    private String widgetName;
    private String buttonSkinElementPath ="dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_midi']";
    int samplePlayerNumber;
    UMToggleButton b_previewSample;
    private int cardWidth;
    JFrame frame;
	private GSoundcardChannel soundcardChannel;

    /**
     * Lookup failures are only logged at FINE level, so the widget is still built without a native
     * sampler.
     */
    public VideoSamplePlayerWidget(int samplePlayerNumber)
    {
    	try {
			system = Gotcha.GetGotchaSystemInstance();
			videoSampler = system.getVideoSampler();
		} catch (GException e) {
			logger.log(Level.FINE, e.what());
		}
    	
        this.samplePlayerNumber = 1;
        swingFactory=SwingFactory_HC.getInstance();        
        prefs = SystemPreferences.getInstance();        
        umSkin = UMSkin.getInstance();        
        widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='videosampler']");
        initComponents();
    }    
    
    
	/**
	 * Slots currently playing over the mixer; duplicates are kept out by addPlayOverSlot.
	 */
	private ArrayList<SampleBankSlot> currentPlayOverSlots;

    
	@Override    
	public final void loadSampleBankFile(File bankFile) {
		this.lastSampleBankFile = bankFile;
	}    
	    
	@Override 
	public final void loadSampleBank(SampleBank sampleBank1) {
		for (SampleBankSlot slot : sampleBank1.getSamples())
			loadSlot(slot);

		this.sampleBank = sampleBank1;
	}
	

	@Override 
	public final void loadSlot(final SampleBankSlot slot) {
		// A null slot is ignored, so the panel selection stays unchanged.
		if(slot == null)
			return;
		
		
		GSampleSlot videoSamplerSlot = null;
		
		try {			
			videoSamplerSlot = videoSampler.retrieveSampleSlot(slot.getSlotNr());	
		} catch (GException e) {
			e.printStackTrace();
		} 		

		// An empty or missing file name unloads the native slot; otherwise the file is loaded and
		// its length is stored in milliseconds.
		if (slot.getSampleFile() == null || slot.getSampleFile().length()==0) {
			try {				
				videoSamplerSlot.unload();				
			} catch (GException e) {
				logger.log(Level.WARNING, "Couldn't load sample " + e.what());
			}
		} else {
			try {				
				logger.log(Level.INFO, "Load : " + slot.getSampleFile());
				videoSamplerSlot.load(new GFile( slot.getSampleFile() ), false, false);   
				
			    long length = videoSamplerSlot.getLength(GPositionGranularity.MILLISECONDS);   
			    slot.setLength(length);				
			} catch (GException ex) {
				logger.log(Level.WARNING, ex.getResult().toString());
				logger.log(Level.WARNING, "Couldn't load sample " + ex.what() + " - " + slot.getSampleFile());
			}
			try {
				// A preview image is made only when the slot has none. The frame is decoded into a
				// direct buffer of the texture's maximum size.
				if( slot.getImage() == null ){
					DirectBufferedImage tempVideoSamplerBufferedImage = DirectBufferedImage.create(UByteBufferedTexture.getMaxDimension().width, UByteBufferedTexture.getMaxDimension().height);
					GVideoImage tempvideoSamplerImage = new GVideoImage(tempVideoSamplerBufferedImage.getByteBuffer(), 
							tempVideoSamplerBufferedImage.pixelFormat, tempVideoSamplerBufferedImage.getWidth(), tempVideoSamplerBufferedImage.getHeight());
					videoSamplerSlot.setVideoFrame(0);
					long sampleLength = slot.getLength();
					// preview frame from the middle of the video, at most 30 seconds in
					GResult getimage = videoSamplerSlot.getImageAtPosition(tempvideoSamplerImage, Math.min(sampleLength/2, 30000 ), GPositionGranularity.MILLISECONDS);
					// A missing new image is only printed; the buffer is still wrapped and stored
					// as the slot image.
					if( getimage == GResult.NO_NEWIMAGE) 
					    System.out.println("Positionsfehler");
					// Rewraps the same byte buffer with the effective width and height, so the
					// stored image covers only the area the decoder filled.
					tempVideoSamplerBufferedImage = DirectBufferedImage.create(tempvideoSamplerImage.getEffectiveWidth(), tempvideoSamplerImage.getEffectiveHeight(), null, tempVideoSamplerBufferedImage.getByteBuffer());
					slot.setImage(tempVideoSamplerBufferedImage);
				}				
			} catch (GException e) {
				logger.log(Level.WARNING, "Couldn't load sample " + e.what() + " - " + slot.getSampleFile());
			} catch (Exception e){
				logger.log(Level.WARNING, ""+e);
			}
			
			// setSlotEnabled passes the loop flag to the button's sample mode, and setSlotVolume
			// passes the slot speed to the button's speed.
			bindSlotModel(slot, videoSamplerSlot);
			setSlotEnabled(slot, slot.isLoop());	
			setSlotVolume(slot, slot.getSlotSpeed());
		}				
		// Runs for unloaded slots too, so the panel always selects the slot just processed.
		samplePlayerPanel.selectSlot(slot);
	}	
	
	
	
	/**
	 * Synchronized with the setter, so the fade workers and the event thread see the same
	 * play-over flag.
	 */
	public final synchronized boolean isPlayOver() {
		return isPlayOver;
	}
	
	public final synchronized void setPlayOver(boolean isPlayOver) {
		this.isPlayOver = isPlayOver;
	}
	
	@Override    
	public final void resetSampleBank() {
		// Slots still playing are stopped first, matched by the slot numbers of the new default
		// bank, before that bank is loaded over them.
		SampleBank sampleBank = VideoSampleBankManager.getInstance().createDefaultSampleBank();
		stopPlayingSlots(sampleBank);
		loadSampleBank(sampleBank);		
	}
	
	private void stopPlayingSlots(SampleBank sampleBank) {		
		for (SampleBankSlot slot : sampleBank.getSamples()) {
			GSampleSlot videoSamplerSlot = null;
			boolean isPlaying = false;
			try {			
				videoSamplerSlot = videoSampler.retrieveSampleSlot(slot.getSlotNr());	
				isPlaying = videoSamplerSlot.isPlaying();
			} catch (GException e) {
				e.printStackTrace();
			} 	
			// play(false) stops a playing slot; slots that are idle or could not be retrieved are
			// skipped.
			if (videoSamplerSlot != null && isPlaying) {           
				try {
					videoSamplerSlot.play(false);
				} catch (GException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	@Override    
	public final SampleBank getSampleBank() {
		// Lazily builds and loads the default bank on first access.
		if (sampleBank == null) { resetSampleBank();
		}
		return sampleBank;
	}
	
	@Override    
	public String getWidgetID() {
		return "videosampleplayer";
	}
	
	@Override    
	public String getButtonSkin() {
		return buttonSkinElementPath;
	}
	
	@Override
	public Dimension getMinimumSize() {        
		return new Dimension(50, 50);
	}
	
	@Override
	public String getName() {
		return widgetName;
	}    
	
	@Override    
	public boolean hasConfigMenu() {
		return true;
	}
	
	@Override    
	public void init() {
	}
	
	/**
	 * Builds the panel and its footer, wires the footer buttons, routes audio output, and restores
	 * the last bank and volume.
	 */
	private void initComponents() {
		setBackground(Color.green);
		setOpaque(false);
		samplePlayerPanel = new VideoSamplePlayerPanel(this);
		footerPanel = createBlankFooterPanel();

		footerPanel.setBackground(UMUIManager.toggleBackground);
		b_expandWidget = new ExpandWidgetButton(this){ 
			@Override
			public String getObservableUIComponentID() {
				return  UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getType();
			}
			
			@Override
			public String getObservableUIComponentType() {
				return  UMComponentTypeEnum.WIDGET_BUTTON_EXPAND_SAMPLEPLAYER.getObservableUIComponentType();
			}
		};
		footerPanel.setLayout(new MyMigLayout("insets 0 0 0 0, flowx, hidemode 2","0![]-1![]5:push[]5:push[]-1![]0!", "[]"));

		final WidgetChooserFooterMenuButton footerMenuButton = new WidgetChooserFooterMenuButton(){ 
				@Override
				public String getObservableUIComponentID() {
					return  UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getType();
				}
				
				@Override
				public String getObservableUIComponentType() {
					return  UMComponentTypeEnum.WIDGET_BUTTON_MENU_SAMPLEPLAYER.getObservableUIComponentType();
				}
			};
		footerMenuButton.addActionListener(new ActionListener()
		{
			private VideoSamplePlayerWidget owner;
			{
				owner = VideoSamplePlayerWidget.this;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu is a shared instance, so the owner is set again on each click before it
				// is shown at the button.
				VideoSamplePlayerMenu menu = VideoSamplePlayerMenu.getInstance(owner);
				menu.samplePlayerWidget = owner;
				menu.show(footerMenuButton, 
					footerMenuButton.getX(), footerMenuButton.getY());
			}
		});
		
		
		b_previewSample = new UMToggleButton()
		{
			@Override
			public String getObservableUIComponentID() {
				return  UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getType();
			}
			
			@Override
			public String getObservableUIComponentType() {
				return  UMComponentTypeEnum.SAMPLEPLAYER_BUTTON_PREVIEWBUTTON.getObservableUIComponentType();
			}
			
			@Override
			public void updateUI() 
			{
				Element e = UMSkin.getInstance().getElementNew("widgets/widget[@id='sampleplayer']/navi/jtogglebutton[@id='preview']");
				HC_Skinning.applyButtonSettings(e,this);
			}

			@Override
			public int getPlayerID() {
				return player!=null?player.getPlayerID():-1;
			}
		};
		b_previewSample.addItemListener(new ItemListener()
		{
			private VideoSamplePlayerWidget owner;
			{
				owner = VideoSamplePlayerWidget.this;
			}

			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Any change of the preview toggle hides the preview player's external frame while
				// it plays, then tells observers the new on or off state.
				PreviewPlayer pp = PreviewPlayer.getInstance(); 
				if (pp.player.isPlaying())
					PreviewPlayer.getInstance().hideExternalFrame();
				
				owner.b_previewSample.notifyObservableButtonListeners(e.getStateChange() == ItemEvent.SELECTED ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);
				// Turning preview off also hides the external frame when the preview player is
				// showing a sample.
				if (!owner.b_previewSample.isSelected() && PreviewPlayer.getInstance().isPreviewSample)
				{
					PreviewPlayer.getInstance().hideExternalFrame();					
				}
			}
		});
		b_previewSample.updateUI();
		footerPanel.add(footerMenuButton, "");
		footerPanel.add(b_expandWidget, "");
		
		footerPanel.add(samplePlayerPanel.samplePlayerVolumeFader,"");
		footerPanel.add(b_previewSample,"");
	
    	final VideoSamplePlayerWidget widgetForUndock = this; 
		// The model is static and built only once, so its listener always undocks the widget
		// instance that first created it.
		if (undockButtonModel == null) {
			undockButtonModel = new JToggleButton.ToggleButtonModel();
			undockButtonModel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if (undockButtonModel.isSelected())
						widgetForUndock.setUndocked(true);
					else
						widgetForUndock.setUndocked(false);
				}
			});			
		}
		  
		final JXPanel footerPanelForUndock = footerPanel;
		UMToggleButton undockButton = new UMToggleButton()
		{
			@Override
			public String getObservableUIComponentID() {
				return  UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getType();
			}			
			@Override
			public String getObservableUIComponentType() {
				return UMComponentTypeEnum.WIDGET_BUTTON_UNDOCK_VIDEO.getObservableUIComponentType();
			}
			
			@Override  
			public void updateUI() 
			{
				Element e;
				if ((e = UMSkin.getInstance().getElementNew("widgets/widget[@id='video_preview']/jbutton[@id='undock']")) != null)
					HC_Skinning.applyButtonSettings(e,this);
				else
					setText("Full screen");
			}

			@Override
			public int getPlayerID() {
				return player!=null?player.getPlayerID():-1;
			}			
		};
		undockButton.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// A right click hides the panel and clears the undock selection without going
					// through setUndocked.
					if (SwingUtilities.isRightMouseButton(e))
					{
						widgetForUndock.samplePlayerPanel.setVisible(false);
						undockButtonModel.setSelected(false);
					}
				}
			});
		undockButton.setModel(undockButtonModel);
		footerPanelForUndock.add(undockButton, "gap 0" );				
		
		setLayout( new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2","5![fill,grow , center]5!","1:push[]1:push[]"));
		setLayout( new MyMigLayout(" flowy, insets 5 5 1 5, hidemode 2","5![fill,grow , center]5!","1:push[fill,grow]1:push[]"));
		setLayout( new MyMigLayout(" flowy, insets 0, hidemode 2","0![fill,grow,center]0!","0![fill,grow]1:push[]"));
		
		add(samplePlayerPanel, "");
		add(footerPanel,"dock south");
				  		
		 
		samplePlayerPanel.setVisible(true);
		
		lastSampleBankFile=null;
		
		// Sends video sampler audio to the soundcard chosen in preferences; a failure is logged at
		// FINE level and the default output stays.
		try {
			soundcardChannel = system.retrieveSoundcardChannelBySoundcardIndex(prefs.getVideoSamplePlayerSoundcard());
			videoSampler.setOutputChannel(soundcardChannel);
		} catch (GException e1) {
			logger.log(Level.FINE, e1.what());
		}
		
		// A stored bank path that no longer exists falls back to the default bank. If the path is
		// missing or loading fails, lastSampleBankFile stays null and the check below resets.
		String lastSample = prefs.getVideoSamplePlayerLastSampleBank(samplePlayerNumber);
		if (lastSample != null) {
			File f = new File(lastSample);
			if (!f.exists())
				resetSampleBank();			
			else if (f.exists())
			{
				if(loadSampleBankFile4(f))
					lastSampleBankFile = f;
			}
		}
		if (lastSampleBankFile == null)
			resetSampleBank();
		
		reducedVolume = prefs.getSamplePlayerPlayOverVolume();

		samplePlayerPanel.samplePlayerVolumeFader.setValue(SystemPreferences.getInstance().getVideoSamplePlayerVolume());
	}
	
	/**
	 * Shared by every widget instance, so the undock button state is common to all of them.
	 */
	protected static DefaultButtonModel undockButtonModel;

	
	@Override
	public final void openSampleBank() {
		// The file chooser runs off the event thread; done() then loads on the event thread.
		new SwingWorker() {
			private File chosenFile;

			@Override
			protected Object doInBackground() throws Exception {
				// The chooser starts at the last bank path from preferences, or at the default
				// sample directory when none is stored.
				String lastSample = prefs.getVideoSamplePlayerLastSampleBank(samplePlayerNumber);
				File file;
				if (lastSample != null && lastSample.length() > 0)
					file = new File(lastSample);				
				else
					file = new File(prefs.getVideoSamplePlayerDefaultSampleDir());

				chosenFile = SampleBank_FC.getInstance(file).openSampleBankFile(
						file, frame);
				return Boolean.TRUE;
			}
			@Override
			protected void done() {
				if (chosenFile != null) {
					int samplePlayerNumber = VideoSamplePlayerWidget.this.samplePlayerNumber;
					// Preferences and lastSampleBankFile are updated only when the chosen file
					// actually loads.
					if(loadSampleBankFile4(chosenFile)) {
						prefs.setVideoSamplePlayerLastSampleBank(chosenFile, VideoSamplePlayerWidget.this.samplePlayerNumber);
						lastSampleBankFile = chosenFile;
					}
				}
			}
		}.execute();			    		
	}
	
    /**
     * Ducks both mixer faders for a play-over slot and registers the slot.
     */
    public final void playOver(SampleBankSlot slot)
    {
		// The faders of mixer players 1 and 2 are fetched once and cached.
		if (faderVolumeLeft == null || faderVolumeRight == null) {
			faderVolumeLeft = MixerPanel.getInstance().mixerPlayer1.getFaderVolume();
			faderVolumeRight = MixerPanel.getInstance().mixerPlayer2.getFaderVolume();
		}
		// Originals are captured only when no play-over is active and no fade is running, so a
		// second slot can't record a level that is already ducked. For example, with the left
		// fader at 8000 the first call records 8000; a later call during the fade would read 6000
		// and is kept from storing it.
		if (!isPlayOver() && (playOverFadingThreadLeft == null || playOverFadingThreadLeft != null && playOverFadingThreadLeft.isDone()) && (playOverFadingThreadRight == null || playOverFadingThreadRight != null && playOverFadingThreadRight.isDone()))
		{
	    	volumeLeftOriginal = faderVolumeLeft.getValueDouble();
	    	volumeRightOriginal = faderVolumeRight.getValueDouble();
		}
    	// Running fades are cancelled before new ones start, so two workers never move the same
    	// fader.
    	cancelFading();
    	setPlayOver(true);
    	reducedVolume = prefs.getSamplePlayerPlayOverVolume();
    	addPlayOverSlot(slot);
    	//Muting Left
    	if (reducedVolume < faderVolumeLeft.getValueDouble())
    		fadeLeftVolume(true);
    	
    	if (reducedVolume < faderVolumeRight.getValueDouble())
    		fadeRightVolume(true);
    }	
	
	/**
	 * Synchronized together with remove and count, since fade logic and slot events can touch the
	 * list from different threads.
	 */
	private synchronized void addPlayOverSlot(SampleBankSlot slot) {
		if (currentPlayOverSlots == null)
			currentPlayOverSlots = new ArrayList<SampleBankSlot>();
		
		if (!currentPlayOverSlots.contains(slot))
			currentPlayOverSlots.add(slot);		
	}
	
	synchronized void removePlayOverSlot(SampleBankSlot slot) {
		if (currentPlayOverSlots != null)
			if (currentPlayOverSlots.contains(slot))				
				currentPlayOverSlots.remove(slot);	
	}

	
	/**
	 * Returns 0 before any slot has played over.
	 */
	synchronized int getPlayOverSlotCount() {
		
		if (currentPlayOverSlots != null)
			return currentPlayOverSlots.size();
		return 0;
	}	
	
	/**
	 * With playOn true the left fader steps down to reducedVolume; with false it steps up to
	 * volumeLeftOriginal. Each step moves 1000 every 30 ms, and the last step snaps to the target:
	 * from 8000 to 2500 it goes 7000, 6000, 5000, 4000, 3000, then 2500.
	 */
	SwingWorker fadeLeftVolume(final boolean playOn)
	{
		final VideoSamplePlayerWidget owner = this;
		playOverFadingThreadLeft = new SwingWorker()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				if (playOn)
				{
					while (owner.faderVolumeLeft.getValueDouble() > reducedVolume && !isCancelled())
					{
						if (owner.faderVolumeLeft.getValueDouble() - reducedVolume > 1000)
							owner.faderVolumeLeft.setValue(owner.faderVolumeLeft.getValueDouble() - 1000);
						else
							owner.faderVolumeLeft.setValue(reducedVolume);
						// cancel(true) interrupts this sleep, which ends the loop through an
						// InterruptedException as well as through isCancelled.
						Thread.sleep(30);
					}
				}
				else
				{
					while (owner.faderVolumeLeft.getValueDouble() < volumeLeftOriginal && !isCancelled())
					{
						if (volumeLeftOriginal - owner.faderVolumeLeft.getValueDouble() > 1000)
							owner.faderVolumeLeft.setValue(owner.faderVolumeLeft.getValueDouble() + 1000);
						else
							owner.faderVolumeLeft.setValue(volumeLeftOriginal);
						Thread.sleep(30);
					}
				}
				return "Fading done";
			}
			
			@Override
			protected void done()
			{
				// Fires on the worker itself, so listeners registered on the returned worker learn
				// that the fade ended or was cancelled.
				firePropertyChange("done", Boolean.FALSE, Boolean.TRUE);
			}
		};
		playOverFadingThreadLeft.execute();
		return playOverFadingThreadLeft;
	}

	/**
	 * Mirrors fadeLeftVolume for the right fader: true ducks to reducedVolume, false restores
	 * volumeRightOriginal.
	 */
	SwingWorker fadeRightVolume(final boolean talkOn)
	{
		final VideoSamplePlayerWidget owner = this;
		playOverFadingThreadRight = new SwingWorker()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				if (talkOn)
				{
					while (owner.faderVolumeRight.getValueDouble() > reducedVolume && !isCancelled())
					{
						if (owner.faderVolumeRight.getValueDouble() - reducedVolume > 1000)
							owner.faderVolumeRight.setValue(owner.faderVolumeRight.getValueDouble() - 1000);
						else
							owner.faderVolumeRight.setValue(reducedVolume);
						Thread.sleep(30);
					}
				}
				else
				{
					while (owner.faderVolumeRight.getValueDouble() < volumeRightOriginal && !isCancelled())
					{
						if (volumeRightOriginal - owner.faderVolumeRight.getValueDouble() > 1000)
							owner.faderVolumeRight.setValue(owner.faderVolumeRight.getValueDouble() + 1000);
						else
							owner.faderVolumeRight.setValue(volumeRightOriginal);
						Thread.sleep(30);
					}
				}
				return "Fading done";
			}
			
			@Override
			protected void done()
			{
				firePropertyChange("done", Boolean.FALSE, Boolean.TRUE);
			}
		};
		playOverFadingThreadRight.execute();
		return playOverFadingThreadRight;
	}	
	
	@Override
	public final void saveSampleBankAs() {
		new SwingWorker() {
			private File chosenFile;

			@Override
			protected Object doInBackground() throws Exception {
				// The save dialog starts from the last bank file, or from the default sample
				// directory when none is known.
				File file = lastSampleBankFile;
				if (file == null)
					file = new File(prefs.getVideoSamplePlayerDefaultSampleDir());

				chosenFile = SampleBank_FC.getInstance(file)
						.chooseSaveFile(frame);
				return Boolean.TRUE;
			}

			@Override
			protected void done() {
				if (chosenFile != null) 
					{
					// The extension picks the action: "usb" saves the bank, "usbz" exports it, and
					// any other extension saves nothing.
					String ext = HC_Persistence.getExtension(chosenFile).toLowerCase();
					
					if( ext.equals("usb") && VideoSampleBankManager.getInstance().saveSampleBank(sampleBank, chosenFile)){
						prefs.setVideoSamplePlayerLastSampleBank(chosenFile, samplePlayerNumber);
						lastSampleBankFile = chosenFile;
					}

					if (ext.equals("usbz") && VideoSampleBankManager.getInstance().exportSampleBank(sampleBank, chosenFile)){
						prefs.setVideoSamplePlayerLastSampleBank(chosenFile, samplePlayerNumber);
						lastSampleBankFile = chosenFile;						
					}
				} 
			}
		}.execute();			    				
	}
	
	@Override
	public void saveState() {
		if (samplePlayerPanel != null)
			SystemPreferences.getInstance().setVideoSamplePlayerVolume(samplePlayerPanel.samplePlayerVolumeFader.getValue());
		
		if (sampleBank != null)
			saveSampleBank();
	}

	@Override
	public void readState() {
	}

	@Override
	public final void saveSampleBank() {
		// Without a known file, the bank goes to user-videos.usb in the data directory.
		if (lastSampleBankFile == null)
			lastSampleBankFile = new File(prefs.getUMDataDirectory()
					.getAbsolutePath()
					.concat(File.separator)
					.concat("user-videos.")
					.concat("usb"));
		// A .usbz path is never overwritten here; only a successful save updates the preference.
		if (!lastSampleBankFile.getAbsolutePath().endsWith(".usbz") && VideoSampleBankManager.getInstance().saveSampleBank(sampleBank, lastSampleBankFile))
			prefs.setVideoSamplePlayerLastSampleBank(lastSampleBankFile, samplePlayerNumber);
	}

	@Override
	public void setImage(BufferedImage image) {
	}    
	

	@Override    
	public final void showConfig() {
		samplePlayerPanel.showConfigPanel(getLocationOnScreen(), true);
	}
	
	@Override    
	public void showConfiguration(Point p) {
		samplePlayerPanel.showConfigPanel(p, true);
	}
	
	@Override    
	public final void editSampleBank(boolean editSample) {
		samplePlayerPanel.showSlotConfig(samplePlayerPanel.getLocationOnScreen(), true, -1);
	}

	@Override    
	public final void setSlotEnabled(SampleBankSlot slot, boolean enabled) {
		// Passes the flag to the button's sample mode for that slot number.
		samplePlayerPanel.slotButtons[slot.getSlotNr()].setSampleMode(enabled);
	}
	
	@Override    
	public final void slotOff(int slotIndex) {
		UMToggleButton btn = samplePlayerPanel.getSlotButtons()[slotIndex];		
		
	     // simulated left-button release on the slot button
	     MouseEvent me = new MouseEvent(
	    		 btn,
	       MouseEvent.MOUSE_RELEASED,
	       System.currentTimeMillis(),
	       0,
	       1, //x
	       1, //y
	       1, //click count
	       false,
	       MouseEvent.BUTTON1
	       );
	     btn.processMouseEvent(me);		
	}    
	
	@Override    
	public final void slotOn(int slotIndex) {
		UMToggleButton btn = samplePlayerPanel.getSlotButtons()[slotIndex];		
		
	     // simulated left-button press on the slot button
	     MouseEvent me = new MouseEvent(
	    		 btn,
	       MouseEvent.MOUSE_PRESSED,
	       System.currentTimeMillis(),
	       0,
	       1, //x
	       1, //y
	       1, //click count
	       false,
	       MouseEvent.BUTTON1
	       );
	     btn.processMouseEvent(me);		
	}
	
	@Override    
	public final void setSlotPitch(SampleBankSlot slot, int volume) {
		// The slot value is scaled by the player volume as a percentage, then by 100. For example,
		// 80 with player volume 50 gives 80 × 0.5 × 100 = 4000.
		int samplePlayerVolume = getVolume();
		int result = (int) (volume * ((double)samplePlayerVolume / 100) *100);
		PlayerFmod4.SetSampleVolume(slot.getSlotNr(), result);			
	}
	
	void cancelFading()
	{
		// Each worker is cancelled with interruption, which stops its sleep and loop.
		if (playOverFadingThreadLeft != null)
			playOverFadingThreadLeft.cancel(true);
		if (playOverFadingThreadRight != null)
			playOverFadingThreadRight.cancel(true);
	}
	
	
	
	@Override
	public void updateUI()
	{
		super.updateUI();
	}
	
 
	@Override    
	public final void unloadSlot(SampleBankSlot slot) {	
		samplePlayerPanel.selectSlot(slot);				    		
	}

	public final void setSlotVolume(double volume) {
		// Only the selected slot's model is affected; with nothing selected the call does nothing.
		if( currentSampleSlotModel == null)
			return;

		if (currentSampleSlotModel != null && currentSampleSlotModel.playerSlot != null) {
			try {
				int max = samplePlayerPanel.getVolumeFader()
						.getMaximum();
				// Maps the value to a 0–1 gain by dividing by the panel fader's maximum: 50 with a
				// maximum of 100 gives 0.5.
				double uiVolume = volume / max;

				currentSampleSlotModel.playerSlot.setVolume((float)uiVolume);
			} catch (GException e) {
				e.printStackTrace();
			}
		}
}

	@Override    
	public final void setSlotVolume(SampleBankSlot slot, int volume) {		
		// Despite the name, this sets the button's slot speed for that slot number.
		samplePlayerPanel.slotButtons[slot.getSlotNr()].setSlotSpeed(volume);
	}
	
	public final int getVolume() {
		return samplePlayerPanel.samplePlayerVolumeFader.getValue();
	}
	
	/**
	 * One model per slot number, reused across bank loads so buttons keep the same model object.
	 */
	private HashMap<Integer, VideoSamplerSlotModel> samplerSlotModels = new HashMap<>();
	public VideoSamplerSlotModel currentSampleSlotModel;

	/**
	 * @return the slot number of the selected slot, -1 while none is selected
	 */
	public final int getCurrentSlotIndex() {
		return currentSampleSlotModel != null ? currentSampleSlotModel.bankSlot.getSlotNr() : -1;
	}
	
	private void bindSlotModel(SampleBankSlot bankSlot, GSampleSlot playerSlot) {

		// A model is created only for a new slot number. After that, its bank and native slot
		// references are replaced in place and the button is pointed at it.
		if (samplerSlotModels.get(bankSlot.getSlotNr()) == null) {
			final VideoSamplerSlotModel slotModel = new VideoSamplerSlotModel(bankSlot, playerSlot);
			samplerSlotModels.put(bankSlot.getSlotNr(), slotModel);
		}
		final VideoSamplerSlotModel currentModel = samplerSlotModels.get(bankSlot.getSlotNr());
		currentModel.bankSlot = bankSlot;
		currentModel.playerSlot = playerSlot;

		samplePlayerPanel.slotButtons[bankSlot.getSlotNr()].setSlotModel(currentModel);
	}    
	
	@Override
	public final void setVolume(int volume) {
		 setSlotVolume((double) volume);		
	}
	
	private boolean isInlineMode = true;
	public VideoSamplePlayerPanel samplePlayerPanel;
	FullScreenUMJFrame isFrame;
	/**
	 * With true, the panel moves from the widget into a new 400×400 frame with close and
	 * full-screen buttons above it. With false, it returns to the widget. Either way the frame's
	 * visibility follows the flag and a SolvaToEvent with the flag is fired.
	 */
	public final void setUndocked(boolean undocked)
	{
		isInlineMode = !undocked;
		if (undocked)
		{
			samplePlayerPanel.setVisible(!undocked);
			isFrame = new FullScreenUMJFrame();
			isFrame.setTitle("Video Sampler");
			isFrame.setName("isFrame"); //$NON-NLS-1$
			isFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			isFrame.setResizable(true);
			isFrame.setFocusableWindowState(false); //after resizable
			Image fullscreenimage = null;
			Image closeimage = null;
	
			try
			{
				fullscreenimage = ImageIO.read(this.getClass().getResource("/res/pics/icons/icon-fullscreen-32x32.png"));  
				closeimage = ImageIO.read(this.getClass().getResource("/res/pics/icons/icon-close-32x32.png")); 
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			} 
			
			UMJButton fullscreenbutton = new UMJButton();
			fullscreenbutton.setIcon(new ImageIcon(fullscreenimage));
			fullscreenbutton.setOpaque(false);
			fullscreenbutton.setBorderPainted(false);
			fullscreenbutton.setContentAreaFilled(false);
			fullscreenbutton.addActionListener(new ActionListener()
			{
				private VideoSamplePlayerWidget owner;
				{
					owner=VideoSamplePlayerWidget.this;
				}
	
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Toggles full-screen mode and restores the 400×400 size when leaving it.
					owner.isFrame.setFullScreen(!owner.isFrame.isFullscreenMode()); 
					if (!owner.isFrame.isFullscreenMode())
						owner.isFrame.setSize(new Dimension(400,400));
				}
			});
			
			UMJButton closebutton = new UMJButton();
			closebutton.setIcon(new ImageIcon(closeimage));
			closebutton.setOpaque(false);
			closebutton.setBorderPainted(false);
			closebutton.setContentAreaFilled(false);
			closebutton.addActionListener(new ActionListener()
			{
				private VideoSamplePlayerWidget owner;
				{
					owner=VideoSamplePlayerWidget.this;
				}
	
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Closing by button or by window both redock and clear the shared undock
					// model, keeping the toggle in step.
					owner.setUndocked(false);
					undockButtonModel.setSelected(false);
				}
			});		
			
			isFrame.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					setUndocked(false);
					undockButtonModel.setSelected(false);
				}
			});
	
			isFrame.setSize(new Dimension(400, 400));

			// The panel is moved only when it sits in another parent. It goes in the second row
			// spanning both columns, below the close and full-screen buttons.
			if (samplePlayerPanel.getParent()!=null && samplePlayerPanel.getParent()!=isFrame)
			{
				samplePlayerPanel.getParent().remove(samplePlayerPanel);
				JPanel overlaytop = new JPanel();
				overlaytop.setBackground(UMUIManager.charcoal);
				overlaytop.setLayout(new MigLayout("", "0![]push[]0!", "[][fill,grow]"));				
				overlaytop.add(closebutton,"cell 0 0");
				overlaytop.add(fullscreenbutton, "cell 1 0");
				overlaytop.add(samplePlayerPanel,"cell 0 1,spanx 2,grow");
				
				isFrame.add(overlaytop);
				isFrame.pack();	
			}
			
			Component_HC.centerOnScreen(isFrame); 
	
			SwingProperties.getInstance().addJFrame(isFrame);
			samplePlayerPanel.setVisible(true);
		}
		else
		{
			// Redocking stores Swing window properties, then moves the panel back into this
			// widget.
			SwingProperties.getInstance().saveSwingProperties();
			if(samplePlayerPanel.getParent()!= null)
				samplePlayerPanel.getParent().remove(samplePlayerPanel);
			add(samplePlayerPanel);			
			// A visible external preview frame is hidden when the preview toggle is on.
			if (b_previewSample.isSelected() && PreviewPlayer.getInstance().isExternalFrameVisible())
				PreviewPlayer.getInstance().hideExternalFrame();
					
		}
		isFrame.setVisible(undocked);
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(44,undocked));
		revalidate();
	}


	/**
	 * Loads a bank by extension: "usb" through loadSampleBank and "usbz" through
	 * loadCustomSampleBank into "videosamples". A loaded bank is registered with the manager,
	 * loaded into the slots and stored in preferences. Any other extension, or a failed load,
	 * returns false.
	 */
	public final boolean loadSampleBankFile4(File playlistFile) {
		String ext = HC_Persistence.getExtension(playlistFile).toLowerCase();
		boolean loaded = false;
		if (ext.equals("usb")) {
			SampleBank loadedBank = VideoSampleBankManager.getInstance().loadSampleBank(playlistFile);
			if (loadedBank != null) {
				VideoSampleBankManager.getInstance().addSampleBank(loadedBank);
				loadSampleBank(loadedBank);
				prefs.setVideoSamplePlayerLastSample(playlistFile);
				loaded = true;
			}
		}
		if (ext.equals("usbz")) 	{
			final SBLoadResult loadResult = VideoSampleBankManager.getInstance().loadCustomSampleBank(playlistFile, "videosamples");
			if (loadResult.sampleBank != null) {
				VideoSampleBankManager.getInstance().addSampleBank(loadResult.sampleBank);
				loadSampleBank(loadResult.sampleBank);
				// Stores the file named in the load result, not the chosen archive.
				prefs.setVideoSamplePlayerLastSample(loadResult.file);
				loaded = true;
			}
		}

		if (loaded)
			return true;
		else
			return false;
	}

    
}
