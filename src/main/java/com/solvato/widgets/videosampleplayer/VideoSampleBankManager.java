/*
 * Provides the video sample banks through an eagerly created singleton built on
 * SampleBankManager_AC. The first call to getSampleBanks creates the bank list and seeds it with a
 * default bank. That bank is built by createDefaultSampleBank as sixteen slots, indices 0 to 15,
 * each pointing at an mp4 file in a fixed subfolder of the default sample directory. The files are
 * only referenced, never checked for existence.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankManager_AC;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.video.chroma.PhotoshopShader;

import java.io.File;
import java.util.ArrayList;

/**
 * Singleton Class: manages the list of video sample banks
 */
public class VideoSampleBankManager extends SampleBankManager_AC {

    private static VideoSampleBankManager instance = new VideoSampleBankManager();

    private VideoSampleBankManager() {
    }

    /**
     * This class follows the singleton pattern.
     * So, we need to provide access to an instance of this class in an different
     * way as usual
     */
    public static VideoSampleBankManager getInstance() {
        return instance;
    }

    /**
     * Creates the default bank with the shipped video samples
     */
    public static SampleBank createDefaultSampleBank() {
        // The bank name is fixed, so every call creates an equal but separate bank object.
        SampleBank sampleBank = new SampleBank("SolvaTo MobileDJ Clips Vol.1");

        /** All Samples  **/
        ArrayList<SampleBankSlot> samples = new ArrayList<SampleBankSlot>();

        /** Default Bank **/
        sampleBank.setDescription("default SolvaTo video samples for Mobile DJs. Volume 1");

        // The directory is read from SystemPreferences on each call; constructing a File does not
        // touch the disk.
        File defaultVideoTracksDir = new File(SystemPreferences.getInstance().getVideoSamplePlayerDefaultSampleDir(), "SolvaTo-MobileDJ-Clips-Volume1");

        // Slot 1
        {
            // The slot index is zero-based, so "Slot 1" uses index 0 and "Slot 16" uses index 15.
            SampleBankSlot slot1 = new SampleBankSlot(0);
            slot1.setSampleFile(new File(defaultVideoTracksDir, "drinkglass.mp4"));
            // Slots given no effect keep whatever default SampleBankSlot holds.
            slot1.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
            slot1.setLoop(true);
            slot1.setName("[DRINK] Glass");
            samples.add(slot1);
        }

        // Slot 2
        {
            SampleBankSlot slot2 = new SampleBankSlot(1);
            slot2.setSampleFile(new File(defaultVideoTracksDir, "Glass_strawberry.mp4"));
            slot2.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
            slot2.setLoop(true);
            slot2.setName("[GLASS-STRAWBERRY] Glass_strawberry");
            samples.add(slot2);
        }

        // Slot 3
        {
            SampleBankSlot slot3 = new SampleBankSlot(2);
            slot3.setSampleFile(new File(defaultVideoTracksDir, "Karaoke.mp4"));
            slot3.setLoop(true);
            slot3.setName("[KARAOKE] 1");
            samples.add(slot3);
        }

        // Slot 4
        {
            SampleBankSlot slot4 = new SampleBankSlot(3);
            slot4.setSampleFile(new File(defaultVideoTracksDir, "Wedding_rings.mp4"));
            slot4.setLoop(true);
            slot4.setName("[WEDDING] Rings 1");
            samples.add(slot4);
        }

        // Slot 5
        {
            SampleBankSlot slot5 = new SampleBankSlot(4);
            slot5.setSampleFile(new File(defaultVideoTracksDir, "win_1.mp4"));
            slot5.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
            slot5.setLoop(true);
            slot5.setName("[GAME] Win 1");
            samples.add(slot5);
        }

        // Slot 6
        {
            SampleBankSlot slot6 = new SampleBankSlot(5);
            slot6.setSampleFile(new File(defaultVideoTracksDir, "bravo_and_clapping.mp4"));
            slot6.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
            slot6.setLoop(true);
            slot6.setName("[APPLAUSE] bravo and clapping");
            samples.add(slot6);
        }

        // Slot 7
        {
            SampleBankSlot slot7 = new SampleBankSlot(6);
            slot7.setSampleFile(new File(defaultVideoTracksDir, "countdown.mp4"));
            // Countdown and bomb are the only slots that play once instead of looping.
            slot7.setLoop(false);
            slot7.setName("[COUNTDOWN] countdown");
            samples.add(slot7);
        }

        // Slot 8
        {
            SampleBankSlot slot8 = new SampleBankSlot(7);
            slot8.setSampleFile(new File(defaultVideoTracksDir, "Bomb.mp4"));
            slot8.setLoop(false);
            slot8.setName("[BOMB] bomb");
            samples.add(slot8);
        }

        // Slot 9
        {
            SampleBankSlot slot9 = new SampleBankSlot(8);
            slot9.setSampleFile(new File(defaultVideoTracksDir, "Fireworks.mp4"));
            slot9.setLoop(true);
            // Volume 0 mutes this clip's audio; the Happy New Year slot does the same.
            slot9.setVolume(0);
            slot9.setName("[FIREWORK] Firework");
            samples.add(slot9);
        }

        // Slot 10
        {
            SampleBankSlot slot10 = new SampleBankSlot(9);
            slot10.setSampleFile(new File(defaultVideoTracksDir, "viruslead.mp4"));
            // The only slot in this bank that uses screen blending rather than black chroma
            // keying.
            slot10.setSlotEffect(PhotoshopShader.BlendMode.BlendScreen);
            slot10.setLoop(true);
            slot10.setName("[VIRUSLEAD] viruslead");
            samples.add(slot10);
        }

        // Slot 11
        {
            SampleBankSlot slot11 = new SampleBankSlot(10);
            slot11.setSampleFile(new File(defaultVideoTracksDir, "HappyBirthday.mp4"));
            slot11.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
            slot11.setLoop(true);
            slot11.setName("[HAPPY-BIRTHDAY] Happy_Birthday");
            samples.add(slot11);
        }

        // Slot 12
        {
            SampleBankSlot slot12 = new SampleBankSlot(11);
            slot12.setSampleFile(new File(defaultVideoTracksDir, "Happy_new_Year.mp4"));
            slot12.setLoop(true);
            slot12.setVolume(0);
            slot12.setName("[HAPPY-NEW-YEAR] Happy_new_Year");
            samples.add(slot12);
        }

        // Slot 13
        {
            SampleBankSlot slot13 = new SampleBankSlot(12);
            slot13.setSampleFile(new File(defaultVideoTracksDir, "heart_1.mp4"));
            slot13.setLoop(true);
            slot13.setName("[HEART-1] heart_1");
            samples.add(slot13);
        }

        // Slot 14
        {
            SampleBankSlot slot14 = new SampleBankSlot(13);
            slot14.setSampleFile(new File(defaultVideoTracksDir, "heart_2.mp4"));
            slot14.setLoop(true);
            slot14.setName("[HEART-2] heart_2");
            samples.add(slot14);
        }

        // Slot 15
        {
            SampleBankSlot slot15 = new SampleBankSlot(14);
            slot15.setSampleFile(new File(defaultVideoTracksDir, "Open.mp4"));
            slot15.setLoop(true);
            slot15.setName("[OPEN] Open");
            samples.add(slot15);
        }

        // Slot 16
        {
            SampleBankSlot slot16 = new SampleBankSlot(15);
            slot16.setSampleFile(new File(defaultVideoTracksDir, "Happy_Halloween.mp4"));
            slot16.setLoop(true);
            slot16.setName("[HAPPY-HALLOWEEN] Happy_Halloween");
            samples.add(slot16);
        }

        // The list is set once every slot is added, so list order follows slot index.
        sampleBank.setSamples(samples);

        return sampleBank;
    }

    /**
     * Returns the sample banks after adding the default bank
     */
    @Override
    public final ArrayList<SampleBank> getSampleBanks() {
        // sampleBanks is inherited from SampleBankManager_AC and is created here, with the
        // default bank, on the first call.
        if (sampleBanks == null) {
            // Created only when still null. The default bank becomes the first entry, and later
            // calls return this same list, so changes made by callers persist. If the inherited
            // field is already set, no default bank is added.
            sampleBanks = new ArrayList<SampleBank>();
            /** Default Bank **/
            sampleBanks.add(createDefaultSampleBank());
        }

        return sampleBanks;
    }
}
