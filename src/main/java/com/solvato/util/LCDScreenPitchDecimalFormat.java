/*
 * Formats with an explicit sign and two decimals, always using '.'; the negative pattern only
 * supplies the prefix, so -1.5 gives "-1.50" and 1.5 gives "+1.50".
 */
package com.solvato.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class LCDScreenPitchDecimalFormat extends DecimalFormat {

    public LCDScreenPitchDecimalFormat() {
        super("+0.00;-");
        DecimalFormatSymbols sy = getDecimalFormatSymbols();
        sy.setDecimalSeparator('.');
        setDecimalFormatSymbols(sy);
    }

}
