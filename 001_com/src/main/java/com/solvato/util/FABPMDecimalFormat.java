/*
 * Formats numbers with one fraction digit and a '.' separator whatever the default locale; the
 * pattern asks for no integer digit, so 0.5 becomes ".5".
 */
package com.solvato.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class FABPMDecimalFormat extends DecimalFormat {

    public FABPMDecimalFormat() {
        super(".0");
        DecimalFormatSymbols sy = this.getDecimalFormatSymbols();
        sy.setDecimalSeparator('.');
        this.setDecimalFormatSymbols(sy);
    }

}
