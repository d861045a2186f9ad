/*
 * Runs one deck of the player. It builds the deck's controls and loads files into a PlayerFmod4
 * through a background task. It keeps the time display, search bar and level meter in step with
 * playback, and it handles cue points, loops, pitch and beat sync against the opposite deck. A
 * load goes from loadFile to LoadFileTask on a single-thread executor, which hands short steps to
 * the Swing thread through the small Runnable classes and ends in done(), where success fires
 * event type 0. Deck changes are published through SolvaToEventManager as numbered event types,
 * and the panel listens there as well. loadedSoundFile is the state most methods read; in this
 * class it is assigned only in setLoadedFile, which also updates loadedFileProperty.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMState;
import com.solvato.main.view.UMStateFlag;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.BPMCalculationMethod;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ImageBorder;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.LoadIntoPlayerTask;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.BeatIntervals.BeatTempo;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.swing.TimedActivity;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.blacklist.BlackListWarningDialog;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.FadeLeftRightAnimation;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseFinishedEvent;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseStartedEvent;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.events.CuePointSavedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.middleconsole.VinylCoverTurntable;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.VolumeManager;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import model.playernative.gotcha.GFeature;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.jxlayer.JXLayer;
import org.jdom2.Element;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.ui.Knob;
import java.nio.IntBuffer;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;

public class SoundPlayerPanel extends SoundPlayerPanel_AC implements PlayerListener
{
	/**
	 * Single worker thread shared by load tasks and by the silence detection that a load submits.
	 * A later submission waits until the earlier one has finished, so silence detection for a file
	 * starts only after its LoadFileTask has returned from doInBackground.
	 */
	final transient ExecutorService loadExecutor;
	
	public final DualSoundPlayer dualSoundPlayer;
	public transient MultiSoundPlayerPanel multiSoundPlayerPanel;
	public transient PlayerFmod4 player;

	public PlayListPanel playListPanel;
	public ButtonSync buttonSync;
	public ButtonPlay buttonPlay;
	public ButtonCue buttonCue;
	public ButtonFrameSearchForward buttonFrameSearchForward;
	public ButtonFrameSearchBackward buttonFrameSearchBackward;
	public ButtonLoopIn buttonLoopIn;
	public ButtonLoopOut buttonLoopOut;
	public ButtonTrackForward buttonTrackForward;
	public ButtonTrackBackward buttonTrackBackward;
	public BarSearch2 barSearch;
	
	public ButtonPitchBendDown buttonPitchBendDown;
	public ButtonPitchBendUp buttonPitchBendUp;
	public ButtonPitchValueDown buttonPitchValueDown;
	public ButtonPitchValueUp buttonPitchValueUp;
	public ButtonPitchReset buttonPitchReset;
	public FaderPitch faderPitch;
	
	Timer syncTimer;
	Timer rampTimer;
	private Timer fadingTimer;
	
	LEDPlay ledPlay;
	LEDCue ledCue;
	public LCDScreen_IF lcdScreen;
	private UMSkin skin;
	public final Logger log;
	/**
	 * Set by pausePlayer after it stores the current position as the cue point; a further
	 * pausePlayer while it is still set moves the cue point to 0. setPaused and a successful
	 * startPlayer clear it.
	 */
	public boolean cueReturnPending = false;
	/** Set while the deck waits on its cue point; the play, frame search and MIDI handlers read it. */
	public boolean cueMode = false;
	/** Set when the deck stands on a cue point after a stop. */
	public boolean cued = false;
	/** Set while the deck scratches; play then only switches the button state. */
	public boolean soundplayerScratchMode = false;
	final SystemPreferences systemPreferences;
	public PlayListFile loadedSoundFile;
	/**
	 * JavaFX mirror of loadedSoundFile, set together with it in setLoadedFile, so observers see
	 * each load and each unload as null.
	 */
	public final SimpleObjectProperty<PlayListFile> loadedFileProperty = new SimpleObjectProperty<PlayListFile>(); 
	public ButtonPitchSwitch buttonPitchSwitch;
	public ButtonCueStart buttonCueStart;
	private BarSearchPanel barSearchPanel;
	private LevelMeter levelMeter;
	
	/**
	 * Read once when the panel is built; when false, updateProgress never fires the warning types
	 * 18 and 19.
	 */
	private final boolean songFinishWarningAvailable = PlayerFmod4.isfa(10);
	FaderPitchConfigButton faderPitchConfigButton;
	private boolean playOnLoad = true;
    /**
     * The task most recently handed out by loadFile; a new load replaces the reference while an
     * older task may still be queued on loadExecutor.
     */
    public transient LoadIntoPlayerTask loadTask=null;

	/**
	 * Flag set written from both the EDT and the load executor; change it through setStateFlags,
	 * which locks on it.
	 */
	public final UMState state;

	public ButtonLoopBeat buttonLoopBeat;
	public ButtonLoopBeatLeft buttonLoopBeatLeft;
	public ButtonLoopBeatRight buttonLoopBeatRight;

	private MyMigLayout layout;
	
	public PitchPanel pitchPanel;
	
	private JPanel loopPanel;
	private JPanel searchPanel;
	private JPanel playPanel;

	public SyncPanel syncPanel;

	private ImageBorder activeBorder;

	private ImageBorder border;

	/**
	 * Set by enterVirtualVinyl and cleared by exitVirtualVinyl.
	 */
	public boolean vtModeEngaged = false;
	/**
	 * Set by setPaused and enterVirtualVinyl; startPlayer and pausePlayer clear it, so a deck that
	 * returned to its cue does not count as paused.
	 */
	public boolean paused = false;

	/**
	 * In these editions the cue pad panel holds six buttons instead of eight, and cuePointButton7
	 * and cuePointButton8 stay null.
	 */
	final boolean homeEdition = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo(); 
	
	/**
	 * Created by PlayPanel; playerStateChangedNew starts the AutoDJ pause countdown on it.
	 */
	CounterLayerUI counterLayerUI;
	
	ButtonCuePoint cuePointButton1;
	ButtonCuePoint cuePointButton2;
	ButtonCuePoint cuePointButton3;
	ButtonCuePoint cuePointButton4;
	ButtonCuePoint cuePointButton5;
	ButtonCuePoint cuePointButton6;
	ButtonCuePoint cuePointButton7;
	ButtonCuePoint cuePointButton8;
	private JPanel cuePointsPanel;
	
	VinylCoverTurntable vinylTurntable;
	private JPanel topPanel;

	/**
	 * Rebuilt by updateProgress while a file is loaded, as minutes, seconds and hundredths
	 * separated by colons; the remaining time carries a leading minus.
	 */
	public final SimpleStringProperty positionTimeProperty = new SimpleStringProperty("");
	public final SimpleStringProperty remainingTimeProperty = new SimpleStringProperty("");

	/**
	 * Reused buffers, cleared with setLength(0) on every updateProgress call; that method is
	 * synchronized, so two calls never fill them at once.
	 */
	private final StringBuilder positionBuilder = new StringBuilder();
	private final StringBuilder remainingBuilder = new StringBuilder();

	public PlayerActiveButton activeButton;
	public int playlistID = -1;
	/**
	 * Must be assigned before this deck's first successful load: the cue pad listener reads its
	 * waveformController on event type 0 and may start its thread.
	 */
	public transient ActionTriggerBeatController beatController;
	/**
	 * Action triggers of the loaded file keyed by trigger time in ms; replaced on each load whose
	 * file has trigger text, and null if that JSON is a literal null.
	 */
	public transient Map<Long, ActionTriggerValue> actionTriggerMap = new HashMap<>();
	
	/**
	 * Every control is built before the sub-panels, because LoopPanel, SearchPanel,
	 * CuePointsPanel, PlayPanel and PitchPanel add the outer fields while they construct; moving a
	 * button assignment below its panel would add null. The constructor then registers for events
	 * with priority 0, installs the drop target and, with the four-player feature, adds an
	 * application-wide mouse listener.
	 */
	public SoundPlayerPanel(final DualSoundPlayer dualSoundPlayer, final MultiSoundPlayerPanel multiSoundPlayerPanel, final PlayerFmod4 p)
	{
		this.dualSoundPlayer = dualSoundPlayer;
		this.multiSoundPlayerPanel = multiSoundPlayerPanel;
		this.player = p;
		this.playlistID = multiSoundPlayerPanel.getPlaylistID();
		log = Logger.getLogger(getClass().getName());
		skin = UMSkin.getInstance();
		systemPreferences = SystemPreferences.getInstance();
		setName("SoundPlayer " + p.getPlayerID());
		// Load tasks run one at a time on this executor, not on the calling thread.
		loadExecutor = Executors.newSingleThreadExecutor();
		state = new UMState(this);
		// A new panel starts with flag 1 set; unloadPlayer and LoadFileTask.done later set it to
		// whether the player holds no file.
		state.setState(new UMStateFlag(1, true));
		
		setOpaque(false);
		setFocusable(false);
		playListPanel = new PlayListPanel(this);
		lcdScreen = new LCDScreen(SoundPlayerPanel.this);
		ledPlay = new LEDPlay(SoundPlayerPanel.this);
		ledCue = new LEDCue(SoundPlayerPanel.this);
		buttonPlay = new ButtonPlay(SoundPlayerPanel.this);
		buttonCue = new ButtonCue(SoundPlayerPanel.this);
		buttonCue.setSelected(true);
		buttonCueStart = new ButtonCueStart(SoundPlayerPanel.this);
		buttonFrameSearchForward = new ButtonFrameSearchForward(SoundPlayerPanel.this);
		buttonFrameSearchBackward = new ButtonFrameSearchBackward(SoundPlayerPanel.this);
		buttonTrackForward = new ButtonTrackForward(SoundPlayerPanel.this);
		buttonTrackBackward = new ButtonTrackBackward(SoundPlayerPanel.this);
		buttonPitchBendDown = new ButtonPitchBendDown(SoundPlayerPanel.this);
		buttonPitchBendUp = new ButtonPitchBendUp(SoundPlayerPanel.this);
		buttonPitchValueDown = new ButtonPitchValueDown(SoundPlayerPanel.this);
		buttonPitchValueUp = new ButtonPitchValueUp(SoundPlayerPanel.this);
		buttonPitchReset = new ButtonPitchReset(SoundPlayerPanel.this);
		buttonPitchSwitch = new ButtonPitchSwitch(SoundPlayerPanel.this);
		faderPitch = new FaderPitch(SoundPlayerPanel.this);
		faderPitchConfigButton = new FaderPitchConfigButton(SoundPlayerPanel.this);
		buttonLoopBeatLeft = new ButtonLoopBeatLeft(SoundPlayerPanel.this);
		buttonLoopBeatRight = new ButtonLoopBeatRight(SoundPlayerPanel.this);
		buttonLoopBeat = new ButtonLoopBeat(SoundPlayerPanel.this);			
		buttonLoopIn = new ButtonLoopIn(SoundPlayerPanel.this);
		buttonLoopOut = new ButtonLoopOut(SoundPlayerPanel.this);
		barSearchPanel = new BarSearchPanel(SoundPlayerPanel.this);
		// barSearch is the bar inside barSearchPanel, so updateProgress moves the bar that is
		// shown there.
		barSearch = barSearchPanel.bar_search;

		loopPanel = new LoopPanel();
		searchPanel = new SearchPanel();
		cuePointsPanel = new CuePointsPanel();
		playPanel = new PlayPanel();
		pitchPanel = new PitchPanel(this);
		topPanel = new JPanel(new MyMigLayout("ins 0,hidemode 2,gap 0","[fill,grow]2![fill]2![fill]","[fill,grow]"));
		topPanel.setOpaque(false);
		activeButton = new PlayerActiveButton(String.valueOf(player.getPlayerID()), null);
		activeButton.setText(String.valueOf(player.getPlayerID()));
		// Selecting the button tells the main panel which of decks 1 to 4 is active; deselecting
		// does nothing, and an id outside 1 to 4 only repaints.
		activeButton.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(activeButton.isSelected()) {
					if(player.getPlayerID() == 1)
						SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer1();
					else if(player.getPlayerID() == 2)
						SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer2();
					else if(player.getPlayerID() == 3)
						SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer3();
					else if(player.getPlayerID() == 4)
						SolvaTo_GUI.getInstance().getSolvaToPanel().onActivePlayer4();
					SoundPlayerPanel.this.repaint();
				} 
			}
		});
		topPanel.add(activeButton,"cell 0 0,wmax 25");
		if(lcdScreen instanceof LCDScreen)
			topPanel.add((LCDScreen)lcdScreen, "cell 1 0, growx, h 78!");
		

		vinylTurntable = new VinylCoverTurntable(this);
		topPanel.add(vinylTurntable, "cell 2 0, grow");
		
		// The preference is set to true just before it is read, so the turntable is made visible
		// here.
		systemPreferences.setShowRotationCover(true);
        if (systemPreferences.isShowRotationCover())
        	vinylTurntable.setVisible(true);
        else 
        	vinylTurntable.setVisible(false);
    
        
		layout = new MyMigLayout(" insets 10 10 10 10, fill","[][fill,grow]8:20:push[fill,grow]8:20:push[grow]5:push[min!]","[top][bottom][center,fill][fill]");
		
		setLayout(layout);
		
		
		add(topPanel,"h 78!, growx, span 3 0, cell 0 0 ");
		add(loopPanel, "cell 2 1, grow 20, wmin 0, wmax 220 ");
		add(cuePointsPanel, "cell 0 1, grow 20, wmin 0, wmax 220 ");
		add(playPanel,"cell 2 1,grow 60,gap 0 0 10 0");
		add(barSearchPanel, "cell 0 2, span 4 2, growx");
		
		add(pitchPanel, "cell 3 0, span 0 3,grow");

		// If registering throws PrioException the panel is still built, without receiving deck
		// events, and the error is only printed.
		try 
		{
			SolvaToEventManager.getInstance().addListener(SoundPlayerPanel.this, 0);
		}
		catch (PrioException e1) 
		{
			e1.printStackTrace();
		}
		
		// Runs applySkin now that skin and all controls exist; the call made inside the JPanel
		// constructor returned early because skin was still null.
		updateUI();
		setDropTarget(new PlayerDropTarget(this));
		// Only with the four-player feature: the listener sees every mouse event of the
		// application and reacts to left clicks whose source is a CoverRotationPanel and that land
		// inside this deck's turntable on screen.
		if(PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())) {
			Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
				
				@Override
				public void eventDispatched(AWTEvent event) {
					// The cast holds because the listener is registered with MOUSE_EVENT_MASK
					// alone.
					MouseEvent e = (MouseEvent) event;
					if(vinylTurntable.isDisplayable()) {
						//*** Vinyl Rotation Panel
						if (e.getSource() instanceof CoverRotationPanel && e.getButton() == MouseEvent.BUTTON1) {					
							Point loc1 = vinylTurntable.getLocationOnScreen();
							Point loc2 = new Point(loc1.x + vinylTurntable.getWidth(), loc1.y + vinylTurntable.getHeight());
							Point clickloc = e.getLocationOnScreen();
							// Strict comparisons, so a click on the edge does not count. Example:
							// a turntable at (100,50) sized 80x78 accepts x from 101 to 179 and y
							// from 51 to 127.
							boolean clickhit = (loc1.x < clickloc.x && loc1.y < clickloc.y && loc2.x > clickloc.x && loc2.y > clickloc.y);
							if(clickhit) {				
								// Decks 1 and 3 and decks 2 and 4 form pairs: the clicked deck
								// becomes active and its partner inactive.
								switch(player.getPlayerID()) {
									case 1:
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(true);
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(false);
										break;
									case 2:
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(true);
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(false);
										break;
									case 3:
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(true);
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(false);
										break;
									case 4:
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(true);
										MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(false);
										break;
								}				
							}
						}
					}
				}
			}, AWTEvent.MOUSE_EVENT_MASK);
			
		}
	}

	/**
	 * Locks on state, so flag sets from the load executor and the EDT are applied one set at a
	 * time.
	 */
	public final void setStateFlags(UMStateFlag... states)
	{
		synchronized (state)
		{
			state.setState(states);
		}
	}

	/**
	 * Updates the level meter, the time display and the search bar
	 * and fires the track position events.
	 * 
	 * @return the last fired event or null
	 */
	public final synchronized SolvaToEvent updateProgress(boolean refreshLevelsOnlyIfMixerVisible) 
	{			
		// The level meter of this deck's mixer channel is looked up on the first call and cached;
		// for an id outside 1 to 4 it stays null and levels are skipped.
		if(levelMeter == null)
		{
			if(player.getPlayerID() == 1)
				levelMeter = MixerPanel.getInstance().mixerPlayer1.getLevelMeter();
			else if(player.getPlayerID() == 2)
				levelMeter = MixerPanel.getInstance().mixerPlayer2.getLevelMeter();
			else if(player.getPlayerID() == 3)
				levelMeter = MixerPanel.getInstance().mixerPlayer3.getLevelMeter();
			else if(player.getPlayerID() == 4)
				levelMeter = MixerPanel.getInstance().mixerPlayer4.getLevelMeter();
		}
		// With refreshLevelsOnlyIfMixerVisible set, levels are only pushed while the mixer panel
		// is showing.
		if(levelMeter != null && (!refreshLevelsOnlyIfMixerVisible || MixerPanel.getInstance().isShowing()))
			levelMeter.setLevels(player.getLevels());
		long positionInMS = player.getTime();
		if(loadedSoundFile != null)
		{
			// fullLength is the player's length and drives the search bar percentage; length is
			// the file's playback length and drives the remaining time and the end, warning and
			// fade checks.
			long fullLength = player.getLength();
			long length = loadedSoundFile.getPlaybackLength(); 

			// Clamped at 0, so past the playback length the display reads -00:00:00.
			long rest = Math.max(((loadedSoundFile != null ? loadedSoundFile.getPlaybackLength() : -1) - positionInMS), 0);
			
			// Example: 125430 ms left gives 2 minutes, 5 seconds and 43 hundredths, shown as
			// -02:05:43.
			long minutesRest = rest / 60000;			
			long secondsRest = (rest / 1000) % 60;
			long millis2Rest = (rest / 10) % 100;
			
			long minutes = (positionInMS / 60000);			
			long seconds = (positionInMS / 1000) % 60;
			long millis2 = (positionInMS / 10) % 100;
		
			remainingBuilder.setLength(0);
			remainingBuilder.append("-").append(twoDigits(minutesRest)).
			append(":").append(twoDigits(secondsRest)).append(":").append(twoDigits(millis2Rest));
			
			positionBuilder.setLength(0);
			positionBuilder.append(twoDigits(minutes)).
			append(":").append(twoDigits(seconds)).append(":").append(twoDigits(millis2));
			
			positionTimeProperty.set(positionBuilder.toString());
			remainingTimeProperty.set(remainingBuilder.toString());
			
			// Stays 0 while the player reports no length, so there is no division by zero; 60000
			// ms of 240000 gives 25.0.
			double positionInPercent = 0.0d;
			if(fullLength > 0)
				positionInPercent=positionInMS*100.0/fullLength;
			
			barSearch.setPercent(positionInPercent);
			
			// Events are only checked while the deck plays and is not frame searching; otherwise
			// the method returns null after the display update.
			if (player.isPlaying() && !player.isFrameSearching())
			{		
				SolvaToEvent event=null;
				
				if (songFinishWarningAvailable && systemPreferences.isSoundPlayerSongFinishWarningEnabled()) 
				{
					// The warning time is in seconds. Example: warning 30 s, length 240000 and
					// position 215000 leave 25000 ms, below 30000, so type 18 fires, its flag is
					// set blocked for this deck and that of 19 cleared; earlier in the track the
					// two swap.
					if((length - positionInMS) < systemPreferences.getSoundPlayerSongFinishWarningTime() * 1000L)
					{
						event = new SolvaToEvent(this, 18, loadedSoundFile);
						SolvaToEventManager.getInstance().fireEvent(event);
						SolvaToEventManager.getInstance().setEventBlocked(event.type, true, player.getPlayerID());
						SolvaToEventManager.getInstance().setEventBlocked(19, false, player.getPlayerID());
					}
					else
					{
						event = new SolvaToEvent(this, 19, loadedSoundFile);
						SolvaToEventManager.getInstance().fireEvent(event);
						SolvaToEventManager.getInstance().setEventBlocked(event.type, true, player.getPlayerID());
						SolvaToEventManager.getInstance().setEventBlocked(18, false, player.getPlayerID());
					}
				}
				
				// While the deck loops, no end or fade checks run.
				if(!player.isLooping())
				{
					// Type 10 fires once the position reaches the playback length, and a negative
					// length disables it; before the end its block flag is cleared on every call.
					if(length >= 0 && positionInMS >= length)
					{
						event = new SolvaToEvent(this, 10, loadedSoundFile);
						SolvaToEventManager.getInstance().fireEvent(event);
						SolvaToEventManager.getInstance().setEventBlocked(event.type, true, player.getPlayerID());
					}
					else SolvaToEventManager.getInstance().setEventBlocked(10, false, player.getPlayerID());
					
					if (length >= 0 && positionInMS+10000 >= length && positionInMS < length)
						SolvaToEventManager.getInstance().setEventBlocked(10, false, player.getPlayerID());
					
					//*** Check if the fading time before the end of the track is reached
					if(AutoDJManager.getInstance().isActive()) 
					{				
						// Fade point: the position has reached length minus the fade duration, or
						// the track is shorter than the fade. Example: length 200000 and a fade of
						// 8000 ms trigger from 192000 on. Only decks 1 and 2 fire an event here,
						// type 20 and type 21.
						if((length >= 0 && positionInMS >= length-(FadingPanel.getInstance().prefs.mixer_getFadingDurationAsMS()))
								||length -FadingPanel.getInstance().prefs.mixer_getFadingDurationAsMS() < 0) 
						{
							if(player.getPlayerID() == 1)
								event = new SolvaToEvent(this, 20, loadedSoundFile);
							else if(player.getPlayerID() == 2)
								event = new SolvaToEvent(this, 21, loadedSoundFile);
							
							if(player.getPlayerID() == 1 || player.getPlayerID() == 2)
								SolvaToEventManager.getInstance().fireEvent(event);
							// While the middle crossfader animates, the block flag follows the
							// animation direction (forward blocks 20 for deck 1, backward blocks
							// 21 for deck 2) rather than the deck that called.
							if(MixerPanel.getInstance().channelMixerMid.isAnimating()) 
							{
								FadeLeftRightAnimation fadeAnimation = MixerPanel.getInstance().channelMixerMid.fadeLeftRightAnimation;
								if(fadeAnimation.direction == Animator.Direction.FORWARD) 
									SolvaToEventManager.getInstance().setEventBlocked(20, true, 1);
								else if(fadeAnimation.direction == Animator.Direction.BACKWARD)
									SolvaToEventManager.getInstance().setEventBlocked(21, true, 2);
							}
							else if(player.getPlayerID() == 1)
								SolvaToEventManager.getInstance().setEventBlocked(20, true, 1);
							else if(player.getPlayerID() == 2)
								SolvaToEventManager.getInstance().setEventBlocked(21, true, 2);
						}
						else 
						{
							// Before the fade point the flags are cleared again, but not while the
							// crossfader animates.
							if(!MixerPanel.getInstance().channelMixerMid.isAnimating()) 
							{
								if(player.getPlayerID() == 1)
									SolvaToEventManager.getInstance().setEventBlocked(20, false, 1);
								else if(player.getPlayerID() == 2)
									SolvaToEventManager.getInstance().setEventBlocked(21, false, 2);
							}
						}
					}
				}
				
				// Returns the last event created in this call, or null when neither the warning
				// nor the end or fade checks created one.
				return event;
				
			}
		}
		return null;
	}

	@Override
	public final int getPlayerID()
	{
		return player.getPlayerID();
	}
	
	/**
	 * Pads values below 10 with a leading zero and does not cut longer values: 5 gives 05, 123
	 * gives 123.
	 */
	private static String twoDigits(long number)
	{
		if (number < 10)
		{
			return "0" + number;
		}
		else return String.valueOf(number);
	}
	
	/**
	 * Helper for the static nested load classes, which have no outer instance.
	 */
	static void fireEvent(final SolvaToEvent event)
	{
		SolvaToEventManager.getInstance().fireEvent(event);
	}

	void setLoadedFile(final PlayListFile loadedSoundFile)
	{
		this.loadedSoundFile = loadedSoundFile;
		loadedFileProperty.set(loadedSoundFile);
	}

	/**
	 * The identity test comes first; otherwise a PlayListFile is turned into a plain archive copy,
	 * as in loadFile's blacklist test, before equals.
	 */
	public final boolean isLoaded(UMFileArchiveFile faf)
	{
		if (faf == null || loadedSoundFile == null)
		{
			return false;
		}
		
		if (faf == loadedSoundFile)
		{
			return true;
		}
		
		if (faf instanceof PlayListFile)
		{
			faf = UMFileArchiveFile.copy(faf);
		}
		
		return faf.equals(loadedSoundFile);
	}

	/**
	 * The checks run on the calling thread and may show dialogs; the load itself runs later on
	 * loadExecutor. Returns null when the blacklist or the recently played warning stops the load,
	 * otherwise the queued task, whose done() fires type 0 on success.
	 */
	public final SwingWorker loadFile(final PlayListFile soundFile, final boolean manualLoad, final Runnable... postLoadTasks)
	{
		// A blacklisted file shows a warning instead and returns null. The file is compared as an
		// archive file, since deck and list entries of the same file never equal as play list entries.
		if(WidgetManager.getInstance().blackListWidget != null && WidgetManager.getInstance().blackListWidget.getBlackListPanel().getWishList().containsFileArchiveFile(UMFileArchiveFile.copy(soundFile))) 
		{
			BlackListWarningDialog.show(soundFile);
			return null;
		}

		// Skipped in jukebox mode; a false answer from the dialog cancels the load.
		if (systemPreferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime())
		{
			if (!ToolswitchPanel.getInstance().isJukeboxSelected())
			{
				PlayHistoryManager.getInstance();
				if (PlayHistoryManager.getInstance().isRecentlyPlayed(soundFile))
				{
					if (!ThreeDaysBeforeAtTheSameTimeWarningDialog.showDialog2(soundFile))
					{
						return null;
					}
				}
			}
		}
		
		// soundFile is passed twice: to the LoadIntoPlayerTask base and as the file the task
		// loads.
		loadTask = new LoadFileTask(this, soundFile, soundFile, manualLoad, postLoadTasks);
		loadExecutor.submit(loadTask);
		return loadTask;
	}
		
	
	/**
	 * Expects a loaded file, since its artist fills the first placeholder of the message; the
	 * second is the new file's artist or " - nothing - ". LoadFileTask cancels on any nonzero
	 * result, so only YES (0) lets the load go on.
	 */
	public final int confirmLoad(final PlayListFile fileForLoad)
	{
		final ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
		final String dlgTitle = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/load_file_confirmation/title");
		String dlgMsg = UMSwingFactory_HC.getInstance().createMessageNew("soundplayer/dialogs/load_file_confirmation/message");
		String fileForLoadInformation = " - nothing - ";
		int state = JOptionPane.QUESTION_MESSAGE;
		
		if (fileForLoad != null)
		{
			fileForLoadInformation = fileForLoad.getArtist();
		}

		dlgMsg = String.format(dlgMsg, loadedSoundFile.getArtist(), fileForLoadInformation);
		int selection = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), dlgMsg, dlgTitle, JOptionPane.YES_NO_OPTION, state, icon);
		return selection;
	}	
	
	/**
	 * Pauses through the button when playing, frees the player, clears loadedSoundFile and the
	 * LCD, resets pitch if so set and ends any loop. Flag 1 then mirrors whether the player still
	 * holds a file, flag 2 is cleared, and type 14 reaches listeners such as the cue pads, which
	 * clear themselves. Everything sits in one try, so an exception skips the remaining steps and
	 * is only logged.
	 */
	public final void unloadPlayer()
	{
		log.info("Freeing player " + player.getPlayerID() + "...");		
		try
		{
			if(player.isPlaying())
				pausePlayer(true);
			player.unload();
			setLoadedFile(null);
			lcdScreen.setPlayListFile((PlayListFile) null);
			if(systemPreferences.isResetPitchOnLoad()) {
				faderPitch.resetValue(true, false);
			}
				
			if(buttonLoopBeat != null)
				buttonLoopBeat.deactivate();
			if (buttonLoopOut != null)
				buttonLoopOut.deactivateLoop();
			setStateFlags(
					new UMStateFlag(1, player.getFile() == null),
					new UMStateFlag(2, false));
			
			// fire Event
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this, 14));
			
		}
		catch (Exception e)
		{
			log.log(Level.WARNING, "", e);
		}
	}

	private void applySkin()
	{
		if (skin == null)
		{
			log.warning("No skin loaded!");
			return;
		}
		log.info("Create SoundPlayer Skin...");
		
		// Applying the skin settings may change visibility, so a hidden panel is hidden again
		// afterwards.
		boolean wasVisible = isVisible();
		
		final Element panelElement = skin.getElementNew("dualsoundplayer/soundplayer");
		HC_Skinning.applyPanelSettings(panelElement, this);
		
		if (!wasVisible)
		{
			setVisible(false);			
		}		
		
		Element e;
		if ((e=skin.getElementNew(skin.getCurrentColorSchemeElement(), String.format("border[@id='activesoundplayer%d']", player.getPlayerID())))!=null) {
			activeBorder = new ImageBorder(this, skin.getResource(e.getAttributeValue("img")), new Insets(10, 10, 10, 10));
			this.setBorder(border);
		}
		
		// The bundled border image is the fallback; any exception while reading the skin's
		// background element keeps it.
		URL url=getClass().getResource("/res/pics/test/um_border.png");
		try {
			String id=skin.getElementNew(panelElement, "background").getAttributeValue("img");
			url=skin.getResource(id);
		} catch (Exception ex) {
		}
		
		border = new ImageBorder(this, url, new Insets(10, 10, 10, 10));
		this.setBorder(border);

		Element playerCoverElement;
		if((playerCoverElement=skin.getElementNew(panelElement,"playercover"))!=null) {
			SkinSettings settings=new SkinSettings();
			HC_Skinning.applySkinSettings(playerCoverElement, settings);
			
			Component c=null;
			player.getPlayerID();
			player.getPlayerID();

			if(c!=null) {
				if(c.getParent()!=null && c.getParent().getLayout() instanceof MyMigLayout) {
					MyMigLayout l=(MyMigLayout)c.getParent().getLayout();
					if(settings.style!=null) {
						l.setComponentConstraints(c, settings.style);
					}
				}
			}
		}

	}

	@Override
	public String toString()
	{
		return "Player-ID=" + player.getPlayerID() + " - " + super.toString();	
	}

	/**
	 * Fader value as an offset in percent; callers add 100 for the absolute speed used by
	 * setPitch, so 6.67 stands for 106.67 percent.
	 */
	public final double getPitch()
	{
		return faderPitch.getValueDouble();
	}
	
	public final void setCueActive(boolean cueActive)
	{
		cued = cueActive;
	}

	/**
	 * Called by the CUE button once the deck stands still: the position it stands at becomes the
	 * cue point and the deck counts as cued.
	 */
	public final void activateCue()
	{
		setCueAtCurrentPosition();
		cued = true;
	}

	/**
	 * @return the LCD, which shows the track info of the loaded file
	 */
	public final LCDScreen_IF getInfoPanel()
	{
		return lcdScreen;
	}

	/**
	 * @return "artist - title" of the loaded file, empty when nothing is loaded
	 */
	public final String getTrackInfo()
	{
		return LCDScreenStateManager.formatTitle(loadedSoundFile);
	}

	/**
	 * In single tracks mode the playlist loads no following track when a track ends; it reads
	 * the mode from the preferences.
	 */
	public final void setSingleTracksMode(boolean on)
	{
		systemPreferences.sp_setTracksModeOn(getPlayerID(), on);
	}

	public final CuePointsPanel getCuePointPadCollection()
	{
		return (CuePointsPanel) cuePointsPanel;
	}

	/**
	 * Loads the row selected in the playlist table as a manual load; returns null when nothing is
	 * selected or loadFile refuses.
	 */
	public final SwingWorker loadSelectedFile(Runnable... postLoadTasks)
	{
		final PlayListFile file = playListPanel.getPlayListTable().getSelectedFile2();
		if (file != null)
		{
			return loadFile(file, true, postLoadTasks);
		}
		return null;
	}

	/**
	 * Only with the preference on and the deck stopped: cue point 0 wins, otherwise, with the
	 * first-beat preference, the first beat from the waveform cache becomes position and cue
	 * point. Both paths pass true as wasFirstCuePoint, so neither starts playback. Returns whether
	 * the position was set.
	 */
	boolean loadFirstCueOrBeat()
	{
		if (systemPreferences.sp_isLoadFirstCuePoint() && !player.isPlaying())
		{
			if (loadCuePoint(0, true))
			{
				return true;
			}
			else if (systemPreferences.sp_isLoadFirstBeat())
			{
				final UMFileArchiveFile faf = loadedSoundFile;
				if (faf != null)
				{
					final WaveformCache cache = WaveformCache.load(faf.getPath(), 0L, player.getPlayerID());
					if (cache != null)
					{
						// firstBeat is an index into beatEvents and must lie inside the list;
						// firstBeat 3 needs at least four events.
						if (cache.firstBeat >= 0 && cache.beatEvents.size() > cache.firstBeat)
						{
							setCuePosition(cache.beatEvents.get(cache.firstBeat).getKeyDown(), true);
							return true;
						}
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Reads the archive's cue map for the loaded file; a missing entry or a negative position,
	 * which deleteCuePoint stores as -1, returns false and leaves the deck where it is.
	 */
	public final boolean loadCuePoint(int cuePointNo, boolean loadFirstCuePoint)
	{
		final UMFileArchiveFile cueFile = loadedSoundFile;
		Long cuePointPosition;
		final Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(cueFile);
		if (cuePoints != null)
		{
			cuePointPosition = cuePoints.get(cuePointNo);
			if (cuePointPosition != null && cuePointPosition >= 0)
			{
				setCuePosition(cuePointPosition, loadFirstCuePoint);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Passes false, so with the play-on-cue preference the deck starts playing from the position.
	 */
	public final void seekToCuePosition(final long positionInMs)
	{
		setCuePosition(positionInMs, false);
	}

	/**
	 * -1 means no cue point and is ignored. Type 11 carries -1 as data, which playerStateChanged
	 * treats as a moved cue and answers without copyFrom.
	 */
	private void setCuePosition(long positionOfCuePoint, final boolean wasFirstCuePoint)
	{
		if (positionOfCuePoint != -1)
		{
			log.info("load cue point: " + positionOfCuePoint);
		
			// position cue at loaded cue point
			player.setTime(positionOfCuePoint);
			player.setCuePoint(positionOfCuePoint);
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this, 11, Integer.valueOf(-1), loadedSoundFile));
			updateProgress(true);

			if (!wasFirstCuePoint && systemPreferences.sp_isPlayOnCuePoint())
			{
				startPlayer(true, false);
			}			
		}		
	}
	
	/**
	 * Wraps the archive file in a new PlayListFile and loads it as not manual, so the type 0 event
	 * carries FALSE.
	 */
	public final SwingWorker loadFileArchive(final UMFileArchiveFile faf, final Runnable... postLoadTasks)
	{
		return loadFile(PlayListFile.fromArchiveFile(faf), false, postLoadTasks);
	}

	/**
	 * Existing loop points are cleared first, so a range whose start is not below its end leaves
	 * the deck without a loop. Example: {10000, 18000} seeks to 10 s and sets loop out at 18 s
	 * through the loop-out button.
	 */
	public final void setLoopRange(long[] range)
	{
		if (range != null && range.length > 1)
		{
			player.setLoopPoints(-1L, -1L);
			if (range[0] < range[1])
			{
				player.setLoopIn(range[0]);
				player.setTime(range[0]);
				buttonLoopOut.setLoopOut(Long.valueOf(range[1]));
				updateProgress(true);
			}
		}
	}

	/**
	 * Resuming also returns from virtual vinyl speed to 1.0. Fires type 2 on pause and type 1 on
	 * resume, the type startPlayer fires too.
	 */
	public final void setPaused(boolean pause)
	{
		player.pause(pause);
		if (!pause)
			player.setVirtualVTMode(1.0);
		cueReturnPending = false;
		this.paused = pause;
		if(pause){
			SolvaToEvent event = new SolvaToEvent(this, 2, loadedSoundFile);
			SolvaToEventManager.getInstance().fireEvent(event);
		} else {
			SolvaToEvent event = new SolvaToEvent(this, 1, loadedSoundFile);
			SolvaToEventManager.getInstance().fireEvent(event);
		}
	}
	
	public final void removeTrack(PlayListFile loadedSoundFile, boolean playlistMode)
	{
		// Marks the file's row in the wait list when wait list mode is on, otherwise in this
		// deck's playlist.
		if (systemPreferences.isWaitlistMode())
		{
			WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.setFileState(loadedSoundFile, true);
		}
		else
		{
			playListPanel.getPlayListTable().setFileState(loadedSoundFile, true);
		}
	}
	
	/**
	 * Stores the current position under the given number, snapped to a beat where snapToBeat
	 * applies. Other decks get a CuePointSavedEvent with their own file, so their pads update, and
	 * this deck gets type 11 with the number and its own event last. A failed archive write is
	 * only logged; the events still fire.
	 */
	public final void saveCuePoint(int cuePointNo)
	{
		final PlayListFile currentFile = loadedSoundFile;
		long positionOfCuePoint =  player.getTime();
		positionOfCuePoint = snapToBeat(positionOfCuePoint);

		
		if (!FileArchive.getInstance().setCuePoint(currentFile, cuePointNo, positionOfCuePoint))
		{
			log.warning("Couldn't save cue point " + positionOfCuePoint + " for file " + currentFile);
		}
		
		// Decks are matched by formatted artist and title, not by path, so two files with the same
		// title text share the update.
		for (final PlayListFile loadedTitle : MultiSoundPlayerManager.getInstance().getLoadedSoundFiles())
		{
			// skip caller
			if (loadedTitle.loadedPlayerID == player.getPlayerID()) 
			{	
				continue;
			}

			if (LCDScreenStateManager.formatTitle(loadedTitle).equals(LCDScreenStateManager.formatTitle(currentFile))){
				final PlayListFile tempFile = loadedTitle;
				final SoundPlayerPanel othersp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(loadedTitle.loadedPlayerID).getSoundPlayerPanel();
				SolvaToEventManager.getInstance().fireNewEvent(new CuePointSavedEvent(othersp, tempFile, cuePointNo, positionOfCuePoint));
			}
		}

		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this, 11, Integer.valueOf(cuePointNo), currentFile));
		SolvaToEventManager.getInstance().fireNewEvent(new CuePointSavedEvent(this, currentFile, cuePointNo, positionOfCuePoint));
	}

	/**
	 * Same flow as saveCuePoint for an explicit file and position, without snapping.
	 */
	public final void saveCuePointAt(int cuePointNo, long positionOfCuePoint, PlayListFile file)
	{
		final PlayListFile currentFile = file;

		if (!FileArchive.getInstance().setCuePoint(currentFile, cuePointNo, positionOfCuePoint))
		{
			log.warning("Couldn't save cue point " + positionOfCuePoint + " for file " + currentFile);
		}
		
		for (final PlayListFile loadedTitle : MultiSoundPlayerManager.getInstance().getLoadedSoundFiles())
		{
			// skip caller
			if (loadedTitle.loadedPlayerID == player.getPlayerID()) 
			{	
				continue;
			}

			if (LCDScreenStateManager.formatTitle(loadedTitle).equals(LCDScreenStateManager.formatTitle(currentFile))){
				final PlayListFile tempFile = loadedTitle;
				final SoundPlayerPanel othersp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(loadedTitle.loadedPlayerID).getSoundPlayerPanel();
				SolvaToEventManager.getInstance().fireNewEvent(new CuePointSavedEvent(othersp, tempFile, cuePointNo, positionOfCuePoint));
			}
		}
		
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this, 11, Integer.valueOf(cuePointNo), currentFile));
		SolvaToEventManager.getInstance().fireNewEvent(new CuePointSavedEvent(this, currentFile, cuePointNo, positionOfCuePoint));
	}

	public final void showPitchConfig(boolean show)
	{
		// getLocationOnScreen needs the fader to be showing.
		FaderPitchConfig.getInstanceFor(player.getPlayerID()).show(show, faderPitch.getLocationOnScreen());
	}

	/**
	 * With withGUI and a playing deck the play button breaks playback first; then
	 * pausePlayer(false) runs on the EDT while this call waits. Interruption and errors inside are
	 * logged, not thrown.
	 */
	public final void stopPlayback(final boolean withGUI)
	{
		if (player.isPlaying() && withGUI)
		{
			buttonPlay.breakPlayback(true);
		}
		
		try
		{
			UMSwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					pausePlayer(false);
				}
			});
		}
		catch (InvocationTargetException e)
		{
			log.log(Level.WARNING, "", e);
		}
		catch (InterruptedException e)
		{
			log.log(Level.WARNING, "", e);
		}
	}

	/**
	 * starts playback without clicking the play button
	 */
	public final void startPlayback()
	{
		startPlayer(false, false);
	}

	/**
	 * Returns false at once when nothing is loaded. With clickButton the play button is clicked so
	 * its handlers run, otherwise the player plays directly, in both cases only when stopped or
	 * frame searching. Only if the player then reports playing is the cue return cancelled, the
	 * deck synced in sync mode and type 1 fired; the result is that playing state.
	 */
	public final boolean startPlayer(final boolean clickButton, final boolean fading)
	{
		if (loadedSoundFile == null)
		{
			return false;
		}
		if (clickButton)
		{
			if (!player.isPlaying() || player.isFrameSearching())
			{
				buttonPlay.doClick(0);
			}
		}
		else
		{
			if (!player.isPlaying() || player.isFrameSearching())
			{
				player.play();
			}
		}

		if(player.isPlaying())
		{
			cueReturnPending = false;
			paused = false;

			// In sync mode the state of the AutoDJ button is passed on as syncPlayers' AutoDJ flag.
			if(SystemPreferences.getInstance().mixer_isSyncMode()) {
				syncToOppositePlayer(FadingPanel.instance.isAutoDJSelected());
			}
			SolvaToEvent event = new SolvaToEvent(this, 1, loadedSoundFile);
			SolvaToEventManager.getInstance().fireEvent(event);
			return true;
		}
		return false;
	}

	/**
	 * Ends by seeking to the cue point. With clickButton the CUE click is queued on the EDT and
	 * runs after this method. A pausing deck first stores its position as cue point; a second call
	 * while that is pending moves the cue to 0. Example: paused at 42 s, one call sets cue 42 s
	 * and returns there; if the player still reports pausing, the next call sets cue 0 and jumps
	 * to the start.
	 */
	public final void pausePlayer(final boolean clickButton)
	{
		if (clickButton)
		{
			UMSwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					buttonCue.doClick(0);
				}
			});
		}
		
		if (player.getFile() != null && player.isPausing())
		{
			if (cueReturnPending)
			{
				setCuePointAt(0);
			}
			else
			{
				setCueAtCurrentPosition();
				cueReturnPending = true;
			}
		}
		
		// Without a file nothing else happens and no event fires; otherwise paused is cleared and
		// type 3 fires after the display update.
		if (player.getFile() != null)
		{
			player.pause(true);
			player.setVirtualVTMode(1.0);
			player.setTime(player.getCuePoint());
			this.paused = false;	
			updateProgress(false);
			SolvaToEvent event=new SolvaToEvent(this, 3, loadedSoundFile);
			SolvaToEventManager.getInstance().fireEvent(event);
		}
	}

	/**
	 * Picks the other deck by id instead of by group and always passes false as the AutoDJ flag,
	 * so the BPM limit and fader range checks in syncPlayers do not apply.
	 */
	public final boolean syncToPlayer(int playerID, boolean check) {
		final UMWaveformPanel wfPanel = UMWaveformPanel.getInstance();
		final WaveformPanel manager = wfPanel.waveformComponent.waveformPanel;
		final WaveformView myPC = (WaveformView) manager.getWaveformControllerById(player.getPlayerID());
		final WaveformView oppositePC = (WaveformView) manager.getWaveformControllerById(playerID);
		final MultiSoundPlayerPanel oppositeMSP = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID);
	return syncPlayers(myPC, oppositePC, oppositeMSP.getSoundPlayerPanel(), false);
	}

	/**
	 * Waveform views are found by player group, A against B, while the opposite panel is the
	 * manager's active player on the other side; check is passed on as the AutoDJ flag.
	 */
	public final boolean syncToOppositePlayer(boolean check)
	{
		//Determine opposite PlayerGroup
		final PlayerGroups otherGroup;
		if(player.getPlayerGroups().equals(PlayerGroups.PLAYER_GROUP_A)) {
			otherGroup=PlayerGroups.PLAYER_GROUP_B;
		}
		else otherGroup=PlayerGroups.PLAYER_GROUP_A;

		final UMWaveformPanel wfPanel = UMWaveformPanel.getInstance();
		final WaveformPanel manager = wfPanel.waveformComponent.waveformPanel;
		final WaveformView myPC = (WaveformView) manager.getWaveformControllerByGroup(player.getPlayerGroups());
		final WaveformView oppositePC = (WaveformView) manager.getWaveformControllerByGroup(otherGroup);

		final MultiSoundPlayerManager sm = MultiSoundPlayerManager.getInstance();
		MultiSoundPlayerPanel oppositeMSP=sm.getOppositeActivePlayer(multiSoundPlayerPanel);
		return  syncPlayers(myPC, oppositePC, oppositeMSP.getSoundPlayerPanel(), check);
	}

	/**
	 * Syncs this player to the opposite player.
	 * Checks the BPMs, sets the pitch and schedules the beat alignment.
	 * 
	 * @return true if the pitch was set
	 */
	private boolean syncPlayers(WaveformView myPC, WaveformView oppositePC, SoundPlayerPanel oppositePanel, boolean calledFromAutoDJ) {
		final Player_IF oppositePlayer = oppositePC.getPlayer();
		if (player == null || oppositePlayer == null)	return false;

		// A deck that frame searches counts as not playing for sync.
		boolean isMyPlaying = player.isPlaying() && !player.isFrameSearching();
		boolean isOtherPlaying = oppositePlayer.isPlaying() && !oppositePlayer.isFrameSearching();
		long myTime = player.getTime();
		long otherTime = oppositePlayer.getTime();

		// Search window for the beat grid around the current position, in ms: 5000 by default,
		// 1000 for straight BPM and, in AutoDJ, the fade duration; a fade below 1000 ms cancels an
		// AutoDJ sync.
		long searchInterval = 5000L;
		if (systemPreferences.getBPMCalculationMethod() == BPMCalculationMethod.BPM_STRAIGHT)	searchInterval = 1000;
		if (calledFromAutoDJ) {
			searchInterval = SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
			if (searchInterval < 1000)	return false;
		}
		BeatTempo mySP = myPC.getBeatGrid(myTime, searchInterval);
		BeatTempo otherSP = oppositePC.getBeatGrid(otherTime, searchInterval);
		// A missing grid becomes a tempo at time -1, which computeSyncDelta turns into no offset.
		if (mySP == null)	mySP = new BeatTempo(-1L);
		if (otherSP == null)	otherSP = new BeatTempo(-1L);

		// When the LCD holds a tempo and is not active, that tempo replaces the display BPM and
		// usually the sync BPM; in AutoDJ with both decks in the same play state a positive grid
		// sync BPM is kept.
		if (!lcdScreen.isActive() && lcdScreen.getTempo() > 0) {
			mySP.displayBpm = lcdScreen.getTempo();
			if (calledFromAutoDJ == true && isMyPlaying == isOtherPlaying && mySP.syncBpm > 0)	; // everything ok so no replacing
			else	mySP.syncBpm = mySP.displayBpm;
		}
		if (!oppositePanel.lcdScreen.isActive() && oppositePanel.lcdScreen.getTempo() > 0) {
			otherSP.displayBpm = oppositePanel.lcdScreen.getTempo();
			if (calledFromAutoDJ == true && isMyPlaying == isOtherPlaying && otherSP.syncBpm > 0)	;
			else	otherSP.syncBpm = otherSP.displayBpm;
		}

		// Without a positive sync BPM on both sides nothing changes.
		if (mySP.syncBpm <= 0 || otherSP.syncBpm <= 0) return false;
		int BPMDiffLimit = systemPreferences.mixer_getAutoDJSyncBPMLimit();
		// Other deck's pitched BPM minus this deck's unpitched BPM. Example: 128 BPM at +2 gives
		// 130.56, and against 120 that is 10.56, above an AutoDJ limit of 8, so the sync stops. A
		// limit of 0 or less disables the check.
		double BPMDiff = otherSP.displayBpm + oppositePanel.getPitch() * otherSP.displayBpm / 100 - mySP.displayBpm;
		if (calledFromAutoDJ == true && BPMDiffLimit > 0 && Math.abs(BPMDiff) > BPMDiffLimit)	return false; 

		// Absolute speed that matches both tempos. Example: other deck at pitch 0 and 128 BPM,
		// this deck at 120 BPM: 100*128/120 = 106.67, so the fader gets +6.67.
		double newPitchValue = (oppositePanel.getPitch() + 100) * otherSP.displayBpm / mySP.displayBpm;
		// In AutoDJ a target outside the fader range resets the fader to 0 and still counts as
		// success.
		if (calledFromAutoDJ) { //take care to not go over or under slider min/max
			if (newPitchValue - 100 < faderPitch.getMinimumDouble()) {
				faderPitch.setValue(0, true);	return true;
		}
			if (newPitchValue - 100 > faderPitch.getMaximumDouble()) {
				faderPitch.setValue(0, true);	return true;
		}
	}
		faderPitch.setValue(newPitchValue- 100, true);

		final double currentPitch = getPitch() + 100;
		// Beats are aligned only when both decks share the play state and the fader reads back
		// within 0.01 of the target; otherwise the method ends with the pitch set.
		if (isMyPlaying != isOtherPlaying || (Math.abs(currentPitch - newPitchValue) >= 0.01)) 		return true;

		// align the beats
		scheduleSync(mySP, otherSP, oppositePanel);

		return true;
	}

	/**
	 * Aligns beats with a short speed change while this deck plays audibly. Running sync timers
	 * are stopped first, so a new sync replaces the last one. Decks in different play states or an
	 * offset below 0.020 ms need nothing.
	 */
	private boolean scheduleSync(final BeatTempo mySP, final BeatTempo otherSP, final SoundPlayerPanel otherSPP) {
		final Player_IF oppositePlayer = otherSPP.player;
		boolean isMyPlaying = player.isPlaying() && !player.isFrameSearching();
		boolean isOtherPlaying = oppositePlayer.isPlaying() && !oppositePlayer.isFrameSearching();
		
		// check for running timers and stop
		if(syncTimer!=null) syncTimer.stop();
		if(rampTimer!=null) rampTimer.stop();
		if(fadingTimer!=null) fadingTimer.stop();

		final double timeDiff = computeSyncDelta(mySP, otherSP, otherSPP);
		if(isMyPlaying != isOtherPlaying || Math.abs(timeDiff) < 0.020) return true;


		// After 1000 ms the speed returns to the plain tempo ratio, ending the catch-up.
		syncTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setPitch((otherSPP.getPitch() + 100) * otherSP.syncBpm / mySP.syncBpm);
			}
		});
		syncTimer.setRepeats(false);

		// At half the sync delay the offset is measured again and spread over the remaining 500
		// ms. Example: fader at +6.67 and 10 ms still off gives 106.67 + 10*100/500 = 108.67.
		rampTimer = new Timer(syncTimer.getDelay()/2, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int iterationTime = syncTimer.getDelay() - rampTimer.getDelay();
				double newTimeDiff = computeSyncDelta(mySP, otherSP, otherSPP);
				double newPitch = getPitch() + 100 + newTimeDiff * 100 / iterationTime;
				setPitch(newPitch);
			};
		});
		rampTimer.setRepeats(false);
		
		int duration = (int)SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
		// After the fade duration the player speed is set from the fader again; started only when
		// the fader differs from the tempo ratio and the fade is longer than 1000 ms.
		fadingTimer = new Timer(duration, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setPitch(getPitch()+100);
			}
		});		
		fadingTimer.setRepeats(false);
		
		// newPitch1 adds the catch-up spread over syncTimer's 1000 ms. Example: 106.67 and an
		// offset of 50 ms give 111.67, which runs 5 percent faster and gains 50 ms in one second.
		double newPitch = (otherSPP.getPitch() + 100) * otherSP.syncBpm / mySP.syncBpm;
		double newPitch1 = newPitch + timeDiff * 100 / syncTimer.getDelay();
		// A stopped or silent deck, or a catch-up speed below 0 or above 200, jumps by the offset
		// instead; a stopped deck then starts no timers.
		if (!isMyPlaying || VolumeManager.getInstance().getVolume(player.getPlayerID()) <= 0 || (newPitch1 < 0) || newPitch1 > 200)
		{
			player.setTime(player.getTime() + (long)timeDiff);
			updateProgress(true);
			if (!isMyPlaying)
			{
				return true;
			}
		}	
		else {
			setPitch(newPitch1);
		}
		// start the timers
		syncTimer.start();
		// The ramp only starts when its delay lies inside the sync period.
		if (rampTimer.getDelay() > 0 && rampTimer.getDelay() < syncTimer.getDelay())
			rampTimer.start();
		if (newPitch != getPitch() + 100 && fadingTimer.getDelay() > syncTimer.getDelay())
			fadingTimer.start();
		
		return true;
	}
	
	/**
	 * Determines the time difference between the sync points of both players.
	 * @return the time difference in ms
	 */
	double computeSyncDelta(BeatTempo mySP, BeatTempo otherSP, SoundPlayerPanel otherSPP) {
		// A missing grid or one with a negative time yields 0, meaning no alignment.
		if (mySP == null || mySP.timeMs < 0 || otherSP == null || otherSP.timeMs < 0) return 0.0;
		final Player_IF otherPlayer = otherSPP.player;
		// Speed factors, pitch 6.67 giving 1.0667. The other deck's distance to its beat is scaled
		// by mine over its own to express it in this deck's file time, then taken from this deck's
		// distance to its beat.
		double mySyncPos = 1d + this.getPitch() / 100.0d;
		double otherSyncPos = 1d + (otherSPP.getPitch() / 100d);
		double timeDiff = mySP.timeMs - player.getTime() - (otherSP.timeMs - otherPlayer.getTime()) * mySyncPos / otherSyncPos;

		// Inside a loop shorter than the beat interval the interval is halved until it fits; a 500
		// ms beat in a 300 ms loop becomes 250 ms.
		if (mySP.interval > 0) {
			while (player.isLooping() && player.getLoopOut() > player.getLoopIn() 
					&& mySP.interval > (player.getLoopOut() - player.getLoopIn()))
				mySP.interval *= 0.5;

			while (otherPlayer.isLooping() && otherPlayer.getLoopOut() > otherPlayer.getLoopIn() 
					&& mySP.interval > (otherPlayer.getLoopOut() - otherPlayer.getLoopIn()))
				mySP.interval *= 0.5;

			// Wraps the offset into the range from minus half to plus half an interval, so the
			// nearest beat is chosen: adding 1000.5 intervals makes it positive, the modulo wraps,
			// half an interval is taken off. Example: interval 500 and offset 380 give 500630,
			// then 130, then -120. The loop below adds whole intervals until the target position
			// is not negative.
			timeDiff += mySP.interval * 1000.5;
			timeDiff %= mySP.interval;
			timeDiff -= mySP.interval * 0.5;

			while (player.getTime() + timeDiff < 0)	timeDiff += mySP.interval;
		}
		return timeDiff;
	}

	/**
	 * Takes an absolute speed in percent, 100 being the original; pitch switch mode 1 uses time
	 * stretching, any other mode the plain pitch. The fader is not moved.
	 */
	void setPitch(double pitchValue) {
		if(buttonPitchSwitch.getMode()==1)	player.setTimeStretching(pitchValue);
		else							player.pitch(pitchValue);
	}

	/**
	 * JPanel's constructor calls this before the fields are set, so skin is null then and only the
	 * base look is installed.
	 */
	@Override
	public void updateUI()
	{
		super.updateUI();
		if (skin != null)
		{
			applySkin();			
		}
	}

	@Override
	public void playerStateChanged(SolvaToEvent aie)
	{
		// Type 22 only counts when this panel sent it, and then unloads the deck.
		if (aie.sender == this)
		{
			switch (aie.type)
			{
		
				case 22:
				{
				unloadPlayer();
				return;
				}
			}
		}
		
		switch (aie.type)
		{
		
			case 11:
			case 34:
			{
				// Types 11 and 34 about the loaded file copy the event file's data into
				// loadedSoundFile, except when the data is a negative Integer, as setCuePosition
				// and setCuePointAt send.
				if (isLoaded(aie.file) && !(aie.data instanceof Integer && ((Integer) aie.data).intValue() < 0))
				{
					loadedSoundFile.copyFrom(aie.file);
				}
				break;
			}
			// Type 36 clears its own block flag for this deck; type 0 from any deck clears those
			// of 20 for deck 1, 21 for deck 2 and 36 for this deck.
			default:
			{
				if(aie.type == 36) {
					SolvaToEventManager.getInstance().setEventBlocked(36, false, player.getPlayerID());
					}				    
				if (aie.type == 0) {
					SolvaToEventManager.getInstance().setEventBlocked(20, false, 1);
					SolvaToEventManager.getInstance().setEventBlocked(21, false, 2);
					SolvaToEventManager.getInstance().setEventBlocked(36, false, player.getPlayerID());
					}
			}
		}
	}
	@Override
	public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {
		if(solvaToEvent == null)
		{
			return;
			}		
		// Only pause starts for this panel act: the countdown gets whole seconds, cut down, so
		// 4500 ms gives 4, together with a runnable that repaints the play panel.
		if(solvaToEvent instanceof AutoDJPauseStartedEvent) {	

			if(!((AutoDJPauseStartedEvent) solvaToEvent).soundPlayerPanel.equals(this)) {
				return;
				}
			counterLayerUI.startCountdown((int)(((AutoDJPauseStartedEvent) solvaToEvent).pauseInMS/1000.0), new PlayPanelRepaintRunnable(this));
		
			} else if(solvaToEvent instanceof AutoDJPauseFinishedEvent) {

				if(!((AutoDJPauseFinishedEvent) solvaToEvent).soundPlayerPanel.equals(this)) {
					return;
					}
				}
		}

	/**
	 * Pauses the deck when the play button is in mode 0 or 2 and in no other mode, then restores
	 * normal speed and turns looping back on only if the loop beat button is selected.
	 */
	public final void exitVirtualVinyl(double startSpeed)
	{
		if(buttonPlay.buttonMode != 2) {
			 if(buttonPlay.buttonMode == 0) 
				 setPaused(true);
			 }
		else setPaused(true);

		player.setVirtualVTMode(1.0);
		vtModeEngaged = false;

		player.setLoopOn(buttonLoopBeat.isSelected(), false);
	}
	
	/**
	 * Frame search ends first. With a file loaded, virtual vinyl starts at speed 0 and playback is
	 * started through the play button if needed. paused is set and looping turned off whether or
	 * not a file is loaded.
	 */
	public final void enterVirtualVinyl(double startSpeed)
	{
		player.frameSearchOff();
	
		if (player.isFileLoaded())
		{
			player.enableVirtualVinyl(true);
			player.setVirtualVTMode(0.0);
			if (!player.isPlaying())
			{
				buttonPlay.enterPlayMode();
				startPlayback();
			}

			player.play();
		}
		vtModeEngaged = true;
		paused = true;
		player.setLoopOn(false, false);
	}
	
	public final void setCueAtCurrentPosition()
	{
		setCuePointAt(player.getTime());
	}
	
	/**
	 * Snaps, stores and announces with type 11 carrying -1, so listeners treat it as a moved cue
	 * rather than a saved pad.
	 */
	private void setCuePointAt(long positionOfCuePoint)
	{
		positionOfCuePoint = snapToBeat(positionOfCuePoint);
		
		player.setCuePoint(positionOfCuePoint);
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this, 11, Integer.valueOf(-1), loadedSoundFile));
	}

	/**
	 * Keeps positions at or below 0, and positions on a stopped or frame searching deck or with
	 * snapping off. Otherwise the first entry of the waveform view's beat range replaces the
	 * position; an empty range keeps it.
	 */
	private long snapToBeat(long positionOfCuePoint)
	{
		if (positionOfCuePoint > 0 && player.isPlaying() && !player.isFrameSearching() && systemPreferences.sp_isSnapCuePoints())
		{
			// for cue point at position 0 we don't want to load beats
			final int playerID = player.getPlayerID();
			final UMWaveformPanel wfPanel = UMWaveformPanel.getInstance();
			final WaveformPanel manager = wfPanel.waveformComponent.waveformPanel;
			final WaveformView pc = (WaveformView) manager.getWaveformControllerById(playerID);
			final long[] posArray = pc.getBeatRange(0.0);
			if (posArray != null && posArray.length > 0)
			{
				final long closestBeatPosition = posArray[0];
				positionOfCuePoint = closestBeatPosition;
			}
		}
		return positionOfCuePoint;
	}

	/**
	 * Expects a JSON array of objects with an integer time, a boolean active and an optional
	 * actions list of objects with an id. The result maps time to the active flag and the ids in
	 * order, and a repeated time keeps its last entry. Parsing runs only when the loaded file has
	 * trigger text; an IOException is printed and yields an empty map.
	 */
	public final Map<Long, ActionTriggerValue> parseActionTriggers(String actionJson) {
		log.warning("ActionTrigger Json File" + actionJson);
		Map<Long, ActionTriggerValue> actionMap = new HashMap<>();
		ObjectMapper mapper = new ObjectMapper();
		List actionList = new ArrayList<>();
		List<String> actionidslist = new ArrayList<>();
		try {
			if (!loadedSoundFile.getActionTrigger().isEmpty())
				actionList = mapper.readValue(actionJson, ArrayList.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (actionList != null) {
			for (int i = 0; i < actionList.size(); i++) {
				LinkedHashMap entries = (LinkedHashMap) actionList.get(i);
				Integer triggerTime = (Integer) entries.get("time");
				Boolean triggerActive = (Boolean) entries.get("active");
				TimedActivity trig = new TimedActivity(triggerTime.longValue(), triggerActive);
				List actions = (List) entries.get("actions");
				if (actions == null)
					actions = new ArrayList();
				for (Object e: actions) {
					String actionID = (String) ((LinkedHashMap) e).get("id");
					if (actionID == null)
						actionidslist.add("");
					actionidslist.add(actionID);
				}
				ActionTriggerValue mapvalue = new ActionTriggerValue(triggerActive, actionidslist.toArray(new String[0]));
				actionMap.put(triggerTime.longValue(), mapvalue);
				// The id list is reused for every trigger, so it is copied into an array and
				// cleared before the next one.
				actionidslist.clear();
			}
			return actionMap;
		}
		return null;
	}
	
	/**
	 * One-based row of the loaded file in the wait list or playlist; a file that is not found,
	 * index -1, gives 0.
	 */
	public final int getTrackNumber() {
		int track;
		if (SystemPreferences.getInstance().isWaitlistMode())
			track = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable.rowOfFile(loadedSoundFile) + 1;
		else track = playListPanel.getPlayListTable().indexOfCurrentFile() + 1;
		return track;
	}
	
	/**
	 * Stores -1 under the number in the file and in the archive, then informs decks with the same
	 * title and this deck; their pad listeners clear the button and fire type 47.
	 */
	public final void deleteCuePoint(final PlayListFile file, final int cuePointNo) {
		
		file.setCuePoint(cuePointNo, -1L);
		
		final FileArchive archive = FileArchive.getInstance();
		if (file == null || !file.setCuePoint(cuePointNo, -1L) || !archive.setCuePoint(file, cuePointNo, -1L))
		{
			log.warning("Couldn't Delete cue point for file " + file);
		}
		
		for (final PlayListFile loadedTitle : MultiSoundPlayerManager.getInstance().getLoadedSoundFiles())
		{
			// skip caller
			if (loadedTitle.loadedPlayerID == player.getPlayerID()) 
			{	
				continue;
			}

			if (LCDScreenStateManager.formatTitle(loadedTitle).equals(LCDScreenStateManager.formatTitle(file))){
				final PlayListFile tempFile = loadedTitle;
				final SoundPlayerPanel othersp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(loadedTitle.loadedPlayerID).getSoundPlayerPanel();
				SolvaToEventManager.getInstance().fireNewEvent(new CuePointDeletedEvent(othersp, tempFile, cuePointNo));
			}
		}
		SolvaToEventManager.getInstance().fireNewEvent(new CuePointDeletedEvent(this, file,cuePointNo));
	}
	
	/**
	 * Loop beat buttons form the first row; loop in and loop out share an inner panel spanning the
	 * three columns of the second row.
	 */
	class LoopPanel extends JPanel {

		private UMSkin skin;
		private JPanel innerPanel = null;
		private MyMigLayout layout;

		public LoopPanel() {
			super();
			skin = UMSkin.getInstance();
			setOpaque(false);
			innerPanel = new JPanel(new MyMigLayout("insets 0 0 0 0","[fill,grow]2![fill,grow]","[]"));
			innerPanel.setOpaque(false);
			layout = new MyMigLayout("insets 18 6 5 6","[]2::[fill,grow]2::[]","[fill,grow]2::[fill,grow]");
			setLayout(layout);

			add(buttonLoopBeatLeft, buttonLoopBeatLeft.getComponentparams());
			add(buttonLoopBeat, buttonLoopBeat.getComponentparams());
			add(buttonLoopBeatRight, buttonLoopBeatRight.getComponentparams());

			innerPanel.add(buttonLoopIn, buttonLoopIn.getComponentparams());
			innerPanel.add(buttonLoopOut, buttonLoopOut.getComponentparams());

			add(innerPanel, "span 3 0, grow, cell 0 1");
			
			updateUI();
		}
		
		@Override
		public void updateUI() {
			// skin is still null when JPanel's constructor calls this, so that first call returns;
			// the constructor calls it again.
			if(skin==null) return;
			HC_Skinning.applyPanelSettings(skin.getElementNew("dualsoundplayer/soundplayer/looppanel"), this);
		}
	}
	
	class SearchPanel extends JPanel {
		private MyMigLayout layout;
		/**
		 * Field initialisers run after the JPanel constructor, so its early updateUI call also
		 * sees skin as null.
		 */
		private UMSkin skin = UMSkin.getInstance();

		public SearchPanel() {
			super();
			setOpaque(false);
			layout = new MyMigLayout("","[fill,grow]2:2:4[fill,grow]","[]2::[]");
			setLayout(layout);	
			add(buttonTrackBackward,buttonTrackBackward.getComponentparams());
			add(buttonTrackForward,buttonTrackForward.getComponentparams());
			add(buttonFrameSearchBackward,buttonFrameSearchBackward.getComponentparams());
			add(buttonFrameSearchForward,buttonFrameSearchForward.getComponentparams());
			updateUI();
		}
		
		@Override
		public void updateUI() {
			if(skin==null) return;
			HC_Skinning.applyPanelSettings(skin.getElementNew("dualsoundplayer/soundplayer/searchpanel"), this);
		}
	}

	/**
	 * Pad i holds cue point number i, and cuePointButtons keeps that order, so the numbers in save
	 * and delete events index the list directly.
	 */
	public class CuePointsPanel extends JPanel {
		List<ButtonCuePoint> cuePointButtons = new ArrayList<>();
		private MyMigLayout layout;
		private UMSkin skin = UMSkin.getInstance();

		public CuePointsPanel() {
			setOpaque(false);
			cuePointButton1 = new ButtonCuePoint(SoundPlayerPanel.this, 0);
			cuePointButton2 = new ButtonCuePoint(SoundPlayerPanel.this, 1);
			cuePointButton3 = new ButtonCuePoint(SoundPlayerPanel.this, 2);
			cuePointButton4 = new ButtonCuePoint(SoundPlayerPanel.this, 3);
			cuePointButton5 = new ButtonCuePoint(SoundPlayerPanel.this, 4);
			cuePointButton6 = new ButtonCuePoint(SoundPlayerPanel.this, 5);
			if (!homeEdition) {
				cuePointButton7 = new ButtonCuePoint(SoundPlayerPanel.this, 6);
				cuePointButton8 = new ButtonCuePoint(SoundPlayerPanel.this, 7);
			}
			cuePointButtons.add(cuePointButton1);
			cuePointButtons.add(cuePointButton2);
			cuePointButtons.add(cuePointButton3);
			cuePointButtons.add(cuePointButton4);
			cuePointButtons.add(cuePointButton5);
			cuePointButtons.add(cuePointButton6);
			if (!homeEdition) {
				cuePointButtons.add(cuePointButton7);
				cuePointButtons.add(cuePointButton8);
				layout = new MyMigLayout("","[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]","[]1::[]");
			} else {
				layout = new MyMigLayout("","[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]","[]1::[]");
			}
			setLayout(layout);
			add(cuePointButton1, cuePointButton1.getComponentparams());
			add(cuePointButton2, cuePointButton2.getComponentparams());
			add(cuePointButton3, cuePointButton3.getComponentparams());
			add(cuePointButton4, cuePointButton4.getComponentparams());
			add(cuePointButton5, cuePointButton5.getComponentparams());
			add(cuePointButton6, cuePointButton6.getComponentparams());
			if (!homeEdition) {
				add(cuePointButton7, cuePointButton7.getComponentparams());
				add(cuePointButton8, cuePointButton8.getComponentparams());
			}
			updateUI();
			try {
				// Listens for this deck's own events: type 0 refreshes pads and action triggers
				// after a load, type 14 clears the pads after an unload.
				SolvaToEventManager.getInstance().addOrReplaceListener(new PlayerListener() {
					@Override
					public void playerStateChanged(SolvaToEvent solvaToEvent) {
						if (solvaToEvent.sender != null && solvaToEvent.sender.equals(SoundPlayerPanel.this)) {
							if (solvaToEvent.type == 0) {
								final Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(solvaToEvent.file);
								for (ButtonCuePoint cuePointButton : cuePointButtons) {
									// A missing map or entry shows as -1, an empty pad.
									Long cuePoint = cuePoints != null ? cuePoints.get(cuePointButton.cuepointNumber) : null;
									if (cuePoint == null)
										cuePoint = -1L;
									cuePointButton.setCuePoint(cuePoint.longValue());
								}
								// The waveform view of this deck is attached on the first load
								// that finds it.
								if (beatController.waveformController == null) {
									final WaveformPanel manager = UMWaveformPanel.getInstance().waveformComponent.waveformPanel;
									final WaveformView pc = (WaveformView) manager.getWaveformControllerById(player.getPlayerID());
									beatController.setWaveformController(pc);
								}
								// Triggers are parsed again on each load with trigger text and
								// handed to the waveform view as timed marks.
								if (beatController.waveformController != null && !loadedSoundFile.getActionTrigger().isEmpty()) {
									actionTriggerMap = parseActionTriggers(loadedSoundFile.getActionTrigger());
									final WaveformView pc = beatController.waveformController;
									List triggers = new ArrayList<>();
									for (Map.Entry<Long, ActionTriggerValue> entry : actionTriggerMap.entrySet()) {
										triggers.add(new TimedActivity(entry.getKey(), entry.getValue().active));
									}
									pc.setActionTriggers(triggers);
								}
								if (actionTriggerMap != null && actionTriggerMap.size() > 0) {
									final ActionTriggerBeatController controller = beatController;
									controller.triggerListener = new TriggeredActionsListener(SoundPlayerPanel.this);
									// start the trigger thread only once
									if (controller.thread == null) {
										// The thread is created once and kept; later loads only
										// replace its listener.
										controller.thread = new Thread(controller);
										controller.thread.start();
									}
								}
							}
							if (solvaToEvent.type == 14) {
								for (ButtonCuePoint cuePointButton : cuePointButtons) {
									if (cuePointButton.cuePoint != -1L)
										cuePointButton.setCuePoint(-1L);
								}
							}
						}
					}

					@Override
					public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
						if (solvaToEvent instanceof CuePointSavedEvent) {
							final CuePointSavedEvent savedEvent = (CuePointSavedEvent) solvaToEvent;
							// Save and delete events carry the file of the deck they were sent
							// for, so events for another file are ignored here.
							if (!savedEvent.archiveFile.equals(loadedSoundFile))
								return;
							cuePointButtons.get(savedEvent.cuePointNumber).setCuePoint(savedEvent.cuePoint);
							return;
						}
						if (solvaToEvent instanceof CuePointDeletedEvent) {
							final CuePointDeletedEvent deletedEvent = (CuePointDeletedEvent) solvaToEvent;
							if (!deletedEvent.archiveFile.equals(loadedSoundFile))
								return;
							final ButtonCuePoint cuePointButton = cuePointButtons.get(deletedEvent.cuePointNumber);
							cuePointButton.setCuePoint(-1L);
							// Type 47 fires only when the pad reads -1 after the clear.
							if (cuePointButton.cuePoint == -1L) {
								SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(SoundPlayerPanel.this, 47, deletedEvent, loadedSoundFile));
							}
						}
					}
				});
			} catch (PrioException e1) {
				e1.printStackTrace();
			}
		}

		/**
		 * Sends each cue point button's state to the observers again, so that controller pads
		 * show it. The cue points themselves are untouched.
		 */
		public final void refreshButtons() {
			for (ButtonCuePoint cuePointButton : cuePointButtons) {
				cuePointButton.notifyObservableButtonListeners(cuePointButton.isSelected() ? ObservableButtonStates.STATE_ON : ObservableButtonStates.STATE_OFF);
			}
		}

		/**
		 * Re-applies each pad's constraints so skin changes take effect; the early skin check also
		 * keeps layout from being used while it is still null.
		 */
		@Override
		public void updateUI() {
			if(skin==null) return;
			HC_Skinning.applyPanelSettings(skin.getElementNew("dualsoundplayer/soundplayer/cuepointspanel"), this);
			layout.setComponentConstraints(cuePointButton1, cuePointButton1.getComponentparams());
			layout.setComponentConstraints(cuePointButton2, cuePointButton2.getComponentparams());
			layout.setComponentConstraints(cuePointButton3, cuePointButton3.getComponentparams());
			layout.setComponentConstraints(cuePointButton4, cuePointButton4.getComponentparams());
			layout.setComponentConstraints(cuePointButton5, cuePointButton5.getComponentparams());
			layout.setComponentConstraints(cuePointButton6, cuePointButton6.getComponentparams());
			if (!homeEdition) {
				layout.setComponentConstraints(cuePointButton7, cuePointButton7.getComponentparams());
				layout.setComponentConstraints(cuePointButton8, cuePointButton8.getComponentparams());
			}
		}
	}

	/**
	 * The play button is wrapped in a JXLayer whose CounterLayerUI draws the AutoDJ pause
	 * countdown; this constructor sets the outer counterLayerUI.
	 */
	class PlayPanel extends JPanel {

		private final JXLayer layer;
		private UMSkin skin;
		private MyMigLayout layout;

		public PlayPanel() {
			super();
			skin = UMSkin.getInstance();
			setOpaque(false);
			layout = new MyMigLayout("insets 0 0 0 0","[fill,grow][fill,grow][]","[fill,grow]");
			setLayout(layout);
			layer = new JXLayer(buttonPlay);
			counterLayerUI = new CounterLayerUI();
			layer.setUI(counterLayerUI);
			add(buttonCue, buttonCue.getComponentparams());
			add(layer, buttonPlay.getComponentparams());
			add(buttonCueStart, buttonCueStart.getComponentparams());
		}
		
		@Override
		public void updateUI() {
			if(skin==null) return;
			HC_Skinning.applyPanelSettings(skin.getElementNew("dualsoundplayer/soundplayer/playpanel"), this);
			// Adding a child to the container it is already in removes and adds it again, which
			// applies the buttons' current skin constraints.
			add(layer, buttonPlay.getComponentparams());
			add(buttonCue, buttonCue.getComponentparams());
			add(buttonCueStart, buttonCueStart.getComponentparams());
		}
	}

	/**
	 * Also creates the outer syncPanel and buttonSync, so both are null until this constructor
	 * runs; preference changes reorder the bend buttons.
	 */
	public class PitchPanel extends JPanel implements PreferenceChangeListener {

		private UMSkin skin;
		private MyMigLayout layout;
		private SystemPreferences preferences;

		public PitchPanel(SoundPlayerPanel sp) {
			super();
			skin = UMSkin.getInstance();
			setOpaque(false);
			preferences = SystemPreferences.getInstance();
			preferences.addPreferencesChangeListener(this);
			layout = new MyMigLayout("insets 0 0 0 0","","");
			setLayout(layout);
			syncPanel = new SyncPanel(sp);
			buttonSync = syncPanel.b_sync;
			add(buttonPitchSwitch, buttonPitchSwitch.getComponentparams());
			add(faderPitchConfigButton,faderPitchConfigButton.getComponentparams());
			add(faderPitch, "");
			add(buttonPitchValueUp, buttonPitchValueUp.getComponentparams());
			add(buttonPitchValueDown, buttonPitchValueDown.getComponentparams());
			add(buttonPitchReset, buttonPitchReset.getComponentparams());
			add(syncPanel);
			refreshLayout();
		}

		/**
		 * Bend buttons are taken from wherever they sit and added again; in slider mode 1 each
		 * uses its own constraints, in any other mode the constraints are swapped so the buttons
		 * trade places.
		 */
		public final void refreshLayout() {
			if (buttonPitchBendUp.getParent() != null)
				buttonPitchBendUp.getParent().remove(buttonPitchBendUp);
			if (buttonPitchBendDown.getParent() != null)
				buttonPitchBendDown.getParent().remove(buttonPitchBendDown);
			if (preferences.getPitchSliderMode() == 1) {
				add(buttonPitchBendUp, buttonPitchBendUp.getComponentparams());
				add(buttonPitchBendDown, buttonPitchBendDown.getComponentparams());
			} else {
				add(buttonPitchBendUp, buttonPitchBendDown.getComponentparams());
				add(buttonPitchBendDown, buttonPitchBendUp.getComponentparams());
			}
			this.revalidate();
		}

		@Override
		public void updateUI() {
			super.updateUI();
			if (skin == null)
				return;
			HC_Skinning.applyPanelSettings(skin.getElementNew("dualsoundplayer/soundplayer/pitchpanel"), this);
			refreshLayout();
		}

		@Override
		public void preferenceChange(PreferenceChangeEvent evt) {
			if (evt.getKey().equals("gui.pitchslidermode"))
				refreshLayout();
		}

	}

	/**
	 * doInBackground runs on loadExecutor, hands UI steps to the EDT and waits for most of them;
	 * done() reports the outcome on the EDT.
	 */
	static class LoadFileTask
	extends LoadIntoPlayerTask {
	    private boolean succeeded = false;
	    final PlayListFile file;
	    private boolean manualLoad;
	    private Runnable[] postTasks;
	    final SoundPlayerPanel panel;

	    LoadFileTask(SoundPlayerPanel soundPlayerPanel, PlayListFile soundFile, PlayListFile file, boolean manualLoad, Runnable[] postTasks) {
	        super(soundFile);
	        this.panel = soundPlayerPanel;
	        this.file = file;
	        this.manualLoad = manualLoad;
	        this.postTasks = postTasks;
	    }

	    @Override
	    protected Object doInBackground() throws Exception {
	        if (this.file == null) {
	            this.panel.unloadPlayer();
	            return Boolean.FALSE;
	        }
	        // With the only-when-stopped preference a playing deck refuses the load.
	        if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped() && this.panel.player.isPlaying()) {
	            return Boolean.FALSE;
	        }
	        if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance()) {
	            this.panel.unloadPlayer();
	        }
	        this.panel.exitVirtualVinyl(1.0);
	        // Loading the file that is already loaded returns false without reloading.
	        // exitVirtualVinyl has still run.
	        if (this.panel.loadedSoundFile != null && this.panel.loadedSoundFile.equals(this.file)) {
	            return Boolean.FALSE;
	        }
	        // The previous file no longer points at this deck and the new one does before loading;
	        // a missing table position is looked up.
	        if (this.panel.loadedSoundFile != null) {
	            this.panel.loadedSoundFile.loadedPlayerID = -1;
	        }
	        this.file.soundPlayerPanel = null;
	        this.file.loadedPlayerID = this.panel.player.getPlayerID();
	        if (this.file.positionTable == -1) {
	            this.file.positionTable = this.panel.playListPanel.getPlayListTable().rowOfFile(this.file);
	        }
	        // Any nonzero answer cancels the load. In auto-DJ with DJ play order, the playlists are
	        // cleared as well.
	        if (this.panel.player.isPlaying() && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation() && this.panel.confirmLoad(this.file) != 0) {
	            if (AutoDJManager.getInstance().isActive() && this.panel.systemPreferences.isPlayOrder_DJ_Mode()) {
	                DualSoundPlayer.getInstance().clearPlaylists();
	            }
	            return Boolean.FALSE;
	        }
	        try {
	            // Sets flag 3 and fires type 13 on the EDT and waits for both.
	            UMSwingUtilities.invokeAndWait(new LoadingStartedRunnable(this));
	        }
	        catch (InvocationTargetException e) {
	            this.panel.log.log(Level.WARNING, "", e);
	        }
	        catch (InterruptedException e) {
	            this.panel.log.log(Level.WARNING, "", e);
	        }
	        // A deck that holds a file is paused first, which also moves it to its cue point.
	        if (this.panel.player.getFilename() != null && this.panel.player.getFilename().length() > 0) {
	            this.panel.pausePlayer(false);
	        }
	        // The path is resolved with the formatted title and the LCD; the player reports
	        // success with exactly 1.
	        long loadResult = this.panel.player.loadFile(this.file.resolvePath(true, LCDScreenStateManager.formatTitle((UMFileArchiveFile)this.file), this.panel.lcdScreen));
	        boolean loaded = loadResult == 1L ? true : false;
	        if (loaded) {
	            this.file.setLength(this.panel.player.getLength());
	            this.panel.setLoadedFile(this.file);
	            // These invokeAndWait calls are not caught: if one throws, doInBackground ends,
	            // succeeded stays false and done treats the load as failed.
	            UMSwingUtilities.invokeAndWait(new LcdFileUpdateRunnable(this));
	            this.panel.player.setCuePoint(0);
	            UMSwingUtilities.invokeAndWait(new CueAndPitchOnLoadRunnable(this));
	            if (SystemPreferences.getInstance().mixer_isSyncMode()) {
	                this.panel.syncToOppositePlayer(FadingPanel.instance.isAutoDJSelected());
	            }
	            // Knob value in percent from a gain in dB, 10^(dB/20)*100. Example: -6 dB with
	            // offset 0 gives about 0.501, so 50; without replay gain an offset of 0 gives 100.
	            // Without normalization it stays 0.
	            int actualStartWithGivenGain = 0;
	            if (this.panel.systemPreferences.isVolumeNormalization()) {
	                // 999.0 marks a track without replay gain; dB gain is converted to a linear knob percentage
	                if (this.file.getReplayGain() == 999.0) {
	                    actualStartWithGivenGain = Math.round((float)(Math.pow(10.0, this.panel.systemPreferences.getGainOffsetWithoutRG() / 20.0) * 100.0));
	                } else {
	                    actualStartWithGivenGain = Math.round((float)(Math.pow(10.0, (this.file.getReplayGain() + this.panel.systemPreferences.getGainOffsetWithRG()) / 20.0) * 100.0));
	                }
	            }
	            final int replayGainPotiValue = actualStartWithGivenGain;
	            UMSwingUtilities.invokeAndWait(new GainAndEqOnLoadRunnable(this, replayGainPotiValue));
	            // Queued on the same single-thread executor, so silence detection starts after
	            // this task has returned and picks the first cue or beat itself.
	            if (this.panel.systemPreferences.audio_isUseSilenceDetection()) {
	                Runnable runnable = new SilenceDetectionRunnable(this);
	                this.panel.loadExecutor.submit(runnable);
	            } else {
	                this.panel.loadFirstCueOrBeat();
	            }
	            UMSwingUtilities.invokeLater(new PanelRepaintRunnable(this));
	        } else {
	            // A failed load fires type 23 and unloads, which fires type 14 as well.
	            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(this.panel, 23, this.file));
	            this.panel.unloadPlayer();
	        }
	        this.succeeded = loaded;
	        // Flags 3 and 4 are set here for either outcome; done sets flags 5, 1 and 2 later on
	        // the EDT.
	        this.panel.setStateFlags(new UMStateFlag(3, false), new UMStateFlag(4, true));
	        return loaded;
	    }

	    @Override
	    protected void done() {
	        Boolean result;
	        boolean suc;
	        try {
	            result = (Boolean)this.get();
	            suc = result != null ? result.booleanValue() : this.succeeded;
	        }
	        catch (Exception exception) {
	            suc = this.succeeded;
	        }
	        if (suc) {
	            this.panel.buttonLoopIn.deactivateLoop();
	            this.panel.buttonLoopOut.deactivateLoop();
	            this.panel.buttonLoopBeat.deactivate();
	            FileArchive.getInstance().fileLoaded(this.file);
	            FileArchivePanel.getInstance().getTablePanel().getTable().fileHasChanged(this.file);
	            SolvaTo_GUI.getInstance().checkID3SavingQueue();
	            SoundPlayerPanel.fireEvent(new SolvaToEvent(this.panel, 0, this.manualLoad ? Boolean.TRUE : Boolean.FALSE, this.file));
	        }
	        if (this.panel.lcdScreen instanceof LCDScreen) {
	            ((LCDScreen)this.panel.lcdScreen).repaint();
	        }
	        this.setProgress(100);
	        this.panel.playListPanel.getPlayListTable().repaint();
	        this.panel.setStateFlags(new UMStateFlag(5, this.panel.player.getFile() != null), new UMStateFlag(1, this.panel.player.getFile() == null), new UMStateFlag(2, false));
	        this.firePropertyChange("task_done", Boolean.FALSE, suc);
	        if (this.postTasks != null) {
	            for (Runnable runnable : this.postTasks) {
	                runnable.run();
	            }
	        }
	    }

	}

	static class LoadingStartedRunnable
	implements Runnable {
	    private LoadFileTask task;

	    LoadingStartedRunnable(LoadFileTask loadFileTask) {
	        this.task = loadFileTask;
	    }

	    @Override
	    public void run() {
	        this.task.panel.setStateFlags(new UMStateFlag(3, true));
	        SoundPlayerPanel.fireEvent(new SolvaToEvent(this.task.panel, 13, this.task.file));
	    }
	}

	static class LcdFileUpdateRunnable
	implements Runnable {
	    private LoadFileTask task;

	    LcdFileUpdateRunnable(LoadFileTask loadFileTask) {
	        this.task = loadFileTask;
	    }

	    @Override
	    public void run() {
	        // Reads loadedSoundFile, which the task sets just before scheduling this.
	        this.task.panel.lcdScreen.setPlayListFile(this.task.panel.loadedSoundFile);
	    }
	}

	/**
	 * Clicks CUE with the new file loaded, then either resets the pitch fader or re-applies its
	 * value to the player and refreshes all four mixer channels.
	 */
	static class CueAndPitchOnLoadRunnable
	implements Runnable {
	    private LoadFileTask task;

	    CueAndPitchOnLoadRunnable(LoadFileTask loadFileTask) {
	        this.task = loadFileTask;
	    }

	    @Override
	    public void run() {
	        this.task.panel.buttonCue.doClick(0);
	        if (this.task.panel.systemPreferences.isResetPitchOnLoad()) {
	            this.task.panel.faderPitch.resetValue(true, false);
	        } else {
	            this.task.panel.faderPitch.stateChanged(null);
	            MixerPanel mixerPanel = MixerPanel.getInstance();
	            mixerPanel.mixerPlayer1.refreshState2();
	            mixerPanel.mixerPlayer2.refreshState2();
	            mixerPanel.mixerPlayer3.refreshState2();
	            mixerPanel.mixerPlayer4.refreshState2();
	        }
	    }
	}

	static class GainAndEqOnLoadRunnable
	implements Runnable {
	    private int replayGainPotiValue;
	    private LoadFileTask task;

	    GainAndEqOnLoadRunnable(LoadFileTask loadFileTask, int replayGainPotiValue) {
	        this.task = loadFileTask;
	        this.replayGainPotiValue = replayGainPotiValue;
	    }

	    /**
	     * A value at or below the gain knob's minimum, such as 0, centres the knob instead.
	     */
	    @Override
	    public void run() {
	        MixerPanel mixerPanel = MixerPanel.getInstance();
	        ChannelMixerPart_AC channelMixerPart_AC = mixerPanel.getChannelMixer(this.task.panel.player.getPlayerID());
	        if (this.task.panel.systemPreferences.isResetEQOnLoad()) {
	            channelMixerPart_AC.resetState2();
	        }
	        if (this.task.panel.systemPreferences.isVolumeNormalization()) {
	            if (this.replayGainPotiValue > channelMixerPart_AC.getGainPoti().getMinimum()) {
	                channelMixerPart_AC.getGainPoti().setValue(this.replayGainPotiValue);
	            } else {
	                ((Knob)channelMixerPart_AC.getGainPoti()).setValueCenter();
	            }
	        }
	    }
	}

	/**
	 * Runs on loadExecutor. The buffer holds the silence start at index 0 and its end at index 1,
	 * and an end of -1 becomes the track length; if detection throws, the file keeps its previous
	 * silence values.
	 */
	static class SilenceDetectionRunnable
	implements Runnable {
	    final LoadFileTask task;

	    SilenceDetectionRunnable(LoadFileTask loadFileTask) {
	        this.task = loadFileTask;
	    }

	    @Override
	    public void run() {
	        double threshold = SystemPreferences.getInstance().audio_getSilenceDetectionThreshold();
	        IntBuffer silencePoints = null;
	        try {
	            silencePoints = PlayerFmod4.calcSilenceDB(this.task.file.getPath(), threshold);
	        }
	        catch (Exception exception) {
	            exception.printStackTrace();
	        }
	        // no silence found at the end: use the track length
	        if (silencePoints != null && silencePoints.get(1) == -1) {
	            silencePoints.put(1, (int)this.task.file.getLength());
	        }
	        if (silencePoints != null) {
	            this.task.file.setSilenceBeginning(silencePoints.get(0));
	            this.task.file.setSilenceEnd(silencePoints.get(1));
	        }
	        // The seek is queued for the EDT while the player's cue point is set at once on this
	        // thread; type 12 is queued after the seek runnable, so it reaches listeners after
	        // that runnable has run.
	        if (this.task.file.getSilenceBeginning() >= 0) {
	            UMSwingUtilities.invokeLater((Runnable)new SilenceStartSeekRunnable(this));
	            this.task.panel.player.setCuePoint(this.task.file.getSilenceBeginning());
	        }
	        UMSwingUtilities.invokeLater((Runnable)new SilenceDetectedEventRunnable(this));
	    }
	}

	/**
	 * A first cue or first beat wins; otherwise a deck at or before the silence beginning jumps
	 * there, for example from 0 to 1200 ms.
	 */
	static class SilenceStartSeekRunnable
	implements Runnable {
	    private SilenceDetectionRunnable task;

	    SilenceStartSeekRunnable(SilenceDetectionRunnable silenceDetection) {
	        this.task = silenceDetection;
	    }

	    @Override
	    public void run() {
	        if (!this.task.task.panel.loadFirstCueOrBeat() && this.task.task.panel.player.getTime() <= this.task.task.file.getSilenceBeginning()) {
	            this.task.task.panel.player.setTime(this.task.task.file.getSilenceBeginning());
	            this.task.task.panel.updateProgress(true);
	        }
	    }
	}

	static class SilenceDetectedEventRunnable
	implements Runnable {
	    private SilenceDetectionRunnable task;

	    SilenceDetectedEventRunnable(SilenceDetectionRunnable silenceDetection) {
	        this.task = silenceDetection;
	    }

	    @Override
	    public void run() {
	        SolvaToEvent solvaToEvent = new SolvaToEvent(this.task.task.panel, 12, this.task.task.file);
	        SolvaToEventManager.getInstance().fireEvent(solvaToEvent);
	    }
	}

	static class PanelRepaintRunnable
	implements Runnable {
	    private LoadFileTask task;

	    PanelRepaintRunnable(LoadFileTask loadFileTask) {
	        this.task = loadFileTask;
	    }

	    @Override
	    public void run() {
	        this.task.panel.repaint();
	    }
	}

	/**
	 * Repaints the play panel; passed with the countdown started in playerStateChangedNew.
	 */
	static class PlayPanelRepaintRunnable
	implements Runnable {
	    private SoundPlayerPanel panel;

	    PlayPanelRepaintRunnable(SoundPlayerPanel soundPlayerPanel) {
	        this.panel = soundPlayerPanel;
	    }

	    @Override
	    public void run() {
	        this.panel.playPanel.repaint();
	    }
	}

	/**
	 * Runs each action id of an active trigger; null or unknown ids are skipped, and the action
	 * runs for its own player id rather than the playerID passed in. Any exception is printed and
	 * ends the remaining ids of that trigger.
	 */
	static class TriggeredActionsListener
	implements ActionTriggerListener {
	    private SoundPlayerPanel panel;

	    TriggeredActionsListener(SoundPlayerPanel soundPlayerPanel) {
	        this.panel = soundPlayerPanel;
	    }

	    @Override
	    public void actionTriggered(int playerID, long time, boolean isactive, String[] actionID) {
	        try {
	            if (actionID != null) {
	                for (String actID : actionID) {
	                    SimpleAction simpleAction;
	                    if (actID == null || (simpleAction = (SimpleAction)UMActionMap_New_V2.getActionByID(actID)) == null || !isactive) continue;
	                    simpleAction.actionPerformed(simpleAction.getPlayerID());
	                }
	            }
	        }
	        catch (Exception exception) {
	            exception.printStackTrace();
	        }
	    }
	}
}
