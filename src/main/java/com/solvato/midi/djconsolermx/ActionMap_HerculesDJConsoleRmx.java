/*
 * Translates control-change messages from a two-deck DJ console into actions on the sound players,
 * mixer, master panel and file archive, and sends LED states back to the console with sendMidiOut.
 * The constructor loads jogwheel settings from the console preferences, fixes the scratch
 * constants, sets both decks to parameter mode, assigns the MIDI strokes, builds the playlist
 * scroll timers and then subscribes to preference changes. createDefaultActions registers the base
 * action set first and then this console's handlers, which are anonymous MidiStrokeAction objects
 * keyed by action id. Several fields tie handlers together: samplerMode changes what the six pads
 * do, currentSourcePlayer picks the deck for break-and-spin, jogwheelScrolling and
 * expandOrCollapseTree link the file-archive buttons to the jogwheel, and
 * startTimeCueButtonPressed links a pad press to its release.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.target.Action2;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

/**
 * Binds one console to its receiver and player ID. The deck an action acts on comes from the
 * playerID passed with each stroke, where 1 means deck one and any other value means deck two,
 * except where a handler reads currentSourcePlayer or forces the ID to -1.
 */
public class ActionMap_HerculesDJConsoleRmx extends AbstractMidiController
{
	/**
	 * sends the LED-States of the buttons <br>
	 * data1 table
	 * <ul>
	 * <li>1..6 / 25..30 -> LED 1..6 / 7..12
	 * <li>8/21 -> Key
	 * <li>11/35 -> Play
	 * <li>12/36 -> Encue
	 * <li>13/37 -> Cue / Pause
	 * <li>19/23 -> Source
	 * <li>20/24 -> Monitor
	 * <li>41 -> vinyl mode or autoDJ
	 * </ul>
	 */
	
	// EQ and Kill
	public static final MidiStroke    mo_p1_eq_kill_high = new MidiStroke(0, MidiKeymap.MIDI_CC, 14);
	/**
	 * Every stroke here uses MIDI channel 0 and a control-change number. For the kill buttons,
	 * deck two's number is deck one's plus 24, so 14, 15 and 16 pair with 38, 39 and 40.
	 */
	public static final MidiStroke    mo_p1_eq_kill_mid  = new MidiStroke(0, MidiKeymap.MIDI_CC, 15);
	public static final MidiStroke    mo_p1_eq_kill_low  = new MidiStroke(0, MidiKeymap.MIDI_CC, 16);
	public static final MidiStroke    mo_p2_eq_kill_high = new MidiStroke(0, MidiKeymap.MIDI_CC, 38);
	public static final MidiStroke    mo_p2_eq_kill_mid  = new MidiStroke(0, MidiKeymap.MIDI_CC, 39);
	public static final MidiStroke    mo_p2_eq_kill_low  = new MidiStroke(0, MidiKeymap.MIDI_CC, 40);
	/**
	 * CC 20 and 24 are the same numbers that initListeners gives the monitor strokes, so both
	 * names address the same LED.
	 */
	public static final MidiStroke    mo_p1_mononoff     = new MidiStroke(0, MidiKeymap.MIDI_CC, 20);
	public static final MidiStroke    mo_p2_mononoff     = new MidiStroke(0, MidiKeymap.MIDI_CC, 24);

	/**
	 * Slots 1 to 6 sit on CC 1 to 6 and slots 7 to 12 on CC 25 to 30, which matches the LED table
	 * in the comment above.
	 */
	public static final MidiStroke    mo_sampleslot1    = new MidiStroke(0, MidiKeymap.MIDI_CC, 1);
	public static final MidiStroke    mo_sampleslot2    = new MidiStroke(0, MidiKeymap.MIDI_CC, 2);
	public static final MidiStroke    mo_sampleslot3    = new MidiStroke(0, MidiKeymap.MIDI_CC, 3);
	public static final MidiStroke    mo_sampleslot4    = new MidiStroke(0, MidiKeymap.MIDI_CC, 4);
	public static final MidiStroke    mo_sampleslot5    = new MidiStroke(0, MidiKeymap.MIDI_CC, 5);
	public static final MidiStroke    mo_sampleslot6    = new MidiStroke(0, MidiKeymap.MIDI_CC, 6);
	public static final MidiStroke    mo_sampleslot7    = new MidiStroke(0, MidiKeymap.MIDI_CC, 25);
	public static final MidiStroke    mo_sampleslot8    = new MidiStroke(0, MidiKeymap.MIDI_CC, 26);
	public static final MidiStroke    mo_sampleslot9    = new MidiStroke(0, MidiKeymap.MIDI_CC, 27);
	public static final MidiStroke    mo_sampleslot10   = new MidiStroke(0, MidiKeymap.MIDI_CC, 28);
	public static final MidiStroke    mo_sampleslot11   = new MidiStroke(0, MidiKeymap.MIDI_CC, 29);
	public static final MidiStroke    mo_sampleslot12   = new MidiStroke(0, MidiKeymap.MIDI_CC, 30);

