/*
 * Renders replay gain values in a table as centered text with a sign and a "dB" suffix. A value of
 * 999 is shown as an empty cell.
 */
package com.solvato.widgets.filearchive;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ReplayGainCellRenderer extends UMDefaultTableCellRenderer {


    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The base renderer is configured first. A null value is returned as the base renderer
        // left it, without the centering or text set below.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value == null) {
            return this;
        }

        setFont(table.getFont());
        setHorizontalAlignment(SwingConstants.CENTER);
        // Any value that is not a Double is treated as 0.
        double rg = (value instanceof Double) ? (Double) value : 0;
        String txt = "";
        // 999 marks a missing replay gain value
        if(rg != 999){
            // For example, 1.25 becomes "+1.25 dB" and -2.5 becomes "-2.5 dB". Zero becomes "0.0
            // dB" without a sign, because only values above 0 get "+".
            rg = Lang_HC.round(rg, 2);
            txt = String.valueOf(rg);
            if(rg > 0){
                txt = "+" + txt;
            }
            txt += " dB";
        }
        setText(txt);

        return this;
    }

}
