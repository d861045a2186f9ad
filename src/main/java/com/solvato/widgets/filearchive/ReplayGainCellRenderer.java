package com.solvato.widgets.filearchive;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Diese Klasse stellt alles zur Verfügung, um einen Replay-Gain-Wert in dB in
 * einer Tabelle darzustellen.
 *
 */
public class ReplayGainCellRenderer extends UMDefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A null value keeps the default rendering, with no font, alignment or text change.
		if (value == null)
			return this;

		setFont(table.getFont());
		setHorizontalAlignment(SwingConstants.CENTER);

		// Values that are not Double are treated as 0.0.
		double rg = value instanceof Double ? (Double) value : 0.0;
		String txt = "";
		// 999.0 steht für einen fehlenden Wert
		if (rg != 999.0)
		{
			// Rounded to two places, and positive values get a plus sign. For example, 3.456 shows
			// as "+3.46 dB" and -1.2 as "-1.2 dB". Zero has no sign.
			txt = String.valueOf(rg = Lang_HC.round(rg, 2));
			if (rg > 0)
				txt = "+" + txt;
			txt += " dB";
		}

		setText(txt);
		return this;
	}
}