	/**
	 * These are not final, unlike the strokes above, and they share CC 8 and 21 with the key-lock
	 * strokes set in initListeners.
	 */
	public static MidiStroke          mo_p1_led_mastertempo = new MidiStroke(0, MidiKeymap.MIDI_CC, 8);
	public static MidiStroke          mo_p2_led_mastertempo = new MidiStroke(0, MidiKeymap.MIDI_CC, 21);
	
	/**
	 * 127 is the largest value a 7-bit MIDI data byte can hold.
	 */
	protected int                     data2MaxValue = 127;

	private ButtonPitchSwitch         b_pitchSwitchP1;
	private ButtonPitchSwitch         b_pitchSwitchP2;
	
	/**
	 * Written by the source-switch action and read by break-and-spin, so break-and-spin acts on
	 * the deck whose source button was pressed last, even when the stroke comes from the other
	 * deck. It starts at deck one.
	 */
	int                               currentSourcePlayer                  = 1;
	
	private EQKillButton              b_p1_killhigh;
	private EQKillButton              b_p1_killmid;
	private EQKillButton              b_p1_killlow;
	private EQKillButton              b_p2_killhigh;
	private EQKillButton              b_p2_killmid;
	private EQKillButton              b_p2_killlow;
	
	/**
	 * Index 0 holds deck one's timer and index 1 deck two's. Both arrays are filled by the create
	 * methods the constructor calls.
	 */
	private Timer[]                   scrollPrevTimers                     = null;
	private Timer[]                   scrollNextTimers                     = null;
	/**
	 * Repeat interval in milliseconds for the scroll timers. A timer steps the playlist once every
	 * 100 ms while it runs.
	 */
	private int                       scrollDelay                          = 100;
	
	/**
	 * Maps player ID 1 or 2 to true for sampler mode and false for parameter mode. The pad
	 * handlers unbox the result of get, so both keys must be present before any pad stroke
	 * arrives, and only IDs 1 and 2 are valid there.
	 */
	HashMap<Integer, Boolean> samplerMode = new HashMap<Integer, Boolean>(2);
	/**
	 * Set by pad 4, 5 or 6 when pressed in parameter mode and read on release. One timestamp
	 * serves all three pads on both decks, so a release is measured against the most recent such
	 * press.
	 */
	long startTimeCueButtonPressed; 
	
	public ActionMap_HerculesDJConsoleRmx( Receiver receiver, int playerID )
	{
		super( receiver, playerID );
		
		// Offsets are read once here, and preferenceChange reloads them when their keys change.
		// The speed offset is not derived from elapsed time because the flag below is false.
		jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
		jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
		calcJogwheelPitchingSpeedOffsetByTime = false;
		
		// scratching values
		setJogwheelTouchable(false);
		// data2CenterValue 64 is the press threshold used by most handlers: a data2 above 64
		// counts as a press, and 64 or below counts as a release.
		setScratchSensitivityValue(1.0);
		data2CenterValue = 64;
		rotaryMaxValue = 125.0;
		jogwheelScrollSensitivity = 10;
		
		// Both decks start in parameter mode, so the pads first drive the loop and cue functions
		// and the source LEDs start off.
		samplerMode.put(1, false);
		samplerMode.put(2, false);
		
		// initListeners must run before the handlers send LED messages, because it creates the
		// strokes that sendMidiOut uses to address those LEDs.
		initListeners();
		initConsoleButtons();
		
		createScrollPrevTimers();
		createScrollNextTimers();
		
		// Registration comes last so that preferenceChange is only called on a fully built object.
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener( this );
	}
	
