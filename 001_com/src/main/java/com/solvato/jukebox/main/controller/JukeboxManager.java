/*
 * Facade between the host application and the JavaFX jukebox UI. Many interface calls are
 * forwarded to a replaceable delegate, which is a JukeboxManagerDummy until setJukeboxManagerImpl
 * supplies another. UI-facing methods reach controllers through ControllerManager, some by posting
 * work to the FX thread and some directly on the caller's thread. getInstance creates one shared
 * instance lazily. showJukeBox builds and shows a JukeBoxStage on the FX thread, and hideJukeBox
 * cleans up and then hides it; both update jukeBoxVisible.
 */
package com.solvato.jukebox.main.controller;

import com.sun.javafx.application.PlatformImpl;
import com.solvato.id3.ArchiveFile;
import com.solvato.id3.FileArchiveGroup;
import com.solvato.jukebox.library.playlistsmode.controller.PlaylistsGridViewController;
import com.solvato.jukebox.main.view.JukeBoxStage;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.waitlist.controller.SpectrumView2PlayerController;
import com.solvato.jukebox.waitlist.controller.WaitlistViewController;

import java.io.File;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

public class JukeboxManager implements JukeboxManagerInterface {

    /**
     * Public so other code can test whether the manager exists without creating it, which calling
     * getInstance would do.
     */
    public static JukeboxManager instance;

    /**
     * Starts as the dummy and can be replaced through the setter. Some methods check it for null
     * before forwarding and others do not.
     */
    private JukeboxManagerInterface jukeboxManagerImpl;
    private JukeBoxStage jukeBoxStage;
    /**
     * Assigned on the FX thread during the first showJukeBox. While it is null, showJukeBox asks
     * PlatformImpl to start the toolkit.
     */
    private JFXPanel invisibleJFXPanel;

    /**
     * Set true after the stage is shown and false after it is hidden. Both changes happen in tasks
     * posted to the FX thread, so the flag lags behind the calls that request them.
     */
    private boolean jukeBoxVisible;

    public JukeboxManager() {

        // These JavaFX system properties are set in the constructor so they are in place before
        // showJukeBox can start the toolkit for this instance.
        System.setProperty("com.sun.javafx.touch", "false");
        System.setProperty("com.sun.javafx.isEmbedded", "true");
        System.setProperty("com.sun.javafx.virtualKeyboard", "none");
        System.setProperty("com.sun.javafx.vk.adjustwindow", "true");

        // setting dummy object
        jukeboxManagerImpl = new JukeboxManagerDummy();

    }

    /**
     * Creates the shared instance on the first call and stores it in instance. Later calls return
     * that same object.
     */
    public static JukeboxManager getInstance() {
        if (instance == null) {
            instance = new JukeboxManager();
        }
        return instance;
    }

    /**
     * Returns null until the FX task posted by showJukeBox has created the stage.
     */
    public Scene getScene() {
        if(jukeBoxStage != null) {
            return jukeBoxStage.getScene();
        } else {
            return null;
        }
    }

    public JukeboxManagerInterface getJukeboxManagerImpl() {
        return jukeboxManagerImpl;
    }

    public void setJukeboxManagerImpl(JukeboxManagerInterface jukeboxManagerImpl) {
        this.jukeboxManagerImpl = jukeboxManagerImpl;
    }

    @Override
    public FileArchiveGroup getGroups() {
        return jukeboxManagerImpl.getGroups();
    }

    @Override
    public ArrayList<? extends FileArchiveGroup> getArtists() {
        return jukeboxManagerImpl.getArtists();
    }

    @Override
    public ArrayList<? extends FileArchiveGroup> getAlbums() {

        return jukeboxManagerImpl.getAlbums();
    }

    @Override
    public ArrayList<? extends ArchiveFile> getFilesForGroup(FileArchiveGroup fileArchiveGroup) {
        // Forwards with maxFiles set to -1. How the delegate treats -1 is decided by the delegate.
        return this.getFilesForGroup(fileArchiveGroup, -1);
    }

    @Override
    public ArrayList<? extends ArchiveFile> getFilesForGroup(FileArchiveGroup fileArchiveGroup, int maxFiles) {
        return jukeboxManagerImpl.getFilesForGroup(fileArchiveGroup, maxFiles);
    }

    @Override
    public ArrayList<? extends ArchiveFile> getAllFiles() {
        return jukeboxManagerImpl.getAllFiles();
    }

