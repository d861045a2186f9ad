/*
 * Keeps one player's LCD readouts (BPM, title, key, play state, times) in step with that player.
 * The constructor subscribes to beat-tracking callbacks for the player's ID and to SolvaToEvents.
 * playerStateChanged filters events to this screen's player and forwards them to screen methods.
 * setBeatEvents turns beat lists into a BPM estimate and shows it once it is steady or final. A
 * finished estimate is stored on the loaded file, the archive and optionally its tags, then
 * broadcast as a type-31 event. refreshBpmDisplay formats bpm times bpmMultiplier into
 * bpmProperty, whose listener copies it to the screen.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.PrioException;
import com.solvato.model.pn.BeatEvent;
import com.solvato.model.pn.BeatTrackListener;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.BpmCalculator;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import model.PlayerNative;

public class LCDScreenStateManager implements BeatTrackListener, PlayerListener
{
	/**
	 * Holds the formatted readout text. refreshBpmDisplay sets it in a deferred task, and each
	 * change is copied to LCDScreen's bpmStringProperty.
	 */
	public SimpleStringProperty bpmProperty;

	/**
	 * liefert: "Artist - Title"
	 */
	public static String formatArtistTitle(UMFileArchiveFile pFile)
	{
		if(pFile == null)
			return "";
        // A null file gives an empty string rather than " - ".
        return String.format("%s - %s",pFile.getArtist(),pFile.getTitle()); 
	}

	public LCDScreenStateManager(LCDScreen lcdScreen)
	{
		screen = lcdScreen;
		bpm = 0;
		bpmProperty=new SimpleStringProperty("");
		// The cast holds because the constructor only accepts an LCDScreen.
		bpmProperty.addListener(new ChangeListener<String>(){
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				((LCDScreen)screen).bpmStringProperty().setValue(bpmProperty.getValue());
			};
		});
		if(lcdScreen.getSoundPlayerPanel()!=null)
			PlayerNative.addBeatTrackQueueListener(lcdScreen.getSoundPlayerPanel().playerControl.getPlayerID(), this);
		try
		{
			// Registers at priority 0. A PrioException is logged, and construction finishes
			// without event delivery.
			SolvaToEventManager.getInstance().addPlayerListener(this, 0);
		}catch(PrioException pe){
			logger.log(Level.WARNING, "", pe);
		}
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// Hier Player-Listener-Methoden

	/**
	 * interpretiert SolvaToEvents
	 */
	@Override
	public void playerStateChanged(SolvaToEvent event)
	{
		SoundPlayerPanel pPlayer;
		// The switch runs only for events of this screen's own player. Types 31 and 17 below are
		// checked outside this filter.
		if(((pPlayer=event.soundPlayer) != null) && (pPlayer == screen.getSoundPlayerPanel()))
		switch(event.type)
		{
			case 0:

				if(pPlayer.loadedSoundFile != null)
				{
					(screen).showBpmCalculating(false);
					screen.showTitle(formatArtistTitle(pPlayer.loadedSoundFile));
					screen.showKey(pPlayer.loadedSoundFile.getKey());
				}

				// Resets the steadiness baseline so the new track's first estimate is not compared
				// with the previous track's.
				lastOnlineBpm=0;
				
				screen.updateDisplay();
			break;
			case 19:
			case 3:
			case 10:
				screen.updateDisplay();
				break;
			case 14:
				screen.showTitle(null);
				screen.showKey("");				
				break;
			case 18:
				screen.refreshDisplay();
				break;
		}
		// The file is matched against this screen's player, so BPM updates for files loaded
		// elsewhere are ignored.
		if(event.type == 31)
		{
			UMFileArchiveFile pFile = event.file;
			if(screen.getSoundPlayerPanel().isFileLoaded(pFile))
	        {
			screen.showBpmCalculating(false);
				screen.showBpm(pFile.getBPM());
				screen.showTitle(formatArtistTitle(pFile));
	        }
		}
		if(event.type == 17)
			screen.showPlayState(screen.getSoundPlayerPanel().getPlayState());
	}

	@Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// Hier BPM-Berechnungs-Listener-Methode

	@Override
	public void setBeatEvents(ArrayList<BeatEvent> beatlist,double time, boolean finished,double beatInterval,double phaseShift){
		SoundPlayerPanel pPlayer=screen.getSoundPlayerPanel();
		PlayListFile pFile=pPlayer.loadedSoundFile;
		// With a stored BPM, the baseline is reset on each callback. The test below then passes
		// only for finished lists or estimates under 2.
		if(pFile!=null && pFile.getBPM()>0) lastOnlineBpm = 0;
		// A BPM needs at least two beats.
		if(beatlist==null||beatlist.size()<=1) return;
		double bpm = BpmCalculator.calculateBpm(beatlist);
		// A partial estimate is shown only within 2 BPM of the previous callback's. For example,
		// 127.4 after 126.1 passes, but 131 after 126.1 does not.
		if(finished || Math.abs(bpm-lastOnlineBpm)<2){
			// When real-time calculation is off, a stored file BPM overrides the computed one for
			// display and saving.
			if(!SystemPreferences.getInstance().mixer_isBPMCalculationRealtime() && pFile!=null && pFile.getBPM()>0) bpm=pFile.getBPM();
			
			screen.showBpmCalculating(!finished);
			screen.showBpm(bpm);
			// Rounding comes after the display call. The screen gets the raw value, while the
			// comparison and save below use the rounded one.
			bpm=Lang_HC.round(bpm, 2);
			// A result is persisted only when finished, positive and different from the stored
			// value.
			if(finished && bpm>0 &&pFile!=null && pFile.getBPM()!=bpm)
			{
				pFile.setBPM(bpm);
				FileArchive.getInstance().saveFile(pFile);
				if(SystemPreferences.getInstance().mixer_isBPMCalculationRealtimeWriteToID3())
					try
					{
						// A tag-writing failure is printed and does not stop the event broadcast.
						TagManager.getInstance().writeTags(pFile);
					}
					catch(Exception e){e.printStackTrace();}
					
				// wer andere Player-Komponenten von BPM-Änderung benachrichtigen will, kann über
				// den SolvaToEventManager benachrichtigt werden.
				SolvaToEvent event = new SolvaToEvent(31);
				event.file = pFile;
				SoundPlayerPanel player = screen.getSoundPlayerPanel();
				if(!player.equals(event.soundPlayer)) event.soundPlayer = player;
				SolvaToEventManager.getInstance().fireEvent(event);
			}
		}
		// Kept as the next baseline even when the estimate was not shown.
		lastOnlineBpm=bpm;
	}

	/**
	 * Does nothing when no playlist file is set. Otherwise it rounds, shows the value, updates the
	 * database and tells the archive table the file changed.
	 */
	public final void saveBpmToFile(double bpm_)
	{
		if(playListFile != null)
		{
			playListFile.setBPM(Lang_HC.round(bpm_, 2));

			screen.showBpmCalculating(false);
			screen.showBpm(playListFile.getBPM());
			FileArchiveDBHSQL.getInstance().updateFile(playListFile);
			FileArchiveTablePanel t;
			(t = FileArchivePanel.getInstance().fileArchiveTablePanel).fileArchiveTable.fileHasChanged(playListFile);
		}
	}

	/**
	 * A null file blanks the readouts with play state -1, zero times and BPM 0.
	 */
	public final void setPlayList(PlayListFile pPlayListFile)
	{
		playListFile = pPlayListFile;
		if(playListFile!=null){
			screen.showPlayState(screen.getSoundPlayerPanel().getPlayState());
			screen.showBpm(playListFile.getBPM());
		}else{
			screen.showPlayState(-1);
			screen.showRemainingTime("00:00:00");
			screen.showElapsedTime("00:00:00");
			screen.showBpm(0.0);
			if(screen instanceof LCDScreen){
				((LCDScreen)screen).repaint();
			}
		}
	}
	
	/**
	 * Scales bpm in getEffectiveBpm; a negative value disables scaling.
	 */
	double bpmMultiplier=1;
	
	public final void setBpm(double bpm_)
	{
		// An unchanged value skips the refresh. The BPM/TPM toggle relies on a direct
		// refreshBpmDisplay call.
		if(bpm_ != bpm)
		{
			bpm = bpm_;
			refreshBpmDisplay();
		}
	}

	public final void refreshBpmDisplay()
	{
		// BPM oder TPM anzeigen?
		double bpmToBeDisplayed = getEffectiveBpm();
		// TPM is BPM divided by the meter numerator, so 120 BPM in 4/4 gives 30. A missing file or
		// meter, or a negative quotient, shows 0.
		if(SystemPreferences.getInstance().sp_isShowTPMInLCD() && bpmToBeDisplayed>0)
		{
			if(playListFile == null || playListFile.getMeter() == null || (bpmToBeDisplayed / playListFile.getMeter().numerator)<0)
				bpmToBeDisplayed = 0;
			else
			// TPM berechnen
			bpmToBeDisplayed /= playListFile.getMeter().numerator;
		}
		final double f=bpmToBeDisplayed;
		UMSwingUtilities.invokeLater(()->{
			// Rounds to one decimal, so 127.46 gives (int)(1275.1)/10 = 127.5. Zero or below shows
			// "0.0".
			bpmProperty.setValue(""+(f>0?(int)(f*10+0.5)/10.0:"0.0")); 
			screen.showBpmText(bpmProperty.get());
		 });
	}

	public final void setTrackNumberDisplay(int trackNumber)
	{
		// Pads to two digits: 0 or less gives "00", 7 gives "07", and 12 stays "12".
		if(trackNumber <= 0)
			screen.showTrackNumber("00");
		else
			if(trackNumber<10)
				screen.showTrackNumber("0"+trackNumber);
			else
				screen.showTrackNumber(""+trackNumber);
	}

	/**
	 * BPM multiplied by the multiplier, or unchanged if the multiplier is negative.
	 */
	private double getEffectiveBpm()
	{
		if(bpmMultiplier<0) return bpm;
		return bpm*bpmMultiplier;
	}

	private PlayListFile playListFile;
	/**
	 * Written by setBpm and read directly by the BPM menu's "save_bpm" item.
	 */
	double bpm;
	private LCDScreen_IF screen;
	/**
	 * The previous callback's estimate, used by the steadiness test in setBeatEvents.
	 */
	private double lastOnlineBpm;
	private Logger logger = Logger.getLogger(getClass().getName());
}
