/*
 * Static user-interface helpers: conversion between linear gain factors and decibels, a dB label
 * for display, the screen size, and the main application frame.
 */
package com.solvato.util;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public class HC_UI {
	
	
    public static double factorToDb(double factor) {
        // A factor of 2 gives about 6.02 dB, 1 gives 0 and 0.5 about -6.02; factors of zero or
        // below have no finite result.
        return 20 * Math.log10(factor);
    }
    
    public static double dBToFactor(double dB) {
        return Math.pow(10, dB / 20.0);
    }
    
	public static String convertFactorToDB(double factorValue){
		String label;
		if(factorValue <= 0){
			label = "Mute";
		}
		else{
			double volumenInDB = HC_UI.factorToDb(factorValue);
			// Rounds to one decimal, half away from zero: -6.0206 becomes -60.706, truncates to
			// -60 and then gives -6.0.
			volumenInDB = (int)(volumenInDB * 10 + ( volumenInDB < 0 ? -0.5 : 0.5 )) / 10.0;
			label = "" + volumenInDB + " dB";
			
			// A result of 0.0 gets a ± prefix (character 177) and positive values get a plus sign,
			// so factor 1 shows "±0.0 dB" and factor 2 shows "+6.0 dB".
			if(volumenInDB == 0)
				label = "" + (char)177 + label;
			else if(volumenInDB > 0)
				label = "+" + label;
		}
		return label;
	}
    
    /**
     * Liefert eine Instanz einer {@link Dimension} deren Breiten- und Höheneinstellung den Bildschirmgrößen entsprechen.
     * 
     * @return Bildschirmgrößen
     */
    public static Dimension getScreenSize() {        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.getScreenSize();
    }

    public static String getScreenSizeAsString() {
        Dimension dim = getScreenSize();
        return dim.width + "x" + dim.height;
    }

    public static Frame getSolvaToGUIInstance() {
        // Falls back to the top frame from Swing_HC while the main window instance is not yet set.
        if (SolvaTo_GUI.instance == null)
            return Swing_HC.getTopFrame();
                
        return SolvaTo_GUI.instance;
    }


    
}