	@Override
	public void initListeners()
	{
		// Init Default Listener
		// Play/Pause
		mo_p1_play = new MidiStroke( 0, MidiKeymap.MIDI_CC, 11 );
		mo_p2_play = new MidiStroke( 0, MidiKeymap.MIDI_CC, 35 );
		
		// Cue
		mo_p1_cue = new MidiStroke( 0, MidiKeymap.MIDI_CC, 13 );
		// Cue and pause share CC 13 and 37, so one physical button serves as both.
		mo_p2_cue = new MidiStroke( 0, MidiKeymap.MIDI_CC, 37 );
		
		// Pause
		mo_p1_pause = new MidiStroke( 0, MidiKeymap.MIDI_CC, 13 );
		mo_p2_pause = new MidiStroke( 0, MidiKeymap.MIDI_CC, 37 );
		
		// Encue
		mo_p1_encue = new MidiStroke( 0, MidiKeymap.MIDI_CC, 12 );		
		mo_p2_encue = new MidiStroke( 0, MidiKeymap.MIDI_CC, 36 );
		
		// Sync
		mo_p1_sync = new MidiStroke( 0, MidiKeymap.MIDI_CC, 7 );
		mo_p2_sync = new MidiStroke( 0, MidiKeymap.MIDI_CC, 31 );
		
		// Monitoring
		mo_p1_mon = new MidiStroke( 0, MidiKeymap.MIDI_CC, 20 );
		mo_p2_mon = new MidiStroke( 0, MidiKeymap.MIDI_CC, 24 );
		
		// Vinyl / CD-Mode
		mo_p1_isVinyl = new MidiStroke( 0, MidiKeymap.MIDI_CC, 41 );
		// Vinyl mode and auto-DJ share CC 41. preferenceChange decides which state that LED shows,
		// depending on whether the scratch button is used for auto-DJ.
		mo_autoDJ     = new MidiStroke( 0, MidiKeymap.MIDI_CC, 41 );
		
		// Key Lock
		mo_p1_key = new MidiStroke( 0, MidiKeymap.MIDI_CC, 8 );
		mo_p2_key = new MidiStroke( 0, MidiKeymap.MIDI_CC, 21 );
		
		// Source selection
		mo_p1_source = new MidiStroke( 0, MidiKeymap.MIDI_CC, 19 );
		mo_p2_source = new MidiStroke( 0, MidiKeymap.MIDI_CC, 23 );
		
		// Refresh vinyl LED
		refreshVinylLED();
		
		super.initListeners();
	}
	
