/*
 * Shows one track's tag values in editable text fields and, when OK is pressed, writes them back
 * to the track, renames its file and writes the tags through MetadataReader. A single dialog is
 * built on first use and reused: open swaps in the new track and reloads every field. The
 * constructor lays out an orange side strip, the label and field grid and the OK/Cancel row over a
 * tiled background. saveFields pushes the edits into the track, renames the file, writes tags and
 * unlinks it from the archive, refreshes the file archive table, and queues the track for a later
 * save when any of those steps reports failure.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.AntiAliasedLabel;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.ShortcutButton;
import com.solvato.main.view.swingcomponents.TextField;
import com.solvato.options.SeparatorPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.MetadataReader;
import com.solvato.widgets.filearchive.RatingPanel;
import com.solvato.widgets.filearchive.TrackEntry;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for editing the tags of a track.
 */
public final class ID3TagDialog extends JDialog {
    private TextField artistField;
    private TextField titleField;
    private TextField albumField;
    private TextField versionField;
    private TextField yearField;
    private TextField genreField;
    private TextField commentField;
    private TextField bpmField;
    private TextField filenameField;
    private TextField replayGainField;
    /**
     * Attached to the bpm field; it also enables or disables okButton, so it relies on the button
     * that createButtonPanel builds.
     */
    private NumericFieldVerifier inputVerifier;
    private ComponentFactory messages;
    private TrackEntry track;
    private JPanel sidePanel;
    private JPanel fieldsPanel;
    /**
     * The dialog's own font, captured before the panels are built because every label and field
     * created there uses it.
     */
    private final Font labelFont;
    private ShortcutButton okButton;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Kept once created; disposing the dialog does not clear it, so the next open reuses the same
     * components.
     */
    private static ID3TagDialog instance;
    private Image background;
    private RatingPanel trackPathWidget;
    private JPanel buttonPanel;

    /**
     * Factory method for dialog instance
     */
    public static ID3TagDialog open(TrackEntry track) {
        // Only the first call builds the dialog, and that call's track sets the rating panel's
        // starting value; every call then points the dialog at the given track and overwrites all
        // fields, discarding unsaved edits.
        if (instance == null) {
            instance = new ID3TagDialog(track);
        }
        instance.track = track;
        instance.loadFields();
        return instance;
    }

    /**
     * Field names and getters are paired crosswise: versionField shows the genre, genreField shows
     * the category and the rating panel shows the track number. saveFields writes them back
     * through the same pairings, so both methods must change together.
     */
    private void loadFields() {
        artistField.setText(track.getArtist());
        titleField.setText(track.getTitle());
        albumField.setText(track.getAlbum());
        versionField.setText(track.getGenre());
        yearField.setText(track.getYear());
        genreField.setText(track.getCategory());
        commentField.setText(track.getComment());
        bpmField.setText(track.getBpmText());
        filenameField.setText(track.getFile().getName());
        trackPathWidget.setRating(track.getTrackNumber());
        replayGainField.setText(String.valueOf(track.getReplayGain()));
    }

