package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.midi.midi_learn.util.PlayerBeatListener;
import com.solvato.model.Player_IF;
import com.solvato.waveformcontrol.swing.WaveformView;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ActionTriggerBeatController;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonDjPartyMode;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.RecordingPanel;
import com.solvato.widgets.specialeffects.SpecialFXController;
import com.solvato.widgets.specialeffects.SpecialFXListener;
import com.solvato.widgets.specialeffects.SpecialFXPanel;
import com.solvato.widgets.ui.UMToggleButton;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

/**
 * Maps the MIDI message of an LED component with its controller components and other functions.
 */
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener
{
	/**
	 * Slot 0 holds the generic beat tick and slots 1 to 4 hold the individual beats. The array is
	 * public and is written from the beat controller's thread.
	 */
	public boolean[] beatOnOff = new boolean[5];	// beat tick on/off state, indexed by beat number
	int playerID;
	private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();
	private Timer levelTimer;

	/**
	 * This links this player's beat controller to the beat tick LEDs, and starts the controller's
	 * thread if it is not already running.
	 */
	private void _beattick() //OUT_SP_BEATTICK_ON
	{
		MultiSoundPlayerPanel msp = (MultiSoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanels().get(playerID);
		final SoundPlayerPanel sp = msp.getSoundPlayerPanel();
		
		// The waveform controller is filled in only once. If the waveform component does not exist
		// yet, null is stored and this is tried again on the next call.
		if(sp.beatController.waveformController == null)
		{
			UMWaveformPanel instance = UMWaveformPanel.getInstance();
			// The cast assumes getFourBeatRange returns a WaveformView, and a ClassCastException
			// is thrown if it does not.
			WaveformView controller = instance.waveformComponent != null ? (WaveformView) UMWaveformPanel.getInstance().waveformComponent.waveformPanel.getFourBeatRange(playerID) : null;
			sp.beatController.setWaveformController(controller);
		}
		
		final ActionTriggerBeatController ifc = sp.beatController;
		PlayerBeatListener o = new PlayerBeatListener()
		{
			
			@Override
			public void beatTicked(int beatNumber, boolean onOff) {
				// The index must be 0 to 4. Any other beat number throws here, before the switch
				// runs.
				beatOnOff[beatNumber] = onOff;
				
				switch(beatNumber)
				{
				case 1: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_1_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_1_OFF.id, playerID);
					break;
				case 2: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_2_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_2_OFF.id, playerID);
					break;
				case 3: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_3_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_3_OFF.id, playerID);
					break;
				case 4: 	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_4_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_4_OFF.id, playerID);
					break;
				// Beat numbers outside 1 to 4 (in practice 0) send the generic beat tick LED.
				default:	sendMessageOut(onOff ? LEDComponentsEnum.OUT_SP_BEATTICK_ON.id : LEDComponentsEnum.OUT_SP_BEATTICK_OFF.id, playerID);
					break;
				}
			}
		};
		
		// Each call adds another listener, so calling this twice sends every beat message twice.
		ifc.beatListeners.add(o);
		
		// Only one thread is started per beat controller, however many maps attach listeners to
		// it.
		if(ifc.thread == null)
		{
			ifc.thread = new Thread(ifc);
			ifc.thread.start();
		}
	}
	
	/**
	 * Puts the mapping between the LED for the special FX buttons with the actual component.
	 * The key used to add the component here must be the same used as output for the MIDI message mapping.
	 */
	private void _specialFX()
	{
		/* OUT_SPECIAL_FX_SPIN_FORWARD */
		SpecialFXPanel.SpecialFXButton b_spinForward = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getSpinForwardButton(playerID);
		// Every special FX listener hears every mode change from the shared controller and reacts
		// only to its own pair of mode numbers. The playerID parameter hides the field, so the LED
		// message goes to the player named in the event, not to this map's player.
		SpecialFXListener b_spinForwardSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 1)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id, playerID);
				}
				else if(specialFXMode == 2)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_spinForwardSpecialFXListener);
		// The ON and OFF ids both map to the same button, so a lookup by either id finds it.
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id, b_spinForward);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id, b_spinForward);
		
		/* OUT_SPECIAL_FX_SPIN_BACKWARD */
		SpecialFXPanel.SpecialFXButton b_spinBackward = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getSpinBackwardButton(playerID);
		SpecialFXListener b_spinBackwardSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 3)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id, playerID);
				}
				else if(specialFXMode == 4)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_spinBackwardSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id, b_spinBackward);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id, b_spinBackward);
		
		/* OUT_SPECIAL_FX_BRAKE */
		SpecialFXPanel.SpecialFXToggleButton b_brake = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getBrakeButton(playerID);
		SpecialFXListener b_brakeSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 5)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id, playerID);
				}
				else if(specialFXMode == 6)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_brakeSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id, b_brake);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id, b_brake);

		/* OUT_SPECIAL_FX_REVERSE */
		SpecialFXPanel.SpecialFXToggleButton b_reverse = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getReverseButton(playerID);
		SpecialFXListener b_reverseSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 7)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id, playerID);
				}
				else if(specialFXMode == 8)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_reverseSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id, b_reverse);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id, b_reverse);

		/* OUT_SPECIAL_FX_BEATGRID */
		SpecialFXPanel.SpecialFXButton b_beat_grid = WidgetManager.getInstance().specialEffectsWidget12.specialEffectsPanel.getBeatGridButton(playerID);
		SpecialFXListener b_beat_gridSpecialFXListener = new SpecialFXListener() 
		{
			@Override
			public void specialFXModeChanged(int specialFXMode, int playerID) {
				if(specialFXMode == 9)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id, playerID);
				}
				else if(specialFXMode == 10)
				{
					LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id, playerID);
				}
			}
		};
		SpecialFXController.getInstance().addListener(b_beat_gridSpecialFXListener);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id, b_beat_grid);
		this.ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id, b_beat_grid);
	}
	
	/***************************************************************************************
	 * OUT_SP_LEVEL_0 --- OUT_SP_LEVEL_100
	 */
	
	private void _playerLevel()
	{
		// _playerLevel looks up the panel by player id, while _beattick indexes the panel list
		// with the same value.
		MultiSoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID);
		SoundPlayerPanel soundPlayerPanel = panel.getSoundPlayerPanel();
		final Player_IF player = soundPlayerPanel.player;
		
		// The timer is built once per map and keeps the player captured on that first call. Later
		// calls only restart it, even if the panel's player has changed since.
		if (this.levelTimer == null) {
			// The timer polls the level every 99 ms on the Swing event thread.
			this.levelTimer = new Timer(99, new ActionListener() {
				// Starting at -1, which no bucket can equal, makes the first tick always send a
				// message.
				int oldLevel = -1;

				public void actionPerformed(ActionEvent e) {
					IntBuffer levels = player.getLevels();
					int level = 0;
					// The first level channel is offset by 1000, and anything at or below that
					// stays at level 0. Otherwise the level is (raw - 1000) * 10 / 13125 in
					// integer math. For example, raw 14125 gives 13125 * 10 / 13125 = 10
					// (OUT_SP_LEVEL_100), and raw 7562 gives 65620 / 13125 = 4 (OUT_SP_LEVEL_40).
					int levelValue = levels.get(0) - 1000;
					if (levelValue > 0) {
						level = levelValue * 10 / 13125;
						level = Math.min(100, Math.max(0, level));
					}
					// A message goes out only when the bucket changes, so a steady level sends
					// nothing on later ticks.
					if (level != this.oldLevel) {
						switch (level) {
						case 0:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id, playerID);
							break;
						case 1:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_10.id, playerID);
							break;
						case 2:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_20.id, playerID);
							break;
						case 3:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_30.id, playerID);
							break;
						case 4:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_40.id, playerID);
							break;
						case 5:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_50.id, playerID);
							break;
						case 6:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_60.id, playerID);
							break;
						case 7:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_70.id, playerID);
							break;
						case 8:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_80.id, playerID);
							break;
						case 9:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_90.id, playerID);
							break;
						case 10:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_100.id, playerID);
							break;
						default:
							LEDComponentMap.this.sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id, playerID);
						}
					}
					// This is stored on every tick, whether or not a message was sent.
					this.oldLevel = level;
				}
			});
		}
		// Calling start on a timer that is already running leaves it running.
		this.levelTimer.start();
	}
	
	
	private void _switchPartyDJMode()
	{
		ButtonDjPartyMode b_partyDJMode = WidgetManager.getInstance().waitListWidget.b_playMode;
		ObservableButtonListener b_partyDJModeButtonListener = new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged( ObservableButton observableButton, ObservableButtonStates buttonState) {
				// States other than STATE_ON and STATE_OFF send nothing.
				if ( buttonState.equals( ObservableButtonStates.STATE_ON))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id, playerID);
				else if(buttonState.equals( ObservableButtonStates.STATE_OFF ))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id, playerID);
			}
		};
		b_partyDJMode.addObservableButtonListener( b_partyDJModeButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id, b_partyDJMode);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id, b_partyDJMode);
	}
	
	private void _switchSingleContinious()
	{
		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel();
		SoundPlayerToggleButton singleTracks = soundPlayerPanel.playListPanel.b_singleTracks;
		ObservableButtonListener singleTracksButtonListener = new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged( ObservableButton observableButton, ObservableButtonStates buttonState) {
				if ( buttonState.equals( ObservableButtonStates.STATE_ON))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id, playerID);
				else if(buttonState.equals( ObservableButtonStates.STATE_OFF ))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id, playerID);
			}
		};
		singleTracks.addObservableButtonListener( singleTracksButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id, singleTracks);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id, singleTracks);	
	}
	
	private void _previewPlayer() 
	{
		// The listener reads playerID when an event arrives, so it uses this map's player even for
		// the global preview player.
		try
		{
			SolvaToEventManager.getInstance().addOrReplaceListener( new PlayerListener()
			{
				public void playerStateChangedNew(SolvaToEvent_IF event) {}
				public void playerStateChanged(SolvaToEvent event) 
				{
					// Only event type 24 is handled. In it, preview player mode 1 lights PLAY and
					// every other mode lights STOP.
					if ( event.eventType == 24)
					{
						PreviewPlayer player = PreviewPlayer.getInstance();
						if ( player.mode == 1)
						{
							LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id, playerID);
						}
						else
						{
							LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id, playerID);
						}
					}
				}
			});
		}
		catch ( PrioException e )
		{
			// The exception is only printed, so the button below is mapped even if the listener
			// was not registered.
			e.printStackTrace();
		}
		
		// This cast fails if the component registered under this type is not a UMToggleButton.
		UMToggleButton button = (UMToggleButton) ObservableUIComponentsManager.getInstance().getObservableUIComponent( UMComponentTypeEnum.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.getType());
		ledComponentMap.put( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id, button);
		ledComponentMap.put( LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id, button);
	}
	
	private void _cueplay()
	{
		SoundPlayerPanel spp = getSoundPlayerPanel();
		
		ButtonCueStart b_cueplay = spp.b_cueStart;
		ObservableButtonListener cueplayButtonListener = new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged( ObservableButton observableButton, ObservableButtonStates buttonState) {
				if ( buttonState.equals( ObservableButtonStates.STATE_ON))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id, playerID);
				else if(buttonState.equals( ObservableButtonStates.STATE_OFF))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id, playerID);
			}
		};
		b_cueplay.addObservableButtonListener(cueplayButtonListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id, b_cueplay);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id, b_cueplay);
	}
	
	
	/***************************************************************************************
	 * OUT_MASTER_RECORDING_ON_OFF_ON --- OUT_MASTER_RECORDING_ON_OFF_OFF
	 */
	
	private void _recording() 
	{
		RecordingPanel recordingPanel =  MasterEffectsPanel.getInstance().recordingPanel;
		UMToggleButton b_recordingOnOff = recordingPanel.b_recordStart;
		
		ObservableButtonListener b_recordingOnOff_ButtonListener = new ObservableButtonListener() 
		{
			public void buttonModeChanged 	( ObservableButton observableButton, ObservableButtonStates buttonState) 
			{
				// Unlike the other button listeners, any state that is not STATE_ON sends the OFF
				// message.
				if(buttonState.equals( ObservableButtonStates.STATE_ON ))
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id, playerID);
				else
					LEDComponentMap.this.sendMessageOut( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id, playerID);
			}
		};
		b_recordingOnOff.addObservableButtonListener(b_recordingOnOff_ButtonListener);
		
		this.ledComponentMap.put( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id, b_recordingOnOff);
		this.ledComponentMap.put( LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id, b_recordingOnOff);
	}
}
