/*
 * Stand-in for com.bley.java.lang.Lang_HC (the maker's private helper library, served by no
 * registry).
 */
package com.bley.java.lang;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Lang_HC {

	private Lang_HC() {
	}

	/** Rounds half up to the given number of decimal places. */
	public static double round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
