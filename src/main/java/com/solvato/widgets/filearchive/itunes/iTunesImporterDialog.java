/*
 * Swing panel, shown in its own frame, that lets the user pick iTunes playlists to import.
 * Construction builds the layout and shows the frame. A loading panel checks the configured
 * library location, loads the library through ITunesManager and fills a list of PlayListObject
 * wrappers. The import button is enabled only when this succeeds. Pressing on a row or pressing
 * space toggles a wrapper's selected flag, and the two links set or clear every flag. Import fires
 * DIALOG_APPROVED_PROPERTY before disposing the frame, so a listener can call getSelectedPlaylists
 * from its handler; closing or cancelling disposes without firing.
 */
package com.solvato.widgets.filearchive.itunes;

import info.clearthought.layout.TableLayout;

import com.bley.java.util.Collections_HC;
import com.solvato.itunes.ITunesManager;
import com.solvato.itunes2.Playlist;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJFrame;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMLoadingPanel;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import org.jdesktop.swingx.JXHyperlink;

public class iTunesImporterDialog extends JPanel {

    private UMJFrame frame;
    private UMJComboBox comboBox;
    private ITunesManager iTunesManager;
    private UMSwingFactory_HC swingFactory;
    private CardLayout cardLayout;
    private MyUMJButton chooserButton;
    private MyUMJButton closeButton;
    private Logger logger = Logger.getLogger(getClass().getName());
    private JList playListList;
    /**
     * Wrappers built by createPlaylistList; stays null when the library could not be loaded, so
     * selectAll and selectNone need a successful load first.
     */
    private Vector<PlayListObject> playLists;
    private MyUMJButton importButton;

