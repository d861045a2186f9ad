/*
 * Builds and runs the modal search dialog of the file archive. It offers a quick full-text field,
 * detail fields for tags and numeric ranges, meter and key pickers, an AND/OR choice and a
 * clear-fields option. getInstance creates one shared dialog lazily, and the constructor lays out
 * every control once. OK or Enter calls performSearch, which copies the fields into a
 * UMSearchSoundFile, closes the dialog and runs FileArchivePanel.searchFiles on a new thread
 * before switching the main mode to the file archive. Text fields remember where a key was last
 * released, so that reactivation returns focus there.
 */
package com.solvato.widgets.filearchive;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.MyHeadline;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.AbstractButtonPanel;
import com.solvato.preferences.MainModes;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.KeyEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.UMJAutocompleteComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Dialog for the quick and the detail search in the file archive<br>
 *
 */

@SuppressWarnings("serial")
public class SearchUMSoundFile_DL extends UMInfoDialog_AC implements KeyListener {
    /**
     * The single shared dialog; getInstance creates it on first use and returns the same object
     * afterwards.
     */
    private static SearchUMSoundFile_DL instance = null;
    /**
     * Quick full-text query; performSearch passes its raw text to setFullText, and windowActivated
     * focuses it when no other field has been typed in yet.
     */
    UMJTextField tfFull;
	UMJTextField tfArtist;
	UMJTextField tfTitle;
	UMJTextField tfAlbum;
	UMJTextField tfVersion;
	UMJTextField tfYearFrom;
	UMJTextField tfYearTo;
	UMJTextField tfGenre;
	UMJTextField tfComment;
	UMJTextField tfBpmFrom;
	UMJTextField tfBpmTo;
	UMJTextField tfRatingFrom;
	UMJTextField tfRatingTo;
	UMJTextField tfFilename;
	UMJTextField tfDanceStyle;
	UMJTextField tfComposer;
	UMJTextField tfMeter;
	UMJTextField tfKey;
	/**
	 * Both buttons are in one ButtonGroup, so exactly one is selected. Only rbOr.isSelected() is
	 * read, so AND is simply the state where OR is not chosen.
	 */
	UMJRadioButton rbAnd;
	UMJRadioButton rbOr;
    private SearchUMSoundFile_DL_IV inputVerifier;
    private final transient UMSwingFactory_HC swingFactory;
    private JPanel leftPanel;
    private JPanel contentPanel;
    /**
     * The dialog's own font, read once in the constructor before the first createLabel or
     * createTextField call, because both helpers apply it to every label and field.
     */
    private final Font currentFont;
    MyUMJButton bOk;
    /**
     * Candidate strings that keyTyped matches the typed prefix against; with an empty list,
     * keyTyped changes no text.
     */
    private final List<String> searchTerms = new ArrayList<>();
    /**
     * Characters typed so far for the autocomplete in keyTyped; backspace and delete remove from
     * it at the caret position.
     */
    private final StringBuffer partialName = new StringBuffer();
    /**
     * Key code from the last keyPressed; keyTyped for the same keystroke reads it to tell
     * backspace and delete apart from ordinary characters.
     */
    private int keyCode;
    private JComponent buttonPanel;
    /**
     * Query built by performSearch; the Cancel button sets it to null before closing.
     */
    transient UMSearchSoundFile searchFile;
    /**
     * Text field in which a key was last released; windowActivated gives it focus again and
     * selects its text.
     */
    Component lastFocusedComponent;
    UMJCheckBox cbClearFields;
    private JXHyperlink hlClearFields;
    private Id3Genres genres;
    private Id3DanceStyles danceStyles;
    /**
     * Each combo box is bound to the text field passed to its constructor; the genre and
     * dance-style lists come from files named in the preferences.
     */
    private UMJAutocompleteComboBox cboxGenres;
    private UMJAutocompleteComboBox cboxDanceStyle;
    private UMJAutocompleteComboBox cboxKey;
    private UMJAutocompleteComboBox cboxMeter;

