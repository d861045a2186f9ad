/*
 * Builds the mixing section of the options dialog as four cards: sound player, AutoDJ,
 * beatmatching and mixer. Their widgets mirror values held in the SystemPreferences singleton. The
 * build methods run from setupUI and from the subnavi buttons; each creates its card and widgets
 * once and returns early afterwards, so the card fields also serve as "built" flags. readState
 * copies preferences into the widgets and saveSettings copies them back, each touching only groups
 * whose card field is non-null. The class also listens for preference changes, so the crossfader
 * duration and the vinyl/CD radio buttons follow changes made through the preferences.
 */
package com.solvato.options;

import app.layout.table.CellTableLayout;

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
import com.solvato.model.licence.BPMPrecision;
import com.solvato.model.licence.BpmDetectionMode;
import com.solvato.model.licence.BpmRange;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;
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
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * Overrides setupUI, createSubnavi, readState, applyChanges and cancelChanges from
 * AbstractOptions, and uses its setCardPanel to switch the visible card. It implements
 * PreferenceChangeListener so that SystemPreferences can call preferenceChange on it.
 */
public class MixingOptions extends AbstractOptions implements PreferenceChangeListener {
   
   /**
    * Identifiers handed to the four SubnaviButton instances in createSubnavi, one per card.
    */
   public static final String SOUNDPLAYER_KEY = "soundplayer";
   public static final String AUTODJ_KEY = "autodj";
   public static final String BEATMATCHING_KEY = "beatmatching";
   public static final String MIXER_KEY = "mixer";

   /**
    * Each stays null until its build method runs. saveSettings and readState test these fields
    * before touching widgets, because the widgets are created in the same build methods and are
    * null before then.
    */
   private CardPanel soundPlayerCard, autoDJCard, beatmatchingCard,mixerCard;
   
   /**
    * Kept as a field, unlike the other three buttons, because setupUI clicks it to make the sound
    * player card the one shown first.
    */
   private SubnaviButton soundPlayerButton;
   
   private UMJComboBox bpmRangeComboBox;
   private UMJSpinner autoDJSyncLimitSpinner;
   private UMJRadioButton vinylModeRadioButton;
   private UMJRadioButton cdModeRadioButton;
   private UMJCheckBox asyncFadingCheckBox;
   private UMJSpinner autoDJPauseSpinner;
   private UMJCheckBox useFaderStartCheckBox;
   private UMJComboBox bpmCalculationComboBox;
   private UMJCheckBox resetTempoCheckBox;
   
   /**
    * Supplies the localized texts looked up by the path-like message keys used throughout the
    * build methods.
    */
   private UMSwingFactory_HC swingFactory = UMSwingFactory_HC.getUMInstance();
   /**
    * Shared singleton that every card reads its initial values from and saveSettings writes back
    * to.
    */
   private SystemPreferences preferences =  SystemPreferences.getInstance();
   /**
    * Used only by saveSettings, to record spinner values that could not be read as numbers.
    */
   private Logger logger = Logger.getLogger(this.getClass().getName());
   
   
   /**
    * Like the widget fields above, these are created by the build methods and stay null until
    * their card is built.
    */
   private UMJSpinner frameSearchLengthSpinner;
   private UMJCheckBox showInterruptConfirmationCheckBox;
   private UMJCheckBox removePlayedFilesCheckBox;
   private UMJCheckBox readFromCDDBCheckBox;
   private UMJCheckBox resetEQOnLoadCheckBox;
   private UMJCheckBox volumeNormalizationCheckBox;
   private UMJCheckBox endlessLoopCheckBox;
   private UMJSpinner gainOffsetWithRGSpinner;
   private UMJSpinner gainOffsetWithoutRGSpinner;
   private UMJSpinner songFinishWarningTimeSpinner;
   private UMJCheckBox songFinishWarningCheckBox;
   private UMJCheckBox resetPitchOnLoadCheckBox;
   private UMJLabel songFinishWarningLabel;
   private UMJCheckBox resetCrossfaderOnQuitCheckBox;
   private UMJCheckBox brakePlayersOnQuitCheckBox;
   private UMJCheckBox startPlayerOnDoubleClickCheckBox;
   private UMJCheckBox loadTracksOnlyIfStoppedCheckBox;
   private UMJSpinner referenceRGVolumeSpinner;
   private UMJCheckBox skipNormalizedTracksCheckBox;
   private UMJCheckBox moveCrossfaderCheckBox;
   private UMJCheckBox useSilenceDetectionCheckBox;
   private UMJSpinner silenceThresholdSpinner;
   private UMJCheckBox loadNextTrackCheckBox;
   private UMJCheckBox realtimeBPMCheckBox;
   private UMJCheckBox realtimeBPMID3CheckBox;
   private UMJCheckBox skipAnalysedTracksCheckBox;
   private UMJComboBox bpmAnalysisPrecisionComboBox;
   private UMJCheckBox snapLoopsCheckBox;
   private UMJCheckBox snapCuePointsCheckBox;
   private UMJCheckBox loadFirstCuePointCheckBox;
   private UMJCheckBox playOnCuePointCheckBox;
   private UMJCheckBox loadFirstBeatCheckBox;

   /**
    * Registers for preference changes at once, before any card or radio button exists, which is
    * why preferenceChange checks the radio buttons for null.
    */
   public MixingOptions() {
      super();
      preferences.addPreferencesChangeListener(this);
   }

   /**
    * Does nothing here; the visible card is chosen by setupUI and by the subnavi buttons instead.
    */
   @Override
   public void showIt() {
   }
   
