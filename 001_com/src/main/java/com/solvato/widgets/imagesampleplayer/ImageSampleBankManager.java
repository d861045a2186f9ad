/*
 * Supplies the image sample banks for the image sample player through one eagerly created
 * instance. createDefaultSampleBank builds a sixteen-slot bank whose images come from the
 * Emoji-Default folder under the configured default image-sample directory. getSampleBanks lazily
 * creates the inherited bank list and seeds it with that default bank when it is empty.
 * loadSampleBank reads a bank from XML through the inherited XStream helper and falls back to the
 * inherited default bank whenever the file is missing, unreadable or holds another type.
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

/**
 * Driver-class for sample-banks
 * 
 */
public class ImageSampleBankManager extends SampleBankManager_AC{

	/**
	 * Created when the class initializes, so getInstance never returns null and needs no locking.
	 */
	protected static ImageSampleBankManager instance = new ImageSampleBankManager();
	
	private SamplerPlayerWidget_AC samplerWidget;

	/**
	 * Singleton - so only a single instance of this class can exist
	 * in the system at anytime.
	 */
	private ImageSampleBankManager(){
		
	}
	
	public static ImageSampleBankManager getInstance(){
		return instance;
	}
	
	
	
	/**
	 * Creates a default sample bank
	 */
	public ImageSampleBank createDefaultSampleBank(){
		
		ImageSampleBank sampleBank = new ImageSampleBank("Emoji-Default");
		List<ImageSampleBankSlot> samples = new ArrayList<ImageSampleBankSlot>();
				
		sampleBank.setDescription("default Emoji-Default");
		
		// Only the path is built here; whether the image files exist is not checked when the bank
		// is created.
		File defaultSamplesDir = new File(SystemPreferences.getInstance().getImageSamplePlayerDefaultSampleDir(),"Emoji-Default");
		
		// Slot i, from 0 to 15, always points at Emoji_(i+1).png, so slot 0 uses Emoji_1.png and
		// slot 15 uses Emoji_16.png.
		ImageSampleBankSlot slot1 = new ImageSampleBankSlot(0);
		slot1.setSampleFile(new File(defaultSamplesDir, "Emoji_1.png"));
		slot1.setLoop(true);
		slot1.setName("[EMOJI] android");
		// Every slot gets the same transparent, marginpos, image_alignment and size values; only
		// looping and volume differ between slots.
		slot1.setTransparent(1f);
		slot1.setMarginpos(1f);
		slot1.setImage_alignment(0);
		slot1.setSize(0.30f);
		samples.add(slot1);
		
		ImageSampleBankSlot slot2 = new ImageSampleBankSlot(1);
		slot2.setSampleFile(new File(defaultSamplesDir, "Emoji_2.png"));
		slot2.setLoop(true);
		slot2.setName("[EMOJI] apple");
		slot2.setTransparent(1f);
		slot2.setMarginpos(1f);
		slot2.setImage_alignment(0);
		slot2.setSize(0.30f);
		samples.add(slot2);
		
		ImageSampleBankSlot slot3 = new ImageSampleBankSlot(2);
		slot3.setSampleFile(new File(defaultSamplesDir, "Emoji_3.png"));
		slot3.setLoop(true);
		slot3.setName("[KARAOKE] 1");
		slot3.setTransparent(1f);
		slot3.setMarginpos(1f);
		slot3.setImage_alignment(0);
		slot3.setSize(0.30f);
		samples.add(slot3);
		
		ImageSampleBankSlot slot4 = new ImageSampleBankSlot(3);
		slot4.setSampleFile(new File(defaultSamplesDir, "Emoji_4.png"));
		slot4.setLoop(true);
		slot4.setName("[EMOJI] download");
		slot4.setTransparent(1f);
		slot4.setMarginpos(1f);
		slot4.setImage_alignment(0);
		slot4.setSize(0.30f);
		samples.add(slot4);
		
		ImageSampleBankSlot slot5 = new ImageSampleBankSlot(4);
		slot5.setSampleFile(new File(defaultSamplesDir,"Emoji_5.png"));
		slot5.setLoop(true);
		slot5.setName("[EMOJI] iphone2");
		slot5.setTransparent(1f);
		slot5.setMarginpos(1f);
		slot5.setImage_alignment(0);
		slot5.setSize(0.30f);
		samples.add(slot5);
		
		ImageSampleBankSlot slot6 = new ImageSampleBankSlot(5);
		slot6.setSampleFile(new File(defaultSamplesDir,"Emoji_6.png"));
		slot6.setLoop(true);
		slot6.setName("[EMOJI] iphone");
		slot6.setTransparent(1f);
		slot6.setMarginpos(1f);
		slot6.setImage_alignment(0);
		slot6.setSize(0.30f);
		samples.add(slot6);
		
		ImageSampleBankSlot slot7 = new ImageSampleBankSlot(6);
		slot7.setSampleFile(new File(defaultSamplesDir,"Emoji_7.png"));
		// Slots 6 and 7, showing Emoji_7 and Emoji_8, are the only ones that do not loop.
		slot7.setLoop(false);
		slot7.setName("[EMOJI] rage");
		slot7.setTransparent(1f);
		slot7.setMarginpos(1f);
		slot7.setImage_alignment(0);
		slot7.setSize(0.30f);
		samples.add(slot7);
		
		ImageSampleBankSlot slot8 = new ImageSampleBankSlot(7);
		slot8.setSampleFile(new File(defaultSamplesDir,"Emoji_8.png"));
		slot8.setLoop(false);
		slot8.setName("[EMOJI] prayer");
		slot8.setTransparent(1f);
		slot8.setMarginpos(1f);
		slot8.setImage_alignment(0);
		slot8.setSize(0.30f);
		samples.add(slot8);

		ImageSampleBankSlot slot9 = new ImageSampleBankSlot(8);
		slot9.setSampleFile(new File(defaultSamplesDir,"Emoji_9.png"));
		slot9.setLoop(true);
		// Slots 8 and 11 are the only ones given a volume of 0; the others keep whatever volume a
		// new slot starts with.
		slot9.setVolume(0);
		slot9.setName("[EMOJI] nature2");
		slot9.setTransparent(1f);
		slot9.setMarginpos(1f);
		slot9.setImage_alignment(0);
		slot9.setSize(0.30f);
		samples.add(slot9);
		
		ImageSampleBankSlot slot10 = new ImageSampleBankSlot(9);
		slot10.setSampleFile(new File(defaultSamplesDir,"Emoji_10.png"));
		slot10.setLoop(true);
		slot10.setName("[EMOJI] nature");
		slot10.setTransparent(1f);
		slot10.setMarginpos(1f);
		slot10.setImage_alignment(0);
		slot10.setSize(0.30f);
		samples.add(slot10);
		
		ImageSampleBankSlot slot11 = new ImageSampleBankSlot(10);
		slot11.setSampleFile(new File(defaultSamplesDir,"Emoji_11.png"));
		slot11.setLoop(true);
		slot11.setName("[EMOJI] flower");
		slot11.setTransparent(1f);
		slot11.setMarginpos(1f);
		slot11.setImage_alignment(0);
		slot11.setSize(0.30f);
		samples.add(slot11);
		
		ImageSampleBankSlot slot12 = new ImageSampleBankSlot(11);
		slot12.setSampleFile(new File(defaultSamplesDir,"Emoji_12.png"));
		slot12.setLoop(true);
		slot12.setVolume(0);
		slot12.setName("[EMOJI] corazones");
		slot12.setTransparent(1f);
		slot12.setMarginpos(1f);
		slot12.setImage_alignment(0);
		slot12.setSize(0.30f);
		samples.add(slot12);
		
		ImageSampleBankSlot slot13 = new ImageSampleBankSlot(12);
		slot13.setSampleFile(new File(defaultSamplesDir,"Emoji_13.png"));
		slot13.setLoop(true);
		slot13.setName("[EMOJI] corazon");
		slot13.setTransparent(1f);
		slot13.setMarginpos(1f);
		slot13.setImage_alignment(0);
		slot13.setSize(0.30f);
		samples.add(slot13);
		
		ImageSampleBankSlot slot14 = new ImageSampleBankSlot(13);
		slot14.setSampleFile(new File(defaultSamplesDir,"Emoji_14.png"));
		slot14.setLoop(true);
		slot14.setName("[EMOJI] drip");
		slot14.setTransparent(1f);
		slot14.setMarginpos(1f);
		slot14.setImage_alignment(0);
		slot14.setSize(0.30f);
		samples.add(slot14);
		
		ImageSampleBankSlot slot15 = new ImageSampleBankSlot(14);
		slot15.setSampleFile(new File(defaultSamplesDir,"Emoji_15.png"));
		slot15.setLoop(true);
		slot15.setName("[EMOJI] arrow2");
		slot15.setTransparent(1f);
		slot15.setMarginpos(1f);
		slot15.setImage_alignment(0);
		slot15.setSize(0.30f);
		samples.add(slot15);
		
		ImageSampleBankSlot slot16 = new ImageSampleBankSlot(15);
		slot16.setSampleFile(new File(defaultSamplesDir,"Emoji_16.png"));
		slot16.setLoop(true);
		slot16.setName("[EMOJI] arrow1");
		slot16.setTransparent(1f);
		slot16.setMarginpos(1f);
		slot16.setImage_alignment(0);
		slot16.setSize(0.30f);
		samples.add(slot16);
	
		// The whole list is handed to the bank at once, after all sixteen slots are built.
		sampleBank.setImagesampler(samples);
		
		return sampleBank;
	}
	
