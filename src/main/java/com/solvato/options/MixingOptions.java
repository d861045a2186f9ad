/*
 * Builds and runs a settings page for mixing behaviour, split into four cards: sound player,
 * AutoDJ, beatmatching and mixer. Each card builder runs once: it creates its widgets, fills them
 * from the shared SystemPreferences instance and lays them out. The subnavi buttons build a card
 * on demand and then display it. applyChanges copies widget states into the preferences and
 * readState copies them back, and both touch only cards whose panel field is non-null. The page
 * also listens for preference changes, so an edited fading duration reaches the mixer's fading
 * panel and an edited vinyl mode reaches the mode radio buttons.
 */
package com.solvato.options;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJSpinner;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.BPMAnalysisPrecision;
import com.solvato.model.pn.BPMCalculationMethod;
import com.solvato.model.pn.BPMCalculationRange;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * The card builders create the widget fields below when they run, so every field except sf, prefs
 * and logger stays null until the card that assigns it has been built.
 */
public class MixingOptions extends AbstractOptions implements

		PreferenceChangeListener {

	/**
	 * A non-null card field means its builder has run. Each builder returns early when its card is
	 * set, so repeated subnavi clicks never replace widgets that may hold unsaved edits.
	 */
	CardPanel cardSoundPlayer;
	CardPanel cardAutoDJ;
	CardPanel cardBeatmatching;
	CardPanel cardMixer;
	/**
	 * Kept as a field, unlike the other subnavi buttons, because setupUI clicks it to show the
	 * first card.
	 */
	private SubnaviButton b_soundplayer;

	private UMJComboBox cb_limitBPMRange;

	private UMJSpinner sp_autoDJSyncLimit;

	private UMJRadioButton cb_vinylMode;

	private UMJRadioButton cb_cdMode;

	private UMJCheckBox cb_useAsynchroneFadingOnAutoDJ;

	private UMJSpinner sp_autoDJFadingPause;

	private UMJCheckBox cb_useFaderStart;
	private UMJComboBox cb_changeBPMCalculation;
	private UMJCheckBox cb_resetTempoAfterMix;
	private UMSwingFactory_HC sf;
	private SystemPreferences prefs;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private UMJCheckBox cb_showPlayingInterruptConfirmation;
	private UMJCheckBox cb_removePlayedFiles;
	private UMJCheckBox cb_readFromCDDB;
	private UMJCheckBox cb_resetEQOnLoad;
	private UMJCheckBox cb_useVolumeNormalization;
	private UMJCheckBox cb_endlessAutoMixPlay;
	private UMJSpinner sp_gainOffset;
	private UMJSpinner sp_gainOffset2;
	UMJSpinner tf_songFinishWarning;
	UMJCheckBox cb_songFinishWarning;
	private UMJCheckBox cb_resetPitch;
	UMJLabel l_songFinishWarning;
	private UMJCheckBox cb_resetCrossfaderOnQuit;
	private UMJCheckBox cb_brakePlayersOnQuit;
	private UMJCheckBox cb_startPlayerByDoubleClick;
	private UMJCheckBox cb_loadTracksOnlyIfPlayerIsStopped;
	private UMJSpinner sp_rgRefVolume;
	private UMJCheckBox cb_skipAnalysedTracks;
	private UMJCheckBox cb_moveCrossfaderAutomaticallyOnAutoDJ;
	private UMJCheckBox cb_useSilenceDetection;
	private UMJSpinner sp_silenceThreshold;
	private UMJCheckBox cb_loadNextTrackWhenSongHasFinished;
	UMJCheckBox cb_realtimeBPM;
	UMJCheckBox cb_realtimeBPMWriteToID3;
	private UMJCheckBox cb_skipFilesWithBPM;
	private UMJComboBox cb_bpmAnalysisPrecision;
	private UMJCheckBox cb_snapLoops;
	private UMJCheckBox cb_snapCuePoints;
	UMJCheckBox cb_loadFirstCuePoint;
	private UMJCheckBox cb_playOnCuePoint;
	UMJCheckBox cb_loadFirstBeat;

	/**
	 * The listener is registered before any card exists, so preferenceChange can run while widget
	 * fields are still null; it guards for that.
	 */
	public MixingOptions() {
		sf = UMSwingFactory_HC.getUMInstance();
		prefs = SystemPreferences.getInstance();
		prefs.addPreferencesChangeListener(this);
	}

	@Override
	public void showIt() {
	}

	@Override
	public UMSubNavi createSubnavi() {

		b_soundplayer = new SubnaviButton(
				"soundplayer",
				sf
						.createMessageNew("setup/mixing/soundplayer/jlabel[@id='soundplayer']/label"));
		// Each subnavi handler calls the builder first, which does nothing if the card already
		// exists, and only then passes the card to setCardPanel, so the card handed over is never
		// null.
		b_soundplayer.addActionListener(new ActionListener() {

			private MixingOptions owner = MixingOptions.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.buildSoundPlayerCard();
				owner.setCardPanel(owner.cardSoundPlayer);
			}
		});

		SubnaviButton b_autoDJ = new SubnaviButton(
				"autodj",
				sf
						.createMessageNew("setup/mixing/automix/jlabel[@id='automix']/label"));
		b_autoDJ.addActionListener(new ActionListener() {

			private MixingOptions owner = MixingOptions.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.buildAutoDJCard();
				owner.setCardPanel(owner.cardAutoDJ);
			}
		});

		SubnaviButton b_beatmatching = new SubnaviButton(
				"beatmatching",
				sf
						.createMessageNew("setup/mixing/beatmatching/jlabel[@id='beatmatching']/label"));
		b_beatmatching.addActionListener(new ActionListener() {

			private MixingOptions owner = MixingOptions.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.buildBeatmatchingCard();
				owner.setCardPanel(owner.cardBeatmatching);
			}
		});

		SubnaviButton b_mixer = new SubnaviButton("mixer",
				sf.createMessageNew("setup/mixing/mixer/jlabel[@id='mixer']/label"));
		b_mixer.addActionListener(new ActionListener() {

			private MixingOptions owner = MixingOptions.this;

			@Override
			public void actionPerformed(ActionEvent e) {
				owner.buildMixerCard();
				owner.setCardPanel(owner.cardMixer);
			}
		});

		// The base class supplies the subnavi; the four buttons are appended to it in the order
		// they appear.
		UMSubNavi subnavi = super.createSubnavi();

		subnavi.addButton(b_soundplayer);
		subnavi.addButton(b_autoDJ);
		subnavi.addButton(b_beatmatching);
		subnavi.addButton(b_mixer);
		return subnavi;
	}

	@Override
	public void setupUI() {
		// The base setup runs before any card is built, so the cards are created on top of
		// whatever it prepares.
		super.setupUI();

		// All four cards are built eagerly here, so applyChanges and readState find every card
		// non-null after setup and handle all widgets.
		buildSoundPlayerCard();
		buildAutoDJCard();
		buildBeatmatchingCard();
		buildMixerCard();

		// doClick runs the sound player listener at once. The build call inside it is a no-op by
		// now, and the card is shown. b_soundplayer is assigned only in createSubnavi, so it must
		// be non-null by this point.
		b_soundplayer.doClick();
	}


	/**
	 * Builds the sound player card once and wraps its content panel in a borderless scroll pane.
	 * Checkboxes get their text from message paths through sf and their initial tick from prefs.
	 */
	void buildSoundPlayerCard()
	{
		if (cardSoundPlayer != null)
		{
			return;
		}

		cardSoundPlayer = new CardPanel(this);

		cb_resetPitch = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_resetPitch,
				"setup/mixing/soundplayer/jcheckbox[@id='resetPitchOnLoad']");
		cb_resetPitch.setSelected(prefs.isResetPitchOnLoad());

		cb_resetEQOnLoad = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_resetEQOnLoad,
				"setup/mixing/soundplayer/jcheckbox[@id='resetEQOnLoad']");
		cb_resetEQOnLoad.setSelected(prefs.isResetEQOnLoad());

		cb_songFinishWarning = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_songFinishWarning,
				"setup/mixing/soundplayer/jcheckbox[@id='enableSongFinishWarning']");
		// The listener is added before the warning label and spinner exist. Any item event fired
		// before they are created, such as the setSelected calls below, returns early, which is
		// why their enabled state is also set explicitly further down.
		cb_songFinishWarning.addItemListener(new ItemListener() {

			private MixingOptions owner = MixingOptions.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				if ((owner.tf_songFinishWarning == null)
						|| (owner.l_songFinishWarning == null))
					return;
				owner.tf_songFinishWarning
						.setEnabled(owner.cb_songFinishWarning.isSelected());
				owner.l_songFinishWarning
						.setEnabled(owner.cb_songFinishWarning.isSelected());
			}
		});

		// When PlayerFmod4.isfa(10) is false, the warning checkbox is disabled and an edition note
		// is appended to its text. The same test later disables the label and the spinner.
		if (!PlayerFmod4.isfa(10))
		{
			cb_songFinishWarning.setEnabled(false);
			cb_songFinishWarning.setText(cb_songFinishWarning.getText()
					+ " (only SolvaTo Basic/SolvaTo Professional)");
			cb_songFinishWarning.setSelected(false);
		}
		// The stored preference is applied after the gating block, so this selection comes from
		// prefs in both branches. The listener still skips its work because the label and spinner
		// are null at this point.
		cb_songFinishWarning.setSelected(prefs
				.isSoundPlayerSongFinishWarningEnabled());

		// The leading spaces indent the label text beneath the checkbox it belongs to.
		l_songFinishWarning = new UMJLabel(
				"      "
						+ sf
								.createMessage("setup/mixing/soundplayer/jlabel[@id='songFinishWarning']/label"));
		// Whole numbers from 1 to 120 in steps of 1. SpinnerNumberModel throws
		// IllegalArgumentException if the stored warning time lies outside that range, so building
		// this card depends on a valid stored value.
		SpinnerNumberModel l_songFinishWarningModel = new SpinnerNumberModel(
				prefs.getSoundPlayerSongFinishWarningTime(), 1, 120, 1);
		tf_songFinishWarning = new UMJSpinner();
		tf_songFinishWarning.setModel(l_songFinishWarningModel);

		// The enabled state is set here directly because the checkbox listener could not reach
		// these two widgets when its selection was applied.
		if (!PlayerFmod4.isfa(10))
		{
			tf_songFinishWarning.setEnabled(false);
			l_songFinishWarning.setEnabled(false);
		} else
		{
			tf_songFinishWarning.setEnabled(prefs
					.isSoundPlayerSongFinishWarningEnabled());
			l_songFinishWarning.setEnabled(prefs
					.isSoundPlayerSongFinishWarningEnabled());
		}

		cb_showPlayingInterruptConfirmation = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_showPlayingInterruptConfirmation,
				"setup/mixing/soundplayer/jcheckbox[@id='showPlayingInterruptConfirmation']");
		cb_showPlayingInterruptConfirmation.setSelected(prefs
				.isShowPlayerInterruptConfirmation());

		cb_loadTracksOnlyIfPlayerIsStopped = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_loadTracksOnlyIfPlayerIsStopped,
				"setup/mixing/soundplayer/jcheckbox[@id='loadTracksOnlyIfPlayerIsStopped']");
		cb_loadTracksOnlyIfPlayerIsStopped.setSelected(prefs
				.sp_isLoadTracksOnlyIfPlayerIsStopped());

		cb_loadFirstCuePoint = new UMJCheckBox();
		// The load-first-beat box is created before the cue-point listener is added, so the
		// listener can use it without a null check.
		cb_loadFirstBeat = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_loadFirstCuePoint,
				"setup/mixing/soundplayer/jcheckbox[@id='loadFirstCuePoint']");
		sf.updateJCheckBoxNew(cb_loadFirstBeat,
				"setup/mixing/soundplayer/jcheckbox[@id='loadFirstBeat']");
		// The load-first-beat option is enabled only while load-first-cue-point is ticked.
		cb_loadFirstCuePoint.addItemListener(new ItemListener() {

			private MixingOptions owner = MixingOptions.this;

			@Override
			public void itemStateChanged(ItemEvent e) {
				owner.cb_loadFirstBeat.setEnabled(owner.cb_loadFirstCuePoint
						.isSelected());
			}
		});
		cb_loadFirstCuePoint.setSelected(prefs.sp_isLoadFirstCuePoint());
		// ItemListener fires only on an actual state change, so if the stored value leaves the box
		// unticked the listener never runs; this line sets the dependent enabled state in every
		// case.
		cb_loadFirstBeat.setEnabled(cb_loadFirstCuePoint.isSelected());
		cb_loadFirstBeat.setSelected(prefs.sp_isLoadFirstBeat());

		cb_playOnCuePoint = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_playOnCuePoint,
				"setup/mixing/soundplayer/jcheckbox[@id='playOnCuePoint']");
		cb_playOnCuePoint.setSelected(prefs.sp_isPlayOnCuePoint());

		cb_startPlayerByDoubleClick = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_startPlayerByDoubleClick,
				"setup/mixing/soundplayer/jcheckbox[@id='startPlayerOnDoubleClick']");
		cb_startPlayerByDoubleClick.setSelected(prefs
				.sp_isStartPlayerOnDoubleClick());

		cb_removePlayedFiles = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_removePlayedFiles,
				"setup/mixing/soundplayer/jcheckbox[@id='removePlayedFiles']");
		cb_removePlayedFiles.setSelected(prefs.isRemovePlayedFiles());

		cb_loadNextTrackWhenSongHasFinished = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_loadNextTrackWhenSongHasFinished,
				"setup/mixing/soundplayer/jcheckbox[@id='loadNextTrackWhenSongHasFinished']");
		cb_loadNextTrackWhenSongHasFinished.setSelected(prefs
				.sp_isLoadNextTrackWhenSongHasFinished());

		cb_readFromCDDB = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_readFromCDDB,
				"setup/mixing/soundplayer/jcheckbox[@id='readFromCDDB']");
		cb_readFromCDDB.setSelected(prefs.isReadFromCDDB());

		cb_brakePlayersOnQuit = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_brakePlayersOnQuit,
				"setup/mixing/soundplayer/jcheckbox[@id='brakePlayersOnQuit']");
		cb_brakePlayersOnQuit.setSelected(prefs.sp_isBrakePlayersOnQuit());

		cb_vinylMode = new UMJRadioButton("Vinyl Mode");
		sf.updateJRadioButton(cb_vinylMode,
				"setup/mixing/soundplayer/jcheckbox[@id='vinylMode']");
		cb_vinylMode.setOpaque(false);

		cb_cdMode = new UMJRadioButton("CD Mode");
		sf.updateJRadioButton(cb_cdMode,
				"setup/mixing/soundplayer/jcheckbox[@id='cdMode']");
		cb_cdMode.setOpaque(false);

		// JRadioButtons in ButtonGroup bundeln

		ButtonGroup bg = new ButtonGroup();
		// The ButtonGroup makes the two mode buttons mutually exclusive, so selecting one
		// deselects the other.
		bg.add(cb_vinylMode);
		bg.add(cb_cdMode);

		JPanel p_playerModes = new JPanel(new MyMigLayout("ins 0", "[][]", "[]"));

		p_playerModes.setOpaque(false);
		p_playerModes.setBorder(UMBorderFactory.createTitledBorder("Player Modes", p_playerModes));
		p_playerModes.add(cb_vinylMode);
		p_playerModes.add(cb_cdMode);

		JPanel jp = new JPanel();
		// The card has a single growing column that holds only the scroll pane. The inner panel
		// places each widget by explicit cell column and row.
		cardSoundPlayer.setLayout(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));
		jp.setLayout(new MyMigLayout("ins 0", "[][]", "[]"));
		jp.add(cb_resetPitch, "cell 0 1, span 2 0");
		jp.add(cb_resetEQOnLoad, "cell 0 2, span 2 0");
		jp.add(cb_songFinishWarning, "cell 0 3, span 2 0");
		// The warning label and its spinner share row 4, in columns 0 and 1. Every other option
		// spans both columns.
		jp.add(l_songFinishWarning, "cell 0 4");
		jp.add(tf_songFinishWarning, "cell 1 4");
		jp.add(cb_showPlayingInterruptConfirmation, "cell 0 5, span 2 0");
		jp.add(cb_loadTracksOnlyIfPlayerIsStopped, "cell 0 6, span 2 0");
		jp.add(cb_startPlayerByDoubleClick, "cell 0 7, span 2 0");
		jp.add(cb_removePlayedFiles, "cell 0 8, span 2 0");
		jp.add(cb_loadNextTrackWhenSongHasFinished, "cell 0 9, span 2 0");
		jp.add(cb_readFromCDDB, "cell 0 10, span 2 0");
		jp.add(cb_brakePlayersOnQuit, "cell 0 11, span 2 0");
		// The three cue-point options are added only when the app version compares greater than
		// "3.0.2". They are still created and filled in either case, so applyChanges and readState
		// can use them.
		if (UMS.compareVersions(
				SystemPreferences.getInstance().getAppVersion(), "3.0.2") > 0)
		{
			jp.add(cb_loadFirstCuePoint, "cell 0 12, span 2 0");
			jp.add(cb_loadFirstBeat, "cell 0 13, span 2 0, gapleft 20");
			jp.add(cb_playOnCuePoint, "cell 0 14, span 2 0");
		}
		// The player modes panel keeps row 15 whether or not rows 12 to 14 were filled by the
		// version check.
		jp.add(p_playerModes, "cell 0 15, span 2 0");
		cardSoundPlayer.add(UMSwingUtilities.createBorderlessScrollPane(jp, 22, 32));
	}

	/**
	 * Builds the AutoDJ card once: checkboxes filled from the mixer preferences, plus two label
	 * and spinner pairs on a two-column layout.
	 */
	void buildAutoDJCard()
	{
		if (cardAutoDJ != null)
		{
			return;
		}

		cardAutoDJ = new CardPanel(this);

		cb_endlessAutoMixPlay = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_endlessAutoMixPlay,
				"setup/mixing/automix/jcheckbox[@id='endlessLoop']");
		cb_endlessAutoMixPlay.setSelected(prefs
				.mixer_isAutoMixEndlessLoop());

		cb_moveCrossfaderAutomaticallyOnAutoDJ = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_moveCrossfaderAutomaticallyOnAutoDJ,
				"setup/mixing/automix/jcheckbox[@id='moveCrossfaderAutomatically']");
		cb_moveCrossfaderAutomaticallyOnAutoDJ.setSelected(prefs
				.mixer_isMoveCrossfaderOnAutoMixStartStop());

		cb_useAsynchroneFadingOnAutoDJ = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_useAsynchroneFadingOnAutoDJ,
				"setup/mixing/automix/jcheckbox[@id='use_asynchrone_fading_onautodj']");

		cb_useAsynchroneFadingOnAutoDJ.setSelected(prefs
				.mixer_isUseAsynchroniousFadingOnAutoDJ());

		UMJLabel l_autoDJSyncLimit = new UMJLabel("Sync-Limit in BPM");
		SwingFactory_HC.getInstance().updateJLabelNew(l_autoDJSyncLimit, "setup/mixing/automix/jlabel[@id='synclimit']");

		cb_resetTempoAfterMix = new UMJCheckBox("Reset Tempo after Mixing (only in AutoDJ-Sync");
		sf.updateJCheckBoxNew(cb_resetTempoAfterMix, "setup/mixing/automix/jcheckbox[@id='resetSpeedAfterFading']");

		// The sync limit spinner takes whole BPM values from 0 to 100, and the stored value must
		// lie in that range for the model constructor to accept it.
		sp_autoDJSyncLimit = new UMJSpinner(new SpinnerNumberModel(prefs
				.mixer_getAutoDJSyncBPMLimit(), 0, 100, 1));

		UMJLabel l_autoDJFadingPause = new UMJLabel("Fading Pause");
		SwingFactory_HC.getInstance().updateJLabelNew(l_autoDJFadingPause, "setup/mixing/automix/jlabel[@id='pause']");

		// The preference is held in milliseconds but the spinner shows seconds from 0 to 120, so
		// the stored value is divided by 1000. For example, 3000 ms shows as 3, and applyChanges
		// multiplies by 1000 when saving.
		sp_autoDJFadingPause = new UMJSpinner(new SpinnerNumberModel(prefs
				.mixer_getAutoDJPauseInMS() / 1000, 0, 120, 1));

		// Each newline constraint starts a row. Checkboxes span both columns; each label sits in
		// column 0 with its spinner beside it.
		cardAutoDJ.setLayout(new MyMigLayout("insets 0", "[][]", "[]"));
		cardAutoDJ.add(cb_moveCrossfaderAutomaticallyOnAutoDJ,
				"newline,span 2 0");
		cardAutoDJ.add(cb_useAsynchroneFadingOnAutoDJ, "newline,span 2 0");
		cardAutoDJ.add(cb_resetTempoAfterMix, "newline, spanx 2");
		cardAutoDJ.add(l_autoDJSyncLimit, "newline");
		cardAutoDJ.add(sp_autoDJSyncLimit, "");
		cardAutoDJ.add(l_autoDJFadingPause, "newline");
		cardAutoDJ.add(sp_autoDJFadingPause, "");
	}

	/**
	 * Builds the beatmatching card once. It wraps the body in a null test instead of returning
	 * early, with the same effect as the other builders.
	 */
	void buildBeatmatchingCard()
	{
		if (cardBeatmatching == null)
		{
			cardBeatmatching = new CardPanel(this);

			cb_snapLoops = new UMJCheckBox();
			sf.updateJCheckBoxNew(cb_snapLoops,
					"setup/mixing/beatmatching/jcheckbox[@id='snapLoops']");
			cb_snapLoops.setSelected(prefs.sp_isSnapLoops());
			cb_snapCuePoints = new UMJCheckBox();
			sf.updateJCheckBoxNew(cb_snapCuePoints,
					"setup/mixing/beatmatching/jcheckbox[@id='snapCuePoints']");
			cb_snapCuePoints.setSelected(prefs.sp_isSnapCuePoints());

			// The BPM panel uses two preferred-width columns and a third that fills the remaining
			// width, inside a titled border with 5 px of padding.
			JPanel p_bpm = new JPanel(new MyMigLayout("insets 0, flowx", "[][][fill,grow]", "[]"));
			p_bpm.setOpaque(false);
			String borderText = sf
					.createMessageNew("setup/mixing/mixer/jlabel[@id='bpmAnalysisHeadline']/text");
			p_bpm.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory
					.createTitledBorder(borderText, p_bpm), BorderFactory
					.createEmptyBorder(5, 5, 5, 5)));
			String text_realtimeBPM = sf
					.createMessageNew("setup/mixing/mixer/jcheckbox[@id='realtimeBPM']/label");

			String text_realtimeBPMWriteToID3 = sf
					.createMessageNew("setup/mixing/mixer/jcheckbox[@id='realtimeBPMID3']/label");
			// The message lookup can return null here, so "?" is used as the checkbox text
			// instead.
			cb_realtimeBPM = new UMJCheckBox(text_realtimeBPM != null ? text_realtimeBPM
					: "?");
			cb_realtimeBPMWriteToID3 = new UMJCheckBox(
					text_realtimeBPMWriteToID3 != null ? text_realtimeBPMWriteToID3
							: "?");
			cb_realtimeBPM.setSelected(prefs.mixer_isBPMCalculationRealtime());
			cb_realtimeBPMWriteToID3.setSelected(prefs
					.mixer_isBPMCalculationRealtimeWriteToID3());
			// The write-to-ID3 option follows the realtime-BPM checkbox: it is enabled only while
			// realtime BPM calculation is ticked.
			cb_realtimeBPM.addItemListener(new ItemListener() {

				private MixingOptions owner = MixingOptions.this;

				public void itemStateChanged(ItemEvent e) {
					owner.cb_realtimeBPMWriteToID3.setEnabled(owner.cb_realtimeBPM
							.isSelected());
				}
			});

			cb_skipFilesWithBPM = new UMJCheckBox(sf
					.createMessageNew("setup/mixing/mixer/jcheckbox[@id='skipFilesWithBPMOnBPMCalculation']/label"));
			cb_skipFilesWithBPM.setSelected(prefs
					.mixer_isBPMCalculationSkipAnalysedTracks());

			UMJLabel l_bpmAnalysisMode = new UMJLabel();
			sf.updateJLabelNew(l_bpmAnalysisMode,
					"setup/mixing/mixer/jlabel[@id='bpmAnalysisMode']");

			// The precision choices come from PlayerFmod4.getBPMAnalysisModes(). The range and
			// method combos list every value of their enums.
			cb_bpmAnalysisPrecision = new UMJComboBox(PlayerFmod4
					.getBPMAnalysisModes());

			UMJLabel l_limitBPMRange = new UMJLabel();
			sf.updateJLabelNew(l_limitBPMRange,
					"setup/mixing/mixer/jlabel[@id='limitBPMRange']");

			cb_limitBPMRange = new UMJComboBox(BPMCalculationRange.values());

			p_bpm.add(cb_realtimeBPM, "span 2 0");
			p_bpm.add(cb_realtimeBPMWriteToID3, "newline, span 2 0");
			p_bpm.add(cb_skipFilesWithBPM, "newline, span 2 0");

			p_bpm.add(l_limitBPMRange, "newline");
			p_bpm.add(cb_limitBPMRange, "");

			cb_changeBPMCalculation = new UMJComboBox(BPMCalculationMethod
					.values());
			UMJLabel l_BPMCalculation = new UMJLabel();
			sf.updateJLabelNew(l_BPMCalculation,
					"setup/mixing/mixer/jlabel[@id='bpmCalculationMethod']");

			p_bpm.add(l_BPMCalculation, "newline");
			p_bpm.add(cb_changeBPMCalculation, "");

			// wrap 1 puts each component on its own row in one growing column: the two snap
			// checkboxes, then the BPM panel.
			cardBeatmatching.setLayout(new MyMigLayout("insets 0, wrap 1", "[grow,fill]",
					"[]"));
			cardBeatmatching.add(cb_snapLoops);
			cardBeatmatching.add(cb_snapCuePoints);
			cardBeatmatching.add(p_bpm);

		}
	}

	/**
	 * Builds the mixer card once: two checkboxes, a volume normalization panel and a silence
	 * detection panel, stacked in a scroll pane.
	 */
	void buildMixerCard()
	{
		if (cardMixer != null)
			return;

		cardMixer = new CardPanel(this);

		cb_resetCrossfaderOnQuit = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_resetCrossfaderOnQuit,
				"setup/mixing/mixer/jcheckbox[@id='resetCrossfaderOnQuit']");
		cb_resetCrossfaderOnQuit.setSelected(prefs.isResetCrossfaderOnQuit());

		cb_useFaderStart = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_useFaderStart,
				"setup/mixing/mixer/jcheckbox[@id='useFaderStart']");
		cb_useFaderStart.setSelected(prefs.mixer_isUseFaderStart());


		JPanel p_replayGain = new JPanel();
		p_replayGain.setOpaque(false);
		// TableLayout columns are preferred width, a 15 px gap, a 55 px column for spinners and a
		// filler. The five rows hold two checkboxes and three label and spinner pairs.
		double[][] p_replayGainSize = new double[][]
		                                          {
				{
						// columns
						TableLayout.PREFERRED,
						15,
						55,
						TableLayout.FILL
				},
				{
						// rows
						TableLayout.PREFERRED,
						TableLayout.PREFERRED,
						TableLayout.PREFERRED,
						TableLayout.PREFERRED,
						TableLayout.PREFERRED
					} };

		p_replayGain.setLayout(new TableLayout(p_replayGainSize));

		p_replayGain.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory
				.createTitledBorder(
						sf.createMessageNew("setup/mixing/mixer/jlabel[@id='volumeNormalization']/text"), p_replayGain),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		cb_useVolumeNormalization = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_useVolumeNormalization,
				"setup/mixing/mixer/jcheckbox[@id='useVolumeNormalization']");
		cb_useVolumeNormalization.setSelected(prefs.isVolumeNormalization());

		// TableLayout constraints read as col1,row1,col2,row2, so "0,0,3,0" stretches the checkbox
		// across all four columns of row 0. Plain "0,2" occupies one cell.
		p_replayGain.add(cb_useVolumeNormalization, "0,0,3,0");

		cb_skipAnalysedTracks = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_skipAnalysedTracks,
				"setup/mixing/mixer/jcheckbox[@id='skipNormalizedTracks']");
		cb_skipAnalysedTracks.setSelected(prefs.isRGSkipAnalysedTracks());

		p_replayGain.add(cb_skipAnalysedTracks, "0,1,3,1");

		UMJLabel l_referenceRGVolume = new UMJLabel();
		sf.updateJLabelNew(l_referenceRGVolume,
				"setup/mixing/mixer/jlabel[@id='refvolume']");
		p_replayGain.add(l_referenceRGVolume, "0,2");

		// Null minimum and maximum leave the reference volume unbounded. Each spinner click moves
		// it by 0.5.
		SpinnerNumberModel rgReferenceVolumeModel = new SpinnerNumberModel(
				prefs.getRGReferenceVolume(), null, null, 0.5);

		sp_rgRefVolume = new UMJSpinner();
		sp_rgRefVolume.setModel(rgReferenceVolumeModel);
		sp_rgRefVolume.setValue(prefs.getRGReferenceVolume());

		p_replayGain.add(sp_rgRefVolume, "2,2");

		UMJLabel l_gainOffset = new UMJLabel();
		sf.updateJLabelNew(l_gainOffset,
				"setup/mixing/mixer/jlabel[@id='gainOffset']");
		p_replayGain.add(l_gainOffset, "0,3");

		// Both gain offset spinners are unbounded and step by 0.1. They are set from the
		// normalization value and the no-normalization value respectively.
		SpinnerNumberModel gainOffsetModel = new SpinnerNumberModel(
				prefs.getGainOffsetWithRG(), null, null, 0.1);

		sp_gainOffset = new UMJSpinner();
		sp_gainOffset.setModel(gainOffsetModel);
		sp_gainOffset.setValue(prefs.getGainOffsetWithRG());

		p_replayGain.add(sp_gainOffset, "2,3");

		UMJLabel l_gainOffset2 = new UMJLabel();
		sf.updateJLabelNew(l_gainOffset2,
				"setup/mixing/mixer/jlabel[@id='gainOffsetWithoutRG']");
		p_replayGain.add(l_gainOffset2, "0,4");

		SpinnerNumberModel gainOffsetModel2 = new SpinnerNumberModel(
				prefs.getGainOffsetWithoutRG(), null, null, 0.1);

		sp_gainOffset2 = new UMJSpinner();
		sp_gainOffset2.setModel(gainOffsetModel2);
		sp_gainOffset2.setValue(prefs.getGainOffsetWithoutRG());

		p_replayGain.add(sp_gainOffset2, "2,4");

		// Panel with Silence-Detection

		JPanel p_silence = new JPanel();
		p_silence.setOpaque(false);
		// Three columns, preferred, 55 px and fill, with a 5 px horizontal gap. Row 0 holds the
		// checkbox across all columns, and row 1 holds the label, the spinner and a default note.
		double[][] p_silenceSize = new double[][]
		                                       {
				{ TableLayout.PREFERRED, 55, TableLayout.FILL },
				{ TableLayout.PREFERRED, TableLayout.PREFERRED } };
		TableLayout layout = new TableLayout(p_silenceSize);
		layout.setHGap(5);
		p_silence.setLayout(layout);

		String borderText = sf
				.createMessageNew("setup/mixing/mixer/jlabel[@id='silenceDetection']/text");
		p_silence.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory
				.createTitledBorder(borderText, p_silence), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));

		cb_useSilenceDetection = new UMJCheckBox();
		sf.updateJCheckBoxNew(cb_useSilenceDetection,
				"setup/mixing/mixer/jcheckbox[@id='useSilenceDetection']");
		cb_useSilenceDetection.setSelected(prefs.audio_isUseSilenceDetection());

		p_silence.add(cb_useSilenceDetection, "0,0,2,0");

		UMJLabel l_silenceThreshold = new UMJLabel();
		sf.updateJLabelNew(l_silenceThreshold,
				"setup/mixing/mixer/jlabel[@id='silenceThreshold']");
		p_silence.add(l_silenceThreshold, "0,1");

		// The threshold is limited to -95.0 through -10.0 in steps of 0.5. A stored value outside
		// that range makes the model constructor throw IllegalArgumentException.
		SpinnerNumberModel silenceThresholdModel = new SpinnerNumberModel(
				prefs.audio_getSilenceDetectionThreshold(), -95.0, -10.0,
				0.5);

		sp_silenceThreshold = new UMJSpinner();
		sp_silenceThreshold.setModel(silenceThresholdModel);
		sp_silenceThreshold.setValue(prefs.audio_getSilenceDetectionThreshold());

		p_silence.add(sp_silenceThreshold, "1,1");

		p_silence.add(new UMJLabel("(default: -42.0 dB)"), "2,1");

		JPanel jp = new JPanel();
		cardMixer.setLayout(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));
		// flowy stacks every component vertically in one growing, filling column.
		jp.setLayout(new MyMigLayout("ins 0, flowy", "[grow,fill]", "[]"));
		jp.add(cb_resetCrossfaderOnQuit, "");
		jp.add(cb_useFaderStart, "");
		jp.add(p_replayGain, "");
		jp.add(p_silence, "");
		cardMixer.add(UMSwingUtilities.createBorderlessScrollPane(jp, 22, 32));
	}

	/**
	 * Copies widget states into prefs, one guarded block per card, so widgets of a card that was
	 * never built are not read.
	 */
	@Override
	public boolean applyChanges() {

		if (cardSoundPlayer != null)
		{
			prefs.setShowPlayerInterruptConfirmation(cb_showPlayingInterruptConfirmation
					.isSelected());
			prefs.setRemovePlayedFiles(cb_removePlayedFiles.isSelected());
			prefs.sp_setLoadNextTrackWhenSongHasFinished(cb_loadNextTrackWhenSongHasFinished
					.isSelected());
			prefs.setResetCrossfaderOnQuit(cb_resetCrossfaderOnQuit.isSelected());
			prefs.setReadFromCDDB(cb_readFromCDDB.isSelected());
			prefs.setResetEQOnLoad(cb_resetEQOnLoad.isSelected());
			prefs.setResetPitchOnLoad(cb_resetPitch.isSelected());
			// Only the vinyl button is saved. A false value stands for CD mode, since the two
			// buttons share a ButtonGroup.
			prefs.setVinylMode(cb_vinylMode.isSelected());
		}

		if (cardBeatmatching != null)
		{

			prefs.sp_setSnapLoops(cb_snapLoops.isSelected());
			prefs.sp_setSnapCuePoints(cb_snapCuePoints.isSelected());
			// BPM

			prefs.mixer_setBPMCalculationRealtime(cb_realtimeBPM.isSelected());
			prefs
					.mixer_setBPMCalculationRealtimeWriteToID3(cb_realtimeBPMWriteToID3
							.isSelected());
			prefs
					.mixer_setBPMCalculationSkipAnalysedTracks(cb_skipFilesWithBPM
							.isSelected());
			prefs
					.mixer_setBPMAnalysisPrecision((BPMAnalysisPrecision) cb_bpmAnalysisPrecision
							.getSelectedItem());
			prefs
					.setBPMRange((BPMCalculationRange) cb_limitBPMRange
							.getSelectedItem());
			prefs
					.setBPMCalculationMethod((BPMCalculationMethod) (cb_changeBPMCalculation
							.getSelectedItem()));
		}

		if (cardAutoDJ != null)
		{

			prefs
					.mixer_setAutoDJEndlessLoop(cb_endlessAutoMixPlay
							.isSelected());
			prefs
					.mixer_setMoveCrossfaderOnAutoDJ(cb_moveCrossfaderAutomaticallyOnAutoDJ
							.isSelected());
			prefs
					.mixer_setUseAsynchroniousFadingOnAutoDJ(cb_useAsynchroneFadingOnAutoDJ
							.isSelected());

			prefs.mixer_setAutoDJSyncBPMLimit(sp_autoDJSyncLimit.getIntegerValue());
			prefs.mixer_setResetTempoAfterFadingOnAutoDJ
			(cb_resetTempoAfterMix.isSelected());

			// Converts the spinner's seconds back to milliseconds, so a spinner value of 3 is
			// stored as 3000.
			prefs.mixer_setAutoDJPauseInMS(sp_autoDJFadingPause.getIntegerValue() * 1000);
		}

		if (cardMixer != null)
		{

			prefs
					.setSoundPlayerSongFinishWarningEnabled(cb_songFinishWarning
							.isSelected());

			prefs.sp_setBrakePlayersOnQuit(cb_brakePlayersOnQuit.isSelected());
			prefs
					.sp_setStartPlayerOnDoubleClick(cb_startPlayerByDoubleClick
							.isSelected());
			prefs
					.sp_setLoadTracksOnlyIfPlayerIsStopped((cb_loadTracksOnlyIfPlayerIsStopped
							.isSelected()));
			prefs.sp_setIsLoadFirstCuePoint(cb_loadFirstCuePoint.isSelected());
			prefs.sp_setIsPlayOnCuePoint(cb_playOnCuePoint.isSelected());
			prefs.sp_setIsLoadFirstBeat(cb_loadFirstBeat.isSelected());

			// Each double-valued spinner is saved in its own try block. If reading the value
			// fails, the exception is logged and only that preference keeps its previous value.
			try {
				prefs.setGainOffsetWithRG(sp_gainOffset.getDoubleValue());
			} catch (Exception e) {
				logger.log(Level.INFO, "", e);
			}

			try {
				prefs.setGainOffsetWithoutRG(sp_gainOffset2.getDoubleValue());
			} catch (Exception e) {
				logger.log(Level.INFO, "", e);
			}
			try {
				prefs.setRGReferenceVolume(sp_rgRefVolume.getDoubleValue());
			} catch (Exception e) {
				logger.log(Level.INFO, "", e);
			}
			prefs.setVolumeNormalization(cb_useVolumeNormalization.isSelected());
			prefs.setRGSkipAnalysedTracks(cb_skipAnalysedTracks.isSelected());
			// A null integer from the warning spinner is logged and skipped, so the stored warning
			// time stays as it was.
			Integer warningTime;
			if ((warningTime = tf_songFinishWarning.getIntegerValue()) != null)
				prefs.setSoundPlayerSongFinishWarningTime(warningTime);
			else
				logger.info("This is no number as SongFinishWarningTime");


			prefs.audio_setUseSilenceDetection(cb_useSilenceDetection
					.isSelected());
			// Unlike the gain settings above, a failure here is logged at WARNING level.
			try {
				prefs.audio_setSilenceDetectionThreshold(sp_silenceThreshold
						.getDoubleValue());
			} catch (Exception e) {
				logger.log(Level.WARNING,
						"This is no valid number as end threshold ", e);
			}
			prefs.mixer_setUseFaderStart(cb_useFaderStart.isSelected());
		}

		// This method has a single return, so the caller gets false whether or not anything was
		// saved.
		return false;
	}

	/**
	 * Discards edits by reloading every built card's widgets from the stored preferences.
	 */
	@Override
	public void cancelChanges() {
		readState();
	}

	/**
	 * Pushes stored preference values into the widgets, one guarded block per card, so it is safe
	 * to call before every card exists.
	 */
	@Override
	public void readState() {
		if (cardSoundPlayer != null)
		{
			cb_resetEQOnLoad.setSelected(prefs.isResetEQOnLoad());
			cb_resetPitch.setSelected(prefs.isResetPitchOnLoad());
			cb_songFinishWarning.setSelected(prefs
					.isSoundPlayerSongFinishWarningEnabled());
			tf_songFinishWarning.setValue(prefs.getSoundPlayerSongFinishWarningTime());

			cb_showPlayingInterruptConfirmation.setSelected(prefs
					.isShowPlayerInterruptConfirmation());
			cb_startPlayerByDoubleClick.setSelected(prefs
					.sp_isStartPlayerOnDoubleClick());
			cb_loadTracksOnlyIfPlayerIsStopped.setSelected(prefs
					.sp_isLoadTracksOnlyIfPlayerIsStopped());
			cb_loadFirstCuePoint.setSelected(prefs.sp_isLoadFirstCuePoint());
			cb_loadFirstBeat.setSelected(prefs.sp_isLoadFirstBeat());
			cb_playOnCuePoint.setSelected(prefs.sp_isPlayOnCuePoint());
			cb_loadNextTrackWhenSongHasFinished.setSelected(prefs
					.sp_isLoadNextTrackWhenSongHasFinished());
			cb_removePlayedFiles.setSelected(prefs.isRemovePlayedFiles());
			cb_readFromCDDB.setSelected(prefs.isReadFromCDDB());
			cb_brakePlayersOnQuit.setSelected(prefs.sp_isBrakePlayersOnQuit());

			cb_vinylMode.setSelected(prefs.isVinylMode());
			// Both buttons are set from the same flag so their states agree with the ButtonGroup,
			// which lets only one stay selected.
			cb_cdMode.setSelected(!prefs.isVinylMode());
		}

		if (cardBeatmatching != null)
		{

			cb_snapLoops.setSelected(prefs.sp_isSnapLoops());
			cb_snapCuePoints.setSelected(prefs.sp_isSnapCuePoints());

			cb_realtimeBPM.setSelected(prefs.mixer_isBPMCalculationRealtime());
			cb_realtimeBPMWriteToID3.setSelected(prefs
					.mixer_isBPMCalculationRealtimeWriteToID3());
			cb_skipFilesWithBPM.setSelected(prefs
					.mixer_isBPMCalculationSkipAnalysedTracks());

			// Searches the combo model for the stored precision by identity and falls back to HIGH
			// when it is absent. For example, a stored value that getBPMAnalysisModes did not
			// offer, or null, ends up selecting HIGH.
			BPMAnalysisPrecision prec = prefs.mixer_getBPMAnalysisPrecision();
			ComboBoxModel cb = cb_bpmAnalysisPrecision.getModel();
			BPMAnalysisPrecision precision = BPMAnalysisPrecision.HIGH;
			for (int i = 0; i < cb.getSize(); i++)
			{
				BPMAnalysisPrecision m = (BPMAnalysisPrecision) cb
						.getElementAt(i);
				if (m == prec)
				{
					precision = m;
					break;
				}
			}
			cb_bpmAnalysisPrecision.setSelectedItem(precision);

			// These enum combos list every enum value, so the stored constant can be selected
			// directly without the search used above.
			cb_limitBPMRange.setSelectedItem(prefs.getBPMRange());
			cb_changeBPMCalculation.setSelectedItem(prefs
					.getBPMCalculationMethod());
		}

		if (cardAutoDJ != null)
		{

			cb_endlessAutoMixPlay.setSelected(prefs
					.mixer_isAutoMixEndlessLoop());
			cb_moveCrossfaderAutomaticallyOnAutoDJ
					.setSelected(prefs.mixer_isMoveCrossfaderOnAutoMixStartStop());
			cb_useAsynchroneFadingOnAutoDJ.setSelected(prefs
					.mixer_isUseAsynchroniousFadingOnAutoDJ());
			sp_autoDJSyncLimit.setValue(prefs.mixer_getAutoDJSyncBPMLimit());
			cb_resetTempoAfterMix.setSelected(prefs
					.mixer_isResetTempoAfterFadingOnAutoDJ());

			// Same millisecond to second conversion as in buildAutoDJCard, so 3000 ms shows as 3.
			sp_autoDJFadingPause.setValue(prefs.mixer_getAutoDJPauseInMS() / 1000);
		}

		if (cardMixer != null)
		{

			cb_useVolumeNormalization.setSelected(prefs.isVolumeNormalization());

			sp_gainOffset.setValue(prefs.getGainOffsetWithRG());
			sp_gainOffset2.setValue(prefs.getGainOffsetWithoutRG());
			sp_rgRefVolume.setValue(prefs.getRGReferenceVolume());
			cb_skipAnalysedTracks.setSelected(prefs.isRGSkipAnalysedTracks());
			cb_useSilenceDetection
					.setSelected(prefs.audio_isUseSilenceDetection());
			sp_silenceThreshold.setValue(prefs.audio_getSilenceDetectionThreshold());
			cb_useFaderStart.setSelected(prefs.mixer_isUseFaderStart());
			cb_resetCrossfaderOnQuit.setSelected(prefs.isResetCrossfaderOnQuit());
		}



	}

	/**
	 * Reacts to two preference keys; any other key is ignored.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		if (key.equals("mixer.fading_duration"))
		{
			// This branch does not depend on any card being built. It reads the new duration from
			// prefs and passes it straight to the fading panel of the mixer panel's
			// channelMixerMid.
			ChannelMixerMid channelMixerMid = MixerPanel.getInstance().channelMixerMid;
			double mixer_getFadingDurationDouble = prefs.mixer_getFadingDurationDouble();
			channelMixerMid.fadingPanel.setDuration(mixer_getFadingDurationDouble);
		} else if (key.equals("sp.change_vinyl_mode"))
		{
			// The radio buttons exist only after the sound player card is built, so the update is
			// skipped until then.
			if (cb_vinylMode != null && cb_cdMode != null)
			{
				// Selecting one button is enough; the ButtonGroup clears the other.
				if (SystemPreferences.getInstance().isVinylMode())
				{
					cb_vinylMode.setSelected(true);
				} else
				{
					cb_cdMode.setSelected(true);
				}
			}
		}

	}
}
