/*
 * Builds a single preferences window with two tabs, one for recording a mix to a file and one for
 * streaming it to a server, and moves values between its widgets and SystemPreferences.
 * showIt(true, ...) calls readState to fill the widgets from preferences and then places the
 * frame. apply calls saveState to write back whichever tab is selected, while cancel, Escape and
 * the close box all end in showIt(false, ...). The isUpdating flag lets readState change combo
 * boxes and tabs without the server-type and tab listeners writing preferences back in the middle
 * of a load. For SERVER_MIXLR, creating a broadcast and loading categories run on SwingWorker
 * threads while a JBusyComponent marks the content as busy.
 */
package com.solvato.widgets.master.mixrecording;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.DirChooserLoad3;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.mixlr.ServerInfo;
import com.solvato.mixlr.Category;
import com.solvato.mixlr.MixlrException;
import com.solvato.mixlr.MixlrClient;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.StreamingServer;
import com.solvato.model.pn.mixdownformat.MixdownFormat;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.PlayerNative;

import org.divxdede.swing.busy.DefaultBusyModel;
import org.divxdede.swing.busy.JBusyComponent;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.combobox.ListComboBoxModel;

/**
 * mousePressed records where the drag began, and mouseDragged moves the frame by that offset.
 */
public class MixRecordingPreferencesDialog extends JXPanel implements MouseListener, MouseMotionListener {

    /**
     * Created on first use by getInstance, so widgets and their selections live on between
     * openings and are not rebuilt.
     */
    private static MixRecordingPreferencesDialog instance;

    /**
     * The window that shows the content; its dispose is overridden so that closing it also runs
     * showIt(false, ...).
     */
    UMJFrame frame;
    static final Logger log = Logger.getLogger(MixRecordingPreferencesDialog.class.getName());
    /**
     * The point given to the last showIt call; saveState and cancel pass it back on when they hide
     * the window.
     */
    Point referencePoint;
    /**
     * Shared preference store through which every setting is read and written.
     */
    final SystemPreferences prefs = SystemPreferences.getInstance();
    private final SwingFactory_HC sf = SwingFactory_HC.getInstance();
    UMJComboBox cb_outputFormat;
    private UMJTextField tf_outputDir;
    private UMJTextField tf_outputName;
    private UMJComboBox cb_recordingBitrate;
    private UMJLabel l_recordingBitrate;
    private Point startPoint = null;
    private MyUMJButton b_browseOutputdir;
    /**
     * True while readState loads the widgets; the server-type and tab listeners return early while
     * it is set, so selections made in code neither save nor switch anything.
     */
    boolean isUpdating = false;
    UMJComboBox cb_serverType;
    private UMJTextField tf_serverURL;
    private UMJTextField tf_serverLogin;
    private UMJTextField tf_stationURL;
    private JPasswordField tf_serverPW;
    private UMJLabel l_serverType;
    private UMJLabel l_serverURL;
    private UMJLabel l_serverLogin;
    private UMJLabel l_serverPW;
    private UMJLabel l_outputFormat;
    private UMJLabel l_outputDirectory;
    private UMJLabel l_outputName;

    JTabbedPane tabbedPane;
    private UMJLabel l_broadcastName;
    private UMJTextField tf_broadcastName;
    private UMJLabel l_serverMount;
    private UMJTextField tf_serverMount;
    private UMJLabel l_broadcastCategory;
    UMJComboBox cb_broadcastCategory;
    /**
     * Overlay around the whole content panel, set busy while a SwingWorker talks to the broadcast
     * service.
     */
    JBusyComponent<JPanel> busy;
    /**
     * Red wrapping label on the streaming tab; showErrorMessage writes service errors into it.
     */
    private JXLabel l_error;

    /**
     * Categories from the last successful queryMixlrCategories; it stays null until a load
     * succeeds, and while it is null getCategoryById finds nothing.
     */
    Vector<Category> categories;
    private UMJLabel l_streamingBitrate;
    UMJComboBox cb_streamingBitrate;
    private UMJTextField tf_serverPort;
    private UMJLabel l_serverPort;
    /**
     * Computed once when the class loads; it is appended to greyed entries and to the streaming
     * tab title when streaming is not allowed.
     */
    static final String proOnlyMessage = UMSwingFactory_HC.getInstance().createMessageNew("setup/audio/message[@id='pro_only']");
    /**
     * The format most recently deselected in cb_outputFormat; the format listener goes back to it
     * when a FLAG_4 choice is not allowed.
     */
    MixdownFormat lastSelectedMixdownformat;
    /**
     * False for the four editions tested here. In that case the streaming tab is disabled, a
     * FLAG_4 entry is shown grey, and choosing it is reverted.
     */
    boolean isStreamingAllowed = !PlayerFmod4.isUMBasicDemo() && !PlayerFmod4.isUMBasic() && !PlayerFmod4.isUMHomeDemo() && !PlayerFmod4.isUMHome();
    /**
     * Set by every showIt call; only the recording branch of saveState keeps the value, and all
     * other hide paths pass false.
     */
    boolean startRecordingImmediatly = false;
    private UMJCheckBox cb_publicBroadcast;
    private UMJLabel l_stationURL;
    private UMJTextField tf_broadcastGenre;

    /**
     * Creates the dialog on the first call, which builds every widget and packs the frame; later
     * calls return the same object.
     */
    public static MixRecordingPreferencesDialog getInstance() {
        if (instance == null) {
            instance = new MixRecordingPreferencesDialog();
        }
        return instance;
    }

    private MixRecordingPreferencesDialog() {
        setupUI();
    }

