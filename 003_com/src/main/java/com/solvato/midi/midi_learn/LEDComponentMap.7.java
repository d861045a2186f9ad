package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.util.TimeVector3i;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

/**
 * Mirrors one player's state onto the controller LEDs and display. Events from other players are
 * dropped once the type 39 and 40 handling in playerStateChanged has run.
 */
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {
	
	/**
	 * Only events whose panel reports this player ID reach the per-type handling. This value is
	 * also the row used in loopRangeOnOff.
	 */
	int playerID = 0;
	
	
	/**
	 * Holds the last position value handled for type 46, so a repeat of the same value sends
	 * nothing.
	 */
	private int lastgrad= 0;
	/**
	 * Starts at 0, so a first ring update that lands on LED index 0 is not sent.
	 */
	private int lastactiveled= 0;
	
	/** Loop range state per player and loop number. */
	private boolean[][] loopRangeOnOff = new boolean[99][32];
	
	private Timer ringblinkTimer;
	
	/**
	 * Keyed by LED index, from 0 to size minus one around the ring. The size sets how finely
	 * degrees map to LEDs.
	 */
	public HashMap<Integer, String> ledRingOnOff =new HashMap<Integer, String>(); 
	
	public HashMap<String, SimpleOutputMessage> displayBpm = new HashMap<String, SimpleOutputMessage>(); 
	
	/**
	 * Needs "on" and "off" entries, because the blink timer looks them up on every tick.
	 */
	public HashMap<String, String> song_ends = new HashMap<String, String>(); 
	

	private SoundPlayerPanel soundPlayerPanel;

	
	/** The led component container. */
	private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();
	
	/**
	 * Cue numbers outside 0 to 7 leave comdID null and send nothing.
	 */
	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {

		String comdID = null;
		
		switch (cuepoint) {
			case 0:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id;
				break;
			}
			case 1:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id;
				break;
			}
			case 2:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id;
				break;
			}
			case 3:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id;
				break;
			}
			case 4:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id;
				break;
			}
			case 5:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id;
				break;
			}
			case 6:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id;
				break;
			}
			case 7:{
				comdID = enable ? LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id :
					LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id;
				break;
			}
		}
		
		if(comdID != null)sendMessageOut(comdID, playerID);
	}
	
	private void refreshLoopLED(int playerID, UMFileArchiveFile fileArchiveFile) {
		
		// Without a file, the LEDs stay as they were rather than being switched off.
		if(fileArchiveFile == null) return;
		
		for(int loopNumber=0; loopNumber<8; loopNumber++) {
		
			Map lMap = FileArchive.getInstance().getLoopRanges(fileArchiveFile);
			
			// Loop ranges are looked up by the Integer loop number and hold a start and an end
			// position.
			long[] lPoint = (long[]) lMap.get(loopNumber);
			// A loop counts as set only when both its start and its end are above zero.
			boolean enable = lPoint != null && lPoint[0] > 0 && lPoint[1] > 0;
			refreshLoopLED(loopNumber, playerID, enable);
		}
	}
	
	private void refreshLoopLED(int loopNumber, int playerID, boolean enable) {

		
		// playerID must be below 99 and loopNumber below 32, or this throws. Loop numbers 8 to 31
		// are stored but send no message.
		loopRangeOnOff[playerID][loopNumber] = enable;
		
		switch (loopNumber) {
			case 0:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id, playerID);
				break;
			}
			case 1:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id, playerID);
				break;
			}
			case 2:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id, playerID);
				break;
			}
			case 3:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id, playerID);
				break;
			}
			case 4:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id, playerID);
				break;
			}
			case 5:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id, playerID);
				break;
			}
			case 6:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id, playerID);
				break;
			}
			case 7:{
				sendMessageOut( enable ? LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id: 
							LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id, playerID);
				break;
			}
		}
	}
	
	/**
	 * The ON and OFF ids of a loop both read the same stored state. An unknown id yields false.
	 */
	public boolean getLoopRangeOnOff(String loopID, int playerID) {

		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][0];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][1];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][2];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][3];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id.equals(loopID)
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][4];
		}

		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][5];
		}

		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][6];
		}
		
		if(LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id.equals(loopID) 
		|| LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id.equals(loopID)){
			return loopRangeOnOff[playerID][7];
		}
		
		
		return false;
	}
	

	public void refreshCueLED(int playerID, UMFileArchiveFile file) {
		
		if(file == null) return;
		
		// A cue position above zero counts as set, and zero counts as unset.
		for (int cuepoint = 0; cuepoint < 8; cuepoint++) {

			boolean enable = file.getCuePointPosition(cuepoint) > 0;
			refreshCuePointLED(cuepoint, playerID, enable);
		}
	}


	public boolean isCuePointAvailable(int cuePointNumber) {

		SoundPlayerPanel sp;
		
		// With no panel or no loaded file, no cue point is reported.
		if((sp = getSoundPlayerPanel()) == null) return false;
		
		PlayListFile loadedFile;

		if((loadedFile = sp.loadedSoundFile) == null) return false;

		long cuepointSamplePosition = loadedFile.getCuePointPosition(cuePointNumber);

		if (cuepointSamplePosition > 0){
			return true;
		}
			
		return false;
	}

	/**
	 * @param cuePointID
	 * @return
	 */
	public boolean isCuePointAvailable(String cuePointID) {

		if(LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id.equals(cuePointID))
			return isCuePointAvailable(0);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id.equals(cuePointID))
			return isCuePointAvailable(1);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id.equals(cuePointID))
			return isCuePointAvailable(2);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id.equals(cuePointID))
			return isCuePointAvailable(3);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id.equals(cuePointID))
			return isCuePointAvailable(4);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id.equals(cuePointID))
			return isCuePointAvailable(5);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id.equals(cuePointID))
			return isCuePointAvailable(6);
		if(LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id.equals(cuePointID)
		|| LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id.equals(cuePointID))
			return isCuePointAvailable(7);

		return false;
	}
	

	/**
	 * @param playerID
	 * @param grad 
	 */
	private void refreshLED_Ring(int playerID, int grad) {
		
		// Scales degrees to an LED index. For example, 16 LEDs at 90 degrees give 16/360*90 = 4.
		double onegrad = ledRingOnOff.size()/360.0;
		
		int activeled = (int)(grad * onegrad);
		
		// Only a change of LED sends a message, so the many position events that fall on one LED
		// produce a single output.
		if(lastactiveled != activeled) {
		
			String led = ledRingOnOff.get(activeled);
			lastactiveled = activeled;
			
			sendMessageOut(led, playerID);
		}
	}
	
	
	

	private void startblinkLEDRing() {

		// A running timer is restarted instead of replaced, so only one blink timer exists at a
		// time.
		if (ringblinkTimer != null && ringblinkTimer.isRunning()) {
			ringblinkTimer.restart();
			return;
		}
		
		// Each 400 ms tick flips the state, and the first tick turns the LED on.
		ringblinkTimer = new Timer(400, new ActionListener() {

			boolean blinkOn = false;
			
			@Override
			public void actionPerformed(ActionEvent e) {

				blinkOn = !blinkOn;
				
				if(blinkOn) {
		
					sendMessageOut(song_ends.get("on"), playerID);
				}
				else {

					sendMessageOut(song_ends.get("off"), playerID);
				}
			}
		});
		
		// A zero initial delay lights the LED at once instead of after 400 ms.
		ringblinkTimer.setInitialDelay(0);
		ringblinkTimer.start();
	}
		
	private void stopblinkLEDRing() {
		
		if(ringblinkTimer != null && ringblinkTimer.isRunning()){

			// Stopping can leave the LED lit mid-cycle, so off is sent afterwards. Nothing is sent
			// when no blink is running.
			ringblinkTimer.stop();
			
			sendMessageOut(song_ends.get("off"), playerID );
		}
	}

	
	public SoundPlayerPanel getSoundPlayerPanel() {
		
		// The panel is looked up once for playerID and cached. A later change of playerID keeps
		// the old panel.
		if(soundPlayerPanel == null) {
			
			soundPlayerPanel = 
				(MultiSoundPlayerManager.getInstance().
				getMultiSoundPlayerPanelByPlayerID(playerID)).getSoundPlayerPanel();
		}
		
		return soundPlayerPanel;
	}

	public HashMap<String, ObservableUIComponent_IF> getLedComponentMap() {
		return ledComponentMap;
	}

	
	public void _initDisplay() {
		
		// Reads the field rather than calling getSoundPlayerPanel, so nothing is shown until the
		// panel has been looked up.
		if(soundPlayerPanel != null && soundPlayerPanel.hasFile(soundPlayerPanel.loadedSoundFile)) {
			
			UMFileArchiveFile loadedfile = soundPlayerPanel.loadedSoundFile;
			
			sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_ACTIVE_ON.id, playerID);
			// BPM goes out in tenths and is truncated, so 128.56 gives 1285.
			int bpm = (int)(loadedfile.getBPM() * 10.0);
			refresh_Display_BPM(playerID, loadedfile, bpm);
			refresh_Display_Tempo(playerID, loadedfile, bpm);
			// Position and time start at zero for a freshly shown file.
			refresh_Display_position(playerID, 0);
			
			refresh_Display_Time(playerID, loadedfile , new TimeVector3i(0,0,0, 0));
			
			refresh_Display_KeyValue(playerID, loadedfile);
		}
	}
	
	void sendMessageOut(String messageOutId, int playerID) {
		
		LEDComponentsListenersManager.getInstance().sendMessageOut(messageOutId, playerID);
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		
		final SoundPlayerPanel sp=solvaToEvent.soundPlayerPanel;
		final int type=solvaToEvent.type;
		if (sp==null) {
			// Type 40 carries no panel. Its data is the Integer ID of the player to refresh.
			if(type==40) {
					int active_playerid=(Integer)solvaToEvent.data;
					refreshLED_By_Player(active_playerid);
					_initDisplay();
			}
			return;
		}
		int playerID=sp.player.getPlayerID();
		// Type 39 refreshes whichever player sent it, before the filter below drops other players.
		if(type==39) refreshLED_By_Player(playerID);
		if (playerID!=this.playerID) return;
		
		switch(type) {
			
			// Types 3, 10 and 19 end the song-end blink, and type 18 starts it.
			case 3: stopblinkLEDRing(); return;
			case 10: stopblinkLEDRing(); return;
			case 19: stopblinkLEDRing(); return;
			
			case 18: startblinkLEDRing(); return;
			
			case 0: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
					refreshCueLED(playerID, file);
					refreshLoopLED(playerID, file);
					refresh_Display_KeyValue(playerID, file);
				}
				return;
			}
			
			case 48: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
					int bpm=(Integer)solvaToEvent.data;
					refresh_Display_BPM(playerID, file, bpm);
					refresh_Display_Tempo(playerID, file, bpm);
				}
				return;
			}
				
			case 11: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(solvaToEvent.data!=null && file!=null) {
					int cuePointNumber=(Integer)solvaToEvent.data;
					refreshCuePointLED(cuePointNumber, playerID, file.getCuePointPosition(cuePointNumber)>0);
				}
				return;
			}
				
			case 47: {
				UMFileArchiveFile file=solvaToEvent.file;
				if(solvaToEvent.data!=null && file!=null) {
					CuePointDeletedEvent cuePointDeletedEvent = (CuePointDeletedEvent)solvaToEvent.data;
					int cuePointNumber=cuePointDeletedEvent.cuePointNumber;
					refreshCuePointLED(cuePointNumber, playerID, file.getCuePointPosition(cuePointDeletedEvent.cuePointNumber)>0);
				}
				return;
			}

			case 46: {
					int grad = (Integer) solvaToEvent.data;
					// Events with the same value are skipped, so the ring and the display get each
					// position once.
					if(grad != lastgrad) {
						
						// LED-Ring
						refreshLED_Ring(playerID, grad);
						
						// Display 
						refresh_Display_position(playerID, grad);
						
						lastgrad=grad;
					}
					return;
				}
			
			case 34: {
					UMFileArchiveFile file=solvaToEvent.file;
					refreshLoopLED(playerID, file);
				return;
			}
			
			case 49: {
				// Time is sent only when the display's elapsed-time message is switched on.
				if (!displayBpm.isEmpty()) {

					SimpleOutputMessage simpleOutputMessage_elapsed = displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id);
					
					UMFileArchiveFile file=solvaToEvent.file;
					if(simpleOutputMessage_elapsed != null && simpleOutputMessage_elapsed.isOn() && file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
						TimeVector3i time=(TimeVector3i)solvaToEvent.data;
						refresh_Display_Time(playerID, file, time);
					}
				}
				return;
			}								
			
			case 50: {
				if (!displayBpm.isEmpty()) {

					// Remaining time follows the same rule, using its own on/off message.
					SimpleOutputMessage simpleOutputMessage_remain = displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id);
					
					UMFileArchiveFile file=solvaToEvent.file;
					if(simpleOutputMessage_remain != null && simpleOutputMessage_remain.isOn() && file!=null && solvaToEvent.soundPlayerPanel!=null && solvaToEvent.soundPlayerPanel.player.getPlayerID()==playerID) {
						TimeVector3i time=(TimeVector3i)solvaToEvent.data;
						// remaining time arrives with negative minutes
						time.setMinutes(Math.abs(time.getMinutes()));
						refresh_Display_Time(playerID, file, time);
					}
				}
				return;
			}								
		}
		
	}

}