   /**
    * Creates one button per card. Each listener first builds its card, which does nothing after
    * the first time, and only then hands it to setCardPanel, so a card is never shown before its
    * widgets exist.
    */
   @Override
   protected UMSubNavi createSubnavi()  {
      // The label text comes from a message key path; the other three buttons follow the same
      // pattern with their own section of the key tree.
      soundPlayerButton = new SubnaviButton(SOUNDPLAYER_KEY, swingFactory.createMessageNew("setup/mixing/soundplayer/jlabel[@id='soundplayer']/label"));
      soundPlayerButton.addActionListener(new ActionListener(){
         @Override
         public void actionPerformed(ActionEvent e) {
            buildSoundPlayerCard();
            setCardPanel(soundPlayerCard);
         }
      });
      SubnaviButton b_autoDJ = new SubnaviButton(AUTODJ_KEY, swingFactory.createMessageNew("setup/mixing/automix/jlabel[@id='automix']/label"));
      b_autoDJ.addActionListener(new ActionListener(){
         @Override
         public void actionPerformed(ActionEvent e) {
            buildAutoDJCard();
            setCardPanel(autoDJCard);
         }
      });
      SubnaviButton b_beatmatching = new SubnaviButton(BEATMATCHING_KEY, swingFactory.createMessageNew("setup/mixing/beatmatching/jlabel[@id='beatmatching']/label"));
      b_beatmatching.addActionListener(new ActionListener(){
         @Override
         public void actionPerformed(ActionEvent e) {
            buildBeatmatchingCard();
            setCardPanel(beatmatchingCard);
         }
      });
      SubnaviButton b_mixer = new SubnaviButton(MIXER_KEY, swingFactory.createMessageNew("setup/mixing/mixer/jlabel[@id='mixer']/label"));
      b_mixer.addActionListener(new ActionListener(){
         @Override
         public void actionPerformed(ActionEvent e) {
            buildMixerCard();
            setCardPanel(mixerCard);
         }
      });
      
      // Starts from the base class's subnavi and appends the four buttons in display order, sound
      // player first.
      UMSubNavi p = super.createSubnavi();
      p.addButton(soundPlayerButton);
      p.addButton(b_autoDJ);
      p.addButton(b_beatmatching);
      p.addButton(b_mixer);
      return p;
   }
   
   /**
    * Builds all four cards eagerly. After setup every card field is therefore non-null, so
    * saveSettings and readState cover every widget, and the lazy build calls in the button
    * listeners only return early.
    */
   @Override
   protected void setupUI(){
      // soundPlayerButton is assigned only in createSubnavi, so that method has to have run before
      // the doClick call below, or doClick throws a NullPointerException.
      super.setupUI();
      
      /*
       * Build the card of every subnavi entry
       */
      buildSoundPlayerCard();
      buildAutoDJCard();
      buildBeatmatchingCard();
      buildMixerCard();
      
      // Simulates a click so the sound player card becomes visible through the same listener path
      // a user click takes.
      soundPlayerButton.doClick();
      
   }
   
