/*
 * Wraps one SampleBankSlot so Swing data transfer can carry it under a single custom DataFlavor;
 * the slot is given back only when that exact flavor is asked for.
 */
package com.solvato.widgets.sampleplayer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class SlotButtonTransferable implements Transferable {
	
	/**
	 * Static and shared: setDataFlavor changes the flavor that every instance offers and matches,
	 * including instances already created.
	 */
	public static DataFlavor dataFlavor = new DataFlavor(SampleBankSlot.class, "SampleBankSlot");

	/**
	 * @return  dataFlavor
	 */
	public static DataFlavor getDataFlavor() {
		return dataFlavor;
	}

	/**
	 * @param  dataFlavor  to set
	 */
	public static void setDataFlavor(DataFlavor dataFlavor) {
		SlotButtonTransferable.dataFlavor = dataFlavor;
	}

	
	private SampleBankSlot sampleBankSlot;
	
	public SampleBankSlot getSampleBankSlot() {
		return sampleBankSlot;
	}

	/**
	 * @param  sampleBankSlot  to set
	 */
	public void setSampleBankSlot(SampleBankSlot sampleBankSlot) {
		this.sampleBankSlot = sampleBankSlot;
	}

	public SlotButtonTransferable(SampleBankSlot sampleBankSlot) {
		this.sampleBankSlot = sampleBankSlot;
	}
	

	@Override
	public DataFlavor[] getTransferDataFlavors() {			
		// Returns a new one-element array on each call.
		return new DataFlavor[] {
				dataFlavor
		};
	}
	
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {	
		if(flavor.equals(dataFlavor)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Any other flavor returns null instead of throwing UnsupportedFlavorException.
		if(flavor.equals(dataFlavor)){
			return this.sampleBankSlot;
		} else {
			return null;
		}
	}
	
	

}