	/**
	 * Does nothing when the deck has no file loaded. Otherwise it resets the player's cue point to
	 * -1 for any cuePointNo and clears the stored slot in the archive. Only when the archive
	 * reports a change does it fire event type 11, which playerStateChanged turns into the encue
	 * LED going off.
	 */
	void _deleteCuePoint( int playerID, int cuePointNo )
	{
		final SoundPlayerPanel sp;
		final UMFileArchiveFile faf;
		if( ( sp = getSoundPlayerPanel( playerID ) ).loadedSoundFile == null ) return;
		faf = sp.loadedSoundFile;
		
		sp.player.setCuePoint( -1 );
		if( FileArchive.getInstance().setCuePoint( faf, cuePointNo, -1 ) )
		{
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent( sp, 11, (PlayListFile)faf ) );
		}
	}
	
	/**
	 * Returns early when no file is loaded or the archive has no cue map for the file. A slot that
	 * is missing or holds 0 or less is empty, so it is saved at the current position; otherwise it
	 * is loaded. For example, with cuePoints {0: 1500}, slot 0 loads and slot 1 is saved.
	 */
	@Override
	protected void _loadOrSaveCuePoint( int playerID, int cuePointNo )
	{
		final SoundPlayerPanel sp;
		final UMFileArchiveFile faf;
		final Map<Integer, Long> cuePoints;
		if( ( sp = getSoundPlayerPanel( playerID ) ).loadedSoundFile == null ) return;
		faf = sp.loadedSoundFile;
		if( ( cuePoints = FileArchive.getInstance().getCuePoints( faf ) ) == null ) return;
		
		if( cuePoints.get( cuePointNo ) == null || cuePoints.get( cuePointNo ) <= 0 ) // cuePoint does not exist
			getSoundPlayerPanel( playerID ).saveCuePoint( cuePointNo );
		else
			sp.loadCuePoint( cuePointNo, false );
	}
	
	/**
	 * Builds one repeating Swing timer per deck that moves that deck's playlist selection up one
	 * row on each tick, through UMSwingUtilities.invokeLater. A javax.swing.Timer only fires after
	 * start is called, and this method does not start it.
	 */
	protected void createScrollPrevTimers()
	{
		scrollPrevTimers = new Timer[2];
		scrollPrevTimers[0] = new javax.swing.Timer( scrollDelay, new ActionListener()
		{
			public final void actionPerformed( final ActionEvent e )
			{
				UMSwingUtilities.invokeLater( new Runnable()
				{
					public final void run()
					{
						final SoundPlayerPanel soundPlayerPanel;
						( (UMJTable)( soundPlayerPanel = getSoundPlayerPanel1() ).playListPanel.getPlayListTable() )
								.selectPreviousRow( false );
					}
				} );
			}
		} );
		// An initial delay of 0 makes the first step happen as soon as the timer starts, and later
		// steps follow every scrollDelay ms.
		scrollPrevTimers[0].setInitialDelay( 0 );
		scrollPrevTimers[1] = new javax.swing.Timer( scrollDelay, new ActionListener()
		{
			public final void actionPerformed( final ActionEvent e )
			{
				UMSwingUtilities.invokeLater( new Runnable()
				{
					public final void run()
					{
						final SoundPlayerPanel soundPlayerPanel;
						( (UMJTable)( soundPlayerPanel = getSoundPlayerPanel2() ).playListPanel.getPlayListTable() )
								.selectPreviousRow( false );
					}
				} );
			}
		} );
		scrollPrevTimers[1].setInitialDelay( 0 );
	}
	
	/**
	 * Mirror of createScrollPrevTimers that moves the selection down one row; index 0 again
	 * belongs to deck one.
	 */
	protected void createScrollNextTimers()
	{
		scrollNextTimers = new Timer[2];
		scrollNextTimers[0] = new javax.swing.Timer( scrollDelay, new ActionListener()
		{
			public final void actionPerformed( final ActionEvent e )
			{
				UMSwingUtilities.invokeLater( new Runnable()
				{
					public final void run()
					{
						final SoundPlayerPanel soundPlayerPanel;
						( (UMJTable)( soundPlayerPanel = getSoundPlayerPanel1() ).playListPanel.getPlayListTable() )
								.selectNextRow( false );
					}
				} );
			}
		} );
		scrollNextTimers[0].setInitialDelay( 0 );
		
		scrollNextTimers[1] = new javax.swing.Timer( scrollDelay, new ActionListener()
		{
			public final void actionPerformed( final ActionEvent e )
			{
				UMSwingUtilities.invokeLater( new Runnable()
				{
					public final void run()
					{
						final SoundPlayerPanel soundPlayerPanel;
						( (UMJTable)( soundPlayerPanel = getSoundPlayerPanel2() ).playListPanel.getPlayListTable() )
								.selectNextRow( false );
					}
				} );
			}
		} );
		scrollNextTimers[1].setInitialDelay( 0 );
	}
	
	/**
	 * Only event type 11 changes anything: the encue LED of the event's deck goes on when that
	 * player's cue point is positive and off otherwise. For example, after _deleteCuePoint sets -1
	 * the LED goes off. Events without a panel are ignored, and types 0 to 3 and 14 fall through
	 * without effect.
	 */
	@Override
	public void playerStateChanged( SolvaToEvent e )
	{
		final SoundPlayerPanel sp;
		if( ( sp = e.soundPlayerPanel ) == null ) return;
		final int playerID = sp.player.getPlayerID();
		
		switch( e.eventType )
		{
			case 0:
			{
				break;
			}
			case 1:
			{
				break;
			}
			case 2:
			{
				break;
			}
			case 3:
			{
				break;
			}
			case 11:
			{
				if( e.soundPlayerPanel.player.getCuePoint() <= 0 )
				{
					if( e.soundPlayerPanel.player.getPlayerID() == 1 )
						sendMidiOut( mo_p1_encue, false );
					else
						sendMidiOut( mo_p2_encue, false );
				}
				else
				{
					if( e.soundPlayerPanel.player.getPlayerID() == 1 )
						sendMidiOut( mo_p1_encue, true );
					else
						sendMidiOut( mo_p2_encue, true );
				}
				break;
			}
			case 14:
			{
				break;
			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.util.prefs.PreferenceChangeListener#preferenceChange(java.util.
	 * prefs.PreferenceChangeEvent)
	 */
	@Override
	public void preferenceChange( PreferenceChangeEvent evt )
	{
		// Each recognised key reloads one setting or updates LEDs and then returns, so a single
		// event is handled by one branch. Keys that match no branch are ignored.
		if( evt.getKey().equals( "jpo" ) )
		{
			jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
			return;
		}
		
		if( evt.getKey().equals( "jpso" ) )
		{
			jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance()
					.getJogwheelPitchingSpeedOffset();
			return;
		}
		
		if( evt.getKey().equals( "ujpso" ) )
		{
			useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance()
					.isUseJogwheelPitchingSpeedOffset();
			return;
		}		
		
		if( evt.getKey().equals( "sp.change_vinyl_mode" ) )
		{
			// While the scratch button serves auto-DJ, CC 41 belongs to auto-DJ, so the vinyl LED
			// is forced off instead of showing the vinyl mode.
			if( MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ() )
			{
				sendMidiOut( mo_p1_isVinyl, false );
				return;
			}
			boolean selected = SystemPreferences.getInstance().isVinylMode();
			sendMidiOut( mo_p1_isVinyl, selected );
			return;
		}
		
		/*
		 * set scratch button for autodj on or off
		 */
		if( ( evt.getKey().equals( "use_scratch_button_for_autodj" ) ) )
		{
			// Turning the option on attaches the auto-DJ listener and shows the auto-DJ state on
			// CC 41. Turning it off detaches the listener, clears the auto-DJ LED and then gives
			// CC 41 back to the vinyl state.
			if( MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ() )
			{
				b_autoDJ.addObservableButtonListener( b_autoDJButtonListener );
				sendMidiOut( mo_autoDJ, b_autoDJ.isSelected() );
			}
			else
			{
				b_autoDJ.removeObservableButtonListener( b_autoDJButtonListener );
				sendMidiOut( mo_autoDJ, false );
				boolean selected = SystemPreferences.getInstance().isVinylMode();
				sendMidiOut( mo_p1_isVinyl, selected );
			}
			return;
		}
	}

	/**
	 * Builds three handlers for the high, mid and low buttons. In threeButtonMode 0 they toggle
	 * the EQ kills, and in mode 1 high toggles the flanger, mid the cutoff and low the resonance.
	 * Any ID other than 1 targets the second mixer channel.
	 */
	@Override
	public void _threeButtons() {
		// EQ High Kill
		final MidiStrokeAction eqHighKill = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				final int value = ms.getData2();
				SoundPlayerToggleButton poti;
				MixerPanel mp;
				
				if( playerID == 1 )
				{
					// threeButtonMode 0 toggles the kill buttons and 1 the flanger, cutoff or resonance button.
					// Any other mode ignores the stroke. Only a press (data2 above the center
					// value) toggles, so the release does not undo it.
					if( threeButtonMode == 0 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer1.getKillHighButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
					else if( threeButtonMode == 1 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer1.getFlangerButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
				}
				else
				{
					if( threeButtonMode == 0 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer2.getKillHighButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
					else if( threeButtonMode == 1 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer2.getFlangerButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
				}
			}
		};
		am.put( MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, eqHighKill );

		// EQ Mid Kill
		final MidiStrokeAction eqMidKill = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				final int value = ms.getData2();
				SoundPlayerToggleButton poti;
				MixerPanel mp;
				
				if( playerID == 1 )
				{
					if( threeButtonMode == 0 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer1.getKillMidButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
					else if( threeButtonMode == 1 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer1.getCutoffButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
				}
				else
				{
					if( threeButtonMode == 0 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer2.getKillMidButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
					else if( threeButtonMode == 1 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer2.getCutoffButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
				}
			}
		};
		am.put( MidiActionIds.ACTION_MIXER_EQ_MID_KILL, eqMidKill );

		// EQ Low Kill
		final MidiStrokeAction eqLowKill = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				final int value = ms.getData2();
				SoundPlayerToggleButton poti;
				MixerPanel mp;
				
				if( playerID == 1 )
				{
					if( threeButtonMode == 0 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer1.getKillLowButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
					else if( threeButtonMode == 1 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer1.getResonanceButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
				}
				else
				{
					if( threeButtonMode == 0 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer2.getKillLowButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
					else if( threeButtonMode == 1 )
					{
						poti = ( mp = MixerPanel.getInstance() ).mixerPlayer2.getResonanceButton();
						if( value > data2CenterValue )
							poti.setSelected( !poti.isSelected() );
						return;
					}
				}
			}
		};
		am.put( MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, eqLowKill );
	}	
	
	/**
	 * The base set is created first, and these console handlers are registered after it. The LED
	 * calls at the end switch both source LEDs and both encue LEDs off at start.
	 */
	@Override
	public void createDefaultActions()
	{
		super.createDefaultActions(); // create all actions
		
		// Initialize all default actions
		_volumeIncremental();
		_masterVolumePlayer();
		_pflMix();
		_gain();
		_switchSources();
		_panning();
		_sampler();
		_encue();
		_pitchreset();
		_breakAndSpinDown();
		_setFocusToPlayer1();
		_setFocusToPlayer2();
		_manualTalkOver();
		_jogwheel();
		functions();
		switchFunctionMode();
		_cueVDJ_3Buttons();
		
		sendMidiOut( mo_p1_source, false );
		sendMidiOut( mo_p2_source, false );
		sendMidiOut( mo_p1_encue, false );
		sendMidiOut( mo_p2_encue, false );
	}
	

	/**
	 * A press toggles the deck's sampler mode and shows the new state on that deck's source LED.
	 * For example, deck two in parameter mode receiving data2 127 becomes sampler mode with its
	 * source LED on. _switchSources writes the same LEDs, so whichever action ran last decides
	 * what they show.
	 */
	private void switchFunctionMode()
	{
		MidiStrokeAction switchFunctionModeAction = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (ms.getData2() > data2CenterValue ) {
					samplerMode.put(playerID, !samplerMode.get(playerID));
					if (playerID == 1) {
						sendMidiOut(mo_p1_source, samplerMode.get(playerID));
					} else {
						sendMidiOut(mo_p2_source, samplerMode.get(playerID));						
					}
				}
			}
		};
		put( MidiFunctionAction.ACTION_MIDI_SWITCH_FUNCTION_MODE, switchFunctionModeAction );
	}
	
	/**
	 * Registers press and release handlers for six pads. In sampler mode pad n starts slot n on
	 * deck one or slot n+6 on deck two, and stops it on release. In parameter mode pads 1 to 3
	 * pass the stroke to the loop-in, loop-out and loop-activate actions on press only, and pads 4
	 * to 6 work cue slots 0 to 2.
	 */
	private void functions()
	{
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_1_ON, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				// The sampler slots are run through the application's component action map with a
				// null event, while parameter mode looks up this controller's own MIDI action and
				// passes the stroke to it.
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id ).actionPerformed( null );
				} else { //param mode
					( (MidiStrokeAction)getActionMap().get( MidiActionIds.ACTION_SP_SET_LOOP_IN ) ).actOnStroke(ms, playerID);					
				}
			}
		} );
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_1_OFF, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id ).actionPerformed( null );
				}
			}
		} );
		
		
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_2_ON, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id ).actionPerformed( null );
				} else { //param mode
					( (MidiStrokeAction)getActionMap().get( MidiActionIds.ACTION_SP_SET_LOOP_OUT ) ).actOnStroke(ms, playerID);					
				}
			}
		} );
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_2_OFF, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id ).actionPerformed( null );
				}
			}
		} );
		
		
		
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_3_ON, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id ).actionPerformed( null );
				} else { //param mode
					( (MidiStrokeAction)getActionMap().get( MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE ) ).actOnStroke(ms, playerID);					
				}
			}
		} );
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_3_OFF, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id ).actionPerformed( null );
				}
			}
		} );
		
		
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_4_ON, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id ).actionPerformed( null );
				} else { //param mode
					// The press time is stored before the load or save so that the release handler
					// can measure how long the pad was held.
					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint( playerID, 0 );
				}
			}
		} );
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_4_OFF, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id ).actionPerformed( null );					
				} else { //param mode
					// Deletes the slot only if the pad was held more than 500 ms. For example, a
					// press at 1000 ms on an empty slot saves it, and a release at 1700 ms is 700
					// ms later, so that cue point is deleted again.
					if( System.currentTimeMillis() - startTimeCueButtonPressed > 500 )
						_deleteCuePoint( playerID, 0 );
				}
			}
		} );
		
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_5_ON, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id ).actionPerformed( null );
				} else { //param mode
					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint( playerID, 1 );
				}
				
			}
		} );
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_5_OFF, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id ).actionPerformed( null );
				} else { //param mode
					if( System.currentTimeMillis() - startTimeCueButtonPressed > 500 )
						_deleteCuePoint( playerID, 1 );
				}
			}
		} );
		
		
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_6_ON, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id ).actionPerformed( null );
				} else { //param mode
					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint( playerID, 2 );
				}
				
			}
		} );
		put( MidiFunctionAction.ACTION_MIDI_FUNCTION_6_OFF, new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if (samplerMode.get(playerID)) {
					if( playerID == 1 )
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id ).actionPerformed( null );
					else
						UMInputMap.getInstance().getComponentActionMap()
								.get( Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id ).actionPerformed( null );					
				} else { //param mode
					if( System.currentTimeMillis() - startTimeCueButtonPressed > 500 )
						_deleteCuePoint( playerID, 2 );
				}
			}
		} );
	}
	
	
	/**
	 * A relative control: data2 below 64 raises the deck's volume fader by 500, and 64 or above
	 * lowers it by 500. For example, data2 1 gives +500 and 127 gives -500. A null fader is
	 * ignored.
	 */
	private void _volumeIncremental()
	{
		final MidiStrokeAction up = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( MidiStroke ms, final int playerID )
			{
				FaderVolume volume;
				final int value = ms.getData2();
				
				if( playerID == 1 )
					volume = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
				else
					volume = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
				
				if( volume == null ) return;
				
				if( value < 64 )
					volume.increaseValue( 500 );
				else
					volume.increaseValue( -500 );
			}
		};
		put( MidiActionIds.ACTION_MIXER_VOLUME_INCREMENTAL, up );
	}

	/**
	 * Passes the raw data2 straight to the master volume poti, whichever deck sent the stroke.
	 */
	private void _masterVolumePlayer()
	{
		final MidiStrokeAction up = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				( (PotiAbstract)MasterEffectsPanel.getInstance().masterVolumeGainPanel.potiMasterVolume ).setValueMidi( ms
						.getData2() );
			}
		};
		put( MidiActionIds.ACTION_MIXER_MASTER_VOLUME, up );
	}
	
	
	/**
	 * Passes data2 to deck one's gain poti for player ID 1, and to deck two's otherwise.
	 */
	@Override
	public void _gain()
	{
		final MidiStrokeAction gain = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				final int value = ms.getData2();
				PotiAbstract poti;
				
				if( playerID == 1 )
					poti = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
				else
					poti = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
				
				poti.setValueMidi( value );
			}
		};
		am.put( MidiActionIds.ACTION_MIXER_GAIN, gain );
	}
	
	
	
	/**
	 * Records the sending deck as the current source and lights only that deck's source LED. It
	 * does not check data2, so both the press and the release run it.
	 */
	protected void _switchSources()
	{
		final MidiStrokeAction switchSources = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				currentSourcePlayer = playerID;
				if( currentSourcePlayer == 1 )
				{
					sendMidiOut( mo_p1_source, true );
					sendMidiOut( mo_p2_source, false );
				}
				else
				{
					sendMidiOut( mo_p1_source, false );
					sendMidiOut( mo_p2_source, true );
				}
			}
		};
		
		am.put( MidiActionIds.ACTION_MIXER_SOURCE, switchSources );
	}
	
	
	
	/**
	 * One stroke drives both pan potis in mirror. For example, value 100 sets deck one to 27 and
	 * deck two to 100, and value 64 gives 63 and 64.
	 */
	@Override
	public void _panning()
	{
		final MidiStrokeAction gain = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				final int value = ms.getData2();
				MixerPanel.getInstance().mixerPlayer1.getPanPoti().setValueMidi( 127 - value );
				MixerPanel.getInstance().mixerPlayer2.getPanPoti().setValueMidi( value );
			}
		};
		put( MidiActionIds.ACTION_MIXER_PAN, gain );
	}
	
	
	/**
	 * Only a press sets the cue point at the current position, so the release is ignored.
	 */
	@Override
	public void _encue()
	{
		final MidiStrokeAction encue = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if( ms.getData2() > data2CenterValue )
				{
					getSoundPlayerPanel( playerID ).setCueAtCurrentPosition();
				}
			
			}
		};
		put( MidiActionIds.ACTION_SP_ENCUE, encue );
	}
	
	
	/**
	 * On press it clicks the pitch-reset button with no hold time, so the button's own listeners
	 * do the reset.
	 */
	protected void _pitchreset()
	{
		final MidiStrokeAction pitchReset = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				SoundPlayerPanel sp;
				if( ms.getData2() > data2CenterValue )
				{
					( sp = getSoundPlayerPanel( playerID ) ).buttonPitchReset.doClick( 0 );
				}
			}
		};
		am.put( MidiActionIds.ACTION_SP_PITCH_RESET, pitchReset );
	}
	
	
	/**
	 * Ignores the sending deck and acts on currentSourcePlayer. If that player is playing it is
	 * paused with pausePlayer(true); otherwise play is toggled.
	 */
	protected void _breakAndSpinDown()
	{
		final MidiStrokeAction breakAndSpin = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if( ms.getData2() > data2CenterValue )
				{
					SoundPlayerPanel spp;
					if( ( spp = getSoundPlayerPanel( currentSourcePlayer ) ).player.isPlaying() )
					{
						getSoundPlayerPanel( currentSourcePlayer ).buttonPlay.pausePlayer(true);
					}
					else
					{
						getSoundPlayerPanel( currentSourcePlayer ).buttonPlay.togglePlay();
					}
				}
			}
		};
		am.put( MidiActionIds.ACTION_SP_BREAK_AND_SPIN_UP, breakAndSpin );
	}
	
	
	
	private void _setFocusToPlayer1()
	{
		final MidiStrokeAction a = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				// The literal 64 matches the press threshold set in the constructor.
				if( ms.getData2() > 64 ) getSoundPlayerPanel1().playListPanel.getPlayListTable().requestFocusInWindow();
			}
		};
		put( MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, a );
	}
	
	private void _setFocusToPlayer2()
	{
		final MidiStrokeAction a = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				if( ms.getData2() > 64 ) getSoundPlayerPanel2().playListPanel.getPlayListTable().requestFocusInWindow();
			}
		};
		put( MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, a );
	}
	
	
	/**
	 * Works as a momentary button: talk-over is selected while data2 is above the center value and
	 * cleared when the button is released.
	 */
	public void _manualTalkOver()
	{
		final MidiStrokeAction a = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				MixerPanel.getInstance().channelMixerMid.fadingPanel.getTalkOverButton().setSelected(
						ms.getData2() > data2CenterValue );
			}
		};
		am.put( MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL, a );
	}
	
	/**
	 * True while a file-archive focus button is held. It sends jogwheel turns to the file archive
	 * with player ID -1.
	 */
	boolean jogwheelScrolling = false;
	/**
	 * Set on pressing the tree button and cleared by any jogwheel turn while scrolling. On release
	 * the selected group is opened or closed only if the wheel was not turned, so press-release
	 * toggles the group while press-turn-release only scrolls.
	 */
	boolean expandOrCollapseTree = true;
	
	int getValueFromMidiStrokeForJogwheel( final MidiStroke ms )
	{
		// values below 64 turn forward, the rest backward as two's complement of 128
		final int data2, value;
		// For example, data2 5 gives 5, data2 125 gives -3 and data2 64 gives -64.
		if( ( data2 = ms.getData2() ) < 64 )
			value = data2;
		else
			value = -1 * ( 128 - data2 );
		
		return value;
	}
	
	/**
	 * Every stroke, press or release, schedules focus to the groups tree. A press of at least
	 * data2PressedValue switches the jogwheel to file-archive mode (consoleMode 1), and the
	 * release restores the mode stored in the console preferences.
	 */
	@Override
	public void _setFocusToFATree()
	{
		final MidiStrokeAction a = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				UMSwingUtilities.invokeLater( new Runnable()
				{
					public final void run()
					{
						final FileArchiveGroupsTree tree;
						tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo( tree );
					}
				} );
				if( ms.getData2() >= data2PressedValue )
				{
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					consoleMode = 1;
					return;
				}
				jogwheelScrolling = false;
				consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				
				if( expandOrCollapseTree ) openOrCloseSelectedFileArchiveGroup();
			}
		};
		put( MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE, a );
	}
	

	/**
	 * Before focusing the table, selects its first row when nothing is selected and the table has
	 * rows, so the jogwheel has a row to move from. Press and release set consoleMode exactly as
	 * the tree button does, but the release opens or closes no group.
	 */
	@Override
	public void _setFocusToFATable() {
		final MidiStrokeAction a = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, final int playerID )
			{
				UMSwingUtilities.invokeLater( new Runnable()
				{
					public final void run()
					{
						final FileArchivePanel faPanel;
						final FileArchiveTablePanel ftablePanel;
						final FileArchiveTable faTable;
						if( ( (UMJTable)( faTable = ( ftablePanel = ( faPanel = FileArchivePanel.getInstance() ).getTablePanel() ).getTable() ) )
								.getSelectedRow() < 0 )
						{
							if( faTable.getRowCount() > 0 ) ( (UMJTable)faTable ).selectFirstRow();
						}
						UMFocusTraversalPolicy.getInstance().setFocusTo( faTable );
					}
				} );
				if( ms.getData2() >= data2PressedValue )
				{
					jogwheelScrolling = true;
					consoleMode = 1;
					return;
				}
				jogwheelScrolling = false;
				consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				
			}
		};
		put( MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE, a );
	}

	/**
	 * Decodes the signed turn and dispatches on consoleMode: 0 drives a deck, 1 the file archive
	 * and 2 the playlist, and any other mode moves nothing. While scrolling, the player ID becomes
	 * -1 and any pending tree toggle is cancelled.
	 */
	@Override
	public void _jogwheel() {
		final MidiStrokeAction a = new MidiStrokeAction()
		{
			@Override
			public final void actOnStroke( final MidiStroke ms, int playerID )
			{
				int value;
				value = getValueFromMidiStrokeForJogwheel( ms );
				
				if( jogwheelScrolling )
				{
					expandOrCollapseTree = false;
					playerID = -1;
				}
				
				if( consoleMode == 0 )
				{
					SoundPlayerPanel sp = getSoundPlayerPanel( playerID );
					ButtonPlay b_play = null;
					
					if( sp != null ) b_play = sp.buttonPlay;
					
					// In vinyl mode with a touch-sensitive wheel, an untouched wheel on a deck
					// whose play button is in mode 0 or 2 scratches, and in any other mode it
					// pitches. A touched wheel, a missing deck and a wheel without touch sensing
					// all scratch.
					if( SystemPreferences.getInstance().isVinylMode() )
					{
						if( AbstractMidiController.isJogwheelTouchable() )
						{
							if( !jogwheelPressed.get( playerID ) && b_play != null )
							{
								if( b_play.buttonMode == 2 || b_play.buttonMode == 0 ) jogwheelForScratching(
										playerID, value );
								else
								jogwheelForPitching( playerID, value );
							}
							else
								jogwheelForScratching( playerID, value );
						}
						else
							jogwheelForScratching( playerID, value );
					}
					else if( sp != null )
					{
						// Outside vinyl mode, turning the wheel of a playing deck that is not
						// frame searching bends the pitch, unless the wheel is touch-sensitive and
						// held, in which case it frame searches. A stopped or searching deck
						// always frame searches.
						if( sp.player.isPlaying() && !sp.player.isFrameSearching() )
						{
							// ---------- PITCHING PART -----------
							if( !AbstractMidiController.isJogwheelTouchable()
									|| !jogwheelPressed.get( playerID ) )
							{
								jogwheelForPitching( playerID, value );
							}
							else
							{ // frame searching
								jogwheelForFrameSearching( playerID, value );
							}
						}
						else
						{ // frame searching
							jogwheelForFrameSearching( playerID, value );
						}
					}
					else
					{
						// With no deck panel for the ID, the turn falls back to pitching.
						jogwheelForPitching( playerID, value );
					}
				}
				else if( consoleMode == 1 )
				{
					jogwheelForFAMode( playerID, value );
				}
				else if( consoleMode == 2 )
				{
					jogwheelForPlaylistMode( playerID, value );
				}
				
				// Runs after every stroke, whichever branch ran, so the next stroke can compare
				// directions.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		};
		put( MidiActionIds.ACTION_SP_JOGWHEEL, a );

	}



}
