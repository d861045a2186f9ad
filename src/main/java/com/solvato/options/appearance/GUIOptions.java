/*
 * Builds the GUI part of the setup dialog and keeps it in step with the shared SystemPreferences
 * singleton. A sub-navigation holds one button per card: general, skinning, tables, operation and,
 * when the jukebox feature gate is on, jukebox. Each button builds its card on first use and then
 * shows it. Controls are filled from preferences when built, and again by readState, which expects
 * every card to exist. applyChanges copies control values back and reports whether a restart is
 * needed, while cancelChanges just rereads the stored values. The table font and turbo boost are
 * written to preferences as soon as they change, not in applyChanges.
 */
package com.solvato.options.appearance;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.id3.TrackFormat;
import com.solvato.main.controls.AbstractOptions;
import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.UMSubNavi;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.ColorConfigLabel;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.SubnaviButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMJToggleButton;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.FeatureGate;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMLocale;
import com.solvato.util.UMSwingUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import model.playernative.gotcha.GFeature;

/**
 * Every card field starts null and is filled by its builder. Each builder returns early once its
 * card exists, so calling it again does nothing.
 */
public class GUIOptions extends AbstractOptions
{
  /**
   * Null until buildGeneralCard runs. Its non-null value is what stops that method from building
   * the card twice.
   */
  public CardPanel			cardGeneral;
  
  
  private UMJComboBox		cb_doubleClickAction_fa;
  private UMJComboBox		cb_trackFormat;
  UMJTextField				tf_customTrackDisplayFormat;
  
  /**
   * Each card stays null until its builder runs and is then kept for the life of this object. The
   * builders rely on that null check.
   */
  CardPanel								cardOperation;
  CardPanel								cardSkinning;
  CardPanel								cardTables;
  private CardPanel						cardPlayer;
  /**
   * Created only on the first click of the jukebox button, so it stays null when the feature is
   * gated off or the card is never opened. applyChanges and readState skip their jukebox work in
   * that case.
   */
  CardJukeBoxOptions					cardJukeBox;
  
  private SubnaviButton					b_general;
  private SubnaviButton					b_jukeBox;
  
  /**
   * Set by the track format listener on its first event and cleared at the end of applyChanges.
   * Only the first change after construction or after an apply raises needsRestart from that
   * listener.
   */
  boolean									trackFormatChanged		= false;
  private boolean							plDoubleClickkFormatChanged	= false;
  
  private UMJCheckBox						cb_EnableTicker;
  
  private ColorConfigLabel				c_wf_player1Foreground;
  private ColorConfigLabel				c_wf_player2Foreground;
  private UMJCheckBox						cb_use3WidgetsInMC;
  private UMJCheckBox						cb_showSyncConfirmDialog;
  private UMJCheckBox						cb_overrideWFSkinColors;
  private ColorConfigLabel				c_beatColor1Foreground;
  private ColorConfigLabel				c_beatColor2Foreground;
  private UMJCheckBox						cb_showPlayTimeInsteadOfPlayDuration;
  private UMJComboBox						cb_doubleClickAction_playlist;
  /**
   * Locale that readState records as the baseline. applyChanges compares the chosen locale with it
   * to decide on a restart, and it is null until readState has run.
   */
  private UMLocale						origLocale;
  
  
  private SetupDialog						setupDialog;
  /**
   * Result returned by applyChanges. It is cleared at the start of that method and then raised by
   * the locale, fixed-widget and rotation-cover comparisons.
   */
  boolean									needsRestart	= false;
  UMSwingFactory_HC							sf;
  
  private SystemPreferences				prefs;
  
  /**
   * Only keeps the dialog and the two singletons. No component exists until the card builders run,
   * so readState and applyChanges would meet null fields if called before setupUI.
   */
  public GUIOptions(SetupDialog setupDialog)
  {
    this.setupDialog = setupDialog;
    sf = UMSwingFactory_HC.getUMInstance();
    prefs = SystemPreferences.getInstance();
    
  }
  
  private UMJCheckBox	cb_showTooltips;
  private UMJCheckBox	cb_checkForUpdatesOnStartup;
  
  private JComboBox		cb_locale;
  private UMJCheckBox	cb_showConfirmationOnQuit;
  private UMJCheckBox	cb_showDialogOnFrameClosing;
  
  private UMJComboBox		cb_knobMode;
  private UMJComboBox		cb_PitchSliderMode;
  private UMJCheckBox	cb_showErrorReportDialog;
  private UMJCheckBox	cb_useUpperCaseFontInTable;
  private UMJCheckBox	cb_useLiveSearch;
  private UMJCheckBox	cb_showEmptyFileArchiveHint;
  private UMJCheckBox	cb_warnplaylistalltitle;
  private boolean		guiCreated				= false;
  private UMJCheckBox	cb_showDatesAsUTCTime;
  
  private UMJCheckBox			cb_warnLast3DaysSameTime;
  private UMJCheckBox			cb_warnSongReadonly;
  UMJToggleButton		cb_useTurboBoost;
  private UMJCheckBox		cb_fixedWidgetsCenter;
  private UMJCheckBox		cb_showRotationCover;
  private UMJLabel			l_redDotConfigDesc;
  UMJComboBox				cb_redDotResetLogic;
  UMJLabel					l_redDotResetTime;
  UMJComboBox				cb_redDotResetTime;
  @Override
  public void showIt()
  {
  }
  
