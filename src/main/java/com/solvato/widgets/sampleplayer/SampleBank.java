/*
 * Holds a bank's name, description and slot list for XStream. setXStreamAlias has to be called on
 * the XStream instance used for both writing and reading so that the root element is named
 * samplebank; otherwise XStream names it after the full class name.
 */
package com.solvato.widgets.sampleplayer;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;

/**
 * A named bank of sample slots, stored by XStream under the alias "samplebank".
 */
public class SampleBank {
	private String name;
	private String description;
	private ArrayList<SampleBankSlot> samples = new ArrayList<SampleBankSlot>();

	public SampleBank() {
	}

	public SampleBank(String name) {
		this.name = name;
	}

	public static void setXStreamAlias(XStream xstream) {
		xstream.alias("samplebank", SampleBank.class);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored list itself, so callers' changes affect this bank.
	 */
	public ArrayList<SampleBankSlot> getSamples() {
		return samples;
	}

	/**
	 * Stores the given list itself, with no copy, so later changes by the caller show up in the
	 * bank.
	 */
	public void setSamples(ArrayList<SampleBankSlot> samples) {
		this.samples = samples;
	}
}
