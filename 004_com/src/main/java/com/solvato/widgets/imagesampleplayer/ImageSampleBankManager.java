/*
 * Keeps one shared manager for the image sample player's sample banks, builds a built-in bank of
 * sixteen image slots and reads banks back from XML files. getSampleBanks lazily creates the
 * inherited sampleBanks list and seeds it with the built-in bank whenever it is empty, so each
 * call returns a list holding at least one bank. loadSampleBank prepares the inherited xStream,
 * parses the file and falls back to the base class's default bank on any exception or null result.
 * The built-in slots point to image files under the image sample player default directory taken
 * from system preferences.
 */
package com.solvato.widgets.imagesampleplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.sampleplayer.ImageSampleBank;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankManager_AC;
import com.solvato.widgets.sampleplayer.SamplerPlayerWidget_AC;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingConstants;

public class ImageSampleBankManager extends SampleBankManager_AC {

    /**
     * Created once when the class is initialised; the private constructor stops outside code from
     * making more, and getInstance returns whatever this field holds.
     */
    protected static ImageSampleBankManager instance = new ImageSampleBankManager();

    private SamplerPlayerWidget_AC samplerPlayerWidget;


    private ImageSampleBankManager() {
    }

    public static ImageSampleBankManager getInstance() {
        return instance;
    }

    /**
     * Builds a new bank on every call with sixteen slots numbered 0 to 15, where slot n points to
     * Emoji_(n+1).png, e.g. slot 0 uses Emoji_1.png and slot 15 uses Emoji_16.png. Every slot gets
     * transparency 1.0, margin position 1.0, centred alignment and size 0.3; the image files are
     * not checked for existence here.
     */
    public ImageSampleBank createDefaultSampleBank() {

        ImageSampleBank sampleBank = new ImageSampleBank("Emoji-Default");

        List<ImageSampleBankSlot> samples = new ArrayList<>();

        sampleBank.setDescription("default Emoji-Default");

        // The image folder is a subfolder named like the bank inside the preferences' default
        // directory, so the bank name and the folder name must stay in step.
        File sampleDir = new File(SystemPreferences.getInstance().getImageSamplePlayerDefaultSampleDir(), "Emoji-Default");

        ImageSampleBankSlot sample;

        // Each slot number equals its index in the list; the panel uses getSlotNr both to index
        // its button array and to look the slot up again with getSlots().get(slotNr), so the two
        // must stay equal.
        sample = new ImageSampleBankSlot( 0 );
        sample.setSampleFile(new File(sampleDir,"Emoji_1.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] android");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);

        samples.add(sample);

        sample = new ImageSampleBankSlot( 1 );
        sample.setSampleFile(new File(sampleDir,"Emoji_2.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] apple");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 2 );
        sample.setSampleFile(new File(sampleDir,"Emoji_3.png"));
        sample.setLoop(true);
        sample.setName("[KARAOKE] 1");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 3 );
        sample.setSampleFile(new File(sampleDir,"Emoji_4.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] download");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 4 );
        sample.setSampleFile(new File(sampleDir,"Emoji_5.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] iphone2");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 5 );
        sample.setSampleFile(new File(sampleDir,"Emoji_6.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] iphone");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 6 );
        sample.setSampleFile(new File(sampleDir,"Emoji_7.png"));
        // Only slots 6 and 7 are set not to loop; every other slot loops.
        sample.setLoop(false);
        sample.setName("[EMOJI] rage");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 7 );
        sample.setSampleFile(new File(sampleDir,"Emoji_8.png"));
        sample.setLoop(false);
        sample.setName("[EMOJI] prayer");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 8 );
        sample.setSampleFile(new File(sampleDir,"Emoji_9.png"));
        sample.setLoop(true);
        // Only slots 8 and 11 set a volume, to 0; the other slots keep whatever default the base
        // slot class gives.
        sample.setVolume(0);
        sample.setName("[EMOJI] nature2");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 9 );
        sample.setSampleFile(new File(sampleDir,"Emoji_10.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] nature");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 10 );
        sample.setSampleFile(new File(sampleDir,"Emoji_11.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] flower");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 11 );
        sample.setSampleFile(new File(sampleDir,"Emoji_12.png"));
        sample.setLoop(true);
        sample.setVolume(0);
        sample.setName("[EMOJI] corazones");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 12 );
        sample.setSampleFile(new File(sampleDir,"Emoji_13.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] corazon");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 13 );
        sample.setSampleFile(new File(sampleDir,"Emoji_14.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] drip");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 14 );
        sample.setSampleFile(new File(sampleDir,"Emoji_15.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] arrow2");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sample = new ImageSampleBankSlot( 15 );
        sample.setSampleFile(new File(sampleDir,"Emoji_16.png"));
        sample.setLoop(true);
        sample.setName("[EMOJI] arrow1");
        sample.setTransparency(1.0f);
        sample.setMarginPosition(1.0f);
        sample.setImageAlignment(SwingConstants.CENTER);
        sample.setSize(0.3f);
        samples.add(sample);

        sampleBank.setSlots(samples);

        return sampleBank;
    }

    @Override
    public ArrayList<SampleBank> getSampleBanks() {

        // The inherited list may not exist yet, so it is created on first use.
        if  ( sampleBanks == null ) {
            sampleBanks = new ArrayList<SampleBank>();
        }

        // Seeding happens on every call that finds the list empty, so clearing the list makes the
        // next call add a fresh built-in bank.
        if ( sampleBanks.isEmpty() ) {
            sampleBanks.add( createDefaultSampleBank());
        }

        return sampleBanks;
    }

    @Override
    public SampleBank loadSampleBank(File sampleBankFile) {

        // xStream must be set up before it is used on the next lines.
        initXStream();

        ImageSampleBank sampleBank = null;
        try {
            // The cast sits inside the try, so a file holding another bank type fails with a
            // ClassCastException that is logged at WARNING like any read error, leaving sampleBank
            // null.
            sampleBank = (ImageSampleBank) xStream.loadFromXML(sampleBankFile);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        // On a failed or empty read the caller gets the base class's default bank instead of null.
        if (sampleBank == null) {
            sampleBank = (ImageSampleBank) getDefaultSampleBank();
            sampleBankFile = null;
        }

        return sampleBank;
    }


}