    private ID3TagDialog(TrackEntry track) throws HeadlessException {
        super(MainFrame.setFrameIcon());
        messages = ComponentFactory.getDefault();
        this.track = track;
        setTitle(messages.createMessageNew("soundplayer/playlist/id3tag/title"));
        setSize(400, 400);
        // Loaded from the classpath; the content pane's paintComponent tiles this image across the
        // area right of the side strip.
        background = new ImageIcon(getClass().getResource("/res/pics/widgets/dialog_bg.png")).getImage();
        labelFont = getFont();
        inputVerifier = new NumericFieldVerifier(this);
        getContentPane().setLayout(null);
        // Two columns (80 pixels for the side strip, the rest for content) and two rows (fields
        // take the remaining height, buttons only their minimum).
        double size[][] = { { 80, TableLayout.FILL }, { TableLayout.FILL, TableLayout.MINIMUM } };
        this.setContentPane(new JPanel() {
            @Override
            protected final void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (background != null) {
                    // Tile counts per axis, using integer division plus one so a partial tile
                    // still covers the edge: a 400-pixel-wide pane with a 150-pixel image gives
                    // 400 / 150 + 1 = 3 columns.
                    double width = getWidth() / background.getWidth(this) + 1;
                    double height = getHeight() / background.getHeight(this) + 1;
                    for (int x = 0; x < width; x++) {
                        // Columns start at x = 80, so tiling begins to the right of the 80-pixel
                        // side strip.
                        int xPos = 80 + background.getWidth(null) * x;
                        g.drawImage(background, xPos, 0, null);
                        for (int y = 0; y < height; y++) {
                            int yPos = background.getHeight(null) * y;
                            g.drawImage(background, xPos, yPos, null);
                        }
                    }
                }
            }

        });
        // The layout goes on the replacement pane; the constraint strings below name its
        // column,row cells.
        getContentPane().setLayout(new TableLayout(size));
        this.sidePanel = createSidePanel();
        // "0,0,0,1" spans column 0 over both rows, so the strip runs the full dialog height.
        this.getContentPane().add(sidePanel, "0,0,0,1");
        // Must come after labelFont, inputVerifier and track are set, since the panel's labels,
        // fields and rating widget read them.
        this.fieldsPanel = createFieldsPanel();
        this.getContentPane().add(fieldsPanel, "1,0");
        this.buttonPanel = createButtonPanel();
        this.getContentPane().add(buttonPanel, "1,1");
        setLocationRelativeTo(MainFrame.setFrameIcon());
    }

    private JPanel createSidePanel() {
        sidePanel = new JPanel();
        // The side panel uses no layout manager, so the icon label needs its explicit 80 x 373
        // size and origin to appear at all.
        sidePanel.setSize(80, 373);
        sidePanel.setLayout(null);
        sidePanel.setBackground(ThemeManager.orangeColor);
        JLabel labelPanelIcon = new JLabel(new ImageIcon(getClass().getResource("/res/pics/widgets/soundplayer/playlist/dl_editID3Tag_texture.gif")));
        labelPanelIcon.setSize(80, 373);
        labelPanelIcon.setLocation(0, 0);
        sidePanel.add(labelPanelIcon);
        return sidePanel;
    }

    private JPanel createFieldsPanel() {
        fieldsPanel = new JPanel();
        fieldsPanel.setOpaque(false);
        fieldsPanel.setBackground(new Color(209, 215, 218));
        fieldsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final double spaceSize = 10;
        final double fill = TableLayout.FILL;
        final double size = TableLayout.PREFERRED;

        // Columns are label, 10-pixel gap and stretching field. Of the thirteen rows, rows 2 and
        // 11 are spacers separating title from album and rating from file name; the add calls
        // below place components by these column,row indexes.
        double[][] borderLayoutSize = { { size, spaceSize, fill },
                { size, size, spaceSize, size, size, size, size, size, size, size, size, spaceSize, size } };

        TableLayout tl = new TableLayout(borderLayoutSize);
        tl.setVGap(3);
        fieldsPanel.setLayout(tl);

        AntiAliasedLabel labelArtist = createLabel("soundplayer,playlist,id3tag,l_artist");
        AntiAliasedLabel labelTitle = createLabel("soundplayer,playlist,id3tag,l_title");
        AntiAliasedLabel labelAlbum = createLabel("soundplayer,playlist,id3tag,l_album");
        AntiAliasedLabel labelVersion = createLabel("soundplayer,playlist,id3tag,l_version");
        AntiAliasedLabel labelYear = createLabel("soundplayer,playlist,id3tag,l_year");
        AntiAliasedLabel labelGenre = createLabel("soundplayer,playlist,id3tag,l_genre");
        AntiAliasedLabel labelComment = createLabel("soundplayer,playlist,id3tag,l_comment");
        AntiAliasedLabel labelBpm = createLabel("soundplayer,playlist,id3tag,l_bpm");
        // Built with fixed text rather than through createLabel, but given the same alignment,
        // colour and font.
        AntiAliasedLabel labelRG = new AntiAliasedLabel("ReplayGain (dB)");
        labelRG.setHorizontalAlignment(JLabel.RIGHT);
        labelRG.setForeground(Color.white);
        labelRG.setFont(labelFont);
        AntiAliasedLabel labelFilename = createLabel("soundplayer,playlist,id3tag,l_filename");
        AntiAliasedLabel labelRating = createLabel("soundplayer,playlist,id3tag,l_rating");

        artistField = createField();
        titleField = createField();
        albumField = createField();
        versionField = createField();
        yearField = createField();
        genreField = createField();
        commentField = createField();
        bpmField = createField();
        replayGainField = createField();
        filenameField = createField();
        filenameField.setFont(labelFont);
        // Starts from the track passed to the constructor; loadFields later sets the rating for
        // each opened track.
        trackPathWidget = new RatingPanel(track.getTrackNumber(), true);
        trackPathWidget.setEditable(true);
        trackPathWidget.setBackground(Color.white);
        // trackPathPanel has no layout manager, so the size and location set here decide where the
        // widget shows.
        Dimension d = new Dimension(70, 15);
        trackPathWidget.setPreferredSize(d);
        trackPathWidget.setMaximumSize(d);
        trackPathWidget.setSize(d);
        trackPathWidget.setOpaque(false);
        trackPathWidget.setLocation(0, 3);
        JPanel trackPathPanel = new JPanel();
        trackPathPanel.setOpaque(false);
        trackPathPanel.setLayout(null);
        trackPathPanel.add(trackPathWidget);

        fieldsPanel.add(labelArtist, "0,0");
        fieldsPanel.add(artistField, "2,0");
        fieldsPanel.add(labelTitle, "0,1");
        fieldsPanel.add(titleField, "2,1");

        fieldsPanel.add(labelAlbum, "0,3");
        fieldsPanel.add(albumField, "2,3");

        fieldsPanel.add(labelVersion, "0,4");
        fieldsPanel.add(versionField, "2,4");

        fieldsPanel.add(labelYear, "0,5");
        fieldsPanel.add(yearField, "2,5");

        fieldsPanel.add(labelGenre, "0,6");
        fieldsPanel.add(genreField, "2,6");

        fieldsPanel.add(labelComment, "0,7");
        fieldsPanel.add(commentField, "2,7");

        fieldsPanel.add(labelRG, "0,8");
        fieldsPanel.add(replayGainField, "2,8");

        fieldsPanel.add(labelBpm, "0,9");
        fieldsPanel.add(bpmField, "2,9");
        // Only the bpm field carries the numeric verifier; see NumericFieldVerifier for the text
        // it accepts.
        bpmField.setColumns(6);
        bpmField.setMaximumSize(new Dimension(40, 20));
        bpmField.setInputVerifier(inputVerifier);

        fieldsPanel.add(labelRating, "0,10");
        fieldsPanel.add(trackPathPanel, "2,10");

        fieldsPanel.add(labelFilename, "0,12");
        fieldsPanel.add(filenameField, "2,12");
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        buttonPanel = new SeparatorPanel();
        buttonPanel.setOpaque(false);
        okButton = messages.createButton("general,b_ok");

        // OK saves while the field values are still present and then disposes; Cancel only
        // disposes and leaves the track unchanged.
        ActionListener okAction = new ActionListener() {
            public final void actionPerformed(ActionEvent arg0) {
                saveFields();
                dispose();
            }

        };
        okButton.addActionListener(okAction);
        buttonPanel.add(okButton);

        ShortcutButton cancelButton = messages.createButton("general,b_cancel");
        ActionListener closeAction = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                dispose();

            }

        };
        cancelButton.addActionListener(closeAction);
        buttonPanel.add(cancelButton);
        // Pressing Enter in a field triggers OK and therefore saves.
        this.getRootPane().setDefaultButton(okButton);

        return buttonPanel;
    }

    private AntiAliasedLabel createLabel(String label) {
        AntiAliasedLabel textLabel = new AntiAliasedLabel();
        // Keys are comma separated; only the text of the factory-built label is reused, with this
        // dialog's own alignment, colour and font.
        textLabel.setText(messages.createJLabel(label).getText());
        textLabel.setHorizontalAlignment(JLabel.RIGHT);
        textLabel.setForeground(Color.white);
        textLabel.setFont(labelFont);
        return textLabel;
    }

    private void saveFields() {
        // Returns without touching anything when no track is set.
        if (track == null) {
            return;
        }
        track.setArtist(artistField.getText());
        track.setTitle(titleField.getText());
        track.setAlbum(albumField.getText());
        track.setGenre(versionField.getText());
        track.setYear(yearField.getText());
        track.setCategory(genreField.getText());
        track.setComment(commentField.getText());
        // The bpm text is parsed as a double; the verifier on this field admits only digits, at
        // most three.
        track.setBpm(Double.valueOf(bpmField.getText()));
        track.setTrackNumber(trackPathWidget.getRating());
        try {
            // ReplayGain text that does not parse is logged, the track's previous value is kept,
            // and saving continues.
            track.setVolume(Float.valueOf(replayGainField.getText()));
        } catch (NumberFormatException e) {
            logger.log(Level.INFO, "ReplayGain wrong format", e);
        }

        boolean saveSuccess = true;

        // New path = current parent directory + separator + edited name; for example, /music and
        // a.mp3 give /music/a.mp3 where the separator is a slash.
        String directory = track.getFile().getParent();
        String filename = filenameField.getText();
        String path = directory.concat(File.separator).concat(filename);

        if (saveSuccess) {
            // The track's path changes only if the rename worked; otherwise it keeps pointing at
            // the old file.
            saveSuccess = track.getFile().renameTo(new File(path));
            if (saveSuccess)
                track.setPath(path);
        }

        // The non-short-circuit & makes the tag write and the archive unlink run even after an
        // earlier step failed; saveSuccess ends true only if rename, tag write and unlink all
        // succeeded.
        saveSuccess = saveSuccess & MetadataReader.getInstance().writeTags(track);

        saveSuccess = saveSuccess & FileArchive.getInstance().unlinkFile(track);
        // this is a nasty workaround to update the new track instance in the
        // filearchivetable (other widget)
        FileArchivePanel fap = FileArchivePanel.getInstance();
        // Refreshes this track's row in the file archive table whether or not saving succeeded.
        fap.getTable().updateTrack(track);
        // One failure is enough to reach this branch; for example, a rename that returns false
        // sends the track to the queue even if the tag write itself worked.
        if (!saveSuccess) {
            // if file couldn't be written add it to queue for later saving
            logger.info("Couldn't save id3 tag, maybe file is in use. add to queue.");
            MainFrame.setFrameIcon().addToSavingQueue(track);
        }

    }

    /**
     * @return the okButton
     */
    public final ShortcutButton getOkButton() {
        // NumericFieldVerifier uses this to switch the button on and off.
        return okButton;
    }

    private TextField createField() {
        TextField field = new TextField();
        field.setFont(labelFont);
        return field;
    }

}