  /**
   * Creates one button per card and hands them to the container from the parent class. The order
   * of the addButton calls, not the order of creation, sets what the user sees: general, skinning,
   * tables, operation, then jukebox when enabled.
   */
  @Override
public UMSubNavi createSubnavi()
  {
    b_general = new SubnaviButton("general", sf.createMessageNew("setup/gui/section[@id='general']/jlabel[@id='general']/text"));
    b_general.addActionListener(new ActionListener() {
        // Each of these listeners builds its card (a no-op after the first time) and then shows
        // it. owner is filled with the enclosing GUIOptions by the instance initializer block
        // below.
        private GUIOptions				owner;
        @Override
		public void actionPerformed(ActionEvent arg0)
        {
          owner.buildGeneralCard();
          owner.setCardPanel(owner.cardGeneral);
        }

        {
          owner = GUIOptions.this;
        }
    });
    
    SubnaviButton b_tables = new SubnaviButton("tables", sf.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='headline']/text"));
    b_tables.addActionListener(new ActionListener() {
        private GUIOptions				owner;
        @Override
		public void actionPerformed(ActionEvent arg0)
        {
          owner.buildTablesCard();
          owner.setCardPanel(owner.cardTables);
        }

        {
          owner = GUIOptions.this;
        }
    });
    
    SubnaviButton b_operation = new SubnaviButton("operation", sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='headline']/text"));
    b_operation.addActionListener(new ActionListener() {
        private GUIOptions				owner;
        @Override
		public void actionPerformed(ActionEvent arg0)
        {
          owner.buildOperationCard();
          owner.setCardPanel(owner.cardOperation);
        }

        {
          owner = GUIOptions.this;
        }
    });
    
    SubnaviButton b_skinning = new SubnaviButton("skinning", sf.createMessageNew("setup/gui/section[@id='skinning']/jlabel[@id='headline']/text"));
    b_skinning .addActionListener(new ActionListener() {
        private GUIOptions				owner;
        @Override
		public void actionPerformed(ActionEvent arg0)
        {
          owner.buildSkinningCard();
          owner.setCardPanel(owner.cardSkinning);
        }

        {
          owner = GUIOptions.this;
        }
    });
	// Writes the jukebox gate result to standard output. The same gate is asked again on the next
	// line and once more before the button is added, and b_jukeBox stays null when it is off.
	System.out.println("PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()) = " + FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()));
	if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue())) {
		b_jukeBox = new SubnaviButton("jukebox",
				sf.createMessageNew("setup/gui/section[@id='jukebox']/jlabel[@id='headline']/text"));
		b_jukeBox.addActionListener(new ActionListener() {
			private GUIOptions owner;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The jukebox card is built on the first click only. refreshFromPreferences runs
				// on every click, so the card shows the stored values each time it is opened.
				if (owner.cardJukeBox == null) {
					owner.cardJukeBox = new CardJukeBoxOptions();
				}
				owner.setCardPanel(owner.cardJukeBox.getRootPanel());
				owner.cardJukeBox.getController().refreshFromPreferences();
			}

			{
				owner = GUIOptions.this;
			}
		});
	}
    UMSubNavi p = super.createSubnavi();
    p.addButton(b_general);
    p.addButton(b_skinning);
    p.addButton(b_tables);

    p.addButton(b_operation);
    
    // Added only under the same gate that created b_jukeBox, which is null otherwise.
    if (FeatureGate.isFeatureEnabled(() -> GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()))
      p.addButton(b_jukeBox);
    

    return p;
  }
  
  /**
   * Builds the operation card once: two combos whose stored value is a plain index, and two
   * double-click action combos, each preselected from preferences.
   */
  void buildOperationCard()
  {
    if( cardOperation != null)
      return;
    
    cardOperation = new CardPanel(this);
    
    UMJLabel l_pitchSliderMode = new UMJLabel(sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode']/text"));
    
    String[] PitchSliderModi = {
    		sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode_top_to_bottom']/text"),
    		sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode_bottom_to_top']/text")};
    
    cb_PitchSliderMode = new UMJComboBox(PitchSliderModi);
    // The stored pitch slider mode is used directly as an index, so it must be 0 or 1. JComboBox
    // throws IllegalArgumentException for an index below -1 or at least the item count.
    cb_PitchSliderMode.setSelectedIndex(prefs.getPitchSliderMode());
    
    
    UMJLabel l_knobMode = new UMJLabel(sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode']/text"));
    String knobModi[] =  { 
    		sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode_top_to_bottom']/text"),
    		sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode_bottom_to_top']/text"),
    		sf.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode_left_to_right']/text") 
    		};
    cb_knobMode = new UMJComboBox(knobModi);
    
    // Same index rule with three entries, so the stored knob mode must be 0, 1 or 2.
    cb_knobMode.setSelectedIndex(prefs.getKnobMode());
    
    UMJLabel l_doubleClickAction = new UMJLabel();
    sf.updateJLabelNew(l_doubleClickAction,"setup/gui/section[@id='operation']/jlabel[@id='double_click_action']");
    
    
    cb_doubleClickAction_playlist = new UMJComboBox();
    // The labels are written into the enum constants themselves. Enum constants exist once per
    // JVM, so every user of these constants reads the label set here.
    PLTableDoubleClickActions.ACTION_LOAD_TRACK.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_load_track']");
    PLTableDoubleClickActions.ACTION_PREVIEWPLAYER.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_previewplayer']");
    PLTableDoubleClickActions.ACTION_ID3_INLINE.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_inline']");
    PLTableDoubleClickActions.ACTION_ID3_DIALOG.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_dialog']");
   
    // Items go in the order load, preview, ID3 dialog, ID3 inline. applyChanges maps the selected
    // position back through PLTableDoubleClickActions.values(), so position i is read as the i-th
    // declared constant.
    cb_doubleClickAction_playlist.addItem(PLTableDoubleClickActions.ACTION_LOAD_TRACK);
    cb_doubleClickAction_playlist.addItem(PLTableDoubleClickActions.ACTION_PREVIEWPLAYER);
    cb_doubleClickAction_playlist.addItem(PLTableDoubleClickActions.ACTION_ID3_DIALOG);
    cb_doubleClickAction_playlist.addItem(PLTableDoubleClickActions.ACTION_ID3_INLINE);
    
    cb_doubleClickAction_playlist.setSelectedItem(prefs.pl_getTableDoubleClickAction());
    
    UMJLabel l_faDoubleClickAction = new UMJLabel();
    sf.updateJLabelNew(l_faDoubleClickAction,"setup/gui/section[@id='operation']/jlabel[@id='double_click_action_fa']");
    
    cb_doubleClickAction_fa = new UMJComboBox();
    FATableDoubleClickActions.ACTION_LOAD_TRACK.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_load_track']");
    FATableDoubleClickActions.ACTION_PREVIEWPLAYER.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_previewplayer']");
    FATableDoubleClickActions.ACTION_ID3_INLINE.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_inline']");
    FATableDoubleClickActions.ACTION_ID3_DIALOG.label = sf.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_dialog']");
    cb_doubleClickAction_fa.addItem(FATableDoubleClickActions.ACTION_LOAD_TRACK);
    cb_doubleClickAction_fa.addItem(FATableDoubleClickActions.ACTION_PREVIEWPLAYER);
    cb_doubleClickAction_fa.addItem(FATableDoubleClickActions.ACTION_ID3_DIALOG);
    cb_doubleClickAction_fa.addItem(FATableDoubleClickActions.ACTION_ID3_INLINE);
    
    // Same layout as the playlist combo. applyChanges turns the selected position back into an
    // action through FATableDoubleClickActions.values().
    cb_doubleClickAction_fa.setSelectedItem(prefs.fa_getTableDoubleClickAction());
    
    // Each label and its combo share a row and every "newline" starts the next pair. The gap after
    // the column is fixed at 15 pixels, with no insets around the card.
    cardOperation.setLayout(new MyMigLayout("ins 0","[]15!","[]"));
    cardOperation.add(l_pitchSliderMode,"");
    cardOperation.add(cb_PitchSliderMode,"");
    cardOperation.add(l_knobMode,"newline");
    cardOperation.add(cb_knobMode,"");
    cardOperation.add(l_doubleClickAction,"newline");
    cardOperation.add(cb_doubleClickAction_playlist,"");
    cardOperation.add(l_faDoubleClickAction,"newline");
    cardOperation.add(cb_doubleClickAction_fa,"");
  }
  /**
   * All contents of the skinning card come from SkinningCard. Like the other cards, it is built
   * only once.
   */
  void buildSkinningCard()
  {
    if( cardSkinning != null)
      return;
    
    cardSkinning = new SkinningCard(this);
    
   
  }
  
  /**
   * Builds every card up front and then clicks the general button to show it. b_general is
   * assigned only in createSubnavi, so that method must have run before this click.
   */
  @Override
public void setupUI()
  {
    super.setupUI();
    buildGeneralCard();
    buildOperationCard();
    buildTablesCard();
    buildSkinningCard();
    b_general.doClick(); // activate general page

  }
  
  /**
   * Builds the tables card once. It stacks the font chooser, the check boxes, the track display
   * format row and the red dot reset row from top to bottom (flowy).
   */
  void buildTablesCard()
  {
    if( cardTables != null)
      return;
    
    JPanel fontPanel = new JPanel(new MyMigLayout("insets 0", "[]", "[]"));
    fontPanel.setOpaque(false);
    {
      fontPanel.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='table_font']/text"), fontPanel));
      final UMJLabel tableFont = new UMJLabel();
      tableFont.setText(formatFontDescription(SystemPreferences.getInstance().gui_getTableFont()));
      tableFont.setHorizontalAlignment(SwingConstants.CENTER);
      MyUMJButton b_chooseFont = new MyUMJButton(sf.createMessageNew("setup/gui/section[@id='tables']/jbutton[@id='choose_font']/text"));
      b_chooseFont.addActionListener(new ActionListener()
      {
        private GUIOptions				owner;
        @Override
		public void actionPerformed(ActionEvent e)
        {
          // Opens the chooser on the currently stored font. When null comes back nothing changes;
          // otherwise the font is saved at once, outside applyChanges, so cancelChanges does not
          // bring back the old one.
          final Font font = JFontChooser.showDialog( Swing_HC.getTopFrame(), sf.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='fontchooser_title']/text"), SystemPreferences.getInstance().gui_getTableFont());
          
          if( font != null)
          {
            SystemPreferences.getInstance().gui_setTableFont(font);
            tableFont.setText(GUIOptions.formatFontDescription(font));
          }
        }

        {
          owner = GUIOptions.this;
        }
      });
      fontPanel.add(tableFont);
      fontPanel.add(b_chooseFont);

    }
    
    cb_useUpperCaseFontInTable = new UMJCheckBox();
    sf.updateJCheckBoxNew(cb_useUpperCaseFontInTable,"setup/gui/section[@id='tables']/jcheckbox[@id='cb_useUppercaseFont']");
  	cb_useUpperCaseFontInTable.setSelected( prefs.gui_useUpperCaseFontInTable());
    
    
    cb_showPlayTimeInsteadOfPlayDuration = new UMJCheckBox();
    sf.updateJCheckBoxNew(cb_showPlayTimeInsteadOfPlayDuration,"setup/gui/section[@id='tables']/jcheckbox[@id='cb_showPlayTimeInsteadOfPlayDuration']");
    cb_showPlayTimeInsteadOfPlayDuration.setSelected(prefs.isShowPlayTimeInsteadOfPlayDuration());
    
    cb_showDatesAsUTCTime = new UMJCheckBox();
    sf.updateJCheckBoxNew(cb_showDatesAsUTCTime,"setup/gui/section[@id='tables']/jcheckbox[@id='cb_showDatesAsUTCTime']");
    cb_showDatesAsUTCTime.setSelected(prefs.gui_isShowDatesAsUTCTime());
    
    // Red dot reset config

    String redDotConfigDesc = sf.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='redDotConfigDesc']/text");
    l_redDotConfigDesc = new UMJLabel(redDotConfigDesc);

    JPanel p_redDotLogic = new JPanel(new MyMigLayout("insets 0 0 0 0, flowx", "", ""));
    p_redDotLogic.setOpaque(false);

    String item0 = sf.createMessageNew("setup/gui/section[@id='tables']/jcombobox[@id='redDotResetLogic']/item0");
    String item1 = sf.createMessageNew("setup/gui/section[@id='tables']/jcombobox[@id='redDotResetLogic']/item1");
    String[] logicOptions = { item0, item1 };
    cb_redDotResetLogic = new UMJComboBox(logicOptions);
    cb_redDotResetLogic.setOpaque(false);
    // The stored logic index is used directly, so it must be 0 or 1, the two items above.
    int savedLogicIndex = prefs.gui_getRedDotResetLogicIndex();
    cb_redDotResetLogic.setSelectedIndex(savedLogicIndex);
    cb_redDotResetLogic.setEditable(false);

    String redDotResetDesc = sf.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='redDotResetTime']/text");
    l_redDotResetTime = new UMJLabel(redDotResetDesc);

    String[] hours = new String[24];

    // Builds the 24 hour strings "00:00" to "23:00"; for example, i = 7 gives "07:00". The saved
    // reset time is matched against these exact strings.
    for(int i = 0; i < 24; i++) {
      hours[i] = String.format("%02d:00", i);
    }

    cb_redDotResetTime = new UMJComboBox(hours);
    cb_redDotResetTime.setOpaque(false);
    String savedTime = prefs.gui_getRedDotResetTime();
    cb_redDotResetTime.setSelectedItem(savedTime);

    // the reset time is only relevant for the second logic option
    boolean isTageswechselInit = savedLogicIndex == 1;
    // Visibility is set here once because the listener below is registered after the initial
    // selection and never sees it.
    l_redDotResetTime.setVisible(isTageswechselInit);
    cb_redDotResetTime.setVisible(isTageswechselInit);

    // Reacts only to SELECTED events, which also arrive when readState changes the index.
    // cardTables is assigned further down in this method, so it exists by the time the user or
    // readState changes the selection.
    cb_redDotResetLogic.addItemListener(new ItemListener() {
      private GUIOptions owner;

      @Override
      public void itemStateChanged(ItemEvent itemEvent) {
        if(itemEvent.getStateChange() == ItemEvent.SELECTED) {
          boolean isTageswechsel = owner.cb_redDotResetLogic.getSelectedIndex() == 1;
          owner.l_redDotResetTime.setVisible(isTageswechsel);
          owner.cb_redDotResetTime.setVisible(isTageswechsel);
          // Makes the layout and the screen pick up the changed visibility of the reset time row.
          owner.cardTables.revalidate();
          owner.cardTables.repaint();
        }
      }

      {
        owner = GUIOptions.this;
      }
    });

    p_redDotLogic.add(l_redDotConfigDesc, "");
    p_redDotLogic.add(cb_redDotResetLogic, "");
    p_redDotLogic.add(l_redDotResetTime, "gapleft 10");
    p_redDotLogic.add(cb_redDotResetTime, "");

    
    
    cb_warnLast3DaysSameTime= new UMJCheckBox();
    sf.updateJCheckBoxNew(cb_warnLast3DaysSameTime,"setup/gui/section[@id='tables']/jcheckbox[@id='cb_warnLast3DaysSameTime']");
    cb_warnLast3DaysSameTime.setSelected(prefs.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime());
   
    
    cb_warnSongReadonly= new UMJCheckBox();
    sf.updateJCheckBoxNew(cb_warnSongReadonly,"setup/gui/section[@id='tables']/jcheckbox[@id='cb_warnSongReadonly']");
    cb_warnSongReadonly.setSelected(prefs.gui_isWarnUserSongReadonly());


    JPanel p_ID3Tagging = new JPanel();
    p_ID3Tagging.setOpaque(false);
    p_ID3Tagging.setLayout(new MyMigLayout("insets 0 0 0 0", "", ""));
    
    UMJLabel l_customTrackFormat = new UMJLabel("Track Display Format");
    sf.updateJLabelNew(l_customTrackFormat,"setup/gui/section[@id='tables']/jlabel[@id='track_display_format']");
    l_customTrackFormat.setOpaque(false);
    
    // Starts hidden, and only the track format listener shows it, when the custom format is
    // chosen. Its text is filled by readState, not here.
    tf_customTrackDisplayFormat = new UMJTextField();
    tf_customTrackDisplayFormat.setVisible(false);
    tf_customTrackDisplayFormat.setOpaque(false);
    
    // Lists every TrackFormat. The selection is not taken from preferences here; readState sets it
    // later by index.
    cb_trackFormat = new UMJComboBox(TrackFormat.values());
    cb_trackFormat.addItemListener(new ItemListener() {

      private GUIOptions				owner;
      @Override
	public void itemStateChanged(final ItemEvent itemEvent)
      {
        // A combo change sends DESELECTED for the old item and then SELECTED for the new one, and
        // the test uses the item of each event. For example, switching from custom to another
        // format shows the field on the first event and hides it on the second, so it ends up
        // matching the new choice.
        owner.tf_customTrackDisplayFormat.setVisible(itemEvent.getItem() == TrackFormat.TRACKFORMAT_CUSTOM);
        // Only the first event since construction or the last applyChanges raises needsRestart.
        if(owner.trackFormatChanged == false)
        {
          owner.trackFormatChanged = true;
          owner.needsRestart = true;
        }
      }

      {
        owner = GUIOptions.this;
      }
    });
    cb_trackFormat.setOpaque(false);
    p_ID3Tagging.add(l_customTrackFormat,"");
    p_ID3Tagging.add(cb_trackFormat,"");
    p_ID3Tagging.add(tf_customTrackDisplayFormat,"wmin 200");

    
    
    cardTables = new CardPanel(this);
    cardTables.setLayout(new MyMigLayout("insets 0 0 0 0,flowy ","[]","[]"));
    
    cardTables.add(fontPanel,"");
    cardTables.add(cb_useUpperCaseFontInTable,"");
    cardTables.add(cb_showPlayTimeInsteadOfPlayDuration,"");
    cardTables.add(cb_showDatesAsUTCTime,"");
    cardTables.add(cb_warnLast3DaysSameTime,"");
    cardTables.add(cb_warnSongReadonly,"");

    cardTables.add(p_ID3Tagging,"");
    cardTables.add(p_redDotLogic,"gapbottom 5");
  }
  /**
   * Builds the general card once. Every check box is preselected from its stored preference.
   */
  void buildGeneralCard()
  {
    if (cardGeneral != null)
    {
      return;
    }
    UMJLabel l_locale = new UMJLabel(sf.createMessageNew("setup/gui/section[@id='general']/l_locale/label"));
    l_locale.setLabelFor(cb_locale);
    
    // Offers the locales that preferences list. The stored locale is selected by wrapping it in a
    // new UMLocale, so the match depends on UMLocale equality, not identity.
    cb_locale = new UMJComboBox(prefs.getAvailableLocales());
    // select current locale in combo box
    cb_locale.setSelectedItem(new UMLocale(prefs.getLocale()));
    
    UMJLabel l_locale_hint = new UMJLabel( sf.createMessageNew("setup/gui/section[@id='general']/l_locale_hint/label"));
    l_locale_hint.setFont(l_locale_hint.getFont().deriveFont(10.0F));

    cb_EnableTicker = new UMJCheckBox();
    sf.updateJCheckBoxNew(cb_EnableTicker, "setup/gui/section[@id='player']/jcheckbox[@id='enable_ticker']");
    cb_EnableTicker.setSelected(prefs.sp_isEnableTicker());
    
    cb_showTooltips = new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/cb_showTooltips/label"));
    cb_showTooltips.setSelected(prefs.isToolTipEnabled());
    
    cb_showDialogOnFrameClosing= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showDialogOnFrameClosing']/text"));
    cb_showDialogOnFrameClosing.setSelected(prefs.isAskOnFrameClosing());
    
    cb_showConfirmationOnQuit= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showConfirmationOnQuit']/text"));
    cb_showConfirmationOnQuit.setSelected(prefs.isShowConfirmationOnQuit());
    cb_checkForUpdatesOnStartup= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='checkForUpdatesOnStartup']/text"));	
    cb_checkForUpdatesOnStartup.setSelected(prefs.isCheckForUpdatesOnStartup());
    
    
    cb_showEmptyFileArchiveHint = new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showEmptyFileArchiveHint']/text"));
    cb_showEmptyFileArchiveHint.setSelected(prefs.isShowEmptyFileArchiveDialog());
    
    cb_warnplaylistalltitle = new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showConfirmationRemovePlaylistAllTitles']/text"));
    cb_warnplaylistalltitle.setSelected(prefs.isShowConfirmationPLRemoveAllTitles());
    
    cb_showErrorReportDialog= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showErrorReportDialog']/text"));                  
    cb_showErrorReportDialog.setSelected(prefs.isShowErrorReportDialog());
    
    cb_useLiveSearch= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='useLiveSearch']/text"));
    cb_useLiveSearch.setSelected(prefs.isUseLiveSearch());
    
    cb_use3WidgetsInMC= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='use3WidgetsInMC']/text"));
    cb_use3WidgetsInMC.setSelected(prefs.isUse3WidgetsInMiddleConsole());
    
    cb_showSyncConfirmDialog= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showSyncConfirmDialog']/text"));
    cb_showSyncConfirmDialog.setSelected(prefs.isShowSyncConfirmDialog());
    
    cb_fixedWidgetsCenter= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='fixedWidgetsCenter']/text"));
    cb_fixedWidgetsCenter.setSelected(prefs.isMiddleConsoleWidgetFixed());
    
    cb_showRotationCover= new UMJCheckBox(sf.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showRotationCover']/text"));
    cb_showRotationCover.setSelected(prefs.isShowRotationCover());
    
    
    // Shows one image for off and another for on. The listener below acts on each state change at
    // once, not in applyChanges.
    cb_useTurboBoost = new UMJToggleButton();
    cb_useTurboBoost.setIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/um-turbo-boost-off.png")));
    cb_useTurboBoost.setSelectedIcon(new ImageIcon(this.getClass().getResource("/res/pics/setup/um-turbo-boost-on.png")));
    cb_useTurboBoost.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    cb_useTurboBoost.setBackground(Color.WHITE);
    cb_useTurboBoost.addItemListener(new ItemListener() {

	  private GUIOptions owner;

      @Override
	public void itemStateChanged(ItemEvent e)
      {
        // Turning on needs a yes in the confirmation dialog before anything is saved. Turning off
        // saves and switches the GUI straight away.
        if(owner.cb_useTurboBoost.isSelected() == true)
        {
          final int result = UMJOptionPane.showHTMLOptionDialog(300,null,
        		  SwingFactory_HC.getInstance()
                  .createMessageNew("setup/gui/section[@id='general']/jdialog[@id='hint_turbo_boost']/message"),
        		  SwingFactory_HC.getInstance()
                  .createMessageNew("setup/gui/section[@id='general']/jdialog[@id='hint_turbo_boost']/title"),
                  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, owner.cb_useTurboBoost.getIcon(), null, null);
          // Any result but yes, including closing the dialog, restores the off state and saves
          // nothing.
          if (result != JOptionPane.YES_OPTION)
          {
            // reset to off
            owner.cb_useTurboBoost.setSelected(false, true);
            return;
          }
          // Stores the preference first and then switches the running GUI, without waiting for
          // applyChanges.
          SystemPreferences.getInstance().gui_setTurboBoost(true);
          SolvaTo_GUI.getInstance().enableTurboBoost(true);
        }
        else
        {
          SystemPreferences.getInstance().gui_setTurboBoost(false);
          SolvaTo_GUI.getInstance().enableTurboBoost(false);
        }
      }

      {
        owner = GUIOptions.this;
      }
    });
    
    
    cardGeneral = new CardPanel(this)
    {
      // keeps the turbo boost button in the bottom right corner
      @Override
	protected void paintComponent(Graphics g) {
    	  super.paintComponent(g);
          if (cb_useTurboBoost != null)
          {

              // On each paint, x is the card width minus the button's minimum width; a 600-wide
              // card and an 80-wide button give x = 520. y follows the same rule with heights, so
              // a 400-high card and a 30-high button give y = 370.
              int x = (int) (getWidth() - cb_useTurboBoost.getMinimumSize().getWidth() + 0.0);
              int y = (int) (getHeight() - cb_useTurboBoost.getMinimumSize().getHeight());
              
              cb_useTurboBoost.setLocation(x, y);
          }
      }
    };
    JPanel jp = new JPanel();
    cardGeneral.setLayout(new MyMigLayout("insets 0 ", "[fill, grow]", "[]"));
    // With hidemode 3, hidden components take no space. The three locale items share cell 0 0 and
    // flow side by side, and each "newline" puts the next control on its own row.
    jp.setLayout(new MyMigLayout("insets 0, flowx, hidemode 3, hmin 0", "[grow]", "[grow]"));
    jp.add(l_locale, "cell 0 0");
    jp.add(cb_locale, "cell 0 0");
    jp.add(l_locale_hint, "cell 0 0");
    jp.add(cb_EnableTicker,"newline");
    jp.add(cb_showTooltips, "newline");
    jp.add(cb_showConfirmationOnQuit, "newline");
    jp.add(cb_checkForUpdatesOnStartup, "newline");
    jp.add(cb_showEmptyFileArchiveHint, "newline");
    jp.add(cb_warnplaylistalltitle,"newline");
    jp.add(cb_useLiveSearch,"newline");
    jp.add(cb_use3WidgetsInMC,"newline");
    jp.add(cb_fixedWidgetsCenter,"newline");
    jp.add(cb_showSyncConfirmDialog,"newline");
    // The layout places the toggle at bottom right, and the paint override above moves it again on
    // every paint.
    jp.add(cb_useTurboBoost,"newline,bottom,right");
    
    cardGeneral.add(UMSwingUtilities.createBorderlessScrollPane(jp,22, 32));
  }
  
  /**
   * Joins the font name and point size with a comma; for example, a font named Arial at size 12
   * gives "Arial,12". A null font throws NullPointerException.
   */
  static String formatFontDescription(final Font font)
  {
    return font.getFontName() + "," + font.getSize();
  }
  @Override
  public boolean applyChanges()
  {
	  needsRestart = false;
	    // A null selection skips both the save and the restart check. If readState never ran,
	    // origLocale is null, and since equals(null) is false any choice counts as a change.
	    UMLocale l = (UMLocale) this.cb_locale.getSelectedItem();
	    if (l != null)
	    {
	      prefs.setLocale(l.getLocale());
	      if (!l.equals(origLocale))
	      {
	        // locale changed -> restart needed
	        this.needsRestart = true;
	      }
	    }
	    
	    prefs.setToolTipEnabled(this.cb_showTooltips.isSelected());
	    prefs.setAskOnFrameClosing(this.cb_showDialogOnFrameClosing.isSelected());
	    
	    prefs.setShowConfirmationOnQuit(this.cb_showConfirmationOnQuit.isSelected());
	    prefs.setShowConfirmationPLRemoveAllTitles(this.cb_warnplaylistalltitle.isSelected());
	    prefs.setCheckForUpdatesOnStartup(this.cb_checkForUpdatesOnStartup.isSelected());
	    prefs.setUse3WidgetsInMiddleConsole(this.cb_use3WidgetsInMC.isSelected());
	    prefs.setShowSyncConfirmDialog(this.cb_showSyncConfirmDialog.isSelected());
	    
	    
	    // Compared before the set below. After the set, preferences would already hold the new
	    // value and the change could not be seen.
	    if (this.cb_fixedWidgetsCenter.isSelected() != prefs.isMiddleConsoleWidgetFixed())
	    {
	      // setting changed -> restart needed
	      this.needsRestart = true;
	    }
	   	
	    prefs.setMiddleConsoleWidgetFixed(this.cb_fixedWidgetsCenter.isSelected());
	    
	    // Same compare-then-save order as the fixed-widget setting.
	    if (this.cb_showRotationCover.isSelected() != prefs.isShowRotationCover())
	    {
	      // setting changed -> restart needed
	      this.needsRestart = true;
	    }
	   	
	    prefs.setShowRotationCover(this.cb_showRotationCover.isSelected());
	   	
	    
	    // gui changes
	   	prefs.gui_setUseUpperCaseFontInTable(this.cb_useUpperCaseFontInTable.isSelected());
	   	
	   	prefs.setShowPlayTimeInsteadOfPlayDuration(this.cb_showPlayTimeInsteadOfPlayDuration.isSelected());
	   	prefs.gui_setShowDatesAsLocalTime(this.cb_showDatesAsUTCTime.isSelected());

		prefs.gui_setRedDotResetLogicIndex(this.cb_redDotResetLogic.getSelectedIndex());
		// With no time selected, the stored reset time stays as it was.
		if(this.cb_redDotResetTime.getSelectedItem() != null) {
			prefs.gui_setRedDotResetTime(this.cb_redDotResetTime.getSelectedItem().toString());
		}

	   	prefs.gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(this.cb_warnLast3DaysSameTime.isSelected());
	   	prefs.gui_setWarnUserSongReadonly(this.cb_warnSongReadonly.isSelected());
	   
	   
	    // The selected position is used as an index into values(), matching the order in which the
	    // items were added in buildOperationCard.
	    this.prefs.fa_setTableDoubleClickAction(FATableDoubleClickActions.values()[this.cb_doubleClickAction_fa.getSelectedIndex()]);
	    this.prefs.setPitchSliderMode(this.cb_PitchSliderMode.getSelectedIndex());
	   	this.prefs.sp_setEnableTicker(this.cb_EnableTicker.isSelected());
	   	
	   	this.prefs.setKnobMode(this.cb_knobMode.getSelectedIndex());
	  	this.prefs.setShowErrorReportDialog(this.cb_showErrorReportDialog.isSelected());
	  	this.prefs.setUseLiveSearch(this.cb_useLiveSearch.isSelected());
	  	this.prefs.setShowEmptyFileArchiveDialog(this.cb_showEmptyFileArchiveHint.isSelected());
	  	
	  	this.prefs.pl_setTableDoubleClickAction(PLTableDoubleClickActions.values()[this.cb_doubleClickAction_playlist.getSelectedIndex()]);
	  	
	    // The cast holds because this combo is filled only with TrackFormat values. The custom
	    // text is saved whichever format is chosen, and the format itself is stored by its id.
	    TrackFormat trackformat = (TrackFormat) this.cb_trackFormat.getSelectedItem();
	    this.prefs.gui_setID3TrackCustomDisplayFormat(this.tf_customTrackDisplayFormat.getText());
	    this.prefs.gui_setID3TrackDisplayFormatIndex(trackformat.id);
	    
	    String id3TrackFormat = trackformat.pattern;
	    if( trackformat == TrackFormat.TRACKFORMAT_CUSTOM)
	    {
	      id3TrackFormat = this.tf_customTrackDisplayFormat.getText();
	    }
	    
	    // Cleared so that the next track format change after this apply raises needsRestart again.
	    trackFormatChanged = false;
	      // JukeBox Options
	    
	    	if (this.cardJukeBox != null)
	    	{
	    		// JukeBox autofill options
	    		CardJukeBoxOptionsController cjbtrl = this.cardJukeBox.getController();
	    		// Saved only when the jukebox card has been opened. The refill group is stored
	    		// only when one is set; otherwise the stored group stays.
	    		cjbtrl.prefs.fa_setJukeBoxAutoFillEnabled(cjbtrl.cb_autoFillEnabled.isSelected());
	    		if (cjbtrl.autoRefillGroup != null)
	    		{
	    		  cjbtrl.prefs.fa_setJukeBoxAutoFillGroup(cjbtrl.autoRefillGroup.getId());	    
	    		}
	    	}
	    	
	    return this.needsRestart;
  }

  @Override
  public void cancelChanges()
  {
	  // Settings that were already written when they changed, the table font and turbo boost, are
	  // reread as their new values and so are not undone here.
	  readState(); // reset all components to saved states
  }

  @Override
  public void readState()
  {
    // Pushes the stored preferences into every control and records the locale baseline for
    // applyChanges. All cards except jukebox must be built first; among them only the knob mode
    // combo is null-checked.
    origLocale = new UMLocale(prefs.getLocale()); 
    this.cb_locale.setSelectedItem(origLocale);
    
    this.cb_showTooltips.setSelected(prefs.isToolTipEnabled());
    this.cb_showDialogOnFrameClosing.setSelected(prefs.isAskOnFrameClosing());
    this.cb_showConfirmationOnQuit.setSelected(prefs.isShowConfirmationOnQuit());
    this.cb_checkForUpdatesOnStartup.setSelected(prefs.isCheckForUpdatesOnStartup());
    this.cb_showErrorReportDialog.setSelected(prefs.isShowErrorReportDialog());
   	this.cb_useLiveSearch.setSelected(prefs.isUseLiveSearch());
   	this.cb_showEmptyFileArchiveHint.setSelected(prefs.isShowEmptyFileArchiveDialog());
   	this.cb_warnplaylistalltitle.setSelected(prefs.isShowConfirmationPLRemoveAllTitles());
   	this.cb_use3WidgetsInMC.setSelected(prefs.isUse3WidgetsInMiddleConsole());
    this.cb_showSyncConfirmDialog.setSelected(prefs.isShowSyncConfirmDialog());
   	this.cb_fixedWidgetsCenter.setSelected(prefs.isMiddleConsoleWidgetFixed());
    this.cb_showRotationCover.setSelected(prefs.isShowRotationCover());
    this.cb_useTurboBoost.setSelected(prefs.gui_isTurboBoost(),true);
   	// gui changes
    	
   	this.cb_useUpperCaseFontInTable.setSelected(prefs.gui_useUpperCaseFontInTable());
   	
   	this.cb_showPlayTimeInsteadOfPlayDuration.setSelected(prefs.isShowPlayTimeInsteadOfPlayDuration());
   	this.cb_showDatesAsUTCTime.setSelected(prefs.gui_isShowDatesAsUTCTime());

	// Changing the index here can fire the reset logic listener, which then shows or hides the
	// reset time row to match.
	this.cb_redDotResetLogic.setSelectedIndex(prefs.gui_getRedDotResetLogicIndex());
	this.cb_redDotResetTime.setSelectedItem(prefs.gui_getRedDotResetTime());

   	this.cb_warnLast3DaysSameTime.setSelected(prefs.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime());
   	this.cb_warnSongReadonly.setSelected(prefs.gui_isWarnUserSongReadonly());
   
    this.cb_doubleClickAction_fa.setSelectedItem(prefs.fa_getTableDoubleClickAction());
    this.cb_PitchSliderMode.setSelectedIndex(prefs.getPitchSliderMode());
   	this.cb_EnableTicker.setSelected(prefs.sp_isEnableTicker());

    this.cb_doubleClickAction_playlist.setSelectedItem(prefs.pl_getTableDoubleClickAction());
    
    if (this.cb_knobMode != null)
    	this.cb_knobMode.setSelectedIndex(prefs.getKnobMode());

    
    // The text is set before the format index. If the index change shows the custom field, the
    // field already holds the stored text.
    this.tf_customTrackDisplayFormat.setText(prefs.gui_getID3TrackCustomDisplayFormat());
    this.cb_trackFormat.setSelectedIndex(prefs.gui_getID3TrackDisplayFormatIndex());
    
    // Runs only when the jukebox card exists; otherwise the card is refreshed the first time it is
    // opened.
    if (this.cardJukeBox != null)
    	this.cardJukeBox.getController().refreshFromPreferences();
  }
  
  

}
