/*
 * Lays out a WaveformPanel with its container panel on the left and its zoom panel on the right,
 * and takes the background colour from the group A deck's style. Player, enable and reset calls
 * are passed on to that board. The private play, pause and stop methods only zoom the board.
 * alignBeats sets one group's playback rate to match the other group's tempo, then shifts its
 * position onto the other's beat grid.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.licence.Player;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.waveformcontrol.core.Deck;
import com.solvato.waveformcontrol.core.GroupStyle;
import com.solvato.waveformcontrol.core.TempoEstimator.TempoResult;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DualDeckPanel extends JPanel {
    private GroupStyle style;
    private WaveformPanel board;

    public DualDeckPanel(  Player firstA, Player firstB, Player secondA, Player secondB  ) {
        super();
        setOpaque( true );
        // With flowx, the three components added below fill the three columns in the order they
        // are added. Only the middle column fills and grows, so the waveform takes all spare
        // width.
        setLayout( new MigLayout( "flowx, insets 0 0 0 0, gap 0", "[][fill,grow][]", "[grow,fill]" ) );
        board = new WaveformPanel( firstA, firstB, secondA, secondB );
        add( board.getContainerPanel() );
        add( board );
        add( board.getZoomPanel() );
        // The cast requires the group A deck's style to be a GroupStyle; any other style type
        // throws ClassCastException.
        style = (GroupStyle) board.getWaveformForGroup( PlayerGroup.PLAYER_GROUP_A ).getStyle();
        setBackground( style.getBackgroundColor() );
    }

    private void play() {
        board.zoomIn();
    }

    private void pause() {
        board.zoomOut();
    }

    private void stop() {
        board.zoomReset();
    }

    public WaveformPanel getBoard() {
        return board;
    }

    public void setPlayerA(Player player) {
        getBoard().setPlayerA( player );
    }

    public void setPlayerB( Player player ) {
        getBoard().setPlayerB( player );
    }

    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled);
        board.setEnabled(enabled);
    }

    public void resetGroup( PlayerGroup group ) {
        getBoard().getWaveformForGroup( group ).reset();
    }

    /**
     * Looks the deck up with getWaveformForPlayer using the given id, unlike the overload above,
     * which looks it up by group.
     */
    public void resetGroup( int groupId ) {
        getBoard().getWaveformForPlayer( groupId ).reset();
    }

    @Deprecated
    public void alignBeats( PlayerGroup group ) {
        final PlayerGroup otherGroup;
        // Any group other than A is paired with group A.
        switch ( group ) {
            case PLAYER_GROUP_A:
                otherGroup = PlayerGroup.PLAYER_GROUP_B;
                break;
            default:
                otherGroup = PlayerGroup.PLAYER_GROUP_A;
                break;
        }
        final Deck firstTrack = getBoard().getWaveformForGroup( group );
        final Deck syncTrack = getBoard().getWaveformForGroup( otherGroup );
        final long firstTrackPosition = firstTrack.getPlayback().getPosition();
        final long syncTrackPosition = syncTrack.getPlayback().getPosition();
        // A null result from either estimate, over a 5000-long window at the current position,
        // ends the method before any rate or position is changed.
        final TempoResult firstTempo = firstTrack.estimateTempo( firstTrackPosition, 5000 );
        final TempoResult syncTempo = syncTrack.estimateTempo( syncTrackPosition, 5000 );
        if ( firstTempo == null || syncTempo == null ) {
            return;
        }
        // Example: sync track at rate 1.0 and 128 BPM, first track at 120 BPM, gives rate 1.0 ×
        // 128 / 120 ≈ 1.067.
        final double rate = syncTrack.getPlayback().getRate() * // rate of the 2nd track
                syncTempo.bpm / firstTempo.bpm;  // relative BPM of the 2nd-to-1st tracks
        firstTrack.getPlayback().setRate( rate );
        firstTrack.setDisplayRate( rate );

        final double firstBeatInterval = 60000d / firstTempo.bpm;
        final double syncBeatInterval = 60000d / syncTempo.bpm;

        // distance between the beats of both tracks, relative to their current positions
        final long syncTrackNearestBeat = Math.round( firstTempo.beatPosition - firstTrackPosition - ( syncTempo.beatPosition - syncTrackPosition ) * firstBeatInterval / syncBeatInterval );
        // Adding 1.5 intervals before the remainder keeps it non-negative for moderately negative
        // inputs, since Java's % takes the dividend's sign, and subtracting half an interval
        // centres the result. At 120 BPM (interval 500), −700 gives (−700 + 750) % 500 − 250 =
        // −200.
        final long syncTrackBeatOffset = Math.round( ( syncTrackNearestBeat + firstBeatInterval * 1.5 ) % firstBeatInterval - firstBeatInterval * 0.5 );
        if ( Math.abs( syncTrackBeatOffset ) > 1 ) {
            // only really sync if more than 1ms off
            firstTrack.getPlayback().setPosition( firstTrack.getPlayback().getPosition() + syncTrackBeatOffset );
        }

    }
}
