/*
 * Fronts a swappable JukeboxBackend and owns the jukebox's JavaFX stage. Most backend methods pass
 * straight through to the backend, which is a dummy until setJukeboxManagerImpl replaces it.
 * addToWaitlistEnd first filters out tracks that cannot be played or are already waiting.
 * showJukeBox starts the JavaFX platform once through a JFXPanel, then builds and shows a new
 * JukeBoxStage on the FX thread, and hideJukeBox cleans up and hides it. The remaining setters
 * push playback and waitlist state into controllers looked up through ControllerManager, most of
 * them through Platform.runLater.
 */
package com.solvato.jukebox.main.controller;

import com.sun.javafx.application.PlatformImpl;
import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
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

/**
 * Shows or hides the jukebox stage and delegates backend calls to the
 * configured implementation.
 */
public class JukeboxManager implements JukeboxBackend {

    /**
     * Public so callers can test whether a manager exists without creating one; getInstance fills
     * it on first use without any locking.
     */
    public static JukeboxManager instance = null;

    private JukeboxBackend jukeboxManagerImpl;

    private JFXPanel invisibleJFXPanel;

    private boolean jukeBoxVisible;

    /**
     * These properties are set in the constructor, which always runs before showJukeBox can start
     * the platform.
     */
    public JukeboxManager() {
        System.setProperty("com.sun.javafx.touch", "false");
        System.setProperty("com.sun.javafx.isEmbedded", "true");
        System.setProperty("com.sun.javafx.virtualKeyboard", "none");
        System.setProperty("com.sun.javafx.vk.adjustwindow", "true");
        // Starts with a dummy backend, so delegated calls work before setJukeboxManagerImpl
        // installs another one.
        jukeboxManagerImpl = new JukeboxManagerDummy();
    }

    public static JukeboxManager getInstance() {
        if (instance == null) {
            instance = new JukeboxManager();
        }
        return instance;
    }

    public Scene getScene() {
        // Returns null until showJukeBox has built the stage on the FX thread.
        if (jukeBoxStage != null) {
            return jukeBoxStage.getScene();
        }
        return null;
    }

    public JukeboxBackend getJukeboxManagerImpl() {
        return jukeboxManagerImpl;
    }

    public void setJukeboxManagerImpl(JukeboxBackend jukeboxManagerImpl) {
        this.jukeboxManagerImpl = jukeboxManagerImpl;
    }

    @Override
    public TrackGroup getGroups() {
        return jukeboxManagerImpl.getGroups();
    }

    @Override
    public ArrayList<? extends TrackGroup> getArtists() {
        return jukeboxManagerImpl.getArtists();
    }

    @Override
    public ArrayList<? extends TrackGroup> getAlbums() {
        return jukeboxManagerImpl.getAlbums();
    }

    public ArrayList<? extends Track2> getFilesForGroup(TrackGroup fileArchiveGroup) {
        // Passes -1 as maxFiles; what that limit means is left to the backend.
        return getFilesForGroup(fileArchiveGroup, -1);
    }

    @Override
    public ArrayList<? extends Track2> getFilesForGroup(TrackGroup fileArchiveGroup, int maxFiles) {
        return jukeboxManagerImpl.getFilesForGroup(fileArchiveGroup, maxFiles);
    }

    @Override
    public ArrayList<? extends Track2> getAllFiles() {
        return jukeboxManagerImpl.getAllFiles();
    }

    @Override
    public void addToWaitlistEnd(final Track2 faf) {

        // Rejects a track in two steps before adding it: an unplayable track shows the
        // already-played hint and a track already waiting shows the already-in-playlist hint, each
        // on the FX thread, and neither case reaches the backend.
        if (!checkPlayableFile(faf)) {
            PlatformImpl.runLater(new Runnable() {
                @Override
                public void run() {

                    ControllerManager.getInstance().getController(MainViewController.class).showAlreadyPlayedHint(true);
                }
            });

            return;

        }

        if (inWaitList(faf)) {
            PlatformImpl.runLater(new Runnable() {
                @Override
                public void run() {

                    ControllerManager.getInstance().getController(MainViewController.class).showAlreadyInPlaylistHint(true);
                }
            });

            return;
        }

        jukeboxManagerImpl.addToWaitlistEnd(faf);

    }

    @Override
    public void setCurrentPlayingTrack(final Track2 faf) {
        jukeboxManagerImpl.setCurrentPlayingTrack(faf);
    }

