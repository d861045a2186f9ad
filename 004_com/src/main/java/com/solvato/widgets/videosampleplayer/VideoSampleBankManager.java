/*
 * Supplies the video sample player's bank list through one shared instance. When the inherited
 * bank list is missing or empty, getSampleBanks creates it and adds one default bank built by
 * createDefaultBank. That bank has sixteen slots, numbered 0 to 15, each pointing at a video file
 * in a fixed subdirectory of the default sample directory from the system preferences. Two of the
 * slots play once and the rest loop, and two of the looping slots start at volume 0.
 */
package com.solvato.widgets.videosampleplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankManager_AC;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;

import java.io.File;
import java.util.ArrayList;

/**
 * Bank manager for video samples; bank storage comes from the inherited base class, and this class
 * only adds the default bank.
 */
public class VideoSampleBankManager extends SampleBankManager_AC {

	// singleton
	protected static VideoSampleBankManager instance = new VideoSampleBankManager();
	private SamplerPlayerWidget_AC samplerPlayerWidget;

	/**
	 * Private so that the eagerly created static instance is the only one.
	 */
	private VideoSampleBankManager() {
	}

	/**
	 * Returns the same object on every call; it is created when the class loads, so no locking is
	 * needed.
	 */
	public static VideoSampleBankManager getInstance() {
		return instance;
	}

