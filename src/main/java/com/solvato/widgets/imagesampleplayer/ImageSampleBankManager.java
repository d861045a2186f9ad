/*
 * Builds and loads image sample banks for the image sample player. The single instance is created
 * when the class loads, and getInstance returns it. getSampleBanks fills the inherited sampleBanks
 * list on its first call with one bank from createDefaultSampleBank, then returns that same list
 * on later calls. loadSampleBank reads a bank from an XML file through the inherited xstream after
 * initXStream runs. It falls back to getDefaultSampleBank when the file is missing, fails to read
 * or holds some other type.
 */
package com.solvato.widgets.imagesampleplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.sampleplayer.ImageSampleBank;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankManager_AC;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Eagerly created singleton that supplies and loads image sample banks.
 */
public class ImageSampleBankManager extends SampleBankManager_AC {

    /**
     * Set when the class initializes, so getInstance never returns null and needs no lock or lazy
     * check.
     */
    private static ImageSampleBankManager instance = new ImageSampleBankManager();

    /**
     * Returns the same object on every call.
     */
    public static ImageSampleBankManager getInstance() {
        return instance;
    }

    /**
     * Private, so the static field holds the only instance.
     */
    private ImageSampleBankManager() {
    }

    /**
     * Builds a new bank on each call: 16 slots with indices 0 to 15 and files Emoji_1.png to
     * Emoji_16.png under the Emoji-Default subfolder of the default image sample dir. Slot index n
     * uses file Emoji_(n+1).png, so index 0 uses Emoji_1.png.
     */
    public static ImageSampleBank createDefaultSampleBank() {

        // The name "Emoji-Default" is used both as the bank name and as the subfolder name
        // resolved two lines below.
        ImageSampleBank IsDefaultSamplebank = new ImageSampleBank("Emoji-Default");
        // Slots are appended in index order 0 to 15, so a slot's list position equals its index.
        List<ImageSampleBankSlot> samples = new ArrayList<>();

        IsDefaultSamplebank.setDescription("default Emoji-Default");
        // Resolved against the default image sample dir from SystemPreferences. This method does
        // not check whether the folder or any of its PNG files exist.
        File defaultSamplesDir = new File (SystemPreferences.getInstance().getImageSamplePlayerDefaultSampleDir(), "Emoji-Default");

        // Initialize Samples
        ImageSampleBankSlot imagesample1 = new ImageSampleBankSlot(0);
        imagesample1.setSampleFile(new File(defaultSamplesDir, "Emoji_1.png"));
        imagesample1.setLoop(true);
        imagesample1.setName("[EMOJI] android");
        // Every slot gets the same display values: transparency 1.0, margin position 1.0, image
        // alignment 0 and size 0.3. Slots differ only in file, name, loop flag and, for two slots,
        // volume.
        imagesample1.setTransparent(1.0f);
        imagesample1.setMarginpos(1.0f);
        imagesample1.setImage_alignment(0);
        imagesample1.setSize(0.3f);
        samples.add(imagesample1);

        ImageSampleBankSlot imagesample2 = new ImageSampleBankSlot(1);
        imagesample2.setSampleFile(new File(defaultSamplesDir, "Emoji_2.png"));
        imagesample2.setLoop(true);
        imagesample2.setName("[EMOJI] apple");
        imagesample2.setTransparent(1.0f);
        imagesample2.setMarginpos(1.0f);
        imagesample2.setImage_alignment(0);
        imagesample2.setSize(0.3f);
        samples.add(imagesample2);

        ImageSampleBankSlot imagesample3 = new ImageSampleBankSlot(2);
        imagesample3.setSampleFile(new File(defaultSamplesDir, "Emoji_3.png"));
        imagesample3.setLoop(true);
        imagesample3.setName("[KARAOKE] 1");
        imagesample3.setTransparent(1.0f);
        imagesample3.setMarginpos(1.0f);
        imagesample3.setImage_alignment(0);
        imagesample3.setSize(0.3f);
        samples.add(imagesample3);

        ImageSampleBankSlot imagesample4 = new ImageSampleBankSlot(3);
        imagesample4.setSampleFile(new File(defaultSamplesDir, "Emoji_4.png"));
        imagesample4.setLoop(true);
        imagesample4.setName("[EMOJI] download");
        imagesample4.setTransparent(1.0f);
        imagesample4.setMarginpos(1.0f);
        imagesample4.setImage_alignment(0);
        imagesample4.setSize(0.3f);
        samples.add(imagesample4);

        ImageSampleBankSlot imagesample5 = new ImageSampleBankSlot(4);
        imagesample5.setSampleFile(new File(defaultSamplesDir, "Emoji_5.png"));
        imagesample5.setLoop(true);
        imagesample5.setName("[EMOJI] iphone2");
        imagesample5.setTransparent(1.0f);
        imagesample5.setMarginpos(1.0f);
        imagesample5.setImage_alignment(0);
        imagesample5.setSize(0.3f);
        samples.add(imagesample5);

        ImageSampleBankSlot imagesample6 = new ImageSampleBankSlot(5);
        imagesample6.setSampleFile(new File(defaultSamplesDir, "Emoji_6.png"));
        imagesample6.setLoop(true);
        imagesample6.setName("[EMOJI] iphone");
        imagesample6.setTransparent(1.0f);
        imagesample6.setMarginpos(1.0f);
        imagesample6.setImage_alignment(0);
        imagesample6.setSize(0.3f);
        samples.add(imagesample6);

        ImageSampleBankSlot imagesample7 = new ImageSampleBankSlot(6);
        imagesample7.setSampleFile(new File(defaultSamplesDir, "Emoji_7.png"));
        // Slots 6 and 7 (Emoji_7 and Emoji_8) have looping off; all other slots loop.
        imagesample7.setLoop(false);
        imagesample7.setName("[EMOJI] rage");
        imagesample7.setTransparent(1.0f);
        imagesample7.setMarginpos(1.0f);
        imagesample7.setImage_alignment(0);
        imagesample7.setSize(0.3f);
        samples.add(imagesample7);

        ImageSampleBankSlot imagesample8 = new ImageSampleBankSlot(7);
        imagesample8.setSampleFile(new File(defaultSamplesDir, "Emoji_8.png"));
        // Looping is off for this slot too, as for index 6.
        imagesample8.setLoop(false);
        imagesample8.setName("[EMOJI] prayer");
        imagesample8.setTransparent(1.0f);
        imagesample8.setMarginpos(1.0f);
        imagesample8.setImage_alignment(0);
        imagesample8.setSize(0.3f);
        samples.add(imagesample8);

        ImageSampleBankSlot imagesample9 = new ImageSampleBankSlot(8);
        imagesample9.setSampleFile(new File(defaultSamplesDir, "Emoji_9.png"));
        imagesample9.setLoop(true);
        // Slots 8 and 11 are the only ones given volume 0.
        imagesample9.setVolume(0);
        imagesample9.setName("[EMOJI] nature2");
        imagesample9.setTransparent(1.0f);
        imagesample9.setMarginpos(1.0f);
        imagesample9.setImage_alignment(0);
        imagesample9.setSize(0.3f);
        samples.add(imagesample9);

        ImageSampleBankSlot imagesample10 = new ImageSampleBankSlot(9);
        imagesample10.setSampleFile(new File(defaultSamplesDir, "Emoji_10.png"));
        imagesample10.setLoop(true);
        imagesample10.setName("[EMOJI] nature");
        imagesample10.setTransparent(1.0f);
        imagesample10.setMarginpos(1.0f);
        imagesample10.setImage_alignment(0);
        imagesample10.setSize(0.3f);
        samples.add(imagesample10);

        ImageSampleBankSlot imagesample11 = new ImageSampleBankSlot(10);
        imagesample11.setSampleFile(new File(defaultSamplesDir, "Emoji_11.png"));
        imagesample11.setLoop(true);
        imagesample11.setName("[EMOJI] flower");
        imagesample11.setTransparent(1.0f);
        imagesample11.setMarginpos(1.0f);
        imagesample11.setImage_alignment(0);
        imagesample11.setSize(0.3f);
        samples.add(imagesample11);

        ImageSampleBankSlot imagesample12 = new ImageSampleBankSlot(11);
        imagesample12.setSampleFile(new File(defaultSamplesDir, "Emoji_12.png"));
        imagesample12.setLoop(true);
        // The second and last slot set to volume 0. Slots that never call setVolume keep whatever
        // default ImageSampleBankSlot gives them.
        imagesample12.setVolume(0);
        imagesample12.setName("[EMOJI] corazones");
        imagesample12.setTransparent(1.0f);
        imagesample12.setMarginpos(1.0f);
        imagesample12.setImage_alignment(0);
        imagesample12.setSize(0.3f);
        samples.add(imagesample12);

        ImageSampleBankSlot imagesample13 = new ImageSampleBankSlot(12);
        imagesample13.setSampleFile(new File(defaultSamplesDir, "Emoji_13.png"));
        imagesample13.setLoop(true);
        imagesample13.setName("[EMOJI] corazon");
        imagesample13.setTransparent(1.0f);
        imagesample13.setMarginpos(1.0f);
        imagesample13.setImage_alignment(0);
        imagesample13.setSize(0.3f);
        samples.add(imagesample13);

        ImageSampleBankSlot imagesample14 = new ImageSampleBankSlot(13);
        imagesample14.setSampleFile(new File(defaultSamplesDir, "Emoji_14.png"));
        imagesample14.setLoop(true);
        imagesample14.setName("[EMOJI] drip");
        imagesample14.setTransparent(1.0f);
        imagesample14.setMarginpos(1.0f);
        imagesample14.setImage_alignment(0);
        imagesample14.setSize(0.3f);
        samples.add(imagesample14);

        ImageSampleBankSlot imagesample15 = new ImageSampleBankSlot(14);
        imagesample15.setSampleFile(new File(defaultSamplesDir, "Emoji_15.png"));
        imagesample15.setLoop(true);
        imagesample15.setName("[EMOJI] arrow2");
        imagesample15.setTransparent(1.0f);
        imagesample15.setMarginpos(1.0f);
        imagesample15.setImage_alignment(0);
        imagesample15.setSize(0.3f);
        samples.add(imagesample15);

        ImageSampleBankSlot imagesample16 = new ImageSampleBankSlot(15);
        imagesample16.setSampleFile(new File(defaultSamplesDir, "Emoji_16.png"));
        imagesample16.setLoop(true);
        imagesample16.setName("[EMOJI] arrow1");
        imagesample16.setTransparent(1.0f);
        imagesample16.setMarginpos(1.0f);
        imagesample16.setImage_alignment(0);
        imagesample16.setSize(0.3f);
        samples.add(imagesample16);

        // The full list is handed to the bank in one call, only after all 16 slots are built.
        IsDefaultSamplebank.setImagesampler(samples);

        return IsDefaultSamplebank;
    }


