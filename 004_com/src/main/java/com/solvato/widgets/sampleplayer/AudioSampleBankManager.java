/*
 * Supplies the sample player with ready-made sample banks: three builder methods each return a
 * fresh bank of sixteen numbered slots, every slot pointing at an MP3 in its own subfolder of the
 * default sample directory from SystemPreferences. A single shared instance, reached through
 * getInstance, keeps the inherited sampleBanks list. getSampleBanks creates that list on first use
 * and fills it with the Sounds and TR 808 banks. addSampleBank only appends to a list that already
 * exists, so getSampleBanks has to run before any bank can be added.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.ArrayList;

public class AudioSampleBankManager extends SampleBankManager_AC {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * building one. Because the field is protected and not final, it can be set to null, and
     * getInstance then makes a new manager with an empty bank list.
     */
    protected static AudioSampleBankManager instance = new AudioSampleBankManager();
    private SamplerPlayerWidget_AC samplerPlayerWidget;

    /**
     * Private, so instances come only from the static field and getInstance.
     */
    private AudioSampleBankManager() {

     }

    /**
     * Returns the shared manager and rebuilds it only when the field has been cleared to null. The
     * check and the assignment are not synchronized.
     */
    public static AudioSampleBankManager getInstance() {
        if (instance == null) {
            instance = new AudioSampleBankManager();
        }
        return instance;
    }
    /**
     * Builds a new bank on every call, so two calls return two separate banks with separate slot
     * objects. Slot indices run from 0 to 15, and each file name's numeric prefix is the index
     * plus one, for example slot 0 uses "1_alarm_alarms_8.mp3". Unlike the other two banks, this
     * one never calls setRePlay or setDirectPlay, so its slots keep whatever defaults
     * SampleBankSlot gives them.
     */
    public SampleBank createSolvaToSoundsBank()
    {
        SampleBank sb = new SampleBank("SolvaTo Sounds 1");
        ArrayList<SampleBankSlot> slots = new ArrayList();
        SampleBankSlot temp = null;
        File temp_f = null;
        sb.setDescription("default SolvaTo samples");
        // The base directory is read from preferences on each call, so a changed setting takes
        // effect the next time a bank is built. Nothing here checks that the folder or the files
        // exist; a missing file only shows up once something tries to use the slot.
        File sample_dir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "SolvaTo-Sounds-1");

        // temp is reassigned to a new SampleBankSlot before each block. The list therefore holds
        // sixteen distinct objects, and a setter on one slot never changes another.
        temp = new SampleBankSlot(0);
        temp_f = new File(sample_dir, "1_alarm_alarms_8.mp3");

        temp.setSampleFile(temp_f);
        temp.setName("[ALARM] Alarms 8");
        slots.add(temp);

        temp = new SampleBankSlot(1);
        temp_f = new File(sample_dir, "2_alarm_sfxsphereall.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[ALARM] sfxsphereall");
        slots.add(temp);


        temp = new SampleBankSlot(2);
        temp_f = new File(sample_dir, "3_siren_gashorn.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[SIREN] gashorn");
        slots.add(temp);

        temp = new SampleBankSlot(3);
        temp_f = new File(sample_dir, "4_applause_all.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[APPLAUSE] all");
        slots.add(temp);

        temp = new SampleBankSlot(4);
        temp_f = new File(sample_dir, "5_applause_live8_03.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[APPLAUSE] live");
        slots.add(temp);

        temp = new SampleBankSlot(5);
        temp_f = new File(sample_dir, "6_applause_bravo_and_clapping.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[APPLAUSE] bravo and clapping");
        slots.add(temp);

        temp = new SampleBankSlot(6);
        temp_f = new File(sample_dir, "7_stadium_pipe_skirl_clap.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[APPLAUSE] stadium pipe,skirl and clap");
        slots.add(temp);

        temp = new SampleBankSlot(7);
        temp_f = new File(sample_dir, "8_applause_casanova1.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[APPLAUSE] casanova pipe");
        slots.add(temp);

        temp = new SampleBankSlot(8);
        temp_f = new File(sample_dir, "9_fx_transition_beam.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[FX-TRANSITION] beam");
        slots.add(temp);

        temp = new SampleBankSlot(9);
        temp_f = new File(sample_dir, "10_fx_transition_viruslead18.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[FX-TRANSITION] viruslead");
        slots.add(temp);

        temp = new SampleBankSlot(10);
        temp_f = new File(sample_dir, "11_fx_transition_wosch4.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[FX-TRANSITION] wosch4");
        slots.add(temp);

        temp = new SampleBankSlot(11);
        temp_f = new File(sample_dir, "12_fx_transition_wosch9.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[FX-TRANSITION] wosch9");
        slots.add(temp);

        temp = new SampleBankSlot(12);
        temp_f = new File(sample_dir, "13_fx_transition_swish.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[FX-TRANSITION] swish");
        slots.add(temp);

        temp = new SampleBankSlot(13);
        temp_f = new File(sample_dir, "14_fx_transition_switch_off.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[FX-TRANSITION] switch off");
        slots.add(temp);

        temp = new SampleBankSlot(14);
        temp_f = new File(sample_dir, "15_vocals_yuhuu.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[VOCALS] yuhuu");
        slots.add(temp);

        temp = new SampleBankSlot(15);
        temp_f = new File(sample_dir, "16_vocals_tschuess.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("[VOCALS] tschuess (german)");
        slots.add(temp);
        // The finished list is handed to the bank only after all sixteen slots have been added.
        sb.setSamples(slots);
        return sb;
    }
    /**
     * Builds the FX bank, which getSampleBanks does not add to the default list, so a caller has
     * to pass it to addSampleBank to make it available. Replay is true for slots 0 and 5 through
     * 15 and false for slots 1 to 4, and direct play is false for all sixteen.
     */
    public SampleBank createSolvaToFxBank()
    {
        SampleBank sb = new SampleBank("SolvaTo FX 1");
        ArrayList<SampleBankSlot> slots = new ArrayList();
        SampleBankSlot temp = null;
        File temp_f = null;
        sb.setDescription("default SolvaTo samples");
        // Files come from the "SolvaTo-FX-1" subfolder of the same default directory used by the
        // other banks.
        File sample_dir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "SolvaTo-FX-1");

        temp = new SampleBankSlot(0);
        temp_f = new File(sample_dir, "1-Boom04_Mick_Swagger_PL.mp3");

        temp.setSampleFile(temp_f);
        temp.setName("Boom");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(1);
        temp_f = new File(sample_dir, "2-Scratch07_Hood_Patrol_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Scratches");
        // Slots 1 to 4 are the only ones in this bank with replay switched off.
        temp.setRePlay(false);
        temp.setDirectPlay(false);
        slots.add(temp);


        temp = new SampleBankSlot(2);
        temp_f = new File(sample_dir, "3-Bpm130_Loopfx03_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("LoopFX 1");
        temp.setRePlay(false);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(3);
        temp_f = new File(sample_dir, "4-Bpm140_Loopfx02_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("LoopFX 2");
        temp.setRePlay(false);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(4);
        temp_f = new File(sample_dir, "5-Crash_PL004.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Clap");
        temp.setRePlay(false);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(5);
        temp_f = new File(sample_dir, "6-Hit04_Red_Carpet_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Hit");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(6);
        temp_f = new File(sample_dir, "7-BlackCymbal07_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Cymbal");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(7);
        temp_f = new File(sample_dir, "8-BlackImpact02_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Claves");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(8);
        temp_f = new File(sample_dir, "9-BlackLazer04_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Black Lazer");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(9);
        temp_f = new File(sample_dir, "10-BlackMachine07_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Black Machine");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(10);
        temp_f = new File(sample_dir, "11-BlackSiren23_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Siren 1");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(11);
        temp_f = new File(sample_dir, "12-BlackSiren25_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Siren 2");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(12);
        temp_f = new File(sample_dir, "13-BlackSweep13_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Sweep 1");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(13);
        temp_f = new File(sample_dir, "14-BlackSweep19_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Sweep 2");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(14);
        temp_f = new File(sample_dir, "15-Bpm084_BlackSweepSC01_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Sweep 3");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(15);
        temp_f = new File(sample_dir, "16-Bpm117_BlackSweepSC01_PL.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Sweep 4");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);
        sb.setSamples(slots);
        return sb;
    }
     /**
      * Builds the TR 808 bank, with every one of its sixteen slots set to replay true and direct
      * play false. As with the other builders, slot n reads the file whose prefix is n plus one,
      * so slot 15 uses "16-TR808-Cymbal.mp3".
      */
     public SampleBank createTr808DrumkitBank()
    {
        SampleBank sb = new SampleBank("TR 808 Drumkit");
        ArrayList<SampleBankSlot> slots = new ArrayList();
        SampleBankSlot temp = null;
        File temp_f = null;
        sb.setDescription("original Roland TR 808 drum sounds");
        // Reads from the "TR-808-Drumkit" subfolder of the preferences directory.
        File sample_dir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "TR-808-Drumkit");

        temp = new SampleBankSlot(0);
        temp_f = new File(sample_dir, "1-TR808-Basedrum.mp3");

        temp.setSampleFile(temp_f);
        temp.setName("Basedrum");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(1);
        temp_f = new File(sample_dir, "2-TR808-Snare.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Snare");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);


        temp = new SampleBankSlot(2);
        temp_f = new File(sample_dir, "3-TR808-Hihat.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Hihat");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(3);
        temp_f = new File(sample_dir, "4-TR808-Open-Hihat.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Open Hihat");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(4);
        temp_f = new File(sample_dir, "5-TR808-Clap.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Clap");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(5);
        temp_f = new File(sample_dir, "6-TR808-Rimshot.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Rimshot");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(6);
        temp_f = new File(sample_dir, "7-TR808-Maracas.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Maracas");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(7);
        temp_f = new File(sample_dir, "8-TR808-Claves.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Claves");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(8);
        temp_f = new File(sample_dir, "9-TR808-Hi-Tom-1.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Tigh Tom");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(9);
        temp_f = new File(sample_dir, "10-TR808-Mid-Tom-1.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Mid Tom");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(10);
        temp_f = new File(sample_dir, "11-TR808-Low-Tom-1.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Low Tom");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(11);
        temp_f = new File(sample_dir, "12-TR808-Cowbell.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Cowbell");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(12);
        temp_f = new File(sample_dir, "13-TR808-High-Conga-1.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("High Conga");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(13);
        temp_f = new File(sample_dir, "14-TR808-Mid-Conga-1.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Mid Conga");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(14);
        temp_f = new File(sample_dir, "15-TR808-Low-Conga-1.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Low Conga");
        temp.setRePlay(true);
        temp.setDirectPlay(false);
        slots.add(temp);

        temp = new SampleBankSlot(15);
        temp_f = new File(sample_dir, "16-TR808-Cymbal.mp3");
        temp.setSampleFile(temp_f);
        temp.setName("Cymbal");
        temp.setRePlay(true);
        temp.setDirectPlay(false);       
        slots.add(temp);

        // Attaches the sixteen slots, from 0 to 15, in index order.
        sb.setSamples(slots);
        return sb;
    }

    /**
     * Adds a freshly built Sounds bank and TR 808 bank to the shared list only while it is empty,
     * so calling this twice still leaves one entry of each bank.
     */
    @Override
    public ArrayList<SampleBank> getSampleBanks() {
        // Creates the inherited list on first use, which is also what later allows addSampleBank
        // to accept banks.
        if (sampleBanks == null) {
            sampleBanks = new ArrayList();
        }
        // Defaults are added only while the list is empty. If a bank was added earlier through
        // addSampleBank, the list is no longer empty, so the Sounds and TR 808 banks are not added
        // at all.
        if (sampleBanks.isEmpty()) {
            sampleBanks.add(createSolvaToSoundsBank());
            sampleBanks.add(createTr808DrumkitBank());
        }
        return sampleBanks;
    }
    
   /*******
    * addSampleBank
    * adds a SampleBank and returns the list of SampleBanks
    * @param add_samplerbank the SampleBank that have to be added to the actual one!
    * @return the list of SampleBanks, or null if it was not created yet
    */
   @Override
   public ArrayList<SampleBank> addSampleBank(SampleBank add_samplerbank)
   {
       // A null bank is ignored. So is any bank added before getSampleBanks has created the list;
       // in that case the method returns null and the bank is not kept. Duplicates are not
       // checked, so adding the same bank twice stores it twice.
       if (add_samplerbank != null && sampleBanks != null)
       {
           sampleBanks.add(add_samplerbank);
       }
       return sampleBanks;
   }
}
