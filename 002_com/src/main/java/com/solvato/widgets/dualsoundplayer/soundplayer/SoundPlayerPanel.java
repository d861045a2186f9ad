/*
 * Builds one deck: a fixed-size panel holding the playlist, LCD, LEDs, transport buttons, pitch
 * slider and search bar. It uses a null layout, so each child sets its own bounds. Tracks load on
 * a SwingWorker that asks for confirmation when needed, stops at the cue and loads the file, then
 * updates the LCD, mixer gain, cover image, preferences and archive. A 100 ms Swing timer calls
 * updatePlayback to refresh the times and the search bar and to detect the end of the track. Load,
 * play from start, pause/resume and stop at cue send PlayerEvents with codes 0, 1, 2 and 3 to the
 * registered listeners.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.MainFrame;
import com.solvato.main.view.SkinLoader;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.model.PlayerBase;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerEvent;
import com.solvato.widgets.dualsoundplayer.PlayerEventListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LcdPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TrackEntry;
import com.solvato.widgets.mixer.MixerBackgroundUI;
import com.solvato.widgets.mixer.MixerPanel;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdesktop.swingworker.SwingWorker;
import org.jdom.Element;

/**
 * alias 'Deck'
 * this is a SoundPlayer panel, which can contain playback controls
 */
public final class SoundPlayerPanel extends JPanel {

	private PlayerBase playerModel;

	private PlaylistPanel playlist;
	private PlayButton playButton;
	private CueButton stopButton;
	private ReverseToggle ejectButton;
	private FrameSearchForwardButton volumeKnob;
	private FrameSearchBackwardButton nextButton;
	private TrackForwardButton trackForwardButton;
	private TrackBackwardButton tempoButton;
	private SearchBar searchBar;
	private PitchBendDownButton pitchFader;
	private PitchBendUpButton panKnob;
	private PitchValueDownButton loopButton;
	private PitchValueUpButton eqButton;
	private PitchResetButton keyButton;
	private PitchSlider waveformView;
	private PlayLedButton transport;
	private CueLed cueLed;
	private ItemToggle cueToggle;
	private LcdPanel lcdDisplay;

	private javax.swing.Timer playTimer;
	private SkinLoader skin;
	private Logger logger;

	/**
	 * True once stopAtCue has seeked to the current position, so the next stopAtCue returns to 0.
	 * setPaused and playFromStart clear it.
	 */
	private boolean cueStored = false;
	private AppPreferences preferences;
	/**
	 * Created on the first addListener call. Until then it is null, which notifyListeners treats
	 * as empty.
	 */
	private Vector listeners;

	/**
	 * Set only when a load succeeds; the end-of-track handler re-adds it to the playlist.
	 */
	private TrackEntry loadedTrack;


	public SoundPlayerPanel(PlayerBase playerModel) {

		StringBuffer sb = new StringBuffer();

		this.playerModel = playerModel;
		logger = Logger.getLogger(this.getClass().getName());
		skin = SkinLoader.getInstance();
		preferences = AppPreferences.getInstance();

		setLayout(null);
		setOpaque(false);
		setFocusable(false);
		initTimer(100);

		Dimension sp_dim = new Dimension(392, 361);
		setSize(sp_dim);
		setPreferredSize(sp_dim);
		setMinimumSize(sp_dim);
		setMaximumSize(sp_dim);

		initPlayerButtons();
		initControls();
		loadSkin();

	}

	public final CueButton getStopButton() {

		return stopButton;

	}

	public final FrameSearchBackwardButton getNextButton() {

		return nextButton;

	}

	public final ItemToggle getCueToggle() {

		return cueToggle;

	}

	public final PitchBendDownButton getPitchFader() {

		return pitchFader;

	}

	public final PitchBendUpButton getPanKnob() {

		return panKnob;

	}

	public final PlayButton getPlayButton() {

		return playButton;

	}

	public final ReverseToggle getEjectButton() {

		return ejectButton;

	}