	/**
	 * Builds a new bank on every call. Each slot's constructor argument equals its position in the
	 * list, from 0 to 15. Only paths are built here: creating a java.io.File does not touch the
	 * disk, so missing videos are not detected at this point.
	 */
	public SampleBank createDefaultBank() {
		SampleBank bnk = new SampleBank("DeckMaster MobileDJ Clips Vol.1");
		ArrayList<SampleBankSlot> samples = new ArrayList<SampleBankSlot>();
		bnk.setDescription("default DeckMaster video samples for Mobile DJs. Volume 1");

		// Every sample path is the preference directory plus this subdirectory plus the file name,
		// for example <sampleDir>/<subdir>/Karaoke.mp4.
		File defaultSamplesDir = new File(SystemPreferences.getInstance().getVideoSamplePlayerDefaultSampleDir(), "SolvaTo-MobileDJ-Clips-Volume1");
		SampleBankSlot slot1 = new SampleBankSlot(0);
		slot1.setSampleFile(new File(defaultSamplesDir, "drinkglass.mp4"));
		slot1.setLoop(true);
		slot1.setName("[DRINK] Glass");
		samples.add(slot1);
		SampleBankSlot slot2 = new SampleBankSlot(1);
		slot2.setSampleFile(new File(defaultSamplesDir, "Glass_strawberry.mp4"));
		slot2.setLoop(true);
		slot2.setName("[GLASS-STRAWBERRY] Glass_strawberry");
		samples.add(slot2);
		SampleBankSlot slot3 = new SampleBankSlot(2);
		slot3.setSampleFile(new File(defaultSamplesDir, "Karaoke.mp4"));
		slot3.setLoop(true);
		slot3.setName("[KARAOKE] 1");
		samples.add(slot3);
		SampleBankSlot slot4 = new SampleBankSlot(3);
		slot4.setSampleFile(new File(defaultSamplesDir, "Wedding_rings.mp4"));
		slot4.setLoop(true);
		slot4.setName("[WEDDING] Rings 1");
		samples.add(slot4);
		SampleBankSlot slot5 = new SampleBankSlot(4);
		slot5.setSampleFile(new File(defaultSamplesDir, "win_1.mp4"));
		slot5.setLoop(true);
		slot5.setName("[GAME] Win 1");
		samples.add(slot5);
		SampleBankSlot slot6 = new SampleBankSlot(5);
		slot6.setSampleFile(new File(defaultSamplesDir, "bravo_and_clapping.mp4"));
		slot6.setLoop(true);
		slot6.setName("[APPLAUSE] bravo and clapping");
		samples.add(slot6);
		SampleBankSlot slot7 = new SampleBankSlot(6);
		slot7.setSampleFile(new File(defaultSamplesDir, "countdown.mp4"));
		// Countdown and bomb (slot indexes 6 and 7) are the only slots that play once; every other
		// slot loops.
		slot7.setLoop(false);
		slot7.setName("[COUNTDOWN] countdown");
		samples.add(slot7);
		SampleBankSlot slot8 = new SampleBankSlot(7);
		slot8.setSampleFile(new File(defaultSamplesDir, "Bomb.mp4"));
		slot8.setLoop(false);
		slot8.setName("[BOMB] bomb");
		samples.add(slot8);
		SampleBankSlot slot9 = new SampleBankSlot(8);
		slot9.setSampleFile(new File(defaultSamplesDir, "Fireworks.mp4"));
		slot9.setLoop(true);
		// Only the fireworks slot and the new-year slot set a volume, both 0; the other slots keep
		// whatever default volume SampleBankSlot gives them.
		slot9.setVolume(0);
		slot9.setName("[FIREWORK] Firework");
		samples.add(slot9);
		SampleBankSlot slot10 = new SampleBankSlot(9);
		slot10.setSampleFile(new File(defaultSamplesDir, "viruslead.mp4"));
		slot10.setLoop(true);
		slot10.setName("[VIRUSLEAD] viruslead");
		samples.add(slot10);
		SampleBankSlot slot11 = new SampleBankSlot(10);
		slot11.setSampleFile(new File(defaultSamplesDir, "HappyBirthday.mp4"));
		slot11.setLoop(true);
		slot11.setName("[HAPPY-BIRTHDAY] Happy_Birthday");
		samples.add(slot11);
		SampleBankSlot slot12 = new SampleBankSlot(11);
		slot12.setSampleFile(new File(defaultSamplesDir, "Happy_new_Year.mp4"));
		slot12.setLoop(true);
		slot12.setVolume(0);
		slot12.setName("[HAPPY-NEW-YEAR] Happy_new_Year");
		samples.add(slot12);
		SampleBankSlot slot13 = new SampleBankSlot(12);
		slot13.setSampleFile(new File(defaultSamplesDir, "heart_1.mp4"));
		slot13.setLoop(true);
		slot13.setName("[HEART-1] heart_1");
		samples.add(slot13);
		SampleBankSlot slot14 = new SampleBankSlot(13);
		slot14.setSampleFile(new File(defaultSamplesDir, "heart_2.mp4"));
		slot14.setLoop(true);
		slot14.setName("[HEART-2] heart_2");
		samples.add(slot14);
		SampleBankSlot slot15 = new SampleBankSlot(14);
		slot15.setSampleFile(new File(defaultSamplesDir, "Open.mp4"));
		slot15.setLoop(true);
		slot15.setName("[OPEN] Open");
		samples.add(slot15);
		SampleBankSlot slot16 = new SampleBankSlot(15);
		slot16.setSampleFile(new File(defaultSamplesDir, "Happy_Halloween.mp4"));
		slot16.setLoop(true);
		slot16.setName("[HAPPY-HALLOWEEN] Happy_Halloween");
		samples.add(slot16);
		// The list is handed over only after all sixteen slots are added.
		bnk.setSamples(samples);
		return bnk;
	}

	/**
	 * Creates the inherited list lazily. If a caller empties it, the next call refills it with a
	 * fresh default bank, so this method never returns an empty list. The stored list itself is
	 * returned, so callers that change it change the manager's state.
	 */
	@Override
	public ArrayList<SampleBank> getSampleBanks() {
		if (sampleBanks == null)
			sampleBanks = new ArrayList<SampleBank>();

		if (sampleBanks.isEmpty()) {
			SampleBank bnk = createDefaultBank();
			sampleBanks.add(bnk);
		}

		return sampleBanks;
	}
}
