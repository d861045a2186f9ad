/*
 * Builds and runs a dialog that lists tracks from an iTunes library for selection. The constructor
 * prepares a parser over the default library file. showDialog builds the components and then loads
 * the library in the background, after which the playlist combo, status label and a TrackSearch
 * filter become active. The combo, the search field and the clear icon drive the filter, and
 * updateStatus refreshes the table and the count label after each change. After showDialog
 * returns, getSelectedFile or getSelectedFiles map the selected table rows through the library's
 * visible track indices to files. The library, parser and filter fields are shared with
 * ITunesLoadTask, which fills them off the event thread.
 */
package com.solvato.itunes;

import com.solvato.itunes.library.ITunesLibrary;
import com.solvato.itunes.library.ITunesPlaylist;
import com.solvato.itunes.library.ITunesXmlParser;
import com.solvato.itunes.ui.TrackSearch;
import com.solvato.itunes.ui.TrackTable;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.util.HC_OS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/** Class that harbours the dialog from which songs are chosen from the iTunes
 * library. Instantiate it, set it up as desired, and show it by calling
 * ITunesSongChooser.showDialog()
 */
public class ITunesSongChooser {
    /** Indicates that there was no result yet */
    public static final int RESULT_NONE = -1;
    /** Indicates that the dialog was cancelled with the cancel button */
    public static final int RESULT_CANCEL = 1;
    /** Indicates that the dialog was closed with the ok button */
    public static final int RESULT_OK = 0;
    private UMJDialog dialog;
    /**
     * Outcome returned by showDialog. createDialog resets it to RESULT_NONE, the buttons and the
     * dialog's ok and cancel overrides set RESULT_OK or RESULT_CANCEL, and closing the window sets
     * RESULT_NONE.
     */
    private int result;
    private UMJComboBox libraryCombo;
    private AbstractTableModel tableModel;
    private UMJScrollPane scrollPane;
    private TrackTable songTable;
    private JTextField searchField;
    private JLabel clearLabel;
    private ImageIcon clearIcon;
    private JLabel statusLabel;
    /**
     * Denominator for the status label's $numTracks: the whole library's size after loading, then
     * the size of the playlist chosen in the combo.
     */
    private int trackCount;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * True while the search field shows the gray hint instead of user text; the document listeners
     * skip filtering while it is set, so putting the hint in or taking it out never runs a search.
     */
    private boolean searchHintShown;
    /**
     * Package-private so ITunesLoadTask can reach these three fields; songFilter stays null until
     * that task has parsed the library.
     */
    ITunesLibrary library;
    ITunesXmlParser parser;
    TrackSearch songFilter;
    private JPanel mainPanel;
    /**
     * Holds every control of the dialog; its loading pane is shown while the library is parsed.
     */
    private UMLoadingPanel loadingPanel;
    /** Text to be showed on the add button */
    private String addButtonText  = "Add...";
    /** Text to be showed on the cancel button */
    private String cancelButtonText = "Cancel";
    /** The title of the dialog */
    private String dialogTitle = "Add iTunes songs...";
    /** Format of the one line status label at the bottom of the dialog */
    private String statusFormat = "$length of $numTracks items";
    /** Title of the iTunes library */
    private String libraryTitle = "iTunes Library";
    /** Text which is shown if nothing is typed yet into the search field */
    private String searchHint = "Search";
    /** Shown if no iTunes was found on the system */
    private String noItunesMessage = "Unfortunatly there was no iTunes found on your system.";
    /** Shown if the library file format could not be recognized */
    private String badFormatMessage = "Unfortunatly the format of the iTunes library file could not be recognized.";
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /** Whether playlists without tracks are listed */
    private boolean showEmptyPlaylists = true;

    public boolean getShowEmptyPlaylists() {
        return showEmptyPlaylists;
    }

    /**
     * @param showEmptyPlaylists the showEmptyPlaylists to set
     */
    public void setShowEmptyPlaylists(boolean showEmptyPlaylists) {
        this.showEmptyPlaylists = showEmptyPlaylists;
    }

