/*
 * Shows a vinyl record image that turns in step with one player's playback time, and swaps in a
 * new cover image whenever player events announce a new file. Player events arrive through
 * playerStateChanged, which starts or stops a Swing timer. On each tick the timer turns the
 * player's time into an angle, rotates the panel and sends a rotation event when the whole-degree
 * angle changes. Cover loading runs on a SwingWorker; swLoading and the worker field track the job
 * in flight so that a newer request cancels it before starting another.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.ImageUtils;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.waveform.VinylScratchMouseListener;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class VinylCoverTurntable extends JPanel implements PlayerListener {

    
    /**
     * Draws the rotating vinyl or cover image; the scratch mouse listener is attached to this same
     * panel.
     */
    final CoverRotationPanel coverRotationPanel;

    // preload the overlay images
    static {
        ImageUtils.loadImage(CoverRotationPanel.class.getResource("/res/pics/main/turntable-vinyl-overlay.png"));
        ImageUtils.loadImage(CoverRotationPanel.class.getResource("/res/pics/main/vinyl-circle-overlay.png"));
    }

    private final int animationFrameRate = 20;
    /**
     * Fires every 1000 / 20 = 50 ms, and only between a start event and a stop event for this
     * panel.
     */
    private final Timer rotationTimer;

    

    final PlayerFmod4 player;
    // milliseconds for one full turn of the vinyl
    double ms360 = 1818.181818181818;
    private SoundPlayerPanel soundPlayerPanel;
    Logger logger = Logger.getLogger(this.getClass().getName());
    private SwingWorker loadAndPaintCoverSwingWorker;
    BufferedImage coverImage;
    UMFileArchiveFile currentFaf;
    /**
     * Read and written only through the synchronized accessors, so the worker thread and the event
     * thread see the same value.
     */
    private boolean swLoading = false;
    SolvaToEvent coverRotationEvent;

    public VinylCoverTurntable(SoundPlayerPanel soundPlayerPanel) {

        super();
        setOpaque(false);
        setLayout(new MyMigLayout("ins 0,gap 0", "5:10:push[]5:10:push", "push[]push"));

        this.soundPlayerPanel = soundPlayerPanel;
        player = this.soundPlayerPanel.player;
        
        setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));

        try {
            // The second argument is 50 plus this player's ID; if registration throws
            // PrioException it is only logged and the panel is still built.
            SolvaToEventManager.getInstance().addListener(this, 50 + soundPlayerPanel.player.getPlayerID());
        } catch (PrioException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        coverRotationPanel = new CoverRotationPanel();
        coverRotationPanel.setOpaque(false);
        // Loads the plain vinyl image at 80 by 80 into the panel; the setImage call below then
        // displays that loaded image.
        coverRotationPanel.loadImage(getClass().getResource("/res/pics/main/vinyl-320x320_V5.png"), 80, 80, 1);
        add(coverRotationPanel, "grow");
        coverRotationPanel.setImage(coverRotationPanel.image);

        VinylScratchMouseListener vinylScratchMouseListener = new VinylScratchMouseListener(coverRotationPanel, soundPlayerPanel);
        vinylScratchMouseListener.component.addMouseListener(vinylScratchMouseListener);
        vinylScratchMouseListener.component.addMouseMotionListener(vinylScratchMouseListener);

        rotationTimer = new Timer(1000 / animationFrameRate, new ActionListener() {
            private int lastAngle = 0;
            private VinylCoverTurntable turntable;

            {
                turntable = VinylCoverTurntable.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                double msPerDegree = (ms360 / 360);
                // Angle grows by 360 degrees every ms360 milliseconds of playback; for example, a
                // time of 909 ms gives 909 / 5.0505 = 179.98, shown as 180 degrees after rounding.
                double rotation = (turntable.player.getTime() / msPerDegree) % 360;
                turntable.coverRotationPanel.setRotation(rotation);
                int tempRot = (int) Math.round(rotation);
                // Comparing whole degrees means at most one rotation event per degree change, not
                // one per tick.
                if (tempRot != lastAngle) {
                    turntable.coverRotationEvent = new SolvaToEvent(soundPlayerPanel, 46, tempRot, soundPlayerPanel.loadedSoundFile);
                    SolvaToEventManager.getInstance().fireEvent(turntable.coverRotationEvent);
                    lastAngle = tempRot;
                }

            }
        });

    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    @Override
    public void playerStateChanged(SolvaToEvent event) {
        // Events without a source, or from a player with another ID, are ignored.
        if (event.source == null) {
            return;
        }
        if (soundPlayerPanel.player.getPlayerID() != event.source.player.getPlayerID()) {
            return;
        }

        // Types 36 and 0 both load the cover of the event's file, and type 14 puts the panel's
        // stored image back.
        if (event.type == 36) {
            showFileCover(new UMFileArchiveFile[]{event.file}, true);
        } else if (event.type == 0) {
            showFileCover(new UMFileArchiveFile[]{event.file}, true);
        } else if (event.type == 14) {
            coverRotationPanel.setImage(coverRotationPanel.image);
        } else if (event.source.equals(soundPlayerPanel)) {
            if (event.type == 1) {
                rotationTimer.start();
            } else if (event.type == 3) {
                rotationTimer.stop();
                // Type 3 also turns the image back to 0 degrees, while type 2 leaves it at its
                // current angle.
                coverRotationPanel.setRotation(0);
            } else if (event.type == 2) {
                rotationTimer.stop();
            }
        }
    }

    private synchronized void loadCover() {
        // Sets the loading flag before execute, so isCoverLoading reports true as soon as the
        // worker has been started.
        loadAndPaintCoverSwingWorker = new VinylCoverTurntable$2(this,currentFaf);
        resetSwLoading(true);
        loadAndPaintCoverSwingWorker.execute();

    }

    private synchronized boolean isSwLoading() {
        return swLoading;
    }

    public final synchronized void resetSwLoading(boolean flag) {
        swLoading = flag;
    }

    private boolean isCoverLoading() {
        // True only while a worker exists and the flag has not been cleared.
        if ((loadAndPaintCoverSwingWorker != null) && isSwLoading()) {
            return true;
        }
        return false;
    }

    private void showFileCover(UMFileArchiveFile[] files, boolean showImmediately) {
        // Only the first element is used, so the array must hold at least one entry.
        UMFileArchiveFile f = files[0];
        if (f == null) {
            return;
        }

        if (currentFaf != null) {
            currentFaf.equals(f);
        }

        // The old cover is cleared at once, before the new one has loaded.
        coverRotationPanel.setImage(null);

        currentFaf = f;
        coverImage = null;

        // Cancels a running load with interruption and clears the flag, so only the newest
        // request's worker continues.
        if (isCoverLoading()) {
            loadAndPaintCoverSwingWorker.cancel(true);
            resetSwLoading(false);
        }

        loadCover();
    }
}