    @Override
    public void addToWaitlistEnd(ArchiveFile faf) {

        // Playability is checked first. A file that is both unplayable and already waiting
        // therefore shows the already-played hint, not the already-in-playlist hint.
        if (checkPlayableFile(faf)) {
            // is the file already in the waitlist
            if (inWaitList(faf)) {
                // The hints are posted to the FX thread so the main view controller is touched
                // there, whichever thread calls this method.
                PlatformImpl.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // show a hint on the MainView
                        ControllerManager.getInstance().getController(MainViewController.class).showAlreadyInPlaylistHint(true);
                    }
                });
                return;
            }
            jukeboxManagerImpl.addToWaitlistEnd(faf);

        } else {

            PlatformImpl.runLater(new Runnable() {
                @Override
                public void run() {
                    // the track may not be played now: show the already played hint
                    ControllerManager.getInstance().getController(MainViewController.class).showAlreadyPlayedHint(true);
                }
            });

            return;
        }
    }

    @Override
    public void setCurrentPlayingTrack(ArchiveFile faf) {
        jukeboxManagerImpl.setCurrentPlayingTrack(faf);
    }

    /**
     * Call this to make the JukeBox visible
     *
     * @param jukeBoxBaseDir The base directory - where we expect other jukebox stuff
     * @param fullscreen Bool: if true displays it in Fullscreen
     */
    public void showJukeBox(final File jukeBoxBaseDir, boolean fullscreen) {

        // With implicit exit off, the JavaFX runtime keeps running after its last window closes,
        // so the stage can be hidden and shown again.
        Platform.setImplicitExit(false);

        // Starts the toolkit when no panel exists yet. The runnable creates a hidden 100x100
        // JFXPanel on the FX thread, and that panel marks that startup was requested.
        if (invisibleJFXPanel == null) {
            PlatformImpl.startup(new Runnable() {
                @Override
                public void run() {
                    invisibleJFXPanel = new JFXPanel();
                    invisibleJFXPanel.setSize(100, 100);
                    invisibleJFXPanel.setVisible(true);
                }
            });
        }

        // Each call builds a new JukeBoxStage that replaces the field. Fullscreen mode is switched
        // on through the main view controller with a null event, and ensureUMJukeBoxState runs
        // only after the stage is shown.
        PlatformImpl.runLater(new Runnable() {
            @Override
            public void run() {

                jukeBoxStage = new JukeBoxStage(jukeBoxBaseDir);
                jukeBoxStage.show();
                if (fullscreen) {
                    jukeBoxStage.getMainViewController().handleUseFullscreenMode(null);
                }
                jukeBoxVisible = true;

                jukeboxManagerImpl.ensureUMJukeBoxState();
            }
        });
    }

    public JukeBoxStage getJukeBoxStage() {
        return jukeBoxStage;
    }

    /**
     * Call this to hide the jukebox.
     */
    public void hideJukeBox() {

        Platform.setImplicitExit(false);
        // Does nothing if no stage was ever created. clean runs on the caller's thread before the
        // hide is posted, so the spectrum controller and the delegate are cleaned before the stage
        // disappears.
        if (jukeBoxStage != null) {
            //Clean up before hiding the stage
            getInstance().clean();
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    jukeBoxStage.hide();
                    jukeBoxVisible = false;
                }
            });
        }

    }

    public void setWaitlistItems(ArrayList<? extends ArchiveFile> files) {
        // Waitlist items are passed on only once a JukeBoxStage has been created; before that the
        // call has no effect.
        if (JukeBoxStage.isCreated()) {
            Platform.runLater(() -> {
                ControllerManager.getInstance().getController(WaitlistViewController.class).setWaitlistItems(files);
            });
        }
    }

    public void setCurrentTrack(ArchiveFile faf) {
        // Unlike setWaitlistItems, this posts to the FX thread without checking that the stage
        // exists.
        Platform.runLater(() -> {
            ControllerManager.getInstance().getController(WaitlistViewController.class).setCurrentTrack(faf);
        });
    }

    @Override
    public void setCurrentPlayerID(int playerID) {
        // Runs on the caller's thread, not through Platform.runLater.
        ControllerManager.getInstance().getController(SpectrumView2PlayerController.class).addCurrentPlayer(playerID);
    }

    @Override
    public void setActualPlayerStopped() {
        ControllerManager.getInstance().getController(WaitlistViewController.class).setActualPlayerStopped();
        ControllerManager.getInstance().getController(SpectrumView2PlayerController.class).resetLevels();
    }

    @Override
    public void setActualPlayerStarted() {
        ControllerManager.getInstance().getController(WaitlistViewController.class).setActualPlayerStarted();
    }

    /**
     * Updates the playlist items
     */
    public void setPlaylistItems(FileArchiveGroup groups) {
        // The grid is filled from getGroups(), read from the delegate when the posted task runs.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                ControllerManager.getInstance().getController(PlaylistsGridViewController.class).setPlaylistItems(getGroups());
            }
        });
    }

    @Override
    public ArrayList<? extends ArchiveFile> search(String keyword) {
        return jukeboxManagerImpl.search(keyword);
    }


    @Override
    public ArrayList<? extends FileArchiveGroup> getGenres() {
        return jukeboxManagerImpl.getGenres();
    }

    @Override
    public void hideJukeBoxEvent() {
        jukeboxManagerImpl.hideJukeBoxEvent();
    }

    @Override
    public boolean checkPlayableFile(ArchiveFile faf) {
        return jukeboxManagerImpl.checkPlayableFile(faf);
    }

    @Override
    public boolean inWaitList(ArchiveFile faf) {
        return jukeboxManagerImpl.inWaitList(faf);
    }

    @Override
    public void ensureUMJukeBoxState() {
        // These null checks cover a null delegate passed in through setJukeboxManagerImpl.
        if (jukeboxManagerImpl != null) {
            jukeboxManagerImpl.ensureUMJukeBoxState();
        }
    }

    @Override
    public void fireFocusGained() {
        if (jukeboxManagerImpl != null) {
            jukeboxManagerImpl.fireFocusGained();
        }
    }

    @Override
    public byte[] getResampledCoverRGB(ArchiveFile fileArchiveFile, int width, int height) {
        if (jukeboxManagerImpl != null) {
            return jukeboxManagerImpl.getResampledCoverRGB(fileArchiveFile, width, height);
        } else {
            // Returns an empty array rather than null when there is no delegate.
            return new byte[] {};
        }
    }

    public boolean isJukeBoxVisible() {
        return jukeBoxVisible;
    }

    @Override
    public File getCoverCacheDirectory() {
        return jukeboxManagerImpl.getCoverCacheDirectory();
    }

    @Override
    public void clean() {
        // Cleans the spectrum controller first, then the delegate if one is set.
        ControllerManager.getInstance().getController(SpectrumView2PlayerController.class).clean();
        if (jukeboxManagerImpl != null) {
            jukeboxManagerImpl.clean();
        }
    }

}
