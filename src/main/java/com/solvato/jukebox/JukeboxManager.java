/*
 * Acts as a singleton front for the jukebox. It implements the backend contract by delegating
 * catalog, search, cover and cache calls to a replaceable backend, which starts as a
 * DemoJukeboxBackend. It also owns the JavaFX window: open starts the toolkit through a JFXPanel
 * if needed, then builds and shows a JukeboxStage on the FX thread, and close hides it. addFile
 * checks canAdd, then isDuplicate, and reports a rejection through TrackMessageController. UI
 * events are routed to FileBrowser, SpectrumPanel and PlaylistItemSource from ServiceRegistry, so
 * those must be registered before these methods run.
 */
package com.solvato.jukebox;

import com.sun.javafx.application.PlatformImpl;

import com.solvato.id3.TrackGroup;
import com.solvato.id3.Track;
import com.solvato.app.base.ServiceRegistry;
import com.solvato.window.JukeboxStage;
import com.solvato.playlist.items.PlaylistItemSource;
import com.solvato.app.view.FileBrowser;
import com.solvato.app.view.SpectrumPanel;

import java.io.File;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

public class JukeboxManager implements JukeboxBackend {

	/**
	 * Other code reads this field directly to test whether a manager exists without creating one
	 * through getInstance.
	 */
	public static JukeboxManager instance;

	private JukeboxBackend backend;
	private JukeboxStage window;
	private JFXPanel fxPanel;
	private boolean windowShown;

	public JukeboxManager() {

		// These properties are set in the constructor, so they are already present when open
		// starts the JavaFX toolkit.
		System.setProperty("com.sun.javafx.touch", "false");
		System.setProperty("com.sun.javafx.isEmbedded", "true");
		System.setProperty("com.sun.javafx.virtualKeyboard", "none");
		System.setProperty("com.sun.javafx.vk.adjustwindow", "true");
		backend = new DemoJukeboxBackend();

	}

	public static JukeboxManager getInstance() {
		if (instance == null) {
			instance = new JukeboxManager();
		};
		return instance;
	}

	public Scene getScene() {
		// Stays null until the task queued by open has run on the FX thread.
		if (window != null) {
			return window.getScene();
		}
		return null;
	}

	public JukeboxBackend getBackend() {
		return backend;
	}
	
	/**
	 * Replaces the delegate for all later calls. Null is accepted, but only onWindowShown,
	 * onWindowHidden, getCover and onBeforeClose check for it.
	 */
	public void setBackend(JukeboxBackend jukeboxManagerImpl) {
		this.backend = jukeboxManagerImpl;
	}

	@Override
	public TrackGroup getRootGroup() {		
		return backend.getRootGroup();
	}

	@Override
	public ArrayList<? extends TrackGroup> getArtistGroups() {
		return backend.getArtistGroups();
	}

	@Override
	public ArrayList<? extends TrackGroup> getAlbumGroups() {
		return backend.getAlbumGroups();
	}
	
	@Override
	public ArrayList<? extends Track> getFiles(TrackGroup fileArchiveGroup) {
		// Routes through the two-argument overload with -1, so a backend-defined default applies;
		// the demo backend uses 100.
		return getFiles(fileArchiveGroup, -1);
	}

	@Override
	public ArrayList<? extends Track> getFiles(TrackGroup fileArchiveGroup, int maxFiles) {
		return backend.getFiles(fileArchiveGroup, maxFiles);
	}

	@Override
	public ArrayList<? extends Track> getAllFiles() {
		return backend.getAllFiles();
	}

	@Override
	public void addFile(Track faf) {
		// canAdd is checked first, so a track that fails both checks shows only the first message.
		// Only a track that passes both reaches the backend. The message flags are set later on
		// the FX thread.
		if (!canAdd(faf)) {
			PlatformImpl.runLater(new Runnable() {
				@Override
				public void run() {
					ServiceRegistry.getInstance().get(TrackMessageController.class).setLastThreeDaysShown(true);
				}
			});
		} else if (isDuplicate(faf)) {
			PlatformImpl.runLater(new Runnable() {
				@Override
				public void run() {
					ServiceRegistry.getInstance().get(TrackMessageController.class).setAlreadyInPlaylistShown(true);
				}
			});
		} else {
			backend.addFile(faf);
		}
	}

	@Override
	public void removeFile(Track faf) {
		backend.removeFile(faf);
	}
	
