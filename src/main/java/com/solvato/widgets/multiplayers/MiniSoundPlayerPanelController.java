/*
 * Creates and wires the child components of one mini player for a given SoundPlayerPanel. It
 * mirrors buttons by sharing their models, and it mirrors LCD data through JavaFX property
 * listeners. The fields are public and are filled in by the calls MiniSoundPlayerPanel makes in
 * order: initialize, then initSyncconfigbutton, init and initActiveButton. init also expects
 * miniLCDScreen to be assigned and to use MigLayout.
 */
package com.solvato.widgets.multiplayers;

import com.solvato.main.controls.MiniLCDScreen;
import com.solvato.main.controls.SwiXMLInitializable;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearchPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonConfigSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.JLabel;

import org.jdom2.Element;

public class MiniSoundPlayerPanelController extends SwiXMLInitializable {
	 
	/**
	 * Each initialize call overwrites this, so it holds the controller that was initialized most
	 * recently.
	 */
	public static MiniSoundPlayerPanelController instance;

	public SoundPlayerToggleButton activeMiniplayerButtton;
	public ButtonPlay playButton;
	public JLabel bpmLabel;
	public JLabel timeEllapsedLabel;
	public ButtonSync syncButton;
	public ButtonConfigSync b_syncsetting;
	public MiniLCDScreen miniLCDScreen;
	public MiniSoundPlayerPanel miniSoundPlayerPanel;
	public BarSearch2 barSearch;
	public BarSearchPanel barSearchPanel;
	
	public JLabel tickerLabel;
	
