/*
 * Audio settings page of the setup dialog. It builds two cards eagerly: soundcard routing for
 * players 1 to 4, the sampler and the preview player, and audio engine parameters. Microphone and
 * inputs cards are built lazily from sub-navigation buttons. readState snapshots the current
 * preferences into the original fields and loads them into the controls; applyChanges writes the
 * controls back, compares them with that snapshot to decide whether players must be reinitialised,
 * and shows a restart dialog. setupUI has to run before readState, because readState dereferences
 * the combo boxes and sliders the card builders create.
 */
package com.solvato.options;

import com.bley.javax.swing.JSliderXInt;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMLinkButton;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.Player_IF;
import com.solvato.model.PlayerManager;
import com.solvato.model.licence.MixerQuality;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.ScratchingQuality;
import com.solvato.model.pn.SoundSystem;
import com.solvato.model.pn.TimeStretchingQuality;
import com.solvato.options.audio.InputsOptions;
import com.solvato.options.audio.MicOptions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

public class AudioOptions extends AbstractOptions {
	/**
	 * Appended to each player panel title only in the home version, where the per-player controls
	 * are disabled.
	 */
	private static String proBasicOnlyText = UMSwingFactory_HC.getInstance()
			.createMessageNew("setup/audio/message[@id='pro_basic_only']");

	/**
	 * Output latency in milliseconds, range 1 to 100, built by createAudioEngineCard.
	 */
	JSliderXInt				s_outputLatency;
	/**
	 * Input latency in milliseconds, range 2 to 200.
	 */
	JSliderXInt				s_inputLatency;
	private JComboBox		cb_previewPlayer;
	private JComboBox		cb_prefASIODriver;

	private UMSwingFactory_HC			sf;
	CardPanel							cardAudioEngine;
	CardPanel							cardSoundcards;

	MicOptions							cardMic;
	InputsOptions						cardInputs;

	private SubnaviButton				b_general;
	private SubnaviButton				b_audioengine;
	private JPanel						panelPlaybackLatency;
	private UMJComboBox					cb_mixerQuality;
	private UMJComboBox					cb_timeStretchingQuality;
	/**
	 * Snapshot fields from here down are filled by readState and compared by applyChanges.
	 * applyChanges calls equals on the object-typed ones, so readState must have run at least once
	 * before an apply.
	 */
	private int							originalPlaybackLatency			= -1;
	private MixerQuality				originalMixerQuality			= null;
	private TimeStretchingQuality		originalTimeStretchingQuality	= null;
	private SoundSystem					originalSoundSystem				= null;
	/**
	 * Keyed by player number 1 to 4; the constructor seeds -1 so lookups never unbox null before
	 * readState overwrites them.
	 */
	private HashMap<Integer, Integer>	originalPlayerMainSoundcard		= new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer>	originalMonitorMainSoundcard	= new HashMap<Integer, Integer>();
	private int							originalSamplerSoundcard		= -1;
	private int							originalPreviewPlayerSoundcard	= -1;
	private int							originalPrefASIODriver			= -1;
	private ScratchingQuality			originalScratchingQuality		= null;
	SystemPreferences					prefs;
	private int							originalPlayer1MonitorSoundcard;
	private int							originalPlayer2MonitorSoundcard;
	private UMJComboBox					cb_soundsystem;
	/**
	 * Set by applyChanges and by the ASIO driver listener, cleared by setVisible, and returned
	 * from applyChanges.
	 */
	boolean								needsRestart					= false;
	UMJComboBox							cb_sampler;
	private ItemListener				cb_prefASIODriverListener;
	private UMJComboBox					cb_scratchingQuality;
	private SetupDialog					setupDialog;
	private JPanel						panelInputLatency;
	private int							originalInputLatency;

	/**
	 * Shown only in the home version; selecting an entry copies its index into every player,
	 * monitor and sampler combo box.
	 */
	UMSoundcardComboBox					cb_player_all;

	private JXPanel						pPlayer_all;

