/*
 * Builds and caches the sample banks that list light-beam visuals. It is a singleton. The only
 * bank it makes first holds the named system beam files found in the resource jar, in the fixed
 * order of the name list. After those come one slot for each visual known to VisualManager, with
 * all slots numbered in sequence from zero. getSampleBanks builds this list on its first call and
 * returns the same list on every later call.
 */
package com.solvato.widgets.lightbeam;

import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;
import com.solvato.widgets.sampleplayer.SampleBank;
import com.solvato.widgets.sampleplayer.SampleBankManager_AC;
import com.solvato.widgets.sampleplayer.SampleBankSlot;
import com.solvato.widgets.video.visualization.BeamsManager;
import com.solvato.widgets.video.visualization.Visual;
import com.solvato.widgets.video.visualization.VisualManager;

import java.net.URL;
import java.util.ArrayList;

public class LightBeamSampleBankManager extends SampleBankManager_AC {
	/**
	 * Created eagerly when the class loads; the private constructor means this is the only
	 * instance.
	 */
	protected static LightBeamSampleBankManager instance = new LightBeamSampleBankManager ();

    private LightBeamSampleBankManager () {
    }

    public static LightBeamSampleBankManager getInstance () {
        return instance;
    }
    

    public SampleBank createMobileDjBank()
	{
		SampleBank sampleBank = new SampleBank("SolvaTo MobileDJ Beams Vol.1");
		ArrayList<SampleBankSlot> samples = new ArrayList<SampleBankSlot>();
		sampleBank.setDescription("default SolvaTo beams for Mobile DJs. Volume 1");
		
		//to ensure sort and ordering in the available beams list
		ArrayList<URL> systemBeams = HC_Persistence.getFilesFromJarFileAsURL(
				SystemPreferences.getInstance().getResJarFile(),
				SystemPreferences.getInstance().getVideoBeamsSystemDirectory());

		// The order of this array sets the slot numbers. A name with no matching jar entry is
		// skipped without using up a number; for example, if "beam-clavilux2" is missing,
		// "beam-colored-bubbles" gets slot 1.
		String[] filenames =
			{
				"beam-strobolaser",
				"beam-clavilux2",
				"beam-colored-bubbles",
				"beam-colored-bubbles2",
				"beam-colored-laser",
				"beam-colored-laser2",
				"beam-colored-laser3",
				"beam-colored-laser4",
				"beam-colorgrid",
				"beam-colorring",
				"beam-disco-light",
				"beam-disco-light2",
				"beam-disco-light3",
				"beam-flower",
				"beam-hypnotic",
				"beam-red-laser"
			};
		int counter=0; 
		for (String visualFilename : filenames) {
			// Only the first URL whose path ends in the name plus ".xml" is taken, and the break
			// stops the scan there. A name found twice in the jar still yields one slot, and
			// "beam-colored-laser.xml" never matches "beam-colored-laser2.xml".
			for (URL beamURL : systemBeams) {	
				String fullVisualFilename = visualFilename+".xml";
				if(!beamURL.getFile().endsWith(fullVisualFilename))
					continue;
				Visual visual = BeamsManager.getInstance().readVisual(beamURL);
				SampleBankSlot slot = new SampleBankSlot(counter);
				slot.setSampleFile(beamURL.getFile());
				slot.setSampleFileURL(beamURL);
				slot.setName(visual.getName());
				samples.add(slot);
				counter++;
				break;
			}
		}
		
		// Visual slots go on from the counter left by the system beams; if all 16 names were
		// found, the first visual gets slot 16.
		for (Visual visual : VisualManager.getInstance().getVisuals()) {	
			SampleBankSlot slot = new SampleBankSlot(counter);
			slot.setName(visual.getName());
			slot.setSampleFile(visual.getXmlFile().getFile());
			slot.setSampleFileURL(visual.getXmlFile());
			samples.add(slot);
			counter++;
		}
		
		sampleBank.setSamples(samples);
		
		return sampleBank;
	}
    
    @Override
	public ArrayList<SampleBank> getSampleBanks()
	{
		// The bank is built lazily once; callers get the same mutable list back, so changes they
		// make to it remain.
		if(this.sampleBanks==null)
		{
			this.sampleBanks = new ArrayList<SampleBank>();
			this.sampleBanks.add(createMobileDjBank());
		}
		return sampleBanks;
	}
}
