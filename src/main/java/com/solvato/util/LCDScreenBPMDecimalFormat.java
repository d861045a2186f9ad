/*
 * Formats with an explicit sign and one decimal, always using '.' as the separator: 3.14 gives
 * "+3.1" and -2 gives "-2.0".
 */
package com.solvato.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class LCDScreenBPMDecimalFormat extends DecimalFormat {

    public LCDScreenBPMDecimalFormat() {
        super("'+'0.0;'-'0.0");
        DecimalFormatSymbols sy = getDecimalFormatSymbols();
        sy.setDecimalSeparator('.');
        setDecimalFormatSymbols(sy);
    }

}
