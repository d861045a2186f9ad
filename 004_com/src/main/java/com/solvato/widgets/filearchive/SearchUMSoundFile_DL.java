/*
 * Provides a non-modal, single-instance search dialog for sound files, with a free-text quick
 * search and detail fields for tags, year, BPM and rating ranges, meter, key and file name. On OK
 * (or Enter, via the default button), startSearch copies every field into a new UMSearchSoundFile
 * and disposes the dialog. It then starts a new thread that passes the criteria and the AND/OR
 * choice to FileArchivePanel.search and switches ToolswitchPanel to archive mode. Text fields
 * record themselves in focusedComponent on key release, and window activation restores focus
 * there. A preference held in SystemPreferences decides whether setVisible wipes the fields.
 */
package com.solvato.widgets.filearchive;

import b.a.a.b_2;

import com.bley.javax.swing.SwingFactory_HC;
import com.explodingpixels.macwidgets.a_2;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.MyHeadline;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJRadioButton;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.AbstractButtonPanel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.KeyEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXHyperlink;

/**
 * One shared dialog instance; it also implements KeyListener so that keyTyped can complete a text
 * field against termList.
 */
public class SearchUMSoundFile_DL extends UMInfoDialog_AC implements KeyListener {
    /**
     * Created on the first getInstance call and then reused, so field contents survive between
     * openings unless the clear-fields preference wipes them.
     */
    private static SearchUMSoundFile_DL instance;
    UMJTextField quickSearchField;
    UMJTextField artistField;
    UMJTextField titleField;
    UMJTextField albumField;
    UMJTextField versionField;
    UMJTextField yearFromField;
    UMJTextField yearToField;
    UMJTextField genreField;
    UMJTextField commentField;
    UMJTextField bpmFromField;
    UMJTextField bpmToField;
    UMJTextField ratingFromField;
    UMJTextField ratingToField;
    UMJTextField filenameField;
    UMJTextField danceStyleField;
    UMJTextField composerField;
    /**
     * andRadioButton and orRadioButton share a ButtonGroup, so exactly one is selected; AND starts
     * selected.
     */
    UMJRadioButton andRadioButton;
    UMJRadioButton orRadioButton;

    private SearchUMSoundFile_DL_IV inputVerifier;
    private UMSwingFactory_HC swingFactory;
    private JPanel leftPanel;
    private JPanel mainPanel;
    private final Font labelFont;
    private MyUMJButton okButton;
    private MyUMJButton cancelButton;
    /**
     * Completion candidates for keyTyped; the constructor starts it empty.
     */
    private ArrayList<String> termList;
    /**
     * Mirror of the characters typed so far, edited by keyTyped using the key code that keyPressed
     * stored in lastKeyCode just before.
     */
    private StringBuffer typedBuffer = new StringBuffer();
    private int lastKeyCode;
    private JComponent buttonPanel;
    /**
     * Null until startSearch fills it; the cancel button sets it back to null.
     */
    private UMSearchSoundFile searchResult;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Last text field that had a key released in it; windowActivated refocuses it and falls back
     * to quickSearchField while it is null.
     */
    private Component focusedComponent;
    private UMJCheckBox clearFieldsCheckBox;
    private JXHyperlink clearLink;
    private UMJComboBox meterComboBox;
    private Id3Genres genreModel;
    private UMJComboBox genreComboBox;
    private UMJComboBox keyComboBox;
    private Id3DanceStyles danceStyleModel;
    private UMJComboBox danceStyleComboBox;

    /**
     * The first call builds the whole dialog, including reading the genre and dance-style list
     * files; later calls return the same object.
     */
    public static SearchUMSoundFile_DL getInstance() {
        if (instance == null) {
            instance = new SearchUMSoundFile_DL();
        }
        return instance;
    }

