/*
 * Builds the deck view: a waveform panel for the four players plus its control panel, with the
 * background colour taken from group A's waveform style. Player assignment, the enabled state and
 * group activation are all passed on to the waveform panel. The group sync reads both groups'
 * positions and beat points, bends this group's tempo and zoom, and then nudges its position so
 * the beats line up.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.model.playback.PlayerGroup;
import com.solvato.waveformcontrol.beat.BeatSyncAnalyzer.SyncPoint;
import com.solvato.waveformcontrol.beat.WaveformPlayer;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DeckPanel extends JPanel {

	private com.solvato.waveformcontrol.beat.WaveformColors groupController;
	private com.solvato.waveformcontrol.swing.WaveformPanel players;

	public DeckPanel(NativeAudioPlayer player1, NativeAudioPlayer player2, NativeAudioPlayer player3, NativeAudioPlayer player4) {
		setOpaque(true);

		// The first column fills and grows for the waveform panel, and the control panel keeps its
		// natural width beside it.
		setLayout(new MigLayout("flowx, insets 0 0 0 0, gap 0", "[fill,grow][]", "[grow,fill]"));

		players = new WaveformPanel(player1, player2, player3, player4);
		add(players);
		add(players.getControlPanel());

		// The style holder is cast to WaveformColors, so group A's waveform must carry that type
		// or construction fails.
		groupController = (com.solvato.waveformcontrol.beat.WaveformColors) players.getWaveformForGroup(PlayerGroup.PLAYER_GROUP_A).getStyleHolder();
		setBackground(groupController.getBackgroundColor());
	}

	/** ZOOM IN */
	private void stopAll() {
		// Despite the method name, this zooms the waveform view in. The next two methods likewise
		// zoom out and reset the zoom.
		players.zoomIn();
	}

	private void pauseAll() {
		players.zoomOut();
	}

	private void playAll() {
		players.zoomReset();
	}

	public WaveformPanel getPlayers() {
		return players;
	}

	public void setPlayerA(NativeAudioPlayer playerA) {
		players.setPlayerA(playerA);
	}

	public void setPlayerB(NativeAudioPlayer playerB) {
		players.setPlayerB(playerB);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The waveform panel gets the same enabled state so it follows the deck.
		players.setEnabled(enabled);
	}

	/**
	 * Activate the given player group.
	 * 
	 * @param playerGroup
	 *            the player group to activate
	 */
	public void activateGroup(PlayerGroup playerGroup) {
		getPlayers().getWaveformForGroup(playerGroup).play();
	}

	/**
	 * Adjusts tempo and position of the given player group to match the other player group.
	 * 
	 * @param playerGroup
	 *            the group to sync
	 */
	@Deprecated
	public void syncGroupTempo(PlayerGroup playerGroup) {
		// determine the other player group
		PlayerGroup otherPlayerGroup;
		// Every group other than A is synced against group A.
		switch (playerGroup) {
		case PLAYER_GROUP_A:
			otherPlayerGroup = PlayerGroup.PLAYER_GROUP_B;
			break;
		default:
			otherPlayerGroup = PlayerGroup.PLAYER_GROUP_A;
			break;
		}
		WaveformPlayer myController = getPlayers().getWaveformForGroup(playerGroup);
		WaveformPlayer otherController = getPlayers().getWaveformForGroup(otherPlayerGroup);

		// The latency value serves as the player's current position in ms; the same value is later
		// shifted through setLatency.
		long myTime = myController.getPlayer().getLatency();
		long otherTime = otherController.getPlayer().getLatency();
		// Each player searches a 5000 ms range from its position for a sync point. Without one on
		// either side, nothing changes.
		SyncPoint mySyncPoint = myController.computeRange(myTime, 5000L);
		SyncPoint otherSyncPoint = otherController.computeRange(otherTime, 5000L);
		if ((mySyncPoint == null) || (otherSyncPoint == null)) {
			return;
		}
		// This scales the other player's bpm by the ratio of the two detected beat tempos.
		double myPitch = otherController.getPlayer().getBpm() * otherSyncPoint.syncBpm / mySyncPoint.syncBpm;

		myController.getPlayer().setTempoBend(myPitch);
		myController.setZoom(myPitch);

		double myMsPerBeat = 60.0 * 1000.0 / mySyncPoint.syncBpm;
		double otherMsPerBeat = 60.0 * 1000.0 / otherSyncPoint.syncBpm;

		double myDistanceInMs = (mySyncPoint.timeMs - myTime);
		double otherDistanceInMs = (otherSyncPoint.timeMs - otherTime);

		// This gives the phase gap in ms, with the other player's distance converted into this
		// player's beat length.
		long delta = Math.round(myDistanceInMs - otherDistanceInMs * myMsPerBeat / otherMsPerBeat);

		// shift delta into range [-0.5, 0.5] * ms per beat
		delta = Math.round(((delta + 1.5 * myMsPerBeat)) % myMsPerBeat - 0.5 * myMsPerBeat);
		// Shifts of 1 ms or less are skipped.
		if (Math.abs(delta) > 1) {
			// move
			myController.getPlayer().setLatency(myController.getPlayer().getLatency() + delta);
		}
	}

}
