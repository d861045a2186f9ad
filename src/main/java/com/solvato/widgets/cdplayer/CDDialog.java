/*
 * Lets the user pick a CD drive, read the disc's track list and, optionally, FreeDB tags for it,
 * and add chosen tracks either to a playlist table or to a file archive group. Choosing a drive in
 * the combo box does four things in order: it stores the drive's index in preferences, reads the
 * disc through the first player, refills the track table and, when the preference allows, starts a
 * background FreeDB lookup. That lookup's done() step fills the info labels. The static open()
 * builds and shows the dialog, and setVisible reselects the stored drive after showing. Both
 * adding tracks and cancelling save the Swing properties and dispose the dialog.
 */
package com.solvato.widgets.cdplayer;

import com.bley.java.lang.SystemProperties_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import info.clearthought.layout.TableLayout;
import com.solvato.model.DriveDevice;
import com.solvato.id3.TrackGroup;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.KeyBlackListChecker;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_TM;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMCDInfo;
import com.solvato.widgets.filearchive.UMCDTrack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import com.solvato.widgets.filearchive.TagManager;
import java.awt.Cursor;
import javax.swing.SwingWorker;

public class CDDialog
        extends UMJDialog {

    private JPanel jpanel;
    private CDDialogTable cdTrackTable;
    private PlayListTable_AC playListTable;
    private UMSwingFactory_HC sf = UMSwingFactory_HC.getUMInstance();
    SystemPreferences prefs = SystemPreferences.getInstance();
    /**
     * Backs the combo box model directly: CDDrives_CBM reads its size and elements from this
     * vector on every call.
     */
    Vector<DriveDevice> cdDrives;
    UMJComboBox cb_cdDrives;
    /**
     * Disc data read by loadCDInfo. It is null until the first read, or when the player returns
     * null; the lookup worker checks for null before using it.
     */
    UMCDInfo cdInfo;
    /**
     * Set only by the combo box item listener, and loadCDInfo reads its drive name.
     */
    DriveDevice lastCDDrive;
    UMJLabel v_artist;
    UMJLabel v_title;
    UMJLabel v_length;
    UMJLabel v_year;
    UMJLabel v_genre;

    /**
     * Private, so instances come only from open(). ptable may be null; in that case addTracks
     * files the tracks into a file archive group instead of the playlist.
     */
    private CDDialog(PlayListTable_AC ptable) {
        super(SolvaTo_GUI.getInstance());

        playListTable = ptable;

        this.setName("CDDialog");
        jpanel = new JPanel();

        setTitle(sf.createMessageNew("general/dialogs/opencd/txt[@id='frame_title']"));

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack() at the end of the constructor resizes the dialog to the preferred size of its
        // components, replacing the 500 by 400 set here.
        this.setBounds(50, 50, 500, 400);

        // Get CD-Drives from PlayerManager
        cdDrives = PlayerManager.getInstance().getCDDrives();

        System.out.println("cdDrives = " + cdDrives);
        for (DriveDevice drive : cdDrives) {
            System.out.println("drive = " + drive);
            System.out.println("getDeviceName = " + drive.getDeviceName());
            System.out.println("getDriveName = " + drive.getDriveName());
        }

        // The layout has a single fill column. Row 0 has zero height, so the drive panel, info
        // panel, track table and buttons sit in rows 1 to 4, and only the track table row (FILL)
        // takes the remaining height.
        double[][] size = {{TableLayout.FILL}, {0.0, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}};
        TableLayout layout = new TableLayout(size);
        layout.setVGap(10);
        jpanel.setLayout(layout);
        jpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));


        // panelCBM
        JPanel panelCBM;
        {
            double[][] sizePanelCBM = {{TableLayout.FILL}, {TableLayout.FILL}};
            TableLayout layoutPanelCBM = new TableLayout(sizePanelCBM);
            panelCBM = new JPanel(layoutPanelCBM);

            // set Border
            panelCBM.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("general/dialogs/opencd/txt[@id='cd_device']"), panelCBM));


            // Add CB-Drives
            cb_cdDrives = new UMJComboBox();
            cb_cdDrives.setModel(new CDDrives_CBM());
            cb_cdDrives.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    // A change of selection fires DESELECTED for the old drive and SELECTED for
                    // the new one, so acting only on SELECTED reads the disc once per change.
                    if (e.getStateChange() == ItemEvent.SELECTED) {

                        lastCDDrive = (DriveDevice) e.getItem();
                        // setVisible selects this stored index the next time the dialog opens.
                        prefs.setLastCDDevice(cb_cdDrives.getSelectedIndex());

                        // Get CD-Info
                        loadCDInfo();
                        if (prefs.isReadFromCDDB()) {
                            readCDDB();
                        }
                    }
                }
            });
            panelCBM.add(cb_cdDrives, "0,0");


            jpanel.add(panelCBM, "0,1");
        }

        // jpanelCDInfo
        JPanel panelCDInfo;
        {
            double[][] sizePanelCDInfo = {
                {TableLayout.PREFERRED, 10, TableLayout.FILL},
                {TableLayout.PREFERRED,
                    TableLayout.PREFERRED,
                    TableLayout.PREFERRED,
                    TableLayout.PREFERRED,
                    TableLayout.PREFERRED}
            };
            TableLayout layoutPanelCDInfo = new TableLayout(sizePanelCDInfo);
            panelCDInfo = new JPanel(layoutPanelCDInfo);

            // set Border
            panelCDInfo.setBorder(UMBorderFactory.createTitledBorder(sf.createMessageNew("general/dialogs/opencd/txt[@id='cd_info']"), panelCDInfo));


            panelCDInfo.add(new UMJLabel(sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']")), "0,0");
            v_artist = new UMJLabel();
            panelCDInfo.add(v_artist, "2,0");

            panelCDInfo.add(new UMJLabel(sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']")), "0,1");
            v_title = new UMJLabel();
            panelCDInfo.add(v_title, "2,1");

            panelCDInfo.add(new UMJLabel(sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']")), "0,2");
            v_length = new UMJLabel();
            panelCDInfo.add(v_length, "2,2");

            panelCDInfo.add(new UMJLabel(sf.createMessage("soundplayer,playlist,id3tag,l_year")), "0,3");
            v_year = new UMJLabel();
            panelCDInfo.add(v_year, "2,3");

            panelCDInfo.add(new UMJLabel(sf.createMessage("soundplayer,playlist,id3tag,l_genre")), "0,4");
            v_genre = new UMJLabel();
            panelCDInfo.add(v_genre, "2,4");

            jpanel.add(panelCDInfo, "0,2");
        }


        // panelCDTrackTable
        JPanel panelCDTrackTable;
        {
            MyMigLayout lma = new MyMigLayout("ins 10 0 0 0", // insets
                    "[fill,grow]", // columns
                    "[fill,grow]"); // rows
            panelCDTrackTable = new JPanel(lma);


            // set Border
            panelCDTrackTable.setBorder(UMBorderFactory.createTitledBorder("", panelCDTrackTable));

            // Track Table
            cdTrackTable = new CDDialogTable(this);


            panelCDTrackTable.add(new UMJScrollPane(cdTrackTable), "grow");

            jpanel.add(panelCDTrackTable, "0,3");
        }


        // Buttonpanel
        JPanel pButton;
        {
            pButton = new JPanel();

            MyUMJButton b_refresh = new MyUMJButton(sf.createMessageNew("general/dialogs/opencd/button[@id='refresh']/label"));
            // Rereads the disc of lastCDDrive, the same steps as a combo selection, without
            // changing the chosen drive.
            b_refresh.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    loadCDInfo();
                    if (prefs.isReadFromCDDB()) {
                        readCDDB();
                    }
                }
            });
            pButton.add(b_refresh);

            MyUMJButton b_cddbread;
            b_cddbread = new MyUMJButton(sf.createMessageNew("general/dialogs/opencd/button[@id='cddb']/label"));
            // Runs the lookup whatever the read-from-CDDB preference says.
            b_cddbread.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    readCDDB();
                }
            });
            pButton.add(b_cddbread);



            MyUMJButton b_addTracks = new MyUMJButton(sf.createMessageNew("general/dialogs/opencd/button[@id='add_tracks']/label"));
            b_addTracks.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    addTracks();
                }
            });

            pButton.add(b_addTracks);


            MyUMJButton b_cancel = new MyUMJButton();
            SwingFactory_HC.getInstance().updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
            b_cancel.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
            pButton.add(b_cancel);

        }  // Buttonpanel

        // pButton
        jpanel.add(pButton, "0,4");

        // Fenster zentrieren
        setLocationRelativeTo(SolvaTo_GUI.getInstance());

        getContentPane().add(jpanel);

        pack();


        // Registers the dialog with SwingProperties; cancel() later calls saveSwingProperties, so
        // both paths that close the dialog save through it.
        SwingProperties.getInstance().addJDialog(this);
    }

    public static void open(PlayListTable_AC ptable) {

        //Im 64-Bit-Betrieb Hinweis einblenden statt das CD-Laufwerk auszulesen.
        String msg = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='cd_not_supported_in_64bit_version']/message");
        String title = SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='cd_not_supported_in_64bit_version']/title");

        // When getCPUArchitecture reports 1, the dialog is never built; only a message with the
        // two texts above is shown.
        if (SystemProperties_HC.getCPUArchitecture() == 1) {
            UMJOptionPane.showHTMLMessageDialog(SwingUtilities.getWindowAncestor(SolvaTo_GUI.getInstance()), msg, title);
            return;
        }

        CDDialog frame = new CDDialog(ptable);
        // Show it.
        frame.setVisible(true);
    }

    @Override
    public void cancel() {

        // saveProperties
        SwingProperties.getInstance().saveSwingProperties();

        this.dispose();

    }

    @Override
    public void ok() {
        // Adding the selected tracks ends in cancel(), so this also closes the dialog.
        addTracks();
    }

    /**
     * Refreshes the track table and selects all tracks.
     */
    void refreshTrackTable() {
        // Because all rows are selected after the refresh, an unchanged selection adds every track
        // on the disc.
        cdTrackTable.model.fireTableDataChanged();
        cdTrackTable.selectAll();
    }

    /**
     * Adds the selected tracks to the playlist or to a file archive group
     */
    public final void addTracks() {
        TrackGroup g1 = null;
        // The file archive's selected group wins. Otherwise a new group named "artist - title"
        // from cdInfo is created and added at the tree root, for example "A - B" for artist A and
        // title B; that branch needs cdInfo to be non-null.
        if (FileArchivePanel.getInstance().getGroupsTree().getSelectedGroup() != null) {
            g1 = FileArchivePanel.getInstance().getGroupsTree().getSelectedGroup();
        } else {
            //Neue Gruppe anlegen
            String groupName = cdInfo.getArtist() + " - " + cdInfo.getTitle();
            g1 = new TrackGroup(groupName);

            FileArchivePanel.getInstance().addGroupToTree(null, g1, false);
        }

        //pruefen ob die CDTags bereits eingelesen sind.
        UMCDTrack[] tracks = cdTrackTable.getSelectedTracks();
        for (UMCDTrack trk : tracks) {
            boolean ok = FileArchive.getInstance().loadFileTags(trk, true);
            if (!ok) {
                FileArchive.getInstance().addFileToUnsorted(trk);
            }
            // With a playlist table, each track is passed to it; without one, each track is added
            // to the group chosen above.
            if (playListTable != null) {
                playListTable.indexOfPlayListFile(trk);
            } else {
                FileArchive.getInstance().addFile(g1, trk);
            }
        }


        if (playListTable != null) {
            playListTable.refreshSelection(false);
        } else {

            FileArchivePanel.getInstance().showGroup(g1);

            // Reached when no group was selected at the start, so g1 is the group just created.
            // Its tree node is searched from the root, then selected and expanded; if no node is
            // found, the tree is left as it is.
            if (FileArchivePanel.getInstance().getGroupsTree().getSelectedGroup() == null) {
                FileArchiveGroupsTree favoritesTree = FileArchivePanel.getInstance().getGroupsTree();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((FileArchiveGroupsTree_TM) favoritesTree.getModel()).getRoot();
                DefaultMutableTreeNode node = FileArchivePanel.getInstance().findTreeNode(root, g1);
                if (node != null) {
                    TreePath treePath = new TreePath(node.getPath());
                    favoritesTree.setSelectionPath(treePath);
                    favoritesTree.expandPath(treePath);
                }
            }
        }
        // Closes the dialog after adding, saving the Swing properties on the way.
        cancel();
    }

    /**
     * Reads the CD tags from FreeDB
     */
    public final void readCDDB() {
        // Both tasks are started and not awaited, so this returns at once; the track table and
        // labels change only when the worker's done() runs on the event thread.
        FreeDBLookupWorker worker = new FreeDBLookupWorker(this);
        worker.execute();

        KeyBlackListChecker keyChecker = new KeyBlackListChecker();
        keyChecker.execute();
    }

    /**
     * Lädt die CD-Infos des gewählten Laufwerks
     */
    public final void loadCDInfo() {
        // Reads the disc through player 0 using the drive name of lastCDDrive, which a combo
        // selection must already have set. Only the track table is refreshed here; the info labels
        // are written by FreeDBLookupWorker.done().
        PlayerFmod4 ptest = PlayerManager.getInstance().players.get(0); // hole PlayerNr.0
        cdInfo = (UMCDInfo) ptest.getCDInfo(new UMCDInfo(), lastCDDrive.getDriveName());
        System.out.println("cdInfo = " + (cdInfo != null ? cdInfo.tracks2 : null));

        if (cdInfo != null) {
            refreshTrackTable();
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);

        // Selecting the stored index fires the item listener, which loads that drive's disc. An
        // index no longer in the combo, for example when fewer drives exist, is skipped.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // select last used drive
                int index = prefs.getLastCDDeviceIndex();
                if (index >= 0 && index < cb_cdDrives.getItemCount()) {
                    cb_cdDrives.setSelectedIndex(index);
                }
            }
        });

    }

    /**
     * A combo model that reads the dialog's cdDrives vector live instead of keeping its own
     * element list, so its size and elements follow that vector. removeElementAt deletes from the
     * vector itself.
     */
    class CDDrives_CBM extends DefaultComboBoxModel {

        @Override
        public Object getElementAt(int index) {
            return (Object) CDDialog.this.cdDrives.get(index);
        }

        public void removeElementAt(int index) {
            CDDialog.this.cdDrives.remove(index);
        }

        public int getSize() {
            return CDDialog.this.cdDrives.size();
        }
    }

    /**
     * Runs the FreeDB tag lookup off the event thread, then refreshes the table and the info
     * labels of the dialog it was given once the lookup finishes.
     */
    static class FreeDBLookupWorker extends SwingWorker {

        private CDDialog dialog;

        FreeDBLookupWorker(CDDialog dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        protected Object doInBackground() throws Exception {
            // The wait cursor is reset in done().
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // No disc info or an empty disc id skips the lookup. done() still shows what the local read gave.
            if (dialog.cdInfo != null && dialog.cdInfo.getCdId().length() > 0) {
                TagManager.getInstance().readCDTagsFromFreeDB(dialog.cdInfo);
            }
            return Boolean.TRUE;
        }

        /* Executed in event dispatching thread */
        @Override
        protected void done() {
            // Cursor auf Default setzen
            dialog.setCursor(Cursor.getDefaultCursor());
            // get() rethrows a failure from doInBackground wrapped in an exception. The failure is
            // printed, and the table and labels are still refreshed from whatever cdInfo holds.
            try {
                get();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (dialog.cdInfo == null) {
                return;
            }
            dialog.refreshTrackTable();

            // CD-Infos anzeigen
            dialog.v_artist.setText(dialog.cdInfo.getArtist());
            dialog.v_title.setText(dialog.cdInfo.getTitle());
            dialog.v_year.setText(dialog.cdInfo.getYear());
            long length = dialog.cdInfo.getLength();
            // The length is split, as seconds, into minutes and seconds with no hours field; for
            // example 3725 gives " 62:05".
            dialog.v_length.setText(String.format(" %02d:%02d", length / 60, length % 60));
            dialog.v_genre.setText(dialog.cdInfo.getCategory());
        }
    }
}