	public final TrackBackwardButton getTempoButton() {

		return tempoButton;

	}

	public final SearchBar getSearchBar() {

		return searchBar;

	}

	public final PitchSlider getWaveformView() {

		return waveformView;

	}

	public final LcdPanel getLcdDisplay() {

		return lcdDisplay;

	}

	public final PlayLedButton getTransport() {

		return transport;

	}

	public final CueLed getCueLed() {

		return cueLed;

	}

	public final PlaylistPanel getPlaylist() {

		return playlist;

	}

	public final PlayerBase getPlayerModel() {

		return playerModel;

	}

	public final void addListener(PlayerEventListener listener) {

		// Duplicates are not filtered, so a listener added twice gets each event twice.
		if (listeners == null)
			listeners = new Vector(1);
		listeners.addElement(listener);

	}

	/**
	 * Init the playlist panel.
	 */
	private void initPlayerButtons() {

		playlist = new PlaylistPanel(this);
		add(playlist);

	}

	/**
	 * Init the other components of the SoundPlayerPanel
	 */
	private void initControls() {

		//display
		lcdDisplay = new LcdPanel(this);
		add(lcdDisplay);

		// The transport and cue LEDs are created before PlayButton, because its constructor reads
		// them through getTransport and getCueLed.
		transport = new PlayLedButton(this);
		add(transport);

		cueLed = new CueLed(this);
		add(cueLed);

		//buttons
		playButton = new PlayButton(this);
		add(playButton);

		stopButton = new CueButton(this);
		stopButton.setSelected(true);
		add(stopButton);

		ejectButton = new ReverseToggle(this);
		add(ejectButton);

		volumeKnob = new FrameSearchForwardButton(this);
		add(volumeKnob);

		nextButton = new FrameSearchBackwardButton(this);
		add(nextButton);

		trackForwardButton = new TrackForwardButton(this);
		add(trackForwardButton);

		tempoButton = new TrackBackwardButton(this);
		add(tempoButton);

		pitchFader = new PitchBendDownButton(this);
		add(pitchFader);

		panKnob = new PitchBendUpButton(this);
		add(panKnob);

		loopButton = new PitchValueDownButton(this);
		add(loopButton);

		eqButton = new PitchValueUpButton(this);
		add(eqButton);

		keyButton = new PitchResetButton(this);
		add(keyButton);

		//waveform
		waveformView = new PitchSlider(this);
		add(waveformView);

		//searchbar
		searchBar = new SearchBar(this);
		add(searchBar);

	}

	public final FrameSearchForwardButton getVolumeKnob() {

		return volumeKnob;

	}

	public final TrackForwardButton getTrackForwardButton() {

		return trackForwardButton;

	}

	private SoundPlayerPanel getSelf() {

		return this;

	}

	/**
	 * The model's channel count serves as the deck number. It picks the preference slot and the
	 * skin background attribute, and its parity picks the mixer deck.
	 */
	public final int playerId() {

		return playerModel.getChannelCount();

	}

	/**
	 * Get the track that was stored when loading the last song.
	 */
	public final TrackEntry getLoadedTrack() {

		return loadedTrack;

	}

	/**
	 * Load track from playlist 'from last session'
	 */
	public final void restoreSelection() {

		// Reads the playlist row that loadTrack saved for this deck and loads the track at that
		// row.
		int rowId = AppPreferences.getInstance().getLastSoundFile(playerId());
		playlist.getPlaylistTable().setSelectedIndex(rowId);
		loadTrack(playlist.getPlaylistTable().getTrackAt(rowId));

	}

	public final boolean isLoaded() {

		return playerModel.isLoaded();

	}

	public final void loadCuePoint(long newPos) {

		logger.info("load cue point: " + newPos);
		playerModel.setPosition(newPos);
		playerModel.seek(newPos);
		updatePlayback();

	}

