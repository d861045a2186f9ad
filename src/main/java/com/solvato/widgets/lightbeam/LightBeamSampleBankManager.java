/*
 * Provides one shared bank of beam visuals, built on the first request and reused after that.
 * getSampleBanks fills the list once. Slots for the bundled beam definitions come first, in a
 * fixed order. They are followed by one slot for each visual VisualManager knows, numbered on from
 * the last beam.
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

public class LightBeamSampleBankManager extends SampleBankManager_AC{
	private static LightBeamSampleBankManager instance = new LightBeamSampleBankManager();


	private LightBeamSampleBankManager(){

	}

	public static LightBeamSampleBankManager getInstance(){
		return instance;
	}

	private void fillList(){
		SampleBank bank = new SampleBank("SolvaTo MobileDJ Beams Vol.1");
		ArrayList<SampleBankSlot> samples = new ArrayList<SampleBankSlot>();
		SampleBankSlot slot;
		Visual visual;
		int i =0;
		bank.setDescription("default SolvaTo beams for Mobile DJs. Volume 1");
		SystemPreferences prefs = SystemPreferences.getInstance();
		ArrayList<URL> list = HC_Persistence.getFilesFromJarFileAsURL(prefs.getResJarFile(), prefs.getVideoBeamsSystemDirectory());

		this.sampleBanks = new ArrayList<SampleBank>();

		String[] order = new String[]{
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

		i =0;
		// Names with no matching resource are skipped without using a number, so slot numbers stay
		// contiguous. For example, if beam-clavilux2 is absent, beam-colored-bubbles becomes slot
		// 1. The suffix includes .xml, so beam-colored-laser does not match
		// beam-colored-laser2.xml.
		for (String string : order) {
			for (URL url : list){
				if(!url.getFile().endsWith(string+".xml"))continue;
				visual = BeamsManager.getInstance().loadVisual(url);

				slot = new SampleBankSlot(i++);
				slot.setSampleFile(url.getFile());
				// Both the jar entry's path and its URL are stored, because the path alone is not
				// a file on disk and the slot panel enables a slot that has a URL.
				slot.setSampleFileURL(url);
				slot.setName(visual.getName());
				samples.add(slot);
				// Only the first matching URL is used, so each name yields at most one slot.
				break;
			}
		}

		for (Visual v : VisualManager.getInstance().getVisuals()) {
			slot = new SampleBankSlot(i++);
			slot.setName(v.getName());
			slot.setSampleFile(v.getXmlFile().getFile());
			slot.setSampleFileURL(v.getXmlFile());
			samples.add(slot);
		} 
		bank.setSamples(samples);
		this.sampleBanks.add(bank);
	}

	@Override
	public final ArrayList<SampleBank> getSampleBanks(){
		if(this.sampleBanks==null) fillList();
		return this.sampleBanks;
	}

}
