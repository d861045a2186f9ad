/*
 * A one-decimal number format that always uses a dot, so 120 prints as "120.0" in any locale.
 */
package com.solvato.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class FABPMDecimalFormat extends DecimalFormat {
	public FABPMDecimalFormat() {
		super(".0");
		DecimalFormatSymbols sy = getDecimalFormatSymbols();
		sy.setDecimalSeparator('.');
		setDecimalFormatSymbols(sy);
	}
}
