/*
 * Shows music files being pushed to this application through the ShareBox server and sends each
 * finished file to the list chosen in the combo box. The combo box also drives the server.
 * Choosing any list other than LIST_NONE creates, configures and starts the server on a background
 * thread, and LIST_NONE stops it. As the server's registered listener, handle answers upload
 * requests, records progress in the rows of ShareBoxProgressMonitorList's model, and on completion
 * passes the file to a playlist, the wait list, the wish list or the file archive's IOS group.
 * Every model change calls back into updateView, which refreshes the count label and opens the
 * dialog while rows exist.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.explodingpixels.macwidgets.MacWidgetFactory;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.ListsEnum;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMInfoDialog_AC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.event.AckEvent;
import com.solvato.event.Event2;
import com.solvato.event.EventHandler2;
import com.solvato.event.ProgressEvent;
import com.solvato.event.SessionEvent;
import com.solvato.event.TimedEvent;
import com.solvato.event.TransferEvent;
import com.solvato.protocol.UploadAnswer;
import com.solvato.sharebox.controller.ShareBoxManager;
import com.solvato.sharebox.server.MusicFileEntry;
import com.solvato.sharebox.server.ShareBoxServer;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

public class ShareBoxProgressMonitor extends UMInfoDialog_AC implements EventHandler2 {
    private final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Holds one MusicUploadListItem per transfer; handle and the Clear button read and change its
     * model.
     */
    ShareBoxProgressMonitorList list;
    private JLabel lDownloads;
    /**
     * Stays null until a list other than LIST_NONE is first chosen; the background thread started
     * by the combo box listener writes it and reads it on later selections.
     */
    transient ShareBoxServer server;

    // singleton
    private static ShareBoxProgressMonitor instance = null;

    /**
     * The selected ListsEnum decides both whether the server runs and where completed files go;
     * its value is saved to preferences when the window closes.
     */
    UMJComboBox cbAddTo;

    private UMJButton bClear;

    private final transient SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

    private transient BottomBar bottomBar;

    private JXPanel receiverListPanel;
    private JXPanel closeButtonPanel;
    private UMJButton bRestart;
    /**
     * Covers the dialog with a "please wait" label while the server starts or stops, toggled
     * through setWaitingVisible.
     */
    private JXPanel startingShareBoxGlassPane;

    private static final Object lock = new Object();


    /**
     * The singleton instance creator
     * 
     * @return The Singleton instance
     */
    public static ShareBoxProgressMonitor getInstance() {
        // Builds the dialog on the first call while instance is still null and returns the stored
        // object after that.
        if (instance == null) {
            synchronized (lock) {
                instance = new ShareBoxProgressMonitor();
            }
        }
        return instance;
    }



    /**
     * private constructor
     * 
     * @throws HeadlessException
     */
    private ShareBoxProgressMonitor() throws HeadlessException {
        // The dialog's owner is the application's top frame.
        super(Swing_HC.getTopFrame());
        setShowBackgroundImage(false);

        bottomBar = new BottomBar(BottomBarSize.SMALL);

        bClear = new UMJButton("Clear") {
            @Override
            public void updateUI() {
                ImageLoader.applyNativeButtonUi(this);
            }
        };
        bClear.putClientProperty("JComponent.sizeVariant", "small");
        bClear.putClientProperty("JButton.buttonType", "textured");
        SwingFactory_HC.getInstance().updateJButtonNew(bClear,
                "filearchive/dialogs/dialog[@id='ipod_upload']/jbutton[@id='clear']");

        bClear.addActionListener(event -> {
            ShareBoxProgressMonitorListModel model = list.listModel;
            // Walks from the last index down so that removing a completed row does not shift rows
            // not yet checked; with size 3, removing index 2 leaves indices 0 and 1 where they
            // were.
            for (int i = model.size() - 1; i >= 0; i--) {
                MusicUploadListItem item = (MusicUploadListItem) model.get(i);
                if (item.isComplete()) {
                    model.removeItem(item);
                }
            }

        });

        // Starts empty; updateView writes the download count into it.
        lDownloads = MacWidgetFactory.createEmphasizedLabel("");
        bottomBar.addComponentToCenter(lDownloads);
        bottomBar.addComponentToLeft(bClear);

        JPanel titlePanel = new JPanel();

        setTitle(swingFactory.createMessageNew(
                "filearchive/dialogs/dialog[@id='ipod_upload']/title"));

        UMJLabel label = new UMJLabel("Receiving Music...");
        swingFactory.updateJLabelNew(label, "filearchive/dialogs/dialog[@id='ipod_upload']/jlabel[@id='receiving_music']");
        label.setFont(UMUIManager.getInstance().titleFont);

        cbAddTo = new UMJComboBox(ListsEnum.values());
        cbAddTo.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // LIST_NONE means the server should be off, and every other choice means on.
                final boolean shareBoxServerShouldRun = cbAddTo.getSelectedItem() != ListsEnum.LIST_NONE;
                // starts or stops the ShareBox server off the event thread
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        // The first selection of a real list creates the server and registers this
                        // dialog, so that handle receives the server's events.
                        if (shareBoxServerShouldRun && server == null) {
                            server = ShareBoxServer.getInstance();
                            ShareBoxManager.getInstance().setShareBoxName(SystemPreferences.getInstance().getRemoteControlName());
                            server.listeners.add(ShareBoxProgressMonitor.this);

                            // Received files are stored under the downloads directory taken from
                            // preferences.
                            server.baseDirectory = SystemPreferences.getInstance().getIPodDownloadsDirectory();
                        }
                        if (server != null) {
                            if (shareBoxServerShouldRun) {
                                // Starting only when not running means switching from one real
                                // list to another leaves a running server untouched.
                                if (!server.running) {
                                    server.start();
                                }
                            } else {
                                server.stop();
                            }
                        }
                        // The glass pane is a Swing component, so it is hidden on the event thread
                        // after the work finishes.
                        SwingUtilities.invokeLater(() -> setWaitingVisible(false));
                    }
                };
                // The glass pane shows "please wait" while the server starts or stops. The thread
                // hides it again on the event thread once it has finished.
                setWaitingVisible(true);
                t.start();
            }
        });
        titlePanel.setLayout(new MyMigLayout("", "[]10::push[]", "[]"));
        titlePanel.add(label, "wmin 0");
        titlePanel.add(cbAddTo, "");

        list = new ShareBoxProgressMonitorList(this);

        UMJScrollPane scrollPane = new UMJScrollPane(list);
        scrollPane.setBorder(null);

        receiverListPanel = new JXPanel();
        receiverListPanel.setBackground(UIManager.getColor("List.background"));
        receiverListPanel.setOpaque(true);
        receiverListPanel.setLayout(new MyMigLayout("flowy, gap 0, ins 0, w :500:", "[grow,fill]", "[][fill,grow]"));
        receiverListPanel.add(titlePanel, "growx");
        receiverListPanel.add(scrollPane, "grow, hmin 0");

        receiverListPanel.add(bottomBar.getComponent(), "grow,dock south");

        startingShareBoxGlassPane = new JXPanel();
        startingShareBoxGlassPane.setBackground(Color.WHITE);
        startingShareBoxGlassPane.setLayout(new MyMigLayout("fill, w 100%, h 100%", "push[]push", "push[]push"));
        JLabel lbSpinner = new JLabel(swingFactory.createMessageNew("messages/message[@id='please_wait']"));
        lbSpinner.setFont(lbSpinner.getFont().deriveFont(24f));
        startingShareBoxGlassPane.add(lbSpinner);
        startingShareBoxGlassPane.setAlpha(0.8f);

        RectanglePainter rectanglePainter = new RectanglePainter(new Color(255, 255, 255, 240), Color.white);
        startingShareBoxGlassPane.setBackgroundPainter(rectanglePainter);

        setGlassPane(startingShareBoxGlassPane);


        // The list panel fills the dialog, with the bottom bar and Clear button passed along as
        // well.
        showMainPanel(receiverListPanel, bottomBar.getComponent(), bClear);


        // Minimum 280 by 190 pixels, opening at 500 by 360.
        setMinimumSize(new Dimension(280, 190));
        setPreferredSize(new Dimension(500, 360));

        final ListsEnum selectedList = SystemPreferences.getInstance().getMusicReceiverList();
        // Restores the list saved at the last close; when this changes the selection, the item
        // listener above starts or stops the server to match.
        cbAddTo.setSelectedItem(selectedList);
        final ShareBoxProgressMonitor monitor = this;
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // requireNonNull throws if the combo box has no selection when the window closes.
                SystemPreferences.getInstance().setMusicReceiverList((ListsEnum) Objects.requireNonNull(monitor.cbAddTo.getSelectedItem()));
            }
        });

        setLocationRelativeTo(SolvaTo_GUI.getInstance());
    }

    void setWaitingVisible(boolean visible) {
        startingShareBoxGlassPane.setVisible(visible);
    }


    /**
     * Called by the list's data listener after every add, remove or change in the model.
     */
    public final void updateView() {
        int numDownloads = list.listModel.getSize();
        // An empty model clears the label; three rows give "3 Downloads".
        if (numDownloads <= 0) {
            lDownloads.setText("");
        } else {
            lDownloads.setText(String.format("%d Downloads", numDownloads));
        }

        if (list.listModel.getSize() > 0) {
            // Any row makes the dialog visible, so the first accepted upload brings it up on
            // screen.
            setVisible(true);
            bClear.setVisible(true);
        } else {
            // This hides the clear button.
            bClear.setVisible(false);
        }
    }



    @Override
    public final void handle(Event2 shareBoxEvent) {
        // The event kinds are tested one after another; the AckEvent and ProgressEvent branches
        // return early, so later checks are skipped for them.
        if (shareBoxEvent instanceof TimedEvent) {
            TimedEvent timedEvent = (TimedEvent)shareBoxEvent;
            // A TimedEvent whose timestamp equals ANSWER_ACCEPT adds a row for its MusicFileEntry,
            // with progress -1 marking it as not yet started until an AckEvent sets 0.
            if (timedEvent.timestamp == UploadAnswer.ANSWER_ACCEPT) {
                if (timedEvent.peer instanceof MusicFileEntry) {
                    MusicFileEntry peer = ((MusicFileEntry) timedEvent.peer);
                    MusicUploadListItem item = new MusicUploadListItem(peer);
                    item.progress = -1;
                    list.listModel.put(item);
                }
            }
        }
        if (shareBoxEvent instanceof TransferEvent) {
            TransferEvent transferEvent = (TransferEvent)shareBoxEvent;
            if (transferEvent.peer instanceof MusicFileEntry) {
                MusicFileEntry dlItem = (MusicFileEntry) transferEvent.peer;
                MusicUploadListItem item = new MusicUploadListItem(dlItem);

                // Uploads are answered according to the combo box: with LIST_NONE the sender is
                // told to try later, otherwise the decision rests on disk space.
                boolean shareBoxServerShouldRun = this.cbAddTo.getSelectedItem() != ListsEnum.LIST_NONE;

                if (shareBoxServerShouldRun) {
                    // Check if there is enough space to store the file.
                    File musicDirectory = SystemPreferences.getInstance().getIPodDownloadsDirectory();
                    long usableSpace = musicDirectory.getUsableSpace();
                    long freeSpace = musicDirectory.getFreeSpace();
                    logger.info(() -> "freeSpace = " + freeSpace);
                    logger.info(() -> "usableSpace = " + usableSpace);

                    // Only free space decides, and usable space is just logged; a 5,000,000 byte
                    // file with 4,000,000 bytes free is declined.
                    if (dlItem.fileLength > freeSpace) {
                        logger.warning("kein Platz zur Verfügung");
                        ShareBoxServer.getInstance().dispatchResult(transferEvent, UploadAnswer.ANSWER_DECLINE);
                    } else {
                        ShareBoxServer.getInstance().dispatchResult(transferEvent, UploadAnswer.ANSWER_ACCEPT);
                    }
                } else {
                    ShareBoxServer.getInstance().dispatchResult(transferEvent, UploadAnswer.ANSWER_LATER);
                }
            }
        }
        if (shareBoxEvent instanceof AckEvent) {
            if (((AckEvent) shareBoxEvent).peer instanceof MusicFileEntry) {
                AckEvent ackEvent = (AckEvent)shareBoxEvent;
                // The matching row's progress is set to 0 when the transfer is acknowledged.
                MusicUploadListItem item = list.findItem(ackEvent.peer.id);
                item.progress = 0d;
            }
            return;
        }

        if (shareBoxEvent instanceof ProgressEvent) {
            ProgressEvent progressEvent = (ProgressEvent)shareBoxEvent;

            MusicUploadListItem item = list.findItem(progressEvent.peer.id);

            // The ratio drives the drawn progress and bytesDone is kept as the last byte count,
            // then only that row's cell is repainted.
            item.progress = progressEvent.ratio;
            item.lastProgress = progressEvent.bytesDone;
            list.repaintItem(item);
            return;
        }
        if (shareBoxEvent instanceof SessionEvent) {
            SessionEvent sessionEvent = (SessionEvent)shareBoxEvent;

            if (sessionEvent.peer instanceof MusicFileEntry) {
                MusicUploadListItem item = list.findItem(sessionEvent.peer.id);
                // Setting lastProgress to the full size marks the row as finished, and the file
                // reported by the session is stored on the row's upload item.
                item.lastProgress = item.getSize();
                item.uploadItem.file = sessionEvent.peer.file;
                list.repaintItem(item);
                List<File> selectedItemsFiles = new ArrayList<>();
                selectedItemsFiles.add(item.uploadItem.file);

                ListsEnum selectedList = (ListsEnum) this.cbAddTo.getSelectedItem();
                PlayListTable_AC table = null;

                // With no selection or LIST_ONLY_TO_IPOD_GROUP, the file archive tree selects the
                // IOS system group and the method returns without adding the file to any table.
                if (selectedList == null || selectedList.equals(ListsEnum.LIST_ONLY_TO_IPOD_GROUP)) {
                    // if user has chosen to only add new files to the local IOS group, refresh the Tree

                    final FileArchivePanel panel = FileArchivePanel.getInstance();
                    FileArchiveDBHSQL database = panel.getFileArchive().database;
                    TrackGroup selectedGroup = database.getGroupById(SystemGroup.IOS.id);
                    panel.selectGroup(selectedGroup);
                    return;
                } else if (selectedList.equals(ListsEnum.LIST_PLAYLIST1)) {
                    PlayListPanel p = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel;
                    table = p.playListTable;
                } else if (selectedList.equals(ListsEnum.LIST_PLAYLIST2)) {
                    PlayListPanel p = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel;
                    table = p.playListTable;
                } else if (selectedList.equals(ListsEnum.LIST_WAITLIST)) {
                    WidgetManager wm = WidgetManager.getInstance();
                    table = wm.waitListWidget.waitListPanel.waitListTable;
                } else if (selectedList.equals(ListsEnum.LIST_WISHLIST)) {
                    WidgetManager wm = WidgetManager.getInstance();
                    table = wm.wishListWidget.getWishListPanel().getWishListTable();
                }

                // LIST_NONE or any value without a branch above leaves table null, so the file is
                // not added anywhere.
                if (table != null) {
                    table.addFiles(selectedItemsFiles, false);
                }

            }
        }
    }

    /**
     * OK and cancel have no action; the only close handling is the window listener that saves the
     * selected list.
     */
    @Override
    public void ok() {
    }


    @Override
    public void cancel() {
    }

}
