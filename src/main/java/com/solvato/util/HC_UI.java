package com.solvato.util;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

public class HC_UI {

	/**
	 * Converts the Double Volume in DB
	 *
	 * @param factor
	 *            linear volume factor
	 * @return Volume in DB
	 */
	public static double factorToDb(double factor) {
		// A factor of 0.5 gives about -6.02 dB, 0 gives negative infinity and negative factors
		// give NaN.
		return 20.0 * Math.log10(factor);
	}

	/**
	 * Converts the Double Volume in Factor
	 * 
	 * @param dB
	 *            Volume in decibels
	 * @return linear volume factor
	 */
	public static double dBToFactor(double dB) {
		// Inverse of factorToDb: -6 dB gives about 0.501.
		return Math.pow(10.0, dB / 20.0);
	}

	public static String convertFactorToDB(double d) {

		String ret;

		// Zero and negative factors show as "Mute".
		if (d <= 0.0) {

			ret = "Mute";

		} else {

			double volumenInDB = factorToDb(d);
			// Rounds to one decimal with halves away from zero: -6.0206 becomes -6.0 and 1.25
			// becomes 1.3.
			volumenInDB = ((int) (volumenInDB * 10.0 + (volumenInDB < 0.0 ? -0.5 : 0.5))) / 10.0;

			ret = volumenInDB + " dB";

			// Anything that rounds to zero shows "±0.0 dB". Positive values get a plus sign, e.g.
			// factor 2 gives "+6.0 dB".
			if (volumenInDB == 0.0) {
				ret = "\u00B1" + ret;
			} else if (volumenInDB > 0.0) {
				ret = "+" + ret;
			}
		}
		return ret;
	}

	/**
	 * @return current screen size
	 */
	public static Dimension getScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	/**
	 * @return current screen size as string (width + "x" + height)
	 */
	public static String getScreenSizeAsString() {

		Dimension dim = getScreenSize();

		return dim.width + "x" + dim.height;
	}

	/**
	 * Get the Instance of the Program (Frame), or the top frame if there is none
	 */
	public static Frame getSolvaToGUIInstance() {
		// Falls back to the top frame while the main window is not created.
		if (SolvaTo_GUI.instance == null) {
			return Swing_HC.getTopFrame();
		}
		return SolvaTo_GUI.instance;
	}

	/**
	 * Shows an error message about the object (a file, for example) over the program's window;
	 * the message is also logged with the object.
	 */
	public static void showExceptionMessageDialog(Object source, String message, String title) {
		java.util.logging.Logger.getLogger(HC_UI.class.getName()).warning(source + ": " + message);
		javax.swing.JOptionPane.showMessageDialog(getSolvaToGUIInstance(), message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
	}
}
