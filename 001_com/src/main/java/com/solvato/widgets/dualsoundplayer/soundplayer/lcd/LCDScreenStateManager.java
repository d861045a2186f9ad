/*
 * Keeps an LCD screen's title, key, loading flag and BPM readout in step with the sound player the
 * screen belongs to. Player events arrive through playerStateChanged, and beat-tracking updates
 * from the native player arrive through onBeatsDetected. The BPM on screen is the stored bpm times
 * the tempo factor. updateBpmDisplay formats it into bpmText, and every change of bpmText is
 * broadcast as an event. When beat detection finishes with a new value, the file's BPM is saved to
 * the archive and announced as a type 31 event, which playerStateChanged handles for whichever
 * screen's player holds that file.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.PrioException;
import com.solvato.model.licence.BeatDetectionListener;
import com.solvato.model.licence.BeatEvent;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.TempoEstimator;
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
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import model.PlayerNative;

public class  LCDScreenStateManager implements BeatDetectionListener, PlayerListener {

	/**
	 * Base BPM without the tempo factor; the constructor replaces the -1 with 0.
	 */
	private double bpm = -1;
	private SimpleStringProperty bpmText = new SimpleStringProperty("");
	
	/**
	 * Multiplier set by setBpmOffset; 1 leaves the BPM unchanged.
	 */
	private double tempoFactor = 1;
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Previous online estimate; a new unfinished estimate reaches the display only when it is
     * within 2 BPM of this value.
     */
    private double lastBpm;
    private LCDScreen_IF screen;

    private PlayListFile playListFile;

    /**
     * Registers with the native beat tracker only when the screen already has a sound player. A
     * PrioException from the event manager is logged and construction continues.
     */
    public LCDScreenStateManager(final LCDScreen_IF lcdScreen) {
        this.screen = lcdScreen;
        bpm = 0;
        // Every change of bpmText is broadcast as an event of type 48 with the BPM times ten,
        // truncated to an int. For example "128.5" gives 1285. Empty text is sent as 0; any
        // other new text must parse as a double.
        bpmText.addListener(new ChangeListener<String>() {

            public void onBpmChanged(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                int ev_bpm = newValue.isEmpty() ? 0 : (int) (Double.valueOf(newValue) * 10);
                SolvaToEventManager.getInstance().fireEvent(
                        new SolvaToEvent(lcdScreen.getSoundPlayer(), 48, ev_bpm, lcdScreen.getSoundPlayer().getCurrentFile()));
            }

			@Override
			public void changed(ObservableValue value, Object o,
					Object o1) {
				onBpmChanged(value,  (String) o,  (String) o1);
			}
			
		});
        if(lcdScreen.getSoundPlayer()!=null){
        	PlayerNative.addBeatTrackQueueListener(lcdScreen.getSoundPlayer().getPlayerID2(), this);
        }
        try {
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
        	logger.log(Level.WARNING, "",e);
		}
    }

    /**
     * Returns the title string of the track.
     *
     * @param faf the track to be displayed
     * @return the title string, empty if no track is given
     */
    public static String formatTrackName(UMFileArchiveFile faf) {
        if (faf == null) {
            return "";
        }

        return String.format("%s - %s", faf.getArtist(), faf.getTitle());

    }

    /**
     * Rounds half up to one decimal: 127.46 becomes 1275.1, is truncated to 1275 and returns
     * "127.5"; a whole value such as 128 comes out as "128.0".
     */
    public static String formatBpm(double bpm) {
        double intBpm = (bpm * 10) + 0.5;
        intBpm = (int) intBpm;
        intBpm /= 10;
        return String.valueOf(intBpm);
    }

    public SimpleStringProperty bpmTextProperty(){
    	return bpmText;
    }
    /**
     * Uses an exact double comparison, so an unchanged value skips the redraw.
     */
    public void setBpm(double bpm) {
        if (bpm != this.bpm) {
            this.bpm=bpm;
            updateBpmDisplay();
        }
    }

	/**
	 * Takes a percentage: 5 gives a factor of 1.05 and -100 gives 0. The display is redrawn on
	 * every call.
	 */
	public void setBpmOffset(double bpmOffset) {
		tempoFactor = 1 + (bpmOffset / 100.0);
		updateBpmDisplay();
	}
	public double getBpm(){
		return bpm;
	}

	/* (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.PlayerListener#playerStateChanged(com.solvato.widgets.dualsoundplayer.events.SolvaToEvent)
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
        // The switch acts only on events from this screen's own player, while types 31 and 17
        // below are checked for events from any source.
        SoundPlayerPanel sp=solvaToEvent.getSoundPlayer();
		if(sp != null && sp==screen.getSoundPlayer()){
			switch(solvaToEvent.getType()){

				case 3:
				case 10:
				case 19:
					screen.refreshDisplay();
					break;
				case 0:
					if(sp.getCurrentFile() != null){
						screen.setLoading(false);
						screen.setTitle(formatTrackName((UMFileArchiveFile) sp.getCurrentFile()));
						screen.setKey(sp.getCurrentFile().getKey());
					}
					// A new file clears the last estimate, so the next unfinished estimate is only
					// recorded, and a second one within 2 BPM of it must follow before anything is
					// shown; for example 120 then 121.
					lastBpm=0.0;
		    		screen.refreshDisplay();
					break;
				case 14:
					screen.setTitle(null);
					screen.setKey("");
					break;
				case 18:
					screen.clearDisplay();
					break;
			}
		}
		if(solvaToEvent.getType() == 31){
        	UMFileArchiveFile pFile=solvaToEvent.getFile();
        	// Only the screen whose player currently holds the announced file updates its BPM and
        	// title.
        	if(screen.getSoundPlayer() != null && screen.getSoundPlayer().isCurrentFile(pFile)){
                screen.setLoading(false);
                screen.setBpmDisplay(pFile.getBPM());
                screen.setTitle(formatTrackName(pFile));
        	}
        }
        else if(solvaToEvent.getType() == 17){
        	updatePlayState();
        }


	}

	/**
	 * Takes the loading state of the LCD from the sound player.
	 */
	public void updatePlayState() {
		// Assumes the screen has a sound player.
		screen.setLoading( screen.getSoundPlayer().isLoading());
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent){
		
	}
    /* (non-Javadoc)
 * @see com.solvato.model.licence.BeatDetectionListener#onBeatsDetected(java.util.ArrayList, double, boolean, double, double)
 */
    @Override
    public void onBeatsDetected(ArrayList<BeatEvent> beatEvents, double percent, boolean finished, double beatInterval, double beatPhaseShift) {
        
    	PlayListFile faf=screen.getSoundPlayer().getCurrentFile();
    	// With a stored BPM, the previous estimate is zeroed on every call, so unfinished
    	// estimates above 2 BPM fail the check below and only the finished result reaches the
    	// screen.
    	if(faf!=null && faf.getBPM()>0){
    		lastBpm=0;
    	}
    	
    	// At least two beats are needed to average a tempo.
    	if (beatEvents != null && beatEvents.size() > 1) {
            double onlineBPM = TempoEstimator.averageBpm(beatEvents);

            //accept only if delta < 2 bpm
            if(finished || Math.abs(onlineBPM-lastBpm)<2){
            	//prefer the stored BPM value unless realtime calculation is enabled
            	if(!SystemPreferences.getInstance().mixer_isBPMCalculationRealtime() && faf!=null && faf.getBPM()>0){
            		onlineBPM=faf.getBPM();
            	}

            	// The loading state stays on until detection reports finished.
            	screen.setLoading(!finished);
            	screen.setBpmDisplay(onlineBPM);
            	
	    	    // The display gets the unrounded value; the rounded one is what is compared with
	    	    // the file and saved.
	    	    onlineBPM= Lang_HC.round(onlineBPM,2);
	            
		        // Saving happens only on a finished run, and only when the result is positive and
		        // differs from the stored BPM.
		        if (finished && onlineBPM > 0 && faf!=null && faf.getBPM()!=onlineBPM) {
		        	faf.setBPM(onlineBPM);

		        	FileArchive.getInstance().updateFile(faf);
		        	if(SystemPreferences.getInstance().mixer_isBPMCalculationRealtimeWriteToID3()){
						// A failed tag write is only printed; the archive update and the event
						// still go ahead.
						try {
							TagManager.getInstance().writeTags(faf);
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}
		        	// A type 31 event carrying the file and the player lets the screens showing
		        	// this file refresh through playerStateChanged.
		        	SolvaToEvent ev=new SolvaToEvent(31);
		        	ev.setFile(faf);
		        	ev.setSoundPlayer(screen.getSoundPlayer());
		        	SolvaToEventManager.getInstance().fireEvent(ev);
		            
		        }
            }
            // Recorded even when the estimate was rejected, so a steady run of estimates is
            // accepted from its second reading.
            lastBpm=onlineBPM;

    	}
        
    }


	/**
	 * Works on the file given to setPlayListFile and does nothing without one. The archive and the
	 * file table are updated directly, and no event is fired.
	 */
	public void saveBpm(double bpm) {
		UMFileArchiveFile faf = getCurrentSoundFile();
		if (faf != null) {
			faf.setBPM(Lang_HC.round(bpm,2));
			screen.setLoading(false);
			screen.setBpmDisplay(faf.getBPM());
			FileArchiveDBHSQL.getInstance().updateFile(faf);
			FileArchivePanel.getInstance().getFileTable().updateFile(faf);
			}
	}

	public UMFileArchiveFile getCurrentSoundFile() {
		return playListFile;
	}
	public void setPlayListFile(PlayListFile playListFile) {
		this.playListFile = playListFile;
		// With a file, the loading state is taken from the player, which must then be set. With
		// null, the status, both times and the BPM are reset, and the screen is repainted when it
		// is a concrete LCDScreen.
		if(this.playListFile !=null){
			screen.setLoading( screen.getSoundPlayer().isLoading());
			screen.setBpmDisplay(this.playListFile.getBPM());
		}else{
			screen.setStatus(-1);
			screen.setElapsedTime("00:00:00");
			screen.setRemainingTime("00:00:00");
			screen.setBpmDisplay(0);
			if(screen instanceof LCDScreen){
				((LCDScreen)screen).repaint();
			}
			
		}
	}
	
    /**
     * Shows the effective BPM as is or, when the preference is on, divided by the meter numerator:
     * 120 BPM in 4/4 gives "30.0". The per-meter value is empty without a file or meter, and the
     * plain readout falls back to "0.0". bpmText is set inside the posted Runnable, so the type 48
     * broadcast follows from there rather than from this call.
     */
    public void updateBpmDisplay() {
        final double bpm = getEffectiveBpm();
        if (SystemPreferences.getInstance().sp_isShowTPMInLCD()) {
            double mpm = 0;
            if (bpm > 0) {
                if (playListFile == null || playListFile.getMeter() == null) {
                    mpm = 0;
                } else {
                    mpm = bpm / playListFile.getMeter().numerator;
                }

                if (mpm < 0) {
                    mpm = 0;

                }
            }

            final double finalBpm = mpm;
            com.solvato.util.UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (finalBpm > 0) {
                    	bpmText.set(formatBpm(finalBpm));
                    } else {
                        bpmText.set("");
                    }
                    screen.setBpmDisplay(bpmText.get());
                }
            });


        } else {
            final double finalBpm = bpm;
            com.solvato.util.UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (finalBpm > 0) {
                    	bpmText.set(formatBpm(finalBpm));
                    } else {
                    	bpmText.set("0.0");
                    }
                    screen.setBpmDisplay(bpmText.get());
                }
            });

        }
    }

    /**
     * Pads to two digits: 7 shows "07", 12 shows "12", and zero or a negative number shows "00".
     */
    public void setTrackNumber(int trackNumber) {
        if (trackNumber <= 0) {
            screen.setTrackNumberText("00");
        } else {
            screen.setTrackNumberText(trackNumber < 10 ? "0" + trackNumber : String.valueOf(trackNumber));
        }
    }


    /**
     * A factor below zero, from an offset under -100 percent, falls back to the raw BPM; an offset
     * of exactly -100 yields 0.
     */
    private double getEffectiveBpm() {
        if (tempoFactor < 0) {
            return bpm;
        } else {
            return bpm * tempoFactor;
        }
    }
}
