/*
 * Binds incoming MIDI control messages from a two-deck console to actions on the sound player
 * panels, mixer, sampler slots and file archive, and sends MIDI messages back to switch the
 * console's LEDs. The constructor loads jogwheel settings and seeds per-deck sampler mode. It then
 * sets up the output strokes and the playlist scroll timers. createDefaultActions registers one
 * MidiAction per action key; each reads data2 from the stroke and uses playerID to pick a deck.
 * Fields such as samplerMode, currentSourcePlayer, consoleMode, jogwheelScrolling and
 * expandOrCollapseTree carry state between actions, so one button changes what another button or
 * the jogwheel does. preferenceChange and playerStateChanged turn preference and player changes
 * into LED output.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

public class ActionMap_HerculesDJConsoleRmx extends AbstractMidiMapping
{

	// CONTROLS FOR PLAYE1
	public static final MidiStroke mo_p1_eq_kill_high = new MidiStroke(0, 176, 14); // B0 0E
	/**
	 * Kill buttons for deck 1 use third arguments 14 to 16; the deck 2 set below uses 38 to 40, an
	 * offset of 24 that most per-deck pairs in this class follow.
	 */
	public static final MidiStroke mo_p1_eq_kill_mid = new MidiStroke(0, 176, 15); // B0 0F
	public static final MidiStroke mo_p1_eq_kill_low = new MidiStroke(0, 176, 16); // B0 10

	public static final MidiStroke mo_p2_eq_kill_high = new MidiStroke(0, 176, 38); // B0 26
	public static final MidiStroke mo_p2_eq_kill_mid = new MidiStroke(0, 176, 39); // B0 27
	public static final MidiStroke mo_p2_eq_kill_low = new MidiStroke(0, 176, 40); // B0 28

	/**
	 * Same arguments as mo_p1_mon in initListeners, so output sent through either stroke addresses
	 * the same control.
	 */
	public static final MidiStroke mo_p1_mononoff = new MidiStroke(0, 176, 20); // B0 14

	public static final MidiStroke mo_p2_mononoff = new MidiStroke(0, 176, 24); // B0 18

	// Function Buttons
	public static final MidiStroke mo_sampleslot1 = new MidiStroke(0, 176, 1);
	/**
	 * Deck 1's function buttons use third arguments 1 to 6; deck 2's use 25 to 30. functions()
	 * maps them to sampler slots 1-6 and 7-12 respectively.
	 */
	public static final MidiStroke mo_sampleslot2 = new MidiStroke(0, 176, 2);
	public static final MidiStroke mo_sampleslot3 = new MidiStroke(0, 176, 3);
	public static final MidiStroke mo_sampleslot4 = new MidiStroke(0, 176, 4);
	public static final MidiStroke mo_sampleslot5 = new MidiStroke(0, 176, 5);
	public static final MidiStroke mo_sampleslot6 = new MidiStroke(0, 176, 6);

	public static final MidiStroke mo_sampleslot7 = new MidiStroke(0, 176, 25);
	public static final MidiStroke mo_sampleslot8 = new MidiStroke(0, 176, 26);
	public static final MidiStroke mo_sampleslot9 = new MidiStroke(0, 176, 27);
	public static final MidiStroke mo_sampleslot10 = new MidiStroke(0, 176, 28);
	public static final MidiStroke mo_sampleslot11 = new MidiStroke(0, 176, 29);
	public static final MidiStroke mo_sampleslot12 = new MidiStroke(0, 176, 30);

	// LED OUT
	public static MidiStroke mo_p1_led_mastertempo = new MidiStroke(0, 176, 8); // B0 08

	/**
	 * Same arguments as mo_p2_key in initListeners, and the deck 1 field above matches mo_p1_key,
	 * so key and master tempo output share one LED per deck.
	 */
	public static MidiStroke mo_p2_led_mastertempo = new MidiStroke(0, 176, 21); // B0 15

	protected int data2MaxValue = 127;

	private ButtonPitchSwitch b_pitchSwitchP1;

	private ButtonPitchSwitch b_pitchSwitchP2;

	/**
	 * Deck last chosen with the source button; _breakAndSpinDown acts on this deck rather than on
	 * the playerID of its own stroke.
	 */
	private int currentSourcePlayer = 1;

	private EQKillButton b_p1_killhigh;

	private EQKillButton b_p1_killmid;

	private EQKillButton b_p1_killlow;

	private EQKillButton b_p2_killhigh;

	private EQKillButton b_p2_killmid;

	private EQKillButton b_p2_killlow;

	private Timer[] scrollPrevTimers = null;
	private Timer[] scrollNextTimers = null;

	/**
	 * Repeat interval in milliseconds for the scroll timers. It is read only when the timers are
	 * built, so changing it later has no effect on existing timers.
	 */
	private int scrollDelay = 100;

	/**
	 * Per-deck flag, keyed by playerID 1 or 2, that switches the six function buttons between
	 * sampler slots and loop/hot-cue functions. The function actions unbox get(playerID) directly,
	 * so they rely on the two entries seeded in the constructor.
	 */
	private HashMap<Integer, Boolean> samplerMode = new HashMap<Integer, Boolean>(2);

	/**
	 * Press time of the most recent hot-cue button (functions 4 to 6). It is shared by all three
	 * buttons and both decks, so the hold test on release measures from whichever of them was
	 * pressed last.
	 */
	private long startTimeCueButtonPressed;

	/**
	 * True while a file archive focus button is held; the jogwheel then addresses no deck and
	 * scrolls the archive instead.
	 */
	private boolean jogwheelScrolling = false;

	/**
	 * Armed when the tree focus button is pressed and cleared by any jogwheel turn during the
	 * hold; on release it decides whether the selected group is opened or closed.
	 */
	private boolean expandOrCollapseTree = true;

	/**
	 * Setup order matters: jogwheel values come first, then samplerMode is seeded before any
	 * function action can read it. The output strokes and console buttons follow, then the scroll
	 * timers. The preference listener comes last, so later changes arrive through
	 * preferenceChange.
	 */
	public ActionMap_HerculesDJConsoleRmx(Receiver receiver, int playerID)
	{
		super(receiver, playerID);

		// jogwheel offset settings
		jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingSpeedOffset();
		jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance()
				.getJogwheelPitchingOffset();

		calcJogwheelPitchingSpeedOffsetByTime = false;

		setJogwheelTouchable(false);

		setScratchSensitivityValue(1.0);
		// Threshold for press detection: most actions treat data2 above 64 as pressed and anything
		// at or below it as released.
		data2CenterValue = 64;

		rotaryMaxValue = 125.0;

		jogwheelScrollSensitivity = 10;

		// Both decks start outside sampler mode, matching the source LEDs that
		// createDefaultActions switches off.
		samplerMode.put(1, false);
		samplerMode.put(2, false);

		initListeners();
		initConsoleButtons();

		createScrollPrevTimers();
		createScrollNextTimers();
		
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * Assigns the output strokes used for LED feedback before the base initListeners runs. Some
	 * pairs share identical arguments: cue and pause use 13/37, and deck 1's vinyl stroke and
	 * autoDJ both use 41, so one LED shows either state.
	 */
	@Override
	protected void initListeners()
	{
		mo_p1_play = new MidiStroke(0, 176, 11);
		mo_p2_play = new MidiStroke(0, 176, 35);

		mo_p1_cue = new MidiStroke(0, 176, 13);
		mo_p2_cue = new MidiStroke(0, 176, 37);

		mo_p1_pause = new MidiStroke(0, 176, 13);
		mo_p2_pause = new MidiStroke(0, 176, 37);

		mo_p1_encue = new MidiStroke(0, 176, 12);
		mo_p2_encue = new MidiStroke(0, 176, 36);

		mo_p1_sync = new MidiStroke(0, 176, 7);
		mo_p2_sync = new MidiStroke(0, 176, 31);

		mo_p1_mon = new MidiStroke(0, 176, 20);
		mo_p2_mon = new MidiStroke(0, 176, 24);

		mo_p1_isVinyl = new MidiStroke(0, 176, 41);
		mo_autoDJ = new MidiStroke(0, 176, 41);

		mo_p1_key = new MidiStroke(0, 176, 8);
		mo_p2_key = new MidiStroke(0, 176, 21);
		mo_p1_source = new MidiStroke(0, 176, 19);
		mo_p2_source = new MidiStroke(0, 176, 23);

		refreshVinylLED();
		super.initListeners();
	}

	/**
	 * Clears hot cue cuePointNo of the deck's loaded file by writing -1 to the archive; nothing
	 * happens when no playlist file is loaded. The player position is also set to -1 before the
	 * event is dispatched. The event type, 11, is the one playerStateChanged turns into an encue
	 * LED update.
	 */
	private void _deleteCuePoint(int playerID, int cuePointNo)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

		UMFileArchiveFile faf = sp.getPlayListFile();

		if (faf == null)
			return;

		sp.getPlayer().setPosition(-1L);

		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L))
		{
			// Dispatched only when the archive reports that setCuePoint succeeded, so listeners
			// are not told about a cue point that was not changed.
			SolvaToEventManager.getInstance().dispatch(new SolvaToEvent(sp, 11, faf));
		}
	}

	/**
	 * Hot-cue press: jumps to cue point cuePointNo when it is stored with a value above 0,
	 * otherwise saves the current position there. A stored 0, a missing entry or a null value all
	 * count as empty, e.g. value 0 leads to saveCuePoint rather than loadCuePoint. It returns
	 * silently when there is no file or the archive has no cue map for it.
	 */
	private void _loadOrSaveCuePoint(int playerID, int cuePointNo)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

		UMFileArchiveFile faf = sp.getPlayListFile();

		if (faf == null)
			return;

		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);

		if (cuePoints == null)
			return;

		if (cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo) > 0)
		{
			sp.loadCuePoint(cuePointNo);
		}
		else
		{
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
		}
	}

	/**
	 * Builds one repeating Swing timer per deck (index 0 for deck 1, index 1 for deck 2) that
	 * moves the playlist selection up one row on each tick. An initial delay of 0 means the first
	 * move happens as soon as a timer is started, then every scrollDelay ms while it runs.
	 */
	protected void createScrollPrevTimers()
	{
		scrollPrevTimers = new Timer[2];

		scrollPrevTimers[0] = new Timer(scrollDelay, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The row change is queued through invokeLater rather than done directly in the
				// timer callback.
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						getSoundPlayerPanel1().getPlaylistPanel().getPlaylistTable().selectPreviousRow(false);
					}
				});
			}
		});

		// no delay
		scrollPrevTimers[0].setInitialDelay(0);

		scrollPrevTimers[1] = new Timer(scrollDelay, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						getSoundPlayerPanel2().getPlaylistPanel().getPlaylistTable().selectPreviousRow(false);
					}
				});
			}
		});

		// no delay
		scrollPrevTimers[1].setInitialDelay(0);
	}

	/**
	 * Counterpart of createScrollPrevTimers: same timing and deck indexing, but each tick selects
	 * the next playlist row.
	 */
	protected void createScrollNextTimers()
	{
		scrollNextTimers = new Timer[2];

		scrollNextTimers[0] = new Timer(scrollDelay, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						getSoundPlayerPanel1().getPlaylistPanel().getPlaylistTable().selectNextRow(false);
					}
				});
			}
		});

		// no delay
		scrollNextTimers[0].setInitialDelay(0);

		scrollNextTimers[1] = new Timer(scrollDelay, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						getSoundPlayerPanel2().getPlaylistPanel().getPlaylistTable().selectNextRow(false);
					}
				});
			}
		});

		// no delay
		scrollNextTimers[1].setInitialDelay(0);
	}

	/**
	 * Only event type 11 is handled. It lights the deck's encue LED when the player position is
	 * above 0 and turns it off at 0 or below, e.g. after _deleteCuePoint has set the position to
	 * -1. A deck index other than 1 is treated as deck 2, and events without a panel are ignored.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		
		if (sp == null)
			return;

		int deckIndex = sp.getDeckIndex();

		int type = solvaToEvent.getType();

		switch (type)
		{
			case 11:
			{
				if (solvaToEvent.getSoundPlayerPanel().getPlayer().getPosition() <= 0)
				{
					if (solvaToEvent.getSoundPlayerPanel().getDeckIndex() == 1)
					{
						sendMidiOut(mo_p1_encue, false);
					}
					else
					{
						sendMidiOut(mo_p2_encue, false);
					}
				}
				else
				{
					if (solvaToEvent.getSoundPlayerPanel().getDeckIndex() == 1)
					{
						sendMidiOut(mo_p1_encue, true);
					}
					else
					{
						sendMidiOut(mo_p2_encue, true);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
		
	}

	/**
	 * Reacts to preference keys one at a time. The jogwheel keys only refresh the cached values.
	 * The vinyl and autoDJ keys resend LED state on the shared stroke (41), which shows autoDJ
	 * when the scratch button is assigned to it and vinyl mode otherwise.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		if (evt.getKey().equals("jpo"))
		{
			jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance()
					.getJogwheelPitchingOffset();
		}
		else if (evt.getKey().equals("jpso"))
		{
			jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance()
					.getJogwheelPitchingSpeedOffset();
		}
		else if (evt.getKey().equals("ujpso"))
		{
			useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance()
					.isUseJogwheelPitchingSpeedOffset();
		}
		else if (evt.getKey().equals("sp.change_vinyl_mode"))
		{
			// While the scratch button serves autoDJ, the vinyl LED is forced off so it does not
			// overwrite the autoDJ state on the shared LED.
			if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ())
			{
				sendMidiOut(mo_p1_isVinyl, false);
			}
			else
			{
				boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
				
				sendMidiOut(mo_p1_isVinyl, vinylMode);
			}
		}
		else if (evt.getKey().equals("use_scratch_button_for_autodj"))
		{
			if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ())
			{
				// Attaching the listener makes the autoDJ button drive the LED from now on; its
				// current selection is sent at once so the LED is correct without waiting for a
				// change.
				b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}
			else
			{
				// Detaching stops autoDJ updates; the LED is cleared and then set from vinyl mode,
				// because the same stroke now shows that state.
				b_autoDJ.removeObservableButtonListener(b_autoDJButtonListener);
				sendMidiOut(mo_autoDJ, false);

				boolean vinylMode = SystemPreferences.getInstance().isVinylMode();

				sendMidiOut(mo_p1_isVinyl, vinylMode);
			}
		}
	}
	
	/**
	 * Registers the high, mid and low EQ kill actions. Each toggles the left (playerID 1) or right
	 * (any other ID) channel's button on press only, since a release with data2 at or below 64
	 * does nothing. threeButtonMode 0 selects the normal kill buttons and 1 the Alt ones; any
	 * other mode leaves all of them unchanged.
	 */
	@Override
	protected void _threeButtons()
	{
		Action highKillAction = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();

				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel()
								.getEqHighKillButton();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel()
								.getEqHighKillButtonAlt();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}

					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel()
								.getEqHighKillButton();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}

					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel()
								.getEqHighKillButtonAlt();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);

		Action midKillAction = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();

				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel()
								.getEqMidKillButton();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}

					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel()
								.getEqMidKillButtonAlt();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}

					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel()
								.getEqMidKillButton();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}

					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel()
								.getEqMidKillButtonAlt();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_EQ_MID_KILL, midKillAction);

		Action lowKillAction = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();

				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel()
								.getEqLowKillButton();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}

					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel()
								.getEqLowKillButtonAlt();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel()
								.getEqLowKillButton();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}

					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel()
								.getEqLowKillButtonAlt();

						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
	}

	/**
	 * Runs the base defaults first, then registers this console's actions. It finishes by
	 * switching off both source and both encue LEDs, matching samplerMode starting false.
	 */
	@Override
	protected void createDefaultActions()
	{
		super.createDefaultActions();
		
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
		
		sendMidiOut(mo_p1_source, false);
		sendMidiOut(mo_p2_source, false);
		sendMidiOut(mo_p1_encue, false);
		sendMidiOut(mo_p2_encue, false);
	}

	/**
	 * On press, flips the deck's sampler mode and mirrors the new state on that deck's source LED;
	 * releases are ignored. For example, pressing it twice on deck 2 turns sampler mode on and
	 * then off again.
	 */
	private void switchFunctionMode()
	{
		put(DjConsoleRmxActionNames.ACTION_MIDI_SWITCH_FUNCTION_MODE, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (ms.getData2() > data2CenterValue)
				{
					// Requires playerID 1 or 2, since get on any other key returns null and cannot
					// be negated.
					samplerMode.put(playerID, !samplerMode.get(playerID));

					if (playerID == 1)
					{
						sendMidiOut(mo_p1_source, samplerMode.get(playerID));
					}
					else
					{
						sendMidiOut(mo_p2_source, samplerMode.get(playerID));
					}
				}
			}
		});
	}

	/**
	 * Registers ON and OFF actions for the six function buttons. In sampler mode each triggers the
	 * matching sample slot action, with deck 1 using slots 1-6 and deck 2 slots 7-12, e.g.
	 * function 3 on deck 2 drives slot 9. Otherwise functions 1-3 ON run loop in, loop out and
	 * loop activate, and their OFF does nothing. Functions 4-6 act as hot cues 0-2: a press loads
	 * or saves, and a release after a hold longer than 500 ms deletes.
	 */
	private void functions()
	{
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_1_ON, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
						// Sample slot actions are taken from the global input map and invoked with
						// a null event, so they must not read the event.
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					// Reuses the action registered under the loop key rather than duplicating its
					// logic; the cast requires that entry to be a MidiAction.
					MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_IN);
					action.perform(ms, playerID);
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_1_OFF, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_2_ON, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_OUT);
					action.perform(ms, playerID);
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_2_OFF, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_3_ON, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
					action.perform(ms, playerID);
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_3_OFF, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_4_ON, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					// Records the press time before loading or saving, so the matching OFF action
					// can tell a tap from a hold.
					startTimeCueButtonPressed = System.currentTimeMillis();

					_loadOrSaveCuePoint(playerID, 0);
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_4_OFF, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					// if button is hold for more than half a second,
					// the hotpoint is reset
					long time = System.currentTimeMillis();

					// Strictly more than 500 ms: a hold of exactly 500 ms keeps the cue point. A
					// long hold first saves or loads on press and then deletes on release.
					if (time - startTimeCueButtonPressed > 500)
					{
						_deleteCuePoint(playerID, 0);
					}
				}

			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_5_ON, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					startTimeCueButtonPressed = System.currentTimeMillis();

					_loadOrSaveCuePoint(playerID, 1);
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_5_OFF, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{

					// if button is hold for more than half a second,
					// the hotpoint is reset
					long time = System.currentTimeMillis();

					if (time - startTimeCueButtonPressed > 500)
					{
						_deleteCuePoint(playerID, 1);
					}
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_6_ON, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					startTimeCueButtonPressed = System.currentTimeMillis();

					_loadOrSaveCuePoint(playerID, 2);
				}
			}
		});

		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_6_OFF, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (samplerMode.get(playerID))
				{
					if (playerID == 1)
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
					else
					{
						Action sampleAction = UMInputMap.getInstance().getActionMap()
								.get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
						sampleAction.actionPerformed(null);
					}
				}
				else
				{
					// if button is hold for more than half a second,
					// the hotpoint is reset
					long time = System.currentTimeMillis();

					if (time - startTimeCueButtonPressed > 500)
					{
						_deleteCuePoint(playerID, 2);
					}
				}
			}
		});
	}

	/**
	 * Relative volume control: data2 below 64 raises the deck's volume fader by 500 and 64 or
	 * above lowers it by 500, e.g. 1 raises and 127 lowers. Deck 1 uses the left channel and any
	 * other playerID the right.
	 */
	private void _volumeIncremental()
	{
		Action incremental = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();

				FaderVolume volume = null;

				if (playerID == 1)
				{
					volume = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
				}
				else
				{
					volume = MixerPanel.getInstance().getRightChannel().getVolumeFader();
				}

				if (volume == null)
					return;

				if (value < 64)
					volume.increaseValue(500.0);
				else
					volume.increaseValue(-500.0);
			}
		};

		put(MidiActions.ACTION_MIXER_VOLUME_INCREMENTAL, incremental);
	}

	private void _masterVolumePlayer()
	{
		// Sets the master volume fader directly from the raw data2 (0-127), whichever deck sent
		// the stroke.
		Action masterVolume = new MidiAction()
		{

			@Override
			public void perform(MidiStroke ms, int playerID)
			{

				MasterEffectsPanel.getInstance().getVolumeGainPanel().getVolumeFader()
						.setValue(ms.getData2());

			}

		};
		put(MidiActions.ACTION_MIXER_MASTER_VOLUME, masterVolume);
	}


	@Override
	protected void _gain()
	{
		// Passes data2 straight to the gain knob of the left channel for playerID 1 and the right
		// channel otherwise.
		Action gain = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();

				PotiAbstract poti = null;

				if (playerID == 1)
				{
					poti = MixerPanel.getInstance().getLeftChannel().getGainPoti();
				}
				else
				{
					poti = MixerPanel.getInstance().getRightChannel().getGainPoti();
				}

				poti.setValue(value);
			}
		};

		am.put(MidiActions.ACTION_MIXER_GAIN, gain);
	}

	protected void _switchSources()
	{
		// Remembers the sending deck as the current source and lights only that deck's source LED.
		// The same LEDs also show sampler mode in switchFunctionMode, so whichever action ran last
		// sets them.
		Action sourceSwitch = new MidiAction()
		{

			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				currentSourcePlayer = playerID;

				if (currentSourcePlayer == 1)
				{
					sendMidiOut(mo_p1_source, true);
					sendMidiOut(mo_p2_source, false);

				}
				else
				{
					sendMidiOut(mo_p1_source, false);
					sendMidiOut(mo_p2_source, true);
				}
			}

		};

		am.put(MidiActions.ACTION_MIXER_SOURCE, sourceSwitch);
	}
	
	@Override
	protected void _panning()
	{
		// One crossfading control drives both pan knobs in opposite directions: data2 100 sets the
		// left pan to 27 and the right to 100.
		put(MidiActions.ACTION_MIXER_PAN, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();

				MixerPanel.getInstance().getLeftChannel().getPanPoti().setValue(127 - value);
				MixerPanel.getInstance().getRightChannel().getPanPoti().setValue(value);
			}
		});
	}
	
	@Override
	protected void _encue()
	{
		put(MidiActions.ACTION_SP_ENCUE, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				// Toggles encue on press only; releases are ignored.
				if (ms.getData2() > data2CenterValue)
				{
					getSoundPlayerPanel(playerID).toggleEncue();
				}
			}
		});
	}

	protected void _pitchreset()
	{
		Action pitchReset = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (ms.getData2() > data2CenterValue)
				{
					// Clicks the deck's pitch reset button programmatically with a zero press
					// time.
					getSoundPlayerPanel(playerID).getPitchResetButton().doClick(0);
				}
			}
		};
		am.put(MidiActions.ACTION_SP_PITCH_RESET, pitchReset);
	}

	protected void _breakAndSpinDown()
	{
		// Acts on currentSourcePlayer, not the sending deck. On press it stops that deck if it is
		// active and ramps it up if it is not, so repeated presses alternate.
		Action breakAndSpin = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();

				if (value > data2CenterValue)
				{
					if (getSoundPlayerPanel(currentSourcePlayer).isActive())
					{
						getSoundPlayerPanel(currentSourcePlayer).getPlayButton().stop();
					}
					else
					{
						getSoundPlayerPanel(currentSourcePlayer).getPlayButton().rampUp();
					}
				}
			}
		};
		am.put(MidiActions.ACTION_SP_BREAK_AND_SPIN_UP, breakAndSpin);
	}

	private void _setFocusToPlayer1()
	{
		put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				// Uses 64 directly; with data2CenterValue set to 64 in the constructor this
				// matches the press test used elsewhere.
				if (ms.getData2() > 64)
				{
					getSoundPlayerPanel1().getPlaylistPanel().getPlaylistTable().focusTable();
				}
			}
		});
	}

	private void _setFocusToPlayer2()
	{
		put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				if (ms.getData2() > 64)
				{
					getSoundPlayerPanel2().getPlaylistPanel().getPlaylistTable().focusTable();
				}
			}
		});
	}

	public void _manualTalkOver()
	{
		Action talkOver = new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();
				
				// Momentary talkover: the button stays selected only while data2 stays above the
				// centre value, and a release deselects it.
				MixerPanel.getInstance().getMidChannel().getTalkOverPanel().getTalkOverButton().setSelected(value > data2CenterValue);
			}
		};
		am.put(MidiActions.ACTION_MIXER_TALKOVER_MANUAL, talkOver);
	}
	
	/**
	 * Converts the jogwheel's two-sided data2 into a signed step: values below 64 count forward
	 * as-is and values from 64 up count backward. For example, 3 gives +3, 127 gives -1 and 64
	 * gives -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
	{
		int value = 0;
		
		int data2 = ms.getData2();
		
		if (data2 < 64)
			value = data2;
		else
			value = -1 * (128 - data2);
			
		return value;
	}
	
	@Override
	protected void _setFocusToFATree()
	{
		// The focus change is queued on every stroke, press or release. A press (data2 at or above
		// data2PressedValue) routes the jogwheel to archive mode and arms expandOrCollapseTree. A
		// release restores the console mode from preferences and toggles the selected group only
		// if the jogwheel was not turned meanwhile.
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);						
					}
				});
				
				if (ms.getData2() >= data2PressedValue)
				{
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					consoleMode = 1;
				}
				else
				{
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					
					if (expandOrCollapseTree)
					{
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});
	}


	@Override
	protected void _setFocusToFATable()
	{
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						FileArchiveTable faTable = FileArchivePanel.getInstance().getFileTable();
						
						// Selects the first row when nothing is selected and the table has rows,
						// so a focused table always has a selection to act on.
						if (faTable.getSelectedRow() < 0 && faTable.getRowCount() > 0)
							faTable.selectFirstRow();
						
						UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
					}
				});
				
				// Same hold behaviour as the tree action but without the expand or collapse step:
				// while held, the jogwheel scrolls the archive in consoleMode 1.
				if (ms.getData2() >= data2PressedValue)
				{
					jogwheelScrolling = true;
					consoleMode = 1;
				}
				else
				{
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
		});
	}
	
	@Override
	protected void _jogwheel()
	{
		// Routes each jogwheel step by console mode. In mode 0 with vinyl mode on, it scratches,
		// or pitches when the wheel is touch-sensitive, not pressed and the play button exists in
		// a state other than 0 or 2. In mode 0 without vinyl mode, it frame-searches when the deck
		// is inactive, seekable or pressed, and otherwise pitches. Mode 1 scrolls the file archive
		// and mode 2 the playlist; other modes do nothing.
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
		{
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = getValueFromMidiStrokeForJogwheel(ms);

				// while scrolling, no player is addressed
				if (jogwheelScrolling)
				{
					// Any turn during a held tree focus button cancels the pending expand or
					// collapse, and playerID -1 keeps the step from reaching either deck.
					expandOrCollapseTree = false;
					playerID = -1;					
				}

				if (consoleMode == 0)
				{
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					
					ButtonPlay b_play = null;
					
					// getSoundPlayerPanel may return null, e.g. for playerID -1 while scrolling,
					// so the play button stays null and the checks below treat that as a case for
					// scratching.
					if (sp != null)
						b_play = sp.getPlayButton();
					
					if (SystemPreferences.getInstance().isVinylMode())
					{
						if (isJogwheelTouchable())
						{
							if (jogwheelPressed.get(playerID) || b_play == null || b_play.getState() == 2 || b_play.getState() == 0)
							{
								jogwheelForScratching(playerID, value);
							}
							else
							{								
								jogwheelForPitching(playerID, value);
							}
						}
						else
						{
							jogwheelForScratching(playerID, value);
						}
					}
					else
					{
						if (sp != null && (!sp.isActive() || sp.getPlayer().isSeekable() || (isJogwheelTouchable() && jogwheelPressed.get(playerID))))
						{
							jogwheelForFrameSearching(playerID, value);
						}
						else
						{
							jogwheelForPitching(playerID, value);
						}
					}
				}
				else if (consoleMode == 1)
				{
					jogwheelForFAMode(playerID, value);
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(playerID, value);
				}

				// Stored after every step, whichever branch ran, so the next step can compare
				// directions.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
}
