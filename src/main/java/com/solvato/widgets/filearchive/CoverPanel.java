/*
 * Shows the cover picture of the first file handed to showFiles, fetched off the event thread by a
 * SwingWorker, with the bundled default image shown until the picture arrives. showFiles stores
 * the new file in currentFaf, resets the painter to the default, clears cover and cancels any
 * running worker. The next paint, seeing cover null and no load running, calls loadCover. The
 * worker's done() installs the picture only if the file is still current. The synchronized
 * swLoading flag keeps one load in flight, and the panel sits in a JXLayer that adds hover styling
 * and opens artist promotions on click.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.controls.CoverComponent;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.ui.ImageUtils;
import com.solvato.widgets.artistpromotion.ArtistPromotionWindow;
import com.solvato.widgets.artistpromotion.PromoIDs;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.LayerUI;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;

public class CoverPanel extends JXPanel implements PlayerListener {

    final JXLayer layer;
    final transient BufferedImage defaultCover;
    final transient ImagePainter coverPainter;

    static final Logger LOGGER = Logger.getLogger(CoverPanel.class.getName());
    UMFileArchiveFile currentFaf;
    transient BufferedImage cover;
    transient SwingWorker<Object, Void> loader;
    private final JXBusyLabel busyPainter;
    /**
     * True from the start of loadCover until done() finishes or showFiles cancels the worker;
     * paintComponent starts a load only while it is false.
     */
    private boolean swLoading = false;

    public CoverPanel() {
        this.setOpaque(false);

        this.defaultCover = ImageUtils.loadBufferedImage(this.getClass().getResource("/res/pics/widgets/filearchive/pic_no_cover3.png"));

        // Waits until the default image is fully loaded, so the painter and later fallbacks never
        // get a half-loaded image.
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(this.defaultCover, 1);
        try {
            mt.waitForAll();
        } catch (InterruptedException ex) {
            LOGGER.log(Level.WARNING, "", ex);
        }

        this.coverPainter = new ImagePainter();
        this.coverPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        this.coverPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);
        this.coverPainter.setScaleToFit(true);
        this.coverPainter.setStyle(AbstractAreaPainter.Style.BOTH);
        this.coverPainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);
        this.coverPainter.setImage(this.defaultCover);

        busyPainter = new JXBusyLabel();
        this.setLayout(new MyMigLayout("ins 0, hidemode 2", "push[]push", "push[]push"));
        this.add(busyPainter, "");

        this.setBackgroundPainter(this.coverPainter);

        // The busy label stays hidden until loadCover starts a fetch.
        this.setBusy(false);

        this.layer = new JXLayer(this);
        try {
            // Registers this panel for player events with the value 50; a PrioException is logged
            // and the panel then receives no player events.
            SolvaToEventManager.getInstance().addListener(this, 50);

        } catch (PrioException ex) {
            LOGGER.log(Level.WARNING, "", ex);
        }

        //#####Artist Promotion Listener
        this.layer.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                CoverPanel.this.layer.setUI(CoverComponent.hoverLayerUI);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                CoverPanel.this.layer.setUI((LayerUI) null);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // Compares the current file's name with each PromoIDs file and shows the first
                // matching promotion by its id; with no match, or no current file, it falls back
                // to showPromoForFile.
                boolean foundxx = false;
                for (PromoIDs promoIDs : PromoIDs.values()) {
                    if (CoverPanel.this.currentFaf != null && CoverPanel.this.currentFaf.getPathFile().getName().equals(promoIDs.file)) {
                        foundxx = true;
                        ArtistPromotionWindow.showPromoByID(promoIDs.id);
                        break;
                    }
                }
                if (!foundxx) {
                    ArtistPromotionWindow.showPromoForFile(CoverPanel.this.currentFaf);
                }
            }
        });
    }

    /** Shows the default cover and forgets the current file. */
    public final void clearCover() {
        this.currentFaf = null;
        this.coverPainter.setImage(this.defaultCover);
        repaint();
    }

    /**
     * Only files[0] is used. Nothing changes while the panel is not on screen, when files[0] is
     * null, or when it equals the current file and force is false. A null or empty array only
     * causes a repaint.
     */
    public final void showFiles(UMFileArchiveFile[] files, boolean force) {
        if (!isShowing()) {
            return;
        }

        if (files != null && files.length > 0) {
            final UMFileArchiveFile f = files[0];
            if (f == null) {
                return;
            }

            if (this.currentFaf != null) {
                if (this.currentFaf.equals(f) && !force) {
                    return;
                }
            }

            // Resets the image first, so the previous file's cover never shows for the new file.
            this.coverPainter.setImage(this.defaultCover);
            this.currentFaf = f;

            this.cover = null;

            if (isLoading()) {
                // cancel(true) may interrupt the fetch. Clearing the flag lets the next paint
                // start a new worker. If file A is still loading when B is chosen, A's done()
                // finds A no longer current and leaves cover alone.
                this.loader.cancel(true);
                setLoading(false);
            }
        }

        this.repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Loading is started lazily here, so the repaint at the end of showFiles is what triggers
        // it.
        if ((this.cover == null) && (this.currentFaf != null) && (!isLoading())) {
            loadCover();
        }
    }

    private synchronized void loadCover() {
        // Captures the file now, so the worker can tell whether the selection changed while it
        // ran.
        final UMFileArchiveFile file = this.currentFaf;

        loader = new SwingWorker<Object, Void>() {
            private BufferedImage loaded;

            @Override
            protected Object doInBackground() throws Exception {

                try {
                    loaded = (BufferedImage) file.getPicture();
                    // A file changed mid-fetch, or one with no picture, gets the default image.
                    if (!file.equals(CoverPanel.this.currentFaf)) {
                        loaded = CoverPanel.this.defaultCover;
                    } else if (loaded == null) {
                        loaded = CoverPanel.this.defaultCover;
                    }
                    // True is returned even when the default was chosen, so done() puts that
                    // default into the painter.
                    return Boolean.valueOf(true);
                } catch (Throwable t) {
                    LOGGER.log(Level.WARNING, "", t);
                    loaded = CoverPanel.this.defaultCover;
                }
                // After an exception, done() stores the default in cover but leaves the painter
                // image unchanged.
                return Boolean.valueOf(false);
            }

            @Override
            protected void done() {
                Boolean ok = null;
                try {
                    ok = (Boolean) get();
                    // done() runs on the event thread; a stale or cancelled worker falls into the
                    // empty catches or fails this check and changes no image.
                    if (file.equals(CoverPanel.this.currentFaf)) {
                        CoverPanel.this.cover = loaded;
                        if ((ok != null) && ok.booleanValue()) {
                            CoverPanel.this.coverPainter.setImage(CoverPanel.this.cover);
                        }
                    }
                } catch (CancellationException cex) {
                } catch (Exception ex) {
                }
                // Busy and loading states are cleared in every outcome, including cancellation.
                CoverPanel.this.setBusy(false);
                CoverPanel.this.repaint();
                CoverPanel.this.setLoading(false);
            }
        };
        this.setBusy(true);
        this.setLoading(true);
        this.loader.execute();
    }

    private synchronized boolean isSwLoading() {
        return this.swLoading;
    }

    /**
     * True only once a worker exists and the flag is set.
     */
    boolean isLoading() {
        if ((loader != null) && (isSwLoading())) {
            return true;
        }
        return false;
    }

    public final synchronized void setLoading(boolean bb) {
        this.swLoading = bb;
    }

    void setBusy(boolean flag) {
        this.busyPainter.setBusy(flag);
        this.busyPainter.setVisible(flag);
    }

    /**
     * The dropped file itself is not read here; the picture is fetched again through
     * currentFaf.getPicture().
     */
    public void onImageDropped(File imageFile) {
        if (this.currentFaf != null) {
            loadCover();
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent event) {
        // Type 36 forces a reload even when the event's file is already shown.
        if (event.type == 36) {
            this.showFiles(new UMFileArchiveFile[]{event.file}, true);
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }
}
