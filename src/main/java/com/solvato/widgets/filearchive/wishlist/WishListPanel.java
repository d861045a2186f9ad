/*
 * Builds a wish-list panel around a WishListTable that shows a PlayList_new. It also sets up a
 * header strip with a tiled background image and a label image, and a scroll pane around the
 * table. Action commands start add-directory or add-CD work. Adding directories opens a
 * multi-select chooser on the event thread, then starts one DirectoryScanRunnable thread per
 * chosen directory. Each runnable scans the disk, appends the files it finds to the end of the
 * wish list through a task shown in an add-files dialog, and refreshes the table and the
 * file-archive panel when that task is done.
 */
package com.solvato.widgets.filearchive.wishlist;

import info.clearthought.layout.TableLayout;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.DirChooserLoad3;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.table.TableColumnExt;
import com.bley.javax.swing.Swing_HC;
import com.solvato.widgets.common.Task_HarddiskScanning;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.Task_AddFilesToPlaylist;
import com.solvato.widgets.filearchive.Dialog_AddFiles;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class WishListPanel extends JPanel implements ActionListener {

    protected Dimension dimPlayListTable = new Dimension(355, 160);
    protected WishListTable wishListTable;
    /**
     * The save thread and DirectoryScanRunnable log through this logger via the panel, so their
     * records carry this panel's runtime class name.
     */
    protected Logger logger = Logger.getLogger(this.getClass().getName());
    protected UMSkin umSkin = UMSkin.getInstance();
    protected int playerID;
    protected UMJScrollPane sp;
    protected DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
    protected PlayList_new wishList;
    protected JXPanel headerPanel;
    public JXLabel l_wishlist;

    public WishListPanel() {
        this.setLayout(new MyMigLayout("", "[fill]", "[fill]"));

        wishList = new PlayList_new(4);

        // The table and the panel share this wishList, and the save thread and the scan runnables
        // read it through getWishList.
        wishListTable = new WishListTable(this, dualSoundPlayer, wishList);


        headerPanel = new JXPanel();
        headerPanel.setOpaque(true);
        headerPanel.setVisible(true);
        // Three columns of 10 px, 57 px and the remaining width, and one row 21 px high.
        double size[][] = {{10, 57, TableLayout.FILL}, //Columns
            {21,}}; //Rows
        TableLayout tl = new TableLayout(size);

        headerPanel.setLayout(tl);

        ImagePainter imgPainter = new ImagePainter();

        try {
            // A failed read is only logged, so construction continues and the painter is simply
            // left without an image.
            BufferedImage img = ImageIO.read(this.getClass().getResource(
                    "/res/pics/widgets/sidelist/sidelist_header.png"));
            imgPainter.setImage(img);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        boolean flag = true;
        imgPainter.setHorizontalRepeat(flag);
        headerPanel.setBackgroundPainter(imgPainter);


        headerPanel.setOpaque(false);


        imgPainter = new ImagePainter();
        try {
            BufferedImage img = ImageIO.read(this.getClass().getResource(
                    "/res/pics/widgets/sidelist/b_wishlist_off.png"));
            imgPainter.setImage(img);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        // Unlike the header background, the label image is drawn once and not tiled in either
        // direction.
        imgPainter.setHorizontalRepeat(false);
        imgPainter.setVerticalRepeat(false);

        l_wishlist = new JXLabel();

        l_wishlist.setBackgroundPainter(imgPainter);
        l_wishlist.setVisible(true);
        // "1,0" places the label in column 1 of row 0, the 57 px column.
        headerPanel.add(l_wishlist, "1,0");



        // The vertical scrollbar is always present, while the horizontal one appears only when the
        // columns are wider than the view.
        sp = new UMJScrollPane(wishListTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Each scroll unit moves 25 pixels.
        sp.getVerticalScrollBar().setUnitIncrement(25);
    }

    public final UMJScrollPane getScrollPane() {
        return sp;
    }

    public final PlayList_new getWishList() {
        return wishList;
    }

    public final WishListTable getWishListTable() {
        return wishListTable;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final String s;

        s = e.getActionCommand();

        // Only the add_dir and add_cd commands start work here; add_file, save and any other
        // command return without any action.
        if (!s.equals("soundplayer,playlist,b_add_file")) {
            if (s.equals("soundplayer,playlist,b_add_dir")) {
                addDirectories();
            } else if (s.equals("soundplayer,playlist,b_add_cd")) {
                addCd();
            } else if (s.equals("soundplayer,playlist,b_save")) {
            }
        }
    }

    /**
     * The cast requires the wish-list table to be a PlayListTable_AC, otherwise a
     * ClassCastException is thrown.
     */
    public final void addCd() {
        ((PlayListTable_AC) wishListTable).addCD();
    }

    public final void addDirectories() {
        // The chooser is shown later on the event dispatch thread, so this method returns at once
        // and can be called from any thread.
        SwingUtilities.invokeLater(() -> {
            File curDir;
            final File dirs[];
            final SystemPreferences sp;
            final SwingFactory_HC sf;

            sf = SwingFactory_HC.getInstance();
            final DirChooserLoad3 dc;

            dc = DirChooserLoad3.getInstance();
            dc.setMultiSelectionEnabled(true);
            dc.setApproveButtonText(sf.createMessageNew(
                    "general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
            dc.setDialogTitle(sf.createMessageNew(
                    "general/filechooser[@id='load_directory']/message[@id='title']"));

            // A null or empty selection ends here without scanning or changing preferences.
            if ((dirs = dc.start(SolvaTo_GUI.getInstance())) != null) {
                if (dirs.length > 0) {
                    sp = SystemPreferences.getInstance();
                    // Only the first chosen directory is stored as the last load directory.
                    sp.setLastLoadDirectory(dirs[0]);
                    // each chosen directory is scanned and added in its own thread
                    for (File dir : dirs) {
                        curDir = dir;

                        final File dir1 = curDir;
                        final boolean includeSubDirs;
                        includeSubDirs = dc.isIncludeSubDirs();

                        final Thread t;
                        // Each runnable computes its insert position only after its scan ends, so
                        // the order in which directories reach the list follows scan completion,
                        // not selection order.
                        t = new Thread(new DirectoryScanRunnable(WishListPanel.this, dir1, includeSubDirs));
                        t.start();
                    }
                }
            }
        });
    }

    // hides the columns stored as hidden in the preferences
    public final void applyHiddenColumns() {
        WishListTable table1;

        table1 = wishListTable;
        final byte[] wishListTableHiddenColumns;
        wishListTableHiddenColumns = SystemPreferences.getInstance().getWishListTableHiddenColumns();
        // The stored bytes are model column indexes, and an index with no matching column gives
        // null and is skipped.
        for (byte hiddenColumn : wishListTableHiddenColumns) {
            final TableColumnExt columnExt;
            columnExt = table1.getColumnExtFromModelIndex(hiddenColumn);
            if (columnExt != null) {
                columnExt.setVisible(false);
            }
        }

        // The column control lets the user show hidden columns again, and packAll sizes each
        // column to its content.
        table1.setColumnControlVisible(true);
        table1.setFillsViewportHeight(false);
        table1.packAll();
    }

	/**
	 * Runs on a worker thread. It scans one directory, then hands the found files to an add task
	 * that appends them to the panel's wish list.
	 */
	static class DirectoryScanRunnable implements Runnable {

	    private File dir;
	    private boolean includeSubDirs;
	    final WishListPanel panel;

	    DirectoryScanRunnable(WishListPanel panel, File dir, boolean includeSubDirs) {
	        this.dir = dir;
	        this.includeSubDirs = includeSubDirs;
	        Objects.requireNonNull(panel);
	        this.panel = panel;
	    }

	    @Override
	    public void run() {
	        Task_HarddiskScanning task1;
	        int insertPosition;

	        List<File> files1 = null;
	        task1 = new Task_HarddiskScanning(SolvaTo_GUI.getInstance(), dir,
	                includeSubDirs, true);
	        try {
	            // get blocks this worker thread, not the event thread, until the scan finishes; if
	            // it is interrupted or the scan fails, files1 stays null and nothing is added.
	            task1.execute();
	            task1.get();
	            // files is read only after get has returned, so the scan has completed by then.
	            files1 = task1.files;


	        } catch (InterruptedException e1) {
	            panel.logger.log(Level.WARNING, "", e1);
	        } catch (ExecutionException e1) {
	            panel.logger.log(Level.WARNING, "", e1);
	        }

	        if (files1 != null && files1.size() > 0) {
	            // Using the current list size appends after the existing entries; for example,
	            // with 12 files already listed, the new ones start at index 12.
	            insertPosition = panel.getWishList().getFiles().size();

	            Task_AddFilesToPlaylist task;
	            task = new Task_AddFilesToPlaylist(panel.getWishListTable(), files1, insertPosition, false);
	            task.addPropertyChangeListener(new PropertyChangeListener() {
                
	                private DirectoryScanRunnable owner;

	                {
	                    // The listener keeps its enclosing runnable so it can reach the panel when
	                    // the task reports progress or state changes.
	                    Objects.requireNonNull(DirectoryScanRunnable.this);
	                    this.owner = DirectoryScanRunnable.this;
	                }
                
	                @Override
	                public void propertyChange(PropertyChangeEvent evt) {
	                    WishListTable table;

	                    // Only the done event refreshes the table and the file archive panel.
	                    if (Swing_HC.isTaskDone(evt)) {
	                        // The table and the file-archive panel are refreshed only once, after
	                        // every file has been added.
	                        table = owner.panel.getWishListTable();
	                        ((PlayListTable_AC) table).refreshTable();
	                        SolvaTo_GUI.getInstance().getSolvaToPanel().getFileArchivePanel().refresh();
	                    }
	                }

              
	            });
	            new Dialog_AddFiles(task);
	            // The add task runs in the background; this thread returns right after starting
	            // it.
	            task.execute();
	        }
	    }

	}
}