	/**
	 * Loads the given track in a background worker.
	 */
	public final SwingWorker loadTrack(final TrackEntry path) {

		// doInBackground returns false when there is no track or the user declines to interrupt a
		// loaded deck; otherwise it returns the loadFile result. Callers can wait for this through
		// the returned worker's state.
		SwingWorker openFileWorker = new SwingWorker() {

			protected final Object doInBackground() throws Exception {

				if (path == null) {

					return false;

				}

				else if (isLoaded()
						&& AppPreferences.getInstance().isPlayerInterruptConfirmation()) {

					String title = ComponentFactory.getInstance()
							.createMessageNew(
									"soundplayer/dialogs/load_file_confirmation/title");

					String msg = ComponentFactory.getInstance().createMessageNew(
							"soundplayer/dialogs/load_file_confirmation/message");

					int result = OptionPane.showDialog(MainFrame
							.setFrameIcon(), msg, title,
							JOptionPane.YES_NO_OPTION);

					if (result != JOptionPane.YES_OPTION)
						return false;

				}

				// The current track is stopped at its cue before the new file replaces it.
				stopAtCue();

				boolean result = getPlayerModel().loadFile(path.getPath());

				if (result) {

					loadedTrack = path;

					// The LCD shows the playlist row as a 1-based number.
					getLcdDisplay().setTrack(
							path,
							playlist.getPlaylistTable().getSelectedIndex() + 1);
					getPlayerModel().seek(0L);
					getWaveformView().resetToCenter();
					getStopButton().doClick();

					int mod = 0;
					if (preferences.isUseVolumeNormalization()) {

						// Replay gain plus the offset, in dB, becomes a linear percentage: -6 dB
						// gives round(100*10^(-0.3)) = 50 and +3 dB gives 141. Without
						// normalization mod stays 0 and the knob is left alone.
						mod = Math.round((float) (100 * Math.pow(10.0,
								(path.getReplayGain() + preferences
										.getGainOffset()) / 20.0)));

					}

					// Even deck numbers drive the mixer's second channel and odd ones the first;
					// for example deck 1 maps to deck one and deck 2 to deck two.
					if (playerId() % 2 == 0) {

						MixerPanel.getInstance().getDeckTwo().refresh();

						if (preferences.isUseVolumeNormalization())
							MixerPanel.getInstance().getDeckTwo().getGainKnob()
									.setValue(mod);

					}

					// playerId uneven
					else {

						MixerPanel.getInstance().getDeckOne().refresh();

						if (preferences.isUseVolumeNormalization())
							MixerPanel.getInstance().getDeckOne().getGainKnob()
									.setValue(mod);

					}

					final Image img = path.getImage();
					DualSoundPlayer.getInstance().getInfoPanel()
							.setCoverImage(img);
					repaint();

				}

				else {

					String title = ComponentFactory.getInstance()
							.createMessageNew("errors/load_file/title");

					String msg = ComponentFactory.getInstance().createMessageNew(
							"errors/load_file/message");
					String filePath = path.getFile().getAbsolutePath();
					try {

						// The pattern \\$1 matches the literal text $1, which is replaced by the
						// path part of the file's URL.
						msg = msg.replaceFirst("\\$1", path.getFile().toURL()
								.getFile());

					}

					catch (MalformedURLException e) {

						// keep the message with its placeholder

					}

					OptionPane.showMessageDialog(MainFrame.setFrameIcon(),
							msg, title, JOptionPane.ERROR_MESSAGE);

				}

				// From here on the steps run whether or not the file loaded. The row is saved for
				// restoreSelection, the cue toggle is cleared, the play count rises, the archive
				// and tags are updated and event 0 is sent.
				AppPreferences.getInstance().setLastSoundFile(playerId(),
						playlist.getPlaylistTable().getSelectedIndex());

				getCueToggle().setSelected(false);

				// increment playcount
				path.incrementPlayCount();

				FileArchive.getInstance().deleteFile(path);
				FileArchivePanel.getInstance().getTable().selectTrack(path);

				// write tags
				MainFrame.setFrameIcon().saveTags();

				notifyListeners(new PlayerEvent(getSelf(), 0));

				setProgress(100);
				done();
				return result;

			}

		};

		openFileWorker.execute();
		return openFileWorker;

	}

