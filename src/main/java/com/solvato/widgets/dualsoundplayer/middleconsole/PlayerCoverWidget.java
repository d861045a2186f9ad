/*
 * Shows cover pictures for two sound players side by side: players 1 and 2, or players 3 and 4,
 * depending on the type chosen at construction. Player events arrive in playerStateChanged and go
 * to updateCover. updateCover skips a file already requested for that slot, then loads the file's
 * picture on a two-thread pool and hands that picture, or a skinned default, to setCoverImage.
 * setCoverImage picks the left or right CoverComponent, stores the file and image there, and
 * notifies the file. The two lastSoundfile fields are shared by the event path and the workers'
 * done(), and they decide whether a finished load is still shown.
 */
package com.solvato.widgets.dualsoundplayer.middleconsole;

import com.solvato.main.controls.CoverComponent;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.ui.skinning.SkinningCacheManager;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.jdom2.Element;

public class PlayerCoverWidget extends UMWidget_AC implements PlayerListener {

    Logger logger = Logger.getLogger(getClass().getName());
    private UMSkin umSkin;

    /**
     * Static, so both the A+B and the C+D instance report this same ID from getWidgetID.
     */
    public static String widgetID = "covers";
    /**
     * Default picture for the left slot (player 1 or 3). It is set only by loadSkin and stays null
     * if the skin lacks it; a null image is then handed to the cover.
     */
    BufferedImage imgNoCover1;
    BufferedImage imgNoCover2;
    private String widgetName;
    private String buttonSkinElementPath = "dualsoundplayer/middleconsole/panel1/navi/togglebutton[@id='panel1_artist']";
    /**
     * Last file requested for the left slot. updateCover uses it to skip repeats, and the worker's
     * done() uses it to drop outdated loads.
     */
    private UMFileArchiveFile lastSoundfile_player1;
    private UMFileArchiveFile lastSoundfile_player2;
    /**
     * Fixed when the instance is created. In these editions hover enlargement is off, and file
     * changes update covers even while the widget is not showing.
     */
    private boolean isHomeVersion = PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo();
    CoverComponent coverPlayer1;
    CoverComponent coverPlayer2;
    /**
     * Stays null if the constructor's addon is neither "A+B" nor "C+D". Then no skin loads and no
     * slot check below matches.
     */
    PlayerCoverType playertype;

    public enum PlayerCoverType {

        COVERS_A_B, COVERS_C_D
    };
    /**
     * Two worker threads run the cover loads, so at most two pictures load at once and further
     * loads wait in the pool's queue.
     */
    private ExecutorService threadPool;

    /**
     * Expects a non-null widgetNameAddon, since equals is called on it.
     */
    public PlayerCoverWidget(String widgetNameAddon) {

        if (widgetNameAddon.equals("A+B")) {
            playertype = PlayerCoverType.COVERS_A_B;
            this.widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='cover_a_b']");

        } else if (widgetNameAddon.equals("C+D")) {
            playertype = PlayerCoverType.COVERS_C_D;
            this.widgetName = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/message[@id='cover_c_d']");
        }

        // umSkin and playertype must be set before updateUI, so that it can choose the skin path
        // and load the default images that init later shows.
        this.umSkin = UMSkin.getInstance();
        this.threadPool = Executors.newFixedThreadPool(2);
        updateUI();

        setOpaque(false);
        coverPlayer1 = new CoverComponent();
        coverPlayer2 = new CoverComponent();

        addHoverListener(coverPlayer1);
        addHoverListener(coverPlayer2);

        // Row 0 holds two growing cover columns with a 5 to 15 pixel gap between them; row 1 holds
        // the footer with no gap below.
        setLayout(new MyMigLayout(" fill, hidemode 2, flowy", // Layout Constraints
                "5:push[grow]5:5:15[grow]5:push", // Column constraints
                "5:push[fill,grow]5::push[]0!"));


        add(coverPlayer1.layer, "grow, cell 0 0");
        add(coverPlayer2.layer, "grow, cell 1 0");