	/**
	 * Returns the list of sample-banks, creating it if needed
	 * and adding a newly created default sample-bank to it when empty.
	 * 
	 * @return List with the sample-banks
	 */
	
	@Override
	public ArrayList<SampleBank> getSampleBanks(){
		// Every call returns the same list object, so changes made by callers stay in the manager,
		// and the default bank is added again whenever the list has become empty.
		if (sampleBanks==null){
			sampleBanks = new ArrayList<SampleBank>();
		}
		if (sampleBanks.isEmpty()){
			sampleBanks.add(createDefaultSampleBank());
		}
		return sampleBanks;
	}
	
	/**
	 * Loads an Imagesamplebank from and xml-file on disk.
	 * A Factory-created samplebank will be returned as 
	 * default fallback value if no suitable
	 * bank is found
	 * 
	 * @param sampleBankFile File Where the samplebank resides
	 * @return SampleBank
	 */
	@Override
	public SampleBank loadSampleBank(File sampleBankFile){
		
		// The XStream instance must be prepared before loadFromXML is used.
		initXStream();
		
		ImageSampleBank sampleBank = null;
		try{
			// A missing file skips parsing and goes straight to the default fallback below.
			if (sampleBankFile.exists()){
				Object imgsamplerBank = xstream.loadFromXML(sampleBankFile);
				// An XML file holding some other type is ignored rather than cast, so it also
				// leads to the default bank.
				if (imgsamplerBank != null && imgsamplerBank instanceof ImageSampleBank){
					sampleBank = (ImageSampleBank)imgsamplerBank;
				}
				
			}
		}catch(Exception e){
			// Read or parse errors are logged at WARNING with an empty message and otherwise
			// swallowed, leaving sampleBank null.
			logger.log(Level.WARNING,"",e);
		}
		
		//If no samplebank found from existing file, use default
		if (sampleBank == null ) {
			// Every failure path ends here, so the method returns null only if
			// getDefaultSampleBank does.
			sampleBank = (ImageSampleBank)getDefaultSampleBank();
			sampleBankFile = null;
		}
		return sampleBank;
		
	}

}
