/*
 * Checks the built-in bank lists of the three samplers. The audio manager must list "SolvaTo
 * Sounds 1" and the TR808 kit once each, in that order, with its default bank as the same object
 * at the head of the list. The default bank must have 16 slots. The image and video managers must
 * each list only their default bank. getDefaultSampleBank is called before getSampleBanks, so
 * neither call may add a second copy of a bank.
 */
package com.solvato.widgets.sampleplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.solvato.widgets.imagesampleplayer.ImageSampleBankManager;
import com.solvato.widgets.videosampleplayer.VideoSampleBankManager;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The sampler's built-in banks as its menu lists them and its reset loads the first: the list
 * holds them once, however often the sampler asks.
 */
class SamplerBanksTest {

    @Test
    void theBuiltInBanksAreListedOnce() {
        AudioSampleBankManager manager = AudioSampleBankManager.getInstance();
        SampleBank first = manager.getDefaultSampleBank();
        List<SampleBank> banks = manager.getSampleBanks();
        // The TR808 name is taken from the factory method rather than written out, so only the
        // order and the count of the two names are fixed here.
        assertEquals(List.of("SolvaTo Sounds 1", AudioSampleBankManager.createTR808DrumkitBank().getName()),
                banks.stream().map(SampleBank::getName).toList());
        // A second getSampleBanks call must still hold the very default object fetched first, so
        // the list is not rebuilt with fresh copies.
        assertSame(first, manager.getSampleBanks().get(0));
        assertEquals(16, first.getSamples().size());
    }

    @Test
    void theImageAndVideoSamplersListTheirDefaultBankOnce() {
        ImageSampleBankManager images = ImageSampleBankManager.getInstance();
        SampleBank image = images.getDefaultSampleBank();
        // List.of compares element by element with equals, so the list must hold exactly one bank
        // that equals the default.
        assertEquals(List.of(image), images.getSampleBanks());
        VideoSampleBankManager videos = VideoSampleBankManager.getInstance();
        SampleBank video = videos.getDefaultSampleBank();
        assertEquals(List.of(video), videos.getSampleBanks());
    }
}