    public void initialize(URL location) {
	
    	instance = this;
			// The listener is registered only if the active button already exists;
			// initActiveButton is what creates it.
			if (activeMiniplayerButtton != null) {
				 
				 
				miniSoundPlayerPanel.addPropertyChangeListener("playerID", new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						Integer playerID = (Integer) evt.getNewValue();
					}
				});
				
				
			}
	   
	}
    	
	/**
	 * Each call creates a new config button and a new sync button and replaces the fields. Both
	 * reskin from the mini player's skin paths when umSkin is set.
	 */
	public void initSyncconfigbutton(SoundPlayerPanel soundPlayerPanel)
	{
		b_syncsetting = new ButtonConfigSync(soundPlayerPanel)
		{
			@Override
			public void updateUI() 
			{
				if (umSkin != null)
				{ 
					Element el = getFirstElementNew("dualsoundplayer/minisoundplayer/button[@id='syncconfigbutton']");
					_skinIt(el); 
				}	
			}
			
		};
		 
		// The config button shares its model with the full player's config button, so the states
		// of the two stay the same.
		b_syncsetting.setModel(soundPlayerPanel.syncPanel.b_syncsetting.getModel());
		// Forwards the click into the config button's own actionPerformed.
		b_syncsetting.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				b_syncsetting.actionPerformed(e);
				
			}
			
		});
		syncButton = new ButtonSync(soundPlayerPanel)
		{

			@Override
			public void updateUI()
			{
				if (umSkin != null)
				{ 
					Element el = getFirstElementNew("dualsoundplayer/minisoundplayer/button[@id='syncbutton']");
					_skinIt(el); 
				}	
			}
			
		};
		
		syncButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				
				
				// The config button's text is the number of the player to sync with. It must be a
				// whole number. Otherwise parseInt throws, and neither setSyncMode nor the sync
				// action runs.
				String text = b_syncsetting.getText(); 
				syncButton.setSyncMode(Integer.parseInt(text));
				// The mode is set before the sync action runs, so the action uses it. For example,
				// text "2" gives setSyncMode(2).
				syncButton.actionPerformed(e);
				
			}
			
		});
		 
	}
	
	/**
	 * Creates the toggle button that selects this mini player; its type and ID for observation are
	 * null.
	 */
	public void initActiveButton(final PlayerFmod4 player)
	{
		activeMiniplayerButtton = new SoundPlayerToggleButton(player)
		{

			@Override
			public String getObservableUIComponentType() {
				return null;
			}

			@Override
			public String getObservableUIComponentID() {
				return null;
			}

			@Override
			public void updateUI()
			{
				
				Element e1 = UMSkin.getInstance().getElementNew("dualsoundplayer/minisoundplayer/activebutton/button[@id='activeminiplayerbutton']");
				
				// Applies the skin each time updateUI runs, using the element at the fixed mini
				// player path.
				HC_Skinning.applyToggleButtonSettings(e1, this);
				
				
			}

			// The button's own handler does nothing; reactions come from item listeners that the
			// panel adds.
			@Override
			public void itemStateChanged(ItemEvent e) {
				
			}

			@Override
			public int getPlayerID() {
				
				// Gives -1 when no player was passed in.
				if (this.player != null) {
					return this.player.getPlayerID();
				}
				return -1;
			}
			
		};
	}
	
	/**
	 * miniSoundPlayerPanel must be assigned before this call.
	 */
	public void initDND (SoundPlayerPanel soundPlayerPanel)
	{
		PlayerDropTarget dndTarget = new PlayerDropTarget(soundPlayerPanel);
		miniSoundPlayerPanel.setDropTarget(dndTarget);
		
	}
	
	public void initLCDScreen ()
	{
		// If there is no screen, skinning is skipped, but init still adds labels to miniLCDScreen
		// afterwards.
		if (miniLCDScreen != null)
		{
			
			miniLCDScreen.applySkin();
			miniLCDScreen.setOpaque(false);
			
		}
	}
	
	public void init(final SoundPlayerPanel soundPlayerPanel)
	{
		// One cell that fills and grows, so the single search bar added below takes up the whole
		// panel.
		barSearchPanel = new BarSearchPanel(soundPlayerPanel)
		{
			@Override
			public void initComponents() 
			{
				setOpaque(false);
				 
				this.setLayout(new MyMigLayout("",
				"[fill,grow]",
				"[fill,grow]"));
			}
			
			
			@Override
			public void updateUI()
			{
				Element elBarsearchPanel = UMSkin.getInstance().getElementNew("dualsoundplayer/minisoundplayer/barsearchpanel");
				HC_Skinning.applyPanelSettings(elBarsearchPanel, this); 
			}
			 
		};
		
		
		initLCDScreen ();
		 
		
		// Labels are added in order, so the LCD shows time, then ticker, then bpm from left to
		// right.
		timeEllapsedLabel = new JLabel();
		miniLCDScreen.add(timeEllapsedLabel,"center, wmin pref");
		
		tickerLabel = new JLabel();
		miniLCDScreen.add(tickerLabel,"growx, wmin 0");
		
		bpmLabel = new JLabel();
		miniLCDScreen.add(bpmLabel,"center, w pref::");
		
		
		LCDScreen_IF lcdScreen = soundPlayerPanel.lcdScreen;
		
		// The copy instance draws the mini waveform.
		barSearch = new BarSearch2(soundPlayerPanel, true);
		// The name carries the player id, for example "MiniBarSearch: 2".
		barSearch.setName("MiniBarSearch: "+soundPlayerPanel.getPlayerID());
		// The shared model keeps the mini bar's state the same as the full player's search bar.
		barSearch.setModel(soundPlayerPanel.barSearch.getModel());
		barSearchPanel.add(barSearch);
		

		//added for bpm and time listeners
		lcdScreen.getStateManager().getBpmText().addListener((observableValue, oldBPM, newBPM) -> {
			 bpmLabel.setText(newBPM);
			 if (soundPlayerPanel.loadedSoundFile == null )
			 {
				bpmLabel.setText("");
			 }
		});
		
		soundPlayerPanel.positionTimeProperty.addListener((observableValue, oldTime, newTime) -> {
			timeEllapsedLabel.setText(newTime);
		});
		
		soundPlayerPanel.loadedFileProperty.addListener(new ChangeListener<PlayListFile>() {
			
			@Override
			public void changed(
					javafx.beans.value.ObservableValue<? extends PlayListFile> observableValue,
					PlayListFile playListFile, PlayListFile newPlayListFile) {
				
				// The new value is cast, so it must be a UMFileArchiveFile or null. With no loaded
				// sound file, the time and bpm labels are cleared as well.
				tickerLabel.setText(LCDScreenStateManager.formatTitle((UMFileArchiveFile)newPlayListFile));
				 if (soundPlayerPanel.loadedSoundFile == null )
				 {
					 timeEllapsedLabel.setText("");
					 bpmLabel.setText("");
				  }
			}
			
			
		    
		});
		
	}

	 private void initPlayButton ()
	 {
		// Needs playButton and the panel's multiplayer panel to be set; it binds the button to the
		// full player and shares its play model.
		playButton.bindPanel(this.miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel());
		 
		 playButton.setModel(this.miniSoundPlayerPanel.multiSoundPlayerPanel.getSoundPlayerPanel().buttonPlay.getModel());
		
	 }

	
	public void setPlayerNumberButtonActive()
	{
		 activeMiniplayerButtton.setSelected(true, true);
		
	}

	 
}