    private SearchUMSoundFile_DL() {
        Frame parent = null;
        if (JFrame.getFrames() != null && JFrame.getFrames().length > 0) {
            parent = JFrame.getFrames()[0];
        }
        setModal(false);
        setResizable(true);
        setSize(500, 530);
        termList = new ArrayList<String>();

        swingFactory = UMSwingFactory_HC.getUMInstance();
        inputVerifier = new SearchUMSoundFile_DL_IV(this);
        // If the resource lookup yields null or an empty string, the plain title "Search" is used
        // for both the component name and the window title.
        String title = SwingFactory_HC.getInstance()
                .createMessageNew("filearchive/search/jlabel[@id='search']/label");
        if (title == null || title.length() <= 0) {
            title = "Search";
        }
        setName(title);
        // Binds Escape to the action name "close" in the input map that is used whenever the
        // window has focus, not only when a particular field does.
        InputMap inputMap = getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");

        setFocusTraversalPolicy(new DefaultFocusTraversalPolicy());

        // labelFont is final, and createLabel and createTextField read it, so it must be assigned
        // before initComponents runs.
        labelFont = getFont();

        // Must precede showMainPanel, because initComponents assigns mainPanel, buttonPanel and
        // okButton; calling it later would pass nulls.
        initComponents();

        showMainPanel(mainPanel, buttonPanel, okButton, true);

        setLocationRelativeTo(JFrame.getFrames()[0]);
        setTitle(title);
    }