    /**
     * Assigned only on the FX thread inside showJukeBox, with a new stage on every call; it is
     * null before the first one.
     */
    private JukeBoxStage jukeBoxStage;

    public void showJukeBox(final File jukeBoxBaseDir, final boolean fullscreen) {
        // Turning implicit exit off keeps the JavaFX runtime alive after its last window closes,
        // which a later show needs.
        Platform.setImplicitExit(false);
        // Once the panel is stored, later calls skip starting the platform.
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

        // Building, showing, the optional fullscreen switch and the visible flag all happen later
        // on the FX thread, so the stage and the flag are not yet set when this method returns.
        PlatformImpl.runLater(new Runnable() {
            @Override
            public void run() {

                jukeBoxStage = new JukeBoxStage(jukeBoxBaseDir);

                jukeBoxStage.show();

                if (fullscreen) {
                    jukeBoxStage.getMainViewController().handleUseFullscreenMode(null);
                }

                jukeBoxVisible = true;

                // The backend is asked to align its state only after the stage is showing.
                jukeboxManagerImpl.ensureUMJukeBoxState();
            }
        });
    }

    public JukeBoxStage getJukeBoxStage() {
        return jukeBoxStage;
    }

    public void hideJukeBox() {
        Platform.setImplicitExit(false);
        // Does nothing when no stage was built; otherwise cleans up on the calling thread first
        // and then hides the stage on the FX thread.
        if (jukeBoxStage != null) {
            JukeboxManager.getInstance().clean();

            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    jukeBoxStage.hide();
                    jukeBoxVisible = false;
                }
            });

        }

    }

    public void setWaitlistItems(final ArrayList<? extends Track2> files) {
        // Items sent before the stage reports being created are dropped, not queued.
        if (JukeBoxStage.isCreated()) {
            Platform.runLater(() -> ControllerManager.getInstance().getController(WaitlistViewController.class).setWaitlistItems(files)
            );
        }
    }

    public void setCurrentTrack(final Track2 faf) {

        Platform.runLater(() -> ControllerManager.getInstance().getController(WaitlistViewController.class).setCurrentTrack(faf)
        );
    }

    public void setCurrentPlayerID(int playerID) {
        SpectrumView2PlayerController.getInstance().addCurrentPlayer(playerID);
    }

    /**
     * Runs on the calling thread rather than through runLater.
     */
    public void setActualPlayerStopped() {
        ControllerManager.getInstance().getController(WaitlistViewController.class).setActualPlayerStopped();
        SpectrumView2PlayerController.getInstance().resetLevels();

    }

    public void setActualPlayerStarted() {
        ControllerManager.getInstance().getController(WaitlistViewController.class).setActualPlayerStarted();
    }

    public void setPlaylistItems(final TrackGroup groups) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                ControllerManager.getInstance().getController(PlaylistsGridViewController.class).setPlaylistItems(JukeboxManager.this.getGroups());
            }
        });
    }

    @Override
    public ArrayList<? extends Track2> search(String keyword) {
        return jukeboxManagerImpl.search(keyword);
    }

    @Override
    public ArrayList<? extends TrackGroup> getGenres() {
        return jukeboxManagerImpl.getGenres();
    }

    @Override
    public void hideJukeBoxEvent() {
        jukeboxManagerImpl.hideJukeBoxEvent();
    }

    @Override
    public boolean checkPlayableFile(Track2 faf) {
        return jukeboxManagerImpl.checkPlayableFile(faf);
    }

    @Override
    public boolean inWaitList(Track2 faf) {
        return jukeboxManagerImpl.inWaitList(faf);
    }

    @Override
    public void ensureUMJukeBoxState() {
        // Does nothing when setJukeboxManagerImpl was given null.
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
    public byte[] getResampledCoverRGB(Track2 fileArchiveFile, int width, int height) {
        if (jukeboxManagerImpl != null) {
            return jukeboxManagerImpl.getResampledCoverRGB(fileArchiveFile, width, height);
        } else {
            // Without a backend the result is an empty array rather than null.
            return new byte[0];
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
        // The spectrum controller is cleaned even when no backend is set.
        SpectrumView2PlayerController.getInstance().clean();
        if (jukeboxManagerImpl != null) {
            jukeboxManagerImpl.clean();
        }
    }
}
