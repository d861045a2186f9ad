/*
 * Shows a modal search form for the file archive and turns its entries into an ArchiveFile used as
 * a query. getInstance builds the single instance on first use, and initLayout assembles a tiled
 * background, the sidebar, the field form and the button strip. Because the dialog is modal, a
 * caller showing it stays blocked until Search or Cancel disposes it. The caller then reads
 * getSearchQuery, which holds a filled ArchiveFile after Search and null after Cancel or closing
 * the window, while isAndSelected tells how the criteria combine. The KeyListener methods offer
 * prefix completion in a text field against itemNames.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.Component_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.guiwidgets.HeaderLabel;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.RadioButton;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.main.view.swingcomponents.TextField;
import com.solvato.options.SeparatorPanel;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The modal popup dialog used to search in the file archive.
 *
 */
public final class SearchDialog extends JDialog implements KeyListener {

    /**
     * Created by getInstance on first call; the same dialog, with whatever text its fields still
     * hold, is reused for every later search.
     */
    private static SearchDialog instance;
    TextField fullTextField;
    TextField artistField;
    TextField titleField;
    TextField albumField;
    TextField yearField;
    TextField genreField;
    TextField commentField;
    TextField bpmMinField;
    TextField bpmMaxField;
    TextField filenameField;
    RadioButton andButton;
    RadioButton orButton;
    private ComponentFactory widgetFactory;
    private JPanel sidebarPanel;
    private JPanel formPanel;
    private final Font labelFont;
    private ShortcutButton searchButton;
    private ArrayList itemNames;
    /**
     * Characters typed so far for completion; one buffer for the whole dialog rather than per
     * field, kept across keyTyped calls.
     */
    private StringBuffer partialName = new StringBuffer();
    /**
     * Key code from the latest keyPressed; keyTyped events report VK_UNDEFINED as their code, so
     * keyTyped needs this to tell Backspace and Delete from ordinary characters.
     */
    private int lastKeyCode;
    private JPanel buttonPanel;
    /**
     * Result of the last dialog run: null until Search is clicked, and set back to null by Cancel
     * or by closing the window.
     */
    private ArchiveFile searchQuery;
    private Image backgroundImage;

    private SearchDialog() throws HeadlessException {
        // main frame as owner
        super(MainFrame.getInstance(), false);
        Logger.getLogger(this.getClass().getName());
        itemNames = new ArrayList();

        // The super call passes false, so modality is switched on here; from now on
        // setVisible(true) blocks its caller until dispose is called.
        setModal(true);
        setResizable(true);
        setTitle(SwingFactory_HC.getInstance().createMessageNew("filearchive/search/label"));
        setSize(373, 450);
        // Must be assigned before initLayout, because createLabel and createTextField apply
        // labelFont to every label and field they build.
        labelFont = getFont();
        widgetFactory = ComponentFactory.getDefault();
        new FieldInputVerifier(this);

        initLayout();
        /* Placement of the window
         */
        setLocationRelativeTo(MainFrame.getInstance());
    }

    public static SearchDialog getInstance() {
        if (instance == null) {
            instance = new SearchDialog();
        }
        return instance;
    }

    public final ShortcutButton getSearchButton() {
        return searchButton;
    }