    /**
     * Final, so subclasses cannot change how the bank list is first filled.
     */
    @Override
    public final ArrayList<SampleBank> getSampleBanks() {
        // Only the first call builds the list. Later calls return the same list object, so any
        // bank a caller adds to it stays there.
        if (sampleBanks == null) {
            sampleBanks = new ArrayList<>();
            // The list starts with exactly one entry, a freshly built default bank.
            sampleBanks.add(createDefaultSampleBank());
        }

        return sampleBanks;
    }

    /**
     * Final, so subclasses keep this load-then-fall-back order.
     */
    @Override
    public final SampleBank loadSampleBank(File sampleBankFile) {
        // The XStream instance must be set up before the XML read below.
        initXStream();

        ImageSampleBank sampleBank = null;
        try {
            Object imgsamplerBank = null;
            // Three checks run in order: the file must exist, the XML must give a non-null object,
            // and that object must be an ImageSampleBank. If any check fails, sampleBank stays
            // null and the fallback below applies. A file holding some other bank type is treated
            // the same as a missing file.
            if (sampleBankFile.exists() && ((imgsamplerBank = xstream.loadFromXML(sampleBankFile)) != null) && imgsamplerBank instanceof ImageSampleBank) {
                sampleBank = (ImageSampleBank) imgsamplerBank;
            }
        } catch (Exception e) {
            // Any exception from the read is logged at WARNING level with an empty message and is
            // not rethrown. The method then goes on to the fallback instead of failing the caller.
            logger.log(Level.WARNING, "", e);
        }
        if (sampleBank == null) {
            // Covers the missing, unreadable and wrong-type cases alike, so the caller gets the
            // inherited default bank cast to ImageSampleBank rather than the null left above.
            sampleBank = (ImageSampleBank) getDefaultSampleBank();
        }

        return sampleBank;
    }

}