    /**
     * Monitor that getInstance holds while it constructs the dialog.
     */
    private static final Object instanceLock = new Object();

    /**
     * Returns the shared dialog and builds it only when the field is still null, so repeated calls
     * reuse one window with its field contents.
     */
    public static SearchUMSoundFile_DL getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                instance = new SearchUMSoundFile_DL();        
            }
        } // end if
        return instance;
    } // eof 

    /***************************************************************************
    * Constructor - private Constructor
    */
    private SearchUMSoundFile_DL() {
        // The main GUI window is the owner and the dialog is modal, so showing it blocks the
        // calling code until the dialog is hidden or disposed.
        super(SolvaTo_GUI.instance);
        this.setModal(true);
        this.setResizable(true);
        this.setSize(500, 530);

        swingFactory = UMSwingFactory_HC.getUMInstance();
        inputVerifier = new SearchUMSoundFile_DL_IV(this);
        
        // The title comes from a message key and falls back to Search when the lookup returns null
        // or an empty string.
        String dialogTitle = SwingFactory_HC.getInstance().createMessageNew(
                        "filearchive/search/jlabel[@id='search']/label");
        if (dialogTitle == null || dialogTitle.length() <= 0)
                dialogTitle = "Search";
        this.setName(dialogTitle);
        
        // Escape is bound to the action key close for the whole window, not just the focused
        // field.
        final InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
        this.setFocusTraversalPolicy(new DefaultFocusTraversalPolicy());
        
        currentFont = this.getFont();

        // Fields
        MyHeadline headLine = new MyHeadline();
        swingFactory.updateJLabelNew(headLine, "filearchive/search/dialog/jlabel[@id='hl_quick_search']");

        UMJLabel lblFull = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='full']");
        tfFull = createTextField();
        JPanel headLineFull = new JPanel();
        headLineFull.setOpaque(false);
        // Two-column table: the detail headline fills the remaining width, and the clear link
        // keeps its preferred width on the right.
        double d[][] = {{TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}; // Columns, Rows
        headLineFull.setLayout(new TableLayout(d));
        MyHeadline headLine2 = new MyHeadline();
        swingFactory.updateJLabelNew(headLine2, "filearchive/search/dialog/jlabel[@id='hl_detail_search']");
        headLineFull.add(headLine2, "0,0");
        // The link empties the fields at once, whatever the clear-fields checkbox says.
        hlClearFields = new JXHyperlink(new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clearFields();
			}
		});
        hlClearFields.setRolloverEnabled(true);
        hlClearFields.setText(swingFactory.createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear']"));
        headLineFull.add(hlClearFields, "1,0   ");

        UMJLabel lblArtist = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='artist']");
        tfArtist = createTextField();

        UMJLabel lblTitle = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='title']");
        tfTitle = createTextField();

        UMJLabel lblAlbum = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='album']");
        tfAlbum = createTextField();
        
        UMJLabel lblYear = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='year']");
		JPanel yearPanel = new JPanel();
		tfYearFrom = createTextField();
		tfYearFrom.setColumns(6);
		UMJLabel lblFromTo = new UMJLabel(" - ");
		tfYearTo = createTextField();
		tfYearTo.setColumns(6);
		yearPanel.setOpaque(false);
		// Two equally growing year fields with a dash label between them, separated by 2-pixel
		// gaps; the panel is at most 450 pixels wide.
		MyMigLayout yearPanelLayout = new MyMigLayout("w :450:, insets 0","[fill,grow]:2:[]:2:[fill,grow]","[]");
		yearPanel.setLayout(yearPanelLayout);
		yearPanel.add(tfYearFrom,"cell 0 0");
		yearPanel.add(lblFromTo,"cell 1 0");
		yearPanel.add(tfYearTo,"cell 2 0");

        // One tooltip, shared by the genre, dance-style, meter and key text fields.
        String tooltip = swingFactory.createMessageNew("general/dialogs/jdialog[@id='editID3Tags']/jtextbox/tt");
        
        UMJLabel lblGenre = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='genre']");
        tfGenre = createTextField();  
        tfGenre.setToolTipText(tooltip);
        genres = Id3Genres.getInstance(SystemPreferences.getInstance().g_getGenresListFile());
        cboxGenres = new UMJAutocompleteComboBox(tfGenre, genres);
        JPanel genrePanel = new JPanel();
        genrePanel.setOpaque(false);
        MyMigLayout genrePanelLayout = new MyMigLayout("insets 0","[fill,grow][fill,grow]","[]");
        genrePanel.setLayout(genrePanelLayout);
        genrePanel.add(tfGenre, "cell 0 0, wmin 70");
        genrePanel.add(cboxGenres, "cell 1 0, wmin 212");

        UMJLabel lblDanceStyle = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='dancestyle']");
        tfDanceStyle = createTextField();
        tfDanceStyle.setToolTipText(tooltip);
        danceStyles = Id3DanceStyles.getInstance(SystemPreferences.getInstance().g_getDanceStyleListFile());
        cboxDanceStyle = new UMJAutocompleteComboBox(tfDanceStyle, danceStyles);
        JPanel dsPanel = new JPanel();
        dsPanel.setOpaque(false);
        MyMigLayout dsPanelLayout = new MyMigLayout("insets 0","[fill,grow][fill,grow]","[]");
        dsPanel.setLayout(dsPanelLayout);
        dsPanel.add(tfDanceStyle, "cell 0 0, wmin 70");
        dsPanel.add(cboxDanceStyle, "cell 1 0, wmin 212");
        
        JPanel meterPanel = new JPanel();
        UMJLabel lblMeter = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='meter']");
        tfMeter = createTextField();
        tfMeter.setToolTipText(tooltip);
        MeterEnum[] mes = MeterEnum.values();
        // Meters are ordered by the first digit extracted from their enum names. Arrays.sort on
        // objects is stable, so meters with the same first digit keep their declaration order.
        Arrays.sort(mes, Comparator.comparing(e -> MeterEnum.extractFirstDigit(e.name())));
        cboxMeter = new UMJAutocompleteComboBox(tfMeter, mes);
        meterPanel.setOpaque(false);
        MyMigLayout meterPanelLayout = new MyMigLayout("insets 0","[fill,grow][fill,grow]","[]");
        meterPanel.setLayout(meterPanelLayout);
        meterPanel.add(tfMeter, "cell 0 0, wmin 70");
        meterPanel.add(cboxMeter, "cell 1 0, wmin 212");

        UMJLabel lblComposer = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='composer']");
        tfComposer = createTextField();
        
        UMJLabel lblKey = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='key']");
        tfKey = createTextField();
        tfKey.setToolTipText(tooltip);
        cboxKey = new UMJAutocompleteComboBox(tfKey, KeyEnum.values());
        JPanel keyPanel = new JPanel();
        keyPanel.setOpaque(false);
        MyMigLayout keyPanelLayout = new MyMigLayout("insets 0","[fill,grow][fill,grow]","[]");
        keyPanel.setLayout(keyPanelLayout);
        keyPanel.add(tfKey, "cell 0 0, wmin 70");
        keyPanel.add(cboxKey, "cell 1 0, wmin 212");

        UMJLabel lblComment = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='comment']");
        tfComment = createTextField();
        
        UMJLabel lblBpm = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='bpm']");

		JPanel bpmPanel = new JPanel();
		tfBpmFrom = createTextField();
		tfBpmFrom.setColumns(6);
		UMJLabel lblBpmFromTo = new UMJLabel(" - ");
		tfBpmTo = createTextField();
		tfBpmTo.setColumns(6);
		bpmPanel.setOpaque(false);
		MyMigLayout bpmPanelLayout = new MyMigLayout("insets 0","[fill,grow]:2:[]:2:[fill,grow]","[]");
		bpmPanel.setLayout(bpmPanelLayout);
		bpmPanel.add(tfBpmFrom,"cell 0 0");
		bpmPanel.add(lblBpmFromTo,"cell 1 0");
		bpmPanel.add(tfBpmTo,"cell 2 0");

        UMJLabel lblRating = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='rating']");
        JPanel ratingPanel = new JPanel();
		tfRatingFrom = createTextField();
		tfRatingFrom.setColumns(6);
		UMJLabel lblRatingFromTo = new UMJLabel(" - ");
		// Only the rating dash label gets a white foreground; the year and BPM dashes keep the
		// default colour.
		lblRatingFromTo.setForeground(Color.white);
		tfRatingTo = createTextField();
		tfRatingTo.setColumns(6);
		ratingPanel.setOpaque(false);
		MyMigLayout ratingPanelLayout = new MyMigLayout("insets 0","[fill,grow]:2:[]:2:[fill,grow]","[]");
		ratingPanel.setLayout(ratingPanelLayout);
		ratingPanel.add(tfRatingFrom,"cell 0 0");
		ratingPanel.add(lblRatingFromTo,"cell 1 0");
		ratingPanel.add(tfRatingTo,"cell 2 0");
        
        UMJLabel lblFilename = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filename']");
        tfFilename = createTextField();
        
        UMJLabel lblVersion = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='version']");
        tfVersion = createTextField();
        
		ButtonGroup andOrGroup = new ButtonGroup(); 
		rbAnd = new UMJRadioButton();
		rbAnd.setOpaque(false);
		// AND is preselected, so a fresh dialog combines the detail criteria unless the user picks
		// OR.
		rbAnd.setSelected(true);
		UMSwingFactory_HC.getInstance().updateJRadioButton(rbAnd, "filearchive,search,rb_and");
		andOrGroup.add(rbAnd);

		rbOr = new UMJRadioButton();
		rbOr.setOpaque(false);
		UMSwingFactory_HC.getInstance().updateJRadioButton(rbOr, "filearchive,search,rb_or");
		andOrGroup.add(rbOr);
		
		cbClearFields = new UMJCheckBox(swingFactory.createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear_fields']"));
		// Every state change writes the preference. The listener is added before setSelected
		// below, so restoring a selected state also fires it and writes the same value back.
		cbClearFields.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				SystemPreferences.getInstance().setClearDetailSearchEnabled(cbClearFields.isSelected());
			}});
		cbClearFields.setOpaque(false);
		cbClearFields.setSelected(SystemPreferences.getInstance().isClearDetailSearchEnabled());
		cbClearFields.setHorizontalAlignment(SwingConstants.CENTER);

		// Layout
        contentPanel = new JPanel();

        contentPanel.setOpaque(false);
        // Two-column grid: right-aligned labels, a fixed 10-pixel gap, and a growing field column;
        // each following row pairs a label in column 0 with its field or panel in column 1.
        contentPanel.setLayout(new MyMigLayout("ins 0, w :400:","[align right]10![fill,grow]","[]"));
        contentPanel.add(headLine, 		"cell 0 0, span 2 0, grow, gapbottom 5");
        contentPanel.add(lblFull, 		"cell 0 1");
        contentPanel.add(tfFull, 		"cell 1 1, grow");
        contentPanel.add(headLineFull, "cell 0 2, span 2 0, grow, gaptop 10, gapbottom 5");
        contentPanel.add(lblArtist, 		"cell 0 3");
        contentPanel.add(tfArtist, 		"cell 1 3, grow");
        contentPanel.add(lblTitle, 		"cell 0 4");
        contentPanel.add(tfTitle, 		"cell 1 4, grow");
        contentPanel.add(lblAlbum, 		"cell 0 5");
        contentPanel.add(tfAlbum, 		"cell 1 5, grow");
        contentPanel.add(lblYear, 		"cell 0 6");
        contentPanel.add(yearPanel, 		"cell 1 6, grow");
        
        contentPanel.add(lblGenre, 		"cell 0 7");
        contentPanel.add(genrePanel, 		"cell 1 7, grow");
        contentPanel.add(lblDanceStyle, "cell 0 8");
        contentPanel.add(dsPanel, "cell 1 8, grow");
        contentPanel.add(lblComposer, 	"cell 0 9");
        contentPanel.add(tfComposer, 	"cell 1 9, grow");
        contentPanel.add(lblVersion, 		"cell 0 10");
        contentPanel.add(tfVersion, 		"cell 1 10, grow");
        contentPanel.add(lblComment, 		"cell 0 11");
        contentPanel.add(tfComment, 		"cell 1 11, grow");
        contentPanel.add(lblBpm, 		"cell 0 12");
        contentPanel.add(bpmPanel, "cell 1 12, grow");
        
        contentPanel.add(lblRating, 	"cell 0 13");
        contentPanel.add(ratingPanel, "cell 1 13,grow");
        contentPanel.add(lblMeter, 		"cell 0 14");
        contentPanel.add(meterPanel, 		"cell 1 14,grow");
        contentPanel.add(lblKey, 		"cell 0 15");
        contentPanel.add(keyPanel, "cell 1 15, grow");
        
        contentPanel.add(lblFilename, 	"cell 0 16");
        contentPanel.add(tfFilename, 	"cell 1 16, grow");
        // AND and OR share cell 1 17, so they sit side by side with a 10-pixel gap.
        contentPanel.add(rbAnd, 	"cell 1 17");
        contentPanel.add(rbOr, 	"cell 1 17, gapleft 10");
        contentPanel.add(cbClearFields, "cell 0 18, span 2 0, align left");

        // Buttons
        bOk = this.swingFactory.createUMJButtonNew("general/jbutton[@id='ok']");
        bOk.setOpaque(false);
        bOk.addActionListener(new ActionListener() {

            /***************************************************************************
             * Approve - starts the search
             */
            @Override
            public void actionPerformed(ActionEvent e) {
                performSearch();
            }
        });

        MyUMJButton bCancel = this.swingFactory.createUMJButtonNew("general/jbutton[@id='cancel']");
        bCancel.setOpaque(false);
        bCancel.addActionListener(new ActionListener() {

            /***************************************************************************
             * Cancel - discards the search
             */
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Clearing the query before disposing leaves no stale UMSearchSoundFile on the
            	// shared instance after a cancelled session.
            	searchFile = null;
                cancel();
            }
        });

        // Making OK the default button lets Enter in any field start the search.
        if(this.getRootPane() != null)
            this.getRootPane().setDefaultButton(bOk);
        
        // get Panel for buttons
        if (HC_OS.isMacOSX()) {
        	final BottomBar bar = new BottomBar(BottomBarSize.LARGE);
        	buttonPanel = bar.getComponent();
        	buttonPanel.removeAll();
        } else {
        	buttonPanel = new AbstractButtonPanel();
            ((AbstractButtonPanel)buttonPanel).setOpaque(false);
        }

        // The push gaps centre the single cell; the ok and cancel tags let MigLayout order the two
        // buttons by the platform's button-order convention.
        buttonPanel.setLayout(new MyMigLayout("ins 0, fill, width 100%","push[]push","[]"));
        buttonPanel.add(bOk,"cell 0 0, tag ok");
        buttonPanel.add(bCancel,"cell 0 0, tag cancel");  
        
        // On every activation focus returns to the last field typed in, or to tfFull the first
        // time. Its text is selected, so new typing replaces the old query.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                if (lastFocusedComponent == null)
                    lastFocusedComponent = tfFull;   
                lastFocusedComponent.requestFocus();
                if (lastFocusedComponent instanceof JTextField)
            		((JTextField)lastFocusedComponent).selectAll();
                if(rootPanel.getRootPane() != null) {
                    rootPanel.getRootPane().setDefaultButton(bOk); 
                }   
            }
        });
         
        showMainPanel(contentPanel, buttonPanel, bOk, true);
        setLocationRelativeTo(SolvaTo_GUI.instance);
        setTitle(dialogTitle);
    }
    
    /***************************************************************************
     * clearFields - resets all search fields
     */
    void clearFields() {
		tfFull.setText("");
		tfArtist.setText("");
		tfTitle.setText("");
		tfAlbum.setText("");
		tfYearFrom.setText("");
		tfYearTo.setText("");
		tfGenre.setText("");
		tfDanceStyle.setText("");
		tfComposer.setText("");
		tfVersion.setText("");
		tfComment.setText("");
		tfBpmFrom.setText("");
		tfBpmTo.setText("");
		tfRatingFrom.setText("");
		tfRatingTo.setText("");
		tfFilename.setText("");
		tfMeter.setText("");
		tfKey.setText("");
		cboxMeter.setSelectedItem(MeterEnum.METER_DEFAULT);
		cboxKey.setSelectedItem(KeyEnum.KEY_DEFAULT);
    }
    
    /**
     * Builds a right-aligned label whose text comes from the given message key, in the dialog
     * font.
     */
    private UMJLabel createLabel(String key) {
        UMJLabel l = new UMJLabel();
        swingFactory.updateJLabelNew(l, key);
        l.setHorizontalAlignment(SwingConstants.RIGHT);
        l.setFont(currentFont);
        return l;
    }
    
    /**
     * Each field records itself in lastFocusedComponent on key release, so only a field that
     * received typing, not one that was merely clicked, gets focus back on reactivation.
     */
    private UMJTextField createTextField() {
        UMJTextField t = new UMJTextField();
        t.setFont(currentFont);
        t.setFocusable(true);
        t.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent ke) {
				lastFocusedComponent = ke.getComponent();
				
			} });
        return t;
    }
    
    /**
     * The text fields are copied as they are, empty ones included; the numeric fields are parsed
     * one by one so that one bad entry never stops the others.
     */
    public final void performSearch() {
    	searchFile = new UMSearchSoundFile()
    			.setFullText(tfFull.getText())
    	        .setArtist(tfArtist.getText())
    	        .setTitle(tfTitle.getText())
    	        .setAlbum(tfAlbum.getText())
    	        .setComposer(tfComposer.getText())
    	        .setVersion(tfVersion.getText())
    	        .setComment(tfComment.getText())
    	        
    	        .setGenre(tfGenre.getText())
    	        .setDancestyle(tfDanceStyle.getText())
    	        
    			;
    	// A key is only passed along when something other than KEY_DEFAULT is selected, and then
    	// as its string form.
    	if (Objects.equals((KeyEnum)cboxKey.getSelectedItem(), KeyEnum.KEY_DEFAULT) == false) {
        	searchFile.setKey(cboxKey.getSelectedItem().toString());
    	}
    	try {
        	searchFile.setKey(String.valueOf(cboxKey.getSelectedItem()));
    	} catch (NumberFormatException e) {
    	}
    	
    	// The meter is only set for a non-default selection, so leaving the picker at
    	// METER_DEFAULT adds no meter criterion.
    	if (Objects.equals((MeterEnum)cboxMeter.getSelectedItem(), MeterEnum.METER_DEFAULT) == false) {
        	searchFile.setMeter((MeterEnum)cboxMeter.getSelectedItem());
    	}
    	
    	// Integer.valueOf throws NumberFormatException for empty or malformed text, which leaves
    	// that bound unset. For example, 1990 sets 1990, while an empty field, 199x or 1990 with a
    	// trailing space sets nothing.
    	try {
        	searchFile.setYearFrom(Integer.valueOf(tfYearFrom.getText()));
    	} catch (NumberFormatException e) {
        	
    	}
    	try {
        	searchFile.setYearTo(Integer.valueOf(tfYearTo.getText()));
    	} catch (NumberFormatException e) {
        	
    	}
    	
    	// BPM bounds parse as doubles, so 128.5 is accepted. Double.valueOf also trims surrounding
    	// whitespace, which Integer.valueOf above does not, and empty text still throws and leaves
    	// the bound unset.
    	try {
        	searchFile.setBpmFrom(Double.valueOf(tfBpmFrom.getText()));
    	} catch (NumberFormatException e) {
        	
    	}
    	try {
        	searchFile.setBpmTo(Double.valueOf(tfBpmTo.getText()));
    	} catch (NumberFormatException e) {
        	
    	}
    	
    	try {
        	searchFile.setRatingFrom(Integer.valueOf(tfRatingFrom.getText()));
    	} catch (NumberFormatException e) {
        	
    	}
    	try {
        	searchFile.setRatingTo(Integer.valueOf(tfRatingTo.getText()));
    	} catch (NumberFormatException e) {
        	
    	}
    	searchFile.setFilename(tfFilename.getText());
         
        // The dialog is disposed first so that the modal session ends. The query is then held in a
        // local copy, so the worker thread keeps its reference even if searchFile is replaced or
        // nulled later.
        dispose();
        final UMSearchSoundFile searchResult = searchFile;
        if(searchResult != null) {
            new Thread( new Runnable() {

				@Override
				public void run() {
					// The search and the mode switch run on a plain new thread, not the event
					// dispatch thread; rbOr is read there when the thread runs.
					FileArchivePanel.getInstance().searchFiles(searchResult, rbOr.isSelected(), true);
					ToolswitchPanel.getInstance().setMainMode(MainModes.MAINMODE_FILEARCHIVE);
				}
    		}).start();
    	}
    }

    /**************************************************
     * cancel /cancel button clicked
     ***************************************************/
    @Override
    public void cancel() {
    	// Only closes the window; the field contents stay for the next opening unless the clear
    	// preference empties them in setVisible.
    	dispose();
    }


    /**
     * Prefix autocomplete: the source must be a JTextField, or the cast throws. Backspace or
     * delete removes the character at the caret from partialName when the caret lies inside it;
     * any other key appends the typed character. The first term whose upper-case form starts with
     * the upper-case prefix replaces the text, and the part from the caret to its end is selected.
     * For example, with prefix BE, caret 2 and term Beatles, the text becomes Beatles with atles
     * selected.
     */
    @Override
    public void keyTyped(KeyEvent e) {
		Object source = e.getSource();
        final JTextField jtf = (JTextField) source;
        final int pos = jtf.getCaretPosition();
        switch (keyCode) {
            case KeyEvent.VK_BACK_SPACE:
            if (pos < partialName.length())
                partialName.deleteCharAt(pos);
            break;
            case KeyEvent.VK_DELETE:
            if (pos < partialName.length())
                partialName.deleteCharAt(pos);
            break;
            default:
            partialName.append(e.getKeyChar()); 
        }
        String partial = partialName.toString().toUpperCase();
        for (String searchname : searchTerms) {
                    if (searchname.toUpperCase().startsWith(partial)) {
                        jtf.setText(searchname);
                        int end = jtf.getText().length();
                        if (keyCode != KeyEvent.VK_DELETE)
                                end--;
                        if (keyCode == KeyEvent.VK_BACK_SPACE)
                                end -= 2;
                        jtf.select(pos, searchname.length());
                        break;
                    }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Stores the code so that the following keyTyped, which does not carry the code of special
        // keys, can see it.
        keyCode = e.getKeyCode();
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void ok() {
        // Enter and the OK action of the base dialog take the same path as the OK button.
        performSearch();
    }
    
    /**
     * Because the dialog is modal, super.setVisible(true) returns only when the dialog closes. The
     * clearing and setAlwaysOnTop below therefore run after the session, by which time
     * performSearch has already read the fields, so the next opening starts empty when the
     * preference is on.
     */
    @Override
    public void setVisible(boolean flag) {
		super.setVisible(flag);
		if (SystemPreferences.getInstance().isClearDetailSearchEnabled()) {
			clearFields();
		}
        setAlwaysOnTop(flag);
    }    

} // eof SearchUMSoundFile_DL
