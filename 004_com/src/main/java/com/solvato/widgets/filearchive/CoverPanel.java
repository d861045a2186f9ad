/*
 * Shows the cover picture of the selected or currently played file-archive file, with a
 * placeholder while loading or when there is none. Selection changes only record currentFile, show
 * the placeholder, clear loadedCover and cancel a running load. The load itself starts from
 * paintComponent, so covers load only when the panel is painted. A SwingWorker fetches the picture
 * off the event thread, and its done step applies the result only if that file is still current. A
 * busy label shows during the load, and a synchronized flag tracks whether one is active. The
 * panel sits in a JXLayer that shows a hover overlay and opens an artist promotion on click, and
 * certain player events force a reload.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.controls.CoverComponent;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMUIManager;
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

public class CoverPanel extends JXPanel implements PlayerListener
{

    /**
     * The mouse listener lives on this layer, so hover and click work only when getLayer(), not
     * the bare panel, is added to the UI.
     */
    private final JXLayer layer;
    private BufferedImage placeholderImage;
    private ImagePainter coverPainter;

    private Logger logger = Logger.getLogger(this.getClass().getName());

    private UMFileArchiveFile currentFile;
    /**
     * Null means the cover for currentFile is not yet loaded; paintComponent takes that as the cue
     * to start a load.
     */
    private BufferedImage loadedCover;
    private SwingWorker loadWorker;
    private JXBusyLabel busyLabel;

    /**
     * Written from the worker thread and read on the event thread, hence the synchronized
     * accessors.
     */
    private boolean loading = false;

    public CoverPanel() {
        super();

        setOpaque(false);
        setBackground(UMUIManager.darkGray);

        /* Init ImagePainter */
        placeholderImage = ImageUtils.loadBufferedImage(this.getClass().getResource("/res/pics/widgets/filearchive/pic_no_cover3.png"));
        // Blocks the constructor until the placeholder is fully loaded, so the painter never draws
        // a partial image.
        MediaTracker mediaTracker = new MediaTracker(CoverPanel.this);
        // add image which the mediatracker should wait for
        mediaTracker.addImage(placeholderImage, 1);
        // wait before proceeding
        try {
            mediaTracker.waitForAll();
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }

        coverPainter = new ImagePainter() {
            @Override
            public void setImage(BufferedImage image) {
                super.setImage(image);
            }
        };
        coverPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        coverPainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.CENTER);

        // The image is scaled to fit the panel, so any cover size fills the available area.
        coverPainter.setScaleToFit(true);

        coverPainter.setStyle(AbstractAreaPainter.Style.BOTH);
        coverPainter.setInterpolation(AbstractPainter.Interpolation.Bicubic);

        coverPainter.setImage(placeholderImage);

        busyLabel = new JXBusyLabel();
        // The push rows and columns center the busy label in the panel.
        setLayout(new MyMigLayout("ins 0, hidemode 2", "push[]push", "push[]push"));
        add(busyLabel,"");

        setBackgroundPainter(coverPainter);

        setBusy(false);

        layer = new JXLayer(this);
        
        try {
            // Registers for player events so playerStateChanged is called; if registration fails
            // the panel still works without them.
            SolvaToEventManager.getInstance().addListener(this, 50);
        } catch (final PrioException e) {
            logger.log(Level.WARNING, "", e);
        }
        
        layer.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent mouseEvent) {
                layer.setUI((LayerUI) CoverComponent.moreLayerUI);
            }

            @Override
            public void mouseExited(MouseEvent mouseEvent) {
                layer.setUI((LayerUI) null);
            }

            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                showPromotion();
            }
        });
    }

    private void showPromotion()
    {
        boolean isPromo = false;
        for(PromoIDs promoID : PromoIDs.values()) {
            // The first promo whose path equals the current file's path opens by its ID; otherwise
            // the file-based promotion opens, with currentFile passed as is.
            if(currentFile != null && currentFile.getPath2().equals(promoID.path)) {
                isPromo = true;
                ArtistPromotionWindow.showPromotionById(promoID.id);
                break;
            }
        }
        if(!isPromo) {
            ArtistPromotionWindow.showPromotionForFile(currentFile);
        }
    }

    public JXLayer getLayer()
    {
        return layer;
    }

    /**
     * Installs the TransferHandler, needed for DnD.
     */
    private void installTransferHandler()
    {
        setTransferHandler(new CoverPanelTransferHandler(this));
    }

    /**
     * Shows the placeholder image and cancels a running load.
     */
    public void resetCover()
    {
        // Until a first load has created loadWorker, this call leaves the shown image unchanged.
        if((coverPainter == null) || (placeholderImage == null) || (loadWorker == null))
        {
            return;
        }
        
        coverPainter.setImage(placeholderImage);
        
        // The flag is cleared right away so the next paint can start a new load without waiting
        // for the cancelled worker's done step.
        if(hasActiveLoad()) {
            loadWorker.cancel(true);
            setLoading(false);
        }
    }

    /**
     * Shows the cover of the first selected file.
     *
     * @param selectedFiles The array of selected UMFileArchiveFile objects.
     */
    public void setSelectedFiles(UMFileArchiveFile[] selectedFiles)
    {
        updateSelection(selectedFiles, false);
    }

    public void updateSelection(UMFileArchiveFile[] selectedFiles, boolean force)
    {
        // While the panel is hidden, selections are ignored, and the cover changes only on a later
        // call made while it is showing.
        if(!isShowing())
        {
            return;
        }

        // A null or empty array changes nothing and only triggers a repaint.
        if((selectedFiles != null) && (selectedFiles.length > 0))
        {
            
            UMFileArchiveFile faf = selectedFiles[0];
            
            if(faf == null)
            {
                return;
            }
            
            // check if new cover should be loaded or the load not needed
            if((currentFile != null) && (currentFile.equals(faf)) && (!force))
            {
                return;
            }
            
            coverPainter.setImage(placeholderImage);
            
            currentFile = faf;
            // Clearing the cover makes the repaint below start a load for the new file.
            loadedCover = null;
            
            if(hasActiveLoad())
            {
                loadWorker.cancel(true);
                setLoading(false);
            }
        }

        repaint();
    }

    /**
     * Overrides paintComponent to check if cover needs to be loaded.
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // A load starts only when there is a file, no cover for it yet and no active load, so
        // repeated paints do not start duplicate workers.
        if(loadedCover == null && currentFile != null)
        {
            if(!hasActiveLoad())
            {
                loadCoverAsync();
            }
        }
    }
    
    private synchronized void loadCoverAsync()
    {
        // The file is captured now so results can be checked against currentFile, which may change
        // during the load.
        final UMFileArchiveFile faf = currentFile;
        loadWorker = new SwingWorker() {
            
            private BufferedImage cover = placeholderImage;
            
            @Override
            protected Object doInBackground() throws Exception
            {
                try
                {
                    setLoading(true);
                    cover = (BufferedImage) faf.getPicture();
                    // If the selection changed during the fetch, the fetched picture is dropped in
                    // favor of the placeholder.
                    if(!faf.equals(currentFile))
                    {
                        // theres a load a new cover in progress
                        // to show the correct empty cover show the placeholder image
                        cover = placeholderImage;
                    }
                    else if(cover == null)
                    {
                        // empty cover for this track
                        cover = placeholderImage;
                    }
                }
                catch(final Throwable e)
                {
                    cover = placeholderImage;
                    logger.log(Level.WARNING, "", e);
                    // Returning false keeps the placeholder on screen, yet done still stores it as
                    // loadedCover, so paint does not retry the failing load over and over.
                    return false;
                }
                return true;
            }

            @Override
            protected void done()
            {
                try
                {
                    // get throws CancellationException for a cancelled worker, skipping the
                    // update; other failures are swallowed the same way.
                    Boolean succ = (Boolean) get();
                    if(faf.equals(currentFile))
                    {
                        // Set even when it is the placeholder, so paintComponent sees the file as
                        // handled.
                        loadedCover = cover;
                        if(succ)
                        {
                            coverPainter.setImage(loadedCover);
                        }
                    }
                }
                catch(CancellationException e)
                {
                }
                catch(Exception e)
                {
                }

                // done runs on the event thread, so the label and repaint are updated there.
                setBusy(false);
                CoverPanel.this.repaint();
                setLoading(false);
            }
        };
        
        // The busy label is shown on the calling thread before the worker starts.
        setBusy(true);
        loadWorker.execute();
    }
    
    public synchronized boolean isLoading()
    {
        return loading;
    }

    private boolean hasActiveLoad()
    {
        // Active means a worker exists and the loading flag is still set; a worker that has
        // finished or been cancelled counts as inactive.
        return(loadWorker != null) && isLoading();
    }

    public synchronized void setLoading(boolean swLoading)
    {
        loading = swLoading;
    }
    
    private void setBusy(boolean busyPainter)
    {
        busyLabel.setBusy(busyPainter);
        busyLabel.setVisible(busyPainter);
    }

    /**
     * Reloads the cover of the current file.
     */
    public void reloadCover(File imageFile)
    {
        // Starts a new worker for the current file, whose result replaces loadedCover when it
        // finishes; without a current file it does nothing.
        final UMFileArchiveFile faf = currentFile;
        if(faf != null)
        {
            loadCoverAsync();
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent event) {
        // For events of type 36 the event's file becomes the selection, forced so its cover
        // reloads even when it is already shown.
        if(event.getType() == 36) {
            final UMFileArchiveFile faf = event.getFile();
            updateSelection(new UMFileArchiveFile[]{faf}, true);
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) { }
}