    private void setupUI() {

        // Escape maps to the "dispose" action while focus is inside this panel, so it behaves like
        // the close box.
        InputMap im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        getActionMap().put("dispose", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                frame.dispose();
            }
        });
        // bind key events
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dispose");

        // Because dispose is overridden, the close box (DISPOSE_ON_CLOSE), Escape and any other
        // dispose call all fire the "closed" property change through showIt.
        frame = new UMJFrame() {
            @Override
            public void dispose() {
                super.dispose();
                // The hide branch of showIt does not read the point, so null is accepted here; the
                // call still clears referencePoint and resets startRecordingImmediatly to false.
                showIt(false, null, false);
            }
        };
        frame.setDefaultCloseOperation(UMJFrame.DISPOSE_ON_CLOSE);

        frame.setTitle(sf.createMessageNew("master/mixrecording/preferences/jlabel[@id='header']/text"));
        frame.toFront();

        MyUMJButton b_apply = new MyUMJButton();

        SwingFactory_HC.getInstance().updateJButtonNew(b_apply, "general/jbutton[@id='apply']");
        b_apply.setOpaque(false);
        // saveState also hides the window, except while a SERVER_MIXLR broadcast is being created;
        // in that case the worker hides it only on success.
        b_apply.addActionListener(new ActionListener() {

            private MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.this;

            public void actionPerformed(ActionEvent e) {
                dialog.apply();
            }
        });

        MyUMJButton b_cancel = new MyUMJButton();

        SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
        b_cancel.setOpaque(false);
        b_cancel.addActionListener(new ActionListener() {

            private MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.this;

            public void actionPerformed(ActionEvent e) {
                dialog.cancel();
            }
        });

        JPanel buttonPanel = new JPanel(new MyMigLayout("insets 0 0 0 0", "", ""));
        buttonPanel.setOpaque(false);
        buttonPanel.add(b_apply, "tag ok");
        buttonPanel.add(b_cancel, "tag cancel");

        // flowy stacks the tabbed settings above the button row, and the first row grows so the
        // tabs take any extra height.
        JPanel contentPanel = new JPanel(new MyMigLayout("flowy", "[fill,grow,center]", "[fill,grow][]"));
        contentPanel.add(createOutputFormatPanel(), "grow, hmin 30");
        contentPanel.add(buttonPanel, "center, w pref!");
        // The busy wrapper has to exist before any worker runs, because setBusy and
        // queryMixlrCategories both call it; it wraps the tabs and the buttons.
        busy = new JBusyComponent<>(contentPanel);
        busy.setBusyModel(new DefaultBusyModel());

        frame.getContentPane().add(busy);
        // Packing once here gives the frame a height, which showIt uses to place the window above
        // the reference point.
        frame.pack();

    }

    /**
     * Opening reloads every widget from preferences before the frame is placed and shown; closing
     * only fires "closed" and hides, so widgets keep their current contents. Example: a reference
     * point at y 700 and a frame 300 pixels tall put the top-left corner at y 400, so the bottom
     * edge sits on the reference point.
     */
    public void showIt(boolean show, Point referencePoint, boolean startRecordingImmediatly) {
        this.startRecordingImmediatly = startRecordingImmediatly;
        if (show) {
            // readState may repack the height when it selects a tab, so it runs before the frame
            // height is read below.
            readState();
        }
        this.referencePoint = referencePoint;

        if (show) {
            // The point must be non-null when show is true; it is shifted in place, so afterwards
            // the caller's Point object holds the frame's top-left corner.
            referencePoint.y -= frame.getHeight();
            frame.setLocation(referencePoint);
            frame.setVisible(true);
            // The old and new values false and true differ, so each firing reaches listeners on
            // this panel as a real change.
            firePropertyChange("opened", false, true);
        } else {
            firePropertyChange("closed", false, true);
            frame.setVisible(false);
        }
    }

    /**
     * Loads the widgets in a fixed order: server type, directory and name, output format and
     * bitrate, per-server fields, then the tab. isUpdating covers the whole load and is cleared in
     * finally, after which updateTabTitles marks the selected tab even if loading threw.
     */
    public void readState() {
        isUpdating = true;
        try {

            StreamingServer server;
            // A saved type is applied only when one exists; without one, the combo keeps its
            // current entry.
            if ((server = prefs.master_getStreamingServerType()) != null) {
                cb_serverType.setSelectedItem(server);
            }

            tf_outputDir.setText(prefs.master_getMixRecordingOutputDirectory());
            // Putting the caret at the end scrolls a long path so its last part is visible.
            tf_outputDir.setCaretPosition(tf_outputDir.getText().length());
            tf_outputName.setText(prefs.master_getMixRecordingSuggestedOutputName());

            MixdownFormat mixdownFormat = prefs.master_getMixRecordingOutputFormat();
            // A saved FLAG_4 format is replaced by the first FLAG_2 entry in the combo when
            // preferences have streaming off or the edition does not allow streaming. Example:
            // saved FLAG_4 with master_isStreaming false selects the FLAG_2 entry. If no FLAG_2
            // entry exists, FLAG_4 stays.
            if (mixdownFormat != null && mixdownFormat.getId() == PlayerNative.FLAG_4 && (!prefs.master_isStreaming() || !isStreamingAllowed)) {
                for (int i = 0; i < cb_outputFormat.getItemCount(); i++) {
                    MixdownFormat fmt;
                    if ((fmt = (MixdownFormat) cb_outputFormat.getItemAt(i)).getId() == PlayerNative.FLAG_2) {
                        mixdownFormat = fmt;
                        break;
                    }
                }
            }
            // This selection fires the output-format item listener, which does not check
            // isUpdating. That listener may change the bitrate row, the selected tab and the frame
            // height before the calls below run.
            cb_outputFormat.setSelectedItem(mixdownFormat);

            if (mixdownFormat != null) {

                // Sets the saved bitrate on the current bitrate model; for FLAG_2,
                // showOutputFormatSettings below replaces the model with this format's list and
                // sets the bitrate again.
                cb_recordingBitrate.setSelectedItem(prefs.master_getMixRecordingOutputBitrate(mixdownFormat));

                // Only FLAG_2 shows the bitrate row, and FLAG_1 or any other id hides it. Every
                // branch also selects the recording tab, which the tab choice below may override.
                if (mixdownFormat.getId() == PlayerNative.FLAG_1) {
                    showOutputFormatSettings(false, mixdownFormat);

                } else if (mixdownFormat.getId() == PlayerNative.FLAG_2) {
                    showOutputFormatSettings(true, mixdownFormat);
                } else {
                    showOutputFormatSettings(false, (MixdownFormat) cb_outputFormat.getSelectedItem());
                }
            }

            StreamingServer savedServer;

            // Applies the saved server type again before updateServerSettings reads that type's
            // fields.
            if ((savedServer = prefs.master_getStreamingServerType()) != null) {
                cb_serverType.setSelectedItem(savedServer);
            }

            // Fills the per-server fields for the selected type, even when the recording tab is
            // about to be shown.
            updateServerSettings((StreamingServer) cb_serverType.getSelectedItem());

            // select tab to view
            if (prefs.master_isStreaming() && isStreamingAllowed) {
                // serverTypeChanged runs updateServerSettings again, sets which fields fit the
                // type and, for SERVER_MIXLR, starts loading categories in the background. The
                // recording path skips this, so field visibility stays as it was last set.
                serverTypeChanged((StreamingServer) cb_serverType.getSelectedItem());
                showStreamingSettings();

            } else {
                showRecordingSettings();

            }

        } finally {
            isUpdating = false;
            updateTabTitles();
        }
    }

    /**
     * Copies one server type's stored values into the streaming fields. Preferences are kept per
     * server type, so switching type swaps the whole set of values.
     */
    private void updateServerSettings(final StreamingServer servertype) {
        tf_serverURL.setText(prefs.master_getStreamingURL(servertype));
        tf_serverLogin.setText(prefs.master_getStreamingLogin(servertype));
        tf_stationURL.setText(prefs.master_getStreamingStationURL(servertype));

        tf_serverPW.setText(prefs.master_getStreamingPW(servertype));
        // The stored port is shown as text through String.valueOf.
        tf_serverPort.setText(String.valueOf(prefs.master_getStreamingPort(servertype)));

        // Each reload of the server fields moves keyboard focus to the recording file name field.
        tf_outputName.requestFocus();

        cb_streamingBitrate.setSelectedItem(prefs.master_getStreamingBitrate(servertype));

        tf_broadcastName.setText(prefs.master_getBroadcastName(servertype));
        tf_broadcastGenre.setText(prefs.master_getBroadcastGenre(servertype));
        cb_publicBroadcast.setSelected(prefs.master_isPublicBroadcast(servertype));

        tf_serverMount.setText(prefs.master_getServerMount(servertype));

        Category cat;
        // Looks up the stored category id among the loaded categories. Before a load completes,
        // categories is null, nothing matches and the combo keeps its selection;
        // queryMixlrCategories selects the category again once its list arrives.
        if ((cat = getCategoryById(prefs.master_getMixlrCategoryID())) != null) {
            cb_broadcastCategory.setSelectedItem(cat);
        }
    }

    /**
     * Writes the streaming fields back under one server type. Every type gets login, password and
     * broadcast name. SERVER_MIXLR also gets the chosen category; other types also get station
     * URL, server URL, port, mount, public flag and genre. The server-type listener calls this on
     * DESELECTED, so edits are kept before the next type's fields load.
     */
    void saveServerSettings(StreamingServer servertype) {
        prefs.master_setStreamingLogin(tf_serverLogin.getText().trim(), servertype);
        // getPassword returns a char array, which is turned into a String for the preference
        // store; unlike the other fields it is not trimmed.
        prefs.master_setStreamingPW(new String(tf_serverPW.getPassword()), servertype);
        prefs.master_setBroadcastName(tf_broadcastName.getText().trim(), servertype);

        if (servertype.equals(StreamingServer.SERVER_MIXLR)) {
            prefs.master_setStreamingMixlrCategory((Category) cb_broadcastCategory.getSelectedItem());
        } else {
            prefs.master_setStreamingStationURL(tf_stationURL.getText().trim(), servertype);
            prefs.master_setStreamingURL(tf_serverURL.getText().trim(), servertype);
            prefs.master_setStreamingPort(tf_serverPort.getText().trim(), servertype);
            prefs.master_setServerMount(tf_serverMount.getText().trim(), servertype);
            prefs.master_setPublicBroadcast(cb_publicBroadcast.isSelected(), servertype);
            prefs.master_setBroadcastGenre(tf_broadcastGenre.getText().trim(), servertype);
        }
    }

    /**
     * With bitrate true and a format given, the bitrate combo gets a fresh model of that format's
     * bitrates and the stored bitrate for that format is selected. With false, only the row is
     * hidden and its model is kept. Both cases select the recording tab and repack the height, so
     * choosing any format other than FLAG_4 returns to the recording tab.
     */
    void showOutputFormatSettings(boolean bitrate, MixdownFormat outputFormat) {

        if (bitrate) {
            if (outputFormat != null) {
                // A new model replaces the old one, so no entries from another format's list
                // remain.
                cb_recordingBitrate.setModel(new ListComboBoxModel(outputFormat.getBitrates()));
                cb_recordingBitrate.setSelectedItem(prefs.master_getMixRecordingOutputBitrate(outputFormat));
            }
            l_recordingBitrate.setVisible(true);
            cb_recordingBitrate.setVisible(true);
        } else {
            l_recordingBitrate.setVisible(false);
            cb_recordingBitrate.setVisible(false);
        }

        tabbedPane.setSelectedIndex(0);
        // Repacks only the height, so the window follows the rows now shown.
        frame.packHeight();

    }

    /**
     * Linear search by id. It returns null when categories is not loaded or no id matches, and the
     * first match when ids repeat.
     */
    private Category getCategoryById(long id) {
        if (categories == null) {
            return null;
        }
        for (Category category : categories) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * Index 1 is the streaming tab. Selecting it fires the tab listener, which turns streaming on
     * in preferences when it is allowed and isUpdating is false.
     */
    void showStreamingSettings() {
        tabbedPane.setSelectedIndex(1);
        frame.packHeight();
    }

    private void showRecordingSettings() {
        tabbedPane.setSelectedIndex(0);
        frame.packHeight();
    }

    /**
     * Entry point for the Apply button; saveState does all the work.
     */
    void apply() {
        saveState();
    }

    /**
     * Saves the output format in both cases, plus the settings of the selected tab only. The
     * recording branch turns streaming off and hides at once. The streaming branch turns streaming
     * on and, for SERVER_MIXLR, hides only after the broadcast is created.
     */
    private void saveState() {

        MixdownFormat mixdownFormat = (MixdownFormat) cb_outputFormat.getSelectedItem();
        prefs.master_setMixRecordingOutputFormat(mixdownFormat);

        // save recording preferences
        if (tabbedPane.getSelectedIndex() == 0) {

            // The directory text is wrapped in a File exactly as typed.
            prefs.master_setMixRecordingOutputDirectory(new File(tf_outputDir.getText()));

            String filename = tf_outputName.getText();

            // strip off extension
            try {
                // Reads back the format saved just above and removes every occurrence of a dot
                // plus its name, not only a trailing one. Example: with format name "abc",
                // "live.abc" becomes "live". Any exception leaves the name unchanged.
                filename = filename.replace("." + prefs.master_getMixRecordingOutputFormat().getName(), "");
            } catch (Exception e) {
            }
            // replace the suggested filename with the user defined filename
            prefs.master_setMixRecordingUserOutputName(filename);

            // The stored location uses the raw text field name, not the stripped one; see
            // getOutputFile.
            prefs.master_setMixRecordingOutputLocation(getOutputFile());

            Object bitrate;
            // The bitrate is saved only when one is selected, and it is cast to Integer because
            // the models are filled from getBitrates lists.
            if ((bitrate = cb_recordingBitrate.getSelectedItem()) != null) {
                prefs.master_setMixRecordingOutputBitrate((Integer) bitrate);
            }

            prefs.master_setStreaming(false);
            // Passes on startRecordingImmediatly as given at opening, while the streaming paths
            // pass false.
            showIt(false, referencePoint, startRecordingImmediatly);
        } else {
            // streaming settings

            StreamingServer serverType = (StreamingServer) cb_serverType.getSelectedItem();
            prefs.master_setStreaming(true);

            try {
                // A port that fails to parse is logged and skipped. For types other than
                // SERVER_MIXLR, saveServerSettings below stores the port again.
                prefs.master_setStreamingPort(tf_serverPort.getText(), serverType);

            } catch (NumberFormatException e) {
                log.log(Level.INFO, "", e);

            }

            // The type is stored before its fields, so the saved server type matches the settings
            // written next.
            prefs.master_setStreamingServerType(serverType);
            saveServerSettings(serverType);
            try {
                // Any exception is logged at INFO level, and the rest of the save continues.
                prefs.master_setStreamingBitrate((Integer) cb_streamingBitrate.getSelectedItem(), serverType);
            } catch (Exception e) {
                log.log(Level.INFO, "", e);
            }
            prefs.master_setPublicBroadcast(cb_publicBroadcast.isSelected(), serverType);

            if (serverType.equals(StreamingServer.SERVER_MIXLR)) {

                // Runs off the event thread. doInBackground returns either the ServerInfo or the
                // MixlrException as a value, so done can tell them apart without unwrapping an
                // ExecutionException.
                SwingWorker worker = new SwingWorker<Object, Object>() {
                    protected Object doInBackground() throws Exception {
                        try {
                            return createMixlrBroadcast();

                        } catch (MixlrException ex) {
                            return ex;
                        }
                    }

                    @Override
                    protected void done() {
                        // The overlay is cleared first, so it goes away on every outcome,
                        // including the early return.
                        setBusy(false);
                        try {
                            Object result;
                            // Any result that is not a ServerInfo, including null, ends here.
                            // Only a MixlrException shows a message.
                            if (!((result = get()) instanceof ServerInfo)) {
                                if (result instanceof MixlrException) {
                                    showErrorMessage(((MixlrException) result).getMessage());
                                }
                                return;
                            }

                            ServerInfo dao;
                            if ((dao = (ServerInfo) result) != null) {

                                // On success the broadcast info and its host and port are stored
                                // under this server type, so the streaming settings point at the
                                // new broadcast; then the window closes.
                                prefs.master_setMixlrBroadcast(dao);
                                prefs.master_setStreamingPort(String.valueOf(dao.getPort()), serverType);
                                prefs.master_setStreamingURL(dao.getHost(), serverType);

                                showIt(false, referencePoint, false);

                            } else {
                                showErrorMessage("Error while creating mixlr broadcast!");

                            }
                        } catch (InterruptedException | ExecutionException ex) {
                            showErrorMessage("Error while creating mixlr broadcast!");
                        }
                    }

                };
                // done runs later on the event thread, so when this code runs on that thread,
                // setBusy(false) there always comes after the setBusy(true) below.
                worker.execute();
                setBusy(true, "Creating Mixlr Broadcast...");
            } else {
                showIt(false, referencePoint, false);
            }
        }
    }

    /**
     * Joins the directory and the name with File.separator and no normalising. Example: "/rec" and
     * "mix" give "/rec/mix" where the separator is "/".
     */
    private String getOutputFile() {
        return tf_outputDir.getText().concat(File.separator).concat(tf_outputName.getText());
    }

    /**
     * Runs on the worker thread. It reads the broadcast name, login and password from preferences,
     * which saveState has just written, and the category from the combo; the second argument is
     * always the fixed string "shoutcast".
     */
    ServerInfo createMixlrBroadcast() throws MixlrException {
        MixlrClient manager = new MixlrClient();
        return manager.startBroadcast(prefs.master_getBroadcastName(StreamingServer.SERVER_MIXLR), "shoutcast", (Category) cb_broadcastCategory.getSelectedItem(), prefs.master_getStreamingLogin(StreamingServer.SERVER_MIXLR), prefs.master_getStreamingPW(StreamingServer.SERVER_MIXLR));

    }

    void setBusy(boolean b) {
        busy.setBusy(b);
    }

    /**
     * A null message leaves the previous text in place.
     */
    void showErrorMessage(String message) {

        if (message == null) {
            return;
        }

        l_error.setText(message);
    }

    /**
     * Also sets the overlay caption; the cast relies on the DefaultBusyModel installed in setupUI.
     */
    private void setBusy(boolean busy, String description) {
        this.busy.setBusy(busy);
        ((DefaultBusyModel) this.busy.getBusyModel()).setDescription(description);
    }

    /**
     * Hides without saving; the widgets keep the edits until readState reloads them on the next
     * opening.
     */
    void cancel() {
        showIt(false, referencePoint, false);
    }

    /**
     * Builds the recording tab: format combo with a bitrate row, output directory with a browse
     * button, and file name. The format combo is filled from the formats PlayerFmod4 reports, and
     * its listener keeps the bitrate row and the tab in step with the chosen format.
     */
    private JComponent createRecordingOutputFormatPanel() {
        l_outputFormat = new UMJLabel("Output Format");
        sf.updateJLabelNew(l_outputFormat, "master/mixrecording/preferences/jlabel[@id='output_format']");

        cb_outputFormat = new UMJComboBox(new ListComboBoxModel(PlayerFmod4.MixDown_queryFormats().getMixdownFormats()));
        // Greys a FLAG_4 entry and appends the pro-only text only inside the popup list; an index
        // below 0 is the closed combo's own display, which keeps the default text.
        DefaultListCellRenderer rend = new DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (index < 0) {
                    return this;
                }
                if (value != null && value instanceof MixdownFormat) {
                    MixdownFormat format;
                    if ((format = (MixdownFormat) value).getId() == PlayerNative.FLAG_4 && !isStreamingAllowed) {
                        setForeground(Color.gray);

                        String txt = getText() + " " + proOnlyMessage;
                        setText(txt);
                    }
                    return this;
                }
                return this;
            }
        };
        cb_outputFormat.setRenderer(rend);
        // On SELECTED: FLAG_2 shows the bitrate row; FLAG_4 opens the streaming tab when allowed
        // and otherwise reverts; every other id, FLAG_1 included, hides the row. On DESELECTED the
        // outgoing format is remembered, and a combo sends that event for the old item before
        // SELECTED for the new one.
        cb_outputFormat.addItemListener(new ItemListener() {

            private MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.this;

            public void itemStateChanged(ItemEvent e) {
                if (e.getItem() != null && e.getItem() instanceof MixdownFormat) {
                    MixdownFormat outputFormat = (MixdownFormat) e.getItem();

                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        int id;
                        if ((id = outputFormat.getId()) != PlayerNative.FLAG_1) {

                            if (id == PlayerNative.FLAG_2) {
                                dialog.showOutputFormatSettings(true, outputFormat);
                                return;
                            }
                            if (id == PlayerNative.FLAG_4) {
                                if (dialog.isStreamingAllowed) {
                                    dialog.showStreamingSettings();
                                } else {
                                    // Selecting the remembered format fires this listener again
                                    // for that format, which updates the bitrate row and tab.
                                    dialog.cb_outputFormat.setSelectedItem(dialog.lastSelectedMixdownformat == null ? outputFormat : dialog.lastSelectedMixdownformat);
                                }
                                return;
                            }

                        }
                        dialog.showOutputFormatSettings(false, outputFormat);
                    } else if (e.getStateChange() == ItemEvent.DESELECTED) {

                        dialog.lastSelectedMixdownformat = outputFormat;
                    }
                }
            }
        });
        cb_outputFormat.setOpaque(false);

        l_recordingBitrate = new UMJLabel("Bitrate");
        sf.updateJLabelNew(l_recordingBitrate, "master/mixrecording/preferences/jlabel[@id='bitrate']");
        l_recordingBitrate.setVisible(false);

        // The first bitrate list comes from whichever format the combo selected first, so at least
        // one format must be reported.
        cb_recordingBitrate = new UMJComboBox(new ListComboBoxModel(((MixdownFormat) cb_outputFormat.getSelectedItem()).getBitrates()));
        cb_recordingBitrate.setVisible(false);
        cb_recordingBitrate.setOpaque(false);

        l_outputDirectory = new UMJLabel("Output Directory");
        sf.updateJLabelNew(l_outputDirectory, "master/mixrecording/preferences/jlabel[@id='output_dir']");
        tf_outputDir = new UMJTextField();

        b_browseOutputdir = new MyUMJButton("...");
        sf.updateJButtonNew(b_browseOutputdir, "general/jbutton[@id='browse']");
        b_browseOutputdir.addActionListener(new ActionListener() {

            private MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.this;

            public void actionPerformed(ActionEvent e) {
                dialog.browseForOutputDir();
            }
        });

        l_outputName = new UMJLabel("Output Name");

        sf.updateJLabelNew(l_outputName, "master/mixrecording/preferences/jlabel[@id='output_name']");
        tf_outputName = new UMJTextField();
        tf_outputName.setShowResetButton(true);

        JPanel pRecording;

        (pRecording = new JPanel()).setOpaque(false);

        JPanel formatsPanel = new JPanel(new MyMigLayout("ins 0", "[]", "[center]"));
        formatsPanel.setOpaque(false);
        formatsPanel.add(cb_outputFormat, "growx 0");
        formatsPanel.add(l_recordingBitrate, "gapleft 10,  hmin 0");
        formatsPanel.add(cb_recordingBitrate, "hmin 0");

        // Three columns: right-aligned labels, a growing field column, and a column for the browse
        // button. hidemode 3 lets invisible components take no space.
        pRecording.setLayout(new MyMigLayout("hidemode 3", "[right]5[fill,grow, left][]", "[center]"));

        pRecording.add(l_outputFormat, "");
        pRecording.add(formatsPanel, "");
        pRecording.add(l_outputDirectory, "newline");
        pRecording.add(tf_outputDir, "grow");
        pRecording.add(b_browseOutputdir, "");
        pRecording.add(l_outputName, "newline");
        pRecording.add(tf_outputName, "grow, w 250 ");
        return pRecording;
    }

    /**
     * Builds the streaming tab inside a borderless scroll pane. Fields for every server type are
     * created here; serverTypeChanged later hides those that do not apply, and readState and the
     * server-type listener fill them.
     */
    private JComponent createStreamingOutputFormatPanel() {

        l_serverType = new UMJLabel("Server Type");
        sf.updateJLabelNew(l_serverType, "master/mixrecording/preferences/jlabel[@id='server_type']");
        cb_serverType = new UMJComboBox(StreamingServer.values());
        cb_serverType.putClientProperty("JComboBox.isPopDown", Boolean.TRUE);

        cb_serverType.setRenderer(new StreamingServerRenderer());

        // A type switch first saves the fields under the old type on DESELECTED, then loads the
        // new type on SELECTED, so edits are kept per type; both steps are skipped while readState
        // runs.
        cb_serverType.addItemListener(new ItemListener() {

            private MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.this;

            public void itemStateChanged(ItemEvent e) {
                if (isUpdating) {
                    return;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    saveServerSettings((StreamingServer) e.getItem());
                } else if (e.getStateChange() == ItemEvent.SELECTED) {
                    dialog.serverTypeChanged((StreamingServer) e.getItem());
                }
            }
        });

        l_streamingBitrate = new UMJLabel("Bitrate");
        sf.updateJLabelNew(l_streamingBitrate, "master/mixrecording/preferences/jlabel[@id='bitrate']");

        // Streaming bitrates come from the FLAG_2 format; if it is not found, the combo starts
        // empty.
        MixdownFormat mf = PlayerFmod4.getMixdownFormatById(PlayerNative.FLAG_2, false);
        List<Integer> bitrates = new ArrayList<>(0);
        if (mf != null) {
            bitrates = mf.getBitrates();
        }

        cb_streamingBitrate = new UMJComboBox(new ListComboBoxModel(bitrates));
        cb_streamingBitrate.setOpaque(false);
        // Each selection, including ones set from code by readState and updateServerSettings, is
        // stored at once for the selected server type, without waiting for Apply.
        cb_streamingBitrate.addActionListener(new ActionListener() {

            private MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.this;

            public void actionPerformed(ActionEvent e) {
                dialog.prefs.master_setStreamingBitrate((Integer) dialog.cb_streamingBitrate.getSelectedItem(), (StreamingServer) dialog.cb_serverType.getSelectedItem());
            }
        });

        l_broadcastName = new UMJLabel("Broadcast Name");
        sf.updateJLabelNew(l_broadcastName, "master/mixrecording/preferences/jlabel[@id='broadcast_name']");

        tf_broadcastName = new UMJTextField();
        tf_broadcastName.setShowResetButton(true);

        l_serverMount = new UMJLabel("Server Mount");
        sf.updateJLabelNew(l_serverMount, "master/mixrecording/preferences/jlabel[@id='server_mount']");

        tf_serverMount = new UMJTextField();
        tf_serverMount.setShowResetButton(true);
        // Mount, station URL and the category label start hidden; serverTypeChanged later sets
        // their visibility for each type.
        l_serverMount.setVisible(false);
        tf_serverMount.setVisible(false);

        l_broadcastCategory = new UMJLabel("Broadcast Category");
        sf.updateJLabelNew(l_broadcastCategory, "master/mixrecording/preferences/jlabel[@id='broadcast_category']");
        l_broadcastCategory.setVisible(false);

        cb_broadcastCategory = new UMJComboBox();

        tf_broadcastGenre = new UMJTextField("", "Genre");
        tf_broadcastGenre.setShowResetButton(true);

        l_serverURL = new UMJLabel("URL");
        sf.updateJLabelNew(l_serverURL, "master/mixrecording/preferences/jlabel[@id='server_url']");

        tf_serverURL = new UMJTextField();
        tf_serverURL.setShowResetButton(true);

        l_serverPort = new UMJLabel("Port");
        sf.updateJLabelNew(l_serverPort, "master/mixrecording/preferences/jlabel[@id='server_port']");
        tf_serverPort = new UMJTextField();
        tf_serverPort.setShowResetButton(true);

        l_serverLogin = new UMJLabel("Username");
        sf.updateJLabelNew(l_serverLogin, "master/mixrecording/preferences/jlabel[@id='server_login']");
        tf_serverLogin = new UMJTextField();
        tf_serverLogin.setShowResetButton(true);

        l_stationURL = new UMJLabel("Station URL");
        sf.updateJLabelNew(l_stationURL, "master/mixrecording/preferences/jlabel[@id='station_url']");

        tf_stationURL = new UMJTextField();
        tf_stationURL.setShowResetButton(true);
        l_stationURL.setVisible(false);
        tf_stationURL.setVisible(false);

        l_serverPW = new UMJLabel("Password");
        sf.updateJLabelNew(l_serverPW, "master/mixrecording/preferences/jlabel[@id='server_pw']");
        tf_serverPW = new JPasswordField();
        l_error = new JXLabel("");
        l_error.setForeground(Color.red);
        l_error.setLineWrap(true);
        
        cb_publicBroadcast = new UMJCheckBox("public Broadcast");
        sf.updateJCheckBoxNew(cb_publicBroadcast, "master/mixrecording/preferences/jlabel[@id='public_broadcast']", true);
        
        // Four columns hold label-field pairs side by side, with a fixed 20 pixel gap before the
        // second pair; the server type combo spans the remaining columns of its row.
        JPanel pStreaming;

        (pStreaming = new JPanel(new MyMigLayout("hidemode 3", "[right]5[left,grow]20![right][left,grow]", "[center]"))).setOpaque(false);

        pStreaming.add(l_serverType, "newline,gapbottom 20");
        pStreaming.add(cb_serverType, "growx 0,gapbottom 20, spanx 3");
        pStreaming.add(l_broadcastName, "newline");
        pStreaming.add(tf_broadcastName, "grow, w 250");
        pStreaming.add(l_broadcastCategory, "");
        pStreaming.add(cb_broadcastCategory, "grow");
        pStreaming.add(tf_broadcastGenre, "grow");
        pStreaming.add(cb_publicBroadcast, "newline, skip, width pref!, gapbottom 20 ");
        pStreaming.add(l_streamingBitrate, "newline");
        pStreaming.add(cb_streamingBitrate, " width pref!, gapright 0");
        pStreaming.add(l_serverURL, "newline");
        pStreaming.add(tf_serverURL, "grow, w 250");
        pStreaming.add(l_serverPort, "");
        pStreaming.add(tf_serverPort, "grow");
        pStreaming.add(l_serverLogin, "newline");
        pStreaming.add(tf_serverLogin, "grow, w 250 ");
        pStreaming.add(l_serverPW, "");
        pStreaming.add(tf_serverPW, "grow, w 250");
        pStreaming.add(l_serverMount, "newline");
        pStreaming.add(tf_serverMount, "grow, w 250");
        pStreaming.add(l_stationURL, "");
        pStreaming.add(tf_stationURL, "grow, w 250");
        // skip 1 places the error under the field column instead of the label column.
        pStreaming.add(l_error, "newline, skip 1, gaptop 20, spanx 3");

        UMJScrollPane sp;
        (sp = new UMJScrollPane(pStreaming)).setOpaque(false);
        sp.getViewport().setOpaque(false);
        sp.setBorder(null);
        return sp;
    }

    /**
     * Creates the tabbed pane with recording at index 0 and streaming at index 1. saveState, the
     * tab listener, updateTabTitles and the show methods all rely on those indexes.
     */
    private JComponent createOutputFormatPanel() {
        JXPanel panel;

        (panel = new JXPanel()).setOpaque(false);
        panel.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("master/mixrecording/preferences/jlabel[@id='border']/text"), panel));

        panel.setLayout(new MyMigLayout("insets 0 0 0 0, hidemode 3", "[fill,grow][fill,grow]"));

        tabbedPane = new JTabbedPane();
        tabbedPane.insertTab(sf.createMessageNew("master/mixrecording/preferences/jlabel[@id='tab_recording']/text"), null, createRecordingOutputFormatPanel(), null, 0);
        String txt = sf.createMessageNew("master/mixrecording/preferences/jlabel[@id='tab_streaming']/text");
        if (!isStreamingAllowed) {
            // The "$1" placeholder in the streaming title becomes the pro-only text or a single
            // space.
            txt = txt.replace("$1", proOnlyMessage);
        } else {
            txt = txt.replace("$1", " ");
        }
        tabbedPane.insertTab(txt, null, createStreamingOutputFormatPanel(), null, 1);
        if (!isStreamingAllowed) {
            // A disabled tab cannot be chosen by clicking, and readState selects it only when
            // streaming is allowed.
            tabbedPane.setEnabledAt(1, false);
            tabbedPane.setForegroundAt(1, Color.gray);
        }

        // A tab switch by the user writes the streaming flag to preferences immediately, not on
        // Apply; tab changes made by readState are skipped through isUpdating.
        tabbedPane.addChangeListener(new ChangeListener() {

            private MixRecordingPreferencesDialog dialog = MixRecordingPreferencesDialog.this;

            public void stateChanged(ChangeEvent e) {
                if (isUpdating) {
                    return;
                }
                if (dialog.tabbedPane.getSelectedIndex() == 0) {
                    dialog.prefs.master_setStreaming(false);
                    log.warning("NORMAL RECORDING mode active (tab switched to Recording)");
                    // leave the streaming-only format when switching to recording
                    MixdownFormat currentFormat;
                    // Going to the recording tab with a FLAG_4 format picks the first list entry
                    // whose id is not FLAG_4. That selection fires the format listener, which
                    // selects the recording tab again and may show the bitrate row.
                    if ((currentFormat = (MixdownFormat) dialog.cb_outputFormat.getSelectedItem()) != null && currentFormat.getId() == PlayerNative.FLAG_4) {
                        for (int i = 0; i < dialog.cb_outputFormat.getItemCount(); i++) {
                            MixdownFormat fmt;
                            if ((fmt = (MixdownFormat) dialog.cb_outputFormat.getItemAt(i)).getId() != PlayerNative.FLAG_4) {

                                dialog.cb_outputFormat.setSelectedItem(fmt);
                                break;
                            }
                        }
                    }
                    dialog.updateTabTitles();
                } else {
                    // Streaming is recorded as on only when the edition allows it.
                    if (dialog.isStreamingAllowed) {
                        dialog.prefs.master_setStreaming(true);
                        log.warning("STREAMING mode active (tab switched to Streaming) - server=" + dialog.prefs.master_getStreamingServerType());
                    }
                    dialog.updateTabTitles();
                }
            }
        });

        // Sets the first check mark; it reads tabbedPane, which is assigned above.
        updateTabTitles();

        return tabbedPane;
    }

    /**
     * Rebuilds both titles from the message store on each call and puts a check mark in front of
     * the selected one. Example: with streaming selected and allowed, the first title is the plain
     * recording text and the second is a check mark, a space, then the streaming text with "$1"
     * replaced by a space.
     */
    void updateTabTitles() {

        String recordingTitle = sf.createMessageNew("master/mixrecording/preferences/jlabel[@id='tab_recording']/text");
        String streamingTxt = sf.createMessageNew("master/mixrecording/preferences/jlabel[@id='tab_streaming']/text");
        if (!isStreamingAllowed) {
            streamingTxt = streamingTxt.replace("$1", proOnlyMessage);
        } else {
            streamingTxt = streamingTxt.replace("$1", " ");

        }
        if (tabbedPane.getSelectedIndex() == 0) {
            tabbedPane.setTitleAt(0, "\u2713 " + recordingTitle);
            tabbedPane.setTitleAt(1, streamingTxt);
        } else {
            tabbedPane.setTitleAt(0, recordingTitle);
            tabbedPane.setTitleAt(1, "\u2713 " + streamingTxt);
        }
    }

    /**
     * Opens the directory chooser later on the event thread, starting in the stored output
     * directory. A chosen folder is saved to preferences at once, before Apply, and shown in the
     * text field; a null result leaves both unchanged.
     */
    void browseForOutputDir() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                DirChooserLoad3 dirC;
                (dirC = DirChooserLoad3.getInstance(new File(prefs.master_getMixRecordingOutputDirectory()))).setActivateRekSubfolders(false);

                dirC.setApproveButtonText("Choose");

                dirC.setDialogTitle("Mix Recording");
                File dir;
                if ((dir = dirC.startSingleSelection(SolvaTo_GUI.getInstance())) != null) {
                    prefs.master_setMixRecordingOutputDirectory(dir);
                    tf_outputDir.setText(dir.getAbsolutePath());

                }
            }
        });
    }

    /**
     * Reloads the fields for the new type and changes the layout. SERVER_MIXLR shows the category
     * combo and hides URL, port, mount, station URL, genre and the public flag; other types show
     * those fields and hide the combo. The shared label becomes a category or a genre label to
     * match, and only SERVER_MIXLR starts loading categories.
     */
    void serverTypeChanged(StreamingServer selectedItem) {
        boolean isMixlr = selectedItem.equals(StreamingServer.SERVER_MIXLR);
        updateServerSettings(selectedItem);

        // hide server related fields
        l_serverMount.setVisible(!isMixlr);
        tf_serverMount.setVisible(!isMixlr);
        l_serverURL.setVisible(!isMixlr);
        tf_serverURL.setVisible(!isMixlr);
        l_stationURL.setVisible(!isMixlr);
        tf_stationURL.setVisible(!isMixlr);
        l_serverPort.setVisible(!isMixlr);
        tf_serverPort.setVisible(!isMixlr);
        cb_publicBroadcast.setVisible(true);
        l_broadcastCategory.setVisible(true);
        cb_broadcastCategory.setVisible(isMixlr);
        tf_broadcastGenre.setVisible(!isMixlr);
        cb_publicBroadcast.setVisible(!isMixlr);
        if (isMixlr) {
            queryMixlrCategories();
            sf.updateJLabelNew(l_broadcastCategory, "master/mixrecording/preferences/jlabel[@id='broadcast_category']");
        } else {
            sf.updateJLabelNew(l_broadcastCategory, "master/mixrecording/preferences/jlabel[@id='broadcast_genre']");

        }
        

    }

    private void queryShoutcastCategories() {
    }

    /**
     * Fetches the category list in a SwingWorker and applies it in done on the event thread, with
     * the busy overlay shown until then. A failure comes back as the returned MixlrException,
     * which is logged and shown in the error label.
     */
    private void queryMixlrCategories() {

        SwingWorker worker = new SwingWorker<Object, Object>() {
            protected Object doInBackground() throws Exception {
                try {
                    MixlrClient manager = new MixlrClient();
                    return manager.listCategories();

                } catch (MixlrException ex) {
                    return ex;
                }
            }
            
            @Override
            protected void done() {
                try {
                    Object result;
                    if ((result = get()) != null && result instanceof Vector) {
                        // The unchecked cast relies on listCategories returning Category elements.
                        categories = (Vector<Category>) result;
                    } else if (result instanceof MixlrException) {
                        log.log(Level.WARNING, "", result);
                        showErrorMessage(((MixlrException) result).getMessage());
                    }
                } catch (InterruptedException | ExecutionException ex) {
                    // ignored, errors are returned as the result
                }
                
                // The combo is rebuilt whenever any list exists, including one kept from an
                // earlier call when this call failed. The stored id is then selected; if several
                // entries match, the last one wins.
                if (categories != null) {
                    cb_broadcastCategory.setModel(new DefaultComboBoxModel(categories));
                    
                    
                    for (Category category : categories) {
                        Category cat;
                        if ((cat = category).getId() == prefs.master_getMixlrCategoryID()) {
                            cb_broadcastCategory.setSelectedItem(cat);
                        }
                    }
                }
                // Clears the overlay on every path, including failure.
                busy.setBusy(false);
            }

                    
        };
        
        worker.execute();
        // When called on the event thread, done cannot run before this line, because done also
        // runs on that thread.
        busy.setBusy(true);
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Remembers where in the panel the drag began, which mouseDragged needs.
     */
    public void mousePressed(MouseEvent e) {
        startPoint = e.getPoint();
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Keeps the grabbed point under the cursor by subtracting the press offset and then converting
     * to screen coordinates. Example: pressed at (30,10) and dragged to panel point (50,25) gives
     * (20,15) before conversion.
     */
    public void mouseDragged(MouseEvent e) {
        Point p;

        p = e.getPoint();
        p.x -= startPoint.x;
        p.y -= startPoint.y;

        SwingUtilities.convertPointToScreen(p, this);
        frame.setLocation(p);

    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Shows or hides the directory field and the browse button together, then repacks the whole
     * frame.
     */
    private void showBrowsePanel(boolean show) {

        b_browseOutputdir.setVisible(show);
        tf_outputDir.setVisible(show);
        frame.pack();
    }

    /**
     * True only when the last showIt call that opened or closed the window passed true.
     */
    public boolean isStartRecordingImmediatly() {
        return startRecordingImmediatly;
    }

}
