/*
 * Supplies the video sample player with its list of sample banks through an eagerly created
 * singleton. The list is built on first request and seeded with one built-in bank of sixteen
 * clips, some looping and some played once. Each clip points to a file in a fixed subfolder of the
 * video sample directory taken from system preferences. Later calls return that same list for as
 * long as the field stays set.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankManager_AC;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;
import com.solvato.widgets.video.chroma.PhotoshopShader;

import java.io.File;
import java.util.ArrayList;

/*
 *
 * Singleton.
 *
 */
public class VideoSampleBankManager extends SampleBankManager_AC {
    // singleton
    protected static VideoSampleBankManager instance = new VideoSampleBankManager();
    private SamplerPlayerWidget_AC samplerPlayerWidget = null;

    // constructor must be private for singleton
    private VideoSampleBankManager() {
    }

    // singleton
    public static VideoSampleBankManager getInstance() {
        // The instance is created when the class initializes, so no locking is needed here.
        return instance;
    }

    /*
     * Creates the default SampleBank and returns it.
     */
    public SampleBank createDefaultSampleBank() {
        // The bank's name and description are fixed text; none of it is read from preferences.
        SampleBank sampleBank = new SampleBank("SolvaTo MobileDJ Clips Vol.1");
        // Slots are added in index order 0 to 15, so a slot's list position equals the number
        // passed to its constructor.
        ArrayList<SampleBankSlot> samples = new ArrayList<>();
        sampleBank.setDescription("default SolvaTo video samples for Mobile DJs. Volume 1");

        // Only the path is built here; creating a File does not touch the disk, so a missing clip
        // is not noticed at this point.
        File defaultSamplesDir = new File(
            SystemPreferences.getInstance().getVideoSamplePlayerDefaultSampleDir(), "SolvaTo-MobileDJ-Clips-Volume1");

        // set samples
        SampleBankSlot sampleBankSlot = new SampleBankSlot(0);
        sampleBankSlot.setSampleFile(new File(defaultSamplesDir, "drinkglass.mp4"));
        sampleBankSlot.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
        sampleBankSlot.setLoop(true);
        // Every slot name starts with a bracketed upper-case tag before the clip title.
        sampleBankSlot.setName("[DRINK] Glass");
        samples.add(sampleBankSlot);

        SampleBankSlot sampleBankSlot2 = new SampleBankSlot(1);
        sampleBankSlot2.setSampleFile(new File(defaultSamplesDir, "Glass_strawberry.mp4"));
        sampleBankSlot2.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
        sampleBankSlot2.setLoop(true);
        sampleBankSlot2.setName("[GLASS-STRAWBERRY] Glass_strawberry");
        samples.add(sampleBankSlot2);

        // Slots that skip setSlotEffect, such as this one, keep whatever blend mode SampleBankSlot
        // gives by default.
        SampleBankSlot sampleBankSlot3 = new SampleBankSlot(2);
        sampleBankSlot3.setSampleFile(new File(defaultSamplesDir, "Karaoke.mp4"));
        sampleBankSlot3.setLoop(true);
        sampleBankSlot3.setName("[KARAOKE] 1");
        samples.add(sampleBankSlot3);

        SampleBankSlot sampleBankSlot4 = new SampleBankSlot(3);
        sampleBankSlot4.setSampleFile(new File(defaultSamplesDir, "Wedding_rings.mp4"));
        sampleBankSlot4.setLoop(true);
        sampleBankSlot4.setName("[WEDDING] Rings 1");
        samples.add(sampleBankSlot4);

        SampleBankSlot sampleBankSlot5 = new SampleBankSlot(4);
        sampleBankSlot5.setSampleFile(new File(defaultSamplesDir, "win_1.mp4"));
        sampleBankSlot5.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
        sampleBankSlot5.setLoop(true);
        sampleBankSlot5.setName("[GAME] Win 1");
        samples.add(sampleBankSlot5);

        SampleBankSlot sampleBankSlot6 = new SampleBankSlot(5);
        sampleBankSlot6.setSampleFile(new File(defaultSamplesDir, "bravo_and_clapping.mp4"));
        sampleBankSlot6.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
        sampleBankSlot6.setLoop(true);
        sampleBankSlot6.setName("[APPLAUSE] bravo and clapping");
        samples.add(sampleBankSlot6);

        SampleBankSlot sampleBankSlot7 = new SampleBankSlot(6);
        sampleBankSlot7.setSampleFile(new File(defaultSamplesDir, "countdown.mp4"));
        // Countdown and the bomb clip after it are the only slots set to play once rather than
        // loop.
        sampleBankSlot7.setLoop(false);
        sampleBankSlot7.setName("[COUNTDOWN] countdown");
        samples.add(sampleBankSlot7);

        SampleBankSlot sampleBankSlot8 = new SampleBankSlot(7);
        sampleBankSlot8.setSampleFile(new File(defaultSamplesDir, "Bomb.mp4"));
        sampleBankSlot8.setLoop(false);
        sampleBankSlot8.setName("[BOMB] bomb");
        samples.add(sampleBankSlot8);

        SampleBankSlot sampleBankSlot9 = new SampleBankSlot(8);
        sampleBankSlot9.setSampleFile(new File(defaultSamplesDir, "Fireworks.mp4"));
        sampleBankSlot9.setLoop(true);
        // Volume is set to 0 here and on index 11; every other slot keeps its default volume.
        sampleBankSlot9.setVolume(0);
        sampleBankSlot9.setName("[FIREWORK] Firework");
        samples.add(sampleBankSlot9);

        SampleBankSlot sampleBankSlot10 = new SampleBankSlot(9);
        sampleBankSlot10.setSampleFile(new File(defaultSamplesDir, "viruslead.mp4"));
        // Index 9 is the only slot using BlendScreen; five others use BlendChromaKeyBlack.
        sampleBankSlot10.setSlotEffect(PhotoshopShader.BlendMode.BlendScreen);
        sampleBankSlot10.setLoop(true);
        sampleBankSlot10.setName("[VIRUSLEAD] viruslead");
        samples.add(sampleBankSlot10);

        SampleBankSlot sampleBankSlot11 = new SampleBankSlot(10);
        sampleBankSlot11.setSampleFile(new File(defaultSamplesDir, "HappyBirthday.mp4"));
        sampleBankSlot11.setSlotEffect(PhotoshopShader.BlendMode.BlendChromaKeyBlack);
        sampleBankSlot11.setLoop(true);
        sampleBankSlot11.setName("[HAPPY-BIRTHDAY] Happy_Birthday");
        samples.add(sampleBankSlot11);

        SampleBankSlot sampleBankSlot12 = new SampleBankSlot(11);
        sampleBankSlot12.setSampleFile(new File(defaultSamplesDir, "Happy_new_Year.mp4"));
        sampleBankSlot12.setLoop(true);
        sampleBankSlot12.setVolume(0);
        sampleBankSlot12.setName("[HAPPY-NEW-YEAR] Happy_new_Year");
        samples.add(sampleBankSlot12);

        SampleBankSlot sampleBankSlot13 = new SampleBankSlot(12);
        sampleBankSlot13.setSampleFile(new File(defaultSamplesDir, "heart_1.mp4"));
        sampleBankSlot13.setLoop(true);
        sampleBankSlot13.setName("[HEART-1] heart_1");
        samples.add(sampleBankSlot13);

        SampleBankSlot sampleBankSlot14 = new SampleBankSlot(13);
        sampleBankSlot14.setSampleFile(new File(defaultSamplesDir, "heart_2.mp4"));
        sampleBankSlot14.setLoop(true);
        sampleBankSlot14.setName("[HEART-2] heart_2");
        samples.add(sampleBankSlot14);

        SampleBankSlot sampleBankSlot15 = new SampleBankSlot(14);
        sampleBankSlot15.setSampleFile(new File(defaultSamplesDir, "Open.mp4"));
        sampleBankSlot15.setLoop(true);
        sampleBankSlot15.setName("[OPEN] Open");
        samples.add(sampleBankSlot15);

        SampleBankSlot sampleBankSlot16 = new SampleBankSlot(15);
        sampleBankSlot16.setSampleFile(new File(defaultSamplesDir, "Happy_Halloween.mp4"));
        sampleBankSlot16.setLoop(true);
        sampleBankSlot16.setName("[HAPPY-HALLOWEEN] Happy_Halloween");
        samples.add(sampleBankSlot16);

        // set samples
        sampleBank.setSamples(samples);
        // A new bank with new slot objects is built on every call, so callers never share the
        // result.
        return sampleBank;
    }

    @Override
    public ArrayList<SampleBank> getSampleBanks() {
        // The flag records whether this call created the list, so the default bank is added only
        // then and not again if the list is later emptied.
        boolean created = false;
        if (this.sampleBanks == null) {
            this.sampleBanks = new ArrayList<>();
            created = true;
        }

        if (created) {
            // The default bank is appended once, when the list is created.
            this.sampleBanks.add(createDefaultSampleBank());
        }

        return this.sampleBanks;
    }
}
