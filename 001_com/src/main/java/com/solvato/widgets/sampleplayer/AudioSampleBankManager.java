/*
 * Builds the built-in sample banks for the audio sample player and hands them out through one
 * shared manager object. Each create method assembles a fresh SampleBank of sixteen SampleBankSlot
 * entries, indices 0 to 15, each pointing at an mp3 file in a named subfolder of the default
 * sample directory from SystemPreferences. getSampleBanks fills the inherited sampleBanks list
 * with the sounds bank and the TR 808 bank the first time it finds that list empty. addSampleBank
 * appends to the same list, so the order of the first calls to these two methods decides whether
 * the defaults get loaded.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * singleton per applicationen
 */
public class AudioSampleBankManager extends SampleBankManager_AC {

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object at once.
     * Because the field is protected and not final, code in the package or a subclass can replace
     * it or set it to null.
     */
    protected static AudioSampleBankManager instance = new AudioSampleBankManager();
    private SamplerPlayerWidget_AC samplerPlayer;

    /**
     * Private, so outside code gets the manager only through getInstance or the static field.
     */
    private AudioSampleBankManager() {
    }

    public static AudioSampleBankManager getInstance() {
        // Rebuilds the manager only if the field was cleared. A rebuilt manager starts without the
        // banks the old one held.
        if (instance == null) {
            instance = new AudioSampleBankManager();
        }
        return instance;
    }

    /**
     * UM sound bank
     */
    public SampleBank createSolvaToSoundsBank() {
        // Builds a fresh bank with new slot objects on every call; nothing is cached. The bank
        // name "SolvaTo Sounds 1" is a label only, separate from the folder name
        // "SolvaTo-Sounds-1" used below.
        SampleBank umSoundBank = new SampleBank("SolvaTo Sounds 1");
        // Slots are added in index order, so list position 0 to 15 matches the index passed to
        // each SampleBankSlot.
        ArrayList<SampleBankSlot> sounds = new ArrayList<SampleBankSlot>();
        umSoundBank.setDescription("default SolvaTo samples");
        // new File only builds a path, and nothing here checks that the folder or any mp3 file in
        // it exists. If the default sample dir from SystemPreferences changes, banks built
        // afterwards point at the new location, but banks built earlier keep their old paths.
        File dir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "SolvaTo-Sounds-1");
        // sound 1
        SampleBankSlot sampleBankSlot = new SampleBankSlot(0);
        // The file name prefix is the slot index plus one, followed by an underscore. For example,
        // slot 0 reads "1_alarm_alarms_8.mp3" and slot 15 reads "16_vocals_tschuess.mp3".
        File sampleFile = new File(dir, "1_alarm_alarms_8.mp3");
        // Unlike the FX and TR 808 banks, this bank never calls setRePlay or setDirectPlay. All
        // sixteen slots keep whatever values SampleBankSlot starts with.
        sampleBankSlot.setSampleFile(sampleFile);
        // The display name is set on its own and is not derived from the file name, so renaming a
        // file does not change what the player shows.
        sampleBankSlot.setName("Alarms 8");
        sounds.add(sampleBankSlot);
        // sound 2
        sampleBankSlot = new SampleBankSlot(1);
        sampleFile = new File(dir, "2_alarm_sfxsphereall.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Sfxsphereall");
        sounds.add(sampleBankSlot);
        // sound 3
        sampleBankSlot = new SampleBankSlot(2);
        sampleFile = new File(dir, "3_siren_gashorn.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Gashorn");
        sounds.add(sampleBankSlot);
        // sound 4
        sampleBankSlot = new SampleBankSlot(3);
        sampleFile = new File(dir, "4_applause_all.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Applause");
        sounds.add(sampleBankSlot);
        // sound 5
        sampleBankSlot = new SampleBankSlot(4);
        sampleFile = new File(dir, "5_applause_live8_03.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Live Applause");
        sounds.add(sampleBankSlot);
        // sound 6
        sampleBankSlot = new SampleBankSlot(5);
        sampleFile = new File(dir, "6_applause_bravo_and_clapping.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Bravo Clapping");
        sounds.add(sampleBankSlot);
        // sound 7
        sampleBankSlot = new SampleBankSlot(6);
        sampleFile = new File(dir, "7_stadium_pipe_skirl_clap.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Stadium pipe");
        sounds.add(sampleBankSlot);
        // sound 8
        sampleBankSlot = new SampleBankSlot(7);
        sampleFile = new File(dir, "8_applause_casanova1.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Casanova Pipe");
        sounds.add(sampleBankSlot);
        // sound 9
        sampleBankSlot = new SampleBankSlot(8);
        sampleFile = new File(dir, "9_fx_transition_beam.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Beam");
        sounds.add(sampleBankSlot);
        // sound 10
        sampleBankSlot = new SampleBankSlot(9);
        sampleFile = new File(dir, "10_fx_transition_viruslead18.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Viruslead");
        sounds.add(sampleBankSlot);
        // sound 11
        sampleBankSlot = new SampleBankSlot(10);
        sampleFile = new File(dir, "11_fx_transition_wosch4.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Wosch 4");
        sounds.add(sampleBankSlot);
        // sound 12
        sampleBankSlot = new SampleBankSlot(11);
        sampleFile = new File(dir, "12_fx_transition_wosch9.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Wosch 9");
        sounds.add(sampleBankSlot);
        // sound 13
        sampleBankSlot = new SampleBankSlot(12);
        sampleFile = new File(dir, "13_fx_transition_swish.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Swish");
        sounds.add(sampleBankSlot);
        // sound 14
        sampleBankSlot = new SampleBankSlot(13);
        sampleFile = new File(dir, "14_fx_transition_switch_off.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Switch off");
        sounds.add(sampleBankSlot);
        // sound 15
        sampleBankSlot = new SampleBankSlot(14);
        sampleFile = new File(dir, "15_vocals_yuhuu.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Yuhuu");
        sounds.add(sampleBankSlot);
        // sound 16
        sampleBankSlot = new SampleBankSlot(15);
        sampleFile = new File(dir, "16_vocals_tschuess.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Tschuess (de)");
        sounds.add(sampleBankSlot);

