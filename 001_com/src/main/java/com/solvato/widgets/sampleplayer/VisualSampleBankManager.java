package com.solvato.widgets.sampleplayer;

import java.util.ArrayList;

/**
 * Singleton
 */
public class VisualSampleBankManager extends SampleBankManager_AC {


	/**
	 * Created eagerly. The null check in getInstance matters only if this field is reset.
	 */
	protected static VisualSampleBankManager instance = new VisualSampleBankManager(); // singleton

	protected ArrayList<SampleBank> banks = new ArrayList<SampleBank>();

	protected VisualSampleBankManager() {

	}

	public static VisualSampleBankManager getInstance() {
		if(instance == null)
			instance = new VisualSampleBankManager();
		return instance;
	}
		
	/**
	 * returns the sample banks
	 */
	@Override
	public ArrayList<SampleBank> getSampleBanks() {
		// Returns the live list, so callers that modify it change this manager's contents.
		if(banks == null)
			banks = new ArrayList<SampleBank>();
		return banks;
	}

	/**
	 * add a new SampleBank to the collection
	 * 
	 * @param add_samplerbank the bank to add; ignored if null
	 * @return the complete ArrayList of SampleBanks
	 */
	@Override
	public ArrayList<SampleBank> addSampleBank(SampleBank add_samplerbank) {
		// The returned list is the same live list that getSampleBanks returns.
		if(add_samplerbank!=null && banks!=null) {
			banks.add(add_samplerbank);
		}
		return banks;
	}

}