    /** Constructor, creates the parser for the default library file */
    public ITunesSongChooser() {
        library = new ITunesLibrary();
        System.out.println("ITunesManager.getInstance().getDefaultITunesLibraryXMLFile() = " + ITunesManager.getInstance().getDefaultLibraryFile());
        // The parser fills this chooser's own library object. ITunesManager.getDefaultLibraryFile
        // returns null when the OS is neither Windows nor Mac OS X, and setLibraryFile can replace
        // the file before showDialog starts parsing.
        parser = new ITunesXmlParser(library, ITunesManager.getInstance().getDefaultLibraryFile());
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
    }

    public void setLibraryTitle(String title) {
        libraryTitle = title;
    }

    public void setSearchHint(String hint) {
        searchHint = hint;
    }

    /**
     * @return the badFormatMessage
     */
    public String getBadFormatMessage() {
        return badFormatMessage;
    }

    /**
     * @param badFormatMessage the badFormatMessage to set
     */
    public void setBadFormatMessage(String badFormatMessage) {
        this.badFormatMessage = badFormatMessage;
    }

    /**
     * This methods gets the choosen song as a file
     * @return File The choosen file
     */
    public File getSelectedFile() {
        // A negative row means nothing is selected, and the result is then a File with an empty
        // path.
        int temp = songTable.getSelectedRow();
        String tempString = "";

        if ( temp >= 0 ) {
            // Table rows index the visible, filtered tracks, so the row is first mapped through
            // getVisibleTrackIndices to a position in the full track list.
            tempString = (library.getTracks().get(library.getVisibleTrackIndices()[temp])).getLocation();
            // All escapes are decoded; a plus sign stays as it is.
            try {
                // URLDecoder turns '+' into a space, so each '+' is first escaped as %2B to decode
                // back to itself; for example a+b%20c becomes a%2Bb%20c and then a+b c.
                tempString = URLDecoder.decode(tempString.replace("+", "%2B"), "UTF-8");
            }
            catch (UnsupportedEncodingException ex) {
                logger.log(Level.INFO, "", ex);
            }
            // Drops the first 16 characters of the decoded location before it becomes the File's
            // path.
            tempString = tempString.substring(16);
        }
        else {
            tempString = "";
        }

        return new File(tempString);
    }

    /** Returns the selected songs as files, or null if nothing is selected */
    public ArrayList<File> getSelectedFiles() {
        // Each selected row is a position among the visible tracks and is mapped through
        // getVisibleTrackIndices, as in getSelectedFile. No selection returns null rather than an
        // empty list.
        int[] temp = songTable.getSelectedRows();
        ArrayList<File> files = null;
        if ( temp == null || temp.length == 0 ) {
            return files;
        }
        else {
            files = new ArrayList<File>(temp.length);
            for ( int i = 0; i < temp.length; i++ ) {
                try {
                    // Rows whose track has a null getPath are skipped, and a URISyntaxException is
                    // logged and skips that row, so the list can be shorter than the selection;
                    // getFile's result is only printed.
                    String path = (library.getTracks().get(library.getVisibleTrackIndices()[temp[i]])).getPath();
                    File file = (library.getTracks().get(library.getVisibleTrackIndices()[temp[i]])).getFile();
                    System.out.println("file = " + file);
                    System.out.println("path = " + path);
                    if ( path != null ) {
                        files.add(new File(path));
                    }
                }
                catch (URISyntaxException ex) {
                    logger.log(Level.INFO, "", ex);
                }
            }
            return files;
        }
    }

    /** Update the status label */
    private void updateStatus() {
        // Firing first makes the table re-read its rows after the filter changed the visible set.
        // Example: with the default format, 12 visible tracks of 40 gives "12 of 40 items".
        tableModel.fireTableDataChanged();
        String status = statusFormat.replace("$length",
                library.getVisibleTrackIndices().length + "");
        status = status.replace("$numTracks", trackCount + "");
        statusLabel.setText(status);
    }

    public void setAddButtonText(String text) {
        addButtonText = text;
    }

    public void setStatusFormat(String format)  {
        statusFormat = format;
    }

    /**
     * Passed straight to the parser; loadLibraryInBackground parses only while parser.isLoaded()
     * is false.
     */
    public void setLibraryFile(File file) {
        parser.setLibraryFile(file);
    }

