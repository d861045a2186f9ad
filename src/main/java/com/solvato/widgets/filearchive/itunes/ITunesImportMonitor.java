/*
 * Shows the progress of a SwingWorker that imports playlists, using a track progress bar, a list
 * of playlists and a cancel button. The worker's property change events drive it: "pgt" sets the
 * bar percentage, "pt" sets the bar text and tooltip, and "pp" ticks a playlist by index. The
 * worker's state shows the dialog on STARTED and disposes it on DONE. Because the dialog becomes
 * visible only through the STARTED event, it has to be constructed before the task runs.
 */
package com.solvato.widgets.filearchive.itunes;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

public class ITunesImportMonitor extends UMJDialog {

    /**
     * These are the same objects shown in the list; "pp" events set their selected flag, and the
     * renderer draws that flag as a tick.
     */
    Vector<PlayListObject> playLists;

    private SwingWorker task;

    private JProgressBar pb_playlists;
    JProgressBar pb_tracks;
    JList playlistList;

    private JPanel mainPanel;

    private SwingFactory_HC sf = SwingFactory_HC.getInstance();


    public ITunesImportMonitor(Vector<PlayListObject> playLists, SwingWorker task) {
        this.playLists = playLists;
        this.task = task;

        this.setTitle(sf.createMessageNew("filearchive/dialogs/dialog[@id='itunes_importer_monitor']/title"));
        this.setLocationRelativeTo(null);
        this.setSize(500, 450);

        mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        this.add(mainPanel);

        // TableLayout rows are the label, the bar, a 10 pixel gap, the list filling the remaining
        // height, another gap, and the button; -1 means fill and -2 means preferred size.
        double size[][] = {{-1.0}, {-2.0, -2.0, 10.0, -1.0, 10.0, -2.0}};
        TableLayout tl = new TableLayout(size);
        tl.setVGap(4);
        mainPanel.setLayout(tl);

        UMJLabel descLabelTracks = new UMJLabel("Import Track");
        sf.updateJLabelNew(descLabelTracks, "filearchive/dialogs/dialog[@id='itunes_importer_monitor']/jlabel[@id='import_track']");
        mainPanel.add(descLabelTracks, "0,0");

        pb_tracks = new JProgressBar(0,100);
        pb_tracks.setStringPainted(true);
        mainPanel.add(pb_tracks, "0,1");

        playlistList = new JList();
        playlistList.setEnabled(true);
        playlistList.setListData(playLists);
        playlistList.setCellRenderer(new PlayListObjectImporterCellRenderer());
        mainPanel.add(new JScrollPane(playlistList), "0,3");

        MyUMJButton cancelButton = new MyUMJButton();
        sf.updateJButtonNew(cancelButton, "general/jbutton[@id='cancel']");
        cancelButton.addActionListener(new ActionListener() {

            ITunesImportMonitor dialog = ITunesImportMonitor.this;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.cancel();
            }
        });

        mainPanel.add(cancelButton, "0,5");

        packHeight();

        task.addPropertyChangeListener(new PropertyChangeListener() {

            ITunesImportMonitor dialog = ITunesImportMonitor.this;

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String pname = evt.getPropertyName();

                if (pname.equals("pgt")) {
                    int p = (Integer) evt.getNewValue();
                    // The value is a percent that matches the bar's 0 to 100 range.
                    dialog.pb_tracks.setValue(p);
                } else if (pname.equals("pt")) {
                    dialog.pb_tracks.setString((String) evt.getNewValue());
                    dialog.pb_tracks.setToolTipText(dialog.pb_tracks.getString());
                } else if (pname.equals("pp")) {
                    int playlistIndex = (Integer) evt.getNewValue();
                    // The index is the worker's playlist counter, starting at 0, so it must line
                    // up with the order of this vector.
                    PlayListObject playlistObject = dialog.playLists.get(playlistIndex);
                    playlistObject.selected = true;

                    // A repaint is needed because only the flag changed; the list model fires no
                    // event for it.
                    dialog.playlistList.repaint();
                } else if (pname.equals("state")) {
                    if (((SwingWorker.StateValue) evt.getNewValue()).equals(SwingWorker.StateValue.DONE)) {
                        // DONE is also reached after cancellation, so the dialog closes either
                        // way.
                        dialog.dispose();
                    } else if (((SwingWorker.StateValue) evt.getNewValue()).equals(SwingWorker.StateValue.STARTED)) {
                        dialog.setLocationRelativeTo(null);
                        dialog.setVisible(true);
                    }
                }
            }
        });


    }

    @Override
    public void cancel() {
        // This requests cancellation without interrupting; the worker checks isCancelled before
        // each playlist and each track.
        task.cancel(false);
        dispose();
    }

    @Override
    public void ok() {
        
    }

}