        footerPanel = createDefaultFooterPanel();
        add(footerPanel, "dock south, spanx 2, cell 0 1");
        try {
            // Registers for the events handled in playerStateChanged. A PrioException only prints
            // its stack trace and leaves the widget without updates.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Hovering a cover enlarges it across both columns, and leaving restores two columns. The cell
     * strings here must match the constructor's, because mouseExited re-adds both layers from
     * scratch.
     */
    private void addHoverListener(final CoverComponent coverPlayer) {
        if (PlayerFmod4.isUMHome() || PlayerFmod4.isUMHomeDemo()) {
            //Not for UM Home(Demo)
            return;
        }



        coverPlayer.layer.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseEntered(MouseEvent e) {

                coverPlayer1.layer.setVisible(false);
                coverPlayer2.layer.setVisible(false);

                coverPlayer.layer.setVisible(true);

                // Both layers are removed and only the hovered one is re-added spanning cells 0
                // and 1; revalidate then applies the new layout.
                remove(coverPlayer1.layer);
                remove(coverPlayer2.layer);

                add(coverPlayer.layer, "cell 0 0,spanx 2,grow");
                PlayerCoverWidget.this.revalidate();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Visibility is restored first because mouseEntered hid the other layer.
                coverPlayer1.layer.setVisible(true);
                coverPlayer2.layer.setVisible(true);

                remove(coverPlayer1.layer);
                remove(coverPlayer2.layer);

                add(coverPlayer1.layer, "cell 0 0,grow");
                add(coverPlayer2.layer, "cell 1 0,grow");
                PlayerCoverWidget.this.revalidate();
            }
        });

    }

    @Override
    public void init() {
        // Shows the skinned defaults with the ids that match this type's slots. The null file also
        // clears both repeat guards, so the next event loads again.
        if (playertype == PlayerCoverType.COVERS_A_B) {
            setCoverImage(1, imgNoCover1, null);
            setCoverImage(2, imgNoCover2, null);

        } else if (playertype == PlayerCoverType.COVERS_C_D) {
            setCoverImage(3, imgNoCover1, null);
            setCoverImage(4, imgNoCover2, null);

        }
        this.revalidate();

    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
    }

    @Override
    public boolean hasConfigMenu() {
        return false;
    }

    @Override
    public void showConfiguration(Point locationOnScreen) {
        // hasConfigMenu returns false, so this only tells the user there are no settings, and only
        // while the widget is visible.
        if (isVisible()) {
            String title = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/no_settings_confirmation/title");
            String msg = UMSwingFactory_HC.getInstance().createMessageNew("widgetchooser/dialogs/no_settings_confirmation/message");
            MyUMJOptionPane.showMessageDialog(this, msg, title, JOptionPane.PLAIN_MESSAGE);
        }
    }

    @Override
    public String getWidgetID() {
        return widgetID;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Skips skinning while umSkin is still null, as in any call made before the constructor
        // assigns it.
        if (umSkin != null) {
            if (playertype == PlayerCoverType.COVERS_A_B) {
                loadSkin("widgets/widget[@id='artistcover_ab']");
            }
            if (playertype == PlayerCoverType.COVERS_C_D) {
                loadSkin("widgets/widget[@id='artistcover_cd']");

            }
        }
    }

    /**
     * Each default image is replaced only when its attribute exists and the skin resolves it to a
     * resource; otherwise the earlier image is kept. A missing root returns silently, and an
     * exception is logged, leaving any image not yet loaded unchanged.
     */
    private void loadSkin(String tags) {
        if (umSkin == null) {
            logger.warning("No skin loaded!");
            return;
        }
        logger.info("Skinning ArtistCover...");
        try {
            Element elemRoot = this.umSkin.getElementNew(tags);
            if (elemRoot == null) {
                return;
            }
            // Images
            Element elemImages = elemRoot.getChild("images");
            if (elemImages != null) {
                String noCover1Path = elemImages.getAttributeValue("no_cover_1");
                URL noCover1Url;
                if (noCover1Path != null && (noCover1Url = this.umSkin.getResource(noCover1Path)) != null) {
                    this.imgNoCover1 = SkinningCacheManager.loadBufferedImage(noCover1Url);
                }
                String noCover2Path = elemImages.getAttributeValue("no_cover_2");
                URL noCover2Url;
                if (noCover2Path != null && (noCover2Url = this.umSkin.getResource(noCover2Path)) != null) {
                    this.imgNoCover2 = SkinningCacheManager.loadBufferedImage(noCover2Url);
                }
            }

        } catch (Exception e) {
            logger.log(Level.WARNING, "Skin is corrupt! Couldn't load artistcovers settings.", e);
        }
    }

    /**
     * if <b>artistImage == null</b> the default image is set.
     */
    public final void setCoverImage(int playerID, BufferedImage artistImage, UMFileArchiveFile fileArchiveFile) {
        BufferedImage img = null;
        if (artistImage == null) {
            // Slot mapping: the left slot is (A_B, 1) or (C_D, 3), the right slot is (A_B, 2) or
            // (C_D, 4). Any other id picks no default, so img stays null when artistImage is null.
            if ((playertype == PlayerCoverType.COVERS_A_B && playerID == 1) || (playertype == PlayerCoverType.COVERS_C_D && playerID == 3)) {
                img = imgNoCover1;
            } else if ((playertype == PlayerCoverType.COVERS_A_B && playerID == 2) || (playertype == PlayerCoverType.COVERS_C_D && playerID == 4)) {
                img = imgNoCover2;
            }

        } else {
            img = artistImage;
        }
        // Sets the file before the image on the chosen cover. With, say, id 2 on C_D neither
        // branch runs, yet a non-null file is still notified below.
        if (playertype == PlayerCoverType.COVERS_A_B && playerID == 1 || (playertype == PlayerCoverType.COVERS_C_D && playerID == 3)) {
            coverPlayer1.setCurrentFile(fileArchiveFile);
            if (fileArchiveFile == null) {
                lastSoundfile_player1 = null;
            }
            coverPlayer1.setImage(img);
            // Returns before notifying the file when the painter reports the very image passed in.
            // A null artistImage never matches here, so a default shown with a file still notifies
            // that file.
            if (coverPlayer1.imagePainter.getImage() != null && coverPlayer1.imagePainter.getImage().equals(artistImage)) {
                return;

            }
        } else if (playertype == PlayerCoverType.COVERS_A_B && playerID == 2 || (playertype == PlayerCoverType.COVERS_C_D && playerID == 4)) {
            coverPlayer2.setCurrentFile(fileArchiveFile);
            if (fileArchiveFile == null) {
                lastSoundfile_player2 = null;
            }
            coverPlayer2.setImage(img);
            if (coverPlayer2.imagePainter.getImage() != null && coverPlayer2.imagePainter.getImage().equals(artistImage)) {
                return;
            }
        }
        // Notifies the file once its cover is set, unless an early return above fired.
        if (fileArchiveFile != null) {

            fileArchiveFile.onCoverUpdated();

        }


    }

    @Override
    public void setImage(BufferedImage image) {
    }

    @Override
    public String getButtonSkin() {
        return buttonSkinElementPath;
    }

    @Override
    public String getName() {
        return widgetName;
    }

    @Override
    public void playerStateChanged(SolvaToEvent e) {
        // Dispatches on e.type: 0 carries a new file, 14 resets a cover, and 26 comes from a
        // WidgetChooser.
        SoundPlayerPanel pp;
        // event carrying the player's new sound file
        if (e.type == 0) {
            // Outside the home editions, file changes are ignored while the widget is hidden; the
            // type 26 branch reloads the covers when the widget is chosen again.
            if (!isShowing() && !isHomeVersion) {
                //Do nothing if this widget is not visible
                return;
            }

            UMFileArchiveFile soundFile = e.file;

            // Ids 1 and 3 go to the left cover, 2 and 4 to the right. setCurrentFile runs before
            // updateCover, so the cover holds the new file even when the repeat check skips
            // reloading.
            if (playertype == PlayerCoverType.COVERS_A_B && e.soundPlayerPanel.player.getPlayerID() == 1) {
                coverPlayer1.setCurrentFile(soundFile);
                updateCover(e.soundPlayerPanel.player.getPlayerID(), soundFile);
                return;
            }
            if ((playertype == PlayerCoverType.COVERS_C_D && e.soundPlayerPanel.player.getPlayerID() == 3)) {
                coverPlayer1.setCurrentFile(soundFile);
                updateCover(e.soundPlayerPanel.player.getPlayerID(), soundFile);
                return;
            }
            if (playertype == PlayerCoverType.COVERS_A_B && e.soundPlayerPanel.player.getPlayerID() == 2) {
                coverPlayer2.setCurrentFile(soundFile);
                updateCover(e.soundPlayerPanel.player.getPlayerID(), soundFile);
                return;
            }
            if ((playertype == PlayerCoverType.COVERS_C_D && e.soundPlayerPanel.player.getPlayerID() == 4)) {
                coverPlayer2.setCurrentFile(soundFile);
            }

            // Reached by player 4 on C+D after its file is set, and also by any id not matched
            // above, such as 3 on A+B.
            updateCover(e.soundPlayerPanel.player.getPlayerID(), soundFile);
        } else if (e.type == 14) {
            // reset the player's cover to the default image
            pp = e.soundPlayerPanel;
            // Each case checks this instance's type, then resets through the instance
            // WidgetManager keeps for that type. It passes a null image and file, so setCoverImage
            // shows the default and clears that slot's repeat guard.
            if (playertype == PlayerCoverType.COVERS_A_B && e.soundPlayerPanel.player.getPlayerID() == 1) {
                WidgetManager.getInstance().playerCoverAB.setCoverImage(pp.player.getPlayerID(), null, null);
                return;
            }
            if (playertype == PlayerCoverType.COVERS_A_B && e.soundPlayerPanel.player.getPlayerID() == 2) {
                WidgetManager.getInstance().playerCoverAB.setCoverImage(pp.player.getPlayerID(), null, null);
                return;
            }
            if (playertype == PlayerCoverType.COVERS_C_D && e.soundPlayerPanel.player.getPlayerID() == 3) {
                WidgetManager.getInstance().playerCoverCD.setCoverImage(pp.player.getPlayerID(), null, null);
                return;
            }
            // Negated form of the 4-on-C+D case: anything else returns without a reset.
            if (playertype != PlayerCoverType.COVERS_C_D || e.soundPlayerPanel.player.getPlayerID() != 4) {
                return;
            }
            WidgetManager.getInstance().playerCoverCD.setCoverImage(pp.player.getPlayerID(), null, null);

        } else if (e.type == 26) {
            // The event source must be a WidgetChooser, or the cast throws ClassCastException.
            WidgetChooser widgetChooser = (WidgetChooser) e.source;
            // Refreshes players 1 and 2 whatever this widget's type, using the file each player
            // panel has loaded.
            if (isHomeVersion) {
                //Home version always updates the covers
                pp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
                updateCover(1, pp.loadedSoundFile);

                pp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
                updateCover(2, pp.loadedSoundFile);
            } else if (isShowing() && widgetChooser.getCurrentWidget() != null && widgetChooser.getCurrentWidget().equals(this)) {
                //Update covers only if this widget is the chosen one
                if (playertype == PlayerCoverType.COVERS_A_B) {
                    pp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
                    updateCover(1, pp.loadedSoundFile);

                    pp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
                    updateCover(2, pp.loadedSoundFile);
                } else if (playertype == PlayerCoverType.COVERS_C_D) {
                    pp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
                    updateCover(3, pp.loadedSoundFile);

                    pp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
                    updateCover(4, pp.loadedSoundFile);

                }

            }
        }


    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        /**
         * Currently not used
         */
    }

    /**
     * A null file shows the default at once, with no background work. setCoverImage clears
     * lastSoundfile, so the same file loads again afterwards.
     */
    private void updateCover(final int playerID, final UMFileArchiveFile soundFile) {
        if (soundFile == null) {
            if ((playertype == PlayerCoverType.COVERS_A_B && playerID == 1) || (playertype == PlayerCoverType.COVERS_C_D && playerID == 3)) {
                setCoverImage(playerID, imgNoCover1, soundFile);
            } else if ((playertype == PlayerCoverType.COVERS_A_B && playerID == 2) || (playertype == PlayerCoverType.COVERS_C_D && playerID == 4)) {
                setCoverImage(playerID, imgNoCover2, soundFile);
            }
            return;
        }

        // If the soundFile has not changed since last update don't update the pictures.

        if (lastSoundfile_player1 != null && playerID == 1 && soundFile.equals(lastSoundfile_player1)) {
            return;
        } else if (lastSoundfile_player1 != null && playerID == 3 && soundFile.equals(lastSoundfile_player1)) {
            return;
        }
        if (lastSoundfile_player2 != null && playerID == 2 && soundFile.equals(lastSoundfile_player2)) {
            return;
        } else if (lastSoundfile_player2 != null && playerID == 4 && soundFile.equals(lastSoundfile_player2)) {
            return;
        }

        // Records the request before the worker starts, so done() of any older load for this slot
        // sees a different file and drops its result.
        if (playertype == PlayerCoverType.COVERS_A_B && playerID == 1 || (playertype == PlayerCoverType.COVERS_C_D && playerID == 3)) {
            this.lastSoundfile_player1 = soundFile;
        } else if (playertype == PlayerCoverType.COVERS_A_B && playerID == 2 || (playertype == PlayerCoverType.COVERS_C_D && playerID == 4)) {
            this.lastSoundfile_player2 = soundFile;
        }

        // Load the picture in the background
        final Image[] img = new Image[]{null};
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {

                // Runs on a pool thread, which keeps getPicture off the event thread; the Boolean
                // result tells done() whether a picture came back.
                img[0] = soundFile.getPicture();
                if (img[0] != null) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;

            }

            @Override
            protected void done() {
                // A load that a newer request for this player overtook is not shown.
                if (soundFile != (playerID % 2 == 1 ? lastSoundfile_player1 : lastSoundfile_player2)) {
                    return;
                }
                try {
                    if (((Boolean) get()).booleanValue()) {
                        //Use the sound file's picture
                        if (img[0] != null) {

                            // Blocks the event thread until the image data has fully loaded, so
                            // the cover never gets a partly loaded image. An interrupt is logged,
                            // and the image is set anyway.
                            final MediaTracker mt = new MediaTracker(PlayerCoverWidget.this);
                            mt.addImage(img[0], 0);
                            try {
                                mt.waitForID(0);
                            } catch (InterruptedException ex) {

                                logger.log(Level.WARNING, "", ex);
                            }

                        }
                        // The cast requires getPicture to have returned a BufferedImage.
                        setCoverImage(playerID, (BufferedImage) img[0], soundFile);
                        return;


                    }

                    // No picture was found, so the slot's default is shown while the file is still
                    // passed along and notified.
                    if ((playertype == PlayerCoverType.COVERS_A_B && playerID == 1) || (playertype == PlayerCoverType.COVERS_C_D && playerID == 3)) {
                        setCoverImage(playerID, imgNoCover1, soundFile);
                        return;
                    } else if ((playertype == PlayerCoverType.COVERS_A_B && playerID == 2) || (playertype == PlayerCoverType.COVERS_C_D && playerID == 4)) {
                        setCoverImage(playerID, imgNoCover2, soundFile);
                        return;
                    }
                } catch (InterruptedException ex) {
                    logger.log(Level.WARNING, "", ex);
                } catch (ExecutionException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        };

        // SwingWorker is a Runnable. Run on the pool, it calls doInBackground on a pool thread and
        // schedules done() on the event dispatch thread.
        threadPool.submit(sw);

    }
}