    /** Creates the button panel.
     *
     * @return the button panel with the search and cancel buttons
     *
     */
    private JPanel createButtonPanel() {
        JPanel p = new SeparatorPanel();
        p.setOpaque(false);

        searchButton = widgetFactory.createButton("filearchive,search,dialog,b_search");
        searchButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent event) {

                // A fresh ArchiveFile per click, so a query object already returned by
                // getSearchQuery is not altered by a later search.
                searchQuery = new ArchiveFile();

                searchQuery.name = fullTextField.getText();
                searchQuery.artist = artistField.getText();
                searchQuery.title = titleField.getText();
                searchQuery.album = albumField.getText();
                searchQuery.comment = commentField.getText();
                searchQuery.genre = genreField.getText();
                // The archive search matches extension against the year column.
                searchQuery.extension = yearField.getText();

                // An empty or non-numeric BPM bound throws NumberFormatException, which is
                // swallowed, leaving startTime as the new ArchiveFile set it; for example "120"
                // becomes 120.0, while "" leaves it untouched.
                try {
                    searchQuery.startTime = new Double(bpmMinField.getText());

                } catch (java.lang.NumberFormatException e) {
                }

                try {
                    searchQuery.endTime = new Double(bpmMaxField.getText());
                } catch (java.lang.NumberFormatException e) {
                }

                searchQuery.path = filenameField.getText();

                // dispose hides the dialog and ends the modal wait, so the caller only reads
                // searchQuery after every field above has been copied.
                dispose();
            }
        });
        p.add(searchButton);
        ShortcutButton cancelButton = widgetFactory.createButton("general,b_cancel");
        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent event) {
                // cancel search on Cancel click
                searchQuery = null;
                dispose();
            }
        });
        p.add(cancelButton);
        // As the default button, Enter in any field runs the search; windowActivated sets it again
        // each time the dialog comes up.
        this.getRootPane().setDefaultButton(searchButton);

        return p;
    }

    /** Creates the panel with all the search fields.
     *
     * @return the panel with all the search fields
     *
     */
    private JPanel createFormPanel() {
        /* Added search options
         */
        formPanel = new JPanel();
        formPanel.setOpaque(false);
        formPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final double rh = 20;
        final double rh2 = 10;
        // Column 0 holds labels, column 1 is a 10-pixel gap and column 2 the fields. Rows 0 and 4
        // are headers, fields sit in rows 2, 6, 7, 9 to 12, 14 and 16, the radio buttons in 17 and
        // 18, and the remaining rows are spacers. A constraint like "0,0,2,0" spans columns 0 to 2
        // of one row.
        double[][] tableLayoutSize = {
            //           0       1       2
            /*0*/{TableLayout.PREFERRED, rh2, TableLayout.FILL},
            /*1*/ {17, rh2, rh, 30, 17, rh2, rh, rh, rh2, TableLayout.PREFERRED, rh, TableLayout.PREFERRED, rh, rh2, rh, rh2, rh, rh, rh},};

        TableLayout layout = new TableLayout(tableLayoutSize);
        layout.setVGap(3);

        formPanel.setLayout(layout);
        formPanel.setOpaque(false);

        HeaderLabel lQuickSearch = new HeaderLabel(widgetFactory.createMessage("filearchive,search,dialog,hl_quick_search,label"));
        formPanel.add(lQuickSearch, "0,0,2,0");

        // full text field

        AntiAliasedLabel lFull = createLabel("soundplayer,playlist,id3tag,l_full");
        formPanel.add(lFull, "0,2");

        fullTextField = createTextField();
        fullTextField.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        fullTextField.requestFocusInWindow();
        fullTextField.requestFocus();
        fullTextField.setRequestFocusEnabled(true);
        formPanel.add(fullTextField, "2,2");
        // detail search section

        HeaderLabel lDetailSearch = new HeaderLabel(widgetFactory.createMessage("filearchive,search,dialog,hl_detail_search,label"));
        formPanel.add(lDetailSearch, "0,4,2,4");

        // artist field

        AntiAliasedLabel lArtist = createLabel("soundplayer,playlist,id3tag,l_artist");
        formPanel.add(lArtist, "0,6");

        artistField = createTextField();
        formPanel.add(artistField, "2,6");

        // title field

        AntiAliasedLabel lTitle = createLabel("soundplayer,playlist,id3tag,l_title");
        formPanel.add(lTitle, "0,7");

        titleField = createTextField();
        formPanel.add(titleField, "2,7");

        // album field

        AntiAliasedLabel lAlbum = createLabel("soundplayer,playlist,id3tag,l_album");
        formPanel.add(lAlbum, "0,9");

        albumField = createTextField();
        formPanel.add(albumField, "2,9");

        // year field

        AntiAliasedLabel lYear = createLabel("soundplayer,playlist,id3tag,l_year");
        formPanel.add(lYear, "0,10");

        yearField = createTextField();
        formPanel.add(yearField, "2,10");

        // genre field

        AntiAliasedLabel lGenre = createLabel("soundplayer,playlist,id3tag,l_genre");
        formPanel.add(lGenre, "0,11");

        genreField = createTextField();
        formPanel.add(genreField, "2,11");

        // comment field

        AntiAliasedLabel lComment = createLabel("soundplayer,playlist,id3tag,l_comment");
        formPanel.add(lComment, "0,12");

        commentField = createTextField();
        formPanel.add(commentField, "2,12");

        // bpm field

        AntiAliasedLabel lbpm = createLabel("soundplayer,playlist,id3tag,l_bpm");
        formPanel.add(lbpm, "0,14");

        JPanel pBpm = new JPanel();
        pBpm.setOpaque(false);
        // The two FILL columns split the leftover width equally between the minimum and maximum
        // BPM fields, with the dash label at its preferred width between them.
        pBpm.setLayout(new TableLayout(new double[][]{{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.FILL}}));

        bpmMinField = createTextField();
        bpmMinField.setColumns(6);
        pBpm.add(bpmMinField, "0,0");

        AntiAliasedLabel lDash = new AntiAliasedLabel(" - ");
        lDash.setForeground(Color.white);
        pBpm.add(lDash, "1,0");

        bpmMaxField = createTextField();
        bpmMaxField.setColumns(6);
        pBpm.add(bpmMaxField, "2,0");

        formPanel.add(pBpm, "2,14");

        // filename field

        AntiAliasedLabel lFilename = createLabel("soundplayer,playlist,id3tag,l_filename");
        formPanel.add(lFilename, "0,16");

        filenameField = createTextField();
        formPanel.add(filenameField, "2,16");

        // radio buttons for and, or

        ButtonGroup bGroup = new ButtonGroup();

        andButton = new RadioButton();
        andButton.setOpaque(false);
        // And is the default; both buttons share bGroup and nothing here deselects it, so one of
        // the two always stays selected, which isAndSelected relies on.
        andButton.setSelected(true);
        ComponentFactory.getInstance().updateJRadioButton(andButton, "filearchive,search,rb_and");
        bGroup.add(andButton);
        formPanel.add(andButton, "2,17");

        orButton = new RadioButton();
        orButton.setOpaque(false);
        ComponentFactory.getInstance().updateJRadioButton(orButton, "filearchive,search,rb_or");
        bGroup.add(orButton);
        formPanel.add(orButton, "2,18");

        return formPanel;

    }

    /** Inits the widget layout.
     *
     */
    private void initLayout() {

        backgroundImage = new ImageIcon(getClass().getResource("/res/pics/widgets/dialog_bg.png")).getImage();
        // The sidebar column is fixed at 80 pixels, matching createSidebar's width and the x
        // offset where the background tiles start; the form fills the upper row and the button
        // strip takes the lower one.
        double[][] tableLayoutSize = {
            //      0          1
            /*0*/{80, TableLayout.FILL},
            /*1*/ {TableLayout.FILL, -3}
        };

        JPanel dialogContent = new JPanel() {

            @Override
            protected final void paintComponent(Graphics graphics) {
                super.paintComponent(graphics);

                // tile image across the dialog right of the sidebar
                if (backgroundImage != null) {
                    // Integer division plus one covers any remainder: a 373-pixel-wide panel with
                    // 100-pixel tiles gives 3 + 1 = 4 columns at x = 80, 180, 280 and 380, all
                    // right of the sidebar.
                    double colsNeeded = (getWidth() / backgroundImage.getWidth(this) + 1);
                    double rowsNeeded = (getHeight() / backgroundImage.getHeight(this) + 1);
                    for (int col = 0; col < colsNeeded; col++) {
                        int x = 80 + (backgroundImage.getWidth(null) * col);
                        graphics.drawImage(backgroundImage, x, 0, null);
                        for (int row = 0; row < rowsNeeded; row++) {
                            graphics.drawImage(backgroundImage, x, (backgroundImage.getHeight(null) * row), null);
                        }
                    }
                }
            }
        };
        setContentPane(dialogContent);
        this.getContentPane().setLayout(new TableLayout(tableLayoutSize));
        sidebarPanel = createSidebar();
        // Spans both rows of column 0, so the sidebar runs the full dialog height beside the form
        // and the buttons.
        this.getContentPane().add(sidebarPanel, "0,0,0,1");

        formPanel = createFormPanel();
        this.getContentPane().add(formPanel, "1,0");

        buttonPanel = createButtonPanel();
        this.getContentPane().add(buttonPanel, "1,1");

        // set the focus to the full text field
        // activate button ensures that button is clicked when field has focus
        addWindowListener(new WindowAdapter() {

            @Override
            public final void windowActivated(WindowEvent event) {
                // Runs on every activation, so text left from the previous search comes up
                // selected and typing replaces it.
                fullTextField.requestFocus();
                fullTextField.selectAll();
                getRootPane().setDefaultButton(searchButton);
            }

            // Closing the window cancels the search, like a Cancel click.
            @Override
            public final void windowClosing(WindowEvent event) {
                // Without this reset, a query from an earlier Search would still be returned after
                // the window is closed by its frame control.
                searchQuery = null;
            }
        });
    }

    /** Creates the sidebar of the file archive dialog.
     *
     * @return the sidebar of the file archive dialog
     *
     */
    private JPanel createSidebar() {
        sidebarPanel = new JPanel();
        sidebarPanel.setSize(80, 373);
        sidebarPanel.setLocation(0, 0);
        // With a null layout the panel and its texture label keep their absolute 80 by 373 bounds,
        // so the texture is not resized with the dialog.
        sidebarPanel.setLayout(null);
        sidebarPanel.setBackground(ThemeManager.orangeColor);

        JLabel sidebarTexture = new JLabel(new javax.swing.ImageIcon(getClass().getResource("/res/pics/widgets/filearchive/dl_search_texture.gif")));
        sidebarTexture.setSize(80, 373);
        sidebarTexture.setLocation(0, 0);
        sidebarPanel.add(sidebarTexture);

        return sidebarPanel;
    }

    /** Creates a label with a given text.
     *
     * @param id the resource id for the label text
     *
     * @return a label with a given text
     *
     */
    private AntiAliasedLabel createLabel(String id) {
        AntiAliasedLabel l = new AntiAliasedLabel();
        // Only the localized text is taken from the factory label; font, white colour and right
        // alignment are set here so the labels line up against the gap column.
        l.setText(widgetFactory.createJLabel(id).getText());
        l.setHorizontalAlignment(AntiAliasedLabel.RIGHT);
        l.setFont(labelFont);
        l.setForeground(Color.white);
        return l;
    }

    /** Creates a text field.
     *
     * @return a text field
     *
     */
    private TextField createTextField() {
        TextField f = new TextField();
        f.setFont(labelFont);
        return f;
    }

    /**
     * Null when the last run was cancelled or no search has run yet, so callers must check before
     * using it.
     */
    public final ArchiveFile getSearchQuery() {
        return searchQuery;
    }

    public final boolean isAndSelected() {
        return andButton.isSelected();
    }

    public final void keyPressed(KeyEvent event) {
        lastKeyCode = event.getKeyCode();
    }
    
    public final void keyReleased(KeyEvent keyEvent) {
    }
    
    public final void keyTyped(KeyEvent keyEvent) {

        int position;
        JTextField textField;
        
        Object o = keyEvent.getSource();
        // Assumes the listener is attached only to text fields; any other event source makes this
        // cast throw ClassCastException.
        textField = (JTextField) o;
        
        position = textField.getCaretPosition();

        // Backspace and Delete both remove the buffer character at the caret, but only when the
        // caret lies inside the buffer; every other key appends its typed character.
        switch (lastKeyCode) {
            case KeyEvent.VK_BACK_SPACE: {
                if (position < partialName.length()) { 
                    partialName.deleteCharAt(position);
                }
                break;
            }
            case KeyEvent.VK_DELETE: {
                if (position < partialName.length()) {
                    partialName.deleteCharAt(position);
                }
                break;
            }
            default:
                partialName.append(keyEvent.getKeyChar());
                break;
        }

        String upperCasePartialName = partialName.toString().toUpperCase();

        System.out.println("upperCasePartialName = " + upperCasePartialName);

        // Case-insensitive prefix search in list order, so the first match wins: with buffer "BE"
        // and names "Abba", "Beatles", "Bee Gees", the field becomes "Beatles".
        Iterator iter = itemNames.iterator();

        while (iter.hasNext()) {
            String name = (String) iter.next();

            String upperName = name.toUpperCase();

            System.out.println("name = " + upperName);

            if (upperName.startsWith(upperCasePartialName)) {
                textField.setText(name);
                textField.getText().length();
                // Selects from the caret position read at the start of this call to the end of the
                // name, highlighting the completed part so the next keystroke replaces it; with no
                // match the field is left unchanged.
                textField.select(position, name.length());
                break;
            }
        }

        
    }
}
