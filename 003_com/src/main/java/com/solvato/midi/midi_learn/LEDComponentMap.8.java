package com.solvato.midi.midi_learn;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponent_IF;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;
import com.solvato.util.TimeVector3i;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.PlayerActiveButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.KeyEnum;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import java.util.HashMap;
import java.util.Objects;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Drives controller LEDs and display fields for one player. It reacts to player events and to
 * preference changes, and it is keyed by LEDComponentsEnum ids.
 */
public class LEDComponentMap implements PlayerListener, PreferenceChangeListener {
    

    private SoundPlayerPanel soundPlayerPanel;


    /**
     * Output messages for display fields, keyed by LEDComponentsEnum id. Each id holds one
     * message, which carries its own player ID. The refresh methods write a new data byte into the
     * stored message in place and then send it by id, so the write must come before the send.
     */
    public HashMap<String,SimpleOutputMessage> displayBpm = new HashMap<String, SimpleOutputMessage>();
   

    /**
     * a map of in- and output led components. Who points to the same component has the same ObservableComponent
     */
    private HashMap<String, ObservableUIComponent_IF> ledComponentMap = new HashMap<String, ObservableUIComponent_IF>();

    /**
     * Player this map serves. The pitch-range preference key and the player-active listener both
     * read this field.
     */
    int playerID;

    
    /**
     * Splits grad into two 7-bit MIDI data bytes. For example, 300 gives msb 2 and lsb 44. Values
     * above 16383 lose their high bits.
     */
    private void refresh_Display_position(int playerID, int grad) {
       // Without any learned display messages there is nothing to update.
       if(displayBpm.isEmpty())
           return;
        int msb = (grad >> 7) & 0x7F;
        int lsb = grad & 0x7F;
        SimpleOutputMessage simpleOutputMessage_msb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id);        
        SimpleOutputMessage simpleOutputMessage_Lsb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id);
        
       // A message is only updated when it exists, carries the expected id and belongs to this
       // player. A message learned for another player is left alone.
       if (simpleOutputMessage_msb!= null && simpleOutputMessage_msb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id)) {
           if (simpleOutputMessage_msb.getPlayerID() == playerID) {
                simpleOutputMessage_msb.getMidiMessage().setData2(msb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_MSB_ON.id  ,  playerID);               
            }
        }
        if (simpleOutputMessage_Lsb!= null && simpleOutputMessage_Lsb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id)) {
            if (simpleOutputMessage_Lsb.getPlayerID() == playerID) {
                simpleOutputMessage_Lsb.getMidiMessage().setData2(lsb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_POSITION_BAR_LSB_ON.id  ,  playerID);
            }
        }
        

    }   
    /**
     * Sends the file's key to the key display. Both the value and the variation message get the
     * same number, 1 to 24, or 0 for KEY_DEFAULT. An unparsable key sends nothing.
     */
    private void refresh_Display_KeyValue(int playerID, UMFileArchiveFile fileArchiveFile) {
        if(displayBpm.isEmpty())
           return;
       KeyEnum keyvalue=KeyEnum.fromId3Value(fileArchiveFile.getKey());

        SimpleOutputMessage simpleOutputMessage_keyvalue = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_KEY_VALUE_ON.id);
        SimpleOutputMessage simpleOutputMessage_keyvariation = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_KEY_VARIATION_ON.id);
       if(keyvalue!=null){

       // Both messages must be learned. If only one of them is present, neither is updated or
       // sent.
       if (simpleOutputMessage_keyvalue!= null && simpleOutputMessage_keyvariation!= null) {

               // Codes rise in pairs: each major is followed by the minor named in the case
               // comment. For example, C-major is 1, a-minor is 2 and Db-major is 3.
               switch(keyvalue){
                   case KEY_DUR_C: {  // c-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(1);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(1);
                       break;
                   }

                   case KEY_MOLL_AM: { // a-minor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(2);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(2);
                       break;

                   }

                   case KEY_DUR_DB: {  // db-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(3);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(3);
                       break;

                   }

                   case KEY_MOLL_BBM: {  // bbminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(4);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(4);
                       break;

                   }

                   case KEY_DUR_D: {  //  D-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(5);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(5);
                       break;

                   }

                   case KEY_MOLL_BM: {  // bminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(6);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(6);
                       break;

                   }

                   case KEY_DUR_EB: {  // Eb-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(7);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(7);
                       break;

                   }

                   case KEY_MOLL_CM: {  // cminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(8);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(8);
                       break;

                   }

                   case KEY_DUR_E: {  // E-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(9);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(9);
                       break;

                   }

                   case KEY_MOLL_DBM: {  // dbminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(10);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(10);
                       break;

                   }

                   case KEY_DUR_F: {  // F-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(11);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(11);
                       break;

                   }

                   case KEY_MOLL_DM: {  //dminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(12);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(12);
                       break;

                   }

                   case KEY_DUR_FH: {  //F#-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(13);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(13);
                       break;

                   }

                   case KEY_MOLL_EBM: {  //  Ebminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(14);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(14);
                       break;

                   }

                   case KEY_DUR_G: {  // G-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(15);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(15);
                       break;

                   }

                   case KEY_MOLL_EM: {  // eminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(16);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(16);
                       break;

                   }

                   case KEY_DUR_AB: {  // Ab-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(17);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(17);
                       break;

                   }

                   case KEY_MOLL_FM: {  // fminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(18);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(18);
                       break;

                   }

                   case KEY_DUR_A: {  // A-Major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(19);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(19);
                       break;

                   }

                   case KEY_MOLL_FHM: {  // f#minor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(20);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(20);
                       break;

                   }

                   case KEY_DUR_BB: {  // Bb-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(21);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(21);
                       break;

                   }

                   case KEY_MOLL_GM: {  //  gminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(22);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(22);
                       break;

                   }

                   case KEY_DUR_B: {  // B-major
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(23);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(23);
                       break;

                   }

                   case KEY_MOLL_ABM: {  // Abminor
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(24);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(24);
                       break;

                   }

                   case KEY_DEFAULT: {
                       simpleOutputMessage_keyvalue.getMidiMessage().setData2(0);
                       simpleOutputMessage_keyvariation.getMidiMessage().setData2(0);
                       break;
                   }

                   // A key constant not listed here keeps the previous data byte, but the two
                   // messages are still sent below.
                   default: {
                       break;
                   }

               }


            sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_KEY_VALUE_ON.id  ,  playerID);
            sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_KEY_VARIATION_ON.id  ,  playerID);
        }



       }


    }   
    
        /**
         * Sends the time as two fields, minutes and seconds. The elapsed and remain indicators are
         * resent on every call, but only those that are currently on.
         */
        private void refresh_Display_Time(int playerID, UMFileArchiveFile fileArchiveFile ,TimeVector3i time) {
        if(displayBpm.isEmpty())
           return;

        // Hours are folded into minutes, so 1 h 5 min becomes 65. Anything above 99 shows as 99.
        // Seconds are sent unclamped.
        int minute = time.getMinutes()+time.getHours()*60;
        if(minute>99){
            minute=99;
        }

        int second = time.getSeconds();


        SimpleOutputMessage simpleOutputMessage_minute = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id);
        SimpleOutputMessage simpleOutputMessage_second = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id);

        SimpleOutputMessage simpleOutputMessage_elapsed = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id);
        SimpleOutputMessage simpleOutputMessage_remain = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id);

        if(simpleOutputMessage_elapsed!=null){
            if (simpleOutputMessage_elapsed.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id) ) {
                if (simpleOutputMessage_elapsed.getPlayerID() == playerID) {
                    if(simpleOutputMessage_elapsed.isOn())
                        sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_ELAPSED_ON.id  ,  playerID);
                }
            }
        }

        if(simpleOutputMessage_remain!=null){
            if (simpleOutputMessage_remain.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id) ) {
                if (simpleOutputMessage_remain.getPlayerID() == playerID) {
                    if(simpleOutputMessage_remain.isOn())
                        sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_REMAIN_ON.id  ,  playerID);
                }
            }
        }


       if (simpleOutputMessage_minute!= null && simpleOutputMessage_minute.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id)) {
           if (simpleOutputMessage_minute.getPlayerID() == playerID) {
                simpleOutputMessage_minute.getMidiMessage().setData2(minute);
               sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_MINUTE_ON.id  ,  playerID);
            }
        }
        if (simpleOutputMessage_second!= null && simpleOutputMessage_second.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id)) {
            if (simpleOutputMessage_second.getPlayerID() == playerID) {
                simpleOutputMessage_second.getMidiMessage().setData2(second);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TIME_SECOND_ON.id  ,  playerID);
            }
        }

    }   
    /**
     * Sends the tempo deviation from the loaded file's BPM, with 1000 as the unchanged point. Both
     * bpm and org_bpm are in tenths of a BPM.
     */
    private void refresh_Display_Tempo(int playerID, UMFileArchiveFile fileArchiveFile, int bpm) {
        // The early returns are skipped until a panel is set and a display message is learned.
        if(soundPlayerPanel!=null) {
            if (displayBpm.isEmpty())
                return;
            SoundPlayerPanel  panel = soundPlayerPanel;

            int prozent_tempo_dif;
            // The file BPM is scaled to tenths and truncated. For example, 120.0 becomes 1200.
            int org_bpm = (int)(panel.loadedSoundFile.getBPM()*10.0);
            int tempodif = Math.max(org_bpm,  bpm) - Math.min(org_bpm  , bpm);

            // A file with BPM 0 always gives a deviation of 0, so the result is 1000.
            if(org_bpm!=0){
                // The percentage is truncated to whole percent first and only then scaled to
                // tenths. For example, 1200 to 1260 gives 60*100/1200 = 5, which becomes 50, so
                // the value moves in steps of 10.
                prozent_tempo_dif= tempodif * 100 / (org_bpm);
                prozent_tempo_dif*=10;
            } else{
                prozent_tempo_dif=0 ;
            }

            // Faster playback adds to 1000 and slower playback subtracts. With the example above,
            // the result is 1050. A full stop gives 0.
            if(bpm>org_bpm){
                prozent_tempo_dif=1000+ prozent_tempo_dif;
            }
            else if(bpm<org_bpm){
                prozent_tempo_dif=1000 - prozent_tempo_dif;
            }
            else{
                prozent_tempo_dif=1000;
            }


            // 1050 splits into msb 8 and lsb 26. Values above 16383 lose their high bits.
            int msb = (prozent_tempo_dif >> 7) & 0x7F;
            int lsb = prozent_tempo_dif  & 0x7F;


            SimpleOutputMessage simpleOutputMessage_msb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id);
            SimpleOutputMessage simpleOutputMessage_Lsb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id);

            if (simpleOutputMessage_msb != null && simpleOutputMessage_msb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id)) {
                if (simpleOutputMessage_msb.getPlayerID() == playerID) {
                    simpleOutputMessage_msb.getMidiMessage().setData2(msb);
                    sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TEMPO_MSB_ON.id  ,  playerID);
                }
            }
            if (simpleOutputMessage_Lsb != null && simpleOutputMessage_Lsb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id)) {
                if (simpleOutputMessage_Lsb.getPlayerID() == playerID) {
                    simpleOutputMessage_Lsb.getMidiMessage().setData2(lsb);
                    sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_TEMPO_LSB_ON.id  ,  playerID);
                }
            }
        }

    }   
    /**
     * Sends bpm as two 7-bit data bytes. For example, 1285 gives msb 10 and lsb 5. Values above
     * 16383 lose their high bits.
     */
    private void refresh_Display_BPM(int playerID, UMFileArchiveFile fileArchiveFile, int bpm) {
        if(displayBpm.isEmpty())
           return;
        int msb = (bpm >> 7) & 0x7F;
        int lsb = bpm  & 0x7F;
        SimpleOutputMessage simpleOutputMessage_msb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id);        
        SimpleOutputMessage simpleOutputMessage_Lsb = this.displayBpm.get(LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id);
        
       if (simpleOutputMessage_msb!= null && simpleOutputMessage_msb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id)) {
           if (simpleOutputMessage_msb.getPlayerID() == playerID) {
                simpleOutputMessage_msb.getMidiMessage().setData2(msb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_BPM_MSB_ON.id  ,  playerID);
            }
        }
        if (simpleOutputMessage_Lsb!= null && simpleOutputMessage_Lsb.getId().equals(LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id)) {
            if (simpleOutputMessage_Lsb.getPlayerID() == playerID) {
                simpleOutputMessage_Lsb.getMidiMessage().setData2(lsb);
                sendMessageOut(LEDComponentsEnum.OUT_DISPLAY_BPM_LSB_ON.id  ,  playerID);
            }
        }


    }   
    
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        
    }

    
    
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Only the pitch-range key for this player's ID is handled. Other preferences are ignored.
        if(evt.getKey().equals("audio.pitch_range." + this.playerID)){
            // The new value must be a decimal integer string. Integer.parseInt throws on anything
            // else, including null.
            int newrange = Integer.parseInt(evt.getNewValue());
            // Exactly one range LED is switched on and the other four are switched off. A range
            // not listed here switches all five off.
            switch(newrange){
                case 8: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 16: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 32: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 64: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_ON.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
                        break;
                case 100: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_ON.id, this.playerID);
                            break;
                default: sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, this.playerID);
                        sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, this.playerID);
            }
        }
    }
    //refreshes the LEDs that are not bound to a component
    public void refreshNonComponentBindedLEDs(int playerID){
        // Without a panel, no LED is refreshed.
        SoundPlayerPanel sp;
        if((sp = getSoundPlayerPanel()) == null) {
           return;
        }
        SoundPlayerPanel panel = sp;
        // Only the cue LED is refreshed here. It uses the file currently loaded in the panel.
        refreshCueLED(playerID ,panel.loadedSoundFile) ;

    }

    /**
     * Binds the player-active LED to the panel's active button. The panel is resolved through the
     * manager using the current playerID, so that ID must already have a panel.
     */
    private void _playeractive() {
        //get objects from model
        SoundPlayerPanel panel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        PlayerActiveButton activebutton = panel.b_activeplayer;
        ObservableButtonListener activebuttonListener = new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates state) {
                // Any state other than STATE_ON sends the OFF message.
                if (state.equals(ObservableButtonStates.STATE_ON)) {
                    // The listener reads the playerID field when the event fires, not when the
                    // listener was registered.
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_ON.id, playerID);
                } else {
                    sendMessageOut(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_OFF.id, playerID);
                }
            }
        };
        activebutton.addObservableButtonListener(activebuttonListener);
        // Both the ON and the OFF id map to the same button, so either id resolves to one shared
        // component.
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_ON.id, activebutton);
        ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAYER_ACTIVATE_OFF.id, activebutton);
    }
}