   /**
    * Creates the sound player card and its widgets, each initialised from preferences. A second
    * call returns at once, so the existing widgets and any unsaved edits in them are kept.
    */
   private void buildSoundPlayerCard(){
      if (soundPlayerCard != null){
         return;
      }
      soundPlayerCard = new CardPanel(this);
      
      UMJLabel l_framesearchLength = new UMJLabel();
      swingFactory.updateJLabelNew(l_framesearchLength,  "setup/mixing/soundplayer/jlabel[@id='frameSearchLength']");
      // Minimum 1, no maximum (null) and step 1. For example, a stored length of 4 shows 4 and the
      // down arrow stops at 1. SpinnerNumberModel throws IllegalArgumentException if the stored
      // starting value is below the minimum.
      SpinnerNumberModel framesearchLengthModel = new SpinnerNumberModel(Integer.valueOf(preferences.getFrameSearchLength()), Integer.valueOf(1), null, Integer.valueOf(1));
      frameSearchLengthSpinner = new UMJSpinner();
      frameSearchLengthSpinner.setModel(framesearchLengthModel);
      frameSearchLengthSpinner.setValue(preferences.getFrameSearchLength());
      
      resetPitchOnLoadCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(resetPitchOnLoadCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='resetPitchOnLoad']");
      resetPitchOnLoadCheckBox.setSelected(preferences.isResetPitchOnLoad());
      

      resetEQOnLoadCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(resetEQOnLoadCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='resetEQOnLoad']");
      resetEQOnLoadCheckBox.setSelected(preferences.isResetEQOnLoad());
      

      songFinishWarningCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(songFinishWarningCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='enableSongFinishWarning']");
      // Ties the warning-time spinner and its label to this box. The null check is needed because
      // both are created further down, and the setSelected call below can fire this listener
      // before they exist.
      songFinishWarningCheckBox.addItemListener(new ItemListener() {

         @Override
         public void itemStateChanged(ItemEvent e) {
            if ((songFinishWarningTimeSpinner != null) && (songFinishWarningLabel != null)) {
               songFinishWarningTimeSpinner.setEnabled(songFinishWarningCheckBox.isSelected());
               songFinishWarningLabel.setEnabled(songFinishWarningCheckBox.isSelected());
            }

         }

      });

      // enable/disable funktions when not having enough rights
      
      if (!Player.hasRight(10)) {
         songFinishWarningCheckBox.setEnabled(false);
         songFinishWarningCheckBox.setText(songFinishWarningCheckBox.getText() + " (only " + "SolvaTo Basic" +
               "/" + "SolvaTo Professional" + ")");
         songFinishWarningCheckBox.setSelected(false);
      }      
      // The stored preference is applied after the rights check, so it decides the final checked
      // state in both branches.
      songFinishWarningCheckBox.setSelected(preferences.isSoundPlayerSongFinishWarningEnabled());

      // The leading spaces indent the label so it reads as belonging to the checkbox above it.
      songFinishWarningLabel = new UMJLabel("      "
            + swingFactory.createMessage("setup/mixing/soundplayer/jlabel[@id='songFinishWarning']/label"));
      // Range 1 to 120 with step 1. A stored warning time outside that range makes this
      // constructor throw IllegalArgumentException.
      SpinnerNumberModel l_songFinishWarningModel = new SpinnerNumberModel(preferences
            .getSoundPlayerSongFinishWarningTime(), 1, 120, 1);
      songFinishWarningTimeSpinner = new UMJSpinner();
      songFinishWarningTimeSpinner.setModel(l_songFinishWarningModel);

      // Sets the enabled state directly because the listener above skipped its work while the
      // spinner and label were still null. With the right, both follow the stored enabled flag;
      // without it, both stay disabled.
      if (!Player.hasRight(10)) {
         songFinishWarningTimeSpinner.setEnabled(false);
         songFinishWarningLabel.setEnabled(false);

      } else {
         songFinishWarningTimeSpinner.setEnabled(preferences.isSoundPlayerSongFinishWarningEnabled());
         songFinishWarningLabel.setEnabled(preferences.isSoundPlayerSongFinishWarningEnabled());
      }

      showInterruptConfirmationCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(showInterruptConfirmationCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='showPlayingInterruptConfirmation']");
      showInterruptConfirmationCheckBox.setSelected(preferences.isShowPlayerInterruptConfirmation());

      loadTracksOnlyIfStoppedCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(loadTracksOnlyIfStoppedCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadTracksOnlyIfPlayerIsStopped']");
      loadTracksOnlyIfStoppedCheckBox.setSelected(preferences.sp_isLoadTracksOnlyIfPlayerIsStopped());
      
      loadFirstCuePointCheckBox = new UMJCheckBox();
      loadFirstBeatCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(loadFirstCuePointCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadFirstCuePoint']");
      swingFactory.updateJCheckBoxNew(loadFirstBeatCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadFirstBeat']");
      // Enables the first-beat option only while the first-cue-point option is checked.
      loadFirstCuePointCheckBox.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent e) {
            loadFirstBeatCheckBox.setEnabled(loadFirstCuePointCheckBox.isSelected());
         }
      
      });
      loadFirstCuePointCheckBox.setSelected(preferences.sp_isLoadFirstCuePoint());
      // Also set directly because ItemListener fires only on a state change. If the stored value
      // is false, setSelected(false) on a fresh box fires nothing, and the first-beat box would
      // otherwise keep its default enabled state.
      loadFirstBeatCheckBox.setEnabled(loadFirstCuePointCheckBox.isSelected());
      loadFirstBeatCheckBox.setSelected(preferences.sp_isLoadFirstBeat());
      
      playOnCuePointCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(playOnCuePointCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='playOnCuePoint']");
      playOnCuePointCheckBox.setSelected(preferences.sp_isPlayOnCuePoint());

      startPlayerOnDoubleClickCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(startPlayerOnDoubleClickCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='startPlayerOnDoubleClick']");
      startPlayerOnDoubleClickCheckBox.setSelected(preferences.sp_isStartPlayerOnDoubleClick());

      removePlayedFilesCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(removePlayedFilesCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='removePlayedFiles']");
      removePlayedFilesCheckBox.setSelected(preferences.isRemovePlayedFiles());
      
      loadNextTrackCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(loadNextTrackCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='loadNextTrackWhenSongHasFinished']");
      loadNextTrackCheckBox.setSelected(preferences.sp_isLoadNextTrackWhenSongHasFinished());

      readFromCDDBCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(readFromCDDBCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='readFromCDDB']");
      readFromCDDBCheckBox.setSelected(preferences.isReadFromCDDB());

      brakePlayersOnQuitCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(brakePlayersOnQuitCheckBox, "setup/mixing/soundplayer/jcheckbox[@id='brakePlayersOnQuit']");
      brakePlayersOnQuitCheckBox.setSelected(preferences.sp_isBrakePlayersOnQuit());

      vinylModeRadioButton = new UMJRadioButton("Vinyl Mode");
      swingFactory.updateJRadioButton(vinylModeRadioButton, "setup/mixing/soundplayer/jcheckbox[@id='vinylMode']");
      vinylModeRadioButton.setOpaque(false);

      cdModeRadioButton = new UMJRadioButton("CD Mode");
      swingFactory.updateJRadioButton(cdModeRadioButton, "setup/mixing/soundplayer/jcheckbox[@id='cdMode']");
      cdModeRadioButton.setOpaque(false);

      // Makes vinyl and CD mode mutually exclusive. Which one is selected is decided by readState
      // and preferenceChange, not by this method.
      ButtonGroup bg = new ButtonGroup();
      bg.add(vinylModeRadioButton);
      bg.add(cdModeRadioButton);

      // No insets and two columns, so the two radio buttons sit side by side inside the titled
      // border.
      JPanel p_playerModes = new JPanel(new MyMigLayout("ins 0", "[][]", "[]"));

      p_playerModes.setOpaque(false);
      p_playerModes.setBorder(UMBorderFactory.createTitledBorder("Player Modes", p_playerModes));
      p_playerModes.add(vinylModeRadioButton);
      p_playerModes.add(cdModeRadioButton);

      JPanel jp = new JPanel();
      // A single filling, growing column that holds only the scroll pane added at the end.
      soundPlayerCard.setLayout(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));
      