    public iTunesImporterDialog() {
        swingFactory = UMSwingFactory_HC.getUMInstance();
        frame = new UMJFrame(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/title"));
        // Closing the window only disposes the frame, so listeners never see an approval.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });
        frame.setSize(380, 330);
        frame.setResizable(true);
        frame.add(this);
        buildLayout();
        doLayout();
        // Passing null centres the frame on screen; it is made visible only after the layout is
        // built.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private boolean checkITunesLibrary() {
        // Assigns the manager field that createPlaylistList reads, so this check must run before
        // the list is built.
        iTunesManager = ITunesManager.getInstance();
        File f = SystemPreferences.getInstance().fa_getITunesLocation();
        // A missing library file shows an error and reports failure without trying to load.
        if (!f.exists()) {
            MyUMJOptionPane.showHTMLMessageDialog(this, swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='no_itunes_found']"),
                    swingFactory.createMessageNew("general/message[id='error']"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A file that exists but cannot be loaded gets its own error message.
        boolean succ = iTunesManager.loadLibrary(f);
        if (!succ) {
            MyUMJOptionPane.showHTMLMessageDialog(this, swingFactory.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='unknown_library_format']"),
                    swingFactory.createMessageNew("general/message[id='error']"), 64);
            return false;
        }
        return true;
    }

    private void closeWindow() {
        frame.dispose();
    }

    private void cancelDialog() {
        frame.dispose();
    }

    private void buildLayout() {
        // In TableLayout, -1 fills and -2 takes preferred size, so the single column spans the
        // width and the second row, the playlist area, takes all remaining height.
        double[][] size = {{-1}, {-2, -1, -2, -2}};
        TableLayout layout = new TableLayout(size);
        layout.setVGap(10);
        setLayout(layout);
        int space = 10;
        setBorder(BorderFactory.createEmptyBorder(space, space, space, space));
        /**
         * Elements
         */
        JLabel l = new JLabel();
        swingFactory.updateJLabelNew(l, "filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/jlabel[@id='select_playlist']");
        add(l, "0,0");

        // setupUI adds the scrolled list only on success and sets the import button's state either
        // way.
        final UMLoadingPanel lp = new UMLoadingPanel() {
            protected void setupUI() {
                boolean succ = checkITunesLibrary();
                if (succ) {
                    playListList = createPlaylistList();
                    playListList.setAlignmentX(Component.LEFT_ALIGNMENT);
                    add(new UMJScrollPane(playListList));
                    importButton.setEnabled(true);
                } else {
                    importButton.setEnabled(false);
                }
            }
        };
        // A 1x1 grid lets the single scroll pane added in setupUI fill the loading panel.
        lp.setLayout(new GridLayout(1, 1));
        add(new JScrollPane(lp), "0,1");
        // Two preferred-width columns for the select-all and select-none links, separated by a
        // 10-pixel gap.
        double[][] pSelectAllLayoutSize = {{-2, 10, -2}, {-2}};
        JPanel pSelectAll = new JPanel(new TableLayout(pSelectAllLayoutSize));
        JXHyperlink l_selectAll = new JXHyperlink(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });
        l_selectAll.setText(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/message[@id='select_all']"));
        JXHyperlink l_selectNone = new JXHyperlink(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                selectNone();
            }
        });
        l_selectNone.setText(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/message[@id='select_none']"));
        pSelectAll.add(l_selectAll, "0,0");
        pSelectAll.add(l_selectNone, "2,0");
        add(pSelectAll, "0,2");

        JPanel p = new JPanel();
        add(p, "0,3");
        // setupUI reads importButton, which is assigned only here, so the loading panel's
        // initialisation call is kept after the button is built.
        importButton = new MyUMJButton(swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='itunes_importer_playlist_chooser']/button[@id='import']/label"));
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                approveImport();
            }
        });
        p.add(importButton);
        MyUMJButton b_cancel = new MyUMJButton();
        swingFactory.updateJButtonNew(b_cancel, "general/jbutton[@id='cancel']");
        b_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelDialog();
            }
        });
        p.add(b_cancel);
        // Runs last, after importButton exists.
        lp.initGUI();
    }

    public static String DIALOG_APPROVED_PROPERTY = "dialog_approved";

    private void approveImport() {
        // Fired synchronously from false to true, so listeners run, and can still read the list,
        // before the frame is disposed.
        firePropertyChange(DIALOG_APPROVED_PROPERTY, false, true);
        frame.dispose();
    }

    /**
     * The flags live in the wrappers rather than in the JList selection, so a repaint is needed
     * for the renderer to show the change.
     */
    public void selectAll() {
        for (PlayListObject po : playLists) {
            po.selected = true;
        }
        playListList.repaint();
    }

    public void selectNone() {
        for (PlayListObject po : playLists) {
            po.selected = false;
        }
        playListList.repaint();
    }

    /**
     * Wraps the library's playlists in order. The same Vector becomes the list data, so flag
     * changes made through playLists show up in the list.
     */
    private JList createPlaylistList() {
        ArrayList<Playlist> pl = iTunesManager.getPlaylists();
        playLists = new Vector<PlayListObject>(pl.size());
        for (Playlist p : pl) {
            PlayListObject po = new PlayListObject(p);
            playLists.add(po);
        }
        final JList list = new JList();
        list.addMouseListener(new MouseAdapter() {
            public void mousePressed(final MouseEvent e) {
                // locationToIndex returns the nearest cell and -1 only for an empty list, so a
                // press below the last row toggles the last playlist.
                int i = list.locationToIndex(e.getPoint());
                if (i != -1) {
                    PlayListObject pbo = (PlayListObject) list.getModel().getElementAt(i);
                    pbo.selected = !pbo.selected;
                    list.repaint();
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    // Space toggles the row highlighted by the JList selection, which is separate
                    // from the wrapper's selected flag.
                    int i = list.getSelectedIndex();
                    if (i != -1) {
                        PlayListObject pbo = (PlayListObject) list.getModel().getElementAt(i);
                        pbo.selected = !pbo.selected;
                        list.repaint();
                    }
                }
            }
        });
        list.setListData(playLists);
        list.setCellRenderer(new PlayListObjectCellRenderer());
        return list;
    }

    /**
     * Collects the wrappers whose selected flag is set, in list order; the JList's own selection
     * plays no part.
     */
    public Vector<PlayListObject> getSelectedPlaylists() {
        ListModel lm = playListList.getModel();
        Vector<PlayListObject> pos = new Vector<PlayListObject>(lm.getSize());
        for (int i = 0; i < lm.getSize(); i++) {
            PlayListObject po = (PlayListObject) lm.getElementAt(i);
            if (po.selected)
                pos.add(po);
        }
        return pos;
    }

    /**
     * Opens the dialog on its own. On approval it gathers the chosen playlists, passes them to
     * Collections_HC.toString, then ends the JVM with status 0.
     */
    public static void showStandalone(String[] args) {
        final iTunesImporterDialog dialog = new iTunesImporterDialog();
        dialog.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(DIALOG_APPROVED_PROPERTY)) {
                    Vector<PlayListObject> playlistObjects = dialog.getSelectedPlaylists();
                    Collections_HC.toString("playlists", playlistObjects);
                    System.exit(0);
                }
            }
        });
    }
}