	public void open(File jukeBoxBaseDir, boolean fullscreen){
		// With implicit exit disabled, the JavaFX runtime keeps running after the last window
		// hides, so open can be called again after close.
		Platform.setImplicitExit(false);
		if(fxPanel == null){
			// The toolkit is started only once. The JFXPanel is created inside the startup
			// runnable, so fxPanel is set on the FX thread.
			PlatformImpl.startup(new Runnable() {
				@Override
				public void run() {
					fxPanel = new JFXPanel();
					fxPanel.setSize(100, 100);
					fxPanel.setVisible(true);
				}
			});
		}
		// The stage is created and shown on the FX thread. windowShown and the backend
		// notification come only after show has run.
		PlatformImpl.runLater(new Runnable() {
			@Override
			public void run() {
				window = new JukeboxStage(jukeBoxBaseDir);
				window.show();
				if(fullscreen){
					window.getMessageController().onConfirm(null);
				}
				windowShown = true;
				// Calls the backend directly rather than this class's onWindowShown, so there is
				// no null check here.
				backend.onWindowShown();
			}
		});
	}
	
	public JukeboxStage getWindow() {
		return window;
	}

	public void close(){
		Platform.setImplicitExit(false);
		// Does nothing if the window was never opened. onBeforeClose runs on the caller's thread
		// before the hide is queued. windowShown stays true until that queued task runs, and
		// window keeps referencing the hidden stage.
		if(window != null){
			getInstance().onBeforeClose();
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					window.hide();
					windowShown = false;
				}
			});
		}
	}
	
	public void enqueueFiles(final ArrayList<? extends Track>  files){
		// Without a scene the files are dropped, not queued for later.
		if(JukeboxStage.hasScene()){
			Platform.runLater(() -> ServiceRegistry.getInstance().get(FileBrowser.class).setFiles(files));
		}
	}
	
	public void enqueueFile(final Track faf) {
		// Unlike enqueueFiles, this does not check for a scene.
		Platform.runLater(() -> ServiceRegistry.getInstance().get(FileBrowser.class).showTrack(faf));
	}

	@Override
	public void selectPlayer(int playerID) {
		// Runs on the caller's thread, with no hop to the FX thread.
		ServiceRegistry.getInstance().get(SpectrumPanel.class).setPlayer(playerID);
		
	}
	@Override
	public void onPlaylistChanged() {
		ServiceRegistry.getInstance().get(FileBrowser.class).stopSpinner();
		ServiceRegistry.getInstance().get(SpectrumPanel.class).resume();
	}
	@Override
	public void onPlaylistCleared() {
		ServiceRegistry.getInstance().get(FileBrowser.class).startSpinner();
	}

	public void showRootGroups(final TrackGroup groups) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Fetches the root group from the backend inside the FX-thread task and replaces
				// the playlist source items with it.
				ServiceRegistry.getInstance().get(PlaylistItemSource.class).replaceItems(getRootGroup());
			}
		});
	}

	@Override
	public ArrayList<? extends Track> search(String keyword) {
		return backend.search(keyword);
	}
	
	@Override
	public ArrayList<? extends TrackGroup> getGenreGroups() {
		return backend.getGenreGroups();
	}
	
	@Override
	public void refreshLibrary() {
		backend.refreshLibrary();
	}
		
	@Override
	public boolean canAdd(Track faf) {
		return backend.canAdd(faf); 
	}
	
	@Override
	public boolean isDuplicate(Track faf) {
		return backend.isDuplicate(faf); 
	}
	@Override
	public void onWindowShown() {
		if(backend != null)
			backend.onWindowShown();
	}
	@Override
	public void onWindowHidden() {
		if(backend != null)
			backend.onWindowHidden();
	}
	@Override
	public byte[] getCover(Track fileArchiveFile, int width, int height) {
		// Falls back to an empty array, the same thing the demo backend returns.
		if(backend != null)
			return backend.getCover(fileArchiveFile, width, height);
		else
			return new byte[0];
	}
	public boolean isWindowShown() {
		return windowShown;
	}

	@Override
	public File getCacheDir() {
		return backend.getCacheDir();
	}
	@Override
	public void onBeforeClose() {
		// The spectrum panel is stopped before the backend is notified. This needs SpectrumPanel
		// to be registered even when no backend is set.
		ServiceRegistry.getInstance().get(SpectrumPanel.class).stop();
		if(backend != null)
			backend.onBeforeClose();
	}
}