        // The whole list is handed to the bank in one call after all sixteen slots are filled. The
        // bank receives the slots in index order.
        umSoundBank.setSamples(sounds);
        // Each call returns a new bank with new slot objects, so changes to one returned bank do
        // not affect a later call.
        return umSoundBank;
    }

    /**
     * UM fx bank
     */
    public SampleBank createSolvaToFxBank() {
        // This bank uses the same layout as the sounds bank: 16 slots, indices 0 to 15, file
        // prefix index + 1, in the folder "SolvaTo-FX-1" under the default sample dir.
        SampleBank umfxBank = new SampleBank("SolvaTo FX 1");
        ArrayList<SampleBankSlot> sounds = new ArrayList<SampleBankSlot>();
        umfxBank.setDescription("default SolvaTo samples");
        // The folder name "SolvaTo-FX-1" is separate from the bank label "SolvaTo FX 1" passed to
        // the SampleBank constructor above.
        File dir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "SolvaTo-FX-1");
        // sound 1
        SampleBankSlot sampleBankSlot = new SampleBankSlot(0);
        // File names here use a hyphen after the number, for example
        // "1-Boom04_Mick_Swagger_PL.mp3" for slot 0. The sounds bank uses an underscore instead.
        File sampleFile = new File(dir, "1-Boom04_Mick_Swagger_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Boom");
        // Slot indices 0 and 5 to 15 get rePlay true, while indices 1 to 4 get false. Every slot
        // in this bank gets directPlay false.
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 2
        sampleBankSlot = new SampleBankSlot(1);
        sampleFile = new File(dir, "2-Scratch07_Hood_Patrol_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Scratches");
        // The first of the four slots, indices 1 to 4, that are set with rePlay false. Boom at
        // index 0 and Hit at index 5 are the neighbours with true.
        sampleBankSlot.setRePlay(false);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 3
        sampleBankSlot = new SampleBankSlot(2);
        sampleFile = new File(dir, "3-Bpm130_Loopfx03_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("LoopFX 1");
        sampleBankSlot.setRePlay(false);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 4
        sampleBankSlot = new SampleBankSlot(3);
        sampleFile = new File(dir, "4-Bpm140_Loopfx02_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("LoopFX 2");
        sampleBankSlot.setRePlay(false);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 5
        sampleBankSlot = new SampleBankSlot(4);
        sampleFile = new File(dir, "5-Crash_PL004.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Clap");
        sampleBankSlot.setRePlay(false);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 6
        sampleBankSlot = new SampleBankSlot(5);
        sampleFile = new File(dir, "6-Hit04_Red_Carpet_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Hit");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 7
        sampleBankSlot = new SampleBankSlot(6);
        sampleFile = new File(dir, "7-BlackCymbal07_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Cymbal");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 8
        sampleBankSlot = new SampleBankSlot(7);
        sampleFile = new File(dir, "8-BlackImpact02_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Claves");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 9
        sampleBankSlot = new SampleBankSlot(8);
        sampleFile = new File(dir, "9-BlackLazer04_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Black Lazer");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 10
        sampleBankSlot = new SampleBankSlot(9);
        sampleFile = new File(dir, "10-BlackMachine07_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Black Machine");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 11
        sampleBankSlot = new SampleBankSlot(10);
        sampleFile = new File(dir, "11-BlackSiren23_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Siren 1");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 12
        sampleBankSlot = new SampleBankSlot(11);
        sampleFile = new File(dir, "12-BlackSiren25_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Siren 2");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 13
        sampleBankSlot = new SampleBankSlot(12);
        sampleFile = new File(dir, "13-BlackSweep13_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Sweep 1");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 14
        sampleBankSlot = new SampleBankSlot(13);
        sampleFile = new File(dir, "14-BlackSweep19_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Sweep 2");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 15
        sampleBankSlot = new SampleBankSlot(14);
        sampleFile = new File(dir, "15-Bpm084_BlackSweepSC01_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Sweep 3");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 16
        sampleBankSlot = new SampleBankSlot(15);
        sampleFile = new File(dir, "16-Bpm117_BlackSweepSC01_PL.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Sweep 4");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);

        // The list is filled in index order 0 to 15 before it is handed to the bank.
        umfxBank.setSamples(sounds);
        // This bank is not part of what getSampleBanks loads. A caller has to pass it to
        // addSampleBank to make it part of the manager's list.
        return umfxBank;
    }

    /**
     * TR-808 Drumkit
     */
    public SampleBank createTr808DrumkitBank() {
        // The description string is a label only and is not used to locate any files.
        SampleBank tr808Bank = new SampleBank("TR 808 Drumkit");
        ArrayList<SampleBankSlot> sounds = new ArrayList<SampleBankSlot>();
        tr808Bank.setDescription("original Roland TR 808 drum sounds");
        // Files are looked up in the "TR-808-Drumkit" folder under the same default sample dir
        // that the other banks use.
        File dir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "TR-808-Drumkit");
        // sound 1
        SampleBankSlot sampleBankSlot = new SampleBankSlot(0);
        // Naming follows the same rule as the FX bank: the number, a hyphen, then the rest. For
        // example, slot 0 reads "1-TR808-Basedrum.mp3".
        File sampleFile = new File(dir, "1-TR808-Basedrum.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Basedrum");
        // Every slot in this bank gets the same flags, rePlay true and directPlay false. Unlike in
        // the FX bank, no slot differs.
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 2
        sampleBankSlot = new SampleBankSlot(1);
        sampleFile = new File(dir, "2-TR808-Snare.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Snare");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 3
        sampleBankSlot = new SampleBankSlot(2);
        sampleFile = new File(dir, "3-TR808-Hihat.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Hihat");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 4
        sampleBankSlot = new SampleBankSlot(3);
        sampleFile = new File(dir, "4-TR808-Open-Hihat.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Open Hihat");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 5
        sampleBankSlot = new SampleBankSlot(4);
        sampleFile = new File(dir, "5-TR808-Clap.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Clap");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 6
        sampleBankSlot = new SampleBankSlot(5);
        sampleFile = new File(dir, "6-TR808-Rimshot.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Rimshot");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 7
        sampleBankSlot = new SampleBankSlot(6);
        sampleFile = new File(dir, "7-TR808-Maracas.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Maracas");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 8
        sampleBankSlot = new SampleBankSlot(7);
        sampleFile = new File(dir, "8-TR808-Claves.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Claves");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 9
        sampleBankSlot = new SampleBankSlot(8);
        sampleFile = new File(dir, "9-TR808-Hi-Tom-1.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Tigh Tom");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 10
        sampleBankSlot = new SampleBankSlot(9);
        sampleFile = new File(dir, "10-TR808-Mid-Tom-1.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Mid Tom");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 11
        sampleBankSlot = new SampleBankSlot(10);
        sampleFile = new File(dir, "11-TR808-Low-Tom-1.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Low Tom");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 12
        sampleBankSlot = new SampleBankSlot(11);
        sampleFile = new File(dir, "12-TR808-Cowbell.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Cowbell");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 13
        sampleBankSlot = new SampleBankSlot(12);
        sampleFile = new File(dir, "13-TR808-High-Conga-1.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("High Conga");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 14
        sampleBankSlot = new SampleBankSlot(13);
        sampleFile = new File(dir, "14-TR808-Mid-Conga-1.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Mid Conga");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 15
        sampleBankSlot = new SampleBankSlot(14);
        sampleFile = new File(dir, "15-TR808-Low-Conga-1.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Low Conga");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);
        // sound 16
        sampleBankSlot = new SampleBankSlot(15);
        sampleFile = new File(dir, "16-TR808-Cymbal.mp3");
        sampleBankSlot.setSampleFile(sampleFile);
        sampleBankSlot.setName("Cymbal");
        sampleBankSlot.setRePlay(true);
        sampleBankSlot.setDirectPlay(false);
        sounds.add(sampleBankSlot);

        // Assigned once all sixteen slots are in the list, in index order.
        tr808Bank.setSamples(sounds);
        return tr808Bank;
    }

    /**
     * Creates the inherited list if sampleBanks is null, then, while it is empty, appends a newly built SolvaTo
     * Sounds bank and TR 808 bank to it. The FX bank from createSolvaToFxBank is not added
     * here. Returns the list itself, not a copy.
     */
    @Override
    public ArrayList<SampleBank> getSampleBanks() {
        //load default samples
        if (sampleBanks == null) {
            // Creates the inherited list lazily, so a manager whose list is still null gets one on
            // its first call here.
            sampleBanks = new ArrayList<SampleBank>();
        }
        // Defaults are added only while the list is empty. For example, a first call on an empty
        // list leaves two banks, the sounds bank at 0 and the TR 808 bank at 1. A second call
        // finds size 2 and adds nothing. If addSampleBank put a bank in first, the defaults are
        // never loaded.
        if (sampleBanks.isEmpty()) {
            sampleBanks.add(createSolvaToSoundsBank());
            sampleBanks.add(createTr808DrumkitBank());
        }
        // This is the live list held by the manager. Adding to it or removing from it changes the
        // manager's banks directly.
        return sampleBanks;
    }

    /**
     * Ignores a null bank. If the inherited list is still null, nothing is stored and null is
     * returned. Otherwise the bank is appended and the same live list is returned. A bank added
     * while the list is empty makes getSampleBanks skip the default banks afterwards.
     */
    @Override
    public ArrayList<SampleBank> addSampleBank(SampleBank sampleBank) {
        if (sampleBank != null) {
            if (sampleBanks != null) {
                sampleBanks.add(sampleBank);
            }
        }
        return sampleBanks;
    }
}
