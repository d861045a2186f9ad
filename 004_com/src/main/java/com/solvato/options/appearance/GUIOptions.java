/*
 * Builds the appearance page of the setup dialog. It has a sub-navigation with general, skinning,
 * tables and operation cards, plus a jukebox card when the native player reports that feature, and
 * each card is built on demand. The Swing controls are filled from the SystemPreferences singleton
 * when they are created and again by readState. saveSettings copies them back and returns whether
 * the locale or the jukebox options changed. setupUI must run before readState or saveSettings,
 * because both read controls that only the card builders create. The table font and the turbo
 * boost toggle write their preferences at once rather than through applyChanges.
 */
package com.solvato.options.appearance;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.l2fprod.common.swing.JFontChooser;
import com.solvato.id3.TrackDisplayFormat;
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
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.options.SetupDialog;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMLocale;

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
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import model.playernative.gotcha.GFeature;

/**
 * GUI setup page
 */
public class GUIOptions extends AbstractOptions {

    /**
     * Section ids passed to each SubnaviButton, one per card in the sub-navigation; the jukebox id
     * is used only when the native player reports the jukebox feature.
     */
    public static final String SECTION_OPERATION = "operation";
    public static final String SECTION_SOUNDPLAYER = "soundplayer";
    public static final String SECTION_TABLES = "tables";
    public static final String SECTION_GENERAL = "general";
    public static final String SECTION_SKINNING = "skinning";
    public static final String SECTION_JUKEBOX = "jukebox";

    /**
     * Stays null until createGeneralCard runs; that null is the builder's signal that the card
     * still has to be created.
     */
    public CardPanel generalPanel;

    private UMJComboBox faDoubleClickCombo;
    private UMJComboBox trackFormatCombo;
    private UMJTextField customFormatField;
    private CardPanel operationPanel;
    private CardPanel skinningPanel;
    private CardPanel tablesPanel;
    private CardPanel playerPanel;
    private CardJukeBoxOptions jukeBoxOptions;
    private SubnaviButton generalButton;
    private SubnaviButton jukeBoxButton;

    /**
     * Set by the track format combo's listener and cleared at the end of saveSettings, so the
     * listener raises the changed flag at most once between saves.
     */
    private boolean trackFormatChanged = false;
    /**
     * Both flags are set only by item listeners that saveSettings registers on the double-click
     * combos.
     */
    private boolean faDoubleClickChanged = false;
    private boolean plDoubleClickChanged = false;


    private UMJCheckBox tickerCheckBox;
    private ColorConfigLabel waveformColor1Label, waveformColor2Label;
    private UMJCheckBox use3WidgetsCheckBox;

    private UMJCheckBox overrideWaveformColorCheckBox;
    private ColorConfigLabel beatColor1Label,beatColor2Label;
    private UMJCheckBox showPlayTimeCheckBox;
    private UMJComboBox plDoubleClickCombo;

    /**
     * Captured in readState and compared in saveSettings to decide whether the chosen language
     * differs from the one stored when the page was loaded.
     */
    private UMLocale initialLocale;
    private SetupDialog setupDialog;
    /**
     * Return value of saveSettings; saveSettings clears it first, so only a locale difference or a
     * jukebox change reported during that call makes it true.
     */
    private boolean changed = false;
    private UMSwingFactory_HC swingFactory;
    private SystemPreferences preferences;
    private UMJCheckBox toolTipCheckBox;
    private UMJCheckBox checkForUpdatesCheckBox;
    private JComboBox localeCombo;

    private UMJCheckBox confirmQuitCheckBox;
    private UMJCheckBox askOnFrameClosingCheckBox;
    private UMJComboBox knobModeCombo;
    private UMJComboBox pitchSliderModeCombo;
    private UMJCheckBox errorReportCheckBox;
    private UMJCheckBox infoPanelCheckBox;
    private UMJCheckBox useUpperCaseFontCheckBox;
    private UMJCheckBox liveSearchCheckBox;
    private UMJCheckBox emptyFileArchiveCheckBox;
    private boolean turboBoostDirty = false;

    private UMJCheckBox showDatesUtcCheckBox;

    private UMJCheckBox redDotCheckBox;

    private UMJCheckBox warnSameTimeCheckBox;

    private UMJToggleButton turboBoostToggle;




    /**
     * Only stores the parent dialog and caches the factory and preferences singletons; no controls
     * exist until setupUI or a sub-navigation click calls the card builders.
     */
    public GUIOptions(SetupDialog parentDlg) {
        this.setupDialog = parentDlg;
        swingFactory = UMSwingFactory_HC.getUMInstance();
        preferences = SystemPreferences.getInstance();
    }