	/**
	 * Loads the track selected in the playlist.
	 */
	public final void loadSelectedTrack() {

		loadTrack(playlist.getPlaylistTable().getSelectedTrack());

	}

	/**
	 * Either stops or plays the track depending on the new state.
	 */
	public final void setPaused(boolean state) {

		// Pausing locks pitch and stops the GUI timer; resuming unlocks pitch and restarts the
		// timer. Clearing cueStored makes the next stopAtCue take the current position as the cue.
		playerModel.setPitchLock(state);

		if (state == true)
			playTimer.stop();
		else
			playTimer.start();

		cueStored = false;
		notifyListeners(new PlayerEvent(this, 2));

	}

	/**
	 * Updates the playback timings.
	 */
	private void updateTimeDisplay(long playback) {

		String diffStr = null;
		String addStr = null;

		// Times are in milliseconds and the third field is hundredths. For a 185430 ms track at
		// 65230 ms, the remaining 120200 ms shows as -02:00:20 and the elapsed time as 01:05:23.
		long trackTime = playerModel.getPlaybackTime() - playback;

		long secs = 0;
		long mins = 0;
		long hund = 0;

		// track length left
		secs = trackTime / 1000;
		mins = secs / 60;
		secs = secs % 60;
		hund = trackTime / 10 % 100;
		diffStr = String.format("-%02d:%02d:%02d", mins, secs, hund);

		// track length played
		secs = playback / 1000;
		mins = secs / 60;
		secs = secs % 60;
		hund = playback / 10 % 100;
		addStr = String.format(" %02d:%02d:%02d", mins, secs, hund);

		lcdDisplay.setRemainingTime(diffStr);
		lcdDisplay.setElapsedTime(addStr);

		double test = playerModel.getPosition();
		lcdDisplay.setBpm(test);
		lcdDisplay.repaint();

	}

	/**
	 * Moves the search bar unless the user is dragging it.
	 */
	private void updateSearchPosition(double timeInPerc) {

		// Skipping setValue while the user drags keeps timer updates from fighting the drag.
		// SearchBar only forwards changes made while adjusting, so this setValue does not move
		// playback.
		searchBar.setIgnoreRepaint(true);
		if (searchBar.getValueIsAdjusting() == false)
			searchBar.setValue(timeInPerc);

	}

	/**
	 * Updates the GUI depending on which time it is.
	 */
	public final boolean updatePlayback() {

		// Progress is pos*100/last; for example 30000 of 120000 ms gives 25.0. A zero length keeps
		// it at 0 instead of dividing by zero.
		long now = playerModel.getLatency();
		long last = playerModel.getPlaybackTime();
		updateTimeDisplay(now);

		long pos = playerModel.getLatency();
		double percent = 0;
		if (last != 0)
			percent = ((double) (pos * 100.0)) / ((double) last);

		updateSearchPosition(percent);

		// Reaching the playback time exactly counts as the end of the track, and the timer then
		// stops the deck.
		if (pos == last)
			return true;

		return false;

	}

	/**
	 * Passes a player event to all known listeners.
	 */
	private void notifyListeners(PlayerEvent evt) {

		if (listeners == null || listeners.size() == 0)
			return;

		// Listeners are called in the order they were added, on the caller's thread.
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {

			PlayerEventListener listener = (PlayerEventListener) iter.next();
			listener.onPlayerEvent(evt);

		}

	}

