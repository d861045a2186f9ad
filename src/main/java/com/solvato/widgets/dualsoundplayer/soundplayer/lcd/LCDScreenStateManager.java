/*
 * Keeps one LCD screen in step with its player panel by turning player events, beat-tracking
 * updates, playlist changes and BPM settings into calls on the screen. The constructor registers
 * this object for the beat queue of the panel's player ID and with the event manager at priority
 * 0. Tempo estimates from setBeatEvents drive the display, and a finished analysis that yields a
 * new value is stored in the archive and announced as event type 31. bpm and bpmFactor combine in
 * getEffectiveBPM, and updateBpmDisplay pushes the formatted text to the screen later through
 * UMSwingUtilities.invokeLater.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.PrioException;
import com.solvato.model.licence.BeatEvent;
import com.solvato.model.pn.BeatTrackListener;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.TempoDetector;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleStringProperty;

import model.PlayerNative;

public class LCDScreenStateManager implements BeatTrackListener, PlayerListener {

	private PlayListFile playList; 
	private double bpmFactor = 1.0;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Last tempo estimate from setBeatEvents, used as the reference for the stability check there;
	 * it is reset to 0 on event type 0 and whenever the loaded file already has a BPM.
	 */
	private double currentBPMText;
	private LCDScreen_IF screen;

	private double bpm = -1;
	private SimpleStringProperty bpmText = new SimpleStringProperty("");

	public LCDScreenStateManager(LCDScreen_IF lcdScreen) {
		this.screen = lcdScreen;
		// Starting at 0 means a first setBPM(0) changes nothing and skips the display update.
		bpm = 0;
		if(lcdScreen.getPlayerPanel() != null)
			PlayerNative.addBeatTrackQueueListener(
					lcdScreen.getPlayerPanel().getPlayerID(), this);
		try {
			// A PrioException is only logged, so construction still completes.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public static String formatTitle(UMFileArchiveFile faf) {
		if(faf == null)
			return "";
		return String.format("%s - %s",
				faf.getArtist(), faf.getTitle());
	}
	public static String formatBPM(double bpm) {
		// Rounds to one decimal, e.g. 128.46 gives 1285.1, truncated to 1285, then 128.5.
		return String.valueOf((int) (bpm * 10 + 0.5)/ 10.0);
	}

	public SimpleStringProperty getBpmText() {
		return bpmText;
	}

	public void setBPM(double newBpm) {
		// Exact double comparison, so repeating the same value causes no redraw.
		if(newBpm != bpm) {
			this.bpm = newBpm;
			updateBpmDisplay();
		}
	}

	public void setBpmOffset(double bpmOffset) {
		// The offset is a percentage: 8 gives a factor of 1.08, and -100 gives 0.
		this.bpmFactor = 1 + bpmOffset / 100; 
		updateBpmDisplay();
	}

	/**
	 * @return the BPM
	 */
	public double getBPM() {
		return bpm;
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {

		SoundPlayerPanel sp = solvaToEvent.getSoundPlayer();
		// The switch handles only events from this screen's own panel, while types 31 and 17 below
		// are handled whatever their source.
		if(sp != null && sp == screen.getPlayerPanel()) {
			switch (solvaToEvent.getType()) {
			case 0:
				if(sp.loadedSoundFile != null) {
					screen.setBeatRunning(false);
					screen.setInfoText(
							formatTitle(sp.loadedSoundFile));
				}
				currentBPMText = 0.0;
				screen.refreshState();
				break;
			// Falls through to a plain refresh.
			case 3:

			case 10:
			case 19:
				screen.refreshState();
				break;
			case 14:
				screen.setInfoText(null);
				break;
			case 18:
				screen.reset();
				break;
			}
		}

		if(solvaToEvent.getType() == 31) {
			UMFileArchiveFile pFile = solvaToEvent.getFile();
			// The BPM and title are shown only when this panel has the announced file loaded.
			if(screen.getPlayerPanel().isLoaded(pFile)) {
				screen.setBeatRunning(false);
				screen.setBpm(pFile.getBPM());
				screen.setInfoText(
						formatTitle(pFile));				
			}
		} else if(solvaToEvent.getType() == 17) {
			updateTrackNumber();
		}
	}

	public void updateTrackNumber() {
		screen.setTrackNumber(screen.getPlayerPanel().getTrackNumber());
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	@Override
	public void setBeatEvents(ArrayList<BeatEvent> beatEvents, double percent,
			boolean finished, double beatInterval, double beatPhaseShift ) {
		PlayListFile faf = screen.getPlayerPanel().loadedSoundFile;
		// With a stored BPM the reference becomes 0, so an estimate of, say, 120 fails the 2 BPM
		// check and only a finished result reaches the screen.
		if(faf != null && faf.getBPM() > 0) {
			currentBPMText = 0;
		}
		// At least two beat events are needed for an estimate.
		if(beatEvents != null && beatEvents.size() > 1) {
			double onlineBPM = TempoDetector.estimateBpm(beatEvents);

			// An unfinished estimate is shown only when it is within 2 BPM of the previous one,
			// e.g. 121.3 after 120.0 passes but 125 does not.
			if(finished || Math.abs(onlineBPM - currentBPMText) < 2) {

				if(!SystemPreferences.getInstance().mixer_isBPMCalculationRealtime() && faf != null && faf.getBPM() > 0) { 
					//Show BPM from file if bpm calculation is turned off.
					onlineBPM = faf.getBPM();
				}

				screen.setBeatRunning(!finished);
				screen.setBpm(onlineBPM);
				onlineBPM = Lang_HC.round(onlineBPM, 2);
				if(finished
						&& onlineBPM > 0d 
						&& faf != null
						&& faf.getBPM() != onlineBPM) {
					faf.setBPM(onlineBPM);
					FileArchive.getInstance().updateFile(faf);
					if(SystemPreferences.getInstance().mixer_isBPMCalculationRealtimeWriteToID3()) {
						TagManager.getInstance().writeTags(faf);
					}
					// Type 31 also reaches this object's playerStateChanged, which redisplays the
					// file's BPM and title.
					final SolvaToEvent ev = new SolvaToEvent(31);
					ev.setFile(faf);
					ev.setSoundPlayer(screen.getPlayerPanel());
					SolvaToEventManager.getInstance().fireEvent(ev);
				}
			}
			// Stored even when not shown, so the next estimate is compared against this one.
			currentBPMText = onlineBPM;
		}
	}

	/**
	 * Works on the file given to setPlayList, not on the panel's loaded file, and does nothing
	 * when none is set.
	 */
	public void saveBPM(double bpm) {
		// Persist BPM
		UMFileArchiveFile soundFile = getSoundFile(); 
		if (soundFile != null) {
			soundFile.setBPM(Lang_HC.round(bpm, 2));
			screen.setBeatRunning(false);
			screen.setBpm(soundFile.getBPM());
			FileArchiveDBHSQL.getInstance().updateFile(soundFile);
			FileArchivePanel.getInstance().getFileArchiveTable().fileHasChanged(soundFile);
		}
	}

	public UMFileArchiveFile getSoundFile() {
		return playList;
	}

	public void setPlayList(PlayListFile playListFile) {
		this.playList = playListFile;
		if(playList != null) {
			screen.setTrackNumber(screen.getPlayerPanel().getTrackNumber());
			screen.setBpm(playList.getBPM());
		} else {
			screen.setTrackNumber(-1);
			screen.setRemainingTime("00:00:00");
			screen.setElapsedTime("00:00:00");
			screen.setBpm(0.0);
			if(screen instanceof LCDScreen) {
				((LCDScreen) screen).repaint();
			}
		}
	}

	public void updateBpmDisplay() {

		double bpm = getEffectiveBPM();
		// In this mode BPM is divided by the meter numerator, e.g. 120 in 4/4 shows 30; without a
		// playlist or meter the text is empty, whereas the other branch shows "0.0".
		if(SystemPreferences.getInstance().sp_isShowTPMInLCD()) {
			if(bpm > 0) {
				if(playList == null || playList.getMeter() == null)
					bpm = 0;
				else
					bpm = bpm / playList.getMeter().numerator;
				if(bpm < 0)
					bpm = 0;
					
			}
			// The value is copied into a final local so the later UI-thread update uses the BPM
			// from this call.
			final double finalBpm = bpm;
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if(finalBpm > 0) {
						bpmText.set(String.valueOf((int) (finalBpm * 10 + 0.5)/ 10.0));
					} else {
						bpmText.set("");
					}
					screen.setBpmText(bpmText.get());
				}
			});
		} else {
			final double finalBpm = bpm;
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if(finalBpm > 0) {
						bpmText.set(String.valueOf((int) (finalBpm * 10 + 0.5)/ 10.0));
					} else {
						bpmText.set("0.0");
					}
					screen.setBpmText(bpmText.get());
				}
			});
		}
	}

	public void setTrackNumber(int trackNumber) {
		// Pads to two digits: 7 gives "07", 12 stays "12", and 0 or below gives "00".
		if(trackNumber <= 0) {
			screen.setTrackNumberText("00");
		} else {
			screen.setTrackNumberText(trackNumber < 10 ? "0" + trackNumber : String.valueOf(trackNumber));
		}
	}

	private double getEffectiveBPM() {
		// An offset below -100% makes the factor negative, so the raw BPM is used; otherwise bpm
		// 120 with offset 8 gives 129.6.
		if(bpmFactor < 0) {
			return bpm;
		} else {
			return bpm * bpmFactor;
		}
	}

}