    /**
     * Show panel controls
     */
    public void showIt() {
    }

    /**
     * Each button's listener builds its card if needed and then shows it, so setCardPanel never
     * receives a card that has not been created.
     */
    protected UMSubNavi createSubnavi() {

        generalButton = new SubnaviButton(
                GUIOptions.SECTION_GENERAL,
                swingFactory.createMessageNew("setup/gui/section[@id='general']/jlabel[@id='general']/text"));

        generalButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        createGeneralCard();
                        setCardPanel(generalPanel);
                    }
                });

        SubnaviButton b_tables = new SubnaviButton(
                GUIOptions.SECTION_TABLES,
                swingFactory.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='headline']/text"));

        b_tables.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        createTablesCard();
                        setCardPanel(tablesPanel);
                    }
                });

        SubnaviButton b_operation = new SubnaviButton(
                GUIOptions.SECTION_OPERATION,
                swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='headline']/text"));

        b_operation.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        createOperationCard();
                        setCardPanel(operationPanel);
                    }
                });

        final SubnaviButton b_skinning = new SubnaviButton(
                GUIOptions.SECTION_SKINNING,
                swingFactory.createMessageNew("setup/gui/section[@id='skinning']/jlabel[@id='headline']/text"));
        b_skinning.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        createSkinningCard();
                        setCardPanel(skinningPanel);
                    }
                });

        // Enable jukeboxOptions tab, if available
        System.out.println("PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()) = " + NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue()));

        // The button is created only under this check, and the second check below uses the same
        // condition, so jukeBoxButton is non-null whenever it is added to the navigation.
        if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue())) {
            jukeBoxButton = new SubnaviButton(
                    GUIOptions.SECTION_JUKEBOX,
                    swingFactory.createMessageNew("setup/gui/section[@id='jukebox']/jlabel[@id='headline']/text"));
            jukeBoxButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            createJukeBoxCard();
                            setCardPanel(jukeBoxOptions.getCardPanel());
                            // Runs on every click, so the jukebox controls are reloaded from their
                            // stored state each time the card is shown, not only the first time.
                            jukeBoxOptions.getOptions().readState();
                        }
                    });
        }


        // Buttons are added in display order: general, skinning, tables and operation, followed by
        // jukebox when it is available.
        UMSubNavi subnavi = super.createSubnavi();
        subnavi.addButton(generalButton);
        subnavi.addButton(b_skinning);
        subnavi.addButton(b_tables);
        subnavi.addButton(b_operation);

        // Enable jukeboxOptions tab, if available
        if (NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_JUKEBOX.swigValue())) {
            subnavi.addButton(jukeBoxButton);
        }

        return subnavi;


    }


    /**
     * Returns early when the card already exists, so the sub-navigation click and setupUI can both
     * call it without rebuilding controls or losing edits.
     */
    private void createOperationCard() {
        if (operationPanel != null) return;
        operationPanel = new CardPanel(this);

        //pitchslidermode
        UMJLabel l_pitchSliderMode = new UMJLabel(swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode']/text"));

        String[] PitchSliderModi = {
                swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode_top_to_bottom']/text"),
                swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='pitchslidermode_bottom_to_top']/text")
        };
        pitchSliderModeCombo = new UMJComboBox(PitchSliderModi);
        // The stored mode is used directly as an index into the array above, so 0 means top to
        // bottom and 1 means bottom to top; a stored value other than -1, 0 or 1 makes JComboBox
        // throw IllegalArgumentException.
        pitchSliderModeCombo.setSelectedIndex(preferences.getPitchSliderMode());

        //knobmode
        UMJLabel l_knobMode = new UMJLabel(swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode']/text"));

        String[] knobModi = {
                swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode_top_to_bottom']/text"),
                swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode_bottom_to_top']/text"),
                swingFactory.createMessageNew("setup/gui/section[@id='operation']/jlabel[@id='knobmode_left_to_right']/text")
        };
        knobModeCombo = new UMJComboBox(knobModi);
        // Same index convention as the pitch slider, with three entries: 0 is top to bottom, 1 is
        // bottom to top and 2 is left to right.
        knobModeCombo.setSelectedIndex(preferences.getKnobMode());

        // Double Click Action Combo
        UMJLabel l_doubleClickAction = new UMJLabel();
        swingFactory.updateJLabelNew(l_doubleClickAction, "setup/gui/section[@id='operation']/jlabel[@id='double_click_action']");
        plDoubleClickCombo = new UMJComboBox();
        // The localized names are written into shared static constants each time this card is
        // built, so every other user of these constants sees the same text.
        PLTableDoubleClickActions.ACTION_LOAD_TRACK.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_load_track']");
        PLTableDoubleClickActions.ACTION_PREVIEWPLAYER.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_previewplayer']");
        PLTableDoubleClickActions.ACTION_ID3_INLINE.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_inline']");
        PLTableDoubleClickActions.ACTION_ID3_DIALOG.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_dialog']");

        // Item order is load track, preview player, ID3 dialog, ID3 inline. saveSettings converts
        // the selected position back through values(), so this order has to match the constants'
        // declaration order.
        plDoubleClickCombo.addItem(PLTableDoubleClickActions.ACTION_LOAD_TRACK);
        plDoubleClickCombo.addItem(PLTableDoubleClickActions.ACTION_PREVIEWPLAYER);
        plDoubleClickCombo.addItem(PLTableDoubleClickActions.ACTION_ID3_DIALOG);
        plDoubleClickCombo.addItem(PLTableDoubleClickActions.ACTION_ID3_INLINE);

        // Selection is made by the stored constant itself, not by index; if that constant is not
        // among the items, the current selection is kept.
        plDoubleClickCombo.setSelectedItem(preferences.pl_getTableDoubleClickAction());


        // Double Click Action Combo FileArchive
        UMJLabel l_faDoubleClickAction = new UMJLabel();
        swingFactory.updateJLabelNew(l_faDoubleClickAction, "setup/gui/section[@id='operation']/jlabel[@id='double_click_action_fa']");
        faDoubleClickCombo = new UMJComboBox();
        FATableDoubleClickActions.ACTION_LOAD_TRACK.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_load_track']");
        FATableDoubleClickActions.ACTION_PREVIEWPLAYER.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_previewplayer']");
        FATableDoubleClickActions.ACTION_ID3_INLINE.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_inline']");
        FATableDoubleClickActions.ACTION_ID3_DIALOG.displayName = swingFactory.createMessageNew("setup/gui/section[@id='operation']/message[@id='action_id3_dialog']");

        faDoubleClickCombo.addItem(FATableDoubleClickActions.ACTION_LOAD_TRACK);
        faDoubleClickCombo.addItem(FATableDoubleClickActions.ACTION_PREVIEWPLAYER);
        faDoubleClickCombo.addItem(FATableDoubleClickActions.ACTION_ID3_DIALOG);
        faDoubleClickCombo.addItem(FATableDoubleClickActions.ACTION_ID3_INLINE);

        faDoubleClickCombo.setSelectedItem(preferences.fa_getTableDoubleClickAction());


        // Two columns with pushes on both sides: labels are right-aligned, controls are
        // left-aligned 15 pixels further right, and each "newline" starts the next label and
        // control pair.
        operationPanel.setLayout(new MyMigLayout("ins 0", "push[right]15![left]push", "[]"));
        operationPanel.add(l_pitchSliderMode, "");
        operationPanel.add(pitchSliderModeCombo, "");
        operationPanel.add(l_knobMode, "newline");
        operationPanel.add(knobModeCombo, "");
        operationPanel.add(l_doubleClickAction, "newline");
        operationPanel.add(plDoubleClickCombo, "");
        operationPanel.add(l_faDoubleClickAction, "newline");
        operationPanel.add(faDoubleClickCombo, "");

    }

    /**
     * Same lazy pattern as the other cards; the skinning controls and their layout live in
     * SkinningCard.
     */
    private void createSkinningCard() {
        if (skinningPanel != null) return;
        skinningPanel = new SkinningCard(this);
    }

    /**
     * The general, operation, tables and skinning cards are built eagerly so that readState and
     * saveSettings can touch all their controls. The jukebox card stays lazy and is null-checked
     * wherever it is used.
     */
    protected void setupUI() {
        super.setupUI();

        createGeneralCard();
        createOperationCard();
        createTablesCard();
        createSkinningCard();

        // Fires the general button's listener, which shows the general card as the first visible
        // page.
        generalButton.doClick();
    }

    /**
     * Builds the tables card: the font chooser, five table display checkboxes and the track
     * display format selector, stacked vertically.
     */
    private void createTablesCard() {

        if (tablesPanel != null) return;


        JPanel fontPanel = new JPanel(new MyMigLayout(
                "insets 0",
                "[]",
                "[]"));
        fontPanel.setOpaque(false);
        fontPanel.setBorder(UMBorderFactory.createTitledBorder(swingFactory.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='table_font']/text"), fontPanel));


        final UMJLabel tableFont = new UMJLabel();
        // The label shows the stored table font as name and size, for example "Arial,12".
        tableFont.setText(formatFont(SystemPreferences.getInstance().gui_getTableFont()));
        tableFont.setHorizontalAlignment(SwingConstants.CENTER);

        MyUMJButton b_chooseFont = new MyUMJButton(swingFactory.createMessageNew("setup/gui/section[@id='tables']/jbutton[@id='choose_font']/text"));
        // JFontChooser.showDialog returns null on cancel, and the stored font is left alone. A
        // chosen font is saved to preferences at once, and readState never resets it, so
        // cancelChanges does not undo it.
        b_chooseFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Font font = JFontChooser.showDialog(Swing_HC.getTopFrame(), swingFactory.createMessageNew("setup/gui/section[@id='tables']/jlabel[@id='fontchooser_title']/text"), SystemPreferences.getInstance().gui_getTableFont());
                if (font != null) {
                    SystemPreferences.getInstance().gui_setTableFont(font);
                    tableFont.setText(formatFont(font));
                }
            }
        });


        fontPanel.add(tableFont);
        fontPanel.add(b_chooseFont);

        useUpperCaseFontCheckBox = new UMJCheckBox();

        swingFactory.updateJCheckBoxNew(useUpperCaseFontCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_useUppercaseFont']");
        useUpperCaseFontCheckBox.setSelected(preferences.gui_useUpperCaseFontInTable());

        showPlayTimeCheckBox=new UMJCheckBox();
        swingFactory.updateJCheckBoxNew(showPlayTimeCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_showPlayTimeInsteadOfPlayDuration']");
        showPlayTimeCheckBox.setSelected(preferences.isShowPlayTimeInsteadOfPlayDuration());

        showDatesUtcCheckBox=new UMJCheckBox();
        swingFactory.updateJCheckBoxNew(showDatesUtcCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_showDatesAsUTCTime']");
        showDatesUtcCheckBox.setSelected(preferences.gui_isShowDatesAsUTCTime());

        redDotCheckBox=new UMJCheckBox();
        swingFactory.updateJCheckBoxNew(redDotCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_redDotAsPayedLast24Hours']");
        redDotCheckBox.setSelected(preferences.gui_useRedDotAs24Hours());

        warnSameTimeCheckBox=new UMJCheckBox();
        swingFactory.updateJCheckBoxNew(warnSameTimeCheckBox, "setup/gui/section[@id='tables']/jcheckbox[@id='cb_warnLast3DaysSameTime']");
        warnSameTimeCheckBox.setSelected(preferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime());

        //ID3 displayformat
        JPanel p_ID3Tagging = new JPanel();

        p_ID3Tagging.setOpaque(false);
        p_ID3Tagging.setLayout(new MyMigLayout("insets 0 0 0 0", "",""));

        UMJLabel l_customTrackFormat = new UMJLabel("Track Display Format");
        swingFactory.updateJLabelNew(l_customTrackFormat, "setup/gui/section[@id='tables']/jlabel[@id='track_display_format']");

        l_customTrackFormat.setOpaque(false);

        customFormatField = new UMJTextField();
        // Hidden until the custom format is selected; the combo's listener below controls its
        // visibility.
        customFormatField.setVisible(false);
        customFormatField.setOpaque(false);

        trackFormatCombo = new UMJComboBox(TrackDisplayFormat.values());
        // Swing sends a deselect event for the old item and then a select event for the new one.
        // Switching from custom to another format first shows the field for the deselected custom
        // item, then hides it for the new one, so the last event sets the final visibility.
        trackFormatCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                customFormatField.setVisible(itemEvent.getItem() == TrackDisplayFormat.TRACKFORMAT_CUSTOM);
                // The flag lets only the first selection change after a save mark the page as
                // changed.
                if (!trackFormatChanged) {
                    trackFormatChanged = true;
                    changed = true;
                }
            }
        });
        trackFormatCombo.setOpaque(false);

        p_ID3Tagging.add(l_customTrackFormat, "");
        p_ID3Tagging.add(trackFormatCombo, "");
        p_ID3Tagging.add(customFormatField, "wmin 200");



        // "flowy" places each added component below the previous one, so the font panel, the
        // checkboxes and the format row form a single column.
        tablesPanel = new CardPanel(this);
        tablesPanel.setLayout(new MyMigLayout(
                "insets 0 0 0 0,flowy ",
                "[]",
                "[]"));


        tablesPanel.add(fontPanel, "");
        tablesPanel.add(useUpperCaseFontCheckBox, "");
        tablesPanel.add(showPlayTimeCheckBox,"");
        tablesPanel.add(showDatesUtcCheckBox,"");
        tablesPanel.add(redDotCheckBox,"");
        tablesPanel.add(warnSameTimeCheckBox, "");
        tablesPanel.add(p_ID3Tagging, "");

    }


    /**
     * Builds a player card with the ticker checkbox and four waveform and beat colour labels. It
     * also reassigns tickerCheckBox, which createGeneralCard assigns too, so readState and
     * saveSettings use whichever checkbox was created last.
     */
    private void createPlayerCard() {
        if (playerPanel != null) return;

        playerPanel = new CardPanel(this);

        tickerCheckBox = new UMJCheckBox();
        swingFactory.updateJCheckBoxNew(tickerCheckBox, "setup/gui/section[@id='player']/jcheckbox[@id='enable_ticker']");

        tickerCheckBox.setSelected(preferences.sp_isEnableTicker());

        JPanel panelWaveform = new JPanel();
        panelWaveform.setBorder(
                UMBorderFactory.createTitledBorder(
                        swingFactory.createMessageNew("setup/gui/section[@id='player']/message[@id='waveform']"),
                        panelWaveform));

        panelWaveform.setOpaque(false);
        overrideWaveformColorCheckBox = new UMJCheckBox(
                swingFactory.createMessageNew("setup/gui/section[@id='player']/message[@id='override_wf_color']"));

        UMJLabel l_player1 = new UMJLabel("Player 1:");
        UMJLabel l_wf1Foreground = new UMJLabel("Waveform");
        waveformColor1Label = new ColorConfigLabel();

        UMJLabel l_beatColor1Foreground = new UMJLabel("Beats");
        beatColor1Label = new ColorConfigLabel();

        UMJLabel l_player2 = new UMJLabel("Player 2:");
        UMJLabel l_wf2Foreground = new UMJLabel("Waveform");
        waveformColor2Label = new ColorConfigLabel();

        UMJLabel l_beatColor2Foreground = new UMJLabel("Beats");
        beatColor2Label = new ColorConfigLabel();

        // Five columns, with 10-pixel gaps before each "Waveform" label: player name, then
        // waveform label and colour, then beats label and colour.
        panelWaveform.setLayout(new MyMigLayout("insets 0", "[]10![][]10![][]", "[]"));

        // Spans all five columns so the override checkbox sits alone on the first row above both
        // player rows.
        panelWaveform.add(overrideWaveformColorCheckBox, "span 5 0");

        panelWaveform.add(l_player1, "newline");
        panelWaveform.add(l_wf1Foreground, "");
        // Each colour label is 50 to 500 pixels wide, preferring 200, with its height fixed at 20.
        panelWaveform.add(waveformColor1Label, "w 50:200:500, h 20!");
        panelWaveform.add(l_beatColor1Foreground, "");
        panelWaveform.add(beatColor1Label, "w 50:200:500, h 20!");

        panelWaveform.add(l_player2, "newline");
        panelWaveform.add(l_wf2Foreground, "");
        panelWaveform.add(waveformColor2Label, "w 50:200:500, h 20!");
        panelWaveform.add(l_beatColor2Foreground, "");
        panelWaveform.add(beatColor2Label, "w 50:200:500, h 20!");

        playerPanel.setLayout(new MyMigLayout("insets 0", "[fill,grow]", "[]5!"));
        playerPanel.add(tickerCheckBox, "");
        playerPanel.add(panelWaveform, "newline");
    }

    /**
     * Builds the general card inside a scroll pane. Some controls, such as
     * askOnFrameClosingCheckBox and errorReportCheckBox, are created and read here but are not
     * placed on the panel.
     */
    private void createGeneralCard() {
        if (generalPanel != null) return;

        UMJLabel l_locale = new UMJLabel(swingFactory.createMessageNew("setup/gui/section[@id='general']/l_locale/label"));

        localeCombo = new UMJComboBox(preferences.getAvailableLocales());
        l_locale.setLabelFor(localeCombo);
        // Selection uses a new wrapper around the stored locale, so it only succeeds if UMLocale
        // equality matches the wrappers in the combo's list.
        localeCombo.setSelectedItem(new UMLocale(preferences.getLocale()));

        UMJLabel l_locale_hint = new UMJLabel(swingFactory.createMessageNew("setup/gui/section[@id='general']/l_locale_hint/label"));

        // Derives a 10-point version of the label's own font, so the hint text is smaller while
        // keeping the same family and style.
        l_locale_hint.setFont(l_locale_hint.getFont().deriveFont(10f));

        // The ticker checkbox is placed on the general card; its localization key comes from the
        // player section.
        tickerCheckBox = new UMJCheckBox();
        swingFactory.updateJCheckBoxNew(tickerCheckBox, "setup/gui/section[@id='player']/jcheckbox[@id='enable_ticker']");

        tickerCheckBox.setSelected(preferences.sp_isEnableTicker());
        toolTipCheckBox = new UMJCheckBox(swingFactory.createMessageNew("setup/gui/section[@id='general']/cb_showTooltips/label"));
        toolTipCheckBox.setSelected(preferences.isToolTipEnabled());

        askOnFrameClosingCheckBox = new UMJCheckBox(swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showDialogOnFrameClosing']/text"));
        askOnFrameClosingCheckBox.setSelected(preferences.isAskOnFrameClosing());

        confirmQuitCheckBox = new UMJCheckBox(swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showConfirmationOnQuit']/text"));
        confirmQuitCheckBox.setSelected(preferences.isShowConfirmationOnQuit());

        checkForUpdatesCheckBox = new UMJCheckBox(
                swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='checkForUpdatesOnStartup']/text"));
        checkForUpdatesCheckBox.setSelected(preferences.isCheckForUpdatesOnStartup());

        emptyFileArchiveCheckBox = new UMJCheckBox(
                swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showEmptyFileArchiveHint']/text"));
        emptyFileArchiveCheckBox.setSelected(preferences.isShowEmptyFileArchiveDialog());

        errorReportCheckBox = new UMJCheckBox(
                swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showErrorReportDialog']/text"));
        errorReportCheckBox.setSelected(preferences.isShowErrorReportDialog());

        infoPanelCheckBox = new UMJCheckBox(
                swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='showInfoPanel']/text"));

        infoPanelCheckBox.setSelected(preferences.isShowInfoPanel());

        // with feature 6 the info panel is forced on and cannot be changed
        if (NativeAudioPlayer.isFeatureAvailable(6)) {
            infoPanelCheckBox.setEnabled(false);
            infoPanelCheckBox.setSelected(true);
            infoPanelCheckBox.setText(
                    infoPanelCheckBox.getText() + " (only " + "SolvaTo Basic" + "/" +
                    "SolvaTo Professional" +
                            ")");
        }

        liveSearchCheckBox = new UMJCheckBox(
                swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='useLiveSearch']/text"));
        liveSearchCheckBox.setSelected(preferences.isUseLiveSearch());

        use3WidgetsCheckBox = new UMJCheckBox(
                swingFactory.createMessageNew("setup/gui/section[@id='general']/jcheckbox[@id='use3WidgetsInMC']/text"));
        use3WidgetsCheckBox.setSelected(preferences.isUse3WidgetsInMiddleConsole());

        turboBoostToggle = new UMJToggleButton();
        // Icons load from the classpath; if a resource is missing, getResource returns null and
        // the ImageIcon constructor fails with a NullPointerException.
        turboBoostToggle.setIcon(new ImageIcon(getClass().getResource("/res/pics/setup/um-turbo-boost-off.png")));
        turboBoostToggle.setSelectedIcon(new ImageIcon(getClass().getResource("/res/pics/setup/um-turbo-boost-on.png")));
        turboBoostToggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        turboBoostToggle.setBackground(Color.WHITE);
        turboBoostToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Turning the toggle on asks for confirmation first. Yes stores the preference and
                // enables turbo boost in the main GUI right away. No or closing the dialog
                // switches the toggle back off.
                if (turboBoostToggle.isSelected()) {
                    int ret = UMJOptionPane.showHTMLOptionDialog(
                            300,
                            null,
                            SwingFactory_HC.getInstance().createMessageNew("setup/gui/section[@id='general']/jdialog[@id='hint_turbo_boost']/message"),
                            SwingFactory_HC.getInstance().createMessageNew("setup/gui/section[@id='general']/jdialog[@id='hint_turbo_boost']/title"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            turboBoostToggle.getIcon(),
                            null,
                            null);

                    if (ret == JOptionPane.YES_OPTION) {
                        SystemPreferences.getInstance().gui_setTurboBoost(true);
                        SolvaTo_GUI.getInstance().enableTurboBoost(true);
                    } else {
                        turboBoostToggle.setSelected(false, true);
                    }
                } else {
                    // Turning it off takes effect at once, in both the stored preference and the
                    // running GUI, without waiting for applyChanges.
                    SystemPreferences.getInstance().gui_setTurboBoost(false);
                    SolvaTo_GUI.getInstance().enableTurboBoost(false);
                }
            }
        });

        // On every repaint the toggle is moved to the bottom-right corner using its minimum size.
        // For example, a 500×400 panel and a 120×40 toggle give the location (380, 360).
        generalPanel = new CardPanel(this) {
            protected void paintComponent(Graphics graphics) {
                super.paintComponent(graphics);

                if (turboBoostToggle != null) {
                    int x = (int) (getWidth() - turboBoostToggle.getMinimumSize().getWidth() + 0);
                    int y = (int) (getHeight() - turboBoostToggle.getMinimumSize().getHeight()) + 0;
                    turboBoostToggle.setLocation(x, y);
                }
            }
        };

        JPanel jp = new JPanel();

        generalPanel.setLayout(new MyMigLayout("insets 0 ",
                                                "[fill, grow]",
                                                "[]"));

        // "hidemode 3" lets hidden components take no space. The three locale components share
        // "cell 0 0", so the label, combo and hint sit on one row.
        jp.setLayout(new MyMigLayout("insets 0, flowx, hidemode 3, hmin 0",
                                          "[grow]",
                                          "[grow]"));

        jp.add(l_locale, "cell 0 0");
        jp.add(localeCombo, "cell 0 0");
        jp.add(l_locale_hint, "cell 0 0");
        jp.add(tickerCheckBox, "newline");
        jp.add(toolTipCheckBox, "newline");
        jp.add(confirmQuitCheckBox, "newline");
        jp.add(checkForUpdatesCheckBox, "newline");
        jp.add(emptyFileArchiveCheckBox, "newline");
        jp.add(infoPanelCheckBox, "newline");
        jp.add(liveSearchCheckBox, "newline");
        jp.add(use3WidgetsCheckBox, "newline");
        jp.add(turboBoostToggle, "newline,bottom,right");
        // Both scrollbars are always shown, whether or not the content overflows.
        int verticalPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
        int horizontalPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
        generalPanel.add(new JScrollPane(jp, verticalPolicy, horizontalPolicy));
    }

    /**
     * Joins the font's face name and point size with a comma, for example "Tahoma,11" for an
     * 11-point Tahoma.
     */
    private String formatFont(Font f) {
        return f.getFontName() + "," + f.getSize();
    }

    /**
     * Saves the current settings.
     */
    public boolean applyChanges() {
        // The return value is the changed flag computed by saveSettings: true only for a different
        // locale or changed jukebox options.
        return saveSettings();
    }

    /**
     * Restores the controls from the stored preferences. Settings already written directly, the
     * table font and turbo boost, stay as stored.
     */
    public void cancelChanges() {
        readState();
    }

    /**
     * Needs the four eagerly built cards from setupUI, because most controls are used without null
     * checks. Only the knob combo and the jukebox options are guarded.
     */
    public void readState() {

        // Kept as the baseline for the locale comparison in saveSettings.
        initialLocale = new UMLocale(preferences.getLocale());
        localeCombo.setSelectedItem(initialLocale);
        toolTipCheckBox.setSelected(preferences.isToolTipEnabled());
        askOnFrameClosingCheckBox.setSelected(preferences.isAskOnFrameClosing());
        confirmQuitCheckBox.setSelected(preferences.isShowConfirmationOnQuit());
        checkForUpdatesCheckBox.setSelected(preferences.isCheckForUpdatesOnStartup());
        errorReportCheckBox.setSelected(preferences.isShowErrorReportDialog());
        infoPanelCheckBox.setSelected(preferences.isShowInfoPanel());
        liveSearchCheckBox.setSelected(preferences.isUseLiveSearch());
        emptyFileArchiveCheckBox.setSelected(preferences.isShowEmptyFileArchiveDialog());
        use3WidgetsCheckBox.setSelected(preferences.isUse3WidgetsInMiddleConsole());
        turboBoostToggle.setSelected(preferences.gui_isTurboBoost(),true);

        useUpperCaseFontCheckBox.setSelected(preferences.gui_useUpperCaseFontInTable());
        showPlayTimeCheckBox.setSelected(preferences.isShowPlayTimeInsteadOfPlayDuration());
        showDatesUtcCheckBox.setSelected(preferences.gui_isShowDatesAsUTCTime());
        redDotCheckBox.setSelected(preferences.gui_useRedDotAs24Hours());
        warnSameTimeCheckBox.setSelected(preferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime());

        // Selects by stored constant, while saveSettings writes back by index, so both rely on the
        // item order set in createOperationCard.
        faDoubleClickCombo.setSelectedItem(preferences.fa_getTableDoubleClickAction());

        pitchSliderModeCombo.setSelectedIndex(preferences.getPitchSliderMode());
        tickerCheckBox.setSelected(preferences.sp_isEnableTicker());
        plDoubleClickCombo.setSelectedItem(preferences.pl_getTableDoubleClickAction());

        if (knobModeCombo != null) knobModeCombo.setSelectedIndex(preferences.getKnobMode());

        // The custom text is set before the index. The index change can fire the combo's listener,
        // which then shows or hides this field and may set trackFormatChanged and changed.
        customFormatField.setText(preferences.gui_getID3TrackCustomDisplayFormat());
        trackFormatCombo.setSelectedIndex(preferences.gui_getID3TrackDisplayFormatIndex());

        if( jukeBoxOptions != null )
            jukeBoxOptions.getOptions().readState();
    }

    /**
     * Writes every control's value into preferences. It returns true only if the selected locale
     * differs from initialLocale or the jukebox options report that they applied a change.
     */
    public boolean saveSettings() {
        changed = false;
        preferences.setToolTipEnabled(toolTipCheckBox.isSelected());
        // locale
        UMLocale locale = (UMLocale) localeCombo.getSelectedItem();
        // With no selection the stored locale is left untouched and no change is reported.
        if (locale != null) {
            preferences.setLocale(locale.getLocale());
            if (!locale.equals(initialLocale)) {
                changed = true;
            }
        }
        preferences.setAskOnFrameClosing(askOnFrameClosingCheckBox.isSelected());
        preferences.setShowConfirmationOnQuit(confirmQuitCheckBox.isSelected());
        preferences.setCheckForUpdatesOnStartup(checkForUpdatesCheckBox.isSelected());
        preferences.setUse3WidgetsInMiddleConsole(use3WidgetsCheckBox.isSelected());

        preferences.gui_setUseUpperCaseFontInTable(useUpperCaseFontCheckBox.isSelected());
        preferences.setShowPlayTimeInsteadOfPlayDuration(showPlayTimeCheckBox.isSelected());
        preferences.gui_setShowDatesAsLocalTime(showDatesUtcCheckBox.isSelected());
        preferences.gui_setRedDotAs24Hours(redDotCheckBox.isSelected());
        preferences.gui_setWarnUserPlayedSongLast3DaysAtTheSameTime(warnSameTimeCheckBox.isSelected());

        // Converts the selected position to the constant at the same position in values(); a
        // selected index of -1 would make the array access throw.
        preferences.fa_setTableDoubleClickAction(FATableDoubleClickActions.values()[faDoubleClickCombo.getSelectedIndex()]);

        preferences.setPitchSliderMode(pitchSliderModeCombo.getSelectedIndex());
        preferences.sp_setEnableTicker(tickerCheckBox.isSelected());

        preferences.setKnobMode(knobModeCombo.getSelectedIndex());

        preferences.setShowErrorReportDialog(errorReportCheckBox.isSelected());
        preferences.setShowInfoPanel(infoPanelCheckBox.isSelected());

        preferences.setUseLiveSearch(liveSearchCheckBox.isSelected());

        preferences.setShowEmptyFileArchiveDialog(emptyFileArchiveCheckBox.isSelected());

        preferences.pl_setTableDoubleClickAction(PLTableDoubleClickActions.values()[plDoubleClickCombo.getSelectedIndex()]);

        //ID3 track
        TrackDisplayFormat tf = (TrackDisplayFormat) trackFormatCombo.getSelectedItem();
        // The custom text is stored whichever format is selected, so it is kept when the user
        // switches away from custom and back. tf is null only when nothing is selected, which
        // would make tf.index throw.
        preferences.gui_setID3TrackCustomDisplayFormat(customFormatField.getText());
        preferences.gui_setID3TrackDisplayFormatIndex(tf.index);

        // Resolves to the predefined format's pattern, or to the custom field's text when the
        // custom format is selected.
        String pattern = tf.pattern;
        if (tf == TrackDisplayFormat.TRACKFORMAT_CUSTOM) {
            pattern = customFormatField.getText();
        }

        // Cleared so the next selection change in the track format combo marks the page as changed
        // again.
        trackFormatChanged = false;

        // Short-circuit evaluation calls the jukebox applyChanges only when its card has been
        // opened at least once.
        if (jukeBoxOptions != null && jukeBoxOptions.getOptions().applyChanges()) {
            changed = true;
        }

        faDoubleClickCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {

                faDoubleClickChanged = true;
            }
        });

        plDoubleClickCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {

                plDoubleClickChanged = true;
            }
        });

        return changed;
    }

    /**
     * Built only on the first jukebox click. Until then readState and saveSettings skip the
     * jukebox options through their null checks.
     */
    private void createJukeBoxCard() {
        if (jukeBoxOptions != null) return;
        jukeBoxOptions = new CardJukeBoxOptions();
    }

    class UMJCheckBox2 extends UMJCheckBox {
        /**
         * Paints through the component's regular painting path instead of separate
         * checkbox-specific drawing.
         */
        public void paintCheckBox(Graphics graphics) {
            super.paintComponent(graphics);
        }
    }

}