	private boolean						isHomeVersion					= PlayerFmod4
																				.isUMHome()
																				|| PlayerFmod4
																						.isUMHomeDemo();
	private JXPanel						pSampler;
	private SubnaviButton				b_mic;
	private SubnaviButton				b_inputs;
	/**
	 * The per-player maps below are keyed 1 to 4 and filled by createPlayerPanel; readState and
	 * applyChanges look up exactly those keys.
	 */
	private HashMap<Integer, UMJLabel>	playerLabels					= new HashMap<Integer, UMJLabel>();
	private HashMap<Integer, UMJLabel>	monitorLabels					= new HashMap<Integer, UMJLabel>();
	HashMap<Integer, UMJComboBox>		playerComboboxes				= new HashMap<Integer, UMJComboBox>();
	HashMap<Integer, UMJComboBox>		monitorComboboxes				= new HashMap<Integer, UMJComboBox>();
	private HashMap<Integer, JPanel>	playerPanels					= new HashMap<Integer, JPanel>();

	public AudioOptions(SetupDialog setupDialog) {
		this.setupDialog = setupDialog;
		sf = UMSwingFactory_HC.getUMInstance();
		prefs = SystemPreferences.getInstance();
		for (int i = 1; i <= 4; i++) {
			originalPlayerMainSoundcard.put(i, -1);
		}
		for (int i = 1; i <= 4; i++) {
			originalMonitorMainSoundcard.put(i, -1);
		}
	}