      jp.setLayout(new MyMigLayout("ins 0", "[][]", "[]"));
      // Grid rows 0 to 15. Label and spinner pairs use columns 0 and 1; single boxes span both
      // columns.
      jp.add(l_framesearchLength, "cell 0 0, wmin 40");
      jp.add(frameSearchLengthSpinner, "cell 1 0, wmin 50");
      jp.add(resetPitchOnLoadCheckBox, "cell 0 1, span 2 0");
      jp.add(resetEQOnLoadCheckBox, "cell 0 2, span 2 0");
      jp.add(songFinishWarningCheckBox, "cell 0 3, span 2 0");
      jp.add(songFinishWarningLabel, "cell 0 4");
      jp.add(songFinishWarningTimeSpinner, "cell 1 4");
      jp.add(showInterruptConfirmationCheckBox, "cell 0 5, span 2 0");
      jp.add(loadTracksOnlyIfStoppedCheckBox, "cell 0 6, span 2 0");
      jp.add(startPlayerOnDoubleClickCheckBox, "cell 0 7, span 2 0");
      jp.add(removePlayedFilesCheckBox, "cell 0 8, span 2 0");
      jp.add(loadNextTrackCheckBox, "cell 0 9, span 2 0");
      jp.add(readFromCDDBCheckBox, "cell 0 10, span 2 0");
      jp.add(brakePlayersOnQuitCheckBox, "cell 0 11, span 2 0");
      // The cue-point options are laid out only when UMS.compareVersions returns a positive result
      // for the app version against the literal. Otherwise their widgets still exist and are still
      // read and saved, but rows 12 to 14 stay empty.
      if (UMS.compareVersions(SystemPreferences.getInstance().getAppVersion(),"3.0.2") > 0) {
         jp.add(loadFirstCuePointCheckBox, "cell 0 12, span 2 0");
         // gapleft 20 indents the first-beat box under the first-cue-point box it depends on.
         jp.add(loadFirstBeatCheckBox, "cell 0 13, span 2 0, gapleft 20");
         jp.add(playOnCuePointCheckBox, "cell 0 14, span 2 0");
      }
      jp.add(p_playerModes, "cell 0 15, span 2 0");
      