    /**
     * @param cancelButtonText the cancelButtonText to set
     */
    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    
    /**
     * Builds a fresh dialog on each call and returns whatever result holds once setVisible
     * returns.
     */
    public int showDialog(Frame owner) {
        createDialog(owner);
        dialog.setSize(400, 400);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);

        return result;
    }


    private void createDialog(Frame owner) {
        // The overridden cancel and ok set result the same way ButtonListener does before hiding.
        dialog = new UMJDialog(owner, dialogTitle, true) {
            public void cancel() {
                ITunesSongChooser.this.result = RESULT_CANCEL;
                ITunesSongChooser.this.hideDialog();
            }

            public void ok() {
                ITunesSongChooser.this.result = RESULT_OK;
                ITunesSongChooser.this.hideDialog();
            }
        };

        // Reset on every build so a result from an earlier showing does not carry into this one.
        result = RESULT_NONE;

        loadingPanel = new UMLoadingPanel() {
            @Override
            protected void setupUI() {
                this.setLayout(new BorderLayout());
            }
        };
        loadingPanel.showLoadingPane(true);
        // get() blocks until the loading panel's own setup worker is done; failures are only
        // logged and building continues. The loading pane is then shown again until the library
        // load finishes.
        SwingWorker sw1 = loadingPanel.initGUI();
        try {
            sw1.get();
            loadingPanel.showLoadingPane(true);
        }
        catch (InterruptedException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        catch (ExecutionException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        dialog.add(loadingPanel);

        libraryCombo = new UMJComboBox();
        libraryCombo.addActionListener(new LibraryChoiceListener());

        // The table and the combo's listener read the same library object the parser fills.
        songTable = new TrackTable(library);
        tableModel = songTable.getTrackModel();

        scrollPane = new UMJScrollPane(songTable);
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // On Mac OS X an image label fills the upper-right corner next to the always-visible
        // vertical scrollbar.
        if ( HC_OS.isMacOSX() ) {
            ImageIcon ic = new ImageIcon(getClass().getResource("/com/solvato/java2itunes/res/pics/Corner.png"));
            javax.swing.JLabel theButton = new javax.swing.JLabel(ic);

            scrollPane.setCorner("UPPER_RIGHT_CORNER", theButton);
        }

        // The field starts out holding the gray hint, so the flag is set before the listeners are
        // attached.
        searchHintShown = true;
        searchField = new UMJTextField(searchHint, 10);
        searchField.setForeground(Color.GRAY);
        SearchFieldListener listener = new SearchFieldListener();
        // One listener handles both document edits, which drive the filter, and focus changes,
        // which swap the hint in and out.
        searchField.getDocument().addDocumentListener(listener);
        searchField.addFocusListener(listener);

        clearIcon = new ImageIcon(getClass().getResource("/com/solvato/java2itunes/res/pics/Clear.png"));
        clearLabel = new UMJLabel(clearIcon);
        clearLabel.addMouseListener(new ClearIconListener());

        statusLabel = new UMJLabel();
        statusLabel.setFont(statusLabel.getFont().deriveFont(10.0f));
        statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        okButton = new UMJButton(addButtonText);
        cancelButton = new UMJButton(cancelButtonText);

        ButtonListener buttonListener = new ButtonListener();
        okButton.addActionListener(buttonListener);
        cancelButton.addActionListener(buttonListener);

        JPanel searchAndDonePane = new JPanel(new MigLayout("ins 0", "push[][][]push", "[]"));

        searchAndDonePane.add(searchField, "");
        searchAndDonePane.add(clearLabel, "");
        searchAndDonePane.add(statusLabel, "");

        // ----- The Buttonbar
        JPanel buttonPanel = new JPanel(new MigLayout("ins 0", "push[]push", "[]"));

        // Both buttons share cell 0 0 and carry MigLayout ok and cancel tags, which let the layout
        // order them by the platform's button convention.
        buttonPanel.add(cancelButton, "cell 0 0, tag cancel");
        buttonPanel.add(okButton, "cell 0 0, tag ok");

            // Children stack vertically (flowy): the combo, the scrolling table that takes the
            // extra height, the search row and the button bar.
            loadingPanel.setLayout(new MigLayout("flowy",
                    "[fill,grow, center]", "[]10[grow][]10[]"));
            loadingPanel
                    .add(libraryCombo, "wmin 10, gap 5,w 10:pref:");
            loadingPanel.add(scrollPane, "grow");
            loadingPanel.add(searchAndDonePane, "grow, gaptop 8");
            loadingPanel.add(buttonPanel, "grow");

        // Closing the window records RESULT_NONE, not RESULT_CANCEL, so callers can tell it apart
        // from the cancel button.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                result = RESULT_NONE;
                hideDialog();
            }
        });

        // Start loading the library in the background
        loadLibraryInBackground();
    }

    private void hideDialog() {
        dialog.hide();
    }

    /**
     * Parses only while the parser is not loaded. If it already reports loaded, the combo is
     * refilled from the existing library, and the status label and filter mode are left as they
     * are.
     */
    private synchronized void loadLibraryInBackground() {
        if ( parser.isLoaded() == false ) {
            // doInBackground runs ITunesLoadTask on a separate minimum-priority thread and waits
            // for it, so parsing stays off the event thread. done() then runs on the event
            // dispatch thread, where the Swing components are updated.
            SwingWorker sw1 = new SwingWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    Thread thread = new Thread(new ITunesLoadTask(ITunesSongChooser.this));

                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                    thread.join();
                    return true;
                }

                @Override
                protected void done() {
                    if ( parser.isLoaded() == true ) {
                        populateLibraryCombo();
                        // Right after loading, the whole library is visible, so both placeholders
                        // get the full count; for example, 40 tracks gives "40 of 40 items" with
                        // the default format.
                        trackCount = library.getTracks().size();
                        String status = statusFormat.replace("$length",
                                trackCount + "");
                        status = status.replace("$numTracks", trackCount + "");
                        statusLabel.setText(status);
                        // Pins the label's preferred size to the full-count text, so later status
                        // texts do not resize it.
                        statusLabel.setPreferredSize(statusLabel.getPreferredSize());
                        // songFilter was created by ITunesLoadTask just before this runs, so only
                        // now can it be given its initial mode 0.
                        songFilter.setSearchMode(0);
                        loadingPanel.setEnabled(true);
                    }
                    else {
                        // Error code 1 selects the bad-format message; any other failure shows the
                        // no-iTunes message.
                        if ( parser.getErrorCode() == 1 ) {
                            String message = badFormatMessage;
                            JOptionPane.showMessageDialog(dialog, message);
                        }
                        else {
                            String message = noItunesMessage;
                            JOptionPane.showMessageDialog(dialog, message);
                        }
                    }
                    // These two steps run on both success and failure, so the loading pane is
                    // hidden and the table columns are packed either way.
                    loadingPanel.showLoadingPane(false);
                    songTable.packAll();
                }
            };
            // The panel is disabled and the loading pane shown before the worker starts; done()
            // re-enables the panel only on success.
            loadingPanel.setEnabled(false);
            loadingPanel.showLoadingPane(true);
            sw1.execute();
        }
        else {
            populateLibraryCombo();
            loadingPanel.showLoadingPane(false);
            songTable.packAll();
        }
    }

    /** Maps a combo index to the index of the playlist it lists */
    private int getPlaylistIndex(int comboIndex) {
        // Walks the playlists counting only those the combo lists, mirroring the filter in
        // populateLibraryCombo. Example with empty playlists hidden and sizes [0,5,3]: combo index
        // 1 skips playlist 0, counts past playlist 1 and returns 2. With no match, such as combo
        // index -1, the combo index is returned unchanged.
        int remaining = comboIndex;
        int playlistIndex = 0;
        for ( ITunesPlaylist playlist : library.getPlaylists() ) {
            if ( showEmptyPlaylists || playlist.getTrackIndices().size() > 0 ) {
                if ( remaining == 0 ) {
                    return playlistIndex;
                }
                remaining--;
            }
            playlistIndex++;
        }
        return comboIndex;
    }

    public void setNoItunesMessage(String message) {
        noItunesMessage = message;
    }

    private void populateLibraryCombo() {
        Iterator<ITunesPlaylist> iter = library.getPlaylists().iterator();

        while (iter.hasNext()) {
            ITunesPlaylist playlist = iter.next();
            // The label is the name with a leading space and the track count, for example " Music
            // (120)".
            String elementLabel = " " + playlist.getName() + " ("
                    + playlist.getTrackIndices().size() + ")";
            // This skip rule for empty playlists must stay in step with getPlaylistIndex, or combo
            // choices map to the wrong playlists.
            if ( !showEmptyPlaylists ) {
                if ( playlist.getTrackIndices().size() > 0 ) {
                    this.libraryCombo.addItem(elementLabel);
                }
            }
            else {
                this.libraryCombo.addItem(elementLabel);
            }
        }
    }

    private class ClearIconListener implements MouseListener {
        /**
         * The icon size is read once, when the listener is built; createDialog builds it after
         * clearIcon is set.
         */
        private final int iconWidth = clearIcon.getIconWidth();
        private final int iconHeight = clearIcon.getIconHeight();

        public void mouseClicked(MouseEvent me) {
        }

        public void mouseEntered(MouseEvent me) {
        }

        public void mouseExited(MouseEvent me) {
        }

        public void mousePressed(MouseEvent me) {
        }

        public void mouseReleased(MouseEvent me) {
            // Only a release inside the icon's width and height clears the text; clearing fires
            // removeUpdate, which refilters when the hint is not shown.
            if ( me.getX() < iconWidth && me.getY() < iconHeight ) {
                searchField.setText("");
                searchField.requestFocus();
            }
        }
    }

    private class ButtonListener implements ActionListener {
        private String invalidFileTitle = "Invalid File";
        private String radioStreamMessage = "The file appears to be a radio stream.\nPlease select a local file.";
        private String missingFileMessage = "The file appears to be missing.\nPlease select another file.";
        private String selectFileMessage = "Please select a file.";

        public void actionPerformed(ActionEvent ae) {
            // Any source other than the cancel button, here the ok button, counts as OK.
            if ( ae.getSource() == cancelButton ) {
                result = RESULT_CANCEL;
                hideDialog();
            }
            else {
                result = RESULT_OK;
                hideDialog();
            }
        }
    }

    private class SearchFieldListener implements FocusListener,
            DocumentListener {
        public void changedUpdate(DocumentEvent de) {
        }

        public void insertUpdate(DocumentEvent de) {
            // Edits are ignored while the hint is displayed, so writing or removing the hint text
            // never reaches the filter.
            if ( searchHintShown == false ) {
                songFilter.onDocumentChanged(de, searchField.getText());
                updateStatus();
            }
        }

        public void removeUpdate(DocumentEvent de) {
            if ( searchHintShown == false ) {
                songFilter.onDocumentChanged(de, searchField.getText());
                updateStatus();
            }
        }

        public void focusGained(FocusEvent fe) {
            // setText runs while the flag is still true, so removing the hint is not treated as a
            // search; the flag is cleared only afterwards.
            if ( searchHintShown == true ) {
                searchField.setText("");
                searchField.setForeground(Color.BLACK);
                searchHintShown = false;
            }
        }

        public void focusLost(FocusEvent fe) {
            // Only an empty field gets the hint back; the flag is set before setText so that
            // inserting the hint is not filtered.
            if ( searchField.getText().equals("") ) {
                searchHintShown = true;
                searchField.setText(searchHint);
                searchField.setForeground(Color.GRAY);
            }
        }
    }

    private class LibraryChoiceListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // Combo positions differ from playlist positions when empty playlists are hidden, so
            // the index is mapped first.
            int index = getPlaylistIndex(libraryCombo.getSelectedIndex());

            songFilter.setSearchMode(index);

            // The combo index is mapped to the playlist index.
            trackCount = library.getPlaylists().get(index).getTrackIndices().size();

            // Clearing fires removeUpdate, which refilters in the newly chosen mode only when the
            // hint is not showing.
            searchField.setText("");
            searchField.requestFocus();
            libraryCombo.requestFocus();

            // The status now shows the visible count against the chosen playlist's trackCount.
            updateStatus();
        }
    }
}
