/*
 * Shows a spinning vinyl disc for one sound player and swaps its picture for the cover art of the
 * file that player loads. It registers with SolvaToEventManager, and playerStateChanged filters
 * events down to its own player. Events 36 and 0 start an asynchronous cover load through
 * selectFiles and loadCover, while events 1, 2 and 3 start or stop a Swing Timer. Each timer tick
 * turns the player's time into a rotation angle for the CoverRotationPanel and dispatches an event
 * whenever the rounded angle changes. currentFaf is shared between the event thread and the
 * loading worker, which compares against it to drop results for files that are no longer current.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.ImageLoader;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.waveform.VinylScratchMouseListener;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class VinylCoverTurntable extends JPanel implements PlayerListener {

    /**
     * Displays the vinyl picture, kept in its image field, or the cover art, and receives the
     * scratch mouse listener.
     */
    final CoverRotationPanel coverRotationPanel;
    /**
     * Timer ticks per second; the timer delay becomes 1000 / 20 = 50 ms.
     */
    private final int animationFrameRate = 20;
    private final Timer animationTimer;
    final PlayerFmod4 player;
    /**
     * Milliseconds per full turn: 1818.18 ms is 60000 / 33, i.e. 33 turns per minute of player
     * time.
     */
    double msPerRotation = 1818.181818181818;
    private SoundPlayerPanel soundPlayerPanel;
    Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Most recent cover worker; selectFiles cancels it before starting another.
     */
    private SwingWorker loadAndPaintCoverSwingWorker;
    BufferedImage coverImage;
    UMFileArchiveFile currentFaf;
    /**
     * True from loadCover until that worker's done runs or selectFiles cancels it; read and
     * written only through the synchronized accessors.
     */
    private boolean swLoading = false;
    SolvaToEvent coverRotationEvent;


    // preload the overlay images
    static {
        ImageLoader.loadImage(CoverRotationPanel.class.getResource("/res/pics/main/turntable-vinyl-overlay.png"));
        ImageLoader.loadImage(CoverRotationPanel.class.getResource("/res/pics/main/vinyl-circle-overlay.png"));

    }

    public VinylCoverTurntable(SoundPlayerPanel soundPlayerPanel) {
        super();

        setOpaque(false);

        this.setLayout(new MyMigLayout("ins 0,gap 0", "5:10:push[]5:10:push", "push[]push"));

        this.soundPlayerPanel = soundPlayerPanel;
        player = this.soundPlayerPanel.player;

        setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

        try {
            // Registered with 50 plus this player's id as the second argument; a PrioException is
            // only logged and construction continues.
            SolvaToEventManager.getInstance().addListener(this, 50 + soundPlayerPanel.player.getPlayerID());
        } catch (PrioException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        coverRotationPanel = new CoverRotationPanel();
        coverRotationPanel.setOpaque(false);

        // The vinyl image is scaled to 80 x 80 px, and the panel's preferred, minimum and maximum
        // sizes are fixed to that so layout never resizes it; if the resource is missing, the
        // frame size fields keep their previous values.
        int coverSize = 80;

        URL vinylImageUrl = getClass().getResource("/res/pics/main/vinyl-320x320_V5.png");
        if (vinylImageUrl != null) {
            coverRotationPanel.image = ImageLoader.loadImage(vinylImageUrl);
            coverRotationPanel.image = coverRotationPanel.image.getScaledInstance(coverSize, coverSize, Image.SCALE_FAST);
            coverRotationPanel.singleFrameWidth = coverRotationPanel.image.getWidth(coverRotationPanel);
            coverRotationPanel.singleFrameHeight = coverRotationPanel.image.getHeight(coverRotationPanel);
            coverRotationPanel.setSize(coverRotationPanel.singleFrameWidth, coverRotationPanel.singleFrameHeight);
            coverRotationPanel.setPreferredSize(coverRotationPanel.getSize());
            coverRotationPanel.setMinimumSize(coverRotationPanel.getSize());
            coverRotationPanel.setMaximumSize(coverRotationPanel.getSize());
        }
        // Rotation centre is the middle of the frame, e.g. (40, 40) for the 80 px disc.
        coverRotationPanel.centerPoint = new Point(coverRotationPanel.singleFrameWidth / 2, coverRotationPanel.singleFrameHeight / 2);


        add(coverRotationPanel, "grow");


        // The vinyl picture itself serves as the cover until a file's art is loaded.
        coverRotationPanel.setCoverImage(coverRotationPanel.image);
        VinylScratchMouseListener vinylScratchListener = new VinylScratchMouseListener(coverRotationPanel, soundPlayerPanel);
        coverRotationPanel.addMouseListener(vinylScratchListener);
        coverRotationPanel.addMouseMotionListener(vinylScratchListener);


        // Every 50 ms the angle is derived from the player position rather than from counted
        // ticks: msPerGrad is 1818.18 / 360 ≈ 5.05 ms, so at 2500 ms of playback 2500 / 5.05 ≈
        // 495, and 495 % 360 = 135 degrees.
        animationTimer = new Timer(1000 / animationFrameRate, new ActionListener() {

            // Last angle dispatched, so an event goes out only when the rounded angle changes;
            // rounding yields 360 for angles from 359.5 upward.
            private int lastGrad = 0;

            @Override
            public void actionPerformed(ActionEvent e) {
                double msPerGrad = msPerRotation / 360;
                double gradf = ((player.getTime() / msPerGrad) % 360);

                coverRotationPanel.setRotation(gradf);
                int grad = (int) Math.round(gradf);
                if (grad != lastGrad) {
                    // The event carries id 46, the rounded angle and the currently loaded sound
                    // file.
                    coverRotationEvent = new SolvaToEvent(soundPlayerPanel, 46, grad, soundPlayerPanel.loadedSoundFile);
                    SolvaToEventManager.getInstance().dispatchEvent(coverRotationEvent);
                    lastGrad = grad;
                }
            }
        });

    }


    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        // Events without a panel are ignored, and only events from the same player id are handled
        // further.
        if (solvaToEvent.soundPlayerPanel == null) {
            return;
        }
        int currentPlayerID = soundPlayerPanel.player.getPlayerID();
        int eventPlayerID = solvaToEvent.soundPlayerPanel.player.getPlayerID();

        if (currentPlayerID != eventPlayerID) {
            return;
        }

        // Ids 36 and 0 both trigger a cover load for the event's file; they are handled before the
        // panel equality check, so a matching player id is enough.
        if (solvaToEvent.eventID == 36) {
            UMFileArchiveFile faf = solvaToEvent.fileArchiveFile;
            selectFiles(new UMFileArchiveFile[]{faf}, true);
            return;
        }
        if (solvaToEvent.eventID == 0) {
            UMFileArchiveFile faf = solvaToEvent.fileArchiveFile;
            selectFiles(new UMFileArchiveFile[]{faf}, true);
            return;
        }

        // Id 14 puts the plain vinyl picture back.
        if (solvaToEvent.eventID == 14) {
            coverRotationPanel.setCoverImage(coverRotationPanel.image);
            return;
        }

        if (!solvaToEvent.soundPlayerPanel.equals(soundPlayerPanel)) {
            return;
        }
        // Id 1 starts the rotation timer, id 3 stops it and turns the disc back to 0 degrees, and
        // id 2 stops it leaving the disc at its last angle.
        if (solvaToEvent.eventID == 1) {
            animationTimer.start();
        } else if (solvaToEvent.eventID == 3) {
            animationTimer.stop();
            coverRotationPanel.setRotation(0.0);
        } else if (solvaToEvent.eventID == 2) {
            animationTimer.stop();

        }
    }


    private
    synchronized void loadCover() {
        // Captures currentFaf in faf so the worker can later tell whether another file was
        // selected meanwhile.
        final UMFileArchiveFile faf = currentFaf;
        loadAndPaintCoverSwingWorker = new SwingWorker<Boolean, Object>() {

            private BufferedImage loadedImage;

            @Override
            protected Boolean doInBackground() {
                try {

                    String file_extention = HC_Persistence.getExtension(faf.getFile());
                    if (!file_extention.equalsIgnoreCase("cdg") || !file_extention.equalsIgnoreCase("wav")) {
                        try {
                            // The result of getPicture is cast to BufferedImage; any exception,
                            // including a failed cast, is logged and clears the cover.
                            loadedImage = (BufferedImage) faf.getPicture();
                        } catch (Exception e) {
                            logger.log(Level.INFO, "Could not load cover" + faf.getDisplayName());
                            coverRotationPanel.setCoverImage(null);
                        }
                    } else {
                        coverRotationPanel.setCoverImage(null);
                    }

                    // If the selection moved on, the result is discarded; if this file simply has
                    // no art, the vinyl picture is shown again; either way FALSE keeps done from
                    // touching the panel.
                    if (!faf.equals(currentFaf)) {
                        coverRotationPanel.setCoverImage(null);
                        return Boolean.FALSE;
                    } else {
                        if (loadedImage == null) {
                            coverRotationPanel.setCoverImage(coverRotationPanel.image);
                            return Boolean.FALSE;
                        }
                    }

                    return Boolean.TRUE;
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                    return false;
                }
            }

            @Override
            protected void done() {
                // done runs on the event thread and applies the cover only when loading succeeded
                // and faf is still current, checked again because the selection can change between
                // doInBackground and done.
                Boolean success = Boolean.FALSE;
                try {
                    success = get();

                    if (success && faf.equals(currentFaf)) {
                        coverImage = loadedImage;
                        coverRotationPanel.setCoverImage(coverImage);
                    }
                } catch (CancellationException e) {
                } catch (Exception e) {
                }
                // A cancelled worker makes get throw CancellationException, which is swallowed;
                // the flag is cleared in every case.
                setSwLoading(false);
            }
        };
        // The flag is set before execute so isCoverLoading already reports this worker.
        setSwLoading(true);
        loadAndPaintCoverSwingWorker.execute();
    }

    synchronized private boolean isSwLoading() {
        return swLoading;
    }

    synchronized public final void setSwLoading(boolean swLoading) {
        this.swLoading = swLoading;
    }

    /**
     * Reports a worker in flight only when one was ever created and its flag is still set.
     */
    private boolean isCoverLoading() {
        if (loadAndPaintCoverSwingWorker != null && isSwLoading()) {
            return true;
        } else {
            return false;
        }
    }

    private void selectFiles(UMFileArchiveFile[] files, boolean record) {
        // Only files[0] is used; a null first entry returns early and leaves the current cover and
        // currentFaf unchanged.
        int selectedFiles = files.length;
        UMFileArchiveFile fileArchiveFile = files[0];
        if (fileArchiveFile == null) {
            return;
        }

        if (currentFaf != null) {
            currentFaf.equals(fileArchiveFile);
        }

        // The cover is cleared and currentFaf switched before the old worker is cancelled, so an
        // older worker that still finishes fails its faf.equals(currentFaf) check.
        coverRotationPanel.setCoverImage(null);

        currentFaf = fileArchiveFile;
        coverImage = null;

        // cancel other, older loadAndPaintCoverSwingWorker
        if (isCoverLoading()) {
            // The flag is cleared here and set again by loadCover for the new worker.
            loadAndPaintCoverSwingWorker.cancel(true);
            setSwLoading(false);
        }

        loadCover();

    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }
}