      // Both scrollbars are always shown, whatever the content size.
      int v=ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
      int h=ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
      soundPlayerCard.add(new JScrollPane(jp, v, h));
      
   }
   // AutoDJ
   private void buildAutoDJCard(){
      // Same build-once guard as the sound player card.
      if (autoDJCard != null){
         return;
      }
      autoDJCard = new CardPanel(this);
      endlessLoopCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(endlessLoopCheckBox, "setup/mixing/automix/jcheckbox[@id='endlessLoop']");
      endlessLoopCheckBox.setSelected(preferences.mixer_isAutoMixEndlessLoop());
      
      moveCrossfaderCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(moveCrossfaderCheckBox, "setup/mixing/automix/jcheckbox[@id='moveCrossfaderAutomatically']");
      moveCrossfaderCheckBox.setSelected(preferences.mixer_isMoveCrossfaderOnAutoMixStartStop());
      
      asyncFadingCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(asyncFadingCheckBox, "setup/mixing/automix/jcheckbox[@id='use_asynchrone_fading_onautodj']");
      asyncFadingCheckBox.setSelected(preferences.mixer_isUseAsynchroniousFadingOnAutoDJ());
      
      UMJLabel l_autoDJSyncLimit = new UMJLabel("Sync-Limit in BPM");
      SwingFactory_HC.getInstance().updateJLabelNew(l_autoDJSyncLimit, "setup/mixing/automix/jlabel[@id='synclimit']");
      
      resetTempoCheckBox = new UMJCheckBox("Reset Tempo after Mixing (only in AutoDJ-Sync");
      swingFactory.updateJCheckBoxNew(resetTempoCheckBox, "setup/mixing/automix/jcheckbox[@id='resetSpeedAfterFading']");

      // Sync limit runs from 0 to 100 BPM in steps of 1, starting at the stored limit.
      autoDJSyncLimitSpinner = new UMJSpinner(new SpinnerNumberModel(preferences.mixer_getAutoDJSyncBPMLimit(),0,100,1));
      
      
      UMJLabel l_autoDJFadingPause = new UMJLabel("Fading Pause");
      SwingFactory_HC.getInstance().updateJLabelNew(l_autoDJFadingPause, "setup/mixing/automix/jlabel[@id='pause']");
      // The pause is stored in milliseconds but shown in whole seconds. Integer division drops the
      // remainder, so 5500 ms shows as 5 and saveSettings writes back 5 × 1000 = 5000. The range
      // is 0 to 120 s, so a stored pause of 121000 ms or more makes the model constructor throw.
      autoDJPauseSpinner = new UMJSpinner(new SpinnerNumberModel(preferences.mixer_getAutoDJPauseInMS()/1000,0,120,1));
      
      // Two columns: labels go in the first and their spinners in the second, and "newline" starts
      // each row.
      autoDJCard.setLayout(new MyMigLayout("insets 0","[][]","[]"));
      
      autoDJCard.add(moveCrossfaderCheckBox,"newline,span 2 0");
      autoDJCard.add(asyncFadingCheckBox,"newline,span 2 0");           
      autoDJCard.add(resetTempoCheckBox, "newline, spanx 2");    
      autoDJCard.add(l_autoDJSyncLimit,"newline");
      autoDJCard.add(autoDJSyncLimitSpinner,"");
      autoDJCard.add(l_autoDJFadingPause,"newline");
      autoDJCard.add(autoDJPauseSpinner,"");
      
   }
   
   private void buildBeatmatchingCard(){
      // Same build-once rule as the other cards, written as a null guard around the whole body
      // instead of an early return.
      if (beatmatchingCard == null){
         beatmatchingCard = new CardPanel(this);
         snapLoopsCheckBox = new UMJCheckBox();
         swingFactory.updateJCheckBoxNew(snapLoopsCheckBox, "setup/mixing/beatmatching/jcheckbox[@id='snapLoops']");
         snapLoopsCheckBox.setSelected(preferences.sp_isSnapLoops());
         
         snapCuePointsCheckBox = new UMJCheckBox();
         swingFactory.updateJCheckBoxNew(snapCuePointsCheckBox, "setup/mixing/beatmatching/jcheckbox[@id='snapCuePoints']");
         snapCuePointsCheckBox.setSelected(preferences.sp_isSnapCuePoints());

        // Flows left to right over three columns, with the last one filling and growing. The
        // compound border below adds 5 pixels of padding inside the title.
        JPanel p_bpm = new JPanel(new MyMigLayout("insets 0, flowx", "[][][fill,grow]", "[]"));
        p_bpm.setOpaque(false);
        String borderText = swingFactory.createMessageNew("setup/mixing/mixer/jlabel[@id='bpmAnalysisHeadline']/text");
        p_bpm.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory.createTitledBorder(borderText, p_bpm), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        String text_realtimeBPM = swingFactory.createMessageNew("setup/mixing/mixer/jcheckbox[@id='realtimeBPM']/label");
        String text_realtimeBPMWriteToID3 = swingFactory.createMessageNew("setup/mixing/mixer/jcheckbox[@id='realtimeBPMID3']/label");

        // Falls back to "?" as the label when the message lookup yields null, so the box is never
        // created with a null text.
        realtimeBPMCheckBox = new UMJCheckBox(text_realtimeBPM != null ? text_realtimeBPM : "?");
        realtimeBPMID3CheckBox = new UMJCheckBox(text_realtimeBPMWriteToID3 != null ? text_realtimeBPMWriteToID3 : "?");
        
        realtimeBPMCheckBox.setSelected(preferences.mixer_isBPMCalculationRealtime());
        realtimeBPMID3CheckBox.setSelected(preferences.mixer_isBPMCalculationRealtimeWriteToID3());

        // Enables the ID3-write option only while real-time BPM is checked. It is added after the
        // setSelected calls above, so it reacts only to later changes, including those made by
        // readState.
        realtimeBPMCheckBox.addItemListener(new ItemListener() {

           @Override
            public void itemStateChanged(ItemEvent e) {
               realtimeBPMID3CheckBox.setEnabled(realtimeBPMCheckBox.isSelected());
            }

         });

         skipAnalysedTracksCheckBox = new UMJCheckBox(swingFactory.createMessageNew(
               "setup/mixing/mixer/jcheckbox[@id='skipFilesWithBPMOnBPMCalculation']/label"));
         
         skipAnalysedTracksCheckBox.setSelected(preferences.mixer_isBPMCalculationSkipAnalysedTracks());

         UMJLabel l_bpmAnalysisMode = new UMJLabel();
         swingFactory.updateJLabelNew(l_bpmAnalysisMode, "setup/mixing/mixer/jlabel[@id='bpmAnalysisMode']");
         // Holds whatever Player.getBpmPrecisionValues returns. readState selects the stored
         // precision only if it is among these items.
         bpmAnalysisPrecisionComboBox = new UMJComboBox(Player.getBpmPrecisionValues());

         UMJLabel l_limitBPMRange = new UMJLabel();
         swingFactory.updateJLabelNew(l_limitBPMRange, "setup/mixing/mixer/jlabel[@id='limitBPMRange']");
         // Offers every BpmRange value; like the other two combos, its selection is set only in
         // readState, not in this method.
         bpmRangeComboBox = new UMJComboBox(BpmRange.values());

         p_bpm.add(realtimeBPMCheckBox, "span 2 0");
         p_bpm.add(realtimeBPMID3CheckBox, "newline, span 2 0");
         p_bpm.add(skipAnalysedTracksCheckBox, "newline, span 2 0");

         p_bpm.add(l_limitBPMRange, "newline");
         p_bpm.add(bpmRangeComboBox, "");

         bpmCalculationComboBox = new UMJComboBox(BpmDetectionMode.values());
         UMJLabel l_BPMCalculation = new UMJLabel();
         swingFactory.updateJLabelNew(l_BPMCalculation, "setup/mixing/mixer/jlabel[@id='bpmCalculationMethod']");
         p_bpm.add(l_BPMCalculation, "newline");
         p_bpm.add(bpmCalculationComboBox, "");

         
         // wrap 1 gives a single filling column, so each added component gets its own row.
         beatmatchingCard.setLayout(new MyMigLayout("insets 0, wrap 1","[grow,fill]","[]"));
         beatmatchingCard.add(snapLoopsCheckBox);
         beatmatchingCard.add(snapCuePointsCheckBox);
         beatmatchingCard.add(p_bpm);

      }
   }
   
   private void buildMixerCard() {
      // Same build-once guard. The card stacks two checkboxes and two titled panels laid out with
      // CellTableLayout.
      if (mixerCard != null){
         return;
      }
      mixerCard = new CardPanel(this);
      resetCrossfaderOnQuitCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(resetCrossfaderOnQuitCheckBox, "setup/mixing/mixer/jcheckbox[@id='resetCrossfaderOnQuit']");
      resetCrossfaderOnQuitCheckBox.setSelected(preferences.isResetCrossfaderOnQuit());
      

      useFaderStartCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(useFaderStartCheckBox, "setup/mixing/mixer/jcheckbox[@id='useFaderStart']");
      useFaderStartCheckBox.setSelected(preferences.mixer_isUseFaderStart());

      JPanel p_replayGain = new JPanel();
      p_replayGain.setOpaque(false);
      // The first array has four entries and the second has five, matching the column indices 0 to
      // 3 and row indices 0 to 4 used in the add constraints below.
      double[][] p_replayGainSize =
         { { -2.0, 15.0, 55.0, -1.0 },
           { -2.0, -2.0,
             -2.0, -2.0,
             -2.0 } };
      p_replayGain.setLayout(new CellTableLayout(p_replayGainSize));
      p_replayGain.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory.createTitledBorder(swingFactory.
         createMessageNew("setup/mixing/mixer/jlabel[@id='volumeNormalization']/text"), p_replayGain),
         BorderFactory.createEmptyBorder(5, 5, 5, 5)));

      volumeNormalizationCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(volumeNormalizationCheckBox, "setup/mixing/mixer/jcheckbox[@id='useVolumeNormalization']");
      volumeNormalizationCheckBox.setSelected(preferences.isVolumeNormalization());
      p_replayGain.add(volumeNormalizationCheckBox, "0,0,3,0");

      skipNormalizedTracksCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(skipNormalizedTracksCheckBox, "setup/mixing/mixer/jcheckbox[@id='skipNormalizedTracks']");
      skipNormalizedTracksCheckBox.setSelected(preferences.isRGSkipAnalysedTracks());
      p_replayGain.add(skipNormalizedTracksCheckBox, "0,1,3,1");

      UMJLabel l_referenceRGVolume = new UMJLabel();
      swingFactory.updateJLabelNew(l_referenceRGVolume, "setup/mixing/mixer/jlabel[@id='refvolume']");
      p_replayGain.add(l_referenceRGVolume, "0,2");

      // No bounds (null minimum and maximum), with steps of 0.5 for the reference volume. The two
      // gain-offset spinners below use the same unbounded form with steps of 0.1.
      SpinnerNumberModel rgReferenceVolumeModel = new SpinnerNumberModel(Double
            .valueOf(preferences.getRGReferenceVolume()), null, null, Double.valueOf(0.5));
      referenceRGVolumeSpinner = new UMJSpinner();
      referenceRGVolumeSpinner.setModel(rgReferenceVolumeModel);
      referenceRGVolumeSpinner.setValue(preferences.getRGReferenceVolume());
      p_replayGain.add(referenceRGVolumeSpinner, "2,2");

      UMJLabel l_gainOffset = new UMJLabel();
      swingFactory.updateJLabelNew(l_gainOffset, "setup/mixing/mixer/jlabel[@id='gainOffset']");
      p_replayGain.add(l_gainOffset, "0,3");

      SpinnerNumberModel gainOffsetModel = new SpinnerNumberModel(Double.valueOf(preferences
            .getGainOffsetWithRG()), null, null, Double.valueOf(0.1));
      gainOffsetWithRGSpinner = new UMJSpinner();
      gainOffsetWithRGSpinner.setModel(gainOffsetModel);
      gainOffsetWithRGSpinner.setValue(preferences.getGainOffsetWithRG());
      p_replayGain.add(gainOffsetWithRGSpinner, "2,3");

      UMJLabel l_gainOffset2 = new UMJLabel();
      swingFactory.updateJLabelNew(l_gainOffset2, "setup/mixing/mixer/jlabel[@id='gainOffsetWithoutRG']");
      p_replayGain.add(l_gainOffset2, "0,4");

      SpinnerNumberModel gainOffsetModel2 = new SpinnerNumberModel(Double.valueOf(preferences
            .getGainOffsetWithoutRG()), null, null, Double.valueOf(0.1));
      gainOffsetWithoutRGSpinner = new UMJSpinner();
      gainOffsetWithoutRGSpinner.setModel(gainOffsetModel2);
      gainOffsetWithoutRGSpinner.setValue(preferences.getGainOffsetWithoutRG());
      p_replayGain.add(gainOffsetWithoutRGSpinner, "2,4");
      
      JPanel p_silence = new JPanel();
      p_silence.setOpaque(false);
      // Three columns and two rows, matching the indices 0 to 2 and 0 to 1 used when adding the
      // silence widgets.
      double[][] p_silenceSize =
      { { -2.0, 55.0, -1.0 },
        { -2.0, -2.0 } };
      CellTableLayout layout = new CellTableLayout(p_silenceSize);
      layout.setGap(5);
      p_silence.setLayout(layout);
      String borderText = swingFactory.createMessageNew("setup/mixing/mixer/jlabel[@id='silenceDetection']/text");
      p_silence.setBorder(BorderFactory.createCompoundBorder(UMBorderFactory.createTitledBorder(borderText, p_silence),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      
      useSilenceDetectionCheckBox = new UMJCheckBox();
      swingFactory.updateJCheckBoxNew(useSilenceDetectionCheckBox, "setup/mixing/mixer/jcheckbox[@id='useSilenceDetection']");
      useSilenceDetectionCheckBox .setSelected(preferences.audio_isUseSilenceDetection());
      p_silence.add(useSilenceDetectionCheckBox, "0,0,2,0");            
     
      UMJLabel l_silenceThreshold = new UMJLabel();
      swingFactory.updateJLabelNew(l_silenceThreshold, "setup/mixing/mixer/jlabel[@id='silenceThreshold']");
      p_silence.add(l_silenceThreshold, "0,1");
      
      // The threshold is limited to -95 to -10 in steps of 0.5. A stored threshold outside that
      // band makes the constructor throw IllegalArgumentException.
      SpinnerNumberModel silenceThresholdModel = new SpinnerNumberModel(preferences.audio_getSilenceDetectionThreshold(), -95.0, -10.0, 0.5);
      silenceThresholdSpinner = new UMJSpinner();
      silenceThresholdSpinner.setModel(silenceThresholdModel);
      silenceThresholdSpinner.setValue(preferences.audio_getSilenceDetectionThreshold());
      p_silence.add(silenceThresholdSpinner, "1,1");

      // The default is shown only as text here; nothing in this class applies it.
      p_silence.add(new UMJLabel("(default: -42.0 dB)"), "2,1");
      
      JPanel jp = new JPanel();
      mixerCard.setLayout(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));
      
      // flowy stacks the four items vertically in one growing column.
      jp.setLayout(new MyMigLayout("ins 0, flowy", "[grow,fill]", "[]"));
      jp.add(resetCrossfaderOnQuitCheckBox, "");
      jp.add(useFaderStartCheckBox, "");
      jp.add(p_replayGain, "");
      jp.add(p_silence, "");
      
      
      int v=ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
      int h=ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
      mixerCard.add(new JScrollPane(jp, v, h));
   }
   
   @Override
   public boolean applyChanges() {
      saveSettings();
      return false;
   }

   @Override
   public void cancelChanges() {
      readState();
   }

   /**
    * Some blocks read widgets created by another card's builder. The sound player block saves the
    * crossfader-on-quit box from buildMixerCard, and the mixer block saves the song-finish and
    * cue-point widgets from buildSoundPlayerCard. Each block therefore works only once every card
    * is built, which setupUI ensures.
    */
   public void saveSettings() {
      /*
       * Sound Player
       */         
      if (soundPlayerCard != null){
         preferences.setShowPlayerInterruptConfirmation(showInterruptConfirmationCheckBox.isSelected());
         preferences.setRemovePlayedFiles(removePlayedFilesCheckBox.isSelected());
         preferences.sp_setLoadNextTrackWhenSongHasFinished(loadNextTrackCheckBox.isSelected());
         preferences.setResetCrossfaderOnQuit(resetCrossfaderOnQuitCheckBox.isSelected());
         preferences.setReadFromCDDB(readFromCDDBCheckBox.isSelected());
         preferences.setResetEQOnLoad(resetEQOnLoadCheckBox.isSelected());
         preferences.setResetPitchOnLoad(resetPitchOnLoadCheckBox.isSelected());
         preferences.setVinylMode(vinylModeRadioButton.isSelected());
      }
      /*
       * Beatmatching
       */
      if (beatmatchingCard != null){
         preferences.sp_setSnapLoops(snapLoopsCheckBox.isSelected());
         preferences.sp_setSnapCuePoints(snapCuePointsCheckBox.isSelected());
         preferences.mixer_setBPMCalculationRealtime(realtimeBPMCheckBox.isSelected());
         preferences.mixer_setBPMCalculationRealtimeWriteToID3(realtimeBPMID3CheckBox.isSelected());
         preferences.mixer_setBPMCalculationSkipAnalysedTracks(skipAnalysedTracksCheckBox.isSelected());
         // The casts hold because each combo was filled only with values of that type. What is
         // stored is whatever item is selected at this moment.
         preferences.mixer_setBPMAnalysisPrecision((BPMPrecision) bpmAnalysisPrecisionComboBox.getSelectedItem());
         preferences.setBPMRange((BpmRange) bpmRangeComboBox.getSelectedItem());
         preferences.setBPMCalculationMethod((BpmDetectionMode) bpmCalculationComboBox.getSelectedItem());
      }
      /*
       * AutoDJ/Automixing
       */
      if (autoDJCard != null){
         preferences.mixer_setAutoDJEndlessLoop(endlessLoopCheckBox.isSelected()); 
         preferences.mixer_setMoveCrossfaderOnAutoDJ(moveCrossfaderCheckBox.isSelected());
         preferences.mixer_setUseAsynchroniousFadingOnAutoDJ(asyncFadingCheckBox.isSelected());
         preferences.mixer_setAutoDJSyncBPMLimit(autoDJSyncLimitSpinner.getIntegerValue());         
         preferences.mixer_setResetTempoAfterFadingOnAutoDJ(resetTempoCheckBox.isSelected());
         // Converts the shown seconds back to milliseconds, so 5 becomes 5000.
         preferences.mixer_setAutoDJPauseInMS(autoDJPauseSpinner.getIntegerValue().intValue() * 1000); 
      }
      /*
       * Mixer
       */
      if (mixerCard != null){
         preferences.setSoundPlayerSongFinishWarningEnabled(songFinishWarningCheckBox.isSelected());
         preferences.sp_setBrakePlayersOnQuit(brakePlayersOnQuitCheckBox.isSelected());
         preferences.sp_setStartPlayerOnDoubleClick(startPlayerOnDoubleClickCheckBox.isSelected());
         preferences.sp_setLoadTracksOnlyIfPlayerIsStopped(loadTracksOnlyIfStoppedCheckBox.isSelected());
         preferences.sp_setIsLoadFirstCuePoint(loadFirstCuePointCheckBox.isSelected());
         preferences.sp_setIsPlayOnCuePoint(playOnCuePointCheckBox.isSelected());
         preferences.sp_setIsLoadFirstBeat(loadFirstBeatCheckBox.isSelected());
         // Each numeric read is wrapped on its own. An unreadable value is logged and skips only
         // its own preference, while the preferences after it are still saved.
         try {
            preferences.setGainOffsetWithRG(gainOffsetWithRGSpinner.getNumericValue());
         } catch (Exception e) {
            logger.log(Level.INFO,"", e);
         }
         try {
            preferences.setGainOffsetWithoutRG(gainOffsetWithoutRGSpinner.getNumericValue());
         } catch (Exception e) {
            logger.log(Level.INFO,"", e);
         }
         try {
            preferences.setRGReferenceVolume(referenceRGVolumeSpinner.getNumericValue());
         } catch (Exception e) {
            logger.log(Level.INFO,"", e);        
         }
         preferences.setVolumeNormalization(volumeNormalizationCheckBox.isSelected());
         preferences.setRGSkipAnalysedTracks(skipNormalizedTracksCheckBox.isSelected());
         try {
            preferences.setFrameSearchLength(frameSearchLengthSpinner.getIntegerValue());
         } catch (Exception e) {
            logger.info("This is no number for framesearch-length = " + frameSearchLengthSpinner.getValue());
         }
         
         // getIntegerValue may return null here. In that case the stored warning time stays as it
         // was and only a log line is written.
         Integer v = songFinishWarningTimeSpinner.getIntegerValue(); 

         if (v != null) {
            preferences.setSoundPlayerSongFinishWarningTime(v.intValue());
         } else { 
            logger.info("This is no number as SongFinishWarningTime");
         }         
         preferences.audio_setUseSilenceDetection(useSilenceDetectionCheckBox.isSelected());
         try {
            preferences.audio_setSilenceDetectionThreshold(silenceThresholdSpinner.getNumericValue());
         } catch (Exception e) {
            logger.log(Level.WARNING,"This is no valid number as end threshold ", e);        
         }

         preferences.mixer_setUseFaderStart(useFaderStartCheckBox.isSelected());
      }
   }

   @Override
   public void readState() {
      if (soundPlayerCard != null){
         frameSearchLengthSpinner.setValue(preferences.getFrameSearchLength());
         resetEQOnLoadCheckBox.setSelected(preferences.isResetEQOnLoad());  
         resetPitchOnLoadCheckBox.setSelected(preferences.isResetPitchOnLoad());  

         songFinishWarningCheckBox.setSelected(preferences.isSoundPlayerSongFinishWarningEnabled());

         songFinishWarningTimeSpinner.setValue(preferences.getSoundPlayerSongFinishWarningTime());

         showInterruptConfirmationCheckBox.setSelected(preferences.isShowPlayerInterruptConfirmation());
         startPlayerOnDoubleClickCheckBox.setSelected(preferences.sp_isStartPlayerOnDoubleClick());

         loadTracksOnlyIfStoppedCheckBox.setSelected(preferences.sp_isLoadTracksOnlyIfPlayerIsStopped());
         loadFirstCuePointCheckBox.setSelected(preferences.sp_isLoadFirstCuePoint());
         loadFirstBeatCheckBox.setSelected(preferences.sp_isLoadFirstBeat());
         playOnCuePointCheckBox.setSelected(preferences.sp_isPlayOnCuePoint());

         loadNextTrackCheckBox.setSelected(preferences.sp_isLoadNextTrackWhenSongHasFinished());
         removePlayedFilesCheckBox.setSelected(preferences.isRemovePlayedFiles());

         readFromCDDBCheckBox.setSelected(preferences.isReadFromCDDB());
         brakePlayersOnQuitCheckBox.setSelected(preferences.sp_isBrakePlayersOnQuit());
         // The setSelected(true) call in this pair decides the outcome, because the ButtonGroup
         // deselects the other button and exactly one mode ends up selected.
         vinylModeRadioButton.setSelected(preferences.isVinylMode());
         cdModeRadioButton.setSelected(!preferences.isVinylMode());
      }
      
      if (beatmatchingCard != null){
         snapLoopsCheckBox.setSelected(preferences.sp_isSnapLoops());
         snapCuePointsCheckBox.setSelected(preferences.sp_isSnapCuePoints());
         realtimeBPMCheckBox.setSelected(preferences.mixer_isBPMCalculationRealtime());
         realtimeBPMID3CheckBox.setSelected(preferences.mixer_isBPMCalculationRealtimeWriteToID3());
         skipAnalysedTracksCheckBox.setSelected(preferences.mixer_isBPMCalculationSkipAnalysedTracks());
         // select precision        
         BPMPrecision prec = preferences.mixer_getBPMAnalysisPrecision();
         // Searches the combo's own items for the stored precision and falls back to HIGH when it
         // is absent. For example, a stored precision not offered by Player.getBpmPrecisionValues,
         // or a null stored value, selects HIGH.
         ComboBoxModel cb = bpmAnalysisPrecisionComboBox.getModel();
         BPMPrecision precision = BPMPrecision.HIGH;
         for (int i = 0; i < cb.getSize(); i++) {
            BPMPrecision m = (BPMPrecision) cb.getElementAt(i);
            if (m == prec) {
               precision = m;
               break;
            }        
         }
         bpmAnalysisPrecisionComboBox.setSelectedItem(precision);
         bpmRangeComboBox.setSelectedItem(preferences.getBPMRange());
         bpmCalculationComboBox.setSelectedItem(preferences.getBPMCalculationMethod());
      }

      if (autoDJCard != null){
         endlessLoopCheckBox.setSelected(preferences.mixer_isAutoMixEndlessLoop());
         moveCrossfaderCheckBox.setSelected(preferences.mixer_isMoveCrossfaderOnAutoMixStartStop());
         asyncFadingCheckBox.setSelected(preferences.mixer_isUseAsynchroniousFadingOnAutoDJ());
         autoDJSyncLimitSpinner.setValue(preferences.mixer_getAutoDJSyncBPMLimit());
         resetTempoCheckBox.setSelected(preferences.mixer_isResetTempoAfterFadingOnAutoDJ());
         // Milliseconds to whole seconds by integer division, so 7999 ms shows as 7.
         autoDJPauseSpinner.setValue(preferences.mixer_getAutoDJPauseInMS()/1000);
      }
         
      if (mixerCard != null){
         volumeNormalizationCheckBox.setSelected(preferences.isVolumeNormalization());
         gainOffsetWithRGSpinner.setValue(preferences.getGainOffsetWithRG());
         gainOffsetWithoutRGSpinner.setValue(preferences.getGainOffsetWithoutRG());
         referenceRGVolumeSpinner.setValue(preferences.getRGReferenceVolume());
         skipNormalizedTracksCheckBox.setSelected(preferences.isRGSkipAnalysedTracks());
         useSilenceDetectionCheckBox.setSelected(preferences.audio_isUseSilenceDetection());
         silenceThresholdSpinner.setValue(preferences.audio_getSilenceDetectionThreshold());
         
         useFaderStartCheckBox.setSelected(preferences.mixer_isUseFaderStart());
         resetCrossfaderOnQuitCheckBox.setSelected(preferences.isResetCrossfaderOnQuit());
      }
   }

   @Override
   public void preferenceChange(final PreferenceChangeEvent evt) {
      String key = evt.getKey();
      
      if (key.equals("mixer.fading_duration")) {
         // Pushes the new fading duration straight to the crossfader of the MixerPanel singleton,
         // whether or not any card has been built.
         MixerPanel.getInstance().getCrossfader().setFadingDuration(
               preferences.mixer_getFadingDurationDouble());
      } else if (key.equals("sp.change_vinyl_mode")) {
         // Skipped until buildSoundPlayerCard has created both radio buttons.
         if ((vinylModeRadioButton != null) && (cdModeRadioButton != null)) {
            // Reads the current flag from the preferences singleton rather than from the event.
            // Selecting one button lets the ButtonGroup clear the other.
            if (SystemPreferences.getInstance().isVinylMode()) {
               vinylModeRadioButton.setSelected(true);
            } else {
               cdModeRadioButton.setSelected(true);
            }
         }
      }
   }
}
