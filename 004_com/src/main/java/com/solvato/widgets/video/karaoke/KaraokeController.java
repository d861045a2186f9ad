/*
 * Turns player events into calls on the KaraokeManager singleton, whose private constructor
 * creates this controller. The controller registers itself with the event manager when it is
 * built. While karaoke is enabled, each event type leads to a different action on the manager:
 * clearing its fade states, briefly showing the current AutoDJ player's track, or showing the
 * other player's track for longer.
 */
package com.solvato.widgets.video.karaoke;

import com.solvato.main.view.PrioException;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import java.awt.image.BufferedImage;

/**
 * Controls the output of artist name and track title to video
 */
public class KaraokeController implements PlayerListener {


	public KaraokeController() {
		try {
			// Registers at priority 0. A PrioException is only printed, and construction still
			// completes.
			SolvaToEventManager.getInstance().addPlayerListenerWithPriority( this , 0);
		} catch (PrioException e) {
			e.printStackTrace();
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.PlayerListener#playerStateChanged(com.solvato.widgets.dualsoundplayer.events.SolvaToEvent)
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// While karaoke is disabled, every event is ignored, including null ones.
		if( KaraokeManager.getInstance().isEnabled() ){
			if(solvaToEvent == null){
				return;
			}

			if( solvaToEvent.getType() == 1 ){
				// Event type 1 clears both fade flags but leaves the stored artist, title and
				// singer in place.
				KaraokeManager.getInstance().reset();
			}
			else 
				if(	solvaToEvent.getType() == 8 		||
						solvaToEvent.getType() == 7	||
						solvaToEvent.getType() == 29		){
				// Reads from the AutoDJ's current player rather than from the player that sent the
				// event.
				SoundPlayerPanel currentPlayer = AutoDJManager.getInstance().getCurrentSoundPlayer();
				PlayListFile currentFile  = currentPlayer.getPlayListFile();
				if(currentFile != null){
					// The call returns without effect when the singer is null or empty, so files
					// without a singer never show info.
					KaraokeManager.getInstance().showTrackInfoBrief(currentFile.getArtist(), currentFile.getTitle(), 
							(BufferedImage) currentFile.getPicture(), currentFile.getSinger());
				}
			}
			else 
				if(	solvaToEvent.getType() == 18){
				// Type 18 acts only while AutoDJ is active.
				if(!AutoDJManager.getInstance().isAutoDJActive()){
					return;
				}
				PlayListFile currentFile = null;
				// Shows the track on the other deck, not on the deck that sent the event. This
				// needs the event's player to be a SoundPlayerPanel_AC.
				SoundPlayerPanel	sp = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) solvaToEvent.getPlayer());
				currentFile  = sp.getPlayListFile();
				if(currentFile != null){

					// Uses the 2000 ms show, unlike the 1000 ms brief show above.
					KaraokeManager.getInstance().showTrackInfo(currentFile.getArtist(), currentFile.getTitle(), (BufferedImage) currentFile.getPicture(),
							currentFile.getSinger());
				}

			}
		}

	}

	/**
	 * Events delivered through the newer interface are ignored.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {}
}
