/*
 * Formats a pitch offset with two decimals and a leading sign, forcing '.' as the decimal
 * separator in every locale.
 */
package com.solvato.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class LCDScreenPitchDecimalFormat extends DecimalFormat {

	public LCDScreenPitchDecimalFormat() {
		// A negative subpattern only supplies the prefix and suffix; the digits come from the
		// positive pattern, so 1.5 gives "+1.50" and -1.5 gives "-1.50".
		super("+0.00;-");

		/*
		 * For sort of right-align, have to display the +/- sign, even at '+'
		 * values. But would like to have a '-' prefix only when beatDifference
		 * really is < 0
		 * 
		 * Another problem: in different locales, the decimal separator is
		 * different, e.g. in german "," So always force it to be "." as users
		 * expect this format.
		 */
		DecimalFormatSymbols sy = this.getDecimalFormatSymbols();
		sy.setDecimalSeparator('.');

		this.setDecimalFormatSymbols(sy);
	}

}