    private void initComponents() {
        mainPanel = buildMainPanel();
        buttonPanel = createButtonPanel();

        // Each time the window is activated, focus goes back to the last edited field and its text
        // is fully selected, so typing replaces the previous query.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {

                if (focusedComponent == null) {
                    focusedComponent = quickSearchField;
                }
                focusedComponent.requestFocus();
                if (focusedComponent instanceof JTextField) {
                    ((JTextField)focusedComponent).selectAll();
                }
                // set default button
                if (rootPanel.getRootPane() != null) {
                    // OK is made the default button again on every activation, so Enter always
                    // triggers startSearch.
                    rootPanel.getRootPane().setDefaultButton(okButton);
                }
            }
        });

    }

    private JPanel buildMainPanel() {
        MyHeadline hl_quickSearch = new MyHeadline();
        swingFactory.updateJLabelNew(hl_quickSearch,
                "filearchive/search/dialog/jlabel[@id='hl_quick_search']");


        // The field labels reuse the playlist edit dialog's resource ids, so the two dialogs share
        // label texts.
        UMJLabel l_full = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='full']");
        quickSearchField = createTextField();


        JPanel p_detailSearchHeadline = new JPanel();
        p_detailSearchHeadline.setOpaque(false);
        p_detailSearchHeadline.setLayout(new b_2(
                new double[][]{{-1.0,
                        -2.0}, {-2.0}}));
        MyHeadline hl_detailSearch = new MyHeadline();
        swingFactory.updateJLabelNew(hl_detailSearch,
                "filearchive/search/dialog/jlabel[@id='hl_detail_search']");
        p_detailSearchHeadline.add(hl_detailSearch, "0,0");

        // The hyperlink beside the detail headline empties all fields at once through clearFields.
        clearLink = new JXHyperlink(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearFields();
            }
        });
        clearLink.setRolloverEnabled(true);
        clearLink.setText(swingFactory
                .createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear']"));
        p_detailSearchHeadline.add(clearLink, "1,0   ");


        UMJLabel l_artist = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='artist']");
        artistField = createTextField();

        UMJLabel l_title = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='title']");
        titleField = createTextField();

        UMJLabel l_album = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='album']");
        albumField = createTextField();

        UMJLabel l_year = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='year']");
        JPanel yearPanel = new JPanel();
        yearPanel.setOpaque(false);
        yearPanel.setLayout(new b_2(new double[][]{
                {-1.0, -2.0, -1.0},
                {-1.0}}));
        yearFromField = createTextField();
        yearFromField.setColumns(6);
        yearPanel.add(yearFromField, "0,0");
        UMJLabel l_year_sep = new UMJLabel(" - ");
        yearPanel.add(l_year_sep, "1,0");
        yearToField = createTextField();
        yearToField.setColumns(6);
        yearPanel.add(yearToField, "2,0");

        UMJLabel l_genre = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='genre']");
        genreField = createTextField();
        File genresListFile = SystemPreferences.getInstance()
                .g_getGenresListFile();
        genreModel = Id3Genres.getInstance(genresListFile);
        genreComboBox = new UMJComboBox(genreModel);
        // Picking a genre copies it into genreField. startSearch reads only the text field, so a
        // genre that is typed but not in the list still works.
        genreComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                genreField.setText((String) genreComboBox.getSelectedItem());
            }
        });

        UMJLabel l_danceStyle = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='dancestyle']");
        danceStyleField = createTextField();
        File danceStyleListFile = SystemPreferences.getInstance()
                .g_getDanceStyleListFile();
        danceStyleModel = Id3DanceStyles.getInstance(danceStyleListFile);
        danceStyleComboBox = new UMJComboBox(danceStyleModel);
        // Works the same way as the genre combo: the selection is copied into danceStyleField,
        // which is what the search reads.
        danceStyleComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                danceStyleField.setText((String) danceStyleComboBox
                        .getSelectedItem());
            }
        });

        UMJLabel l_meter = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='meter']");
        // METER_DEFAULT in this combo means no meter filter, because startSearch sets a meter only
        // for other values.
        meterComboBox = new UMJComboBox(MeterEnum.values());

        UMJLabel l_composer = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='composer']");
        composerField = createTextField();
        UMJLabel l_key = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='key']");
        keyComboBox = new UMJComboBox(KeyEnum.values());

        UMJLabel l_comment = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='comment']");
        commentField = createTextField();

        UMJLabel l_bpm = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='bpm']");
        JPanel bpmPanel = new JPanel();
        bpmPanel.setOpaque(false);
        bpmPanel.setLayout(new b_2(new double[][]{
                {-1.0, -2.0, -1.0},
                {-1.0}}));
        bpmFromField = createTextField();
        bpmFromField.setColumns(6);
        bpmPanel.add(bpmFromField, "0,0");
        UMJLabel l_bpm_sep = new UMJLabel(" - ");
        bpmPanel.add(l_bpm_sep, "1,0");
        bpmToField = createTextField();
        bpmToField.setColumns(6);
        bpmPanel.add(bpmToField, "2,0");

        UMJLabel l_rating = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='rating']");
        JPanel ratingPanel = new JPanel();
        ratingPanel.setOpaque(false);
        ratingPanel.setLayout(new b_2(new double[][]{
                {-1.0, -2.0, -1.0},
                {-1.0}}));
        ratingFromField = createTextField();
        ratingFromField.setColumns(6);
        ratingPanel.add(ratingFromField, "0,0");
        UMJLabel l_rating_sep = new UMJLabel(" - ");
        l_rating_sep.setForeground(Color.white);
        ratingPanel.add(l_rating_sep, "1,0");
        ratingToField = createTextField();
        ratingToField.setColumns(6);
        ratingPanel.add(ratingToField, "2,0");


        UMJLabel l_filename = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='filename']");
        filenameField = createTextField();
        UMJLabel l_version = createLabel("soundplayer/playlist/jdialog[@id='edit_dialog']/jlabel[@id='version']");
        versionField = createTextField();

        // Both options share a ButtonGroup; isOrSearch reads only the OR button, so AND is the
        // result whenever OR is not selected.
        ButtonGroup bg = new ButtonGroup();
        andRadioButton = new UMJRadioButton();
        andRadioButton.setOpaque(false);
        andRadioButton.setSelected(true);
        UMSwingFactory_HC.getInstance().updateJRadioButton(andRadioButton, "filearchive,search,rb_and");
        bg.add(andRadioButton);
        orRadioButton = new UMJRadioButton();
        orRadioButton.setOpaque(false);
        UMSwingFactory_HC.getInstance().updateJRadioButton(orRadioButton, "filearchive,search,rb_or");
        bg.add(orRadioButton);

        clearFieldsCheckBox = new UMJCheckBox(swingFactory
                .createMessageNew("soundplayer/playlist/jdialog[@id='edit_dialog']/message[@id='clear_fields']"));
        // The listener is attached before setSelected. Restoring a stored value of true therefore
        // fires it once and writes the same value back to SystemPreferences.
        clearFieldsCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                SystemPreferences.getInstance().setClearDetailSearchEnabled(
                        clearFieldsCheckBox.isSelected());
            }
        });
        clearFieldsCheckBox.setOpaque(false);
        clearFieldsCheckBox.setSelected(SystemPreferences.getInstance()
                .isClearDetailSearchEnabled());
        clearFieldsCheckBox.setHorizontalAlignment(SwingConstants.CENTER);

        mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        // Two columns: right-aligned labels in column 0 and growing fields in column 1, with 10
        // pixels between them. Each add places its component by explicit cell coordinates.
        mainPanel.setLayout(new MyMigLayout("ins 0, w :400:",
                "[align right]10![fill,grow]", "[]"));
        mainPanel.add(hl_quickSearch, "cell 0 0, span 2 0, grow, gapbottom 5");

        mainPanel.add(l_full, "cell 0 1");
        mainPanel.add(quickSearchField, "cell 1 1, grow");

        mainPanel.add(p_detailSearchHeadline, "cell 0 2, span 2 0, grow, gaptop 10, gapbottom 5");

        mainPanel.add(l_artist, "cell 0 3");
        mainPanel.add(artistField, "cell 1 3, grow");
        mainPanel.add(l_title, "cell 0 4");
        mainPanel.add(titleField, "cell 1 4, grow");
        mainPanel.add(l_album, "cell 0 5");
        mainPanel.add(albumField, "cell 1 5, grow");
        mainPanel.add(l_year, "cell 0 6");
        mainPanel.add(yearPanel, "cell 1 6, grow");
        mainPanel.add(l_genre, "cell 0 7");
        // The genre text field and its combo share cell 1 7 at 50% width each; the dance-style row
        // below does the same.
        mainPanel.add(genreField, "cell 1 7, width 50%");
        mainPanel.add(genreComboBox, "cell 1 7, width 50%");
        mainPanel.add(l_danceStyle, "cell 0 8");
        mainPanel.add(danceStyleField, "cell 1 8, width 50%");
        mainPanel.add(danceStyleComboBox, "cell 1 8, width 50%");
        mainPanel.add(l_composer, "cell 0 9");
        mainPanel.add(composerField, "cell 1 9, grow");
        mainPanel.add(l_version, "cell 0 10");
        mainPanel.add(versionField, "cell 1 10, grow");
        mainPanel.add(l_comment, "cell 0 11");
        mainPanel.add(commentField, "cell 1 11, grow");
        mainPanel.add(l_bpm, "cell 0 12");
        mainPanel.add(bpmPanel, "cell 1 12, grow");
        mainPanel.add(l_rating, "cell 0 13");
        mainPanel.add(ratingPanel, "cell 1 13,grow");
        mainPanel.add(l_meter, "cell 0 14");
        mainPanel.add(meterComboBox, "cell 1 14,grow");
        mainPanel.add(l_key, "cell 0 15");
        mainPanel.add(keyComboBox, "cell 1 15, grow");
        mainPanel.add(l_filename, "cell 0 16");
        mainPanel.add(filenameField, "cell 1 16, grow");
        // Both radio buttons sit in the same cell, with OR offset 10 pixels to the right.
        mainPanel.add(andRadioButton, "cell 1 17");
        mainPanel.add(orRadioButton, "cell 1 17, gapleft 10");

        mainPanel.add(clearFieldsCheckBox, "cell 0 18, span 2 0, align left");
        return mainPanel;
    }


    /**
     * Empties every text field and resets meter and key to their default entries. The genre and
     * dance-style combos, the AND/OR choice and the checkbox keep their state.
     */
    private void clearFields() {
        quickSearchField.setText("");
        artistField.setText("");
        titleField.setText("");
        albumField.setText("");
        yearFromField.setText("");
        yearToField.setText("");
        genreField.setText("");
        danceStyleField.setText("");
        composerField.setText("");
        versionField.setText("");
        commentField.setText("");
        bpmFromField.setText("");
        bpmToField.setText("");
        ratingFromField.setText("");
        ratingToField.setText("");
        filenameField.setText("");
        meterComboBox.setSelectedItem(MeterEnum.METER_DEFAULT);
        keyComboBox.setSelectedItem(KeyEnum.KEY_DEFAULT);
    }

    private UMJLabel createLabel(String id) {
        UMJLabel label = new UMJLabel();
        swingFactory.updateJLabelNew(label, id);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setFont(labelFont);
        return label;
    }

    /**
     * Each field reports itself to focusedComponent on key release, which lets windowActivated
     * return to the last edited field.
     */
    private UMJTextField createTextField() {
        UMJTextField tf = new UMJTextField();
        tf.setFont(labelFont);
        tf.setFocusable(true);
        tf.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                focusedComponent = e.getComponent();
            }
        });
        return tf;
    }

    private JComponent createButtonPanel() {
        okButton = swingFactory.createUMJButtonNew("general/jbutton[@id='ok']");
        okButton.setOpaque(false);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startSearch();
            }
        });
        // Clearing searchResult before cancel() means getSearchResult returns null after a cancel.
        MyUMJButton b_cancel = swingFactory
                .createUMJButtonNew("general/jbutton[@id='cancel']");
        b_cancel.setOpaque(false);
        b_cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                searchResult = null;
                cancel();
            }
        });

        if (getRootPane() != null) {
            getRootPane().setDefaultButton(okButton);
        }
        JComponent buttonPanel = null;
        // On Mac OS X the panel is taken from the a_2 object and emptied before the buttons are
        // added; elsewhere an AbstractButtonPanel is used.
        if (HC_OS.isMacOSX()) {
            a_2 bar = new a_2(
                    com.explodingpixels.macwidgets.b_2.LARGE);
            buttonPanel = bar.a();
            buttonPanel.removeAll();
        } else {
            buttonPanel = new AbstractButtonPanel();
            buttonPanel.setOpaque(false);
        }

        // The push gaps centre the single column. The ok and cancel tags let MigLayout order the
        // two buttons by platform convention.
        buttonPanel.setLayout(new MyMigLayout("ins 0, fill, width 100%", "push[]push", "[]"));

        buttonPanel.add(okButton, "cell 0 0, tag ok");
        buttonPanel.add(b_cancel, "cell 0 0, tag cancel");
        return buttonPanel;
    }

    /**
     * Each call builds a new criteria object. Text fields are copied unchanged, so empty strings
     * are passed on as they are.
     */
    public void startSearch() {
        searchResult = new UMSearchSoundFile();
        searchResult.setFullText(quickSearchField.getText());
        searchResult.setArtist(artistField.getText());
        searchResult.setTitle(titleField.getText());
        searchResult.setAlbum(albumField.getText());
        searchResult.setComposer(composerField.getText());
        searchResult.setVersion(versionField.getText());
        searchResult.setComment(commentField.getText());
        searchResult.setGenre(genreField.getText());
        searchResult.setDanceStyle(danceStyleField.getText());
        if (!((KeyEnum) keyComboBox.getSelectedItem())
                .equals(KeyEnum.KEY_DEFAULT)) {
            searchResult.setKey(keyComboBox.getSelectedItem().toString());
        }
        try {
            searchResult.setKey(String.valueOf(keyComboBox
                    .getSelectedItem()));
        } catch (NumberFormatException nan) {
        }
        // The meter is set only when the selection differs from METER_DEFAULT, so the default
        // leaves the meter unset.
        if (!((MeterEnum) meterComboBox.getSelectedItem())
                .equals(MeterEnum.METER_DEFAULT)) {
            searchResult.setMeter((MeterEnum) meterComboBox.getSelectedItem());
        }
        // Each numeric bound is parsed on its own. Empty or non-numeric text throws
        // NumberFormatException and leaves that bound unset: "1990" sets 1990, while "" or "199x"
        // sets nothing. The other bounds are unaffected.
        try {
            searchResult.setYearFrom(Integer.valueOf(yearFromField.getText()));
        } catch (NumberFormatException nan) {
        }
        try {
            searchResult.setYearTo(Integer.valueOf(yearToField.getText()));
        } catch (NumberFormatException nan) {
        }
        // BPM bounds are parsed as Double, so "120.5" is accepted.
        try {
            searchResult.setBpmFrom(new Double(bpmFromField.getText()));
        } catch (NumberFormatException nan) {
        }
        try {
            searchResult.setBpmTo(new Double(bpmToField.getText()));
        } catch (NumberFormatException nan) {
        }
        // Ratings are parsed as Integer, so "4.5" throws and leaves that bound unset, just like
        // empty text.
        try {
            searchResult.setRatingFrom(new Integer(ratingFromField.getText()));
        } catch (NumberFormatException nan) {
        }
        try {
            searchResult.setRatingTo(new Integer(ratingToField.getText()));
        } catch (NumberFormatException nan) {
        }
        searchResult.setFilename(filenameField.getText());

        // The dialog is hidden and released before the search starts; the singleton stays
        // available for the next opening.
        dispose();
        final UMSearchSoundFile s = getSearchResult();
        if (s != null) {
            // run the search outside the event dispatch thread
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileArchivePanel.getInstance().search(s,
                            isOrSearch(), true);
                    ToolswitchPanel.getInstance().showArchiveMode();
                }
            });
            thread.start();

        }
    }

    public UMSearchSoundFile getSearchResult() {
        return searchResult;
    }

    /**
     * True means the criteria are combined with OR; false, with AND selected, means AND.
     */
    public boolean isOrSearch() {
        return orRadioButton.isSelected();
    }

    /**
     * Only disposes the dialog. Unlike the cancel button, it does not clear searchResult.
     */
    @Override
    public void cancel() {
        dispose();
    }

    public MyUMJButton getOkButton() {
        return okButton;
    }

    /**
     * Backspace and Delete remove the buffered character at the caret position when that position
     * lies inside the buffer; any other key appends its character. The buffer is then matched
     * case-insensitively as a prefix against termList.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        Object o = e.getSource();
        JTextField tf = (JTextField) o;
        int pos = tf.getCaretPosition();
        switch (lastKeyCode) {
            case KeyEvent.VK_BACK_SPACE:
                if (pos < typedBuffer.length()) {
                    typedBuffer.deleteCharAt(pos);
                }
                break;
            case KeyEvent.VK_DELETE:
                if (pos < typedBuffer.length()) {
                    typedBuffer.deleteCharAt(pos);
                }
                break;
            default:
                typedBuffer.append(e.getKeyChar());
        }
        String upperCasePartialName = typedBuffer.toString().toUpperCase();
        // look for match in termlist
        for (String term : termList) {
            String name = term.toUpperCase();
            if (name.startsWith(upperCasePartialName)) {
                tf.setText(term);
                if (pos + 1 > tf.getText().length()) {
                }
                if (lastKeyCode != KeyEvent.VK_DELETE
                        && lastKeyCode != KeyEvent.VK_BACK_SPACE) {
                }
                // The completed tail, from the caret position to the term's end, is selected, so
                // the next typed character overwrites it.
                tf.select(pos, term.length());
                return;
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // keyTyped carries no usable key code, so the code from the preceding key press is stored
        // here for it.
        lastKeyCode = e.getKeyCode();
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    private String stripPattern(String input, String pattern) {
        return input.replaceAll(pattern, "");
    }

    private JPanel createLeftPanel() {
        leftPanel = new JPanel();
        leftPanel.setSize(114, 412);
        leftPanel.setLocation(0, 0);
        leftPanel.setLayout(null);
        leftPanel.setBackground(UMUIManager.softWhiteGold);

        JLabel label = new JLabel(
                new ImageIcon(
                        getClass()
                                .getResource(
                                        "/res/pics/widgets/filearchive/dl_search_left.png")));
        label.setSize(114, 412);
        label.setLocation(0, 0);
        leftPanel.add(label);

        return leftPanel;

    }

    /**
     * Same path as pressing the OK button.
     */
    @Override
    public void ok() {
        startSearch();
    }

    /**
     * Also makes the quick-search field the focus target, so its text is selected on the next
     * activation. With the clear preference on, setVisible wipes the text, so this call must come
     * after setVisible(true).
     */
    public void setQuickSearchText(String text) {
        quickSearchField.setText(text);
        focusedComponent = quickSearchField;
    }

    /**
     * Opens the singleton on its own, outside the rest of the application.
     */
    public static void main(String[] args) {
        SearchUMSoundFile_DL dl = SearchUMSoundFile_DL.getInstance();
        dl.setVisible(true);
    }

    /**
     * When the clear-fields preference is on, fields are wiped on both show and hide.
     * Always-on-top is kept only while the dialog is visible.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (SystemPreferences.getInstance().isClearDetailSearchEnabled()) {
            clearFields();
        }
        setAlwaysOnTop(visible);
    }

}