	/**
	 * Engine parameters are always written and trigger a restart when they differ from the
	 * snapshot. Routing and scratching changes trigger a player reset, which also forces a
	 * restart. Returns whether a restart was requested.
	 */
	@Override
	public boolean applyChanges() {
		boolean needsSoundrelatedReset = false;
		prefs.audio_setOutputLatency(s_outputLatency.getValue());
		prefs.audio_setInputLatency(s_inputLatency.getValue());
		prefs.audio_setMixerQuality((MixerQuality) cb_mixerQuality.getSelectedItem());
		prefs.audio_setTimeStretchingQuality((TimeStretchingQuality) cb_timeStretchingQuality.getSelectedItem());
		prefs.audio_setPreferredASIODriver(cb_prefASIODriver.getSelectedIndex());
		SoundSystem newSoundSystem = (SoundSystem) cb_soundsystem.getSelectedItem();
		prefs.audio_setSoundSystem(newSoundSystem);
		// Compares the snapshot with values read back from prefs after the writes above, not with
		// the controls directly.
		if (originalPlaybackLatency != prefs.audio_getOutputLatency() || originalInputLatency != prefs.audio_getInputLatency()
				|| !originalMixerQuality.equals(prefs.audio_getMixerQuality())
				|| !originalTimeStretchingQuality.equals(prefs.audio_getTimeStretchingQuality())
				|| !originalSoundSystem.equals(prefs.audio_getSoundSystem()) || originalPrefASIODriver != prefs.audio_getPreferredASIODriver()) {
			needsRestart = true;
		}
		// Stores the inverse of the audio engine sub-navigation button's selection state.
		prefs.setShowAudioEngineParams(!b_audioengine.isSelected());
		// Scratching quality is written only when changed, and a change leads to a player reset
		// rather than a restart on its own.
		if (!originalScratchingQuality.equals(cb_scratchingQuality.getSelectedItem())) {
			needsSoundrelatedReset = true;
			prefs.audio_setScratchingQuality((ScratchingQuality) cb_scratchingQuality.getSelectedItem());
		}

		// The driver index was already stored above, and a change has already set needsRestart.
		// Here it additionally forces a reset and reselects the stored index. Example: snapshot 0,
		// user picks 2, so both flags end up true.
		if (cb_prefASIODriver.getSelectedIndex() != originalPrefASIODriver) {
			prefs.audio_setPreferredASIODriver(cb_prefASIODriver.getSelectedIndex());
			cb_prefASIODriver.setSelectedIndex(prefs.audio_getPreferredASIODriver());
			needsSoundrelatedReset = true;
		}

		// Main and monitor outputs are written together for a player whenever either one differs
		// from its snapshot.
		for (int i = 1; i <= 4; i++) {
			int player = i;

			if (playerComboboxes.get(player).getSelectedIndex() != originalPlayerMainSoundcard.get(player)
					|| monitorComboboxes.get(player).getSelectedIndex() != originalMonitorMainSoundcard.get(player)) {
				needsSoundrelatedReset = true;
				prefs.setPlayerSoundcards(player, playerComboboxes.get(player).getSelectedIndex(), monitorComboboxes.get(player).getSelectedIndex());
			}
		}
		if (cb_sampler.getSelectedIndex() != originalSamplerSoundcard) {
			needsSoundrelatedReset = true;
			prefs.setSamplePlayerSoundcard(cb_sampler.getSelectedIndex());
		}
		if (cb_previewPlayer.getSelectedIndex() != originalPreviewPlayerSoundcard) {
			needsSoundrelatedReset = true;
			prefs.setPreviewPlayerSoundcard(cb_previewPlayer.getSelectedIndex());
			cb_previewPlayer.setSelectedIndex(prefs.getPreviewPlayerSoundcard());
		}

		ArrayList players = PlayerManager.getInstance().players;
		// A reset implies a restart. Each player's reinitPlayer is wrapped in a Thread object and
		// handed to UMSwingUtilities.invokeLater rather than started directly.
		if (needsSoundrelatedReset) {
			needsRestart = true;
			for (final Player_IF player : (ArrayList<Player_IF>) players) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						player.reinitPlayer();
					}
				});
				UMSwingUtilities.invokeLater(t);
			}
			// After queueing the reinitialisation, every engine player is reconfigured and the
			// sampler is set up on the stored soundcard.
			PlayerManager engineInfo = PlayerManager.getInstance();
			for (PlayerFmod4 player : engineInfo.players) {
				engineInfo.configurePlayer(player, true);
			}
			PlayerFmod4.SetupSampler(prefs.getSamplePlayerSoundcard());
			// Re-snapshotting here makes a second apply with unchanged controls see no
			// differences.
			readState();
		}
		// This also covers a restart flagged by the ASIO driver listener since the page was last
		// shown.
		if (needsRestart) {
			setupDialog.showRestartDialog();
		}
		return needsRestart;
	}

	@Override
	public void cancelChanges() {
		readState();
	}

	@Override
	public UMSubNavi createSubnavi() {
		b_general = new SubnaviButton("general", sf.createMessageNew("setup/audio/jlabel[@id='soundcards']/label"));
		b_general.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// createSoundcardsCard returns at once when the card already exists, so repeated
				// clicks reuse it.
				createSoundcardsCard();
				setCardPanel(cardSoundcards);
			}
		});

		b_audioengine = new SubnaviButton("audioengine", sf.createMessageNew("setup/audio/jlabel[@id='audioengine']/label"));
		b_audioengine.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				createAudioEngineCard();
				setCardPanel(cardAudioEngine);
			}
		});

		b_mic = new SubnaviButton("tov", sf.createMessageNew("setup/tov/jlabel[@id='microphone']/label"));
		PlayerFmod4.isfa(4);
		b_mic.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The microphone card is built and loaded from prefs only on the first click;
				// later clicks show it with whatever values it already holds.
				if (cardMic == null) {
					cardMic = new MicOptions();
					cardMic.s_micVolume.setValue(cardMic.prefs.getTOVParamOutputVolume());
					// The reduced-volume preference is stored inverted relative to the slider, so
					// it passes through MicOptions.invertVolume on the way in.
					cardMic.s_tov_reducedVolume.setValue(MicOptions.invertVolume(cardMic.prefs.getTOVParamReducedValue()));
					cardMic.s_releaseTime.setValue(cardMic.prefs.getTOVParamReleaseDelay());
					cardMic.s_threshold.setValue(cardMic.prefs.getTOVParamThreshold());
					cardMic.onMicVolumeChanged();
					cardMic.onReducedVolumeChanged();
					cardMic.onReleaseTimeChanged();
					cardMic.onThresholdChanged();

					// The automatic talk-over checkbox is shown only when the app version compares
					// at or above 3.1.0. Otherwise the talk-over controls are updated as if
					// automatic mode were off.
					boolean isAutoTOVSettingEnabled = UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(), "3.1.0") >= 0;
					cardMic.cb_automaticTOV.setVisible(isAutoTOVSettingEnabled);
					if (isAutoTOVSettingEnabled) {
						cardMic.cb_automaticTOV.setSelected(cardMic.prefs.isTOVAutoMode());
						cardMic.updateTalkOverControls(cardMic.prefs.isTOVAutoMode());
					} else {
						cardMic.updateTalkOverControls(false);
					}
				}
				setCardPanel(cardMic);
			}
		});

		b_inputs = new SubnaviButton("inputs", sf.createMessageNew("setup/tov/jlabel[@id='inputs']/label"));
		b_inputs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The inputs card is built and initialised from prefs only once; its combo boxes
				// and selections live in static maps on InputsOptions.
				if (cardInputs == null) {
					cardInputs = new InputsOptions();

					// in
					for (int playerID: InputsOptions.recordComboBoxes.keySet()) {
						int v = cardInputs.prefs.getInputMainSoundcard_in(playerID);
						UMJComboBox cb = InputsOptions.recordComboBoxes.get(playerID);
						// Clamps the stored index into the device list. Example: stored 5 with 3
						// devices gives min(5,2)=2; stored -1 gives 0; an empty list gives 0.
						// recordSelections keeps the unclamped value v.
						int maxValue = Math.max(0, Math.min(v, InputsOptions.recordingDevices.size()-1));
						cb.setSelectedIndex(maxValue);
						InputsOptions.recordSelections.put(playerID, v);
					}
					// main
					for (int playerID: InputsOptions.playbackComboBoxes.keySet()) {
						int v = cardInputs.prefs.getInputMainSoundcard_out(playerID);
						UMJComboBox cb = InputsOptions.playbackComboBoxes.get(playerID);
						// Same clamp as above, but against the number of soundcards.
						int maxValue = Math.max(0, Math.min(v, PlayerFmod4.getSoundcardsStatic().length-1));
						cb.setSelectedIndex(maxValue);
					}
					// monitor
					for (int playerID: InputsOptions.monitorComboBoxes.keySet()) {
						int v = cardInputs.prefs.getInputMonitorSoundcard_out(playerID);
						UMJComboBox cb = InputsOptions.monitorComboBoxes.get(playerID);
						int maxValue = Math.max(0, Math.min(v, PlayerFmod4.getSoundcardsStatic().length-1));
						cb.setSelectedIndex(maxValue);
					}
				}
				setCardPanel(cardInputs);
			}
		});

		UMSubNavi subnavi = super.createSubnavi();
		subnavi.addButton(b_general);
		subnavi.addButton(b_audioengine);
		subnavi.addButton(b_mic);
		return subnavi;
	}

	@Override
	public void readState() {
		originalSoundSystem = prefs.audio_getSoundSystem();
		originalPrefASIODriver = prefs.audio_getPreferredASIODriver();

		for (int i = 1; i <= 4; i++) {
			int player = i;
			originalPlayerMainSoundcard.put(player, prefs.getPlayerMainSoundcard(player));
			originalMonitorMainSoundcard.put(player, prefs.getPlayerMonitorSoundcard(player));
		}
		originalSamplerSoundcard = prefs.getSamplePlayerSoundcard();
		originalPreviewPlayerSoundcard = prefs.getPreviewPlayerSoundcard();
		originalPlaybackLatency = prefs.audio_getOutputLatency();
		originalInputLatency = prefs.audio_getInputLatency();
		originalMixerQuality = prefs.audio_getMixerQuality();
		originalTimeStretchingQuality = prefs.audio_getTimeStretchingQuality();
		originalScratchingQuality = prefs.audio_getScratchingQuality();

		String[] soundcards = PlayerFmod4.getSoundcardsStatic();
		String[] asioDevices = PlayerFmod4.getASIODrivers();

		// New models are set on every call, so any selection the combo boxes held before is
		// discarded before the snapshot values are applied.
		cb_player_all.setModel(new SoundcardsComboBoxModel(soundcards));
		for (int i = 1; i <= 4; i++) {
			playerComboboxes.get(i).setModel(new SoundcardsComboBoxModel(soundcards));
			monitorComboboxes.get(i).setModel(new SoundcardsComboBoxModel(soundcards));
		}
		cb_sampler.setModel(new SoundcardsComboBoxModel(soundcards));
		cb_previewPlayer.setModel(new SoundcardsComboBoxModel(soundcards));
		cb_prefASIODriver.setModel(new SoundcardsComboBoxModel(asioDevices));

		cb_soundsystem.setSelectedItem(originalSoundSystem);
		cb_prefASIODriver.setSelectedIndex(originalPrefASIODriver);
		// The all-players combo box shows player 1's main output. Its listener copies that index
		// into every player, monitor and sampler combo box, so it is set before the per-player
		// loop and the sampler line, which then restore the individual values.
		cb_player_all.setSelectedIndex(originalPlayerMainSoundcard.get(1));
		for (int i = 1; i <= 4; i++) {
			int player = i;
			playerComboboxes.get(player).setSelectedIndex(originalPlayerMainSoundcard.get(player));
			monitorComboboxes.get(player).setSelectedIndex(originalMonitorMainSoundcard.get(player));
		}
		cb_sampler.setSelectedIndex(originalSamplerSoundcard);
		cb_previewPlayer.setSelectedIndex(originalPreviewPlayerSoundcard);
		s_outputLatency.setValue(originalPlaybackLatency);
		s_inputLatency.setValue(originalInputLatency);
		cb_mixerQuality.setSelectedItem(originalMixerQuality);
		cb_timeStretchingQuality.setSelectedItem(originalTimeStretchingQuality);
		cb_scratchingQuality.setSelectedItem(originalScratchingQuality);
		// readState runs repeatedly, so the driver listener is registered only once. It is
		// attached after the first driver selection above, so the initial load does not flag a
		// restart.
		if (cb_prefASIODriverListener == null) {
			cb_prefASIODriverListener = new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent arg0) {
					if (arg0.getStateChange() == ItemEvent.SELECTED) {
						needsRestart = true;
					}
				}
			};
			cb_prefASIODriver.addItemListener(cb_prefASIODriverListener);
		}
	}

	@Override
	public void setVisible(boolean aFlag) {
		needsRestart = false;
		super.setVisible(aFlag);
	}

	@Override
	public void setupUI() {
		super.setupUI();
		createSoundcardsCard();
		createAudioEngineCard();
	}

	@Override
	public void showIt() {}

	/**
	 * Does nothing when the card already exists, so it can run from both setupUI and the
	 * sub-navigation button.
	 */
	void createSoundcardsCard() {
		if (cardSoundcards != null) {
			return;
		}
		cardSoundcards = new CardPanel(this);
		UMJLabel l_soundsystem = new UMJLabel();
		sf.updateJLabelNew(l_soundsystem, "setup/audio/jlabel[@id='sound_system']");
		SoundSystem[] soundSystems = SoundSystem.getSoundSystems();
		cb_soundsystem = new UMJComboBox(soundSystems);

		UMLinkButton l_showASIOConsolePanel = new UMLinkButton();
		l_showASIOConsolePanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		l_showASIOConsolePanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// The ASIO control panel call runs on its own started thread, so the mouse handler
				// returns without waiting for it.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						PlayerFmod4.ASIOControlPanel();
					}
				});
				t.start();
			}
		});
		l_showASIOConsolePanel.setText(sf.createMessageNew("setup/audio/jbutton[@id='show_asiocontrolpanel']/text"));
		// The link is shown only when at least one ASIO driver is reported and isfa(18) holds.
		l_showASIOConsolePanel.setVisible(PlayerFmod4.getASIODrivers().length > 0 && PlayerFmod4.isfa(18));

		UMJLabel l_prefASIODriver = new UMJLabel();
		sf.updateJLabelNew(l_prefASIODriver, "setup/audio/jlabel[@id='pref_asio_device']");
		l_prefASIODriver.setVisible(PlayerFmod4.isASIOSupported());

		cb_prefASIODriver = new UMJComboBox();
		// The driver combo box is visible whenever ASIO is supported but is enabled only when
		// isfa(18) holds.
		cb_prefASIODriver.setEnabled(PlayerFmod4.isfa(18));
		cb_prefASIODriver.setVisible(PlayerFmod4.isASIOSupported());

		JXPanel pSoundSystem = new JXPanel(new MyMigLayout("hidemode 2, ins 0", "[right, 100::]10![fill,grow]", "[]"));
		pSoundSystem.setOpaque(false);
		pSoundSystem.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/audio/jlabel[@id='sound_system']/text"), pSoundSystem));
		pSoundSystem.add(l_soundsystem, "");
		pSoundSystem.add(cb_soundsystem, "grow");
		pSoundSystem.add(l_prefASIODriver, "newline");
		pSoundSystem.add(cb_prefASIODriver, "grow");
		pSoundSystem.add(l_showASIOConsolePanel, "newline,cell 1 2, grow");

		// PLAYER all
		UMJLabel l_player_all = new UMJLabel();
		sf.updateJLabelNew(l_player_all, "setup/audio/jlabel[@id='output_all']");
		cb_player_all = new UMSoundcardComboBox();
		// Only SELECTED events propagate, so the deselect half of a change does nothing. One
		// selection overwrites the main and monitor outputs of all four players and the sampler
		// with the same index.
		cb_player_all.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					for (int i = 1; i <= 4; i++) {
						playerComboboxes.get(i).setSelectedIndex(cb_player_all.getSelectedIndex());
						monitorComboboxes.get(i).setSelectedIndex(cb_player_all.getSelectedIndex());
					}
					cb_sampler.setSelectedIndex(cb_player_all.getSelectedIndex());
				}
			}
		});

		pPlayer_all = new JXPanel(new MyMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
		pPlayer_all.setOpaque(false);
		pPlayer_all.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/audio/jlabel[@id='player']/text"), pPlayer_all));
		pPlayer_all.add(l_player_all, "");
		pPlayer_all.add(cb_player_all, "grow");

		// The returned panels are not used here; createPlayerPanel also stores them in
		// playerPanels, which the layout below reads.
		for (int i = 1; i <= 4; i++) {
			createPlayerPanel(i);
		}

		UMJLabel l_sampler = new UMJLabel();
		sf.updateJLabelNew(l_sampler, "setup/audio/jlabel[@id='sampler']");
		cb_sampler = new UMSoundcardComboBox();

		UMJLabel l_previewPlayer = new UMJLabel();
		sf.updateJLabelNew(l_previewPlayer, "setup/audio/jlabel[@id='previewplayer']");
		cb_previewPlayer = new UMSoundcardComboBox();
		// The preview player stays visible but cannot be changed when isfa(6) holds.
		if (PlayerFmod4.isfa(6)) {
			cb_previewPlayer.setEnabled(false);
		}

		pSampler = new JXPanel(new MyMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
		pSampler.setOpaque(false);
		pSampler.setBorder(UMBorderFactory.createTitledBorder(" ", pSampler));
		pSampler.add(l_sampler, "");
		pSampler.add(cb_sampler, "grow");
		pSampler.add(l_previewPlayer, "newline");
		pSampler.add(cb_previewPlayer, "grow");

		// ADD all Panels
		JPanel jp = new JPanel();
		jp.setLayout(new MyMigLayout("insets 0, hidemode 2", "[fill,grow]", "[]"));
		cardSoundcards.setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
		// On Mac OS X the sound system panel is not added at all, although its controls are still
		// created so readState and applyChanges can use them.
		if (!HC_OS.isMacOSX()) {
			jp.add(pSoundSystem, "grow");
		}
		if (isHomeVersion) {
			jp.add(pPlayer_all, "newline , grow");
		}
		jp.add(playerPanels.get(1), "newline,grow");
		jp.add(playerPanels.get(2), "newline,grow");
		jp.add(playerPanels.get(3), "newline,grow");
		jp.add(playerPanels.get(4), "newline,grow");
		jp.add(pSampler, "newline,grow");
		cardSoundcards.add(new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));

		// Home version: routing goes through the single all-players combo box, while the
		// per-player and sampler controls stay visible but disabled.
		pPlayer_all.setVisible(isHomeVersion);
		for (int i = 1; i <= 4; i++) {
			playerLabels.get(i).setEnabled(!isHomeVersion);
			monitorLabels.get(i).setEnabled(!isHomeVersion);
			playerComboboxes.get(i).setEnabled(!isHomeVersion);
			monitorComboboxes.get(i).setEnabled(!isHomeVersion);
		}
		l_sampler.setEnabled(!isHomeVersion);
		cb_sampler.setEnabled(!isHomeVersion);
	}

	/**
	 * Creates the labels and combo boxes for one player, registers them in the per-player maps
	 * under playerID, and lays them out in a titled panel.
	 */
	private JXPanel createPlayerPanel(int playerID) {
		UMJLabel l_player = new UMJLabel();
		playerLabels.put(playerID, l_player);
		sf.updateJLabelNew(l_player, "setup/audio/jlabel[@id='output']");
		l_player.setText(l_player.getText());
		UMJComboBox cb_player = new UMSoundcardComboBox();
		playerComboboxes.put(playerID, cb_player);

		UMJLabel l_monitor = new UMJLabel();
		sf.updateJLabelNew(l_monitor, "setup/audio/jlabel[@id='monitor']");
		l_monitor.setText(l_monitor.getText());
		monitorLabels.put(playerID, l_monitor);
		UMSoundcardComboBox cb_monitor = new UMSoundcardComboBox();
		monitorComboboxes.put(playerID, cb_monitor);

		JXPanel pPlayer = new JXPanel(new MyMigLayout("ins 0", "[right, 100::]10![fill,grow]", "[]"));
		playerPanels.put(playerID, pPlayer);
		pPlayer.setOpaque(false);
		// Title example for player 3: the player message text, then " 3 ", then the home-version
		// notice only when isHomeVersion is true.
		Border player2Border = UMBorderFactory.createTitledBorder(
				sf.createMessageNew("setup/audio/jlabel[@id='player']/text") + String.format(" %s ", playerID) + (isHomeVersion ? proBasicOnlyText : ""),
				pPlayer);
		pPlayer.setBorder(player2Border);
		pPlayer.add(l_player, "");
		pPlayer.add(cb_player, "grow");
		pPlayer.add(l_monitor, "newline");
		pPlayer.add(cb_monitor, "grow");
		return pPlayer;
	}

	/**
	 * Does nothing when the card already exists. Otherwise it builds the latency sliders and
	 * quality combo boxes that applyChanges and readState read.
	 */
	void createAudioEngineCard() {
		if (cardAudioEngine != null) {
			return;
		}
		cardAudioEngine = new CardPanel(this);

		s_outputLatency = new JSliderXInt(0);
		s_outputLatency.setOpaque(false);
		s_outputLatency.setMinimum(1);
		s_outputLatency.setMaximum(100);
		// Snapping to ticks limits the value to the minor tick grid of 2 ms.
		s_outputLatency.setSnapToTicks(true);
		s_outputLatency.setPaintTicks(true);
		s_outputLatency.setPaintTrack(true);
		s_outputLatency.setPaintLabels(true);
		s_outputLatency.setMinorTickSpacing(2);
		s_outputLatency.setMajorTickSpacing(8);
		// A positive wheel rotation raises the value by one minor tick; zero or negative rotation
		// lowers it.
		s_outputLatency.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent arg0) {
				if (arg0.getWheelRotation() > 0) {
					s_outputLatency.increaseValueByMinorTickSpacing();
				} else {
					s_outputLatency.decreaseValueByMinorTickSpacing();
				}
			}
		});
		s_outputLatency.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A right click resets the slider to the default latency from prefs.
				if (SwingUtilities.isRightMouseButton(e)) {
					s_outputLatency.setValue(prefs.audio_getLatencyDefault());
				}
			}
		});
		// Keeps the panel title showing the current value while the slider moves.
		s_outputLatency.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updatePlaybackLatencyBorder();
			}
		});

		s_inputLatency = new JSliderXInt(0);
		s_inputLatency.setOpaque(false);
		s_inputLatency.setMinimum(2);
		s_inputLatency.setMaximum(200);
		s_inputLatency.setSnapToTicks(true);
		s_inputLatency.setPaintTicks(true);
		s_inputLatency.setPaintTrack(true);
		s_inputLatency.setPaintLabels(true);
		// The input slider uses a 5 ms minor tick and a 20 ms major tick over its 2 to 200 range;
		// its wheel and right-click handling mirror the output slider.
		s_inputLatency.setMinorTickSpacing(5);
		s_inputLatency.setMajorTickSpacing(20);
		s_inputLatency.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent arg0) {
				if (arg0.getWheelRotation() > 0) {
					s_inputLatency.increaseValueByMinorTickSpacing();
				} else {
					s_inputLatency.decreaseValueByMinorTickSpacing();
				}
			}
		});
		s_inputLatency.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					s_inputLatency.setValue(prefs.audio_getInputLatencyDefault());
				}
			}
		});
		s_inputLatency.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateInputLatencyBorder();
			}
		});

		panelPlaybackLatency = createTitledPanel(sf.createMessageNew("setup/audio/jlabel[@id='latency_out']/text"), s_outputLatency);
		// Called once here so the title already shows the value before the first change event.
		updatePlaybackLatencyBorder();

		panelInputLatency = createTitledPanel(sf.createMessageNew("setup/audio/jlabel[@id='latency_in']/text"), s_inputLatency);
		updateInputLatencyBorder();

		// The quality combo boxes list every enum constant; readState selects the stored constant
		// and applyChanges casts the selection back.
		cb_mixerQuality = new UMJComboBox(MixerQuality.values());
		JPanel panelMixerQuality = createTitledPanel(sf.createMessageNew("setup/audio/message[@id='mixer_quality']"), cb_mixerQuality);

		cb_timeStretchingQuality = new UMJComboBox(TimeStretchingQuality.values());
		JPanel panelTimeStretchingQuality = createTitledPanel(sf.createMessageNew("setup/audio/message[@id='timestretching_quality']"), cb_timeStretchingQuality);

		cb_scratchingQuality = new UMJComboBox(ScratchingQuality.values());
		JPanel panelScratchingQuality = createTitledPanel(sf.createMessageNew("setup/audio/message[@id='scratching_quality']"), cb_scratchingQuality);

		JPanel jp = new JPanel();
		cardAudioEngine.setLayout(new MyMigLayout("insets 0 0 0 0,flowx", "[fill,grow]", "[fill,grow]"));
		jp.setLayout(new MyMigLayout("insets 0, flowx", "[fill,grow][fill,grow]", "[]"));
		jp.add(panelPlaybackLatency, "grow");
		jp.add(panelInputLatency, "grow");
		jp.add(panelMixerQuality, "newline, spanx 2");
		jp.add(panelTimeStretchingQuality, "newline, spanx 2");
		jp.add(panelScratchingQuality, "newline,spanx 2 ");
		cardAudioEngine.add(new JScrollPane(jp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
	}

	/**
	 * The localized label is joined to the format pattern. Example: value 20 and default 10 give
	 * the label followed by ": 20 ms (default 10 ms)".
	 */
	void updatePlaybackLatencyBorder() {
		String s = String.format(sf.createMessageNew("setup/audio/jlabel[@id='latency_out']/text") + ": %d ms (default %d ms)", s_outputLatency.getValue(),
				prefs.audio_getLatencyDefault());
		UMBorderFactory.updateTitledBorder(panelPlaybackLatency, s);
	}

	/**
	 * Same pattern as the playback border, using the input slider value and the input latency
	 * default.
	 */
	void updateInputLatencyBorder() {
		String s = String.format(sf.createMessageNew("setup/audio/jlabel[@id='latency_in']/text") + ": %d ms (default %d ms)", s_inputLatency.getValue(),
				prefs.audio_getInputLatencyDefault());
		UMBorderFactory.updateTitledBorder(panelInputLatency, s);
	}

	/**
	 * Wraps a single component in a transparent panel with a titled border; the latency panels
	 * later replace that title through updateTitledBorder.
	 */
	private static JPanel createTitledPanel(String title, JComponent c) {
		JPanel p = new JPanel(new MyMigLayout("insets 0", "[fill,grow]", "[]"));
		p.setOpaque(false);
		p.setBorder(UMBorderFactory.createTitledBorder(title, p));
		p.add(c);
		return p;
	}
}