	/**
	 * Inits the widget timer for GUI updates.
	 */
	private void initTimer(int mssec) {

		playTimer = new javax.swing.Timer(mssec, new ActionListener() {

			public final void actionPerformed(ActionEvent e) {

				boolean finished = updatePlayback();

				if (finished) {

					// The end of the track is handled by clicking stop, just as a press on that
					// button would.
					getStopButton().doClick();
					logger.info("Player " + playerId() + ": Song finished.");

					// re-add the finished track to the playlist
					if (MixerPanel.getInstance().isMixerEnabled() == false
							&& preferences.isRemovePlayedFiles()) {

						TrackEntry oldTrack = getLoadedTrack();
						if (oldTrack != null) {

							playlist.getPlaylistTable().addTrack(oldTrack);

						}

					}

				}

			}

		});

		// A zero initial delay makes the first update run as soon as the timer starts, not after
		// 100 ms.
		playTimer.setInitialDelay(0);

	}

	/**
	 * Stops the timer, fades out a loaded track and stops at the cue point.
	 */
	public final void stopPlayback() {

		// The timer stops first. The fade-out then runs synchronously, so stopAtCue seeks only
		// after the ramp has ended.
		playTimer.stop();

		if (isLoaded())
			playButton.startFadeOut(true);

		stopAtCue();

	}

	/**
	 * Loads skin views.
	 */
	private void loadSkin() {

		if (skin == null) {

			logger.warning("No skin loaded!");

		}

		else {

			logger.info("Create SoundPlayer Skin...");

			MixerBackgroundUI bgUI = new MixerBackgroundUI();

			try {

				Element rootEl = skin.getElement("soundplayer");

				// The background image is chosen per deck, for example attribute img2 for deck 2.
				// Any failure, including a missing element, is logged and the default UI stays.
				String bg = rootEl.getChild("background").getAttributeValue(
						"img" + playerId());
				bg = skin.getSkinResource(bg);
				bgUI.setImageUrl(bg);
				setUI(bgUI);

			}

			catch (Exception e) {

				logger.warning(e.getMessage());
				logger
						.warning("Skin is corrupt! Couldn't load soundplayer background image path.");

			}

		}

	}

	/**
	 * Plays the track from the beginning.
	 */
	public final void playFromStart() {

		playerModel.resetPitch();
		playerModel.setPosition(playerModel.getLength());
		playTimer.start();
		cueStored = false;
		notifyListeners(new PlayerEvent(this, 1));

	}

	/**
	 * Stops the track at the current time.
	 */
	public final void stopAtCue() {

		// Without a ready model no seek happens, but the deck is still locked and refreshed, its
		// timer is stopped and event 3 is sent.
		if (playerModel.isReady()) {

			// On two stops in a row, the first seeks to the current latency and stores it as the
			// cue, and the second goes back to 0.
			if (cueStored)
				playerModel.seek(0L);

			else {

				playerModel.seek(playerModel.getLatency());
				cueStored = true;

			}

		}

		playerModel.setPitchLock(true);
		playerModel.setPosition(playerModel.getLength());
		updatePlayback();
		playTimer.stop();
		notifyListeners(new PlayerEvent(this, 3));

	}

	/**
	 * Reloads the skin.
	 */
	private void reloadSkin() {

		loadSkin();

	}

	/**
	 * Resets the widget.
	 */
	@Override
	public final void updateUI() {

		// JPanel's constructor calls updateUI before skin is assigned. The null check keeps
		// skinning out of that call until the constructor's own loadSkin runs.
		if (skin != null)
			reloadSkin();

	}

	@Override
	public final String toString() {

		String modelData = "Player-ID=" + playerModel.getChannelCount()
				+ " - ";
		return modelData + super.toString();

	}

	/**
	 * Loads the next track in the playlist.
	 */
	public final SwingWorker loadNextTrack() {

		// Returns null when the playlist has no next track, so callers must check before using the
		// worker.
		TrackEntry path = playlist.getPlaylistTable().getNextTrack();
		if (path != null)
			return loadTrack(path);

		return null;

	}

	/**
	 * Loads the previous track in the playlist.
	 */
	public final SwingWorker loadPreviousTrack() {

		// Follows the same rule as loadNextTrack: it returns null when there is no previous track.
		TrackEntry path = playlist.getPlaylistTable().getPreviousTrack();
		if (path != null)
			return loadTrack(path);

		return null;

	}

}
